/*
 * Lists sport entries read from the local database for the category in the CODE extra, under the
 * title extra. Tapping a row opens SportsRecommendActivity with that entry's ID and item name.
 */
package com.brinoto.member.tools;

import android.content.Context;
import android.content.Intent;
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
import com.brinoto.member.bean.SportsBean;
import com.brinoto.member.util.Util;
import com.brinoto.member.util.db.HealthOperateDao;

import java.util.ArrayList;
import java.util.List;

public class SportsActivity extends BaseActivity {
	// 列表1使用的数据
	private ArrayList<SportsBean> arr;
	private int cItem = 0;
	private ListView list1;
	
	
	private String CODE;
	private Tools_SportsAdapter sports1;
	

	private HealthOperateDao dao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sprots1);
		Intent in = getIntent();
		CODE = in.getStringExtra("CODE");

		// The title is trimmed before use, so the extra must be present.
		String title = in.getStringExtra("title").trim();
		initTitleBar(title, "0");

		arr = new ArrayList<SportsBean>();

		dao = new HealthOperateDao(SportsActivity.this);

		// The whole list is read before dao.closeAll(). The adapter keeps this list reference and
		// never queries again.
		arr = dao.getSportByCode(CODE);

		list1 = (ListView) findViewById(R.id.list1);
		sports1 = new Tools_SportsAdapter(SportsActivity.this, arr);
		list1.setAdapter(sports1);
		dao.closeAll();

	}

	public LayoutInflater layoutInflater;

	// ListView 的适配器
	class Tools_SportsAdapter extends BaseAdapter {
		private Context mContext;// 上下文
		private LayoutInflater mInflater;// 加载器
		private List<SportsBean> mdata;

		public Tools_SportsAdapter(Context context, List<SportsBean> data) {
			mContext = context;
			mdata = data;
			mInflater = LayoutInflater.from(mContext);
		}

		@Override
		public int getCount() {
			return mdata != null ? mdata.size() : 0;

		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than the bean; rows reach their data through
			// mdata directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int pos, View view, ViewGroup parent) {
			ViewHolder mHolder;
			if (view == null) {
				view = mInflater.inflate(R.layout.activity_sports_staye, null);
				mHolder = new ViewHolder();
				mHolder.rela = (RelativeLayout) view.findViewById(R.id.rela);
				mHolder.name = (TextView) view.findViewById(R.id.tv1);
				mHolder.title = (TextView) view.findViewById(R.id.tv2);
				view.setTag(mHolder);
			} else {
				mHolder = (ViewHolder) view.getTag();
			}
			// Both texts pass through Util.replaceZh before display.
			mHolder.title.setText(Util.replaceZh(mdata.get(pos).getITEM_TITLE()));
			mHolder.name.setText(Util.replaceZh(mdata.get(pos).getITEM()));
			
			// The listener sits on the row container and is rebuilt on every bind, so a reused
			// view always opens the entry for its current pos.
			mHolder.rela.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent in = new Intent();
					in.setClass(mContext, SportsRecommendActivity.class);
					in.putExtra("ID", mdata.get(pos).getID());
					in.putExtra("title", mdata.get(pos).getITEM());
					startActivity(in);
				}
			});

			return view;

		}

		private class ViewHolder {
			RelativeLayout rela;
			public TextView name;
			public TextView title;
		}
	}

}
