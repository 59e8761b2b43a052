/*
 * Shows a paged, pull-to-refresh list of bonus entries fetched from getBonusList with type fixed
 * at "1". loadOutDate posts mCurPage and mPageSize, and dealWithResult decodes the URL-encoded
 * JSON reply. On page 1 the reply replaces the list; later pages are appended, and the empty view
 * is toggled to match. Pulling down resets to page 1, and reaching the last item advances the page
 * while canLoadMore is true. Failed loads step mCurPage back so the same page is asked for again.
 * The request queue is created once in onCreateView and stopped in onDestroy.
 */
package com.brinoto.member.me;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.brinoto.member.R;
import com.brinoto.member.base.BaseFragment;
import com.brinoto.member.bean.BonusListBean;
import com.brinoto.member.bean.BonusListDto;
import com.brinoto.member.bean.ResMsgNew;
import com.brinoto.member.util.Constant;
import com.brinoto.member.util.StringZipRequest;
import com.brinoto.member.util.Util;
import com.brinoto.member.util.ViewHolderQGZ;
import com.brinoto.member.widget.JustifyTextView;
import com.brinoto.member.widget.pullreflesh.HealthXListView;
import com.brinoto.member.widget.pullreflesh.PullToRefreshBase;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 已过期的红包
 * 
 */
public class FragmentRedPacketOutDate extends BaseFragment {

	private RedPacketAdapter mRedPacketAdapter = null;
	private HealthXListView mPrtLv = null;
	private ListView xxListView;
	private View mEmptyView = null;
	/**
	 * One-based page number sent as pageNumber; it is reset to 1 by refresh, raised by load-more
	 * and lowered again on failure.
	 */
	private int mCurPage = 1;
	private int mPageSize = 20;
	private List<BonusListDto> bonusListDtos = new ArrayList<BonusListDto>();// 存放红包的集合
	/**
	 * Set false after an empty page and true again only when a page returns 20 or more entries.
	 */
	private boolean canLoadMore = true; // 防止滚动加载时多次调用加载更多的方法，直到查询到有数据时才可以再次调用加载更多的方法
	private RequestQueue queue;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_my_red_packet, null);
		// The queue is created only when absent, so recreating the view reuses it.
		if (queue == null) {
			queue = Volley.newRequestQueue(getActivity());
		}
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Views are bound before listeners are attached, and both come before the first load,
		// whose callbacks use mPrtLv and mEmptyView.
		initComponent();
		initListener();
		loadOutDate();
	}

	@Override
	public void onDestroy() {
		// Stops the queue's dispatchers when the fragment is destroyed and drops the reference.
		if (queue != null) {
			queue.stop();
			queue = null;
		}
		super.onDestroy();
	}

	private void initComponent() {
		View view = getView();
		mPrtLv = (HealthXListView) view.findViewById(R.id.lv);
		mEmptyView = view.findViewById(R.id.list_empty);
		xxListView = mPrtLv.getRefreshableView();
		mRedPacketAdapter = new RedPacketAdapter();
		mPrtLv.setAdapter(mRedPacketAdapter);
	}

	private void initListener() {
		mPrtLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Refresh restarts at page 1, and dealWithResult then clears the list before
				// adding the new rows.
				mCurPage = 1;
				loadOutDate();
			}
		});

		mPrtLv.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				try {
					// Advances the page only while canLoadMore is true; the error paths undo the
					// increment.
					if (canLoadMore) {
						mCurPage++;
						loadOutDate();
					}
				} catch (Exception e) {

				}
			}
		});

		xxListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

			}
		});
	}

	private class RedPacketAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// getItem returns null, so rows read bonusListDtos directly by position.
			return bonusListDtos == null ? 0 : bonusListDtos.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(getActivity(),
						R.layout.item_red_packet, null);
			}
			TextView tvFaceValue = (TextView) ViewHolderQGZ.getItem(convertView, R.id.tv_face_value);
			TextView tvUnit = (TextView) ViewHolderQGZ.getItem(convertView, R.id.tv_red_packdet_type);
			TextView tvTitle = (TextView) ViewHolderQGZ.getItem(convertView, R.id.tv_title);
			TextView tvDesc = (TextView) ViewHolderQGZ.getItem(convertView, R.id.tv_describe);
			TextView tvDeadDay = (TextView) ViewHolderQGZ.getItem(convertView, R.id.tv_deadline);
			JustifyTextView tvBonusExplain = (JustifyTextView) ViewHolderQGZ.getItem(convertView, R.id.tv_use_rual);

			tvFaceValue.setIncludeFontPadding(false);
			View divier = ViewHolderQGZ.getItem(convertView, R.id.divier);
			// The divider is hidden on the last row only.
			if (position == getCount() - 1) {
				divier.setVisibility(View.GONE);
			} else {
				divier.setVisibility(View.VISIBLE);
			}
			
			
			ViewHolderQGZ.getItem(convertView, R.id.bg_red_packet).
			setBackgroundResource(R.drawable.bg_red_packet_unused);
			
			BonusListDto bonusBean = bonusListDtos.get(position);

		
				// Strips a trailing decimal point followed only by zeros, so "10.00" shows "10"
				// while "10.50" stays as it is.
				tvFaceValue.setText(bonusBean.getBonusValue().replaceAll("\\.0+$",""));
				// A unit of "0" shows 积分; any other value, including null, which becomes "null",
				// shows RMB.
				tvUnit.setText((bonusBean.getUnit() + "").equals("0") ? "积分"
						: "RMB");
				tvDeadDay.setText(bonusBean.getDeadline());
			
			

			tvTitle.setText(bonusBean.getBonusName());
			tvDesc.setText(bonusBean.getBonusExplain());
			tvBonusExplain.setText(bonusBean.getAmountDesc() + "\n"
					+ bonusBean.getAmountDescUse());

			tvTitle.setTextColor(getResources().getColor(
					R.color.health_text_color));
			tvDesc.setTextColor(getResources()
					.getColor(R.color.health_text_color));
			tvDeadDay.setTextColor(getResources().getColor(
					R.color.health_text_color));
			return convertView;
		}

	}

	/**
	 * Overridden with an empty body, so visibility changes start no loading; the list loads from
	 * onActivityCreated and from the list gestures.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {

	}

	/**
	 * 加载已过期的红包
	 */
	public void loadOutDate() {
		try {
			initDailog();
			String url = Constant.URL_MAIN + "/api/bonus/getBonusList";
			StringZipRequest request = new StringZipRequest(Request.Method.POST, url,
					new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							dismissDialog();
							dealWithResult(response);
						}

					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							showToast("网络不稳定，数据获取失败。");
							dismissDialog();
							mPrtLv.onRefreshComplete();
							if (mCurPage > 1) {
								mCurPage--;
							}
						}
					}) {
				@Override
				protected String getParamsNew() {

					Map<String, String> params = new LinkedHashMap<String, String>(
							3);
					// The request always asks for type "1"; the page size is mPageSize, 20.
					params.put("type", "1");
					params.put("pageSize", mPageSize + "");
					params.put("pageNumber", mCurPage + "");
					return StringZipRequest.createParam(params);
				}

			};

			queue.add(request);
		} catch (Exception e) {
			dismissDialog();
			mPrtLv.onRefreshComplete();
			showToast("无有效网络连接,请确认后重试!");
		}

	}

	public void dealWithResult(String response) {
		try {
			String s = URLDecoder.decode(response, "utf-8");
			Gson gson = new Gson();
			ResMsgNew rm = gson.fromJson(s, ResMsgNew.class);
			// An empty parse returns early, but the finally block still dismisses the dialog and
			// ends the refresh.
			if (rm == null) {
				return;
			}
			// A non-"0000" state shows the server message and moves back one page, e.g. from 3 to
			// 2, so the next load-more asks for page 3 again.
			if (!rm.getHead().getState().equals("0000")) {
				showToast(rm.getHead().getMsg());
				if (mCurPage > 1) {
					mCurPage--;
				}
				return;
			}
			if (Util.checkEmpty(rm.getBody())) {
				mPrtLv.onRefreshComplete();
				BonusListBean myBonusListBean = gson.fromJson(
						gson.toJson(rm.getBody()), BonusListBean.class);
				List<BonusListDto> tempList = myBonusListBean.getList();
				if (mCurPage == 1) {
					// 如果加载第一页的数据时，把原来集合里面的数据清空
					bonusListDtos.clear();
				}
				// The literal 20 equals mPageSize; a full page re-enables load-more.
				if (tempList.size() >= 20) {
					canLoadMore = true;
				}
				bonusListDtos.addAll(tempList);
				if (mRedPacketAdapter != null) {// 在加载更多时通知适配器更新数据
					mRedPacketAdapter.notifyDataSetChanged();
				}
				if (bonusListDtos.size() == 0) {
					mEmptyView.setVisibility(View.VISIBLE);
				} else {
					mEmptyView.setVisibility(View.GONE);
				}
				// An empty page stops load-more until a refresh brings back a full page.
				if (tempList.size() == 0) {
					canLoadMore = false; // 当第二页的数据没有时，就把该设置为false,禁止再次调用加载更多的方法
					return;
				}
			} else {
				showToast(rm.getHead().getMsg());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs on every path, including the early returns, so the dialog and refresh indicator
			// never stay visible.
			dismissDialog();
			mPrtLv.onRefreshComplete();
		}
	}
}
