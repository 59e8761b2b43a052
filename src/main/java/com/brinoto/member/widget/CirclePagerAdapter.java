/*
 * Reports Integer.MAX_VALUE pages once getRealCount exceeds two, for endless paging; here
 * getRealCount returns 0, so getCount is 0.
 */
package com.brinoto.member.widget;

import android.support.v4.view.PagerAdapter;
import android.view.View;

public class CirclePagerAdapter extends PagerAdapter{

	public int getRealCount() {
		return 0;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return false;
	}
	
	@Override
	public int getCount() {
		return getRealCount() > 2 ? Integer.MAX_VALUE : getRealCount();
	}
	
	
}
