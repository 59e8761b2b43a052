/*
 * Shows a strip of diary day cells, each with a date and weekday taken from a DiaryIndexBean. The
 * cell size is computed once in the constructor from the screen width. The position stored by
 * setSelectPo is drawn red and bold; every other cell is gray, with its text color depending on
 * whether the day is before now. updateData swaps the list and refreshes, but setSelectPo only
 * stores the index, so the caller must trigger a redraw for the highlight to move.
 */
package com.brinoto.member.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brinoto.member.R;
import com.brinoto.member.bean.DiaryIndexBean;
import com.brinoto.member.util.Util;

import java.util.List;

public class IndexAdapter extends BaseAdapter{

	private LayoutInflater layoutInflater;
	private List<DiaryIndexBean> indexList = null;
	private Context context;
	/**
	 * Side length in pixels of each square day cell, set once by initData; it does not follow
	 * later changes in width.
	 */
	private int itemHeight;
	/**
	 * Starts at 0, so the first cell is highlighted until setSelectPo is called.
	 */
	private int selectPo;

	

	public void updateData(List<DiaryIndexBean> indexList){
		this.indexList = indexList;
		notifyDataSetChanged();
	}
	
	public IndexAdapter(Context context, List<DiaryIndexBean> indexList) {
		layoutInflater = LayoutInflater.from(context);
		this.indexList = indexList;
		this.context = context;
		initData();
	}

	@Override
	public int getCount() {

		// The list must not be null; after updateData(null) this call throws.
		return indexList.size();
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
		ViewHolder1 holder;


		if (convertView == null) {
			convertView = layoutInflater
					.inflate(R.layout.layout_dairy_item1, null);
			holder = new ViewHolder1();
			holder.tv = (TextView) convertView.findViewById(R.id.item_text);
			holder.tvWeek = (TextView) convertView.findViewById(R.id.item_week);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder1) convertView.getTag();
		}
		if(selectPo == position){
			holder.tv.setBackgroundResource(R.drawable.circle_bg_red);
			holder.tv.setTextColor(context.getResources().getColor(R.color.white));
			holder.tv.getPaint().setFakeBoldText(true);
		}else{
			// Bold is reset here because a recycled cell may have been the selected one.
			holder.tv.getPaint().setFakeBoldText(false);
			if(indexList.get(position).isBeforeNow()){
				holder.tv.setBackgroundResource(R.drawable.circle_bg_gray);
				holder.tv.setTextColor(context.getResources().getColor(R.color.text_minor_hint));
			}else{
				holder.tv.setBackgroundResource(R.drawable.circle_bg_gray);
				holder.tv.setTextColor(context.getResources().getColor(R.color.text_minor_black));
			}
		}
		
		// Equal minimum and maximum bounds pin the cell to an itemHeight-by-itemHeight square.
		holder.tv.setMinHeight(itemHeight);
		holder.tv.setMinWidth(itemHeight);
		holder.tv.setMaxHeight(itemHeight);
		holder.tv.setMaxWidth(itemHeight);
		holder.tv.setText(indexList.get(position).getShowDate());
		holder.tvWeek.setText(indexList.get(position).getWeekDay());
		return convertView;
	}

	public int getSelectPo() {
		return selectPo;
	}

	/**
	 * Does not call notifyDataSetChanged, so the new highlight appears only after the next rebind.
	 */
	public void setSelectPo(int selectPo) {
		this.selectPo = selectPo;
	}

	public class ViewHolder1 {
		private TextView tv;
		private TextView tvWeek;
	}

	/**
	 * Example: on a 1080 px wide screen where 60 dp converts to 180 px, each cell gets (1080 -
	 * 180) / 7 = 128 px, and the integer division drops the remainder of 4.
	 */
	private void initData() {
		// seven day cells share the screen width minus the side margins
		itemHeight = (Util.getScreenWidth(context)- Util.dip2px(context, 60.0F))
				/7;

	
	}
	

}
