/*
 * Opens the page from the intent's "url" extra in a WebView, with the title from "title" and page
 * id 107. Links stay inside the WebView, and a loading strip shows during each load. The title
 * back button and the hardware back key share one rule: step back through web history, or close
 * the activity when there is no history or the current address contains "index.html". For
 * points-store addresses, a help button opens IntegralMallUU on its "score_help" page.
 */
package com.brinoto.member.me;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinoto.member.R;
import com.brinoto.member.base.BaseActivity;
import com.brinoto.member.base.BaseHomeActivity;
import com.brinoto.member.util.Util;

/**
 * 通用网页浏览页面，用于显示html网页
 * 
 * 
 */
@SuppressLint({ "SetJavaScriptEnabled", "ParserError" })
public class IntegralMallWebActivity extends BaseActivity{
	private WebView wb;
	private LinearLayout topWindow;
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

		// Must run before the btnRight and backBtn uses below, because it is what assigns those
		// inherited fields.
		initTitleBars(title,"107");
		
		topWindow = (LinearLayout) findViewById(R.id.top_window);
		
		wb = (WebView) findViewById(R.id.msgList);
		wb.getSettings().setJavaScriptEnabled(true);
		
		wb.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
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

				return true;
			}
		});

		if (Util.checkEmpty(url)) {
			wb.loadUrl(url);
		}
		// Any url containing "creditstore" gets the help button; other urls keep the INVISIBLE
		// state that initTitleBars sets.
		if(Util.checkEmpty(url) && url.contains("creditstore")){
			btnRight.setVisibility(View.VISIBLE);
			btnRight.setBackgroundResource(R.drawable.top_help_btn);
			btnRight.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(IntegralMallWebActivity.this, IntegralMallUU.class);
					intent.putExtra("url", "score_help");
					intent.putExtra("title", "积分说明");
					startActivity(intent);
					BaseHomeActivity.onStartAnim(IntegralMallWebActivity.this);
				}
			});
		}
		// Returns false and never checks the event action, so the back logic runs for every touch
		// event the button delivers; exceptions are swallowed.
		backBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
            	try {
            		if (wb != null && wb.canGoBack()) {
        				if(wb.getUrl().contains("index.html"))
        				{
        					finish();
        					BaseHomeActivity.onFinishAnim(IntegralMallWebActivity.this);
        				} else {
        					wb.goBack();
        				}
        			} else {
        				finish();
        				BaseHomeActivity.onFinishAnim(IntegralMallWebActivity.this);
        			}
				} catch (Exception e) {
				}
            
				return false;
            }
        });
	}
		
		
	// Binds the title text and the back and right buttons by id, hides the right button, shows the
	// back button, and reports pagId through pageInfo.
	public void initTitleBars(String textId,String pagId)
	{
		TextView title = (TextView) findViewById(R.id.title);
		backBtn = (LinearLayout) findViewById(R.id.btn_left_back_view);
		btnRight = (TextView) findViewById(R.id.btn_right);
	
		title.setText(textId);
		btnRight.setVisibility(View.INVISIBLE);
		btnRight.setOnClickListener(this);
		backBtn.setVisibility(View.VISIBLE);
		

		
		pageInfo(pagId);
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {   
		  boolean flag = true;
		  
		  switch(keyCode)
		  {
		      case KeyEvent.KEYCODE_BACK:  
		    	  
		    	  // The back key follows the same rule as the title back button; returning true
		    	  // consumes it, while other keys go to the default handling.
		    	  if (wb != null && wb.canGoBack()) {
						if(wb.getUrl().contains("index.html"))
						{
							finish();
							onFinishAnim(IntegralMallWebActivity.this);
						} else {
							wb.goBack();
						}
					} else {
						finish();
						onFinishAnim(IntegralMallWebActivity.this);
					} 
		    	 
		   break;
		   
		   default:
		    
			   flag = super.onKeyDown(keyCode, event);
		  }
		  return flag;
	  }
	


	@Override
	protected void onDestroy() {
		// Any exception from destroying the WebView is dropped, so super.onDestroy always runs.
		try {
			wb.destroy();
		} catch (Exception e) {
		}
		super.onDestroy();
	}
}
