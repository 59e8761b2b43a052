/*
 * Shows a paged list of bonus records, fetched by POST with type "0", in a pull-to-refresh list.
 * onCreateView creates the Volley queue, and onActivityCreated binds the views and listeners
 * before it fetches page 1. Pulling down resets mCurPage to 1; scrolling to the last row advances
 * it while canLoadMore holds. Each reply goes through dealWithResult, which replaces or extends
 * bonusListDtos (the list RedPacketAdapter reads) and shows or hides the empty view. The
 * listeners, the request parameters and the failure paths, which roll the page back, all share
 * mCurPage.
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

public class FragmentRedPacketUnused extends BaseFragment {

	private RedPacketAdapter mRedPacketAdapter = null;
	private HealthXListView mPrtLv = null;
	private ListView xxListView;
	private View mEmptyView = null;
	/**
	 * 1-based page number sent as pageNumber; it is raised before a load-more request and lowered
	 * again if that request fails.
	 */
	private int mCurPage = 1;
	private int mPageSize = 20;
	/**
	 * Rows from all pages loaded so far; the adapter reads this list directly, so each change is
	 * followed by notifyDataSetChanged.
	 */
	private List<BonusListDto> bonusListDtos = new ArrayList<BonusListDto>();
	private RequestQueue queue;
	/**
	 * Gates load-more scrolling; it is cleared when a page returns no items and set again when a
	 * page holds 20 or more.
	 */
	private boolean canLoadMore = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_my_red_packet, null);
		if (queue == null) {
			queue = Volley.newRequestQueue(getActivity());
		}
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Order matters: initComponent reads getView(), which exists only after onCreateView, and
		// loadUnUsed needs the queue from onCreateView and the mPrtLv that initComponent sets.
		initComponent();
		initListener();
	  loadUnUsed();
	}

	@Override
	public void onDestroy() {
		if (queue != null) {
			// Stops the queue's dispatchers and drops the reference, so onCreateView builds a new
			// queue if the view is created again.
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
				// A refresh always restarts at page 1, which makes dealWithResult clear the old
				// rows.
				mCurPage = 1;
				loadUnUsed();
			}
		});


		mPrtLv.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				try {
					if (canLoadMore) {

						// The page is advanced before the request so createParam sends the new
						// number; the failure paths step it back.
						mCurPage++;
						loadUnUsed();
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

	/**
	 * Left empty, so visibility changes start no load; data is fetched only from the lifecycle and
	 * the list listeners.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
	}


	public void loadUnUsed() {

		try {
			initDailog();
			String url = Constant.URL_MAIN+"/api/bonus/getBonusList";
			StringZipRequest request = new StringZipRequest(
					Request.Method.POST, url, new Response.Listener<String>() {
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
					// Undoes the load-more increment so the next scroll asks for the same page
					// again; for example, a failed page 3 leaves mCurPage at 2. Page 1 is never
					// lowered.
					if (mCurPage > 1) {
						mCurPage--;
					}
					mPrtLv.onRefreshComplete();
				}
			}) {
				@Override
				protected String getParamsNew() {
					// Supplies the body from the ordered parameters type, pageSize and pageNumber;
					// type "0" is the only value that differs from the other bonus list request in
					// FragmentRedPacketUsed.
					return createParam(3);
				}

				private String createParam(int paramNum) {
					Map<String, String> paramMap = new LinkedHashMap<String, String>(paramNum);
					paramMap.put("type", "0");
					paramMap.put("pageSize", mPageSize+"");
					paramMap.put("pageNumber", mCurPage+"");
					return StringZipRequest.createParam(paramMap);
				}
			};
			queue.add(request);
		} catch (Exception e) {
			// Any exception while building or queueing the request ends the dialog and the refresh
			// state, as a network error does.
			dismissDialog();
			mPrtLv.onRefreshComplete();
			showToast("无有效网络连接,请确认后重试!");
		}
	}

	public void dealWithResult(String response) {
		try {
			// The reply is URL-decoded as UTF-8 before Gson parses it.
			response = URLDecoder.decode(response, "utf-8");
			Gson gson = new Gson();

			ResMsgNew rm = gson.fromJson(response, ResMsgNew.class);
			if (rm==null){
				return;
			}
			// Success requires head state "0000" and a body that passes Util.checkEmpty. Anything
			// else shows the server message and rolls back the page, and the finally block still
			// ends the refresh.
			if(!rm.getHead().getState().equals("0000")||!Util.checkEmpty(rm.getBody())){
				showToast(rm.getHead().getMsg());
				if (mCurPage > 1) {
					mCurPage--;
				}
				return;
			}

			mPrtLv.onRefreshComplete();
			// The untyped body is serialized back to JSON and parsed again to get a typed
			// BonusListBean.
			BonusListBean myBonusListBean = gson.fromJson(gson.toJson(rm.getBody()), BonusListBean.class);
			List<BonusListDto> tempList = myBonusListBean.getList();
			// Page 1 replaces the rows; later pages append to them.
			if (mCurPage == 1) {
				bonusListDtos.clear();
			}
			bonusListDtos.addAll(tempList);
			// A full page of 20, the same as mPageSize, re-enables paging. An empty page disables
			// it, and a short page, such as 7 items, leaves canLoadMore as it was.
			if (tempList.size()>=20){
				canLoadMore=true;
			}
			if (mRedPacketAdapter != null) {
				mRedPacketAdapter.notifyDataSetChanged();
		    }
			if (bonusListDtos.size() == 0) {
				mEmptyView.setVisibility(View.VISIBLE);
			} else {
				mEmptyView.setVisibility(View.GONE);
			}

			if (tempList.size()==0){
				canLoadMore=false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs on every path, including decoding and parse failures.
			dismissDialog();
			mPrtLv.onRefreshComplete();
		}
	}


	/**
	 * Binds each entry of bonusListDtos into an item_red_packet row, reusing convertView and
	 * finding child views through ViewHolderQGZ.
	 */
	private class RedPacketAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return bonusListDtos==null?0:bonusListDtos.size();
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
			// 只有当convertView为空的时候才创建新的并初始化，否则都直接利用
			if (convertView == null) {
				// 创建VIew对象
				convertView = View.inflate(getActivity(),
						R.layout.item_red_packet, null);
			}
			TextView tvFaceValue = ViewHolderQGZ.getItem(convertView,
					R.id.tv_face_value);

			TextView tvUnit = ViewHolderQGZ.getItem(convertView,
					R.id.tv_red_packdet_type);
			TextView tvTitle = ViewHolderQGZ.getItem(convertView,
					R.id.tv_title);
			TextView tvDesc = ViewHolderQGZ.getItem(convertView,
					R.id.tv_describe);
			TextView tvDeadDay = ViewHolderQGZ.getItem(convertView,
					R.id.tv_deadline);
			JustifyTextView tvBonusExplain = (JustifyTextView)ViewHolderQGZ.getItem(convertView,
					R.id.tv_use_rual);

			//去掉多余空间
			tvFaceValue.setIncludeFontPadding(false);
			View divier = ViewHolderQGZ.getItem(convertView,
					R.id.divier);

			// Both branches are needed because recycled rows keep their earlier visibility; only
			// the final row hides its divider.
			if(position==getCount()-1){
				divier.setVisibility(View.GONE);
			}else{
				divier.setVisibility(View.VISIBLE);
			}
			ViewHolderQGZ.getItem(convertView,
					R.id.bg_red_packet).setBackgroundResource(R.drawable.bg_red_packet);

			// 对其进行赋值
			BonusListDto bonusBean = bonusListDtos.get(position);
			tvFaceValue.setText(""+bonusBean.getBonusValue());
			// A unit of 0 shows 积分; any other value shows RMB.
			tvUnit.setText((""+bonusBean.getUnit()).equals("0")?"积分":"RMB");
			tvDeadDay.setText(bonusBean.getDeadline());
			tvTitle.setText(bonusBean.getBonusName());
			tvDesc.setText(bonusBean.getBonusExplain());
			tvBonusExplain.setText(bonusBean.getAmountDesc()+"\n"+bonusBean.getAmountDescUse());
			return convertView;
		}
	}
}
