/*
 * Loads the monitoring plans for the user given by the "userId" extra and shows them as rows of
 * image, title and explanation. loadList posts user_no to the plan-list endpoint through Volley;
 * dealWithResult URL-decodes the reply, parses it with Gson and appends the plans to list, which
 * MyAdapter reads directly. Tapping a row opens MonitorSchemeActivity with that plan's type as
 * "id" and the same userId. Pull-to-refresh is turned off, and its listener only updates the
 * last-updated label.
 */
package com.brinoto.member.record;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.brinoto.member.R;
import com.brinoto.member.base.BaseActivity;
import com.brinoto.member.base.BaseHomeActivity;
import com.brinoto.member.bean.MonitorBean;
import com.brinoto.member.bean.MonitorSchemeBean;
import com.brinoto.member.bean.ResMsgNew;
import com.brinoto.member.util.Constant;
import com.brinoto.member.util.StringZipRequest;
import com.brinoto.member.util.Util;
import com.brinoto.member.util.ViewHolderQGZ;
import com.brinoto.member.widget.image.HealthSmartImageView;
import com.brinoto.member.widget.pullreflesh.HealthXListView;
import com.brinoto.member.widget.pullreflesh.PullToRefreshBase;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 监测方案
 */
public class MonitorListMainActivity extends BaseActivity {

    private ListView mListView;
    private TextView desc;
    private HealthXListView xLeaveMsgView;

    /**
     * One Volley queue for this screen, created in onCreate before any request is added.
     */
    private RequestQueue mQueue;

    private View emptyView;
    private MyAdapter adapter;
    private boolean isRunning = false;
    private List<MonitorSchemeBean> list = new ArrayList<>();

    private String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_monitor_layout);
        initTitleBar("监测方案", "");
        mQueue = Volley.newRequestQueue(this);
        initView();
        // userId and the adapter are set before loadList, since the request parameters read userId
        // and dealWithResult notifies the adapter.
        userId = getIntent().getStringExtra("userId");
        adapter = new MyAdapter();
        mListView.setAdapter(adapter);
        loadList();
    }

    public void loadList() {
        try {
            // initDailog shows a progress dialog; the success path and the error listener both
            // dismiss it.
            initDailog();
            String mainUrl = Constant.URL_MAIN + "/api/implement/plan/getAccountPlanList";

            StringZipRequest postRequest = new StringZipRequest(Request.Method.POST, mainUrl,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            dismissDialog();
                            dealWithResult(response);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    dismissDialog();
                }
            }) {

                @Override
                protected String getParamsNew() {
                    // The body has one entry, user_no mapped to userId, encoded by
                    // StringZipRequest.createParam.
                    Map<String, String> params = new LinkedHashMap<>(1);
                    params.put("user_no", userId);
                    return StringZipRequest.createParam(params);
                }
            };
            mQueue.add(postRequest);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dealWithResult(String response) {
        try {
            // The reply is URL-decoded as UTF-8 before it is parsed.
            String s = URLDecoder.decode(response, "UTF-8");
            Gson gson = new Gson();
            ResMsgNew rm = gson.fromJson(s, ResMsgNew.class);
            // Plans are read only when rm is non-null and both Util.checkEmpty checks pass on body
            // and head; otherwise the head's message is shown as a toast.
            if (rm != null && Util.checkEmpty(rm.getBody()) && Util.checkEmpty(rm.getHead())) {
                // The body comes back as a generic object, so it is turned back into JSON and
                // parsed again as MonitorBean to get typed entries.
                MonitorBean monitorBean = gson.fromJson(gson.toJson(rm.getBody()), MonitorBean.class);
                // Appends to list rather than replacing it; the list is loaded once, from
                // onCreate.
                list.addAll(monitorBean.getList());
                adapter.notifyDataSetChanged();
            } else {
                showToast(rm.getHead().getMsg());
            }
        } catch (Exception e) {
            // Any parse failure is only logged and leaves the list as it was.
            e.printStackTrace();
        } finally {
            // Dismisses the dialog again whatever happened above.
            dismissDialog();
        }
    }

    private void initView() {
        desc = (TextView) findViewById(R.id.desc);
        desc.setText("请选择糖化血红蛋白是否达标~");

        xLeaveMsgView = (HealthXListView) findViewById(R.id.list_home);
        // DISABLED mode stops pull-to-refresh gestures on this list.
        xLeaveMsgView.setMode(PullToRefreshBase.Mode.DISABLED);
        mListView = xLeaveMsgView.getRefreshableView();
        emptyView = findViewById(R.id.list_empty);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // position counts list header rows, so they are subtracted to index into list;
                // with one header, tapping position 1 opens list.get(0).
                int i = position - mListView.getHeaderViewsCount();
                Intent intent = new Intent(MonitorListMainActivity.this, MonitorSchemeActivity.class);
                intent.putExtra("id", list.get(i).getType());
                intent.putExtra("userId", userId);
                startActivity(intent);
                BaseHomeActivity.onStartAnim(MonitorListMainActivity.this);
            }
        });

        xLeaveMsgView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(MonitorListMainActivity.this, System
                        .currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                        | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

                // Completes at once; nothing is reloaded on refresh.
                xLeaveMsgView.onRefreshComplete();
            }
        });
        xLeaveMsgView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
            }
        });
    }

    class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is reused when given, and ViewHolderQGZ.getItem looks up its child
            // views.
            if (convertView == null)
                convertView = View.inflate(MonitorListMainActivity.this, R.layout.item_monitor_layout, null);
            View line = ViewHolderQGZ.getItem(convertView, R.id.line);
            HealthSmartImageView icon = (HealthSmartImageView) ViewHolderQGZ.getItem(convertView, R.id.topic_news_pic);
            TextView title = (TextView) ViewHolderQGZ.getItem(convertView, R.id.title);
            TextView explain = (TextView) ViewHolderQGZ.getItem(convertView, R.id.tv_explain);
            MonitorSchemeBean monitorSchemeBean = list.get(position);
            icon.setImageUrl(monitorSchemeBean.getProblemPlanImg(), 50, 50, 0);
            title.setText(monitorSchemeBean.getProblemPlanTitle());
            explain.setText(monitorSchemeBean.getProblemPlanExplain());
            // The separator is hidden on the last row only and set both ways because recycled rows
            // may have been last; INVISIBLE keeps its space in the layout.
            if (position == list.size() - 1) {
                line.setVisibility(View.INVISIBLE);
            } else {
                line.setVisibility(View.VISIBLE);
            }

            return convertView;
        }
    }
}
