/*
 * Screen with three pages for the user's posts, replies and collected posts, shown in a ViewPager
 * under a PagerSlidingTabStrip. onCreate's order matters: it reads the requested start index and
 * sets up the titles and pager. It then builds the adapter with the three fragments, picks the
 * start page, and only after that binds the tabs. The fragment list, the titles array and the
 * adapter share one index, so page i shows fragment i under mTitles[i].
 */
package com.brinoto.member.base;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.brinoto.member.R;
import com.brinoto.member.community.FragmentMyPostCollect;
import com.brinoto.member.community.FragmentMyPostMain;
import com.brinoto.member.community.FragmentMyPostReply;
import com.brinoto.member.util.Util;
import com.brinoto.member.widget.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

public class BaseTabLayoutAcivity extends BaseActivity {
	private ViewPager mPager;
	private PagerSlidingTabStrip mTabs =  null;
	private String[] mTitles = new String[3];
	/**
	 * Capacity taken from mTitles.length; initViewPager fills it with one fragment per title.
	 */
	private List<Fragment> mListFragment = new ArrayList<Fragment>(mTitles.length);
	private MyPagerAdapter myPagerAdapter = null;
	private int mItemPosition=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base_tab_layout);
		initTitleBar(getString(R.string.title_activity_my_post),"610");
		getSitchItemIndex();
		initCompoment();
		initViewPager();
		initTabs(mPager);
	}

	private void  getSitchItemIndex(){
		// Defaults to page 0 when the intent carries no itemPosition.
		mItemPosition = getIntent().getIntExtra("itemPosition", 0);
	}

    private void initCompoment() {
        initTitles();
        mPager =(ViewPager) findViewById(R.id.vPager);
    }

	private void initTitles(){
		mTitles[0] = getString(R.string.my_post_main);
		mTitles[1] = getString(R.string.my_post_reply);
		mTitles[2] = getString(R.string.my_post_collect);
	}

    private void initViewPager() {
        mListFragment.clear();
        mListFragment.add(new FragmentMyPostMain());
        mListFragment.add(new FragmentMyPostReply());
        mListFragment.add(new FragmentMyPostCollect());

		myPagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
		myPagerAdapter.setmListItems(mListFragment);
        mPager = (ViewPager) findViewById(R.id.vPager);
        mPager.setAdapter(myPagerAdapter);
        // getCount() is the size of the shared fragment list, one page per title.
        int itemCount = mPager.getAdapter().getCount();
        // fall back to the first page when the requested index is out of range
        mItemPosition =  (itemCount-1)< mItemPosition?0:mItemPosition;
        // Example with 3 pages: itemPosition 5 gives 2 < 5, so page 0 is shown. itemPosition 2
        // gives 2 < 2, which is false, so page 2 is kept.
        mPager.setCurrentItem(mItemPosition);
    }
	/**
	 * Hands out the prebuilt fragments by index. setmListItems stores the caller's list itself, so
	 * the adapter sees later changes to mListFragment.
	 */
	private class MyPagerAdapter extends  FragmentStatePagerAdapter {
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

		public void setmListItems(List<Fragment> listItems) {
			mListItems = listItems;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Titles come from the activity's three-entry array, so positions must stay below
			// three.
			return mTitles[position];
		}
	}
	private void initTabs(ViewPager pager) {
		if (pager != null) {
			mTabs = (PagerSlidingTabStrip) this.findViewById(R.id.tabs);
			mTabs.setTextSize(Util.dip2px(this.getApplicationContext(), 15));
			mTabs.setShouldExpand(true);
			mTabs.setIndicatorHeight(Util.dip2px(this.getApplicationContext(),
					2.5f));
			mTabs.setTextColorResource(R.color.tabs_text_normal);
			// Binding reads the adapter's page count and titles, so it must come after
			// mPager.setAdapter in initViewPager.
			mTabs.setViewPager(pager);
			mTabs.setTabTypefaceStyle(Typeface.NORMAL);
			// Page changes are reported through the strip, and each selected page drives
			// changeTitleColor.
			mTabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageSelected(int position) {
					changeTitleColor(position);
				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {

				}

				@Override
				public void onPageScrollStateChanged(int position) {

				}
			});
		}
	}

	/**
	 * Walks the strip's children for the three title indices, colouring the selected tab with
	 * tabs_select and the others with tabs_text_normal. Children that are not TextViews are left
	 * unchanged.
	 */
	private void changeTitleColor(int position) {
		for (int i = 0; i < mTitles.length; i++) {
			View v = mTabs.getTabsContainer().getChildAt(i);
			if (v instanceof TextView) {
				TextView tab = (TextView) v;
				if (i == position) {
					tab.setTextColor(getResources().getColor(
							R.color.tabs_select));
				} else {
					tab.setTextColor(getResources().getColor(
							R.color.tabs_text_normal));
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

}
