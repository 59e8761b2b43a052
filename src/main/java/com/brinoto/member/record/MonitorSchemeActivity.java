/*
 * Shows a list of monitoring plans for one problem type and user, and opens the chosen plan in
 * ManagerSchemeActivity. onCreate reads the "id" and "userId" extras and binds MyAdapter to the
 * list inside the pull-to-refresh widget. It then calls loadList, which posts both values and
 * passes the reply to dealWithAd. dealWithAd appends the parsed plans to the list field and
 * notifies the adapter. The adapter and the item-click handler both read that same list, so a row
 * index maps straight to a plan.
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
import com.brinoto.member.bean.MonitorListBean;
import com.brinoto.member.bean.MonitorListValueBean;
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

public class MonitorSchemeActivity extends BaseActivity {

	private ListView mListView;
	private RequestQueue mQueue;
	private boolean isRunning = false;
	private MyAdapter adapter;
	private View emptyView;
	/**
	 * Backing store shared by MyAdapter and the click handler; it is only ever appended to, so
	 * each successful load adds its plans after any already present.
	 */
	private List<MonitorListValueBean> list = new ArrayList<MonitorListValueBean>();
	private String id;
	private String userId;
	private TextView desc;
	private HealthXListView xLeaveMsgView;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_monitor_layout);
		initTitleBar("监测方案", "");
		// One Volley queue per activity instance; loadList adds its request here.
		mQueue = Volley.newRequestQueue(this);
		initView();
		Intent intent = getIntent();
		// Both extras must be set before loadList runs, since the request parameters are taken
		// from these fields.
		id = intent.getStringExtra("id");
		userId = intent.getStringExtra("userId");
		adapter = new MyAdapter();
		mListView.setAdapter(adapter);
		loadList();
	}

	public void loadList() {
		try {
			// A loading dialog is shown first; the success and error listeners both dismiss it, so
			// it closes whichever way the request ends.
			initDailog();
			String mainUrl = Constant.URL_MAIN + "/api/implement/plan/getPlanListByProblem";
			StringZipRequest postRequest = new StringZipRequest(
					Request.Method.POST, mainUrl,
					new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							dismissDialog();
							dealWithAd(response);
						}
					},

					new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							dismissDialog();
						}
					}) {
				
				@Override
				protected String getParamsNew() {
					// LinkedHashMap keeps "type" before "user_no" in the order handed to
					// StringZipRequest.createParam; the problem id goes under the key "type".
					Map<String, String> params = new LinkedHashMap<String, String>(2);
					params.put("type", id);
					params.put("user_no", userId);
					return StringZipRequest.createParam(params);
				}
			};
			mQueue.add(postRequest);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void dealWithAd(String response) {
		try {
			// The reply is URL-decoded as UTF-8 before parsing, so it is expected in
			// percent-encoded form.
			String s= URLDecoder.decode(response, "UTF-8");
			Gson gson=new Gson();
			ResMsgNew rm = gson.fromJson(s, ResMsgNew.class);
				  if(rm!=null&&Util.checkEmpty(rm.getBody())&&Util.checkEmpty(rm.getHead())){
					  // Serializes the untyped body back to JSON and parses that into
					  // MonitorListBean, turning the generic structure Gson built for ResMsgNew
					  // into the typed plan list.
					  MonitorListBean bean = gson.fromJson(gson.toJson(rm.getBody()), MonitorListBean.class);
					  list.addAll(bean.getList());
					  adapter.notifyDataSetChanged();
				  }else{
					  // Shows the head message when the check on body and head does not pass; any
					  // exception in this method is caught below and only printed.
					  showToast(rm.getHead().getMsg());
				  }
			
		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	private void initView() {
		desc = (TextView) findViewById(R.id.desc);
		desc.setText("请选择您的监测方案~");
		xLeaveMsgView = (HealthXListView) findViewById(R.id.list_home);
		// Mode.DISABLED turns off pulling on the widget.
		xLeaveMsgView.setMode(PullToRefreshBase.Mode.DISABLED);
		// The inner ListView gets the adapter and click listener; its positions count header rows
		// too.
		mListView = xLeaveMsgView.getRefreshableView();
		emptyView = this.findViewById(R.id.list_empty);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Header rows are counted in position, so they are subtracted to get the index
				// into list; with one header, tapping the first plan gives position 1 and index 0.
				position = position - mListView.getHeaderViewsCount();
				Intent intent = new Intent(MonitorSchemeActivity.this, ManagerSchemeActivity.class);
				intent.putExtra("id", list.get(position).getId());
				// comeTag true and the plan title are sent along with the plan id and the same
				// userId.
				intent.putExtra("comeTag", true);
				intent.putExtra("title", list.get(position).getPlanTitle());
				intent.putExtra("userId", userId);
				startActivity(intent);
				BaseHomeActivity.onStartAnim(MonitorSchemeActivity.this);
			}
		});

		// Set a listener to be invoked when the list should be refreshed.
		xLeaveMsgView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						// Stamps the current time as the last-updated label, then completes the
						// refresh at once without reloading.
						String label = DateUtils.formatDateTime(
								MonitorSchemeActivity.this, System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						// Update the LastUpdatedLabel
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						if (isRunning) {
						}


						xLeaveMsgView.onRefreshComplete();
					}
				});

		// Add an end-of-list listener
		xLeaveMsgView
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

					@Override
					public void onLastItemVisible() {
					}
				});
	}
	
	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Row count follows list, so notifyDataSetChanged after an append shows the new plans.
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
			// A row is inflated only when no recycled view is offered; its child views are then
			// looked up through ViewHolderQGZ.getItem.
			if (convertView == null) {
				convertView = View.inflate(MonitorSchemeActivity.this,
						R.layout.item_moniton, null);
			}
			View line = ViewHolderQGZ.getItem(convertView, R.id.line);
			HealthSmartImageView icon = ViewHolderQGZ.getItem(convertView,
					R.id.topic_news_pic);
			TextView title = ViewHolderQGZ.getItem(convertView, R.id.title);
			TextView explain=ViewHolderQGZ.getItem(convertView, R.id.tv_explain);
			MonitorListValueBean monitorSchemeBean = list.get(position);
			icon.setImageUrl(monitorSchemeBean.getPlanImg());
			title.setText(monitorSchemeBean.getPlanTitle());
			explain.setText(monitorSchemeBean.getPlanExplain());
			// The divider is hidden only on the last row; with three plans, position 2 hides it.
			// The else branch is needed because a recycled row may still carry INVISIBLE from an
			// earlier last position.
			if(position == list.size() - 1){
				line.setVisibility(View.INVISIBLE);
			}else{
				line.setVisibility(View.VISIBLE);
			}
			return convertView;
		}
	}

}
