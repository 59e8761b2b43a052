/*
 * Runs the splash screen: it sets up analytics, push and sharing SDKs, fetches a splash advert
 * and, when a username and password are remembered, logs in automatically before routing to
 * HomePage or LoginActivity. Volley callbacks write loginState, while mHandler's delayed messages
 * decide where to go: message 1 opens the login screen, and message 2 opens HomePage only if
 * loginState has reached 2. Login is two chained requests, credentials first and then user info. A
 * successful second step also binds any QQInfoBean that getQQIntentInfo stored at launch.
 * onDestroy clears pending messages so no navigation fires after the activity is gone.
 */
package com.brinoto.member;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.ShareSDK;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.brinoto.member.base.BaseHomeActivity;
import com.brinoto.member.base.HealthApplication;
import com.brinoto.member.bean.LoginInfoBean;
import com.brinoto.member.bean.ResMsgNew;
import com.brinoto.member.bean.SplashAdBean;
import com.brinoto.member.bean.TokenBean;
import com.brinoto.member.bean.UserEntity;
import com.brinoto.member.home.AnnouncementDetail;
import com.brinoto.member.login.LoginActivity;
import com.brinoto.member.util.CommonUtil;
import com.brinoto.member.util.Constant;
import com.brinoto.member.util.GZUtil;
import com.brinoto.member.util.PrefTool;
import com.brinoto.member.util.StringZipRequest;
import com.brinoto.member.util.Util;
import com.brinoto.member.util.db.HealthOperateDao;
import com.brinoto.member.widget.image.HealthSmartImageView;
import com.umeng.analytics.MobclickAgent;

import gz.dw.qq.health.HttpBindQQNO;
import gz.dw.qq.health.QQHealthUtils;
import gz.dw.qq.health.QQInfoBean;

import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

@SuppressLint("HandlerLeak")
public class LoadingActivity extends BaseHomeActivity {

	private HealthSmartImageView splashAd;
	/**
	 * Filled only by a successful dealWithOp reply; while it is null the ad click listener ignores
	 * taps.
	 */
	private SplashAdBean spBean;
	private boolean isTimerOk = false;
	private int loginState = 0;// 0 登陆中 1 不用登陆 2 登陆OK
	/**
	 * Created once in onCreate and shared by the ad, login and user-info requests.
	 */
	public RequestQueue mQueue = null;
	private UserEntity bean=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loading);
		splashAd = (HealthSmartImageView) findViewById(R.id.splash_ad);
		mQueue = Volley.newRequestQueue(this);
		Constant.activityRun = 0;
		getQQIntentInfo();
		// SDK setup failures are swallowed so the splash flow and its timed navigation still run.
		try {
			MobclickAgent.setDebugMode(false);
			MobclickAgent.setCatchUncaughtExceptions(true);
			// 开启加密策略
			MobclickAgent.enableEncrypt(true);
			MobclickAgent.openActivityDurationTrack(false);

			// 极光
			JPushInterface.init(getApplicationContext());
			// 关闭log
			JPushInterface.setDebugMode(false);

			// 分享 初始化
			ShareSDK.initSDK(getApplicationContext(), true);

			// 超时时间
			ShareSDK.setConnTimeout(5000);
			ShareSDK.setReadTimeout(10000);
			// 关闭调试模式
			ShareSDK.closeDebug();

		} catch (Exception exp) {
		}

		// 启动页图片大小
		int height = (int) (Util.getScreenHeight(this) * 0.78d);
		// The ad view is fixed at 78% of screen height, e.g. a 1920 px screen gives (int) 1497.6 =
		// 1497.
		splashAd.setMaxHeight(height);
		splashAd.setMinimumHeight(height);

		// 记录当前数据库版本
		long oldVewsion = PrefTool.getLongData("now_version",
				Constant.DefaultDBVersion);
		// This only raises the stored database version to at least Constant.DefaultDBVersion and
		// never lowers a higher stored value.
		if (oldVewsion <= Constant.DefaultDBVersion) {
			PrefTool.putLongData("now_version", Constant.DefaultDBVersion);
		}
		splashAd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (spBean == null) {
					return;
				}
				// Only an ad with a non-empty id and islink equal to "1" reacts to a tap; any
				// other ad does nothing.
				if (!Util.checkEmpty(spBean.getId())
						|| !Util.checkEmpty(spBean.getIslink())
						|| !spBean.getIslink().equals("1")) {
					return;
				}
				// Cancels the pending jump to the login screen so that it cannot start on top of
				// the ad page.
				mHandler.removeMessages(1);
				String mainUrl = "http://wx.health.example"
						+ "/operation/post/share.jsp?type=adv" + "&id="
						+ spBean.getId();
				// LoginActivity is placed beneath AnnouncementDetail, so pressing back from the ad
				// page lands on the login screen instead of leaving the app.
				Intent[] intents = new Intent[2];
				Intent intent1 = new Intent();
				intent1.setClass(LoadingActivity.this, LoginActivity.class);
				Intent intent2 = new Intent();
				intent2.setClass(LoadingActivity.this,
						AnnouncementDetail.class);
				intent2.putExtra("url", mainUrl);
				intent2.putExtra("share_url", spBean.getShareUrl());
				intent2.putExtra("title", spBean.getTitle());
				intents[0] = intent1;
				intents[1] = intent2;
				startActivities(intents);
				onStartAnim(LoadingActivity.this);
				finish();

			}
		});
		loadMyData();// 请求广告
		// Automatic login runs only when remembering is on (default true) and both stored
		// credentials are non-empty; in every other case the login screen opens after 3 seconds.
		if (PrefTool.getBooleanData("check_password", true)) {//是记住密码
			final String userName = PrefTool.getStringData("userName", "");
			final String pwd = PrefTool.getStringData("password", "");
			if (Util.checkEmpty(userName) && Util.checkEmpty(pwd)) {
				// 登录请求
				mHandler.sendEmptyMessageDelayed(2, 3000);
				// The message 2 sent 3 seconds later acts as a deadline: loginState at that moment
				// decides between HomePage and the login screen.
				loginReq(userName, pwd);
			} else {
				mHandler.sendEmptyMessageDelayed(1, 3000);
			}
		} else {
			mHandler.sendEmptyMessageDelayed(1, 3000);
		}
		Constant.StatusBarHeight = CommonUtil.getStatusBarHeight(this);
		new HealthOperateDao(this);
	}
	
	
	/***
	 * 从Intent里面获取qq的授权信息
	 */
	private void getQQIntentInfo() {
		Intent intent = getIntent();
		if (intent != null) {
			String from = intent.getStringExtra("from");
			// Only an intent whose "from" extra equals "qqhealth" carries authorization data to
			// read.
			if(!TextUtils.isEmpty(from)&&from.equals("qqhealth")){
				QQInfoBean infoBean = new QQInfoBean();
				String openid = intent.getStringExtra("openid");
				String accesstoken = intent.getStringExtra("accesstoken");
				//expires_in
				String expiretime = intent.getStringExtra("accesstokenexpiretime");
				GZUtil.mySystemOut("openid-->"+openid);
				GZUtil.mySystemOut("accesstoken-->"+(TextUtils.isEmpty(accesstoken) ? "null" : "***"));
				GZUtil.mySystemOut("expiretime-->"+expiretime);
				GZUtil.mySystemOut("from-->"+from);
				try {
					infoBean.setOpenid(openid);
					infoBean.setAccess_token(accesstoken);
					// A missing or non-numeric expiry makes parseInt throw, so in that case the
					// bean is never handed to HealthApplication and no binding happens later.
					infoBean.setExpires_in(Integer.parseInt(expiretime));
					HealthApplication.getInstance().setQQInfoBean(infoBean);
				} catch (Exception exp) {
					GZUtil.mySystemOut("获取QQ传递的值异常！！！");
					exp.printStackTrace();
				}
			}
		}else{
			GZUtil.mySystemOut(" 获取qq Intent的为null");
		}
	}

	/**
	 * 拿启动界面图片
	 */
	public void loadMyData() {
		try {
			// Posts an empty parameter map; a network error is ignored, which leaves the timed
			// messages to drive navigation.
			String urls = Constant.URL_MAIN + "/api/ad/index";
			StringZipRequest postRequest = new StringZipRequest(Method.POST,
					urls, new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							dealWithOp(response);
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
						}
					}) {
				@Override
				protected String getParamsNew() {
					Map<String, String> params = new LinkedHashMap<String, String>();
					return createParam(params);
				}
			};
			mQueue.add(postRequest);
		} catch (Exception exp) {
		}
	}

	/**
	 * Decodes the URL-encoded reply and requires head state "0000" and a non-empty body before
	 * showing the ad image, with a white drawable as placeholder.
	 */
	public void dealWithOp(String response) {
		try {
			String s = URLDecoder.decode(response, "UTF-8");
			Gson gson = new Gson();
			ResMsgNew rm = gson.fromJson(s, ResMsgNew.class);
			if (rm.getHead().getState().equals("0000")
					&& Util.checkEmpty(rm.getBody())) {
				spBean = gson.fromJson(gson.toJson(rm.getBody()),
						SplashAdBean.class);
				splashAd.setImageUrlDefault(spBean.getImg(),
						R.drawable.splash_bg_white);
			} else {
				// When no ad can be shown, message 2 is sent at once unless login is still running
				// with its deadline pending. Example: with no stored credentials, loginState is 0
				// and no 2 is pending, so case 2 finds loginState != 2 and opens the login screen
				// early.
				if (loginState != 0 || !mHandler.hasMessages(2))
					mHandler.sendEmptyMessage(2);
			}
		} catch (Exception exp) {
			if (loginState != 0 || !mHandler.hasMessages(2))
				mHandler.sendEmptyMessage(2);
			exp.printStackTrace();
		}
	}

	@Override
	public void pageInfo(String info) {
		sendLogInfo(info);
	}

	/**
	 * 1 登陆
	 * 
	 * @param userName
	 * @param pwd
	 */
	public void loginReq(final String userName, final String pwd) {
		// First login step: posts the credentials plus the stored location. On success,
		// dealwithToken chains the user-info request; any failure sets loginState to 1, so the
		// deadline message opens the login screen.
		try {
			String url = Constant.URL_MAIN + "/api/user/login";
			StringZipRequest postRequest = new StringZipRequest(Method.POST,
					url, new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							dealwithToken(response);
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							loginState = 1;
						}
					}) {
				@Override
				protected String getParamsNew() {
					Map<String, String> params = new LinkedHashMap<String, String>(
							4);
					params.put("username", userName);
					params.put("password", pwd);
					try {
						// The stored address is split on '#' into province, city and district.
						// Fewer than three parts makes address[2] throw, and the catch then puts
						// in fixed defaults; the two-part default value takes that path too.
						String[] address = PrefTool.getStringData("address",
								"北京市#朝阳区").split("\\#");
						params.put("province", address[0]);
						params.put("city", address[1]);
						params.put("district", address[2]);
					} catch (Exception exp) {
						params.put("province", "北京市");
						params.put("city", "朝阳区");
						params.put("district", "朝阳区");
					}
					return createParam(params);
				}
			};
			mQueue.add(postRequest);
		} catch (Exception exp) {
			loginState = 1;
		}
	}

	public void dealwithToken(String response) {
		try {
			String s = URLDecoder.decode(response, "UTF-8");
			Gson gson = new Gson();
			ResMsgNew rm = gson.fromJson(s, ResMsgNew.class);
			// A null reply, or an empty head or body, ends auto-login with loginState 1.
			if (rm == null || !Util.checkEmpty(rm.getBody())
					|| !Util.checkEmpty(rm.getHead())) {
				loginState = 1;
				return;
			}
			TokenBean bean = gson.fromJson(gson.toJson(rm.getBody()),
					TokenBean.class);
			if (bean == null) {
				loginState = 1;
				return;
			}
			// The token is saved before need_info is checked, so it is kept even when the user is
			// sent to the login screen.
			PrefTool.putStringData("token", bean.getToken());
			// A need_info of 1 stops auto-login; any other value continues to the user-info
			// request.
			if (bean.getNeed_info() == 1) {
				loginState = 1;
			} else {
				loginReq();
			}
		} catch (Exception exp) {
			exp.printStackTrace();
			loginState = 1;
		}
	}

	/**
	 * 2 获取到TOKEN 去拿用户信息
	 */
	public void loginReq() {
		// Second step: it runs only after dealwithToken has saved the token and posts an empty
		// parameter map through createParam.
		try {
			String url = Constant.URL_MAIN + "/api/user/info/index";
			StringZipRequest postRequest = new StringZipRequest(Method.POST,
					url, new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							dealwithLogin(response);
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							loginState = 1;
						}
					}) {
				@Override
				protected String getParamsNew() {
					Map<String, String> params = new LinkedHashMap<String, String>(
							1);
					return createParam(params);
				}
			};
			mQueue.add(postRequest);
		} catch (Exception exp) {
			dismissDialog();
			exp.printStackTrace();
			loginState = 1;
		}
	}

	public void dealwithLogin(String response) {
		try {
			String s = URLDecoder.decode(response, "UTF-8");
			Gson gson = new Gson();
			ResMsgNew rm = gson.fromJson(s, ResMsgNew.class);
			if (rm == null || !Util.checkEmpty(rm.getBody())
					|| !Util.checkEmpty(rm.getHead())) {
				loginState = 1;
				return;
			}
			LoginInfoBean bean = gson.fromJson(gson.toJson(rm.getBody()),
					LoginInfoBean.class);
			if (bean == null || bean.getUser_info() == null) {
				loginState = 1;
				return;
			}
			// Publishing the user and setting loginState to 2 is the only path by which the
			// deadline message reaches HomePage.
			Constant.setUserBean(bean.getUser_info());
			loginState = 2;
			//qq绑定
			bindQQNO(getApplicationContext());
			
		} catch (Exception exp) {
			exp.printStackTrace();
			loginState = 1;
		}
	}
	

	/***
	 * qq授权绑定
	 * @param context
	 */
	private void bindQQNO(Context context){
		// Binding happens only when getQQIntentInfo stored a bean at launch; the info is saved
		// locally first and the bind request is sent afterwards.
		QQInfoBean bean =HealthApplication.getInstance().getQQInfoBean();
		if(bean!=null){
			//保存qq相关authend信息
			QQHealthUtils.saveLocalQQInfo(context, bean);	
			HttpBindQQNO httpBindQQNO =new HttpBindQQNO(context);			
			httpBindQQNO.bindQQNO(httpBindQQNO.getBindQQNOParam(bean.getOpenid()));
		}
	}

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Case 1 always opens LoginActivity. Case 2 opens HomePage only when loginState is 2
			// and otherwise posts message 1.
			switch (msg.what) {
			case 1:
				startActivity(new Intent(LoadingActivity.this,
						LoginActivity.class));
				onStartAnim(LoadingActivity.this);
				finish();
				break;
			case 2:
				isTimerOk = true;
				if (isTimerOk && loginState != 2) {
					mHandler.sendEmptyMessage(1);
					break;
				}
				// Records the current time under "earn_score" each time automatic login reaches
				// HomePage.
				PrefTool.putLongData("earn_score",System.currentTimeMillis());
				Intent intent = new Intent(LoadingActivity.this, HomePage.class);
				Constant.getUserBean();
				startActivity(intent);
				onStartAnim(LoadingActivity.this);
				finish();
				break;
			}
			super.handleMessage(msg);
		};
	};
	
	@Override
	protected void onDestroy() {
		// Removing every pending message stops a delayed 1 or 2 from starting another activity
		// after this one is destroyed.
		if(mHandler!=null) mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

}
