/*
 * Shows a searchable list of family medication entries read from the local database through
 * HealthOperateDao. onCreate loads the full list with getData. Submitting a search runs queryData,
 * and clearing the search reloads the full list. Both loaders run the query on a new worker thread
 * and post the outcome to mHandler, which swaps mList on the main thread and creates the adapter
 * on the first data or refreshes it afterwards. Tapping a row opens FamilyMedicationDetails with
 * that entry's name and id.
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
import com.brinoto.member.base.BaseHomeActivity;
import com.brinoto.member.bean.FamilyPharmacyBean;
import com.brinoto.member.util.db.HealthOperateDao;
import com.brinoto.member.widget.CommonSearch;

import java.util.ArrayList;

public class FamilyMedication extends BaseActivity {
	private CommonSearch commonSearch;
	private ListView mListView;
	private HealthOperateDao dao;
	/**
	 * Created lazily by mHandler on the first non-empty result, so until then the ListView has no
	 * adapter and shows nothing.
	 */
	private FamilyCommonMedicationAdapter adapter;
	/**
	 * Read by the adapter and the click listener and only reassigned inside mHandler, so both
	 * always see the list currently on screen.
	 */
	private ArrayList<FamilyPharmacyBean> mList;
	/**
	 * Worker threads post here so that list and toast updates run on the main thread. what 1 means
	 * msg.obj holds the entries for mList, 2 means the full list was empty or failed, and 3 means a
	 * search found nothing or failed.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Swapping the reference is enough because the adapter reads mList on every
				// getCount and getView call rather than keeping its own copy.
				mList = (ArrayList<FamilyPharmacyBean>) msg.obj;
				if (adapter == null) {
					adapter = new FamilyCommonMedicationAdapter(
							FamilyMedication.this);
					mListView.setAdapter(adapter);
				} else {
					adapter.notifyDataSetChanged();
				}
				break;
			case 2:
				showToast(R.string.query_null);
				break;
			case 3:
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
		initTitleBar(R.string.familycommonmedication, "0");
		// dao must exist before init and getData, since the search callback and both worker
		// threads call it.
		dao = new HealthOperateDao(this);
		init();
		getData();
	}

	private void init() {
		commonSearch = (CommonSearch) findViewById(R.id.top_search);
		commonSearch.setTextHint(R.string.search);
		commonSearch.setOnSearchListener(new CommonSearch.onSearchListener() {

			@Override
			public void searchVoice() {
			}

			@Override
			public void searchSuccess(String keyWord) {
				// The keyword is trimmed inside queryData before it reaches the query.
				queryData(keyWord);
			}

			@Override
			public void searchEmpty() {
				showToast(R.string.search_empty);
			}

			@Override
			public void searchClear() {
				// Clearing the search restores the full list, and a failure leaves the last shown
				// list in place.
				getData();
			}
		});
		mListView = (ListView) findViewById(R.id.msgList);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(FamilyMedication.this,
						FamilyMedicationDetails.class);
				// The position indexes mList directly, which matches the rows because the adapter
				// draws from the same field.
				intent.putExtra("name", mList.get(position).getName());
				intent.putExtra("id", mList.get(position).getId());
				startActivity(intent);
				BaseHomeActivity.onStartAnim(FamilyMedication.this);
			}

		});
	}

	public void queryData(final String keyWord) {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					ArrayList<FamilyPharmacyBean> searchList = dao
							.getFirstFamComSearch(keyWord.trim());
					// A null or empty match list and a thrown exception both end as message 3, so
					// mList and the visible rows keep their previous contents.
					if (searchList != null && searchList.size() >= 1) {
						mHandler.obtainMessage(1, searchList).sendToTarget();
					} else {
						mHandler.sendEmptyMessage(3);
					}
				} catch (Exception e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(3);
				}
			}
		});
		thread.start();
	}

	public void getData() {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// As with a search, mList is only replaced when entries are found.
					ArrayList<FamilyPharmacyBean> list = dao.getFamilyPharmacy();
					if (list != null && list.size() >= 1) {
						mHandler.obtainMessage(1, list).sendToTarget();
					} else {
						mHandler.sendEmptyMessage(2);
					}
				} catch (Exception e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(2);
				}
			}
		});
		thread.start();
	}

	class FamilyCommonMedicationAdapter extends BaseAdapter {
		Context context;

		public FamilyCommonMedicationAdapter(Context context) {
			this.context = context;
		}

		public int getCount() {
			// Guards a null mList, although mHandler only creates the adapter after mList has been
			// assigned.
			return mList != null ? mList.size() : 0;
		}

		public Object getItem(int position) {
			// Returns the position rather than the bean, so callers must read mList themselves, as
			// the click listener does.
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflates and caches the row views only when no recycled view is passed in, and
			// otherwise reuses the holder stored in its tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(FamilyMedication.this)
						.inflate(R.layout.tool_firstaid_main_item, null);
				holder = new ViewHolder();
				holder.text = (TextView) convertView
						.findViewById(R.id.item_title);
				holder.arrow = (ImageView) convertView
						.findViewById(R.id.arrow_index);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.text.setText(mList.get(position).getName());
			// The shared row layout's arrow is hidden in every row here.
			holder.arrow.setVisibility(View.GONE);
			return convertView;
		}
	}

	class ViewHolder {
		TextView text;
		ImageView arrow;
	}
}
