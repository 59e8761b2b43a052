/*
 * Builds a tab view whose WebView shows the given message as grey HTML on a transparent
 * background, with 150% line height from an inline style block.
 */
package com.brinoto.member.tabview;

import android.app.Activity;
import android.graphics.Color;
import android.webkit.WebView;

import com.brinoto.member.R;
import com.brinoto.member.base.BaseTabViews;

/**
 * <p>
 * Description:健康问题.
 * <br>
 */
public class HealthDiseaseView extends BaseTabViews{

	private WebView txt;
	String linkStyle = "<style type=\"text/css\">" + "body{ LINE-HEIGHT: 150%}" + "</style>";
	/**
	 * <p>
	 * Description:构造.
	 * <br>
	 */
	public HealthDiseaseView(Activity context, String message) {
		super(context);
		this.mContext = context;
		initView(R.layout.health_disease_view);
		txt = (WebView)contentView.findViewById(R.id.txt);
		txt.setBackgroundColor(Color.TRANSPARENT);
		// The message is concatenated unescaped, so any markup in it is rendered as HTML.
		txt.loadDataWithBaseURL(null, linkStyle + "<font color=\"#999999\">" + message + "</font>", "text/html", "UTF-8", null);
	}

}
