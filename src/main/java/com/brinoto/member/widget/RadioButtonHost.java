/*
 * A tab host: a row of RadioButtonItem buttons above a ViewPager of page views, kept in step in
 * both directions. setDeleget pulls the TabObjRadio list from the delegate, and initBtnsAndViews
 * numbers and sizes each button, adds it to the row, gives the page views to MyPagerAdapter and
 * selects pageNum. Button clicks and pager swipes both pass through the oldPage check into
 * onChange, which highlights the chosen button, moves the pager and notifies the
 * TabChangeListener. With more than five tabs it also hides buttons so only a window of them
 * shows. setDeleget must run before onChange or setCurrentItem, because tabList is only filled
 * there.
 */
package com.brinoto.member.widget;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.brinoto.member.R;
import com.brinoto.member.base.BaseTabViews;
import com.brinoto.member.util.Util;

import java.util.ArrayList;
import java.util.List;

public class RadioButtonHost extends LinearLayout {
    private View contentView;
    private LayoutInflater layoutInflater;
    private LinearLayout tabBtns;
    private ViewPager tabViews;
    private TabButtonHostDeleget tabDeleget;
    private List<TabObjRadio> tabList;
    /**
     * Index to select. It starts at 0, so initBtnsAndViews selects the first tab unless
     * setCurrentItem ran earlier.
     */
    private int pageNum;
    private TabChangeListener tabChangeListener = null;
    /**
     * Starts at -1, so the first click or swipe on any index, 0 included, passes the change check.
     */
    private int oldPage = -1;
    private Context context;
    public RadioButtonHost(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        layoutInflater = LayoutInflater.from(context);
        initView();
    }

    public TabChangeListener getTabChangeListener() {
        return tabChangeListener;
    }

    public void setTabChangeListener(TabChangeListener tabChangeListener) {
        this.tabChangeListener = tabChangeListener;
    }

    private void initView() {
        // Inflated without a parent, then added as this layout's only child.
        contentView = layoutInflater.inflate(R.layout.radio_host_view, null);
        tabBtns = (LinearLayout) contentView.findViewById(R.id.tab_btns);
        tabViews = (ViewPager) contentView.findViewById(R.id.tab_views);
        tabViews.setOnPageChangeListener(new TabViewsChangeListener());
        addView(contentView);
    }

    public void setDeleget(TabButtonHostDeleget deleget) {
        this.tabDeleget = deleget;
        tabList = tabDeleget.getTabViews();
        initBtnsAndViews();
    }
    
    /**
     * Takes a View visibility constant and affects only the button row, not the pager.
     */
    public void setHolderViewState(int visible){
    	tabBtns.setVisibility(visible);
    }

    public void initBtnsAndViews() {
        List<View> views = new ArrayList<View>();

        for (int i = 0; i < tabList.size(); i++) {
            // Each button reports this index back when clicked.
            tabList.get(i).getTabBtn().setNum(i);
            tabList.get(i).getTabBtn().setListener(new RadioButtonItem.OnTabBtnClickListener() {
                @Override
                public void onClick(int num) {
                    // A click on the index already in oldPage is ignored, so tapping the current
                    // tab does nothing.
                    if(oldPage != num){
                        oldPage = num;
                        pageNum = num;
                        onChange(num);
					}
					
				}
			});//设置 监听
            // The weight-1 params are then given a fixed width. With five or more tabs each button
            // gets a fifth of the screen width (1080 px gives 216); with fewer tabs they share it
            // equally (3 tabs of 1080 px get 360 each). An empty list skips the loop, so nothing
            // is divided by zero.
            tabList.get(i).getTabBtn().setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1.0f));
            LayoutParams params = (LayoutParams) tabList.get(i).getTabBtn().getLayoutParams();
            params.height = LayoutParams.WRAP_CONTENT;
            if (tabList.size() >= 5) {
                params.width = Util.getScreenWidth(context) / 5;
            } else {
                params.width = Util.getScreenWidth(context) / tabList.size();
            }
            tabList.get(i).getTabBtn().setLayoutParams(params);
            tabBtns.addView(tabList.get(i).getTabBtn());
            views.add(tabList.get(i).getPageView());
        }

        tabViews.setAdapter(new MyPagerAdapter(views));
        // Selects the initial tab without setting oldPage.
        onChange(pageNum);
    }
    
    /**
     * Serves a fixed list of page views. Each view is its own key, so isViewFromObject compares
     * identity, and destroyItem removes the same view instantiateItem added. saveState returns
     * null, so the pager keeps no adapter state.
     */
    public class MyPagerAdapter extends PagerAdapter {
        public List<View> mListViews;
        public MyPagerAdapter(List<View> mListViews) {
            this.mListViews = mListViews;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager)container).removeView(mListViews.get(position));
        }

        @Override
        public void finishUpdate(View container) {

        }

        @Override
        public int getCount() {
            return mListViews.size();
        }

        @Override
        public Object instantiateItem(View container, int position) {
        	((ViewPager)container).addView(mListViews.get(position), 0);
        	return mListViews.get(position);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
          return arg0==arg1;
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
    }
    
	/**
	 * change tab;
	 * @param selectNum
	 */
    public void onChange(int selectNum) {
        // Windowing for more than five tabs: selecting the first shows buttons 0 to 4, selecting
        // the last shows the last five, and any other index shows only itself and its two
        // neighbours. With 8 tabs, selecting 3 shows 2, 3 and 4; selecting 7 shows 3 to 7.
        if(tabList.size()>5){
            if(selectNum == 0){
                tabList.get(0).getTabBtn().setVisibility(View.VISIBLE);
                tabList.get(1).getTabBtn().setVisibility(View.VISIBLE);
                tabList.get(2).getTabBtn().setVisibility(View.VISIBLE);
                tabList.get(3).getTabBtn().setVisibility(View.VISIBLE);
                tabList.get(4).getTabBtn().setVisibility(View.VISIBLE);
                for(int i = 5;i < tabList.size();i++){
                    tabList.get(i).getTabBtn().setVisibility(View.GONE);
                }
            }else if(selectNum == tabList.size()-1){
                tabList.get(tabList.size()-5).getTabBtn().setVisibility(View.VISIBLE);
                tabList.get(tabList.size()-4).getTabBtn().setVisibility(View.VISIBLE);
                tabList.get(tabList.size()-3).getTabBtn().setVisibility(View.VISIBLE);
                tabList.get(tabList.size()-2).getTabBtn().setVisibility(View.VISIBLE);
                tabList.get(tabList.size()-1).getTabBtn().setVisibility(View.VISIBLE);
                for(int i = 0;i < tabList.size()-5;i++){
                    tabList.get(i).getTabBtn().setVisibility(View.GONE);
                }
            }else{
                for(int i = 0;i < tabList.size();i++){
                    if((i == selectNum-1)||(i == selectNum)||(i == selectNum+1)){
                        tabList.get(i).getTabBtn().setVisibility(View.VISIBLE);
                    }else{
                        tabList.get(i).getTabBtn().setVisibility(View.GONE);
                    }
                }
            }
        }
        // Moving the pager fires onPageSelected. Button clicks have already set oldPage, so that
        // callback sees no change and does not call onChange again.
        for(int i = 0;i < tabList.size();i++){
            if(i == selectNum){
                tabViews.setCurrentItem(selectNum);
                tabList.get(i).getTabBtn().changStatu(1);
            }else{
            	tabList.get(i).getTabBtn().changStatu(0);
            }
        }
        if(tabChangeListener != null){
            tabChangeListener.onTabChange(selectNum);
        }
    }

    public class TabViewsChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageSelected(int num) {
            if(oldPage != num){
                oldPage = num;
                pageNum = num;
                onChange(pageNum);
            }
            
        }
        @Override
        public void onPageScrolled(int num, float arg1, int arg2) {

        }
        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    }
    
    /**
     * 设置当前页面
     */
    public void setCurrentItem(int position){
    	// Selects programmatically without updating oldPage.
    	pageNum=position;
    	onChange(position);
    }

    /**
     * Pairs one tab button with its page. setTabTitle builds a new button on each call, and
     * setMinWidth does nothing before setTabTitle.
     */
    public static class TabObjRadio {
        //按钮
        private RadioButtonItem tabBtn;
        
        public RadioButtonItem getTabBtn() {
            return tabBtn;
        }

        public void setTabTitle(Context context, String title, int viewNor, int viewPre) {
        	RadioButtonItem tabBtn = new RadioButtonItem(context, title,viewNor, viewPre);
            this.tabBtn = tabBtn;
        }
        
        public void setMinWidth(int pWidth){
            if(tabBtn != null){
                tabBtn.setMinWidth(pWidth);
            }
        }

        /**
         * Added to the pager's view list, so it must be a View.
         */
        private BaseTabViews pageView;

        public BaseTabViews getPageView() {
            return pageView;
        }

        public void setPageView(BaseTabViews pageView) {
            this.pageView = pageView;
        }
    }

    public interface TabButtonHostDeleget {
        public List<TabObjRadio> getTabViews();
        
    }
    
    public interface TabChangeListener {
        public void onTabChange(int selectNum);
    }
}
