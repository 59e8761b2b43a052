/*
 * Searches a local dish-and-ingredient database through HealthOperateDao and lists the matches,
 * each labelled by its glycemic load per 100 g. Text entered in CommonSearch goes to
 * dao.getTotalSearch, and a non-empty result replaces the shared beans list that the adapter and
 * the click listener both read. Tapping a row opens a cookbook or food detail screen, depending on
 * whether the row has a dish name. An optional "name" extra pre-fills the search box.
 */
package com.brinoto.member.food;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brinoto.member.R;
import com.brinoto.member.base.BaseActivity;
import com.brinoto.member.bean.HealthSearchBean;
import com.brinoto.member.tools.SugarCheckCookBookDetails;
import com.brinoto.member.tools.SugarCheckFoodDetails;
import com.brinoto.member.util.Util;
import com.brinoto.member.util.db.HealthOperateDao;
import com.brinoto.member.widget.CommonSearch;

import java.util.ArrayList;

public class HealthFoodSearch extends BaseActivity {
	
	private ListView mListView = null;
	private HealthOperateDao dao = null;
	/**
	 * Null until the first search that returns rows; getCount treats null as an empty list.
	 */
	private ArrayList<HealthSearchBean> beans;
	private String name;
	private CommonSearch commonSearch;
	private MyAdapter adapter;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_search_listview);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		
		name = getIntent().getStringExtra("name");
		initTitleBar("膳食坊", "15");
		dao = new HealthOperateDao(this);
		// Created before initView, because initView attaches it to the list.
		adapter = new MyAdapter();
		initView();

	}

	private void initView() {
		mListView = (ListView) findViewById(R.id.msgList);
		mListView.setAdapter(adapter);
		commonSearch = (CommonSearch) findViewById(R.id.top_search);
		commonSearch.setTextHint("请输入菜名或食材");
		commonSearch.setOnSearchListener(new CommonSearch.onSearchListener() {
			@Override
			public void searchSuccess(String text) {
				ArrayList<HealthSearchBean> searchList = dao.getTotalSearch(text.trim());
				// An empty result keeps the rows already shown. For example, a search that returns
				// 3 rows followed by one that returns none still shows the 3 rows and no toast;
				// the toast appears only while nothing has been shown yet.
				if (searchList != null && searchList.size() >= 1) {
					beans = searchList;
					adapter.notifyDataSetChanged();
				} else {
					if (beans == null || beans.size() < 1) {
						showToast(R.string.search_null);
					}
				}
			}
			@Override
			public void searchEmpty() {
				showToast(R.string.search_empty);
			}
			@Override
			public void searchClear() {}
			@Override
			public void searchVoice() {}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Hides the soft keyboard before leaving for the detail screen.
				Util.showOrHideSoftInput(HealthFoodSearch.this, false);
				// A row whose dish field passes Util.checkEmpty is treated as a dish; any other
				// row is treated as an ingredient. The two branches pass different extra keys,
				// such as "nl" for a dish's kilocalories and "kilocalorie" for an ingredient's.
				if (Util.checkEmpty(beans.get(position).getC_Dish())) {
					Intent in = new Intent(HealthFoodSearch.this,
							SugarCheckCookBookDetails.class);
					in.putExtra("name", beans.get(position).getC_Dish());
					in.putExtra("id", beans.get(position).getC_Id());
					in.putExtra("make", beans.get(position).getC_Practice());
					in.putExtra("img", beans.get(position).getC_Img());
					in.putExtra("nl", beans.get(position).getC_Kilocalorie());
					in.putExtra("gl_100", beans.get(position).getC_GL_100G());
					in.putExtra("giValue", beans.get(position).getC_Gi());
					startActivity(in);
				} else {
					Intent in = new Intent(HealthFoodSearch.this,
							SugarCheckFoodDetails.class);
					in.putExtra("name", beans.get(position).getF_Ingredient());
					in.putExtra("kilocalorie",
							beans.get(position).getF_Kilocalorie());
					in.putExtra("giValue", beans.get(position).getF_Gi());
					in.putExtra("id", beans.get(position).getF_Id());
					in.putExtra("gl_100", beans.get(position).getF_GL_100());
					in.putExtra("img", beans.get(position).getF_Img());
					startActivity(in);
				}
				// Runs after startActivity so the transition animation applies to the screen just
				// launched.
				BaseActivity.onStartAnim(HealthFoodSearch.this);
			}
		});
		// Pre-fills the search box with the name passed in the launching intent.
		if (Util.checkEmpty(name)) {
			commonSearch.setText(name);
		}
	}

	/**
	 * Reads beans each time the list redraws, so notifyDataSetChanged alone is enough to show a
	 * new search result.
	 */
	class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return beans != null ? beans.size() : 0;
		}
		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the bean; the click listener indexes beans
			// directly.
			return position;
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Inflates and wires a holder only for a new row view; recycled views reuse the holder
			// stored in their tag, so the label's visibility is set once per inflated view.
			if (convertView == null) {
				convertView = LayoutInflater.from(HealthFoodSearch.this)
						.inflate(R.layout.tool_firstaid_main_item, null);
				holder = new ViewHolder();
				holder.nameZh = (TextView) convertView
						.findViewById(R.id.item_title);
				holder.tuijian = (TextView) convertView
						.findViewById(R.id.tuijian_index);
				holder.tuijian.setVisibility(View.VISIBLE);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (Util.checkEmpty(beans.get(position).getC_Dish())) {
				holder.nameZh.setText(beans.get(position).getC_Dish());
				float g = beans.get(position).getC_GL_100G();
				// GL per 100 g sets the label: at most 10 gives 宜食, above 10 up to 19 gives 少食,
				// above 19 gives 不宜食. For example, 10 → 宜食, 10.5 → 少食, 19.5 → 不宜食.
				if (g <= 10) {
					holder.tuijian.setText("宜食");
					holder.tuijian
							.setTextColor(HealthFoodSearch.this.getMyColor(R.color.yishi));
				} else if (g > 10 && g <= 19) {
					holder.tuijian.setText("少食");
					holder.tuijian
							.setTextColor(HealthFoodSearch.this.getMyColor(R.color.buyishi));
				} else if (g > 19) {
					holder.tuijian.setText("不宜食");
					holder.tuijian
							.setTextColor(HealthFoodSearch.this.getMyColor(R.color.jinshi));
				}

			} else {
				holder.nameZh.setText(beans.get(position).getF_Ingredient());
				// Ingredient rows use F_GL_100 with the same thresholds and colours as dish rows.
				float g = beans.get(position).getF_GL_100();
				if (g <= 10) {
					holder.tuijian.setText("宜食");
					holder.tuijian
							.setTextColor(HealthFoodSearch.this.getMyColor(R.color.yishi));
				} else if (g > 10 && g <= 19) {
					holder.tuijian.setText("少食");
					holder.tuijian
							.setTextColor(HealthFoodSearch.this.getMyColor(R.color.buyishi));
				} else if (g > 19) {
					holder.tuijian.setText("不宜食");
					holder.tuijian
							.setTextColor(HealthFoodSearch.this.getMyColor(R.color.jinshi));
				}
			}
			return convertView;
		}

		/**
		 * Caches the row's title and label views so that getView does not search the view tree
		 * again.
		 */
		public class ViewHolder {
			private TextView nameZh;
			private TextView tuijian;
		}
	}

}
