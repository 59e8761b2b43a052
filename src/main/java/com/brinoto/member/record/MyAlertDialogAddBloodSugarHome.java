/*
 * Builds a blood sugar entry dialog with a numeric field, save and close buttons, and a
 * measurement-time row that opens a MySelectDialog picker. The time bucket starts from the current
 * time and is shown as a label. Each pick writes both the label and its map key into mTimeBucket.
 * On save, that key and the trimmed input are packed into a BloodSugarRecord40Bean for
 * OnMyClickListener. A TextWatcher corrects the field in place as the user types, and show() must
 * be called to attach the inflated layout to the window.
 */
package com.brinoto.member.record;

import android.app.AlertDialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.brinoto.member.R;
import com.brinoto.member.bean.BloodSugarRecord40Bean;
import com.brinoto.member.bean.MainRecordBean;
import com.brinoto.member.bean.TimesBean;
import com.brinoto.member.sport2.SportUtil;
import com.brinoto.member.util.MathUtil;
import com.brinoto.member.util.TimeUtil;
import com.brinoto.member.util.Util;

import java.util.ArrayList;
import java.util.List;

public class MyAlertDialogAddBloodSugarHome {
	public static final String SharedPreferences_Remind_Time = "SharedPreferences_Remind_Time";
	private View mContentView = null;
	private ImageButton mImgBtnClose = null;
	private Button mBtnSave = null;
	private EditText mEtBloodSugarValue = null;
	private AlertDialog mAlertDialog = null;
	private Context mContext = null;
	
	private OnMyClickListener onMyClickListener = null;
	private OnMyTimeSelectListener onMyTimeSelectListener = null;
	private OnMyShowSelectDialogListener onMyShowSelectDialogListener = null;
	
	/**测量提醒*/
	private View measureRemindView = null;
	private View mDivierMeasureRemind = null;
	private TextView tvMeasureRemindValue = null;
     /**时间段选择*/
	private String[] mTimeBucketArry = null;
	
	/**
	 * When false, tapping the time row only notifies OnMyShowSelectDialogListener and no picker
	 * opens.
	 */
	private boolean isShowTimeDialog = true;
	
	/**
	 * Bucket key sent with each saved record; set from the clock in initComponent and replaced by
	 * the key of each picked label.
	 */
	private int mTimeBucket = 1;
	
	/**
	 * 构造函数:血糖添加对话框
	 * @param context
	 */
	public MyAlertDialogAddBloodSugarHome(Context context){
		mContext = context;
		mContentView = View.inflate(context, R.layout.alert_dialog_add_bloodsugar_home, null);
		// Labels offered by the picker; getArrayIndex looks the shown label up here to preselect
		// it.
		mTimeBucketArry = mContext.getResources().getStringArray(R.array.time_frame);
		mAlertDialog = new AlertDialog.Builder(mContext).create();
		mAlertDialog.setCancelable(true);
		mAlertDialog.setCanceledOnTouchOutside(true);
		// Views are looked up in initComponent, so it must run before initListener attaches
		// listeners to them.
		initComponent();
		initListener();
	}
	
	/**
	 * 构造函数:mainBean 未被使用，且不加载时间段数组
	 * @param context
	 * @param mainBean
	 */
	public MyAlertDialogAddBloodSugarHome(Context context,MainRecordBean mainBean){
		mContext = context;
		mContentView = View.inflate(context, R.layout.alert_dialog_add_bloodsugar_home, null);
		mAlertDialog = new AlertDialog.Builder(mContext).create();
		mAlertDialog.setCancelable(true);
		mAlertDialog.setCanceledOnTouchOutside(true);
		initComponent();
		initListener();
		
	}
	private void initComponent(){
		mImgBtnClose = (ImageButton) mContentView.findViewById(R.id.btn_close);
		mBtnSave = (Button) mContentView.findViewById(R.id.btn_save);
		mEtBloodSugarValue = (EditText) mContentView.findViewById(R.id.et_blood_sugar_vale);

		// One picker per dialog, shared by the row click and the selection callback below.
		final MySelectDialog mySelectDialog = new MySelectDialog(mContext);
		//测量提醒
		measureRemindView = mContentView.findViewById(R.id.layout_measure_remind);
		mDivierMeasureRemind = mContentView.findViewById(R.id.v_divier_measure_remind);
		tvMeasureRemindValue = (TextView) mContentView.findViewById(R.id.tv_measure_remind_value);
		
		// If the computed bucket has no label, the before-breakfast label is shown while
		// mTimeBucket keeps the computed key.
		mTimeBucket = SportUtil.getTimeBucket(System.currentTimeMillis(), mContext);
		String sCurTimeBucket = Util.MyTimeBucketUtil.getTimeBucketStr(mTimeBucket);
		if(TextUtils.isEmpty(sCurTimeBucket)){
			sCurTimeBucket = mContext.getString(R.string.time_frame_before_breakfast);
		}
		tvMeasureRemindValue.setText(sCurTimeBucket);
		
		measureRemindView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is told first, even when isShowTimeDialog is false.
				if(onMyShowSelectDialogListener != null){
					onMyShowSelectDialogListener.onMyShowClick(v);
				}
				if(isShowTimeDialog){
					String realStr = tvMeasureRemindValue.getText().toString();
					// Preselects the index of the label now shown, or -1 when no entry equals it.
					mySelectDialog.showSelectDialog(R.id.tv_measure_remind_value, mTimeBucketArry,getArrayIndex(mTimeBucketArry,realStr),mContext.getString(R.string.msg_empty_time_frame));
				}
			}
		});
		mySelectDialog.setOnSelectDialogListener(new MySelectDialog.OnSelectDialogListener() {
			@Override
			public void onSelected(int viewId, String selectedStr, int index) {
				switch (viewId) {
				case R.id.tv_measure_remind_value:
					String timeBucket = selectedStr;
					tvMeasureRemindValue.setText(timeBucket);
					// The number pulled from the label goes to OnMyTimeSelectListener, while
					// mTimeBucket takes the label's key from the bucket map.
					int iResult = (int) MathUtil.extractNumberInStr(timeBucket);
					
					mTimeBucket = Util.MyTimeBucketUtil.getTimeBucketMapKeyStr().get(timeBucket);
					if(onMyTimeSelectListener != null){
						onMyTimeSelectListener.onMyTimeSelect(iResult, timeBucket);
					}
					break;
				default:
					break;
				}
			}
		});
	}
	
	
	
	private void initListener(){
		mImgBtnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		mBtnSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Text is trimmed but not checked, so an empty field or a partial value such as
				// "5." is passed on with the current mTimeBucket.
				String sugarValue = mEtBloodSugarValue.getText().toString().trim();
				
				BloodSugarRecord40Bean bean = new BloodSugarRecord40Bean();
				bean.setRecord(sugarValue);
				bean.setTimeBucket(mTimeBucket);
				
				if(onMyClickListener != null){
					onMyClickListener.onMyClick(v,bean);
				}
			}
		});
		mEtBloodSugarValue.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {
				// Each setText below fires this watcher again with the shortened text, so
				// corrections settle over nested calls.
				String str = s.toString();
				if(!TextUtils.isEmpty(str)){
					// A second leading zero is dropped: "00" becomes "0".
					if(str.equals("00")){
						String smin;
						try {
							smin = str.substring(0, str.length()-1);
							mEtBloodSugarValue.setText(smin);
							mEtBloodSugarValue.setSelection(smin.length());
						} catch (IndexOutOfBoundsException indexOutExp) {
							indexOutExp.printStackTrace();
						}
					}else {
						
					
					// Unparseable text keeps the value 0, so once longer than two characters it is
					// handled by the minimum check.
					float sugerValue = 0;
					try {
						sugerValue = Float.parseFloat(str);
					} catch (NumberFormatException numExp) {
						numExp.printStackTrace();
					}
					// Three or more characters worth zero, such as "0.0", show the minimum toast
					// and lose the last character, giving "0."; "0" and "0." are left so typing
					// can continue.
					if(str.length()>2 && sugerValue <=0){
						Toast.makeText(mContext, mContext.getString(R.string.value_validate_blood_sugar_min), Toast.LENGTH_SHORT).show();
						String smin;
						try {
							smin = str.substring(0, str.length()-1);
							mEtBloodSugarValue.setText(smin);
							mEtBloodSugarValue.setSelection(smin.length());
						} catch (IndexOutOfBoundsException indexOutExp) {
							indexOutExp.printStackTrace();
						}
					}else {
						// Values above 35 show the maximum toast and lose the last character: "36"
						// becomes "3".
						if(sugerValue>35.0f){
							Toast.makeText(mContext, mContext.getString(R.string.value_validate_blood_sugar_max), Toast.LENGTH_SHORT).show();
							String smax;
							try {
								smax = str.substring(0, str.length()-1);
								mEtBloodSugarValue.setText(smax);
								mEtBloodSugarValue.setSelection(smax.length());
							} catch (IndexOutOfBoundsException indexOutExp) {
								indexOutExp.printStackTrace();
							}
						
						}
					}
					//只保留一位小数
					String[] strArray = str.split("\\.");
					// Extra decimal digits are cut: "5.67" becomes "5.6"; text without a dot
					// splits into one part and is kept.
					if(strArray.length > 1){
						int fLength = strArray[1].length();
						if(fLength > 1){
							String newStr  = strArray[0]+"."+strArray[1].substring(0, 1);
							mEtBloodSugarValue.setText(newStr);
							mEtBloodSugarValue.setSelection(newStr.length());
						}
					}
					
				}
				 }
			}
		});
	}
	
	/**
	 * 隐藏测量提醒
	 */
	public void hiddeMeasureRemind(){
		measureRemindView.setVisibility(View.GONE);
		mDivierMeasureRemind.setVisibility(View.GONE);
	}
	/**
	 * 显示测量提醒
	 */
	public void showMeasureRemind(){
		measureRemindView.setVisibility(View.VISIBLE);
		mDivierMeasureRemind.setVisibility(View.VISIBLE);
	}
	
	public void setShowTimeDialog(boolean isShowTimeDialog){
		this.isShowTimeDialog = isShowTimeDialog;
	}
	
	/**
	 * Converts each Integer to its decimal string in order; a null array gives null and an empty
	 * one gives an empty array.
	 */
	public String[] int2strAarray(Integer[] iArray){
		String[] strs = null;
		if(iArray == null){
			strs = null;
		}else {
			strs = new String[iArray.length];
			for (int i = 0; i < iArray.length; i++) {
				int temp = iArray[i];
				strs[i] = temp+"";
			}
		}
		return strs;
	}
	
	/**
	 * Keeps offsets in order while the current minute of day plus the offset stays at or below
	 * nextTimeBean's end, stopping at the first that exceeds it: at minute 480 with offsets {10,
	 * 30, 60} and end 500, 490 passes and 510 stops, giving {10}.
	 */
	private Integer[] getRealRemindTime(Integer[] remindTime,TimesBean nextTimeBean){
		int currentMinute = TimeUtil.getCurrentHmToMinute();
		System.out.println("currentMinute-->"+currentMinute);
		List<Integer> list = new ArrayList<Integer>();
		Integer[] rTimes = null;
		for (int rtime : remindTime) {
			int tempTime = currentMinute+rtime;
			if(tempTime>nextTimeBean.getEndTime()){return rTimes = list.toArray(new Integer[list.size()]);}
			list.add(rtime);
			System.out.println("保存的提醒时间-->"+rtime);
		}
		rTimes = list.toArray(new Integer[list.size()]);
		return rTimes;
	}
	
	/**
	 * Returns the first bean whose start equals the given bean's end; null for a null or empty
	 * list, a null bean or no match.
	 */
	private TimesBean getNextTimeBean(List<TimesBean> list,TimesBean bean){
		if(list ==null || list.isEmpty() || bean == null){
			return null;
		}
		for (TimesBean b : list) {
			if(b.getStartTime() ==bean.getEndTime()){
				return b;}else {
					continue;
				}
		}
		return null;
	}
	
	
	/**
	 * Matches the first bean whose range [start, end) holds minute; when start is not below end
	 * the range wraps past midnight, so start 1320 and end 360 match both 1400 and 100, and start
	 * equal to end matches any minute. Negative minutes give null.
	 */
	private TimesBean getBelongTimeBean(List<TimesBean> list,int minute){
		if(minute>=0){
			for (TimesBean b : list) {
				int startTime = b.getStartTime();
				int endTime = b.getEndTime();
				if(startTime <endTime){
					if(minute>=startTime && minute<endTime){return b;}else {continue;}
				}else {
					//跨越零点的时间段
					if(minute>=startTime || minute <endTime){return b;}else {continue;}
				}
			}
		}else {
			return null;
		}
		return null;
	}
	
	
	/**
	 * Returns the first index whose entry equals str, or -1 for a null array or no match.
	 */
	public int getArrayIndex(String[] array,String str){
		int index = -1;
		if (array != null) {
			for (int i = 0; i < array.length; i++) {
				if(array[i].equals(str)){
					index = i;
					return index;
				}
			}
		}else {
			return -1;
		}
		return -1;
	}
	
	
	
	public void show(){
		mAlertDialog.show();
		// Cleared after show() so the EditText can raise the soft keyboard, which the next line
		// keeps visible; the custom view then replaces the dialog's own layout.
		mAlertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		mAlertDialog.getWindow().setSoftInputMode (WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		mAlertDialog.getWindow().setContentView(mContentView);
	}
	
	public void dismiss(){
		if(mAlertDialog != null){
			mAlertDialog.dismiss();
		}
	}
	
	public void setOnMyTimeSelectListener(OnMyTimeSelectListener onMyTimeSelectListener){
		this.onMyTimeSelectListener = onMyTimeSelectListener;
	}
	
	
	public interface OnMyTimeSelectListener{
		/**
		 * @param minutes 从所选时间段文字中提取的数字
		 * @param str 所选时间段
		 */
		void onMyTimeSelect(int minutes,String str);
	}
	
	
	public void setOnMyClickListener(OnMyClickListener onMyClickListener){
		this.onMyClickListener = onMyClickListener;
	}
	
	public interface OnMyClickListener{
		void onMyClick(View view,BloodSugarRecord40Bean bean);
	}
	
	public void setOnMyShowSelectDialogListener(OnMyShowSelectDialogListener onMyShowSelectDialogListener){
		this.onMyShowSelectDialogListener = onMyShowSelectDialogListener;
	}
	
	public interface OnMyShowSelectDialogListener{
		void onMyShowClick(View view);
	}
	
	public TempTimeBean getTempTimeBean(){
		return new TempTimeBean();
	}
	/**
	 * Non-static inner class, so each instance holds the enclosing dialog; getTempTimeBean returns
	 * a fresh one with minute 0 and a null bucket on every call.
	 */
	public class TempTimeBean{
		private int minute = 0;
		private String timeBucket;
		public int getMinute() {
			return minute;
		}
		public void setMinute(int minute) {
			this.minute = minute;
		}
		public String getTimeBucket() {
			return timeBucket;
		}
		public void setTimeBucket(String timeBucket) {
			this.timeBucket = timeBucket;
		}
	}
	
}
