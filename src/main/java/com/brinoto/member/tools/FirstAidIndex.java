/*
 * Lists the entries of one first-aid group and opens FirstAidContent for a tapped entry. The group
 * is named by the serializable AidIndexBean passed as the extra "bean". The load runs on a worker
 * thread that assigns mList itself and sends mHandler only a code: 1 binds or refreshes the
 * adapter, and 2 shows a toast. isLoading is set before the thread starts and cleared in both
 * handler cases, so a second getData cannot start while one is pending. Search instead runs
 * directly on the UI thread and swaps mList only when it finds results.
 */
package com.brinoto.member.tools;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brinoto.member.R;
import com.brinoto.member.base.BaseActivity;
import com.brinoto.member.bean.AidIndexBean;
import com.brinoto.member.util.db.HealthOperateDao;
import com.brinoto.member.widget.CommonSearch;

import java.util.List;

public class FirstAidIndex extends BaseActivity {
	private ListView mListView = null;
	private List<AidIndexBean> mList = null;
	private AidIndexBean bean;
	private LeaveMsgAdapter adapter = null;
	/**
	 * True from the start of a load until mHandler handles its result message.
	 */
	private boolean isLoading = false;
	private HealthOperateDao dao = null;
	private CommonSearch commonSearch;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_search_listview);
		// The extra has to be present, because its name supplies both the title and the group key
		// for getFirstAidIndex.
		bean = (AidIndexBean) getIntent().getSerializableExtra("bean");
		initTitleBar(bean.getName(), "29");
		mListView = (ListView) findViewById(R.id.msgList);
		commonSearch = (CommonSearch) findViewById(R.id.top_search);
		dao = new HealthOperateDao(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				Intent intent = new Intent();
				intent.setClass(FirstAidIndex.this, FirstAidContent.class);
				intent.putExtra("id", mList.get(arg2).getId());
				intent.putExtra("name", mList.get(arg2).getName());
				startActivity(intent);
			}
		});
		commonSearch.setTextHint(R.string.search);
		commonSearch.setOnSearchListener(new CommonSearch.onSearchListener() {

			@Override
			public void searchSuccess(String keyWord) {

				// Runs on the UI thread, so the search blocks it until the dao returns. A null or
				// empty result shows a toast and keeps the current list.
				List<AidIndexBean> searchList = dao.getFirstAidSearch(keyWord.trim());
				if (searchList == null || searchList.size() < 1) {
					showToast(R.string.search_null);
				} else {
					mList = searchList;
					if (adapter == null) {
						adapter = new LeaveMsgAdapter(FirstAidIndex.this);
						mListView.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}
				}
			}

			@Override
			public void searchEmpty() {
				showToast(R.string.search_empty);
			}

			// Clearing the search box leaves whatever list is currently shown.
			@Override
			public void searchClear() {

			}

			@Override
			public void searchVoice() {

			}
		});

		getData();
	}

	public void getData() {
		if (!isLoading) {
			isLoading = true;
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						// mList is written here before the message is sent, so message 1 needs no
						// payload.
						mList = dao.getFirstAidIndex(bean.getName());
						if (mList == null || mList.size() < 1) {
							mHandler.sendEmptyMessage(2);
						} else {
							mHandler.sendEmptyMessage(1);
						}
					} catch (Exception e) {
						e.printStackTrace();
						mHandler.sendEmptyMessage(2);
					}
				}
			}).start();
		}
	}

	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// The adapter is made on the first success and refreshed afterwards. isLoading is
				// reset only after the UI has been updated.
				if (adapter == null) {
					adapter = new LeaveMsgAdapter(FirstAidIndex.this);
					mListView.setAdapter(adapter);
				} else {
					adapter.notifyDataSetChanged();
				}
				isLoading = false;
				break;
			case 2:
				showToast(R.string.query_null);
				isLoading = false;
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}

	};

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
				// Only the title view is filled in. isRead and nameTime are looked up but keep
				// their inflated state.
				convertView = layoutInflater.inflate(R.layout.tool_firstaid_main_item, null);
				holder = new ViewHolder();
				holder.isRead = (TextView) convertView.findViewById(R.id.is_read);
				holder.nameZh = (TextView) convertView.findViewById(R.id.item_title);
				holder.nameTime = (TextView) convertView.findViewById(R.id.item_time);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.nameZh.setText(mList.get(position).getName());
			return convertView;
		}

		public class ViewHolder {
			private TextView isRead;// 是否已读
			private TextView nameZh;
			private TextView nameTime;
		}
	}
}
