/*
 * Shows the posts of one theme in a pull-to-refresh list, loaded by page with Volley POST requests
 * of ten posts each. onCreate builds the list and adapter, reads postId from the Intent, and
 * requests page 1; pulling down reloads page 1 and reaching the last row asks for the next page.
 * MessageListener clears the shared data list for page-1 responses and appends returned posts;
 * NetErrorListener rolls the page back after a failed load-more. Every pull or last-row event
 * queues a request of its own, whether or not one is pending.
 */
package com.brinoto.member.toptic;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.reflect.TypeToken;
import com.brinoto.member.R;
import com.brinoto.member.adapter.TopicThemeAdapter;
import com.brinoto.member.base.BaseActivity;
import com.brinoto.member.bean.MessageBean;
import com.brinoto.member.bean.MessageListBean;
import com.brinoto.member.bean.ResMsg2;
import com.brinoto.member.bean.ResultParser;
import com.brinoto.member.util.Constant;
import com.brinoto.member.util.StringZipRequest;
import com.brinoto.member.widget.pullreflesh.HealthXListView;
import com.brinoto.member.widget.pullreflesh.PullToRefreshBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TopicThemeDetail extends BaseActivity {

	private String postId;
	private List<MessageBean> data = new ArrayList<MessageBean>();
	private TopicThemeAdapter adapter = null;
	private HealthXListView xLeaveMsgView;
	private boolean isFirst = true;
	private StringZipRequest messageRequest;
	private String doctorId;
	/**
	 * Set to a fixed string in initData and passed unchanged with each item click.
	 */
	private String doctorName;
	private int nowPage = 1;
	private RelativeLayout listEmpty;
	private RequestQueue queue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_theme_detail);
		queue = Volley.newRequestQueue(this);
		// initView creates the adapter before loadData can trigger a response, and initData sets
		// postId before getParams reads it.
		initView();
		initData();
		setData();
		initDailog();
		loadData();
	}

	public void initView() {
		initPullToRefresh();
	}

	public void initData() {
		postId = getIntent().getStringExtra("postId");
		doctorName = "佐佐木";
	}

	public void setData() {
		initTitleBar("主题详情", "65");
	}

	public void loadData() {
		// Each call builds a new request; getParams reads nowPage, postId and the logged-in user's
		// id when Volley sends it.
		messageRequest = new StringZipRequest(Request.Method.POST,
				Constant.URL_MAIN + "/theme/getThemeDetailsView.xhtml",
				new MessageListener(), new NetErrorListener()) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> param = new HashMap<String, String>();
				param.put("id", postId);
				param.put("pageNo", "" + nowPage);
				param.put("pageSize", "10");
				param.put("clientType", "1");
				// Requires Constant.getUserBean() to return a user, since its id is read without a
				// check.
				param.put("userid", Constant.getUserBean().getId());
				return param;
			}

		};
		queue.add(messageRequest);
	}

	public void initPullToRefresh() {
		listEmpty = (RelativeLayout) findViewById(R.id.list_empty);
		xLeaveMsgView = (HealthXListView) findViewById(R.id.list_info);
		xLeaveMsgView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						String label = DateUtils.formatDateTime(
								TopicThemeDetail.this,
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						
							// Back to page 1 with isFirst set, so the response replaces the list.
							nowPage = 1;
							isFirst = true;
							loadData();
						
					}

				});
		xLeaveMsgView
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
					@Override
					public void onLastItemVisible() {
						try {
								// Each last-row event asks for the following page and appends it;
								// e.g. with nowPage 2 this requests page 3.
								isFirst = false;
								nowPage++;
								loadData();
						} catch (Exception e) {
						}
					}
				});
		xLeaveMsgView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, final View view,
							final int position, long id) {
						// The list has a header row, so positions are offset by one
						Intent intent = new Intent();
						intent.putExtra("id", data.get(position - 1).getId());
						intent.putExtra("doctorId", doctorId);
						intent.putExtra("doctorName", doctorName);
						intent.setClass(TopicThemeDetail.this,
								TopicInfoActivity.class);
						startActivity(intent);
						onStartAnim(TopicThemeDetail.this);
					}
				});
		// The adapter holds this same data list, so the response handler changes data and then
		// notifies it.
		adapter = new TopicThemeAdapter(this, data);
		xLeaveMsgView.setAdapter(adapter);
	}

	class MessageListener implements Response.Listener<String> {

		@Override
		public void onResponse(String response) {
			try {
				TypeToken<ResMsg2<MessageListBean>> typeToken = new TypeToken<ResMsg2<MessageListBean>>() {
				};
				ResMsg2<MessageListBean> rm = ResultParser.parseJSON(response,
						typeToken);
				if (rm.getState() == 0) {
					// A page-1 response empties the list even when it brings no posts.
					if (isFirst) {
						data.clear();
						adapter.notifyDataSetChanged();
					}
					if (rm.getRs().getList() != null
							&& rm.getRs().getList().size() > 0) {
						data.addAll(rm.getRs().getList());
						adapter.notifyDataSetChanged();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Runs after success, a non-zero state or a parse exception alike, so the pull
				// animation and dialog always end.
				xLeaveMsgView.onRefreshComplete();
				dismissDialog();
			}
		}

	}

	class NetErrorListener implements Response.ErrorListener {

		@Override
		public void onErrorResponse(VolleyError error) {
			xLeaveMsgView.onRefreshComplete();
			// E.g. a failed request for page 3 sets nowPage back to 2, so the next last-row event
			// asks for page 3 again.
			if (!isFirst && nowPage > 1)
				nowPage = nowPage - 1;
			dismissDialog();

		}

	}
}
