/*
 * Lists foods in a way chosen by the intent's flag, which defaults to 3. Flag 1 fetches the
 * member's latest food records from the server and resolves each id against the local database.
 * Flag 2 shows locally collected foods and reloads them on every resume. Flag 3 searches the local
 * table by the intent's catalog and the search box text. Tapping a row opens FoodAddActivity with
 * that food's name, id, kilocalorie and familyId. The screen registers itself in
 * DataUtil.activity2 so that a successful save there can close it.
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
import com.brinoto.member.adapter.FoodTypeAdapter;
import com.brinoto.member.base.BaseActivity;
import com.brinoto.member.bean.FoodItemBean;
import com.brinoto.member.bean.FoodTypeBean;
import com.brinoto.member.bean.ResMsg2;
import com.brinoto.member.bean.ResultParser;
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

public class FoodTypeActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private CommonSearch search;
	private ListView listView;
	/**
	 * This list backs the adapter, and every load clears it, refills it and then notifies the
	 * adapter.
	 */
	private List<FoodTypeBean> data = new ArrayList<>();
	private FoodTypeAdapter adapter;
	private RequestQueue queue;
	private StringZipRequest request = null;
	private int flag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_search_listview);
		queue = Volley.newRequestQueue(this);
		initTitleBar(getIntent().getStringExtra("name"), "13");
		flag = getIntent().getIntExtra("flag", 3);
		dao = new HealthOperateDao(this);
		initView();
		loadData(null);
		// This lets FoodAddActivity's success handler finish this list along with itself.
		DataUtil.activity2 = this;

	}

	public void initView() {
		listView = (ListView) findViewById(R.id.msgList);
		listView.setDivider(null);
		adapter = new FoodTypeAdapter(this, data);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		search = (CommonSearch) findViewById(R.id.top_search);
		// The search box is shown only for flag 3, the only case whose query uses the search text.
		if (1 == flag || 2 == flag) {
			search.setVisibility(View.GONE);
			loadData(null);
		}
		search.setOnSearchListener(new CommonSearch.onSearchListener() {

			@Override
			public void searchVoice() {
			}

			@Override
			public void searchSuccess(String s) {
				loadData(s);
			}

			@Override
			public void searchEmpty() {
			}

			@Override
			public void searchClear() {
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading collected foods on return picks up collect flags toggled in FoodAddActivity.
		if (2 == flag) {
			data.clear();
			data.addAll(dao.getFoodSearch(null, "Y", null, null));
			adapter.notifyDataSetChanged();
		}
	}

	public void loadData(String s) {
		// For flag 1 the list is cleared and shown empty until the server reply refills it; an
		// unknown flag just leaves it empty.
		data.clear();
		switch (flag) {
		case 1:
			request = new StringZipRequest(Method.POST, Constant.URL_MAIN + "/monitor/getLastestFoodRecord.xhtml",
					new MyListener(), new NetErrorListener(this)) {
				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					Map<String, String> param = new HashMap<>();
					// The server query uses the family member's id as userid.
					param.put("userid", getIntent().getStringExtra("familyId"));
					param.put("type", "1");
					return param;
				}
			};
			queue.add(request);
			break;
		case 2:
			data.addAll(dao.getFoodSearch(null, "Y", null, null));
			break;
		case 3:
			data.addAll(dao.getFoodSearch(s, null, null, getIntent().getStringExtra("catalog")));
			break;
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		FoodTypeBean bean = data.get(position);
		Intent intent = new Intent();
		intent.putExtra("name",bean.getName());
		intent.putExtra("id", bean.getId());
		// FoodAddActivity treats this kilocalorie value as the calories per 100 of the amount it
		// records.
		intent.putExtra("calorie", bean.getKilocalorie());
		intent.putExtra("familyId", getIntent().getStringExtra("familyId"));
		intent.setClass(FoodTypeActivity.this, FoodAddActivity.class);
		startActivity(intent);
		onStartAnim(this);
	}

	/**
	 * On state 0, the list is rebuilt in the server's order from local rows matching each returned
	 * id, and ids with no local row add nothing. Parse errors are swallowed and leave the list as
	 * it is.
	 */
	class MyListener implements Response.Listener<String> {

		@Override
		public void onResponse(String response) {
			try {
				TypeToken<ResMsg2<List<FoodItemBean>>> typeToken = new TypeToken<ResMsg2<List<FoodItemBean>>>() {
				};
				ResMsg2<List<FoodItemBean>> rm = ResultParser.parseJSON(response, typeToken);
				if (rm.getState() == 0) {
					data.clear();
					List<FoodItemBean> list = rm.getRs();
					for (FoodItemBean bean : list) {
						data.addAll(dao.getFoodSearch(null, null, bean.getId(), null));
					}
					adapter.notifyDataSetChanged();
				}
			} catch (Exception e) {
			}
		}
	}
}
