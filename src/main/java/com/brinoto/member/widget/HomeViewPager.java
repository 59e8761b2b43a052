/*
 * Shows a swipeable banner of ad images from HomeAdBean entries, with a circle indicator and a
 * title line that follows the selected page. Both constructors run initView, which inflates the
 * layout and fills the view fields the other methods rely on. setShowList builds one page view per
 * entry, creates the adapter and binds the indicator, while setDataListRef rebuilds the page views
 * and reuses that adapter, so setShowList must run first. The page-change listener records
 * nowPosition and updates the title, and getHomeBean reads the entry at that position.
 */
package com.brinoto.member.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brinoto.member.R;
import com.brinoto.member.base.BaseActivity;
import com.brinoto.member.bean.HomeAdBean;
import com.brinoto.member.bean.NewsEntity;
import com.brinoto.member.home.AnnouncementDetail;
import com.brinoto.member.widget.image.HealthSmartImageView;

import java.util.ArrayList;
import java.util.List;

public class HomeViewPager extends FrameLayout {
	
	private ViewPager mPager;
	private CirclePageIndicator mIndicator;
	/**
	 * One view per entry, in mList order; the adapter reads this field on every call, so replacing
	 * it takes effect once the adapter is set on the pager again.
	 */
	private ArrayList<View> pageViews;
	private TextView tvTitle;
	private int nowPosition;
	private GuidePageAdapter adapter;
	private List<HomeAdBean> mList;

	public HomeViewPager(Context context) {
		super(context);
		initView();
	}

	public HomeViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}
	
	/**
	 * False until setShowList has created the adapter with at least one page.
	 */
	public boolean hasData(){
		if(adapter==null||adapter.getCount()<1){
			return false;
		}
		return true;
	}
	
	/**
	 * A null or empty list returns early and leaves the current pages in place.
	 */
	public void setShowList(List<HomeAdBean> mList){
		if(mList==null||mList.size()<1){
			return;
		}
			this.mList = mList;
			pageViews = new ArrayList<View>(mList.size());
			for (int i = 0; i < mList.size(); i++) {
				pageViews.add(addItemView2(mList.get(i)));
			}
			adapter = new GuidePageAdapter();
			mPager.setAdapter(adapter);
			
			// The indicator is shown and bound to the pager only for two or more pages; a single
			// page hides it.
			if(mList.size()>=2){
				mIndicator.setVisibility(VISIBLE);
				mIndicator.setViewPager(mPager);
			}else{
				mIndicator.setVisibility(GONE);
			}
			
			mPager.setCurrentItem(0);
			tvTitle.setText(mList.get(0).getTitle());
			// The listener is installed on the indicator even when it is hidden and not bound for
			// a single page.
			mIndicator.setOnPageChangeListener(new MyOnPageChangeListener() );
	}
	
	/**
	 * Rebuilds the pages from mList but reuses the adapter made by setShowList; if setShowList has
	 * not run, adapter is null when it is passed to setAdapter.
	 */
	public void setDataListRef(List<HomeAdBean> mList){
		if(mList==null||mList.size()<1){
			return;
		}
			this.mList = mList;
			ArrayList<View> pageView = new ArrayList<View>(mList.size());
			for (int i = 0; i < mList.size(); i++) {
				pageView.add(addItemView2(mList.get(i)));
			}
			pageViews = pageView;
			// Setting the adapter again, together with getItemPosition returning POSITION_NONE,
			// makes the pager recreate its pages from the new pageViews.
			mPager.setAdapter(adapter);
			tvTitle.setText(mList.get(0).getTitle());
			if(mList.size()>=2){
				mIndicator.setVisibility(VISIBLE);
				mIndicator.setViewPager(mPager);
			}else{
				mIndicator.setVisibility(GONE);
			}
			
			mPager.setCurrentItem(0);
			tvTitle.setText(mList.get(0).getTitle());
			mIndicator.setOnPageChangeListener(new MyOnPageChangeListener() );
	}
	

	/**
	 * Both indicator calls set the same page color from R.color.text_minor_hint.
	 */
	public void initView() {
		View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_home_notice, null);
		mPager = (ViewPager)view.findViewById(R.id.pager);
		mIndicator = (CirclePageIndicator)view.findViewById(R.id.indicator);
		tvTitle = (TextView)view.findViewById(R.id.item_text_title);
		mIndicator.setPageColor(getResources().getColor(R.color.text_minor_hint));
		mIndicator.setPageColor(getResources().getColor(R.color.text_minor_hint));
		addView(view);
	}
	
	/**
	 * Builds a news card from a NewsEntity, filling its title, content and image URL.
	 */
	public View addItemView1(NewsEntity entity){
		View view1 = LayoutInflater.from(getContext()).inflate(R.layout.layout_home_item6, null);
		TextView tvTitle = (TextView)view1.findViewById(R.id.item_text_title);
		TextView tvContent = (TextView)view1.findViewById(R.id.item_text_content);
		HealthSmartImageView pic = (HealthSmartImageView)view1.findViewById(R.id.item_pic);
		tvTitle.setText(entity.getTitle());
		tvContent.setText(entity.getContent());
		pic.setImageUrl(entity.getTitleFilepath());
		return view1;
	}
	/**
	 * Each page loads the entry's image; a tap opens AnnouncementDetail only when isIslink is
	 * true, passing the entry id as "url", and the cast for onStartAnim needs the context to be an
	 * Activity.
	 */
	public View addItemView2(final HomeAdBean entity){
		View view2 = LayoutInflater.from(getContext()).inflate(R.layout.layout_home_item8, null);
		HealthSmartImageView pic = (HealthSmartImageView)view2.findViewById(R.id.item_pic_ad);
		pic.setImageUrl(entity.getImg());
		view2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(entity.isIslink()){
					getContext().startActivity(new Intent(getContext(), AnnouncementDetail.class).putExtra("url", entity.getId()).putExtra("content", entity.getSubTitle())
							.putExtra("share_url", entity.getShareUrl()).putExtra("trans", entity.getTransparentYn()).putExtra("title", "详情"));
					BaseActivity.onStartAnim((Activity) getContext());
				}
			}
		});
		return view2;
	}
	
	/**
	 * Keeps nowPosition and the title in step with the selected page; index must fall within
	 * mList.
	 */
	class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageSelected(int index) {
			nowPosition = index;
			tvTitle.setText(mList.get(index).getTitle());
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

	}

	/**
	 * Serves the prebuilt views in pageViews by position, adding a view on instantiate and
	 * removing the passed object on destroy.
	 */
	class GuidePageAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return pageViews.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(pageViews.get(position));
			return pageViews.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object obj) {
			container.removeView((View) obj);
		}

		@Override
		public void finishUpdate(View arg0) {
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Each page object is the view itself, so an identity comparison is enough.
			return arg0 == arg1;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}

		/*
		 * 得到对象的位置，当增加和删除的时候使用的
		 */
		@Override
		public int getItemPosition(Object object) {//防止数据更新时候viewpager页面数据没有自动刷新
			return POSITION_NONE;
		}

	} 
	
	/**
	 * Returns the entry at the last selected page; if the lookup throws because mList is null or
	 * the index is out of range, it falls back to the first entry, or null when there is none.
	 */
	public HomeAdBean getHomeBean(){
		HomeAdBean mTemp;
		try {
			mTemp = mList.get(nowPosition);
		} catch (Exception e) {
			if(mList!=null&&mList.size()>=1){
				mTemp = mList.get(0);
			}else{
				mTemp = null;
			}
		}
		return mTemp;
	}
	
	/**
	 * Resolves a color resource id through the context's resources.
	 */
	public int getMyColor(int id){
		return getContext().getResources().getColor(id);
	}

}
