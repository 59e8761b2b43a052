/*
 * Shows ready views as pages in list order, with all paging done by MyViewPagerAdapter.
 */
package com.brinoto.member.adapter;

import android.content.Context;
import android.view.View;

import java.util.List;

/**
 * Pages of a ViewPager made of ready views, one a page (see MyViewPagerAdapter).
 */
public class NavigationAdapter extends MyViewPagerAdapter {

	public NavigationAdapter(Context context, List<View> views) {
		super(views);
	}
}
