/*
 * Draws one dot for each real page of the attached ViewPager and marks the current one. Pager
 * positions are reduced modulo the real page count, so the repeated positions of a
 * CirclePagerAdapter map back to pages 0 to n-1. attach makes the indicator the pager's listener
 * through setOnPageChangeListener, which replaces any listener set there before. Other code must
 * therefore use setPageChangeListener to hear page events, and it gets real indices. The count is
 * read from the adapter at each measure and draw; reflesh re-measures after the pages change.
 */
package com.brinoto.member.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots under a pager, one a page, the current one in the fill colour. It listens to the
 * pager itself and hands the page events on to the listener given to setPageChangeListener, with
 * the real page index when the pager goes round endlessly.
 */
public class CircleIndicator extends View implements ViewPager.OnPageChangeListener {

	private ViewPager pager;
	private ViewPager.OnPageChangeListener listener;
	private int fillColor = Color.WHITE;
	/**
	 * White with alpha 0x88, about half opaque.
	 */
	private int pageColor = 0x88FFFFFF;
	private final float radius;
	private float circlePadding;
	private int current;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CircleIndicator(Context context) {
		this(context, null);
	}

	public CircleIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		// The radius and the gap are given in dp and turned into pixels: at density 2 the radius
		// is 6 px and the gap 12 px.
		radius = 3 * density;
		circlePadding = 6 * density;
	}

	public void setCircleViewPager(CircleViewPager pager) {
		attach(pager);
	}

	void attach(ViewPager pager) {
		this.pager = pager;
		pager.setOnPageChangeListener(this);
		// Runs after the listener is set, so the dot count and the current page come from this
		// pager.
		reflesh();
	}

	public void setPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.listener = listener;
	}

	public void setFillColor(int fillColor) {
		this.fillColor = fillColor;
		invalidate();
	}

	public void setPageColor(int pageColor) {
		this.pageColor = pageColor;
		invalidate();
	}

	/** Space between two dots, in dp. */
	public void setCirclePadding(int padding) {
		circlePadding = padding * getResources().getDisplayMetrics().density;
		requestLayout();
	}

	/** The banner colours: white dot for the current page, half-white for the others. */
	public void updateColorAll() {
		fillColor = Color.WHITE;
		pageColor = 0x88FFFFFF;
		invalidate();
	}

	/** Reads the number of pages and the current page again. */
	public void reflesh() {
		current = pager != null ? realIndex(pager.getCurrentItem()) : 0;
		requestLayout();
		invalidate();
	}

	int getCount() {
		PagerAdapter adapter = pager != null ? pager.getAdapter() : null;
		// For an endless adapter the dots follow the real pages, not its repeated positions.
		if (adapter instanceof CirclePagerAdapter) {
			return ((CirclePagerAdapter) adapter).getRealCount();
		}
		return adapter != null ? adapter.getCount() : 0;
	}

	int realIndex(int position) {
		int count = getCount();
		// With 4 real pages, position 401 gives page 1. With no pages the result is 0, which also
		// avoids dividing by zero.
		return count > 0 ? position % count : 0;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = getCount();
		// Three dots of radius 6 with gaps of 12 need 3 × 12 + 2 × 12 = 60 px before padding.
		int width = (int) (count * 2 * radius + Math.max(0, count - 1) * circlePadding) + getPaddingLeft()
				+ getPaddingRight() + 2;
		int height = (int) (2 * radius) + getPaddingTop() + getPaddingBottom() + 2;
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getCount();
		if (count == 0) {
			return;
		}
		float total = count * 2 * radius + (count - 1) * circlePadding;
		// Centres the row of dots: the first centre is the row's left edge plus one radius.
		float x = (getWidth() - total) / 2 + radius;
		float y = getHeight() / 2f;
		for (int i = 0; i < count; i++) {
			paint.setColor(i == current ? fillColor : pageColor);
			canvas.drawCircle(x, y, radius, paint);
			x += 2 * radius + circlePadding;
		}
	}

	@Override
	public void onPageSelected(int position) {
		current = realIndex(position);
		invalidate();
		if (listener != null) {
			// The listener gets the real page index, not the pager's position.
			listener.onPageSelected(current);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (listener != null) {
			// Only the position is reduced to a real page; the offset values are passed on
			// unchanged.
			listener.onPageScrolled(realIndex(position), positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (listener != null) {
			listener.onPageScrollStateChanged(state);
		}
	}
}
