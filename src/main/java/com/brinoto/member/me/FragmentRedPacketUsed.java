/*
 * Shows a paged list of bonus records, fetched by POST with type "2", in a pull-to-refresh list.
 * Volley and the view lifecycle drive it: onCreateView makes the queue, and onActivityCreated
 * wires the views and listeners and then requests page 1. Refresh and last-row scrolling move
 * mCurPage and call loadOutDate. dealWithResult parses each reply into bonusListDtos, which
 * RedPacketAdapter renders with muted styling. The failure paths undo the page step, so mCurPage
 * matches the last page that loaded.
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

public class FragmentRedPacketUsed extends BaseFragment {

	private RedPacketAdapter mRedPacketAdapter = null;
	private HealthXListView mPrtLv = null;
	private ListView xxListView;
	private View mEmptyView = null;
	/**
	 * Current 1-based page; the refresh listener, the load-more listener, createParam and the
	 * rollback paths all read or change it.
	 */
	private int mCurPage = 1;
	private int mPageSize=20;
	private List<BonusListDto> bonusListDtos = new ArrayList<BonusListDto>();
	private RequestQueue queue;
	/**
	 * True while more pages may exist; only dealWithResult changes it, from the size of each
	 * returned page.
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
		// initComponent needs the view from onCreateView, and loadOutDate needs both the queue and
		// mPrtLv, hence this order.
		initComponent();
		initListener();
		loadOutDate();
	}

	@Override
	public void onDestroy() {
		if (queue != null) {
			// The queue is stopped and nulled here and rebuilt by onCreateView only when null.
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
				// Resetting to page 1 makes the next result replace the list rather than extend
				// it.
				mCurPage = 1;
				loadOutDate();
			}
		});

		mPrtLv.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				try {
					if (canLoadMore) {

						// Incremented first so the request carries the next page; onErrorResponse
						// or a rejected result decrements it again.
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

	/**
	 * Empty override: becoming visible does not trigger a reload.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
	}

	public void loadOutDate() {
		try {
			initDailog();
			String url = Constant.URL_MAIN+ "/api/bonus/getBonusList";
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
					// Steps back a failed load-more; for example, page 4 failing leaves 3, so the
					// next scroll retries 4.
					if (mCurPage > 1) {
						mCurPage--;
					}
					mPrtLv.onRefreshComplete();
				}
			}) {
				@Override
				protected String getParamsNew() {
					return createParam(3);
				}

				private String createParam(int paramNum) {
					Map<String, String> paramMap = new LinkedHashMap<String, String>(paramNum);
					// This type value is what sets this request apart from the one in
					// FragmentRedPacketUnused; the map keeps insertion order for
					// StringZipRequest.createParam.
					paramMap.put("type", "2");
					paramMap.put("pageSize", mPageSize+"");
					paramMap.put("pageNumber", mCurPage+"");

					return StringZipRequest.createParam(paramMap);
				}
			};
			queue.add(request);
		} catch (Exception e) {
			// Exceptions thrown while setting up the request are handled like a network failure,
			// with a different toast.
			dismissDialog();
			mPrtLv.onRefreshComplete();
			showToast("无有效网络连接,请确认后重试!");
		}
	}

	public void dealWithResult(String response) {
		try {
			// Decodes the URL-encoded reply as UTF-8 before JSON parsing.
			response = URLDecoder.decode(response, "utf-8");
			Gson gson = new Gson();

			ResMsgNew rm = gson.fromJson(response, ResMsgNew.class);
			if (rm==null){
				return;
			}
			// A non-"0000" state or a body that fails Util.checkEmpty shows the head message and
			// undoes the page step; the finally block still closes the dialog and the refresh.
			if(!rm.getHead().getState().equals("0000")||!Util.checkEmpty(rm.getBody())){
				showToast(rm.getHead().getMsg());
				if (mCurPage > 1) {
					mCurPage--;
				}
				return;
			}

			mPrtLv.onRefreshComplete();
			// Round-trips the generic body through JSON to map it onto BonusListBean.
			BonusListBean myBonusListBean = gson.fromJson(gson.toJson(rm.getBody()), BonusListBean.class);
			List<BonusListDto> tempList = myBonusListBean.getList();
			if (mCurPage == 1) {
				bonusListDtos.clear();
			}
			// Setting the flag before or after addAll gives the same result: 20 or more items
			// enable paging, and zero items, checked below, disable it.
			if (tempList.size()>=20){
				canLoadMore=true;
			}
			bonusListDtos.addAll(tempList);
			if (mRedPacketAdapter != null) {
				mRedPacketAdapter.notifyDataSetChanged();
			}
			// The empty view depends on the total across pages, not on this page alone.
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
			dismissDialog();
			mPrtLv.onRefreshComplete();
		}
	}


	/**
	 * Adapter over bonusListDtos that recycles item_red_packet rows; getItem returns null and item
	 * ids are the positions.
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

			// Hides the divider only under the last row; the else branch restores it on recycled
			// rows.
			if(position==getCount()-1){
				divier.setVisibility(View.GONE);
			}else{
				divier.setVisibility(View.VISIBLE);
			}
			// Uses the bg_red_packet_unused background, which differs from
			// FragmentRedPacketUnused, and it is set on every bind because rows are recycled.
			ViewHolderQGZ.getItem(convertView,
					R.id.bg_red_packet).setBackgroundResource(R.drawable.bg_red_packet_unused);
			// 对其进行赋值
			BonusListDto bonusBean = bonusListDtos.get(position);
			tvFaceValue.setText(""+bonusBean.getBonusValue());
			// Unit 0 is shown as 积分, and every other unit as RMB.
			tvUnit.setText((""+bonusBean.getUnit()).equals("0")?"积分":"RMB");
			tvDeadDay.setText(bonusBean.getDeadline());
			tvTitle.setText(bonusBean.getBonusName());
			tvDesc.setText(bonusBean.getBonusExplain());
			tvBonusExplain.setText(bonusBean.getAmountDesc()+"\n"+bonusBean.getAmountDescUse());


			// The text colour is applied on every bind, so title, description and deadline all use
			// health_text_color whichever row the view came from.
			tvTitle.setTextColor(getResources().getColor(R.color.health_text_color));
			tvDesc.setTextColor(getResources().getColor(R.color.health_text_color));
			tvDeadDay.setTextColor(getResources().getColor(R.color.health_text_color));


			return convertView;
		}
	}
}
