/*
 * Converts dp and sp values to whole pixels using the display's density and scaled density.
 */
package com.brinoto.member.widget;

import android.content.Context;

/**
 * Unit conversions for the chart views.
 */
public class MyUtils {

	public static int dip2px(Context context, float dpValue) {
		// Adding 0.5 before truncating rounds positive values to the nearest pixel; for example, 3
		// dp at density 1.5 gives 4.5, which rounds to 5.
		return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int sp2px(Context context, float spValue) {
		return (int) (spValue * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
	}
}
