/*
 * Builds a sectioned view of one first-aid topic, looked up by the "name" extra, which also
 * becomes the screen title. The record is read synchronously in onCreate. Each of its text fields
 * that passes Util.checkEmpty becomes one row with a fixed heading, in a fixed order. If no
 * record, or no record name, comes back, the empty view replaces the list. The adapter then shows
 * each row's heading above its text.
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
import com.brinoto.member.bean.AidContentBean;
import com.brinoto.member.bean.AidIndexBean;
import com.brinoto.member.util.Util;
import com.brinoto.member.util.db.HealthOperateDao;

import java.util.ArrayList;
import java.util.List;

public class FirstAidContent extends BaseActivity {
	private ListView mListView = null;
	private List<AidIndexBean> mList = null;
	private String name;
	private RelativeLayout emptyView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_listview1);
		dao = new HealthOperateDao(this);
		name = getIntent().getStringExtra("name");
		initTitleBar(name, "30");
		mListView = (ListView) findViewById(R.id.msgList);
		emptyView = (RelativeLayout) findViewById(R.id.list_empty);
		// The record is read on the main thread before any row exists, and the adapter is set only
		// once mList is complete.
		AidContentBean bean = dao.getFirstAidContent(name);
		if (bean!=null&&bean.getName()!=null) {
			mList = new ArrayList<AidIndexBean>();
			// Every field is cleaned the same way: the marker in full-width parentheses is removed
			// first, then any bare marker. So A（链接2）B becomes AB instead of keeping an empty pair
			// of parentheses. A field that fails the check adds no row, so the list can hold fewer
			// than twelve rows. It can even be empty, and in that case this code does not show the
			// empty view.
			if (Util.checkEmpty(bean.getIntroduction())) {
				mList.add(new AidIndexBean("症状简介", bean.getIntroduction().replace("（链接2）", "").replace("链接2", "")));
			}
			if (Util.checkEmpty(bean.getEtiology())) {
				mList.add(new AidIndexBean("病因简述", bean.getEtiology().replace("（链接2）", "").replace("链接2", "")));
			}
			if (Util.checkEmpty(bean.getDetermine())) {
				mList.add(new AidIndexBean("判断", bean.getDetermine().replace("（链接2）", "").replace("链接2", "")));
			}
			if (Util.checkEmpty(bean.getMonitor())) {
				mList.add(new AidIndexBean("移动监测发现异常的急救", bean.getMonitor().replace("（链接2）", "").replace("链接2", "")));
			}
			if (Util.checkEmpty(bean.getTreatment())) {
				mList.add(new AidIndexBean("家庭急救", bean.getTreatment().replace("（链接2）", "").replace("链接2", "")));
			}
			if (Util.checkEmpty(bean.getContact())) {
				mList.add(new AidIndexBean("联系就医", bean.getContact().replace("（链接2）", "").replace("链接2", "")));
			}
			if (Util.checkEmpty(bean.getNotice1())) {
				mList.add(new AidIndexBean("就医须知", bean.getNotice1().replace("（链接2）", "").replace("链接2", "")));
			}
			if (Util.checkEmpty(bean.getNotice2())) {
				mList.add(new AidIndexBean("糖尿病病友须知", bean.getNotice2().replace("（链接2）", "").replace("链接2", "")));
			}
			if (Util.checkEmpty(bean.getNotice3())) {
				mList.add(new AidIndexBean("糖尿病病友须知", bean.getNotice3().replace("（链接2）", "").replace("链接2", "")));
			}
			if (Util.checkEmpty(bean.getManifestations())) {
				mList.add(new AidIndexBean("临床表现", bean.getManifestations().replace("（链接2）", "").replace("链接2", "")));
			}
			if (Util.checkEmpty(bean.getPrinciple())) {
				mList.add(new AidIndexBean("治疗原则", bean.getPrinciple().replace("（链接2）", "").replace("链接2", "")));
			}
			if (Util.checkEmpty(bean.getOperation())) {
				mList.add(new AidIndexBean("动作要点", bean.getOperation().replace("（链接2）", "").replace("链接2", "")));
			}
			mListView.setAdapter(new LeaveMsgAdapter(this));
		}else{
			// Reached when the dao returns null or a record without a name. The list is hidden and
			// never gets an adapter.
			emptyView.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
		}
		
	}

	class LeaveMsgAdapter extends BaseAdapter {

		private LayoutInflater layoutInflater;

		public LeaveMsgAdapter(Context context) {
			this.layoutInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				// Rows are recycled through the ViewHolder tag, so views are inflated and looked
				// up only for new rows.
				convertView = layoutInflater.inflate(R.layout.tool_firstaid_content_item,null);
				holder = new ViewHolder();
				holder.title = (TextView) convertView.findViewById(R.id.item_title);
				holder.content = (TextView) convertView.findViewById(R.id.item_content);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// the section title is stored in the id slot, the text in the name slot
			holder.title.setText(mList.get(position).getId());
			holder.content.setText(mList.get(position).getName());
			return convertView;
		}

		public class ViewHolder {
			private TextView title;
			private TextView content;
		}
	}
}
