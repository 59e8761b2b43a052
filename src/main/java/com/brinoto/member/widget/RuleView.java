/*
 * Draws a horizontal ruler with one tick per 0.1 between the minimum and maximum, padded on each
 * side by half the visible width so both ends can reach the centre pointer. scrollFor converts a
 * value to a scroll X, and offsetAt converts a scroll X back to an offset from the minimum, both
 * at ten stepWidths per unit. The host forwards scroll changes to setScrollerChanaged, which
 * redraws the pointer and reports the value. Without setHorizontalScrollView the setters do
 * nothing and the pointer stays at the left padding.
 */
package com.brinoto.member.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The blood sugar ruler: a scale from the minimum to the maximum value in steps of 0.1, drawn
 * inside a MyHorizontalScrollView. The value under the pointer in the middle of the visible part
 * is reported to onSlide as its distance from the minimum (the screen adds the minimum back).
 */
public class RuleView extends View {

	public interface onChangedListener {
		void onSlide(float number);
	}

	/** Width of one 0.1 step. */
	private final float stepWidth;
	private float minScaleValue = 1f;
	private float maxScaleValue = 33f;
	private MyHorizontalScrollView scrollView;
	private onChangedListener listener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public RuleView(Context context) {
		this(context, null);
	}

	public RuleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		// Each step is 8 dp, so one whole unit spans 80 dp.
		stepWidth = 8 * density;
		paint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
		paint.setStrokeWidth(density);
	}

	public void onChangedListener(onChangedListener listener) {
		this.listener = listener;
	}

	public void setHorizontalScrollView(MyHorizontalScrollView scrollView) {
		this.scrollView = scrollView;
	}

	public void setMinScaleValue(Float minScaleValue) {
		this.minScaleValue = minScaleValue;
		// The measured width depends on the range, so a new layout is required.
		requestLayout();
	}

	public void setMaxScaleValue(Float maxScaleValue) {
		this.maxScaleValue = maxScaleValue;
		requestLayout();
	}

	/** Puts value under the pointer once the ruler is laid out. */
	public void setDefaultScaleValue(final Float value) {
		if (scrollView != null) {
			// Posting waits until the scroll view has been laid out, because scrolling an
			// unmeasured view would be clamped to zero.
			scrollView.post(new Runnable() {
				@Override
				public void run() {
					scrollView.scrollTo(scrollFor(value), 0);
				}
			});
		}
	}

	/** Slides the ruler until value is under the pointer. */
	public void setScaleScroll(float value) {
		if (scrollView != null) {
			scrollView.smoothScrollTo(scrollFor(value), 0);
		}
	}

	/** The scroll view moved: report the value now under the pointer. */
	public void setScrollerChanaged(int l, int t, int oldl, int oldt) {
		invalidate();
		if (listener != null) {
			listener.onSlide(offsetAt(l));
		}
	}

	/** Distance from the minimum, in whole 0.1 steps, for the scroll position l. */
	float offsetAt(int l) {
		// For example, stepWidth 16 and l 250 give 15.625, which rounds to 16 steps and an offset
		// of 1.6. The result is clamped to the range length, 0 to 32 with the default values.
		float offset = Math.round(l / stepWidth) / 10f;
		return Math.max(0, Math.min(offset, maxScaleValue - minScaleValue));
	}

	int scrollFor(float value) {
		// Out-of-range values are clamped first, so the pointer lands on an end. For example, min
		// 1, value 5.5 and stepWidth 16 give 4.5*10*16 = 720.
		value = Math.max(minScaleValue, Math.min(value, maxScaleValue));
		return Math.round((value - minScaleValue) * 10 * stepWidth);
	}

	private int halfWindow() {
		if (scrollView != null && scrollView.getWidth() > 0) {
			return scrollView.getWidth() / 2;
		}
		// Before the scroll view has a width, half the screen width is used instead.
		return getResources().getDisplayMetrics().widthPixels / 2;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The width is the scale length plus half a window on each side. With the defaults and
		// stepWidth 16, that is 5120 px plus twice the half window.
		int width = Math.round((maxScaleValue - minScaleValue) * 10 * stepWidth) + 2 * halfWindow();
		// Height defaults to 60 dp unless the parent's spec dictates a size.
		int height = getDefaultSize((int) (60 * getResources().getDisplayMetrics().density), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int half = halfWindow();
		int h = getHeight();
		// Rounding turns the float product into a whole step count despite small float error in
		// the range.
		int steps = Math.round((maxScaleValue - minScaleValue) * 10);
		paint.setColor(Color.GRAY);
		canvas.drawLine(0, 1, getWidth(), 1, paint);
		for (int i = 0; i <= steps; i++) {
			float x = half + i * stepWidth;
			float value = minScaleValue + i / 10f;
			// A value within 0.01 of an integer counts as whole, which absorbs float drift in the
			// tenths. Whole values get a half-height tick and a label; the others get a
			// quarter-height tick.
			boolean whole = Math.abs(value - Math.round(value)) < 0.01f;
			canvas.drawLine(x, 0, x, whole ? h / 2f : h / 4f, paint);
			if (whole) {
				String label = String.valueOf(Math.round(value));
				canvas.drawText(label, x - paint.measureText(label) / 2, h * 0.8f, paint);
			}
		}
		// The ruler's content shifts with the scroll, so adding the half window puts the pointer
		// at the visible centre, over the tick for the reported value.
		int pointer = (scrollView != null ? scrollView.getScrollX() : 0) + half;
		paint.setColor(Color.RED);
		canvas.drawRect(pointer - 2, 0, pointer + 2, h * 0.6f, paint);
	}
}
