/*
 * A bottom dialog with up to five wheel pickers fed by string arrays, which reports the picked
 * entries joined by underscores. The constructors fix how many wheels are used (showNum 1, 2, 3 or
 * 5) and their start indices. onCreate binds the layout, shows the needed wheels, clamps negative
 * indices and installs the adapters. With three or five wheels, the third wheel is derived: the
 * trimmed values of wheels 1 and 2 are joined as yyyyMM, and that month's day count becomes labels
 * "01".."NN". This list is rebuilt whenever wheel 1 or 2 stops scrolling; a start index of -5
 * instead pins the third wheel to a single "~". The getters read the wheels, so they need onCreate
 * to have run first, which happens on show().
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

public class ChoiceDialogBottom3 extends Dialog {

	private Button btnOk;

	private Button btnCancel;
	private TextView title;

	private WheelView mWheelView1;

	private WheelView mWheelView2 = null;

	private WheelView mWheelView3 = null;

	private WheelView mWheelView4 = null;

	private WheelView mWheelView5 = null;

	private Context mContext;

	private int currentData = 0;

	private int currentData2 = 0;

	/**
	 * Start index into the day list; -5 is a sentinel for the placeholder wheel. After the first
	 * fill it is overwritten with wheel 3's current item, so the chosen day carries over when the
	 * month changes.
	 */
	private int currentData3 = 0;

	private int currentData4 = 0;

	private int currentData5 = 0;

	/**
	 * Wheel count. onCreate and getData act only on 1, 2, 3 and 5; for any other value getData
	 * returns "".
	 */
	private int showNum = 1;

	private String[] dataStr1 = null;

	private String[] dataStr2 = null;

	/**
	 * No constructor sets this; it is built either by setMonthDays or by the "~" placeholder
	 * branch in onCreate.
	 */
	private String[] dataStr3 = null;

	private String[] dataStr4 = null;

	private String[] dataStr5 = null;

	/**
	 * Makes the first fillDays keep the constructor's currentData3 instead of reading wheel 3,
	 * which has no adapter yet at that point.
	 */
	private boolean isFirst = true;

	public ChoiceDialogBottom3(Context context) {
		super(context);
		mContext = context;
	}

	public ChoiceDialogBottom3(Context context, int theme) {
		super(context, R.style.loadingDialogStyle);
		mContext = context;

	}

	public ChoiceDialogBottom3(Context context, String[] dataStr1,
			int currentData) {
		super(context, R.style.loadingDialogStyle);
		this.dataStr1 = dataStr1;
		this.currentData = currentData;
		showNum = 1;
		mContext = context;
	}

	public ChoiceDialogBottom3(Context context, String[] dataStr1,
			String[] dataStr2, int currentData, int currentData2) {
		super(context, R.style.loadingDialogStyle);
		this.dataStr1 = dataStr1;
		this.dataStr2 = dataStr2;
		this.currentData = currentData;
		this.currentData2 = currentData2;
		showNum = 2;
		mContext = context;
	}

	/**
	 * The third list is not passed in; it is derived from wheels 1 and 2, and currentData3 indexes
	 * that day list (0 is "01").
	 */
	public ChoiceDialogBottom3(Context context, String[] dataStr1,
			String[] dataStr2, String[] dataStr3, int currentData,
			int currentData2, int currentData3) {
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
	 * Wheels 1 and 2 act as year and month, wheel 3 holds the derived days, and wheels 4 and 5
	 * show dataStr4 and dataStr5.
	 */
	public ChoiceDialogBottom3(Context context, String[] dataStr1,
			String[] dataStr2, String[] dataStr4, String[] dataStr5,
			int currentData, int currentData2, int currentData3,
			int currentData4, int currentData5) {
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

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_layout_wheel_bom);
		// Returning here leaves every view field null, so setTitleText and the getters must not be
		// called on a dialog created for a finishing activity.
		if (mContext instanceof Activity
				&& ((Activity) mContext).isFinishing()) {
			return;
		}

		title = (TextView) findViewById(R.id.dialog_title);
		mWheelView1 = (WheelView) findViewById(R.id.pop_1);
		mWheelView2 = (WheelView) findViewById(R.id.pop_2);
		mWheelView3 = (WheelView) findViewById(R.id.pop_3);
		mWheelView4 = (WheelView) findViewById(R.id.pop_4);
		mWheelView5 = (WheelView) findViewById(R.id.pop_5);
		// Each branch changes only wheels 2 to 5; a wheel it does not touch keeps the visibility
		// set in the layout.
		if (showNum == 1) {
			mWheelView2.setVisibility(View.GONE);
		} else if (showNum == 2) {
			mWheelView2.setVisibility(View.VISIBLE);
			mWheelView3.setVisibility(View.GONE);
		} else if (showNum == 3) {
			mWheelView2.setVisibility(View.VISIBLE);
			mWheelView3.setVisibility(View.VISIBLE);
		} else if (showNum == 5) {
			mWheelView2.setVisibility(View.VISIBLE);
			mWheelView3.setVisibility(View.VISIBLE);
			mWheelView4.setVisibility(View.VISIBLE);
			mWheelView5.setVisibility(View.VISIBLE);
		}
		if (currentData < 0) {
			currentData = 0;
		}
		if (currentData2 < 0) {
			currentData2 = 0;
		}
		// -5 is exempt so the placeholder test further down still sees it.
		if (currentData3 < 0 && currentData3 != -5) {
			currentData3 = 0;
		}
		if (currentData4 < 0) {
			currentData4 = 0;
		}
		if (currentData5 < 0) {
			currentData5 = 0;
		}

		btnOk = (Button) findViewById(R.id.btn_ok);
		btnCancel = (Button) findViewById(R.id.btn_cancel);
		LinearLayout conteiner = (LinearLayout) findViewById(R.id.root_view);

		// 获得手机的宽度
		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		int screenWidth = dm.widthPixels;
		conteiner.setMinimumWidth((int) (screenWidth * 8.9));

		// A null or empty array skips the adapter, leaving that wheel empty.
		if (dataStr1 != null && dataStr1.length >= 1) {
			ArrayWheelAdapter<String> adapter1 = new ArrayWheelAdapter<String>(
					dataStr1);
			mWheelView1.setAdapter(adapter1);
			mWheelView1.setCurrentItem(currentData, false);
			mWheelView1.refreshDrawableState();
			if (dataStr1.length <= 3) {
				mWheelView1.setCyclic(false);
			}
		}
		if (dataStr2 != null && dataStr2.length >= 1) {

			ArrayWheelAdapter<String> adapter2 = new ArrayWheelAdapter<String>(
					dataStr2);
			mWheelView2.setAdapter(adapter2);
			mWheelView2.setCurrentItem(currentData2, false);
			mWheelView2.refreshDrawableState();
			if (dataStr2.length <= 3) {
				mWheelView2.setCyclic(false);
			}
		}

		if (dataStr4 != null && dataStr4.length >= 1) {

			ArrayWheelAdapter<String> adapter4 = new ArrayWheelAdapter<String>(
					dataStr4);
			mWheelView4.setAdapter(adapter4);
			mWheelView4.setCurrentItem(currentData4, false);
			mWheelView4.refreshDrawableState();
			if (dataStr4.length <= 3) {
				mWheelView4.setCyclic(false);
			}
		}
		if (dataStr5 != null && dataStr5.length >= 1) {

			ArrayWheelAdapter<String> adapter5 = new ArrayWheelAdapter<String>(
					dataStr5);
			mWheelView5.setAdapter(adapter5);
			mWheelView5.setCurrentItem(currentData5, false);
			mWheelView5.refreshDrawableState();
			if (dataStr5.length <= 3) {
				mWheelView5.setCyclic(false);
			}
		}

		mWheelView1.setVisibleItems(5);
		mWheelView2.setVisibleItems(5);
		mWheelView3.setVisibleItems(5);
		mWheelView4.setVisibleItems(5);
		mWheelView5.setVisibleItems(5);

		mWheelView1.setCyclic(false);
		mWheelView2.setCyclic(false);
		mWheelView3.setCyclic(false);
		mWheelView4.setCyclic(false);
		mWheelView5.setCyclic(false);
		// Scroll listeners are attached only in the date branch, so a placeholder third wheel
		// never rebuilds anything.
		if (showNum == 3 || showNum == 5) {
			// -5 marks a placeholder third wheel instead of a day wheel
			if (currentData3 == -5) {
				dataStr3 = new String[1];
				dataStr3[0] = "~";
				ArrayWheelAdapter<String> adapter3 = new ArrayWheelAdapter<String>(
						dataStr3);
				mWheelView3.setAdapter(adapter3);
				mWheelView3.refreshDrawableState();
				mWheelView3.setCyclic(false);
			} else {
				mWheelView1.addScrollingListener(scrollListener);
				mWheelView2.addScrollingListener(scrollListener);
				isFirst = true;
				// Example: wheels on "2024" and "02" with currentData3 = 30 give 29 days, and
				// fillDays clamps the index to 28, which shows "29".
				setMonthDays();
			}
		}
		if (showNum == 1) {
			mWheelView1.scroll(currentData, 0);
		}
	}

	/**
	 * Fires when scrolling stops on wheel 1 or 2, so a changed year or month rebuilds the day
	 * list.
	 */
	WheelView.OnWheelScrollListener scrollListener = new WheelView.OnWheelScrollListener() {
		public void onScrollingStarted(WheelView wheel) {
		}

		public void onScrollingFinished(WheelView wheel) {
			if (currentData3 != -5) {
				setMonthDays();
			}
		}

	};

	/**
	 * Except on the first call, it saves the current day index before swapping in the new adapter.
	 * It then clamps that index to the last day, so 31 January moved to April (30 days) lands on
	 * index 29.
	 */
	private void fillDays() {
		if (!isFirst) {
			currentData3 = mWheelView3.getCurrentItem();
		} else {
			isFirst = false;
		}
		if (dataStr3 != null && dataStr3.length >= 1) {
			ArrayWheelAdapter<String> adapter3 = new ArrayWheelAdapter<String>(
					dataStr3);
			mWheelView3.setAdapter(adapter3);
			mWheelView3
					.setCurrentItem(
							currentData3 >= dataStr3.length ? dataStr3.length - 1
									: currentData3, false);
			mWheelView3.refreshDrawableState();
		}
	}

	/**
	 * Builds 1-based, zero-padded labels: 3 gives "01","02","03", and 0 gives an empty array.
	 */
	private String[] getMonthDays(int length) {
		String[] dayStr = new String[length];
		for (int i = 0; i < length; i++) {
			if ((i + 1) < 10) {
				dayStr[i] = String.valueOf("0" + (i + 1));
			} else {
				dayStr[i] = String.valueOf((i + 1));
			}
		}
		return dayStr;
	}

	private void setMonthDays() {
		// The trimmed entries must join into yyyyMM, e.g. "2024" + "02" gives "202402", which
		// yields 29 days. dataStr1 and dataStr2 must be non-null here.
		String year = dataStr1[mWheelView1.getCurrentItem()].trim();
		String month = dataStr2[mWheelView2.getCurrentItem()].trim();
		dataStr3 = getMonthDays(getMonthDays(year + month));
		fillDays();
	}

	/**
	 * Parses yyyyMM with the default locale and returns that month's last day number; any
	 * exception during the parse leaves the default of 31.
	 */
	public static int getMonthDays(String YYMM) {
		int day = 31;
		String strDate = YYMM;
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMM", Locale.getDefault());
			Calendar calendar = new GregorianCalendar();
			Date date = sdf.parse(strDate);
			calendar.setTime(date);
			day = calendar.getActualMaximum(Calendar.DAY_OF_MONTH); // 获取指定某年某月的最大天数
		} catch (Exception e) {
		}
		return day;
	}

	/**
	 * Example: showNum 3 on "2024", "02", "29" returns "2024_02_29". If any lookup throws, result
	 * stays "", because the assignment happens only after the whole concatenation succeeds.
	 */
	public String getData() {
		String result = "";
		try {
			if (showNum == 1) {
				result = dataStr1[mWheelView1.getCurrentItem()].trim();
			} else if (showNum == 2) {
				result = dataStr1[mWheelView1.getCurrentItem()].trim() + "_"
						+ dataStr2[mWheelView2.getCurrentItem()].trim();
			} else if (showNum == 3) {
				result = dataStr1[mWheelView1.getCurrentItem()].trim() + "_"
						+ dataStr2[mWheelView2.getCurrentItem()].trim() + "_"
						+ dataStr3[mWheelView3.getCurrentItem()].trim();
			} else if (showNum == 5) {
				result = dataStr1[mWheelView1.getCurrentItem()].trim() + "_"
						+ dataStr2[mWheelView2.getCurrentItem()].trim() + "_"
						+ dataStr3[mWheelView3.getCurrentItem()].trim() + "_"
						+ dataStr4[mWheelView4.getCurrentItem()].trim() + "_"
						+ dataStr5[mWheelView5.getCurrentItem()].trim();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result.trim();
	}

	/**
	 * Raw index on wheel 1, not the label.
	 */
	public int getCurrentPo() {
		return mWheelView1.getCurrentItem();
	}

	public int getCurrentPo2() {
		return mWheelView2.getCurrentItem();
	}

	public int getCurrentPo3() {
		return mWheelView3.getCurrentItem();
	}

	public int getCurrentPo4() {
		return mWheelView4.getCurrentItem();
	}

	public int getCurrentPo5() {
		return mWheelView5.getCurrentItem();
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
	 * title is assigned in onCreate, so this must be called after show().
	 */
	public void setTitleText(String str) {
		title.setText(str);
	}

	public TextView getTitleView() {
		return title;
	}

	/**
	 * The buttons are returned as TextView, which Button extends; callers attach their own click
	 * handling.
	 */
	public TextView getButtonOk() {
		return btnOk;
	}

	public TextView getButtonCancel() {
		return btnCancel;
	}
}
