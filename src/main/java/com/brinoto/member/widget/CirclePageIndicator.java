/*
 * Fits CircleIndicator to the PageIndicator interface. setViewPager attaches to the pager, which
 * takes over the pager's page-change listener. setOnPageChangeListener stores the listener that
 * page events are passed on to. setCurrentItem goes through the stored pager, so setViewPager must
 * come first.
 */
package com.brinoto.member.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The page dots of a plain ViewPager (the face pages, the guide pages), in the PageIndicator way
 * of binding: setViewPager and setOnPageChangeListener.
 */
public class CirclePageIndicator extends CircleIndicator implements PageIndicator {

	private ViewPager viewPager;

	public CirclePageIndicator(Context context) {
		this(context, null);
	}

	/** The current page's dot is dark grey unless setFillColor says otherwise. */
	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFillColor(0xFF666666);
	}

	@Override
	public void setViewPager(ViewPager view) {
		viewPager = view;
		attach(view);
	}

	@Override
	public void setViewPager(ViewPager view, int initialPosition) {
		setViewPager(view);
		// The page is set after attaching, so the pager's change is seen by this indicator and by
		// reflesh.
		setCurrentItem(initialPosition);
	}

	@Override
	public void setCurrentItem(int item) {
		viewPager.setCurrentItem(item);
		reflesh();
	}

	@Override
	public void notifyDataSetChanged() {
		reflesh();
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		setPageChangeListener(listener);
	}
}
