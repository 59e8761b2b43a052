/*
 * Shows the signed-in user's system mailbox. Messages cached in a local database are shown first,
 * then newer ones fetched from the server are appended, stored and sorted newest first.
 * loadLocalData reads the cache and then calls loadHealthReport, which queues a POST request.
 * dealwithOp parses the reply, merges it into the shared data list and saves the first received
 * item's creation time in preferences, which is sent as acquisitionTime on the next request. The
 * isRunning flag keeps requests from overlapping. Taps open a detail screen and mark the message
 * read, while long presses and the clear button delete from both the list and the database.
 */
package com.brinoto.member.me;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.brinoto.member.R;
import com.brinoto.member.base.BaseActivity;
import com.brinoto.member.bean.ErrorMessage;
import com.brinoto.member.bean.NewSystemBean;
import com.brinoto.member.bean.ResMsgNew;
import com.brinoto.member.bean.SystemBean;
import com.brinoto.member.sport2.SportChallengeActivity;
import com.brinoto.member.util.Constant;
import com.brinoto.member.util.PrefTool;
import com.brinoto.member.util.StringZipRequest;
import com.brinoto.member.util.Util;
import com.brinoto.member.util.db.HealthOperateDao;
import com.brinoto.member.widget.pullreflesh.HealthXListView;
import com.brinoto.member.widget.pullreflesh.PullToRefreshBase;

import java.io.Serializable;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class HealthSystemInfo extends BaseActivity {

	/**
	 * Shared by the adapter, the click handlers and the network callbacks. loadLocalData replaces
	 * it outright and dealwithOp appends to it, so the adapter reads this field directly rather
	 * than holding its own list.
	 */
	private List<SystemBean> data = new ArrayList<SystemBean>();
	private HealthXListView xLeaveMsgView;
	private ListView leaveMsgView;

	private MyAdapter adapter;
	private RelativeLayout listEmpty;
	private HealthOperateDao dao;

	/**
	 * Incremented when the last row becomes visible and reset to 1 on pull refresh. A failed
	 * request only decrements it while it is 2 or more, so it never drops below 1.
	 */
	private int nowPage = 1;// 第几页
	private int pageShowNums = 20;// 每页展示多少条
	/**
	 * True from the moment a request is queued until its success or error callback runs. Refresh
	 * and scroll-to-end handlers check it, so only one request is in flight.
	 */
	private boolean isRunning = false;
	private RequestQueue mQueue = null;

	/**
	 * sdf renders month-day and sdf1 renders hour:minute, both in the device locale, for the row
	 * time label.
	 */
	private SimpleDateFormat sdf;
	private SimpleDateFormat sdf1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_system_info);
		initTitleBar(R.string.health_mail, "83");
		// The database helper must exist before loadLocalData runs; onDestroy closes it.
		dao = new HealthOperateDao(this, true);
		// initView creates the adapter that loadLocalData notifies, so it has to run first.
		initView();
		loadLocalData();

	}

	/** 加载本地档案信息 */
	public void loadLocalData() {
		// Posting to a new Handler defers the database read to a later pass of the current
		// thread's message loop, after onCreate has returned.
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				// Replaces the list reference. If the DAO returns null, getCount in the adapter
				// treats the list as empty.
				data = dao.getSystemInfo();
				if (data != null && data.size() >= 1) {
					Collections.sort(data, new ComparatorData());
					adapter.notifyDataSetChanged();
					listEmpty.setVisibility(View.GONE);
					xLeaveMsgView.setVisibility(View.VISIBLE);
				}
				// The server request is made whether or not cached rows were found, so the cache
				// shows first and is then topped up.
				loadHealthReport();
			}
		});

	}

	public void initView() {
		sdf = new SimpleDateFormat("MM-dd", Locale.getDefault());
		sdf1 = new SimpleDateFormat("HH:mm", Locale.getDefault());
		mQueue = Volley.newRequestQueue(this);
		listEmpty = (RelativeLayout) findViewById(R.id.list_empty);
		xLeaveMsgView = (HealthXListView) findViewById(R.id.msgList);
		leaveMsgView = xLeaveMsgView.getRefreshableView();
		btnRight.setVisibility(View.VISIBLE);
		btnRight.setText("清空");
		btnRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Confirmation dialog from BaseActivity; only its confirm button gets this
				// listener.
				initConfirmDailogEvent2("确定要清空我的信箱吗?").setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (pDialog != null) {
									pDialog.cancel();
								}
								// Database rows go first and the in-memory list second, so both
								// end up empty.
								dao.delAllSys();
								data.clear();
								adapter.notifyDataSetChanged();
							}
						});
			}
		});
		// Only pulling from the bottom of the list triggers onRefresh.
		xLeaveMsgView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		xLeaveMsgView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// 加载最新数据
				String label = DateUtils.formatDateTime(
						HealthSystemInfo.this, System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);// 时间

				// 显示最后更新的时间
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// A pull during a running request just closes the refresh indicator instead of
				// queuing a second request.
				if (isRunning) {
					xLeaveMsgView.onRefreshComplete();
				} else {
					nowPage = 1;
					loadHealthReport();
				}
			}
		});

		xLeaveMsgView
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
					@Override
					public void onLastItemVisible() {
						try {
							if (!isRunning) {
								// The page moves forward only when no request is running. If that
								// request fails, the error callback takes the increment back.
								nowPage++;
								loadHealthReport();
							}
						} catch (Exception e) {
						}
					}
				});

		adapter = new MyAdapter(HealthSystemInfo.this);
		leaveMsgView.setAdapter(adapter);
		leaveMsgView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position,
					long id) {
				// List positions are treated as one ahead of data indexes, so position 1 maps to
				// data.get(0). The check skips positions past the last message.
				int pos = position - 1;
				if (pos < data.size()) {
					Intent intent = new Intent();
					// Messages of broadcastType 2 open the sport challenge screen by id. All
					// others pass the whole bean to the mail detail screen.
					if (data.get(pos).getBroadcastType() == 2) {
						intent.setClass(HealthSystemInfo.this,
								SportChallengeActivity.class);
						intent.putExtra("id", data.get(pos).getBroadcastId());
					} else {
						intent.setClass(HealthSystemInfo.this,
								HealthMailDetail.class);
						intent.putExtra("bean", (Serializable) data.get(pos));
					}
					intent.putExtra("msgId", "" + data.get(pos).getBroadcastId());
					HealthSystemInfo.this.startActivity(intent);
					onStartAnim(HealthSystemInfo.this);
					// An isRead value of 1 marks an unread message: getView shows the marker for
					// it. After opening, it is set to 0 in both the database and memory.
					if (data.get(pos).getIsRead() == 1) {
						dao.updateToRead(data.get(pos).getBroadcastId() + "");
						data.get(pos).setIsRead(0);
						adapter.notifyDataSetChanged();
					}
				}
			}
		});
		// An empty listener, so taps on the placeholder do nothing.
		listEmpty.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		leaveMsgView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				// Uses the same one-position offset as taps. Returning true consumes the long
				// press, so no item click follows it.
				int pos = position - 1;
				try {
					if (pos < data.size()) {
						showDeleteOK(pos);
					}
				} catch (Exception e) {
				}
				return true;
			}
		});
	}

	/** 请求数据 */
	public void loadHealthReport() {
		try {
			// Calls made while a request is in flight are ignored without any message.
			if (!isRunning) {
				isRunning = true;
				initDailog();
				String url = Constant.URL_MAIN
						+ "/api/broadcast/getBroadcastList";
				StringZipRequest postRequest = new StringZipRequest(
						Request.Method.POST, url, new Response.Listener<String>() {
							@Override
							public void onResponse(String response) {
								// The success path clears the refresh indicator and flag before
								// parsing, so a parse failure cannot leave isRunning stuck.
								xLeaveMsgView.onRefreshComplete();
								isRunning = false;
								dismissDialog();
								dealwithOp(response);
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								// Takes back the increment made by the scroll-to-end handler.
								if (nowPage >= 2) {
									nowPage--;
								}
								xLeaveMsgView.onRefreshComplete();
								dismissDialog();
								// The placeholder appears only when nothing is displayed, so
								// cached messages stay visible after a failed fetch.
								if (data == null || data.size() < 1) {
									listEmpty.setVisibility(View.VISIBLE);
									leaveMsgView.setVisibility(View.GONE);
								}
								isRunning = false;
								showToast("无有效网络连接,请确认后重试!");
							}
						}) {
					@Override
					protected String getParamsNew() {
						// pageSize goes first, then acquisitionTime. The time falls back to -1
						// when nothing has been saved under this user's key, so each account keeps
						// its own time.
						Map<String, String> map = new LinkedHashMap<String, String>(
								2);
						map.put("pageSize", pageShowNums + "");
						long data = PrefTool.getLongDataPer("acqTime_"
								+ Constant.getUserBean().getUser_no(), -1L);
						map.put("acquisitionTime", data + "");
						return StringZipRequest.createParam(map);
					}
				};
				mQueue.add(postRequest);
			}
		} catch (Exception e) {
			// An exception while building or queueing the request resets the same state the error
			// callback would.
			isRunning = false;
			dismissDialog();
			if (nowPage >= 2) {
				nowPage--;
			}
			xLeaveMsgView.onRefreshComplete();
			showToast("无有效网络连接,请确认后重试!");
		}

	}

	/** 处理获取回来的数据 */
	public void dealwithOp(String response) {
		try {
			dismissDialog();
			// The reply is URL-decoded as UTF-8 before it is parsed as JSON.
			String json = URLDecoder.decode(response, "UTF-8");
			List<SystemBean> tempInfo = new ArrayList<SystemBean>();
			Gson gson = new Gson();
			ResMsgNew rm = gson.fromJson(json, ResMsgNew.class);
			// Both body and head must pass Util.checkEmpty; otherwise nothing changes and no
			// message is shown.
			if(rm!=null&&Util.checkEmpty(rm.getBody())&&Util.checkEmpty(rm.getHead())){
				// The body is serialised back to JSON and parsed again to turn the generic body
				// into a NewSystemBean.
				NewSystemBean systemBean = gson.fromJson( gson.toJson(rm.getBody()), NewSystemBean.class);
				// State "0000" is success. Any other state shows the empty placeholder and the
				// server's mapped message.
				if (rm.getHead().getState().equals("0000")) {
					tempInfo = systemBean.getList();
					if (tempInfo != null && tempInfo.size() >= 1) {
						// Appends the batch and then re-sorts the whole list newest first. Only
						// the new batch is written to the database.
						data.addAll(data.size(), tempInfo);
						Collections.sort(data, new ComparatorData());
						dao.setSystemInfo(tempInfo);
						// Stores the creation time of the first item in the received batch, as
						// ordered by the server rather than the sorted list. For a reply of [500,
						// 300], it saves 500.
						PrefTool.putLongDataPer("acqTime_"
								+ Constant.getUserBean().getUser_no(),
								tempInfo.get(0).getCreateTime());

						adapter.notifyDataSetChanged();
						listEmpty.setVisibility(View.GONE);
						xLeaveMsgView.setVisibility(View.VISIBLE);
					}
				}else {
					listEmpty.setVisibility(View.VISIBLE);
					xLeaveMsgView.setVisibility(View.GONE);
					showToast(ErrorMessage.getMsgMean(rm.getHead().getMsg()));
				}
			}
		
		} catch (Exception e) {
			// Any failure in decoding or parsing shows the empty placeholder and hides the list.
			listEmpty.setVisibility(View.VISIBLE);
			xLeaveMsgView.setVisibility(View.GONE);
			showToast("获取数据失败,请检查网络连接!");
		}
	}

	/**
	 * Reads the activity's data field directly, so notifyDataSetChanged must follow every change
	 * to that list.
	 */
	class MyAdapter extends BaseAdapter {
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

		private LayoutInflater layoutInflater;

		public MyAdapter(Context context) {
			this.layoutInflater = LayoutInflater.from(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Inflates and finds views only for new rows; recycled rows reuse the holder stored in
			// the tag.
			if (convertView == null) {
				convertView = layoutInflater.inflate(
						R.layout.health_system_item, parent, false);
				holder = new ViewHolder();
				holder.title = (TextView) convertView
						.findViewById(R.id.item_title);
				holder.reportTime = (TextView) convertView
						.findViewById(R.id.item_time);
				holder.reportContent = (TextView) convertView
						.findViewById(R.id.item_content);
				holder.isRead = (TextView) convertView
						.findViewById(R.id.is_read);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.title.setText(data.get(position).getTitle());
			// Content text is set only for types other than 2.
			if (data.get(position).getBroadcastType() != 2) {
				holder.reportContent.setText(data.get(position).getContent());
			} else {
				String info = data.get(position).getContent();
			}
			if (Util.checkEmpty(data.get(position).getCreateTime())) {
				// A result of 1 shows hour:minute (e.g. 09:30), 2 shows the fixed yesterday label,
				// and any other value shows month-day.
				int xx = Util.isYeaterday(new Date(data.get(position)
						.getCreateTime()), null);
				if (xx == 1) {
					holder.reportTime.setText(sdf1.format(data.get(
							position).getCreateTime()));
				} else if (xx == 2) {
					holder.reportTime.setText("昨天");
				} else {
					holder.reportTime.setText(sdf.format(data.get(
							position).getCreateTime()));
				}
			}
			if (data.get(position).getIsRead() == 1) {
				holder.isRead.setVisibility(View.VISIBLE);
			} else {
				// INVISIBLE rather than GONE keeps the marker's space, so read and unread rows
				// line up.
				holder.isRead.setVisibility(View.INVISIBLE);
			}
			return convertView;
		}

		public class ViewHolder {
			private TextView title;
			private TextView reportTime;
			private TextView reportContent;
			private TextView isRead;
		}
	}

	private void loadDelete(String ids, int position) {
		// The row is removed from the list only if the database delete reports success, so a
		// failed delete leaves both unchanged.
		if (dao.deleteSysinfo(ids)) {
			data.remove(position);
			adapter.notifyDataSetChanged();
			showToast("删除成功");
		} else {
			showToast("删除失败");
		}
	}

	@SuppressWarnings("deprecation")
	public void showDeleteOK(final int position) {
		// The bean is captured now so the later lookup finds it even if the list has shifted.
		final SystemBean bean = data.get(position);
		new AlertDialog.Builder(this).setTitle("温馨提示")
				.setItems(new String[] { "删除该记录" }, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The message is held from when the dialog opens; its index is looked up
						// again when the item is chosen.
						int index = data.indexOf(bean);
						// indexOf returns -1 if the message is gone (for example after clearing),
						// and then nothing is deleted.
						if (index >= 0) {
							loadDelete(bean.getBroadcastId() + "", index);
						}
					}
				}).create().show();
	}

	@Override
	protected void onDestroy() {
		if (dao != null) {
			dao.closeAll();
		}
		super.onDestroy();
	}

	/**
	 * Sorts newest first by comparing creation times as decimal strings in reverse. This matches
	 * numeric order when both have the same digit count; for example, 1500 sorts before 1200.
	 */
	public class ComparatorData implements Comparator {
		@Override
		public int compare(Object lhs, Object rhs) {
			String user0 = "" + ((SystemBean) lhs).getCreateTime();
			String user1 = "" + ((SystemBean) rhs).getCreateTime();
			return user1.compareTo(user0);
		}
	}

}
