/*
 * Shows the about screen: sets the layout and title bar, then fills the version label with the
 * version name that Util.getVerName returns for this activity.
 */
package com.brinoto.member.me;

import android.os.Bundle;
import android.widget.TextView;

import com.brinoto.member.R;
import com.brinoto.member.base.BaseActivity;
import com.brinoto.member.util.Util;

/** 
 * description: 关于我们
 *  
 */
public class AboutUsActivity extends BaseActivity {
	
	private TextView aboutVersion = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		initTitleBar(R.string.setting_about,"106");
		aboutVersion = (TextView) findViewById(R.id.about_version);
		aboutVersion.setText("康迅学糖 V" + Util.getVerName(this) + " for Android");
	}
}
