/*
 * Records a weight with a slider ruler placed inside the diary-style base layout and submits it to
 * the monitor save or mod endpoint. initData resolves the intent extras first: the measurement
 * time becomes epoch milliseconds, and the family id and height default to the logged-in user.
 * addChild and initRuler then build the ruler from those values. Each ruler move shows the weight
 * as a whole number and sets an arrow from DataUtil.checkWeightState against the stored height.
 * The submit button posts the displayed weight with nowDate, and MyListener closes the screen on
 * state 0.
 */
package com.brinoto.member.record;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brinoto.member.R;
import com.brinoto.member.base.BaseDiaryRecordActivity;
import com.brinoto.member.bean.ResMsg2;
import com.brinoto.member.bean.ResultParser;
import com.brinoto.member.util.Constant;
import com.brinoto.member.util.DataUtil;
import com.brinoto.member.util.NetErrorListener;
import com.brinoto.member.util.StringZipRequest;
import com.brinoto.member.util.Util;
import com.brinoto.member.widget.SliderRuler;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class WeightActivity1 extends BaseDiaryRecordActivity {
	/** 数据源 */

	private String value;
	private String familyId;
	private String dataId;
	/** 网络请求的 */
	private StringZipRequest request;
	private RequestQueue queue = null;
	/** 是修改还是添加 */
	private boolean isModify = false;

	private Button btn_choose_image;
	

	private LinearLayout diary_content;
	private SliderRuler ruler;
	private TextView weight;
	/**
	 * After initData this holds epoch milliseconds as a string, not the raw extra.
	 */
	private String nowDate;
	private String nowHeight;
	private ImageView weightIndex;
	private String time;
	
	private GridView gridView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitle("体重");
		queue = Volley.newRequestQueue(this);
		// initData must come first, because addChild and initRuler read isModify and value.
		initData();
		initView();
	}
	
	private void initData(){
		Intent intent = getIntent();
		value = intent.getStringExtra("value");
		time = intent.getStringExtra("time");
		familyId = intent.getStringExtra("familyId");
		dataId = intent.getStringExtra("dataid");
		nowHeight= intent.getStringExtra("height");
		isModify = intent.getBooleanExtra("isModify", false);
		nowDate = intent.getStringExtra("nowDate");
		// A date extra that checkEmpty accepts is converted with Util.dateToMillAll. Otherwise the
		// current time in milliseconds is used.
		if(Util.checkEmpty(nowDate)){
			nowDate = (Util.dateToMillAll(nowDate)+"");
		}else {
			nowDate = (new Date().getTime()+"");
		}
		
		// Without a familyId extra the reading is for the logged-in user. The request then sends
		// no familyid, and the user's own height drives the arrow.
		if(!Util.checkEmpty(familyId)){
			nowHeight = Constant.getUserBean().getHeight();
			familyId = Constant.getUserBean().getId();
		}
	}
	
	private void initView(){
		diary_content = (LinearLayout) findViewById(R.id.diary_content);
		gridView = (GridView) findViewById(R.id.report_view);
		// The report grid from the base layout is hidden on this screen.
		gridView.setVisibility(View.GONE);
		
		btn_choose_image = (Button) findViewById(R.id.btn_choose_image);
		btn_choose_image.setOnClickListener(this);
		getRootView().setBackgroundResource(R.drawable.bg_gray);
		addChild();
	}

	private void addChild(){
		View view = View.inflate(this, R.layout.activity_weight1, null);
		ruler = (SliderRuler) view.findViewById(R.id.ruler);
		weight = (TextView) view.findViewById(R.id.weight);
		weightIndex = (ImageView) view.findViewById(R.id.weight_index);
		diary_content.addView(view);
		if(isModify){
			// In modify mode the stored value is shown until the ruler first reports a change.
			weight.setText(value);
		}
		ruler.setSliderChangedListener(new SliderRuler.SliderChangedListener() {
			@Override
			public void OnChanged(float current) {
				// The shown weight is truncated, so 65.7 displays as 65, and that truncated text
				// is what gets submitted. The state check still uses the full float.
				int weight1 = (int) Double.parseDouble(String.valueOf(current));
				weight.setText(weight1+"");
				// State 1 shows the blue arrow and state 3 the red one. Any other state hides the
				// arrow but keeps its space in the layout.
				int state = DataUtil.checkWeightState(nowHeight, current+"");
				if (state==1) {
					weightIndex.setImageResource(R.drawable.jiantou_blue);
					weightIndex.setVisibility(View.VISIBLE);
				} else if (state == 3) {
					weightIndex.setImageResource(R.drawable.jiantou_red);
					weightIndex.setVisibility(View.VISIBLE);
				}else {
					weightIndex.setVisibility(View.INVISIBLE);
				}
			}
		});
		initRuler();
	}
	
	private void initRuler() {
		Drawable big = getResources().getDrawable(R.drawable.weight_new_long);
		Drawable small = getResources()
				.getDrawable(R.drawable.weight_new_small);
		Drawable pointer = getResources().getDrawable(R.drawable.red_pointer);
		if(isModify){
			// value must parse as a float in modify mode. For example, 72.5 starts the ruler at
			// 72. New records start at 65.
			float modifyData = Float.parseFloat(value);
			ruler.reset(big, small, 20.0f, 14, 10, 210, (int) modifyData);
		}else {
			ruler.reset(big, small, 20.0f, 14, 10, 210, 65);
		}
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// 提交体重记录
		case R.id.btn_choose_image:					
			initDailog(isModify ? "修改中" : "添加中");
			String s = isModify ? "/monitor/mod.xhtml"
					: "/monitor/save.xhtml";
			request = new StringZipRequest(Method.POST, Constant.URL_MAIN
					+ s, new MyListener(), new NetErrorListener(
							WeightActivity1.this)) {
				@Override
				protected Map<String, String> getParams()
						throws AuthFailureError {
					Map<String, String> param = new HashMap<String, String>();
					param.put("userId", Constant.getUserBean().getId());
					// familyid is sent only when the target differs from the logged-in user's id.
					if (!Constant.getUserBean().getId()
							.equals(familyId)) {
						param.put("familyid", familyId);
					}
					param.put("clientType", "android");
					param.put("datatype", "CD00010012");
					if (isModify) {
						param.put("dataid", dataId);
					}
					Map<String, String> gsonMap = new HashMap<String, String>();
					// 单位
					gsonMap.put("unit", "kg");
					// 体重
					gsonMap.put("weight", weight.getText() + "");
					// 测量时间
					gsonMap.put("measuretime", nowDate);
					param.put("monitorData",
							new Gson().toJson(gsonMap));
					return param;
				}
			};
			// Only the weight text is saved under "modify_data", and it is saved before the
			// request is queued.
			if (isModify) {
				saveEditInfo();
			}
			queue.add(request);
			break;
		}
	}

	private void saveEditInfo() {
		SharedPreferences preferences = getSharedPreferences("modify_data",
				Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		String s = weight.getText() + "";
		editor.putString("value", s);
		editor.commit();
	}

	/**
	 * Success on state 0 finishes the screen with a toast. Other states and exceptions are
	 * ignored, and the progress dialog is always dismissed.
	 */
	class MyListener implements Response.Listener<String> {
		@Override
		public void onResponse(String response) {
			try {
				TypeToken<ResMsg2<String>> typeToken = new TypeToken<ResMsg2<String>>() {
				};
				ResMsg2<String> rm = ResultParser.parseJSON(
						response, typeToken);
				switch (rm.getState()) {
				case 0:
					finish();
					Toast.makeText(
							WeightActivity1.this,
							isModify ? "修改成功" : "保存成功",
							Toast.LENGTH_LONG).show();
					break;
				}
			} catch (Exception e) {
			} finally {
				dismissDialog();
			}
		}
	}
}
