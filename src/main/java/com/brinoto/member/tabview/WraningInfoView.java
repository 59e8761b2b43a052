/*
 * Shows a paged list of warning messages fetched from the server with Volley. Pull-to-refresh
 * reloads page 1, and scrolling to the last row loads the next page. The shared fields nowPage,
 * isFirst and isRunning tie the requests together: isRunning stops list requests from overlapping,
 * and isFirst decides whether a response replaces or extends data. Tapping a row opens a detail
 * screen and, if the row is unread, asks the server to mark it read; a long press offers deletion.
 * A receiver registered at construction reloads an empty list on this instance's own action and
 * unregisters itself on the shared action.
 */
package com.brinoto.member.tabview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.reflect.TypeToken;
import com.brinoto.member.R;
import com.brinoto.member.base.BaseActivity;
import com.brinoto.member.base.BaseTabViews;
import com.brinoto.member.bean.ResMsg1;
import com.brinoto.member.bean.ResultParser;
import com.brinoto.member.bean.WarningInfoBean;
import com.brinoto.member.me.WarningInfoDetail1;
import com.brinoto.member.util.Constant;
import com.brinoto.member.util.StringZipRequest;
import com.brinoto.member.util.Util;
import com.brinoto.member.widget.pullreflesh.HealthXListView;
import com.brinoto.member.widget.pullreflesh.PullToRefreshBase;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class WraningInfoView extends BaseTabViews {
	
	/**
	 * Registered in initViewControl; the only unregister happens inside the receiver itself, when
	 * the shared action arrives.
	 */
	private MyReceiver receiver;  
	private RelativeLayout listEmpty;
	private HealthXListView xLeaveMsgView;
	private ListView leaveMsgView;
	private LeaveMsgAdapter adapter;
	/**
	 * Backing list for the adapter, read and changed by every request callback; list row N maps to
	 * data index N-1.
	 */
	private List<WarningInfoBean> data = new ArrayList<WarningInfoBean>();
	/**
	 * Built from the place argument, so each instance listens on its own action besides the shared
	 * one.
	 */
	private String dynamicAction = null;

	/**
	 * One-based page sent as pageNo; it is raised before a next-page load and lowered again if
	 * that request fails.
	 */
	private int nowPage = 1;
	private int pageShowNums = 20;
	
	private RequestQueue mQueue = null;
	/**
	 * When true, the next successful response replaces data instead of appending, and loading
	 * shows the progress dialog.
	 */
	private boolean isFirst = true;
	/**
	 * Set while a list request is in flight; loadLeaveMsgInfo ignores calls while it is true.
	 */
	private boolean isRunning = false;
	boolean isRecive = false;
	

	public WraningInfoView(Activity context, String place) {
		super(context);
		mContext = context;
		initView(R.layout.health_mail_view1);
		initViewControl(place);
	}

	private void initViewControl(String place) {
		dynamicAction = "com.brinoto.member.tools.HealthMail_" + place;
		IntentFilter filter = new IntentFilter();
		filter.setPriority(1000);
		filter.addAction(dynamicAction);
		filter.addAction("com.brinoto.member.tools.HealthMail");
		receiver = new MyReceiver();
		mContext.registerReceiver(receiver, filter);
		mQueue = Volley.newRequestQueue(mContext);
		listEmpty = (RelativeLayout) contentView.findViewById(R.id.list_empty);
		xLeaveMsgView = (HealthXListView) contentView.findViewById(R.id.msgList);
		// The inner ListView holds the adapter and the click listeners; the wrapper only handles
		// the pull and end-of-list gestures.
		leaveMsgView = xLeaveMsgView.getRefreshableView();
		xLeaveMsgView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(mContext, System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME|DateUtils.FORMAT_SHOW_DATE|DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// While a request is running, only the refresh animation is ended so the pull
				// gesture does not hang; the request already in flight carries on.
				if (isRunning) {
					xLeaveMsgView.onRefreshComplete();
				} else {
					// Resetting both fields makes the response replace the current rows with page
					// 1.
					nowPage = 1;
					isFirst = true;
					loadLeaveMsgInfo();
				}
			}
		});
		
		xLeaveMsgView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				try {
					if (!isRunning) {
						// Next page is appended; for example, after page 1 nowPage becomes 2 and
						// the rows from page 2 are added after the first 20.
						isFirst = false;
						nowPage++;
						loadLeaveMsgInfo();
					}
				} catch (Exception e) {
				}
			}
		});
		adapter = new LeaveMsgAdapter(mContext);
		leaveMsgView.setAdapter(adapter);
		leaveMsgView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				// the list's header row takes position 0
				position = position - 1;
				// Rows whose index is at or beyond data size are ignored.
				if (position < data.size()) {
					Intent intent = new Intent();
					intent.setClass(mContext, WarningInfoDetail1.class);
					intent.putExtra("bean",(Serializable) data.get(position));				
					mContext.startActivity(intent);
					BaseActivity.onStartAnim((Activity)mContext);
					// Only rows flagged "N" (any case) send a read request; the unread badge
					// disappears once the server confirms.
					if("N".equalsIgnoreCase(data.get(position).getUserRead())){
						loadReadType(data.get(position).getId(), position);
					}
				}
			}
		});
		leaveMsgView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Same header offset as the tap handler.
				position = position - 1;
				try {
					if (position < data.size()) {
						final int x = position;
						showDeleteOK(x);
					}
				} catch (Exception e) {
				}            
				return true;
			}
		});
		
		
		
		// The first load runs during construction with isFirst still true, so it shows the dialog.
		loadLeaveMsgInfo();
	}

	public void loadLeaveMsgInfo() {
		try {
			// The guard is checked and set on the calling thread before queuing, so repeated
			// gestures cannot start a second list request.
			if (!isRunning) {
				isRunning = true;
				if(isFirst){
					initDailog();
				}
				String url = Constant.URL_MAIN+"/warnmsg/list.xhtml";
				StringZipRequest postRequest = new StringZipRequest(
					Method.POST, url,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							// Clearing isRunning before parsing means a parse failure in
							// dealwithOp cannot leave the guard set.
							dismissDialog();
							isRunning = false;
							xLeaveMsgView.onRefreshComplete();
							dealwithOp(response);
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// Rolls back the page raised by the scroll handler; for example, a
							// failed page 3 returns nowPage to 2, so the next scroll asks for page
							// 3 again. Page 1 is never lowered.
							if (nowPage >= 2){
								nowPage--;
							}
							isRunning = false;
							xLeaveMsgView.onRefreshComplete();
							dismissDialog();
							// The empty view is shown only when nothing has loaded yet; rows
							// already on screen stay visible.
							if (data == null || data.size() < 1) {
								listEmpty.setVisibility(View.VISIBLE);
								xLeaveMsgView.setVisibility(View.GONE);
							}
							showToast("无有效网络连接,请确认后重试!");
						}
					}
				) {
					@Override
					protected Map<String, String> getParams() {
						Map<String, String> params = new HashMap<String, String>();
						params.put("pageNo", nowPage + "");
						params.put("pageSize", pageShowNums + "");
						params.put("pageId", "8");
						params.put("userId", Constant.getUserBean().getId());
						return params;
					}
				};
				mQueue.add(postRequest);
			}
		} catch (Exception e1) {
			// Reached if building or queuing the request throws; it resets the same state as the
			// error callback, but without the page rollback.
			isRunning = false;
			xLeaveMsgView.onRefreshComplete();
			dismissDialog();
			showToast("无有效网络连接,请确认后重试!");
		}
	}
	
	/**
	 * Parses the response into ResMsg1. Non-zero state, or any exception, shows the empty view.
	 * State 0 with rows replaces (isFirst) or appends them. State 0 with no rows shows a "no more"
	 * toast if rows exist, or the empty view if none do. A refresh that returns no rows therefore
	 * keeps the old rows.
	 */
	public void dealwithOp(String response){
		try {
			List<WarningInfoBean> info = new ArrayList<WarningInfoBean>();
			TypeToken<ResMsg1<WarningInfoBean>> typeToken = new TypeToken<ResMsg1<WarningInfoBean>>() {
			};
			ResMsg1<WarningInfoBean> rm = ResultParser.parseJSON(response, typeToken);
			if (rm.getState() == 0) {
				info = rm.getRs();
				if (info != null && info.size() >= 1) {
					if(isFirst){
						data.clear();
					}
					data.addAll(data.size(), info);
					adapter.notifyDataSetChanged();
					xLeaveMsgView.setVisibility(View.VISIBLE);
					listEmpty.setVisibility(View.GONE);
				} else {
					if(data != null && data.size() >= 1){
						showToast(mContext.getString(R.string.str_not_more));
					}else{
						listEmpty.setVisibility(View.VISIBLE);
						xLeaveMsgView.setVisibility(View.GONE);
					}
				}
			}else{
				listEmpty.setVisibility(View.VISIBLE);
				xLeaveMsgView.setVisibility(View.GONE);
			}
		} catch (Exception e1) {
			listEmpty.setVisibility(View.VISIBLE);
			xLeaveMsgView.setVisibility(View.GONE);
			showToast("获取数据失败,请检查网络连接!");
		}
	}
	
	/**
	 * Sends a GET with the user id and item id in the path. On state 0 it flips the cached row to
	 * "Y" so the badge hides without reloading the list.
	 */
	public void loadReadType(String ids, final int position) {
		try {
			initDailog();
			String url = Constant.URL_MAIN+"/warnmsg/read/" + Constant.getUserBean().getId() + "/" + ids + "/8.xhtml";
			StringZipRequest postRequest = new StringZipRequest(Method.GET, url,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							try {
								JSONObject obj = new JSONObject(response);
								int state = obj.getInt("state");
								if (state == 0) {
									// Uses the position captured when the row was tapped.
									data.get(position).setUserRead("Y");
									adapter.notifyDataSetChanged();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}finally{
								dismissDialog();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							dismissDialog();
							showToast("无有效网络连接,请确认后重试!");
						}
					}); 
			mQueue.add(postRequest);
		} catch (Exception e1) {
			dismissDialog();
			showToast("无有效网络连接,请确认后重试!");
		}
	}
	
	/**
	 * Chained comparisons map a numeric code string to a display label; for example, "4" gives the
	 * third label and "12" gives "WHR". Any code not listed returns an empty string.
	 */
	public String choiceDataType(String strKey){
		return strKey.equals("2")?"血糖":strKey.equals("3")?"心率":
			strKey.equals("4")?"血压":strKey.equals("5")?"体温":strKey.equals("6")?"血氧":
			strKey.equals("7")?"BMI":strKey.equals("12")?"WHR":strKey.equals("10")?"心电":
			strKey.equals("14")?"血脂":strKey.equals("15")?"糖化血红蛋白":strKey.equals("18")?"高胆固醇":
			strKey.equals("17")?"甘油三酯":strKey.equals("19")?"低胆固醇":
			strKey.equals("16")?"总胆固醇":"";
	}
	
	/**
	 * Posts the item id as "ids"; on state 0 the row at the captured position is removed locally
	 * rather than reloading the list.
	 */
	private void loadDelete(final String ids,final int position){
		String url = Constant.URL_MAIN+"/warnmsg/del.xhtml";
		StringZipRequest postRequest = new StringZipRequest(Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject obj = new JSONObject(response);
							int state = obj.getInt("state");
							if(state == 0){
								data.remove(position);
								adapter.notifyDataSetChanged();
								showToast("删除成功");
							}else{
								showToast("删除失败");
							}
						} catch (Exception e) {
							e.printStackTrace();
							showToast("删除失败");
						}
						// Runs after success, failure or a parse exception alike.
						dismissDialog();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						showToast("无有效网络连接,请确认后重试!");
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("ids", ids);
				return params;
			}
		};
		mQueue.add(postRequest);
	}
	
	/**
	 * Shows a one-item dialog; choosing the item starts the delete at once, with no further
	 * confirmation step.
	 */
	public void showDeleteOK(final int position){
		new AlertDialog.Builder(mContext)
				.setTitle("温馨提示").setItems(new String[]{"删除该记录"},
						new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						loadDelete(data.get(position).getId(),position);
					}
				}
				).create().show();
	}
	
	public class MyReceiver extends BroadcastReceiver {  
		@Override
		public void onReceive(Context context, Intent intent) {
			String str = intent.getAction();
			// After the shared action, this instance receives neither action again.
			if (str != null && str.equals("com.brinoto.member.tools.HealthMail")) {
				try {
					mContext.unregisterReceiver(receiver);
				} catch (Exception e) {
				}
			} else if (str != null && str.equals(dynamicAction)) {
				// The own action reloads only an empty list, using whatever nowPage and isFirst
				// currently hold.
				if (data == null || data.size() < 1) {
					loadLeaveMsgInfo();
				}
			}
		}
	}
	
	/**
	 * Reads the outer data list directly, so callers must call notifyDataSetChanged after every
	 * change to data.
	 */
	class LeaveMsgAdapter extends BaseAdapter {
		private LayoutInflater layoutInflater;

		public LeaveMsgAdapter(Context context) {
			layoutInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return data != null ? data.size() : 0;
		}

		@Override
		public Object getItem(int arg0) {
			return data.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			// The row position doubles as the item id.
			return arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Recycled rows reuse their tagged holder, so every field below is set on each call to
			// clear leftover values.
			if (convertView == null) {
				convertView = layoutInflater.inflate(R.layout.warning_info_item1, null);
				holder = new ViewHolder();
				holder.isRead = (TextView) convertView.findViewById(R.id.is_read);
				holder.nameZh = (TextView) convertView.findViewById(R.id.warning_title);
				holder.nameTime = (TextView) convertView.findViewById(R.id.warning_time);
				holder.nameLevel = (TextView) convertView.findViewById(R.id.warning_level);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// When Util.checkEmpty accepts the value, it is shown; otherwise a fallback label is
			// shown. The same pattern applies to the next two fields.
			if (Util.checkEmpty(data.get(position).getDataType())) {
				holder.nameZh.setText(choiceDataType(data.get(position).getDataType()));
			} else {
				holder.nameZh.setText("未知预警");
			}
			if (Util.checkEmpty(data.get(position).getCreatetime())) {
				// Formatted as a four-digit year, month and day separated by dots.
				String sendDate = Util.dateToString(
						new Date(data.get(position).getCreatetime()), "yyyy.MM.dd");
				holder.nameTime.setText(sendDate);
			} else {
				holder.nameTime.setText("未知");
			}
			
			if (Util.checkEmpty(data.get(position).getRulename())) {
				holder.nameLevel.setText(data.get(position).getRulename());
			} else {
				holder.nameLevel.setText("未知");
			}
			
			// INVISIBLE keeps the badge's space, so titles stay aligned whether or not a row is
			// read.
			if("N".equalsIgnoreCase(data.get(position).getUserRead())){
				holder.isRead.setVisibility(View.VISIBLE);
			}else{
				holder.isRead.setVisibility(View.INVISIBLE);
			}
			
			return convertView;
		}

		/**
		 * Caches the four views of one row so getView can skip repeated findViewById lookups.
		 */
		public class ViewHolder {
			private TextView isRead;
			private TextView nameZh;
			private TextView nameTime;
			private TextView nameLevel;
		}
	}
}
