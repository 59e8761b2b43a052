/*
 * Fills a list of report history rows, each with a description, a creation time and an edit area.
 * When a row's edit flag is set, tapping the edit area asks the hosting history activity to remove
 * that report by id. The row is also dropped from the adapter's list at once, without waiting for
 * the server reply.
 */
package com.brinoto.member.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinoto.member.R;
import com.brinoto.member.bean.ReportListBean;
import com.brinoto.member.record.ReportHistoryActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ReportListAdapter extends BaseAdapter {

	private ReportHistoryActivity context;
	private List<ReportListBean> data;
	/**
	 * The format is created once and reused for every row; the pattern gives minute precision,
	 * such as 2020-01-31 08:05.
	 */
	private SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm",Locale.getDefault());

	public ReportListAdapter(ReportHistoryActivity context,
			List<ReportListBean> data) {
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

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final LayoutInflater inflater = context.getLayoutInflater();
		final View view = LayoutInflater.from(context).inflate(
				R.layout.activity_report_list_item, null);
		View lineView = view.findViewById(R.id.line_view);
		TextView descView=(TextView) view.findViewById(R.id.desc_view);
		TextView timeView=(TextView) view.findViewById(R.id.time_view);
		LinearLayout editLayout=(LinearLayout) view.findViewById(R.id.edit_layout);
		descView.setText(data.get(position).getDescription());
		// The separator line is hidden only on the first row, so it appears only between rows.
		if (position==0) {
			lineView.setVisibility(View.GONE);
		}
		
		// Only rows whose edit flag is set get a removal listener; all other rows hide the edit
		// area completely.
		if (data.get(position).isEdit()) {
			editLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The server removal is requested first, and then the row is removed locally
					// using the position captured when the view was built.
					context.removeData(data.get(position).getId());
					data.remove(position);
					notifyDataSetChanged();
				}
			});
		}else {
			editLayout.setVisibility(View.GONE);
		}
		
		try {
			// createTime is parsed as epoch milliseconds in a string. If it is missing or not
			// numeric, the exception is caught and the time view keeps whatever text the layout
			// gives it.
			timeView.setText(sdf.format(new Date(Long.parseLong(data.get(position).getCreateTime()))));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return view;
	}
}
