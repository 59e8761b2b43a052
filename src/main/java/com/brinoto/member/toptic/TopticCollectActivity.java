/*
 * Shows the user's collected items in a list, loading them page by page from the collect list
 * endpoint and deleting one through the collect delete endpoint after a long-press confirmation.
 * onCreate builds the list view and binds the adapter to the shared data list, and onResume starts
 * each load. Each response is URL-decoded and parsed with Gson, then either replaces the list
 * (page 1) or is appended to it. nowPage is shared by the scroll listener, onResume and the
 * request parameters. Tapping a row opens CommunityContent with the row's post id.
 */
package com.brinoto.member.toptic;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.brinoto.member.adapter.MyCollectAdapter;
import com.brinoto.member.base.BaseActivity;
import com.brinoto.member.base.BaseHomeActivity;
import com.brinoto.member.bean.ErrorMessage;
import com.brinoto.member.bean.MyCollectBeanNew;
import com.brinoto.member.bean.MyCollectBeanNewFinal;
import com.brinoto.member.bean.MyCollectBeanNewList;
import com.brinoto.member.bean.ResMsg2;
import com.brinoto.member.bean.ResMsgNew;
import com.brinoto.member.bean.ResultParser;
import com.brinoto.member.bean.TopticCollectBean;
import com.brinoto.member.community.CommunityContent;
import com.brinoto.member.util.Constant;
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

public class TopticCollectActivity extends BaseActivity {
	/**
	 * Backing list for the adapter and the callbacks; the adapter holds this same instance, so
	 * changing it and calling notifyDataSetChanged refreshes the rows. List-view positions are one
	 * higher than indexes here, which is why the click handlers subtract one.
	 */
	private List<MyCollectBeanNewFinal> data = new ArrayList<MyCollectBeanNewFinal>();
	private RequestQueue queue = null;

	private MyCollectAdapter adapter = null;
	private RelativeLayout listEmpty;// 空数据
	private HealthXListView xLeaveMsgView;

	private StringZipRequest messageRequest;
	private StringZipRequest removeRequest;

	/**
	 * Set by the refresh and scroll listeners; MessageListener uses it to decide whether to clear
	 * the list.
	 */
	private boolean isFirst = true;
	/**
	 * One-based page number sent as pageNo; page 1 makes parseCollectData replace the list instead
	 * of appending to it.
	 */
	private int nowPage = 1;
	/**
	 * Sent as pageSize, so each request asks for up to 50 rows.
	 */
	private int mPageNo = 50;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_toptic_collect);
		initTitleBar("我的收藏", "101");
		// Created before any load; the first loadData call comes from onResume, after onCreate has
		// built the adapter.
		queue = Volley.newRequestQueue(this);
		initView();
		initData();
		setData();
		initListener();
	}

	public void initView() {
		initPullToRefresh();
	}

	public void initData() {

	}

	public void setData() {

	}

	public void initListener() {

	}

	/**
	 * Posts the page request on the queue; both the success and error paths dismiss the dialog
	 * opened here.
	 */
	public void loadData() {
		initDailog();
		String url = Constant.URL_MAIN + "/api/user/collect/list";
		System.out.println("url-->" + url);

		StringZipRequest messageRequest = new StringZipRequest(Request.Method.POST, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				dismissDialog();
				parseCollectData(response);
			}

		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				dismissDialog();
				showToast("加载失败，请检查网络后重试!");
			}
		}) {
			@Override
			protected String getParamsNew() {
				Map<String, String> params = new LinkedHashMap<String, String>(2);
				params.put("pageSize", "" + mPageNo);
				params.put("pageNo", "" + nowPage);
				System.out.println("nowPage-->" + nowPage);
				System.out.println("mPageNo-->" + mPageNo);
				return createParam(params);
			}
		};
		queue.add(messageRequest);
	}

	/**
	 * An empty response is ignored with no message. A decode failure keeps the raw string, and a
	 * Gson failure returns without touching the list.
	 */
	private void parseCollectData(String response) {
		if (!TextUtils.isEmpty(response)) {
			try {
				response = URLDecoder.decode(response, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			System.out.println("我的收藏列表接口返回数据-->" + response);

			Gson gson = new Gson();
			ResMsgNew rm;
			try {
				rm = gson.fromJson(response, ResMsgNew.class);
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}

			if (rm != null) {
				// Success needs state "0000" and a body that passes Util.checkEmpty; a "0000"
				// response whose body fails that check still falls into the toast branch.
				if (rm.getHead().getState().equals("0000") && Util.checkEmpty(rm.getBody())) {

					// The generic body is serialized back to JSON and parsed again to obtain the
					// typed MyCollectBeanNewList.
					String temp=gson.toJson(rm.getBody());
					
					MyCollectBeanNewList myCollectListBean = gson.fromJson(temp, MyCollectBeanNewList.class);

					
					List<MyCollectBeanNewFinal> listBean = myCollectListBean
							.getResult_set();

					if (listBean != null) {
						// Example: page 1 returns 50 rows and replaces the list; a scroll loads
						// page 2 with 30 rows, which are appended for 80 in total.
						if (nowPage == 1) {
							data.clear();
						}
						data.addAll(listBean);
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}

						System.out.println("收藏列表数量-->" + listBean.size());
					}

				} else {
					showToast(rm.getHead().getMsg());
				}
			}

		}

	}

	/**
	 * 去掉收藏功能
	 * 
	 * @param id
	 */
	public void removeData(final String id, final int position) {
		initDailog();
		String url = Constant.URL_MAIN + "/api/user/collect/del";
		System.out.println("url-->" + url);

		StringZipRequest removeRequest = new StringZipRequest(
				Request.Method.POST,
				url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						dismissDialog();

						if (TextUtils.isEmpty(response)) {
							showToast("删除失败，请重试!");
						} else {
							try {
								response = URLDecoder.decode(response, "utf-8");
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
							System.out.println("删除文章返回数据-->" + response);

							Gson gson = new Gson();
							try {
								ResMsgNew rm = gson.fromJson(response,
										ResMsgNew.class);
								if (rm != null) {
									if (rm.getHead().getState()
											.equals("0000")) {
										// The row is dropped only when the adapter exists;
										// otherwise a "0000" reply changes nothing and shows no
										// toast.
										if (data != null && adapter != null) {
											data.remove(position);
											adapter.notifyDataSetChanged();
											showToast(getString(R.string.success_del_fav));
										}
									} else {
										showToast(rm.getHead().getMsg());
									}
								}
							} catch (Exception exp) {
								exp.printStackTrace();
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dismissDialog();
						showToast("删除失败，请检查网络后重试!");
					}
				}) {

			@Override
			protected String getParamsNew() {
				Map<String, String> params = new LinkedHashMap<String, String>(
						1);
				params.put("id", id);
				System.out.println("id-->" + id);
				return createParam(params);
			}
		};

		queue.add(removeRequest);

	}

	/**
	 * Separates the first resume from later ones, such as returning from CommunityContent.
	 */
	private boolean isFirstOpen = true;

	@Override
	protected void onResume() {
		super.onResume();
		// Both branches reload. A later resume starts again from page 1, so the result replaces
		// the list rather than being appended.
		if (isFirstOpen) {
			isFirstOpen = false;
			initDailog();
			loadData();
		} else {
			// Resetting to page 1 makes the reload replace the list instead of appending a
			// duplicate first page.
			nowPage = 1;
			loadData();
		}
	}

	/*** 本地删除收藏 ***/
	private void localDeleteCollect() {
		int delPosition = CommunityContent.delPosition;
		if (delPosition > -1) {
			if (delPosition < data.size()) {
				data.remove(delPosition);
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
			CommunityContent.delPosition = -1;
		}
	}

	public void initPullToRefresh() {
		listEmpty = (RelativeLayout) findViewById(R.id.list_empty);
		xLeaveMsgView = (HealthXListView) findViewById(R.id.list_info);
		// Pull-down refresh is turned off, so the loading path is onResume plus scrolling to the
		// last item.
		xLeaveMsgView.setPullToRefreshEnabled(false);
		xLeaveMsgView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(
						TopticCollectActivity.this, System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// Only resets paging state; this listener does not load anything itself.
				nowPage = 1;
				isFirst = true;
			}
		});
		xLeaveMsgView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				try {
					// Each time the last item becomes visible, the next page is requested, with no
					// check against a total count; exceptions are swallowed.
					isFirst = false;
					nowPage++;
					loadData();
				} catch (Exception e) {
					
				}
			}
		});
		xLeaveMsgView.getRefreshableView().setOnItemLongClickListener(
				new AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> arg0,
							View arg1, int position, long arg3) {
						try {
							// Converts the list position to a data index; the size check skips
							// positions past the end of the list.
							int i = position - 1;
							if (i < data.size()) {
								showDeleteOK(i);
							}
						} catch (Exception e) {
						}
						return true;
					}
				});
		xLeaveMsgView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				
				// The "position" extra is the raw list position, one higher than the data index
				// used here.
				MyCollectBeanNewFinal finalBean = data.get(position - 1);
				MyCollectBeanNew bean = finalBean.getViewInfo();
				
				Intent intent = new Intent(getApplicationContext(),
						CommunityContent.class);
				intent.putExtra("newsid", bean.getPostId());
				intent.putExtra("position", position);

				startActivity(intent);
				BaseHomeActivity.onStartAnim(TopticCollectActivity.this);
			}
		});
		// The adapter wraps the same list that the network callbacks change.
		adapter = new MyCollectAdapter(this, data);
		xLeaveMsgView.setAdapter(adapter);
	}

	/**
	 * The single menu entry sends the row's aim_val as the id to delete; the catch handles only
	 * IndexOutOfBoundsException.
	 */
	public void showDeleteOK(final int position) {
		new AlertDialog.Builder(this).setTitle("温馨提示")
				.setItems(new String[] { "删除该记录" }, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						MyCollectBeanNewFinal bean = data.get(position);

						try {
							removeData("" + bean.getAim_val(), position);
						} catch (IndexOutOfBoundsException indexOutExp) {
							System.out.println("去除文章id的 “.” 异常");
							indexOutExp.printStackTrace();
						}

					}
				}).create().show();
	}

	/**
	 * Ends the refresh animation as well as the dialog, so the list does not stay in its loading
	 * state.
	 */
	class NetErrorListener implements Response.ErrorListener {

		@Override
		public void onErrorResponse(VolleyError arg0) {
			xLeaveMsgView.onRefreshComplete();
			showToast("删除失败，请重试!");
			dismissDialog();
		}
	}

	/**
	 * Parses the response with ResultParser and a TypeToken into a ResMsg2, where state 0 means
	 * success. When isFirst is set the list is cleared, and the finally block always ends the
	 * refresh and dismisses the dialog, even if parsing throws.
	 */
	class MessageListener implements Response.Listener<String> {

		@Override
		public void onResponse(String response) {
			try {
				TypeToken<ResMsg2<List<TopticCollectBean>>> typeToken = new TypeToken<ResMsg2<List<TopticCollectBean>>>() {
				};
				ResMsg2<List<TopticCollectBean>> rm = ResultParser.parseJSON(
						response, typeToken);
				if (rm.getState() == 0) {
					if (isFirst) {
						data.clear();
						adapter.notifyDataSetChanged();
					}
					if (rm.getRs() != null && rm.getRs().size() > 0) {
						adapter.notifyDataSetChanged();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				xLeaveMsgView.onRefreshComplete();
				dismissDialog();
			}
		}
	}

	/**
	 * Holds the data index to remove. State 0 drops that row; any other state shows the message
	 * mapped through ErrorMessage.getMsgMean.
	 */
	class RemoveListener implements Response.Listener<String> {

		private int position;

		public RemoveListener(int position) {
			this.position = position;
		}

		@Override
		public void onResponse(String response) {
			try {
				TypeToken<ResMsg2<String>> typeToken = new TypeToken<ResMsg2<String>>() {
				};
				ResMsg2<String> rm = ResultParser
						.parseJSON(response, typeToken);
				if (rm.getState() == 0) {
					data.remove(position);
				} else {
					showToast(ErrorMessage.getMsgMean(rm.getMsg()));
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				dismissDialog();
			}
		}
	}

}
