/*
 * Lists checkup items read through a local DAO, with a search box to filter them and a tap that
 * opens a detail screen for one item. onCreate wires the search bar and list, then getData loads
 * every row on a worker thread. Searches run through queryData on another worker thread. Both
 * paths post to mHandler, which swaps in the new rows and either attaches the adapter or refreshes
 * it. The adapter reads mList directly, so that list is the single source for both drawing and
 * click lookup.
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
import com.brinoto.member.TestUnscrambleInfo;
import com.brinoto.member.base.BaseActivity;
import com.brinoto.member.base.BaseHomeActivity;
import com.brinoto.member.bean.TestUnscrambleBean;
import com.brinoto.member.util.db.HealthOperateDao;
import com.brinoto.member.widget.CommonSearch;

import java.util.ArrayList;

/**
 * 体检项目解读
 */
public class TestUnscramble extends BaseActivity{
	/**
	 * Null until the first result arrives, and replaced as a whole rather than edited, so the
	 * adapter and the click handler always see the same rows.
	 */
	private ArrayList<TestUnscrambleBean> mList;
	private ListView mListView;
	private FamilyCommonMedicationAdapter adapter;
	private CommonSearch commonSearch;
	/**
	 * Created in onCreate before getData, because both worker threads call into it.
	 */
	private HealthOperateDao dao;
	/**
	 * Worker threads only post codes and their result lists here, and mList and every view change
	 * are set in this handler on the main thread. Code 1 carries new rows, 2 means the full load was
	 * empty or failed, and 3 means a search was empty or failed.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (msg.obj != null) {
					mList = (ArrayList<TestUnscrambleBean>) msg.obj;
				}
				// The adapter is only created on the first code 1, so a code 2 that arrives first
				// sets mList but draws nothing.
				if(adapter==null){
					adapter = new FamilyCommonMedicationAdapter(TestUnscramble.this);
					mListView.setAdapter(adapter);
				}else{
					adapter.notifyDataSetChanged();
				}
				break;
			case 2:
				if (msg.obj != null) {
					mList = (ArrayList<TestUnscrambleBean>) msg.obj;
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}
				// Shown even when an empty list has just been applied, so the user sees the empty
				// table together with the notice.
				showToast(R.string.query_null);
				break;
			case 3:
				// Nothing is assigned here, so the rows from before the search stay on screen.
				showToast(R.string.search_null);
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_search_listview);
		initTitleBar(R.string.jiedu,"27");
		dao = new HealthOperateDao(this);
		// init runs first so that mListView exists before any posted result reaches the handler.
		init();
		getData();
	}
	private void init() {
		commonSearch = (CommonSearch) findViewById(R.id.top_search);
		commonSearch.setTextHint("请输入要查询的体检项目");
		commonSearch.setOnSearchListener(new CommonSearch.onSearchListener() {
			@Override
			public void searchVoice() {

			}

			@Override
			public void searchSuccess(String word) {
				queryData(word);
			}

			@Override
			public void searchEmpty() {
				showToast(R.string.search_empty);
			}

			@Override
			public void searchClear() {
				// Clearing the search reloads the full set through getData, which replaces the
				// search results.
				getData();
			}
		});
		mListView = (ListView) findViewById(R.id.msgList);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent in = new Intent(TestUnscramble.this, TestUnscrambleInfo.class);
				// position indexes mList directly; this holds because getCount takes its size from
				// the same list.
				in.putExtra("name", mList.get(position).getItem());
				in.putExtra("id", mList.get(position).getId());
				startActivity(in);
				BaseHomeActivity.onStartAnim(TestUnscramble.this);
			}
		});
	}
	/**
	 * Trims the keyword before querying, so " blood " is searched as "blood".
	 */
	public void queryData(final String keyWord) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					ArrayList<TestUnscrambleBean> searchList =
							dao.getTestUnscrambleSearch(keyWord.trim());
					if (searchList != null && searchList.size() >= 1) {
						// Posted with 1, so the handler assigns the new rows before its refresh.
						mHandler.obtainMessage(1, searchList).sendToTarget();
					} else {
						// No list is posted, so the handler keeps the current rows.
						mHandler.sendEmptyMessage(3);
					}
				} catch (Exception e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(3);
				}
			}
		}).start();
	}

	/**
	 * Loads every item off the main thread. The result is posted to the handler, so an empty result
	 * still replaces mList; null, empty or a thrown exception all post 2.
	 */
	public void getData() {

		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					ArrayList<TestUnscrambleBean> list = (ArrayList<TestUnscrambleBean>) dao.getTestUnscramble();
					if (list != null && list.size() >= 1) {
						mHandler.obtainMessage(1, list).sendToTarget();
					} else {
						// A null result becomes an empty list, so case 2 still clears the rows.
						mHandler.obtainMessage(2, list != null ? list : new ArrayList<TestUnscrambleBean>()).sendToTarget();
					}
				} catch (Exception e) {
					e.printStackTrace();
					// No obj is sent here, so case 2 leaves mList untouched.
					mHandler.sendEmptyMessage(2);
				}
			}
		}).start();
	}

	/**
	 * Caches a row's views in its tag, so a recycled row skips findViewById.
	 */
	class ViewHolder {
		TextView text;// 键值
		TextView content;// 值
		ImageView arrow;// 下一步箭头
		ImageView common_line;
		ImageView last_line;
	}

	class FamilyCommonMedicationAdapter extends BaseAdapter {
		Context context = null;

		public FamilyCommonMedicationAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return mList != null ? mList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// Returns the position rather than the bean; callers read mList themselves.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(TestUnscramble.this).inflate(
						R.layout.tool_health_main_item, null);
				holder = new ViewHolder();
				holder.text = (TextView) convertView.findViewById(R.id.item_title);
				holder.content = (TextView) convertView.findViewById(R.id.item_index);
				holder.arrow = (ImageView) convertView.findViewById(R.id.arrow_index);
				holder.common_line = (ImageView) convertView.findViewById(R.id.common_line);
				holder.last_line = (ImageView) convertView.findViewById(R.id.last_line);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The smaller index view gets the objective and the title view gets the item name.
			holder.content.setText(mList.get(position).getObjective());
			holder.text.setText(mList.get(position).getItem());
			holder.arrow.setVisibility(View.VISIBLE);

			// Exactly one divider is shown per row: with 5 rows, position 4 gets last_line and
			// positions 0–3 get common_line. Both are set on every bind because recycled views
			// keep their old visibility.
			if(mList.size()-1==position){
				holder.common_line.setVisibility(View.GONE);
				holder.last_line.setVisibility(View.VISIBLE);
			}else{
				holder.common_line.setVisibility(View.VISIBLE);
				holder.last_line.setVisibility(View.GONE);
			}

			return convertView;
		}
	}
}
