/*
 * Shows a food list from HealthOperateDao in which each entry either leads to a food detail page
 * or to a second-level list. The choice depends on Util.checkEmpty applied to the entry's id. When
 * it returns true, the row shows the ingredient with a GL badge and a tap opens
 * SugarCheckFoodDetails. Otherwise the row shows the catalog name and a tap opens
 * SugarCheckFoodSecond with the entry's code and catalog. The list and adapter live in static
 * fields: searchData fills the existing list in place, while getData swaps in a freshly loaded
 * one.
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
import com.brinoto.member.base.BaseFragment;
import com.brinoto.member.bean.FoodGroupBean;
import com.brinoto.member.util.Util;
import com.brinoto.member.util.db.HealthOperateDao;

import java.util.ArrayList;

public class SugarCheckFood extends BaseFragment {
	private ListView listView;
	private HealthOperateDao dao;
	/**
	 * Static, so it is shared across fragment instances; the adapter and the click handler both
	 * read it directly.
	 */
	public static ArrayList<FoodGroupBean> lists;
	public static SugarCheckFoodAdapter adapter;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs here rather than in onCreateView because init finds the ListView through the
		// activity, which needs this fragment's view attached.
		init();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.sugar_check_food, null);
	}
	
	private void init(){
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		dao = new HealthOperateDao(getActivity());
		// Loaded before the adapter is set so the first layout pass has rows.
		lists = dao.getHealthFood();
		listView = (ListView) getActivity().findViewById(R.id.sugarCheckList);
		adapter = new SugarCheckFoodAdapter(getActivity());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> view, View arg1, int positon, long arg3) {
				Util.showOrHideSoftInput(getActivity(), false);
				// Uses the same id test as getView, so a row that shows a GL badge opens details,
				// and a row that shows a catalog opens the next list level.
				if(Util.checkEmpty(lists.get(positon).getId())){
					Intent in = new Intent(getActivity(),SugarCheckFoodDetails.class);
					in.putExtra("name", lists.get(positon).getIngredient());
					in.putExtra("kilocalorie", lists.get(positon).getKilocalorie());
					in.putExtra("giValue", lists.get(positon).getGi());
					in.putExtra("id", lists.get(positon).getId());
					in.putExtra("gl_100", lists.get(positon).getGL_100());
					in.putExtra("img", lists.get(positon).getImg());
					startActivity(in);
					BaseActivity.onStartAnim(getActivity());
				}else{
					Intent in = new Intent(getActivity(),SugarCheckFoodSecond.class);
					in.putExtra("code", lists.get(positon).getCODE());
					in.putExtra("catalog", lists.get(positon).getCatalog());
					startActivity(in);
					BaseActivity.onStartAnim(getActivity());
				}
			}
		});
	}
	
	public void searchData(String str){
		try {
			// When checkEmpty(str) is false, nothing happens and the list is left as it was.
			if(Util.checkEmpty(str)){
				// Created here too, because searchData can be called before init has run.
				if (dao == null) {
					dao = new HealthOperateDao(getActivity());
				}
				ArrayList<FoodGroupBean> searchList = dao.getFoodCheckSearch(str.trim());
				// The contents are replaced in place on the same list object, so an empty result
				// empties the screen. Any exception, for example from a null list, ends the search
				// with no change shown.
				lists.clear();
				lists.addAll(searchList);
				adapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
		}
	}
	public void getData(){
    	// Reassigns lists to a fresh full load. It depends on dao having been created by init or
    	// searchData.
    	lists = dao.getHealthFood();
    	adapter.notifyDataSetChanged();
    }
	class SugarCheckFoodAdapter extends BaseAdapter {
		Context context;
		public SugarCheckFoodAdapter(Context context) {
			this.context = context;
		}
		@Override
		public int getCount() {
			// Returns 0 while lists is still null, before init has loaded it.
			return lists != null?lists.size():0;
		}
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
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.tool_firstaid_main_item, null);
				holder = new ViewHolder();
				holder.nameZh = (TextView) convertView.findViewById(R.id.item_title);
				holder.tuijian = (TextView) convertView.findViewById(R.id.tuijian_index);
				holder.tuijian.setVisibility(View.VISIBLE);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// INVISIBLE hides the badge but keeps its space, and the other branch sets VISIBLE
			// again because a recycled row may have been hidden.
			if(!Util.checkEmpty(lists.get(position).getId())){
				holder.nameZh.setText(lists.get(position).getCatalog());
				holder.tuijian.setVisibility(View.INVISIBLE);
			}else{
				holder.nameZh.setText(lists.get(position).getIngredient());
				holder.tuijian.setVisibility(View.VISIBLE);
				float gl_100 = lists.get(position).getGL_100();
				// The same three GL-per-100 g bands as the cookbook list apply here: 0 or 10 gives
				// 宜食, 19 gives 少食 and 19.1 gives 不宜食.
				if(gl_100 <= 10){
					holder.tuijian.setText("宜食");
					holder.tuijian.setTextColor(getMyColor(R.color.yishi));
				}else if(gl_100 > 10 && gl_100 <= 19){
					holder.tuijian.setText("少食");
					holder.tuijian.setTextColor(getMyColor(R.color.buyishi));
				}else if(gl_100 > 19){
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
