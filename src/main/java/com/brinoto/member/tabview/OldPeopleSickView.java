/*
 * Shows a paged list of entries read from a local database for one crowd type, loading each page
 * on a background thread and applying it on the main thread through a Handler. getData sets
 * isLoading and the worker replies with message 1 carrying rows or message 2 when nothing came
 * back; the handler appends the rows or steps nowPage back, then clears isLoading. Reaching the
 * last item advances nowPage and loads again, and tapping a row opens a detail screen with that
 * row's id. A receiver registered in the constructor starts the first load on a place-specific
 * action, and on the shared action closes the database and unregisters itself.
 */
package com.brinoto.member.tabview;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinoto.member.R;
import com.brinoto.member.base.BaseActivity;
import com.brinoto.member.base.BaseTabViews;
import com.brinoto.member.bean.RelatedBean;
import com.brinoto.member.tools.HealthSelfKnowDisease;
import com.brinoto.member.util.Constant;
import com.brinoto.member.util.db.HealthOperateDao;
import com.brinoto.member.widget.pullreflesh.HealthXListView;
import com.brinoto.member.widget.pullreflesh.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

public class OldPeopleSickView extends BaseTabViews {
	private HealthXListView xLeaveMsgView;
	private RelativeLayout listEmpty;
	private LeaveMsgAdapter adapter;
	private List<RelatedBean> data = new ArrayList<RelatedBean>();
	/**
	 * Chooses which name getView shows: 1 shows the symptom name, anything else the disease name.
	 */
	private int loadType = 1;
	private String type = "003";
	

	/**
	 * Set on the calling thread and cleared only in the handler, so at most one load is in flight
	 * until its reply is handled.
	 */
	private boolean isLoading = false;
	private MyReceiver receiver;
	private String dynamicAction = null;
	private HealthOperateDao dao = null;
	/**
	 * One-based page passed to the database query.
	 */
	private int nowPage=1;
	
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// The adapter is created on the first successful load only. Later loads just
				// refresh the rows appended to data here on the main thread.
				data.addAll((List<RelatedBean>) msg.obj);
				if (adapter == null) {
					adapter = new LeaveMsgAdapter(mContext);
					xLeaveMsgView.setAdapter(adapter);
				} else {
					adapter.notifyDataSetChanged();
				}
				isLoading = false;
				break;
			case 2:
				// The message depends on what is already shown. For example, with a page size of
				// 10 and 15 rows loaded, the user is told there is no more; with no rows, that
				// nothing was found; with a partial first page, nothing is shown.
				if (data.size() >= Constant.pageNumber) {
					showToast(R.string.search_no_more);
				} else if (data.size() < 1) {
					showToast(R.string.query_null);
				}
				// Undoes the scroll increment so the next scroll asks for the same page again: an
				// empty page 3 sets nowPage back to 2, and the next scroll retries 3.
				if (nowPage > 1) {
					nowPage--;
				}
				isLoading = false;
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};


	public OldPeopleSickView(Activity context, String place, String type) {
		super(context);
		this.type = type;
		this.mContext = context;
		initView(R.layout.fragment_healthadvisory3);
		initViewControl(place);
	}

	private void initViewControl(String place) {
		// Suffixing the place lets only the views created for that place answer the load
		// broadcast.
		dynamicAction = "com.brinoto.member.tools.HealthSelfKnowDetail_"
				+ place;
		IntentFilter filter = new IntentFilter();
		filter.setPriority(1000);
		filter.addAction(dynamicAction);
		filter.addAction("com.brinoto.member.tools.HealthSelfKnowDetail");
		receiver = new MyReceiver();
		mContext.registerReceiver(receiver, filter);


		dao = new HealthOperateDao(mContext);
		
		xLeaveMsgView = (HealthXListView) findViewById(R.id.pull_listview);

		listEmpty = (RelativeLayout) findViewById(R.id.list_empty);

		xLeaveMsgView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {

				Intent intent = new Intent();
				intent.setClass(mContext, HealthSelfKnowDisease.class);
				// The clicked list position is reduced by one before indexing data.
				intent.putExtra("id", data.get(position-1).getId());
				mContext.startActivity(intent);
				BaseActivity.onStartAnim((Activity) mContext);


			}
		});

		xLeaveMsgView
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
					@Override
					public void onLastItemVisible() {
						try {
							if (!isLoading) {
								nowPage ++ ;
								getData();
							}
						} catch (Exception e) {
						}
					}
				});

		listEmpty.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retries the current page without changing nowPage.
				getData();
			}
		});

	}

	


	public void getData() {
		if (!isLoading) {
			isLoading = true;
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						List<RelatedBean> mList = dao.getSymptomsinfoByCrowd(
								type, nowPage);
						// Both an empty result and an exception end in message 2, so every run of
						// this thread leads to isLoading being cleared.
						if (mList == null || mList.size() < 1) {
							mHandler.sendEmptyMessage(2);
						} else {
							mHandler.obtainMessage(1, mList).sendToTarget();
						}
					} catch (Exception e) {
						e.printStackTrace();
						mHandler.sendEmptyMessage(2);
					}
				}
			}).start();
		}
	}

	class LeaveMsgAdapter extends BaseAdapter {
		private LayoutInflater layoutInflater;

		public LeaveMsgAdapter(Context context) {
			this.layoutInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return data != null ? data.size() : 0;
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
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A recycled row reuses the holder stored in its tag, so the child lookups run only
			// when a row is first inflated.
			if (convertView == null) {
				convertView = layoutInflater.inflate(R.layout.health_mail_item,
						null);
				holder = new ViewHolder();
				holder.nameZh = (TextView) convertView
						.findViewById(R.id.warning_title);
				holder.time = (TextView) convertView
						.findViewById(R.id.warning_time);

				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
				if (loadType == 1) {
					holder.nameZh.setText(data.get(position).getSymptomName());
				} else {
					holder.nameZh
							.setText(data.get(position).getDiseaseName());
				}
			
			
			// The time field is hidden on every row.
			holder.time.setVisibility(View.GONE);
			return convertView;
		}

		public class ViewHolder {
			private TextView nameZh;
			private TextView time;
		}

	}

	public class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action != null) {
				// The shared action closes the database and unregisters this receiver, so later
				// broadcasts of either action are no longer received.
				if (action.equals("com.brinoto.member.tools.HealthSelfKnowDetail")) {
					try {
						if (dao != null) {
							dao.closeAll();
						}
						mContext.unregisterReceiver(receiver);
					} catch (Exception e) {
					}
				} else if (action.equals(dynamicAction)) {
					// Loads only while the list is still empty, so repeated broadcasts do not
					// append the same page twice.
					if (data != null && data.size() < 1) {
						getData();
					}
				}
			}
		}
	}

}
