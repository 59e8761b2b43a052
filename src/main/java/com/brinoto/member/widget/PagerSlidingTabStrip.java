/*
 * A tab strip for a ViewPager. setViewPager installs an internal page listener and builds one
 * TextView tab per adapter page in a horizontal container. That listener keeps currentPosition,
 * currentPositionOffset and selectedPosition up to date: onDraw uses the first two to place the
 * sliding indicator, and updateTabStyles uses the last to colour the selected tab. The strip
 * scrolls to keep the active tab in view, and every page event is then passed on to the optional
 * delegate.
 */
package com.brinoto.member.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs, one a page of a ViewPager, titled by the adapter's getPageTitle. A tap on a tab
 * turns to its page; a line under the tabs follows the pager as it slides; the page events go on
 * to the listener given to setOnPageChangeListener.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	/**
	 * The strip's only direct child; it holds the tabs in page order, so a child's index equals
	 * its page index.
	 */
	private final LinearLayout tabsContainer;
	private ViewPager pager;
	/**
	 * Receives page events after the strip has handled them, since the strip occupies the pager's
	 * own listener slot.
	 */
	private ViewPager.OnPageChangeListener delegateListener;
	/**
	 * Page at the left side of the indicator during a swipe; together with currentPositionOffset
	 * it fixes where the indicator is drawn.
	 */
	private int currentPosition;
	/**
	 * Fraction, from 0 toward 1, of the way from currentPosition to the next page.
	 */
	private float currentPositionOffset;
	/**
	 * Page whose tab gets selectedTabColor as its background; it changes only on page selection or
	 * a rebuild.
	 */
	private int selectedPosition;

	private int indicatorColor = 0xFF2FCD58;
	private int underlineColor = 0x1A000000;
	private int dividerColor = 0x1A000000;
	/**
	 * Zero is fully transparent, so by default the selected tab has no visible background.
	 */
	private int selectedTabColor = 0;
	private int indicatorHeight;
	private int underlineHeight;
	private int dividerPadding;
	private int tabPadding;
	private int textSize;
	private int textColor = 0xFF666666;
	private int tabTypefaceStyle = Typeface.BOLD;
	/**
	 * When true, tabs share the width equally; when false, each tab is sized to its text.
	 */
	private boolean shouldExpand;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public PagerSlidingTabStrip(Context context) {
		this(context, null);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Fill viewport stretches the container to at least the strip's width, so expanded tabs
		// have that width to divide.
		setFillViewport(true);
		// Without this, a ViewGroup with no background can skip onDraw, and the indicator would
		// never be painted.
		setWillNotDraw(false);
		setHorizontalScrollBarEnabled(false);
		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		indicatorHeight = dp(3);
		underlineHeight = dp(1);
		dividerPadding = dp(12);
		tabPadding = dp(20);
		textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
				getResources().getDisplayMetrics());
	}

	/**
	 * Truncates instead of rounding; for example, 3 dp at density 1.5 gives 4 px.
	 */
	private int dp(float value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}

	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		// This replaces any listener already set on the pager, so other code must listen through
		// this strip's setOnPageChangeListener.
		pager.setOnPageChangeListener(new PageListener());
		notifyDataSetChanged();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.delegateListener = listener;
	}

	public LinearLayout getTabsContainer() {
		return tabsContainer;
	}

	/** Builds the tabs again from the pager's adapter. */
	public void notifyDataSetChanged() {
		tabsContainer.removeAllViews();
		// With no pager or adapter the strip stays empty, and onDraw then draws nothing.
		if (pager == null || pager.getAdapter() == null) {
			return;
		}
		for (int i = 0; i < pager.getAdapter().getCount(); i++) {
			// A final copy is captured so each click listener turns to its own page.
			final int position = i;
			TextView tab = new TextView(getContext());
			CharSequence title = pager.getAdapter().getPageTitle(i);
			// A page without a title is labelled with its 1-based number.
			tab.setText(title != null ? title : String.valueOf(i + 1));
			tab.setGravity(Gravity.CENTER);
			tab.setSingleLine();
			tab.setFocusable(true);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					pager.setCurrentItem(position);
				}
			});
			tabsContainer.addView(tab);
		}
		// Both positions start at the pager's current page, so the indicator and the highlight
		// agree before any scroll happens.
		currentPosition = selectedPosition = pager.getCurrentItem();
		updateTabStyles();
	}

	private void updateTabStyles() {
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			View v = tabsContainer.getChildAt(i);
			// The layout params are replaced on every call, so a change to shouldExpand also
			// reaches tabs that already exist.
			v.setLayoutParams(shouldExpand
					? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f)
					: new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
			v.setPadding(tabPadding, 0, tabPadding, 0);
			v.setBackgroundColor(i == selectedPosition ? selectedTabColor : 0);
			if (v instanceof TextView) {
				TextView tab = (TextView) v;
				// textSize is already in pixels, so the unit is stated explicitly to keep it from
				// being scaled a second time.
				tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
				tab.setTypeface(null, tabTypefaceStyle);
				tab.setTextColor(textColor);
			}
		}
		invalidate();
	}

	private void scrollToChild(int position, int offset) {
		View child = tabsContainer.getChildAt(position);
		if (child != null) {
			// Puts the target point a third of the way in from the left edge. For example, tab
			// left 600, offset 0 and strip width 360 scroll to 480. The result is never below
			// zero.
			scrollTo(Math.max(0, child.getLeft() + offset - getWidth() / 3), 0);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = tabsContainer.getChildCount();
		if (isInEditMode() || count == 0) {
			return;
		}
		int height = getHeight();
		// Clamped so that a position past the last tab, as after a rebuild with fewer pages, still
		// picks a real tab.
		View current = tabsContainer.getChildAt(Math.min(currentPosition, count - 1));
		float left = current.getLeft();
		float right = current.getRight();
		// During a swipe the indicator's edges are interpolated linearly between the current tab
		// and the next. For example, at offset 0.25 with the current left at 0 and the next left
		// at 200, the left edge is 50.
		if (currentPositionOffset > 0f && currentPosition < count - 1) {
			View next = tabsContainer.getChildAt(currentPosition + 1);
			left = currentPositionOffset * next.getLeft() + (1f - currentPositionOffset) * left;
			right = currentPositionOffset * next.getRight() + (1f - currentPositionOffset) * right;
		}
		paint.setColor(indicatorColor);
		canvas.drawRect(left, height - indicatorHeight, right, height, paint);
		paint.setColor(underlineColor);
		// The underline spans the container's full width, so it also runs under tabs scrolled out
		// of view.
		canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, paint);
		paint.setColor(dividerColor);
		// Draws a 1 px divider at the right edge of every tab except the last, inset top and
		// bottom by dividerPadding.
		for (int i = 0; i < count - 1; i++) {
			View tab = tabsContainer.getChildAt(i);
			canvas.drawRect(tab.getRight(), dividerPadding, tab.getRight() + 1, height - dividerPadding, paint);
		}
	}

	private class PageListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// Tracks the pager continuously so the indicator follows the finger; tab styles are
			// left unchanged here.
			currentPosition = position;
			currentPositionOffset = positionOffset;
			// Skips scrolling when the pager reports a page that has no tab, as when tabs were
			// built before the adapter gained pages.
			if (position < tabsContainer.getChildCount()) {
				// The scroll target moves by the same fraction of the current tab's width as the
				// pager has moved.
				scrollToChild(position, (int) (positionOffset * tabsContainer.getChildAt(position).getWidth()));
			}
			invalidate();
			if (delegateListener != null) {
				delegateListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			// Once scrolling settles, the indicator snaps to the pager's final page and the
			// fraction is cleared, so it rests under a single tab.
			if (state == ViewPager.SCROLL_STATE_IDLE) {
				currentPosition = pager.getCurrentItem();
				currentPositionOffset = 0;
				scrollToChild(currentPosition, 0);
				invalidate();
			}
			if (delegateListener != null) {
				delegateListener.onPageScrollStateChanged(state);
			}
		}

		@Override
		public void onPageSelected(int position) {
			// selectedPosition drives the tab backgrounds, so the styles are refreshed right after
			// it changes.
			selectedPosition = position;
			currentPosition = position;
			currentPositionOffset = 0;
			updateTabStyles();
			if (delegateListener != null) {
				delegateListener.onPageSelected(position);
			}
		}
	}

	public void setIndicatorColor(int indicatorColor) {
		this.indicatorColor = indicatorColor;
		invalidate();
	}

	/** In pixels. */
	public void setIndicatorHeight(int indicatorHeightPx) {
		this.indicatorHeight = indicatorHeightPx;
		invalidate();
	}

	/** In pixels. */
	public void setUnderlineHeight(int underlineHeightPx) {
		this.underlineHeight = underlineHeightPx;
		invalidate();
	}

	public void setDividerColor(int dividerColor) {
		this.dividerColor = dividerColor;
		invalidate();
	}

	/** Background of the selected tab. */
	void setSelectedTabColor(int color) {
		// Existing tabs are restyled at once through updateTabStyles.
		selectedTabColor = color;
		updateTabStyles();
	}

	/** Left and right padding of each tab, in pixels. */
	void setTabPaddingLeftRight(int paddingPx) {
		tabPadding = paddingPx;
		updateTabStyles();
	}

	public void setShouldExpand(boolean shouldExpand) {
		this.shouldExpand = shouldExpand;
		updateTabStyles();
		// Switching the width mode changes measurement, so a layout pass is requested in addition
		// to the restyle.
		requestLayout();
	}

	/** In pixels. */
	public void setTextSize(int textSizePx) {
		this.textSize = textSizePx;
		updateTabStyles();
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
		updateTabStyles();
	}

	public void setTextColorResource(int resId) {
		setTextColor(getResources().getColor(resId));
	}

	public void setTabTypefaceStyle(int style) {
		this.tabTypefaceStyle = style;
		updateTabStyles();
	}
}
