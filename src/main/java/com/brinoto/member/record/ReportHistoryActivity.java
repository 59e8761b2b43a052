/*
 * Lists the user's lab report history, opens a report's detail screen on tap, and has a header
 * button that turns delete mode on and off for every row. onCreate creates the adapter over the
 * shared data list, copies userid and usertype into static DataUtil fields, and then posts the
 * list request. The response appends its records to that list. Removal is started from the
 * adapter, which calls removeData with the report id and drops the row on its own. onDestroy
 * cancels every pending request and stops the queue.
 */
package com.brinoto.member.record;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.Volley;
import com.google.gson.reflect.TypeToken;
import com.brinoto.member.R;
import com.brinoto.member.adapter.ReportListAdapter;
import com.brinoto.member.base.BaseActivity;
import com.brinoto.member.bean.ErrorMessage;
import com.brinoto.member.bean.ReportListBean;
import com.brinoto.member.bean.ResMsg2;
import com.brinoto.member.bean.ResultParser;
import com.brinoto.member.util.Constant;
import com.brinoto.member.util.DataUtil;
import com.brinoto.member.util.NetErrorListener;
import com.brinoto.member.util.StringZipRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReportHistoryActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	private ListView reportList;
	private ReportListAdapter adapter;
	/**
	 * The adapter is given this same list object, so rows that the adapter removes and records
	 * that the listener appends both change what is shown.
	 */
	private List<ReportListBean> data = new ArrayList<ReportListBean>();
	private StringZipRequest historyRequest;
	private RequestQueue mQueue;
	/**
	 * 0 means delete mode is off and 1 means it is on; each click handled here flips it.
	 */
	private int state=0;
	
	private StringZipRequest historyRemoveRequest;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report_history);
		initTitleBar("\u5316\u9a8c\u5355", "76");
		mQueue = Volley.newRequestQueue(this);
		initView();
		// initData must run before loadData, because the request's parameters read the DataUtil
		// fields that it sets.
		initData();
		loadData();
	}

	@Override
	protected void onDestroy() {
		if (mQueue != null) {
			// The filter accepts every request, so all pending list and remove requests are
			// cancelled before the queue stops and their listeners do not fire.
			mQueue.cancelAll(new RequestQueue.RequestFilter() {
				@Override
				public boolean apply(Request<?> request) {
					return true;
				}
			});
			mQueue.stop();
		}
		super.onDestroy();
	}

	public void initView() {
		adapter = new ReportListAdapter(ReportHistoryActivity.this, data);
		reportList = (ListView) findViewById(R.id.reportList);
		reportList.setDivider(null);
		reportList.setAdapter(adapter);
		reportList.setOnItemClickListener(this);
		
		btnRight = (TextView) findViewById(R.id.btn_right);
        btnRight.setVisibility(View.VISIBLE);
        btnRight.setBackgroundResource(R.drawable.btn_set_mood);
        btnRight.setOnClickListener(this);
	}

	public void initData() {
		DataUtil.userId=getIntent().getStringExtra("userid");
		DataUtil.userType=getIntent().getStringExtra("usertype");
	}

	public void loadData() {
		historyRequest = new StringZipRequest(Request.Method.POST,
				Constant.URL_MAIN + "/user/report/getReportList.xhtml",
				new ReportHistoryListener(), new NetErrorListener(this)) {

			@Override
			protected Map<String, String> getParams() {
				Map<String, String> map = new HashMap<String, String>();
				map.put("userid", DataUtil.userId);
				map.put("userType", DataUtil.userType);
				return map;
			}
		};
		mQueue.add(historyRequest);
	}

	/**
	 * The id is final so the anonymous request can read it when getParams is called.
	 */
	public void removeData(final String id) {
		historyRemoveRequest = new StringZipRequest(Request.Method.POST,
				Constant.URL_MAIN + "/user/report/removeReporetByid.xhtml",
				new ReportHistoryRemoveListener(), new NetErrorListener(this)) {

			@Override
			protected Map<String, String> getParams() {
				Map<String, String> map = new HashMap<String, String>();
				map.put("id", id);
				return map;
			}
		};
		mQueue.add(historyRemoveRequest);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (state==0) {
			state=1;
		}else {
			state=0;
		}
		
		if (R.id.btn_right==v.getId()) {
			// Each row's edit flag follows the new state: state 1 shows the edit area with its
			// removal listener, and state 0 hides it.
			for (ReportListBean bean : data) {
				bean.setEdit(state==0?false:true);
			}
		}
		
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent=new Intent();
		intent.putExtra("userid", DataUtil.userId);
		intent.putExtra("usertype", DataUtil.userType);
		// The report's id is passed as monitorId, which the detail screen uses as the key for its
		// request.
		intent.putExtra("monitorId", data.get(position).getId());
		intent.putExtra("desc", data.get(position).getDescription());
		intent.putExtra("username", getIntent().getStringExtra("username"));
		intent.setClass(this, HealthDiaryReport.class);
		startActivity(intent);
		onStartAnim(this);
	}

	class ReportHistoryRemoveListener implements Response.Listener<String> {

		@Override
		public void onResponse(String response) {
			try {
				TypeToken<ResMsg2<String>> typeToken = new TypeToken<ResMsg2<String>>() {
				};
				ResMsg2<String> rm = ResultParser.parseJSON(response,
						typeToken);
				if (rm.getState() == 0) {
					// On success only a toast is shown; the row was already removed from the list
					// when the removal was requested.
					showToast("\u5220\u9664\u6210\u529f");
				} else {
					showToast(ErrorMessage.getMsgMean(rm.getMsg()));
				}
			} catch (Exception e) {
				showToast("\u83b7\u53d6\u6570\u636e\u5931\u8d25,\u8bf7\u68c0\u67e5\u7f51\u7edc\u8fde\u63a5!");
			}
		}
	}

	class ReportHistoryListener implements Response.Listener<String> {

		@Override
		public void onResponse(String response) {
			try {
				TypeToken<ResMsg2<List<ReportListBean>>> typeToken = new TypeToken<ResMsg2<List<ReportListBean>>>() {
				};
				ResMsg2<List<ReportListBean>> rm = ResultParser.parseJSON(
						response, typeToken);
				if (rm.getState() == 0) {
					// The records are appended without clearing first; loadData is called only
					// from onCreate, so this happens once per activity instance.
					data.addAll(rm.getRs());
					adapter.notifyDataSetChanged();
				} else {
					showToast(ErrorMessage.getMsgMean(rm.getMsg()));
				}
			} catch (Exception e) {
				showToast("\u83b7\u53d6\u6570\u636e\u5931\u8d25,\u8bf7\u68c0\u67e5\u7f51\u7edc\u8fde\u63a5!");
			}
		}
	}
}
