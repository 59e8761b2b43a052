/*
 * Shows the manual for one device: onCreate reads the model id, device number and title from the
 * intent and posts them to the device view endpoint. The reply is URL-decoded, parsed with Gson,
 * and on head state "0000" its body's HTML is widened for images and loaded into a
 * JavaScript-enabled WebView. Other head states show the server message, and a failure to decode
 * or parse shows a network notice.
 */
package com.brinoto.member.me;

import android.os.Bundle;
import android.webkit.WebView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.brinoto.member.R;
import com.brinoto.member.base.BaseActivity;
import com.brinoto.member.bean.ResMsgNew;
import com.brinoto.member.util.Constant;
import com.brinoto.member.util.StringZipRequest;
import com.brinoto.member.util.Util;

import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class DeviceOperate extends BaseActivity {

	private WebView mWebView;
	private String linkStyle = "<style type=\"text/css\">body{ LINE-HEIGHT: 150%}</style><font color=\"#666666\">";
	private RequestQueue mQueue = null;
	private String modelId = "";
	private String device_no = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_show);
		// Either extra may be null if the starting intent did not supply it; the values are sent
		// as given.
		modelId = getIntent().getStringExtra("modelId");
		device_no = getIntent().getStringExtra("device_no");
		initTitleBar(getIntent().getStringExtra("name"), "123");
		mQueue = Volley.newRequestQueue(this);
		mWebView = (WebView) findViewById(R.id.my_webview);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setBuiltInZoomControls(false);
		mWebView.getSettings().setDomStorageEnabled(true);
		mWebView.getSettings().setSupportZoom(true);

		LoadingNewsLists();
	}

	/* 获取设备说明信息 */
	public void LoadingNewsLists() {
		initDailog("加载中");
		StringZipRequest postRequest = new StringZipRequest(Request.Method.POST, Constant.URL_MAIN
				+ "/api/device/view", new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// 解析返回的数据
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
			protected String getParamsNew() {
				// LinkedHashMap keeps id before number when createParam builds the request body.
				Map<String, String> params = new LinkedHashMap<String, String>(2);
				params.put("id", modelId);
				params.put("number", device_no);
				return StringZipRequest.createParam(params);
			}
		};
		mQueue.add(postRequest);
	}

	public void dealwithOp(String response) {
		try {
			String decoded = URLDecoder.decode(response, "UTF-8");
			Gson gson = new Gson();
			ResMsgNew rm = gson.fromJson(decoded, ResMsgNew.class);
			// A reply without a head, or with a null state, throws here and falls to the outer
			// catch with the network notice.
			if (rm.getHead().getState().equals("0000")) {
				try {
					// The body is turned back into JSON and read again as DeviceBean, which maps
					// whatever type Gson gave it onto the single data field.
					DeviceBean bean = gson.fromJson(gson.toJson(rm.getBody()), DeviceBean.class);
					String data = bean.getData();
					// Every "<img" gets a centered fixed width, e.g. a 360 dp wide screen gives
					// width "342.0".
					String html = data.replace("<img", "<img  align=\"center\" width=\"" + getWidth() + "\"");
					// The inline style and grey font tag are prepended as plain markup, and a null
					// base URL leaves relative links unresolved.
					mWebView.loadDataWithBaseURL(null, linkStyle + html, "text/html", "UTF-8", null);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				showToast(rm.getHead().getMsg());
			}
		} catch (Exception e) {
			showToast("获取信息失败,请检查网络连接!");
		}
	}

	public String getWidth() {
		// The screen width in pixels is converted to dp and scaled to 95%; multiplying by 0.95
		// makes the result a double, so the string keeps a decimal part.
		return Util.px2dip(this, Util.getScreenWidth(this)) * 0.95 + "";
	}

	class DeviceBean {
		private String data;

		public String getData() {
			return data;
		}

		public void setData(String data) {
			this.data = data;
		}
	}
}
