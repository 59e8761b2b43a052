/*
 * Runs a post search screen in which the search box switches between a stored keyword history list
 * and a pull-to-refresh results list. A typed keyword or a tapped history row calls loadData,
 * which sends one Volley POST per page; dealWithData parses the reply with Gson, replaces or
 * extends mList and hands it to a PostAdapter. isRunning allows one request at a time, nowPage and
 * canLoadMore drive paging, and isFirstLoad decides whether a reply replaces or extends the list.
 * Tapping a result saves the keyword to history and opens a detail screen chosen by the post's
 * isSystem value.
 */
package com.brinoto.member.community;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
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
import com.brinoto.member.adapter.PostAdapter;
import com.brinoto.member.base.BaseActivity;
import com.brinoto.member.base.BaseHomeActivity;
import com.brinoto.member.bean.CommunityListValueBean;
import com.brinoto.member.bean.GroupPostListNewResDto;
import com.brinoto.member.bean.PostListNewResDtoBean;
import com.brinoto.member.bean.ResMsgNew;
import com.brinoto.member.bean.SystemBean;
import com.brinoto.member.toptic.TopicInfoActivity;
import com.brinoto.member.util.Constant;
import com.brinoto.member.util.StringZipRequest;
import com.brinoto.member.util.Util;
import com.brinoto.member.util.db.HealthOperateDao;
import com.brinoto.member.widget.CommonSearch;
import com.brinoto.member.widget.pullreflesh.HealthXListView;
import com.brinoto.member.widget.pullreflesh.PullToRefreshBase;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 贴子内容搜索界面
 */
public class CommunitySearch extends BaseActivity {
	private CommonSearch search;// 搜索框
	private String keyword;// 关键词
	private ListView historyListView;// 历史记录列表
	private ListView xLeaveMsgView;
	private HealthXListView xxLeaveMsgView;
	/**
	 * When true, the next successful reply replaces mList instead of appending to it; it is set
	 * for a new search or a pull-down refresh and cleared before a further page is requested.
	 */
	private boolean isFirstLoad = true;
	/**
	 * Set at the start of loadData and cleared in both response callbacks, so while a request is
	 * in flight any further loadData call returns at once.
	 */
	private boolean isRunning = false;
	/**
	 * Cleared when a page returns fewer than 20 posts, which stops onLastItemVisible from
	 * requesting more.
	 */
	private boolean canLoadMore = true;
	private PostAdapter searchAdapter;
	private HealthOperateDao dao;// 数据库
	private RelativeLayout listEmpty;// 空列表
	private List<SystemBean> historyList;// 历史名单
	private HistoryAdapter HisAdapter;
	private BaseActivity activity;
	/**
	 * Backing list for the results adapter; a first page replaces it with the parsed list, so the
	 * adapter is always handed the current list through notifyDataSetChanged(mList).
	 */
	private List<GroupPostListNewResDto> mList = new ArrayList<GroupPostListNewResDto>();;
	private RequestQueue queue;
	/**
	 * One-based page number, sent as pageNumber.
	 */
	private int nowPage = 1;
	/**
	 * Footer marking the end of the results; it is removed before every load and added back by
	 * dealWithData when no more pages follow.
	 */
	private View botttomView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_community_search);
		initTitleBar("帖子搜索", "304");
		queue = Volley.newRequestQueue(this);
		activity = this;
		// Reads and writes the keyword history and is closed in onDestroy.
		dao = new HealthOperateDao(this, true);
		historyListView = (ListView) findViewById(R.id.list_history);
		listEmpty = (RelativeLayout) findViewById(R.id.list_empty);
		search = (CommonSearch) findViewById(R.id.top_search);
		search.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		search.setHintTextColor(0xff999999);
		search.setSelfBackgroundColor(0xffebebeb);
		search.setTextHint("搜索你感兴趣的帖子");
		search.setAutoSearch(true);
		search.setOnSearchListener(new CommonSearch.onSearchListener() {

			@Override
			public void searchVoice() {

			}

			@Override
			public void searchSuccess(String clickWord) {
				// A word with text starts a search; an empty word returns to the history list and
				// drops the old results.
				if (Util.checkEmpty(clickWord)) {
					// Repeating the current non-empty keyword while its results are shown is
					// ignored, so the same search is not reloaded.
					if (Util.checkEmpty(keyword) && clickWord.equals(keyword)
							&& xxLeaveMsgView.getVisibility() == View.VISIBLE) {
						return;
					} else {
						// Resetting isFirstLoad makes the first reply replace the old results, and
						// loadData(true) restarts at page 1.
						keyword = clickWord;
						isFirstLoad = true;
						loadData(true);
						xxLeaveMsgView.setVisibility(View.VISIBLE);
						historyListView.setVisibility(View.GONE);
					}
				} else {
					if (mList != null) {
						mList.clear();
					}
					historyListView.setVisibility(View.VISIBLE);
					xxLeaveMsgView.setVisibility(View.GONE);
				}
			}

			@Override
			public void searchEmpty() {
				historyListView.setVisibility(View.VISIBLE);
				xxLeaveMsgView.setVisibility(View.GONE);
				if (mList != null) {
					mList.clear();
				}
			}

			@Override
			public void searchClear() {
				historyListView.setVisibility(View.VISIBLE);
				xxLeaveMsgView.setVisibility(View.GONE);
				if (mList != null) {
					mList.clear();
				}
			}
		});

		// 获取历史记录
		historyList = dao.getHistoryInfo();
		HisAdapter = new HistoryAdapter();
		historyListView.setAdapter(HisAdapter);

		historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int positon,
					long id) {
				// The tapped history keyword starts a fresh first-page search.
				keyword = historyList.get(positon).getContent();
				loadData(true);
				xxLeaveMsgView.setVisibility(View.VISIBLE);
				historyListView.setVisibility(View.GONE);
			}
		});

		listEmpty = (RelativeLayout) findViewById(R.id.list_empty);
		listEmpty.setVisibility(View.GONE);
		xxLeaveMsgView = (HealthXListView) findViewById(R.id.listview);
		botttomView = LayoutInflater.from(this).inflate(R.layout.common_bottom,
				null);
		// BOTH allows a pull from the top to refresh and a pull from the bottom; dealWithData
		// narrows this to the top only once the last page is reached.
		xxLeaveMsgView.setMode(PullToRefreshBase.Mode.BOTH);

		xLeaveMsgView = xxLeaveMsgView.getRefreshableView();
		// Returning false hides the keyboard without consuming the touch, so scrolling and item
		// clicks still work.
		xLeaveMsgView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// 隐藏键盘
				Util.showOrHideSoftInput(CommunitySearch.this, false);
				return false;
			}
		});

		historyListView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// 隐藏键盘
				Util.showOrHideSoftInput(CommunitySearch.this, false);
				return false;
			}
		});

		xLeaveMsgView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				try {
					// The keyword is stored in history only when a result is opened, not when a
					// search is run.
					dao.setHistoryInfo(keyword);
					// ListView positions count header rows, so they are subtracted to index mList;
					// with one header, tapped position 3 maps to mList index 2.
					position = position - xLeaveMsgView.getHeaderViewsCount();
					GroupPostListNewResDto postBean = mList.get(position);
					Intent in = new Intent();
					// isSystem values containing 2 or 3 open the topic screen with the share title
					// and the first picture, if there is one; all other posts open the post
					// content screen.
					if (postBean.getIsSystem().contains("2")
							|| postBean.getIsSystem().contains("3")) {
						in.setClass(activity, TopicInfoActivity.class);
						in.putExtra("postId",
								postBean.getPostId() + "".replace(".0", ""));
						in.putExtra("isSystem", postBean.getIsSystem());
						in.putExtra("title", "");
						in.putExtra("content", postBean.getShareTitle());

						if (postBean.getPictures().size() >= 1) {
							in.putExtra("imageUrl", postBean.getPictures().get(0));
						}
						in.putExtra("trans", 0);
					} else {
						in.setClass(activity, CommunityContent.class);
						in.putExtra("newsid", postBean.getPostId() + "");
						// The index sent is in mList terms with headers subtracted, the same terms
						// onResume uses when it removes CommunityContent.delPosition.
						in.putExtra("position", position);
					}
					activity.startActivity(in);
					BaseHomeActivity.onStartAnim(activity);
				} catch (Exception e) {
				}
			}
		});

		xxLeaveMsgView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// 更新显示的label
				String label = DateUtils.formatDateTime(activity,
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// A refresh that starts while a request is running is ended at once rather than
				// queued.
				if (isRunning) {
					xxLeaveMsgView.onRefreshComplete();
					return;
				} else {
					nowPage = 1;
					isFirstLoad = true;
					loadData(true);
				}
			}
		});
		xxLeaveMsgView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				try {
					// The next page is fetched only when idle and after a full page; nowPage is
					// raised first and the error listener lowers it again, so a failed page is
					// asked for again on the next scroll.
					if (!isRunning && canLoadMore) {
						isFirstLoad = false;
						nowPage++;
						loadData(false);
					}
				} catch (Exception e) {
				}

			}
		});

		historyListView.setVisibility(View.VISIBLE);
		xxLeaveMsgView.setVisibility(View.GONE);

	}

	/**
	 * 加载数据
	 * 
	 */
	public void loadData(boolean _isFirst) {
		if (!isRunning) {
			isRunning = true;
		} else {
			return;
		}
		if (_isFirst) {
			// a fresh search always starts at the first page
			nowPage = 1;
			if (mList != null) {
				mList.clear();
				if (searchAdapter != null) {
					searchAdapter.refleshItem();
				}
			}
		}
		// The end footer is removed before every request so that dealWithData can decide afresh
		// whether to show it.
		xLeaveMsgView.removeFooterView(botttomView);
		try {
			String url =  Constant.URL_MAIN + "/api/group/getGroupPostListForFourThree";
			StringZipRequest stringRequest = new StringZipRequest(Request.Method.POST,
					url, new Response.Listener<String>() {
						@Override
						public void onResponse(String s) {
							dismissDialog();
							isRunning = false;
							xxLeaveMsgView.onRefreshComplete();
							dealWithData(s);
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							dismissDialog();
							isRunning = false;
							// Only a further page steps nowPage back on failure; a first load has
							// already reset it to 1.
							if (!_isFirst) {
								nowPage--;
							}
							System.out.println("出现异常");
							String errorResp = "网络出现异常，请检查网络后重试!";
							xxLeaveMsgView.onRefreshComplete();
							showToast(errorResp);
						}
					}) {
				@Override
				protected String getParamsNew() {
					// LinkedHashMap keeps the parameters in insertion order for createParam.
					Map<String, String> map = new LinkedHashMap<String, String>(5);
					map.put("keyWorld", keyword.trim());
					map.put("pageNumber", nowPage + "");
					// The page size of 20 matches the full-page test in dealWithData.
					map.put("pageSize", "20");
					map.put("postType", "0");
					// The postId cursor is empty for a new search and otherwise holds the id of
					// the last post held; after a page ending in post 845, the request for page 2
					// sends postId 845.
					if (_isFirst || mList == null || mList.size() < 1) {
						map.put("postId", "");
					} else {
						map.put("postId",
								mList.get(mList.size() - 1).getPostId() + "");
					}
					return createParam(map);
				}
			};
			queue.add(stringRequest);
		} catch (Exception e) {
			dismissDialog();
			showToast("出现异常，请稍后重试！");
		} finally {
			dismissDialog();
			xxLeaveMsgView.setRefreshing(false);
			xxLeaveMsgView.setMode(PullToRefreshBase.Mode.BOTH);
		}
	}

	public void dealWithData(String json) {
		try {
			// The reply is URL-decoded as UTF-8 before Gson parses it.
			String newjson = URLDecoder.decode(json, "UTF-8");
			Gson gson = new Gson();
			ResMsgNew rm = gson.fromJson(newjson, ResMsgNew.class);
			// Both body and head must have content; otherwise the results are hidden and the
			// history list is shown.
			if (rm != null && Util.checkEmpty(rm.getBody())
					&& Util.checkEmpty(rm.getHead())) {
				// The body is turned back into JSON and parsed again to get the typed page bean.
				PostListNewResDtoBean bean = gson.fromJson(gson.toJson(rm.getBody()),
						PostListNewResDtoBean.class);
				if (bean.getList() != null && bean.getList().size() >= 1) {
					// A full page of 20 may be followed by more, so the footer is removed and both
					// pull directions are allowed. A short page of, say, 7 posts adds the end
					// footer, allows only pull-to-refresh from the top and clears canLoadMore.
					if ((bean.getList().size() >= 20)) {
						canLoadMore = true;
						// Removing before adding keeps the footer from being added twice.
						if (xLeaveMsgView.getFooterViewsCount() >= 1) {
							xLeaveMsgView.removeFooterView(botttomView);
						}
						xxLeaveMsgView.setMode(PullToRefreshBase.Mode.BOTH);
					} else {
						if (xLeaveMsgView.getFooterViewsCount() >= 1) {
							xLeaveMsgView.removeFooterView(botttomView);
						}
						xLeaveMsgView.addFooterView(botttomView);
						xxLeaveMsgView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						canLoadMore = false;
					}
					if (mList == null) {
						mList = new ArrayList<GroupPostListNewResDto>();
					}
					// On a first load mList becomes the parsed list itself; later pages are
					// appended to it.
					if (isFirstLoad) {
						mList = bean.getList();
					} else {
						mList.addAll(bean.getList());
					}
					// On page 1 the title posts are marked as top and inserted in order at index
					// 0, 1 and so on; two titles and 20 posts give 22 rows with the titles first.
					if (nowPage == 1) {
						for (int i = 0; i < bean.getTitleList().size(); i++) {
							bean.getTitleList().get(i).setTop(true);
							mList.add(i, bean.getTitleList().get(i));
						}
					}

					xxLeaveMsgView.onRefreshComplete();
					// The adapter is created on the first reply and then only given the current
					// list.
					if (searchAdapter == null) {
						CommunityListValueBean b = new CommunityListValueBean();
						searchAdapter = new PostAdapter(activity, mList, b, queue,
								null);
						xLeaveMsgView.setAdapter(searchAdapter);
					} else {
						searchAdapter.notifyDataSetChanged(mList);
					}
					if (xxLeaveMsgView.getVisibility() != View.VISIBLE) {
						historyListView.setVisibility(View.GONE);
						xxLeaveMsgView.setVisibility(View.VISIBLE);
					}
				} else {
					// An empty first page shows the empty results view instead of history; an
					// empty later page adds the end footer and a no-more toast.
					if (isFirstLoad) {
						historyListView.setVisibility(View.GONE);
						xxLeaveMsgView.setVisibility(View.VISIBLE);
					} else {
						xLeaveMsgView.addFooterView(botttomView);
						showToast(getResources().getString(R.string.str_not_more));
					}
				}
			} else {
				xxLeaveMsgView.setVisibility(View.GONE);
				historyListView.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			dismissDialog();
			xxLeaveMsgView.onRefreshComplete();
			showToast("获取数据失败,请检查网络连接!");
		} finally {
			// The refresh indicator is ended even when parsing throws.
			xxLeaveMsgView.onRefreshComplete();
			dismissDialog();
		}

	}

	/**
	 * Shows the content of each stored history entry as one text row; getItem and getItemId both
	 * return the position.
	 */
	class HistoryAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return (historyList == null) ? 0 : historyList.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public class ViewHolder1 {
			private TextView tvTitle;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder1 holder1 = null;
			// A new row is inflated only when there is no view to reuse; a reused row gets its
			// holder back from the tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(CommunitySearch.this).inflate(
						R.layout.layout_community_history_item, null);
				holder1 = new ViewHolder1();
				holder1.tvTitle = (TextView) convertView
						.findViewById(R.id.item_textgroup);
				convertView.setTag(holder1);
			} else {
				holder1 = (ViewHolder1) convertView.getTag();
			}
			holder1.tvTitle.setText(historyList.get(position).getContent());
			return convertView;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// When a detail screen has set CommunityContent.delPosition, that mList index is
			// removed and the marker is reset to -1, so the removal happens once; anything thrown
			// here is swallowed.
			if (CommunityContent.delPosition != -1 && mList != null
					&& mList.size() >= 1) {
				mList.remove(CommunityContent.delPosition);
				CommunityContent.delPosition = -1;
				if (searchAdapter != null) {
					searchAdapter.notifyDataSetChanged(mList);
				}
			}
		} catch (Exception e) {
		}
	}

	@Override
	protected void onDestroy() {
		// The history store is closed before the activity finishes tearing down.
		if (dao != null) {
			dao.closeAll();
		}
		super.onDestroy();
	}

}
