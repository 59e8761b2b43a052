/*
 * Looks up one lab-test entry by the name passed in the Intent and lists its sections (test item,
 * normal range, meaning when high, meaning when low, diabetes control target) as rows with icons.
 * init reads the entry through HealthOperateDao, builds mList from the non-empty fields and
 * attaches an adapter. When no entry is found it shows the empty view and hides the list.
 */
package com.brinoto.member;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinoto.member.base.BaseActivity;
import com.brinoto.member.bean.TestUnscrambleBean;
import com.brinoto.member.util.Util;
import com.brinoto.member.util.db.HealthOperateDao;

import java.util.ArrayList;
import java.util.List;

/**
 * 检验解惑
 */
public class TestUnscrambleInfo extends BaseActivity {

	private ListView listView;

	private RelativeLayout emptyView;
	private String name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_listview1);
		init();

	}

	/**
	 * Stays null until an entry is found; the adapter reports zero rows while it is null.
	 */
	private List<TestUnscrambleBean> mList = null;

	private void init() {
		listView = (ListView) findViewById(R.id.msgList);
		// An early adapter shows an empty list; the one set after mList is filled makes the rows
		// appear.
		listView.setAdapter(new DrupQueryAdapter(TestUnscrambleInfo.this));
		emptyView = (RelativeLayout) findViewById(R.id.list_empty);
		// The same name is used both as the screen title and as the database lookup key.
		name = getIntent().getStringExtra("name");
		initTitleBar(name, "28");
		dao = new HealthOperateDao(this);

		TestUnscrambleBean bean = dao.getTestUnscrambleInfo(name);
		if (bean != null) {
			mList = new ArrayList<TestUnscrambleBean>();
			// Each section is added only when its text passes Util.checkEmpty, in this fixed
			// order; an entry with only item and normal range gives two rows.
			if (Util.checkEmpty(bean.getItem()))
				mList.add(new TestUnscrambleBean("检查项目", bean.getItem(),
						R.drawable.project_left));

			if (Util.checkEmpty(bean.getNormal()))
				mList.add(new TestUnscrambleBean("正常范围", bean.getNormal(),
						R.drawable.normal_left));
			if (Util.checkEmpty(bean.getClinical_high()))
				mList.add(new TestUnscrambleBean("临床意义（升高）", bean
						.getClinical_high(), R.drawable.sense_left));
			if (Util.checkEmpty(bean.getClinical_low()))
				mList.add(new TestUnscrambleBean("临床意义（降低）", bean
						.getClinical_low(), R.drawable.sense_left));
			if (Util.checkEmpty(bean.getObjective()))
				mList.add(new TestUnscrambleBean("糖尿病控制目标 (参考)", bean
						.getObjective(), R.drawable.sense_left));

			listView.setAdapter(new DrupQueryAdapter(TestUnscrambleInfo.this));

		} else {
			emptyView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}

	}

	class DrupQueryAdapter extends BaseAdapter {

		private LayoutInflater layoutInflater;

		public DrupQueryAdapter(Context context) {
			layoutInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// Null-safe so the adapter attached before loading, or on a screen with no entry,
			// shows nothing.
			return mList != null ? mList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			// New rows are inflated only when no recycled view exists; recycled rows reuse the
			// ViewHolder in their tag to avoid repeated findViewById calls.
			if (convertView == null) {
				convertView = layoutInflater
						.inflate(R.layout.tool_sport_item, null);
				holder = new ViewHolder();
				holder.name = (TextView) convertView.findViewById(R.id.item_name);
				holder.content = (TextView) convertView
						.findViewById(R.id.item_content);
				holder.imageView = (ImageView) convertView.findViewById(R.id.img_icon);
				convertView.setTag(holder);

			} else {

				holder = (ViewHolder) convertView.getTag();
			}
			// The row label comes from getId and the body text from getItem of the row bean, both
			// set per position because recycled views keep old content.
			holder.name.setText(mList.get(position).getId());
			holder.content.setText(mList.get(position).getItem());
			holder.imageView.setImageResource(mList.get(position).getImg());
			return convertView;
		}
	}

	/**
	 * Caches a row's label, text and icon views; it is stored as the row view's tag.
	 */
	class ViewHolder {
		TextView name, content;
		ImageView imageView;
	}

}
