/*
 * Shows a scrollable list of community groups with a header area and a floating publish button
 * that can be dragged. onActivityCreated builds the views through initTopBar and addHealView.
 * onResume and onHiddenChanged call refresh, which calls LoadingNewsLists to send a paged POST;
 * the response goes through dealwithOp, which merges it into bean, counts the list sections, fills
 * the header and updates the adapter. The listeners, the loader and dealwithOp share the fields
 * bean, nowPage, isFirst, isRunning and canLoadMore, and isRunning lets only one request run at a
 * time. A Handler alternates messages 11 and 12 to rotate the donation text in the header.
 */
package com.brinoto.member.community;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.format.DateUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.brinoto.member.R;
import com.brinoto.member.advser.HealthAdviserMainFriend;
import com.brinoto.member.base.BaseActivity;
import com.brinoto.member.base.BaseHomeActivity;
import com.brinoto.member.bean.CommunityListBean;
import com.brinoto.member.bean.CommunityListValueBean;
import com.brinoto.member.bean.ResMsgNew;
import com.brinoto.member.home.AnnouncementDetail;
import com.brinoto.member.util.CommonUtil;
import com.brinoto.member.util.Constant;
import com.brinoto.member.util.StringZipRequest;
import com.brinoto.member.util.Util;
import com.brinoto.member.util.db.HealthOperateDao;
import com.brinoto.member.widget.HomeViewPager2;
import com.brinoto.member.widget.PopListCommonChoice;
import com.brinoto.member.widget.SoftListenerReleaiveView;
import com.brinoto.member.widget.image.HealthSmartCircleImageView;
import com.brinoto.member.widget.pullreflesh.HealthXListView;
import com.brinoto.member.widget.pullreflesh.PullToRefreshBase;

import java.io.Serializable;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the ViewSwitcher.ViewFactory for the donation TextSwitcher, so makeView supplies the
 * TextViews that the switcher alternates between.
 */
public class CommunityFragment extends com.brinoto.member.base.BaseFragment implements ViewSwitcher.ViewFactory {
    private RequestQueue mQueue = null;
    private SoftListenerReleaiveView parentView;
    private RelativeLayout topbar;
    private LinearLayout backBtn;
    private TextView btnRight;
    private TextView titleSub;
    private ListView xLeaveMsgView;
    private HealthXListView xxLeaveMsgView;
    private CommunityFragmentAdapter adapter = null;
    private RelativeLayout listEmpty;
    private ImageButton btnPub;
    /**
     * True while the pending load is page 1. dealwithOp then replaces bean instead of appending to
     * it, and the error path does not roll back nowPage.
     */
    private boolean isFirst = true;
    /**
     * One-based page number sent as pageNumber. The last-item listener raises it before loading,
     * and a failed later page lowers it again.
     */
    private int nowPage = 1;
    /**
     * Number of rows whose isMyJoin is "1". Together with tangCount it places the section headings
     * in the adapter, and dealwithOp recomputes both after every successful load.
     */
    private int joincount = 0;
    private int tangCount = 0;
    /**
     * Set just before a request is queued and cleared by dealwithOp's finally block or by
     * setEmptyView. Refresh and scroll triggers ignore requests while it is set.
     */
    private boolean isRunning = false;
    /**
     * Cleared by dealwithOp when a page returns fewer than 200 rows, which stops the last-item
     * listener from asking for more.
     */
    private boolean canLoadMore = true;
    /**
     * Holds every loaded page. The adapter, the item click handler and the header click handlers
     * read it directly, so replacing it in dealwithOp changes what they all see.
     */
    private CommunityListBean bean = new CommunityListBean();
    private HomeViewPager2 viewPager;
    private TextSwitcher donateContent;
    private RelativeLayout circleRule, circleDonate;
    /**
     * Keeps rising as the donation ticker advances and is never reset. Every use reduces it modulo
     * the size of the reward list.
     */
    private int rewardPosition = 0;
    private RelativeLayout search;
    /**
     * Static flag shared by all instances. refresh reads it to force one reload and then clears
     * it.
     */
    public static boolean needFulsh = false;
    /**
     * Largest Y allowed for the floating button. It is first captured from the button's laid-out
     * position, and updateViewPosition recomputes it whenever it is below 500.
     */
    private float maxY = 0f;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_community_page, container, false);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        // getView() is non-null here because onCreateView has already returned the inflated
        // layout.
        initTopBar(R.string.main_tab_topic);
        dao = new HealthOperateDao(getActivity(), true);
        // dao and mQueue are created here and are needed by LoadingNewsLists. onResume, which
        // reaches that method through refresh, runs after this in the fragment lifecycle.
        mQueue = Volley.newRequestQueue(getActivity());
    }

    public void initTopBar(int id) {
        sendLogInfo("300");
        btnPub = (ImageButton) getView().findViewById(R.id.send_circle);
        listEmpty = (RelativeLayout) getView().findViewById(R.id.list_empty);
        topbar = (RelativeLayout) getView().findViewById(R.id.topbar);
        parentView = (SoftListenerReleaiveView) getView().findViewById(R.id.root_view);
        TextView topMargin = (TextView) getView().findViewById(R.id.top_margin);
        // When CommonUtil.checkTran returns true, the spacer is given the status bar height so the
        // top bar sits below it; otherwise the spacer takes no space.
        if (CommonUtil.checkTran()) {
            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) topMargin.getLayoutParams();
            param.height = Constant.StatusBarHeight;
            topMargin.setLayoutParams(param);
            topMargin.setVisibility(View.VISIBLE);
        } else {
            topMargin.setVisibility(View.GONE);
        }

        parentView.setSoftListener(new SoftListenerReleaiveView.SoftListener() {
            @Override
            public void onSoftChange(SoftListenerReleaiveView.SoftState softState, int softHeight) {
            }
        });

        xxLeaveMsgView = (HealthXListView) getView().findViewById(R.id.list_home);
        search = (RelativeLayout) getView().findViewById(R.id.layout_search);
        search.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), CommunitySearch.class));
            }
        });
        xxLeaveMsgView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // A load is already running, so this only ends the pull animation. The running
                // request's callbacks handle the rest.
                if (isRunning) {
                    xxLeaveMsgView.onRefreshComplete();
                } else {
                    // Resetting to page 1 with isFirst set makes dealwithOp replace the list
                    // instead of appending to it.
                    nowPage = 1;
                    isFirst = true;
                    LoadingNewsLists(false);
                }
            }
        });
        xxLeaveMsgView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

            @Override
            public void onLastItemVisible() {
                try {
                    // Nothing happens while a request is in flight or after a short page has
                    // cleared canLoadMore. Otherwise the next page is requested and its rows are
                    // appended.
                    if (isRunning) {

                    } else if (!canLoadMore) {

                    } else {
                        isFirst = false;
                        nowPage++;
                        LoadingNewsLists(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // The header, the footer and the adapter are all attached to the inner ListView, not to
        // the pull-to-refresh wrapper.
        xLeaveMsgView = xxLeaveMsgView.getRefreshableView();

        xLeaveMsgView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

                try {
                    // The ListView counts header rows in the position, so the header count is
                    // subtracted to get an index into bean's list. Clicks on the header or footer
                    // give an out-of-range index, and the catch absorbs the resulting exception.
                    position = position - xLeaveMsgView.getHeaderViewsCount();
                    Intent in = new Intent(getActivity(), CommunityPostListActivity.class);
                    CommunityListValueBean intentBean = bean.getList().get(position);
                    in.putExtra("groupId", intentBean.getGroupId());
                    in.putExtra("groupName", intentBean.getGroupName());
                    in.putExtra("groupType", intentBean.getGroupType());
                    startActivity(in);
                    BaseHomeActivity.onStartAnim(getActivity());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // The footer is added, then the adapter is set, then the header is added. The header view
        // is created by addHealView just before it is added.
        View footView = layoutInflater.from(getActivity()).inflate(R.layout.layout_home_foot, null);
        xLeaveMsgView.addFooterView(footView);
        adapter = new CommunityFragmentAdapter(getActivity());
        xLeaveMsgView.setAdapter(adapter);

        addHealView();
        xLeaveMsgView.addHeaderView(headerView);

        TextView title = (TextView) getView().findViewById(R.id.title);
        titleSub = (TextView) getView().findViewById(R.id.title_sub);
        backBtn = (LinearLayout) getView().findViewById(R.id.btn_left_back_view);
        btnRight = (TextView) getView().findViewById(R.id.btn_right);

        title.setText(id);

        btnRight.setVisibility(View.VISIBLE);
        backBtn.setVisibility(View.VISIBLE);
        ImageButton imgBtnBack = (ImageButton) backBtn.findViewById(R.id.btn_left_view);
        imgBtnBack.setImageResource(R.drawable.top_bar_ty);
        imgTip = (ImageView) getView().findViewById(R.id.iv_news_tips);
        imgTip2 = (ImageView) getView().findViewById(R.id.iv_news_tips1);
        titleSub.setVisibility(View.VISIBLE);
        titleSub.setText("好友");
        imgBtnBack.setVisibility(View.GONE);

        btnRight.setText("帖子");
        backBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), HealthAdviserMainFriend.class).putExtra("hasHealthManager", 1));
                BaseHomeActivity.onStartAnim(getActivity());
            }
        });

        btnRight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), MyPostAcivity.class));
                BaseHomeActivity.onStartAnim(getActivity());
            }
        });

        // Captures the button's initial Y once layout has run, then removes the listener so later
        // layouts do not overwrite maxY.
        btnPub.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                maxY = btnPub.getY();
                btnPub.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });

        btnPub.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Raw coordinates are screen-relative, so the button can follow the finger across
                // the whole fragment. The Y value is shifted up by 25 pixels before use.
                x = event.getRawX();
                y = event.getRawY() - 25;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // state tells updateViewPosition what to do: 2 moves the button freely
                        // while dragging, and 1 snaps it to the nearest side edge on release.
                        state = 0;
                        StartX = x;
                        StartY = y;
                        mTouchStartX = event.getX();
                        mTouchStartY = event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        state = 2;
                        updateViewPosition();
                        break;
                    case MotionEvent.ACTION_UP:
                        state = 1;
                        updateViewPosition();
                        //判断为点击事件 跳转到选择圈子页面
                        if (Math.abs(x - StartX) < 80.0 && Math.abs(y - StartY) < 80.0) {
                            // Only groups whose groupType is "1" are passed on. ArrayList is
                            // Serializable, so the list can travel as an Intent extra.
                            List<CommunityListValueBean> ll = new ArrayList<CommunityListValueBean>();
                            if (bean.getList() != null) {
                                for (CommunityListValueBean b : bean.getList()) {
                                    if (b.getGroupType().equals("1")) {
                                        ll.add(b);
                                    }
                                }
                            }
                            startActivity(new Intent(getActivity(), ChooseGroup.class).putExtra("groupList", (Serializable) ll));
                            getActivity().overridePendingTransition(R.anim.group_anim_enter, 0);
                        }
                        // Resets the press offsets so the next gesture starts from zero.
                        mTouchStartY = mTouchStartX = 0;
                        break;
                }
                // Returning true consumes every touch event, so a tap is recognised only by the
                // under-80-pixel movement check above, not by a click listener.
                return true;
            }
        });
    }

    private ImageView imgTip;
    private ImageView imgTip2;
    private View headerView;

    /**
     * Turns the last touch point (x, y) into a position for btnPub. Y is first made relative to
     * the content by subtracting the search bar, the top bar and a third of the button's height.
     * It is then clamped between a quarter of the button's height and maxY. X is clamped between a
     * 10dp margin and the screen width minus a 50dp button allowance and the margin.
     */
    public void updateViewPosition() {
        int total = search.getHeight() + topbar.getHeight() + (btnPub.getHeight() / 3);
        float yy = y - total;
        // A maxY below 500 is treated as not yet usable and is rebuilt from the screen height
        // minus 70dp, half the button's height and the same top offset.
        if (maxY < 500) {
            maxY = Util.getScreenHeight(getActivity()) - Util.dip2px(getActivity(), 70f) - btnPub.getHeight() / 2 - total;
        }
        if (yy >= maxY) {
            yy = maxY;
        } else if (yy <= btnPub.getHeight() / 4) {
            yy = btnPub.getHeight() / 4;
        }
        // Example, assuming 10dp is 30px and 50dp is 150px on a screen 1080px wide: x is allowed
        // from 30 to 900.
        int wt = Util.getScreenWidth(getActivity());
        int radius = Util.dip2px(getActivity(), 50f);
        int left = Util.dip2px(getActivity(), 10f);
        float xx = x;
        if (xx <= left) {
            xx = left;
        } else if (xx >= wt - radius - left) {
            xx = wt - radius - left;// 宽度减去自身
        }
        if (state == 2) {
            btnPub.setY(yy);
            btnPub.setX(xx);
        } else {
            if (yy <= btnPub.getHeight() / 4) {
                yy = btnPub.getHeight() / 4;
            } else if (yy >= maxY) {
                yy = maxY;
            }
            // On release the button snaps to whichever side its X is on. With the figures above, x
            // = 700 is past 540, so it goes to 900; x = 400 goes to 30.
            if (xx < wt / 2) {
                xx = left;
            } else {
                xx = wt - radius - left;
            }
            btnPub.setY(yy);
            btnPub.setX(xx);
        }
    }

    /**
     * Builds the list header: a recommended-items pager, a rules entry, a rotating donation line
     * and a search bar. Each of these is shown or filled later by dealwithOp.
     */
    public void addHealView() {
        headerView = layoutInflater.from(getActivity()).inflate(R.layout.layout_community_page_head, null);
        circleRule = (RelativeLayout) headerView.findViewById(R.id.circle_rule);
        viewPager = (HomeViewPager2) headerView.findViewById(R.id.pager);
        donateContent = (TextSwitcher) headerView.findViewById(R.id.donate_title);
        // setFactory must be called before any text is set. The switcher asks makeView for the two
        // TextViews it alternates between.
        donateContent.setFactory(this);
        circleDonate = (RelativeLayout) headerView.findViewById(R.id.circle_donate);
        //循环Switch
        Animation in = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_bottom);
        Animation out = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_top);
        donateContent.setInAnimation(in);
        donateContent.setOutAnimation(out);

        LinearLayout search = (LinearLayout) headerView.findViewById(R.id.layout_search);
        search.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), CommunitySearch.class));
            }
        });

        circleRule.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The rules page opens only when bean has a rules URL that Util.checkEmpty
                // accepts.
                if (bean != null && Util.checkEmpty(bean.getGroupRuleUrl())) {
                    startActivity(new Intent(getActivity(), AnnouncementDetail.class).putExtra("title", "糖圈版规").putExtra("url",
                            bean.getGroupRuleUrl()));
                    BaseActivity.onStartAnim(getActivity());
                }
            }
        });
        circleDonate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    if (bean != null && Util.checkEmpty(bean.getGroupRuleUrl())) {
                        int size = bean.getRewardList().size();
                        // rewardPosition has already moved past the entry being shown, so one is
                        // subtracted to open the entry on screen. Example: rewardPosition 4 with 3
                        // rewards gives 3 % 3 = 0, the entry shown last. An empty reward list
                        // makes the modulo throw, and the empty catch ignores the tap.
                        int count = rewardPosition == 0 ? 0 : rewardPosition - 1;
                        count = count % size;
                        startActivity(new Intent(getActivity(), CommunityContent.class).putExtra("newsid", bean.getRewardList().get(count)
                                .getNewId()));
                        BaseActivity.onStartAnim(getActivity());
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    private float StartX, StartY;
    private float mTouchStartX, mTouchStartY; // 计算移动的距离
    private float x, y; // 用于控制view坐标
    private int state; // 用于控制view状态，0：按下；1：抬起；2：拖动

    class CommunityFragmentAdapter extends BaseAdapter {
        private LayoutInflater layoutInflater;

        public CommunityFragmentAdapter(Context context) {
            this.layoutInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows, which keeps the ListView valid before the first
            // load.
            return bean.getList() != null ? bean.getList().size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return bean.getList().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Rows are treated as up to three consecutive sections: joined groups, then unjoined
         * groups with groupType "1", then the rest. The first row of each section shows its
         * heading, and the last row of a section hides its short divider. This works only if the
         * server returns rows in that order, because dealwithOp does not sort them.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup arg2) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.layout_community_main_item, null);
                holder = new ViewHolder();
                holder.title = (TextView) convertView.findViewById(R.id.item_text_title);
                holder.head = (HealthSmartCircleImageView) convertView.findViewById(R.id.item_name_pic);
                holder.msg3 = (TextView) convertView.findViewById(R.id.item_text_num);
                holder.group = (TextView) convertView.findViewById(R.id.item_textgroup);
                holder.groupContent = (LinearLayout) convertView.findViewById(R.id.item_group_content);
                holder.time = (TextView) convertView.findViewById(R.id.item_text_ymd);
                holder.divShort = (ImageView) convertView.findViewById(R.id.div_2);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            CommunityListValueBean valueBean = bean.getList().get(position);
            // Example with joincount 2 and tangCount 3: row 0 gets the first heading, row 1 ends
            // that section, row 2 starts the second section, row 4 ends it, and row 5 starts the
            // third. Every other row hides the heading and shows the divider.
            if (joincount >= 1) {
                if (position == 0) {
                    holder.group.setText("我的圈子");
                    holder.groupContent.setVisibility(View.VISIBLE);
                } else if (position == joincount - 1) {
                    holder.groupContent.setVisibility(View.GONE);
                    holder.divShort.setVisibility(View.INVISIBLE);
                } else if (position == joincount) {
                    holder.group.setText("糖友交流区");
                    holder.groupContent.setVisibility(View.VISIBLE);
                    holder.divShort.setVisibility(View.VISIBLE);
                } else if (tangCount >= 1 && position == (tangCount + joincount - 1)) {
                    holder.groupContent.setVisibility(View.GONE);
                    holder.divShort.setVisibility(View.INVISIBLE);
                } else if (tangCount >= 1 && position == (tangCount + joincount)) {
                    holder.group.setText("涨知识");
                    holder.groupContent.setVisibility(View.VISIBLE);
                    holder.divShort.setVisibility(View.VISIBLE);
                } else {
                    holder.groupContent.setVisibility(View.GONE);
                    holder.divShort.setVisibility(View.VISIBLE);
                }
            } else {
                // With no joined groups the second section starts at row 0. With no rows of either
                // kind only row 0 gets a heading.
                if (tangCount >= 1) {
                    if (position == 0) {
                        holder.group.setText("糖友交流区");
                        holder.groupContent.setVisibility(View.VISIBLE);
                    } else if (position == tangCount - 1) {
                        holder.groupContent.setVisibility(View.GONE);
                        holder.divShort.setVisibility(View.INVISIBLE);
                    } else if (position == tangCount) {
                        holder.group.setText("涨知识");
                        holder.groupContent.setVisibility(View.VISIBLE);
                        holder.divShort.setVisibility(View.VISIBLE);
                    } else {
                        holder.groupContent.setVisibility(View.GONE);
                        holder.divShort.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (position == 0) {
                        holder.group.setText("糖友交流区");
                        holder.groupContent.setVisibility(View.VISIBLE);
                    } else {
                        holder.groupContent.setVisibility(View.GONE);
                    }
                }
            }
            // The last row always hides the divider, whatever section branch ran above.
            if (position == bean.getList().size() - 1) {
                holder.divShort.setVisibility(View.INVISIBLE);
            }
            if (Util.checkEmpty(valueBean.getGroupName())) {
                holder.title.setText(valueBean.getGroupName());
            } else {
                holder.title.setText(valueBean.getGroupName());
            }
            if (Util.checkEmpty(valueBean.getGroupLogo())) {
                holder.head.setImageUrl(valueBean.getGroupLogo(), 76, 76, 0);
            } else {
                holder.head.setImageResource(R.drawable.head_default_big);
            }
            // Popularity is shown as text when Util.checkEmpty accepts it, and as "0" otherwise.
            if (Util.checkEmpty(valueBean.getPopularity())) {
                holder.msg3.setText("" + valueBean.getPopularity());
            } else {
                holder.msg3.setText("0");
            }
            return convertView;
        }
    }

    class ViewHolder {
        TextView title, msg3, time, group;
        ImageView divShort;
        LinearLayout groupContent;
        HealthSmartCircleImageView head;
    }

    private boolean hidden;
    private HealthOperateDao dao;

    /**
     * Clamps both global unread counters in Constant to zero before adding them, so negative
     * values written elsewhere are corrected here as a side effect.
     */
    private boolean hasUnreadPost() {
        if (Constant.my_post_not_read < 0) {
            Constant.my_post_not_read = 0;
        }
        if (Constant.my_thread_not_read < 0) {
            Constant.my_thread_not_read = 0;
        }
        return Constant.my_post_not_read + Constant.my_thread_not_read > 0 ? true : false;
    }

    /**
     * Skipped while the fragment is hidden. Otherwise it refreshes the badge icons and, if no
     * request is running, posts one page request for nowPage. The response reaches dealwithOp on
     * the main thread through Volley.
     */
    public void LoadingNewsLists(boolean forceUpdate) {
        if (isHidden()) {
            return;
        }
        refleshData();
        if (!isRunning) {
            isRunning = true;
            try {
                StringZipRequest postRequest = new StringZipRequest(Request.Method.POST,
                        Constant.URL_MAIN + "/api/group/getGroupList",
                        new Response.Listener<String>() {

                            @Override
                            public void onResponse(String response) {
                                xxLeaveMsgView.onRefreshComplete();
                                dismissDialog();
                                dealwithOp(response);
                            }
                        }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failed later page rolls nowPage back so the next scroll asks for the
                        // same page again. For example, if page 3 fails, nowPage returns to 2, and
                        // the next last-item event raises it to 3 again. A failed first page
                        // leaves nowPage at 1.
                        if (!isFirst && nowPage > 1) {
                            nowPage--;
                        }
                        // setEmptyView clears isRunning, so a failed request does not block later
                        // loads.
                        setEmptyView(2);
                    }
                }) {

                    @Override
                    protected String getParamsNew() {
                        Map<String, String> params = new LinkedHashMap<String, String>(4);
                        params.put("keyWorld", "");
                        params.put("pageNumber", "" + nowPage);
                        // The page size of 200 must match the 200 checked in dealwithOp to decide
                        // whether another page may exist.
                        params.put("pageSize", "200");
                        params.put("groupId", "");
                        return createParam(params);
                    }
                };
                mQueue.add(postRequest);
            } catch (Exception e) {
                e.printStackTrace();
                setEmptyView(2);
            }
        }
    }

    private PopListCommonChoice pop;

    /**
     * Always closes the dialog, clears isRunning and ends the pull animation. Type 1 swaps the
     * list for the empty placeholder. Any other type makes the list visible and hides the
     * placeholder only when no rows are loaded.
     */
    public void setEmptyView(int type) {
        dismissDialog();
        isRunning = false;
        xxLeaveMsgView.onRefreshComplete();
        if (type == 1) {
            listEmpty.setVisibility(View.VISIBLE);
            xLeaveMsgView.setVisibility(View.GONE);
        } else {
            if (bean.getList() == null || bean.getList().size() < 1) {
                listEmpty.setVisibility(View.GONE);
                xLeaveMsgView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Runs on the thread that created the fragment. Message 1 fills maxY from the button if it is
     * still unset. Messages 11 and 12 show the reward at rewardPosition modulo the list size and
     * schedule each other five seconds apart.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (maxY <= 1) {
                        maxY = btnPub.getY();
                    }
                    break;
                case 11:
                    String strName = bean.getRewardList().get(rewardPosition % bean.getRewardList().size()).getUserName() + " 获得了 ";
                    // The donation is divided by 100 for display, so a donate value of 1250 shows
                    // as 12.5.
                    String strMoney = (bean.getRewardList().get(rewardPosition % bean.getRewardList().size()).getDonate() / 100f) + " 元 打赏";
                    SpannableString s = new SpannableString(strName + strMoney);
                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#ff5232"));
                    // The colour span covers the amount text after the name part, leaving its last
                    // two characters uncoloured.
                    s.setSpan(colorSpan, strName.length(), strName.length() + strMoney.length() - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    donateContent.setText(s);

                    // Message 11 moves on and schedules message 12 only when there are more than
                    // two rewards. With one or two rewards the first entry stays on screen and the
                    // cycle stops.
                    if (bean.getRewardList().size() > 2) {
                        rewardPosition++;
                        mHandler.sendEmptyMessageDelayed(12, 5000);

                    }
                    break;
                case 12:
                    String strName1 = bean.getRewardList().get(rewardPosition % bean.getRewardList().size()).getUserName() + " 获得了 ";
                    String strMoney1 = (bean.getRewardList().get(rewardPosition % bean.getRewardList().size()).getDonate() / 100f) + " 元 打赏";
                    SpannableString s1 = new SpannableString(strName1 + strMoney1);
                    ForegroundColorSpan colorSpan1 = new ForegroundColorSpan(Color.parseColor("#ff5232"));
                    s1.setSpan(colorSpan1, strName1.length(), strName1.length() + strMoney1.length() - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    donateContent.setText(s1);
                    // Message 12 always moves on and schedules message 11 again, which keeps the
                    // rotation going.
                    rewardPosition++;
                    mHandler.sendEmptyMessageDelayed(11, 5000);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Decodes the response as URL-encoded UTF-8, parses it as ResMsgNew and continues only when
     * both head and body pass Util.checkEmpty and the head state is "0000". Any other response
     * changes nothing on screen apart from the dialog and refresh animation already closed by the
     * caller.
     */
    protected void dealwithOp(String response) {
        try {
            String s = URLDecoder.decode(response, "UTF-8");

            Gson gson = new Gson();
            ResMsgNew rm = gson.fromJson(s, ResMsgNew.class);
            if (rm != null && Util.checkEmpty(rm.getBody()) && Util.checkEmpty(rm.getHead())) {
                if (rm.getHead().getState().equals("0000")) {
                    // The body arrives untyped inside ResMsgNew, so it is serialised back to JSON
                    // and parsed as CommunityListBean. A first page replaces the whole bean, and a
                    // later page appends its rows to the groups already shown.
                    mHandler.removeMessages(11);
                    mHandler.removeMessages(12);
                    CommunityListBean pageBean = gson.fromJson(gson.toJson(rm.getBody()), CommunityListBean.class);
                    int pageCount = pageBean != null && pageBean.getList() != null ? pageBean.getList().size() : 0;
                    // A non-empty later page is appended. A first page, or a bean without a list,
                    // is replaced outright. A later page with no rows leaves the existing rows as
                    // they are.
                    if (!isFirst && bean != null && bean.getList() != null && pageCount >= 1) {
                        bean.getList().addAll(pageBean.getList());
                    } else if (isFirst || bean == null || bean.getList() == null) {
                        bean = pageBean;
                    }
                    if (bean != null) {
                        // The pager and the donation line are shown only when their lists have at
                        // least one entry. Sending message 11 restarts the ticker now that old
                        // messages have been removed.
                        if (bean.getRecommendList() != null && bean.getRecommendList().size() >= 1) {
                            viewPager.setVisibility(View.VISIBLE);
                            viewPager.setShowList(bean.getRecommendList());
                        } else {
                            viewPager.setVisibility(View.GONE);
                        }
                        if (bean.getRewardList() != null && bean.getRewardList().size() >= 1) {
                            circleDonate.setVisibility(View.VISIBLE);
                            mHandler.sendEmptyMessage(11);
                        } else {
                            circleDonate.setVisibility(View.GONE);
                        }

                        if (bean.getList() != null && bean.getList().size() >= 1) {
                            // A full page of 200 rows, the requested page size, means more may
                            // follow. A shorter page stops onLastItemVisible from requesting another one.
                            if (pageCount >= 200) {
                                canLoadMore = true;
                            } else {
                                canLoadMore = false;
                            }
                            // Both counts are rebuilt from the whole merged list, not just the new
                            // page, so the section headings stay correct after appends.
                            joincount = 0;
                            tangCount = 0;
                            for (CommunityListValueBean bb : bean.getList()) {
                                if (bb.getIsMyJoin().equals("1")) {
                                    joincount++;
                                } else {
                                    if (bb.getGroupType().equals("1")) {
                                        tangCount++;
                                    }
                                }
                            }
                            // The adapter reads bean directly, so notifyDataSetChanged is enough
                            // to show the merged rows.
                            if (adapter == null) {
                                adapter = new CommunityFragmentAdapter(getActivity());
                                xLeaveMsgView.setAdapter(adapter);
                            } else {
                                adapter.notifyDataSetChanged();
                            }
                            listEmpty.setVisibility(View.GONE);
                            xLeaveMsgView.setVisibility(View.VISIBLE);
                        } else {
                            // An empty result shows the placeholder on a first load and a toast on
                            // a later one.
                            if (isFirst) {
                                listEmpty.setVisibility(View.VISIBLE);
                                xLeaveMsgView.setVisibility(View.GONE);
                            } else {
                                showToast("已经全部加载完了");
                            }
                        }
                    } else {
                        setEmptyView(2);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            setEmptyView(2);
        } finally {
            // Clears isRunning on every path through this method, including responses that fail
            // the state check.
            isRunning = false;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Becoming visible again triggers refresh, which reloads when needFulsh is set or when no rows
     * are loaded yet.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        this.hidden = hidden;
        if (!hidden) {
            refresh();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // hidden is set only in onHiddenChanged and starts false, so a fragment that was never
        // hidden refreshes on every resume.
        if (!hidden) {
            refresh();
        }
    }

    /**
     * Shows the friend badge when the global chat count plus the local count from
     * dao.getChatUnreadCount(1) is at least one. Shows the post badge when the circle post and
     * thread counts add up to at least one.
     */
    public void refleshData() {
        int localUnread = dao.getChatUnreadCount(1);
        if (Constant.ChatFriendUnread + localUnread >= 1) {
            imgTip.setVisibility(View.VISIBLE);
        } else {
            imgTip.setVisibility(View.GONE);
        }
        if (Constant.circlePost + Constant.circleThread >= 1) {
            imgTip2.setVisibility(View.VISIBLE);
        } else {
            imgTip2.setVisibility(View.GONE);
        }
    }

    /**
     * The load runs on the UI thread. It does not reset nowPage or isFirst, so a reload forced by
     * needFulsh uses whatever page state the last scroll or refresh left behind. Any exception,
     * such as a null activity, is caught and printed.
     */
    public void refresh() {
        try {
            CommonUtil.changeTran(getActivity(), 1);
            getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // needFulsh forces one reload and is then cleared. Without it, a load happens
                    // only when bean has no rows.
                    if (needFulsh) {
                        LoadingNewsLists(true);
                        needFulsh = false;
                    } else if (bean == null || bean.getList() == null || bean.getList().size() < 1) {
                        LoadingNewsLists(true);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View makeView() {
        TextView textView = new TextView(getActivity());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        textView.setTextColor(getResources().getColor(R.color.text_minor_black));
        textView.setSingleLine();
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setMinHeight(Util.dip2px(getActivity(), 35));
        return textView;
    }

    int delaytime = 1000;
    private boolean hasStop = false;
}
