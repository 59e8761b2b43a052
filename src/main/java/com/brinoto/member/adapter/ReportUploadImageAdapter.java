/*
 * Builds the upload-screen grid cells for report images. Each cell shows either a remote image
 * (isModify) or a bitmap held in memory, plus a delete icon. Removing a remote image is passed to
 * the hosting ReportUploadActivity2 by the image's URL id, and only while enough entries remain.
 * Removing a local image moves its file name from the caller's in-use set back to its free set.
 * Index 0 is drawn as the add_report drawable, with no delete icon.
 */
package com.brinoto.member.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.brinoto.member.R;
import com.brinoto.member.bean.ReportImageBean;
import com.brinoto.member.record.ReportUploadActivity2;
import com.brinoto.member.widget.image.HealthSmartImageView;

import java.util.List;
import java.util.TreeSet;

public class ReportUploadImageAdapter extends BaseAdapter {

	private ReportUploadActivity2 context;
	private List<ReportImageBean> data;

	/**
	 * Both starting sets are replaced in the constructor by the caller's own sets, so changes made
	 * here show up in the activity.
	 */
	private TreeSet<String> fileNameSet = new TreeSet<String>();
	private TreeSet<String> useFileNameSet = new TreeSet<String>();

	public ReportUploadImageAdapter(ReportUploadActivity2 context,
			List<ReportImageBean> data, TreeSet<String> fileNameSet,
			TreeSet<String> useFileNameSet) {
		this.context = context;
		this.data = data;
		this.fileNameSet = fileNameSet;
		this.useFileNameSet = useFileNameSet;
	}

	/**
	 * Replaces the list reference that getCount, getView and the delete handler read, then
	 * redraws.
	 */
	public void updateListView(List<ReportImageBean> list) {
		this.data = list;
		notifyDataSetChanged();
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

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final LayoutInflater inflater = context.getLayoutInflater();
		// A new row is inflated on every call, so the layout changes made for index 0 stay with
		// that row only.
		final View view = LayoutInflater.from(context).inflate(
				R.layout.activity_report_item, null);
		HealthSmartImageView reportDetailView = (HealthSmartImageView) view
				.findViewById(R.id.report_image);
		// Remote entries load from their URL, and local entries show the bitmap stored in the
		// bean.
		if (data.get(position).isModify()) {
			reportDetailView.setImageUrl(data.get(position).getReportUrl());
		} else {
			reportDetailView.setImageBitmap(data.get(position).getReportImage());
		}
		ImageView deleteView = (ImageView) view
				.findViewById(R.id.delete_image);
		if (position == 0) {
			// the first item is the "add report" button
			deleteView.setVisibility(View.GONE);
			reportDetailView.setImageResource(R.drawable.add_report);
			
			// Wrap content keeps the add_report drawable at its own size, while image rows are
			// stretched with FIT_XY.
			FrameLayout.LayoutParams layoutParams=(android.widget.FrameLayout.LayoutParams) reportDetailView.getLayoutParams();
			layoutParams.width=FrameLayout.LayoutParams.WRAP_CONTENT;
			layoutParams.height=FrameLayout.LayoutParams.WRAP_CONTENT;
		} else {
			reportDetailView.setScaleType(ImageView.ScaleType.FIT_XY);
		}
		deleteView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (data.get(position).isModify()) {
					// Index 0 counts in size, so deletion needs at least two other entries. For
					// example, four entries become three after a delete; two entries trigger the
					// dialog and nothing is removed.
					if (data.size() >= 3) {
						context.deleteReportImage(data.get(position)
								.getReportUrlId());
						data.remove(position);
						notifyDataSetChanged();
					} else {
						context
								.initConfirmDailog("\u5316\u9a8c\u5355\u7684\u56fe\u7247\u4e0d\u80fd\u5168\u90e8\u5220\u9664!");
					}
				} else {
					// The name is returned to the free set and dropped from the in-use set before
					// the entry leaves the list, because the name is read from that entry.
					fileNameSet.add(data.get(position).getFileName());
					useFileNameSet.remove(data.get(position).getFileName());
					data.remove(position);
					notifyDataSetChanged();
				}
			}
		});
		return view;
	}
}
