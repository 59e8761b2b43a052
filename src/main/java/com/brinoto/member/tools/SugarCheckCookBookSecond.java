/*
 * Lists the dishes in one cookbook category, whose name arrives as the "name" intent extra and
 * also becomes the screen title. The rows come from HealthOperateDao. Searching and clearing the
 * search both replace the shared beans field and then call notifyDataSetChanged, because the
 * adapter and the click handler read beans directly. Tapping a row copies that dish's fields into
 * an intent that opens SugarCheckCookBookDetails.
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
import com.brinoto.member.bean.CookBookBean;
import com.brinoto.member.util.Util;
import com.brinoto.member.util.db.HealthOperateDao;
import com.brinoto.member.widget.CommonSearch;
import com.brinoto.member.widget.CommonSearch.onSearchListener;

import java.util.ArrayList;

public class SugarCheckCookBookSecond extends BaseActivity {
	private CommonSearch commonSearch;
	private ListView mListView = null;
	/**
	 * Rows currently shown; the adapter and the click handler index this same list, so it is
	 * reassigned as a whole rather than edited.
	 */
	private ArrayList<CookBookBean> beans;
	/**
	 * Category name, used both for the full load and to scope every search.
	 */
	private String name;
	private HealthOperateDao dao = null;
	SugarCheckFoodSecondAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_search_listview);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		name = getIntent().getStringExtra("name");
		initTitleBar(name, "15");
		dao = new HealthOperateDao(SugarCheckCookBookSecond.this);
		// Must be loaded before the adapter is attached, since getCount calls beans.size() with no
		// null check.
		beans = dao.getHealthCookBookSubPage(name);
		adapter = new SugarCheckFoodSecondAdapter(this);
		// Runs last because the listeners it installs use dao, beans, name and adapter.
		initView();
	}

	private void initView() {
		mListView = (ListView) findViewById(R.id.msgList);
		mListView.setAdapter(adapter);
		commonSearch = (CommonSearch) findViewById(R.id.top_search);
		commonSearch.setTextHint(R.string.search);
		commonSearch.setOnSearchListener(new onSearchListener() {
			@Override
			public void searchVoice() {

			}

			@Override
			public void searchSuccess(String str) {
				// The search runs on the trimmed text within the current category only.
				ArrayList<CookBookBean> searchList = dao.getCookBookCheckSecondSearch(str.trim(), name);
				// A null or empty result leaves the previous rows on screen and only shows a
				// toast.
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
				// Clearing reloads the full category from the dao instead of restoring an earlier
				// copy.
				beans = dao.getHealthCookBookSubPage(name);
				adapter.notifyDataSetChanged();
			}
		});
		mListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> view, View arg1, int positon, long arg3) {
				// Hides the soft keyboard before leaving, since the search box may still hold
				// focus.
				Util.showOrHideSoftInput(SugarCheckCookBookSecond.this, false);
				Intent in = new Intent(SugarCheckCookBookSecond.this, SugarCheckCookBookDetails.class);
				// Each extra is read from the tapped bean at the same position the adapter drew.
				in.putExtra("name", beans.get(positon).getDish());
				in.putExtra("id", beans.get(positon).getId());
				in.putExtra("make", beans.get(positon).getPractice());
				in.putExtra("img", beans.get(positon).getImg());
				in.putExtra("nl", beans.get(positon).getKilocalorie());
				in.putExtra("gl_100", beans.get(positon).getGL_100G());
				in.putExtra("giValue", beans.get(positon).getGi());
				startActivity(in);
				onStartAnim(SugarCheckCookBookSecond.this);
			}
		});
	}

	/**
	 * Holds no data of its own; every call reads the outer beans field, so reassigning beans and
	 * notifying is enough to refresh.
	 */
	class SugarCheckFoodSecondAdapter extends BaseAdapter {
		Context context;

		public SugarCheckFoodSecondAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return beans.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not a bean; row data is always fetched by index from beans.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new row is inflated and its two TextViews cached in a ViewHolder tag once, and
			// recycled rows reuse that holder.
			if (convertView == null) {
				convertView = LayoutInflater.from(SugarCheckCookBookSecond.this).inflate(R.layout.tool_firstaid_main_item,
						null);
				holder = new ViewHolder();
				holder.nameZh = (TextView) convertView.findViewById(R.id.item_title);
				holder.tuijian = (TextView) convertView.findViewById(R.id.tuijian_index);
				// In this list every row shows the GL badge.
				holder.tuijian.setVisibility(View.VISIBLE);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.nameZh.setText(beans.get(position).getDish());
			float gl_100 = beans.get(position).getGL_100G();

			// GL per 100 g bands: up to 10 is 宜食, above 10 up to 19 is 少食, above 19 is 不宜食. For
			// example, 10 gives 宜食, 10.5 gives 少食 and 19.5 gives 不宜食.
			if (gl_100 <= 10) {
				holder.tuijian.setText("宜食");
				holder.tuijian.setTextColor(getMyColor(R.color.yishi));
			} else if (gl_100 > 10 && gl_100 <= 19) {
				holder.tuijian.setText("少食");
				holder.tuijian.setTextColor(getMyColor(R.color.buyishi));
			} else if (gl_100 > 19) {
				holder.tuijian.setText("不宜食");
				holder.tuijian.setTextColor(getMyColor(R.color.jinshi));
			}

			return convertView;
		}

		public class ViewHolder {
			private TextView nameZh;
			private TextView tuijian;
		}
	}
}
