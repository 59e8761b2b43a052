/*
 * Draws a horizontally scrolling ruler: a rounded background, a scroll view holding a row of tick
 * views above a row of labels, and a fixed marker line centred over them. Ticks run from
 * minScaleValue to maxScaleValue in steps of 0.1. An AsyncTask produces them: its background loop
 * publishes each value, and onProgressUpdate builds and adds the matching tick on the UI thread,
 * so the ruler fills in gradually after construction. Each whole value gets a tall tick and a
 * label, each value ending in .5 gets a tall tick, and the rest get short ticks. Scroll offsets
 * are forwarded to an optional OnScrollListener.
 */
package com.brinoto.member.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinoto.member.util.Util;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class TextWidget extends RelativeLayout {

	private Context mContext;

	/**
	 * Row of tick views. The label row sits below it, and the vertical layout stacks both rows
	 * inside the scroll view.
	 */
	private LinearLayout mHsvLinearLayout;
	private LinearLayout mHzsBottomLinearLayout;

	private MyHorizontalScrollView mHorizontalScrollView;
	private LinearLayout mVsvLinearLayout;

	private OnScrollListener onScrollListener;
	/** 刻度尺初始化线程 */
	private MyAsyncTask mScaleTask;

	/** 主尺刻度颜色 */
	private int mScaleViewColor = 0XFFFF5232;// #ffff5232
	/** 主尺刻度 宽度 */
	private int mScaleViewWidth = 4;
	/** 主尺刻度 高度 */
	private int mScaleViewHeight = 80;// px

	/** 刻度尺刻度值字体大小 */
	private float mItemScaleViewFontSize = 32f;
	/** 刻度尺刻度高度Float */
	private int mItemScaleHeightFloat = 40;// px
	/** 刻度尺刻度高度Integer */
	private int mItemScaleHeightInt = 80;// px
	/** 刻度尺刻度总数 */
	private int mItemTotal = 0;
	/** 刻度尺刻度间隙 */
	private int mGap = 16;// px

	/** 刻度尺刻度最小值 */
	private Float minScaleValue = 1f;
	/** 刻度尺刻度最大值 */
	private Float maxScaleValue = 33.3f;

	/** 刻度尺刻度颜色值 */
	private int mItemScaleViewColor = 0XFFCCCCCC;/* #ffCCCCCC */
	/** 刻度尺刻度值字体默认颜色值 */
	private int mItemScaleViewFontColor = 0XFF666666;/* #ff666666 */

	public TextWidget(Context context) {
		this(context, null);
	}

	public TextWidget(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TextWidget(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	private void init(Context context) {
		this.mContext = context;

		// Tick heights, label size and gap are recomputed in dp (11, 22, 8.5 and 8), while the
		// marker keeps its raw size of 4 by 80 px.
		mItemScaleHeightFloat = Util.dip2px(mContext,11);
		mItemScaleHeightInt = Util.dip2px(mContext,22);
		mItemScaleViewFontSize = Util.dip2px(mContext,8.5f);
		mGap = Util.dip2px(mContext, 8);

		/** 设置背景 */
		this.setBackgroundDrawable(getMainBgDrawable());

		/** 一、滚动处理部分 */
		mHorizontalScrollView = (MyHorizontalScrollView) getHorizontalScrollView();
		mHsvLinearLayout = getLinearLayout(LinearLayout.HORIZONTAL);
		mHzsBottomLinearLayout = getLinearLayout(LinearLayout.HORIZONTAL);
		mVsvLinearLayout = getLinearLayout(LinearLayout.VERTICAL);
		/** 禁止滚动时荧光显示 */
		mHorizontalScrollView
				.setOverScrollMode(HorizontalScrollView.OVER_SCROLL_NEVER);

		int mPadding = Util.dip2px(mContext, 4.0f);
		mHorizontalScrollView.setPadding(mPadding, 0, mPadding, 0);

		setLayoutParamsSize(mHsvLinearLayout, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);

		// The tick row is added first so that the labels sit beneath it.
		mVsvLinearLayout.addView(mHsvLinearLayout);
		mVsvLinearLayout.addView(mHzsBottomLinearLayout);

		mHorizontalScrollView.addView(mVsvLinearLayout);

		/** 二、将mHorizontalScrollView添加到主界面中 */
		this.addView(mHorizontalScrollView);

		/** 三、添加中间刻度指示线 */
		this.addView(getScaleView());

		initScaleValue();

	}

	/** 初始化刻度尺 */
	private void initScaleValue() {

		// Resets the tick count and clears the tick row, then starts a new task that fills the row
		// again.
		mItemTotal = 0;
		mHsvLinearLayout.removeAllViews();

		mScaleTask = new MyAsyncTask();
		mScaleTask.execute();

	}

	/**
	 * The marker is a sibling of the scroll view, added after it, so it is drawn on top, centred,
	 * and does not move when the ruler scrolls.
	 */
	public View getScaleView() {
		View sv = new View(getContext());
		sv.setBackgroundColor(mScaleViewColor);
		final RelativeLayout.LayoutParams params = new LayoutParams(
				mScaleViewWidth, mScaleViewHeight);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		sv.setLayoutParams(params);

		return sv;
	}

	private void setLayoutParamsSize(View v, int width, int height) {
		if (null != v) {
			// Assumes v already has layout params; getLinearLayout gives mHsvLinearLayout a set.
			ViewGroup.LayoutParams params = v.getLayoutParams();
			params.width = width;
			params.height = height;
			v.setLayoutParams(params);
		}
	}

	/**
	 * 创建线性布局管理器
	 * 
	 * @param horizontal
	 *            方向
	 */
	private LinearLayout getLinearLayout(int horizontal) {
		LinearLayout mTopLinearLayout = new LinearLayout(mContext);
		mTopLinearLayout.setOrientation(horizontal);
		LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mTopLinearLayout.setLayoutParams(params);
		return mTopLinearLayout;
	}

	private View getHorizontalScrollView() {
		MyHorizontalScrollView myHorizontalScrollView = new MyHorizontalScrollView(
				mContext);
		myHorizontalScrollView.setHorizontalScrollBarEnabled(false);
		myHorizontalScrollView.setVerticalScrollBarEnabled(false);
		LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		myHorizontalScrollView.setLayoutParams(params);
		return myHorizontalScrollView;
	}

	/**
	 * 配置控件圆角
	 */
	public Drawable getMainBgDrawable() {
		// 5 dp corners, a 1 dp grey stroke and a near-white fill.
		int mCorners = Util.dip2px(mContext, 5.0f);
		int mSolide = 0XFFFAFAFA;
		int mWidth = Util.dip2px(mContext, 1.0f);
		int mColor = 0XFFCCCCCC;
		GradientDrawable shapeBg = new GradientDrawable();
		shapeBg.setColor(mSolide);
		shapeBg.setStroke(mWidth, mColor);
		shapeBg.setCornerRadius(mCorners);
		return shapeBg;
	}

	protected interface OnScrollListener {
		public void onScrollChanged(int x, int y, int oldx, int oldy);
	}

	class MyHorizontalScrollView extends HorizontalScrollView {
		public MyHorizontalScrollView(Context context) {
			super(context);
		}

		public MyHorizontalScrollView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		public MyHorizontalScrollView(Context context, AttributeSet attrs,
				int defStyle) {
			super(context, attrs, defStyle);
		}

		protected void onScrollChanged(int l, int t, int oldl, int oldt) {
			super.onScrollChanged(l, t, oldl, oldt);
			if (onScrollListener != null) {
				onScrollListener.onScrollChanged(l, t, oldl, oldt);
			}
		}
	}

	/**
	 * 设置监听者
	 * 
	 * @param onScrollListener
	 */
	protected void setOnScrollListener(OnScrollListener onScrollListener) {
		this.onScrollListener = onScrollListener;
	}

	/**
	 * 设置视图外边距
	 * 
	 * @param v
	 * @param left
	 * @param top
	 * @param right
	 * @param bottom
	 */
	private void setLayoutParamsMargin(View v, int left, int top, int right,
			int bottom) {
		if (null != v) {
			// The cast needs MarginLayoutParams; both RelativeLayout.LayoutParams and
			// LinearLayout.LayoutParams extend it.
			MarginLayoutParams marginParams = (MarginLayoutParams) v
					.getLayoutParams();
			marginParams.leftMargin = left;
			marginParams.bottomMargin = bottom;
			marginParams.rightMargin = right;
			marginParams.topMargin = top;
			v.setLayoutParams(marginParams);
		}
	}

	/**
	 * 获取刻度尺刻度视图
	 * 
	 * @param scaleValue
	 *            刻度尺刻度值
	 */
	private View getItemScaleView(Float scaleValue) {
		// US symbols keep '.' as the separator that the split below depends on, and formatting to
		// one decimal rounds away float drift, so a sum such as 2.3000002 becomes "2.3".
		DecimalFormat df = new DecimalFormat("0.0", new DecimalFormatSymbols(Locale.US));
		String scaleValueStr = df.format(scaleValue);

		int afterNum = -1;
		try {
			afterNum = Integer.parseInt(scaleValueStr.split("\\.")[1]);
		} catch (Exception e) {
			e.printStackTrace();
		}

		View view = new View(mContext);
		view.setBackgroundColor(mItemScaleViewColor);

		// The digit after the point picks the height: 5.0 and 4.5 get the tall tick, 2.3 the short
		// one; a parse failure leaves -1 and gives a short tick.
		int scaleHeight = (afterNum == 0 || afterNum == 5) ? mItemScaleHeightInt
				: mItemScaleHeightFloat;
		ViewGroup.LayoutParams svParams = new RelativeLayout.LayoutParams(
				mScaleViewWidth, scaleHeight);
		view.setLayoutParams(svParams);
		view.setTag(scaleValueStr);

		/** 添加刻度尺的刻度文字信息 */
		if (afterNum == 0) {
			// Only whole values get a label, which is appended to the label row as a side effect
			// of building the tick.
			TextView tvScaleValue = new TextView(mContext);
			tvScaleValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, mItemScaleViewFontSize);
			tvScaleValue.setTextColor(mItemScaleViewFontColor);
			// The label width spans ten ticks with their gaps, so each label lines up with the
			// next whole value; the first value, 1.0, is whole, so the first label starts at the
			// first tick.
			ViewGroup.LayoutParams tvParams = new ViewGroup.LayoutParams(
					10 * (mScaleViewWidth + mGap), LayoutParams.WRAP_CONTENT);
			tvScaleValue.setLayoutParams(tvParams);

			mHzsBottomLinearLayout.addView(tvScaleValue);

			tvScaleValue.setText("" + scaleValueStr);
		}

		return view;
	}

	class MyAsyncTask extends AsyncTask<Void, Float, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Counts from 1.0 up to just under 33.4 in steps of 0.1, about 324 values, publishing
			// each one to the UI thread; the loop stops early only on cancel.
			for (Float i = minScaleValue; i < maxScaleValue + 0.1f; i = i + 0.1f) {
				if (isCancelled()) {
					break;
				}
				mItemTotal++;
				publishProgress(i);

				// 每发布三个刻度稍作停顿
				if (0 == mItemTotal % 3) {
					// The 5 ms pause spreads tick creation over time; an interrupt is only logged,
					// and the loop goes on.
					try {
						Thread.sleep(5);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}

			return null;
		}

		@Override
		protected void onProgressUpdate(Float... values) {
			super.onProgressUpdate(values);

			// Runs on the UI thread, so tick views can be added here in the order they were
			// published.
			if (null != values && values.length >= 1) {
				Float scaleValue = values[0];
				View itemScaleView = getItemScaleView(scaleValue);

				mHsvLinearLayout.addView(itemScaleView);
				// Every tick below maxScaleValue gets a right gap of mGap; a tick at or above it
				// gets none.
				if (scaleValue < maxScaleValue) {
					setLayoutParamsMargin(itemScaleView, 0, 0, mGap, 0);
				}
			}
		}
	}

}
