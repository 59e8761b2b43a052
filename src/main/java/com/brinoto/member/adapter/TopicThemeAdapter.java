/*
 * Binds MessageBean items to activity_doctor_item rows that show a title, a creation date, a title
 * image, a brief introduction and four counters. getView inflates a row only when no recycled view
 * is given and stores the looked-up views in a ViewHolder set as the row's tag. Later binds take
 * the views back through getTag. The list is read directly, so changes to it appear after
 * notifyDataSetChanged.
 */
package com.brinoto.member.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinoto.member.R;
import com.brinoto.member.bean.MessageBean;
import com.brinoto.member.util.Util;
import com.brinoto.member.widget.image.HealthSmartImageView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TopicThemeAdapter extends BaseAdapter {
	private List<MessageBean> data;
	private Activity context;
	
	public TopicThemeAdapter(Activity context, List<MessageBean> data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * A single formatter serves every row and prints dates as yyyy-MM-dd in the default locale.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		ViewHolder holder;
		if (contentView == null) {
			contentView = LayoutInflater.from(context).inflate(R.layout.activity_doctor_item, null);
			holder = new ViewHolder();
			
			holder.contentClick = (LinearLayout) contentView.findViewById(R.id.content_click);
			holder.hospitalName = (TextView) contentView.findViewById(R.id.hospital_name);
			holder.createTime = (TextView) contentView.findViewById(R.id.create_time);
			holder.messageImage = (HealthSmartImageView) contentView.findViewById(R.id.message_image);
			holder.messageInfo = (TextView) contentView.findViewById(R.id.message_info);
			
			holder.count1 = (TextView) contentView.findViewById(R.id.count_1);
			holder.count2 = (TextView) contentView.findViewById(R.id.count_2);
			holder.count3 = (TextView) contentView.findViewById(R.id.count_3);
			holder.count4 = (TextView) contentView.findViewById(R.id.count_4);
			
			contentView.setTag(holder);
		} else {
			holder = (ViewHolder) contentView.getTag();
		}
		
		
		holder.hospitalName.setText(data.get(position).getTitle());
		// Any exception while building or formatting the date is ignored, and createTime keeps its
		// previous text, which on a recycled row is the earlier item's date.
		try {
			holder.createTime.setText(sdf.format(new Date(data.get(position).getCreateTime())));
		} catch (Exception e) {
		}
		holder.messageImage.setImageUrl(data.get(position).getTitleFilepath());
		// The brief introduction passes through Util.replaceAll before it is displayed.
		holder.messageInfo.setText(Util.replaceAll(data.get(position).getBriefIntroduction()));
		
		// The four counters show, in order, the read, great, discuss and favourite counts.
		holder.count1.setText(data.get(position).getReadCount());
		holder.count2.setText(data.get(position).getGreatCount());
		holder.count3.setText(data.get(position).getDiscussCount());
		holder.count4.setText(data.get(position).getFavortieCount());
		
		return contentView;
	}

	/**
	 * Holds one row's views so that later binds skip findViewById; it is created only in the
	 * inflate branch of getView.
	 */
	public class ViewHolder {
		private LinearLayout contentClick;
		private TextView hospitalName;
		private TextView createTime;
		private HealthSmartImageView messageImage;
		private TextView messageInfo;
		private TextView count1;
		private TextView count2;
		private TextView count3;
		private TextView count4;
		
	}
}
