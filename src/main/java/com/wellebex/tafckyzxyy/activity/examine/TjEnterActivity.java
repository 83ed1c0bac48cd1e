/*
 * Loads a list of articles from the server and shows them as a grid of image-and-title tiles.
 * Tapping a tile opens the article's detail page. initView inflates the layout and stores the grid
 * in mGridView, and loadGridView later uses that field, so initView has to run before the
 * request's result arrives. fillData starts the request, and its success callback parses the JSON
 * into MediaArticleListData items and hands them to loadGridView.
 */
package com.wellebex.tafckyzxyy.activity.examine;

import android.annotation.SuppressLint;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.utilsplus.CloudUtils;
import com.android.pc.utilsplus.MessageUtils;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientengine.object.MediaArticleListData;
import com.wellebex.tafckyzxyy.R;
import com.wellebex.tafckyzxyy.activity.media.MediaArticleDetail;
import com.wellebex.tafckyzxyy.adapter.GridAdapter;
import com.wellebex.tafckyzxyy.application.UrlConfig;
import com.wellebex.tafckyzxyy.base.BaseActivity2;
import com.medutilities.ImageUtils;
import com.medutilities.PixValue;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TjEnterActivity extends BaseActivity2 {
	
	/**
	 * Set in initView and read only in loadGridView; it stays null until initView has run.
	 */
	private GridView mGridView;

	/**
	 * Ignores the passed data and always fetches the list again from the server.
	 */
	@Override
	protected void fillData(JSONObject data) {
		requestList();
	}

	/**
	 * Installs a new adapter and click listener on every call, so each successful response
	 * replaces the whole grid.
	 */
	private void loadGridView(final List<MediaArticleListData> data) {
		mGridView.setAdapter(new GridAdapter(mGridView, data) {
			
			@SuppressLint("NewApi") @Override
			protected View getTypedView(int position, int type,
					ViewGroup parent) {
				// Inflating against parent with attachToRoot false gives the item layout params
				// from the grid, which is why getLayoutParams below is non-null.
				LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(
						parent.getContext()).inflate(
						R.layout.grid_image_item, parent, false);
				linearLayout.setBackgroundResource(R.drawable.selector_module_bg_right);
				linearLayout.setGravity(Gravity.CENTER);
				ViewGroup.LayoutParams mParams = linearLayout.getLayoutParams();
				// Makes each tile one third of the screen width tall; on a 1080-pixel-wide screen
				// that is 360 pixels.
				mParams.height = PixValue.m.widthPixels / 3;
				return linearLayout;
			}

			@SuppressWarnings("deprecation")
			@Override
			protected void getTypedViewValue(ViewGroup parent,
					View typedView, int position, int type) {
				LinearLayout linearLayout = (LinearLayout) typedView;
				ImageView image = (ImageView) linearLayout
						.findViewById(R.id.knowledge_image);
				TextView title = (TextView) linearLayout
						.findViewById(R.id.knowledge_textview);
				MediaArticleListData mediaArticleListData = (MediaArticleListData) getItem(position);
				// A null item hides both the image and the title, so the tile shows only its
				// background.
				if (mediaArticleListData != null) {
					// With no image URL, the image view keeps whatever the item layout or a
					// recycled tile last put there.
					if (mediaArticleListData.getImageUrl() != null) {
						ImageUtils.loadImage(TjEnterActivity.this,
								mediaArticleListData.getImageUrl(), 0,
								image);

					}
					title.setText(mediaArticleListData.getTitle());
				} else {
					image.setVisibility(View.GONE);
					title.setVisibility(View.GONE);
				}
			}
		});
		
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Reads from the list passed to loadGridView, so position here matches the
				// adapter's position.
				MediaArticleListData mediaArticleListData = data.get(position);
				JSONObject json = new JSONObject();
				try {
					// The article's ID is passed to the detail page as "news_id" inside a JSON
					// string.
					json.put("news_id", mediaArticleListData.getID());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				openActivity(makeStyle(MediaArticleDetail.class, mModuleType, mTitle,
						"back", "返回", null, "分享"), json.toString());
				
			}
		});

	}

	@Override
	protected void initView() {
		addMainView(R.layout.activity_knowledge_main);
		mGridView = (GridView) findViewById(R.id.knowledge_grid);
	}

	
	private void requestList() {
		try {
			// Builds the request URL from a numeric request code and an empty parameter object.
			String reqUrl = UrlConfig.getRequestUrl(mThis, 3088, new JSONObject());
			// The handler's @InjectHttpOk and @InjectHttpErr methods are called through
			// annotations rather than by name, so their signatures must stay as they are.
			CloudUtils.sendGetRequest(reqUrl, true, mThis,
					new JsonResultHandler() {
						// 请求成功
						@InjectHttpOk
						private void success(ResponseEntity entity) {
							System.out.println(entity);
							// A reply can arrive without error and still be marked unsuccessful;
							// then the server's own message is shown instead of the grid.
							if (entity.isSuccessResult()) {
								JSONObject json = entity.getResponse();
								List<MediaArticleListData> list = MediaArticleListData.parseMediaArticleListData(json);
								loadGridView(list);
							} else {
								MessageUtils.showMessage(mThis, entity.getMessage());
							}
						}
						
						// 请求失败
						@InjectHttpErr
						private void fail(ResponseEntity entity) {
							// Transport failures show a generic request-failed string from
							// resources.
							MessageUtils.showMessage(mThis, getResources().getString(R.string.request_fail));
						}

					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
