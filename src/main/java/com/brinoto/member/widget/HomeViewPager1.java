/*
 * Shows an auto-scrolling circular banner of AdDto images whose height is a fraction of the screen
 * width. Neither constructor builds the view: setRate stores the fraction and runs initView, which
 * computes imageHeight, inflates the layout and adds it with the pager's resized layout params.
 * setRate must therefore run before setShowList or setDataListRef, which use mPager and
 * mIndicator. Those two build one page per entry, wrap them in SimpleCirclePageAdapter, and start
 * auto-scroll and show the indicator only for two or more pages; getHomeBean returns the entry at
 * the last selected position.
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
import com.brinoto.member.bean.AdDto;
import com.brinoto.member.bean.NewsEntity;
import com.brinoto.member.home.AnnouncementDetail;
import com.brinoto.member.util.Util;
import com.brinoto.member.widget.image.HealthSmartImageView;

import java.util.ArrayList;
import java.util.List;

public class HomeViewPager1 extends FrameLayout {
	
	private CircleViewPager mPager;
	private CircleIndicator mIndicator;
	private ArrayList<View> pageViews;
	private int nowPosition;
	private CirclePagerAdapter topAdapter;
	private List<AdDto> mList;
	/**
	 * Pixel height used for the pager and for image loading; 300 until initView replaces it.
	 */
	private int imageHeight = 300;
	/**
	 * Banner height as a fraction of screen width; for example a 1080 px wide screen at 0.427
	 * gives (int) 461.16 = 461 px.
	 */
	private float heightRate = 0.427f;
	/**
	 * Share flag passed to AnnouncementDetail, reset on every tap from the tapped entry's isShare
	 * value.
	 */
	private boolean isShowShare = false;

	public HomeViewPager1(Context context) {
		super(context);
	}

	public HomeViewPager1(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public boolean hasData(){
		if(topAdapter==null||topAdapter.getCount()<1){
			return false;
		}
		return true;
	}
	
	/**
	 * Every call runs initView, which inflates a new layout and adds it to this frame.
	 */
	public void setRate(float rate){
		heightRate = rate;
		initView();
	}
	
	/**
	 * A null or empty list returns early. Auto-scroll is stopped before moving to page 0 and
	 * restarted only for two or more pages, so a single ad stays still with the indicator hidden.
	 */
	public void setShowList(List<AdDto> mList){
		if(mList==null||mList.size()<1){
			return;
		}
			this.mList = mList;
			pageViews = new ArrayList<View>(mList.size());
			for (int i = 0; i < mList.size(); i++) {
				pageViews.add(addItemView2(mList.get(i)));
			}
			topAdapter = new SimpleCirclePageAdapter(pageViews);
			mPager.setAdapter(topAdapter);
			mPager.stopAutoScroll();
			mPager.setCurrentItem(0);
			if(mList.size()>=2){
				mIndicator.setVisibility(VISIBLE);
				mIndicator.setCircleViewPager(mPager);
				mIndicator.setPageChangeListener(new MyOnPageChangeListener());
				mPager.startAutoScroll();
				// Of the two list setters, only setShowList calls reflesh on the indicator after
				// binding it.
				mIndicator.reflesh();
			}else{
				mIndicator.setVisibility(GONE);
			}
	}
	
	/**
	 * Does the same work as setShowList, except that it does not call reflesh on the indicator.
	 */
	public void setDataListRef(List<AdDto> mList){
		if(mList==null||mList.size()<1){
			return;
		}
			this.mList = mList;
			ArrayList<View> pageView = new ArrayList<View>(mList.size());
			for (int i = 0; i < mList.size(); i++) {
				pageView.add(addItemView2(mList.get(i)));
			}
			pageViews = pageView;
			topAdapter = new SimpleCirclePageAdapter(pageViews);
			mPager.setAdapter(topAdapter);
			mPager.stopAutoScroll();
			mPager.setCurrentItem(0);
			if(mList.size()>=2){
				mIndicator.setVisibility(VISIBLE);
				mIndicator.setCircleViewPager(mPager);
				mIndicator.setPageChangeListener(new MyOnPageChangeListener());
				mPager.startAutoScroll();
			}else{
				mIndicator.setVisibility(GONE);
			}
	}
	

	/**
	 * imageHeight is computed before inflation because createParam copies it into the pager's
	 * layout params.
	 */
	public void initView() {
		
		int screenWidth = Util.getScreenWidth(getContext());
		imageHeight = (int) (screenWidth * heightRate);
		
		View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_home_notice1, null);
		mPager = (CircleViewPager)view.findViewById(R.id.pager);
		mIndicator = (CircleIndicator)view.findViewById(R.id.indicator);
		mIndicator.updateColorAll();
		mIndicator.setVisibility(GONE);
		addView(view,createParam());
	}
	
	/**
	 * Takes the pager's own layout params from the inflated XML, sets their height to imageHeight
	 * and returns that object for the root view; the cast succeeds only if those params are
	 * FrameLayout.LayoutParams.
	 */
	public LayoutParams createParam(){
		
		LayoutParams param = (LayoutParams) mPager.getLayoutParams();
		param.height = imageHeight;
		return param;
	}
	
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
	 * Loads the image at imageHeight; a tap opens AnnouncementDetail only when Util.checkEmpty
	 * returns true for the URL and getIslink contains "1".
	 */
	public View addItemView2(final AdDto entity){
		View view2 = LayoutInflater.from(getContext()).inflate(R.layout.layout_home_item8, null);
		HealthSmartImageView pic = (HealthSmartImageView)view2.findViewById(R.id.item_pic_ad);
		pic.setImageUrl(entity.getImg(),imageHeight,0);
		view2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(Util.checkEmpty(entity.getUrl())&&entity.getIslink().contains("1")){
					try {
						// An isShare of "0" gives false and any other value gives true; a null
						// isShare throws, and the catch turns that into false.
						if(entity.getIsShare().equals("0")){
							isShowShare = false;
						}else{
							isShowShare = true;
						}
					} catch (Exception e) {
						isShowShare = false;
					}
					
					// The page passes its URL, share URL, share flag, content, title and image,
					// with "from" always set to 1.
					getContext().startActivity(new Intent(getContext(), AnnouncementDetail.class)
					.putExtra("url", entity.getUrl()).putExtra("share_url", entity.getShareUrl())
					.putExtra("showShare", isShowShare)
					.putExtra("from", 1)
					.putExtra("content", entity.getContent()).putExtra("title", entity.getTitle()).putExtra("imageUrl", entity.getImg()));
					BaseActivity.onStartAnim((Activity) getContext());
				}
			}
		});
		return view2;
	}
	
	/**
	 * Only records the selected index for getHomeBean; it is registered on the indicator.
	 */
	class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageSelected(int index) {
			nowPosition = index;
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

	}

	/**
	 * Serves the prebuilt views in pageViews by position; destroyItem removes the view stored at
	 * that position in pageViews.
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
			container.removeView(pageViews.get(position));
		}

		@Override
		public void finishUpdate(View arg0) {
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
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
	public AdDto getHomeBean(){
		AdDto mTemp;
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
