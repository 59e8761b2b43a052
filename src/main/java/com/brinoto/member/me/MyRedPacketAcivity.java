/*
 * Shows red packets in three swipeable pages (unused, out-of-date and used) under a tab strip.
 * onCreate reads the requested start page from the intent and fills the tab titles. It then builds
 * the pager and only afterwards attaches the tabs, because the tab strip reads page titles and the
 * current page from the adapter. The titles array and the fragment list must stay in the same
 * order, since getPageTitle indexes mTitles by page position.
 */
package com.brinoto.member.me;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.brinoto.member.R;
import com.brinoto.member.base.BaseActivity;
import com.brinoto.member.util.Util;
import com.brinoto.member.widget.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

public class MyRedPacketAcivity extends BaseActivity {

	private ViewPager mPager;
	private PagerSlidingTabStrip mTabs = null;
	/**
	 * Fixed at three entries; changeTitleColor loops over this length and the fragment list is
	 * sized from it.
	 */
	private String[] mTitles = new String[3];
	private List<Fragment> mListFragment = new ArrayList<Fragment>(
			mTitles.length);

	private MyPagerAdapter myPagerAdapter = null;
	private int mItemPosition = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_red_packet);
		findViewById(R.id.line).setVisibility(View.INVISIBLE);
		initTitleBar(getString(R.string.title_activity_red_packet), "610");
		getSitchItemIndex();
		initCompoment();
		initViewPager();
		initTabs(mPager);
	}

	private void getSitchItemIndex() {
		// Callers choose the opening page with the itemPosition extra; without it the first page
		// opens.
		mItemPosition = getIntent().getIntExtra("itemPosition", 0);
	}

	private void initCompoment() {
		initTitles();
		mPager = (ViewPager) findViewById(R.id.vPager);
	}

	private void initTitles() {
		mTitles[0] = getString(R.string.title_red_packet_unused);
		mTitles[1] = getString(R.string.title_red_packet_out_date);
		mTitles[2] = getString(R.string.title_red_packet_used);
	}

	private void initViewPager() {
		mListFragment.clear();
		mListFragment.add(new FragmentRedPacketUnused());
		mListFragment.add(new FragmentRedPacketOutDate());
		mListFragment.add(new FragmentRedPacketUsed());

		myPagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
		myPagerAdapter.setmListItems(mListFragment);

		mPager = (ViewPager) findViewById(R.id.vPager);
		mPager.setAdapter(myPagerAdapter);

		int itemCount = mPager.getAdapter().getCount();
		// Indexes past the last page fall back to the first page: with three pages, itemPosition 5
		// gives 0 because 2 < 5.
		mItemPosition = (itemCount - 1) < mItemPosition ? 0 : mItemPosition;

		mPager.setCurrentItem(mItemPosition);
	}

	private void initTabs(ViewPager pager) {
		if (pager == null) {
			return;
		}
		mTabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		mTabs.setTextSize(Util.dip2px(getApplicationContext(), 15));
		mTabs.setShouldExpand(true);
		mTabs.setUnderlineHeight(0);
		mTabs.setIndicatorHeight(Util.dip2px(getApplicationContext(), 2.5f));
		mTabs.setTextColorResource(R.color.tabs_text_normal);
		mTabs.setViewPager(pager);
		mTabs.setTabTypefaceStyle(Typeface.NORMAL);

		// Colours the current tab at start. Later colours follow onPageSelected.
		changeTitleColor(pager.getCurrentItem());
		mTabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				changeTitleColor(position);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	private void changeTitleColor(int position) {
		// Recolours every tab so that only the selected position uses tabs_select; children that
		// are not TextViews are skipped.
		for (int i = 0; i < mTitles.length; i++) {
			View v = mTabs.getTabsContainer().getChildAt(i);
			if (v instanceof TextView) {
				TextView tab = (TextView) v;
				if (i == position) {
					tab.setTextColor(getResources().getColor(R.color.tabs_select));
				} else {
					tab.setTextColor(getResources().getColor(R.color.tabs_text_normal));
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private class MyPagerAdapter extends FragmentStatePagerAdapter {

		private List<Fragment> mListItems = new ArrayList<Fragment>();

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return mListItems.get(position);
		}

		@Override
		public int getCount() {
			return mListItems.size();
		}

		/**
		 * Stores the caller's list itself, so getCount and getItem follow later changes to
		 * mListFragment.
		 */
		public void setmListItems(List<Fragment> mListItems) {
			this.mListItems = mListItems;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return mTitles[position];
		}
	}
}
