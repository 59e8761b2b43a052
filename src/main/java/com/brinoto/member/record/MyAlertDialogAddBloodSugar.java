/*
 * Builds a cancellable blood-sugar entry dialog with one value field, close and save buttons, and
 * a reminder row that opens a MySelectDialog picker of minute offsets. The value field is
 * corrected as it changes: "00" is cut back, non-positive entries longer than two characters and
 * values above 35 are cut with a toast, and decimals are truncated to one place. Save wraps the
 * trimmed text in a BloodSugarRecord40Bean for OnMyClickListener. Picking a reminder rewrites the
 * row text and reports the minutes, plus the time bucket fixed at construction, to
 * OnMyTimeSelectListener. The picker opens only when isShowTimeDialog is true and a MainRecordBean
 * with a non-empty time bucket was supplied.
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

/**
 * 记录血糖 弹出编辑框和下拉选择框
 */
public class MyAlertDialogAddBloodSugar {

	private View mContentView = null;
	private TextView mTvTitle = null;
	private ImageButton mImgBtnClose = null;
	private Button mBtnSave = null;

	private EditText mEtBloodSugarValue = null;

	private AlertDialog mAlertDialog = null;
	private Context mContext = null;

	private OnMyClickListener onMyClickListener = null;
	// SharedPreferences的常量 记录该类的共享变量中 记录提醒的时间
	public static final String SharedPreferences_Remind_Time = "SharedPreferences_Remind_Time";

	private OnMyTimeSelectListener onMyTimeSelectListener = null;

	/** 提醒时间选择的布局 */
	private View measureRemindView = null;
	/** 提醒时间的偏重线 */
	private View mDivierMeasureRemind = null;

	/** 第一项提醒时间选择 */
	private TextView tvMeasureRemindValue = null;
	/** 血糖记录 测量提醒时间的选择项 */
	private Integer[] miRemindTime = { 0, 30, 60, 90, 120, 180 };

	private List<TimesBean> mListTimeBucketBean = null;
	/**
	 * Stays null with the one-argument constructor; then the reminder picker never opens and the
	 * reported bucket defaults to "11".
	 */
	private MainRecordBean mainBean = null;

	/** 选择血糖的时候能不能显示时间区间选择 ,true 是显示,false不显示 */
	private boolean isShowTimeDialog = true;

	private OnMyShowSelectDialogListener onMyShowSelectDialogListener = null;

	public MyAlertDialogAddBloodSugar(Context context) {
		mContext = context;

		mContentView = View.inflate(context,
				R.layout.alert_dialog_add_bloodsugar, null);
		mAlertDialog = new AlertDialog.Builder(mContext).create();
		mAlertDialog.setCancelable(true);
		mAlertDialog.setCanceledOnTouchOutside(true);
		initComponent();
		initListener();
	}

	/**
	 * 
	 * @param context
	 * @param mainBean
	 *            传入的Bean中的timeStr 主要来自于点击下面血糖的类型,如果有点击下面血糖的类型,则为
	 *            透传下血糖的类型,如果没有点击血糖类型,该类型值是"",如果上次选择没有默认血糖类型,则默认11值传入
	 */
	public MyAlertDialogAddBloodSugar(Context context, MainRecordBean mainBean) {
		// Must be assigned before initComponent(), which reads it to fix the time bucket;
		// reversing the order would always report "11".
		this.mainBean = mainBean;
		mContext = context;
		mContentView = View.inflate(context,
				R.layout.alert_dialog_add_bloodsugar, null);
		mAlertDialog = new AlertDialog.Builder(mContext).create();
		mAlertDialog.setCancelable(true);
		mAlertDialog.setCanceledOnTouchOutside(true);
		initComponent();
		initListener();
	}

	/**
	 * 初始化mContentView中的各种控件
	 */
	private void initComponent() {
		mListTimeBucketBean = Util
				.getDisposedTimesBean(SportUtil.getTimeStrStartEnd(mContext));

		mTvTitle = (TextView) mContentView.findViewById(R.id.tv_tilte);
		mImgBtnClose = (ImageButton) mContentView.findViewById(R.id.btn_close);
		mBtnSave = (Button) mContentView.findViewById(R.id.btn_save);
		mEtBloodSugarValue = (EditText) mContentView
				.findViewById(R.id.et_blood_sugar_vale);

		// One picker is created per dialog and reused on every click; its selection listener is
		// attached further down.
		final MySelectDialog mySelectDialog = new MySelectDialog(mContext);

		measureRemindView = mContentView
				.findViewById(R.id.layout_measure_remind);
		mDivierMeasureRemind = mContentView
				.findViewById(R.id.v_divier_measure_remind);
		tvMeasureRemindValue = (TextView) mContentView
				.findViewById(R.id.tv_measure_remind_value);

		// The row starts at 0 minutes, matching the first entry of miRemindTime.
		tvMeasureRemindValue.setText(String.format(
				mContext.getString(R.string.format_minute_after), 0));

		// The picker items "0", "30", "60", "90", "120" and "180" also serve as the lookup table
		// for the preselected index.
		final String[] reminds = int2strAarray(miRemindTime);
		measureRemindView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The show listener is notified on every click, even when the picker itself is
				// suppressed below.
				if (onMyShowSelectDialogListener != null) {
					onMyShowSelectDialogListener.onMyShowClick(v);
				}

				if (isShowTimeDialog) {

					// 将值传入
					if (mainBean != null) {
						String timeBucketStr = mainBean.getTimeBucket();
						if (TextUtils.isEmpty(timeBucketStr)) {
							// 如果时间区间为“”,则不显示

						} else {
							// The number read back from the row text is matched against reminds to
							// preselect the current choice; getArrayIndex gives -1 when no string
							// matches.
							String realStr = "" + MathUtil
									.extractNumberInStr(tvMeasureRemindValue
											.getText().toString());

							mySelectDialog
									.showSelectDialog(
											R.id.tv_measure_remind_value,
											reminds,
											getArrayIndex(reminds, realStr),
											mContext.getString(R.string.please_select_next_time_minute));
						}
					}
				}
			}

		});

		String timeBucketTemp = "11";
		if (mainBean != null) {
			// A bucket such as "11.0" becomes "11"; replace removes every ".0" occurrence, not
			// just a trailing one.
			timeBucketTemp = mainBean.getTimeBucket().replace(".0", "");
		}
		// The final copy lets the anonymous listener capture the bucket; it is fixed here, so
		// later changes to mainBean are not reported.
		final String finalTimeBucket = timeBucketTemp;
		// 传入数据的监听
		mySelectDialog
				.setOnSelectDialogListener(new MySelectDialog.OnSelectDialogListener() {

					@Override
					public void onSelected(int viewId, String selectedStr,
							int index) {

						switch (viewId) {
						case R.id.tv_measure_remind_value:
							// For example, selecting "60" writes the formatted minutes text to the
							// row, then extracts 60 back out of it as the int passed to the time
							// listener.
							String result = String
									.format(mContext
											.getString(R.string.format_minute_after),
											selectedStr);
							tvMeasureRemindValue.setText(result);
							MathUtil.extractNumberInStr(result);
							int iResult = (int) MathUtil
									.extractNumberInStr(result);

							if (onMyTimeSelectListener != null) {
								onMyTimeSelectListener.onMyTimeSelect(iResult,
										finalTimeBucket);
							}
							break;
						default:
							break;
						}
					}
				});

	}

	/**
	 * 初始化mContentView中的各种控件的监听
	 */
	private void initListener() {

		mImgBtnClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		mBtnSave.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// No range check happens on save; an empty field yields an empty record string,
				// and the dialog stays open.
				String sugarValue = mEtBloodSugarValue.getText()
						.toString().trim();

				BloodSugarRecord40Bean bean = new BloodSugarRecord40Bean();
				bean.setRecord(sugarValue);

				if (onMyClickListener != null) {
					onMyClickListener.onMyClick(v, bean);
				}

			}

		});
		mEtBloodSugarValue.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Each setText below re-enters this watcher with the corrected text, so the
				// corrections repeat until the text passes every check.
				String str = s.toString();

				if (!TextUtils.isEmpty(str)) {

					// "00" is cut to "0", so a leading double zero is not kept.
					if (str.equals("00")) {
						try {
							String smin = str
									.substring(0, str.length() - 1);
							mEtBloodSugarValue.setText(smin);
							mEtBloodSugarValue.setSelection(smin.length());
						} catch (IndexOutOfBoundsException indexOutExp) {
							indexOutExp.printStackTrace();
						}

					} else {
						/** 原始值 */
						float sugerValue = 0f;
						try {
							sugerValue = Float.parseFloat(str);
						} catch (NumberFormatException numExp) {
							numExp.printStackTrace();
						}

						// Non-positive values are rejected only beyond two characters, so "0" and
						// "0." can be typed on the way to "0.5", but "0.0" is cut to "0.";
						// unparsable text counts as 0 here.
						if (str.length() > 2 && (sugerValue <= 0)) {
							Toast.makeText(
									mContext,
									mContext.getString(R.string.value_validate_blood_sugar_min), 0).show();
							try {
								String smin = str.substring(0, str.length() - 1);
								mEtBloodSugarValue.setText(smin);
								mEtBloodSugarValue.setSelection(smin.length());
							} catch (IndexOutOfBoundsException indexOutExp) {
								indexOutExp.printStackTrace();
							}
						} else if (sugerValue > 35) {
							Toast.makeText(
									mContext,
									mContext.getString(R.string.value_validate_blood_sugar_max), 0).show();
							try {
								String smax = str.substring(0, str.length() - 1);
								mEtBloodSugarValue.setText(smax);
								mEtBloodSugarValue.setSelection(smax.length());
							} catch (IndexOutOfBoundsException indexOutExp) {
								indexOutExp.printStackTrace();
							}
						}

						// 精确到0.1
						String[] strArray = str.split("\\.");
						if (strArray.length > 1) {

							// 小数点后的散尾
							int fLength = strArray[1].length();
							if (fLength > 1) {
								String newStr = strArray[0] + "."
										+ strArray[1].substring(0, 1);
								mEtBloodSugarValue.setText(newStr);
								mEtBloodSugarValue
										.setSelection(newStr.length());
							}

						}
					}
				}

			}

		});
	}

	/**
	 * Hides the reminder row together with its divider so no stray line remains.
	 */
	public void hiddeMeasureRemind() {
		measureRemindView.setVisibility(View.GONE);
		mDivierMeasureRemind.setVisibility(View.GONE);

	}

	public void showMeasureRemind() {
		measureRemindView.setVisibility(View.VISIBLE);
		mDivierMeasureRemind.setVisibility(View.VISIBLE);

	}

	/**
	 * False suppresses only the picker; the row click still notifies OnMyShowSelectDialogListener.
	 */
	public void setShowTimeDialog(boolean isShowTimeDialog) {
		this.isShowTimeDialog = isShowTimeDialog;
	}

	/**
	 * 将Integer数组转成String[],该转换是直接转
	 * 
	 * @param iArray
	 * @return 返回一个转好的String[],如果参数为空,则返回null
	 */
	public String[] int2strAarray(Integer[] iArray) {
		// Converts by plain string concatenation, so {0, 30} gives {"0", "30"}; a null array
		// returns null rather than an empty array.
		String[] strs;
		if (iArray == null) {
			strs = null;
		} else {
			strs = new String[iArray.length];

			for (int i = 0; i < iArray.length; i++) {
				int temp = iArray[i];
				strs[i] = temp + "";
			}
		}

		return strs;
	}

	/**
	 * 
	 * @param remindTime
	 *            原始提醒时间数列
	 * @param nextTimeBean
	 *            下一阶段的时间
	 * @return 返回的结果就是能显示的数列
	 */
	private Integer[] getRealRemindTime(Integer[] remindTime,
			TimesBean nextTimeBean) {

		// Keeps offsets in order while the value from TimeUtil.getCurrentHmToMinute() plus the
		// offset stays within the next bucket's end. With 600 and end 660, it keeps 0, 30 and 60,
		// then stops at 90 (690 > 660). It stops at the first overflow, so it relies on remindTime
		// ascending.
		int currentMinute = TimeUtil.getCurrentHmToMinute();
		System.out.println("currentMinute-->" + currentMinute);

		List<Integer> list = new ArrayList<Integer>();
		Integer[] rTimes = null;
		for (int rtime : remindTime) {
			int tempTime = currentMinute + rtime;
			if (tempTime > nextTimeBean.getEndTime()) {

				rTimes = list.toArray(new Integer[list.size()]);
				return rTimes;
			} else {
				list.add(rtime);
				System.out.println("保存的提醒时间-->" + rtime);
			}
		}
		rTimes = list.toArray(new Integer[list.size()]);
		return rTimes;
	}

	/**
	 * 得到下一个timebean
	 * 
	 * @param list
	 *            传入的参数需要是处理好的时间区间
	 * @param bean
	 * @return
	 */
	private TimesBean getNextTimeBean(List<TimesBean> list, TimesBean bean) {

		// Returns the first bucket whose start equals the given bucket's end, so buckets must
		// share exact boundary minutes; null input, an empty list or no match gives null.
		if (list != null && !list.isEmpty() && bean != null) {

			for (TimesBean bean1 : list) {
				if (bean1.getStartTime() == bean.getEndTime()) {
					return bean1;
				}
			}

			return null;
		} else {

			return null;
		}
	}

	/**
	 * 得到当前minute所对应的 TimeBucketBean,不是下一个TimeBucketBean,是当前分钟点所属区间的TimeBucketBean
	 * 
	 * @param minute
	 * @return
	 */
	private TimesBean getBelongTimeBean(List<TimesBean> list, int minute) {

		// Negative minutes return null; otherwise the first bucket in list order containing the
		// minute wins.
		if (minute >= 0) {
			for (TimesBean bean : list) {
				int startTime = bean.getStartTime();
				int endTime = bean.getEndTime();
				// 这边判断是针对区间当中比如:0 < 8.33 的数列进行处理
				if (startTime < endTime) {
					// Normal buckets are half-open, so a minute equal to endTime belongs to the
					// following bucket.
					if (minute >= startTime && minute < endTime) {
						return bean;
					}
				} else {
					// Buckets with start at or after end wrap past midnight: 1320 to 360 matches
					// 1320 and up or below 360, and start equal to end matches every minute.
					if (minute >= startTime || minute < endTime) {
						return bean;
					}
				}
			}
			return null;
		} else {
			return null;
		}
	}

	/**
	 * Returns the first exact string match, or -1 for a null array or no match.
	 */
	public int getArrayIndex(String[] array, String str) {

		if (array != null) {
			for (int i = 0; i < array.length; i++) {

				if (array[i].equals(str)) {
					return i;
				}

			}

			return -1;
		} else {
			return -1;
		}

	}

	public void show() {
		mAlertDialog.show();
		// The same keyboard setup as elsewhere: clearing FLAG_ALT_FOCUSABLE_IM after show() allows
		// the soft keyboard for the value field.
		mAlertDialog.getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		// WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM 在其顶部拥有替代焦点，
		// SOFT_INPUT_STATE_ALWAYS_VISIBLE 用户正向前移动而显示软键盘
		mAlertDialog.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		// Replaces the standard AlertDialog layout installed during show() with the inflated
		// blood-sugar view.
		mAlertDialog.getWindow().setContentView(mContentView);
	}

	public void dismiss() {
		if (mAlertDialog != null) {
			mAlertDialog.dismiss();
		}
	}

	/**
	 * 当选定时间时触发的回调方法
	 * 
	 * @param onMyTimeSelectListener
	 */
	public void setOnMyTimeSelectListener(
			OnMyTimeSelectListener onMyTimeSelectListener) {
		this.onMyTimeSelectListener = onMyTimeSelectListener;
	}

	public void setOnMyClickListener(OnMyClickListener onMyClickListener) {
		this.onMyClickListener = onMyClickListener;
	}

	public void setOnMyShowSelectDialogListener(
			OnMyShowSelectDialogListener onMyShowSelectDialogListener) {
		this.onMyShowSelectDialogListener = onMyShowSelectDialogListener;
	}

	/**
	 * 设置EditText 文本输入框里面的点击确定发送出去的数据 监听.
	 * 
	 */
	public interface OnMyClickListener {
		public void onMyClick(View view, BloodSugarRecord40Bean bean);
	}

	public interface OnMyTimeSelectListener {
		/**
		 * 
		 * @param time
		 *            时间区间中所选择的分钟
		 * @param timeBucket
		 *            时间区间,是当前区域,不是下一个区域
		 */
		public void onMyTimeSelect(int time, String timeBucket);

	}

	/** 点击测量提醒布局时的回调 */
	public static interface OnMyShowSelectDialogListener {
		public void onMyShowClick(View view);

	}

	/**
	 * Plain holder with minute defaulting to 0 and timeBucket to null; nothing in this class fills
	 * it.
	 */
	public static class TempTimeBean {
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

	/**
	 * Returns a new empty instance on each call, carrying no state from the dialog.
	 */
	public TempTimeBean getTempTimeBean() {
		return new TempTimeBean();
	}

}
