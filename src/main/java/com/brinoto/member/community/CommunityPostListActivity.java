/*
 * Shows one community group's posts on two swipeable pages, each a PostListItem that loads its own
 * list, under a header with the group's name, popularity and post count from the group-info
 * endpoint. onCreate reads the group from the intent, builds both pages around one Volley queue
 * and one bean, then requests the header. A successful reply replaces the bean, fills the header
 * and selects the left tab, which loads the first page. Tab taps and swipes both go through
 * onClick, keeping `state` in step with the visible page, and onResume applies changes made on
 * detail or publish screens to the page `state` names. A floating video view plays post videos
 * through the handler and switches orientation and fullscreen as it grows or shrinks.
 */
package com.brinoto.member.community;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.brinoto.member.R;
import com.brinoto.member.adapter.PostAdapter;
import com.brinoto.member.base.BaseActivity;
import com.brinoto.member.base.BaseHomeActivity;
import com.brinoto.member.bean.CommunityListValueBean;
import com.brinoto.member.bean.ErrorMessage;
import com.brinoto.member.bean.GroupPostListNewResDto;
import com.brinoto.member.bean.NewCommunityBean;
import com.brinoto.member.bean.ResMsgNew;
import com.brinoto.member.sport2.tabview.BaseListItem;
import com.brinoto.member.toptic.TopicInfoActivity;
import com.brinoto.member.util.Constant;
import com.brinoto.member.util.StringZipRequest;
import com.brinoto.member.util.Util;
import com.brinoto.member.widget.FloatVideoView;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 帖子列表
 */
public class CommunityPostListActivity extends BaseActivity implements PostAdapter.OnVideoPlayListener {
    private ViewPager post_pager;
    private TextView tab_left;
    private TextView tab_middle;
    private RelativeLayout topBarBiew;

    /**
     * 0 while the left page is selected, 1 for the right; onResume routes pending updates by it,
     * and any value other than 0 goes to item2.
     */
    private int state = 0;
    private List<BaseListItem> listViews;
    private FloatVideoView floatVideo;

    /**
     * Static, so other classes can read the current group. Set from the intent in onCreate and
     * again in onResume, defaulting to 0 when the extra is absent.
     */
    public static Long groupId;
    private RequestQueue queue;
    private TextView text_group;
    private TextView text_love;
    private TextView text_read;
    private View ding_line;
    /**
     * Sent as "type" to joinGroup and flipped between 0 and 1 after each successful reply, so the
     * next request asks for the opposite action.
     */
    private int isGuan = 0;
    /**
     * This instance is handed to both PostListItems in onCreate; dealWithOp later assigns a new
     * object to the field, which does not change the reference already passed, while the publish
     * button's gag check reads the field.
     */
    private CommunityListValueBean bean = new CommunityListValueBean();
    public static String groupName;
    private PostListItem item1;
    private PostListItem item2;
    private PostListItem item3;
    private TextView btn_cen;

    /**
     * 重新刷新的标志
     */
    public static boolean postReflesh = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_list);
        // One queue serves the header request, the join request and both pages.
        queue = Volley.newRequestQueue(CommunityPostListActivity.this);
        postReflesh= false;
        // A post published before this screen opened is already in the list it loads.
        PublishTopicActivity.publishBean = null;
        Intent intent = getIntent();
        groupId = intent.getLongExtra("groupId", 0);
        groupName = intent.getStringExtra("groupName");
        // Must be read before initTitle, which decides from groupType whether the publish button
        // appears.
        groupType= intent.getStringExtra("groupType");
        initTitle(groupName,"301");
        // Binds post_pager and the tabs, which the adapter and listeners below need.
        initView();
        listViews = new ArrayList<>();
        bean.setGroupId(groupId);
        bean.setGroupName(groupName);
        // Both pages share the queue and bean; the first argument tells the two pages apart.
        item1 = new PostListItem(0, queue, bean, this);
        item2 = new PostListItem(1, queue, bean, this);
        listViews.add(item1);
        listViews.add(item2);
        post_pager.setAdapter(new MyPagerAdapter(listViews));
        post_pager.setCurrentItem(0);
        post_pager.setOnPageChangeListener(new MyOnPageChangeListener());
        // The first page's list is not loaded here: a successful header reply calls
        // onClick(tab_left), which loads it.
        loadHeaderData();
    }

    /**
     * pagId is passed on to pageInfo once the buttons are set up.
     */
    public void initTitle(String textId, String pagId) {
        LinearLayout backBtn = (LinearLayout) findViewById(R.id.btn_left_back_view);
        final TextView btnRight = (TextView) findViewById(R.id.btn_right);
        btnRight.setText("发帖");
        backBtn.setOnClickListener(this);
        backBtn.setVisibility(View.VISIBLE);
        if(Util.checkEmpty(groupType)){
            // Stripping ".0" lets a value such as "1.0" count as 1; only that value shows the
            // publish button, e.g. "0" hides it. When Util.checkEmpty(groupType) fails, the button
            // keeps its layout visibility.
            if(!(groupType.replace(".0","").equals("1"))){
                btnRight.setVisibility(View.GONE);
            }else{
                btnRight.setVisibility(View.VISIBLE);
                btnRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Posting is blocked with the server's gag message only when isGag
                        // normalises to "1"; any other value, or a value rejected by checkEmpty,
                        // opens the publish screen with groupId and comeTag "0".
                        if (Util.checkEmpty(bean.getIsGag())) {
                            if (bean.getIsGag().replace(".0", "").equals("1")) {
                                showToast(bean.getGagMsg());
                            } else {
                                startActivity(new Intent(CommunityPostListActivity.this, PublishTopicActivity.class)
                                        .putExtra("groupId", groupId)
                                        .putExtra("comeTag","0"));
                                overridePendingTransition(R.anim.dialog_top, 0);
                            }
                        } else {
                            startActivity(new Intent(CommunityPostListActivity.this, PublishTopicActivity.class)
                                    .putExtra("groupId", groupId)
                                    .putExtra("comeTag","0"));

                            overridePendingTransition(R.anim.dialog_top, 0);
                        }
                    }
                });
            }
        }

        // Finishes on any touch event reaching the back button, not only a completed tap;
        // returning false still lets the touch go on to the click listener.
        backBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                try {
                    Util.showOrHideSoftInput(CommunityPostListActivity.this, false);
                    finish();
                    BaseHomeActivity.onFinishAnim(CommunityPostListActivity.this);
                } catch (Exception e) {
                }
                return false;
            }
        });
        pageInfo(pagId);
    }

    /**
     * 加载小区基本信息
     */
    public void loadHeaderData() {
        try {
            // Message 2 shows the loading dialog after 10 ms; both callbacks remove it, so a reply
            // arriving sooner shows no dialog at all.
            mHandler.sendEmptyMessageDelayed(2, 10);
            String url = Constant.URL_MAIN + "/api/group/getGroupInfo";
            StringZipRequest joinCommunity = new StringZipRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    mHandler.removeMessages(2);
                    dealWithOp(s);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    mHandler.removeMessages(2);
                    dismissDialog();
                    showToast("网络不稳定，数据获取失败。");
                }
            }) {
                @Override
                protected String getParamsNew() {
                    Map<String, String> params = new LinkedHashMap<String, String>(1);
                    // trim applies only to the empty literal, so the value is groupId's decimal
                    // text, e.g. 42 gives "42".
                    params.put("groupId", groupId + "".trim());
                    return StringZipRequest.createParam(params);
                }
            };
            queue.add(joinCommunity);
        } catch (Exception e) {
            dismissDialog();
            showToast("无有效网络连接,请确认后重试!");
        }
    }

    /**
     * 处理小区数据
     *
     * @param object
     */
    public void dealWithOp(String object) {
        try {
            // The reply arrives URL-encoded and is decoded as UTF-8 before JSON parsing.
            object = URLDecoder.decode(object, "UTF-8");
            Gson gson = new Gson();
            ResMsgNew resMsg = gson.fromJson(object, ResMsgNew.class);
            if (resMsg != null && Util.checkEmpty(resMsg.getBody()) && Util.checkEmpty(resMsg.getHead())) {
                // The body is serialised back to JSON and parsed again so it becomes a
                // NewCommunityBean.
                String body = gson.toJson(resMsg.getBody());
                NewCommunityBean communityBean = gson.fromJson(body, NewCommunityBean.class);
                // The bean is replaced before the state check, so a reply whose head state is not
                // "0000" still overwrites it.
                bean = communityBean.getData();
                if (resMsg.getHead().getState().equals("0000")) {
                    groupName = bean.getGroupName();
                    initData();
                    // Selecting the left tab here loads page 0 if it is still empty.
                    onClick(tab_left);
                } else {
                    dismissDialog();
                    showToast(ErrorMessage.getMsgMean(resMsg.getHead().getMsg()));
                }
            } else {
                dismissDialog();
                showToast(resMsg.getHead().getMsg());
            }
        } catch (Exception e) {
            // Parse failures are only printed; the header stays as it was.
            e.printStackTrace();
        }
    }

    public void initData() {
        if (bean != null) {
            text_group.setText(bean.getGroupName());
            text_love.setText(bean.getPopularity());
            // postsCount is appended to "" to give setText a string.
            text_read.setText(bean.getPostsCount() + "");

        }
    }

    private void initView() {
        post_pager = (ViewPager) findViewById(R.id.post_pager);
        tab_left = (TextView) findViewById(R.id.tab_left);
        // The middle tab is bound to R.id.tab_right, the id onClick switches on for page 1.
        tab_middle = (TextView) findViewById(R.id.tab_right);
        text_group = (TextView) findViewById(R.id.text_group);
        text_love = (TextView) findViewById(R.id.text_love);
        text_read = (TextView) findViewById(R.id.text_read);
        floatVideo = (FloatVideoView) findViewById(R.id.float_video);
        topBarBiew = (RelativeLayout) findViewById(R.id.topbar);
        initListener();
    }

    private void initListener() {
        tab_left.setOnClickListener(this);
        tab_middle.setOnClickListener(this);

        // onFull turns to landscape, hides the top bar and goes fullscreen; onSmall undoes all
        // three; onClose only hides the view.
        floatVideo.setViewChangeListener(new FloatVideoView.ViewChangeListener() {
            @Override
            public void onSmall() {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                topBarBiew.setVisibility(View.VISIBLE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }

            @Override
            public void onFull() {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                topBarBiew.setVisibility(View.GONE);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }

            @Override
            public void onClose() {
                floatVideo.setVisibility(View.GONE);

            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Reassigned in each tab case before use.
        List<GroupPostListNewResDto> data = item1.getData();
        switch (v.getId()) {
            // 左边   默认显示

            case R.id.tab_left:
                state = 0;
                post_pager.setCurrentItem(0);

                data = item1.getData();
                // A page loads only when its list is null or empty, so switching back to a filled
                // tab does not reload it.
                if (data == null || data.size() < 1) {
                    item1.loadPage();
                }

                break;
            case R.id.tab_right:
                state = 1;
                post_pager.setCurrentItem(1);

                data = item2.getData();
                if (data == null || data.size() < 1) {
                    // The right tab shows the loading dialog itself before its first load.
                    initDailog();
                    item2.loadPage();
                }

                break;
            case R.id.edit_joinCommunity:
                joinInCommunity();
                break;
        }
    }

    /**
     * 加入该小区
     */
    public void joinInCommunity() {
        try {
            initDailog();
            String url = Constant.URL_MAIN + "/api/group/joinGroup";
            StringZipRequest joinCommunity = new StringZipRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    try {
                        s = URLDecoder.decode(s, "UTF-8");
                        Gson gson = new Gson();
                        ResMsgNew resMsg = gson.fromJson(s, ResMsgNew.class);
                        // Set before the result is checked, so it is raised even for a failure
                        // reply.
                        CommunityFragment.needFulsh = true;
                        if (resMsg != null && Util.checkEmpty(resMsg.getHead())) {
                            if (resMsg.getHead().getState().equals("0000")) {
                                // The toast text is chosen before isGuan flips: 0 means the follow
                                // just succeeded, 1 the unfollow.
                                showToast(isGuan == 0 ? "关注成功" : "成功取消关注");
                                if (isGuan == 0) {
                                    isGuan = 1;
                                } else {
                                    isGuan = 0;
                                }
                            } else {
                                dismissDialog();
                                showToast(ErrorMessage.getMsgMean(resMsg.getHead().getMsg()));
                            }
                        } else {
                            dismissDialog();
                            showToast(ErrorMessage.getMsgMean(resMsg.getHead().getMsg()));
                        }
                    } catch (Exception e) {
                        dismissDialog();
                        showToast("关注失败，请检查网络后重试!");
                    } finally {
                        // Dismisses the dialog on every path through onResponse, including the
                        // earlier explicit dismissals.
                        dismissDialog();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    dismissDialog();
                    showToast("无有效网络连接,请确认后重试!");
                }
            }) {
                @Override
                protected String getParamsNew() {
                    Map<String, String> params = new LinkedHashMap<String, String>(2);
                    params.put("groupId", groupId + "");
                    // isGuan is read when the request body is built, giving the action this
                    // request performs.
                    params.put("type", isGuan + "");
                    return StringZipRequest.createParam(params);
                }
            };
            queue.add(joinCommunity);
        } catch (Exception e) {
            dismissDialog();
            showToast("无有效网络连接,请确认后重试!");
        }
    }

    /**
     * Neither is assigned again in this class, so isVideo keeps the video guards in onResume and
     * onPause open.
     */
    private boolean isVideo = true;
    private boolean flag = false;

    @Override
    protected void onResume() {
        super.onResume();
        // groupId is static, so another instance of this screen can overwrite it; re-reading the
        // intent restores this screen's group on return.
        groupId = getIntent().getLongExtra("groupId", 0);
        try {
            if (isVideo) {
                if (floatVideo.getVisibility() == View.VISIBLE) {
                    // Resumes a video that onPause paused.
                    floatVideo.startPlaySeek();
                }
            }
        } catch (Exception e) {

        }
        // -1 means nothing is pending. Each static marker is applied to the page shown when the
        // user left, then reset to -1 so it is applied only once.
        int delPosition = CommunityContent.delPosition;
        if (delPosition != -1) {
            if (state == 0) {
                item1.setDelPosition(delPosition);
            } else {
                item2.setDelPosition(delPosition);
            }
            CommunityContent.delPosition = -1;
        }

        // A post published while this screen was open is added to the current page and cleared so
        // it is not added twice.
        if (Util.checkEmpty(PublishTopicActivity.publishBean)) {

            if (state == 0) {
                item1.setData(PublishTopicActivity.publishBean);
            } else {
                item2.setData(PublishTopicActivity.publishBean);
            }
            PublishTopicActivity.publishBean = null;
        }

        int zanPosition = CommunityContent.dianZanPosition;
        if (zanPosition != -1) {
            if (state == 0) {
                item1.setZanPosition(zanPosition);
            } else {
                item2.setZanPosition(zanPosition);
            }
            CommunityContent.dianZanPosition = -1;
        }


        int commentsPosition = CommunityContent.commentsPosition;
        if (commentsPosition != -1) {
            if (state == 0) {
                item1.setCommentPosition(commentsPosition);
            } else {
                item2.setCommentPosition(commentsPosition);
            }
            CommunityContent.commentsPosition = -1;
        }

        // The collect and un-collect markers come from TopicInfoActivity and follow the same
        // apply-once pattern.
        int CollectPosition = TopicInfoActivity.CollectPosition;
        if (CollectPosition != -1) {
            if (state == 0) {
                item1.setCollectPosition(CollectPosition);
            } else {
                item2.setCollectPosition(CollectPosition);
            }
            TopicInfoActivity.CollectPosition = -1;
        }

        int quXiaoCollectPosition = TopicInfoActivity.QuxiaoCollectionPosition;
        if (quXiaoCollectPosition != -1) {
            if (state == 0) {
                item1.setQuXiaoCollectPosition(quXiaoCollectPosition);
            } else {
                item2.setQuXiaoCollectPosition(quXiaoCollectPosition);
            }
            TopicInfoActivity.QuxiaoCollectionPosition = -1;
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses only a playing video, so a stopped one is left alone.
        if (isVideo) {
            try {
                if (floatVideo != null) {
                    if (floatVideo.isPlaying()) {
                        floatVideo.pausePlay();
                    }
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * 变更背景
     */
    public void changBg() {
        // Resets both tabs to the unselected drawable and colour; the showTab methods then
        // highlight one.
        tab_left.setBackgroundResource(R.drawable.tab_left_nor);
        tab_left.setTextColor(getResources().getColor(R.color.topbar));

        tab_middle.setBackgroundResource(R.drawable.tab_right_nor);
        tab_middle.setTextColor(getResources().getColor(R.color.topbar));
    }


    public void showTabLeft() {
        changBg();
        tab_left.setBackgroundResource(R.drawable.tab_left_pre);
        tab_left.setTextColor(getResources().getColor(R.color.white));

    }

    public void showTabMiddle() {
        changBg();
        tab_middle.setBackgroundResource(R.drawable.tab_right_pre);
        tab_middle.setTextColor(getResources().getColor(R.color.white));
    }

    /**
     * Only resets both tabs; no tab is highlighted for this position.
     */
    public void showTabRight() {
        changBg();
    }


    @Override
    protected void onDestroy() {
        try {
            // Stops playback before the activity is destroyed; errors are ignored so
            // super.onDestroy still runs.
            floatVideo.stopPlay();
        } catch (Exception e) {

        }
        super.onDestroy();
    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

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
                // Swipes reuse onClick, so `state`, the page and the load-if-empty check stay the
                // same as for a tab tap.
                onClick(CommunityPostListActivity.this.tab_left);
            } else if (arg0 == 1) {
                showTabMiddle();
                onClick(CommunityPostListActivity.this.tab_middle);
            } else if (arg0 == 2) {
                // The adapter holds two pages, so position 2 is not reached.
                showTabRight();
            }
        }
    }

    public class MyPagerAdapter extends PagerAdapter {
        public List<BaseListItem> mListViews;

        public MyPagerAdapter(List<BaseListItem> mListViews) {
            this.mListViews = mListViews;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public void finishUpdate(View arg0) {
        }

        @Override
        public int getCount() {
            return mListViews.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page's view is built by its BaseListItem when the pager needs it and removed
            // again in destroyItem.
            View view = mListViews.get(position).getView(CommunityPostListActivity.this);
            container.addView(view);
            return view;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // The page view itself is the key object returned by instantiateItem, so identity
            // decides the match.
            return arg0 == arg1;
        }
    }

    Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    // Message 1 carries the video URL in obj; play posts it.
                    floatVideo.setVisibility(View.VISIBLE);
                    floatVideo.setUrl((String) msg.obj);
                    floatVideo.startPlay();
                    break;
                case 2:
                    // Message 2 is the delayed loading dialog posted by loadHeaderData.
                    initDailog();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Defaults to "0" until onCreate replaces it with the intent extra.
     */
    private String groupType = "0";

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (floatVideo.getVisibility() == View.VISIBLE) {
                // Back first calls changeVideo on a fullscreen video, stops and hides a small one,
                // and only closes the screen when no video is showing.
                if (floatVideo.isFullShow()) {
                    floatVideo.changeVideo();
                } else {
                    floatVideo.stopPlay();
                    floatVideo.setVisibility(View.GONE);
                }

            } else {
                finish();
                onFinishAnim(this);
            }

            // Consuming the key keeps the default back handling from also running.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void play(GroupPostListNewResDto bean) {
        floatVideo.setVisibility(View.VISIBLE);
        Message msg = new Message();
        // An empty URL leaves msg.obj null, and that null is what setUrl receives.
        if (Util.checkEmpty(bean.getVideoUrl())) {
            msg.obj = bean.getVideoUrl();
        }
        msg.what = 1;
        // Posted with a 10 ms delay, so setUrl and startPlay run on a later pass of the main loop
        // after the view is made visible.
        mHandler.sendMessageDelayed(msg, 10);
    }
}
