/*
 * Shows the user's own posts in three swipeable tabs (main posts, replies and collections), each
 * backed by a fragment in a ViewPager with a sliding tab strip above it. onCreate runs setup in a
 * fixed order. Titles are filled before the adapter is attached, because the adapter reads page
 * titles from mTitles. The pager exists before initTabs binds the strip to it. An optional
 * "itemPosition" intent extra picks the starting tab, and the back key deals with a visible
 * floating video player before leaving the screen.
 */
package com.brinoto.member.community;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.brinoto.member.R;
import com.brinoto.member.base.BaseActivity;
import com.brinoto.member.util.Util;
import com.brinoto.member.widget.FloatVideoView;
import com.brinoto.member.widget.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的帖子
 * 
 */
public class MyPostAcivity extends BaseActivity {

	// 播放视频
	private FloatVideoView mFloatVideo;

	/** 标题 **/
	private PagerSlidingTabStrip mTabs = null;
	/**
	 * Three slots, one per tab; MyPagerAdapter.getPageTitle indexes this array, so the fragment
	 * list must not grow past its length.
	 */
	private String[] mTitles = new String[3];
	
	/** 滑动页 **/
	private ViewPager mPager;
	private List<Fragment> mListFragment = new ArrayList<Fragment>();
	private MyPagerAdapter myPagerAdapter = null;
	/**
	 * Starting tab read from the intent, reset to 0 by initViewPager when it lies past the last
	 * page.
	 */
	private int mItemPosition = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_post);
		initToolBar();
		getSitchItemIndex();
		initCompoment();
		initViewPager();
		initTabs(mPager);
	}

	private void initToolBar() {
		initTitleBar(getString(R.string.title_activity_my_post), "610");
		findViewById(R.id.line).setVisibility(View.GONE);
	}

	/***
	 * 获取选择的什么栏目
	 **/
	private void getSitchItemIndex() {
		mItemPosition = getIntent().getIntExtra("itemPosition", 0);
	}

	/***
	 * 初始化控件
	 */
	private void initCompoment() {
		mFloatVideo = (FloatVideoView) findViewById(R.id.float_video);
		initTitles();
		mPager = (ViewPager) findViewById(R.id.vPager);
	}

	private void initTitles() {
		mTitles[0] = getString(R.string.my_post_main);
		mTitles[1] = getString(R.string.my_post_reply);
		mTitles[2] = getString(R.string.my_post_collect);
	}

	/**
	 * 初始化视图
	 */
	private void initViewPager() {
		mListFragment.clear();
		mListFragment.add(new FragmentMyPostMain());
		mListFragment.add(new FragmentMyPostReply());
		mListFragment.add(new FragmentMyPostCollect());

		myPagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
		myPagerAdapter.setmListItems(mListFragment);
		mPager = (ViewPager) findViewById(R.id.vPager);
		mPager.setAdapter(myPagerAdapter);
		int itemCount = mPager.getAdapter().getCount();
		// An out-of-range start index falls back to the first tab: itemPosition 5 with 3 pages
		// gives 2 < 5, so 0, while itemPosition 2 stays 2.
		mItemPosition = itemCount - 1 < mItemPosition ? 0 : mItemPosition;
		mPager.setCurrentItem(mItemPosition);
	}

	/**
	 * 滚动条信息初始化
	 */
	private void initTabs(ViewPager pager) {
		if (pager != null) {
			mTabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);

			mTabs.setTextSize(Util.dip2px(getApplicationContext(), 15));
			mTabs.setShouldExpand(true);

			/** 滑动条高度 */
			mTabs.setIndicatorHeight(Util.dip2px(getApplicationContext(), 2.5f));

			/** 底部游标高度 */
			mTabs.setUnderlineHeight(0);
			mTabs.setTextColorResource(R.color.tabs_text_normal);

			mTabs.setViewPager(pager);
			mTabs.setTabTypefaceStyle(Typeface.NORMAL);// NORMAL 正常
			// Set after setViewPager so the strip forwards page changes here; only selection
			// matters, and it recolors the tab titles.
			mTabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageScrollStateChanged(int arg0) {
				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
				}

				@Override
				public void onPageSelected(int arg0) {
					changeTitleColor(arg0);
				}
			});
		}
	}

	private void changeTitleColor(int position) {
		for (int i = 0; i < mTitles.length; i++) {
			// Tab views are read back from the strip's container by index; children that are not
			// TextViews are skipped without recoloring.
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
	
	/**
	 * 处理滑动后的内容
	 * 
	 */
	private class MyPagerAdapter extends FragmentStatePagerAdapter {
		/**
		 * setmListItems replaces this with the activity's own list, so the adapter and
		 * mListFragment share one list object.
		 */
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

		public void setmListItems(List<Fragment> mListItems) {
			this.mListItems = mListItems;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return mTitles[position];
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// Back is always consumed. A visible full-screen video leaves full screen first, a visible
		// small video is stopped and hidden, and only with no video shown does the activity finish
		// with its exit animation.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mFloatVideo.getVisibility() == View.VISIBLE) {
				if(mFloatVideo.isFullShow()){
					mFloatVideo.changeVideo();
				}else{
					mFloatVideo.stopPlay();
					mFloatVideo.setVisibility(View.GONE);
				}
			} else {
				finish();
				onFinishAnim(this);
			}
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Playback is stopped on teardown; any exception from the player is printed and swallowed
		// so destruction still completes.
		try{
			if (mFloatVideo != null) {
				mFloatVideo.stopPlay();
			}
		}catch(Exception exp){
			exp.printStackTrace();
		}
	}
}
