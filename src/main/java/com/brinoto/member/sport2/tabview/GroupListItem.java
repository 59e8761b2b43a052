/*
 * Shows sport activity groups in a pull-to-refresh list: all activities, or only the current
 * account's when state is 1, where a long press also offers to leave a group. getView inflates the
 * layout, initPullToRefresh wires the refresh, scroll-to-end, click and long-press listeners, and
 * loadPage starts loadData. loadData allows one POST in flight at a time, guarded by isRunning.
 * parseData replaces mListSportGroupValueBean with the returned result set, creating the adapter
 * on the first successful response and notifying it after that. Tapping a row opens
 * SportGroupDetailActivity with that group's fields as extras.
 */
package com.brinoto.member.sport2.tabview;

import android.app.Dialog;
import android.content.Intent;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.brinoto.member.R;
import com.brinoto.member.adapter.SportGroupAdapter;
import com.brinoto.member.base.BaseActivity;
import com.brinoto.member.base.BaseHomeActivity;
import com.brinoto.member.bean.ErrorMessage;
import com.brinoto.member.bean.MySportGroupValueBean;
import com.brinoto.member.bean.NewSportGroupBean;
import com.brinoto.member.bean.ResMsgNew;
import com.brinoto.member.sport2.SportGroupDetailActivity;
import com.brinoto.member.util.Constant;
import com.brinoto.member.util.HttpResponse;
import com.brinoto.member.util.HttpUtil;
import com.brinoto.member.util.StringZipRequest;
import com.brinoto.member.util.Util;
import com.brinoto.member.widget.pullreflesh.HealthXListView;
import com.brinoto.member.widget.pullreflesh.PullToRefreshBase;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 健康运动，积分圈View 
 */
public class GroupListItem extends BaseListItem{

	private BaseActivity activity;
	private RequestQueue mQueue;
	private SportGroupAdapter adapter = null;
	private NewSportGroupBean groupBean;
	private HealthXListView xLeaveMsgView;
	private RelativeLayout listEmpty;
	private boolean isFirst = true;
	/**
	 * True while a list request is in flight; loadData does nothing while it is set, and both
	 * response listeners clear it.
	 */
	private boolean isRunning = false;
	private int nowPage = 1;
	/**
	 * Backing list for the adapter, changed in place so the adapter created in parseData keeps
	 * seeing the current rows.
	 */
	private List<MySportGroupValueBean> mListSportGroupValueBean = new ArrayList<MySportGroupValueBean>();
    /**
     * Created when the user confirms leaving a group.
     */
    public Dialog pDialog = null;
    private int state ;// state 为 1 时查本账号的活动，并可长按退出
    public GroupListItem(int state){
    	this.state = state;
    }
	@Override
	public View getView(BaseActivity context) {
		this.activity = context;
		// Every getView call creates its own request queue.
		this.mQueue = Volley.newRequestQueue(context);
		View view = context.getLayoutInflater().inflate(R.layout.item_new_group, null);
		initPullToRefresh(view);
		loadPage();
		return view;
	}
	
	private void initPullToRefresh(View view) {
		listEmpty = (RelativeLayout) view.findViewById(R.id.list_empty);
		listEmpty.setVisibility(View.GONE);
		xLeaveMsgView = (HealthXListView) view.findViewById(R.id.item_group);
		xLeaveMsgView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(activity,
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// A refresh that arrives while a request is running only closes the indicator and
				// does not queue a second request.
				if (isRunning) {
					xLeaveMsgView.onRefreshComplete();
				} else {
					nowPage = 1;
					isFirst = true;
					loadData();
				}
			}
		});
	
		xLeaveMsgView
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
					@Override
					public void onLastItemVisible() {
						try {
							// The request built in loadData carries no page number, and parseData
							// replaces the whole list with each response.
							isFirst = false;
							nowPage++;
							loadData();
						} catch (Exception e) {
						}
					}
				});
		
		xLeaveMsgView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// The position is shifted by one before the list is indexed, so the first row
				// (position 1) maps to element 0.
				MySportGroupValueBean vb = mListSportGroupValueBean.get(position-1);
			    Intent intent = new Intent();
			    intent.setClass(activity, SportGroupDetailActivity.class);
			    intent.putExtra("groupCode", vb.getCode());
			    intent.putExtra("status", vb.getStatus());
			    intent.putExtra("total", vb.getTotal());
			    intent.putExtra("name", vb.getName());
			    intent.putExtra("id", vb.getId());
				activity.startActivity(intent);
				BaseHomeActivity.onStartAnim(activity);
			}
		});
		
		ListView mListView = xLeaveMsgView.getRefreshableView();
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Uses the same one-position shift as the click listener; the exit dialog appears
				// only when state is 1, and the long press is consumed in every case.
				int i = position -1;
				try {
					if(1==state) {
						showDeleteOK(i);
					}
				}catch (Exception e){
				}
				return true;
			}
		});
	}
	
	/**
	 * Closes the refresh indicator and reloads from page 1 with isFirst set, still subject to the
	 * isRunning guard in loadData.
	 */
	private void reLoadData() {
		xLeaveMsgView.onRefreshComplete();
		nowPage = 1;
		isFirst = true;
		loadData();
	}
	
	public void showDeleteOK(final int position) {
		activity.initConfirmDailogEvent2("您确认退出团？").setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						pDialog =new Dialog(activity, R.style.loadingDialogStyle);
						
						// 参数列表
						Map<String, String> param = new LinkedHashMap<String, String>(1);
						// position indexes mListSportGroupValueBean as it was when the dialog
						// opened; the group id is the only parameter sent.
						param.put("id", mListSportGroupValueBean.get(position).getId());
						
						 HttpUtil.post(Constant.URL_MAIN + "/api/pedometer/exitActivity",
									StringZipRequest.createParam(param),
									new HttpResponse() {

										@Override
										public void success(String response) {
											try {
												// If decoding fails, the raw response is parsed as
												// it is.
												response = URLDecoder.decode(response, "utf-8");
											} catch (UnsupportedEncodingException e) {
												e.printStackTrace();
											}
											Gson gson = new Gson();
											ResMsgNew<Object> rm = (ResMsgNew<Object>) gson.fromJson(response, ResMsgNew.class);
											if (rm != null && Util.checkEmpty(rm.getHead())) {
												// State "0000" removes the row locally without
												// reloading, and any other state shows the message
												// mapped from the head's msg.
												if (rm.getHead().getState().equals("0000")) {
													// 成功;
													activity.showToast("退出成功！");
													mListSportGroupValueBean.remove(position);
													adapter.notifyDataSetChanged();
												}else {
													activity.showToast(ErrorMessage.getMsgMean(rm.getHead().getMsg()));
												}
											}
											activity.dismissDialog();
										}

										@Override
										public void failure(String code) {
											// On failure only a toast is shown.
											activity.showToast("数据同步失败,请重新启动。");
										}

									});
					}
				});

	}

	@Override
	public void loadPage() {
		loadData();
	}
	
	public void loadData() {
		// 查询活动列表，state 为 1 时只查本账号的
		if(!isRunning) {
			isRunning = true;
			String url = "/api/pedometer/getAllActivity";
			// Example: with state 1 the request goes to getAllActivityByAccount, and any other
			// value uses getAllActivity.
			if(1==state) {
				url = "/api/pedometer/getAllActivityByAccount";
			}
			try {
				StringZipRequest req = new StringZipRequest(Request.Method.POST,
						Constant.URL_MAIN + url,
						new Response.Listener<String>() {

							@Override
							public void onResponse(String response) {
								// When isFirst is set the list is cleared before parsing, and
								// parseData clears it again on a usable response.
								if (isFirst) {
									mListSportGroupValueBean.clear();
								}
								// The guard is cleared before parseData runs, so the next load is
								// allowed whatever parsing does.
								isRunning = false;
								parseData(response);
							}
						}, new Response.ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError error) {
								isRunning = false;
								activity.dismissDialog();
								xLeaveMsgView.onRefreshComplete();
								activity.showToast("请检查网络！");
							}
						}) {
					@Override
					protected String getParamsNew() {
						LinkedHashMap<String, String> params = new LinkedHashMap<String, String>(
								0);
						// The parameter map is empty, so no paging values are sent.
						return StringZipRequest.createParam(params);
					}
				};
				mQueue.add(req);
			} catch (Exception e) {
				activity.dismissDialog();
				activity.showToast("出现异常，请稍后重试！");
			} finally {
				// This runs right after the request is queued, before any response.
				activity.dismissDialog();
			}
		}
	}

	public void parseData(String response) {
		try {
			String s = URLDecoder.decode(response, "UTF-8");
			Gson gson = new Gson();
			// Parsing into the raw ResMsgNew class leaves the body in Gson's generic map form, so
			// the body is serialized again and parsed as NewSportGroupBean.
			ResMsgNew<NewSportGroupBean> rm = (ResMsgNew<NewSportGroupBean>) gson.fromJson(s, ResMsgNew.class);
			if (rm != null && Util.checkEmpty(rm.getBody()) && Util.checkEmpty(rm.getHead())) {
				groupBean = gson.fromJson(gson.toJson(rm.getBody()), NewSportGroupBean.class);
				// The list is replaced before the head state is checked, but the adapter is only
				// created or notified when the state is "0000".
				mListSportGroupValueBean.clear();
				mListSportGroupValueBean.addAll(groupBean.getResultSet());
				xLeaveMsgView.onRefreshComplete();
				if (rm.getHead().getState().equals("0000")) {
					xLeaveMsgView.setVisibility(View.VISIBLE);
					activity.dismissDialog();
					// The first successful response creates the adapter and binds it to the list;
					// later responses only notify it.
					if (adapter == null) {
						adapter = new SportGroupAdapter(activity,
								mListSportGroupValueBean);
						xLeaveMsgView.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
						xLeaveMsgView.onRefreshComplete();
					}
				}else {
					activity.showToast(ErrorMessage.getMsgMean(rm.getHead().getMsg()));
				}
			}else {
				// When the body or head is empty, the list view is hidden.
				xLeaveMsgView.setVisibility(View.GONE);
				activity.showToast(ErrorMessage.getMsgMean(rm.getHead().getMsg()));
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			// On any exception the loading dialog closes, the list view is hidden and a network
			// error toast is shown.
			activity.dismissDialog();
			xLeaveMsgView.onRefreshComplete();
			xLeaveMsgView.setVisibility(View.GONE);
			activity.showToast("获取数据失败,请检查网络连接!");
		}finally{
			// The indicator and the loading dialog close on every path.
			xLeaveMsgView.onRefreshComplete();
			activity.dismissDialog();
		}
	}
	/**
	 * Replaces the constructor's state; the new value takes effect on the next loadData and the
	 * next long press.
	 */
	public void setState(int state){
		this.state = state;
	}
  public void clearData(){
	  // Empties the backing list without notifying the adapter.
	  mListSportGroupValueBean.clear();
  }
}
