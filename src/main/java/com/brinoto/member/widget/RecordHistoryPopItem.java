/*
 * Renders one entry of a record-history popup. initView inflates the pop item layout and caches a
 * two-part layout, a text layout and the text views, and setDataType fills them from a single
 * MainRecordBasicBean. recordId 2 shows the "sbp" and "dbp" parts of a JSON value in layContent.
 * Every other id shows layText, with recordText formatted according to timeType. Food and
 * medication items are flattened into one line, and timeType "3" colours the two halves of
 * "sbp/dbp" separately through spans.
 */
package com.brinoto.member.widget;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinoto.member.R;
import com.brinoto.member.bean.MainRecordBasicBean;
import com.brinoto.member.bean.MainRecordHistoryValue2Bean;
import com.brinoto.member.util.DataUtil;
import com.brinoto.member.util.Util;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecordHistoryPopItem extends FrameLayout{
	
	private LinearLayout layContent,layText;

	private TextView layText1,layText2;
	
	private TextView recordText,recordDesc;
	
	protected Context mContext;
	
	private View mView;

	private OnTabBtnClickListener listener;
	
	/**
	 * Only the AttributeSet constructor calls initView; with this one every view field stays null
	 * until initView runs.
	 */
	public RecordHistoryPopItem(Context context) {
		super(context);
	}

	public RecordHistoryPopItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	public void initView(Context context){
		this.mContext=context;
		mView=LayoutInflater.from(mContext).inflate(R.layout.list_record_history_child_pop_item,null);
		layText=(LinearLayout)mView.findViewById(R.id.item_lay_value);
		layContent=(LinearLayout)mView.findViewById(R.id.item_lay_record);
		recordText=(TextView)mView.findViewById(R.id.item_txt_record);
		recordDesc=(TextView)mView.findViewById(R.id.item_txt_desc);
		layText1=(TextView)mView.findViewById(R.id.item_lay_text1);
		layText2=(TextView)mView.findViewById(R.id.item_lay_text2);
		addView(mView);
	}
	
	public int getMyColor(int color){
		return mContext.getResources().getColor(color);
	}
	
	/**
	 * Maps states 1 and 8 to their on drawables; any other state returns 0.
	 */
	public int getImgOn(int pos){
		int src=0;
		switch (pos) {
		case 1:
			src=R.drawable.record_drug_on;
			break;
		case 8:
			src=R.drawable.record_hy_on;
			break;
			
		default:
			break;
		}
		return src;
	}
	/**
	 * Index of the first bucket whose time bucket equals strTime, or -1 for a null or empty list
	 * or no match.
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
	
	public void setDataType(int recordId,int state,MainRecordBasicBean record,String timeType){
		String value="";
		String mWarm="";
		if (record!=null) {
			value=record.getValue();
			mWarm=record.getWarning();
		}
		// Values and warnings that checkEmpty rejects become "", so the later equals, split and
		// JSON calls get a non-null string.
		if (!Util.checkEmpty(value)) {
			value="";
		}
		if (!Util.checkEmpty(mWarm)) {
			mWarm="";
		}
		switch (recordId) {
		case 2:
			layContent.setVisibility(View.VISIBLE);
			layText.setVisibility(View.GONE);
			
			// With a value, both parts take the same colour from the whole warning string, unlike
			// the per-part colouring used for timeType "3" below.
			if (Util.checkEmpty(value)) {
				layContent.setVisibility(View.VISIBLE);
				recordText.setVisibility(View.GONE);
				
				try {
					JSONObject jsobj=new JSONObject(value);
					layText1.setText(jsobj.getString("sbp"));
					layText2.setText(jsobj.getString("dbp"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				layText1.setTextColor(DataUtil.getTextColor(mWarm));
				layText2.setTextColor(DataUtil.getTextColor(mWarm));

			}
			
			break;
		default:
			layContent.setVisibility(View.GONE);
			layText.setVisibility(View.VISIBLE);
			
			// The colour is set before the text, so the plain-text branches keep it; the span
			// branch overrides it part by part.
			recordText.setTextColor(DataUtil.getTextColor(mWarm));
			
			if (Util.checkEmpty(value)) {
				recordText.setVisibility(View.VISIBLE);
				if (timeType.equals("5")) {
					try {
						// The food value is an object with an "items" array; each item adds
						// "foodName:amountg ", so items A/100 and B/50 give "A:100g B:50g " with a
						// trailing space.
						JSONObject oo=new JSONObject(value);
						JSONArray arra=oo.getJSONArray("items");
						StringBuffer buf=new StringBuffer();
						for (int i = 0; i < arra.length(); i++) {
							JSONObject ob=arra.getJSONObject(i);
							buf.append(ob.getString("foodName")).append(":").append(ob.getString("amount")).append("g ");
						}
						recordText.setText(buf.toString());
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else if (timeType.equals("2")) {		//注射
					// Each item appends medication, amount and unit, with no separator between
					// items. For medicationType "2" it also appends the injection part text,
					// trimming "part" before parsing, so " 3" becomes 3. A JSON or number error is
					// logged and leaves the previous text.
					try {
						JSONObject oo=new JSONObject(value);
						JSONArray arra=oo.getJSONArray("items");
						StringBuffer buf=new StringBuffer();
						for (int i = 0; i < arra.length(); i++) {
							JSONObject ob=arra.getJSONObject(i);
							if (ob.getString("medicationType").equals("2")) {
								buf.append(ob.getString("medication")).append(ob.getString("amount")).append(ob.getString("unit")).append(" 部位:"+DataUtil.getInjectionPartText(Integer.parseInt(ob.getString("part").trim())));
							}else{
								buf.append(ob.getString("medication")).append(ob.getString("amount")).append(ob.getString("unit"));
							}
						}
						recordText.setText(buf.toString());
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}else if (timeType.equals("3")) {		//血压
					try {
						JSONObject jsobj=new JSONObject(value);
						String s1,s2;
						s1=jsobj.getString("sbp");
						s2=jsobj.getString("dbp");
						// The plain "s1/s2" text is set first, so it remains if the colouring step
						// throws.
						recordText.setText(s1+"/"+s2);
						SpannableStringBuilder builder = new SpannableStringBuilder(recordText.getText().toString());  
						int cColor1,cColor2;
						try {
							
							// Each half's colour comes from its warning code, tested with contains
							// in the order 1, 2, 0, so "10" matches 1. A warning without a comma
							// throws, and the whole text falls back to colour index 0.
							String[] strc=mWarm.split("\\,");
							if (strc[0].contains("1")) {
								cColor1=DataUtil.getTextColor(1);
							}else if(strc[0].contains("2")){
								cColor1=DataUtil.getTextColor(2);
							}else if(strc[0].contains("0")){
								cColor1=DataUtil.getTextColor(3);
							}else{
								cColor1=DataUtil.getTextColor(0);
							}
							if (strc[1].contains("1")) {
								cColor2=DataUtil.getTextColor(1);
							}else if(strc[1].contains("2")){
								cColor2=DataUtil.getTextColor(2);
							}else if(strc[1].contains("0")){
								cColor2=DataUtil.getTextColor(3);
							}else{
								cColor2=DataUtil.getTextColor(0);
							}
							// The span ranges follow the text layout: for s1 "120" and s2 "80"
							// they are 0–3 for s1, 3–4 for the slash and 4–6 for s2.
							ForegroundColorSpan redSpan1 = new ForegroundColorSpan(cColor1);  
							ForegroundColorSpan redSpan0 = new ForegroundColorSpan(DataUtil.getTextColor(0));  
							ForegroundColorSpan redSpan2= new ForegroundColorSpan(cColor2); 
							//设置s1的颜色  
							builder.setSpan( redSpan1, 0, s1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							//设置/的颜色  
							builder.setSpan( redSpan0, s1.length(), s1.length()+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							//设置s2的颜色  
							builder.setSpan( redSpan2, s1.length()+1, s2.length()+s1.length()+1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
							recordText.setText(builder); 
						}catch(Exception e){
							recordText.setTextColor(DataUtil.getTextColor(0));
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else {
					recordText.setText(value);
				}
			}else{
				recordText.setVisibility(View.VISIBLE);
				recordText.setText("");
			}
			// recordDesc is hidden for every recordId other than 2.
			recordDesc.setVisibility(View.GONE);
			break;
		}
		
	}
	
	public void setListener(OnTabBtnClickListener listener){
		this.listener = listener;
	}
	
	public static interface OnTabBtnClickListener {
		public void showcontentList(View v,List<MainRecordBasicBean> arr);
	}
}
