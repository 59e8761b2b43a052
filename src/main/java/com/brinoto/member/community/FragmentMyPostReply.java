/*
 * Shows the user's replies as a paged list fetched from getMyReply: the first load and every
 * pull-down refresh start from the top, and stopping a scroll on the last row asks for the next
 * page. One KxHttp instance carries all requests, and its success callback URL-decodes the body
 * before parseMyReply turns it into rows. The isPullDown flag, set before each loadData call,
 * tells both loadData and parseMyReply whether this is a refresh or a next page. Once a page comes
 * back shorter than the page size, further scrolls to the end only show a toast until the next
 * refresh.
 */
package com.brinoto.member.community;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.brinoto.member.R;
import com.brinoto.member.base.BaseHomeActivity;
import com.brinoto.member.bean.MyPostReplyBean;
import com.brinoto.member.bean.ParseMyPostReply;
import com.brinoto.member.bean.ResMsgNew;
import com.brinoto.member.http.KxHttp;
import com.brinoto.member.http.KxHttpBase;
import com.brinoto.member.util.Constant;
import com.brinoto.member.util.Util;
import com.brinoto.member.util.ViewHolderQGZ;
import com.brinoto.member.widget.pullreflesh.HealthXListView;
import com.brinoto.member.widget.pullreflesh.PullToRefreshBase;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述:我的回复（我在各帖子下的跟帖），点一条打开该帖子并定位到这条跟帖
 */
public class FragmentMyPostReply extends BaseFragment {
	private List<MyPostReplyBean> mListReply = new ArrayList<MyPostReplyBean>();
	/**
	 * Page size sent with each request; a page shorter than this marks the end of the data.
	 */
	private int mPageShowNums = 20;
	private HealthXListView xxLeaveMsgView;
	private RelativeLayout mListEmpty;
	private MyPostReplyAdapter mAdapter;
	private KxHttp mHttpMyReply = null;
	private boolean isLoadFinished = false;
	/**
	 * Must be set before loadData runs, since the cursor choice and the later clear both read it.
	 */
	private boolean isPullDown = false;
	final String urlMyPostReply = Constant.URL_MAIN + "/api/group/getMyReply";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_my_post_main, null);
		xxLeaveMsgView = (HealthXListView) view.findViewById(R.id.list_home);
		mListEmpty = (RelativeLayout) view.findViewById(R.id.list_empty);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		xxLeaveMsgView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		ListView listView = xxLeaveMsgView.getRefreshableView();
		mAdapter = new MyPostReplyAdapter();
		listView.setAdapter(mAdapter);
		xxLeaveMsgView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				isPullDown = true;
				isLoadFinished = false;
				loadData();
			}
		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Fires once scrolling stops with the last row visible; with 20 rows in the
				// adapter that means last visible position 19 equals count 20 minus 1.
				if (view.getLastVisiblePosition() == view.getAdapter().getCount() - 1
						&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					if (isLoadFinished) {
						showToast(R.string.finish_data_load);
					} else {
						isPullDown = false;
						loadData();
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
		mHttpMyReply = new KxHttp(getActivity());
		mHttpMyReply.setOnHttpStateListener(new KxHttpBase.OnHttpStateListener() {
			@Override
			public void onSuccess(String response, String requestUrl) {
				try {
					// The body is URL-decoded as UTF-8 before parsing; any decode or parse
					// exception is only printed, leaving the list as it was.
					parseMyReply(URLDecoder.decode(response, "utf-8"));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onStart() {
				// The empty view is hidden while a request runs; parseMyReply decides afterwards
				// whether to show it again.
				mListEmpty.setVisibility(View.GONE);
				initDailog();
			}

			@Override
			public void onFinish() {
				xxLeaveMsgView.onRefreshComplete();
				dismissDialog();
			}

			@Override
			public void onFail(VolleyError error) {
				showToast(R.string.fail_load);
			}
		});
		loadData();
	}

	/** 翻页以已取到的最后一条跟帖的 commentsId 为游标，下拉刷新从头取 */
	public void loadData() {
		// Example: after loading rows whose last commentsId is 812, load-more sends pageSize=20
		// and commentsId=812; a refresh or the very first load sends an empty commentsId.
		String commentsId = "";
		if (!isPullDown && !mListReply.isEmpty()) {
			commentsId = "" + mListReply.get(mListReply.size() - 1).getCommentsId();
		}
		Map<String, String> params = new LinkedHashMap<String, String>(2);
		params.put("pageSize", "" + mPageShowNums);
		params.put("commentsId", commentsId);
		mHttpMyReply.requestSimpleHttp(urlMyPostReply, params);
	}

	private void parseMyReply(String result) {
		if (isClosed() || TextUtils.isEmpty(result)) {
			return;
		}
		Gson gson = new Gson();
		ResMsgNew rm = gson.fromJson(result, ResMsgNew.class);
		// Only a head state of "0000" counts as success; a missing head or any other state shows
		// the load-failure toast and leaves the list unchanged.
		if (rm == null || rm.getHead() == null || !rm.getHead().getState().equals("0000")) {
			showToast(R.string.fail_load);
			return;
		}
		// The body is written back to JSON and read again as ParseMyPostReply, turning whatever
		// object Gson built for it into the typed page.
		ParseMyPostReply parse = gson.fromJson(gson.toJson(rm.getBody()), ParseMyPostReply.class);
		List<MyPostReplyBean> list = parse == null ? null : parse.getList();
		// Clearing comes only after the head check passes, so a failed refresh keeps the old rows
		// on screen.
		if (isPullDown) {
			mListReply.clear();
		}
		if (list != null) {
			// Example: a page of 7 rows with page size 20 sets isLoadFinished; a full page of 20
			// leaves it false, so the next stop at the end asks again.
			isLoadFinished = list.size() < mPageShowNums;
			mListReply.addAll(list);
		}
		mAdapter.notifyDataSetChanged();
		mListEmpty.setVisibility(mListReply.isEmpty() ? View.VISIBLE : View.GONE);
	}

	class MyPostReplyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mListReply.size();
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
				convertView = View.inflate(getActivity(), R.layout.item_my_post_reply, null);
			}
			final MyPostReplyBean bean = mListReply.get(position);
			TextView tvName = ViewHolderQGZ.getItem(convertView, R.id.tv_name);
			TextView tvTime = ViewHolderQGZ.getItem(convertView, R.id.tv_time);
			TextView tvContent = ViewHolderQGZ.getItem(convertView, R.id.tv_content);
			TextView tvPost = ViewHolderQGZ.getItem(convertView, R.id.tv_post_content);
			tvName.setText(bean.getGroupName());
			// aTime is handed to Date as epoch milliseconds and formatted with the
			// post_create_DateFormat pattern.
			if (bean.getaTime() != null) {
				tvTime.setText(Util.dateToString(new Date(bean.getaTime()), getString(R.string.post_create_DateFormat)));
			}
			tvContent.setText(bean.getReplayContents());
			// Shows the post title when Util.checkEmpty accepts it, otherwise the post's contents.
			tvPost.setText(Util.checkEmpty(bean.getPostTitle()) ? bean.getPostTitle() : bean.getContents());
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(getActivity(), CommunityContent.class)
							.putExtra("newsid", "" + bean.getPostId())
							.putExtra("commentsId", "" + bean.getCommentsId())
							.putExtra("locate", 1));
					BaseHomeActivity.onStartAnim(getActivity());
				}
			});
			return convertView;
		}
	}
}
