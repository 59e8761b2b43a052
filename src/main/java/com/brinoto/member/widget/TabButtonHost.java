/*
 * Builds a tab strip over a ViewPager. setDeleget reads a list of TabObj pairs from the caller's
 * delegate, then adds each button to the strip and each page view to a pager adapter. Button
 * clicks and pager swipes both end in onChange, which marks one button selected, moves the pager
 * and, when there are more than five tabs, hides the buttons outside a window around the
 * selection. Both paths share oldPage and pageNum, so a repeat selection is dropped. setDeleget
 * must come before setCurrentItem or onChange, because tabList is null until then, and the Volley
 * queue runs only while the view is attached.
 */
package com.brinoto.member.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.brinoto.member.R;
import com.brinoto.member.base.BaseTabViews;
import com.brinoto.member.util.Util;

import java.util.ArrayList;
import java.util.List;

public class TabButtonHost extends LinearLayout {
    private List<TabObj> tabList;
    private View contentView;
    private LayoutInflater layoutInflater;
    private LinearLayout tabBtns;
    private ViewPager tabViews;
    private TabButtonHostDeleget tabDeleget;
    /**
     * Index of the selected page. It starts at 0, so the first onChange from initBtnsAndViews
     * selects the first tab.
     */
    private int pageNum;
    /**
     * Last index taken from a click or swipe. Starting at -1 lets the first click on any tab, tab
     * 0 included, pass the repeat check.
     */
    private int oldPage = -1;
    /**
     * When true, onChange skips the listener, and TabViewsChangeListener instead reports pageNum
     * once the pager's scroll state goes idle.
     */
    private boolean loadTypeOne = false;
    private TabChangeListener tabChangeListener;
    private HorizontalScrollView scrollBtnView;
    private Context context;
    private List<TextView> textViewList = new ArrayList<TextView>();
    private String[] textViewMsg = new String[5];
    /**
     * Divisor for button width when at least this many tabs exist; on a 1080 px screen each button
     * is then 360 px wide.
     */
    private int showCount=3;
    /**
     * 网络请求操作队列
     */
    private RequestQueue requestQueue = null;
    private SharedPreferences spf;

    /**
     * 标签切换监听
     */
    public interface TabChangeListener {
        public void onTabChange(int num);
    }

    public TabChangeListener getTabChangeListener() {
        return tabChangeListener;
    }

    public void setTabChangeListener(TabChangeListener tabChangeListener) {
        this.tabChangeListener = tabChangeListener;
    }

    /**
     * 标签切换数据回调(使用标签切换的必须实现此接口)
     */
    public interface TabButtonHostDeleget {
        /**
         * Read once per setDeleget. Every TabObj needs both a button and a page view, because
         * initBtnsAndViews uses both without null checks.
         */
        public List<TabObj> getTabViews();
    }

    /**
     * 标签页切换适配器
     */
    public class MyPagerAdapter extends PagerAdapter {
        public List<View> mListViews;

        public MyPagerAdapter(List<View> mListViews) {
            this.mListViews = mListViews;
        }

        @Override
        public void destroyItem(View arg0, int arg1, Object arg2) {
            ((ViewPager) arg0).removeView(mListViews.get(arg1));
        }

        @Override
        public void finishUpdate(View arg0) {
        }

        @Override
        public int getCount() {
            return mListViews.size();
        }

        /**
         * Adds the page at child index 0 and returns the view itself as the key; isViewFromObject
         * matches that key by identity, and destroyItem removes the view by position.
         */
        @Override
        public Object instantiateItem(View arg0, int arg1) {
            ((ViewPager) arg0).addView(mListViews.get(arg1), 0);
            return mListViews.get(arg1);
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

    }

    /**
     * 定义tabPage 对象，用于设置tab标题和tab对应的view
     * 
     */
    public static class TabObj {
        private TabButtonItem tabBtn;
        private BaseTabViews pageView;

        public TabButtonItem getTabBtn() {
            return tabBtn;
        }

        public void setTabTitle(Context context, String title) {
            TabButtonItem tabBtn = new TabButtonItem(context, title);
            this.tabBtn = tabBtn;
        }

        /**
         * norView and preView are image resources for the unselected and selected states; 0 leaves
         * the image unchanged.
         */
        public void setTabTitle(Context context, String title, int norView,
                int preView) {
            TabButtonItem tabBtn = new TabButtonItem(context, title, norView,
                    preView);
            this.tabBtn = tabBtn;
        }

        public BaseTabViews getPageView() {
            return pageView;
        }

        public void setPageView(BaseTabViews pageView) {
            this.pageView = pageView;
        }

    }

    public TabButtonHost(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        requestQueue = Volley.newRequestQueue(context);
        spf = context.getSharedPreferences("soft_data", Context.MODE_PRIVATE);
        
        
        initView();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        requestQueue.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        requestQueue.stop();
        super.onDetachedFromWindow();
    }

    private void initView() {
        // The layout is inflated without a parent and then added as the single child of this
        // layout; the page listener is set before any adapter exists.
        contentView = layoutInflater.inflate(R.layout.tab_host_view, null);
        tabBtns = (LinearLayout) contentView.findViewById(R.id.tab_btns);
        tabViews = (ViewPager) contentView.findViewById(R.id.tab_views);
        scrollBtnView = (HorizontalScrollView) contentView.findViewById(R.id.scroll_btns_view);
        tabViews.setOnPageChangeListener(new TabViewsChangeListener());
        addView(contentView);
    }
    //注册广播，
    public void doRegisterReflesh(){
		try {
	    	// Registers the receiver for a refresh action and a destroy action on the stored
	    	// context; any exception during registration is caught and ignored.
	    	IntentFilter intentFileter = new IntentFilter();
			intentFileter.addAction("com.brinoto.health.ui.TabButtonHost");
			intentFileter.addAction("com.brinoto.health.ui.TabButtonHost.destroy");
			context.registerReceiver(mRefreshBroadcastReceiver, intentFileter);
		} catch (Exception e) {
		}
    }
    //广播监听，收到销毁通知时注销广播
	public BroadcastReceiver mRefreshBroadcastReceiver =new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Only the destroy action passes this test, because it fails the first comparison; the
			// refresh action does nothing. On destroy, the receiver unregisters itself through the
			// context passed to onReceive.
			if (!action.equals("com.brinoto.health.ui.TabButtonHost")
					&& action.equals("com.brinoto.health.ui.TabButtonHost.destroy")) {
				if(mRefreshBroadcastReceiver!= null){
					context.unregisterReceiver(mRefreshBroadcastReceiver);
				}
			}
			}
	};
    public void setDeleget(TabButtonHostDeleget deleget) {
        // The tab list is read once and built straight away; a second call adds another set of
        // buttons, because tabBtns is never cleared.
        this.tabDeleget = deleget;
        tabList = tabDeleget.getTabViews();
        initBtnsAndViews();
    }

    public void setHolderViewState(int sate) {
        tabBtns.setVisibility(sate);
    }

    /**
     * 初始化标签按钮和页面
     *
     */
    public void initBtnsAndViews() {
        final List<View> views = new ArrayList<View>();
        for (int i = 0; i < tabList.size(); i++) {
            tabList.get(i).getTabBtn().setNum(i);
            tabList.get(i).getTabBtn()
                    .setListener(new TabButtonItem.OnTabBtnClickListener() {
                        @Override
                        public void onClick(int num) {
                            if (oldPage != num) {
                                oldPage = num;
                                pageNum = num;

                                onChange(pageNum);
                                // With loadTypeOne false, onChange has already notified the
                                // listener, so such a click reaches the listener twice; with
                                // loadTypeOne true, this is its only notification.
                                if (tabChangeListener != null) {
                                    tabChangeListener.onTabChange(pageNum);
                                }
                            }
                        }
                    });

            if (i == (tabList.size() - 1)) {
                // Only the last button hides its divider. Buttons built with the image form have
                // no divider, so getTabLines returns null for them.
                if (tabList.get(i).getTabBtn().getTabLines() != null) {
                    tabList.get(i).getTabBtn().getTabLines()
                            .setVisibility(View.GONE);
                }
            }
            // Weighted params are set first so that getLayoutParams can be cast; the width is then
            // overridden with a fixed pixel value.
            tabList.get(i).getTabBtn()
                    .setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1));
            LayoutParams params=(LayoutParams) tabList.get(i).getTabBtn().getLayoutParams();
            params.height=LayoutParams.WRAP_CONTENT;
            // With 4 tabs on a 1080 px screen, each button is 360 px and the row outgrows the
            // screen; with 2 tabs, each is 540 px. An empty list never reaches this division.
            if(tabList.size()>=showCount){
            	   params.width=Util.getScreenWidth(context)/showCount;
            }else{
            	params.width=Util.getScreenWidth(context)/tabList.size();
            }
            
            tabList.get(i).getTabBtn().setLayoutParams(params);
       
            // When the hosting context's class has this exact name, each button is wrapped in a
            // FrameLayout with a hidden badge TextView at its right edge, and the badges are
            // collected in textViewList in tab order.
            if (context.getClass().getName()
					.equals("com.brinoto.health.member.HealthMail")) {
				TextView textView = new TextView(context);
				textView.setBackgroundResource(R.drawable.home_icon_msg);
				FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				params2.gravity = Gravity.RIGHT;
				textView.setText("");
				textView.setTextColor(Color.WHITE);
				textView.setLayoutParams(params2);
				textView.setVisibility(View.GONE);
				textViewList.add(textView);
				FrameLayout frameLayout = new FrameLayout(context);
				textView.setGravity(Gravity.CENTER);
				frameLayout.setLayoutParams(params);
				frameLayout.addView(tabList.get(i).getTabBtn());
				frameLayout.addView(textView);
				tabBtns.addView(frameLayout);
			}else {
				 tabBtns.addView(tabList.get(i).getTabBtn());
			}
            views.add(tabList.get(i).getPageView());
        }
        // The adapter is set only after every page is collected; the tab at pageNum is then
        // selected.
        tabViews.setAdapter(new MyPagerAdapter(views));

        onChange(pageNum);
    }

    public void onChange(int num) {
        final int selectNum = num;
        // More than five tabs show a window of buttons: the first five when index 0 is chosen, the
        // last five for the last index, and otherwise the chosen tab and its two neighbours. With
        // 8 tabs, choosing 4 shows tabs 3, 4 and 5. Five or fewer tabs keep their visibility.
        if(tabList.size()>5){
        	  if (selectNum == 0) {
                  tabList.get(0).getTabBtn().setVisibility(View.VISIBLE);
                  tabList.get(1).getTabBtn().setVisibility(View.VISIBLE);
                  tabList.get(2).getTabBtn().setVisibility(View.VISIBLE);
                  tabList.get(3).getTabBtn().setVisibility(View.VISIBLE);
                  tabList.get(4).getTabBtn().setVisibility(View.VISIBLE);
                  for (int i = 5; i < tabList.size(); i++) {
                      tabList.get(i).getTabBtn()
                              .setVisibility(View.GONE);
                  }
              } else if (selectNum == tabList.size() - 1) {
                  tabList.get(tabList.size() - 5).getTabBtn().setVisibility(View.VISIBLE);
                  tabList.get(tabList.size() - 4).getTabBtn().setVisibility(View.VISIBLE);
                  tabList.get(tabList.size() - 3).getTabBtn().setVisibility(View.VISIBLE);
                  tabList.get(tabList.size() - 2).getTabBtn().setVisibility(View.VISIBLE);
                  tabList.get(tabList.size() - 1).getTabBtn().setVisibility(View.VISIBLE);
                  for (int i = 0; i < (tabList.size() - 5); i++) {
                      tabList.get(i).getTabBtn()
                              .setVisibility(View.GONE);
                  }
              }else {
                  for (int i = 0; i < tabList.size(); i++) {
                  	if(i == selectNum - 1 || i== selectNum || i == selectNum +1){
                  		tabList.get(i).getTabBtn().setVisibility(View.VISIBLE);
                  	}else{
                  		tabList.get(i).getTabBtn()
                                .setVisibility(View.GONE);
                  	}
                  }
             }
        }
        for (int i = 0; i < tabList.size(); i++) {
            if (i == selectNum) {
                // The pager fires onPageSelected when its page changes. Clicks and swipes have
                // already set oldPage, so that callback returns early, but setCurrentItem(int) of
                // this class leaves oldPage unchanged and so runs onChange a second time.
                tabViews.setCurrentItem(selectNum);
                tabList.get(i).getTabBtn().changStatu(1);
            } else {
                tabList.get(i).getTabBtn().changStatu(0);

            }
        }

        if (!loadTypeOne) {
            if (tabChangeListener != null) {
                tabChangeListener.onTabChange(selectNum);
            }
        }
    }

    public class TabViewsChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int arg0) {
            if (loadTypeOne && arg0 == ViewPager.SCROLL_STATE_IDLE) {
                setAnChanger(pageNum);
            }

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int arg0) {
            // A swipe to a new page takes the same path as a click, but here the listener is
            // reached only through onChange.
            if (oldPage != arg0) {
                oldPage = arg0;
                pageNum = arg0;
                onChange(pageNum);
            }
        }
    }

    // 由页面滑动切换标签页
    public void setAnChanger(int num) {
        if (tabChangeListener != null) {
            tabChangeListener.onTabChange(num);
        }
    }

    // 外部调用设置标签选中
    public void setCurrentItem(int num) {
        pageNum = num;
        onChange(pageNum);
    }

    public ViewPager getViewPager() {
        return tabViews;
    }

    public void setFirstLoad(boolean ft) {
        // Must be set before setDeleget to keep the first selection from notifying the listener.
        loadTypeOne = ft;
    }

}
