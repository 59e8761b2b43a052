/*
 * Shows a web page chosen by the launching intent's "url" extra inside a WebView, passing the
 * stored login token as a query parameter and the stored cookie through CookieManager. onCreate
 * configures the WebView, installs its client and download handler, calls syncCookie, and only
 * then loads the page, so the cookie is set before the first request. A second path,
 * LoadingNewsLists, fetches points-description HTML through Volley; dealwithOp reshapes that HTML
 * and loads it as inline data into the same WebView. Links stay inside the WebView, and downloads
 * go to an external viewer.
 */
package com.brinoto.member.me;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.brinoto.member.R;
import com.brinoto.member.base.BaseActivity;
import com.brinoto.member.base.BaseHomeActivity;
import com.brinoto.member.util.PrefTool;
import com.brinoto.member.util.StringZipRequest;
import com.brinoto.member.util.Util;

import org.json.JSONObject;

/**
 * 通用网页浏览页面，用于显示html网页
 * 
 * 
 */
@SuppressLint({ "SetJavaScriptEnabled", "ParserError" })
public class IntegralMallUU extends BaseActivity{
	private WebView wb;
	private LinearLayout topWindow;
	private RelativeLayout parentView;
	// Prepended to inline HTML in dealwithOp: 150% line height and grey text for the fetched
	// content.
	private String linkStyle = "<style type=\"text/css\">body{ LINE-HEIGHT: 150%}</style>"
			+ "<font color=\"#666666\">";
	private RequestQueue mQueue = null;
	private String url;
	private String title;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_webview1);

		Intent i = getIntent();
		url = i.getStringExtra("url");
		title = i.getStringExtra("title");

		// The fixed page code is reported only for url values that contain "app", such as "app"
		// itself.
		if (Util.checkEmpty(url) && url.contains("app")) {
			pageInfo("185");
		}

		 initTitleBar(title, "0");
		parentView = (RelativeLayout) findViewById(R.id.parent_view);
		topWindow = (LinearLayout) findViewById(R.id.top_window);
		// The right title button gets a share background but stays invisible.
		btnRight.setVisibility(View.INVISIBLE);
		btnRight.setBackgroundResource(R.drawable.tran_top_share_nor);
		 mQueue = Volley.newRequestQueue(this);
		wb = (WebView) findViewById(R.id.msgList);
		wb.getSettings().setJavaScriptEnabled(true);
		// Pages are always fetched fresh, while DOM storage, databases and the app cache stay
		// enabled for the loaded scripts.
		wb.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		wb.getSettings().setAllowFileAccess(true);
		wb.getSettings().setAppCacheEnabled(true);
		wb.getSettings().setDomStorageEnabled(true);
		wb.getSettings().setDatabaseEnabled(true);
		
		TextView titleSub = (TextView) findViewById(R.id.title_sub);
		titleSub.setVisibility(View.VISIBLE);
		titleSub.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				BaseHomeActivity.onFinishAnim(IntegralMallUU.this);
			}
		});
		
		wb.setDownloadListener(new MyWebViewDownLoadListener());
		
	
		CookieManager cookieManager = CookieManager.getInstance();// 获取cookie管理类
		cookieManager.acceptCookie();
			
		wb.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				// topWindow is visible only between the start and the end of each page load.
				topWindow.setVisibility(View.GONE);
				super.onPageFinished(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				topWindow.setVisibility(View.VISIBLE);
				super.onPageStarted(view, url, favicon);
			}

			// 重写shouldOverrideUrlLoading方法，使点击链接后不使用其他的浏览器打开。
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 如果不需要其他对点击链接事件的处理返回true，否则返回false

				view.loadUrl(url);

				// Loading the link here and returning true keeps navigation in this WebView
				// instead of handing it to another app.
				return true;
			}
		});

		// Must run before loadUrl below, because it clears every cookie and then sets the saved
		// one for this url.
		syncCookie(this, url);
		if (Util.checkEmpty(url) && url.startsWith("http:")) {
			if (url.contains("?")) {
				wb.loadUrl(url + "&token="+ PrefTool.getStringData("token", ""));
			} else {
				wb.loadUrl(url + "?token="+ PrefTool.getStringData("token", ""));
			}

		} else if (Util.checkEmpty(url) && url.equals("score_help")) {
			wb.loadUrl("https://wx.healthapp.example"
					+ "/static/intro/pointDes.html?token="+PrefTool.getStringData("token", ""));
		}else if (Util.checkEmpty(url) && url.equals("app")) {
			wb.loadUrl("https://www.healthapp.example"+ "?token="+PrefTool.getStringData("token", ""));
		} 
		
	}

	
	
	public void LoadingNewsLists(){
		initDailog("加载中");
		// On success, the response body is passed to dealwithOp; on failure, a toast is shown and
		// the dialog is dismissed.
		StringZipRequest postRequest = new StringZipRequest(
				Method.GET, "http://v4.api.healthapp.example/point/getPointInsContent.xhtml",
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
				});
		mQueue.add(postRequest);
	}
	
	public void dealwithOp(String response){
		try {
			dismissDialog();
			// Expects {"rs":{"pointObtain":"<html>"}}; bad JSON or a missing key falls to the
			// catch and shows a toast.
			JSONObject ja = new JSONObject(response);
			JSONObject ja1 =  ja.getJSONObject("rs");
			String result = ja1.getString("pointObtain");
			// Every img tag is centred and given a width from getWidth so that images fit the
			// screen.
			String treated = result.replace("<img","<img  align=\"center\" width=\""+getWidth()+"\"");
			// A null base URL means relative links in the fetched HTML have no page origin to
			// resolve against.
			wb.loadDataWithBaseURL(null, linkStyle+ treated, "text/html","UTF-8",null);

		} catch (Exception e) {
			showToast("获取信息失败!");
		}
	}
	
	 public String getWidth() {
	    	// Converts the screen width to dip and keeps 85% of it; a 400 dip screen gives about
	    	// 340, returned as the text of a double.
	    	double width= Util.px2dip(this, Util.getScreenWidth(this))*0.85;
	    	return width+"";
	    }
	
	/**
	 * 同步一下cookie
	 */
	private void syncCookie(Context context, String url) {
		try {
			CookieSyncManager.createInstance(this);
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.setAcceptCookie(true);
			// Session cookies and then all cookies are removed, so only the value stored under
			// "cookie" is left for the url.
			cookieManager.removeSessionCookie();// 移除
			cookieManager.removeAllCookie();
			cookieManager.setCookie(url, PrefTool.getStringData("cookie", ""));
			CookieSyncManager.getInstance().sync();
		} catch (Exception e) {
			Log.e("e", e.toString());
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	public class MyWebViewDownLoadListener implements DownloadListener {
		@Override
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype, long contentLength) {
			// Any download is handed to whichever app handles an ACTION_VIEW intent for that URL.
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}
	}
}
