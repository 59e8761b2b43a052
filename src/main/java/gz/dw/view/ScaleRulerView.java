/*
 * Draws a horizontal ruler whose ticks step by 0.1 from a minimum to a maximum value, with a fixed
 * marker centered over a scroll view, and reports the value under the marker. initScaleValue
 * clears the tick and label rows and starts an AsyncTask that counts values off the UI thread and
 * publishes each one. onProgressUpdate then builds each tick view and its label on the UI thread,
 * and when the task finishes the ruler scrolls to the default value. onMeasure pads the tick row
 * by half the view width, so a tick's index times the step width equals the scroll offset that
 * puts it under the marker. Scroll changes map the offset back to a tick index for onSlide, and
 * after a touch is released a polling runnable waits for scrolling to stop and snaps to that tick.
 */
package gz.dw.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinoto.member.util.Util;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Holds two children, the scroll view and the centered marker view; the marker stays put while the
 * ticks move beneath it.
 */
public class ScaleRulerView extends RelativeLayout {
	
	private DisplayMetrics metrics = null;
	
	private MyHorizontalScrollView mHorizontalScrollView = null;
	
	private OnScrollListener onScrollListener = null;
	
	private LinearLayout mHsvLinearLayout = null, mHsvBottomLinearLayout = null;
	
	private LinearLayout mVsvLinearLayout = null;
	
	private int mScaleViewColor = 0xffff5232;
	
	private int mScaleViewWidth = 4;
	
	private int mScaleViewHeight = 80;
	
	private int mItemScaleHeightFloat = 40;
	
	private int mItemScaleHeightInt = 80;
	
	private int mItemScaleViewColor = 0xffcccccc;
	
	private float mItemScaleViewFontSize = 32F;
	
	private int mItemScaleViewFontColor = 0xff666666;
	
	private Float minScaleValue = 1F, maxScaleValue = 33F;
	
	/**
	 * Space in px between neighbouring ticks, replaced in init by 8 dp; one tick step is mGap plus
	 * mScaleViewWidth.
	 */
	private int mGap = 16;
	
	//总数量
	private volatile int mItemTotal = 0;
	
	/**
	 * Left and right padding of the tick row, kept so onMeasure only resets the padding when the
	 * width changes it.
	 */
	private int lPadding = 0;
	
	private OnRulerSlideListener mOnRulerSlideListener = null;
	
	private MyAsyncTask mScaleTask = null;
	
	private OnTaskStateListener mOnTaskStateListener = null;
	
	/**
	 * Value scrolled to once the ticks are built, clamped to the range when set through
	 * setDefaultScaleValue.
	 */
	private float mDefaultScaleValue = minScaleValue;
	
	private Handler mScrollHandler = null;
	
	/**
	 * Scroll offset read on the snap runnable's previous poll; a snap happens only when the next
	 * poll reads the same offset.
	 */
	private int mCurrentX = -999999999;
	
	public ScaleRulerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	public ScaleRulerView(Context context) {
		this(context, null);
	}
	
	public ScaleRulerView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if(mHsvLinearLayout != null) {
			// Example: measured width 400, scroll padding 8 and marker width 4 give 200 - 8 - 2 =
			// 190, so at scroll 0 the first tick spans 198 to 202, the same span as the centered
			// marker.
			int tempLPadding = (getMeasuredWidth() / 2) - mHorizontalScrollView.getPaddingLeft() - mScaleViewWidth / 2;
			if(tempLPadding != lPadding) {
				lPadding = tempLPadding;
				mHsvLinearLayout.setPadding(lPadding, 0, lPadding, 0);
				//处理下面的数字
				int blytLeftPadding = lPadding - (int)(getTextWidth(minScaleValue + "") / 2F);
				mHsvBottomLinearLayout.setPadding(blytLeftPadding, 0, 0, 0);
			}
		}
	}
	
	public void setOnTaskStateListener(OnTaskStateListener onTaskStateListener) {
		this.mOnTaskStateListener = onTaskStateListener;
	}
	
	public void setOnRulerSlideListener(OnRulerSlideListener onRulerSlideListener) {
		this.mOnRulerSlideListener = onRulerSlideListener;
	}

	/**
	 * @return the minScaleValue
	 */
	public Float getMinScaleValue() {
		return minScaleValue;
	}

	/**
	 * @param minScaleValue the minScaleValue to set
	 */
	public void setMinScaleValue(Float minScaleValue) {
		this.minScaleValue = minScaleValue;
		// The running build is cancelled first, so its queued ticks from the old range are not
		// added after the rebuild clears the rows.
		mScaleTask.cancel(true);
		initScaleValue();
	}

	/**
	 * @return the maxScaleValue
	 */
	public Float getMaxScaleValue() {
		return maxScaleValue;
	}

	/**
	 * @param maxScaleValue the maxScaleValue to set
	 */
	public void setMaxScaleValue(Float maxScaleValue) {
		this.maxScaleValue = maxScaleValue;
		mScaleTask.cancel(true);
		initScaleValue();
	}

	/**
	 * 获取整数值之间的距离
	 */
	private int getIntScaleGap(String scaleValue) {
		// Whole-number ticks are ten steps apart; half the label width is subtracted so
		// getItemScaleView can center labels. Example: tick width 4, gap 16 and a 20 px label give
		// 200 - 10 = 190.
		return TextUtils.isEmpty(scaleValue) ? 0 : (mScaleViewWidth + mGap) * 10 - (int)(getTextWidth(scaleValue) / 2F);
	}
	
	public void setScaleScroll(float scaleValue) {
		if(scaleValue < minScaleValue) {
			scaleValue = minScaleValue;
		} else if(scaleValue > maxScaleValue) {
			scaleValue = maxScaleValue;
		}
		// The step width is measured from the first tick, so nothing scrolls before any tick has
		// been added.
		View child = mHsvLinearLayout.getChildAt(0);
		if(child != null) {
			int childWidth = child.getWidth() + mGap;
			// Shifted so the first tick reads 1.0, whatever the minimum.
			int[] beforeAfter = getFloatPointBeforeAfters(scaleValue - minScaleValue + 1F);
			//10的位数即当前拿到的index
			int childIndex = beforeAfter[0] * 10 + beforeAfter[1];
			// Example: minimum 1 and value 3.4 give [2, 4] and index 24; with a 4 px tick and a 16
			// px gap the offset is 24 * 20 = 480.
			int scorllX = childIndex * childWidth;
			mHorizontalScrollView.smoothScrollTo(scorllX, 0);
		}
	}
	
	public void setDefaultScaleValue(float scaleValue) {
		if(scaleValue < minScaleValue) {
			scaleValue = minScaleValue;
		} else if(scaleValue > maxScaleValue) {
			scaleValue = maxScaleValue;
		}
		mDefaultScaleValue = scaleValue;
	}
	 
	private void init(Context context) {
		metrics = new DisplayMetrics();
		WindowManager wmg = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		wmg.getDefaultDisplay().getMetrics(metrics);
		// Posts the snap runnable on the main thread, where the scroll view is read and scrolled.
		mScrollHandler = new Handler(context.getMainLooper());
		mScaleViewWidth = dp2px(2F);
		mScaleViewHeight = dp2px(22F);
		mItemScaleHeightFloat = dp2px(11F);
		mItemScaleHeightInt = dp2px(22F);
		mItemScaleViewFontSize = dp2px(8.5F);
		mGap = dp2px(8F);
		// The cast holds because getHorizontalScrollView builds a MyHorizontalScrollView, whose
		// onScrollChanged forwards to onScrollListener.
		mHorizontalScrollView = (MyHorizontalScrollView) getHorizontalScrollView();
		mHsvLinearLayout = getLinearLayout(LinearLayout.HORIZONTAL);
		mHsvBottomLinearLayout = getLinearLayout(LinearLayout.HORIZONTAL);
		mVsvLinearLayout = getLinearLayout(LinearLayout.VERTICAL);
		// 滑到底部后不在显示滑动阴影
		mHorizontalScrollView.setOverScrollMode(HorizontalScrollView.OVER_SCROLL_NEVER);
		int hsvPadding = dp2px(4F);
		mHorizontalScrollView.setPadding(hsvPadding, 0, hsvPadding, 0);
		// The tick row fills the width and wraps its height; it sits above the label row in the
		// vertical layout that the scroll view holds.
		setLayoutParamsSize(mHsvLinearLayout, -1, -2);
		mVsvLinearLayout.addView(mHsvLinearLayout);
		//处理数字
		mVsvLinearLayout.addView(mHsvBottomLinearLayout);
		mHorizontalScrollView.addView(mVsvLinearLayout);
		addView(mHorizontalScrollView);
		// The marker is added after the scroll view, so it draws on top of the ticks.
		addView(getScaleView());
		mHsvBottomLinearLayout.setGravity(Gravity.CENTER_VERTICAL);
		// The tick build starts before any measure pass; onMeasure applies the centering padding
		// later.
		initScaleValue();
		setBackgroundDrawable(getMainBgDrawable());
		mHorizontalScrollView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				switch (action) {
				case MotionEvent.ACTION_DOWN:
					if(mOnRulerSlideListener != null) {
						mOnRulerSlideListener.onTouchDown(event);
					}
					break;
				case MotionEvent.ACTION_MOVE:
					if(mOnRulerSlideListener != null) {
						mOnRulerSlideListener.onTouchMove(event);
					}
					// Dragging drops any pending snap so it cannot fire mid-gesture.
					mScrollHandler.removeCallbacks(mScrollRunnable);
					break;
				case MotionEvent.ACTION_UP:
					if(mOnRulerSlideListener != null) {
						// Snap polling starts only when a slide listener is set.
						mScrollHandler.post(mScrollRunnable);
					}
					break;
				default:
					break;
				}
				// Returning false leaves the event to the scroll view, which does the actual
				// scrolling.
				return false;
			}
		});
		setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollChanged(int l, int t, int oldl, int oldt) {
				int x = l;
				// Offset divided by step width gives the tick under the marker, rounding down;
				// clamping keeps the index within the ticks counted so far.
				int index = x / (mGap + mScaleViewWidth);
				if(index < 0) {
					index = 0;
				} else if(index >= mItemTotal) {
					index = mItemTotal - 1;
				}
				try {
					View itemScaleView = mHsvLinearLayout.getChildAt(index);
					// Null while the counted tick has not yet been added on the UI thread.
					if(itemScaleView != null) {
						String scaleValue = (String) itemScaleView.getTag();
						if(mOnRulerSlideListener != null) {
							mOnRulerSlideListener.onSlide(scaleValue);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	private Runnable mScrollRunnable = new Runnable() {
		@Override
		public void run() {
			// Two polls 50 ms apart reading the same offset mean scrolling has stopped; the value
			// of the tick at or left of the marker is then scrolled to exactly, snapping onto it.
			if(mCurrentX == mHorizontalScrollView.getScrollX()) {
				String scaleValue = getScrollScaleValue();
				try {
					// Tags are formatted with one decimal in Locale.US, so they parse back with a
					// dot separator.
					setScaleScroll(Float.parseFloat(scaleValue));
				} catch (NumberFormatException numExp) {
					numExp.printStackTrace();
				}
				mScrollHandler.removeCallbacks(this);
			} else {
				mCurrentX = mHorizontalScrollView.getScrollX();
				mScrollHandler.postDelayed(this, 50L);
			}
		}
	};
	
	private String getScrollScaleValue() {
		int x = mHorizontalScrollView.getScrollX();
		// Same mapping as the scroll listener: offset divided by step, clamped; the result is null
		// when no tick exists at that index.
		int index = x / (mGap + mScaleViewWidth);
		if(index < 0) {
			index = 0;
		} else if(index >= mItemTotal) {
			index = mItemTotal - 1;
		}
		String scaleValue = null;
		try {
			View itemScaleView = mHsvLinearLayout.getChildAt(index);
			if(itemScaleView != null) {
				scaleValue = (String) itemScaleView.getTag();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return scaleValue;
	}
	
	private LinearLayout getLinearLayout(int orientation) {
		LinearLayout linLayout = new LinearLayout(getContext());
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -1);
		linLayout.setLayoutParams(params);
		linLayout.setOrientation(orientation);
		return linLayout;
	}
	
	private HorizontalScrollView getHorizontalScrollView() {
		MyHorizontalScrollView hslv = new MyHorizontalScrollView(getContext());
		hslv.setHorizontalScrollBarEnabled(false);
		hslv.setVerticalScrollBarEnabled(false);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -1);
		hslv.setLayoutParams(params);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		return hslv;
	}
	
	private View getScaleView() {
		View sv = new View(getContext());
		sv.setBackgroundColor(mScaleViewColor);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mScaleViewWidth, mScaleViewHeight);
		// Centered horizontally in this view, matching the half-width padding set in onMeasure.
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		sv.setLayoutParams(params);
		return sv;
	}
	
	private int[] getFloatPointBeforeAfters(float f) {
		int[] iArray = new int[2];
		// Locale.US keeps the separator a dot, which the split on '.' relies on.
		DecimalFormat dmf = new DecimalFormat("0.0", new DecimalFormatSymbols(Locale.US));
		String scaleValueStr = dmf.format(f);
		int beforeNum = 0, afterNum = 0;
		try {
			beforeNum = Integer.parseInt(scaleValueStr.split("\\.")[0]);
			afterNum = Integer.parseInt(scaleValueStr.split("\\.")[1]);
		} catch (Exception exp) {
			exp.printStackTrace();
		}
		// Tick 0 is the value 1.0, so the whole part is lowered by one to count whole steps, and a
		// whole part of 0 stays 0. Example: 3.4 formats as "3.4" and returns [2, 4].
		if(beforeNum > 0) {
			beforeNum = beforeNum - 1;
		}
		iArray[0] = beforeNum;
		iArray[1] = afterNum;
		return iArray;
	}
	
	/**
	 * Rounds to one decimal; getItemScaleView uses it to rebuild the previous whole value's label
	 * text for measuring.
	 */
	private String getFormatFloatDigit2(float f) {
		DecimalFormat dmf = new DecimalFormat("0.0", new DecimalFormatSymbols(Locale.US));
		String scaleValueStr = dmf.format(f);//1个小数点，如果要2个小数点，括号里面再加个0
		return scaleValueStr;
	}
	
	private void setLayoutParamsSize(View v, int width, int height) {
		if(v != null) {
			ViewGroup.LayoutParams params = v.getLayoutParams();
			params.width = width;
			params.height = height;
			v.setLayoutParams(params);
		}
	}
	
	private void setLayoutParamsMargin(View v, int left, int top, int right, int bottom) {
		if(v != null) {
			// Throws ClassCastException if the view's layout params do not extend
			// MarginLayoutParams.
			ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
			marginParams.leftMargin = left;
			marginParams.bottomMargin = bottom;
			marginParams.rightMargin = right;
			marginParams.topMargin = top;
			v.setLayoutParams(marginParams);
		}
	}
	
	private View getItemScaleView(Float scaleValue) {
		DecimalFormat dmf = new DecimalFormat("0.0", new DecimalFormatSymbols(Locale.US));
		String scaleValueStr = dmf.format(scaleValue);//1个小数点，如果要2个小数点，括号里面再加个0
		int afterNum = -1;
		try {
			afterNum = Integer.parseInt(scaleValueStr.split("\\.")[1]);
		} catch (Exception e) {
			e.printStackTrace();
		}
		View sv = new View(getContext());
		sv.setBackgroundColor(mItemScaleViewColor);
		// Whole and half values get full-height ticks and other tenths get half-height ones (22
		// and 11 dp after init); a failed parse leaves -1, which also gives a short tick.
		int i = afterNum == 0 || afterNum == 5 ? mItemScaleHeightInt : mItemScaleHeightFloat;
		ViewGroup.LayoutParams svParams = new RelativeLayout.LayoutParams(mScaleViewWidth, i);
		sv.setLayoutParams(svParams);
		// The tag is the one-decimal text that onSlide reports and that the snap parses.
		sv.setTag(scaleValueStr);
		//整数才放数字
		if(afterNum == 0) {
			TextView tvScaleValue = new TextView(getContext());
			tvScaleValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, mItemScaleViewFontSize);
			tvScaleValue.setTextColor(mItemScaleViewFontColor);
			ViewGroup.LayoutParams tvSvParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			tvScaleValue.setLayoutParams(tvSvParams);
			// Labels are appended in value order, so each label's left margin is measured from the
			// previous label's right edge.
			mHsvBottomLinearLayout.addView(tvScaleValue);
			tvScaleValue.setText(scaleValueStr);//设置数值
			// The first label is placed by the row padding from onMeasure, so it gets no margin.
			if(!scaleValueStr.equals(minScaleValue + "")) {
				//拿到数字的宽度,这里计算出字体文本的长度，并将相应的一半宽度margin值设置给bottom数据
				String lastText = getFormatFloatDigit2(scaleValue - 1F);
				TextPaint textPaint = tvScaleValue.getPaint();
				float lastTextSize = textPaint.measureText(lastText);
				// Margin = ten steps - half this label - half the previous one, which puts label
				// centers ten steps apart. Example: 200 - 10 - 10 = 180 for two 20 px labels.
				int leftMargin = getIntScaleGap(scaleValueStr) - (int)(lastTextSize / 2F);
				setLayoutParamsMargin(tvScaleValue, leftMargin, 0, 0, 0);
			}
		}
		return sv;
	}
	
	private float getTextWidth(String text) {
		if(TextUtils.isEmpty(text)) {
			return 0F;
		}
		TextPaint textPaint = new TextPaint();
		// The labels take the size in px, so the paint measures the same width they draw with.
		textPaint.setTextSize(mItemScaleViewFontSize);
		return textPaint.measureText(text);
	}
	
	/**
	 * True when the tenths digit after rounding is 0, so 2.96 formats as "3.0" and counts; false
	 * if the parse fails.
	 */
	public boolean isInt(float f) {
		boolean result = true;
		DecimalFormat dmf = new DecimalFormat("0.0", new DecimalFormatSymbols(Locale.US));//1个小数点，如果要2个小数点，括号里面再加个0
		String scaleValueStr = dmf.format(f);
		int afterNum = -1;
		try {
			afterNum = Integer.parseInt(scaleValueStr.split("\\.")[1]);
		} catch (Exception exp) {
			exp.printStackTrace();
		}
		result = afterNum == 0 ? true : false;
		return result;
	}
	
	/**
	 * Returns the tenths digit after rounding to one decimal, or -1 if the parse fails.
	 */
	public int getAfterNumInt(float f) {
		DecimalFormat dmf = new DecimalFormat("0.0", new DecimalFormatSymbols(Locale.US));//1个小数点，如果要2个小数点，括号里面再加个0
		String scaleValueStr = dmf.format(f);
		int afterNum = -1;
		try {
			afterNum = Integer.parseInt(scaleValueStr.split("\\.")[1]);
		} catch (Exception exp) {
			exp.printStackTrace();
		}
		return afterNum;
	}
	
	private void initScaleValue() {
		// Clears view rows, so this must run on the UI thread; the count restarts because the new
		// task counts from the minimum again.
		mItemTotal = 0;
		mHsvLinearLayout.removeAllViews();
		mHsvBottomLinearLayout.removeAllViews();
		mScaleTask = new MyAsyncTask();
		mScaleTask.execute();
	}
	
	private class MyAsyncTask extends AsyncTask<Void, Float, Void> {
		
		private boolean running = false;
		
		@Override
		protected Void doInBackground(Void... params) {
			// Example: the range 1 to 33 publishes 321 values, 1.0 through 33.0.
			Float floatValue = minScaleValue;
			// Values grow by adding 0.1F, so they drift. Each tick's tag and label come from the
			// value rounded to one decimal. The bound is half a step past the maximum, so a value
			// drifted either way ends on the maximum's tick.
			while(floatValue < (maxScaleValue + 0.05) && !isCancelled()) {
				// Counted here, off the UI thread, before the matching view exists; this is why
				// the field is volatile and readers null-check the child.
				mItemTotal += 1;
				publishProgress(floatValue);
				floatValue += 0.1F;
				// A 1 ms sleep after every third value spreads the publishes out.
				if(mItemTotal % 3 == 0) {
					try {
						Thread.sleep(1L);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
			return null;
		}
		
		@Override
		protected void onPreExecute() {
			running = true;
		}
		
		@Override
		protected void onProgressUpdate(Float... values) {
			// Values a cancelled run published before a new range rebuilt the ticks are dropped.
			if(values != null && values.length >= 1 && !isCancelled()) {
				Float f = values[0];
				View itemScaleView = getItemScaleView(f);
				mHsvLinearLayout.addView(itemScaleView);
				// Each tick below the maximum gets a gap on its right, making the step mGap plus
				// the tick width.
				if(f < maxScaleValue) {
					setLayoutParamsMargin(itemScaleView, 0, 0, mGap, 0);
				}
			}
		}
		
		@Override
		protected void onPostExecute(Void result) {
			running = false;
			postInvalidate();
			if(mOnTaskStateListener != null) {
				mOnTaskStateListener.onFinish();
			}
			// Scrolls to the default 5 ms later through a Handler on this thread, which is the UI
			// thread in onPostExecute.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					setScaleScroll(mDefaultScaleValue);
				}
			}, 5L);
		}
		
		public boolean isRunning() {
			return running;
		}
		
	}
	
	private Drawable getMainBgDrawable() {
		int corners = dp2px(5F);//半径
		// Rounded 5 dp corners with a 1 dp grey border over a light fill.
		int strokeWidth = Util.dip2px(getContext(), 1F);
		GradientDrawable shapeBg = new GradientDrawable();
		shapeBg.setColor(0xfffafafa);
		shapeBg.setStroke(strokeWidth, 0xffcccccc);
		shapeBg.setCornerRadius(corners);
		return shapeBg;
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Cancelling stops the loop and makes onProgressUpdate drop updates still queued, so no
		// ticks are added to a detached view.
		if(mScaleTask != null) {
			mScaleTask.cancel(true);
		}
	}
	
	protected void setOnScrollListener(OnScrollListener onScrollListener) {
		this.onScrollListener = onScrollListener;
	}
	
	private class MyHorizontalScrollView extends HorizontalScrollView {
		public MyHorizontalScrollView(Context context) {
			this(context, null);
		}
		
		public MyHorizontalScrollView(Context context, AttributeSet attrs) {
			this(context, attrs, 0);
		}
		
		public MyHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
			super(context, attrs, defStyle);
		}

		@Override
		protected void onScrollChanged(int l, int t, int oldl, int oldt) {
			// The base call comes first, so the listener sees the scroll offset already updated.
			super.onScrollChanged(l, t, oldl, oldt);
			if(onScrollListener != null) {
				onScrollListener.onScrollChanged(l, t, oldl, oldt);
			}
		}
	}
	
	/**
	 * onTouchDown and onTouchMove get the raw touch events; onSlide gets the tag text of the tick
	 * under the marker on each scroll change.
	 */
	public interface OnRulerSlideListener {
		public void onTouchUp(MotionEvent event, String scaleValue);
		public void onTouchDown(MotionEvent event);
		public void onTouchMove(MotionEvent event);
		public void onSlide(String slideValue);
	}
	private interface OnTaskStateListener {
		public void onFinish();
	}
	protected interface OnScrollListener {
		public void onScrollChanged(int l, int t, int oldl, int oldt);
	}
	
	/**
	 * Converts through Util.dip2px with this view's context; init uses it for every size it sets.
	 */
	public int dp2px(float dipValue) {
		return Util.dip2px(getContext(), dipValue);
	}

}
