/*
 * Renders one cell of a record-history row. initView inflates the child layout and caches its
 * image, text and two-part views, and one of the setDataType overloads then chooses which of them
 * to show. One overload takes a single MainRecordBasicBean. The other looks up the time bucket
 * matching timeType in a list and displays the last value recorded there. The type argument picks
 * plain coloured text (0), an icon chosen by getImgOn (1) or a two-part value in layContent (2).
 * The list overload also installs a click handler that hands the bucket's value list to the
 * registered OnTabBtnClickListener.
 */
package com.brinoto.member.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinoto.member.R;
import com.brinoto.member.bean.MainRecordBasicBean;
import com.brinoto.member.bean.MainRecordHistoryValue2Bean;
import com.brinoto.member.util.DataUtil;
import com.brinoto.member.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RecordHistoryItem extends FrameLayout{

	private ImageView recordFrom,recordDefault;
	
	private LinearLayout layContent;
	
	private TextView layText1,layText2;
	
	private TextView recordText;
	
	protected Context mContext;
	
	private View mView;
	
	private OnTabBtnClickListener listener;

	/**
	 * Index of the bucket chosen by the last list-based setDataType, where -1 means no bucket
	 * matched; it is a field so that the click handler reads the same index.
	 */
	private int newPo = 0;
	
	/**
	 * This constructor does not call initView, so every view field stays null until initView runs,
	 * and setDataType relies on those fields.
	 */
	public RecordHistoryItem(Context context) {
		super(context);
	}

	public RecordHistoryItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	public void initView(Context context){
		this.mContext=context;
		mView=LayoutInflater.from(mContext).inflate(R.layout.list_record_history_child_item,null);
		recordFrom=(ImageView)mView.findViewById(R.id.item_img_from);
		recordDefault=(ImageView)mView.findViewById(R.id.item_img_record);
		layContent=(LinearLayout)mView.findViewById(R.id.item_lay_record);
		layText1=(TextView)mView.findViewById(R.id.item_lay_text1);
		layText2=(TextView)mView.findViewById(R.id.item_lay_text2);
		recordText=(TextView)mView.findViewById(R.id.item_txt_record);
		addView(mView);
	}
	
	/**
	 * Resolves a colour resource id through the context stored by initView, so initView must have
	 * run first.
	 */
	public int getMyColor(int color){
		return mContext.getResources().getColor(color);
	}
	
	/**
	 * Maps a state to an "on" drawable: states 1, 5 and 8 have icons, and any other state yields
	 * 0.
	 */
	public int getImgOn(int pos){
		int src=0;
		switch (pos) {
		case 1:
			src=R.drawable.record_drug_on;
			break;
		case 5:
			src=R.drawable.record_eat_on;
			break;
		case 8://HY on
			src=R.drawable.record_hy_on;
			break;
		default:
			break;
		}
		return src;
	}
	/**
	 * Returns the index of the first bucket whose time bucket equals strTime, or -1 for a null or
	 * empty list or no match; e.g. buckets "a","b","b" searched for "b" give 1. strTime must be
	 * non-null when the list has entries, since equals is called on it.
	 */
	public int getTimeValue(List<MainRecordHistoryValue2Bean> mList,String strTime){
		int newPo=-1;
		if (mList==null) {
			return newPo;
		}
		if (mList.size()<1) {
			return newPo;
		}
		int listSize=mList.size();
		for (int i = 0; i < listSize; i++) {
			if (strTime.equals(mList.get(i).getTimeBucket())) {
				newPo=i;
				break;
			}
		}
		return newPo;
	}
	
	
	public void setDataType(int recordId,int state,MainRecordBasicBean record){
		String value="";
		String mWarm="";
		if (record!=null) {
			value=record.getValue();
			mWarm=record.getWarning();
		}
		// A value that checkEmpty rejects becomes "", and a rejected warning becomes "-1", so the
		// branches below always get a non-null string.
		if (!Util.checkEmpty(value)) {
			value="";
		}
		if (!Util.checkEmpty(mWarm)) {
			mWarm="-1";
		}
		switch (recordId) {
		case 0:
			// Each case first hides the content layout, source icon and text and shows the default
			// image, so it starts from the same baseline whatever an earlier call displayed.
			layContent.setVisibility(View.GONE);
			recordDefault.setVisibility(View.VISIBLE);
			recordFrom.setVisibility(View.GONE);
			recordText.setVisibility(View.GONE);
			recordText.setVisibility(View.GONE);
			
			recordText.setTextColor(DataUtil.getTextColor(mWarm));
			
			// Both branches show recordText and hide the default image; only the text differs, and
			// it is empty when there is no value.
			if (Util.checkEmpty(value)) {
				recordText.setVisibility(View.VISIBLE);
				recordDefault.setVisibility(View.GONE);
				recordText.setText(value);
			}else{
				recordText.setVisibility(View.VISIBLE);
				recordDefault.setVisibility(View.GONE);
				recordText.setText("");
			}
			break;

		case 1:
			layContent.setVisibility(View.GONE);
			recordDefault.setVisibility(View.VISIBLE);
			recordFrom.setVisibility(View.GONE);
			recordText.setVisibility(View.GONE);
			recordText.setVisibility(View.GONE);
			
			// A value shows the state's icon from getImgOn. No value keeps the image VISIBLE but
			// transparent, so the slot keeps its space.
			if (Util.checkEmpty(value)) {
				recordText.setVisibility(View.GONE);
				recordDefault.setVisibility(View.VISIBLE);
				recordDefault.setImageResource(getImgOn(state));
			}else{
				recordText.setVisibility(View.GONE);
				recordDefault.setVisibility(View.VISIBLE);
				recordDefault.setImageResource(android.R.color.transparent);
			}
			break;

		case 2:
			layContent.setVisibility(View.GONE);
			recordDefault.setVisibility(View.VISIBLE);
			recordFrom.setVisibility(View.GONE);
			recordText.setVisibility(View.GONE);
			recordText.setVisibility(View.GONE);
			
			if (Util.checkEmpty(value)) {
				layContent.setVisibility(View.VISIBLE);
				recordText.setVisibility(View.GONE);
				recordDefault.setVisibility(View.GONE);
				// Expects a value of the form "a/b", e.g. "120/80" puts "120" in layText1 and "80"
				// in layText2; str[1] is read outside the try, so the slash is required.
				String[] str=value.split("\\/");
				layText1.setText(str[0]);
				layText2.setText(str[1]);
				try {

					// Warnings are comma-separated, one per part, e.g. "1,0"; a warning without a
					// comma, such as the "-1" default, throws inside the try and leaves both
					// colours unchanged.
					String[] strc=mWarm.split("\\,");
					layText1.setTextColor(DataUtil.getTextColor(strc[0]));
					layText2.setTextColor(DataUtil.getTextColor(strc[1]));
				}catch(Exception e){
					
				}
			}else{
				layContent.setVisibility(View.GONE);
				recordText.setVisibility(View.VISIBLE);
				recordDefault.setVisibility(View.GONE);				
				recordText.setText("");
			}
			break;
		default:
			break;
		}
		
	}
	
	
	public void setDataType(int type,int state,String recordId,String timeType,final List<MainRecordHistoryValue2Bean> mList){
		String value="";
		String mWarm="";
		int c=0;
		// The field is set before the listener is built, so the click handler sees this call's
		// bucket.
		newPo=getTimeValue(mList, timeType);
				
		// value and mWarm come from the bucket's last entry and c counts its entries; a missing
		// bucket or an empty array leaves both strings empty and c at 0. E.g. a bucket holding two
		// readings gives the second reading's value and c = 2.
		if (newPo==-1) {
			value="";
		}else if(mList==null || mList.get(newPo).getValueArray()==null || mList.get(newPo).getValueArray().size()<1){
			value="";
			mWarm="";
		}else{		
			value=mList.get(newPo).getValueArray().get(mList.get(newPo).getValueArray().size()-1).getValue();
			mWarm=mList.get(newPo).getValueArray().get(mList.get(newPo).getValueArray().size()-1).getWarning();	
			c=mList.get(newPo).getValueArray().size();
		}
		
		if (!Util.checkEmpty(mWarm)) {
			mWarm="";
		}
	
		// Each call replaces the previous listener; with no matching bucket it passes an empty
		// list, and any exception thrown in the callback is swallowed.
		mView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					if (listener!=null) {
						listener.showcontentList(mView, newPo==-1?new ArrayList<MainRecordBasicBean>():mList.get(newPo).getValueArray());
					}
				} catch (Exception e) {
					
				}
			}
		});
		
		switch (type) {
		case 0:
			layContent.setVisibility(View.GONE);
			recordDefault.setVisibility(View.VISIBLE);
			recordFrom.setVisibility(View.GONE);
			recordText.setVisibility(View.GONE);
			recordText.setVisibility(View.GONE);
			// recordFrom is VISIBLE for buckets with two or more entries and INVISIBLE otherwise,
			// so it still takes up layout space.
			if (c>=2) {
				recordFrom.setVisibility(View.VISIBLE);
			}else{
				recordFrom.setVisibility(View.INVISIBLE);
			}
			
			// Warning codes map to colour indexes: "1" to 1, "2" to 2, "0" to 3, and anything
			// else, including the empty default, to 0.
			if (mWarm.equals("1")) {
				recordText.setTextColor(DataUtil.getTextColor(1));
			}else if(mWarm.equals("2")){
				recordText.setTextColor(DataUtil.getTextColor(2));
			}else if(mWarm.equals("0")){
				recordText.setTextColor(DataUtil.getTextColor(3));
			}else{
				recordText.setTextColor(DataUtil.getTextColor(0));
			}
			
			if (Util.checkEmpty(value)) {
				recordText.setVisibility(View.VISIBLE);
				recordDefault.setVisibility(View.GONE);
				// recordId "2" and "5" show their on icon instead of the value text; other ids
				// show the text itself.
				if (recordId.equals("2")) {
					recordText.setVisibility(View.GONE);
					recordDefault.setVisibility(View.VISIBLE);
					recordDefault.setImageResource(R.drawable.record_drug_on);
				}else if(recordId.equals("5")){
					recordText.setVisibility(View.GONE);
					recordDefault.setVisibility(View.VISIBLE);
					recordDefault.setImageResource(R.drawable.record_eat_on);
				}else{
					recordText.setVisibility(View.VISIBLE);
					recordDefault.setVisibility(View.GONE);
					recordText.setText(value);
				}
			}else{
				recordText.setVisibility(View.VISIBLE);
				recordDefault.setVisibility(View.GONE);
				recordText.setText("");
				// With no value, ids "2" and "5" set their off icon but leave the image INVISIBLE;
				// other ids show "--" in colour index 4.
				if (recordId.equals("2")) {
					recordText.setVisibility(View.GONE);
					recordDefault.setVisibility(View.INVISIBLE);
					recordDefault.setImageResource(R.drawable.record_drug_off);
				}else if(recordId.equals("5")){
					recordText.setVisibility(View.GONE);
					recordDefault.setVisibility(View.INVISIBLE);
					recordDefault.setImageResource(R.drawable.record_eat_off);
				}else{
					recordText.setVisibility(View.VISIBLE);
					recordDefault.setVisibility(View.GONE);
					recordText.setTextColor(DataUtil.getTextColor(4));
					recordText.setText("--");
				}
			}
			break;

		case 1:
			layContent.setVisibility(View.GONE);
			recordDefault.setVisibility(View.VISIBLE);
			recordFrom.setVisibility(View.GONE);
			recordText.setVisibility(View.GONE);
			recordText.setVisibility(View.GONE);
			if (c>=2) {
				recordFrom.setVisibility(View.VISIBLE);
			}else{
				recordFrom.setVisibility(View.INVISIBLE);
			}
			
			if (Util.checkEmpty(value)) {
				recordText.setVisibility(View.GONE);
				recordDefault.setVisibility(View.VISIBLE);
				recordDefault.setImageResource(getImgOn(state));
			}else{
				recordText.setVisibility(View.GONE);
				recordDefault.setVisibility(View.VISIBLE);
				recordDefault.setImageResource(android.R.color.transparent);
			}
			break;

		case 2:
			layContent.setVisibility(View.GONE);
			recordDefault.setVisibility(View.VISIBLE);
			recordFrom.setVisibility(View.GONE);
			recordText.setVisibility(View.GONE);
			recordText.setVisibility(View.GONE);
			// Unlike types 0 and 1, a single entry is enough here to show recordFrom.
			if (c>=1) {
				recordFrom.setVisibility(View.VISIBLE);
			}
			if (Util.checkEmpty(value)) {
				layContent.setVisibility(View.VISIBLE);
				recordText.setVisibility(View.GONE);
				recordDefault.setVisibility(View.GONE);
				
				try {
					// Here the value is a JSON object whose "sbp" and "dbp" strings fill the two
					// parts; a parse failure is only logged and leaves the earlier texts in place.
					JSONObject jsobj=new JSONObject(value);
					layText1.setText(jsobj.getString("sbp"));
					layText2.setText(jsobj.getString("dbp"));
				} catch (JSONException e) {
					e.printStackTrace();
				}

				try {
					
					// Per-part colours come from the comma-separated warning; the empty default
					// splits to a single element, so strc[1] throws, the exception is swallowed
					// and the colours stay as they were.
					String[] strc=mWarm.split("\\,");
					layText1.setTextColor(DataUtil.getTextColor(strc[0]));
					layText2.setTextColor(DataUtil.getTextColor(strc[1]));
				}catch(Exception e){
					
				}
			}else{
				layContent.setVisibility(View.GONE);
				recordText.setVisibility(View.VISIBLE);
				recordDefault.setVisibility(View.GONE);				
				recordText.setText("");
			}
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * Only the list-based setDataType's click handler uses this listener, and it reads the field
	 * at click time, so the listener may be set before or after setDataType.
	 */
	public void setListener(OnTabBtnClickListener listener){
		this.listener = listener;
	}
	
	public static interface OnTabBtnClickListener {
		public void showcontentList(View v,List<MainRecordBasicBean> arr);
	}
	
}
