/*
 * Shows a description page: onCreate builds the title bar and WebView, then LoadingNewsLists
 * fetches HTML through Volley, and dealwithOp renders it with a style prefix and images resized to
 * the screen. The loading dialog opened before the request is dismissed on both success and error.
 */
package com.brinoto.member;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.brinoto.member.base.BaseActivity;
import com.brinoto.member.util.Constant;
import com.brinoto.member.util.StringZipRequest;
import com.brinoto.member.util.Util;

import java.util.Map;

import org.json.JSONObject;

public class MainFragmentDiaryDetails extends BaseActivity {
	private WebView mWebView;
	/**
	 * Put in front of every rendered page to give 150% line height and grey text.
	 */
	private String linkStyle = "<style type=\"text/css\">body{ LINE-HEIGHT: 150%}</style><font color=\"#666666\">";
	private LinearLayout parentView;
	private RequestQueue mQueue = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_news_details);
		initTitleBar("判断标准","61");
		initView();
		LoadingNewsLists();
	}

	private void initView() {
		mQueue = Volley.newRequestQueue(this);
		parentView = (LinearLayout) findViewById(R.id.parent_view);
		mWebView = (WebView) findViewById(R.id.show);
		WebSettings ws = mWebView.getSettings();
		mWebView.setBackgroundColor(getResources().getColor(R.color.home_color)); // 背景
		ws.setJavaScriptEnabled(true);// 设置可以执行javascrip脚本
		// The right title button is styled but kept invisible, so it takes up space and does not
		// respond.
		btnRight.setVisibility(View.INVISIBLE);
		btnRight.setBackgroundResource(R.drawable.top_more_icon);
	}

	/**
	 * 加载判断标准说明
	 */
	public void LoadingNewsLists() {
		initDailog("加载中");
		StringZipRequest postRequest = new StringZipRequest(Method.GET,
				Constant.URL_MAIN
						+ "/description/getDescription.xhtml?type=2",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						dismissDialog();
						dealwithOp(response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						showToast("获取数据失败,请检查网络连接!");
						dismissDialog();
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = getParamMap();
				params.put("type", "1");
				return params;
			}
		};
		mQueue.add(postRequest);
	}

	public void dealwithOp(String response) {
		try {
			dismissDialog();
			// Expects JSON with an rs object holding pointObtain; invalid JSON or a missing key
			// throws and shows the toast saying the content may have been deleted.
			String content = new JSONObject(response).getJSONObject("rs")
					.getString("pointObtain");
			// Every img tag gets centre alignment and a width from getWidth, so images scale to
			// 85% of the screen width.
			String html = content.replace("<img", "<img  align=\"center\" width=\""
							+ getWidth() + "\"");
			mWebView.loadDataWithBaseURL(null, linkStyle + html, "text/html", "UTF-8", null);
		} catch (Exception exp) {
			showToast("获取失败,可能已经删除!");
		}
	}

	/**
	 * Converts the screen width from pixels to dip and returns 85% of it as text, e.g. a width of
	 * 360 dip gives about "306.0".
	 */
	public String getWidth() {
		return (Util.px2dip(MainFragmentDiaryDetails.this, Util.getScreenWidth(this)) * 0.85) + "";
	}

	@Override
	protected void onDestroy() {
		// Exceptions are swallowed so that teardown always reaches super.onDestroy, even if the
		// queue or views were never created.
		try {
			mQueue.stop();
			parentView.removeAllViews();
			mWebView.destroy();
		} catch (Exception exp) {
		}
		super.onDestroy();
	}
	
}
