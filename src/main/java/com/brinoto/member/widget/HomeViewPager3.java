/*
 * Shows a paged carousel of local images, one page per ResourseBean drawable, and remembers which
 * page is selected so getHomeBean can return the matching item. initView inflates the layout once.
 * setShowList builds all page views up front, and the inner GuidePageAdapter only adds and removes
 * those prebuilt views. The pageViews list is shared by the loading methods and the adapter.
 * nowPosition is updated by the listener attached to the indicator.
 */
package com.brinoto.member.widget;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.brinoto.member.R;
import com.brinoto.member.bean.ResourseBean;
import com.brinoto.member.util.Util;

import java.util.ArrayList;
import java.util.List;

public class HomeViewPager3 extends FrameLayout {

	private CircleViewPager mPager;
	private CirclePageIndicator mIndicator;

	private GuidePageAdapter adapter;

	private List<View> pageViews;
	private List<ResourseBean> mList;
	private int imageHeight = 300;
	/**
	 * Index of the selected page, written by MyOnPageChangeListener and read by getHomeBean; it
	 * starts at 0.
	 */
	private int nowPosition;
	public HomeViewPager3(Context context) {
		super(context);
		initView();
	}

	public HomeViewPager3(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();

	}

	public boolean hasData() {
		if (adapter != null && adapter.getCount() >= 1) {
			return true;
		}
		return false;
	}

	/**
	 * A null or empty list is ignored, leaving the earlier pages.
	 */
	public void setShowList(List<ResourseBean> list) {
		if (list == null || list.size() < 1) {
			return;
		}
		this.mList = list;
		pageViews = new ArrayList<View>(list.size());
		// pageView装载数据
		for (int i = 0; i < list.size(); i++) {
			pageViews.add(addItemView3(list.get(i)));
		}

		adapter = new GuidePageAdapter();
		mPager.setAdapter(adapter);
		mPager.setIntervalTime(3000);
		// The indicator is shown and bound to the pager only when there are at least two pages.
		if (list.size() >= 2) {
			mIndicator.setVisibility(View.VISIBLE);
			mIndicator.setViewPager(mPager);
		} else {
			mIndicator.setVisibility(View.GONE);
		}
		// The listener goes on the indicator, so page selection reaches nowPosition through it.
		mIndicator.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	/**
	 * Rebuilds the pages and reinstalls the existing adapter. Because the adapter reads pageViews
	 * at call time, swapping the field is enough for it to show the new pages.
	 */
	public void setDataListRef(List<ResourseBean> list) {
		if (list == null || list.size() < 1) {
			return;
		}
		this.mList = list;
		ArrayList<View> pageView = new ArrayList<View>(list.size());
		// pageView装载数据
		for (int i = 0; i < list.size(); i++) {
			pageView.add(addItemView3(list.get(i)));
		}
		this.pageViews = pageView;
		mPager.setAdapter(adapter);
		mIndicator.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	public void initView() {
		// 使用View为父类加载xml布局
		View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_user_code, null);
		mPager = (CircleViewPager) view.findViewById(R.id.pager);
		mIndicator = (CirclePageIndicator) view.findViewById(R.id.indicator);
		mIndicator.setPageColor(getResources().getColor(R.color.white));
		mIndicator.setFillColor(getResources().getColor(R.color.red));
		addView(view);
	}

	/**
	 * Sets the pager height to 80% of screen width and returns the pager's own params object; a
	 * 1080-pixel-wide screen gives 864 pixels.
	 */
	public LayoutParams createParam() {
		LayoutParams param = (LayoutParams) mPager.getLayoutParams();
		imageHeight = (int) (Util.getScreenWidth(getContext()) * 0.80);
		param.height = imageHeight;
		return param;
	}

	public View addItemView3(final ResourseBean item) {
		final View v = LayoutInflater.from(getContext()).inflate(R.layout.item_user_code, null);
		ImageView guideImage = (ImageView)v.findViewById(R.id.cpntent_pic);
		guideImage.setImageResource(item.getResId());
		return v;
	}

	class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int page, float positionOffset,
				int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int page) {
			nowPosition = page;

		}
	}

	/**
	 * Serves prebuilt page views by index from pageViews instead of inflating them.
	 */
	class GuidePageAdapter extends PagerAdapter {

		@Override
		public void destroyItem(ViewGroup view, int position, Object arg2) {
			view.removeView((View) arg2);
		}

		@Override
		public void finishUpdate(View arg0) {
		}

		@Override
		public int getCount() {
			return pageViews.size();
		}

		@Override
		public Object instantiateItem(ViewGroup view, int position) {
			// The same view object is added and returned, and isViewFromObject compares against it
			// by identity.
			view.addView(pageViews.get(position));
			return pageViews.get(position);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == (arg1);
		}

		/**
		 * POSITION_NONE makes the pager discard and recreate every page whenever the data set
		 * changes.
		 */
		@Override
		public int getItemPosition(Object arg0) {

			return POSITION_NONE;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {

		}

		/**
		 * No pager state is saved.
		 */
		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}
	}

	/**
	 * Returns the item at the selected page. If that lookup throws, for example after a shorter
	 * list was loaded or before any load, it falls back to the first item, or to null when there
	 * is no list or the list is empty.
	 */
	public ResourseBean getHomeBean(){
		try{
			return mList.get(nowPosition);
		}catch (Exception e){

		}
		if (mList != null && mList.size() >= 1) {
			return mList.get(0);
		}
		return null;
	}

	public int getMyColor(int color) {
		return getContext().getResources().getColor(color);
	}
}
