/*
 * Each screen starts in onCreate, which reads the style extras, sets the shared activity_base
 * layout, and wires back and the optional right button. It then wraps the incoming data string as
 * {"data": ...} and calls render, which subclasses may wrap before renderContentView. Callers
 * build the Intent with makeStyle and start it through openActivity or openActivityForResult, so
 * style and data arrive together. Screen content goes into R.id.layout_main via addMainView.
 */
package com.wellebex.tafckyzxyy.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.wellebex.tafckyzxyy.R;
import com.medutilities.JsonUtils;

import org.json.JSONObject;

/**
 * A screen under a title bar (back, title, right button). The style of makeStyle travels in the Intent, and
 * the String given to openActivity reaches renderContentView under "data".
 */
public abstract class BaseActivity extends Activity {

	/**
	 * Set in onCreate before render; subclasses' anonymous handlers use it as their Context.
	 */
	protected Activity mThis;
	/**
	 * 0 when the caller sent no moduleType; DepartmentSchedule forwards it to the next screen.
	 */
	protected int mModuleType;
	protected String mTitle;

	public abstract void renderContentView(Bundle savedInstanceState, JSONObject infoData);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mThis = this;
		Intent style = getIntent();
		mModuleType = style.getIntExtra("moduleType", 0);
		// Without a title extra, the activity's manifest label is used.
		mTitle = style.hasExtra("title") ? style.getStringExtra("title") : String.valueOf(getTitle());
		setContentView(R.layout.activity_base);
		((TextView) findViewById(R.id.title_text)).setText(mTitle);
		Button left = (Button) findViewById(R.id.title_left);
		// makeStyle also writes leftType and rightType, but onCreate never reads them.
		if (style.getStringExtra("leftText") != null) {
			left.setText(style.getStringExtra("leftText"));
		}
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		Button right = (Button) findViewById(R.id.title_right);
		// The right button is made visible and wired to clickRightButton only when rightText is
		// given.
		if (style.getStringExtra("rightText") != null) {
			right.setText(style.getStringExtra("rightText"));
			right.setVisibility(View.VISIBLE);
			right.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					clickRightButton(v);
				}
			});
		}
		JSONObject infoData = new JSONObject();
		// The data string is nested as text, not parsed, so subclasses call
		// CommonManager.parseToData to get the object.
		JsonUtils.put(infoData, "data", style.getStringExtra("data"));
		render(savedInstanceState, infoData);
	}

	/**
	 * Hook between onCreate and renderContentView; HsBaseActivity overrides it to inject views
	 * first.
	 */
	protected void render(Bundle savedInstanceState, JSONObject infoData) {
		renderContentView(savedInstanceState, infoData);
	}

	/**
	 * Inflates into layout_main and attaches the result, so the new views can be found right after
	 * this call.
	 */
	protected void addMainView(int layout) {
		LayoutInflater.from(this).inflate(layout, (ViewGroup) findViewById(R.id.layout_main), true);
	}

	/**
	 * A null leftText or rightText leaves that button's text from the layout, and a null rightText
	 * also keeps the right button unwired.
	 */
	public Intent makeStyle(Class<?> cls, int moduleType, String title, String leftType, String leftText,
			String rightType, String rightText) {
		return new Intent(this, cls).putExtra("moduleType", moduleType).putExtra("title", title)
				.putExtra("leftType", leftType).putExtra("leftText", leftText)
				.putExtra("rightType", rightType).putExtra("rightText", rightText);
	}

	/**
	 * The data extra is put on the given Intent itself, so reusing one style Intent carries over
	 * the last data.
	 */
	public void openActivity(Intent style, String data) {
		startActivity(style.putExtra("data", data));
	}

	public void openActivityForResult(int requestCode, Intent style, String data) {
		startActivityForResult(style.putExtra("data", data), requestCode);
	}

	protected void clickRightButton(View v) {
	}
}
