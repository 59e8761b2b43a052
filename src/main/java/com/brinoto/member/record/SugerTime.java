/*
 * Lets the user edit eight back-to-back daily blood sugar monitoring periods, each shown as
 * "HH:MM-HH:MM", for a workday plan and a holiday plan chosen by two tabs. onCreate loads both
 * plans with a POST, sorts the entries by type into workDesgin and holidayDesgin, shows the active
 * one and caches both in SharedPreferences. Tapping a period opens a picker; its result goes into
 * the active plan and changeTime re-spaces all eight boundaries so the periods stay joined. Saving
 * copies the fields into the active plan, checks both plans for gaps and for a total over 24
 * hours, then posts both and closes the screen on success.
 */
package com.brinoto.member.record;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.brinoto.member.R;
import com.brinoto.member.base.BaseActivity;
import com.brinoto.member.bean.ResMsgNew;
import com.brinoto.member.bean.TimeBean;
import com.brinoto.member.bean.TimeValueBean;
import com.brinoto.member.home.AnnouncementDetail;
import com.brinoto.member.util.Constant;
import com.brinoto.member.util.HttpResponse;
import com.brinoto.member.util.HttpUtil;
import com.brinoto.member.util.StringZipRequest;
import com.brinoto.member.util.TimeUtil;
import com.brinoto.member.util.Util;
import com.brinoto.member.widget.ChoiceDialogBottom;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 血糖监测时段
 */
public class SugerTime extends BaseActivity{
	
	/**
	 * Layout ids in the same order as textViews. findView pairs them by position, so both arrays
	 * must keep length 10: the eight period fields, then the two tabs.
	 */
	private int[] resId = { R.id.early_breakfast, R.id.before_breakfast, R.id.after_breakfast,
			R.id.before_lanch, R.id.after_lanch, R.id.before_dinner, R.id.after_dinner,
			R.id.before_sleep, R.id.tab_left, R.id.tab_right };

	private TextView[] textViews=new TextView[10];
	private TextView early_breakfast; // 凌晨开始
	private TextView before_breakfast; // 结束 早餐前开始
	private TextView after_breakfast; // 结束 早餐后开始
	private TextView before_lanch; // 结束 午餐前开始
	private TextView after_lanch; // 结束 午餐后开始
	private TextView before_dinner; // 结束 晚餐前开始
	private TextView after_dinner; // 结束 晚餐后开始
	private TextView before_sleep; // 结束 睡前开始
	
	private TextView tab_left, tab_right;
	private Button btn_reset, btn_save;
	
	/**
	 * Read from the launching Intent's "type" extra, 0 when absent. Being static, it is shared by
	 * every instance of this screen.
	 */
	private static int type;
	
	private TimeBean timeBean;	//整个实体
	private List<TimeValueBean> result_set=new ArrayList<TimeValueBean>();	
	
	/**
	 * Filled from the loaded entry whose type is 1000; saveWorkData stamps 1000 back onto it.
	 */
	private TimeValueBean workDesgin;	//工作日设置实体
	/**
	 * Filled from any loaded entry whose type is not 1000; saveHolidayData stamps it with 1010.
	 */
	private TimeValueBean holidayDesgin; //休假日设置实体
	
	/**
	 * Active tab: 0 shows the workday plan, 1 the holiday plan. It decides which plan the fields
	 * are copied into and which plan a picker result updates.
	 */
	private int state=0;
	/**
	 * Number (1 to 8) of the period whose picker is open. It is set by the click just before the
	 * dialog opens and read by the dialog's OK handler.
	 */
	private int flag=1;
	private StringBuffer buffer;	//工作日时间设置
	private StringBuffer buffer1;	//休假日时间设置
	private RequestQueue queue;

	/**
	 * initView must run before loadData, because the reply handler writes into the period fields.
	 * initData then replaces the minute arrays before any picker can open.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_suger_time);
		initTitleBar("监测时段", "506");
		queue = Volley.newRequestQueue(this);
		initView();
		getIntentValue();
		loadData();
		initData();

	}
	
	/**
	 * Builds the minute column as quarter hours. i runs 0, 15, 30, 45 and i/15 gives slots 0 to 3;
	 * the single-digit 0 is padded, giving "00", "15", "30", "45". Both arrays are replaced by
	 * 4-slot arrays, so the pickers offer only these minutes.
	 */
	public void initData(){
		str2=new String[4];
		for(int i=0;i<60;i=i+15){  
		     if((""+i).length()==1){
		     	str2[i/15]="0"+i;
		     }else{
		     	str2[i/15]=""+i;
		     }	    
		}
		str5=new String[4];
		for(int i=0;i<60;i=i+15){  
			if((""+i).length()==1){   
				str5[i/15]="0"+i;
			}else{  
			     str5[i/15]=""+i;
			}  
		}
	}
	
	public void getIntentValue() {
		// Defaults to 0 when the extra is missing.
		type = getIntent().getIntExtra("type", 00);
	}

	public void findView(){
		for(int i=0; i<textViews.length; i++){
			textViews[i]=(TextView)findViewById(resId[i]);
		}
	}

	private void initView() {
		initDailog();
		// 监测时段初始化
		findView();

		// These are looked up again although findView already filled textViews. The named fields
		// are the ones every other method uses.
		early_breakfast = (TextView) findViewById(R.id.early_breakfast);
		before_breakfast = (TextView) findViewById(R.id.before_breakfast);
		after_breakfast = (TextView) findViewById(R.id.after_breakfast);
		before_lanch = (TextView) findViewById(R.id.before_lanch);
		after_lanch = (TextView) findViewById(R.id.after_lanch);
		before_dinner = (TextView) findViewById(R.id.before_dinner);
		after_dinner = (TextView) findViewById(R.id.after_dinner);
		before_sleep = (TextView) findViewById(R.id.before_sleep);

		tab_left = (TextView) findViewById(R.id.tab_left);
		tab_right = (TextView) findViewById(R.id.tab_right);

		btn_reset = (Button) findViewById(R.id.btn_reset);
		btn_save = (Button) findViewById(R.id.btn_save);
		
		// btnRight comes from BaseActivity. Here it is relabelled and shown, and it opens the
		// explanation page in AnnouncementDetail through its url and title extras.
		btnRight.setText("说明");
		btnRight.setVisibility(View.VISIBLE);
		btnRight.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String url = "http://wx.healthapp.example/static/intro/bloodSugarTime.html";
				startActivity(new Intent(SugerTime.this, AnnouncementDetail.class).putExtra("url", url).putExtra("title", "血糖监测说明"));
				BaseActivity.onStartAnim(SugerTime.this);
			}
		});
		InitListener();
	}
	
	/**
	 * 加载默认数据
	 */
	public void loadData(){
		try {
			initDailog();
			String url = "/api/user/conf/time/setting/view"; //默认时间获取路径 
			// POSTs an empty parameter map. The listener hands the reply body to
			// dealWithDelResult, and both the success and error paths dismiss the progress dialog.
			StringZipRequest request = new StringZipRequest(
					Request.Method.POST,
					Constant.URL_MAIN
							+ url,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							try {
								dealWithDelResult(response);
							} catch (Exception e) {
								dismissDialog();
								showToast("发送失败，请检查网络后重试!");
							} finally {
								dismissDialog();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							dismissDialog();
							showToast("请求失败,请检查您的网络设置");
						}
					}) {
				@Override
				protected String getParamsNew() {
					Map<String, String> params = new LinkedHashMap<String, String>(0);
					return StringZipRequest.createParam(params);
				}
			};
			// 把定义好的Request对象添加到请求队列中
			queue.add(request);
		} catch (Exception e) {

		} finally {
			// Runs as soon as the request is queued, since Volley sends it asynchronously. The
			// listeners dismiss the dialog again when the reply arrives.
			dismissDialog();
		}
	}
	
	/**
	 * The reply is URL-decoded as UTF-8 before Gson parses it. Head state "0000" is the only path
	 * that fills the plans; any other state shows the server's message. Exceptions are swallowed,
	 * so a malformed reply leaves the fields as they were.
	 */
	public void dealWithDelResult(String response) {
		try {
			String s = URLDecoder.decode(response, "UTF-8");
			Gson gson = new Gson();
			ResMsgNew rm = gson.fromJson(s, ResMsgNew.class);
			if (rm != null && Util.checkEmpty(rm.getHead()) && Util.checkEmpty(rm.getBody())) {
				if (rm.getHead().getState().equals("0000")) {
					dismissDialog();
					// The body is serialised back to JSON and parsed again so that Gson binds it
					// to TimeBean.
					timeBean=gson.fromJson(gson.toJson(rm.getBody()), TimeBean.class); 
					// This local list hides the result_set field, which stays untouched.
					List<TimeValueBean>result_set=timeBean.getResult_set();

					for(int i=0;i<result_set.size();i++){
						TimeValueBean bean=result_set.get(i);
						
						// Type 1000 marks the workday plan. Every other type is taken as the
						// holiday plan, so if several such entries arrive, the last one wins.
						if(bean.getType()==1000){// 工作日
							workDesgin=result_set.get(i);
						}else{
							holidayDesgin=result_set.get(i);
						}
					}
					
					// state is 0 on first load, so the workday plan is shown unless the tab was
					// switched before the reply came.
					if(state==0){
						early_breakfast.setText(workDesgin.getOne());
						before_breakfast.setText(workDesgin.getTwo());
						after_breakfast.setText(workDesgin.getThree());
						before_lanch.setText(workDesgin.getFour());
						after_lanch.setText(workDesgin.getFive());
						before_dinner.setText(workDesgin.getSix());
						after_dinner.setText(workDesgin.getSeven());
						before_sleep.setText(workDesgin.getEight());
						
					}else if(state==1){
						early_breakfast.setText(holidayDesgin.getOne());
						before_breakfast.setText(holidayDesgin.getTwo());
						after_breakfast.setText(holidayDesgin.getThree());
						before_lanch.setText(holidayDesgin.getFour());
						after_lanch.setText(holidayDesgin.getFive());
						before_dinner.setText(holidayDesgin.getSix());
						after_dinner.setText(holidayDesgin.getSeven());
						before_sleep.setText(holidayDesgin.getEight());
					}	
										
					// Caches both plans so the stored copy matches what the server returned.
					saveTimeDuring();
				} else {
					showToast(rm.getHead().getMsg());
				}
			} else {
				showToast(rm.getHead().getMsg());
			}
		} catch (Exception e) {
		}
	}
		
	/**
	 * All twelve views use the activity as their listener, so onClick dispatches on the view id.
	 */
	private void InitListener() {
		/* 初始化监听器 */
		early_breakfast.setOnClickListener(this);
		before_breakfast.setOnClickListener(this);
		after_breakfast.setOnClickListener(this);
		before_lanch.setOnClickListener(this);
		after_lanch.setOnClickListener(this);
		before_dinner.setOnClickListener(this);
		after_dinner.setOnClickListener(this);
		before_sleep.setOnClickListener(this);
		tab_left.setOnClickListener(this);
		tab_right.setOnClickListener(this);

		btn_reset.setOnClickListener(this);
		btn_save.setOnClickListener(this);

	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);

		switch (v.getId()) {
		
		case R.id.btn_save: {
			// The active tab's fields are copied into its plan first, so the checks below see
			// unsaved edits. The other plan was already synced when its tab was left.
			if(state==0){
				saveWorkData();
			}else{
				saveHolidayData();
			}
			
			// Each plan is joined into eight "start-end" ranges and split at "-" into a flat list
			// of 16 times, start then end of each period. invidate checks that list for gaps.
			String work=workDesgin.getOne()+","+workDesgin.getTwo()+","+workDesgin.getThree()+","+
					workDesgin.getFour()+","+workDesgin.getFive()+","+workDesgin.getSix()+","+
					workDesgin.getSeven()+","+workDesgin.getEight();
			
			String holiday=holidayDesgin.getOne()+","+holidayDesgin.getTwo()+","+holidayDesgin.getThree()+","+
					holidayDesgin.getFour()+","+holidayDesgin.getFive()+","+holidayDesgin.getSix()+","+
					holidayDesgin.getSeven()+","+holidayDesgin.getEight();	
			
			String workTime[]=work.split(",");
			ArrayList<String> newWork=new ArrayList<String>();
			for(int i=0;i<workTime.length;i++){
				String values[]=workTime[i].split("-");
				newWork.add(values[0]);	
				newWork.add(values[1]);
			}		
			
			String holidayTime[]=holiday.split(",");
			ArrayList<String> holidayWork=new ArrayList<String>();
			for(int i=0;i<holidayTime.length;i++){
				String values[]=holidayTime[i].split("-");
				holidayWork.add(values[0]);	
				holidayWork.add(values[1]);
			}
			
			// Workday gaps are checked first, then holiday gaps, then the 24-hour total. Any
			// failure stops before saveTime, and an exception inside validate24Hour counts as a
			// failure.
			boolean flag=invidate(Util.list2Array(newWork),0);
			if(flag){
				boolean f=invidate(Util.list2Array(holidayWork),1);
				if(f){
					boolean fs = false;
					try{
						fs = validate24Hour();
					}catch(Exception e){								
					}								
					if(fs){
						saveTime();
					}else{
						showToast("时间不能超过24小时啦!");
						return;
					}
				}else{
					return;
				}
			}else{
				return;
			}
		}
			break;
		// The holiday values still on screen are copied into holidayDesgin before set replaces the
		// fields with the workday plan. A tap on the tab that is already active does nothing.
		case R.id.tab_left:// 工作日
			if(state==0) break;
			state=0;
			showTabLeft();
			saveHolidayData();
			set(workDesgin);
			break;
		// Mirror of the left tab: the workday fields are saved into workDesgin before the holiday
		// plan is shown.
		case R.id.tab_right:
			if(state==1) break;
			state=1;
			showTabRight();
			saveWorkData();
			set(holidayDesgin);
			break;
		// Restores the default day split in the fields only; a plan takes these values when saved
		// or when the tab changes. The ranges join end to start and sum to 1440 minutes:
		// 300+120+180+120+180+120+240+180.
		case R.id.btn_reset:

			// 点击事件 恢复出厂设置
			early_breakfast.setText("00:00-05:00");
			before_breakfast.setText("05:00-07:00");
			after_breakfast.setText("07:00-10:00");
			before_lanch.setText("10:00-12:00");
			after_lanch.setText("12:00-15:00");
			before_dinner.setText("15:00-17:00");
			after_dinner.setText("17:00-21:00");
			before_sleep.setText("21:00-00:00");

			break;
		// Each period case stores its number in flag for the picker's OK handler, then preselects
		// the wheels from the current text. For "07:00-10:00" the indexes are 6 and 0 for the
		// start and 9 and 0 for the end. -5 is passed unchanged for the separator column.
		case R.id.early_breakfast:// 凌晨开始
			flag=1;
			
			String value=early_breakfast.getText().toString().trim();
			String array[]=value.split("-");
			
			showSelectDialog(str1, str2, str3, str4, str5,
					getIndex(array[0].split(":")[0],str1),getIndex(array[0].split(":")[1],str2), -5,
					getIndex(array[1].split(":")[0],str4),getIndex(array[1].split(":")[1],str5),"请选择凌晨时间段");
			break;
		case R.id.before_breakfast:// 结束 早餐前开始
			flag=2;
			String value1=before_breakfast.getText().toString().trim();
			String array1[]=value1.split("-");
			
			showSelectDialog(str1, str2, str3, str4, str5,
					getIndex(array1[0].split(":")[0],str1),getIndex(array1[0].split(":")[1],str2), -5,
					getIndex(array1[1].split(":")[0],str4),getIndex(array1[1].split(":")[1],str5),"请选择早餐前时间段");
			break;
		case R.id.after_breakfast:// 结束 早餐后开始
			flag=3;
			String value2=after_breakfast.getText().toString().trim();
			String array2[]=value2.split("-");
			showSelectDialog(str1, str2, str3, str4, str5,
					getIndex(array2[0].split(":")[0],str1),getIndex(array2[0].split(":")[1],str2), -5,
					getIndex(array2[1].split(":")[0],str4),getIndex(array2[1].split(":")[1],str5),"请选择早餐后时间段");
			break;
		case R.id.before_lanch:// 结束 午餐前开始
			flag=4;
			String value3=before_lanch.getText().toString().trim();
			String array3[]=value3.split("-");
			showSelectDialog(str1, str2, str3, str4, str5,
					getIndex(array3[0].split(":")[0],str1),getIndex(array3[0].split(":")[1],str2), -5,
					getIndex(array3[1].split(":")[0],str4),getIndex(array3[1].split(":")[1],str5),"请选择午餐前时间段");
			break;
		case R.id.after_lanch:// 结束 午餐后开始
			flag=5;
			
			String value4=after_lanch.getText().toString().trim();
			String array4[]=value4.split("-");
			showSelectDialog(str1, str2, str3, str4, str5,
					getIndex(array4[0].split(":")[0],str1),getIndex(array4[0].split(":")[1],str2), -5,
					getIndex(array4[1].split(":")[0],str4),getIndex(array4[1].split(":")[1],str5),"请选择午餐后时间段");
			break;
		case R.id.before_dinner:// 结束 晚餐前开始
			flag=6;
			String value5=before_dinner.getText().toString().trim();
			String array5[]=value5.split("-");
			showSelectDialog(str1, str2, str3, str4, str5,
					getIndex(array5[0].split(":")[0],str1),getIndex(array5[0].split(":")[1],str2), -5,
					getIndex(array5[1].split(":")[0],str4),getIndex(array5[1].split(":")[1],str5),"请选择晚餐前时间段");
			break;
		case R.id.after_dinner:// 结束 晚餐后开始
			flag=7;
			String value6=after_dinner.getText().toString().trim();
			String array6[]=value6.split("-");
			showSelectDialog(str1, str2, str3, str4, str5,
					getIndex(array6[0].split(":")[0],str1),getIndex(array6[0].split(":")[1],str2), -5,
					getIndex(array6[1].split(":")[0],str4),getIndex(array6[1].split(":")[1],str5),"请选择晚餐后时间段");
			break;
		case R.id.before_sleep:// 结束 睡前开始
			flag=8;
			
			String value7=before_sleep.getText().toString().trim();
			String array7[]=value7.split("-");
			showSelectDialog(str1, str2, str3, str4, str5,
					getIndex(array7[0].split(":")[0],str1),getIndex(array7[0].split(":")[1],str2), -5,
					getIndex(array7[1].split(":")[0],str4),getIndex(array7[1].split(":")[1],str5),"请选择睡前时间段");
			break;
		}
	}
	
	/**
	 * Both plans are reduced by Util.getStartTime to eight boundaries and checked with
	 * validateWork. The holiday plan is checked only when the workday plan passes, and true means
	 * both passed.
	 */
	public boolean validate24Hour(){
		boolean flag=false;
		String workTime=workDesgin.getOne()+","+workDesgin.getTwo()+","+workDesgin.getThree()+","+
				workDesgin.getFour()+","+workDesgin.getFive()+","+workDesgin.getSix()+","+
				workDesgin.getSeven()+","+workDesgin.getEight();		
		
		String holidayTime=holidayDesgin.getOne()+","+holidayDesgin.getTwo()+","+holidayDesgin.getThree()+","+
				holidayDesgin.getFour()+","+holidayDesgin.getFive()+","+holidayDesgin.getSix()+","+
				holidayDesgin.getSeven()+","+holidayDesgin.getEight();
		
		String workArray[]=Util.getStartTime(workTime.toString());
		String holidayArray[]=Util.getStartTime(holidayTime.toString());

		boolean o=validateWork(workArray);
		if(o){
			 boolean p=validateWork(holidayArray);
			 if(p){
				 flag=true;
			 }
		}
		return flag;
	}
	
	/**
	 * Adds up each period's length from boundary i to boundary i+1, the eighth period running from
	 * boundary 7 back to boundary 0. It fails only when the sum exceeds 1440 minutes; the default
	 * split sums to exactly 1440 and passes.
	 */
	public boolean validateWork(String array[]) {
		boolean s = true;
		int totalMinute = 24 * 60;
		int userMinute = 0;
		for (int i = 0; i < array.length; i++) {
			// The last period wraps past midnight when boundary 0 is earlier than boundary 7:
			// boundary 0 is moved 24 hours later, so 21:00 to 00:00 counts 1440-1260=180 minutes.
			// Parse errors in this branch are ignored and add nothing.
			if (i == 7) {
				if (getTotalMinute(array[0]) < getTotalMinute(array[7])) {
					try{
						String s1 = array[7];
						String before = "";
						String hou = "";
						if(array[7].split(":")[0].startsWith("0")){
							before = (Integer.parseInt(array[0].split(":")[0]) + 24) + ":" + array[0].split(":")[1];
						}else{
							before = array[7];
						}
						
						hou = (Integer.parseInt(array[0].split(":")[0]) + 24) + ":" + array[0].split(":")[1];
						userMinute += getTotalMinute(hou) - getTotalMinute(before);
					}catch(Exception e){
						
					}
				} else {
					// Otherwise boundary 0 minus boundary 7 is added, which is zero when they
					// coincide.
					userMinute += getTotalMinute(array[0]) - getTotalMinute(array[7]);
				}
			} else {
				// When a boundary is earlier than the one before it, each side whose hour begins
				// with "0" is shifted 24 hours before the difference is taken.
				if (getTotalMinute(array[i + 1]) < getTotalMinute(array[i])) {
					String before = ""+array[i + 1];
					String hou = ""+array[i];
					if(array[i + 1].split(":")[0].startsWith("0")){
						before = (Integer.parseInt(array[i + 1].split(":")[0]) + 24) + ":"+ array[i + 1].split(":")[1];
					}
					
					if(array[i].split(":")[0].startsWith("0")){
						hou = (Integer.parseInt(array[i].split(":")[0]) + 24)+ ":"+ array[i].split(":")[1];
					}
					
					userMinute += getTotalMinute(hou) - getTotalMinute(before);
				} else {
					userMinute += getTotalMinute(array[i + 1]) - getTotalMinute(array[i]);
				}
			}
		}
		if (userMinute > totalMinute) {
			s = false; // 时间超过24小时
		}
		return s;
	}
	

	// 方案时间校验
	public boolean invidate(String timeArray[], int index) {
		// timeArray holds 16 times, the start and end of each period in order. Every odd slot (an
		// end) must equal the next even slot (the next start), and slot 15, the last end, must
		// equal slot 0. For example, "05:00-07:00" followed by "07:00-10:00" gives slots 3 and 4
		// both "07:00". The first mismatch shows a toast naming the plan chosen by index (0
		// workday, else holiday) and returns false.
		boolean isSuccess = true;
		String str = "";
		if (index == 0) {
			str = "工作日方案的时间段不能有间隔!";
		} else {
			str = "节假日方案的时间段不能有间隔!";
		}
		
		for (int i = 0; i < timeArray.length; i++) {
			if (i == 15) {
				if (!timeArray[15].equals(timeArray[0])) {
					isSuccess = false;
					showToast(str);
					return isSuccess;
				}
			} else {
				if (i != 0 && i % 2 != 0) {
					if (!timeArray[i].equals(timeArray[i + 1])) {
						isSuccess = false;
						showToast(str);
						return isSuccess;
					}
				}
			}
		}
		return isSuccess;
	}
	
	/**
	 * Shows a plan's eight ranges in the fields, replacing whatever was on screen.
	 */
	public void set(TimeValueBean bean){
		early_breakfast.setText(bean.getOne());
		before_breakfast.setText(bean.getTwo());
		after_breakfast.setText(bean.getThree());
		before_lanch.setText(bean.getFour());
		after_lanch.setText(bean.getFive());
		before_dinner.setText(bean.getSix());
		after_dinner.setText(bean.getSeven());
		before_sleep.setText(bean.getEight());
		
	}
	
	/**
	 * Hour wheel labels run 01 to 23 with 00 last, so getIndex("00", str1) is 23. str4 is the same
	 * list for the end hour.
	 */
	String str1[] = { "01", "02", "03", "04", "05", "06", "07", "08", "09","10", "11", "12", 
			"13", "14", "15", "16", "17", "18", "19", "20", "21", "22","23", "00" };
	/**
	 * Sized for 60 entries, but initData replaces both with the four quarter-hour labels before
	 * any picker opens.
	 */
	String str2[] = new String[60];
	/**
	 * Single fixed label for the column between start and end.
	 */
	String str3[] = { "-" };
	String str4[] = { "01", "02", "03", "04", "05", "06", "07", "08", "09","10", "11", "12",
			"13", "14", "15", "16", "17", "18", "19", "20", "21", "22","23", "00" };
	String str5[] = new String[60];
	
	/**
	 * Linear search that returns the first matching position, or 0 when the value is absent. A
	 * minute such as "10", which is not a quarter hour, therefore preselects "00".
	 */
	public int getIndex(String value, String[] array) {
		int index = 0;
		for (int i = 0; i < array.length; i++) {
			if (array[i].equals(value)) {
				index = i;
				break;
			}
		}
		return index;
	}
	
	/**
	 * Parses "H:MM" into minutes since midnight, e.g. "07:30" gives 450. Hours of 24 or more are
	 * accepted, so "24:00" gives 1440, which the after-midnight handling relies on. Text without
	 * ":" or with non-digits throws.
	 */
	public int getTotalMinute(String str){
		String itemArray[] = str.split(":");
		int hour = Integer.parseInt(itemArray[0]);
		int minute = Integer.parseInt(itemArray[1]);
		return (hour * 60) + minute;
	}

	/**
	 * Shows a zero-length range with the same time at both ends.
	 */
	public void setStr(TextView txt,String str){
		txt.setText(str+"-"+str);
	};
	
	/**
	 * Copies the on-screen ranges into the workday plan and stamps it with type 1000, the value
	 * dealWithDelResult uses to recognise it. It must run while the workday plan is the one shown.
	 */
	public void saveWorkData(){
		workDesgin.setOne(early_breakfast.getText().toString().trim());
		workDesgin.setTwo(before_breakfast.getText().toString().trim());
		workDesgin.setThree(after_breakfast.getText().toString().trim());
		workDesgin.setFour(before_lanch.getText().toString().trim());
		workDesgin.setFive(after_lanch.getText().toString().trim());
		workDesgin.setSix(before_dinner.getText().toString().trim());
		workDesgin.setSeven(after_dinner.getText().toString().trim());
		workDesgin.setEight(before_sleep.getText().toString().trim());
		workDesgin.setType(1000);
	}
	
	/**
	 * Same copy for the holiday plan, with type 1010. It must run while the holiday plan is shown,
	 * which is why tab_left calls it before set.
	 */
	public void saveHolidayData(){
		holidayDesgin.setOne(early_breakfast.getText().toString().trim());
		holidayDesgin.setTwo(before_breakfast.getText().toString().trim());
		holidayDesgin.setThree(after_breakfast.getText().toString().trim());
		holidayDesgin.setFour(before_lanch.getText().toString().trim());
		holidayDesgin.setFive(after_lanch.getText().toString().trim());
		holidayDesgin.setSix(before_dinner.getText().toString().trim());
		holidayDesgin.setSeven(after_dinner.getText().toString().trim());
		holidayDesgin.setEight(before_sleep.getText().toString().trim());
		holidayDesgin.setType(1010);
	}
	
	/**
	 * Caches both plans as comma-joined ranges in the private "time" preferences. The keys are
	 * "1000time_str" or "1010time_str" plus the current user number, so each user keeps a separate
	 * copy; commit writes synchronously.
	 */
	public void saveTimeDuring(){
		buffer = new StringBuffer();
		buffer.append(workDesgin.getOne()+","+workDesgin.getTwo()+","+workDesgin.getThree()+","+
				workDesgin.getFour()+","+workDesgin.getFive()+","+workDesgin.getSix()+","+
				workDesgin.getSeven()+","+workDesgin.getEight());
		
		buffer1 = new StringBuffer();
		buffer1.append(holidayDesgin.getOne()+","+holidayDesgin.getTwo()+","+holidayDesgin.getThree()+","+
					   holidayDesgin.getFour()+","+holidayDesgin.getFive()+","+holidayDesgin.getSix()+","+
					   holidayDesgin.getSeven()+","+holidayDesgin.getEight());

		SharedPreferences sp = getSharedPreferences("time",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("1000"+"time_str" + Constant.getUserBean().getUser_no(),buffer.toString());
		editor.putString("1010"+"time_str" + Constant.getUserBean().getUser_no(),buffer1.toString());
		editor.commit();
	}

	
	/**
	 * Opens the five-column picker (start hour, start minute, separator, end hour, end minute)
	 * anchored to the bottom of the screen. It is preselected with the given indexes and titled
	 * after show.
	 */
	public void showSelectDialog(final String str1[],final String str2[],final String str3[],final String str4[],final String str5[],
			int currentData1, int currentData2,int currentData3, int currentData4, int currentData5,String title) {
		
		final ChoiceDialogBottom dialog = new ChoiceDialogBottom(this, str1, str2, str3, str4, str5, currentData1, 
				currentData2, currentData3, currentData4, currentData5);
		Window w = dialog.getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		lp.x = 0;
		lp.y = -1000;
		lp.gravity = Gravity.BOTTOM;
		dialog.onWindowAttributesChanged(lp);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		dialog.setTitleText(title);
		dialog.getButtonCancel().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.getButtonOk().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String strAll = dialog.getData();
				// Underscores become colons and the ":-:" separator collapses to "-", giving the
				// "HH:MM-HH:MM" form the fields use.
				String s2=strAll.replace("_", ":").replace(":-:","-");
				
				// Periods 1 and 8 skip the start-before-end check so their range may cross
				// midnight, e.g. 21:00-00:00, where 0 < 1260. For the other periods equal times
				// pass, while a rejected choice shows a toast and leaves the picker open.
				if(flag==8|| flag==1){
					
				}else{
					if(getTotalMinute(s2.split("-")[0])>getTotalMinute(s2.split("-")[1])){
						showToast("起止时间不能大于终止终止时间!");
						dismissDialog();
						return;
					}
				}

				// The chosen range goes into the active plan, then changeTime rewrites the
				// neighbouring fields. flag-1 turns the period number 1..8 into boundary index
				// 0..7.
				if(state==0){
					setPeriodTime(flag, workDesgin, s2);
				}else{
					setPeriodTime(flag, holidayDesgin, s2);
				}
				changeTime(flag-1, s2);
				dialog.dismiss();
			}
		});
	}
	
	/**
	 * 根据参数动态的设置时间段
	 * 
	 * @param flag
	 * @param bean
	 */
	public void setPeriodTime(int flag,TimeValueBean bean,String s2){
		
		// Writes s2 into both the field and the bean slot for period flag; any other flag value
		// changes nothing. Neighbouring periods that changeTime moves reach the bean only when
		// saveWorkData or saveHolidayData copies the fields.
		try{
			if(flag==1){
				early_breakfast.setText(s2);
				bean.setOne(s2);
			}else if(flag==2){
				before_breakfast.setText(s2);
				bean.setTwo(s2);
			}else if(flag==3){
				after_breakfast.setText(s2);
				bean.setThree(s2);
			}else if(flag==4){
				before_lanch.setText(s2);
				bean.setFour(s2);
			}else if(flag==5){
				after_lanch.setText(s2);
				bean.setFive(s2);
			}else if(flag==6){
				before_dinner.setText(s2);
				bean.setSix(s2);
			}else if(flag==7){
				after_dinner.setText(s2);
				bean.setSeven(s2);
			}else if(flag==8){
				before_sleep.setText(s2);
				bean.setEight(s2);
			}	
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Writes the chosen start and end into the boundary list built from the fields, then pushes the
	 * following boundaries forward so the times never run backwards. For period 7 the end goes
	 * into boundary 0, because the last period ends where the first begins.
	 */
	public String[] getTimeValue(int index,String changeStr) {
		// Util.getStartTime turns the eight joined ranges into eight boundaries, entry i being
		// where period i+1 starts. changeTime writes them back in that order.
		String timeList[] = Util.getStartTime(early_breakfast.getText().toString().trim()+","+
				before_breakfast.getText().toString().trim()+","+
				after_breakfast.getText().toString().trim()+","+
				before_lanch.getText().toString().trim()+","+
				after_lanch.getText().toString().trim()+","+
				before_dinner.getText().toString().trim()+","+
				after_dinner.getText().toString().trim()+","+
				before_sleep.getText().toString().trim());
		if(index==7){
			timeList[index] = changeStr.split("-")[0];
			timeList[0] = changeStr.split("-")[1];
		}else{
			for (int i = 0; i < timeList.length; i++) {
				if (index == i) {
					timeList[index] = changeStr.split("-")[0];
					timeList[index + 1] = changeStr.split("-")[1];
				}
			}
		}
		

		// When period 1 changes, later boundaries that fall before their predecessor are pulled
		// forward. Choosing 00:00-08:00 over the defaults sets boundary 1 to 08:00 and raises
		// boundary 2 from 07:00 to 08:00; validate later spaces out the equal pair.
		if (index == 0) {
			for (int i = 1; i < 7; i++) {
				int beforeTime = getTotalMinute(timeList[i]);
				int afterTime = getTotalMinute(timeList[i + 1]);
				if (afterTime < beforeTime) {
					timeList[i + 1] = timeList[i];
				}
			}
		} else if (index == 7) {
			// Runs when period 8 changed and its end, now boundary 0, lies past boundary 1. Every
			// boundary starting with "0" gets 24 hours added so that times after midnight sort
			// after the evening ones, then the overlap is carried forward until a boundary is
			// already later. Example, 21:00-06:00 over the defaults: 06:00 and 05:00 become 30:00
			// and 29:00, boundary 1 is raised to 30:00, and changeTime folds it back to 06:00.
			int beforeTime = getTotalMinute(timeList[0]);
			int afterTime = getTotalMinute(timeList[1]);
			if (beforeTime > afterTime) {
				for (int i = 0; i < timeList.length; i++) {
					if (timeList[i].startsWith("0")) {
						timeList[i] = (Integer.parseInt(timeList[i].split(":")[0]) + 24) + ":"+ timeList[i].split(":")[1];
					}
				}
				
				for (int i = 0; i < 7; i++) {
					int beforeTime1 = getTotalMinute(timeList[i+1]);
					int afterTime1 = getTotalMinute(timeList[i]);
					if (beforeTime1 < afterTime1) {
						timeList[i + 1] = timeList[i];
					}else{
						break;
					}
				}
			} 
		} else if (index != 6) {
			// Handles periods 2 to 6 (index 1 to 5). Period 7 (index 6) is left as written,
			// because index + 2 would pass the last boundary.
			String time = timeList[index];
			String beforeTime = timeList[index - 1];
			String afterTime = timeList[index + 1];
			String houTime = timeList[index + 2];

			int currentMinutes = getTotalMinute(time);
			int beforeMinutes = getTotalMinute(beforeTime);
			int afterMinutes = getTotalMinute(afterTime);
			int houMinutes = getTotalMinute(houTime);

			// For period 2, the following boundaries are carried forward until one is already
			// later.
			if (index == 1) {
				for (int i = index; i < 7; i++) {
					int beforeTime1 = getTotalMinute(timeList[i + 1]);
					int afterTime1 = getTotalMinute(timeList[i]);
					if (beforeTime1 < afterTime1) {
						timeList[i + 1] = timeList[i];
					}else{
						break;
					}
				}
			} else {
				// A start earlier than the boundary before it pulls that boundary back to the new
				// start, and no forward carry is done. The loop keeps reading positions index and
				// index-1, so after one change the two are equal and it stops.
				if (currentMinutes < beforeMinutes) {
					for (int i = index; i > 0; i--) {
						int value1 = getTotalMinute(timeList[index]);
						int value2 = getTotalMinute(timeList[index - 1]);
						if (value1 < value2) {
							timeList[index - 1] = timeList[index];
						}else{
							break;
						}
					}
				} else {
					// Otherwise, if the new end passes the boundary after it, the later boundaries
					// are carried forward. Period 3 set to 06:00-11:00 over the defaults changes
					// neither neighbour, since 360 is not below 300 and 660 is not above 720.
					// Period 2 then reads 05:00-06:00 and period 4 reads 11:00-12:00.
					if (afterMinutes > houMinutes) {
						for (int i = index + 1; i < 7; i++) {
							int beforeTime1 = getTotalMinute(timeList[i + 1]);
							int afterTime1 = getTotalMinute(timeList[i]);
							if (beforeTime1 < afterTime1) {
								timeList[i + 1] = timeList[i];
							}else{
								break;
							}
						}
					}
				}
			}
		}
		return timeList;
	}
	
	/**
	 * Spaces out boundaries that coincide. When boundary i+1 equals boundary i, it moves 15
	 * minutes later, with hours of 24 or more folded back behind a leading "0". Each following
	 * boundary that is not yet later is then set 15 minutes after its predecessor. For example,
	 * 06:00,06:00,07:00 becomes 06:00,06:15,07:00, from 360+15 = 375 minutes.
	 */
	public void validate(String timeValues[]){
		TimeUtil uitl = new TimeUtil(this);
		for(int i=0;i<timeValues.length;i++){
			// When the last boundary equals the first, the first moves 15 minutes later; this
			// branch does not fold hours of 24 or more.
			if (i == 7) {
				if (timeValues[7].equals(timeValues[0])) {
					timeValues[0] = uitl.getFormatedTimeHm((getTotalMinute(timeValues[0])+15)*60);
				}
			} else {
				if (timeValues[i].equals(timeValues[i + 1])) {
					int afterMinutes1 = getTotalMinute(timeValues[i]);
					int afterMinutes = getTotalMinute(timeValues[i+1]);
					int newAfterMinutes = afterMinutes+15;
					String newAfterItem = uitl.getFormatedTimeHm((newAfterMinutes) * 60);
					int hourss = Integer.parseInt(newAfterItem.split(":")[0]);
					if (hourss >= 24) {
						String newStr = "0"+ (hourss - 24) + ":"+ newAfterItem.split(":")[1];
						timeValues[i + 1] = newStr;
					} else {
						timeValues[i + 1] = newAfterItem;
					}
					
					for (int j = i + 1; j < 7; j++) {
						int value1 = getTotalMinute(timeValues[j+1]);
						int value2 = getTotalMinute(timeValues[j]);
						if(value1>value2){
							break;
						}else{
							int nowHours = Integer.parseInt(uitl.getFormatedTimeHm((getTotalMinute(timeValues[j])+15)*60).split(":")[0]);
							if (nowHours >= 24) {
								String newStr = "0"+ (nowHours - 24) + ":"+ newAfterItem.split(":")[1];
								timeValues[j + 1] = newStr;
							} else {
								timeValues[j + 1] = uitl.getFormatedTimeHm((getTotalMinute(timeValues[j])+15)*60);
							}
						}
					}
					
					// last checks six adjacent pairs (0-1, 1-2, 2-3, 4-5, 5-6, 6-7). If any of
					// them still match, validate recurses on the same array before this loop
					// continues.
					boolean isCon = last(timeValues);
					if(isCon){
						break;
					}else{
						validate(timeValues);
					}
				}
			}
		}
	}
	
	/**
	 * True only when none of the six checked pairs are equal.
	 */
	public boolean last(String timeValues[]){
		boolean flag=false;
		if (!timeValues[0].equals(timeValues[1])&& !timeValues[1].equals(timeValues[2])
				&& !timeValues[2].equals(timeValues[3])
				&& !timeValues[4].equals(timeValues[5])
				&& !timeValues[5].equals(timeValues[6])
				&& !timeValues[6].equals(timeValues[7])) {
			flag=true;
		}
		return flag;
	}
	
	/**
	 * Recomputes all eight boundaries for the changed period and folds hours of 24 or more back
	 * with a leading "0" (30:00 becomes 06:00). It then spaces out equal boundaries and rewrites
	 * every field as boundary i to boundary i+1, the last field wrapping from boundary 7 to
	 * boundary 0. Only the fields change here, not the plans.
	 */
	public void changeTime(int index,String changeStr){
		String timeValues[] = getTimeValue(index,changeStr);
		for (int i = 0; i < timeValues.length; i++) {
			if (Integer.parseInt(timeValues[i].split(":")[0]) >= 24) {
				String str = "0"+ (Integer.parseInt(timeValues[i].split(":")[0]) - 24)+ ":" + timeValues[i].split(":")[1];
				timeValues[i] = str;
			}
		}
		
		validate(timeValues);
		
		early_breakfast.setText(timeValues[0] + "-" + timeValues[1]);
		before_breakfast.setText(timeValues[1] + "-" + timeValues[2]);
		after_breakfast.setText(timeValues[2] + "-" + timeValues[3]);
		before_lanch.setText(timeValues[3] + "-" + timeValues[4]);
		after_lanch.setText(timeValues[4] + "-" + timeValues[5]);
		before_dinner.setText(timeValues[5] + "-" + timeValues[6]);
		after_dinner.setText(timeValues[6] + "-" + timeValues[7]);
		before_sleep.setText(timeValues[7] + "-" + timeValues[0]);

	}
	
	/**
	 * Two-column variant of the bottom picker. Its OK handler turns underscores into colons and
	 * ":~:" into " ~ ", prints the result and closes without touching any field.
	 */
	public void showSelectDialog5(String first[], String second[],int currentData1, int currentData2) {
		final ChoiceDialogBottom dialog = new ChoiceDialogBottom(this,first, second, currentData1, currentData2);
		Window w = dialog.getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		lp.x = 0;
		lp.y = -1000;
		lp.gravity = Gravity.BOTTOM;
		dialog.onWindowAttributesChanged(lp);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		dialog.getButtonCancel().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.getButtonOk().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String strAll = dialog.getData();
				String s2 = strAll.replace("_", ":").replace(":~:", " ~ ");
				System.out.println("strAll::"+strAll+"   s2:::"+s2);
				dialog.dismiss();
			}
		});
	}
	
	/**
	 * 向服务器保存数据
	 */
	public void saveTime(){
		// The progress dialog is opened 50 ms later through a Handler on this thread's looper.
		// Both plans are then posted together as work_day and rest_day. Success and failure both
		// dismiss the dialog, and dealWithOp reads the reply.
		try {
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					initDailog();
				}
			}, 50);
			
			Map<String, Object> params = new LinkedHashMap<String, Object>(2);
			params.put("work_day", workDesgin);
			params.put("rest_day", holidayDesgin);

			String allPa = StringZipRequest.createParam2(params);
			String url = Constant.URL_MAIN + "/api/user/conf/time/setting/update_batch";
			HttpUtil.post(url, allPa, new HttpResponse() {

				@Override
				public void success(String response) {
					dismissDialog();
					dealWithOp(response);
				}

				@Override
				public void failure(String code) {
					dismissDialog();
					showToast("设置失败,请检查网络后重试!");
				}
			});
		} catch (Exception e) {
			dismissDialog();
		}
	}
	
	/**
	 * Only head state "0000" counts as saved: the cache is refreshed from the plans just posted
	 * and the screen closes. Any other state shows the server message and keeps the screen open;
	 * parse errors are only printed.
	 */
	public void dealWithOp(String response) {
		try {
			String s = URLDecoder.decode(response, "UTF-8");
			Gson gson = new Gson();
			ResMsgNew rm = gson.fromJson(s, ResMsgNew.class);
			if (rm != null && Util.checkEmpty(rm.getHead())) {
				if (rm.getHead().getState().equals("0000")) {
					dismissDialog();
					showToast("设置成功!");
					saveTimeDuring();
					finish();
				} else {
					dismissDialog();
					showToast(rm.getHead().getMsg());
				}
			} else {
				dismissDialog();
				showToast(rm.getHead().getMsg());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Gives the workday tab the pressed background and white text and dims the holiday tab;
	 * showTabRight is the reverse. Only the look changes, since onClick sets state.
	 */
	public void showTabLeft(){
		tab_left.setBackgroundResource(R.drawable.tab_left_pre);
		tab_left.setTextColor(getResources().getColor(R.color.white));
		
		tab_right.setBackgroundResource(R.drawable.tab_right_nor);
		tab_right.setTextColor(getResources().getColor(R.color.topbar));
	}
	
	public void showTabRight(){
		tab_left.setBackgroundResource(R.drawable.tab_left_nor);
		tab_left.setTextColor(getResources().getColor(R.color.topbar));
		
		tab_right.setBackgroundResource(R.drawable.tab_right_pre);
		tab_right.setTextColor(getResources().getColor(R.color.white));
	}
}
