/*
 * Shows a paged step ranking, daily when state is 0 and total when it is 1, with the user's own
 * entry in a header panel above a pull-to-refresh list. getView binds the views, wires the refresh
 * listeners, then calls loadPage, which starts the first request and attaches the adapter.
 * loadData sets the column labels and calls loadDayList, which posts pageSize and pageNo to one of
 * two endpoints. parseRankInfo decodes the reply, fills the header from the first record of page 1
 * and adds the other records to data1. The listeners and callbacks share nowPage, isRunning,
 * isFirst and isDir to block overlapping requests and to step the page back on failure.
 */
package com.brinoto.member.sport2.tabview;

import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.brinoto.member.adapter.SportRankingAdapter;
import com.brinoto.member.base.BaseActivity;
import com.brinoto.member.bean.ErrorMessage;
import com.brinoto.member.bean.ResMsgNew;
import com.brinoto.member.bean.SportRankBean;
import com.brinoto.member.bean.SportRankValueBean;
import com.brinoto.member.sport2.SportArchivesActivity;
import com.brinoto.member.util.Constant;
import com.brinoto.member.util.StringZipRequest;
import com.brinoto.member.util.Util;
import com.brinoto.member.widget.image.HealthSmartCircleImageView;
import com.brinoto.member.widget.pullreflesh.HealthXListView;
import com.brinoto.member.widget.pullreflesh.PullToRefreshBase;

import java.net.URLDecoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RankListItem extends BaseListItem implements View.OnClickListener {

	public static String total_person = "";
	private ImageView upImage;
	private int state; // 0:日排名；1：总排名

	public RankListItem(int state) {
		this.state = state;
	}

	private HealthSmartCircleImageView filePath;
	private TextView rank, userName, total, distance, up, type, distance_msg;

	private ImageView sexImage;
	private RequestQueue mQueue;

	private LinearLayout self_info;

	private HealthXListView xLeaveMsgView;
	private SportRankingAdapter adapter1 = null;
	private ListView mListView;
	private ListView refreshableView;
	private BaseActivity activity;
	private RelativeLayout listEmpty;
	/**
	 * One-based page sent as pageNo; it is raised before each load-more request and lowered again
	 * by the error listener when that request fails.
	 */
	private int nowPage = 1;

	/**
	 * Set before a request is queued and cleared in either callback; while it is true, every new
	 * load is dropped.
	 */
	private boolean isRunning = false;

	private boolean canLoadMore = true;

	/**
	 * When true, the next successful reply replaces data1 instead of appending to it.
	 */
	private boolean isFirst = true;
	private SportRankBean sportRankBean;
	/**
	 * True after a pull-up, so an empty page shows the no-more toast; a pull-down clears it.
	 */
	private boolean isDir = false;
	/**
	 * The adapter is built over this same list, so changing it and then calling
	 * notifyDataSetChanged updates the screen.
	 */
	private List<SportRankValueBean> data1 = new ArrayList<SportRankValueBean>();
	/**
	 * The user's own record, taken from the first entry of page 1; later pages leave it as it is,
	 * and onClick reads it.
	 */
	private SportRankValueBean bean;

	@Override
	public View getView(final BaseActivity activity) {
		this.activity = activity;
		mQueue = Volley.newRequestQueue(activity);
		final View view = activity.getLayoutInflater().inflate(
				R.layout.item_tab1, null);
		self_info = (LinearLayout) view.findViewById(R.id.self_info);
		filePath = (HealthSmartCircleImageView) view
				.findViewById(R.id.file_path);
		userName = (TextView) view.findViewById(R.id.user_name);
		distance = (TextView) view.findViewById(R.id.distance);
		total = (TextView) view.findViewById(R.id.total);
		rank = (TextView) view.findViewById(R.id.rank);
		Typeface typeFace = Typeface.createFromAsset(activity.getAssets(),
				"fonts/number_blod.ttf");
		rank.setTypeface(typeFace);
		up = (TextView) view.findViewById(R.id.up);
		sexImage = (ImageView) view.findViewById(R.id.sex_image);
		upImage = (ImageView) view.findViewById(R.id.up_image);
		xLeaveMsgView = (HealthXListView) view.findViewById(R.id.list_info2);
		listEmpty = (RelativeLayout) view.findViewById(R.id.list_empty);
		distance_msg = (TextView) view.findViewById(R.id.distance_msg);
		type = (TextView) view.findViewById(R.id.type);
		mListView = xLeaveMsgView.getRefreshableView();
		initRefresh();
		self_info.setOnClickListener(this);
		// Volley delivers responses on the main thread, so parseRankInfo cannot run before
		// loadPage has created adapter1, even though loadData is called first.
		loadPage();
		return view;
	}


	public void initRefresh() {
		xLeaveMsgView.setMode(PullToRefreshBase.Mode.BOTH);
		xLeaveMsgView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// A pull-down while a request is running only ends the refresh animation;
						// otherwise it resets to page 1 and replaces the list.
						isDir = false;
						if (isRunning) {
							xLeaveMsgView.onRefreshComplete();
						} else {
							nowPage = 1;
							isFirst = true;
							loadData();
						}
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						isDir = true;
						if (isRunning) {
							xLeaveMsgView.onRefreshComplete();
						} else {
							// Example: nowPage 2 becomes 3 and page 3 is requested; if that fails,
							// the error listener sets it back to 2.
							isFirst = false;
							nowPage = nowPage + 1;
							loadData();
						}

					}
				});
		xLeaveMsgView
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
					@Override
					public void onLastItemVisible() {
						try {
							// Loads the next page like a pull-up but leaves isDir unchanged, so
							// the no-more toast depends on the last pull direction.
							if (!isRunning) {
								isFirst = false;
								nowPage = nowPage + 1;
								loadData();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	@Override
	public void loadPage() {
		loadData();
		adapter1 = new SportRankingAdapter(activity, data1);
		xLeaveMsgView.setAdapter(adapter1);
		xLeaveMsgView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Header rows are counted in the click position; with one header, position 3 maps
				// to data1 index 2.
				int i = arg2 - mListView.getHeaderViewsCount();
				SportRankValueBean sbean = data1.get(i);
				Intent intent = new Intent();
				intent.setClass(activity, SportArchivesActivity.class);
				// Strips the ".0" so that, for example, "12345.0" is passed as "12345".
				intent.putExtra("accountId", sbean.getAccountId().replace(
						".0", ""));
				activity.startActivity(intent);
				BaseActivity.onStartAnim(activity);
			}
		});
	}

	private void loadData() {
		// A state other than 0 or 1 sends no request.
		if (state == 0) {
			distance_msg.setText("日里程(Km)");
			type.setText("步数");
			loadDayList();
		} else if (1 == state) {
			distance_msg.setText("总里程(Km)");
			type.setText("总步数");
			// Both branches call the same method; loadDayList chooses the endpoint itself, using
			// the total endpoint for any state that is not 0.
			loadDayList();
		}
	}

	public void loadDayList() {
		try {
			if (isRunning) {
				return;
			}
			isRunning = true;
			initDailog();
			String url = "";
			if (state == 0) {
				url = "/api/pedometer/getDailyRank";
			} else {
				url = "/api/pedometer/getTotalRank";
			}
			StringZipRequest request = new StringZipRequest(Request.Method.POST,
					Constant.URL_MAIN + url,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							isRunning = false;
							parseRankInfo(response);
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							activity.dismissDialog();
							isRunning = false;
							// Only load-more requests are rolled back, so the next attempt asks
							// for the same page again.
							if (!isFirst) {
								nowPage--;
							}
							xLeaveMsgView.onRefreshComplete();
							activity.showToast("网络出现异常，请检查网络后重试!");
						}

					}) {
				@Override
				protected String getParamsNew() {
					// Insertion order keeps pageSize ahead of pageNo in the encoded parameters.
					Map<String, String> params = new LinkedHashMap<String, String>(
							2);
					params.put("pageSize", "10"); //获取的条数
					params.put("pageNo", "" + nowPage);  //页码
					return StringZipRequest.createParam(params);
				}
			};

			mQueue.add(request);

		} catch (Exception e1) {
			activity.dismissDialog();
			activity.showToast("出现异常，请稍后重试！");
			return;
		} finally {
			activity.dismissDialog();
		}
	}

	private void parseRankInfo(String response) {
		try {
			// The reply is URL-decoded as UTF-8 before Gson parses it.
			String json = URLDecoder.decode(response, "UTF-8");
			Gson gson = new Gson();
			ResMsgNew resultMsg = gson.fromJson(json, ResMsgNew.class);
			if (resultMsg != null
					&& Util.checkEmpty(resultMsg.getBody())
					&& Util.checkEmpty(resultMsg.getHead())) {
				// Converts the body to a typed bean by writing it back to JSON and parsing that
				// JSON as SportRankBean.
				sportRankBean = gson.fromJson(gson.toJson(resultMsg.getBody()),
						SportRankBean.class);
				// Only head state "0000" counts as success; any other state shows the message that
				// ErrorMessage maps it to.
				if (resultMsg.getHead().getState().equals("0000")) {
					if (sportRankBean != null
							&& sportRankBean.getResultSet() != null
							&& sportRankBean.getResultSet().size() >= 1) {
						activity.dismissDialog();
						if (isFirst) {
							data1.clear();
						}
						// The header record changes only on page 1; later pages keep the earlier
						// bean.
						if (nowPage == 1) {
							bean = sportRankBean.getResultSet().get(0);
						}
						userName.setText(bean.getNickName());
						DecimalFormat df = new DecimalFormat("0.00");// 格式化小数
						// Distance is divided by 1000 and shown with two decimals, so "1500" is
						// shown as "1.50".
						distance.setText(df.format((Double
								.parseDouble((bean.getDistance())) / 1000)));
						total.setText(bean.getStepCnt() + "");
						if (bean.getRank().equals("暂无")) {
							rank.setText("暂无");
						} else {
							rank.setText(bean.getRank() + "");
						}
						// upNum has ".0" removed before it is parsed; zero or more shows the up
						// arrow and a negative value shows the down arrow.
						if (Integer.parseInt(bean.getUpNum().replace(".0", "")) >= 0) {
							upImage.setImageResource(R.drawable.move_icon_arrow_top);
						} else if (Integer.parseInt(bean.getUpNum().replace(".0", "")) < 0) {
							upImage.setImageResource(R.drawable.move_icon_arrow_bottom);
						}
						int change = Math.abs(Integer.parseInt(bean.getUpNum().replace(".0", "")));
						// The magnitude is shown, capped at "99+"; -150 shows the down arrow with
						// "99+".
						if (change >= 100) {
							up.setText("99+");
						} else {
							up.setText(change + "");
						}
						filePath.setImageUrl(bean.getUserPhoto());
						// Sex code "1" or "2" picks an icon; any other value hides the icon but
						// keeps its space.
						if ("1".equals(bean.getSex())) {
							sexImage.setVisibility(View.VISIBLE);
							sexImage.setImageResource(R.drawable.move_icon_male);
						} else if ("2".equals(bean.getSex())) {
							sexImage.setVisibility(View.VISIBLE);
							sexImage.setImageResource(R.drawable.move_icon_female);
						} else {
							sexImage.setVisibility(View.INVISIBLE);
						}
						List<SportRankValueBean> topList = sportRankBean
								.getResultSet();
						// 第一页的首条是自己的信息，不放进列表
						if (nowPage == 1) {
							// bean was taken before this removal, so it still holds the user's own
							// record.
							topList.remove(0);
						}
						data1.addAll(topList);
						adapter1.notifyDataSetChanged();
						adapter1.setState(state);
					} else {
						xLeaveMsgView.onRefreshComplete();
						if (isDir)
							activity.showToast(activity
									.getString(R.string.str_not_more));
					}
				} else {
					activity.showToast(ErrorMessage.getMsgMean(resultMsg.getHead()
							.getMsg()));
				}
			}

		} catch (Exception e) {
			activity.dismissDialog();
			e.printStackTrace();
		} finally {
			// Runs after every outcome, including number-parse exceptions, so the refresh
			// animation always ends and the dialog is always closed.
			xLeaveMsgView.onRefreshComplete();
			activity.dismissDialog();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.self_info:
			Intent selfIntent = new Intent();
			selfIntent.setClass(activity, SportArchivesActivity.class);
			// bean is set only after a successful page-1 reply, so a tap before then does nothing.
			if (Util.checkEmpty(bean)) {
				selfIntent.putExtra("source", 0);
				selfIntent.putExtra("accountId", bean.getAccountId());
				activity.startActivity(selfIntent);
				BaseActivity.onStartAnim(activity);
			}
			break;

		default:
			break;
		}
	};

	/**
	 * Only the next loadData uses the new state; changing it does not reload the list.
	 */
	public void setState(int state) {
		this.state = state;
	}
}
