/*
 * Wraps a ListView of strings inside a FrameLayout. The attribute constructor inflates the
 * vertical layout, fills the list with "1" to "99" and binds MyAdapterVer. setData later swaps in
 * a caller's list and refreshes. A row whose position equals nowSelect shows its value in large
 * red text between red lines; every other row shows it in small text with hint-colored lines. Both
 * adapters share this logic and differ only in the row layout they inflate. The one-argument
 * constructor leaves mContext and the list unset and builds nothing.
 */
package com.brinoto.member.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brinoto.member.R;

import java.util.ArrayList;
import java.util.List;

public class WeightScroll extends FrameLayout {

	private ListView mListView;
	/**
	 * Both adapters read this on every call, and getCount treats null as zero rows.
	 */
	private List<String> mlist;
	private Context mContext;
	private MyAdapterVer adapterVer;
	private MyAdapter adapter;
	/**
	 * -1 matches no position, so with this value every row is drawn in the plain style.
	 */
	private int nowSelect = -1;  //当前高亮的位置
	private HorizontalListView horListView;

	public WeightScroll(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initViewVer();
	}

	public WeightScroll(Context context) {
		super(context);
	}

	/**
	 * Inflates the horizontal layout but binds the same MyAdapterVer and default values. Like
	 * initViewVer, each call adds another child to this frame.
	 */
	public void initView() {
		View v = LayoutInflater.from(mContext).inflate(
				R.layout.layout_wheel_horiz, null);
		mListView = (ListView) v.findViewById(R.id.user_listview);
		mlist = new ArrayList<String>();

		for (int i = 1; i < 100; i++) {
			mlist.add(i + "");
		}

		adapterVer = new MyAdapterVer();
		mListView.setAdapter(adapterVer);
		addView(v);
	}

	public void initViewVer() {
		View v = LayoutInflater.from(mContext).inflate(
				R.layout.layout_wheel_vertical, null);
		mListView = (ListView) v.findViewById(R.id.user_listview);
		mlist = new ArrayList<String>();

		// i runs from 1 to 99, giving 99 entries "1" to "99" at positions 0 to 98.
		for (int i = 1; i < 100; i++) {
			mlist.add(i + "");
		}

		adapterVer = new MyAdapterVer();
		mListView.setAdapter(adapterVer);
		addView(v);
	}
	
	/**
	 * Keeps the caller's list by reference, so later changes to it appear on the next refresh.
	 * Only adapterVer is notified, and the attribute constructor is what creates it.
	 */
	public void setData(List<String> list){
        this.mlist = list;
        adapterVer.notifyDataSetChanged();
	}

	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mlist != null ? mlist.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the string at that position.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are recycled. A new row is inflated, and its four text views cached in a
			// ViewHolder tag, only when convertView is null.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.weight_scroll_item, null);
				holder = new ViewHolder();
				holder.tvLine1 = (TextView) convertView
						.findViewById(R.id.top_line);
				holder.tvText = (TextView) convertView.findViewById(R.id.text);
				holder.tvBig = (TextView) convertView.findViewById(R.id.text_big);
				holder.tvLine2 = (TextView) convertView
						.findViewById(R.id.bottom_line);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.tvText.setText(mlist.get(position));
			// Both texts are filled for every row and only their visibility changes below, so a
			// recycled row shows the right value in either style.
			holder.tvBig.setTextColor(getMyColor(1));
			holder.tvBig.setText(mlist.get(position));
			
			if(nowSelect == position){
				holder.tvBig.setVisibility(View.VISIBLE);
				holder.tvText.setVisibility(View.GONE);
				holder.tvLine1.setTextColor(getMyColor(1));
				holder.tvLine2.setTextColor(getMyColor(1));
			}else{
				holder.tvBig.setVisibility(View.GONE);
				holder.tvText.setVisibility(View.VISIBLE);
				holder.tvLine1.setTextColor(getMyColor(0));
				holder.tvLine2.setTextColor(getMyColor(0));
			}
			return convertView;
		}

		public class ViewHolder {
			private TextView tvLine1;
			private TextView tvText;
			private TextView tvBig;
			private TextView tvLine2;
		}
	}
	
	class MyAdapterVer extends BaseAdapter {

		@Override
		public int getCount() {
			return mlist != null ? mlist.size() : 0;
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.weight_scroll_ver_item, null);
				holder = new ViewHolder();
				holder.tvLine1 = (TextView) convertView
						.findViewById(R.id.top_line);
				holder.tvText = (TextView) convertView.findViewById(R.id.text);
				holder.tvBig = (TextView) convertView.findViewById(R.id.text_big);
				holder.tvLine2 = (TextView) convertView
						.findViewById(R.id.bottom_line);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.tvText.setText(mlist.get(position));
			holder.tvBig.setTextColor(getMyColor(1));
			holder.tvBig.setText(mlist.get(position));
			
			// For the selected row the large text replaces the small one and both lines turn red.
			// Otherwise the hint color is restored, which matters when a recycled row was
			// previously drawn as selected.
			if(nowSelect == position){
				holder.tvBig.setVisibility(View.VISIBLE);
				holder.tvText.setVisibility(View.GONE);
				holder.tvLine1.setTextColor(getMyColor(1));
				holder.tvLine2.setTextColor(getMyColor(1));
			}else{
				holder.tvBig.setVisibility(View.GONE);
				holder.tvText.setVisibility(View.VISIBLE);
				holder.tvLine1.setTextColor(getMyColor(0));
				holder.tvLine2.setTextColor(getMyColor(0));
			}
			return convertView;
		}

		public class ViewHolder {
			private TextView tvLine1;
			private TextView tvText;
			private TextView tvBig;
			private TextView tvLine2;
		}
	}

	public int getMyColor(int light){
		// Any value other than 0 gives red, so callers pass 1 for the highlight color.
		return (light == 0) ? getResources().getColor(R.color.text_minor_hint) : getResources().getColor(R.color.red);
	}
}
