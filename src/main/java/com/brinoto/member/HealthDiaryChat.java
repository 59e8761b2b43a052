/*
 * Shows a line chart of one kind of health record over a chosen number of days. onCreate maps the
 * "type" extra to the recordType parameter and reads the day range from "timeType". It then wires
 * the range buttons and starts a load. Each range button resets all four buttons, highlights
 * itself, sets timetype and reloads. loadData posts to the statistics endpoint. dealWithOp parses
 * the reply into the bean that matches nowType and passes its items to the matching update method.
 * That method builds the float series and date labels for LineChina.
 */
package com.brinoto.member;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.brinoto.member.base.BaseActivity;
import com.brinoto.member.base.BaseHomeActivity;
import com.brinoto.member.bean.ChartBloodBean;
import com.brinoto.member.bean.ChartBloodBeanValue;
import com.brinoto.member.bean.ChartSugarBean;
import com.brinoto.member.bean.ChartSugarBeanValue;
import com.brinoto.member.bean.ChartWeightBean;
import com.brinoto.member.bean.ChartWeightBeanValue;
import com.brinoto.member.bean.LineChinaBean;
import com.brinoto.member.bean.ResMsgNew;
import com.brinoto.member.record.RecordHistoryChart;
import com.brinoto.member.util.Constant;
import com.brinoto.member.util.StringZipRequest;
import com.brinoto.member.util.Util;
import com.brinoto.member.widget.LineChina;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HealthDiaryChat extends BaseActivity {
	
    private ImageButton btnBack;
	public RequestQueue mQueue = null;
	private LineChina lineView;
	/**
	 * Sent as the "days" parameter; onCreate overwrites it from the intent, and the extra may be
	 * null.
	 */
	private String timetype = "-1";
	/**
	 * onCreate always replaces this, because its if/else sets "1", "3" or "4" for every nowType.
	 */
	private String dataType = "CD00010003";
	
	private TextView tv7,tv30,tv14,tv90;
	
	private List<ChartSugarBeanValue> listSugar;
	private List<ChartBloodBeanValue> listBlood = null;
	private List<ChartWeightBeanValue> listWeight = null;
	
	/**
	 * Selects which list, which bean class and which chart method are used. 1 and 2 have their own
	 * paths, and any other value takes the third path.
	 */
	private int nowType = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_diary_history_hor);
	    pageInfo("403");

		Intent intent = getIntent();
		nowType = intent.getIntExtra("type", 1);
		
		timetype=intent.getStringExtra("timeType");
		if(nowType==1) {
			dataType="1";
		}
		else if(nowType==2) {
			dataType="3";
		}
		else {
			dataType="4";
		}
		
		// The queue must exist before loadData adds a request to it.
		mQueue = Volley.newRequestQueue(this);
		
		// initTopTime runs first because it binds lineView, which the response handler draws into,
		// and replaces a missing timetype with "7" before the request reads it.
		initTopTime();
		loadData();
	}
	
	public void initTopTime() {
		lineView = (LineChina) findViewById(R.id.line_view);
	    btnBack = (ImageButton) findViewById(R.id.btn_left_view);
		tv7 = (TextView) findViewById(R.id.btn_7);
		tv30 = (TextView) findViewById(R.id.btn_30);
		tv14 = (TextView) findViewById(R.id.btn_14);
		tv90 = (TextView) findViewById(R.id.btn_90);
		
	    btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HealthDiaryChat.this.finish();
		        BaseHomeActivity.onStartAnim(HealthDiaryChat.this);
			}
		});
		
	    tv7.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeColor();
				tv7.setBackgroundResource(R.drawable.start_btn_empty_pressed);
				timetype="7";
				loadData();
			}
		});
	    tv30.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeColor();
				tv30.setBackgroundResource(R.drawable.start_btn_empty_pressed);
				timetype="30";
				loadData();
			}
		});
	    tv14.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeColor();
				tv14.setBackgroundResource(R.drawable.start_btn_empty_pressed);
				timetype="14";
				loadData();
			}
		});
	    tv90.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeColor();
				tv90.setBackgroundResource(R.drawable.start_btn_empty_pressed);
				timetype="90";
				loadData();
			}
		});
	    
		// Clears every highlight, then highlights the button matching timetype. A value other than
		// 7, 14, 30 or 90 leaves none highlighted but is still sent as "days".
		changeColor();
		if(!Util.checkEmpty(timetype)) {
			timetype="7";
		}
		
		if(timetype.equals("7"))
		{
			tv7.setBackgroundResource(R.drawable.start_btn_empty_pressed);
		}
		else if(timetype.equals("30"))
		{
			tv30.setBackgroundResource(R.drawable.start_btn_empty_pressed);
		}
		else if(timetype.equals("14"))
		{
			tv14.setBackgroundResource(R.drawable.start_btn_empty_pressed);
		}
		else if(timetype.equals("90"))
		{
			tv90.setBackgroundResource(R.drawable.start_btn_empty_pressed);
		}
	}
	
		
	/**
	 * Puts all four range buttons back to the normal background and topbar text colour; callers
	 * then set the pressed background on exactly one.
	 */
	public void changeColor() {
		
		tv7.setBackgroundResource(R.drawable.start_btn_empty_normal);
		tv30.setBackgroundResource(R.drawable.start_btn_empty_normal);
		tv14.setBackgroundResource(R.drawable.start_btn_empty_normal);
		tv90.setBackgroundResource(R.drawable.start_btn_empty_normal);
		
		tv7.setTextColor(getMyColor(R.color.topbar));
		tv30.setTextColor(getMyColor(R.color.topbar));
		tv14.setTextColor(getMyColor(R.color.topbar));
		tv90.setTextColor(getMyColor(R.color.topbar));
	}
	
	public void updateLineSugar() {
		// With no items it returns without redrawing, so the previous chart stays on screen.
		if (listSugar == null || listSugar.size() < 1) {
			return;
		}
		
		ArrayList<Float> dataList1 = new ArrayList<Float>();
		ArrayList<String> bottomList1 = new ArrayList<String>();

		for (int k = 0; k < listSugar.size(); k++) {
			dataList1.add(listSugar.get(k).getRecord());
			bottomList1.add(listSugar.get(k).getRecordDate());
		}
	
		// The second series and second label list are passed empty, so viewLineSugar draws a
		// single line.
		viewLineSugar(dataList1, new ArrayList<Float>(), bottomList1, new ArrayList<String>(), 1);
	}
	
	public void updateLineBlood() {
		if (listBlood == null || listBlood.size() < 1) {
			return;
		}
		
		ArrayList<Float> dataList1 = new ArrayList<Float>();
		ArrayList<Float> dataList2 = new ArrayList<Float>();
		
		ArrayList<String> bottomList1 = new ArrayList<String>();

		for (int k = 0; k < listBlood.size(); k++) {
			// Diastolic values go into the first series and systolic values into the second, one
			// point per record at the same index as its date label.
			dataList1.add(listBlood.get(k).getDbp());
			dataList2.add(listBlood.get(k).getSbp());
			
			// Concatenating with "" turns the date into a String; a null date becomes the text
			// "null".
			bottomList1.add("" + listBlood.get(k).getRecordDate());
		}
	
		viewLineBlood(dataList1, dataList2, bottomList1);
	}
	
	public void updateLineWeight() {
		
		if (listWeight == null || listWeight.size() < 1) {
			return;
		}
		
		ArrayList<Float> dataList1 = new ArrayList<Float>();
		ArrayList<String> bottomList1 = new ArrayList<String>();

		for (int i = 0; i < listWeight.size(); i++) {
			dataList1.add(listWeight.get(i).getWeight());
			bottomList1.add(listWeight.get(i).getRecordDate());
		}
		
		viewLineWeight(dataList1, bottomList1);
	}
	
	public void loadData() {
		
		// Shows the progress dialog; both callbacks below dismiss it.
		initDailog();
		
		// Only the list for the current type is emptied, in place, before the new request goes
		// out.
		if(nowType==1) {
			if (listSugar != null && listSugar.size() >= 1) {
				listSugar.clear();
			}
		}
		else if(nowType==2) {
			if (listBlood != null && listBlood.size() >= 1) {
				listBlood.clear();
			}
		}
		else {
			if (listWeight != null && listWeight.size() >= 1) {
				listWeight.clear();
			}
		}
		
		StringZipRequest postRequest = new StringZipRequest(Method.POST,
				Constant.URL_MAIN + "/api/record/statistics", new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						dismissDialog();
						dealWithOp(response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dismissDialog();
						showToast("获取数据失败,请检查网络连接!");
					}
				}) {
			@Override
			protected String getParamsNew() {
				// LinkedHashMap keeps the insertion order accountId, recordType, days when
				// createParam serializes the map. accountId comes from the static
				// RecordHistoryChart.familyId.
				Map<String, String> param = new LinkedHashMap<String, String>(3);
				
				param.put("accountId",RecordHistoryChart.familyId);
				param.put("recordType", dataType);
				param.put("days", timetype);
				
				return StringZipRequest.createParam(param);
			}
		};

		mQueue.add(postRequest);
	}
	
	public void dealWithOp(String response) {
		
		try {
			
			// The reply is URL-decoded as UTF-8 before it is parsed as JSON.
			String s = URLDecoder.decode(response, "UTF-8");
			
			Gson gson = new Gson();
			ResMsgNew rm = gson.fromJson(s, ResMsgNew.class);
			
			// A null result, or a body or head that Util.checkEmpty rejects, gives a toast and
			// leaves the chart unchanged.
			if ((rm == null) || (!Util.checkEmpty(rm.getBody())) || (!Util.checkEmpty(rm.getHead()))) {
				showToast("获取数据失败,检查网络连接后重试!");
				return;
			}
			
			if(nowType==1) {
				
				// The body is serialized back to JSON and parsed again as the bean class for this
				// nowType.
				ChartSugarBean bean = gson.fromJson(gson.toJson(rm.getBody()), ChartSugarBean.class);
				if (bean == null)
					return;
				 
				listSugar = bean.getItems();
				updateLineSugar();
				
			}
			else if(nowType==2) {
				
				ChartBloodBean bean = gson.fromJson(gson.toJson(rm.getBody()), ChartBloodBean.class);
				if (bean == null)
					return;
				 
				listBlood = bean.getItems();
				updateLineBlood();
				
			}
			else {
				
				ChartWeightBean bean = gson.fromJson(gson.toJson(rm.getBody()), ChartWeightBean.class);
				if (bean == null)
					return;
				 
				listWeight = bean.getItems();
				updateLineWeight();
			}

		} catch (Exception e) {
			// Parse errors are only printed; no toast is shown, and the dialog has already been
			// dismissed.
			e.printStackTrace();
		}
	}
	
	private void viewLineWeight(ArrayList<Float> dataList1,ArrayList<String> bottomList) {
		
		ArrayList<LineChinaBean> dataLists = new ArrayList<LineChinaBean>();
	
		LineChinaBean bean = new LineChinaBean();
		bean.setData(dataList1);
		
		dataLists.add(bean);

		// The weight labels are passed as both label lists, and the last argument is 3. Sugar
		// passes 1 and blood passes 2, so the style argument differs by record kind.
		lineView.showLine(dataLists,bottomList,bottomList,3);
	}
	
	private void viewLineBlood(ArrayList<Float> dataList1,ArrayList<Float> dataList2,List<String> bottomList) {
		
		ArrayList<LineChinaBean> dataLists = new ArrayList<LineChinaBean>();
	
		LineChinaBean bean = new LineChinaBean();
		bean.setData(dataList1);
		
		dataLists.add(bean);
		
		// A second line is added only when the second series has points; for blood it always has,
		// because both series are filled in the same loop.
		if(dataList2.size()>=1) {
			LineChinaBean bean1 = new LineChinaBean();
			bean1.setData(dataList2);
			dataLists.add(bean1);
		}

		lineView.showLine(dataLists,bottomList,bottomList,2);
	}
	
	private void viewLineSugar(ArrayList<Float> dataList1,ArrayList<Float> dataList2,ArrayList<String> bottomList1,ArrayList<String> bottomList2,int type) {
		
		ArrayList<LineChinaBean> dataLists = new ArrayList<LineChinaBean>();
	
		LineChinaBean bean = new LineChinaBean();
		bean.setData(dataList1);
		
		dataLists.add(bean);
		
		if(dataList2.size()>=1) {
			LineChinaBean bean1 = new LineChinaBean();
			bean1.setData(dataList2);
			dataLists.add(bean1);
		}

		lineView.showLine(dataLists,bottomList1,bottomList2,1);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
}
