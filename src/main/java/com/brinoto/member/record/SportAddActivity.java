/*
 * Records one sport session: it looks up the sport by the id extra, estimates calories from a
 * chosen duration, lets the user pick a measurement time, and posts the record to the server.
 * onCreate runs initData before the pickers use its arrays. It runs loadData after initView
 * because loadData writes into the views and sets bean, which the picker and favourite handlers
 * read. Saving sends a Volley POST; on a success state, MyListener adds the calories to per-day
 * totals in SharedPreferences and finishes this screen and the screens stored in DataUtil. The
 * top-right button toggles the sport's collect flag in the local database.
 */
package com.brinoto.member.record;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brinoto.member.R;
import com.brinoto.member.base.BaseActivity;
import com.brinoto.member.bean.ResMsg2;
import com.brinoto.member.bean.ResultParser;
import com.brinoto.member.bean.SportMoreBean;
import com.brinoto.member.util.CommonUtil;
import com.brinoto.member.util.Constant;
import com.brinoto.member.util.DataUtil;
import com.brinoto.member.util.NetErrorListener;
import com.brinoto.member.util.StringZipRequest;
import com.brinoto.member.util.Util;
import com.brinoto.member.util.db.HealthOperateDao;
import com.brinoto.member.widget.ChoiceDialogBottom;
import com.brinoto.member.widget.RecordTextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SportAddActivity extends BaseActivity {
	private TextView titleView, btn_right,bakView;
	private RequestQueue queue;
	private StringZipRequest request = null;
	private RecordTextView timeText, hotView, timeView;
	private Button recordFood;
	private String[] timeArray, hotArray, yearArray, monthArray, hourArray, minuteArray;
	private RelativeLayout valueLayout, timeLayout;
	private SportMoreBean bean;
	/**
	 * sdf1 splits a time into underscore-separated parts for the picker indices and parses the
	 * picker's result. sdf2 is the format shown in timeView, and it is parsed back before saving.
	 */
	private SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy_MM_dd_HH_mm");
	private SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sport_detail);
		dao = new HealthOperateDao(this);
		queue = Volley.newRequestQueue(this);
		initTitleBar("运动记录", "130");
		initData();
		initView();
		loadData();
	}

	public void initData() {
		// Duration choices run 0, 10, … 300, so index i holds i*10. Calorie choices run from 0 to
		// 300 in steps of one.
		timeArray = new String[31];
		hotArray = new String[301];
		for (int i = 0; i <= 30; i++) {
			timeArray[i] = String.valueOf(i * 10);
		}
		for (int i = 0; i <= 300; i++) {
			hotArray[i] = String.valueOf(i);
		}
		// Years start at 2012 and end at the later of 2020 and the current year, so a year's
		// picker index is the year minus 2012.
		int lastYear = Math.max(2020, Calendar.getInstance().get(Calendar.YEAR));
		yearArray = new String[lastYear - 2012 + 1];
		monthArray = new String[12];
		hourArray = new String[24];
		minuteArray = new String[60];
		for (int i = 2012; i <= lastYear; i++) {
			yearArray[i - 2012] = "" + i;
		}
		for (int i = 1; i <= 12; i++) {
			monthArray[i - 1] = "" + i;
		}
		for (int i = 0; i < 24; i++) {
			hourArray[i] = "" + i;
		}
		for (int i = 0; i < 60; i++) {
			minuteArray[i] = "" + i;
		}
	}

	public void initView() {
		btn_right = (TextView) findViewById(R.id.btn_right);
		btn_right.setVisibility(View.VISIBLE);
		btn_right.setBackgroundResource(R.drawable.data_content_icon_collection_normal);
		btn_right.setOnClickListener(this);
		timeText = (RecordTextView) findViewById(R.id.time_edit);
		hotView = (RecordTextView) findViewById(R.id.hot_edit);
		recordFood = (Button) findViewById(R.id.record_food);
		titleView = (TextView) findViewById(R.id.title_2);
		bakView = (TextView)findViewById(R.id.bak_view);
		timeView = (RecordTextView) findViewById(R.id.time_view);
		// Defaults the record time to now; the time picker, the save request and the local totals
		// all parse this text.
		timeView.setText(sdf2.format(new Date()));
		valueLayout = (RelativeLayout) findViewById(R.id.value_layout);
		timeLayout = (RelativeLayout) findViewById(R.id.time_layout);
		timeLayout.setOnClickListener(this);
		recordFood.setOnClickListener(this);
		timeLayout.setOnClickListener(this);
		valueLayout.setOnClickListener(this);
	}
	
	/**
	 * Adds the current hotView value to two per-day counters in a preferences file named after
	 * familyId. The key is familyId followed by the yyyyMMdd of the chosen time, with suffix 2
	 * (default 0) or suffix 3 (default 1200). If neither counter is stored yet and hotView shows
	 * 60, they become 60 and 1260. Any parse failure is printed and nothing is written.
	 */
	private void saveLoacalData() {
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
			Date selectDate = this.sdf2.parse(timeView.getText() + "");
			String key = getIntent().getStringExtra("familyId") + sdf.format(selectDate);
			SharedPreferences sharedPreferences = this.getSharedPreferences(getIntent().getStringExtra("familyId"), MODE_PRIVATE);
			int outHot = sharedPreferences.getInt(key + "2", 0) + Integer.parseInt(hotView.getText() + ""); 
			int inHot = sharedPreferences.getInt(key + "3", 1200) + Integer.parseInt(hotView.getText() + ""); 
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putInt(key + "2", outHot);
			editor.putInt(key + "3", inHot);
			editor.commit();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	public void loadData() {
		// Looks up the sport whose id came in the intent; with no match, bean stays null and the
		// views keep their defaults.
		List<SportMoreBean> data = dao.getSportSearch(null, null, getIntent().getStringExtra("id"));
		if (data != null && data.size() > 0) {
			bean = data.get(0);
			if ("Y".equals(bean.getCollect())) {
				btn_right.setBackgroundResource(R.drawable.data_content_icon_collection_pressed);
			} else {
				btn_right.setBackgroundResource(R.drawable.data_content_icon_collection_normal);
			}
			try {
				float calorie = Float.parseFloat(bean.getCalorie());
				// The first estimate takes calorie/60 per minute over 100 minutes, truncated to an
				// int: calorie 120 gives 2 * 100 = 200.
				hotView.setText((int) ((calorie / 60) * 100) + "");
				titleView.setText(bean.getName());
				bakView = (TextView) findViewById(R.id.bak_view);
				// A non-empty type is shown as the note; otherwise a fixed note is shown.
				if(bean.getType() != null && !"".equals(bean.getType())){
					bakView.setText("注："+bean.getType());
				} else{
					bakView.setText("注：运动时间小于10分钟");
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.value_layout: {
			String ss0 = timeText.getText().toString();
			if (ss0 == null || ss0.trim().length() < 1) {
				ss0 = timeText.getHint().toString();
			}
			// The duration text maps back to its picker index by dividing by 10: "30" selects
			// index 3, and "35" also lands on 3. An empty field falls back to the hint, which must
			// then be numeric.
			int cur0 = Integer.parseInt(ss0) / 10;
			showSelectDialog1(v.getId(), timeArray, cur0);
		}
			break;
		case R.id.time_layout: {
			boolean isSuccess = true;
			try {
				Date temp = sdf2.parse(timeView.getText() + "");
				// Splits the shown time into year, month, day, hour and minute, which become
				// picker indices: the year minus 2012, month and day minus one, and hour and
				// minute unchanged.
				String[] date = sdf1.format(temp).split("_");
				showSelectDialog5(yearArray, monthArray, hourArray,minuteArray, Integer.parseInt(date[0]) - 2012,Integer.parseInt(date[1]) - 1,Integer.parseInt(date[2]) - 1,Integer.parseInt(date[3]),Integer.parseInt(date[4]));
			} catch (ParseException e) {
				// Only a ParseException reaches this path. The finally block then opens the picker
				// at index 1 for the year and index 0 for everything else.
				isSuccess = false;
				e.printStackTrace();
			}finally{
				if(!isSuccess){
					showSelectDialog5(yearArray, monthArray, hourArray,minuteArray, 1,0,0,0,0);
				}
			}
		}
			break;
		case R.id.hot_edit: {
			String ss1 = hotView.getText().toString();
			if (ss1 == null || ss1.trim().length() < 1) {
				ss1 = hotView.getHint().toString();
			}
			int cur1 = Integer.parseInt(ss1);
			showSelectDialog1(v.getId(), hotArray, cur1);
		}
			break;
		case R.id.record_food:
			initDailog("添加中");
			this.request = new StringZipRequest(Request.Method.POST,Constant.URL_MAIN + "/monitor/save.xhtml", new MyListener(),
					new NetErrorListener(this)) {
				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					Map<String, String> param = new HashMap<String, String>();
					param.put("userId", Constant.getUserBean().getId());
					// familyid is sent only when the record is for someone other than the
					// logged-in user.
					if (!Constant.getUserBean().getId().equals(getIntent().getStringExtra("familyId"))) {
						param.put("familyid", getIntent().getStringExtra("familyId"));
					}
					param.put("clientType", "android");
					param.put("datatype", "CD00010001");
					// The sport details travel as a single JSON string in monitorData, which Gson
					// builds from this map.
					Map<String, Object> gsonMap = new HashMap<String, Object>();
					gsonMap.put("sportid", getIntent().getStringExtra("id"));
					gsonMap.put("unitHot", timeText.getText().toString());
					gsonMap.put("name", getIntent().getStringExtra("name"));
					gsonMap.put("totalHot", hotView.getText());
					gsonMap.put("unit", "min");
					try {
						// If the shown time cannot be converted, the current time in milliseconds
						// is sent instead.
						gsonMap.put("measuretime",Util.dateToMillAll(timeView.getText().toString()) + "");
					} catch (Exception e) {
						gsonMap.put("measuretime", new Date().getTime() + "");
					}
					Gson gson = new Gson();
					param.put("monitorData", gson.toJson(gsonMap));
					return param;
				}
			};
			queue.add(request);
			break;
		case R.id.btn_right:
			// Flips collect between Y and N, updates the icon, then writes the new flag for this
			// id through the dao. The button is not clickable while this runs.
			btn_right.setClickable(false);
			if ("Y".equals(bean.getCollect())) {
				bean.setCollect("N");
				btn_right.setBackgroundResource(R.drawable.data_content_icon_collection_normal);
			} else {
				bean.setCollect("Y");
				btn_right.setBackgroundResource(R.drawable.data_content_icon_collection_pressed);
			}
			dao.updateSportById(getIntent().getStringExtra("id"), bean.getCollect());
			btn_right.setClickable(true);
			break;
		}
	}

	public void showSelectDialog1(final int viewId, String[] values, int currentData) {
		final ChoiceDialogBottom dialog = new ChoiceDialogBottom(this, values,
				currentData);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		// These settings anchor the picker at the bottom of the screen, and a touch outside closes
		// it.
		lp.x = 0;
		lp.y = -1000;
		lp.gravity = Gravity.BOTTOM;
		dialog.onWindowAttributesChanged(lp);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		dialog.getButtonCancel().setOnClickListener(
				new android.view.View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		dialog.getButtonOk().setOnClickListener(
				new android.view.View.OnClickListener() {

					@Override
					public void onClick(View v) {
						String strAll = dialog.getData().trim();
						switch (viewId) {
						case R.id.value_layout:
							// Choosing a duration also recomputes calories as calorie/60 times the
							// minutes: calorie 120 over 30 minutes gives 2 * 30 = 60.
							timeText.setText(strAll);
							float calorie = Float.parseFloat(bean.getCalorie());
							float all = Float.parseFloat(strAll);
							hotView.setText(((int) ((calorie / 60) * all))+ "");
							break;
						case R.id.hot_edit:
							hotView.setText(strAll);
							break;
						}
						dialog.dismiss();
					}
				});
	}

	public void showSelectDialog5(String[] yearArray, String[] monthArray,String[] hourArray, String[] minuteArray,
			int currentData1, int currentData2, int currentData3,int currentData4,int currentData5) {
		final ChoiceDialogBottom dialog = new ChoiceDialogBottom(this,yearArray, monthArray, hourArray, minuteArray,
				currentData1, currentData2, currentData3, currentData4, currentData5);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.x = 0;
		lp.y = -1000;
		lp.gravity = Gravity.BOTTOM;
		dialog.onWindowAttributesChanged(lp);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		dialog.getButtonCancel().setOnClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		dialog.getButtonOk().setOnClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The picker returns text in the sdf1 underscore format. When
						// CommonUtil.checkDate rejects the date, timeView keeps its old value and
						// a toast is shown. An unparsable result blanks timeView.
						String strAll = dialog.getData();
						try {
							Date date = sdf1.parse(strAll);
							if(CommonUtil.checkDate(date)){
								timeView.setText(sdf2.format(date));
							}else{
								showToast("选择日期不能大于当前日期！");
							}
						} catch (Exception e) {
							timeView.setText("");
						}
						dialog.dismiss();
					}
		});
	}

	class MyListener implements Response.Listener<String> {
		@Override
		public void onResponse(String response) {
			try {
				// The local totals grow only when the server reports a successful save.
				TypeToken<ResMsg2<String>> typeToken = new TypeToken<ResMsg2<String>>() {};
				ResMsg2<String> rm = ResultParser.parseJSON(response, typeToken);
				// State 0 counts as success. Other states and parse errors leave the screen open,
				// and the finally block always dismisses the progress dialog that initDailog
				// started.
				if (rm.getState() == 0) {
					saveLoacalData();
					// Finishes the screens registered in DataUtil, including SportActivity through
					// activity1, and clears the references so that a later save does not finish
					// them again.
					if(DataUtil.activity2 != null){
						DataUtil.activity2.finish();
						DataUtil.activity2=null;
					}
					if(DataUtil.activity1!= null){
						DataUtil.activity1.finish();
						DataUtil.activity1=null;
					}
					finish();
					Toast.makeText(SportAddActivity.this, "保存成功！", Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
			} finally {
				dismissDialog();
			}
		}
	}
}
