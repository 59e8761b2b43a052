/*
 * Shows a paged list of incoming friend applications loaded from the server with Volley, and lets
 * the user approve each one. initView wires pull-to-refresh (back to page 1) and the
 * last-item-visible event (next page) to LoadingFriendsLists, which posts type, pageNo and
 * pageSize and hands the reply to dealwithData. isRunning keeps list requests from overlapping,
 * and isFirst tells dealwithData whether to replace data or append to it. Approving a row goes
 * through agreeWithAddFriends and dealWithAdd, and each success is kept in addedList, which
 * getView checks so approved rows stay marked after rebinding. Tapping a row opens
 * InviteFriendActivity, and onResume records an approval made there through the static
 * InviteFriendActivity.isAdded flag.
 */
package com.brinoto.member.advser;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.brinoto.member.R;
import com.brinoto.member.base.BaseActivity;
import com.brinoto.member.base.BaseHomeActivity;
import com.brinoto.member.bean.ErrorMessage;
import com.brinoto.member.bean.NewFriendsApplyBean;
import com.brinoto.member.bean.NewFriendsApplyValueBean;
import com.brinoto.member.bean.ResMsgNew;
import com.brinoto.member.util.Constant;
import com.brinoto.member.util.StringZipRequest;
import com.brinoto.member.util.Util;
import com.brinoto.member.widget.image.HealthSmartCircleImageView;
import com.brinoto.member.widget.pullreflesh.HealthXListView;
import com.brinoto.member.widget.pullreflesh.PullToRefreshBase;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 新的朋友
 */
public class FriendsApplyListActivity extends BaseActivity{
    /**
     * Rows behind the adapter: cleared when page 1 arrives and appended to for later pages, so the
     * click listener and getView index straight into it.
     */
    private List<NewFriendsApplyValueBean> data = new ArrayList<NewFriendsApplyValueBean>();
    /**
     * One queue carries both the list requests and the approve requests of this screen.
     */
    private RequestQueue queue;
    private int pageShowNums = 20;// 每页显示条数
    private int nowPage = 1;// 当前显示的页
    private HealthXListView xxLeaveMsgView;// 下拉刷新视图
    /**
     * True when the next reply is page 1, so dealwithData clears data before adding to it; the
     * load-more listener sets it false and pull-to-refresh sets it back to true.
     */
    private boolean isFirst = true;
    /**
     * Set while a list request is pending and cleared on response, on error, or when building the
     * request throws, so only one list request runs at a time.
     */
    private boolean isRunning = false;
    private ListView xLeaveMsgView;//列表视图
    private ApplyFriendsAdapter adapter;
    private RelativeLayout listEmpty;
    private TextView emptyContent;
    private String userType = "1";//用户类型
    private int state=0;
    /**
     * Set once any approval on this screen succeeds. Whether an item click offers the approve
     * option is decided per row from addedList.
     */
    private boolean isApply=false;
    /** 本页已同意的申请 */
    private List<NewFriendsApplyValueBean> addedList = new ArrayList<NewFriendsApplyValueBean>();
    /** 最近一次点击同意的申请 */
    private NewFriendsApplyValueBean agreeBean;
    /** 最近一次打开邀请页的申请 */
    private NewFriendsApplyValueBean inviteBean;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_friends);
        // The "userType" extra replaces the default and is sent as the "type" parameter of every
        // list request.
        userType = getIntent().getStringExtra("userType");
        queue = Volley.newRequestQueue(this);
        initTitleBar("好友申请", "605");
        // initView starts the first load, so the queue has to exist before this call.
        initView();
    }
    /**
     * 初始化布局
     */
    public void initView() {
        xxLeaveMsgView=(HealthXListView)findViewById(R.id.list_home);
        listEmpty = (RelativeLayout)findViewById(R.id.list_empty);
        // initReflesh creates the inner list view and the adapter that the load callbacks update,
        // so it runs before the first LoadingFriendsLists call.
        initReflesh();
        // 监听滑动到底部的动作
        xxLeaveMsgView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                try {
                    // The page only advances when no request is pending, so repeated bottom events
                    // during a load do not skip pages; from page 1, reaching the bottom sets
                    // nowPage to 2 and appends that page.
                    if (!isRunning) {
                        isFirst = false;
                        nowPage++;
                        LoadingFriendsLists();
                    }
                } catch (Exception e) {
                }
            }
        });
        // First load: nowPage is 1 and isFirst is true, so the reply fills an empty list.
        LoadingFriendsLists();
    }
    /**
     * 初始化刷新属性
     */
    private void initReflesh() {
        // Only a pull from the top triggers a refresh; later pages come from the last-item
        // listener instead.
        xxLeaveMsgView.setMode(com.brinoto.member.widget.pullreflesh.PullToRefreshBase.Mode.PULL_FROM_START);
        // Set a listener to be invoked when the list
        // should be refreshed.
        xxLeaveMsgView.setOnRefreshListener(new com.brinoto.member.widget.pullreflesh.PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(com.brinoto.member.widget.pullreflesh.PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(FriendsApplyListActivity.this, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // While a load is pending, the pull indicator is closed at once and no second
                // request is sent.
                if (isRunning) {
                    xxLeaveMsgView.onRefreshComplete();
                } else {
                    nowPage = 1;
                    isFirst = true;
                    LoadingFriendsLists();
                }
            }
        });
        // The adapter and the item click listener are attached to the inner ListView, whose header
        // rows shift click positions.
        xLeaveMsgView = xxLeaveMsgView.getRefreshableView();
        adapter = new ApplyFriendsAdapter(this);
        xLeaveMsgView.setAdapter(adapter);
        xLeaveMsgView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Click positions count the header rows of the inner ListView; with one header,
                // the first data row arrives as position 1 and maps to data.get(0).
                position = position - xLeaveMsgView.getHeaderViewsCount();
                NewFriendsApplyValueBean userInfo = data.get(position);
                // Kept so onResume can add this row to addedList if InviteFriendActivity reports
                // an approval.
                inviteBean = userInfo;
                Intent intent = new Intent(FriendsApplyListActivity.this,InviteFriendActivity.class);
                intent.putExtra("userNo", userInfo.getUserNo());
                //验证信息
                intent.putExtra("validate_info", userInfo.getContent());
                //备注名称
                intent.putExtra("remark_name", userInfo.getCommentName());
                /** 已处理过申请时不再允许同意 */
                if(addedList.contains(userInfo)){
                    // The boolean "approve" and the string "isApply" both carry the same decision
                    // to InviteFriendActivity.
                    intent.putExtra("approve",false);
                    intent.putExtra("isApply","1");
                }else{
                    intent.putExtra("approve",true);
                    intent.putExtra("isApply","0");
                }
                intent.putExtra("invidateInfo", data.get(position).getContent());
                startActivity(intent);
                BaseHomeActivity.onStartAnim(FriendsApplyListActivity.this);
            }
        });
    }
    /**
     * 加载好友申请列表
     */
    public void LoadingFriendsLists() {
        if (!isRunning) {
            isRunning = true;
            try {
                String url = Constant.URL_MAIN + "/api/friend/getFriendApplyList";
                StringZipRequest request = new StringZipRequest(Request.Method.POST,
                        url, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The pull indicator is closed and isRunning cleared before parsing, so a
                        // failure in dealwithData does not block later loads.
                        xxLeaveMsgView.onRefreshComplete();
                        isRunning = false;
                        dealwithData(response);
                    }

                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Undoes the increment made by the load-more listener so the next attempt
                        // asks for the same page again: a failed page 3 leaves nowPage at 2, and
                        // the next bottom event requests 3. Page 1 is never decremented.
                        if (nowPage >= 2) {
                            nowPage--;
                        }
                        xxLeaveMsgView.onRefreshComplete();
                        // The empty view replaces the list only when nothing has been loaded yet;
                        // rows already shown stay visible after a failed later page.
                        if (data == null || data.size() < 1) {
                            listEmpty.setVisibility(View.VISIBLE);
                            xxLeaveMsgView.setVisibility(View.GONE);
                        }
                        isRunning = false;
                        showToast("无有效网络连接,请确认后重试!");
                    }
                }) {
                    @Override
                    protected String getParamsNew() throws AuthFailureError {
                        // LinkedHashMap keeps the parameters in insertion order (type, pageNo,
                        // pageSize) when createParam builds the request body.
                        Map<String, String> params = new LinkedHashMap<String, String>(3);
                        params.put("type", userType);// 类型
                        params.put("pageNo", "" + nowPage);// 第几页
                        params.put("pageSize", pageShowNums + "");// 每页条数
                        return StringZipRequest.createParam(params);
                    }
                };
                queue.add(request);
            }catch (Exception e) {
                // Same rollback as the error listener, for failures while building or queueing the
                // request.
                isRunning = false;
                if (nowPage >= 2) {
                    nowPage--;
                }
                xxLeaveMsgView.onRefreshComplete();
                showToast("无有效网络连接,请确认后重试!");
            }
        }
    }
    /**
     * 解析—>好友申请列表
     * @param responseMessage
     */
    public void dealwithData(String responseMessage) {
        try {
            // The reply is URL-decoded as UTF-8 before Gson parses it.
            responseMessage = URLDecoder.decode(responseMessage, "UTF-8");
            List<NewFriendsApplyValueBean> tempInfo = new ArrayList<NewFriendsApplyValueBean>();
            Gson gson = new Gson();
            ResMsgNew rm = gson.fromJson(responseMessage, ResMsgNew.class);
            // The screen only changes when the reply has both a head and a body; otherwise the
            // method returns without updating views or showing a toast.
            if (rm != null && Util.checkEmpty(rm.getBody()) && Util.checkEmpty(rm.getHead())) {
                // The generic body is written back to JSON and parsed again, which turns it into a
                // typed NewFriendsApplyBean.
                NewFriendsApplyBean applyBean = gson.fromJson(gson.toJson(rm.getBody()), NewFriendsApplyBean.class);
                // Any head state other than "0000" hides the list and shows the message that
                // ErrorMessage maps from the head's msg.
                if (rm.getHead().getState().equals("0000")) {
                    tempInfo = applyBean.getPostList();
                    if (tempInfo != null&&tempInfo.size() >= 1) {
                        // With pageSize 20, page 1 replaces data with up to 20 rows and page 2
                        // appends up to 20 more, giving at most 40.
                        if (isFirst) {// 第一页
                            data.clear();
                        }
                        data.addAll(data.size(), tempInfo); // 每次在最后一行添加
                        adapter.notifyDataSetChanged();
                        listEmpty.setVisibility(View.GONE);
                        xxLeaveMsgView.setVisibility(View.VISIBLE);
                    } else {
                        // An empty first page shows the empty view, while an empty later page only
                        // shows a "no more" toast and leaves existing rows in place.
                        if (isFirst) {
                            listEmpty.setVisibility(View.VISIBLE);
                            xxLeaveMsgView.setVisibility(View.GONE);
                        } else {
                            showToast(getString(R.string.str_not_more));
                        }
                    }
                }else {
                    listEmpty.setVisibility(View.VISIBLE);
                    xxLeaveMsgView.setVisibility(View.GONE);
                    showToast(ErrorMessage.getMsgMean(rm.getHead().getMsg()));
                }
            }
        } catch (Exception e) {
            // Any exception while decoding or parsing hides the list and shows the empty view,
            // even if earlier pages were on screen.
            listEmpty.setVisibility(View.VISIBLE);
            xxLeaveMsgView.setVisibility(View.GONE);
            showToast("获取数据失败,请检查网络连接!");
        }
    }
    /**
     * 同意好友申请
     * @param bean
     */
    public void agreeWithAddFriends(final NewFriendsApplyValueBean bean, final ViewHolder holder){
        try {
            // agreeBean lets dealWithAdd add this row to addedList, and holder lets it switch that
            // row's labels without a rebind.
            agreeBean = bean;
            // The progress dialog stays open until dealWithAdd or the error listener closes it.
            initDailog();
            String url = Constant.URL_MAIN + "/api/friend/approveFriendApply";
            StringZipRequest request = new StringZipRequest(Request.Method.POST,
                    url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    dealWithAdd(response, holder);
                }

            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    dismissDialog();
                    showToast("网络不稳定，数据获取失败。");
                }
            }) {
                @Override
                protected String getParamsNew() {
                    Map<String, String> params = new LinkedHashMap<String, String>(1);
                    // Only the application's accountId is sent, as the "id" parameter.
                    params.put("id", bean.getAccountId() + "");
                    return StringZipRequest.createParam(params);
                }
            };
            queue.add(request);
        } catch (Exception e) {
            dismissDialog();
            showToast("无有效网络连接,请确认后重试!");
        }
    }

    /**
     * Cached row views stored as the convertView tag, so recycled rows skip findViewById;
     * dealWithAdd also receives one to update a row directly.
     */
    class ViewHolder{
        HealthSmartCircleImageView friends_icon;//头像
        TextView apply_nickname;//申请好友昵称
        TextView state_des;//申请好友的状态描述
        TextView already_add;//已添加好友
        TextView agree_add;//同意添加好友
    }
    /**
     * 解析->处理同意后的返回结果
     */
    public void dealWithAdd(String responseMessage, ViewHolder holder){
        try {
            // The dialog is closed first so it goes away whatever the parse outcome.
            dismissDialog();
            responseMessage = URLDecoder.decode(responseMessage, "UTF-8");
            Gson gson = new Gson();
            ResMsgNew rm = gson.fromJson(responseMessage, ResMsgNew.class);
            // Success needs only the head; the body of the approve reply is not read.
            if (rm != null && Util.checkEmpty(rm.getHead())) {
                if (rm.getHead().getState().equals("0000")) {
                    showToast("添加好友成功!");
                    //已经处理了申请
                    isApply = true;
                    if (agreeBean != null) {
                        addedList.add(agreeBean);
                    }
                    // The labels switch at once, and getView applies the same state from addedList
                    // whenever the row is bound again.
                    holder.agree_add.setVisibility(View.INVISIBLE);
                    holder.already_add.setVisibility(View.VISIBLE);
                } else {
                    showToast(ErrorMessage.getMsgMean(rm.getHead().getMsg()));
                }
            } else {
                showToast(ErrorMessage.getMsgMean(rm.getHead().getMsg()));
            }
        } catch (Exception e) {
           // Parse failures here are only printed, with no toast and no change to addedList.
           e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        // An approval made on the invite screen is recorded for the row that opened it, and
        // rebinding on return shows it.
        if (InviteFriendActivity.isAdded && inviteBean != null) {
            addedList.add(inviteBean);
            // The static flag is cleared so a later return does not add inviteBean a second time.
            InviteFriendActivity.isAdded = false;
        }
        // Rebinds every visible row so changes to addedList, including ones made on the invite
        // screen, show up.
        adapter.notifyDataSetChanged();
        super.onResume();
    }

    /**
     * 显示好友申请列表的适配器
     */
    class ApplyFriendsAdapter extends BaseAdapter {
        private LayoutInflater layoutInflater;

        public ApplyFriendsAdapter(Context context) {
            layoutInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // The row count always follows data, so every data change has to be followed by
            // notifyDataSetChanged.
            return data != null ? data.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // No item objects or ids are provided, so callers read rows from data by index, as the
            // click listener does.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // A row is inflated only when no recycled view is passed in; otherwise its ViewHolder
            // comes from the tag.
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.item_friends_list,
                        null);
                holder = new ViewHolder();
                holder.friends_icon = (HealthSmartCircleImageView) convertView.findViewById(R.id.friends_icon);//头像
                holder.apply_nickname = (TextView) convertView.findViewById(R.id.apply_nickname);//申请好友昵称
                holder.state_des = (TextView) convertView.findViewById(R.id.state_des);//申请好友的状态描述
                holder.already_add = (TextView) convertView.findViewById(R.id.already_add);//已添加好友
                holder.agree_add = (TextView) convertView.findViewById(R.id.agree_add);//同意添加好友
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final NewFriendsApplyValueBean bean = data.get(position);
            holder.friends_icon.setImageUrl(bean.getUserPhoto());
            if(Util.checkEmpty(bean.getContent())){
                holder.state_des.setText(bean.getContent());
            }else{
                holder.state_des.setText("");
            }
            if(Util.checkEmpty(data.get(position).getNickName())){
                holder.apply_nickname.setText(data.get(position).getNickName());
            }else{
                holder.apply_nickname.setText(data.get(position).getNickName());
            }
            // A flag of "1" from the server shows the added label, and anything else shows the
            // agree button; both branches set both labels because recycled rows keep their earlier
            // state.
            if(Util.checkEmpty(bean.getFlag())&&bean.getFlag().equals("1")){
                holder.agree_add.setVisibility(View.INVISIBLE);
                holder.already_add.setVisibility(View.VISIBLE);
            }else{
                holder.agree_add.setVisibility(View.VISIBLE);
                holder.already_add.setVisibility(View.INVISIBLE);
            }
            // Rows approved on this screen or on the invite screen also show the added label.
            if(addedList.contains(bean)){
                holder.agree_add.setVisibility(View.INVISIBLE);
                holder.already_add.setVisibility(View.VISIBLE);
            }
            // The listener is replaced on each bind so it captures the bean and holder of the
            // row's current position.
            holder.agree_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    state = 1;
                    agreeWithAddFriends(bean,holder);
                }
            });
            return convertView;
        }
    }

}
