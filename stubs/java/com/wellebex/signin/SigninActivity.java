// Stand-in for the account library's sign-in screen: 登录 stores a session and closes.
package com.wellebex.signin;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;

public class SigninActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Button signin = new Button(this);
		signin.setText("登录");
		signin.setOnClickListener(v -> {
			getSharedPreferences("user", MODE_PRIVATE).edit()
					.putString("session", "session-" + System.currentTimeMillis()).commit();
			setResult(RESULT_OK);
			finish();
		});
		setContentView(signin);
	}
}
