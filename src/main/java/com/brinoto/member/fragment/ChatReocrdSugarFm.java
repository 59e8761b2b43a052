/*
 * Shows summary counts and a one-series line chart for the account in RecordHistoryChart.familyId
 * over a span of 7, 14, 30 or 90 days, sending record type 1. Lifecycle callbacks go through
 * refresh, and the span buttons call loadData directly. loadData blanks the labels and the chart
 * and posts a Volley request. dealWithOp parses the reply and fills the counts, and updateLine
 * plots getRecord values against their dates. Unlike the blood fragment, refresh here also
 * requires getUserVisibleHint to be true. The static timetype is passed on to the detail screen.
 */
package com.brinoto.member.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.brinoto.member.HealthDiaryChat;
import com.brinoto.member.R;
import com.brinoto.member.base.BaseFragment;
import com.brinoto.member.bean.LineChinaBean;
import com.brinoto.member.bean.ChartSugarBean;
import com.brinoto.member.bean.ChartSugarBeanValue;
import com.brinoto.member.bean.ResMsgNew;
import com.brinoto.member.record.RecordHistoryChart;
import com.brinoto.member.util.Constant;
import com.brinoto.member.util.FileUtil;
import com.brinoto.member.util.StringZipRequest;
import com.brinoto.member.util.Util;
import com.brinoto.member.widget.LineChina;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ChatReocrdSugarFm extends BaseFragment{

	private LineChina lineView;
	/**
	 * Static span in days, kept as text and shared by every instance. initTopTime sets it to "7"
	 * on each view build, the buttons and refleshTop change it, and loadData sends it as days.
	 */
	public static String timetype = "7";
	private TextView tv7,tv30,tv14,tv90;
	public RequestQueue mQueue = null ;
	private TextView hengText;
	/**
	 * loadData sets all six labels to placeholders. dealWithOp writes the measure, high and low
	 * counts into recordTT, recordHT and recordLT.
	 */
	private TextView recordTT,recordHT,recordLT,recordTV,recordTB,recordTA;
	private LinearLayout chartView;
	
	/**
	 * Last value from onHiddenChanged. The default of false lets the first onResume refresh.
	 */
	private boolean hidden;
	/**
	 * Remembers a forced refresh until dealWithOp parses a reply and clears it.
	 */
	private boolean forceUpdate = false;
	
	public static ChatReocrdSugarFm newInstance() {
		ChatReocrdSugarFm f = new ChatReocrdSugarFm();
		Bundle b = new Bundle();
		f.setArguments(b);
		return f;
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
	    super.onActivityCreated(savedInstanceState);
	    initContentView();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	    return inflater.inflate(R.layout.chat_record_sugar_new,container,false);
	}
	
	
	/**
	 * Re-selects the button matching timetype through performClick, which also reloads. Empty or
	 * unknown spans become 7.
	 */
	public void refleshTop(){
		if(!Util.checkEmpty(timetype)){
			timetype = "7";
		}
		if (timetype.equals("30")) {
			tv30.performClick();
		} else if (timetype.equals("90")){
			tv90.performClick();
		}else if(timetype.equals("14")){
			tv14.performClick();
		}else{
			timetype = "7";
			tv7.performClick();
		}
	}
	
	
	
	public void initContentView(){
        // Each view build gets its own Volley queue, which loadData uses.
        mQueue = Volley.newRequestQueue(getActivity());
        
        lineView = (LineChina)getView().findViewById(R.id.line_view);
        
        recordTT = (TextView)getView().findViewById(R.id.record_times);
        recordHT = (TextView)getView().findViewById(R.id.record_h_times);
        recordLT = (TextView)getView().findViewById(R.id.record_l_times);
        recordTV = (TextView)getView().findViewById(R.id.record_avg);
        recordTB = (TextView)getView().findViewById(R.id.record_b_avg);
        recordTA = (TextView)getView().findViewById(R.id.record_a_avg);
        hengText = (TextView)getView().findViewById(R.id.item_heng);
        
        chartView = (LinearLayout)getView().findViewById(R.id.screen_view);
        
        initTopTime();
        
        hengText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the detail screen with type 1 and the current span.
				startActivity(new Intent(getActivity(), HealthDiaryChat.class).putExtra("type", 1).putExtra("timeType",timetype));
				
			}
		});
	}
	
	/**
	 * Wires each span button to restyle, set timetype and call loadData. It ends by highlighting 7
	 * days without loading; the first data load is left to refresh.
	 */
	public void initTopTime(){
		tv7 = (TextView)getView().findViewById(R.id.btn_7);
		tv30 = (TextView)getView().findViewById(R.id.btn_30);
		tv14 = (TextView)getView().findViewById(R.id.btn_14);
		tv90 = (TextView)getView().findViewById(R.id.btn_90);
		tv7.setBackgroundResource(R.drawable.start_btn_pressed);
		timetype = "7";
		tv7.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				changeColor();
				tv7.setBackgroundResource(R.drawable.start_btn_pressed);
				tv7.setTextColor(getMyColor(R.color.white));
				timetype = "7";
				loadData();
			}
		});
		
		tv30.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				changeColor();
				tv30.setBackgroundResource(R.drawable.start_btn_pressed);
				tv30.setTextColor(getMyColor(R.color.white));
				timetype = "30";
				loadData();
			}
		});
		
		tv14.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				changeColor();
				tv14.setBackgroundResource(R.drawable.start_btn_pressed);
				tv14.setTextColor(getMyColor(R.color.white));
				timetype = "14";
				loadData();
			}
		});
		
		tv90.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				changeColor();
				tv90.setBackgroundResource(R.drawable.start_btn_pressed);
				tv90.setTextColor(getMyColor(R.color.white));
				timetype = "90";
				loadData();
			}
		});
		changeColor();
		tv7.setBackgroundResource(R.drawable.start_btn_pressed);
		tv7.setTextColor(getMyColor(R.color.white));
		timetype = "7";
		
		
	}
	/**
	 * Puts all four span buttons back into the unselected look before one is highlighted.
	 */
	public void changeColor(){
		tv7.setBackgroundResource(R.drawable.start_btn_white_normal);
		tv30.setBackgroundResource(R.drawable.start_btn_white_normal);
		tv14.setBackgroundResource(R.drawable.start_btn_white_normal);
		tv90.setBackgroundResource(R.drawable.start_btn_white_normal);
		
		tv7.setTextColor(getMyColor(R.color.text_minor));
		tv30.setTextColor(getMyColor(R.color.text_minor));
		tv14.setTextColor(getMyColor(R.color.text_minor));
		tv90.setTextColor(getMyColor(R.color.text_minor));
	}
	
	
	
	/**
	 * Items from the last parsed reply. It is null before any reply, and loadData clears it when a
	 * reload starts.
	 */
	private List<ChartSugarBeanValue> recordList;
	
	/**
	 * Plots one value per item in the first series with its date as the label. For items with
	 * getRecord 5.6, 7.1 and 6.2, the series is [5.6, 7.1, 6.2]. An empty second series is passed.
	 * With no items it returns early and the blank chart from loadData stays.
	 */
	public void updateLine(){
		if(recordList!=null&&recordList.size()>=1){
			ArrayList<Float> dataList1 = new ArrayList<Float>();
			ArrayList<String> bottomList1 = new ArrayList<String>();
			for (int k = 0; k < recordList.size(); k++) {
				dataList1.add(Float.valueOf(recordList.get(k).getRecord()));
				bottomList1.add(recordList.get(k).getRecordDate());
			}
			List<String> bottomList2 = new ArrayList<String>();
			viewLine(dataList1, new ArrayList<Float>(), bottomList1,bottomList2,1);
		}
	}
	
	
	
	
	/**
	 * Runs only when Util.checkEmpty accepts the family id. It blanks the labels and chart first,
	 * ignoring any exception there, and then always queues the request.
	 */
	public void loadData(){
		if(Util.checkEmpty(RecordHistoryChart.familyId)){
			initDailog();
			try {
				if(recordList!=null&&(forceUpdate||recordList.size()>=1)){
					recordList.clear();
				}
				recordTT.setText("--");
				recordHT.setText("--");
				recordLT.setText("--");
				recordTV.setText("--");
				recordTB.setText("--");
				recordTA.setText("--");
				showEmpty();
			} catch (Exception e) {}
			StringZipRequest postRequest = new StringZipRequest(Method.POST, Constant.URL_MAIN+"/api/record/statistics", new Response.Listener<String>() {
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
			}
			) {
				@Override
			    protected String getParamsNew() {
					Map<String, String> param = new LinkedHashMap<String, String>(3);
					param.put("accountId",RecordHistoryChart.familyId);
					param.put("recordType", "1");
					param.put("days", timetype);
			        return StringZipRequest.createParam(param);
			    }
			};
			mQueue.add(postRequest);
		}
	}
	
	public void dealWithOp(String response){
		try {
			// Decodes the reply as UTF-8 URL text, parses it as ResMsgNew, then re-serialises the
			// body and parses it as ChartSugarBean. A reply missing a body or head gives a fixed
			// retry toast, and any exception gives a network toast.
			String s = URLDecoder.decode(response,"UTF-8");
			Gson gson = new Gson();
			ResMsgNew rm = gson.fromJson(s,ResMsgNew.class);
			if(rm!=null&&Util.checkEmpty(rm.getBody())&&Util.checkEmpty(rm.getHead())){
				forceUpdate = false;
				ChartSugarBean bean = gson.fromJson(gson.toJson(rm.getBody()),ChartSugarBean.class);
				if(bean!=null){
					recordTT.setText(""+bean.getMeasureCount());
					recordHT.setText(""+bean.getHighCount());
					recordLT.setText(""+bean.getLowCount());
					recordList = bean.getItems();
					updateLine();
				}
			}else{
				showToast("加载数据失败,请重试!");
			}
		} catch (Exception e) {
			e.printStackTrace();
			showToast("加载记录失败,请检查网络连接!");
		}
	}
	
	/**
	 * Two empty series and no labels clear the chart while a load runs.
	 */
	public void showEmpty(){
		viewLine(new ArrayList<Float>(), new ArrayList<Float>(), new ArrayList<String>(), new ArrayList<String>(), 0);
	}
	
	/**
	 * The first list becomes the first series and the second list follows. showLine always
	 * receives 1 as its last argument here.
	 */
	private void viewLine(ArrayList<Float> dataList1,ArrayList<Float> dataList2,List<String> bottomList1,List<String> bottomList2,int type){
		ArrayList<ArrayList<Float>> dataLists = new ArrayList<ArrayList<Float>>();
		dataLists.add(dataList1);
		dataLists.add(dataList2);
		lineView.showLine(LineChinaBean.series(dataLists), bottomList1, bottomList2, 1);
	}
	
	@Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        this.hidden = hidden;
        if(!hidden){
        	refresh(false);
        }
    }
	
	@Override
	public void onResume() {
	    super.onResume();
	    if(!hidden){
        	refresh(false);
        }
	}
	
	
	/**
	 * Renders the chart container into an ARGB_8888 bitmap of its current size and saves it as a
	 * JPEG named by the current time in milliseconds. A zero width or height makes createBitmap
	 * throw; the exception is logged and the path returned is then KX_PIC_DIR alone.
	 */
	public String getShareView() {
		
		String fileName = "";
		try {
			Bitmap bitmap = Bitmap.createBitmap(chartView.getWidth(), chartView.getHeight(), Bitmap.Config.ARGB_8888);  
			Canvas canvas = new Canvas(bitmap);  
			chartView.draw(canvas);  
			fileName = new Date().getTime()+".jpg";
			FileUtil.saveBitmapToJpegFile(bitmap, FileUtil.getPathAndClear(fileName));
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return Constant.KX_PIC_DIR+fileName;
    }
	
	// Reloads only while visible, when forced or when nothing has been loaded yet
	public void refresh(boolean force){
		try {
			// While getUserVisibleHint is false, nothing runs, including the forceUpdate
			// assignment, so a forced refresh of a page that is not visible is dropped rather than
			// deferred.
			if(getUserVisibleHint()){
				forceUpdate = force;
				if(force||(recordList==null||recordList.size()<1)){
					// Runs loadData on the UI thread because it updates views. A null activity
					// throws here, and the exception is only logged.
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							loadData();
						}
					});
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
}
