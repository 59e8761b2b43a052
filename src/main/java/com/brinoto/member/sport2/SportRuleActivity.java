/*
 * Shows the sport rules layout and closes it when the user taps anywhere on the root layout. Of
 * the setup steps called in onCreate, only initView and initListener do any work; the rest are
 * empty.
 */
package com.brinoto.member.sport2;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.brinoto.member.R;
import com.brinoto.member.base.BaseActivity;

/**
 * 
 * @ClassName SportRuleActivity
 * @Description 运动规则页面，点击页面即关闭
 */
public class SportRuleActivity extends BaseActivity {

	private RelativeLayout globalLayout;
	

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sport_rule);
		initView();
		initData();
		setData();
		initListener();
		loadData();
	}

	public void initView() {
		globalLayout = (RelativeLayout) findViewById(R.id.global_layout);
	}


	public void initData() {
		
	}


	public void setData() {
		
	}

	public void initListener() {
		// The activity itself is registered as the listener, so a click reaches the onClick
		// override below.
		globalLayout.setOnClickListener(this);
	}

	public void loadData() {
			
	}

	@Override
	public void onClick(View v) {
		// The base class handles the click first; a tap on global_layout then finishes this
		// screen.
		super.onClick(v);
		switch (v.getId()) {
			case R.id.global_layout:
				finish();
				break;
			default:
				break;
		}
	}



}
