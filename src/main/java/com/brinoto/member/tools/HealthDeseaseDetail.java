/*
 * Shows details for one disease, looked up by the "name" intent extra through HealthOperateDao.
 * When a record with a disease name comes back, its introduction and its symptoms become up to two
 * rows of a ListView. The introduction is headed by the disease name and the symptoms by a fixed
 * heading. Otherwise the list is hidden and the empty view shown.
 */
package com.brinoto.member.tools;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinoto.member.R;
import com.brinoto.member.base.BaseActivity;
import com.brinoto.member.bean.AidIndexBean;
import com.brinoto.member.bean.DiseaseBeanInfo;
import com.brinoto.member.util.Util;
import com.brinoto.member.util.db.HealthOperateDao;

import java.util.ArrayList;
import java.util.List;

/**
 * 疾病详细信息展示
 * 
 */
public class HealthDeseaseDetail extends BaseActivity {
	private ListView mListView = null;
	private RelativeLayout emptyView;
	private List<AidIndexBean> mList = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_listview1);
		dao = new HealthOperateDao(this);
		String name = this.getIntent().getStringExtra("name");
		dao = new HealthOperateDao(this);
		initTitleBar("疾病详情", "0");
		mListView = (ListView) findViewById(R.id.msgList);
		emptyView = (RelativeLayout) findViewById(R.id.list_empty);
		DiseaseBeanInfo info = dao.getHealthDeseaseDetail(name);
		// A null record and a null disease name both lead to the empty view.
		if (info != null && info.getDisease() != null) {
			mList = new ArrayList<AidIndexBean>();
			// Each section is added only when its text passes Util.checkEmpty, so the list has
			// zero, one or two rows. With zero rows, the list is still shown and the empty view
			// stays hidden.
			if (Util.checkEmpty(info.getIntroduction())) {
				mList.add(new AidIndexBean(info.getDisease(), info
						.getIntroduction()));
			}
			if (Util.checkEmpty(info.getSymptom())) {
				mList.add(new AidIndexBean("相关症状", info.getSymptom()));
			}
			mListView.setAdapter(new LeaveMsgAdapter(this));
		} else {
			emptyView.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
		}

	}

	/**
	 * Adapter over mList with one row per entry, reading the activity's list directly.
	 */
	class LeaveMsgAdapter extends BaseAdapter {
		private LayoutInflater layoutInflater;

		public LeaveMsgAdapter(Context context) {
			layoutInflater = LayoutInflater.from(context);

		}

		@Override
		public int getCount() {
			// mList is null only when the record was missing, and then no adapter is set; the
			// check just guards getCount.
			return mList != null ? mList.size() : 0;
		}

		@Override
		public Object getItem(int arg0) {
			return mList.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = null;
			// Inflates a row only when no recycled view is given and caches its two TextViews in a
			// ViewHolder tag. Scrolling then reuses rows without repeating findViewById.
			if (convertView == null) {
				convertView = layoutInflater.inflate(
						R.layout.tool_firstaid_content_item, null);
				holder = new ViewHolder();
				holder.title = (TextView) convertView
						.findViewById(R.id.item_title);
				holder.content = (TextView) convertView
						.findViewById(R.id.item_content);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.title.setText(mList.get(position).getId());
			holder.content.setText(mList.get(position).getName());

			return convertView;
		}

		public class ViewHolder {
			private TextView title, content;
		}
	}
}
