/*
 * Shows a paged list of recommended accounts from the server, where pulling down reloads page one
 * and reaching the last row loads the next page. LoadingFriendsLists posts pageNo and pageSize,
 * and dealwithData decodes the URL-encoded JSON reply, replacing mList on page one or appending to
 * it otherwise, then redraws the adapter. The isRunning flag makes LoadingFriendsLists do nothing
 * while a list request is pending, and nowPage is stepped back when a later page fails. Tapping a
 * row's add button records the account in addedIds before AddFriends posts the request, and a
 * failed reply or network error removes it again through restoreAdd.
 */
package com.brinoto.member.advser;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.brinoto.member.R;
import com.brinoto.member.base.BaseActivity;
import com.brinoto.member.bean.ErrorMessage;
import com.brinoto.member.bean.RecommendFriendsBean;
import com.brinoto.member.bean.RecommendFriendsValueBean;
import com.brinoto.member.bean.ResMsgNew;
import com.brinoto.member.util.Constant;
import com.brinoto.member.util.StringZipRequest;
import com.brinoto.member.util.Util;
import com.brinoto.member.widget.image.HealthSmartCircleImageView;
import com.brinoto.member.widget.pullreflesh.HealthXListView;
import com.brinoto.member.widget.pullreflesh.PullToRefreshBase;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RecommendFriendsActivity extends BaseActivity {

	private RequestQueue queue;
	/**
	 * Last parsed page; the list error handler reads it to decide on the empty view, and the
	 * initial empty bean makes a failed first load show that view.
	 */
	private RecommendFriendsBean bean = new RecommendFriendsBean();
	private HealthXListView xxLeaveMsgView;
	private ListView xLeaveMsgView;
	// 一页显示的个数
	private int pageShowNums = 20;
	// 当前页
	private int nowPage = 1;
	/**
	 * True while the pending load is for page one, so dealwithData shows the empty view instead of
	 * the "no more" toast when no rows come back.
	 */
	private boolean isFirst = true;
	/* 是否正在向服务器请求数据,若为true,则不能再次请求 */
	private boolean isRunning = false;
	/**
	 * Rows the adapter renders by position; page one clears it, later pages append.
	 */
	private List<RecommendFriendsValueBean> mList = new ArrayList<RecommendFriendsValueBean>();
	/**
	 * Account ids, as getAccountId() + "" strings, whose add button was tapped; getView reads it
	 * so recycled rows show the right button.
	 */
	private Set<String> addedIds = new HashSet<String>();
	private RecommendFriendsAdapter adapter;
	private RelativeLayout listEmpty;

	/**
	 * Notifying the whole adapter lets whichever row view now shows this account bring its add
	 * button back.
	 */
	private void restoreAdd(String accountId) {
		addedIds.remove(accountId);
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recommend_friends);
		initTitleBar("雷达推荐", "610");
		queue = Volley.newRequestQueue(this);
		initView();
	}

	private void initView() {
		xxLeaveMsgView = (HealthXListView) findViewById(R.id.list_home);
		listEmpty = (RelativeLayout) findViewById(R.id.list_empty);
		initReflesh();
	}

	/* 下拉刷新 上拉加载处理类 */
	private void initReflesh() {
		// Only pull-down is a gesture here; paging comes from the last-item-visible listener
		// below.
		xxLeaveMsgView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		xxLeaveMsgView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// 下拉刷新 更新时间操作
				String label = DateUtils.formatDateTime(RecommendFriendsActivity.this, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// A pending request will end the refresh itself, so a second one is not started
				// and only the spinner is stopped.
				if (isRunning) {// 如果正在加载
					xxLeaveMsgView.onRefreshComplete();
				} else {
					// Resetting to page 1 makes dealwithData clear mList instead of appending, and
					// isFirst lets an empty reply show the empty view.
					nowPage = 1;
					isFirst = true;
					LoadingFriendsLists();
				}
			}

		});
		xLeaveMsgView = xxLeaveMsgView.getRefreshableView();
		adapter = new RecommendFriendsAdapter(this);
		xLeaveMsgView.setAdapter(adapter);
		xLeaveMsgView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				int pos = position - xLeaveMsgView.getHeaderViewsCount();

			}
		});

		/* 上拉加载 */
		xxLeaveMsgView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				try {
					// 加载下一页内容
					if (!isRunning) {
						// The counter is advanced before the request; if page 2 fails the list
						// error handler steps it back to 1 so the next scroll retries page 2.
						isFirst = false;
						nowPage = nowPage + 1;
						LoadingFriendsLists();
					}
				} catch (Exception e) {
				}
			}
		});

		// First load: nowPage is 1 and isFirst true from the field defaults.
		LoadingFriendsLists();
	}

	/**
	 * Cached row views; pendingId keeps the account id of the last add tapped on this row so
	 * dealWithAdd can undo it.
	 */
	class ViewHolder {

		HealthSmartCircleImageView head_icon;
		TextView agree_add;
		TextView apply_nickname;
		TextView friends_age;
		TextView friends_address;
		TextView state_des;
		TextView already_add;
		EditText friends_validate_info;
		EditText friends_remark_name;
		String pendingId;
	}

	class RecommendFriendsAdapter extends BaseAdapter {

		private LayoutInflater layoutInflater;

		@SuppressLint("InflateParams")
		public RecommendFriendsAdapter(Context context) {
			layoutInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// Row data is read straight from mList in getView, so getItem and getItemId are not
			// relied on.
			return mList != null ? mList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			// Lookups run once per inflated view and are stored in its tag; recycled views reuse
			// them.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = layoutInflater.inflate(R.layout.item_recommend_friends, null);
				holder.head_icon = (HealthSmartCircleImageView) convertView.findViewById(R.id.friends_icon);
				holder.agree_add = (TextView) convertView.findViewById(R.id.agree_add);
				holder.apply_nickname = (TextView) convertView.findViewById(R.id.apply_nickname);
				holder.friends_age = (TextView) convertView.findViewById(R.id.friends_age);
				holder.friends_address = (TextView) convertView.findViewById(R.id.friends_address);
				holder.already_add = (TextView) convertView.findViewById(R.id.already_add);
				holder.friends_validate_info = (EditText) convertView.findViewById(R.id.friends_validate_info);
				holder.friends_remark_name = (EditText) convertView.findViewById(R.id.friends_remark_name);
				holder.state_des = (TextView) convertView.findViewById(R.id.state_des);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final RecommendFriendsValueBean valueBean = mList.get(position);
			final ViewHolder holder1 = holder;
			// Button state comes from addedIds, not from the recycled view, so a reused row does
			// not keep another account's added state.
			boolean added = addedIds.contains(valueBean.getAccountId() + "");
			holder.agree_add.setVisibility(added ? View.INVISIBLE : View.VISIBLE);
			holder.already_add.setVisibility(added ? View.VISIBLE : View.INVISIBLE);
			// The listener is set on every bind so it captures this position's valueBean, not the
			// one the view showed before.
			holder.agree_add.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The row switches to "added" before the server replies; dealWithAdd or the
					// error handler reverts it on failure.
					holder1.agree_add.setVisibility(View.INVISIBLE);
					holder1.already_add.setVisibility(View.VISIBLE);
					holder1.pendingId = valueBean.getAccountId() + "";
					addedIds.add(holder1.pendingId);
					AddFriends(valueBean, holder1);

				}
			});
			holder.head_icon.setImageUrl(valueBean.getUserPhoto());
			holder.apply_nickname.setText(valueBean.getNickName());
			// Sex 2 shows "女"; any other value, including 0, shows "男".
			if (valueBean.getSex() == 2) {// 女
				holder.state_des.setText("女");
			} else {// 男
				holder.state_des.setText("男");
			}

			holder.friends_age.setText("" + valueBean.getAge());
			// Address is set only when Util.checkEmpty accepts both parts; province and city both
			// "X" give "来自X", while "X" and "Y" give "来自XY".
			if (Util.checkEmpty(valueBean.getProvince()) && Util.checkEmpty(valueBean.getCity())) {
				if (valueBean.getCity().equals(valueBean.getProvince())) {
					holder.friends_address.setText("来自" + valueBean.getProvince());
				} else {
					holder.friends_address.setText("来自" + valueBean.getProvince() + valueBean.getCity());
				}

			}

			return convertView;
		}

	}

	/**
	 * Shows the dialog and posts the account id with the row's validation text as remark; the
	 * reply goes to dealWithAdd, and a network error undoes the mark in addedIds.
	 */
	public void AddFriends(final RecommendFriendsValueBean valueBean, final ViewHolder holder) {
		try {
			initDailog();
			String url = Constant.URL_MAIN + "/api/friend/addFriendApply";
			StringZipRequest request = new StringZipRequest(Method.POST, url, new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					dealWithAdd(response, holder);
				}

			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					dismissDialog();
					restoreAdd(valueBean.getAccountId() + "");
					showToast("网络不稳定，数据获取失败。");
				}
			}) {
				@Override
				protected String getParamsNew() {
					// LinkedHashMap keeps friendId before remark in the string createParam builds.
					Map<String, String> params = new LinkedHashMap<String, String>(2);
					params.put("friendId", valueBean.getAccountId() + "");// friendId——>string
					params.put("remark", holder.friends_validate_info.getText().toString());// remark——>string
					return StringZipRequest.createParam(params);
				}
			};
			queue.add(request);
		} catch (Exception e) {
			dismissDialog();
			showToast("无有效网络连接,请确认后重试!");
		}

	}

	/************ 工具方法 **************/
	@SuppressWarnings("unused")
	public void dealWithAdd(String response, final ViewHolder holder) {
		// Decodes the URL-encoded reply as UTF-8 and parses it; head state "0000" confirms the
		// add, while any other state, a missing head or an exception removes holder.pendingId from
		// addedIds.
		try {
			dismissDialog();
			String s = URLDecoder.decode(response, "UTF-8");
			Gson gson = new Gson();
			ResMsgNew rm = gson.fromJson(s, ResMsgNew.class);
			if (rm != null && Util.checkEmpty(rm.getHead())) {
				if (rm.getHead().getState().equals("0000")) {
					showToast("添加好友成功!");
					holder.agree_add.setVisibility(View.INVISIBLE);
					holder.already_add.setVisibility(View.VISIBLE);
				} else {
					restoreAdd(holder.pendingId);
				}
			} else {
				restoreAdd(holder.pendingId);
				// A null rm throws here and ends in the catch, which also calls restoreAdd.
				showToast(ErrorMessage.getMsgMean(rm.getHead().getMsg()));
			}
		} catch (Exception e) {
			restoreAdd(holder.pendingId);
		}
	}

	@SuppressWarnings("unused")
	public void LoadingFriendsLists() {
		// Only one list request at a time: the flag is set before queuing and cleared in both
		// callbacks and in the catch.
		if (!isRunning) {// 如果没有在加载中
			isRunning = true;
			try {
				initDailog();
				String url = Constant.URL_MAIN + "/api/friend/scanFriend";
				StringZipRequest request = new StringZipRequest(Method.POST, url, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						dismissDialog();
						xxLeaveMsgView.onRefreshComplete();
						// Cleared before parsing so a new load can start even if dealwithData
						// throws.
						isRunning = false;
						dealwithData(response);
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						dismissDialog();
						// Undoes the page increment from the scroll listener; page 1 is never
						// reduced below 1.
						if (nowPage >= 2)
							nowPage = nowPage - 1;
						xxLeaveMsgView.onRefreshComplete();
						// The empty view replaces the list only when the last parsed page had no
						// rows.
						if (bean.getAccountInfos() == null || bean.getAccountInfos().size() < 1) {
							listEmpty.setVisibility(View.VISIBLE);
							xxLeaveMsgView.setVisibility(View.GONE);
						}
						isRunning = false;
						showToast("无有效网络连接,请确认后重试!");
					}
				}) {
					@Override
					protected String getParamsNew() {
						Map<String, String> params = new LinkedHashMap<String, String>(2);
						// Sent as strings, e.g. pageNo "3" and pageSize "20" ask for rows 41 to
						// 60.
						params.put("pageNo", nowPage + "");// pageNo——>string
						params.put("pageSize", pageShowNums + "");// pageSize——>string
						return StringZipRequest.createParam(params);
					}
				};
				queue.add(request);
			} catch (Exception e) {
				isRunning = false;
				if (nowPage >= 2)
					nowPage = nowPage - 1;
				xxLeaveMsgView.onRefreshComplete();
				showToast("无有效网络连接,请确认后重试!");
			}
		}
	}

	@SuppressWarnings("unused")
	public void dealwithData(String response) {
		try {
			// Same decode and parse as dealWithAdd; a thrown parse error ends in the catch toast.
			String s = URLDecoder.decode(response, "UTF-8");
			Gson gson = new Gson();
			ResMsgNew rm = gson.fromJson(s, ResMsgNew.class);
			if (rm != null && Util.checkEmpty(rm.getBody()) && Util.checkEmpty(rm.getHead())) {
				// The body is turned back into JSON and parsed again to get it as a
				// RecommendFriendsBean.
				bean = gson.fromJson(gson.toJson(rm.getBody()), RecommendFriendsBean.class);
				if (bean.getAccountInfos() != null && bean.getAccountInfos().size() >= 1) {// 数据不为空
					// Page 1 replaces the rows shown; later pages are added to them.
					if (nowPage == 1)
						mList.clear();
					mList.addAll(bean.getAccountInfos());
					if (bean != null) {
						adapter.notifyDataSetChanged();
						listEmpty.setVisibility(View.GONE);
						xxLeaveMsgView.setVisibility(View.VISIBLE);
					} else {
						listEmpty.setVisibility(View.VISIBLE);
						xxLeaveMsgView.setVisibility(View.GONE);
					}
				} else {// 服务器数据加载完毕
					// No rows: on page one the empty view shows, on later pages a "no more" toast,
					// and nowPage stays advanced.
					if (isFirst) {
						listEmpty.setVisibility(View.VISIBLE);
						xxLeaveMsgView.setVisibility(View.GONE);
					} else {
						showToast(getString(R.string.str_not_more));
					}
				}
			} else {
				// Reached when rm, its body or its head is missing; the list is hidden whatever
				// page was being loaded.
				listEmpty.setVisibility(View.VISIBLE);
				xxLeaveMsgView.setVisibility(View.GONE);
				showToast(ErrorMessage.getMsgMean(rm.getHead().getMsg()));
			}
		} catch (Exception e) {
			e.printStackTrace();
			showToast("加载记录失败,请检查网络连接!");
		}
	}
}
