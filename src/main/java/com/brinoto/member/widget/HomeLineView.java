/*
 * Shows a line chart of readings taken from a list of HomeSugarBean, with three tap targets that
 * open the sugar, pressure and weight record screens, and a title that opens a dialog for picking
 * a measurement time slot. initView inflates the layout and wires the listeners. setShowList
 * stores the data, and picking a slot changes showLineId; both then call updateLine, which keeps
 * the entries matching showLineId and hands their values and time labels to viewLine. Only the
 * two-argument constructor sets mContext and calls initView.
 */
package com.brinoto.member.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinoto.member.R;
import com.brinoto.member.bean.HomeSugarBean;
import com.brinoto.member.record.BloodPressureActivity1;
import com.brinoto.member.record.BloodSugarActivity1;
import com.brinoto.member.record.WeightActivity1;
import com.brinoto.member.util.DataUtil;
import com.brinoto.member.util.Util;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HomeLineView extends FrameLayout {

	private TextView sortText,itemTitle;
	private int nowPosition;
	private LineChina lineView;
	private Context mContext;
	private List<HomeSugarBean> dataList;
	/**
	 * Labels offered by the slot dialog; the picked label is written into sortText and mapped to
	 * showLineId through DataUtil.getValue.
	 */
	private String[] selectItem = new String[] { "凌晨", "早餐前", "早餐后", "午餐前",
			"午餐后", "晚餐前", "晚餐后", "睡前" };
	private LinearLayout linWeight,linSugar,linBlood;
	/**
	 * Measurement flag currently charted, kept as a string because updateLine compares it with
	 * each entry's flag using equals.
	 */
	private String showLineId = "1";
	
	public HomeLineView(Context context) {
		super(context);
	}
	public HomeLineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView();
	}

	/**
	 * Stores mList and redraws unless mList holds the current dataList object as one of its
	 * elements; mList must not be null because contains is called on it.
	 */
	public void setShowList(List<HomeSugarBean> mList){
		if(!mList.contains(dataList)){
			dataList = mList;
			updateLine();
		}
	}
	
	/**
	 * The layout is inflated with a null parent and then attached with addView, so the root's XML
	 * layout params are not applied during inflation.
	 */
	public void initView() {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.layout_home_lines, null);
		lineView = (LineChina)view.findViewById(R.id.line_view);
		sortText = (TextView)view.findViewById(R.id.item_text_title);
		itemTitle = (TextView)view.findViewById(R.id.item_text_logo);
		linWeight = (LinearLayout)view.findViewById(R.id.item_weight);
		linSugar = (LinearLayout)view.findViewById(R.id.item_sugar);
		linBlood = (LinearLayout)view.findViewById(R.id.item_blood);
		linSugar.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getContext().startActivity(new Intent(getContext(), BloodSugarActivity1.class));
			}
		});
		
		linBlood.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getContext().startActivity(new Intent(getContext(), BloodPressureActivity1.class));
			}
		});
		
		linWeight.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getContext().startActivity(new Intent(getContext(), WeightActivity1.class));
			}
		});
		
		// Tapping the title opens a list dialog of selectItem; choosing entry which updates the
		// label, showLineId and the chart in that order.
		sortText.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				new AlertDialog.Builder(mContext)
				.setTitle("请选择测量时段")
				.setItems(selectItem, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						sortText.setText(selectItem[which]);
						// The "" + prefix turns the number returned for the label into the string
						// form that updateLine compares against.
						showLineId = "" + DataUtil.getValue(selectItem[which]);
						updateLine();
					}
				}).create().show();
			}
		});
		// Runs before any data can be set, so the first draw always takes the empty-data branch of
		// updateLine.
		updateLine();
		addView(view);
	}
	
	public void reflesh(){
		new Thread().start();
	}
	
	/**
	 * Builds the value series and the matching x-axis labels for the current slot, or a fixed
	 * series when dataList is null or empty, and passes them to viewLine.
	 */
	public void updateLine(){
		if(dataList!=null&&dataList.size()>=1){
			List<Float> dataList1 = new ArrayList<Float>();
			List<String> bottomList1 = new ArrayList<String>();
			String tempId;
			// Each slot id is paired with one extra flag whose entries are charted too: "1" with
			// "12", "3" with "2", "6" with "5", "9" with "8"; any other id pairs with "88".
			if(showLineId.equals("1")){
				tempId = "12";
			}else 	if(showLineId.equals("3")){
				tempId = "2";
			}else 	if(showLineId.equals("6")){
				tempId = "5";
			}else 	if(showLineId.equals("9")){
				tempId = "8";
			}else{
				tempId = "88";
			}
			for (int k = 0; k < dataList.size(); k++) {
				String flag = dataList.get(k).getMeasurement_flag();
				// getMeasurement_flag must not be null, since equals is called on it; matching
				// entries keep dataList order, so values and labels stay index-aligned.
				if(flag.equals(showLineId) || flag.equals(tempId)){
					// The value is trimmed before parsing, so " 5.6 " gives 5.6f; a non-numeric
					// value throws NumberFormatException out of updateLine.
					dataList1.add(Float.parseFloat(dataList.get(k).getMeasurements().trim()));
					// new Date reads getMeasuring_time as epoch milliseconds; each label is
					// month-day hour:minute.
					bottomList1.add(Util.dateToString(new Date(dataList.get(k).getMeasuring_time()),"MM-dd HH:mm"));
				}
			} 			
			int type = 0;
			// type is 1 for slot ids "1", "4", "7" and "10" and 0 for every other id; for example
			// "3" gives 0.
			if(showLineId.equals("1") || showLineId.equals("4") || showLineId.equals("7") || showLineId.equals("10")){
				type = 1;
			}
			viewLine(dataList1, new ArrayList<Float>(), bottomList1, new ArrayList<String>(), type);
		}else{
			// With no data, seven fixed values rising from 1.5 to 9.5 and seven date labels are
			// passed with type 1.
			List<Float> dataList1 = new ArrayList<Float>();
			List<String> bottomList1 = new ArrayList<String>();
			dataList1.add(1.5f);
			dataList1.add(3.5f);
			dataList1.add(5.5f);
			dataList1.add(6.5f);
			dataList1.add(7.5f);
			dataList1.add(8.5f);
			dataList1.add(9.5f);
			bottomList1.add("01-11");
			bottomList1.add("01-12");
			bottomList1.add("01-13");
			bottomList1.add("01-17");
			bottomList1.add("01-15");
			bottomList1.add("01-16");
			bottomList1.add("01-14");
			viewLine(dataList1, new ArrayList<Float>(), bottomList1, new ArrayList<String>(), 1);
		}
	}
	
	/**
	 * Puts dataList1 first and dataList2 second in dataLists.
	 */
	private void viewLine(List<Float> dataList1,List<Float> dataList2,List<String> bottomList1,List<String> bottomList2,int type){
		List<List<Float>> dataLists = new ArrayList<List<Float>>();
		dataLists.add(dataList1);
		dataLists.add(dataList2);
	}
	
	/**
	 * Returns the entry at nowPosition; if that lookup throws because dataList is null or the
	 * index is out of range, it falls back to the first entry, or null when there is none.
	 * nowPosition is not assigned in this class, so it stays 0.
	 */
	public HomeSugarBean getHomeBean(){
		HomeSugarBean mTemp;
		try {
			mTemp = dataList.get(nowPosition);
		} catch (Exception e) {
			if(dataList!=null&&dataList.size()>=1){
				mTemp = dataList.get(0);
			}else{
				mTemp = null;
			}
		}
		return mTemp;
	}
	/**
	 * Resolves a color resource id through the context's resources.
	 */
	public int getMyColor(int id){
		return getContext().getResources().getColor(id);
	}

}
