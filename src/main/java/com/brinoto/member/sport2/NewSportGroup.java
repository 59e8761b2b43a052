/*
 * Shows a two-tab group screen whose tabs drive a ViewPager of two GroupListItem pages, built with
 * states 0 and 1. Clicking a tab highlights it, moves the pager, sets the item's state and reloads
 * its page, while a swipe only updates the highlight. The pager always opens on page 0, and
 * initDailog runs 50ms after the view is built.
 */
package com.brinoto.member.sport2;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinoto.member.R;
import com.brinoto.member.base.BaseActivity;
import com.brinoto.member.sport2.tabview.BaseListItem;
import com.brinoto.member.sport2.tabview.GroupListItem;

import java.util.ArrayList;
import java.util.List;

public class NewSportGroup extends BaseActivity {

    private TextView tabLeft;//发现
    private TextView tabRight;//我的走走团
    private View title;

    private ViewPager group_pager;

    private List<BaseListItem> listViews;
    private GroupListItem item1;
    private GroupListItem item2;


    /**
     * Only nowPage is declared here; no method in this class reads or changes it.
     */
    private int nowPage = 1;

    private int state = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_sport_group);
        initTitleBar("走走团", "");
        initView();
    }

    public void initView() {
        tabLeft = (TextView) findViewById(R.id.tab_left);
        tabRight = (TextView) findViewById(R.id.tab_right);
        title = findViewById(R.id.topbar);
        // Hides the divider inside the title bar.
        title.findViewById(R.id.line).setVisibility(View.GONE);
        initListener();
        group_pager = (ViewPager) findViewById(R.id.group_pager);

        listViews = new ArrayList<BaseListItem>();
        // Each item's number equals its page index and the state onClick later sets on it.
        item1 = new GroupListItem(0);
        item2 = new GroupListItem(1);


        listViews.add(item1);
        listViews.add(item2);


        // The adapter must be set before setCurrentItem, because the pager has no pages before
        // that.
        group_pager.setAdapter(new MyPagerAdapter(listViews));
        group_pager.setCurrentItem(0);
        // Registered after setCurrentItem(0), so that initial selection does not reach
        // onPageSelected.
        group_pager.setOnPageChangeListener(new MyOnPageChangeListener());

        // The Handler is created on the main thread, so initDailog runs there about 50ms after
        // initView returns.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                initDailog();
            }
        }, 50);
    }


    public void initListener() {
        // Both tabs route to onClick; the title bar's buttons are not registered here.
        tabLeft.setOnClickListener(this);
        tabRight.setOnClickListener(this);
    }

    @Override
    public void onClick(View arg0) {
        // Each tab reloads its own page, item1 with state 0 and item2 with state 1. The codes
        // given to pageInfo are passed as they stand.
        switch (arg0.getId()) {
            case R.id.tab_left:
                pageInfo("198");
                state = 0;
                showTabLeft();
                // Switching to another page also fires onPageSelected, which applies the same
                // highlight a second time.
                group_pager.setCurrentItem(0);
                item1.setState(0);
                item1.loadPage();
                break;
            case R.id.tab_right:
                pageInfo("197");
                showTabRight();
                group_pager.setCurrentItem(1);
                item2.setState(1);
                item2.loadPage();
                break;

            default:
                break;
        }
    }

    /**
     * Each showTab method gives exactly one tab its "_pre" background with white text and resets
     * the other tab to its "_nor" background with the topbar color.
     */
    public void showTabLeft() {
        tabLeft.setBackgroundResource(R.drawable.tab_left_pre);
        tabLeft.setTextColor(getResources().getColor(R.color.white));
        tabRight.setBackgroundResource(R.drawable.tab_right_nor);
        tabRight.setTextColor(getResources().getColor(R.color.topbar));

    }

    public void showTabRight() {
        tabLeft.setBackgroundResource(R.drawable.tab_left_nor);
        tabLeft.setTextColor(getResources().getColor(R.color.topbar));
        tabRight.setBackgroundResource(R.drawable.tab_right_pre);
        tabRight.setTextColor(getResources().getColor(R.color.white));
    }

    /**
     * Builds each page's view on demand from its GroupListItem, using this activity as the
     * context. The view itself is returned as the page key.
     */
    public class MyPagerAdapter extends PagerAdapter {

        public List<BaseListItem> mListViews;

        public MyPagerAdapter(List<BaseListItem> mListViews) {
            this.mListViews = mListViews;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same view that instantiateItem added for this position.
            container.removeView((View) object);
        }

        @Override
        public void finishUpdate(View container) {
        }

        @Override
        public int getCount() {
            return mListViews.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            View view = mListViews.get(position).getView(NewSportGroup.this);

            container.addView(view);
            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity comparison works because instantiateItem returns the view it added.
            return view == object;
        }

    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        public MyOnPageChangeListener() {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int arg0) {
            if (arg0 == 0) {
                showTabLeft();
            } else if (arg0 == 1) {
                showTabRight();
            }
        }
    }

}
