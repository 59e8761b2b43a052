/*
 * Shows a paged list of recommended accounts fetched from the friend scan endpoint, and lets the
 * user send a friend request from any row. getView builds the layout and calls initReflesh, whose
 * pull-to-refresh and last-item listeners both funnel into loadPage. loadPage posts the current
 * nowPage, and dealwithData parses the reply into mList, either replacing it or appending to it;
 * the inner adapter renders mList. The flag isRunning keeps one page load in flight at a time, and
 * nowPage is stepped back when a later page fails. A row's add button calls AddFriends, whose
 * reply goes to dealWithAdd to decide which of the row's two buttons stays shown.
 */
package com.brinoto.member.advser;

import android.content.Context;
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

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.brinoto.member.R;
import com.brinoto.member.base.BaseActivity;
import com.brinoto.member.bean.ErrorMessage;
import com.brinoto.member.bean.FindDoctorBean;
import com.brinoto.member.bean.FindDoctorValueBean;
import com.brinoto.member.bean.ResMsgNew;
import com.brinoto.member.sport2.tabview.BaseListItem;
import com.brinoto.member.util.Constant;
import com.brinoto.member.util.StringZipRequest;
import com.brinoto.member.util.Util;
import com.brinoto.member.util.ViewHolderQGZ;
import com.brinoto.member.widget.image.HealthSmartCircleImageView;
import com.brinoto.member.widget.pullreflesh.HealthXListView;
import com.brinoto.member.widget.pullreflesh.PullToRefreshBase;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class NewRecommendDoctorItem extends BaseListItem {

	/**
	 * Inner list taken from the refresh wrapper; the adapter and the item click listener are
	 * attached to it rather than to the wrapper.
	 */
	private ListView xLeaveMsgView;

	private HealthXListView xxLeaveMsgView;
	private RecommendFriendsAdapter adapter;

	/**
	 * Body of the last parsed page; the error listener checks its accounts to decide whether to
	 * fall back to the empty view.
	 */
	private FindDoctorBean bean = new FindDoctorBean();
	private int pageShowNums = 20;
	/**
	 * 1-based page sent as pageNo; load-more raises it before the request and a failure lowers it
	 * only when it is 2 or more, so it never drops below 1.
	 */
	private int nowPage = 1;
	/**
	 * True when the pending load replaces the list (refresh), false when it appends; dealwithData
	 * uses it to choose clear versus append and empty view versus a "no more" toast.
	 */
	private boolean isFirst = true;
	/**
	 * Set on entry to loadPage and cleared in the success, error and exception paths, so listeners
	 * skip starting a second overlapping request.
	 */
	private boolean isRunning = false;

	private RequestQueue queue;
	private BaseActivity activity;

	/**
	 * Backing data for the adapter; pages accumulate here until a refresh clears it.
	 */
	private List<FindDoctorValueBean> mList = new ArrayList<FindDoctorValueBean>();
	private RelativeLayout listEmpty;

	@Override
	public View getView(BaseActivity activity) {
		this.activity = activity;
		// The queue and activity must be set here before loadPage or AddFriends run, since both
		// use them; a new queue is created on each call.
		queue = Volley.newRequestQueue(activity);
		View view = LayoutInflater.from(activity).inflate(
				R.layout.activity_find_doctor, null);
		xxLeaveMsgView = (HealthXListView) view.findViewById(R.id.list_home);
		listEmpty = (RelativeLayout) view.findViewById(R.id.list_empty);
		initReflesh();
		return view;
	}

	/** 刷新状态 */
	public void initReflesh() {
		// Only pulling from the top refreshes; further pages come from the last-item listener
		// instead.
		xxLeaveMsgView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		xxLeaveMsgView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// 更新最后刷新时间
						String label = DateUtils.formatDateTime(activity,
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						// A pull during a running load just ends the refresh animation, leaving
						// the current request to finish.
						if (isRunning) {
							xxLeaveMsgView.onRefreshComplete();
						} else {
							// Refresh restarts at page 1 in replace mode, so the reply clears
							// mList before adding.
							nowPage = 1;
							isFirst = true;
							loadPage();
						}
					}
				});

		xLeaveMsgView = xxLeaveMsgView.getRefreshableView();
		adapter = new RecommendFriendsAdapter(activity);
		xLeaveMsgView.setAdapter(adapter);
		xLeaveMsgView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position,
					long id) {
				int index = position - xLeaveMsgView.getHeaderViewsCount();
			}
		});

		xxLeaveMsgView
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

					@Override
					public void onLastItemVisible() {
						try {
							if (!isRunning) {
								// nowPage is raised before loadPage so getParamsNew reads the new
								// value; e.g. after page 1 this sends pageNo=2, and if that fails
								// the error path returns nowPage to 1.
								isFirst = false;
								nowPage++;
								loadPage();
							}
						} catch (Exception e) {

						}

					}
				});
	}

	/*** 加载数据 */
	@Override
	public void loadPage() {
		if (!isRunning) {
			isRunning = true;
			try {
				// The dialog appears only if the load is still running after 50 ms; a reply within
				// that time clears isRunning, so no dialog flashes.
				new Handler().postDelayed(new Runnable() {
					public void run() {
						if (isRunning) {
							initDailog();
						}
					}
				}, 50);
				String url = Constant.URL_MAIN + "/api/friend/scanFriend";
				StringZipRequest request = new StringZipRequest(Method.POST,
						url, new Response.Listener<String>() {
							@Override
							public void onResponse(String response) {
								dismissDialog();
								xxLeaveMsgView.onRefreshComplete();
								isRunning = false;
								dealwithData(response);
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {

								dismissDialog();
								// Undo the load-more increment so the next attempt asks for the
								// same page again.
								if (nowPage >= 2) {
									nowPage--;
								}
								xxLeaveMsgView.onRefreshComplete();
								// The empty view replaces the list only when the last good page
								// had no accounts; otherwise rows already shown stay visible.
								if (bean.getAccountInfos() == null
										|| bean.getAccountInfos().size() < 1) {
									listEmpty.setVisibility(View.VISIBLE);
									xxLeaveMsgView.setVisibility(View.GONE);
								}
								isRunning = false;
								showToast("无有效网络连接,请确认后重试!");
							}
						}) {

					@Override
					protected String getParamsNew() {
						// Values are read when this runs, so the page number is whatever nowPage
						// holds at that moment; LinkedHashMap keeps pageNo, pageSize, type in
						// insertion order.
						Map<String, String> params = new LinkedHashMap<String, String>(
								3);
						params.put("pageNo", nowPage + "");
						params.put("pageSize", pageShowNums + "");
						params.put("type", "2");
						return StringZipRequest.createParam(params);
					}
				};
				queue.add(request);
			} catch (Exception e) {
				isRunning = false;
				if (nowPage >= 2) {
					nowPage--;
				}
				xxLeaveMsgView.onRefreshComplete();
				showToast("无有效网络连接,请确认后重试!");
			}
		}
	}

	public void dealwithData(String response) {
		try {
			// The reply is URL-decoded as UTF-8 before being parsed as JSON.
			String s = URLDecoder.decode(response, "UTF-8");
			Gson gson = new Gson();
			ResMsgNew rm = gson.fromJson(s, ResMsgNew.class);
			// Util.checkEmpty is treated here as true when a value is present, so a reply missing
			// its body or head takes the empty-view path.
			if (rm == null || !Util.checkEmpty(rm.getBody())
					|| !Util.checkEmpty(rm.getHead())) {
				listEmpty.setVisibility(View.VISIBLE);
				xxLeaveMsgView.setVisibility(View.GONE);
				showToast(ErrorMessage.getMsgMean(rm.getHead().getMsg()));
			} else {
				// The generic body is turned into FindDoctorBean by writing it back to JSON and
				// parsing it again.
				bean = gson.fromJson(gson.toJson(rm.getBody()),
						FindDoctorBean.class);
				if (bean.getAccountInfos() == null
						|| bean.getAccountInfos().size() < 1) {
					// An empty first page shows the empty view; an empty later page keeps the list
					// and only shows a "no more" toast.
					if (isFirst) {
						listEmpty.setVisibility(View.VISIBLE);
						xxLeaveMsgView.setVisibility(View.GONE);
					} else {
						showToast(getString(R.string.str_not_more));
					}
				} else {
					// Clearing only in replace mode lets later pages append below earlier ones.
					if (isFirst) {
						mList.clear();
					}
					mList.addAll(bean.getAccountInfos());
					if (bean != null) {
						adapter.notifyDataSetChanged();
						listEmpty.setVisibility(View.GONE);
						xxLeaveMsgView.setVisibility(View.VISIBLE);
					} else {
						listEmpty.setVisibility(View.VISIBLE);
						xxLeaveMsgView.setVisibility(View.GONE);
					}

				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			showToast("加载记录失败,请检查网络连接!");
		}
	}

	/*** 加好友 */
	public void AddFriends(final FindDoctorValueBean valueBean,
			final TextView agree_add, final TextView already_add) {
		try {
			initDailog();
			// The dialog opened here is closed in dealWithAdd on success or in either failure
			// path.
			String url = Constant.URL_MAIN + "/api/friend/addFriendApply";
			StringZipRequest request = new StringZipRequest(Method.POST, url,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							dealWithAdd(response, agree_add, already_add);
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							dismissDialog();
							restoreAddButtons(agree_add, already_add);
							showToast("网络不稳定，数据获取失败。");
						}
					}) {

				@Override
				protected String getParamsNew() {
					Map<String, String> params = new LinkedHashMap<String, String>(
							1);
					// The request carries only the row's account id as friendId.
					params.put("friendId", valueBean.getAccountId() + "");
					return StringZipRequest.createParam(params);
				}
			};
			queue.add(request);
		} catch (Exception e) {
			dismissDialog();
			restoreAddButtons(agree_add, already_add);
			showToast("无有效网络连接,请确认后重试!");
		}
	}

	public void dealWithAdd(String response, final TextView agree_add,
			final TextView already_add) {
		try {
			// Buttons are reset to the not-added state first, so only a successful head swaps them
			// to the added state below.
			restoreAddButtons(agree_add, already_add);
			dismissDialog();
			String s = URLDecoder.decode(response, "UTF-8");
			Gson gson = new Gson();
			ResMsgNew rm = gson.fromJson(s, ResMsgNew.class);
			if (rm == null) {
				activity.showToast(ErrorMessage.getMsgMean(rm.getHead()
						.getMsg()));
			} else {
				if (Util.checkEmpty(rm.getHead())) {
					// Only head state "0000" counts as success; any other state shows the mapped
					// server message.
					if (rm.getHead().getState().equals("0000")) {
						activity.showToast("邀请好友成功!");
						agree_add.setVisibility(View.INVISIBLE);
						already_add.setVisibility(View.VISIBLE);
					} else {
						activity.showToast(ErrorMessage.getMsgMean(rm.getHead()
								.getMsg()));
					}
				} else {
					activity.showToast(ErrorMessage.getMsgMean(rm.getHead()
							.getMsg()));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			activity.showToast("服务器异常,请稍后重试!");
		}
	}

	/**
	 * Puts a row back to the not-added state: add button visible, added marker hidden but still
	 * taking space.
	 */
	private void restoreAddButtons(TextView agree_add, TextView already_add) {
		agree_add.setVisibility(View.VISIBLE);
		already_add.setVisibility(View.INVISIBLE);
	}

	class RecommendFriendsAdapter extends BaseAdapter {

		private LayoutInflater layoutInflater;

		public RecommendFriendsAdapter(Context context) {
			layoutInflater = LayoutInflater.from(context);
		}

		public int getCount() {
			// The row count follows mList directly, so notifyDataSetChanged after changing mList
			// is enough to redraw.
			return mList != null ? mList.size() : 0;
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated on every call, and its own two buttons are captured so the
			// request callbacks update that same row.
			convertView = layoutInflater.inflate(R.layout.item_find_doctor,
					null);
			HealthSmartCircleImageView friends_icon = (HealthSmartCircleImageView) ViewHolderQGZ.getItem(
					convertView, R.id.friends_icon);
			TextView doctor_name = (TextView) ViewHolderQGZ.getItem(convertView,
					R.id.doctor_name);
			TextView doctor_nickname = (TextView) ViewHolderQGZ.getItem(convertView,
					R.id.doctor_nickname);
			TextView state_des = (TextView) ViewHolderQGZ.getItem(convertView,
					R.id.state_des);
			TextView doctor_desc = (TextView) ViewHolderQGZ.getItem(convertView,
					R.id.doctor_desc);
			final TextView agree_add = (TextView) ViewHolderQGZ.getItem(convertView,
					R.id.agree_add);
			final TextView already_add = (TextView) ViewHolderQGZ.getItem(convertView,
					R.id.already_add);

			// Position indexes mList directly with no header offset.
			final FindDoctorValueBean valueBean = mList.get(position);
			agree_add.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The buttons are swapped at once on tap, and swapped back if the request
					// does not succeed.
					agree_add.setVisibility(View.INVISIBLE);
					already_add.setVisibility(View.VISIBLE);
					AddFriends(valueBean, agree_add, already_add);
				}
			});

			friends_icon.setImageUrl(valueBean.getUserPhoto());
			System.out.println("url::" + valueBean.getUserPhoto());
			doctor_name.setText(valueBean.getNickName());
			// A rank is shown in parentheses; without one the field becomes INVISIBLE so the name
			// keeps its place.
			if (Util.checkEmpty(valueBean.getRankName())) {
				doctor_nickname.setVisibility(View.VISIBLE);
				doctor_nickname.setText("" + '(' + valueBean.getRankName()
						+ ')');
			} else {
				doctor_nickname.setVisibility(View.INVISIBLE);
			}
			// Hospital and department combine as e.g. "A (B)"; with only a department the text is
			// "B"; with neither the line is GONE.
			if (Util.checkEmpty(valueBean.getHospital())) {
				state_des.setVisibility(View.VISIBLE);
				String desc = valueBean.getHospital();
				if (Util.checkEmpty(valueBean.getDepartment())) {
					desc += " (" + valueBean.getDepartment() + ")";
				}
				state_des.setText(desc);
			} else if (Util.checkEmpty(valueBean.getDepartment())) {
				state_des.setVisibility(View.VISIBLE);
				state_des.setText(valueBean.getDepartment());
			} else {
				state_des.setVisibility(View.GONE);
			}
			// The professional text shows only when present, otherwise its line is removed from
			// the layout.
			if (Util.checkEmpty(valueBean.getProfessional())) {
				doctor_desc.setVisibility(View.VISIBLE);
				doctor_desc.setText(valueBean.getProfessional());
			} else {
				doctor_desc.setVisibility(View.GONE);
			}
			return convertView;
		}
	}
}
