/*
 * Shows a pull-to-refresh list of news items for one subfield, with an auto-scrolling advert
 * carousel added above it as a list header. On resume, or when the fragment is shown again,
 * refresh resets paging and calls LoadingTopAd. LoadingTopAd fetches adverts only while none are
 * held and then hands off to LoadingNewsLists; otherwise it calls LoadingNewsLists directly.
 * dealwithOp either replaces or appends to the shared data list, depending on isFirst, and the
 * isRunning flag allows only one list request at a time. Tapping a row or an advert image opens
 * NewsInfoActivity with that item's fields.
 */
package com.brinoto.member.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.reflect.TypeToken;
import com.brinoto.member.R;
import com.brinoto.member.base.BaseActivity;
import com.brinoto.member.base.BaseFragment;
import com.brinoto.member.bean.AdBean;
import com.brinoto.member.bean.ErrorMessage;
import com.brinoto.member.bean.NewsMainBean;
import com.brinoto.member.bean.NewsNewBean;
import com.brinoto.member.bean.ResMsg1;
import com.brinoto.member.bean.ResMsg2;
import com.brinoto.member.bean.ResultParser;
import com.brinoto.member.toptic.NewsInfoActivity;
import com.brinoto.member.util.Constant;
import com.brinoto.member.util.StringZipRequest;
import com.brinoto.member.util.Util;
import com.brinoto.member.widget.CircleIndicator;
import com.brinoto.member.widget.CircleViewPager;
import com.brinoto.member.widget.SimpleCirclePageAdapter;
import com.brinoto.member.widget.image.HealthSmartImageView;
import com.brinoto.member.widget.pullreflesh.HealthXListView;
import com.brinoto.member.widget.pullreflesh.PullToRefreshBase;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainFragmentNewsChild extends BaseFragment{
	private TextView itemTitle;
	private CircleViewPager mPager;
	private CircleIndicator mIndicator;
	/**
	 * Carousel pages built by createView, one per entry in topInfo, in the same order, so a page
	 * index is also an advert index.
	 */
	private List<View> views;
	private ListView xLeaveMsgView;
	private HealthXListView xxLeaveMsgView;
	/**
	 * Created in onActivityCreated; every load method queues on it, so no load may run before that
	 * callback.
	 */
	private RequestQueue mQueue = null;
	private MainFragmentTopicAdapter adapter = null;
	/**
	 * True means the next list response replaces data (page 1); false means it is appended after
	 * the existing items.
	 */
	private boolean isFirst = true;
	private RelativeLayout listEmpty;
	/**
	 * One-based page number sent as pageNo; it is raised on last-item scroll and lowered again if
	 * that page's request fails.
	 */
	private int nowPage = 1; 
	private List<NewsNewBean> data = new ArrayList<NewsNewBean>(); 
	private List<AdBean> topInfo = new ArrayList<AdBean>();
	/**
	 * Read from the arguments in onCreate and sent as "subfield" by both the advert request and
	 * the list request.
	 */
	private String tagId = "";
	/**
	 * Set when a list request is queued and cleared by dealwithOp's finally block, by the error
	 * listener, or when queuing throws; while it is set, LoadingNewsLists does nothing.
	 */
	private boolean isRunning = false;
	/**
	 * Starts false, so onResume refreshes unless onHiddenChanged last reported the fragment as
	 * hidden.
	 */
	private boolean hidden;
	/**
	 * Becomes false once a page returns fewer than 20 entries, which stops last-item loading until
	 * a first-page response sets it back to true.
	 */
	private boolean canLoadMore = true;
	
	/**
	 * Stores tagId in the argument bundle because onCreate reads it back from there; create the
	 * fragment through this method.
	 */
	public static MainFragmentNewsChild newInstance(String tagId){
		 MainFragmentNewsChild f = new MainFragmentNewsChild();
	        Bundle b = new Bundle();
	        b.putString("tagId", tagId);
	        f.setArguments(b);
	        return f;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tagId = getArguments().getString("tagId");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.layout_news_page, container, false);
	
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initTopBar calls getView(), so it needs the layout returned by onCreateView, which
		// exists by this callback.
		initTopBar();

		mQueue = Volley.newRequestQueue(getActivity());

	}

	/**
	 * Inflates the carousel header; its page listener keeps itemTitle matched to the selected
	 * advert, and the catch ignores positions with no entry in topInfo.
	 */
	public View initHeadView()
	{
		View headView = LayoutInflater.from(getActivity()).inflate(
				R.layout.layout_topic_headview, null);
		mPager = (CircleViewPager)headView.findViewById(R.id.pager);
		itemTitle = (TextView)headView.findViewById(R.id.item_title);
		mIndicator = (CircleIndicator)headView.findViewById(R.id.indicator);
		itemTitle.setVisibility(View.VISIBLE);
		mIndicator.setPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				try {
					itemTitle.setText(topInfo.get(position).getTitle());
				} catch (Exception e) {
				}
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}
			
			@Override
			public void onPageScrollStateChanged(int positionOffset) {
			}
		});
		return headView;
	}
	public void initTopBar() {

		listEmpty = (RelativeLayout) getView().findViewById(R.id.list_empty);
		xxLeaveMsgView = (HealthXListView) getView().findViewById(R.id.list_home);
		xxLeaveMsgView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				
				String label = DateUtils.formatDateTime(getActivity(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);

				// 更新下拉刷新的时间

				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// If a list load is already in flight, the gesture only closes the spinner.
				// Otherwise it resets to page 1 with isFirst set, so the response replaces the
				// list. Adverts are not re-requested here.
				if(isRunning){
					xxLeaveMsgView.onRefreshComplete();
				}else{
					nowPage = 1;
					isFirst = true;
					LoadingNewsLists();
				}
			}
		});
		xxLeaveMsgView
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
					@Override
					public void onLastItemVisible() {
						try {
							// Advances only when no request is running and the last page was full.
							// For example, after page 1 returns 20 items, nowPage becomes 2 and
							// isFirst becomes false, so the response is appended.
							if(!isRunning  && canLoadMore){
								isFirst = false;
								nowPage++;
								LoadingNewsLists();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
		xLeaveMsgView = xxLeaveMsgView.getRefreshableView();
		xLeaveMsgView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					// ListView positions count header views, so with the carousel header present,
					// position 1 maps to data index 0; a tap on the header gives index -1, which
					// throws and is ignored by the catch.
					int headCount = xLeaveMsgView.getHeaderViewsCount();
					Intent in = new Intent(getActivity(), NewsInfoActivity.class);
					in.putExtra("id", data.get(position-headCount).getId());
					in.putExtra("title", data.get(position-headCount).getTitle());
					in.putExtra("content", data.get(position-headCount).getContent());
					in.putExtra("time", data.get(position-headCount).getPublishTime());
					in.putExtra("imageUrl", data.get(position-headCount).getTitleFilepath());
					in.putExtra("content", data.get(position-headCount).getContent());
					in.putExtra("time", data.get(position-headCount).getPublishTime());
					startActivity(in);
					BaseActivity.onStartAnim(getActivity());
				} catch (Exception e) {
				}
			}
		});
		// The adapter reads the fragment's data list directly, so later changes need only
		// notifyDataSetChanged.
		adapter = new MainFragmentTopicAdapter(getActivity());
		xLeaveMsgView.setAdapter(adapter);
	}

	/**
	 * Requests adverts only while topInfo is empty; once they are loaded, later refreshes go
	 * straight to the list. Both listeners call LoadingNewsLists, so the list is loaded whether or
	 * not the advert request succeeds.
	 */
	public void LoadingTopAd(){
		try {
			if(topInfo == null || topInfo.size() < 1)
			{
				StringZipRequest postRequest = new StringZipRequest(Request.Method.POST,
						Constant.URL_MAIN+"/news/getNewsAdvert.xhtml",
						new Response.Listener<String>() {
							@Override
							public void onResponse(String response) {
								xxLeaveMsgView.onRefreshComplete();
								// The list request is queued before the advert response is parsed,
								// so the two updates to the shared views can arrive in either
								// order.
								LoadingNewsLists();
								dismissDialog();
								dealwithAD(response);
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError arg0) {
								dismissDialog();
								xxLeaveMsgView.onRefreshComplete();
								LoadingNewsLists();
							}
						}) {
					@Override
					protected Map<String, String> getParams() {
						// Starts from StringZipRequest.getParamMap and adds the subfield; the list
						// request builds a plain HashMap instead.
						Map<String, String> params = StringZipRequest
								.getParamMap();
						params.put("subfield", tagId);
						return params;
					}
				};
				mQueue.add(postRequest);
			}
			else{
				LoadingNewsLists();
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			// If building or queuing the request throws, only the spinner is closed and no list
			// load is started.
			xxLeaveMsgView.onRefreshComplete();
		}
	}
	
	/**
	 * A state of 0 with at least one advert adds a new carousel header, builds its pages and
	 * starts auto-scroll. A state of 0 with no adverts changes nothing. Any other state, or a
	 * parse exception, shows the empty view and hides the list, until a later dealwithOp with
	 * entries shows the list again.
	 */
	protected void dealwithAD(String response) {
		try {
			List<AdBean> list = new ArrayList<AdBean>();
			TypeToken<ResMsg1<AdBean>> typeToken = new TypeToken<ResMsg1<AdBean>>() {};
			ResMsg1<AdBean> rm = ResultParser.parseJSON(response, typeToken);
			if (rm.getState() == 0) {
				List<AdBean> tempInfo = rm.getRs();
				if (tempInfo != null && tempInfo.size() >= 1) {
					topInfo = tempInfo;
					xLeaveMsgView.addHeaderView(initHeadView());
					// Sets the title for the first page directly, because the page listener only
					// fires when the page changes.
					itemTitle.setText(topInfo.get(0).getTitle());
					createView();
					SimpleCirclePageAdapter topAdapter = new SimpleCirclePageAdapter(views);
					mPager.setAdapter(topAdapter);
					mIndicator.setCircleViewPager(mPager);
					mPager.setIntervalTime(3000);
					mPager.startAutoScroll();
					listEmpty.setVisibility(View.GONE);
					xLeaveMsgView.setVisibility(View.VISIBLE);
				}
			} else {
				listEmpty.setVisibility(View.VISIBLE);
				xLeaveMsgView.setVisibility(View.GONE);
				showToast(ErrorMessage.getMsgMean(rm.getMsg()));
			}
		} catch (Exception e) {
			e.printStackTrace();
			listEmpty.setVisibility(View.VISIBLE);
			xLeaveMsgView.setVisibility(View.GONE);
			showToast("获取数据失败,请检查网络连接!");
		}
	}
	
	/**
	 * Does nothing while another list request is running. Page size is fixed at 20, which
	 * dealwithOp uses to decide whether more pages remain.
	 */
	public void LoadingNewsLists()
	{
		if(!isRunning){
			isRunning = true;
			try {
				StringZipRequest postRequest = new StringZipRequest(Request.Method.POST,
						Constant.URL_MAIN+"/news/getNewsList.xhtml",
						new Response.Listener<String>() {
							@Override
							public void onResponse(String response) {
								xxLeaveMsgView.onRefreshComplete();
								dismissDialog();
								dealwithOp(response);
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError arg0) {
								dismissDialog();
								xxLeaveMsgView.onRefreshComplete();
								// Undoes the scroll increment, so a failed page 3 sets nowPage
								// back to 2 and the next last-item event asks for page 3 again;
								// page 1 is never decremented.
								if(!isFirst && nowPage > 1){
									nowPage--;
								}
								isRunning = false;
								showToast("加载新闻列表失败,请检查网络连接!");
							}
						}) {
					@Override
					protected Map<String, String> getParams() {
						Map<String, String> params = new HashMap<String, String>();
						// nowPage is read inside getParams, not stored when the request object is
						// built.
						params.put("pageNo", ""+nowPage);
						params.put("pageSize", "20");
						params.put("subfield", tagId);
						params.put("clientType", "1");
						return params;
					}

				};
				mQueue.add(postRequest);
			} catch (Exception e) {
				isRunning = false;
				e.printStackTrace();
			}
		}
		
	}
	
	/**
	 * With isFirst set and entries present, it clears data first. For example, a first page of 20
	 * items keeps canLoadMore true; a next page of 7 items is appended for 27 in all and sets
	 * canLoadMore false. An empty first page shows the empty view, while an empty later page only
	 * shows a toast.
	 */
	protected void dealwithOp(String response) {
		try {
			TypeToken<ResMsg2<NewsMainBean>> typeToken = new TypeToken<ResMsg2<NewsMainBean>>() {};
			ResMsg2<NewsMainBean> rm = ResultParser.parseJSON(response, typeToken);
			if (rm.getState() == 0) {
				if (rm.getRs()!=null && 
						rm.getRs().getEntityList()!=null && 
						rm.getRs().getEntityList().size()>=1)   {
					if(isFirst){
						canLoadMore = true;
						data.clear();
					}
					if(rm.getRs().getEntityList().size() >= 20){
						canLoadMore = true;
					}else{
						canLoadMore = false;
					}
					// Inserting at data.size() appends the new page after the existing items.
					data.addAll(data.size(),rm.getRs().getEntityList());
					// Covers the case where no adapter exists yet; normally initTopBar has set
					// one, so this only notifies.
					if(adapter == null)
					{
						adapter = new MainFragmentTopicAdapter(getActivity());
						xLeaveMsgView.setAdapter(adapter);
					}
					else{
						adapter.notifyDataSetChanged();
					}
					listEmpty.setVisibility(View.GONE);
					xLeaveMsgView.setVisibility(View.VISIBLE);
				}else{
					if(isFirst){
						listEmpty.setVisibility(View.VISIBLE);
						xLeaveMsgView.setVisibility(View.GONE);
					}else{
						showToast("已经全部加载完了");
					}
				}
				
			} else {
				listEmpty.setVisibility(View.VISIBLE);
				xLeaveMsgView.setVisibility(View.GONE);
				showToast(ErrorMessage.getMsgMean(rm.getMsg()));
			}
		} catch (Exception e) {
			e.printStackTrace();
			listEmpty.setVisibility(View.VISIBLE);
			xLeaveMsgView.setVisibility(View.GONE);
			showToast("获取数据失败,请检查网络连接!");
		}finally{
			// Clearing the flag in finally means success, an error state and a parse exception all
			// allow the next load.
			isRunning = false;
		}
	}
	
	@SuppressWarnings("deprecation")
	public void createView() {
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		views = new ArrayList<View>(topInfo.size());
		for (int i = 0; i < topInfo.size(); i++) {
			View mView = inflater.inflate(R.layout.news_ad_item, null);
			HealthSmartImageView imgc = (HealthSmartImageView) mView.findViewById(R.id.item_pic);
			if (Util.checkEmpty(topInfo.get(i).getTitleFilepath())) {
				imgc.setImageUrl(topInfo.get(i).getTitleFilepath(),175, 0);
			}
			addClick(imgc, i);
			views.add(mView);
		}
	}
	
	/**
	 * The index is captured per page and topInfo is read at click time, so a click opens whatever
	 * advert is at that index when the tap happens.
	 */
	public void addClick(HealthSmartImageView imgc, final int position) {
		imgc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent in = new Intent(getActivity(), NewsInfoActivity.class);
				in.putExtra("id", topInfo.get(position).getId());
				in.putExtra("title", topInfo.get(position).getTitle());
				in.putExtra("imageUrl", topInfo.get(position).getTitleFilepath());
				in.putExtra("content", topInfo.get(position).getContent());
				getActivity().startActivity(in);
				BaseActivity.onStartAnim(getActivity());
			}
		});
	}

	@Override
	public void onStop() {
		super.onStop();

	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		this.hidden = hidden;
		// Each time the fragment becomes visible, it reloads through refresh.
		if(!hidden){
			refresh();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if(!hidden){
			refresh();
		}
	}
	
	/**
	 * Resets paging only when no request is in flight, so a page load that is still running keeps
	 * its page state. LoadingTopAd then either fetches adverts or calls LoadingNewsLists, which
	 * returns at once while a load is running.
	 */
	public void refresh() {
		try {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if(!isRunning){
						nowPage = 1;
						isFirst = true;
					}
					LoadingTopAd();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Reads the fragment's data field for both count and rows, so it always shows the current list
	 * without holding its own copy.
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
		public long getItemId(int which) {
			return which;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Reuses the recycled row and its cached holder; because rows are reused, every field
			// below is set on each call, not only when the row is new.
			if (convertView == null) {
				convertView = layoutInflater.inflate(R.layout.layout_news_child_item, null);
				holder = new ViewHolder();
				holder.title = (TextView) convertView.findViewById(R.id.item_text_title);
				holder.time = (TextView) convertView.findViewById(R.id.item_text_ymd);
				holder.content = (TextView) convertView.findViewById(R.id.item_text_content);
				holder.head = (HealthSmartImageView) convertView.findViewById(R.id.item_name_pic);
				holder.msg3 = (TextView) convertView.findViewById(R.id.bottom_msg3);
				holder.newTag = (ImageView)convertView.findViewById(R.id.item_name_tags);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			NewsNewBean bean = data.get(position);
			if (Util.checkEmpty(bean.getTitle()))
				holder.title.setText(bean.getTitle());
			else
				holder.title.setText("每日发现");
			// tags 0-5 show the badge, 9 hides it
			holder.newTag.setVisibility(View.INVISIBLE);
			// The checks use contains in the listed order, so a tag such as "19" matches "1" first
			// and shows the badge.
			if(Util.checkEmpty(bean.getNewsTag())){
				String tag = bean.getNewsTag();
				if(tag.contains("0")){
					holder.newTag.setVisibility(View.VISIBLE);
				}else if(tag.contains("1")){
					holder.newTag.setVisibility(View.VISIBLE);
				}else if(tag.contains("2")){
					holder.newTag.setVisibility(View.VISIBLE);
				}else if(tag.contains("3")){
					holder.newTag.setVisibility(View.VISIBLE);
				}else if(tag.contains("4")){
					holder.newTag.setVisibility(View.VISIBLE);
				}else if(tag.contains("5")){
					holder.newTag.setVisibility(View.VISIBLE);
				}else if(tag.contains("9")){
					holder.newTag.setVisibility(View.INVISIBLE);
				}
			}
			
			// The subtitle line is hidden when empty, so rows without one take up less height.
			if (Util.checkEmpty(data.get(position).getSubTitle())){
				holder.content.setVisibility(View.VISIBLE);
				holder.content.setText(Util.replaceAll(data.get(position).getSubTitle()));
			}
			else
				holder.content.setVisibility(View.GONE);
			
			
			if (Util.checkEmpty(bean.getTitleFilepath()))
				holder.head.setImageUrl(bean.getTitleFilepath(),70,90, 0);
			else
				holder.head.setImageResource(R.drawable.head_default_big);
			// publishTime is passed to the Date constructor as epoch milliseconds; if conversion
			// or formatting throws, the error is only logged and the date text is left as it was.
			try {
				holder.time.setText(Util.dateToString(new Date(bean.getPublishTime()),"yyyy-MM-dd"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Shows the read count with a leading space, or 0 when the count is empty.
			if (Util.checkEmpty(bean.getReadCount()))
				holder.msg3.setText(" " + bean.getReadCount() + " 阅读");
			else
				holder.msg3.setText(" " + 0 + " 阅读");
			return convertView;
		}

		/**
		 * Caches the row's child views so findViewById runs only when a row is first inflated.
		 */
		public class ViewHolder {
			TextView title, time, content;
			HealthSmartImageView head;
			TextView msg3;
			ImageView newTag;
		}
	}
	
}
