/*
 * Lists past-disease records read-only, with one row per record showing its disease and diagnosis
 * time behind fixed labels. The clear icon from the shared layout is hidden. Rows are inflated
 * once and reused through a ViewHolder, and a null list yields zero rows.
 */
package com.brinoto.member.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinoto.member.R;
import com.brinoto.member.bean.PastHistoryBean;

import java.util.List;

public class FamilyDeseaseAdapter extends BaseAdapter {
	/** Remember our context so we can use it when constructing views. */
	private Context mContext;
	
	/**
	 * Held by reference, not copied, so changes to the caller's list appear the next time rows are
	 * bound.
	 */
	private List<PastHistoryBean> mdata;
	private LayoutInflater mInflater;
	
	public FamilyDeseaseAdapter(Context ct, List<PastHistoryBean> data){
		mContext= ct;
		mdata=data;
		mInflater= LayoutInflater.from(mContext);
	}
	
	@Override
	public int getCount() {
		return mdata != null?mdata.size():0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the record; a caller that needs the record must
		// read it from the list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		if (convertView == null){
			convertView = mInflater.inflate(R.layout.activity_familypastlist, null);
			mHolder = new ViewHolder();
			mHolder.tvDisease = (TextView)convertView.findViewById(R.id.edit_content);
		    mHolder.tvtime=(TextView)convertView.findViewById(R.id.edit_content2);
			mHolder.imclean=(ImageView)convertView.findViewById(R.id.ivClear);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		
		// The substring "definde" is removed from the disease text before it is shown. getDisease
		// must not return null here, or the replace call throws.
		mHolder.tvDisease.setText("\t疾病:\t\t  "+mdata.get(position).getDisease().replace("definde", ""));
		mHolder.tvtime.setText("\t确诊时间:\t\t  "+mdata.get(position).getTime());
		// Hidden on every bind, so the icon never shows in this read-only list, even on a reused
		// row.
		mHolder.imclean.setVisibility(View.INVISIBLE);
		return convertView;
	}
	
	private class ViewHolder {
		public TextView tvDisease;
		public TextView tvtime;
		public ImageView imclean;
	}

}
