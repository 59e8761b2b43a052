/*
 * Shows a list of sports, filled from a source chosen by the integer flag extra, and opens
 * SportAddActivity for the tapped entry. Flag 1 asks the server for the member's latest sport
 * records and looks up each returned id in the local HealthOperateDao. Flags 2 and 3 read from the
 * local database at once. Flags 1 and 2 hide the search bar. A search replaces the list with local
 * matches, and because one data list backs the adapter, every change to it is followed by
 * notifyDataSetChanged.
 */
package com.brinoto.member.record;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.Volley;
import com.google.gson.reflect.TypeToken;
import com.brinoto.member.R;
import com.brinoto.member.adapter.MoreSportAdapter;
import com.brinoto.member.base.BaseActivity;
import com.brinoto.member.bean.FoodItemBean;
import com.brinoto.member.bean.ResMsg2;
import com.brinoto.member.bean.ResultParser;
import com.brinoto.member.bean.SportMoreBean;
import com.brinoto.member.util.Constant;
import com.brinoto.member.util.DataUtil;
import com.brinoto.member.util.NetErrorListener;
import com.brinoto.member.util.StringZipRequest;
import com.brinoto.member.util.db.HealthOperateDao;
import com.brinoto.member.widget.CommonSearch;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MoreSportActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	private ListView listView;
	/**
	 * Shared by the adapter, the loaders and onItemClick, so list view positions index straight
	 * into it.
	 */
	private List<SportMoreBean> data = new ArrayList<SportMoreBean>();
	private CommonSearch search;
	private HealthOperateDao dao = new HealthOperateDao(this);
	private MoreSportAdapter adpter = null;
	private RequestQueue queue;
	private int flag;
	private StringZipRequest request = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_search_listview);
		queue = Volley.newRequestQueue(this);
		initTitleBar(getIntent().getStringExtra("name"), "50");
		// A missing extra defaults to 3, the local list from getSportSearchMore.
		flag = getIntent().getIntExtra("flag", 3);
		initView();
		// Stores this activity in a static field of DataUtil after the views are set up.
		DataUtil.activity2 = this;
	}

	public void initView() {
		adpter = new MoreSportAdapter(this, data);
		listView = (ListView) findViewById(R.id.msgList);
		listView.setDivider(null);
		listView.setAdapter(adpter);
		listView.setOnItemClickListener(this);
		search = (CommonSearch) findViewById(R.id.top_search);
		search.setOnSearchListener(new CommonSearch.onSearchListener() {
			@Override
			public void searchVoice() {

			}

			@Override
			public void searchSuccess(String str) {
				// A search result replaces whatever the flag loaded.
				data.clear();
				data.addAll(dao.getSportSearch(str, null, null));
				adpter.notifyDataSetChanged();
			}

			@Override
			public void searchEmpty() {

			}

			@Override
			public void searchClear() {

			}
		});
		// The server-backed list and the "Y" query show no search bar. For flag 3 or any other
		// value the bar stays visible.
		if (1 == flag || 2 == flag) {
			search.setVisibility(View.GONE);
		}
		loadData();
	}

	/**
	 * Returns the shared list right away. For flag 1 the list is filled later by MyListener, so
	 * the returned list may still be empty. A flag outside 1 to 3 loads nothing.
	 */
	public List<SportMoreBean> loadData() {
		if (1 == flag) {
			request = new StringZipRequest(Method.POST, Constant.URL_MAIN
					+ "/monitor/getLastestSportRecord.xhtml", new MyListener(),
					new NetErrorListener(this)) {
				@Override
				protected Map<String, String> getParams()
						throws AuthFailureError {
					// Unlike the mood screens, this request starts from an empty HashMap rather
					// than StringZipRequest.getParamMap().
					Map<String, String> param = new HashMap<String, String>();
					param.put("userid",
							getIntent().getStringExtra("familyId"));
					param.put("type", "1");
					return param;
				}
			};
			queue.add(request);
		}
		if (2 == flag) {
			data.addAll(dao.getSportSearch(null, "Y", null));
			adpter.notifyDataSetChanged();
		}
		if (3 == flag) {
			data.addAll(dao.getSportSearchMore());
			adpter.notifyDataSetChanged();
		}
		return data;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		intent.setClass(this, SportAddActivity.class);
		// The position indexes data directly, which holds because the adapter was built on this
		// same list.
		intent.putExtra("calorie", data.get(position).getCalorie());
		intent.putExtra("familyId", getIntent().getStringExtra("familyId"));
		intent.putExtra("name", data.get(position).getName());
		intent.putExtra("id", data.get(position).getId());
		startActivity(intent);
		onStartAnim(this);
	}

	class MyListener implements Response.Listener<String> {
		public void onResponse(String response) {
			try {
				TypeToken<ResMsg2<List<FoodItemBean>>> typeToken = new TypeToken<ResMsg2<List<FoodItemBean>>>() {
				};
				ResMsg2<List<FoodItemBean>> rm = ResultParser
						.parseJSON(response, typeToken);
				if (rm.getState() == 0) {
					// The list is cleared only on state 0. Each returned id is then looked up in
					// the local database, and the rows found for it are appended.
					data.clear();
					List<FoodItemBean> list = rm.getRs();
					for (FoodItemBean bean : list) {
						data.addAll(dao.getSportSearch(null, null, bean.getId()));
					}
					adpter.notifyDataSetChanged();
				}

			} catch (Exception e) {

			}
		}
	}
}
