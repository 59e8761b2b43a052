/*
 * Fragment that lists cookbook rows from HealthOperateDao in the pager of SugarCheck. init loads
 * the full list once the activity exists. searchData then replaces the rows with DAO search
 * results, and getData reloads all rows. A row with a dish name is a recipe: it shows a GL label
 * and opens SugarCheckCookBookDetails with its values as extras. A row without one is a group: it
 * shows its soc text and opens SugarCheckCookBookSecond.
 */
package com.brinoto.member.tools;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brinoto.member.R;
import com.brinoto.member.base.BaseActivity;
import com.brinoto.member.base.BaseFragment;
import com.brinoto.member.bean.CookBookBean;
import com.brinoto.member.util.Util;
import com.brinoto.member.util.db.HealthOperateDao;

import java.util.ArrayList;

public class SugarCheckCookBook extends BaseFragment {
	private ListView listView;
	private SugarCheckCookBookAdapter adapter;
	private ArrayList<CookBookBean> lists;
	private HealthOperateDao dao;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * 根据名称进行搜索数据
	 */
	public void searchData(String tab) {
		// Text that fails Util.checkEmpty leaves the current rows as they are. Resetting to the
		// full list goes through getData instead.
		if (!Util.checkEmpty(tab)) {
			return;
		}
		ArrayList<CookBookBean> searchList = dao.getCookBookCheckSearch(tab
				.trim());
		// The list is changed in place here, while getData replaces the field. Both approaches
		// work because the adapter reads the lists field on every call and does not keep a copy.
		lists.clear();
		lists.addAll(searchList);
		adapter.notifyDataSetChanged();
	}

	/**
	 * 重新加载全部菜谱数据
	 */
	public void getData() {
		try {
			// Any exception here, for example dao or adapter not yet set, is swallowed and the old
			// rows stay.
			lists = dao.getHealthCookBook();
			adapter.notifyDataSetChanged();
		} catch (Exception e) {

		}
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		init();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.sugar_check_food, null);
	}

	/**
	 * 初始化视图，实行界面切换
	 */
	private void init() {
		// dao, lists and adapter are first set here, in onActivityCreated. searchData and getData
		// rely on them, so they must not be called before this point.
		dao = new HealthOperateDao(getActivity());
		lists = dao.getHealthCookBook();
		listView = (ListView) getView().findViewById(R.id.sugarCheckList);
		adapter = new SugarCheckCookBookAdapter(getActivity());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Hides the soft keyboard before opening the next screen, so it does not stay over
				// the new page.
				Util.showOrHideSoftInput(getActivity(), false);
				if (Util.checkEmpty(lists.get(position).getDish())) {// 跳转详情
					Intent in = new Intent(getActivity(),
							SugarCheckCookBookDetails.class);
					in.putExtra("name", lists.get(position).getDish());
					in.putExtra("id", lists.get(position).getId());
					in.putExtra("make", lists.get(position).getPractice());
					in.putExtra("img", lists.get(position).getImg());
					// The details page reads nl with getIntExtra, and gl_100 and giValue with
					// getFloatExtra. If these getters' types change, that page falls back to 0.
					// The keys must also match the ones it reads.
					in.putExtra("nl", lists.get(position).getKilocalorie());
					in.putExtra("gl_100", lists.get(position).getGL_100G());
					in.putExtra("giValue", lists.get(position).getGi());
					startActivity(in);
					BaseActivity.onStartAnim(getActivity());
				} else {
					Intent in = new Intent(getActivity(),
							SugarCheckCookBookSecond.class);
					// A group row passes its soc text under the key "name" to open the
					// second-level list.
					in.putExtra("name", lists.get(position).getSoc());
					startActivity(in);
					BaseActivity.onStartAnim(getActivity());
				}
			}
		});
	}

	class SugarCheckCookBookAdapter extends BaseAdapter {
		Context context;

		public SugarCheckCookBookAdapter(Context ctx) {
			this.context = ctx;
		}

		@Override
		public int getCount() {
			// Returns 0 while lists is null, so the list draws empty instead of failing.
			return lists != null ? lists.size() : 0;
		}

		/**
		 * Returns the position rather than the bean. The row code indexes lists directly.
		 */
		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.tool_firstaid_main_item, null);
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
			// Visibility is set in both branches, so a recycled view from a recipe row does not
			// show a stale label on a group row.
			if (!Util.checkEmpty(lists.get(position).getDish())) {//二级分组
				holder.nameZh.setText(lists.get(position).getSoc());
				holder.tuijian.setVisibility(View.INVISIBLE);
			} else {
				holder.nameZh.setText(lists.get(position).getDish());
				holder.tuijian.setVisibility(View.VISIBLE);
				// 图标显示的情况
				float gl100 = lists.get(position)
						.getGL_100G();
				// GL per 100 g of 10 or less is 宜食, above 10 up to 19 is 少食, and above 19 is 不宜食.
				// For example, 15 gives 少食. SugarCheckCookBookDetails uses the same thresholds,
				// so keep both in sync.
				if (gl100 <= 10) {
					holder.tuijian.setText("宜食");
					holder.tuijian.setTextColor(getMyColor(R.color.yishi));
				} else if (gl100 > 10 && gl100 <= 19) {
					holder.tuijian.setText("少食");
					holder.tuijian.setTextColor(getMyColor(R.color.buyishi));
				} else if (gl100 > 19) {
					holder.tuijian.setText("不宜食");
					holder.tuijian.setTextColor(getMyColor(R.color.jinshi));
				}
			}
			return convertView;
		}

		public class ViewHolder {
			private TextView nameZh;
			private TextView tuijian;
		}
	}
}
