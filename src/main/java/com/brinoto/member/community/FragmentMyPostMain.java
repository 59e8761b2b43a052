/*
 * Lists the signed-in user's own posts in a pull-to-refresh list that loads page by page. From
 * each row the user can open a post, delete it, view its images or go to their profile.
 * onActivityCreated wires the list and adapter first, then reads the stored time, then creates the
 * request clients and asks for the first page. Each response goes through parseMyPostMain, which
 * either appends to or replaces mListMyPostBean, the single list the adapter draws from. The flags
 * isPullDown and isLoadFinished are shared between the refresh and scroll listeners and the
 * parser, and they decide whether a response replaces the list or extends it.
 */
package com.brinoto.member.community;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.style.DynamicDrawableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.brinoto.member.R;
import com.brinoto.member.base.BaseHomeActivity;
import com.brinoto.member.bean.MyPostBean;
import com.brinoto.member.bean.ParseMyPostBean;
import com.brinoto.member.bean.ResMsgNew;
import com.brinoto.member.bean.ShareBean;
import com.brinoto.member.bean.UserEntity;
import com.brinoto.member.http.KxHttp;
import com.brinoto.member.http.KxHttpBase;
import com.brinoto.member.me.FamilyModify;
import com.brinoto.member.util.Constant;
import com.brinoto.member.util.GZUtil;
import com.brinoto.member.util.NetworkUtil;
import com.brinoto.member.util.ShareUtil;
import com.brinoto.member.util.StickerSpan;
import com.brinoto.member.util.Util;
import com.brinoto.member.util.ViewHolderQGZ;
import com.brinoto.member.widget.image.HealthSmartCircleImageView;
import com.brinoto.member.widget.image.HealthSmartImageView;
import com.brinoto.member.widget.pullreflesh.HealthXListView;
import com.brinoto.member.widget.pullreflesh.PullToRefreshBase;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述:我的主贴
 */
public class FragmentMyPostMain extends BaseFragment {
	/**
	 * Root view inflated in onCreateView; the list and the empty-state view are looked up from it.
	 */
	private View mView = null;
	/**
	 * Backing data for the adapter. Order matters because the postId of the last element is the
	 * paging cursor sent with the next request.
	 */
	private List<MyPostBean> mListMyPostBean = new ArrayList<MyPostBean>();
	/**
	 * Sent as pageSize. A response with fewer items than this marks the end of the data.
	 */
	private int mPageShowNums = 20;

	/**
	 * The pull-to-refresh wrapper; xLeaveMsgView is the ListView it wraps, obtained in
	 * initReflesh.
	 */
	private HealthXListView xxLeaveMsgView;
	private ListView xLeaveMsgView;
	private MyPostMainAdapter mAdapter;

	/**
	 * Client for page requests; its listener is set once in initHttp.
	 */
	private KxHttp mHttpMyPostMain = null;
	/**
	 * Client for deletes; a new listener is attached to it on every deleteMyPost call.
	 */
	private KxHttp mHttpDelMyPost = null;
	private RelativeLayout mListEmpty;
	/**
	 * PostIds the user opened through a row click; getView uses this map to keep those posts
	 * marked read when rows are rebound.
	 */
	private Map<String, MyPostBean> mapIsRead = new HashMap<String, MyPostBean>();

	private static final String SharedPreferences_read_msg_time = "SharedPreferences_read_my_post_time";
	private static final String SharedPreferences_read_msg_time_key = "read_my_post_time";
	/**
	 * Sent as the "time" parameter. It is assigned only in initReadTime, so a value saved by
	 * parseMyPostMain is not sent until initReadTime runs again.
	 */
	private String mTime = "";// 最后更新时间
	final String urlMyPostMain = Constant.URL_MAIN + "/api/group/getMyPost";
	final String urlDelMyPost = Constant.URL_MAIN + "/api/group/delGroupPost";
	/**
	 * Set once a short or empty page arrives and cleared by reLoadData; while true, scrolling to
	 * the bottom shows a toast instead of requesting.
	 */
	private boolean isLoadFinished = false;
	/**
	 * True only for a pull refresh, telling the parser to clear the list before adding the new
	 * page.
	 */
	private boolean isPullDown = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	        Bundle savedInstanceState) {
		// Listeners are attached later, in onActivityCreated, because they need getActivity().
		mView = inflater.inflate(R.layout.fragment_my_post_main, null);

		xxLeaveMsgView = (HealthXListView) mView.findViewById(R.id.list_home);
		mListEmpty = (RelativeLayout) mView.findViewById(R.id.list_empty);

		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Order matters: the adapter and refresh view must exist before initHttp fires a request
		// whose callbacks use them, and mTime must be read before getMyPostMainParams sends it.
		initReflesh();
		initReadTime();
		initHttp();
	}

	private void initReadTime() {
		mTime = getLastMsgTime();
	}

	/**
	 * 获取最后一次更新时间
	 */
	private String getLastMsgTime() {
		// Returns "" when nothing has been stored yet, so the first request sends an empty time.
		SharedPreferences spf = getActivity().getSharedPreferences(
		        SharedPreferences_read_msg_time, Context.MODE_PRIVATE);
		String time = spf
		        .getString(SharedPreferences_read_msg_time_key, "");
		return time;
	}

	/**
	 * Static twin of the method above, reading the same preference with any Context and without a
	 * fragment instance.
	 */
	public static String getLastMsgTime(Context context) {
		SharedPreferences spf = context.getSharedPreferences(
		        SharedPreferences_read_msg_time, Context.MODE_PRIVATE);
		String time = spf
		        .getString(SharedPreferences_read_msg_time_key, "");
		return time;
	}

	/**
	 * 保存最后一次更新时间
	 */
	private void saveLastMsgTime(String value) {
		SharedPreferences spf = getActivity().getSharedPreferences(
		        SharedPreferences_read_msg_time, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = spf.edit();
		editor.putString(SharedPreferences_read_msg_time_key, value);
		// commit() writes the preference synchronously before returning.
		editor.commit();
	}

	private void parseMyPostMain(String result) {
		// Drops the response when isClosed() is true or the text is empty.
		if (isClosed() || TextUtils.isEmpty(result))
			return;

		try {
			Gson gson = new Gson();
			// The envelope is parsed first; on state "0000" the body is turned back into JSON and
			// parsed again as ParseMyPostBean to get the typed page.
			ResMsgNew rm = gson.fromJson(result, ResMsgNew.class);
			if (rm == null || rm.getHead() == null) {
				showToast(R.string.fail_load);
			} else if (rm.getHead().getState().equals("0000")) {

				if (rm.getBody() != null) {
					ParseMyPostBean parseBean = gson.fromJson(
					        gson.toJson(rm.getBody()),
					        ParseMyPostBean.class);

					List<MyPostBean> beanList = parseBean.getList();
					// The empty view appears only when this page is empty and nothing is listed
					// yet; an empty page after earlier pages takes the else branch.
					if ((beanList == null || beanList.isEmpty())
					        && mListMyPostBean.isEmpty()) {
						mListEmpty.setVisibility(View.VISIBLE);
						isLoadFinished = true;
					} else {
						int size = beanList.size();
						// Example: pageSize 20 and 7 items returned, so isLoadFinished becomes
						// true and the next scroll to the bottom only shows the finished toast.
						if (size < mPageShowNums) {
							isLoadFinished = true;
						}

						saveLastMsgTime("" + parseBean.getDate());
						// A pull refresh replaces the list instead of extending it; isPullDown is
						// then cleared so the following scroll page appends.
						if (isPullDown)
							mListMyPostBean.clear();
						mListMyPostBean.addAll(beanList);
						isPullDown = false;
						if (mAdapter != null)
							mAdapter.notifyDataSetChanged();
					}
				}
			}
		} catch (Exception exp) {
			// Any exception during parsing shows the same load-failure toast as a failed request.
			showToast(R.string.fail_load);
			exp.printStackTrace();
		}

	}

	private void initHttp() {
		mHttpMyPostMain = new KxHttp(getActivity());
		mHttpMyPostMain.setOnHttpStateListener(new KxHttpBase.OnHttpStateListener() {

			@Override
			public void onSuccess(String response, String requestUrl) {
				// Clears Constant.my_post_not_read on every successful response, before the body
				// is parsed.
				Constant.my_post_not_read = 0;
				try {
					// The response is URL-decoded as UTF-8 before it is logged and parsed.
					String result = URLDecoder.decode(response, "utf-8");
					GZUtil.mySystemOut("我的主贴返回结果-->" + result);
					parseMyPostMain(result);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onStart() {
				// Hides the empty view at the start of each request, so only the parser can show
				// it again.
				mListEmpty.setVisibility(View.GONE);
				initDailog();
			}

			@Override
			public void onFinish() {
				// Ends the pull indicator for every request, whether it came from a pull or a
				// scroll.
				xxLeaveMsgView.onRefreshComplete();
				dismissDialog();
			}

			@Override
			public void onFail(VolleyError error) {
				showToast(R.string.fail_load);
			}
		});
		// The first page is requested as soon as the listener is in place.
		loadData();

		// 删除主贴
		mHttpDelMyPost = new KxHttp(getActivity());
	}

	/**
	 * Without reload and with posts listed, the cursor is the last post's id. Example: 20 posts
	 * whose last id is "p20" give postId "p20", pageSize "20", time mTime. On reload or an empty
	 * list, postId is "".
	 */
	private Map<String, String> getMyPostMainParams(boolean reload) {
		String postId = "";

		if (!mListMyPostBean.isEmpty() && !reload) {
			int size = mListMyPostBean.size();
			MyPostBean bean = mListMyPostBean.get(size - 1);
			postId = bean.getPostId();
		}

		// LinkedHashMap keeps the parameters in insertion order.
		Map<String, String> params = new LinkedHashMap<String, String>(3);
		params.put("pageSize", "" + mPageShowNums);
		params.put("postId", postId);
		params.put("time", mTime);
		return params;
	}

	public void initReflesh() {
		// Only pulling from the top is enabled; later pages come from the scroll listener below.
		xxLeaveMsgView
		        .setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		xLeaveMsgView = xxLeaveMsgView.getRefreshableView();
		mAdapter = new MyPostMainAdapter();
		xLeaveMsgView.setAdapter(mAdapter);
		xxLeaveMsgView
		        .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			        @Override
			        public void onRefresh(
			                PullToRefreshBase<ListView> refreshView) {
				        if (!NetworkUtil.isConnectionNetwork(getActivity())) {
					        showToast(R.string.error_network_no_connection);
					        // With no network nothing is requested; the pull indicator is closed
					        // 300 ms later on the view's message queue.
					        xxLeaveMsgView.postDelayed(new Runnable() {

						        @Override
						        public void run() {
							        xxLeaveMsgView.onRefreshComplete();
						        }
					        }, 300);

				        } else {
					        isPullDown = true;
					        reLoadData();
				        }
			        }
		        });

		xLeaveMsgView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view,
			        int scrollState) {
				// Fires when scrolling stops while the last adapter position is visible.
				if (view.getLastVisiblePosition() == view.getAdapter()
				        .getCount() - 1
				        && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					if (!NetworkUtil
					        .isConnectionNetwork(getActivity())) {
						showToast(R.string.error_network_no_connection);

					} else {
						// Once the end is reached, a toast is shown instead of a request.
						if (isLoadFinished) {
							showToast(R.string.finish_data_load);
						} else {
							isPullDown = false;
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

	}

	/**
	 * Overridden with an empty body, so the superclass version is not called.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
	}

	public void loadData() {
		Map<String, String> params = getMyPostMainParams(false);
		mHttpMyPostMain.requestSimpleHttp(urlMyPostMain, params);
	}

	public void reLoadData() {
		// Cleared so that scroll loading can resume after a pull refresh.
		isLoadFinished = false;
		Map<String, String> params = getMyPostMainParams(true);
		mHttpMyPostMain.requestSimpleHttp(urlMyPostMain, params);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Applies a delete recorded in CommunityContent.delPosition before the list is redrawn.
		localDeletePost();
		if (mAdapter != null)
			mAdapter.notifyDataSetChanged();

		GZUtil.mySystemOut("onResume");
	}

	private void localDeletePost() {
		int delPosition = CommunityContent.delPosition;
		// The index is removed only if it is in range. It is reset to -1 either way, so it is
		// consumed once and an out-of-range value is simply discarded.
		if (delPosition > -1) {
			if (delPosition < mListMyPostBean.size()) {
				mListMyPostBean.remove(delPosition);
				if (mAdapter != null)
					mAdapter.notifyDataSetChanged();
			}
			CommunityContent.delPosition = -1;
		}
	}

	private void deleteMyPost(final int position, String postId) {
		// Replacing the listener on each call lets it capture this delete's position.
		mHttpDelMyPost.setOnHttpStateListener(new KxHttpBase.OnHttpStateListener() {

			@Override
			public void onSuccess(String response, String requestUrl) {
				try {
					String result = URLDecoder.decode(response, "utf-8");
					GZUtil.mySystemOut("删除帖子结果-->" + result);
					Gson gson = new Gson();
					ResMsgNew rm = gson.fromJson(result, ResMsgNew.class);
					if (rm == null || rm.getHead() == null) {
						showToast(R.string.fail_delete);
					} else if (rm.getHead().getState().equals("0000")) {
						showToast(R.string.success_delete);
						// Removes by the position captured when the row was bound, and shows the
						// empty view once the last post is gone.
						mListMyPostBean.remove(position);
						mAdapter.notifyDataSetChanged();
						if (mListMyPostBean.isEmpty()) {
							mListEmpty.setVisibility(View.VISIBLE);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onStart() {
				initDailog();
			}

			@Override
			public void onFinish() {
				dismissDialog();
			}

			@Override
			public void onFail(VolleyError error) {
				showToast(R.string.fail_delete);
			}
		});

		// Only postId is sent.
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("postId", postId);
		mHttpDelMyPost.requestSimpleHttp(urlDelMyPost, params);
	}

	class MyPostMainAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Row count follows mListMyPostBean directly; rows read their bean by position instead
			// of through getItem.
			return mListMyPostBean.size();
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
		public View getView(final int position, View convertView,
		        ViewGroup parent) {
			final int finalPosition = position;
			if (convertView == null) {
				convertView = View.inflate(getActivity(),
				        R.layout.item_my_post_main, null);
			}
			// Every row's avatar comes from the current user's bean, not from the post.
			UserEntity userBean = Constant.getUserBean();
			final MyPostBean bean = mListMyPostBean.get(position);

			TextView tvName = ViewHolderQGZ.getItem(convertView,
			        R.id.tv_name);
			TextView tvPostContent = ViewHolderQGZ.getItem(convertView,
			        R.id.tv_post_content);

			TextView tvPraiseNum = ViewHolderQGZ.getItem(convertView,
			        R.id.tv_praise_num);
			TextView tvCommentNum = ViewHolderQGZ.getItem(convertView,
			        R.id.tv_comment_num);
			TextView tvReadNum = ViewHolderQGZ.getItem(convertView,
			        R.id.tv_read);

			TextView tvTime = ViewHolderQGZ.getItem(convertView,
			        R.id.tv_time);
			TextView tvIsRead = ViewHolderQGZ.getItem(convertView,
			        R.id.tv_is_read);// 未读标记

			Button btnDelPost = ViewHolderQGZ.getItem(convertView,
			        R.id.btn_del_post);
			HealthSmartCircleImageView mImgHead = ViewHolderQGZ.getItem(
			        convertView, R.id.img_head);

			// Keeps posts opened earlier marked read even if a later page replaced their bean
			// objects.
			if (mapIsRead.containsKey(bean.getPostId())) {
				bean.setIsRead(0);// 改成已读
			}

			// 分享
			View layoutShare = ViewHolderQGZ.getItem(convertView,
			        R.id.layout_share);
			// Opens the post detail just as a row click does, but does not record the post in
			// mapIsRead.
			layoutShare.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent in = new Intent(getActivity(),
					        CommunityContent.class);
					in.putExtra("newsid",
					        mListMyPostBean.get(finalPosition).getPostId());
					in.putExtra("position", finalPosition);
					startActivity(in);
					BaseHomeActivity.onStartAnim(getActivity());

					MyPostBean bean2 = mListMyPostBean.get(finalPosition);
					bean2.setIsRead(0);// 改成已读
				}
			});

			try {
				// A read count of 0 or less shows a label instead of a number.
				if (bean.getRedNumber() <= 0) {
					tvReadNum.setText("阅读");
				} else {
					tvReadNum.setText("" + bean.getRedNumber());
				}
				tvName.setText(bean.getPosterName());

				// A new formatter is built for each bind from a resource pattern; getCreateTime is
				// used as epoch milliseconds.
				SimpleDateFormat sdf = new SimpleDateFormat(
				        getString(R.string.post_create_DateFormat));
				String time = sdf
				        .format(new Date(bean.getCreateTime()));
				tvTime.setText(time);

				// Strips ".0" from the count text, e.g. "12.0" becomes "12"; a result of "0" is
				// replaced by the like label.
				String praiseNum = bean.getNewPraiseCount().trim().replace(".0", "");
				tvPraiseNum.setText(praiseNum);
				if (praiseNum.equals("0")) {
					tvPraiseNum.setText(getString(R.string.text_like));
				}

				String commentsNum;
				if (bean.getCommentsCount() == 0) {
					commentsNum = getString(R.string.text_comment);
				} else {
					commentsNum = "" + bean.getCommentsCount();
				}
				tvCommentNum.setText(commentsNum);

				if (bean.getIsRead() == 0) {
					// INVISIBLE rather than GONE keeps the unread marker's space in the layout.
					tvIsRead.setVisibility(View.INVISIBLE);
				} else {
					tvIsRead.setVisibility(View.VISIBLE);
				}

				setPostContent(tvPostContent, bean);
			} catch (Exception e) {
				// A failure while setting text is only logged, so the avatar, delete button and
				// images still get bound.
				e.printStackTrace();
			}

			String userHeadUrl = userBean.getHead_img().trim();
			if (!TextUtils.isEmpty(userHeadUrl)) {
				mImgHead.setImageUrl(userHeadUrl);
			}

			btnDelPost.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Button btnOk = initConfirmDailogEvent2(getString(R.string.msg_delete_confirm));
					// When no confirm button is returned, the click does nothing.
					if (btnOk != null) {
						btnOk.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								dismissDialog();
								// ".0" is stripped from the id before it is sent to the delete
								// request.
								String postId = bean
								        .getPostId().replace(".0", "");
								deleteMyPost(finalPosition, postId);
							}
						});
					}
				}
			});

			View.OnClickListener clickListener = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Records the post as opened before launching the detail screen, so getView
					// keeps it read on rebind.
					mapIsRead
					        .put(mListMyPostBean.get(finalPosition)
					                .getPostId(),
					                mListMyPostBean.get(finalPosition));

					Intent in = new Intent(getActivity(),
					        CommunityContent.class);
					in.putExtra("newsid",
					        mListMyPostBean.get(finalPosition).getPostId());
					// Passes the row's list index along with the post id to the detail screen.
					in.putExtra("position", finalPosition);
					startActivity(in);
					BaseHomeActivity.onStartAnim(getActivity());

					MyPostBean bean2 = mListMyPostBean.get(finalPosition);
					bean2.setIsRead(0);// 改成已读
				}
			};

			ViewGroup layoutComment = ViewHolderQGZ.getItem(
			        convertView, R.id.layout_comment);
			ViewGroup layoutPraise = ViewHolderQGZ.getItem(
			        convertView, R.id.layout_praise);
			View layoutClickItem = ViewHolderQGZ.getItem(convertView,
			        R.id.layout_click_item);
			layoutClickItem.setOnClickListener(clickListener);
			layoutComment.setOnClickListener(clickListener);
			layoutPraise.setOnClickListener(clickListener);

			// 显示上传图片
			final ViewGroup layoutImages = ViewHolderQGZ.getItem(
			        convertView, R.id.layout_images);
			final ArrayList<String> picList = bean.getPicList();
			int imgNum = picList == null ? 0 : picList.size();

			if (imgNum > 0) {
				layoutImages.setVisibility(View.VISIBLE);
				// Image size example: screen 1080 px at density 3 gives marginL 24 and margin
				// 1032; with a padding dimension of 30 px, each square is (1032 - 60) / 3 = 324
				// px.
				int marginL = Util.dip2px(getActivity(), 8);

				int margin = GZUtil.getDisplayWidth(getActivity())
				        - marginL * 2;
				float padding = getResources().getDimension(
				        R.dimen.my_post_main_imgs_padding);

				int imgWidth = (int) ((margin - padding * 2) / 3.0f);
				int imgHeight = imgWidth;

				// Recycled rows may still hold another post's images, so they are cleared before
				// adding new ones.
				layoutImages.removeAllViews();
				for (int i = 0; i < imgNum; i++) {
					String picUrl = picList.get(i);
					if (!TextUtils.isEmpty(picUrl)) {
						final int index = i;
						HealthSmartImageView img = getImageViewPost(getActivity());
						img.setImageUrl(picUrl);
						img.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// Opens the viewer on the tapped image's index within the whole
								// picture list.
								showBigImage(index, picList, getActivity());
							}
						});

						layoutImages.addView(img);
						ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) img
						        .getLayoutParams();
						params.width = imgWidth;
						params.height = imgHeight;
						// Only images after the first get a left margin; the size is set on the
						// same params object the view already holds.
						if (i > 0) {
							params.leftMargin = marginL;
							img.setLayoutParams(params);
						}
					}
				}
			} else {
				layoutImages.setVisibility(View.GONE);
			}

			View.OnClickListener seePersonInfoClickListener = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The bean is passed along, but the profile screen opened is the user's own.
					startPersionInfo(bean);
				}
			};
			mImgHead.setOnClickListener(seePersonInfoClickListener);
			tvName.setOnClickListener(seePersonInfoClickListener);
			return convertView;
		}

	}

	/**
	 * Builds a clickable, center-cropped image showing a placeholder drawable at a 100 dp default
	 * size, which getView then resizes. Returns null for a null context.
	 */
	private HealthSmartImageView getImageViewPost(Context context) {
		if (context == null)
			return null;

		int defaultSize = Util.dip2px(context, 100);
		HealthSmartImageView img = new HealthSmartImageView(context);
		img.setClickable(true);
		img.setLayoutParams(new ViewGroup.LayoutParams(defaultSize, defaultSize));
		img.setScaleType(ImageView.ScaleType.CENTER_CROP);
		img.setImageResource(R.drawable.post_default_loding);
		return img;
	}

	/**
	 * Builds a ShareBean from the post and hands it to ShareUtil. The post's share title and group
	 * name are used when Util.checkEmpty returns true for them; otherwise fixed texts are used.
	 * The web link carries the postId.
	 */
	public void share(MyPostBean postBean) {
		ShareUtil share = new ShareUtil();
		ShareBean shareBeanbean = new ShareBean();
		String content = postBean.getShareTitle();
		if (Util.checkEmpty(content))
			shareBeanbean.setContent(content);
		else
			shareBeanbean.setContent("嫌弃主食,您晓得后果吗?");

		if (Util.checkEmpty(postBean.getGroupName()))
			shareBeanbean.setTitle("【健康社区】" + postBean.getGroupName());
		else
			shareBeanbean.setTitle("【健康社区】帖子分享");
		shareBeanbean.setNewsId("" + postBean.getPostId());
		shareBeanbean.setType("community");
		shareBeanbean
		        .setWebUrl("http://wx.share.example/static/share_page/article.html?postId="
		                + postBean.getPostId());
		shareBeanbean.setSlient(true);
		share.showShare(getActivity(), shareBeanbean, null);
	}

	/** 显示帖子的分享标题 */
	public void setPostContent(TextView tvPostContent, MyPostBean bean) {
		// The row body shows the post's share title.
		tvPostContent.setText(bean.getShareTitle());
	}

	public StickerSpan getStickerSpan(int drawableId) {
		Drawable drawable = getResources().getDrawable(drawableId);
		// The bounds are set to the intrinsic size because a drawable span draws within the
		// drawable's bounds.
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
		        drawable.getIntrinsicHeight());
		return new StickerSpan(drawable, DynamicDrawableSpan.ALIGN_BASELINE);
	}

	/**
	 * 跳转个人信息
	 */
	protected void startPersionInfo(MyPostBean postBean) {
		// Opens FamilyModify with onlyMy set to true, followed by the shared start animation.
		startActivity(new Intent(getActivity(), FamilyModify.class)
		        .putExtra("onlyMy", true));
		onStartAnim(getActivity());
	}

}
