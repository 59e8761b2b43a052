/*
 * Runs a six-question diabetes risk test covering sex, age, height, weight, waist and blood
 * pressure, with each answer picked from a bottom dialog rather than typed in. Tapping a field
 * makes onClick pick the matching option array and starting index, and showSelectDialog1 writes
 * the chosen value back into that field. The save button requires all six fields to be non-empty,
 * then setReq posts an operation count to the server. When the server replies with state 0,
 * setLogin computes the score locally through showresult and its helpers, stores an EstimateBean
 * through the DAO, opens TextResultActivity and finishes this screen.
 */
package com.brinoto.member.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.brinoto.member.R;
import com.brinoto.member.base.BaseActivity;
import com.brinoto.member.bean.ErrorMessage;
import com.brinoto.member.bean.EstimateBean;
import com.brinoto.member.util.Constant;
import com.brinoto.member.util.StringZipRequest;
import com.brinoto.member.util.Util;
import com.brinoto.member.util.db.HealthOperateDao;
import com.brinoto.member.widget.ChoiceDialogBottom;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
* 健康测试
*/
public class TextTestActivity extends BaseActivity {
	/**
	 * In order these hold sex, age, height, weight, waist and pressure, and they are only ever
	 * filled from the picker arrays.
	 */
	private TextView ed1,ed2,ed3,ed4,ed5,ed6;
	private RequestQueue mQueue;
	/**
	 * Option arrays built by makeSnd: entry i holds the value start+i, which is why onClick
	 * subtracts each range's start to get the dialog index.
	 */
	private String[] sex,year,hight,wight,waistline,pressure,wight2;
	private TextView btn_right;
	/**
	 * Sent to the server as the counted operation type and never changed, so it stays 1.
	 */
	private int typeId=1;
	private String date,title;
	private EstimateBean bean;
	private HealthOperateDao dao;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_text_ti);
		title= getIntent().getStringExtra("title");
		initTitleBar(title, "57");
		mQueue= Volley.newRequestQueue(this);
		initView();
		// The arrays must exist before any field is tapped, and they are built once here.
		makeSnd();
		dao=new HealthOperateDao(this);
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
		// The timestamp is taken when the screen opens, so the saved record shows that time rather
		// than the moment the user saves.
		date = sDateFormat.format(new Date());
	}

	/**
	 * 初始化所有控件
	 */
	public void initView(){
		ed1=(TextView) findViewById(R.id.ed1);
		ed2=(TextView) findViewById(R.id.ed2);
		ed3=(TextView) findViewById(R.id.ed3);
		ed4=(TextView) findViewById(R.id.ed4);
		ed5=(TextView) findViewById(R.id.ed5);
		ed6=(TextView) findViewById(R.id.ed6);
		ed1.setOnClickListener(this);
		ed2.setOnClickListener(this);
		ed3.setOnClickListener(this);
		ed4.setOnClickListener(this);
		ed5.setOnClickListener(this);
		ed6.setOnClickListener(this);
		btn_right=(TextView) findViewById(R.id.btn_right);
		btn_right.setVisibility(View.VISIBLE);
		btn_right.setBackgroundResource(R.drawable.btn_save);
		btn_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//判断信息是否完整
				if(!Util.checkEmpty(ed1.getText().toString())){
					initConfirmDailog("信息不能为空");
				}else if(!Util.checkEmpty(ed2.getText().toString())){
					initConfirmDailog("信息不能为空");
				}else if(!Util.checkEmpty(ed3.getText().toString())){
					initConfirmDailog("信息不能为空");
				}else if(!Util.checkEmpty(ed4.getText().toString())){
					initConfirmDailog("信息不能为空");
				}else if(!Util.checkEmpty(ed5.getText().toString())){
					initConfirmDailog("信息不能为空");
				}else if(!Util.checkEmpty(ed6.getText().toString())){
					initConfirmDailog("信息不能为空");
				}else{
					setReq();
				}
				
			}
		});

	}

	public void makeSnd(){
		sex=new String[2];
		sex[0]="男";sex[1]="女";
		year=new String[91];
		// Ages run from 10 to 100, giving 91 entries.
		for(int i=10;i<=100;i++){
			year[i-10]=String .valueOf(i);
		}
		hight=new String[71];
		// Heights run from 150 to 220, giving 71 entries.
		for(int i=150;i<=220;i++){
			hight[i-150]=String .valueOf(i);
		}
		wight=new String[181];

		// Weights run from 20 to 200, giving 181 entries.
		for(int i=20;i<=200;i++){
			wight[i-20]=String .valueOf(i);

		}
		waistline=new String[101];
		// Waist sizes run from 50 to 150, giving 101 entries.
		for(int i=50;i<=150;i++){
			waistline[i-50]=String .valueOf(i);
		}
		pressure=new String[201];
		// Pressures run from 50 to 250, giving 201 entries.
		for (int i=50;i<=250;i++){
			pressure[i-50]=String .valueOf(i);
		}
		wight2=new String[10];
		for (int i=0;i<10;i++){
			wight2[i]=String .valueOf(i);
		}
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ed1:
			String ss0=ed1.getText().toString();
				if (Util.checkEmpty(ss0)) {
				}
			// The sex picker always opens at index 0, whatever is currently selected.
			showSelectDialog1(v.getId(),sex,0);
			break;
		case R.id.ed2:
			String ss2=ed2.getText().toString();
			if(!Util.checkEmpty(ss2)){
				// An empty age field defaults to 50, which opens the picker at index 40.
				ss2="50";
			}
			// The text is always a number from the picker array or the default, so parseInt
			// succeeds here.
			int cur0=Integer.parseInt(ss2);
			showSelectDialog1(v.getId(),year,cur0-10);
			break;
		case R.id.ed3:
			String ss3=ed3.getText().toString();
			if(!Util.checkEmpty(ss3)){
				ss3="160";
			}
			int cur3=Integer.parseInt(ss3);
			showSelectDialog1(v.getId(),hight,cur3-150);
			break;
		case R.id.ed4:
			String ss4=ed4.getText().toString();
			if(!Util.checkEmpty(ss4)){
				// An empty weight field defaults to 45, which opens the picker at index 25.
				ss4="45";
			}
			int cur4=Integer.parseInt(ss4);
			showSelectDialog1(v.getId(), wight,cur4-20);
			break;
		case R.id.ed5:
			String ss5=ed5.getText().toString();
			if(!Util.checkEmpty(ss5)){
				ss5="50";
			}
			int cur5=Integer.parseInt(ss5);
			showSelectDialog1(v.getId(), waistline,cur5-50);
			break;
		case R.id.ed6:
			String ss6=ed6.getText().toString();
			if(!Util.checkEmpty(ss6)){
				// An empty pressure field defaults to 170, which opens the picker at index 120.
				ss6="170";
			}
			int cur6=Integer.parseInt(ss6);
			showSelectDialog1(v.getId(), pressure,cur6-50);
			break;
		default:
			break;
		}
		// After the picker is handled, every click is also passed on to the base class.
		super.onClick(v);
	}
	/**
	 * 计算总评分(年龄+BMI+腰围+血压+性别)
	 */
	public int showresult(){
		String re,year;
		int yea=0;
		int wt=0;
		int resilt=0;
		try{
			re = ed1.getText().toString();
			year = ed2.getText().toString();
			// Sex points: "男" scores 2 and anything else scores 0.
			if(re.equals("男")){
				re = 2+"";
			}else{
				re = 0+"";
			}
			int y = Integer.parseInt(year);
			// Ages below 20 match no band and leave the age points at 0.
			if(y >= 20 && y <= 24){
				yea = 0;
			}else if(y >= 25 && y <= 34){
				yea = 4;
			}else if(y >= 35 && y <= 39){
				yea = 8;
			}else if(y >= 40 && y <= 44){
				yea = 11;
			}else if(y >= 45 && y <= 49){
				yea = 12;
			}else if(y >= 50 && y <= 54){
				yea = 13;
			}else if(y >= 55 && y <= 59){
				yea = 15;
			}else if(y >= 60 && y <= 64){
				yea = 16;
			}else if(y >= 65){
				yea = 18;
			}
			// BMI is recomputed for each comparison and rounded to one decimal, so a raw 23.96
			// becomes 24.0 and falls into the 2-point band.
			if(Bmi()<22){
				wt = 0;
			}else if(Bmi()>= 22 && Bmi() <= 23.9){
				wt = 1;
			}else if(Bmi() >= 24 && Bmi() <= 29.9){
				wt = 2;
			}else if(Bmi()>= 22){
				wt = 3;
			}
			// Example: male (2), age 52 (13), BMI 24.5 (2), waist 88 (7) and pressure 135 (6) give
			// 30, which is at least 25.
			resilt=yea+wt+show()+gaoya()+ Integer.parseInt(re);
		}catch(Exception e){
		}
		return resilt;
	}
	public int gaoya(){
		String ya;
		int y1 = 0;
		try{
			ya =ed6.getText().toString();
			int y = Integer.parseInt(ya);
			// Pressure bands score from 0 below 110 up to 10 at 160 or more; a parse failure
			// returns 0.
			if(y < 110){
				y1 = 0;
			}else if(y >= 110 && y <= 119){
				y1 = 1;
			}else if(y >= 120 && y <= 129){
				y1 = 3;
			}else if(y >= 130 && y <= 139){
				y1 = 6;
			}else if(y >= 140 && y <= 149){
				y1 = 7;
			}else if(y >= 150 && y <= 159){
				y1 = 8;
			}else if(y >= 160){
				y1 = 10;
			}
		}catch(Exception e){
		}
		return y1;
	}
	public int show(){
		String yao,sex;
		yao = ed5.getText().toString();
		sex= ed1.getText().toString();
		// There is no try block here, so a parse failure propagates to the catch in showresult.
		int y = Integer.parseInt(yao);
		int y1 = 0;
		// Male bands start 5 cm higher than female ones; y is an int, so an upper bound such as
		// 79.9 acts as 79. Any other sex text scores 0.
		if("男".equals(sex)){
			if(y < 75){
				y1 = 0;
			}else if(y >= 75 && y <= 79.9){
				y1 = 3;
			}else if(y >= 80 && y <= 84.9){
				y1 = 5;
			}else if(y >= 85 && y <= 89.9){
				y1 = 7;
			}else if(y >= 90 && y <= 94.9){
				y1 = 8;
			}else if(y >= 95){
				y1 = 10;
			}
		}else if("女".equals(sex)){
			if(y < 70){
				y1 = 0;
			}else if(y >= 70 && y <= 74.9){
				y1 = 3;
			}else if(y >= 75 && y <= 79.9){
				y1 = 5;
			}else if(y >= 80 && y <= 84.9){
				y1 = 7;
			}else if(y >= 85 && y <= 89.9){
				y1 = 8;
			}else if(y >= 90){
				y1 = 10;
			}
		}
		return y1;
	}

	public float Bmi(){
		String wight,hight;
		wight = ed4.getText().toString();
		hight = ed3.getText().toString();
		int we = Integer.parseInt(wight);
		int hi = Integer.parseInt(hight);
		// Example: height 170 and weight 65 give 2.89 m² and 22.49, which rounds to 22.5.
		float a =  (hi/100f)*(hi/100f);
		float weight = we /a;
		BigDecimal b = new BigDecimal(weight);
		// The result is rounded half-up to one decimal before being turned back into a float.
		return b.setScale(1,BigDecimal.ROUND_HALF_UP).floatValue();
	}
	/**
	 * 显示底部选择框
	 */
	public void showSelectDialog1(final int viewId,String[] str,int currentData){
		final ChoiceDialogBottom dialog=new ChoiceDialogBottom(this, str, currentData);
		Window w = dialog.getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		lp.x = 0;
		// The gravity is set to BOTTOM so that the picker sits at the bottom of the screen.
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
				// The trimmed selection goes into the field whose id opened the dialog.
				String strAll=dialog.getData().trim();
				switch (viewId) {
				case R.id.ed1:
					ed1.setText(strAll);
					break;
				case R.id.ed2:
					ed2.setText(strAll);
					break;
				case R.id.ed3:
					ed3.setText(strAll);
					break;
				case R.id.ed4:
					ed4.setText(strAll);
					break;
				case R.id.ed5:
					ed5.setText(strAll);
					break;
				case R.id.ed6:
					ed6.setText(strAll);
					break;
				default:
					break;
				}
				dialog.dismiss();
			}
		});
	}

	/**
	 * 上报操作次数
	 */
	public void setReq(){
		try {
			initDailog("测算中");
			// The server call only increments an operation counter for typeId; the score itself is
			// never sent.
			String url=Constant.URL_MAIN+"/useropercount/increaseOperCountByeTypeId.xhtml";
			StringZipRequest postRequest = new StringZipRequest(Request.Method.POST, url, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					dismissDialog();
					// The progress dialog is dismissed before the response is handled, on both
					// success and error.
					setLogin(response);
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					dismissDialog();
					showToast("测试失败，请检查网络后重试!");
				}
			}) {
				@Override
				protected Map<String, String> getParams() {
					Map<String, String> params = new HashMap<String, String>();
					params.put("typeId", typeId+"");
					return params;
				}
			};
			mQueue.add(postRequest);
		}catch (Exception e) {
			dismissDialog();
			e.printStackTrace();
			showToast("测试失败，请检查网络后重试!");
		}
	}

	/**
	 * 处理返回数据并保存评估结果
	 */
	public void setLogin(String response) {
		try {
			JSONObject firstEvent = new JSONObject(response);
			int state = firstEvent.getInt("state");
			String str = ErrorMessage.getMsgMean(firstEvent.getString("msg"));
			// This static flag on TestActivity is set for every parsed reply, before state is
			// checked.
			TestActivity.forcePlay = true;
			if (state == 0) {//正确
				// A score of 25 or more is saved with score "1" and opens the report with arg "2";
				// otherwise score "2" is saved and arg "1" is passed.
				if(showresult()>=25){//大于等于25危险
					bean = new EstimateBean();
					bean.setId(Constant.getUserBean().getId());
					bean.setTime(date);
					bean.setTitle(title);
					bean.setScore("1");

					dao.insertEstimate(bean);
					Intent inp=new Intent();
					inp.setClass(this, TextResultActivity.class);
					inp.putExtra("arg","2");
					startActivity(inp);
					BaseActivity.onStartAnim(this);
					// Finishing here removes the test from the back stack, so Back does not return
					// to the filled form.
					this.finish();
				}
				else{//小于25安全
					bean = new EstimateBean();
					bean.setId(Constant.getUserBean().getId());
					bean.setTime(date);
					bean.setTitle(title);
					bean.setScore("2");
					dao.insertEstimate(bean);

					Intent inp=new Intent();
					inp.setClass(this, TextResultActivity.class);
					inp.putExtra("arg","1");
					startActivity(inp);
					onStartAnim(this);
					this.finish();
				}
			} else {
				// A non-zero state shows the server message as mapped by ErrorMessage.
				showToast(str);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// A JSON parse failure or a failure while saving the record shows the same network
			// toast as a failed request.
			showToast("测试失败，请检查网络后重试!");
		}
	}
	

}
