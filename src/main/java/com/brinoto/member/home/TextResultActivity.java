/*
 * Shows a diabetes screening report whose content depends on the "arg" intent extra: "2" selects
 * the high-score headline, the warning image and red text, and "1" selects the low-score versions
 * in blue. Any other value, including a missing extra, falls back to the high-score view. In every
 * case the WebView then gets a one-image HTML body, sized to the width that getWidth returns.
 */
package com.brinoto.member.home;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinoto.member.R;
import com.brinoto.member.base.BaseActivity;
import com.brinoto.member.util.Util;

/**
* 测试结果
*/
public class TextResultActivity extends BaseActivity {
	private TextView tvTitle,tvContent,tvV;
	private WebView mWebView;
	private ImageView imgTag;
	/**
	 * Headline and body text pairs for the two outcomes; 25 is the cut-off score that the test
	 * screen uses to pick the arg value.
	 */
	String strSafe="您目前患糖尿病初筛评分<25",strDran="您目前患糖尿病初筛评分≧25";
	String strSafeCon="您目前患糖尿病的可能性较小!",strDranCon="您目前患糖尿病的可能性较大!";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_text_result);
		String arg= getIntent().getStringExtra("arg");
		initTitleBar("评估报告", "58");
		tvTitle=(TextView) findViewById(R.id.tv3);
		mWebView=(WebView) findViewById(R.id.my_webview);
		tvContent=(TextView) findViewById(R.id.tv2);
		tvV=(TextView) findViewById(R.id.tv1);
		imgTag=(ImageView) findViewById(R.id.iamg);
		// JavaScript and DOM storage are switched on, but the markup loaded below is only a static
		// image tag.
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setBuiltInZoomControls(false);
		mWebView.getSettings().setDomStorageEnabled(true);
		mWebView.getSettings().setSupportZoom(true);
		// Each of the three branches assigns str, so the WebView never receives null markup.
		String str=null;
		if ("2".equals(arg)) {//评分大于等于25
			tvTitle.setText(strDran);
			tvV.setText("很危险");
			tvContent.setText(strDranCon);
			imgTag.setImageResource(R.drawable.report_dengerous);
			
			tvContent.setTextColor(getMyColor(R.color.circle_red));
			str="<body><img src=\"file:///android_asset/img_wei.png\""+
					" align=\"center\" width=\""+getWidth()+"border=\"0\"></body>";
		}else if ("1".equals(arg)) {//评分小于25
			tvTitle.setText(strSafe);
			tvContent.setText(strSafeCon);
			tvV.setText("恭喜您");
			imgTag.setImageResource(R.drawable.report_safe);
			tvContent.setTextColor(getMyColor(R.color.circle_blues));
			str="<body><img src=\"file:///android_asset/report_safety.png\""+
					" align=\"center\" width=\""+getWidth()+"border=\"0\"></body>";
		}else{
			tvTitle.setText(strDran);
			tvContent.setText(strDranCon);
			imgTag.setImageResource(R.drawable.report_dengerous);
			tvV.setText("很危险");
			tvContent.setTextColor(getMyColor(R.color.circle_red));
			str="<body><img src=\"file:///android_asset/img_wei.png\""+
					" align=\"center\" width=\""+getWidth()+"border=\"0\"></body>";
		}
		// A null base URL and UTF-8 encoding are passed, and the page is just the locally built
		// body string.
		mWebView.loadDataWithBaseURL(null, str, "text/html", "UTF-8",null);
	}
		
	

	
	
	/**
	 * 获取屏幕宽度(dp)的95%
	 */
	public String getWidth(){
		// Converts the screen width from pixels to dp and takes 95% of it; for example, 360 dp
		// gives the string "342.0".
		return  ( (Util.px2dip(this,Util.getScreenWidth(this)))*0.95)+"";
	}
}
