/*
 * Shows the bundled notice page userKnow.html from the app's assets in a WebView titled 用户须知, with
 * JavaScript enabled.
 */
package com.brinoto.member.me;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebView;

import com.brinoto.member.R;
import com.brinoto.member.base.BaseActivity;

@SuppressLint("SetJavaScriptEnabled")
public class UserKnow extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_webview1);
		initTitleBar("用户须知", "126");
		WebView wb = (WebView)findViewById(R.id.msgList);
		wb.getSettings().setJavaScriptEnabled(true);
		// Wide viewport and overview mode are off, so the page lays out at the WebView's own
		// width.
		wb.getSettings().setUseWideViewPort(false);
		wb.getSettings().setLoadWithOverviewMode(false);
		wb.loadUrl("file:///android_asset/userKnow.html");
	}
}
