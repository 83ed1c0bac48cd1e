/*
 * renderContentView is empty, so only BaseActivity's title bar shows, back finishes the screen,
 * and passed data is ignored.
 */
package com.wellebex.tafckyzxyy.activity.media;

import android.os.Bundle;

import com.wellebex.tafckyzxyy.base.BaseActivity;

import org.json.JSONObject;

// The 文章详情 screen: only its title for now.
public class MediaArticleDetail extends BaseActivity {

	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject infoData) {
	}
}
