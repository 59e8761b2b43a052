/*
 * Lists the foods of one catalog from HealthOperateDao, each with a coloured eating-advice label,
 * and lets a search box narrow the list. The beans field is the one list read by both the adapter
 * and the click handler. The search callbacks swap that list and call notifyDataSetChanged, so
 * rows and clicks agree on positions. Tapping a row hides the keyboard and opens
 * SugarCheckFoodDetails with the food's fields as extras.
 */
package com.brinoto.member.tools;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brinoto.member.R;
import com.brinoto.member.base.BaseActivity;
import com.brinoto.member.bean.FoodGroupBean;
import com.brinoto.member.util.Util;
import com.brinoto.member.util.db.HealthOperateDao;
import com.brinoto.member.widget.CommonSearch;
import com.brinoto.member.widget.CommonSearch.onSearchListener;

import java.util.ArrayList;

/**
 * Lists the foods of the group named by the "catalog" extra, with a search box; tapping a row
 * opens SugarCheckFoodDetails. The food-side sibling of SugarCheckCookBookSecond.
 */
public class SugarCheckFoodSecond extends BaseActivity {
	private ListView mListView = null;
	/**
	 * Replaced wholesale by search and clear rather than edited in place.
	 */
	private ArrayList<FoodGroupBean> beans;
	private String catalog;
	private HealthOperateDao dao = null;
	private SugarCheckFoodSecondAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_search_listview);
		// Panning keeps the focused search box in view when the keyboard opens, instead of
		// resizing the list.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		catalog = getIntent().getStringExtra("catalog");
		initTitleBar(catalog, "13");
		dao = new HealthOperateDao(this);
		beans = dao.getHealthFoodSubPage(catalog);
		adapter = new SugarCheckFoodSecondAdapter();
		mListView = (ListView) findViewById(R.id.msgList);
		mListView.setAdapter(adapter);
		CommonSearch commonSearch = (CommonSearch) findViewById(R.id.top_search);
		commonSearch.setTextHint(R.string.search);
		commonSearch.setOnSearchListener(new onSearchListener() {
			@Override
			public void searchVoice() {
			}

			@Override
			public void searchSuccess(String str) {
				// The query is trimmed and limited to this catalog. A null or empty result keeps
				// the current list and shows a toast.
				ArrayList<FoodGroupBean> searchList = dao.getFoodCheckSecondSearch(str.trim(), catalog);
				if (searchList != null && searchList.size() >= 1) {
					beans = searchList;
					adapter.notifyDataSetChanged();
				} else {
					showToast(R.string.search_null);
				}
			}

			@Override
			public void searchEmpty() {
				showToast(R.string.search_empty);
			}

			@Override
			public void searchClear() {
				// Clearing reloads the whole catalog from the DAO rather than from a kept copy.
				beans = dao.getHealthFoodSubPage(catalog);
				adapter.notifyDataSetChanged();
			}
		});
		mListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> view, View arg1, int positon, long arg3) {
				Util.showOrHideSoftInput(SugarCheckFoodSecond.this, false);
				// beans is the list currently shown, so the position maps to the tapped row even
				// after a search.
				FoodGroupBean bean = beans.get(positon);
				Intent in = new Intent(SugarCheckFoodSecond.this, SugarCheckFoodDetails.class);
				// SugarCheckFoodDetails reads kilocalorie with getIntExtra and reads giValue and
				// gl_100 with getFloatExtra. These extras must be put with those types, or the
				// reads fall back to 0.
				in.putExtra("name", bean.getIngredient());
				in.putExtra("kilocalorie", bean.getKilocalorie());
				in.putExtra("giValue", bean.getGi());
				in.putExtra("id", bean.getId());
				in.putExtra("gl_100", bean.getGL_100());
				in.putExtra("img", bean.getImg());
				startActivity(in);
				onStartAnim(SugarCheckFoodSecond.this);
			}
		});
	}

	class SugarCheckFoodSecondAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return beans.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the bean.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView nameZh;
			TextView tuijian;
			if (convertView == null) {
				convertView = LayoutInflater.from(SugarCheckFoodSecond.this).inflate(R.layout.tool_firstaid_main_item, null);
				// The advice label is made visible only when a row is first inflated; recycled
				// rows keep that visibility.
				convertView.findViewById(R.id.tuijian_index).setVisibility(View.VISIBLE);
			}
			nameZh = (TextView) convertView.findViewById(R.id.item_title);
			tuijian = (TextView) convertView.findViewById(R.id.tuijian_index);
			nameZh.setText(beans.get(position).getIngredient());
			float gl_100 = beans.get(position).getGL_100();
			// The GL bands of the other food and cookbook lists.
			if (gl_100 <= 10) {
				tuijian.setText("宜食");
				tuijian.setTextColor(getMyColor(R.color.yishi));
			} else if (gl_100 <= 19) {
				tuijian.setText("少食");
				tuijian.setTextColor(getMyColor(R.color.buyishi));
			} else {
				tuijian.setText("不宜食");
				tuijian.setTextColor(getMyColor(R.color.jinshi));
			}
			return convertView;
		}
	}
}
