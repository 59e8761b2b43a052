/*
 * Shows the user's list of replies to their community comments, loaded page by page from the
 * server by POST. onCreate reads the cut time stored in SharedPreferences, builds the list and
 * asks for the first page. Pull-to-refresh clears the paging cursor mLastCommentId and reloads
 * from the start; reaching the last row asks for the next page unless isLoadFinished is set. Each
 * good response is URL-decoded and parsed with Gson, then added to mListFriendComment, and the
 * server timestamp is saved as the next cut time. Tapping a row marks it read in mapIsRead and
 * opens CommunityContent; the adapter applies that flag again each time a row is drawn.
 */
package com.brinoto.member.me;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.brinoto.member.bean.MyKFriendCommentBean;
import com.brinoto.member.bean.ParseMyKFriendComment;
import com.brinoto.member.bean.ResMsgNew;
import com.brinoto.member.community.CommunityContent;
import com.brinoto.member.util.Constant;
import com.brinoto.member.util.StringZipRequest;
import com.brinoto.member.util.Util;
import com.brinoto.member.widget.image.HealthSmartCircleImageView;
import com.brinoto.member.widget.pullreflesh.HealthXListView;
import com.brinoto.member.widget.pullreflesh.PullToRefreshBase;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的_消息
 */

public class HealthMessage extends BaseActivity {
    private MyMessageAdapter myAdapter = null;
    private HealthXListView exListView;
    private ListView leaveMsgView;
    private RequestQueue mQueue;
    private StringZipRequest postRequest;
    private RelativeLayout listEmpty;
    private boolean isFirst = true;
    private int nowPage = 1;
    /**
     * Comments tapped during this visit, keyed by comment id. The map is kept when a refresh
     * clears the list, so a reloaded bean with the same id still shows as read.
     */
    private Map<Long, MyKFriendCommentBean> mapIsRead = new HashMap<Long, MyKFriendCommentBean>();
    private List<MyKFriendCommentBean> mListFriendComment = new ArrayList<MyKFriendCommentBean>();
    /**
     * Paging cursor: the id of the last comment loaded. An empty value means a first-page load,
     * which shows the loading dialog and replaces the list instead of adding to it.
     */
    private String mLastCommentId = "";
    /**
     * Server timestamp saved by an earlier successful load. It is read only in onCreate, so a
     * timestamp saved during this visit is used the next time the activity is created.
     */
    private String mCutTime = "";

    /**
     * A page shorter than this marks the end of the data. It matches the literal "20" sent as
     * pageSize in getParamsNew. For example, 20 rows keep paging on, while 7 rows set
     * isLoadFinished.
     */
    private final int mPageSize = 20;
    private boolean isLoadFinished = false;

    /**
     * Name of the preferences file that holds the last server timestamp. The key below stores it
     * as a string.
     */
    private static final String SharedPreferences_read_msg_time = "SharedPreferences_read_msg_time";
    private static final String SharedPreferences_read_msg_time_key = "read_time";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_message);
        initTitleBar(R.string.me_msg, "85");
        mQueue = Volley.newRequestQueue(this);//获取RequestQueue

        // Must run before requestCommentData, because getParamsNew sends mCutTime.
        initReadTime();
        initView();
        requestCommentData();
    }

    private void initView() {
        exListView = (HealthXListView) findViewById(R.id.my_message_list);
        leaveMsgView = exListView.getRefreshableView();
        listEmpty = (RelativeLayout) findViewById(R.id.list_empty);

        exListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(HealthMessage.this,
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Clearing the cursor makes the request a first-page load. The server gets an
                // empty commentId, and the response replaces the list.
                mLastCommentId = "";
                requestCommentData();
            }
        });

        exListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                try {
                    // Once a short page has arrived, reaching the end shows a toast instead of
                    // sending another request.
                    if (isLoadFinished) {
                        showToast(R.string.load_all_data_finish);
                    } else {
                        requestCommentData();
                    }

                } catch (Exception exp) {

                }
            }
        });
        //消息的item点击
        leaveMsgView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // The handler treats list position 0 as a row before the data, so the data index
                // is the position minus one. A tap at position 0 gives -1; its get throws, and the
                // catch below ignores it.
                int i = position - 1;
                try {
                    if (i < mListFriendComment.size()) {
                        mListFriendComment.get(i).setIsRead("1");
                        // Storing the bean by id keeps the read state through later reloads.
                        // onResume redraws the list when the user comes back.
                        mapIsRead.put(mListFriendComment.get(i).getCommentId(), mListFriendComment.get(i));
                        Intent in = new Intent(HealthMessage.this, CommunityContent.class);
                        in.putExtra("newsid", "" + mListFriendComment.get(i).getPostId());
                        startActivity(in);
                        BaseHomeActivity.onStartAnim(HealthMessage.this);
                    }
                } catch (Exception exp) {

                }
            }
        });
        myAdapter = new MyMessageAdapter(this);
        leaveMsgView.setAdapter(myAdapter);
    }

    @Override
    protected void onDestroy() {
        // The filter accepts every request, so all pending calls are cancelled before the queue
        // stops. Their callbacks then do not touch the destroyed views.
        mQueue.cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                return true;
            }
        });
        mQueue.stop();
        super.onDestroy();
    }

    /**
     * An empty response does nothing. Otherwise, a head state of "0000" is success: the body is
     * serialized back to JSON and parsed as ParseMyKFriendComment. Any other state shows the head
     * message as a toast. A missing head or body is ignored, and parse errors are only printed.
     */
    private void parseCommentData(String response) {
        if (TextUtils.isEmpty(response)) {

        } else {
            try {
                // If decoding fails, the raw response is parsed as it is.
                response = URLDecoder.decode(response, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            try {
                Gson gson = new Gson();
                ResMsgNew rm = gson.fromJson(response, ResMsgNew.class);
                if ((null != rm && null != rm.getHead()) && null != rm.getBody()) {
                    if ((rm.getHead().getState()).equals("0000")) {
                        ParseMyKFriendComment parseBean = gson.fromJson(gson.toJson(rm.getBody()), ParseMyKFriendComment.class);
                        List<MyKFriendCommentBean> tempList = parseBean.getData();
                        // The timestamp is saved on every successful head, even when the page is
                        // empty.
                        saveLastMsgTime("" + rm.getHead().getTimestamp());
                        if (null != tempList && !tempList.isEmpty()) {
                            if (mLastCommentId.equals("")) {
                                mListFriendComment.clear();
                            }
                            mListFriendComment.addAll(tempList);
                            // The cursor moves to the last comment held. For example, if that
                            // comment's id is 1234, the next request sends commentId=1234.
                            mLastCommentId = mListFriendComment.get(mListFriendComment.size() - 1).getCommentId() + "";
                            if (myAdapter != null) {
                                myAdapter.notifyDataSetChanged();
                            }
                            if (tempList.size() < mPageSize) {
                                isLoadFinished = true;
                            } else {
                                isLoadFinished = false;
                            }


                        } else {
                            showToast(getString(R.string.finish_data_load));
                        }
                    } else {
                        showToast(rm.getHead().getMsg());
                    }
                }
            } catch (Exception exp) {
                System.out.println("解析康友评论信息异常！！！");
                exp.printStackTrace();
            }

        }
    }

    private void initReadTime() {
        mCutTime = getLastMsgTime();
    }
    @Override
    protected void onResume() {
        super.onResume();

        // Redraws the rows so that items tapped before opening CommunityContent now show as read.
        if (myAdapter != null) {
            myAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Builds one POST for the page after mLastCommentId and adds it to the queue. The callbacks
     * end the pull-refresh animation and close the dialog whether the request succeeds or fails.
     */
    private void requestCommentData() {
        try {
            if (mLastCommentId.equals("")) {
                initDailog("加载中");
            }
            postRequest = new StringZipRequest(Request.Method.POST
                    , Constant.URL_MAIN + "/api/group/getMyCommentReply",

                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            exListView.onRefreshComplete();
                            dismissDialog();
                            parseCommentData(response);
                            // Cleared after any response arrives, whatever the parse result.
                            Constant.my_thread_not_read = 0;
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    exListView.onRefreshComplete();
                    dismissDialog();
                    showToast("加载失败,请检查网络连接!");
                }
            }) {
                @Override
                protected String getParamsNew() throws AuthFailureError {
                    // LinkedHashMap keeps the order pageSize, cutTime, commentId when
                    // StringZipRequest.createParam encodes them. Values are read when the request
                    // builds its body.
                    Map<String, String> params = new LinkedHashMap<String, String>();
                    params.put("pageSize", "20");
                    params.put("cutTime", mCutTime);
                    params.put("commentId", mLastCommentId);
                    return StringZipRequest.createParam(params);
                }
            };
            mQueue.add(postRequest);
        } catch (Exception exp) {

        }

    }

    /**
     * Caches one row's child views, stored in the row's tag, so recycled rows skip findViewById.
     */
    class ViewHolder {
        HealthSmartCircleImageView image;
        TextView userName;
        TextView content;
        TextView time;
        TextView isRead;
        TextView tvIsRead;
    }

    class MyMessageAdapter extends BaseAdapter {
        private LayoutInflater layoutInflater;

        public MyMessageAdapter(Context context) {
            this.layoutInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // Counts the rows taken from the shared list that parseCommentData fills.
            return mListFriendComment != null ? mListFriendComment.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return mListFriendComment.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup arg2) {
            ViewHolder holder = null;
            if (convertView == null) {
                // Inflated with no parent; the list attaches the row itself.
                convertView = layoutInflater.inflate(R.layout.item_kfrient_comment, null);
                holder = new ViewHolder();
                holder.image = (HealthSmartCircleImageView) convertView.findViewById(R.id.my_message_userpic);
                holder.userName = (TextView) convertView.findViewById(R.id.my_message_userName);
                holder.content = (TextView) convertView.findViewById(R.id.my_message_content);
                holder.time = (TextView) convertView.findViewById(R.id.my_message_time);
                holder.isRead = (TextView) convertView.findViewById(R.id.is_read);
                holder.tvIsRead = (TextView) convertView.findViewById(R.id.tv_is_read);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            MyKFriendCommentBean bean = mListFriendComment.get(position);
            // Restores read state from mapIsRead, because a refresh puts new bean objects into the
            // list.
            if (mapIsRead.containsKey(bean.getCommentId())) {
                bean.setIsRead("1");
            }
            holder.userName.setText(bean.getNickName());
            holder.content.setText(bean.getContent());
            holder.image.setImageUrl(bean.getIconUrl());
            // Only "0" shows the unread badge; any other value, or null, hides it. INVISIBLE keeps
            // the badge's space, so the layout does not shift.
            if ("0".equals(bean.getIsRead())) {
                holder.tvIsRead.setVisibility(View.VISIBLE);
            } else {
                holder.tvIsRead.setVisibility(View.INVISIBLE);
            }
            // createTime is treated as epoch milliseconds, for example shown as "03-07 14:05".
            holder.time.setText(Util.dateToString(new Date(bean.getCreateTime()), "MM-dd HH:mm"));
            return convertView;
        }
    }

    /**
     * Static version, so callers outside this activity can read the stored timestamp. It returns
     * "" if nothing has been saved yet.
     */
    public static String getLastMsgTime(Context cotext) {
        SharedPreferences preferences = cotext.getSharedPreferences(SharedPreferences_read_msg_time,
                Context.MODE_PRIVATE);

        return preferences.getString(SharedPreferences_read_msg_time_key, "");
    }
    private String getLastMsgTime() {
        SharedPreferences preferences = getSharedPreferences(SharedPreferences_read_msg_time,
                Context.MODE_PRIVATE);

        return preferences.getString(SharedPreferences_read_msg_time_key, "");
    }
    /**
     * commit writes at once on the calling thread. Here that thread is the Volley response
     * callback.
     */
    private void saveLastMsgTime(String value) {
        SharedPreferences spf = getSharedPreferences(SharedPreferences_read_msg_time, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = spf.edit();
        editor.putString(SharedPreferences_read_msg_time_key, value);
        editor.commit();
    }

}
