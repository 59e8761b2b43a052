/*
 * Shows summary counts and a two-series line chart for the account in RecordHistoryChart.familyId
 * over a span of 7, 14, 30 or 90 days. Lifecycle callbacks call refresh, and the span buttons call
 * loadData directly. loadData blanks the labels and the chart, then posts a Volley request.
 * dealWithOp parses the reply, fills four count labels and stores the items in recordList, and
 * updateLine plots getDbp and getSbp values against their dates. The span is held in the static
 * timetype and passed on when the detail screen opens, and getShareView saves the chart area as a
 * JPEG.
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
import com.brinoto.member.bean.ChartBloodBean;
import com.brinoto.member.bean.ChartBloodBeanValue;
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

public class ChatReocrdBloodFm extends BaseFragment{


	private LineChina lineView;
	/**
	 * Static, so one value is shared by every instance and outlives any single fragment.
	 * initTopTime resets it to "7" whenever the view is built, the buttons and refleshTop change
	 * it, and loadData sends it as the days parameter.
	 */
	public static String timetype = "7";
	private TextView tv7,tv30,tv14,tv90;
	public RequestQueue mQueue = null ;
	private TextView recordL,recordN,recordH,recordG;
	private LinearLayout chartView;
	private TextView hengText;

	/**
	 * Last value seen by onHiddenChanged. It starts false, so the first onResume triggers a
	 * refresh.
	 */
	private boolean hidden;

	/**
	 * Set by refresh and cleared only after a reply parses, so a forced reload is remembered until
	 * data actually arrives.
	 */
	private boolean forceUpdate = false;
	
	public static ChatReocrdBloodFm newInstance() {
		ChatReocrdBloodFm f = new ChatReocrdBloodFm();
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
	    return inflater.inflate(R.layout.chat_record_blood,container,false);
	}
	
	
	/**
	 * Restores the button state for the current timetype by simulating a click, which also reloads
	 * data. An empty value, or anything other than 14, 30 or 90, falls back to 7.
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
        // A new Volley queue is created each time the view is built, and loadData adds its
        // requests to it.
        mQueue = Volley.newRequestQueue(getActivity());    
        lineView = (LineChina)getView().findViewById(R.id.line_view);
        
        recordL = (TextView)getView().findViewById(R.id.record_small);
        recordN = (TextView)getView().findViewById(R.id.record_normal);
        recordH = (TextView)getView().findViewById(R.id.record_higher);
        recordG = (TextView)getView().findViewById(R.id.record_high);
        
        chartView = (LinearLayout)getView().findViewById(R.id.screen_view);
        
        hengText = (TextView)getView().findViewById(R.id.item_heng);
        initTopTime();
        hengText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes the current span so the detail screen opens on the same range. The type
				// extra is 2 in this fragment.
				startActivity(new Intent(getActivity(), HealthDiaryChat.class).putExtra("type", 2).putExtra("timeType",timetype));
			}
		});
	}
	
	
	/**
	 * Each button listener clears all four styles through changeColor, highlights itself, stores
	 * its span and reloads. The trailing block sets the initial 7-day highlight without loading,
	 * so the first load comes from onResume or onHiddenChanged through refresh.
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
	 * Resets all four span buttons to the unselected background and minor text colour. Callers
	 * then highlight the chosen button.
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
	 * Items from the last successful reply. It is null until then and is cleared when a reload
	 * starts, so refresh sees it as not loaded.
	 */
	private List<ChartBloodBeanValue> recordList;
	
	/**
	 * Builds one value per item in each series and one date label per item. For two items with
	 * getDbp 80 and 85 and getSbp 120 and 125, the series are [80.0, 85.0] and [120.0, 125.0].
	 * With no items it returns early and leaves the empty chart that loadData drew.
	 */
	public void updateLine(){
		if(recordList!=null&&recordList.size()>=1){
			ArrayList<Float> dataList1 = new ArrayList<Float>();
			ArrayList<Float> dataList2 = new ArrayList<Float>();
			ArrayList<String> bottomList1 = new ArrayList<String>();
			for (int k = 0; k < recordList.size(); k++) {
				dataList1.add(Float.valueOf(recordList.get(k).getDbp()));
				dataList2.add(Float.valueOf(recordList.get(k).getSbp()));
				bottomList1.add(""+recordList.get(k).getRecordDate());
			}
			List<String> bottomList2 = new ArrayList<String>();
			viewLine(dataList1, dataList2, bottomList1,bottomList2,0);
		}
	}
	
	

	/**
	 * Does nothing unless Util.checkEmpty accepts the family id. The reset inside the try shows
	 * placeholders and an empty chart while the request is in flight. Any exception there is
	 * ignored, so the request is still sent.
	 */
	public void loadData(){
		if(Util.checkEmpty(RecordHistoryChart.familyId)){
			initDailog();
			try {
				if(recordList!=null&&(forceUpdate||recordList.size()>=1)){
					recordList.clear();
				}
				recordH.setText("--");
				recordL.setText("--");
				recordN.setText("--");
				recordG.setText("--");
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
					param.put("recordType", "3");
					param.put("days", timetype);
			        return StringZipRequest.createParam(param);
			    }
			};
			mQueue.add(postRequest);
		}
	}
	
	public void dealWithOp(String response){
		try {
			// The reply is URL-decoded as UTF-8 before JSON parsing. The body is turned back into
			// JSON and parsed as ChartBloodBean, whatever type getBody returns. A reply lacking a
			// body or head shows the head's message. Any exception, parse errors included, shows
			// the network-failure toast.
			String s = URLDecoder.decode(response,"UTF-8");
			Gson gson = new Gson();
			ResMsgNew rm = gson.fromJson(s,ResMsgNew.class);
			if(rm!=null&&Util.checkEmpty(rm.getBody())&&Util.checkEmpty(rm.getHead())){
				forceUpdate = false;
				ChartBloodBean bean = gson.fromJson(gson.toJson(rm.getBody()),ChartBloodBean.class);
				if(bean!=null){
					recordH.setText(""+bean.getNormalCount());
					recordL.setText(""+bean.getDbpCount());
					recordN.setText(""+bean.getSbpCount());
					recordG.setText(""+bean.getHighCount());
					recordList = bean.getItems();
					updateLine();
				}
			}else{
				showToast(rm.getHead().getMsg());
			}
		} catch (Exception e) {
			e.printStackTrace();
			showToast("加载记录失败,请检查网络连接!");
		}
	}
	

	/**
	 * Draws a chart with two empty series and no labels, to blank the view before a load.
	 */
	public void showEmpty(){
		viewLine(new ArrayList<Float>(), new ArrayList<Float>(), new ArrayList<String>(), new ArrayList<String>(), 0);
	}
	
	/**
	 * Wraps the two series into one list in the order given, so dataList1 becomes the first
	 * series. The last argument to showLine is fixed at 2 here.
	 */
	private void viewLine(ArrayList<Float> dataList1,ArrayList<Float> dataList2,List<String> bottomList1,List<String> bottomList2,int type){
		ArrayList<ArrayList<Float>> dataLists = new ArrayList<ArrayList<Float>>();
		dataLists.add(dataList1);
		dataLists.add(dataList2);
		lineView.showLine(LineChinaBean.series(dataLists), bottomList1, bottomList2, 2);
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
	 * Draws the chart container at its current size into an ARGB_8888 bitmap and saves it as a
	 * JPEG named by the current time in milliseconds. Bitmap.createBitmap throws when the width or
	 * height is 0, as before layout. The exception is only logged, and the returned path is then
	 * KX_PIC_DIR with an empty file name.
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

	
	// Reloads when forced or when nothing has been loaded yet
	public void refresh(boolean force){
		try {
			forceUpdate = force;
			if(force||(recordList==null||recordList.size()<1)){
				// Posting through runOnUiThread lets callers on other threads start a load, since
				// loadData touches views. A null activity throws here, and the exception is only
				// logged.
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						loadData();
					}
				});
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
}
