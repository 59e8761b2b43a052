/*
 * A dialog that lets the user pick from up to five NumberPicker wheels, each filled from a string
 * array and started at an index given to a constructor. The constructor that is used sets showNum,
 * and onCreate uses it to choose which wheels show and how the third wheel is filled. In modes 3
 * and 5, changing wheel 1 or 2 rebuilds the third wheel, either with the day count of the chosen
 * year and month or, when flag is set, with the digits 0 to 9. getData joins the trimmed labels
 * with underscores, and the getCurrentPo methods return raw indexes; both need onCreate to have
 * run first.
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
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinoto.member.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class ChoiceDialogBottom extends Dialog
{
    private Button btnCancel;
    private Button btnOk;

    /**
     * Wheels, title, buttons and top_title are looked up only in onCreate, so every getter and
     * setter that uses them needs the dialog to be created first.
     */
    private NumberPicker mWheelView1;
    private NumberPicker mWheelView2 = null;
    private NumberPicker mWheelView3 = null;
    private NumberPicker mWheelView4 = null;
    private NumberPicker mWheelView5 = null;
    private TextView title;
    /**
     * Start indexes for each wheel; onCreate turns negatives into 0, except -5 in column 3.
     * fillDays also rewrites currentData3 so the chosen day survives a rebuild.
     */
    private int currentData = 0;
    private int currentData2 = 0;
    private int currentData3 = 0;
    private int currentData4 = 0;
    private int currentData5 = 0;
    /**
     * Mode 1, 2 or 3 shows that many columns; 5 shows all five; 6 shows three with dataStr3 used
     * as given. Modes 3 and 5 may rebuild column 3 from the first two columns.
     */
    private int showNum = 1;
    private String[] dataStr1 = null;
    private String[] dataStr2 = null;
    private String[] dataStr3 = null;
    private String[] dataStr4 = null;
    private String[] dataStr5 = null;
    private Context mContext;
    /**
     * Lets the first fillDays call keep the constructor's currentData3 instead of reading wheel 3,
     * which has not been positioned yet.
     */
    private boolean isFirst = true;
    /**
     * When true, column 3 holds the digits 0 to 9 instead of month days.
     */
    private boolean flag=false;
    private RelativeLayout top_title;


    public ChoiceDialogBottom(Context context)
    {
        super(context);
        mContext = context;
    }

    /**
     * The theme argument is not read; loadingDialogStyle is applied as in the other array
     * constructors.
     */
    public ChoiceDialogBottom(Context context, int theme)
    {
        super(context, R.style.loadingDialogStyle);
        mContext = context;
    }

    public ChoiceDialogBottom(Context context, String[] dataStr1, int currentData)
    {
        super(context, R.style.loadingDialogStyle);
        this.dataStr1 = dataStr1;
        this.currentData = currentData;
        showNum = 1;
        mContext = context;
    }


    public ChoiceDialogBottom(Context context, String[] dataStr1, String[] dataStr2, int currentData, int currentData2)
    {
        super(context, R.style.loadingDialogStyle);
        this.dataStr1 = dataStr1;
        this.dataStr2 = dataStr2;
        this.currentData = currentData;
        this.currentData2 = currentData2;
        showNum = 2;
        mContext = context;
    }

    public ChoiceDialogBottom(Context context, String[] dataStr1, String[] dataStr2, String[] dataStr3, int currentData, int currentData2, int currentData3)
    {
        super(context, R.style.loadingDialogStyle);
        this.dataStr1 = dataStr1;
        this.dataStr2 = dataStr2;
        this.currentData = currentData;
        this.currentData2 = currentData2;
        this.currentData3 = currentData3;
        showNum = 3;
        mContext = context;
    }

    /**
     * Mode 6 shows dataStr3 as given, with no listener on wheels 1 and 2.
     */
    public ChoiceDialogBottom(Context context, String[] dataStr1, String[] dataStr2, String[] dataStr3, int currentData, int currentData2, int currentData3, int currentData4)
    {
        super(context, R.style.loadingDialogStyle);
        this.dataStr1 = dataStr1;
        this.dataStr2 = dataStr2;
        this.dataStr3 = dataStr3;
        this.currentData = currentData;
        this.currentData2 = currentData2;
        this.currentData3 = currentData3;
        showNum = 6;
        mContext = context;
    }

    public ChoiceDialogBottom(Context context, String[] dataStr1, String[] dataStr2, String[] dataStr3, int currentData, int currentData2, int currentData3, boolean flag)
    {
        super(context, R.style.loadingDialogStyle);
        this.dataStr1 = dataStr1;
        this.dataStr2 = dataStr2;
        this.dataStr3 = dataStr3;
        this.currentData = currentData;
        this.currentData2 = currentData2;
        this.currentData3 = currentData3;
        this.flag=flag;
        showNum = 3;
        mContext = context;
    }


    /**
     * dataStr3 stays null here; in mode 5 setMonthDays builds column 3 unless currentData3 is -5.
     */
    public ChoiceDialogBottom(Context context, String[] dataStr1, String[] dataStr2, String[] dataStr4, String[] dataStr5, int currentData, int currentData2, int currentData3, int currentData4, int currentData5)
    {
        super(context, R.style.loadingDialogStyle);
        this.dataStr1 = dataStr1;
        this.dataStr2 = dataStr2;

        this.dataStr4 = dataStr4;
        this.dataStr5 = dataStr5;

        this.currentData = currentData;
        this.currentData2 = currentData2;
        this.currentData3 = currentData3;
        this.currentData4 = currentData4;
        this.currentData5 = currentData5;
        showNum = 5;
        mContext = context;
    }

    public ChoiceDialogBottom(Context context, String[] dataStr1, String[] dataStr2, String[] dataStr3, String[] dataStr4, String[] dataStr5, int currentData, int currentData2, int currentData3, int currentData4, int currentData5)
    {
        super(context, R.style.loadingDialogStyle);
        this.dataStr1 = dataStr1;
        this.dataStr2 = dataStr2;
        this.dataStr3 = dataStr3;
        this.dataStr4 = dataStr4;
        this.dataStr5 = dataStr5;

        this.currentData = currentData;
        this.currentData2 = currentData2;
        this.currentData3 = currentData3;
        this.currentData4 = currentData4;
        this.currentData5 = currentData5;
        showNum = 5;
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_layout_wheel_bom2); 
        
        // If the owning Activity is finishing, setup stops after setContentView and the wheels and
        // buttons stay unassigned.
        if (mContext instanceof Activity)
        {
            if (((Activity) mContext).isFinishing())
            {
                return;
            }
        }
 
        title = (TextView) findViewById(R.id.dialog_title);
        mWheelView1 = (NumberPicker) findViewById(R.id.pop_1);
        mWheelView2 = (NumberPicker) findViewById(R.id.pop_2);
        mWheelView3 = (NumberPicker) findViewById(R.id.pop_3);
        mWheelView4 = (NumberPicker) findViewById(R.id.pop_4);
        mWheelView5 = (NumberPicker) findViewById(R.id.pop_5);
        top_title=(RelativeLayout) findViewById(R.id.top_title);
        // Wheel 1 is never hidden here. Wheels 4 and 5 are made visible only in mode 5; in other
        // modes they keep the visibility set by the layout.
        if (showNum == 1)
        {
            mWheelView2.setVisibility(View.GONE);
        } else if (showNum == 2)
        {
            mWheelView2.setVisibility(View.VISIBLE);
            mWheelView3.setVisibility(View.GONE);
        } else if (showNum == 3)
        {
            mWheelView2.setVisibility(View.VISIBLE);
            mWheelView3.setVisibility(View.VISIBLE);
        } else if (showNum == 5)
        {
            mWheelView2.setVisibility(View.VISIBLE);
            mWheelView3.setVisibility(View.VISIBLE);
            mWheelView4.setVisibility(View.VISIBLE);
            mWheelView5.setVisibility(View.VISIBLE);
        } else
       
        {
            mWheelView2.setVisibility(View.VISIBLE);
            mWheelView3.setVisibility(View.VISIBLE);
        }

        // Negative start indexes become 0 before they reach setValue below.
        if (currentData < 0)
        {
            currentData = 0;
        }
        if (currentData2 < 0)
        {
            currentData2 = 0;
        }
        // -5 marks a third column with a single "-" placeholder
        if (currentData3 < 0 && currentData3 != -5)
        {
            currentData3 = 0;
        }

        if (currentData4 < 0)
        {
            currentData4 = 0;
        }

        if (currentData5 < 0)
        {
            currentData5 = 0;
        }

        btnOk = (Button) findViewById(R.id.btn_ok);
        btnCancel = (Button) findViewById(R.id.btn_cancel);

        LinearLayout conteiner = (LinearLayout) findViewById(R.id.root_view);
        // The minimum width is 8.9 times the screen width; a 1080-pixel screen gives 9612 pixels.
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        conteiner.setMinimumWidth((int) (screenWidth * 8.9));


        // Displayed values go in before the range, and the range is set to 0 through length - 1 so
        // it matches the array. A null or empty array leaves the wheel as the layout defines it.
        if (dataStr1 != null && dataStr1.length >= 1)
        {
        	mWheelView1.setDisplayedValues(dataStr1);
        	mWheelView1.setMinValue(0);
        	mWheelView1.setMaxValue(dataStr1.length - 1);
            if (dataStr1.length <= 3)
            {
            }
        }

        if (dataStr2 != null && dataStr2.length >= 1)
        {
        	mWheelView2.setDisplayedValues(dataStr2);
        	mWheelView2.setMinValue(0);
        	mWheelView2.setMaxValue(dataStr2.length - 1);
            if (dataStr2.length <= 3)
            {
            }
        }

        if (dataStr4 != null && dataStr4.length >= 1)
        {
        	mWheelView4.setDisplayedValues(dataStr4);
        	mWheelView4.setMinValue(0);
        	mWheelView4.setMaxValue(dataStr4.length - 1);
            if (dataStr4.length <= 3)
            {
            }
        }

        if (dataStr5 != null && dataStr5.length >= 1)
        {
        	mWheelView5.setDisplayedValues(dataStr5);
        	mWheelView5.setMinValue(0);
        	mWheelView5.setMaxValue(dataStr5.length - 1);
            if (dataStr5.length <= 3)
            {
            }
        }


        // With -5, column 3 is a single "-" entry and gets no listeners. Otherwise wheels 1 and 2
        // get the listener, and setMonthDays fills column 3 using the values wheels 1 and 2 hold
        // at that moment, before the setValue calls below.
        if (showNum == 3 || showNum == 5)
        {
            if (currentData3 == -5)
            {
                dataStr3 = new String[1];
                dataStr3[0] = "-";
                mWheelView3.setDisplayedValues(dataStr3);
                mWheelView3.setMinValue(0);
                mWheelView3.setMaxValue(dataStr3.length - 1);
            } else
            {
                System.out.println("currentData3 != -5");
                mWheelView1.setOnValueChangedListener(onScrollListener);
       	 	    mWheelView2.setOnValueChangedListener(onScrollListener);
       	 	    isFirst = true;
       	 	    setMonthDays();
            }
        } else if (showNum == 6)
        {
        	mWheelView3.setDisplayedValues(dataStr3);
        	mWheelView3.setMinValue(0);
        	mWheelView3.setMaxValue(dataStr3.length - 1);
        }

        // Start indexes are applied only after every range above has been set.
        mWheelView1.setValue(currentData);
        mWheelView2.setValue(currentData2);
        mWheelView3.setValue(currentData3);
        mWheelView4.setValue(currentData4);
        mWheelView5.setValue(currentData5);

        // Blocking descendant focus keeps each picker's inner text field from taking focus and
        // editing.
        mWheelView1.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);  
        mWheelView2.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);  
        mWheelView3.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);  
        mWheelView4.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);  
        mWheelView5.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);  
    }

    /**
     * Attached only to wheels 1 and 2, in modes 3 and 5 when currentData3 is not -5. Without flag
     * it rebuilds the days. With flag, setDatas restores the ten digits on each change, and
     * setData then narrows column 3 to index 0 when wheel 1 shows "10".
     */
    private NumberPicker.OnValueChangeListener onScrollListener = new NumberPicker.OnValueChangeListener() {

        @Override
        public void onValueChange(NumberPicker picker, int oldVal,
                int newval) {
        	// In flag mode, column 3 is reset to digits. If the selected entry in column 1 is
        	// "10", the column narrows to a single index.
        	if(currentData3!=-5 && !flag){
        		setMonthDays();
        	}
        	System.out.println("sssssssssssssss"+picker.getValue());
        	if(flag){
        	 setDatas();
        	}
        	if(dataStr1[mWheelView1.getValue()].equals("10") && flag){
        		setData();
        	}
        	
        }

    };
    
    /**
     * Rebuilds wheel 3 from dataStr3 and swallows any exception. Displayed values are cleared
     * before the range changes, because NumberPicker rejects an array shorter than the range.
     * Without that step, moving from 31 to 28 labels would fail while the maximum was still 30.
     */
    private void fillDays()
    {
        try
        {
            // After the first fill, the day shown now is carried into the rebuilt column.
            if (!isFirst)
            {
                currentData3 = mWheelView3.getValue();
            } else
            {
                isFirst = false;
            }

            if (dataStr3 != null && dataStr3.length >= 1)
            {
            	mWheelView3.setDisplayedValues(null);
            	mWheelView3.setMinValue(0);
            	mWheelView3.setMaxValue(dataStr3.length - 1);
            	mWheelView3.setDisplayedValues(dataStr3);
                // The carried day is capped at the last label: index 30 (the 31st) becomes 27 in a
                // 28-day month.
                mWheelView3.setValue(currentData3 >= dataStr3.length ? (dataStr3.length-1) : currentData3 );
                mWheelView3.invalidate();
            }
        } catch (Exception ex)
        {
        }

    }

    /**
     * Builds labels 1 through pLength, zero-padded below 10; pLength 3 gives "01", "02", "03". A
     * pLength of 0 gives an empty array, which fillDays then skips.
     */
    private String[] getMonthDays(int pLength)
    {
        String[] dayStr = new String[pLength];
        for (int i = 0; i < pLength; i++)
        {
            if (i + 1 < 10)
            {
                dayStr[i] = String.valueOf("0" + (i + 1));
            } else
            {
                dayStr[i] = String.valueOf((i + 1));
            }

        }
        return dayStr;
    }

    /**
     * Without flag, the trimmed year and month labels are concatenated into a yyyyMM string, and
     * its day count sizes the day labels. With flag, column 3 is set straight to the ten digits,
     * with the selection capped at index 9.
     */
    private void setMonthDays()
    {

    	if(!flag){
        String year = dataStr1[mWheelView1.getValue()].trim();
        String month = dataStr2[mWheelView2.getValue()].trim();
        System.out.println(month);
        dataStr3 = getMonthDays(getMonthDays(year + month));
        fillDays();
    	}else{
    		dataStr3=new String[] { "0", "1", "2",
				"3", "4", "5",
				"6","7","8","9" ,};
    		mWheelView3.setDisplayedValues(dataStr3);
        	mWheelView3.setMinValue(0);
        	mWheelView3.setMaxValue(dataStr3.length - 1);
            mWheelView3.setValue(currentData3 >= dataStr3.length ? (dataStr3.length-1) : currentData3 );
            mWheelView3.invalidate();
    	}

    }
    
    /**
     * Parses yyyyMM with a default-locale SimpleDateFormat and reads the real last day of that
     * month from a GregorianCalendar, so leap years give 29 for February. Any exception during
     * parsing leaves the result at 31.
     */
    public static int getMonthDays(String YYMM) { 
        int day = 31; 
        String strDate = YYMM; 
        try { 
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMM", Locale.getDefault()); 
            Calendar calendar = new GregorianCalendar(); 
            Date date; 
            date = sdf.parse(strDate); 
            calendar.setTime(date); 
            day = calendar.getActualMaximum(Calendar.DATE); 
        } catch (Exception e) { 
        } 
        return day; 
    }
    
    /**
     * Called from the listener on each change in flag mode. The selection comes from currentData3,
     * the start index, not from the digit shown on wheel 3, and is capped at 9.
     */
    public void setDatas(){
  		 dataStr3=new String[] { "0", "1", "2",
  					"3", "4", "5",
  					"6","7","8","9" ,};
  		mWheelView3.setDisplayedValues(dataStr3);
  		mWheelView3.setMinValue(0);
        mWheelView3.setMaxValue(dataStr3.length - 1);
        mWheelView3.setValue(currentData3 >= dataStr3.length ? (dataStr3.length-1) : currentData3);
        mWheelView3.invalidate();
  	 }
    /**
     * Narrows wheel 3 to the single index 0. dataStr3 holds "0" and "1", but only the first is
     * reachable; setValue gets 0, parsed from that entry. The displayed values are not replaced,
     * so the wheel keeps the digit labels set before this call.
     */
    public void setData(){
    	 dataStr3=new String[] { "0", "1"};
 		mWheelView3.setMinValue(0);
        mWheelView3.setMaxValue(0);
        mWheelView3.setValue(Integer.parseInt(dataStr3[0]));
        mWheelView3.invalidate();
 	 }

    /**
     * Joins the trimmed label of each shown wheel with "_"; labels "A " and "B" give "A_B". Modes
     * 3 and 6 build the same three-part form. If anything throws, such as a null array, the stack
     * trace is printed and "" is returned, because str is assigned only after the whole expression
     * succeeds.
     */
    public String getData()
    {
        String str = "";
        try
        {
            if (showNum == 1)
                str = dataStr1[mWheelView1.getValue()].trim();
            else if (showNum == 2)
                str = dataStr1[mWheelView1.getValue()].trim() + "_" + dataStr2[mWheelView2.getValue()].trim();
            else if (showNum == 3)
                str = dataStr1[mWheelView1.getValue()].trim() + "_" + dataStr2[mWheelView2.getValue()].trim() + "_" + dataStr3[mWheelView3.getValue()].trim();
            else if (showNum == 5)
                str = dataStr1[mWheelView1.getValue()].trim() + "_" + dataStr2[mWheelView2.getValue()].trim() + "_" + dataStr3[mWheelView3.getValue()].trim() + "_" + dataStr4[mWheelView4.getValue()].trim() + "_" + dataStr5[mWheelView5.getValue()].trim();
            else if (showNum == 6)
                str = dataStr1[mWheelView1.getValue()].trim() + "_" + dataStr2[mWheelView2.getValue()].trim() + "_" + dataStr3[mWheelView3.getValue()].trim();
        } catch (Exception ex)
        {
            ex.printStackTrace();
        }

        return str.trim();
    }

    /**
     * Returns wheel indexes, not labels; after setData, wheel 3 reports 0.
     */
    public int getCurrentPo()
    {
        return mWheelView1.getValue();
    }

    public int getCurrentPo2()
    {
        return mWheelView2.getValue();
    }

    public int getCurrentPo3()
    {
        return mWheelView3.getValue();
    }

    public int getCurrentPo4()
    {
        return mWheelView4.getValue();
    }

    public int getCurrentPo5()
    {
        return mWheelView5.getValue();
    }


    @Override
    public void cancel()
    {
    	
            super.cancel();

    }

    @Override
    public void dismiss()
    {
    	
            super.dismiss();
 
    }

    /**
     * title exists only after onCreate, so call this after the dialog is shown.
     */
    public void setTitleText(String str)
    {
        title.setText(str);
    }
    
    public TextView getTitleView(){
    	return title;
    }
    
    /**
     * The Button is returned as a TextView. This dialog attaches no click listeners of its own to
     * either button.
     */
    public TextView getButtonOk(){
    	return btnOk;
    }
    
    public TextView getButtonCancel(){
    	return btnCancel;
    }
    
    /**
     * resid is a drawable or color resource id, passed to setBackgroundResource.
     */
    public void setTopTitleBackground(int resid){
    	top_title.setBackgroundResource(resid);
    }
    
    /**
     * The argument goes to setTextColor as a color value, not as a resource id.
     */
    public void setTextTitleColor(int resid){
    	title.setTextColor(resid);
    }


}
