/*
 * Shows one topic: a header with the expert's picture, name, topic title and description, above a
 * pull-to-refresh list of the topic's posts. The posts are fetched page by page with Volley POST
 * requests. onCreate wires the views, reads postId and comeId from the launching Intent, and
 * requests page 1. Pulling down reloads page 1, and reaching the last row asks for the next page.
 * MessageListener fills the header and appends posts to the data list, which the inner adapter
 * shares by reference; NetErrorListener rolls the page number back. isRunning, isFirst, nowPage
 * and canloadMore are shared by these callbacks, and loadData's isRunning check keeps at most one
 * request of this screen in flight.
 */
package com.brinoto.member.toptic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.reflect.TypeToken;
import com.brinoto.member.R;
import com.brinoto.member.base.BaseActivity;
import com.brinoto.member.base.BaseHomeActivity;
import com.brinoto.member.bean.MessageBean;
import com.brinoto.member.bean.MessageListBean;
import com.brinoto.member.bean.ResMsg2;
import com.brinoto.member.bean.ResultParser;
import com.brinoto.member.util.Constant;
import com.brinoto.member.util.StringZipRequest;
import com.brinoto.member.util.Util;
import com.brinoto.member.widget.image.HealthSmartCircleImageView;
import com.brinoto.member.widget.image.HealthSmartImageView;
import com.brinoto.member.widget.pullreflesh.HealthXListView;
import com.brinoto.member.widget.pullreflesh.PullToRefreshBase;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class TopicTheme extends BaseActivity {

    private HealthSmartCircleImageView doctorPicture;
    private TextView topicName;
    private TextView experName;
    private TextView topicDesc;
    private TextView moreInfo;
    /**
     * Unset until a response carries both an expert name and id; the picture click and each row's
     * click read it.
     */
    private String doctorId;
    /**
     * Starts as a fixed string set in initData and is replaced by the expert name of a response
     * that fills the header.
     */
    private String doctorName;
    private String postId;
    private List<MessageBean> data = new ArrayList<MessageBean>();
    /**
     * Line limit last set by the more-info toggle; onClick compares it with 3 to pick the next
     * state.
     */
    private int maxLines = 0;
    private TopicThemeAdapter adapter = null;
    private HealthXListView xLeaveMsgView;
    /**
     * True when the pending request is for page 1, so its response clears the list before
     * appending; only the last-row listener sets it false.
     */
    private boolean isFirst = true;
    private StringZipRequest messageRequest;
    /**
     * Sent as pageNo; starts at 1, grows by one per load-more and drops by one when such a load
     * fails.
     */
    private int nowPage = 1;
    private RelativeLayout listEmpty;
    /**
     * Taken from the Intent's comeId extra, default 0; a value of 1 makes the picture click close
     * this screen after opening the expert page.
     */
    private int comeId = 0;
    private RequestQueue queue;
    /**
     * Set by loadData and cleared by both listeners; while true, loadData does nothing, a pull
     * only stops its animation and load-more is ignored.
     */
    private boolean isRunning = false;
    /**
     * Becomes false once a page returns fewer than 20 posts, 20 being the pageSize sent; page-1
     * responses reset it to true.
     */
    private boolean canloadMore = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor);
        queue = Volley.newRequestQueue(this);
        // initView must run before loadData because it creates the adapter the response writes
        // through, and initData must set postId before getParams reads it.
        initView();
        initData();
        setData();
        initListener();
        initDailog();
        // Start from page 1 with isFirst set, so the first response replaces the list instead of
        // appending.
        nowPage = 1;
        isFirst = true;
        loadData();
    }

    public void initView() {
        doctorPicture = (HealthSmartCircleImageView) findViewById(R.id.doctor_picture);
        topicName = (TextView) findViewById(R.id.topic_name);
        experName = (TextView) findViewById(R.id.doctor_name);
        topicDesc = (TextView) findViewById(R.id.topic_desc);
        moreInfo = (TextView) findViewById(R.id.more_info);
        initPullToRefresh();
        doctorPicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The expert page opens only when Util.checkEmpty accepts doctorId, which stays
                // unset until a response has filled the header; otherwise a toast is shown.
                if (Util.checkEmpty(doctorId)) {
                    sendBroadcast(new Intent("com.brinoto.member.exp.kill"));
                    startActivity(new Intent(TopicTheme.this, ExpertIntroduceActivity.class).putExtra("doctorId",
                            doctorId));
                    BaseHomeActivity.onStartAnim(TopicTheme.this);
                    // When opened with comeId 1, this screen finishes after starting the expert
                    // page, so it leaves the back stack.
                    if (comeId == 1) {
                        finish();
                    }
                } else {
                    showToast("暂无该医生信息!");
                }
            }
        });
    }

    public void initData() {
        Intent intent = getIntent();
        postId = intent.getStringExtra("postId");
        doctorName = "佐佐木";
        comeId = intent.getIntExtra("comeId", 0);
    }

    public void setData() {
        initTitleBar("主题", "63");
    }

    public void initListener() {
        moreInfo.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The base class gets the click first; only the more_info id is handled here.
        super.onClick(v);
        if (R.id.more_info == v.getId()) {
            // Toggle between the collapsed and expanded description
            if (maxLines == 3) {
                // 100 lines serves as the expanded limit, 3 as the collapsed one that a response
                // also applies when it shows the toggle.
                maxLines = 100;
                topicDesc.setMaxLines(maxLines);
                moreInfo.setText("收起");
            } else {
                maxLines = 3;
                topicDesc.setMaxLines(maxLines);
                moreInfo.setText("更多");
            }
        }
    }

    /**
     * Builds a new request on each call, so getParams reads nowPage and postId as they are when
     * Volley sends it; the page size of 20 is what the response handler compares list sizes with.
     */
    public void loadData() {
        if (!isRunning) {
            // Set before queuing so a pull or scroll that arrives before the response does not
            // start a second request.
            isRunning = true;
            messageRequest = new StringZipRequest(Request.Method.POST,
                    Constant.URL_MAIN + "/theme/getThemeDetailsList.xhtml", new MessageListener(),
                    new NetErrorListener()) {

                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> param = new HashMap<String, String>();
                    param.put("postId", postId);
                    param.put("pageNo", "" + nowPage);
                    param.put("pageSize", "20");
                    param.put("clientType", "1");
                    return param;
                }

            };
            queue.add(messageRequest);
        }
    }

    public void initPullToRefresh() {
        listEmpty = (RelativeLayout) findViewById(R.id.list_empty);
        xLeaveMsgView = (HealthXListView) findViewById(R.id.list_info);
        xLeaveMsgView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // The pull header shows the current date and time, abbreviated, as its last-update
                // label.
                String label = DateUtils.formatDateTime(TopicTheme.this, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // A pull during a pending request only stops the animation; the pending response
                // is still handled when it arrives.
                if (isRunning) {
                    xLeaveMsgView.onRefreshComplete();
                }else {
                    nowPage = 1;
                    isFirst = true;
                    loadData();
                }
            }

        });
        xLeaveMsgView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                try {
                    // Load-more needs no pending request and canloadMore; e.g. after page 2
                    // returned 20 posts, this asks for page 3 with isFirst false, so its posts are
                    // appended.
                    if (!isRunning && canloadMore) {
                        isFirst = false;
                        nowPage += 1;
                        loadData();
                    }
                } catch (Exception e) {
                }
            }
        });
        // Row clicks do nothing here; each row's contentClick view, set in getView, opens the
        // post.
        xLeaveMsgView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
            }
        });
        // The adapter holds this same data list, so the listeners change data and then call
        // notifyDataSetChanged.
        adapter = new TopicThemeAdapter(this, data);
        xLeaveMsgView.setAdapter(adapter);
    }

    class MessageListener implements Response.Listener<String> {

        @Override
        public void onResponse(String response) {
            try {
                // The anonymous subclass keeps the full generic type ResMsg2 of MessageListBean
                // for the parser; only state 0 is acted on below.
                TypeToken<ResMsg2<MessageListBean>> typeToken = new TypeToken<ResMsg2<MessageListBean>>() {
                };
                ResMsg2<MessageListBean> rm = ResultParser.parseJSON(response, typeToken);
                if (rm.getState() == 0) {
                    // A page-1 response empties the list even when it brings no posts.
                    if (isFirst) {
                        canloadMore = true;
                        data.clear();
                        adapter.notifyDataSetChanged();
                    }
                    // The header and doctorId change only when Util.checkEmpty accepts both the
                    // expert name and id; otherwise they keep earlier values.
                    if (Util.checkEmpty(rm.getRs().getExpertName()) && Util.checkEmpty(rm.getRs().getExpertId())) {
                        doctorPicture.setImageUrl(rm.getRs().getExpertFilePath());
                        topicName.setText(rm.getRs().getPostTitle());
                        topicDesc.setText(rm.getRs().getExpertBegood());
                        experName.setText(rm.getRs().getExpertName());
                        String tt = rm.getRs().getPostTitle();
                        // Page statistics id chosen by the topic title
                        if (Util.checkEmpty(tt)) {
                            if (tt.contains("营养宝典")) {
                                pageInfo("203");
                            } else if (tt.contains("糖早知道")) {
                                pageInfo("204");
                            } else if (tt.contains("瘦身志")) {
                                pageInfo("205");
                            } else if (tt.contains("糖人的日常")) {
                                pageInfo("206");
                            } else if (tt.contains("牛牛话匣")) {
                                pageInfo("207");
                            } else if (tt.contains("公开课")) {
                                pageInfo("208");
                            } else if (tt.contains("肌喜糖")) {
                                pageInfo("209");
                            } else if (tt.contains("糖吉歌德")) {
                                pageInfo("210");
                            } else if (tt.contains("膳食坊")) {
                                pageInfo("211");
                            } else if (tt.contains("百家讲糖")) {
                                pageInfo("212");
                            } else if (tt.contains("半糖主义")) {
                                pageInfo("223");
                            }
                        }
                        // A description longer than three lines is cut to three and the toggle
                        // shown; otherwise the toggle is hidden.
                        if (topicDesc.getLineCount() > 3) {
                            topicDesc.setMaxLines(3);
                            moreInfo.setVisibility(View.VISIBLE);
                        } else {
                            moreInfo.setVisibility(View.GONE);
                        }
                        doctorName = rm.getRs().getExpertName();
                        doctorId = rm.getRs().getExpertId();
                    }
                    // canloadMore follows the returned size: 20 posts, a full page, allows another
                    // load, while e.g. 13 posts ends paging; an empty list leaves it unchanged.
                    if (rm.getRs().getList() != null && rm.getRs().getList().size() > 0) {
                        if (rm.getRs().getList().size()>=20) {
                            canloadMore = true;
                        }else {
                            canloadMore = false;
                        }
                        data.addAll(rm.getRs().getList());
                        adapter.notifyDataSetChanged();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs after success, a non-zero state or a parse exception alike, so the
                // animation and dialog end and isRunning is cleared for the next load.
                xLeaveMsgView.onRefreshComplete();
                dismissDialog();
                isRunning = false;
            }
        }

    }

    /**
     * On a network failure, this ends the pull animation, clears isRunning and dismisses the
     * dialog. The list is left as it is, and a failed next page is asked for again.
     */
    class NetErrorListener implements Response.ErrorListener {

        @Override
        public void onErrorResponse(VolleyError error) {
            xLeaveMsgView.onRefreshComplete();
            isRunning = false;
            // E.g. a load-more for page 4 fails: nowPage drops to 3, and the next last-row event
            // asks for page 4 again; a page-1 failure leaves nowPage at 1.
            if (!isFirst && nowPage > 1)
                nowPage = nowPage - 1;
            dismissDialog();

        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Binds each MessageBean to a recycled row through a ViewHolder and gives each row a click
     * that opens TopicInfoActivity.
     */
    class TopicThemeAdapter extends BaseAdapter {

        private Activity context;
        private List<MessageBean> data;
        /**
         * Dates show as year-month-day with no time part.
         */
        private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

        public TopicThemeAdapter(Activity context, List<MessageBean> data) {
            super();
            this.context = context;
            this.data = data;
        }

        @Override
        public int getCount() {
            return data != null ? data.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(final int position) {
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup arg2) {
            ViewHolder holder = null;
            // A row is inflated only when none is given for reuse; its child views are looked up
            // once and kept in the tag.
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.activity_doctor_item, null);
                holder = new ViewHolder();
                holder.contentClick = (LinearLayout) view.findViewById(R.id.content_click);
                holder.hospitalName = (TextView) view.findViewById(R.id.hospital_name);
                holder.createTime = (TextView) view.findViewById(R.id.create_time);
                holder.messageImage = (HealthSmartImageView) view.findViewById(R.id.message_image);
                holder.messageInfo = (TextView) view.findViewById(R.id.message_info);
                holder.count1 = (TextView) view.findViewById(R.id.count_1);
                holder.count2 = (TextView) view.findViewById(R.id.count_2);
                holder.count3 = (TextView) view.findViewById(R.id.count_3);
                holder.count4 = (TextView) view.findViewById(R.id.count_4);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            holder.hospitalName.setText(data.get(position).getTitle());
            // A createTime that fails to format is skipped, leaving whatever date a reused row
            // last showed.
            try {
                holder.createTime.setText(sdf.format(new Date(data.get(position).getCreateTime())));
            } catch (Exception e) {
            }
            holder.messageImage.setImageUrl(data.get(position).getTitleFilepath());
            holder.messageInfo.setText(Util.replaceAll(data.get(position).getIntroduction()));
            holder.count1.setText(data.get(position).getReadCount());
            holder.count2.setText(data.get(position).getGreatCount());
            holder.count3.setText(data.get(position).getDiscussCount());
            holder.count4.setText(data.get(position).getFavortieCount());
            // Set on every bind so the listener captures this row's position, replacing a reused
            // row's old listener.
            holder.contentClick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes the post's theme id, title, picture, content and transparency flag,
                    // the row position, the expert id and name, and the header title, which is
                    // whatever the header shows at click time.
                    Intent intent = new Intent();
                    intent.putExtra("id", data.get(position).getThemeId());
                    intent.putExtra("doctorId", doctorId);
                    intent.putExtra("indextitle", topicName.getText().toString().trim());
                    intent.putExtra("trans", data.get(position).getTransparentYn());
                    intent.putExtra("position", position);
                    intent.putExtra("doctorName", doctorName);
                    intent.putExtra("title", data.get(position).getTitle());
                    intent.putExtra("imageUrl", data.get(position).getTitleFilepath());
                    intent.putExtra("content", data.get(position).getContent());
                    intent.setClass(TopicTheme.this, TopicInfoActivity.class);
                    startActivity(intent);
                    onStartAnim(TopicTheme.this);
                }
            });
            return view;
        }

        /**
         * Holds one row's child views, stored as that row's tag.
         */
        public class ViewHolder {
            private LinearLayout contentClick;
            private TextView hospitalName;
            private TextView createTime;
            private HealthSmartImageView messageImage;
            private TextView messageInfo;
            private TextView count1;
            private TextView count2;
            private TextView count3;
            private TextView count4;
        }

    }


}
