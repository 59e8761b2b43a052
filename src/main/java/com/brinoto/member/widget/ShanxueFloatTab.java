package com.brinoto.member.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

/**
 * The tab strip of the news and record history pages: a PagerSlidingTabStrip whose text size is
 * given in sp, whose selected tab can stand on its own colour, and whose tabs have a set padding.
 */
public class ShanxueFloatTab extends PagerSlidingTabStrip {

	public ShanxueFloatTab(Context context) {
		super(context);
	}

	public ShanxueFloatTab(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** In sp. */
	@Override
	public void setTextSize(int textSizeSp) {
		super.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSizeSp,
				getResources().getDisplayMetrics()));
	}

	/** The colour behind the selected tab. */
	public void setTextColorSelect(int color) {
		setSelectedTabColor(color);
	}

	/** Left and right padding of each tab, in pixels. */
	public void setPaddingWidth(int paddingPx) {
		setTabPaddingLeftRight(paddingPx);
	}
}
