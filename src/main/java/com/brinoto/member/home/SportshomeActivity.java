/*
 * Lists sport catalogs read from the local database and opens SportsActivity for the one tapped.
 * onCreate loads the rows through HealthOperateDao.getSpost and attaches the adapter only when at
 * least one row exists, so a null or empty result leaves the list with no adapter. The adapter
 * shows each row's catalog name and passes that row's code and name to SportsActivity in the
 * intent.
 */
package com.brinoto.member.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinoto.member.R;
import com.brinoto.member.base.BaseActivity;
import com.brinoto.member.bean.SportsBean;
import com.brinoto.member.tools.SportsActivity;
import com.brinoto.member.util.db.HealthOperateDao;

import java.util.ArrayList;
import java.util.List;

public class SportshomeActivity extends BaseActivity {
	private ListView list;
	private HealthOperateDao dao;
	private ArrayList<SportsBean> arr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sports);
		initTitleBar("运动库", "17");

		arr = new ArrayList<SportsBean>();
		dao = new HealthOperateDao(this);
		// The empty list made above is replaced by whatever getSpost returns, which may be null;
		// the check below covers both null and empty.
		arr = dao.getSpost();
		list = (ListView) findViewById(R.id.list);
		if (arr != null && arr.size() >= 1) {
			SportshomeAdapter ad = new SportshomeAdapter(this, arr);
			list.setAdapter(ad);
		}

	}

	class SportshomeAdapter extends BaseAdapter {

		private List<SportsBean> mdata;

		public SportshomeAdapter(Context context, List<SportsBean> data) {

			mdata = data;
		}

		@Override
		public int getCount() {

			return mdata != null ? mdata.size() : 0;
		}

		/**
		 * Returns the position itself rather than the bean, so callers must index mdata to reach
		 * the data.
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			// Recycled rows are reused through their tagged ViewHolder, so findViewById runs only
			// when a row view is first inflated.
			if (convertView == null) {
				convertView = LayoutInflater.from(SportshomeActivity.this)
						.inflate(R.layout.activity_sportshome, null);
				holder = new ViewHolder();
				holder.tvnow = (TextView) convertView.findViewById(R.id.tv1);
				holder.rela = (RelativeLayout) convertView.findViewById(R.id.rela);
				holder.imagview = (ImageView) convertView.findViewById(R.id.imag1);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.tvnow.setText(mdata.get(position).getCATALOG());
			// Only the first four positions get a fixed icon, chosen by position rather than by
			// the row's code.
			if (position == 0) {
				holder.imagview.setBackgroundResource(R.drawable.youyang);
			} else if (1 == position) {
				holder.imagview.setBackgroundResource(R.drawable.pingheng);
			} else if (2 == position) {
				holder.imagview.setBackgroundResource(R.drawable.rouren);
			} else if (3 == position) {
				holder.imagview.setBackgroundResource(R.drawable.liliang);
			}

			// The listener is replaced on every bind and captures this call's position, so a
			// recycled row opens the catalog it currently shows.
			holder.rela.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent in = new Intent();
					in.setClass(SportshomeActivity.this, SportsActivity.class);
					in.putExtra("CODE", mdata.get(position).getCODE());
					in.putExtra("title", mdata.get(position).getCATALOG());
					startActivity(in);

				}
			});

			return convertView;
		}

	}

	class ViewHolder {
		public ImageView imagview;
		public TextView tvnow;
		public RelativeLayout rela;
		public Button join;

	}

}
