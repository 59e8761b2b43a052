/*
 * Calorie entry screen that shows today's total, out and in figures for the family member selected
 * in the pager inherited from BaseActivityRecord, and opens food or sport entry for that member.
 * The figures are read from SharedPreferences named after the member id, under keys built from the
 * id, the date as yyyyMMdd and the suffixes "1", "2" and "3". onResume shows the logged-in user's
 * figures, and the left and right callbacks re-read them for the member the pager moves to. Both
 * buttons depend on familyList and curIndex from the base class being loaded.
 */
package com.brinoto.member.record;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.brinoto.member.R;
import com.brinoto.member.bean.FamilyEntity;
import com.brinoto.member.listener.FamilySelectListener;
import com.brinoto.member.util.Constant;
import com.brinoto.member.util.Util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 热量录入页面
 */
public class HotActivity extends BaseActivityRecord implements FamilySelectListener {
	private Button foodBtn;
	private Button sportBtn;
	private TextView totalHotView;
	private TextView outHotView;
	private TextView inHotView;
	/**
	 * Given to callers through getQueue.
	 */
	private RequestQueue queue;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hot);
		queue = Volley.newRequestQueue(this);
		initTitleBar("热量录入", "44");
		initView();
	}
	
	public void initView(){
		// The base class views are set up first, and this activity is then passed in as the family
		// selection listener.
		super.initView();
		super.setListener(this);
		
		foodBtn = (Button) findViewById(R.id.record_food);
		sportBtn = (Button) findViewById(R.id.record_sport);
		totalHotView = (TextView) findViewById(R.id.total_hot);
		outHotView = (TextView) findViewById(R.id.out_hot);
		inHotView = (TextView) findViewById(R.id.in_hot);
		
		foodBtn.setOnClickListener(this);
		sportBtn.setOnClickListener(this);
	}
	
	/**
	 * Both buttons follow the same rule: a non-empty familyList whose entry at curIndex has a
	 * usable id starts the entry screen with that id as familyId; otherwise a confirm dialog is
	 * shown. Any exception, such as reading a list that is still loading, shows a loading toast
	 * instead.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.record_food:
			try{
				if (familyList != null && familyList.size() >= 1) {
					if (Util.checkEmpty(familyList.get(curIndex).getId())) {
						String famId=familyList.get(curIndex).getId();
						Intent foodIntent=new Intent();
						foodIntent.setClass(this, FoodActivity.class);
						foodIntent.putExtra("familyId", famId);
						startActivity(foodIntent);
						onStartAnim(this);
					} else {
						initConfirmDailog(getMyResStr(R.string.family_empty));
					}
				} else {
					initConfirmDailog(getMyResStr(R.string.family_empty));
				}
			}catch(Exception e){
				showToast("家庭成员还在加载中...");
			}
			
			break;
		case R.id.record_sport:
			try{
				if (familyList != null && familyList.size() >= 1) {
					if (Util.checkEmpty(familyList.get(curIndex).getId())) {
						String famId=familyList.get(curIndex).getId();
						Intent sportIntent=new Intent();
						sportIntent.setClass(this, SportActivity.class);
						sportIntent.putExtra("familyId", famId);
						startActivity(sportIntent);
						onStartAnim(this);
					} else {
						initConfirmDailog(getMyResStr(R.string.family_empty));
					}
				} else {
					initConfirmDailog(getMyResStr(R.string.family_empty));
				}
			}catch(Exception e){
				showToast("家庭成员还在加载中...");
			}
			break;
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The figures are re-read each time the screen comes back to the foreground.
		getLoacalData();
	}
	/**
	 * Same yyyyMMdd day format that HeatRecords uses to build its key.
	 */
	private SimpleDateFormat sdf2 = new SimpleDateFormat("yyyyMMdd");
	private void getLoacalData(){
		try{
		// The pager returns to its first item before the logged-in user's own figures are shown.
		paper.setCurrentItem(0);
		String key = Constant.getUserBean().getId() + sdf2.format(new Date());
		SharedPreferences sharedPreferences = getSharedPreferences(Constant.getUserBean().getId(),
				MODE_PRIVATE);
		// Defaults when nothing is stored for today: total 1200, out 0, in 1200.
		totalHotView.setText(sharedPreferences.getInt(key + "1", 1200) + "千卡");
		outHotView.setText(sharedPreferences.getInt(key + "2", 0) + "千卡");
		inHotView.setText(sharedPreferences.getInt(key + "3",
				1200) + "千卡");
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	@Override
	public boolean isModify() {
		return false;
	}
	@Override
	public String getFamilyId() {
		return null;
	}
	@Override
	public RequestQueue getQueue() {
		return queue;
	}
	@Override
	public void left(FamilyEntity family) {
		try{
		String key = family.getId() + sdf2.format(new Date());
		SharedPreferences sharedPreferences = getSharedPreferences(family.getId(),
				MODE_PRIVATE);
		totalHotView.setText(sharedPreferences.getInt(key + "1", 1200) + "千卡");
		outHotView.setText(sharedPreferences.getInt(key + "2", 0) + "千卡");
		inHotView.setText(sharedPreferences.getInt(key + "3",
				1200) + "千卡");
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	@Override
	public void right(FamilyEntity family) {
		try{
		// An entry with a nonzero image resource shows zero for all three figures instead of
		// reading preferences.
		if(family.getImageRes() != 0){
			totalHotView.setText(0 + "千卡");
			outHotView.setText(0 + "千卡");
			inHotView.setText(0 + "千卡");
		}else{
			String key = family.getId() + sdf2.format(new Date());
			SharedPreferences sharedPreferences = getSharedPreferences(family.getId(),
					MODE_PRIVATE);
			totalHotView.setText(sharedPreferences.getInt(key + "1", 1200) + "千卡");
			outHotView.setText(sharedPreferences.getInt(key + "2", 0) + "千卡");
			inHotView.setText(sharedPreferences.getInt(key + "3",
					1200) + "千卡");
		}
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
}
