/*
 * Shows the intro screen of a risk self-test: an asset image in a WebView, the number of people
 * who have taken the test fetched from the server, and a button that opens TextTestActivity with
 * the title passed in. onCreate wires the views, loads the image HTML, then calls loginReq, whose
 * GET response goes to dealwithLogin to fill the count. onResume closes the screen when the static
 * forcePlay flag is set, clearing it first.
 */
package com.brinoto.member.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.brinoto.member.R;
import com.brinoto.member.base.BaseActivity;
import com.brinoto.member.bean.ErrorMessage;
import com.brinoto.member.util.Constant;
import com.brinoto.member.util.StringZipRequest;
import com.brinoto.member.util.Util;

import org.json.JSONObject;

public class TestActivity extends BaseActivity {

	private Button butnext;
	private TextView dingyue;

	private RequestQueue mQueue;
	private String rs;

	/**
	 * Sent as the last path segment of the count request, so with 1 the URL ends in
	 * /getOperCountByTypeId/1.xhtml.
	 */
	private int typeId = 1;

	private WebView mWebView = null;

	private String title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_text_text);
		initTitleBar("风险自测筛选", "56");

		mWebView = (WebView) findViewById(R.id.webview);

		butnext = (Button) findViewById(R.id.item_btn);
		butnext.setOnClickListener(this);
		title = this.getIntent().getStringExtra("title");

		mQueue = Volley.newRequestQueue(this);

		dingyue = (TextView) findViewById(R.id.tv3);

		// The width attribute comes from getWidth, so the image spans 95% of the screen width
		// measured in dip.
		String url = "<body><img src=\"file:///android_asset/testimg_1.png\" align=\"center\" width=\"" + getWidth()
				+ "\" " + "border=\"0\"></body>";

		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setBuiltInZoomControls(false);
		mWebView.getSettings().setDomStorageEnabled(true);
		mWebView.getSettings().setSupportZoom(true);

		mWebView.loadDataWithBaseURL(null, url, "text/html", "UTF-8", null);

		loginReq();

	}

	/**
	 * Converts the screen width from pixels to dip and takes 95%; string concatenation turns the
	 * product into text, for example "342.0" when px2dip yields 360.
	 */
	public String getWidth() {
		return Util.px2dip(this, Util.getScreenWidth(this)) * 0.95 + "";
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.item_btn:

			Intent in = new Intent();
			in.setClass(this, TextTestActivity.class);
			in.putExtra("title", title);
			startActivity(in);
			BaseActivity.onStartAnim(this);
			break;
		}
		// BaseActivity's handler runs after the switch, so clicks on any view still reach it.
		super.onClick(v);
	}

	/**
	 * 查询测试人数
	 */
	public void loginReq() {
		try {

			initDailog("查找中");
			String url = Constant.URL_MAIN + "/useropercount/getOperCountByTypeId/" + typeId + ".xhtml";
			StringZipRequest postRequest = new StringZipRequest(Request.Method.GET, url,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							dismissDialog();
							dealwithLogin(response);
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							dismissDialog();
							showToast("发送失败，请检查网络后重试!");
						}
					}) {

			};
			mQueue.add(postRequest);
		} catch (Exception e) {
			dismissDialog();
			e.printStackTrace();
			showToast("查找失败，请检查网络后重试!");
		}
	}

	/**
	 * Static, so it outlives this instance; it is reset before finish so the next TestActivity
	 * opened is not closed as well.
	 */
	public static boolean forcePlay = false;

	@Override
	protected void onResume() {
		if (forcePlay) {
			forcePlay = false;
			finish();
		}
		super.onResume();
	}

	/**
	 * 处理返回界面
	 */
	public void dealwithLogin(String response) {
		try {
			JSONObject json = new JSONObject(response);
			int state = json.getInt("state");
			String message = ErrorMessage.getMsgMean(json.getString("msg"));
			// rs is read and shown before state is checked, so the count updates even when a
			// non-zero state also shows the server message; a missing rs key throws and gives the
			// failure toast instead.
			rs = json.getString("rs");
			dingyue.setText(rs + "人测试");
			if (state != 0) {
				showToast(message);
			}
		} catch (Exception e) {
			e.printStackTrace();
			showToast("查找失败，请检查网络后重试!");
		}
	}
}
