/*
 * Shows the user's joined challenges in a pull-to-refresh list, paged ten at a time from a POST
 * endpoint. getView builds the view, wires the refresh, scroll-to-end and long-press listeners,
 * then calls loadPage, which starts the first request and attaches the adapter to data2. Each
 * response goes through parseDekaronInfo, which either replaces data2 (when isFirst is true) or
 * appends to it, then refreshes the adapter and the empty view. The listeners and the response
 * handlers share nowPage and isFirst, so a listener must set both before it calls loadData.
 */
package com.brinoto.member.sport2.tabview;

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
import com.google.gson.reflect.TypeToken;
import com.brinoto.member.R;
import com.brinoto.member.adapter.SportDekaronAdapter;
import com.brinoto.member.base.BaseActivity;
import com.brinoto.member.bean.ErrorMessage;
import com.brinoto.member.bean.NewSportDekaronBean;
import com.brinoto.member.bean.NewSportDekaronValueBean;
import com.brinoto.member.bean.ResMsg2;
import com.brinoto.member.bean.ResMsgNew;
import com.brinoto.member.bean.ResultParser;
import com.brinoto.member.util.Constant;
import com.brinoto.member.util.HttpResponse;
import com.brinoto.member.util.HttpUtil;
import com.brinoto.member.util.StringZipRequest;
import com.brinoto.member.util.Util;
import com.brinoto.member.widget.pullreflesh.HealthXListView;
import com.brinoto.member.widget.pullreflesh.PullToRefreshBase;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 积分筹码挑战View
 */
public class DekaronListItem extends BaseListItem {
	private HealthXListView xLeaveMsgView;
	/**
	 * True when the next response should replace data2 instead of appending to it; the refresh
	 * listener sets it and the scroll-to-end listener clears it.
	 */
	private boolean isFirst = true;
	private SportDekaronAdapter adapter2 = null;
	/**
	 * Backing list for adapter2; the adapter is built on this same list, so the list is changed in
	 * place and never reassigned.
	 */
	private List<NewSportDekaronValueBean> data2 = new ArrayList<NewSportDekaronValueBean>();
	/**
	 * 1-based page number sent as pageNo; it is decremented again when an append fails, so the
	 * next scroll retries the same page.
	 */
	private int nowPage = 1;
	private BaseActivity activity;
	private RequestQueue mQueue;
	private RelativeLayout listEmpty;
	private NewSportDekaronBean newSportDekaronBean;
	private int state ;
	public DekaronListItem(int state){
		this.state = state;
	}

	public View getView(BaseActivity context){
		this.activity = context;
		// Every getView call creates a new request queue, so each view owns its own queue.
		this.mQueue = Volley.newRequestQueue(context);
		View view = context.getLayoutInflater().inflate(R.layout.item_tab2, null);
		listEmpty = (RelativeLayout) view.findViewById(R.id.list_empty);
		listEmpty.setVisibility(View.GONE);
		xLeaveMsgView = (HealthXListView) view.findViewById(R.id.list_info1);
		xLeaveMsgView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(activity,
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// Going back to page 1 with isFirst set makes parseDekaronInfo clear data2 before
				// it adds the fresh first page.
				isFirst = true;
				nowPage = 1;
				loadData();
			}
		});
		xLeaveMsgView
		.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				try {
					isFirst = false;
					// Example: after the first page, the first scroll to the end requests pageNo
					// 2; if that request fails, the error listener sets nowPage back to 1.
					nowPage++;
					loadData();
				} catch (Exception e) {
				}
			}
		});
		ListView mListView = xLeaveMsgView.getRefreshableView();
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// The list position is shifted by one before data2 is indexed, so position 1 maps
				// to data2 element 0; the handler returns true in every case, so each long press
				// is consumed.
				int i = position -1;
				try {
					if("进行中".equals(data2.get(i).getStatusDesc())) {
						return true;
					}
				}catch (Exception e){
				}
				return true;
			}
		});

		loadPage();
		return view;
	}


	public void loadPage() {
		// The request is only queued here and its response is delivered later, after adapter2 has
		// been created below; parseDekaronInfo needs adapter2 when it calls notifyDataSetChanged.
		loadData();
		adapter2 = new SportDekaronAdapter(activity, data2);
		xLeaveMsgView.setAdapter(adapter2);
	}

	private void loadData() {
		try {
			String url = "/api/pedometer/getJoinedChallenges";
			StringZipRequest req = new StringZipRequest(Request.Method.POST,
					Constant.URL_MAIN + url,
					new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							parseDekaronInfo(response);
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							activity.showToast("网络不稳定，数据获取失败。");
							if (!isFirst) {
								nowPage--;
							}
							xLeaveMsgView.onRefreshComplete();
						}
					}) {
				@Override
				protected String getParamsNew() {
					LinkedHashMap<String, String> params = new LinkedHashMap<String, String>(
							2);
					// pageNo is read from nowPage when the request builds its parameters, while
					// pageSize is fixed at 10.
					params.put("pageNo", "" + nowPage);
					params.put("pageSize", "10");
					return StringZipRequest.createParam(params);
				}
			};
			mQueue.add(req);
		} catch (Exception e) {
			activity.dismissDialog();
			activity.showToast("出现异常，请稍后重试！");
		} finally {
			// This runs as soon as the request is queued, not when the response arrives.
			activity.dismissDialog();
		}
	}

	private void parseDekaronInfo(String response) {
		try {
			String s =  URLDecoder.decode(response,"UTF-8");
			Gson gson = new Gson();
			// Parsing into the raw ResMsgNew class leaves the body in Gson's generic map form, so
			// the body is serialized again and parsed as NewSportDekaronBean.
			ResMsgNew<NewSportDekaronBean> rm = (ResMsgNew<NewSportDekaronBean>) gson.fromJson(s, ResMsgNew.class);
			if (rm != null && Util.checkEmpty(rm.getBody()) && Util.checkEmpty(rm.getHead())) {
				newSportDekaronBean = gson.fromJson(gson.toJson(rm.getBody()), NewSportDekaronBean.class);
				// Only head state "0000" updates the list; any other state leaves data2 and the
				// empty view as they were.
				if (rm.getHead().getState().equals("0000")) {
					if (isFirst) {
						data2.clear();
					}
					List<NewSportDekaronValueBean> challengerList = newSportDekaronBean.getResultSet();
					if (challengerList != null && challengerList.size() > 0) {
						data2.addAll(challengerList);
					}
					adapter2.notifyDataSetChanged();
					// The empty view depends on all of data2, so an empty later page keeps the
					// rows already shown.
					if (data2.size() <= 0) {
						listEmpty.setVisibility(View.VISIBLE);
					} else {
						listEmpty.setVisibility(View.GONE);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any decoding or parsing error shows the empty view, even if data2 still holds rows.
			listEmpty.setVisibility(View.VISIBLE);
		}finally{
			// The refresh indicator closes whether parsing succeeded or not.
			xLeaveMsgView.onRefreshComplete();
			activity.dismissDialog();
		}
	}

	/**
	 * 解除挑战,二次确认
	 * @param position
	 */
	public void showDeleteOK(final int position) {
		// Opens a confirmation dialog; only its confirm button sends the removal request, with the
		// current user's id as the single parameter.
		activity.initConfirmDailogEvent2("亲！解除挑战后将扣除积分筹码,您确认现在解除么？")
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Map<String, String> param = new HashMap<String, String>();
						param.put("uid", Constant.getUserBean().getId());
						HttpUtil.post(Constant.URL_MAIN + "/pedometer/removePK.xhtml",
								StringZipRequest.createParam(param),
								new HttpResponse() {

									@Override
									public void success(String response) {
										TypeToken<ResMsg2<String>> typeToken = new TypeToken<ResMsg2<String>>() {
										};
										ResMsg2<String> rm = ResultParser.parseJSON(response, typeToken);
										// State 0 counts as success; the row is then removed from
										// data2 by index, so position must still point to the same
										// row it did when the dialog opened.
										if (rm.getState() == 0) {// 成功!
											activity.showToast("解除成功！");
											data2.remove(position);
											adapter2.notifyDataSetChanged();
										} else {
											activity.showToast(ErrorMessage.getMsgMean("" + rm.getState()));
										}
										activity.dismissDialog();
									}

									@Override
									public void failure(String code) {
										activity.showToast("数据同步失败,请重新启动。");
										activity.dismissDialog();
									}
								});
					}
				});
	}

	/**
	 * Replaces the state given to the constructor.
	 */
	public void setState(int state){
		this.state = state;
	}
}
