/*
 * Hosts two fragments in a ViewPager, with SyspomFm on page 0 and DeseaseFm on page 1, and two tab
 * labels above it. Tapping a label moves the pager to its page. Each page change, by swipe or tap,
 * restyles both labels so the current one gets the selected background and white text.
 */
package com.brinoto.member.tools;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.brinoto.member.R;
import com.brinoto.member.adapter.MyFragmentPagerAdapter;
import com.brinoto.member.base.BaseActivity;

import java.util.ArrayList;

public class HealthKnowNew extends BaseActivity {
	private ViewPager mPager;//页卡内容
	private SyspomFm sf; 
	private DeseaseFm df;
	private ArrayList<Fragment> fragmentsList;
	private TextView syspom, desease;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.health_knownew);
		initTitleBar("健康自查", "24");

		initView();
	}
	
	private void initView(){
		sf = new SyspomFm();
		df = new DeseaseFm();
		mPager = (ViewPager) findViewById(R.id.vPager1);
		fragmentsList = new ArrayList<Fragment>();
		fragmentsList.add(sf);
		// Insertion order fixes the page indices used by MyOnClickListener and onPageSelected: 0
		// for sf, 1 for df.
		fragmentsList.add(df);
		mPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), fragmentsList));
		mPager.setCurrentItem(0);
		// The listener is attached after setCurrentItem(0), so onPageSelected does not run for the
		// starting page. The labels keep their initial styling until the first page change.
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
		syspom = (TextView) findViewById(R.id.tool_syspom);
		desease = (TextView) findViewById(R.id.tool_desease);

		syspom.setOnClickListener(new MyOnClickListener(0));
		desease.setOnClickListener(new MyOnClickListener(1));
	}
	
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		public void onPageScrollStateChanged(int state) {
		}
		public void onPageScrolled(int index, float offset, int offsetPixels) {
			
		}
		public void onPageSelected(int index) {
			// Only indices 0 and 1 exist. The selected and normal drawables and colours swap
			// between the two labels.
			switch (index) {
			case 0:
				syspom.setBackgroundResource(R.drawable.tab_left_pre);
				syspom.setTextColor(getResources().getColor(R.color.white));
				desease.setBackgroundResource(R.drawable.tab_right_nor);
				desease.setTextColor(getResources().getColor(R.color.topbar));
				break;
			case 1:
				syspom.setBackgroundResource(R.drawable.tab_left_nor);
				syspom.setTextColor(getResources().getColor(R.color.topbar));
				desease.setBackgroundResource(R.drawable.tab_right_pre);
				desease.setTextColor(getResources().getColor(R.color.white));
				break;
			}
		}
	}
	
	public class MyOnClickListener implements View.OnClickListener {
		/**
		 * Page index this label selects, fixed at construction and passed to setCurrentItem on
		 * each tap.
		 */
		private int index = 0;

		public MyOnClickListener(int tabIndex) {
			index = tabIndex;
		}

		@Override
		public void onClick(View v) {
			mPager.setCurrentItem(index);
		}
	}

}
