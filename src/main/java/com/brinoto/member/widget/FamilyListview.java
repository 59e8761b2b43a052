/*
 * Measures with a huge AT_MOST height, so ListView adds up the heights of all its rows and shows
 * them without scrolling.
 */
package com.brinoto.member.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView that takes the full height of all its rows, so that it can sit inside a ScrollView
 * (the family history lists).
 */
public class FamilyListview extends ListView {

	public FamilyListview(Context context) {
		super(context);
	}

	public FamilyListview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec can hold; with AT_MOST,
		// ListView measures every row.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
