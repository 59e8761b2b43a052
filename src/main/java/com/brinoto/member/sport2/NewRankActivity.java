/*
 * Shows a ranking screen with three pages in a ViewPager: two RankListItem pages with states 0 and
 * 1, and a DekaronListItem page with state 2. Three tab views act as the header. A tab click
 * highlights the tab, moves the pager, sets that item's state and reloads its page, while a swipe
 * only changes the highlight. The intent extra "state" chooses the starting tab and page. The
 * right title button opens SportDekronAddActivity, and initDailog runs 50ms after the view is
 * built.
 */
package com.brinoto.member.sport2;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinoto.member.R;
import com.brinoto.member.adapter.SportDekaronAdapter;
import com.brinoto.member.adapter.SportRankingAdapter;
import com.brinoto.member.base.BaseActivity;
import com.brinoto.member.bean.SportDekaronBean;
import com.brinoto.member.bean.SportRankingBean;
import com.brinoto.member.sport2.tabview.BaseListItem;
import com.brinoto.member.sport2.tabview.DekaronListItem;
import com.brinoto.member.sport2.tabview.RankListItem;
import com.brinoto.member.widget.image.HealthSmartCircleImageView;
import com.brinoto.member.widget.pullreflesh.HealthXListView;

import java.util.ArrayList;
import java.util.List;

//新的排行榜页面
public class NewRankActivity extends BaseActivity {

    private TextView tabLeft;
    private TextView tabMiddle;
    private TextView tabRight;
    private TextView distance;//排行列表公里数
    private TextView distance_msg;//"公        里"
    private TextView rank;//排名
    private HealthSmartCircleImageView filePath;//头像
    private ImageView upImage;
    private TextView up;//更新时间
    private ImageView sexImage;//性别
    private TextView userName;//用户名
    private TextView total;//最底部的汇总
    private TextView type;//"全部类型"
    private LinearLayout rankLayout;//中间的排行list
    private FrameLayout dekaronLayout;//间页的成就list
    private RelativeLayout listEmpty;//列表空的状态
    private LinearLayout selfInfo;//列表底部,本人信息
    private View line;
    private View title;
    private ViewPager rank_pager;//分页

    private List<BaseListItem> listViews;
    private RankListItem item1, item2;
    private DekaronListItem item3;


    private List<SportRankingBean> data1 = new ArrayList<SportRankingBean>();
    private List<SportDekaronBean> data2 = new ArrayList<SportDekaronBean>();
    private HealthXListView rankView, xLeaveMsgView;
    private SportRankingAdapter adapter1 = null;
    private SportDekaronAdapter adapter2 = null;
    private int state = 0;

    private Dialog dialog;
    private boolean isFirst = true;
    private int nowPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_sport_rank);
        initTitleBar("排行榜", "");
        // btnRight comes from BaseActivity; its click reaches onClick through the btn_right case.
        btnRight.setVisibility(View.VISIBLE);
        btnRight.setText("挑战好友");
        btnRight.setOnClickListener(this);
        initView();
    }

    public static String totalNumber = null;

    public void initView() {
        tabLeft = (TextView) findViewById(R.id.tab_left);
        tabMiddle = (TextView) findViewById(R.id.tab_middle);
        tabRight = (TextView) findViewById(R.id.tab_right);
        title = findViewById(R.id.top_bar);
        // Hides the divider inside the title bar.
        title.findViewById(R.id.line).setVisibility(View.GONE);

        initListener();

        rank_pager = (ViewPager) findViewById(R.id.rank_pager);

        listViews = new ArrayList<BaseListItem>();
        // The number passed to each item equals its page index and the state that onClick later
        // sets on it.
        item1 = new RankListItem(0);
        item2 = new RankListItem(1);
        item3 = new DekaronListItem(2);

        listViews.add(item1);
        listViews.add(item2);
        listViews.add(item3);

        // This local variable hides the field. A missing extra gives 0 (left tab), and any value
        // other than 0 or 1 highlights the right tab.
        int state = getIntent().getIntExtra("state", 0);
        if (state == 0) {
            showTabLeft();
        } else if (state == 1) {
            showTabMiddle();
        } else {
            showTabRight();
        }

        // ViewPager clamps setCurrentItem to the last page, so an extra such as 5 opens page 2,
        // which matches the right tab chosen above.
        rank_pager.setAdapter(new MyPagerAdapter(listViews));
        rank_pager.setCurrentItem(state);
        // Registered after setCurrentItem, so the initial page selection does not go through
        // onPageSelected; the showTab call above sets the first highlight.
        rank_pager.setOnPageChangeListener(new MyOnPageChangeListener());

        // The Handler is created on the main thread, so initDailog runs there once about 50ms have
        // passed after initView returns.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                initDailog();
            }
        }, 50);
    }

    public void friendlyDialog() {
        // Builds a new dialog on each call and keeps it in the dialog field, replacing any earlier
        // reference.
        dialog = new Dialog(this, R.style.loadingDialogStyle);
        View diaView = LayoutInflater.from(this).inflate(R.layout.rank_dialog, null);
        // Touches outside do not close it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(diaView);
        dialog.show();
    }


    public void initListener() {
        tabLeft.setOnClickListener(this);
        tabMiddle.setOnClickListener(this);
        tabRight.setOnClickListener(this);
    }

    @Override
    public void onClick(View arg0) {
        // Each tab case follows the same order: record the state, report the page code to pageInfo
        // as it stands, highlight the tab, move the pager, then set the item's state and reload
        // its page. Moving the pager to a different page also fires onPageSelected, which
        // reapplies the same highlight.
        switch (arg0.getId()) {
            case R.id.tab_left:
                state = 0;
                pageInfo("193");
                showTabLeft();
                rank_pager.setCurrentItem(0);
                item1.setState(0);
                item1.loadPage();
                break;
            case R.id.tab_middle:
                state = 1;
                pageInfo("192");
                showTabMiddle();
                rank_pager.setCurrentItem(1);
                item2.setState(1);
                item2.loadPage();
                break;
            case R.id.tab_right:
                state = 2;
                pageInfo("191");
                showTabRight();
                rank_pager.setCurrentItem(2);
                item3.setState(2);
                item3.loadPage();
                break;
            case R.id.btn_right:
                Intent intent = new Intent();
                // Opens the challenge-adding screen, and BaseActivity.onStartAnim then applies the
                // entry animation.
                intent.setClass(NewRankActivity.this, SportDekronAddActivity.class);
                startActivity(intent);
                BaseActivity.onStartAnim(NewRankActivity.this);
                break;

            default:
                break;
        }
    }

    /**
     * Each showTab method gives exactly one tab its "_pre" background with white text and resets
     * the other two to their "_nor" backgrounds with the topbar color.
     */
    public void showTabLeft() {
        tabLeft.setBackgroundResource(R.drawable.tab_left_pre);
        tabLeft.setTextColor(getResources().getColor(R.color.white));
        tabMiddle.setBackgroundResource(R.drawable.tab_mid_nor1);
        tabMiddle.setTextColor(getResources().getColor(R.color.topbar));
        tabRight.setBackgroundResource(R.drawable.tab_right_nor);
        tabRight.setTextColor(getResources().getColor(R.color.topbar));

    }

    public void showTabMiddle() {
        tabLeft.setBackgroundResource(R.drawable.tab_left_nor);
        tabLeft.setTextColor(getResources().getColor(R.color.topbar));
        tabMiddle.setBackgroundResource(R.drawable.tab_mid_pre);
        tabMiddle.setTextColor(getResources().getColor(R.color.white));
        tabRight.setBackgroundResource(R.drawable.tab_right_nor);
        tabRight.setTextColor(getResources().getColor(R.color.topbar));
    }

    public void showTabRight() {
        tabLeft.setBackgroundResource(R.drawable.tab_left_nor);
        tabLeft.setTextColor(getResources().getColor(R.color.topbar));
        tabMiddle.setBackgroundResource(R.drawable.tab_mid_nor1);
        tabMiddle.setTextColor(getResources().getColor(R.color.topbar));
        tabRight.setBackgroundResource(R.drawable.tab_right_pre);
        tabRight.setTextColor(getResources().getColor(R.color.white));
    }

    /**
     * Builds each page's view from its BaseListItem on demand. With three pages and the default
     * offscreen limit of one, a far page can be destroyed and then rebuilt by calling getView
     * again.
     */
    public class MyPagerAdapter extends PagerAdapter {

        public List<BaseListItem> mListViews;

        public MyPagerAdapter(List<BaseListItem> mListViews) {
            this.mListViews = mListViews;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes exactly the view that instantiateItem added, because the view itself serves
            // as the page key.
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

            // The activity is passed as the context for building the page's view.
            View view = mListViews.get(position).getView(NewRankActivity.this);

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
                showTabMiddle();
            } else {
                showTabRight();
            }
        }
    }


}
