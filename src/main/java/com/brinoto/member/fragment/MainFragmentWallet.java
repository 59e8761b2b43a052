/*
 * Shows the member's profile page: avatar, nickname, VIP badge, points and bonus counts, a
 * server-driven grid of service buttons, and fixed menu rows that open native activities or in-app
 * web pages through AnnouncementDetail. onActivityCreated opens the DAO, binds views, creates the
 * Volley queue and asks the server for the button grid, which dealWithAd turns into rows built by
 * getLayoutView. Each time the fragment becomes visible, refresh repaints from Constant's user
 * bean and static counters, then requests the wallet summary, whose reply dealWithOp writes back
 * into those statics. The reply that builds the grid also fills accountWalletAdBean and oriderUrl,
 * which several onClick branches read, so those rows do nothing useful until it has arrived.
 */
package com.brinoto.member.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieSyncManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.brinoto.member.HomePage;
import com.brinoto.member.R;
import com.brinoto.member.base.BaseActivity;
import com.brinoto.member.base.BaseFragment;
import com.brinoto.member.bean.AccountAdValueBean;
import com.brinoto.member.bean.AccountWalletAdBean;
import com.brinoto.member.bean.ResMsgNew;
import com.brinoto.member.bean.WalletMainBean;
import com.brinoto.member.home.AnnouncementDetail;
import com.brinoto.member.me.DeviceActivity;
import com.brinoto.member.me.DrugRemind;
import com.brinoto.member.me.FramilyMember;
import com.brinoto.member.me.HealthCommunityInfo;
import com.brinoto.member.me.HealthMessage;
import com.brinoto.member.me.HealthSystemInfo;
import com.brinoto.member.me.NewAccountActivity;
import com.brinoto.member.me.SettingActivity;
import com.brinoto.member.me.WalletHistory;
import com.brinoto.member.record.NewManagerTargetActivity;
import com.brinoto.member.record.SugerTime;
import com.brinoto.member.toptic.TopticCollectActivity;
import com.brinoto.member.util.CommonUtil;
import com.brinoto.member.util.Constant;
import com.brinoto.member.util.PrefTool;
import com.brinoto.member.util.StringZipRequest;
import com.brinoto.member.util.Util;
import com.brinoto.member.util.db.HealthOperateDao;
import com.brinoto.member.widget.MyScrollView;
import com.brinoto.member.widget.image.HealthSmartCircleImageView;
import com.brinoto.member.widget.image.HealthSmartImageView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class MainFragmentWallet extends BaseFragment implements View.OnClickListener,MyScrollView.ScrollViewListener {
	private LinearLayout meCoin,ll_ad_contianer,myRedPack;
	View view;
	private HealthSmartCircleImageView imgIcon;
	private TextView msgAdvice, msgScore, myBonusNum,my_vip;
	private RelativeLayout myGeneral,myFamily, myPhone,mySetting, myAdvice,myWallet;
	private LinearLayout myInfos;
	private TextView myName;
	HealthOperateDao hpDao;
        private View  mLayoutManagerTarget = null;
        private View  mLayoutTestTime = null;
        private ImageView iv_level;
        private MyScrollView scrollview;
        private LinearLayout header_view;
        private View line;
        private ImageView ad_line;
        
        
        /**
         * Adds nothing beyond the superclass; all view work waits for onActivityCreated, when
         * getView() is available.
         */
        @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		hpDao=new HealthOperateDao(getActivity(), true);
		initView();
		mQueue=Volley.newRequestQueue(getActivity());
		loadAd();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Only inflates the layout; views are looked up later in initView through getView(), so
		// that method cannot run before this returns.
		return inflater.inflate(R.layout.main_me_layout, container, false);
	}
	
	/**
	 * Looks up every view, wires click handling to this fragment and paints the first values from
	 * static state; numbers shown here are what was cached before the server replies.
	 */
	public void initView(){
		scrollview=(MyScrollView)getView().findViewById(R.id.scrollview);
		header_view=(LinearLayout)getView().findViewById(R.id.header_view);
		iv_level = (ImageView)getView().findViewById(R.id.iv_level);
		
        scrollview.setScrollViewListener(this);
        scrollview.setHeaderImageView(header_view);
		TextView topMargin=(TextView)getView().findViewById(R.id.top_margin);
		// When CommonUtil.checkTran() is true, the spacer takes Constant.StatusBarHeight so the
		// header starts below the status bar; otherwise it is collapsed with GONE and takes no
		// space.
		if (CommonUtil.checkTran()) {
			LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) topMargin.getLayoutParams();
			// 修改lp的属性
			param.height = Constant.StatusBarHeight;
			topMargin.setLayoutParams(param);
			topMargin.setVisibility(View.VISIBLE);
		}else{
			topMargin.setVisibility(View.GONE);
		}
		mLayoutManagerTarget=getView().findViewById(R.id.layout_manager_target);
		mLayoutTestTime=getView().findViewById(R.id.layout_test_time);
		line=getView().findViewById(R.id.line);
		meCoin = (LinearLayout) getView()
				.findViewById(R.id.me_coin_count);
		myInfos = (LinearLayout) getView().findViewById(R.id.user_photo_info);
                myRedPack=(LinearLayout) getView().findViewById(R.id.red_package);
		ll_contain=(LinearLayout) getView().findViewById(R.id.ll_contain);
		ll_ad_contianer=(LinearLayout) getView().findViewById(R.id.ll_ad_contianer);
		myFamily=(RelativeLayout) getView().findViewById(R.id.my_family);
		myPhone=(RelativeLayout)getView().findViewById(R.id.rl_phone);
		ad_line=(ImageView)getView().findViewById(R.id.ad_line);
		mySetting = (RelativeLayout) getView().findViewById(R.id.my_setting);
		myAdvice=(RelativeLayout) getView().findViewById(R.id.my_device);
		myGeneral=(RelativeLayout) getView().findViewById(R.id.my_gentral);
		myWallet=(RelativeLayout) getView().findViewById(R.id.my_wallet);
		myName = (TextView) getView().findViewById(R.id.me_nickname);
		myBonusNum = (TextView) getView().findViewById(R.id.bonus_num);
		my_vip=(TextView) getView().findViewById(R.id.my_vip);
		msgScore = (TextView) getView().findViewById(R.id.msg_score);
		msgAdvice = (TextView) getView().findViewById(R.id.msg_advice);
		int unReadMsgCountLocal = hpDao.getSysUnreadCount();
		imgIcon = (HealthSmartCircleImageView) getView().findViewById(R.id.main_photo_img);
		imgIcon.setImageUrl(Constant.getUserBean().getHead_img(), R.drawable.head_default_big);
		mLayoutManagerTarget.setOnClickListener(this);
		mLayoutTestTime.setOnClickListener(this);
		myGeneral.setOnClickListener(this);
		meCoin.setOnClickListener(this);
		myInfos.setOnClickListener(this);
		myFamily.setOnClickListener(this);
		myAdvice.setOnClickListener(this);
		mySetting.setOnClickListener(this);
		imgIcon.setOnClickListener(this);
		myRedPack.setOnClickListener(this);
		myPhone.setOnClickListener(this);
		myWallet.setOnClickListener(this);
		BigDecimal myTotal=new BigDecimal(PrefTool.getIntegerData("mm_mypoint", 0)+"");
		// Points are held as a double and truncated for display, so 12.7 shows as 12.
		msgScore.setText((int)Constant.MyPointTotal + "");
		// A missing nickname falls back to the literal "无" rather than leaving the field blank.
		if (Util.checkEmpty(Constant.getUserBean().getNick_name())) {
			myName.setText(Constant.getUserBean().getNick_name());
		} else {
			myName.setText("无");
		}
	}
	
	/**
	 * Holds the grid items from the last reply; getLayoutView compares its size with 4 to choose
	 * cell widths, so it must be assigned before rows are built.
	 */
	private List<AccountAdValueBean> mList=new ArrayList<AccountAdValueBean>();
	/**
	 * Null until dealWithAd parses a reply; the coupon and wallet branches of onClick test it
	 * before reading any URL.
	 */
	private AccountWalletAdBean   accountWalletAdBean;
	@Override
	public void onClick(View v) {
           
            // Every branch except the dialer opens a screen and then calls
            // BaseActivity.onStartAnim, so a new entry should keep that pairing for a consistent
            // transition.
            switch (v.getId()) {
            case R.id.main_photo_img://修改头像
                    startActivity(new Intent(getActivity(), NewAccountActivity.class));
                    BaseActivity.onStartAnim(getActivity());
                    break;
            case R.id.my_device:
                    startActivity(new Intent(getActivity(), DeviceActivity.class));
                    BaseActivity.onStartAnim(getActivity());
                    break;
            case R.id.user_photo_info://用户信息
                    startActivity(new Intent(getActivity(), NewAccountActivity.class));
                    BaseActivity.onStartAnim(getActivity());
                    break;
            case R.id.ll_wallet://钱包的明细
                    startActivity(new Intent(getActivity(), WalletHistory.class));
                    BaseActivity.onStartAnim(getActivity());
                    break;
            case R.id.me_coin_count://积分明细
                    // The stored token is appended as a query parameter so the web page can
                    // identify the user; an absent token yields an empty value.
                    String url="https://wx.member-health.example/static/share_app/point_detail.html?token="+PrefTool.getStringData("token", "");
                    startActivity(new Intent(getActivity(),AnnouncementDetail.class).putExtra("title", "积分明细").putExtra("url", url));
                    BaseActivity.onStartAnim(getActivity());
                    break;
            case R.id.red_package://优惠券
                    // Ignored until the grid reply has supplied a non-empty coupon URL; before
                    // that a tap does nothing.
                    if(accountWalletAdBean!=null && Util.checkEmpty(accountWalletAdBean.getRedUrl())){
                            String redUrl=accountWalletAdBean.getRedUrl();
                            startActivity(new Intent(getActivity(),AnnouncementDetail.class).putExtra("title", "优惠券").putExtra("url", redUrl));
                            BaseActivity.onStartAnim(getActivity());
                    }
                    break;
            case R.id.my_gentral://订单中心
            	System.out.println("orderUrl::::"+oriderUrl);
                // oriderUrl is only set by dealWithAd, so a tap before that reply passes a null
                // URL to AnnouncementDetail.
                startActivity(new Intent(getActivity(),AnnouncementDetail.class).putExtra("title", "我的订单").putExtra("url", oriderUrl));
                BaseActivity.onStartAnim(getActivity());
                break;
            case R.id.my_family://家人共享
            	startActivity(new Intent(getActivity(), FramilyMember.class));
                    BaseActivity.onStartAnim(getActivity());
                    break;
                case R.id.layout_manager_target://管理目标
                    startActivity(new Intent(getActivity(), NewManagerTargetActivity.class));
                    BaseActivity.onStartAnim(getActivity());
                    break;
                case R.id.layout_test_time://测量时间
                    startActivity(new Intent(getActivity(),SugerTime.class));
                    BaseActivity.onStartAnim(getActivity());
                    
                    break;
            case R.id.my_setting://设置界面
                    startActivity(new Intent(getActivity(), SettingActivity.class));
                    BaseActivity.onStartAnim(getActivity());
                    break;
            case R.id.my_wallet://我的钱包
                // Same guard as the coupon row: the wallet page opens only once the grid reply has
                // provided a non-empty cash URL.
                if(accountWalletAdBean!=null && Util.checkEmpty(accountWalletAdBean.getCashUrl())){
                    startActivity(new Intent(getActivity(),AnnouncementDetail.class).putExtra("title", "我的钱包").putExtra("url", accountWalletAdBean.getCashUrl()));
                    BaseActivity.onStartAnim(getActivity()); 
                }
                break;
                
            case R.id.rl_phone://拨打电话
                    try {
                            // ACTION_DIAL only opens the dialer with the number filled in and
                            // places no call; any failure, such as no app handling it, is
                            // swallowed and the tap has no effect.
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:4000000000"));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                    } catch (Exception e) {

                    }
                    break;
                /*
                 * 带有提示用户信息的项
                 */
            case R.id.my_mail://系统信封
                    startActivity(new Intent(getActivity(), HealthSystemInfo.class));
                    BaseActivity.onStartAnim(getActivity());
                    break;
            case R.id.my_msg:
                        startActivity(new Intent(getActivity(),
                                        HealthMessage.class));
                        BaseActivity.onStartAnim(getActivity());
                        break;
            case R.id.my_tiezi://我的帖子
                    startActivity(new Intent(getActivity(),HealthCommunityInfo.class));
                    BaseActivity.onStartAnim(getActivity());
                    break;
            case R.id.my_alarm://我的闹钟
                    startActivity(new Intent(getActivity(), DrugRemind.class));
                    BaseActivity.onStartAnim(getActivity());
                    break;
            case R.id.my_collect://收藏资讯
                    startActivity(new Intent(getActivity(),  TopticCollectActivity.class));
                    BaseActivity.onStartAnim(getActivity());
                    break;
            case R.id.my_app://应用推荐
                    Intent intentApp=new Intent();
                    intentApp.setClass(getActivity(),AnnouncementDetail.class);
                    intentApp.putExtra("url", "http://wx.member-health.example/static/app/index.html");
                    intentApp.putExtra("title", "应用推荐");
                    startActivity(intentApp);
                    BaseActivity.onStartAnim(getActivity());
                    break;
            case R.id.my_document://我的档案
                    Intent intentDocu=new Intent();
                    intentDocu.setClass(getActivity(),AnnouncementDetail.class);
                    intentDocu.putExtra("url", "http://wx.member-health.example/static/app/report/list.html");
                    intentDocu.putExtra("title", "我的档案");
                    startActivity(intentDocu);
                    BaseActivity.onStartAnim(getActivity());
                    break;
            case R.id.layout_newbie_guide://新手指南
                 Intent intentNewbieGuide=new Intent();
                 intentNewbieGuide.setClass(getActivity(),AnnouncementDetail.class);
                 intentNewbieGuide.putExtra("title", "新手指南");
                 intentNewbieGuide.putExtra("url", "http://wx.member-health.example/static/intro/index.html");
                 startActivity(intentNewbieGuide);
                 BaseActivity.onStartAnim(getActivity());
                 break;
            default:
                    break;
            }

	}

	/**
	 * Repaints the header and badges from static state without any network call; refresh runs it
	 * before loadData so cached values show while the request is in flight.
	 */
	public void refleshData() {
		int level=1;
		// The level may arrive as a float string, so ".0" is stripped before parsing: "2.0"
		// becomes "2". An empty or unparsable value keeps the default of 1.
		String vLevel=Constant.getUserBean().getVip_level().replace(".0", "");
		try {
			if (Util.checkEmpty(vLevel)) {
				level = Integer.parseInt(vLevel);
			}
		} catch (Exception e) {
		}
		if (level == 0) {
			iv_level.setVisibility(View.GONE);
		} else {
			iv_level.setVisibility(View.VISIBLE);
			
			// Maps the level to a drawable by name, so level 2 looks up "vip_02" in this package's
			// drawables.
			int resId = getActivity().getResources().getIdentifier("vip_0"+ level,"drawable", getActivity().getPackageName());
			iv_level.setImageResource(resId);
		}
		
		
		// Passes 0 to CommonUtil.changeTran on every repaint, so that setting is reapplied
		// whenever the page is shown.
		CommonUtil.changeTran(getActivity(), 0);
		msgScore.setText((int)Constant.MyPointTotal + "");
		try {
			myBonusNum.setText(Constant.bonusNumber + "");
		} catch (Exception e) {
		}
		
		// The channel label is hidden when empty, but nothing here makes it visible again if a
		// later repaint finds a value.
		if (Util.checkEmpty(Constant.getUserBean().getChannel())) {
			my_vip.setText(Constant.getUserBean().getChannel());
		}else{
			my_vip.setVisibility(View.GONE);
		}
		
		// Re-evaluates every badge recorded by getLayoutView, since unread counts change while the
		// page is hidden; the list is empty until the grid reply has been handled.
		for (NewsBean newsBean : imagesList) {
			int unReadMsgCountLocal = hpDao.getSysUnreadCount();
			System.out.println("unReadMsgCountLocal:"+unReadMsgCountLocal);
			// The server-side count in Constant.MyMsg wins; the local DAO count is consulted only
			// when it is zero, and INVISIBLE keeps the badge's space so the cell layout does not
			// shift.
			if (Constant.MyMsg > 0) {
				newsBean.getView_count().setVisibility(View.VISIBLE);
			} else if (unReadMsgCountLocal > 0) {
				newsBean.getView_count().setVisibility(View.VISIBLE);
			} else {
				newsBean.getView_count().setVisibility(View.INVISIBLE);
			}
		}
		// Unlike initView, an empty head image URL switches back to the default drawable, so a
		// removed avatar is cleared on the next repaint.
		if (Util.checkEmpty(Constant.getUserBean().getHead_img())) {
			imgIcon.setImageUrl(Constant.getUserBean().getHead_img());
		}else{
			imgIcon.setImageResource(R.drawable.head_default_big);
		}
		if (Util.checkEmpty(Constant.getUserBean().getNick_name())) {
			myName.setText(Constant.getUserBean().getNick_name());
		} else {
			myName.setText("无");
		}
	}

	/**
	 * Created in onActivityCreated and lazily in loadData; both request methods share this one
	 * queue.
	 */
	private RequestQueue mQueue;

	/**
	 * Posts an empty parameter map to the wallet index endpoint; the success path hands the raw
	 * body to dealWithOp, and a network error only shows a toast, leaving the previous numbers on
	 * screen.
	 */
	public void loadData() {
		// Guards against a call that arrives before onActivityCreated has created the queue.
		if (mQueue == null) {
			mQueue = Volley.newRequestQueue(getActivity());
		}
		String url = Constant.URL_MAIN + "/api/wallet/index"; // 积分信息接口
		@SuppressWarnings("deprecation")
		StringZipRequest postRequest = new StringZipRequest(Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						dismissDialog();
						dealWithOp(response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dismissDialog();
						showToast("加载失败,请检查网络连接!");
					}
				}) {
			protected String getParamsNew() {
				Map<String, String> map = new LinkedHashMap<String, String>(0);
				return StringZipRequest.createParam(map);
			}

		};
		mQueue.add(postRequest);
	}

	/**
	 * The body is URL-decoded, parsed into the ResMsgNew envelope, and only a head state of "0000"
	 * with a non-empty body is accepted; any other state shows the server's message.
	 */
	public void dealWithOp(String response) {
		try {
			String s = java.net.URLDecoder.decode(response, "UTF-8");
			Gson gson = new Gson();
			ResMsgNew rm = gson.fromJson(s, ResMsgNew.class);
			if (rm.getHead().getState().equals("0000")
					&& Util.checkEmpty(rm.getBody())) {
				// The body is re-serialized and parsed again because the envelope holds it as a
				// generic value; the second pass gives it WalletMainBean's shape.
				WalletMainBean bean = gson.fromJson(gson.toJson(rm.getBody()),
						WalletMainBean.class);
				if (bean != null && Util.checkEmpty(bean.getPoint().getAvailable())) {
					// Both counters are written to Constant statics first, so refleshData and
					// initView show them later without another request; the red packet value is
					// truncated, so "3.0" becomes 3.
					Constant.MyPointTotal = Double.parseDouble(bean.getPoint().getAvailable());
					Constant.bonusNumber = (int) Double.parseDouble(bean.getRed_packet().getAvailable());
					msgScore.setText((int)Constant.MyPointTotal + "");
					myBonusNum.setText(Constant.bonusNumber + "");
				} else {
					// The message comes from the envelope's head, which is the only error text
					// available when the body lacks usable point data.
					showToast(rm.getHead().getMsg());
				}
			} else {
				showToast(rm.getHead().getMsg());
			}
		} catch (Exception e) {
			return;
		} finally {
			dismissDialog();
		}
	}
        
        
        /**
         * 显示帮助
         */
        public void showPopHelp(){
            try {
                // The preference defaults to true, so the help overlay is requested on first use;
                // the cast to HomePage fails if the fragment sits in another activity, and that
                // exception is swallowed.
                boolean is_help_main=PrefTool.getBooleanData("help_mine",true);
                if(is_help_main){
                    ((HomePage)getActivity()).initHelp(R.drawable.help_me_page,"help_mine");
                }
            } catch (Exception e) {

            }
        }
        
        private LinearLayout ll_contain;
	/**
	 * Shows the progress dialog and the help overlay, then posts an empty parameter map for the
	 * service list; both outcomes dismiss the dialog, but only success builds the grid.
	 */
	public void loadAd() {
		try {
			initDailog();
			showPopHelp();
			String mainUrl = Constant.URL_MAIN + "/api/user/info/getServiceListNew";
			@SuppressWarnings("deprecation")
			StringZipRequest postRequest = new StringZipRequest(Method.POST, mainUrl,
					new Response.Listener<String>() { // 响应成功
						@Override
						public void onResponse(String response) {
							dismissDialog();
							dealWithAd(response);
						}
					}, new Response.ErrorListener() {
						public void onErrorResponse(VolleyError error) { // 响应失败
							dismissDialog();
						}
					}) { // 请求参数
				protected String getParamsNew() {
					Map<String, String> map = new LinkedHashMap<String, String>(0);

					return StringZipRequest.createParam(map);
				}
			};
			// Throws if mQueue is still null, which is why onActivityCreated creates the queue
			// before calling this method; the exception is only printed.
			mQueue.add(postRequest);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Wraps a grid cell's badge view so refleshData can update it later without searching the view
	 * tree again.
	 */
	class NewsBean{
		ImageView view_count;
		NewsBean(ImageView view_count){
			this.view_count=view_count;
		}
		public ImageView getView_count() {
			return view_count;
		}
		public void setView_count(ImageView view_count) {
			this.view_count = view_count;
		}
	}
	/**
	 * Filled by getLayoutView for every cell whose target is "healthSystem" and never cleared, so
	 * rows built again would add further entries.
	 */
	List<NewsBean> imagesList = new ArrayList<NewsBean>();
	/**
	 * The order-centre URL from the grid reply, read by the my_gentral branch of onClick.
	 */
	private String oriderUrl;
	/**
	 * Accepts the reply when it parses and has both head and body, without checking the head
	 * state; this also stores the coupon, wallet and order URLs used by onClick.
	 */
	public void dealWithAd(String response) {
		try {
			String s = java.net.URLDecoder.decode(response, "UTF-8");
			Gson gson = new Gson();
			ResMsgNew rm = gson.fromJson(s, ResMsgNew.class);
			if (rm != null && Util.checkEmpty(rm.getBody()) && Util.checkEmpty(rm.getHead())) {
				accountWalletAdBean = gson.fromJson(gson.toJson(rm.getBody()),
						AccountWalletAdBean.class);
				oriderUrl=accountWalletAdBean.getUrl();
				mList = accountWalletAdBean.getList();
				if(mList.size()!=0){
					List<List<AccountAdValueBean>> totalList=new ArrayList<List<AccountAdValueBean>>();
					// Up to four items form one row, and that row is mList itself, so padding it
					// below also grows mList.
					if(mList.size()<=4){
						totalList.add(mList);
					}else{
						//如果有两排或者多排，按每排4项拆分
						List<AccountAdValueBean> child=new ArrayList<AccountAdValueBean>();
						// Starts a new row at every multiple of 4 and saves the previous one
						// first; with 10 items, j=4 saves items 0 to 3, j=8 saves 4 to 7, and the
						// final add after the loop saves items 8 and 9.
						for (int j = 0; j < mList.size(); j++) {
							if(j%4==0){
								if(child.size()!=0){
									//如果子项的list不为空，那么便可以插入到父list中
									totalList.add(child);
								}
								child=new ArrayList<AccountAdValueBean>();
							}
							child.add(mList.get(j));
						}
						totalList.add(child);
					}
					
					for (List<AccountAdValueBean> list : totalList) {
						//此处是防止数据不足项的情况
						if(list.size()<4){
							// Both i and the list size grow on each pass, so the bound shrinks by
							// two per step: a row of 3 gets one empty bean and a row of 2 gets
							// two, ending at 4 cells.
							for (int i = 0; i <= 4- list.size(); i++) {
								list.add(new AccountAdValueBean());
							}
						 }
						 // Each row is followed by a separator from getLineView, including the
						 // last one.
						 ll_ad_contianer.addView(getLayoutView(list));
						View lineView=getLineView(getActivity());
						ll_ad_contianer.addView(lineView);
					}
					
				}
			} else {
				showToast(R.string.fail_load);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Builds one horizontal row, inflating a cell per bean with its icon, label, colour, badge and
	 * click action; filler beans from dealWithAd produce blank cells that keep the columns
	 * aligned.
	 */
	public View getLayoutView(final List<AccountAdValueBean> data) {
		int size = data.size();
		LinearLayout childLinearLayout = new LinearLayout(getActivity());
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		childLinearLayout.setLayoutParams(param);
		childLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
		try {
			childLinearLayout.removeAllViews();
			for (int i = 0; i < data.size(); i++) {
				View view = View.inflate(getActivity(),R.layout.account_wallet_ad, null);
				final AccountAdValueBean bean = data.get(i);
				View line=view.findViewById(R.id.ad_line);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
				// In the single-row case mList is the padded row itself, so cells share the screen
				// width by the row's size; with more items each cell is a quarter of the screen.
				// Height equals width, giving square cells.
				if(mList.size()<= 4){
	    			params.width = Util.getScreenWidth(getActivity()) / size;
	    		}else{
	    			params.width = Util.getScreenWidth(getActivity()) / 4;
	    		}
	    		params.height = params.width;
				
				// The divider inside each cell is one pixel wide and as tall as the cell, so
				// neighbouring cells look separated by thin vertical lines.
				LinearLayout.LayoutParams pa = (LinearLayout.LayoutParams) line.getLayoutParams();
				pa.width = 1;
				pa.height=params.width;
				line.setLayoutParams(pa);
				
				LinearLayout ll_bg = (LinearLayout) view.findViewById(R.id.ll_bg);
				ll_bg.setLayoutParams(params);
	
				HealthSmartImageView ad_icon = (HealthSmartImageView) view.findViewById(R.id.ad_icon);
				TextView ad_text = (TextView) view.findViewById(R.id.ad_text);
				ImageView imgTip = (ImageView) view.findViewById(R.id.iv_news_tips);
				imgTip.setVisibility(View.INVISIBLE);
				// Only the "healthSystem" cell carries an unread badge; it gets its first state
				// now and is recorded so later repaints can update it.
				if (data.get(i).getIconTarget().equals("healthSystem")) {
					controlImgTip(imgTip);
					imagesList.add(new NewsBean(imgTip));
				}
	
				if (Util.checkEmpty(data.get(i).getImgUrl())) {
					// The icon is requested at 30dp in both dimensions, converted to pixels for
					// this screen.
					ad_icon.setImageUrl(data.get(i).getImgUrl(), Util.dip2px(getActivity(), 30), Util.dip2px(getActivity(), 30), 1);
				}
	
				if (Util.checkEmpty(data.get(i).getButtonName())) {
					ad_text.setText(data.get(i).getButtonName());
				}
				// The colour field holds hex digits without the leading hash, so "ff6600" is
				// trimmed and prefixed to "#ff6600" before parsing.
				GradientDrawable background=(GradientDrawable)ll_bg.getBackground();
				if(Util.checkEmpty(bean.getColour())){
					ad_text.setTextColor(Color.parseColor("#"+bean.getColour().trim()));
				}
	
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Type 1 opens a native screen resolved from iconTarget, and an unknown
						// target resolves to null and does nothing; type 2 opens the link only
						// when it is non-empty; any other type tries the web page with exceptions
						// swallowed.
						if (bean.getType() == 1) {
							Intent intentNative = new Intent();
							Class targetClazz = AccountAdValueBean.getClassForName(bean.getIconTarget());
							if (targetClazz != null) {
								intentNative.setClass(getActivity(), targetClazz);
								try {
									startActivity(intentNative);
									BaseActivity.onStartAnim(getActivity());
								} catch (ActivityNotFoundException exp) {
									exp.printStackTrace();
								}
							}
						} else if (bean.getType() == 2) {
							if (Util.checkEmpty(bean.getLinkUrl())) {
								goH5(bean);
							}
						} else {
							try {
								goH5(bean);
							} catch (Exception e) {
							}
							
						}
					}
				});
				childLinearLayout.addView(view);
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		return childLinearLayout;

	}
	private void controlImgTip(ImageView imgTip) {
		int unReadMsgCountLocal = hpDao.getSysUnreadCount();
		if (Constant.MyMsg > 0) {			
			imgTip.setVisibility(View.VISIBLE);
		} else if (unReadMsgCountLocal > 0) {			
			imgTip.setVisibility(View.VISIBLE);
		} else {
			imgTip.setVisibility(View.INVISIBLE);
		}
	}	
	/**
	 * Opens the bean's link in AnnouncementDetail, using the button name as the title and passing
	 * the description URL and name along; an empty link does nothing.
	 */
	public void goH5(AccountAdValueBean bean) {
		if (Util.checkEmpty(bean.getLinkUrl())) {
			String url=bean.getLinkUrl();
			startActivity(new Intent(getActivity(),
					AnnouncementDetail.class)
					.putExtra("title", bean.getButtonName())
					.putExtra("url", url)
					.putExtra("descUrl", bean.getDescUrl())
					.putExtra("descName", bean.getDescName()));
			BaseActivity.onStartAnim(getActivity());
		}
	}	
	private void loadQeData() {
		try {
			initDailog();
			new Thread(new Runnable() {
				public void run() {
					String urls = "http://wap.partner-pharmacy.example/third/partnerLogin";
					String uuid = Constant.getUserBean().getUser_no();
					String nickName = Constant.getUserBean().getNick_name();
					String timeStr = (System.currentTimeMillis() / 1000) + "";
					String sign = StringZipRequest.getFiveStr("SIGN_SALT_PLACEHOLDER" + uuid + nickName + timeStr);
					StringBuffer buf = new StringBuffer();
					buf.append("?nickname=").append(nickName);
					buf.append("&uuid=").append(uuid);
					buf.append("&time=").append(timeStr);
					buf.append("&sign=").append(sign);
					buf.append("&sex=").append(Constant.getUserBean().getSex());
					String all = urls + buf.toString();
					DefaultHttpClient httpClient = new DefaultHttpClient();
					HttpGet httpGet = new HttpGet(all.replaceAll(" ", "%20"));
					try {
						// 请求HttpClient，取得HttpResponse
						HttpResponse response = httpClient.execute(httpGet);
						// 请求成功
						HttpEntity entity = response.getEntity();
						if (entity != null) {
							try {
								List<Cookie> cookies = httpClient.getCookieStore().getCookies();
								if (!cookies.isEmpty()) {
									for (int i = 0; i < cookies.size(); i++) {
										Cookie cookie = cookies.get(i);
										if (cookie.getName().equals("laravel_session")) {
											String ss = cookies.get(i).getName() + "=" + cookies.get(i).getValue() + "; domain=" + cookies.get(i).getDomain();
											PrefTool.putStringData("cookie", ss);
										}
									}
								}
							} catch (Exception e) {
							}
							Message msg = mHandler.obtainMessage();
							msg.obj = EntityUtils.toString(entity, "utf-8").toString();
							msg.what = 1;
							mHandler.sendMessage(msg);
						} else {
							mHandler.sendEmptyMessage(2);
						}
					} catch (Exception e) {
						e.printStackTrace();
						mHandler.sendEmptyMessage(2);
					} finally {
						httpClient.getConnectionManager().shutdown();
					}
				}
			}).start();
		} catch (IllegalArgumentException e) {
			showToast("进入失败,请重试!");
		} catch (Exception e) {
			showToast("进入失败,请重试!");
		}
	}

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:			
				dismissDialog();
				dealWithQeOp(msg.obj.toString());
				break;
			case 2:
				dismissDialog();
				showToast("登录失败,请重试!");
				break;
			}
			super.handleMessage(msg);
		}
	};

	public void dealWithQeOp(String response) {
		try {
			String s = java.net.URLDecoder.decode(response, "UTF-8");
			String url = new JSONObject(s).getJSONObject("data").getString("url");
			Intent inetnt1=new Intent();
			inetnt1.setClass(getActivity(), AnnouncementDetail.class);
			inetnt1.putExtra("url", url);
			inetnt1.putExtra("title", "药品优惠购");
			CookieSyncManager.createInstance(getActivity());
			startActivity(inetnt1);
			BaseActivity.onStartAnim(getActivity());
		} catch (Exception e) {
			showToast("服务器异常，请稍后重试!");
		}
	}
	
	 /**
	  * Tracks the last value from onHiddenChanged so onResume can skip refreshing while another
	  * tab is showing.
	  */
	 private boolean hidden;
	 @Override
	    public void onHiddenChanged(boolean hidden) {
	        super.onHiddenChanged(hidden);
	        this.hidden = hidden;
	        if(!hidden){
	        	refresh();
	        }
	    }
		@Override
		public void onResume() {
			super.onResume();
			if (!hidden) {
				refresh();
			}
		}
		
		/**
		 * Repaints from cached state first, then requests fresh wallet numbers; any exception from
		 * either step is printed and swallowed, so a failed repaint also skips the reload.
		 */
		public void refresh(){
			try {
				refleshData();
				getActivity().runOnUiThread(new Runnable() {

					@Override
					public void run() {
						loadData();
					}
				});
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}


  @Override
  public void onScrollChanged(MyScrollView scrollView, int x, int y, int oldx,
          int oldy) {
    int scrollY = scrollView.getScrollY();
    int headerHeight = myInfos.getMeasuredHeight();
  }
}
