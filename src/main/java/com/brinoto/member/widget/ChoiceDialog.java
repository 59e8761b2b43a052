/*
 * A wheel-picker dialog that shows one, two or three WheelView columns filled from string arrays,
 * with the column count fixed by the constructor used. In three-column mode the first two columns
 * are read as year and month: onCreate and every finished scroll on either one recompute the month
 * length and refill the third wheel with zero-padded day labels, keeping the chosen day where it
 * still fits. getData joins the selections with underscores. Views are looked up only in onCreate,
 * so getData, setTitleText and the position getters need the dialog shown first, and callers
 * attach their own OK/Cancel handlers.
 */
package com.brinoto.member.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinoto.member.R;
import com.brinoto.member.widget.wheel.ArrayWheelAdapter;
import com.brinoto.member.widget.wheel.WheelView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class ChoiceDialog extends Dialog {
	private TextView title;
	private WheelView mWheelView1;
	private WheelView mWheelView2=null;
	private WheelView mWheelView3=null;
	private Button btnOk,btnCancel;
	/**
	 * Starting indices per wheel; currentData3 is later overwritten from wheel 3 so a day choice
	 * survives month changes.
	 */
	private int currentData=0,currentData2=0,currentData3=0;
	private Context mContext;
	private int showNum=1;//确定显示几个选项，默认为1
	private String[] dataStr1=null;//数据
	private String[] dataStr2=null;//数据
	private String[] dataStr3=null;//数据
	
	private boolean isFirst=true;//为了第一个月中的天数加载
	
	public ChoiceDialog(Context context,String[] dataStr1,int currentData){
		super(context,R.style.loadingDialogStyle);
		this.dataStr1=dataStr1;
		this.currentData=currentData;
		showNum=1;
		this.mContext=context;
	}
	
	public ChoiceDialog(Context context,String[] dataStr1,String[] dataStr2,int currentData,int currentData2){
		super(context,R.style.loadingDialogStyle);
		this.dataStr1=dataStr1;
		this.dataStr2=dataStr2;
		this.currentData=currentData;
		this.currentData2=currentData2;
		showNum=2;
		this.mContext=context;
	}
	
	/**
	 * No day array is passed; setMonthDays builds dataStr3 from the selected year and month.
	 */
	public ChoiceDialog(Context context,String[] dataStr1,String[] dataStr2,String[] dataStr3,int currentData,int currentData2,int currentData3){
		super(context,R.style.loadingDialogStyle);
		this.dataStr1=dataStr1;
		this.dataStr2=dataStr2;
		this.currentData=currentData;
		this.currentData2=currentData2;
		this.currentData3=currentData3;
		showNum=3;
		this.mContext=context;
	}
	
	/**
	 * These leave showNum at 1 and every array null, so onCreate sets no adapter.
	 */
	public ChoiceDialog(Context context) {
		super(context);
		this.mContext=context;
	}

	public ChoiceDialog(Context context, int theme) {
		super(context, R.style.loadingDialogStyle);
		this.mContext=context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dialog_layout_wheel);
		// When the owning activity is finishing, setup stops here and the wheel, title and button
		// fields stay null.
		if (mContext instanceof Activity && ((Activity)mContext).isFinishing())
	           return;
		LinearLayout topTitle=(LinearLayout) this.findViewById(R.id.top_title);
		topTitle.setVisibility(View.GONE);
		title=(TextView) this.findViewById(R.id.dialog_title);
		mWheelView1 =(WheelView)this.findViewById(R.id.pop_1);
		mWheelView2 =(WheelView)this.findViewById(R.id.pop_2);
		mWheelView3 =(WheelView)this.findViewById(R.id.pop_3);
		if(showNum==1){
			mWheelView2.setVisibility(View.GONE);
			
		}else if(showNum==2){
			mWheelView2.setVisibility(View.VISIBLE);
			mWheelView3.setVisibility(View.GONE);
		}else if(showNum==3){
			mWheelView2.setVisibility(View.VISIBLE);
			mWheelView3.setVisibility(View.VISIBLE);
		}
		
		btnOk=(Button) this.findViewById(R.id.btn_ok);
		btnCancel=(Button) this.findViewById(R.id.btn_cancel);
		LinearLayout conteiner=(LinearLayout) this.findViewById(R.id.root_view);
		DisplayMetrics dm =mContext.getResources().getDisplayMetrics();
		int screenWidth = dm.widthPixels;
		conteiner.setMinimumWidth((int)(screenWidth*8.9));
		
		// An adapter is set only for a non-empty array; lists of three or fewer items are made
		// non-cyclic so they do not wrap.
		if(dataStr1!=null&&dataStr1.length>=1){
			ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(dataStr1);
											 	 
			mWheelView1.setAdapter(adapter);
			mWheelView1.setCurrentItem(currentData, false);
			mWheelView1.refreshDrawableState();
			if(dataStr1.length<=3)
				mWheelView1.setCyclic(false);
		}
		
		if(dataStr2!=null&&dataStr2.length>=1){
			ArrayWheelAdapter<String> adapter2 = new ArrayWheelAdapter<String>(dataStr2);
										     	 
			mWheelView2.setAdapter(adapter2);
			mWheelView2.setCurrentItem(currentData2, false);
			mWheelView2.refreshDrawableState();
			if(dataStr2.length<=3)
				mWheelView2.setCyclic(false);
		}
		
		mWheelView1.setVisibleItems(5);
		mWheelView2.setVisibleItems(5);
		mWheelView3.setVisibleItems(5);
		
		// isFirst is reset so the first fill keeps the constructor's currentData3 rather than
		// reading the still-empty day wheel.
		if(showNum==3){//加载天数
			 mWheelView1.addScrollingListener(scrollListener);
			 mWheelView2.addScrollingListener(scrollListener);
			 isFirst=true;
			 setMonthDays();
		}

	}
	
	 /**
	  * Only scroll end matters: once the year or month wheel settles, the day column is rebuilt
	  * for the new month.
	  */
	 WheelView.OnWheelScrollListener scrollListener = new WheelView.OnWheelScrollListener() {
		   @Override
		   public void onScrollingStarted(WheelView wheel) {
			   
		   }
		   @Override
		   public void onScrollingFinished(WheelView wheel) {
			   	setMonthDays();
		   }
	 };
	 
	 /**
	  * Clamps the carried-over day to the new month; with index 30 ("31") selected and a 30-day
	  * month, 30 >= 30 gives index 29, label "30".
	  */
	 private void fillDays(){
	    if(!isFirst){//如果不是第一次加载
	    	currentData3=mWheelView3.getCurrentItem();
	    }else{
	    	isFirst=false;
	    }
	
	    if(dataStr3!=null&&dataStr3.length>=1){
			ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(dataStr3);
			 	 
			mWheelView3.setAdapter(adapter);
			mWheelView3.setCurrentItem(currentData3>=dataStr3.length?dataStr3.length-1:currentData3, false);
			mWheelView3.refreshDrawableState();
		}
	}

	/**
	 * Labels run from "01" to the length, e.g. 28 gives "01".."28"; only 1–9 get a leading zero.
	 */
	private String[] getMonthDays(int pLength){
		String[] dayStr=new String[pLength];
		for(int i=0;i<pLength;i++){
			int num=i+1;
				if((num)<10)
					dayStr[i]=String.valueOf("0"+(num)).toString();
				else{
					dayStr[i]=String.valueOf(num).toString();
				}
		}
		return dayStr;
	}
	
	private void setMonthDays(){
		String year=dataStr1[mWheelView1.getCurrentItem()].trim();
		String month=dataStr2[mWheelView2.getCurrentItem()].trim();
		// Year and month labels must concatenate to six digits (four-digit year, two-digit month)
		// to match the yyyyMM pattern below.
		dataStr3=getMonthDays(getMonthDays(year+month));//计算月大小,得到月的天数中数组
		fillDays();
	}

	/**
	 * 得到月的天数
	 */
	public static int getMonthDays(String YYMM){
		String strDate=YYMM;
		int day=31;
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMM", Locale.getDefault());
			Calendar calendar = new GregorianCalendar();
			Date date;
			date = sdf.parse(strDate);
			calendar.setTime(date);
			day = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		} catch (Exception ec) {}
		return day; 
	}
	
	/*
	 * 获得选择结果
	 * */
	public String getData(){
		String str="";
		if(showNum==1){
			str=dataStr1[mWheelView1.getCurrentItem()].trim();
		}else if(showNum==2){
			str=dataStr1[mWheelView1.getCurrentItem()].trim()+"_"+dataStr2[mWheelView2.getCurrentItem()].trim();
		}else{
			str=dataStr1[mWheelView1.getCurrentItem()].trim()+"_"+dataStr2[mWheelView2.getCurrentItem()].trim()+"_"+dataStr3[mWheelView3.getCurrentItem()].trim();
		}
		return str.trim();
	}
	
	/**
	 * 当前位置
	 */
	public int getCurrentPo(){
		return mWheelView1.getCurrentItem();
	}
	
	public int getCurrentPo2(){
		return mWheelView2.getCurrentItem();
	}
	
	public int getCurrentPo3(){
		return mWheelView3.getCurrentItem();
	}
	

	@Override
	public void cancel() {
		super.cancel();
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	/**
	 * title is found in onCreate, so calling this before the dialog is shown throws
	 * NullPointerException.
	 */
	public void setTitleText(String str) {
		this.title.setText(str);
	}
	
	/**
	 * The dialog attaches no listener to either button; the caller's listener must dismiss it.
	 */
	public TextView getButtonOk(){
		return btnOk;
	}
 
	public TextView getButtonCancel(){
		return btnCancel;
	}

}
