/*
 * Shows a searchable list of first-aid topics read through the dao, and opens the content screen
 * for a tapped topic. Loading and searching run on worker threads and report back through mHandler
 * with a code: 1 carries a new list in msg.obj, 2 means the full load found nothing, and 3 means a
 * search found nothing. Only the handler, on the main thread, replaces mList and creates or
 * refreshes the adapter, which reads mList for every row. Clearing the search box reloads the full
 * list with getData.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brinoto.member.R;
import com.brinoto.member.base.BaseActivity;
import com.brinoto.member.bean.AidIndexBean;
import com.brinoto.member.util.db.HealthOperateDao;
import com.brinoto.member.widget.CommonSearch;

import java.util.List;

public class FirstAidActivity extends BaseActivity {
	private ListView mListView = null;
	private List<AidIndexBean> mList = null;
	/**
	 * Created when mHandler delivers the first list and reused afterwards, so later results only
	 * need notifyDataSetChanged.
	 */
	private LeaveMsgAdapter adapter;
	private CommonSearch commonSearch;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_search_listview);
		initTitleBar(R.string.tool_first_aid, "29");
		dao = new HealthOperateDao(this);
		mListView = (ListView) findViewById(R.id.msgList);
		commonSearch = (CommonSearch) findViewById(R.id.top_search);
		// The tapped position indexes mList directly. Its id and name go out as the extras "id"
		// and "name", and FirstAidContent looks its record up by the name.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				Intent intent = new Intent();
				intent.setClass(FirstAidActivity.this, FirstAidContent.class);
				intent.putExtra("id", mList.get(arg2).getId());
				intent.putExtra("name", mList.get(arg2).getName());
				startActivity(intent);
			}
		});
		commonSearch.setTextHint(R.string.search);
		commonSearch.setOnSearchListener(new CommonSearch.onSearchListener() {

			@Override
			public void searchSuccess(String keyWord) {
				queryData(keyWord);
				
			}

			@Override
			public void searchEmpty() {
				showToast(R.string.search_empty);
			}

			@Override
			public void searchClear() {
				getData();
			}

			@Override
			public void searchVoice() {

			}
		});
		// The first load starts only after the listeners are set, and the list stays empty until
		// message 1 arrives.
		getData();
	}
	/**
	 * Searches with the trimmed keyword on a worker thread. Results reach mHandler as message 1. A
	 * null or empty result or an exception sends 3, which shows a toast and leaves the current
	 * list on screen.
	 */
	public void queryData(final String keyWord) {
		
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					List<AidIndexBean> searchList = dao.getFirstAidSearch(keyWord.trim());
					if (searchList == null || searchList.size() < 1) {
						mHandler.sendEmptyMessage(3);
					} else {
						mHandler.obtainMessage(1, searchList).sendToTarget();
					}
				} catch (Exception e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(3);
				}
			}
		}).start();
	}

	/**
	 * Loads every topic on a worker thread. A null result, an empty result or an exception sends
	 * 2. mList is only replaced when topics are found, so otherwise the current list stays.
	 */
	public void getData() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					List<AidIndexBean> groupList = dao.getFirstAidGroup();
					if (groupList == null || groupList.size() < 1) {
						mHandler.sendEmptyMessage(2);
					} else {
						mHandler.obtainMessage(1, groupList).sendToTarget();
					}
				} catch (Exception e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(2);
				}
			}
		}).start();
	}

	/**
	 * Created as a field of the activity, so it is bound to the main thread's looper and every
	 * case runs on the UI thread, where touching the ListView is allowed.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// msg.obj is the list built on the worker thread. Swapping the reference here
				// keeps every change to mList on the UI thread that the adapter reads from.
				mList = (List<AidIndexBean>) msg.obj;
				if (adapter == null) {
					adapter = new LeaveMsgAdapter(FirstAidActivity.this);
					mListView.setAdapter(adapter);
				}else{
					adapter.notifyDataSetChanged();
				}
				break;
			case 2:
				showToast(R.string.query_null);
				break;
			case 3:
				showToast(R.string.search_null);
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
				convertView = layoutInflater.inflate(R.layout.tool_firstaid_main_item,null);
				holder = new ViewHolder();
				holder.isRead = (TextView) convertView.findViewById(R.id.is_read);
				holder.nameZh = (TextView) convertView.findViewById(R.id.item_title);
				holder.nameTime = (TextView) convertView.findViewById(R.id.item_time);
				holder.common_line = (ImageView) convertView.findViewById(R.id.common_line);
				holder.last_line = (ImageView) convertView.findViewById(R.id.last_line);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.nameZh.setText(mList.get(position).getName());
			// The final row swaps the regular divider for last_line. Both visibilities are set in
			// each branch because a recycled row may arrive in either state.
			if (mList.size() - 1 == position) {
				holder.common_line.setVisibility(View.GONE);
				holder.last_line.setVisibility(View.VISIBLE);
			} else {
				holder.common_line.setVisibility(View.VISIBLE);
				holder.last_line.setVisibility(View.GONE);
			}
			return convertView;
		}

		public class ViewHolder {
			private TextView nameZh;
			private TextView isRead;// 是否已读
			private TextView nameTime;
			private ImageView common_line;
			private ImageView last_line;
		}
	}
}
