/*
 * Shows the mall home page: a pull-to-refresh list whose header holds a banner pager and four
 * fixed entry tiles, followed by up to three section rows. Showing the fragment (onResume, or
 * onHiddenChanged to visible) calls refresh, which posts loadHomeMessage to the UI thread. That
 * method queues the banner request and then the mall-data request on one shared Volley queue. Each
 * response is URL-decoded and parsed into ResMsgNew, and is used only when its head state is
 * "0000". Mall data fills the header tiles through refleshData and builds mList through
 * changeData, which MyAdapter then reads. The header views are created in onActivityCreated, which
 * runs before onResume starts any load.
 */
package com.brinoto.member.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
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
import com.brinoto.member.base.BaseActivity;
import com.brinoto.member.base.BaseFragment;
import com.brinoto.member.bean.AdDto;
import com.brinoto.member.bean.HomeGroupNewsDto;
import com.brinoto.member.bean.LimitedGoodsDto;
import com.brinoto.member.bean.MainMallBean;
import com.brinoto.member.bean.PointShopGoodsListDto;
import com.brinoto.member.bean.RHomeBean;
import com.brinoto.member.bean.ResMsgNew;
import com.brinoto.member.bean.StoreLocationDto;
import com.brinoto.member.bean.TheFourPartDto;
import com.brinoto.member.bean.TheSecondPartDto;
import com.brinoto.member.home.AnnouncementDetail;
import com.brinoto.member.util.CommonUtil;
import com.brinoto.member.util.Constant;
import com.brinoto.member.util.StringZipRequest;
import com.brinoto.member.widget.HomeViewPager1;
import com.brinoto.member.widget.MallCountDown;
import com.brinoto.member.widget.MallGridView;
import com.brinoto.member.widget.image.HealthSmartImageView;
import com.brinoto.member.widget.pullreflesh.HealthXListView;
import com.brinoto.member.widget.pullreflesh.PullToRefreshBase;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("HandlerLeak")
public class MainFragmentMall extends BaseFragment implements View.OnClickListener {
	
	// 小标题
	private TextView infoTitle1;
	private TextView infoTitle2;
	private TextView infoTitle3;
	private TextView infoTitle4;
	
	/**
	 * Only the first two tiles have subtitle views; they take the subtitles of store locations 0
	 * and 1.
	 */
	private TextView infoDesc1;
	private TextView infoDesc2;
	
	/**
	 * Icons for the four tiles, filled from store locations 0 to 3 in order.
	 */
	private HealthSmartImageView infoImage1;
	private HealthSmartImageView infoImage2;
	private HealthSmartImageView infoImage3;
	private HealthSmartImageView infoImage4;
	
	/**
	 * Text block whose left margin is aligned with infoTitle3 after each data refresh.
	 */
	private LinearLayout leftText;
	
	/** 顶部资讯布局 */
	private HomeViewPager1 viewPager;
	
	// headView
	private View headerView;
	
	/** 滚动资讯 */
	private List<AdDto> adList;
	
	// 下拉刷新列表
	private HealthXListView xxLeaveMsgView;
	
	/**
	 * Spacer at the top of the page; it is sized to the status bar height only when
	 * CommonUtil.checkTran() is true, and is hidden otherwise.
	 */
	private TextView topMargin;
	/** 标题 */
	private TextView topTitle;
	
	/**
	 * Inner ListView of the pull-to-refresh view; it carries the header, the footer and MyAdapter.
	 */
	private ListView mListView;
	
	/**
	 * Last mall data that parsed successfully; onClick does nothing while it is still null.
	 */
	private MainMallBean homeResMsg;
	/**
	 * Most recently parsed body; it is copied into homeResMsg only when non-null, so a failed
	 * parse keeps the previous data on screen.
	 */
	private MainMallBean homeResMsg1;
	
	private MyAdapter mAdapter;
	
	/**
	 * Section rows read by MyAdapter; null until the first accepted response, and getCount returns
	 * 0 in that case.
	 */
	private List<HomeGroupNewsDto> mList = null;
	
	/**
	 * Created lazily by whichever load method runs first, then reused by both requests.
	 */
	private RequestQueue mQueue = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.layout_mall_page, container, false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Both init methods call getView(), which is non-null here because onCreateView has
		// already returned the layout.
		initView();
		initTopBar();
	}
	
	private void initView() {
		xxLeaveMsgView = (HealthXListView) getView().findViewById(R.id.list_home);
		initPullToRefresh();
	}
	
	public void initTopBar() {
		topTitle = (TextView) getView().findViewById(R.id.title);
		LinearLayout backBtn = (LinearLayout) getView().findViewById(R.id.btn_left_back_view);
		topMargin = (TextView) getView().findViewById(R.id.top_margin);
		if (CommonUtil.checkTran()) {
			RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) topMargin.getLayoutParams();
			param.height = Constant.StatusBarHeight;
			topMargin.setLayoutParams(param);
			topMargin.setVisibility(View.VISIBLE);
		} else {
			topMargin.setVisibility(View.GONE);
		}
		topTitle.setText("商城");
		// INVISIBLE rather than GONE, so the back button still takes up its space and the title
		// keeps its position.
		backBtn.setVisibility(View.INVISIBLE);
	}
	
	@Override
	public void onClick(View view) {
		if (homeResMsg == null) {
			return;
		}
		switch (view.getId()) {
			case R.id.item_left:
				// Each tile id maps to a fixed index of the store location list (left 0, right top
				// 1, bottom 2 and 3), so a list shorter than four entries throws here.
				startWeb(homeResMsg.getStoreLocationList().get(0).getUrl(), homeResMsg.getStoreLocationList().get(0).getTitle());
				break;
			case R.id.item_right_top:
				startWeb(homeResMsg.getStoreLocationList().get(1).getUrl(), homeResMsg.getStoreLocationList().get(1).getTitle());
				break;
			case R.id.item_right_bottom1:
				startWeb(homeResMsg.getStoreLocationList().get(2).getUrl(), homeResMsg.getStoreLocationList().get(2).getTitle());
				break;
			case R.id.item_right_bottom2:
				startWeb(homeResMsg.getStoreLocationList().get(3).getUrl(), homeResMsg.getStoreLocationList().get(3).getTitle());
				break;
			
			default:
				break;
		}
	}
	
	public void startWeb(String url, String title) {
		// AnnouncementDetail receives the target as the "url" and "title" extras.
		startActivity(new Intent(getActivity(), AnnouncementDetail.class).putExtra("title", title).putExtra("url", url));
		BaseActivity.onStartAnim(getActivity());
	}
	
	/**
	 * 加载商城首页数据
	 */
	public void loadHomeMessage() {
		CommonUtil.changeTran(getActivity(), 1);
		try {
			if (mQueue == null) {
				mQueue = Volley.newRequestQueue(getActivity());
			}
			// The banner request is queued first, but the two requests complete independently;
			// each one ends the refresh indicator and dismisses the dialog on its own.
			loadHomeAd();
			String url = Constant.URL_MAIN + "/api/shop/point/getPonitShopHomeMsg";
			StringZipRequest postRequest = new StringZipRequest(Request.Method.POST, url, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					dismissDialog();
					xxLeaveMsgView.onRefreshComplete();
					dealwithOp(response);
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					dismissDialog();
					xxLeaveMsgView.onRefreshComplete();
				}
			}) {
				@Override
				protected String getParamsNew() {
					Map<String, String> params = new LinkedHashMap<String, String>();
					return StringZipRequest.createParam(params);
				}
			};
			mQueue.add(postRequest);
		} catch (Exception e) {
			dismissDialog();
		} finally {
			// This finally block runs as soon as the request is queued, not when the response
			// arrives, so it resets the refreshing state and keeps pull-from-start as the only
			// gesture.
			xxLeaveMsgView.setRefreshing(false);
			xxLeaveMsgView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		}
	}
	
	public void dealwithOp(String response) {
		try {
			String decoded = null;
			// The body arrives URL-encoded, so it is decoded as UTF-8 before it is parsed as JSON.
			decoded = URLDecoder.decode(response, "UTF-8");
			
			Gson gson = new Gson();
			
			ResMsgNew rm = gson.fromJson(decoded, ResMsgNew.class);
			
			// Any other state, or a missing head (which throws and is caught below), leaves the
			// current data unchanged.
			if (rm != null && rm.getHead().getState().equals("0000")) {
				// The generic body is serialized back to JSON and parsed again, which turns it
				// into the typed MainMallBean.
				homeResMsg1 = gson.fromJson(gson.toJson(rm.getBody()), MainMallBean.class);
				if (homeResMsg1 != null) {
					
					homeResMsg = homeResMsg1;
					
					// The header tiles are refreshed before the list rows are rebuilt; both steps
					// read homeResMsg.
					refleshData();
					
					changeData();
					
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 广告轮播图
	 */
	public void loadHomeAd() {
		try {
			if (mQueue == null) {
				mQueue = Volley.newRequestQueue(getActivity());
			}
			String url = Constant.URL_MAIN + "/api/shop/point/getPonitShopBanner";
			StringZipRequest postRequest = new StringZipRequest(Request.Method.POST, url, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					dismissDialog();
					xxLeaveMsgView.onRefreshComplete();
					dealwithAdOp(response);
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					dismissDialog();
					xxLeaveMsgView.onRefreshComplete();
				}
			}) {
				@Override
				protected String getParamsNew() {
					Map<String, String> params = new LinkedHashMap<String, String>();
					return StringZipRequest.createParam(params);
				}
			};
			mQueue.add(postRequest);
		} catch (Exception e) {
			dismissDialog();
		} finally {
			xxLeaveMsgView.setRefreshing(false);
			xxLeaveMsgView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		}
	}
	
	public void dealwithAdOp(String response) {
		try {
			String decoded = null;
			decoded = URLDecoder.decode(response, "UTF-8");
			Gson gson = new Gson();
			ResMsgNew rm = gson.fromJson(decoded, ResMsgNew.class);
			if (rm != null && rm.getHead().getState().equals("0000")) {
				RHomeBean homeBean = gson.fromJson(gson.toJson(rm.getBody()), RHomeBean.class);
				if (homeBean != null) {
					// 首页轮播图广告
					adList = homeBean.getAd_list();
					
					// An empty or missing banner list hides the pager instead of showing stale
					// slides.
					if (adList != null && adList.size() >= 1) {
						
						// If the pager is already populated, its list is replaced in place;
						// otherwise it is set up for the first time.
						if (viewPager.hasData()) {
							viewPager.setDataListRef(adList);
						} else {
							viewPager.setShowList(adList);
						}
						viewPager.setVisibility(View.VISIBLE);
					} else {
						viewPager.setVisibility(View.GONE);
					}
					
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 商城固定入口刷新数据
	 */
	public void refleshData() {
		
		// This code reads indices 0 to 3 without checks, so the server must send at least four
		// store locations.
		List<StoreLocationDto> foList = homeResMsg.getStoreLocationList();
		
		infoTitle1.setText(foList.get(0).getTitle());
		infoTitle2.setText(foList.get(1).getTitle());
		infoTitle3.setText(foList.get(2).getTitle());
		infoTitle4.setText(foList.get(3).getTitle());
		
		infoDesc1.setText(foList.get(0).getSubtitle());
		infoDesc2.setText(foList.get(1).getSubtitle());
		
		infoImage1.setImageUrl2(foList.get(0).getIconUrl());
		infoImage2.setImageUrl2(foList.get(1).getIconUrl());
		infoImage3.setImageUrl2(foList.get(2).getIconUrl());
		infoImage4.setImageUrl2(foList.get(3).getIconUrl());
		
		// Sets the right margin of the second icon to the current left offset of the fourth icon,
		// for example 24 px. Before the first layout pass, getLeft() returns 0.
		RelativeLayout.LayoutParams paramPic = (RelativeLayout.LayoutParams) infoImage2.getLayoutParams();
		paramPic.rightMargin = infoImage4.getLeft();
		paramPic.leftMargin = 0;
		infoImage2.setLayoutParams(paramPic);
		
		RelativeLayout.LayoutParams paramText = (RelativeLayout.LayoutParams) leftText.getLayoutParams();
		// Aligns the left text block with the third title's left offset, which is also measured at
		// call time.
		paramText.leftMargin = infoTitle3.getLeft();
		leftText.setLayoutParams(paramText);
	}
	
	/**
	 * Last value passed to onHiddenChanged; it is false by default, so the first onResume loads
	 * data.
	 */
	private boolean hidden;
	
	/**
	 * 每次显示时都刷新数据
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		this.hidden = hidden;
		if (!hidden) {// 显示
			refresh();
		}
	}
	
	@Override
	public void onResume() {
		
		super.onResume();
		if (!hidden) {
			refresh();
		}
	};
	
	public void refresh() {
		try {
			// Because the flag is set to true just before the check, the condition always holds
			// and every call reloads.
			Constant.home_refleshs = true;
			if (mList == null || mList.size() < 1 || Constant.home_refleshs) {
				// If the fragment is detached, getActivity() is null; the resulting exception is
				// caught and printed, and nothing is loaded.
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						loadHomeMessage();
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 列表数据组装
	 */
	public void changeData() {
		// Rows are added in a fixed order: limited goods together with the second part, then the
		// fourth part, then the goods list. Missing sections are skipped, so with only the fourth
		// part and the goods list the list holds two rows, "2" then "3".
		List<HomeGroupNewsDto> tempList = new ArrayList<HomeGroupNewsDto>();
		if (homeResMsg.getLimitedGoodsDto() != null) {
			// The row's view type is whatever getRandomNew returns for this dto, and MyAdapter
			// accepts only 0, 1 or 2.
			HomeGroupNewsDto dao = new HomeGroupNewsDto("1");
			dao.setObj1(homeResMsg.getTheSecondPartDto());
			dao.setObj(homeResMsg.getLimitedGoodsDto());
			tempList.add(dao);
		}
		
		if (homeResMsg.getTheFourPartDto() != null) {
			HomeGroupNewsDto dao = new HomeGroupNewsDto("2");
			dao.setObj(homeResMsg.getTheFourPartDto());
			tempList.add(dao);
		}
		if (homeResMsg.getPointShopGoodsListDto() != null) {
			HomeGroupNewsDto dao = new HomeGroupNewsDto("3");
			dao.setObj(homeResMsg.getPointShopGoodsListDto());
			tempList.add(dao);
		}
		
		mList = tempList;
		
		// A new adapter is set on each refresh, so the list rebinds from the top with the new
		// mList.
		mAdapter = new MyAdapter();
		
		mListView.setAdapter(mAdapter);
	}
	
	/** 
	 * 下拉刷新配置
	 */
	public void initPullToRefresh() {
		// Only the pull-down gesture triggers a reload, through the listener below.
		xxLeaveMsgView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		xxLeaveMsgView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Do work to refresh the list here.
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						loadHomeMessage();
					}
				});
			}
		});
		// 设置ListView属性
		mListView = xxLeaveMsgView.getRefreshableView();
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				final int dataPosition = position - mListView.getHeaderViewsCount();
			}
		});
		// 尾部
		View footView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_home_foot, null);
		// The footer is added once, when the list is set up.
		mListView.addFooterView(footView);
		// 头部
		this.initHeadView();
		
		// The header is added here, before changeData calls setAdapter; older ListView versions
		// reject headers that are added after an adapter.
		mListView.addHeaderView(headerView);
	}
	
	/**
	 * 初始化顶部轮播图、中部广告位固定
	 */
	public void initHeadView() {
		// The header is inflated without a parent, so any layout parameters on its root in the XML
		// are not applied.
		headerView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_mall_head, null);
		// 下边四个位置的适配
		LinearLayout btnLeft = (LinearLayout) headerView.findViewById(R.id.item_left);
		RelativeLayout btnRight = (RelativeLayout) headerView.findViewById(R.id.item_right_top);
		LinearLayout btnBottom1 = (LinearLayout) headerView.findViewById(R.id.item_right_bottom1);
		LinearLayout btnBottom2 = (LinearLayout) headerView.findViewById(R.id.item_right_bottom2);
		
		leftText = (LinearLayout) headerView.findViewById(R.id.top_left_text);
		
		infoTitle1 = (TextView) headerView.findViewById(R.id.item_text_logo);
		infoTitle2 = (TextView) headerView.findViewById(R.id.item_text_logo1);
		infoTitle3 = (TextView) headerView.findViewById(R.id.item_text_logo2);
		infoTitle4 = (TextView) headerView.findViewById(R.id.item_text_logo3);
		
		infoDesc1 = (TextView) headerView.findViewById(R.id.item_text_title);
		infoDesc2 = (TextView) headerView.findViewById(R.id.item_text_title1);
		
		infoImage1 = (HealthSmartImageView) headerView.findViewById(R.id.item_pic);
		infoImage2 = (HealthSmartImageView) headerView.findViewById(R.id.item_pic1);
		infoImage3 = (HealthSmartImageView) headerView.findViewById(R.id.item_pic2);
		infoImage4 = (HealthSmartImageView) headerView.findViewById(R.id.item_pic3);
		viewPager = (HomeViewPager1) headerView.findViewById(R.id.home_viewpager);
		viewPager.setRate((float) 0.37);
		
		// All four tiles are routed to this fragment's onClick, which resolves them by view id.
		btnLeft.setOnClickListener(this);
		btnRight.setOnClickListener(this);
		btnBottom1.setOnClickListener(this);
		btnBottom2.setOnClickListener(this);
	}
	
	/**
	 * Binds mList rows to three layouts and reuses recycled views by view type.
	 */
	class MyAdapter extends BaseAdapter {
		LayoutInflater mInflater = null;
		
		// 定义三种样式
		final int TYPE_1 = 0;
		final int TYPE_2 = 1;
		final int TYPE_3 = 2;
		
		public MyAdapter() {
			
			mInflater = LayoutInflater.from(getActivity());
		}
		
		@Override
		public int getViewTypeCount() {
			// Must match the number of distinct values that getItemViewType can return, which is
			// 0, 1 or 2.
			return 3;
		}
		
		@Override
		public int getItemViewType(int position) {
			return mList.get(position).getRandomNew();
		}
		
		/**
		 * The position argument is ignored; the call just redraws all rows.
		 */
		public void updateList(int position) {
			
			notifyDataSetChanged();
		}
		
		@Override
		public int getCount() {
			if (null != mList) {
				return mList.size();
			} else {
				return 0;
			}
		}
		
		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than the row object.
			return position;
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View contentView, ViewGroup parent) {
			ViewHolder1 holder1 = null;
			ViewHolder2 holder2 = null;
			ViewHolder3 holder3 = null;
			
			final HomeGroupNewsDto bean = mList.get(position);
			
			final int typeView = getItemViewType(position);
			
			switch (typeView) {
			
				case TYPE_1:
					
					// ListView passes back only recycled views of the same view type, so the tag
					// here is always a ViewHolder1.
					if (contentView == null) {
						contentView = mInflater.inflate(R.layout.layout_mall_active_view, parent, false);
						holder1 = new ViewHolder1();
						holder1.countDown = (MallCountDown) contentView.findViewById(R.id.active_view);
						contentView.setTag(holder1);
					} else {
						holder1 = (ViewHolder1) contentView.getTag();
					}
					// 当前TYPE类型添加数据
					TheSecondPartDto secondPart = (TheSecondPartDto) bean.getObj1();
					// For this type, obj1 holds the second-part data and obj holds the limited
					// goods, as set in changeData.
					LimitedGoodsDto limitedGoods = (LimitedGoodsDto) bean.getObj();
					holder1.countDown.setShowList(limitedGoods, secondPart);
					break;
				case TYPE_2:
					if (contentView == null) {
						contentView = mInflater.inflate(R.layout.layout_mall_hot, parent, false);
						holder2 = new ViewHolder2();
						holder2.mImageView = (HealthSmartImageView) contentView.findViewById(R.id.item_pic);
						contentView.setTag(holder2);
					} else {
						holder2 = (ViewHolder2) contentView.getTag();
					}
					final TheFourPartDto dao = (TheFourPartDto) bean.getObj();
					holder2.mImageView.setImageUrl(dao.getIconUrl());
					// The listener is set again on each bind, so a recycled view opens the dto of
					// its current row.
					holder2.mImageView.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							startActivity(new Intent(getActivity(), AnnouncementDetail.class).putExtra("title", dao.getTitle()).putExtra("url", dao.getUrl()));
							BaseActivity.onStartAnim(getActivity());
						}
					});
					break;
				case TYPE_3:
					if (contentView == null) {
						contentView = mInflater.inflate(R.layout.layout_mall_drug_view, parent, false);
						holder3 = new ViewHolder3();
						holder3.gridView = (MallGridView) contentView.findViewById(R.id.drug_view);
						contentView.setTag(holder3);
					} else {
						holder3 = (ViewHolder3) contentView.getTag();
					}
					final PointShopGoodsListDto daoDrug = (PointShopGoodsListDto) bean.getObj();
					// The grid view receives the whole goods list dto and lays out the items
					// itself.
					holder3.gridView.setShowList(daoDrug);
					break;
			}
			return contentView;
		}
		
		/** 商品的展现**/
		public class ViewHolder3 {
			
			private MallGridView gridView;//商品
		}
		
		/** 热卖的展现**/
		public class ViewHolder2 {
			
			private HealthSmartImageView mImageView;//图片
		}
		
		/** 活动的展现**/
		public class ViewHolder1 {
			
			private MallCountDown countDown;// 倒计时商品
			
		}
	}
}
