/*
 * Shows a pull-to-refresh list of topic posts, fetched page by page from the server with Volley,
 * plus an optional auto-scrolling advert carousel whose pages open other screens. initTopBar wires
 * the list listeners and adapter once the view exists. onResume and onHiddenChanged call refresh,
 * and pull, scroll-to-end and the advert callback all lead into LoadingNewsLists. That method
 * posts a page request, and dealwithOp parses the reply into the shared data list that the inner
 * adapter reads. The isRunning flag is set before a request and cleared by dealwithOp or
 * setEmptyView, so only one list request is in flight at a time.
 */
package com.brinoto.member.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.brinoto.member.R;
import com.brinoto.member.base.BaseActivity;
import com.brinoto.member.base.BaseFragment;
import com.brinoto.member.bean.AdBean;
import com.brinoto.member.bean.ResMsg1;
import com.brinoto.member.bean.ResMsg2;
import com.brinoto.member.bean.ResultParser;
import com.brinoto.member.bean.TopicEntity;
import com.brinoto.member.bean.TopicMainBean;
import com.brinoto.member.toptic.ExpertIntroduceActivity;
import com.brinoto.member.toptic.TopicInfoActivity;
import com.brinoto.member.toptic.TopicTheme;
import com.brinoto.member.util.Constant;
import com.brinoto.member.util.StringZipRequest;
import com.brinoto.member.util.Util;
import com.brinoto.member.widget.CircleIndicator;
import com.brinoto.member.widget.CircleViewPager;
import com.brinoto.member.widget.SimpleCirclePageAdapter;
import com.brinoto.member.widget.image.HealthSmartCircleImageView;
import com.brinoto.member.widget.image.HealthSmartImageView;
import com.brinoto.member.widget.pullreflesh.HealthXListView;
import com.brinoto.member.widget.pullreflesh.PullToRefreshBase;
import com.brinoto.member.widget.pullreflesh.PullToRefreshBase.OnLastItemVisibleListener;
import com.brinoto.member.widget.pullreflesh.PullToRefreshBase.OnRefreshListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class MainFragmentTopic extends BaseFragment {

	private RequestQueue mQueue = null;
	private CircleViewPager mPager;
	private CircleIndicator mIndicator;
	private HealthXListView xxLeaveMsgView;
	private MainFragmentTopicAdapter adapter = null;
	private ListView xLeaveMsgView;
	private RelativeLayout listEmpty;
	/**
	 * Carousel pages built by createView, one per advert in topInfo and in the same order, so a
	 * page index is also an advert index.
	 */
	private List<View> views;
	/**
	 * True when the next reply should replace the list rather than append to it; pull-to-refresh
	 * sets it and scroll-to-end clears it.
	 */
	private boolean isFirst = true;
	/**
	 * One-based page number sent as pageNo; it is incremented before a scroll-triggered request
	 * and rolled back if that request fails.
	 */
	private int nowPage = 1;
	private LinearLayout backBtn;
	/**
	 * Rows shown by the adapter; dealwithOp changes this same list in place so the adapter keeps
	 * seeing it.
	 */
	private List<TopicEntity> data = new ArrayList<TopicEntity>();
	private List<AdBean> topInfo = new ArrayList<AdBean>();
	/**
	 * Set when a list request is queued and cleared only by dealwithOp, setEmptyView or the skip
	 * branch of LoadingNewsLists, so every path out of a request must reach one of them or no
	 * further loads start.
	 */
	private boolean isRunning = false;
	/**
	 * Cleared when a page returns fewer than 20 items, which stops scroll-to-end from requesting
	 * more.
	 */
	private boolean canLoadMore = true;
	/**
	 * Last value passed to onHiddenChanged; it starts false, so the first onResume refreshes.
	 */
	private boolean hidden;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.layout_topic_page, container, false);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initTopBar(R.string.main_tab_topic);
		// The queue is created after initTopBar, but nothing there sends a request; the first load
		// comes from onResume, which runs later.
		mQueue = Volley.newRequestQueue(getActivity());
	}

	/**
	 * Inflates the carousel header and keeps its pager and indicator, which dealwithAD needs
	 * before it can attach advert pages.
	 */
	public View initHeadView() {
		View view = layoutInflater.from(getActivity()).inflate(
				R.layout.layout_topic_headview, null);
		mPager = (CircleViewPager) view.findViewById(R.id.pager);
		mIndicator = (CircleIndicator) view.findViewById(R.id.indicator);
		return view;
	}

	/**
	 * Reads the fragment's data list directly, so callers must call notifyDataSetChanged after
	 * changing it.
	 */
	class MainFragmentTopicAdapter extends BaseAdapter {

		private LayoutInflater layoutInflater;

		public MainFragmentTopicAdapter(Context context) {
			layoutInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return data != null ? data.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Recycles rows through a ViewHolder stored as the view tag, so each branch below must
		 * reset every field it touches, or values from an earlier row would show.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = layoutInflater.inflate(
						R.layout.layout_topic_item, null);
				holder = new ViewHolder();
				holder.title = (TextView) convertView
						.findViewById(R.id.item_text_title);
				holder.time = (TextView) convertView
						.findViewById(R.id.item_text_ymd);
				holder.content = (TextView) convertView
						.findViewById(R.id.item_text_content);
				holder.itemPic = (HealthSmartImageView) convertView
						.findViewById(R.id.item_pic);
				holder.head = (HealthSmartCircleImageView) convertView
						.findViewById(R.id.item_name_pic);
				holder.divTop = convertView.findViewById(R.id.div_top);
				holder.divBottom = convertView.findViewById(R.id.div_bottom);
				holder.msg3 = (TextView) convertView
						.findViewById(R.id.bottom_msg3);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The first row has no divider above it; the other rows show one.
			if (position == 0) {
				holder.divTop.setVisibility(View.GONE);
			} else {
				holder.divTop.setVisibility(View.VISIBLE);
			}
			TopicEntity bean = data.get(position);
			if (Util.checkEmpty(bean.getNewTitle())) {
				holder.title.setText(bean.getNewTitle());
			} else {
				holder.title.setText(bean.getTitle());
			}

			// Theme tag "2" puts the new badge to the right of the title and "1" puts the hot
			// badge there; setBounds is needed because setCompoundDrawables draws nothing without
			// bounds.
			if (Util.checkEmpty(bean.getThemeTag())
					&& bean.getThemeTag().equals("2")) {
				Drawable drawable = getResources().getDrawable(
						R.drawable.topic_tag_new1);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				holder.title.setCompoundDrawables(null, null, drawable, null);
			} else if (Util.checkEmpty(bean.getThemeTag())
					&& bean.getThemeTag().equals("1")) {
				Drawable drawable = getResources().getDrawable(
						R.drawable.topic_tag_hot);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				holder.title.setCompoundDrawables(null, null, drawable, null);
			} else {
				// Clearing the badge matters for recycled rows that carried one before.
				holder.title.setCompoundDrawables(null, null, null, null);
			}

			if (Util.checkEmpty(bean.getNewIntroduction())) {
				holder.content.setText(Util.replaceAll(bean
						.getNewIntroduction()));
			} else {
				holder.content.setText("");
				holder.content.setVisibility(View.VISIBLE);
			}

			// Falls back to a default head picture when the doctor image path is empty, so a
			// recycled row never keeps another doctor's picture.
			if (Util.checkEmpty(bean.getDoctorFilePath())) {
				holder.head.setImageUrl(bean.getDoctorFilePath(), 76, 76, 0);
			} else {
				holder.head.setImageResource(R.drawable.head_default_big);
			}
			if (Util.checkEmpty(bean.getNewTitleFilepath())) {
				holder.itemPic.setImageUrl(bean.getNewTitleFilepath(),
						R.drawable.loading_logo, R.drawable.loading_logo);
			} else {
				holder.itemPic.setImageResource(R.drawable.loading_logo);
			}
			// createTime is treated as epoch milliseconds; a formatting failure is only logged,
			// which leaves whatever text the recycled row already had.
			try {
				holder.time.setText(Util.dateToString(
						new Date(bean.getCreateTime()), "yyyy-MM-dd HH:mm"));
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Without a read count the label shows zero.
			if (Util.checkEmpty(bean.getReadCount())) {
				holder.msg3.setText(bean.getReadCount() + " 阅读");
			} else {
				holder.msg3.setText("0 阅读");
			}
			return convertView;
		}
	};

	class ViewHolder {
		TextView title;
		TextView time;
		TextView content;
		TextView msg3;
		View divTop;
		View divBottom;
		HealthSmartCircleImageView head;
		HealthSmartImageView itemPic;
	}

	/**
	 * Must run after onCreateView, because every lookup goes through getView(); it also installs
	 * the adapter, so rows can appear before any reply.
	 */
	public void initTopBar(int titleId) {
		listEmpty = (RelativeLayout) getView().findViewById(R.id.list_empty);
		xxLeaveMsgView = (HealthXListView) getView().findViewById(
				R.id.list_home);
		xxLeaveMsgView
				.setOnRefreshListener(new OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						final String label = DateUtils.formatDateTime(
								getActivity(), System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
								label);
						// A pull while a request is running only stops the spinner; otherwise it
						// restarts from page 1, and the reply replaces the list.
						if (isRunning) {
							xxLeaveMsgView.onRefreshComplete();
						} else {
							nowPage = 1;
							isFirst = true;
							LoadingNewsLists(false);
						}
					}
				});
		// Scroll-to-end loads the next page only when nothing is in flight and the last page was
		// full; passing false makes LoadingNewsLists always send the request.
		xxLeaveMsgView.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				try {
					if (!isRunning && canLoadMore) {
						isFirst = false;
						nowPage++;
						LoadingNewsLists(false);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
		xLeaveMsgView = xxLeaveMsgView.getRefreshableView();
		xLeaveMsgView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				try {
					// List positions count header views, so the header count is subtracted to
					// index data; an out-of-range index throws and is swallowed, so such taps do
					// nothing.
					arg2 = arg2 - xLeaveMsgView.getHeaderViewsCount();
					Intent in = new Intent(getActivity(), TopicTheme.class);
					in.putExtra("postId", data.get(arg2).getPostId());
					startActivity(in);
					BaseActivity.onStartAnim(getActivity());
				} catch (Exception e) {
				}
			}
		});
		adapter = new MainFragmentTopicAdapter(getActivity());
		xLeaveMsgView.setAdapter(adapter);
		TextView title = (TextView) getView().findViewById(R.id.title);
		backBtn = (LinearLayout) getView().findViewById(R.id.btn_left_back_view);
		TextView btnRight = (TextView) getView().findViewById(R.id.btn_right);
		title.setText(titleId);
		btnRight.setVisibility(View.VISIBLE);
		backBtn.setVisibility(View.INVISIBLE);
	}

	/**
	 * Requests adverts only while none are held; the list load then follows from the response,
	 * from the error handler or, when adverts are already held, directly.
	 */
	public void LoadingTopAd() {
		try {
			if (topInfo == null || topInfo.size() < 1) {
				StringZipRequest postRequest = new StringZipRequest(
						Method.POST, Constant.URL_MAIN
								+ "/advert/getAdvert.xhtml",
						new Response.Listener<String>() {
							@Override
							public void onResponse(String response) {
								// The list load starts before the advert reply is parsed, so a
								// parsing failure there does not hold up the list.
								xxLeaveMsgView.onRefreshComplete();
								LoadingNewsLists(false);
								dismissDialog();
								dealwithAD(response);
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								xxLeaveMsgView.onRefreshComplete();
								LoadingNewsLists(false);
							}
						}) {
					@Override
					protected Map<String, String> getParams()
							throws AuthFailureError {
						Map<String, String> params = StringZipRequest
								.getParamMap();
						// The user id comes from the logged-in user bean and is added to the
						// shared parameter map.
						params.put("userId", Constant.getUserBean().getId());
						return params;
					}
				};
				mQueue.add(postRequest);
			} else {
				LoadingNewsLists(false);
			}
		} catch (Exception e) {
			e.printStackTrace();
			xxLeaveMsgView.onRefreshComplete();
		}

	}

	/**
	 * When the reply has state 0 and at least one advert, it replaces topInfo, rebuilds the pages
	 * and starts auto-scroll. An empty result, another state or a parse error falls to
	 * setEmptyView(1), which shows the empty placeholder and hides the list.
	 */
	protected void dealwithAD(String response) {
		try {
			List<AdBean> tempInfo = new ArrayList<AdBean>();
			com.google.gson.reflect.TypeToken<ResMsg1<AdBean>> typeToken = new com.google.gson.reflect.TypeToken<ResMsg1<AdBean>>() {
			};
			ResMsg1<AdBean> rm = ResultParser.parseJSON(response, typeToken);
			if (rm.getState() == 0) {
				tempInfo = rm.getRs();
				if (tempInfo != null && tempInfo.size() >= 1) {
					topInfo = tempInfo;
					createView();
					SimpleCirclePageAdapter adapter = new SimpleCirclePageAdapter(
							views);
					mPager.setAdapter(adapter);
					mIndicator.setCircleViewPager(mPager);
					// Pages advance automatically, with an interval of 3000 passed to the pager.
					mPager.setIntervalTime(3000);
					mPager.startAutoScroll();
					listEmpty.setVisibility(View.GONE);
					xLeaveMsgView.setVisibility(View.VISIBLE);
				} else {
					setEmptyView(1);
				}
			} else {
				setEmptyView(1);
			}
		} catch (Exception e) {
			e.printStackTrace();
			setEmptyView(1);
		}
	}

	/**
	 * The argument matters only once data has two or more rows: then true skips the request, so
	 * refresh() on resume keeps a loaded list, while pull and scroll pass false and always fetch.
	 * Example: with 20 rows loaded, refresh() finds the condition false, clears isRunning and
	 * stops the spinner without sending a request.
	 */
	public void LoadingNewsLists(final boolean froceUpdate) {
		if (!isRunning) {
			isRunning = true;
			if (data == null || data.size() <2 || !froceUpdate) {
				try {
					StringZipRequest postRequest = new StringZipRequest(
							Method.POST, Constant.URL_MAIN
									+ "/post/getAllPostList.xhtml",
							new Response.Listener<String>() {
								@Override
								public void onResponse(String response) {
									xxLeaveMsgView.onRefreshComplete();
									dismissDialog();
									dealwithOp(response);
								}
							}, new Response.ErrorListener() {
								@Override
								public void onErrorResponse(VolleyError error) {
									// A failed next-page request undoes the increment, so
									// scrolling again asks for the same page; a failed first load
									// stays on page 1.
									if (!isFirst && nowPage > 1) {
										nowPage--;
									}
									setEmptyView(2);
									// 失败
								}
							}) {
						@Override
						protected Map<String, String> getParams()
								throws AuthFailureError {
							Map<String, String> params = StringZipRequest
									.getParamMap();
							// The page size of 20 here must match the threshold in dealwithOp that
							// decides canLoadMore.
							params.put("pageNo", "" + nowPage);
							params.put("pageSize", "" + 20);
							return params;
						}
					};
					mQueue.add(postRequest);
				} catch (Exception e) {
					e.printStackTrace();
					setEmptyView(2);
				} 
			}else{
				isRunning = false;
				xxLeaveMsgView.onRefreshComplete();
			}

		}

	}

	/**
	 * Clears isRunning and stops the spinner for every tag, so it also serves as the end of a
	 * failed request. Tag 1 shows the empty placeholder; any other tag shows the list and hides
	 * the placeholder, but only when there are neither rows nor adverts.
	 */
	public void setEmptyView(int tag) {
		dismissDialog();
		isRunning = false;
		xxLeaveMsgView.onRefreshComplete();
		if (tag == 1) {
			listEmpty.setVisibility(View.VISIBLE);
			xLeaveMsgView.setVisibility(View.GONE);
		} else {
			if ((data == null || data.size() < 1) && (topInfo == null || topInfo.size() < 1)) {
				listEmpty.setVisibility(View.GONE);
				xLeaveMsgView.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * An empty page on the first load shows the empty placeholder, while on a later page it only
	 * shows a toast that everything has loaded. A non-empty page is appended, after data is
	 * cleared if it is a first load.
	 */
	protected void dealwithOp(String response) {
		try {
			com.google.gson.reflect.TypeToken<ResMsg2<TopicMainBean>> typeToken = new com.google.gson.reflect.TypeToken<ResMsg2<TopicMainBean>>() {
			};
			ResMsg2<TopicMainBean> rm = ResultParser.parseJSON(response,
					typeToken);
			if (rm.getState() == 0) {
				if (rm.getRs() == null || rm.getRs().getList() == null
						|| rm.getRs().getList().size() < 1) {
					if (isFirst) {
						listEmpty.setVisibility(View.VISIBLE);
						xLeaveMsgView.setVisibility(View.GONE);
					} else {
						showToast("已经全部加载完了");
					}
				} else {
					if (isFirst) {
						data.clear();
					}
					// Example: a reply with 20 items keeps canLoadMore true, so the next scroll
					// asks for page nowPage + 1; a reply with 7 items sets it false and scrolling
					// stops loading.
					if (rm.getRs().getList().size() >= 20) {
						canLoadMore = true;
					} else {
						canLoadMore =false;
					}
					// Creates the adapter only if initTopBar has not; otherwise it notifies the
					// existing adapter of the appended rows.
					data.addAll(data.size(), rm.getRs().getList());
					if (adapter == null) {
						adapter = new MainFragmentTopicAdapter(getActivity());
						xLeaveMsgView.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}
					listEmpty.setVisibility(View.GONE);
					xLeaveMsgView.setVisibility(View.VISIBLE);
				}
			} else {
				setEmptyView(2);
			}
		} catch (Exception e) {
			e.printStackTrace();
			setEmptyView(2);
		} finally {
			// Runs on success, empty result and error alike, so the next pull or scroll can start
			// a request.
			isRunning = false;
		}
	}

	/**
	 * Rebuilds views from scratch for the current topInfo; an advert with an empty file path still
	 * gets a page and a click handler, but no image.
	 */
	public void createView() {
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		views = new ArrayList<View>(topInfo.size());
		for (int i = 0; i < topInfo.size(); i++) {
			View mView = inflater.inflate(R.layout.topic_ad_item, null);
			HealthSmartImageView imgc = (HealthSmartImageView) mView
					.findViewById(R.id.item_pic);
			if (Util.checkEmpty(topInfo.get(i).getFilepath())) {
				imgc.setImageUrl(topInfo.get(i).getFilepath(), 175, 0);
			}
			addClick(imgc, i);
			views.add(mView);
		}

	}

	/**
	 * Type is matched with contains, in this order: a type containing "1" opens the expert screen
	 * with doctorId; otherwise one containing "2" opens the topic screen with postId; anything
	 * else opens the topic info screen, also under the doctorId key. A type such as "21" therefore
	 * goes to the expert screen.
	 */
	public void addClick(HealthSmartImageView imgc, final int position) {
		imgc.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String type = topInfo.get(position).getType();
				if (type.contains("1")) {
					getActivity().startActivity(
							new Intent(getActivity(),
									ExpertIntroduceActivity.class).putExtra("doctorId", topInfo.get(position).getTypeId()));
					BaseActivity.onStartAnim(getActivity());
				} else if (type.contains("2")) {
					getActivity().startActivity(
							new Intent(getActivity(), TopicTheme.class)
									.putExtra("postId",
											topInfo.get(position).getTypeId()));
					BaseActivity.onStartAnim(getActivity());
				} else {
					getActivity().startActivity(
							new Intent(getActivity(), TopicInfoActivity.class)
									.putExtra("doctorId",
											topInfo.get(position).getTypeId()));
					BaseActivity.onStartAnim(getActivity());
				}

			}
		});
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * Becoming visible again reloads the list through refresh.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		this.hidden = hidden;
		if (!hidden) {
			refresh();
		}
	}

	/**
	 * Skips reloading while hidden, since onHiddenChanged reloads when the fragment is shown.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (!hidden) {
			refresh();
		}
	}
	/**
	 * Posts the forced load to the UI thread; if the fragment has no activity, getActivity()
	 * returns null, and the resulting exception is caught and logged.
	 */
	public void refresh() {
		try {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					LoadingNewsLists(true);;
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
