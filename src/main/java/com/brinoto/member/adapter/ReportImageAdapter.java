/*
 * Builds the grid cells for report images being edited, where each cell shows either a remote
 * image or a local bitmap and carries a delete icon. Deleting a remote image tells the hosting
 * upload activity to delete it by id, and is refused once too few entries remain. Deleting a local
 * image returns its file name to the caller's free-name set and takes it out of the in-use set.
 * The entry at index 0 is drawn as a fixed drawable with no delete icon.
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
import com.brinoto.member.record.ReportUploadActivity;
import com.brinoto.member.widget.image.HealthSmartImageView;

import java.util.List;
import java.util.TreeSet;

public class ReportImageAdapter extends BaseAdapter {

	private ReportUploadActivity context;
	private List<ReportImageBean> data;

	/**
	 * The constructor replaces both starting sets with the sets the caller passes in, so the adds
	 * and removes done on delete are seen by the caller.
	 */
	private TreeSet<String> fileNameSet = new TreeSet<String>();
	private TreeSet<String> useFileNameSet = new TreeSet<String>();

	public ReportImageAdapter(ReportUploadActivity context,
			List<ReportImageBean> data, TreeSet<String> fileNameSet,
			TreeSet<String> useFileNameSet) {
		this.context = context;
		this.data = data;
		this.fileNameSet = fileNameSet;
		this.useFileNameSet = useFileNameSet;
	}

	/**
	 * Swaps in a new list reference; later deletions change this list, not the one passed to the
	 * constructor.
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
		// A fresh row is inflated on each call, so the layout-param change made for index 0 below
		// cannot carry over to another position.
		final View view = LayoutInflater.from(context).inflate(
				R.layout.activity_report_item, null);
		HealthSmartImageView reportDetailView = (HealthSmartImageView) view
				.findViewById(R.id.report_image);
		// Entries flagged by isModify load their picture from a URL; the others show a bitmap
		// already held in the bean.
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
			
			// Wrap-content sizing lets the add_report drawable keep its own size instead of
			// filling the cell like the image rows.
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
					// Index 0 also counts toward size, so three or more entries means at least two
					// images remain. With three entries the delete goes ahead and leaves two; with
					// two entries it is refused and a dialog is shown instead.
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
					// The file name is read from the entry before it is removed, then moved back
					// from the in-use set to the free set.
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
