/*
 * Shows the user's collected community posts in a pull-to-refresh list, fetching them page by page
 * from the server through one KxHttp client and appending each parsed page to mListCollectBean.
 * Pulling down calls reLoadData, which restarts at page one. Stopping a scroll at the last row
 * calls loadData for the next page until a short page sets isLoadFinished. mCurPage is shared
 * state: getMyPostCollectParams reads it, and the success callback advances it only after a page
 * parses. A FloatVideoView in the host activity is paused and hidden when the fragment stops being
 * the visible page and resumed when it becomes visible again; onResume also drops a row whose
 * index TopicInfoActivity left in a static field.
 */
package com.brinoto.member.community;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import com.brinoto.member.base.BaseHomeActivity;
import com.brinoto.member.bean.MyCollectBeanNew;
import com.brinoto.member.bean.MyCollectBeanNewFinal;
import com.brinoto.member.bean.MyCollectBeanNewList;
import com.brinoto.member.bean.ResMsgNew;
import com.brinoto.member.bean.ShareBean;
import com.brinoto.member.http.KxHttp;
import com.brinoto.member.http.KxHttpBase.OnHttpStateListener;
import com.brinoto.member.toptic.TopicInfoActivity;
import com.brinoto.member.util.Constant;
import com.brinoto.member.util.GZUtil;
import com.brinoto.member.util.NetworkUtil;
import com.brinoto.member.util.ShareUtil;
import com.brinoto.member.util.StringZipRequest;
import com.brinoto.member.util.Util;
import com.brinoto.member.util.ViewHolderQGZ;
import com.brinoto.member.widget.FloatVideoView;
import com.brinoto.member.widget.PagerSlidingTabStrip;
import com.brinoto.member.widget.PoliceDialog;
import com.brinoto.member.widget.image.HealthSmartCircleImageView;
import com.brinoto.member.widget.pullreflesh.HealthXListView;
import com.brinoto.member.widget.pullreflesh.PullToRefreshBase;
import com.brinoto.member.widget.pullreflesh.PullToRefreshBase.Mode;
import com.brinoto.member.widget.pullreflesh.PullToRefreshBase.OnRefreshListener;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FragmentMyPostCollect extends BaseFragment {
	private View mView = null;
	private HealthXListView mLvList;
	private RelativeLayout mListEmpty;
	private MyPostCollectAdapter mAdapter;

	/**
	 * Backing list for the adapter. Page one replaces its contents and later pages append to it,
	 * onResume removes entries from it, and row clicks index into it by row position.
	 */
	private List<MyCollectBeanNewFinal> mListCollectBean = new ArrayList<MyCollectBeanNewFinal>();

	/** 是否加载完了 */
	private boolean isLoadFinished = false;
	/**
	 * Single client for both first-page and next-page requests; it is only created in initHttp, so
	 * loadData and reLoadData must not run before onActivityCreated.
	 */
	private KxHttp mHttpCollectList = null;

	private final String urlMyPostCollect = Constant.URL_MAIN
			+ "/api/user/collect/list";
	/**
	 * Holds the rows of the last parsed page; it is only read inside parseCollectData.
	 */
	private List<MyCollectBeanNewFinal> listBean;
	private ListView xLeaveMsgView;
	/**
	 * 1-based page number sent as pageNo. With mPageSize 20, after the first successful load it is
	 * 2, so the next scroll load asks for rows 21 to 40.
	 */
	private int mCurPage = 1;
	private int mPageSize = 20;

	private FloatVideoView mFloatVideo;
	/**
	 * Mirrors setUserVisibleHint so that onActivityCreated and onResume know whether this fragment
	 * is the page being shown.
	 */
	private boolean mIsVisibleToUser = false;

	/**
	 * The title bar, tab strip and pager belong to the host activity; they are hidden while the
	 * video is full screen and shown again when it shrinks.
	 */
	private View mTitleBar = null;
	private PagerSlidingTabStrip mTabs = null;
	private ViewPager mVpager = null;

	private final String mTestViedoUrl = "http://media.example/pan3.mp4";
	/**
	 * Set to false when a playing video is hidden because the fragment became invisible, so
	 * setVideoState can resume it later even though the view is GONE; onClose sets it back to
	 * true.
	 */
	private boolean isPalyFinished = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_my_post_collect, null);
		mLvList = (HealthXListView) mView.findViewById(R.id.list_home);
		mListEmpty = (RelativeLayout) mView.findViewById(R.id.list_empty);

		mAdapter = new MyPostCollectAdapter();
		mLvList.setAdapter(mAdapter);
		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mTitleBar = getActivity().findViewById(R.id.topbar);
		mTabs = (PagerSlidingTabStrip) getActivity().findViewById(R.id.tabs);
		mVpager = (ViewPager) getActivity().findViewById(R.id.vPager);
		mFloatVideo = (FloatVideoView) getActivity().findViewById(
				R.id.float_video);
		// These steps need the activity's views, so they run here and not in onCreateView. If
		// setUserVisibleHint(true) arrived before the client existed, it could not load, so the
		// first page is requested here instead.
		initListener();
		initReflesh();
		initHttp();
		if (mIsVisibleToUser) {
			reLoadData();
		}
	}

	private void initListener() {
		mFloatVideo.setViewChangeListener(new FloatVideoView.ViewChangeListener() {

			@Override
			public void onSmall() {
				// Reverses onFull: portrait orientation, the activity's bars and pager visible
				// again, and the fullscreen window flag cleared.
				getActivity().setRequestedOrientation(
						ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				mTitleBar.setVisibility(View.VISIBLE);
				mTabs.setVisibility(View.VISIBLE);
				mVpager.setVisibility(View.VISIBLE);
				getActivity().getWindow().clearFlags(
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}

			@Override
			public void onFull() {
				getActivity().setRequestedOrientation(
						ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				mTitleBar.setVisibility(View.GONE);
				mTabs.setVisibility(View.GONE);
				mVpager.setVisibility(View.GONE);
				getActivity().getWindow().addFlags(
						WindowManager.LayoutParams.FLAG_FULLSCREEN);

			}

			@Override
			public void onClose() {
				mFloatVideo.setVisibility(View.GONE);
				// Marks playback as ended so setVideoState will not reshow or resume a closed
				// video.
				isPalyFinished = true;
				GZUtil.mySystemOut("onClose");
			}
		});
	}

	/**
	 * 开始播放视频
	 */
	private void startPlayVideo(String videoUrl) {
		// An empty URL only shows a toast and nothing starts playing.
		if (TextUtils.isEmpty(videoUrl)) {
			showToast(R.string.video_url_empty);

		} else {
			// Exceptions from the video view are logged and swallowed, so a playback failure does
			// not take down the fragment.
			try {
				if (mFloatVideo != null) {
					mFloatVideo.setVisibility(View.VISIBLE);
					mFloatVideo.setUrl(videoUrl); // 设置要播放的视频路径
					mFloatVideo.startPlay(); // 开始播放
				}
			} catch (Exception exp) {
				GZUtil.mySystemOut("收藏帖子页，播放视频出现异常！！！");
				exp.printStackTrace();
			}
		}
	}

	private void initHttp() {
		mHttpCollectList = new KxHttp(getActivity());
		mHttpCollectList
				.setOnHttpStateListener(new OnHttpStateListener() {

					@Override
					public void onSuccess(String res, String biz) {
						try {
							// A parse exception shows the failure toast and returns before
							// mCurPage is advanced, so the next load requests the same page again.
							parseCollectData(res);
						} catch (Exception e) {
							e.printStackTrace();
							showToast(R.string.fail_load);
							return;
						}
						// The page number advances only after a page is parsed. parseCollectData
						// still saw the requested number, which it relies on to decide whether to
						// clear the list.
						mCurPage++;
					}

					@Override
					public void onStart() {
						// Each request hides the empty placeholder and opens a loading dialog,
						// which onFinish closes.
						mListEmpty.setVisibility(View.GONE);
						initDailog();
					}

					@Override
					public void onFinish() {
						dismissDialog();
						// Ends the pull-to-refresh indicator that a pull started.
						mLvList.onRefreshComplete();
					}

					@Override
					public void onFail(VolleyError error) {
						showToast(R.string.fail_load);
					}
				});
	}

	/**
	 * With refresh set, this also resets mCurPage to 1 as a side effect before building the map.
	 * For example, refresh false with mCurPage 3 gives pageSize=20, pageNo=3, in that insertion
	 * order.
	 */
	private Map<String, String> getMyPostCollectParams(boolean refresh) {
		if (refresh) {
			mCurPage = 1;
		}
		Map<String, String> params = new LinkedHashMap<String, String>(2);
		params.put("pageSize", "" + mPageSize);
		params.put("pageNo", "" + mCurPage);
		return params;
	}

	/** 初始化刷新数据 */
	public void initReflesh() {
		// Only pulling from the top is enabled. Paging down is handled by the scroll listener
		// below.
		mLvList.setMode(Mode.PULL_FROM_START);
		xLeaveMsgView = mLvList.getRefreshableView();
		xLeaveMsgView.setAdapter(mAdapter);

		mLvList.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				if (!NetworkUtil.isConnectionNetwork(getActivity())) {
					showToast(R.string.error_network_no_connection);
					// When offline the refresh indicator still has to be ended, here after 300 ms;
					// otherwise the header would stay in its refreshing state.
					mLvList.postDelayed(new Runnable() {
						@Override
						public void run() {
							mLvList.onRefreshComplete();
						}
					}, 300);
					return;
				}
				reLoadData();
			}
		});
		xLeaveMsgView.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// A next page is requested only when scrolling comes to rest with the last adapter
				// row visible. Nothing loads while the list is still moving.
				if (view.getLastVisiblePosition() == view.getAdapter()
						.getCount() - 1
						&& scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
					// 加载下一页数据
					if (!NetworkUtil.isConnectionNetwork(getActivity())) {
						showToast(R.string.error_network_no_connection);
					} else {
						// Once a short page has arrived, reaching the bottom only shows the
						// end-of-data toast until a pull refresh clears the flag.
						if (isLoadFinished) {
							showToast(R.string.finish_data_load);
						} else {
							loadData();
						}
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});

		mLvList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The clicked position goes through the adapter's getItemId, which
				// MyPostCollectAdapter returns as the row index. That index is used both to fetch
				// the bean and as the position sent to the detail screen.
				int pos = (int) parent.getAdapter().getItemId(position);
				MyCollectBeanNewFinal bean = mListCollectBean.get(pos);
				checkPostDetail(bean, pos);
			}
		});
	}

	/** 设置是否对用户可见属性 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		GZUtil.mySystemOut("isVisibleToUser-->" + isVisibleToUser);
		mIsVisibleToUser = isVisibleToUser;

		// Video state is updated on every visibility change, before any load decision.
		setVideoState(isVisibleToUser);
		// Loads the first page only when the fragment is shown, the client exists, more data
		// remains and the list is still empty, so returning to a tab that already has rows does
		// not reload it.
		if (isVisibleToUser && mHttpCollectList != null && !isLoadFinished
				&& mListCollectBean.isEmpty()) {
			loadData();
		}
	}

	/**
	 * 设置视频的状态
	 */
	private void setVideoState(boolean isVisibleToUser) {
		// Acts only on a video that is showing or was hidden mid-play. Becoming visible seeks and
		// resumes it; becoming invisible pauses and hides it and records that it has not finished.
		if (mFloatVideo != null
				&& (!isPalyFinished || mFloatVideo.getVisibility() == View.VISIBLE)) {
			if (isVisibleToUser) {
				mFloatVideo.startPlaySeek();
				mFloatVideo.setVisibility(View.VISIBLE);
			} else {
				mFloatVideo.pausePlay();
				mFloatVideo.setVisibility(View.GONE);
				isPalyFinished = false;

			}
		}
	}

	/** 加载数据 */
	public void loadData() {
		// Uses the current mCurPage without resetting it; the success callback advances it
		// afterwards.
		Map<String, String> params = getMyPostCollectParams(false);
		mHttpCollectList.requestSimpleHttp(urlMyPostCollect, params);
	}

	public void reLoadData() {
		// Clearing the flag lets scroll paging continue after a refresh, even if an earlier short
		// page had ended it.
		isLoadFinished = false;
		Map<String, String> params = getMyPostCollectParams(true);
		mHttpCollectList.requestSimpleHttp(urlMyPostCollect, params);
	}

	/**
	 * 点击每一项，打开帖子详情
	 */
	private void checkPostDetail(MyCollectBeanNewFinal bean, int position) {
		MyCollectBeanNew beanInfo = bean.getViewInfo();

		Intent intent = new Intent(getActivity(), TopicInfoActivity.class);
		List<String> picList = beanInfo.getPicList();
		if (null != picList && !picList.isEmpty()) {
			// Only the first picture, if any, is passed to the detail screen.
			intent.putExtra("imageUrl", picList.get(0));
		}
		// Every ".0" substring is removed from the id, so an id of "15.0" is sent as "15".
		intent.putExtra("postId", beanInfo.getPostId().replace(".0", ""));
		intent.putExtra("isSystem", beanInfo.getIsSystem());
		intent.putExtra("title", beanInfo.getGroupName());
		intent.putExtra("content", beanInfo.getPostName());
		// onResume later removes the index found in TopicInfoActivity.QuxiaoCollectionPosition
		// from mListCollectBean, so this value has to be the row's index in that list.
		intent.putExtra("position", position);
		intent.putExtra("trans", 0);

		getActivity().startActivity(intent);
		BaseHomeActivity.onStartAnim(getActivity());
	}

	/** 解析收藏的帖子数据 */
	private void parseCollectData(String info) {
		if (!TextUtils.isEmpty(info)) {
			try {
				// The body is URL-decoded as UTF-8 before JSON parsing; if decoding throws an
				// UnsupportedEncodingException, the raw text is parsed instead.
				info = URLDecoder.decode(info, "utf-8");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			System.out.println("我的收藏列表接口返回数据-->" + info);
			Gson gson = new Gson();
			ResMsgNew rm = gson.fromJson(info, ResMsgNew.class);
			if (rm != null) {
				// Only a head state of "0000" with a non-empty body is treated as a page; any
				// other state shows the server's message. A null result_set leaves the list
				// untouched.
				if (rm.getHead().getState().equals("0000")
						&& Util.checkEmpty(rm.getBody())) {
					MyCollectBeanNewList myCollectListBean;
					// Converts the loosely typed body into MyCollectBeanNewList by serializing it
					// back to JSON and parsing it again with the target class.
					myCollectListBean = gson.fromJson(gson.toJson(rm.getBody()),
							MyCollectBeanNewList.class);
					listBean = myCollectListBean.getResult_set();
					if (listBean != null) {
						int size = listBean.size();
						// A page shorter than mPageSize ends paging. For example, 7 rows with a
						// page size of 20 sets the flag, while an exactly full last page leaves it
						// false, so one more request returns an empty page.
						if (size < mPageSize) {
							isLoadFinished = true;
						}
						// Page one replaces the list, so a pull refresh does not duplicate rows;
						// later pages append.
						if (mCurPage == 1) {
							mListCollectBean.clear();
						}
						mListCollectBean.addAll(listBean);
						if (mAdapter != null)
							mAdapter.notifyDataSetChanged();
					}
				} else {
					showToast(rm.getHead().getMsg());
				}
			}
		}
	}

	protected void showPoliceDialog(final MyCollectBeanNew postBean) {
		// The host activity is cast to BaseActivity, so this dialog only works inside such an
		// activity.
		final PoliceDialog dialog = new PoliceDialog((BaseActivity) getActivity());
		TextView poliAd = (TextView) dialog.findViewById(R.id.police_ad);
		TextView poliSex = (TextView) dialog.findViewById(R.id.police_sex);
		TextView poliBody = (TextView) dialog.findViewById(R.id.police_body);
		TextView poliUse = (TextView) dialog.findViewById(R.id.police_use);
		TextView poliCountry = (TextView) dialog.findViewById(R.id.police_country);
		TextView poliCancel = (TextView) dialog.findViewById(R.id.police_cancel);
		poliCancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// Each report option dismisses the dialog and passes its own type code, "1" to "5", to
		// policeIt along with the same post.
		poliAd.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				policeIt("1",postBean);
			}
		});
		poliSex.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				policeIt("2",postBean);
			}
		});
		poliBody.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				policeIt("3",postBean);
			}
		});
		poliUse.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				policeIt("4",postBean);
			}
		});
		poliCountry.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				policeIt("5",postBean);
			}
		});

		dialog.show();
	}

	public void policeIt(final String type,final MyCollectBeanNew postBean) {
		// Builds a new Volley queue for each report.
		RequestQueue queue = Volley.newRequestQueue(getActivity());
		try {
			// The loading dialog opened here is closed in the response listener, in the error
			// listener, and in the catch block if building the request throws.
			initDailog();
			String url = Constant.URL_MAIN + "/api/group/reportPost";
			StringZipRequest postRequest = new StringZipRequest(
					Method.POST, url, new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							dismissDialog();
							policeItOp(response);
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							dismissDialog();
							showToast("举报失败，请检查网络后重试!+"+error.getMessage());
						}
					}) {
				@Override
				protected String getParamsNew() {
					// The POST body is built by StringZipRequest.createParam from the post id,
					// with ".0" stripped as in checkPostDetail, and the chosen type code.
					Map<String,String> params = new LinkedHashMap<>(2);
					params.put("postId", postBean.getPostId().replace(".0", ""));
					params.put("type", type);
					return StringZipRequest.createParam(params);
				}
			};

			queue.add(postRequest);
		} catch (Exception e) {
			dismissDialog();
			e.printStackTrace();
			showToast("加载失败，请检查网络后重试!");
		}
	}

	protected void policeItOp(String response) {
		try {
			// Uses the same decoding and head-state check as parseCollectData. Any exception, for
			// example a missing head, ends in the failure toast.
			String s = URLDecoder.decode(response, "UTF-8");
			Gson gson = new Gson();
			ResMsgNew rm = gson.fromJson(s, ResMsgNew.class);
			if (rm.getHead().getState().equals("0000")) {
				showToast("举报成功");
			} else {
				showToast("举报失败,请检查网络连接!");
			}
		} catch (Exception e) {
			e.printStackTrace();
			showToast("举报失败,请检查网络连接!");

		}
	}

	public void share(MyCollectBeanNew postBean) {
		ShareUtil share = new ShareUtil();
		ShareBean shareBeanbean = new ShareBean();
		String content = postBean.getTitle();
		// Fallback content and title are used when the post's title or group name is empty.
		if (Util.checkEmpty(content)) {
			shareBeanbean.setContent(content);
		} else {
			shareBeanbean.setContent("嫌弃主食,您晓得后果吗?");
		}

		if (Util.checkEmpty(postBean.getGroupName())) {
			shareBeanbean.setTitle("【健康社区】" + postBean.getGroupName());
		} else {
			shareBeanbean.setTitle("【健康社区】帖子分享");
		}

		shareBeanbean.setNewsId(postBean.getPostId() + "");
		shareBeanbean.setType("community");
		// Only the first picture is attached as the share image, and only when the list has at
		// least one entry.
		if (Util.checkEmpty(postBean.getPicList())
				&& postBean.getPicList().size() >= 1) {
			String imageUrl = postBean.getPicList().get(0);
			shareBeanbean.setImageUrl(imageUrl);
		}
		shareBeanbean.setWebUrl("http://share.example/static/share_page/article.html?postId="
				+ postBean.getPostId());

		shareBeanbean.setSlient(true);
		share.showShare(getActivity(), shareBeanbean, null);
	}

	@Override
	public void onPause() {
		super.onPause();
		GZUtil.mySystemOut("Fragment--onPause()");
		try {
			boolean isPlaying = mFloatVideo.isPlaying();
			GZUtil.mySystemOut("isPlaying-->" + isPlaying);
			if (mFloatVideo != null && mFloatVideo.isPlaying()) {
				mFloatVideo.pausePlay();
			}
		} catch (Exception exp) {
			GZUtil.mySystemOut("Fragment中暂停视频异常！！！");
			exp.printStackTrace();
		}
		
	}

	@Override
	public void onResume() {
		super.onResume();
		GZUtil.mySystemOut("Fragment--onResume()");
		try {
			// Resumes the floating video only when this fragment is both resumed and the visible
			// page, and the video was left showing.
			if (mIsVisibleToUser && mFloatVideo != null
					&& mFloatVideo.getVisibility() == View.VISIBLE) {
				mFloatVideo.requestFocus();
				mFloatVideo.startPlaySeek();

			}
			// -1 means no row to drop; any other value is removed by index, so 2 removes the third
			// item. Resetting it to -1 afterwards applies each pending removal once.
			int position = TopicInfoActivity.QuxiaoCollectionPosition;
			if (position != -1) {
				mListCollectBean.remove(position);
				mAdapter.notifyDataSetChanged();
			}
			TopicInfoActivity.QuxiaoCollectionPosition = -1;
		} catch (Exception exp) {
			exp.printStackTrace();
		}
	}

	/**
	 * Reads mListCollectBean directly. getItem returns null, so callers look rows up through
	 * getItemId, which is the row index.
	 */
	private class MyPostCollectAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mListCollectBean.size();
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
			// Reuses convertView when the list supplies one and inflates a new row only otherwise.
			if (convertView == null) {
				convertView = View.inflate(getActivity(),
						R.layout.item_my_post_collect, null);
			}
			final MyCollectBeanNewFinal bean = mListCollectBean
					.get(position);
			MyCollectBeanNew beanInfo = bean.getViewInfo();

			final int finalPosition = position;
			TextView tvGruopName = ViewHolderQGZ.getItem(convertView,
					R.id.name);
			TextView tvContent = ViewHolderQGZ.getItem(convertView,
					R.id.tv_content);
			TextView tvPostTime = ViewHolderQGZ.getItem(convertView,
					R.id.tv_post_time);
			TextView tvCommentNum = ViewHolderQGZ.getItem(convertView,
					R.id.tv_comment_num);
			TextView tvCollectNum = ViewHolderQGZ.getItem(convertView,
					R.id.tv_collect_num);
			TextView tvReadNum = ViewHolderQGZ.getItem(convertView, R.id.tv_read);
			// createTime is passed to new Date(long), so it is treated as milliseconds since the
			// epoch and formatted with the post_create_DateFormat string resource.
			String postCreateTime = Util.dateToString(new Date(beanInfo
					.getCreateTime()), getString(R.string.post_create_DateFormat));

			tvGruopName.setText(beanInfo.getGroupName());
			tvPostTime.setText(postCreateTime);
			String content;
			if (TextUtils.isEmpty(beanInfo.getTitle())) {
				content = "";
			} else {
				content = beanInfo.getTitle();
			}
			tvContent.setText(content);

			String commentNum;
			// A count of zero or less shows a label instead of a number; the collect and read
			// counts below follow the same rule.
			if (beanInfo.getDiscussNum() <= 0) {
				commentNum = getString(R.string.text_comment);
			} else {
				commentNum = beanInfo.getDiscussNum() + "";
			}
			tvCommentNum.setText(commentNum);

			String collectNum;
			if (beanInfo.getCollectNum() <= 0) {
				collectNum = getString(R.string.text_collect);
			} else {
				collectNum = beanInfo.getCollectNum() + "";
			}
			tvCollectNum.setText(collectNum);

			String groupPicUrl = beanInfo.getGroup_pic();
			HealthSmartCircleImageView imgGruopPic = ViewHolderQGZ.getItem(
					convertView, R.id.poster_icon);
			imgGruopPic.setImageUrl(groupPicUrl, R.drawable.loading_logo);
			if (beanInfo.getRedNumber() <= 0) {
				tvReadNum.setText("阅读");
			} else {
				tvReadNum.setText(beanInfo.getRedNumber() + "");
			}

			View btnShare = ViewHolderQGZ.getItem(convertView,
					R.id.layout_share);
			// The share, comment and collect areas all just open the post's detail screen with
			// this row's position.
			btnShare.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					checkPostDetail(bean, finalPosition);
				}
			});

			View btnComment = ViewHolderQGZ.getItem(convertView,
					R.id.layout_comment);
			btnComment.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					checkPostDetail(bean, finalPosition);
				}
			});

			View btnCollect = ViewHolderQGZ.getItem(convertView,
					R.id.layout_collect);
			btnCollect.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					checkPostDetail(bean, finalPosition);
				}
			});

			return convertView;
		}
	}
}
