/*
 * Settings screen: shows the installed or available version, toggles traditional Chinese display
 * and push notifications, clears the image cache, logs out, and links to QQ Health. Toggle states
 * live in PrefTool, with "setting_tw" as a boolean defaulting to true and "setting_push" as "1" or
 * "0" defaulting to "1". The push toggle is sent to the server by doModPush, and the stored value
 * flips only after a "0000" reply. QQ login goes through the Tencent SDK; onActivityResult hands
 * results to mBaseUiListener, whose completion saves the QQ info, binds the openid and syncs the
 * latest blood-sugar record. Public methods taking a View have the signature used for layout
 * onClick bindings.
 */
package com.brinoto.member.me;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.brinoto.member.R;
import com.brinoto.member.base.BaseActivity;
import com.brinoto.member.base.HealthApplication;
import com.brinoto.member.bean.BloodSugarRecord40Bean;
import com.brinoto.member.bean.ResMsgNew;
import com.brinoto.member.login.LoginActivity;
import com.brinoto.member.sport2.SportUtil;
import com.brinoto.member.sport2.service.StepService;
import com.brinoto.member.util.Constant;
import com.brinoto.member.util.PrefTool;
import com.brinoto.member.util.StringZipRequest;
import com.brinoto.member.util.UpdateManager;
import com.brinoto.member.util.Util;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import gz.dw.qq.health.BaseUiListener;
import gz.dw.qq.health.HttpBindQQNO;
import gz.dw.qq.health.QQHealthUtils;
import gz.dw.qq.health.QQInfoBean;

import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class SettingActivity extends BaseActivity{

	private Button btnExit;
	private ImageView imgTw,imgPush;
	private TextView versionTip;
    /**
     * Receives every Tencent login result; its QQUiListener is attached in initQQHealth.
     */
    private BaseUiListener mBaseUiListener = null;
    private String mUrlSeeHealth = "http://jiankang.qq.com/?_wv=2163715&_bid=233";
    private String mQQPackgePrefix = "mqqapi://forward/url?src_type=web&version=1&url_prefix=";
	// QQ登录
	private Tencent mTencent = null;
	private final String APP_ID = "YOUR_QQ_APP_ID";
	/**
	 * Created by initHttp at the end of initQQHealth, before any login can complete, and used in
	 * onComplete to bind the openid.
	 */
	private HttpBindQQNO mHttpBindQQNO = null;
	private RequestQueue mQueue;
    /** 存储QQ登录信息 */
    private static QQInfoBean mQQInfoBean = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_setting);
		initTitleBar(R.string.me_setting, "103");
		// QQ setup runs before the queue and views exist; it needs neither, since its callbacks
		// fire only after a login.
		initQQHealth();
		mQueue = Volley.newRequestQueue(this);
		btnExit = (Button)findViewById(R.id.btn_login_out);
		versionTip = (TextView)findViewById(R.id.version_tip);
		imgTw = (ImageView)findViewById(R.id.tw_on_off);
		imgPush = (ImageView)findViewById(R.id.push_on_off);
		// Example: NEW_VERSION 12 with installed code 12 shows the current version name, while
		// NEW_VERSION 13 shows the newer version name; updateApp repeats this check after an
		// update check.
		if(Constant.NEW_VERSION <= Util.getVerCode()){
			versionTip.setText("当前版本:V"+Util.getVerName(this));
		}else{
			versionTip.setText("有新版本:V"+Constant.NEW_VERSION_NAME);
		}
		//繁体
		if(PrefTool.getBooleanData("setting_tw", true)){
			imgTw.setBackgroundResource(R.drawable.center_icon_open);
		}else{
			imgTw.setBackgroundResource(R.drawable.center_icon_close);
		}
		//push推送
		//0关闭 1开启
		if(PrefTool.getStringData("setting_push", "1").equals("1")){
			imgPush.setBackgroundResource(R.drawable.center_icon_open);
		}else{
			imgPush.setBackgroundResource(R.drawable.center_icon_close);
		}
		//退出登录
		btnExit.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The confirm dialog's button gets the logout handler, so nothing happens unless
				// the user confirms.
				initConfirmDailogEvent2("您确定要退出系统吗？").setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						if(pDialog != null){
							pDialog.cancel();
						}
						// Sets check_password and blanks the stored password before LoginActivity
						// is opened.
						PrefTool.putBooleanData("check_password", true);
						PrefTool.putStringData("password", "");
						startActivity(new Intent(SettingActivity.this, LoginActivity.class));
						//停止计步服务
						if(SportUtil.isServiceRunning(SettingActivity.this, StepService.class.getName())){
							SportUtil.stopSportService(SettingActivity.this);
						}
						HealthApplication.getInstance().exitApp();
						Util.getMyApplication(SettingActivity.this).clearFamilyList();
						// Failures while reading local sport data or writing the is_show flag are
						// swallowed, so they cannot interrupt logout.
						try {
							SportUtil.getLocalData(SettingActivity.this);
							SharedPreferences shf = getSharedPreferences("is_show", MODE_PRIVATE);
							shf.edit().putBoolean("isEnd", true).commit();
						} catch (Exception e) {
						}
					}
				});
				
			}
		});
		//繁体切换
		imgTw.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Same toggle as langTw: it flips the stored flag and the icon together, with no
				// server call.
				if(PrefTool.getBooleanData("setting_tw", true)){
					imgTw.setBackgroundResource(R.drawable.center_icon_close);
					PrefTool.putBooleanData("setting_tw", false);
				}else{
					imgTw.setBackgroundResource(R.drawable.center_icon_open);
					PrefTool.putBooleanData("setting_tw", true);
				}
			}
		});
		//push推送
		imgPush.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Only the icon flips here; the stored value is changed by doModPush once the
				// server accepts.
				if(PrefTool.getStringData("setting_push", "1").equals("1")){
					imgPush.setBackgroundResource(R.drawable.center_icon_close);
				}else{
					imgPush.setBackgroundResource(R.drawable.center_icon_open);
				}
				doModPush();
			}
		});
	}
	private void initHttp() {
        mHttpBindQQNO = new HttpBindQQNO(this);
	}
	public void acChange(View view){
		startActivity(new Intent(this,ChangePassword.class));
		onStartAnim(this);
	}
	/** QQ互联，初始化. */
	private void initQQHealth() {
		// The listener must exist before any login, since every login call and onActivityResult
		// pass it to the SDK.
		mBaseUiListener = new BaseUiListener(SettingActivity.this);
		// 获取Tencent对象
		mTencent = Tencent.createInstance(APP_ID, getApplicationContext());
		// Loads saved QQ info into the static mQQInfoBean if it is still empty.
		setQQLoginInfo();
		mBaseUiListener.setQQUiListener(new BaseUiListener.QQUiListener() {
			@Override
			public void onComplete(QQInfoBean infoBean) {
				showToast("授权成功!");
                // Kept both in the static field, for later token restores, and in local storage,
                // where setQQLoginInfo reads it.
                mQQInfoBean = infoBean;
                QQHealthUtils.saveLocalQQInfo(getApplicationContext(), infoBean);
                // The server binding sends the openid under the key "code".
                mHttpBindQQNO.bindQQNO(getBindQQNOParam(infoBean.getOpenid()));
                //同步血糖数据到QQ健康
                BloodSugarRecord40Bean blsBean = HealthApplication.getInstance().getBloodSugarRecord40Bean();
                // Blood sugar is pushed to QQ Health only when the application holds a record.
                if(blsBean != null){
                	QQHealthUtils.updateBloodSugar2QQ(getApplicationContext(), blsBean, getString(R.string.async_data_success));
                }
			}
			// Errors, cancels and finish are ignored, so no toast is shown for them.
			@Override
			public void onError(UiError arg0) {
				
			}
			@Override
			public void onCancel() {
				
			}
			@Override
			public void onFinish() {
				
			}
		});
		initHttp();// 初始化http请求网络处理类
	}
	
	/**
	 * 绑定QQ号所需参数
	 * 
	 * @param code
	 * @return
	 */
	private Map<String, String> getBindQQNOParam(String code) {
		Map<String, String> param = new LinkedHashMap<String, String>(1);
		param.put("code", code);
		return param;
	}

    /** QQ登录||更新登录. 授权过，可以跳过登录页 */
    @SuppressWarnings("unused")
	private void loginQQ() {
        // Restores the saved token and openid so the SDK session can be checked; expires_in is
        // turned into a string because setAccessToken takes one.
        if (mQQInfoBean != null) {
        	mTencent.setAccessToken(mQQInfoBean.getAccess_token(),""
                            + mQQInfoBean.getExpires_in());
        	mTencent.setOpenId(mQQInfoBean.getOpenid());
        }

        // Both branches end in a fresh login with mBaseUiListener, since a valid session is logged
        // out first, so onComplete runs and rebinds either way.
        if (!mTencent.isSessionValid()) {// mTencent.isSessionValid()  AccessToken是否存在
            mTencent.login(SettingActivity.this, "all", mBaseUiListener);
        } else {
        	mTencent.logout(SettingActivity.this);// 退出QQ
        	mTencent.login(SettingActivity.this, "all", mBaseUiListener);
        }
	}

	/** QQ更新健康数据. */
	private void asyncData2QQHealth() {
        // Same flow as loginQQ; this is the one reached from asyncQQHealthOnClick.
        if (mQQInfoBean != null) {
        	mTencent.setAccessToken(mQQInfoBean.getAccess_token(),
                            "" + mQQInfoBean.getExpires_in());
        	mTencent.setOpenId(mQQInfoBean.getOpenid());
        }

        if (!mTencent.isSessionValid()) {// mTencent.isSessionValid()  AccessToken是否存在
            mTencent.login(SettingActivity.this, "all", mBaseUiListener);
        } else {
        	mTencent.logout(SettingActivity.this);// 退出QQ
        	mTencent.login(SettingActivity.this, "all", mBaseUiListener);
        }
	}

    /** QQ注销登录. 退出QQ账号登录 */
    private void logoutQQ() {
    	// Clears only the SDK session; the static and stored QQ info stay.
    	mTencent.logout(this);
    }

    /** 初始化免登录信息. */
    private void setQQLoginInfo() {
        // Because the field is static, only the first instance in the process reads storage and
        // later ones reuse the value.
        if (mQQInfoBean == null) {
            mQQInfoBean = QQHealthUtils
                    .getLocalQQInfo(getApplicationContext());
        }
    }
    
	public void rateUs(View view){
		try {
			 Intent mIntent = new Intent();
       	 mIntent.setAction("android.intent.action.VIEW");
       	 // The NEW_TASK flag lets the store app open in its own task.
       	 mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The market URI addresses this app's own package; without a store app,
            // ActivityNotFoundException leads to a toast instead.
            Uri mUri = Uri.parse("market://details?id=" + getPackageName());
       	 mIntent.setData(mUri);
       	 startActivity(mIntent);
		} catch (ActivityNotFoundException e) {
       	showToast("没有市场客户端!");
		}
	}
	/** QQ更新健康数据. */
    public void asyncQQHealthOnClick(View view) {
    	asyncData2QQHealth();
    }
    //清空缓存
	public void userCache(View view){
		// Clears only the ImageLoader disk cache after confirmation; a failure is swallowed and
		// then no toast appears.
		initConfirmDailogEvent2("您确定要清除缓存吗?").setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(pDialog != null){
					pDialog.cancel();
				}
				try {
					ImageLoader.getInstance().clearDiskCache();
					showToast("缓存清理成功!");
				} catch (Exception e) {
				}
			}
		});
		
	}
	//用户须知
	public void userKnow(View view){
		startActivity(new Intent(this, UserKnow.class));
		onStartAnim(this);
	}
	//意见反馈
	public void feedBack(View view){
		startActivity(new Intent(this, FeedBackActivity.class));
		onStartAnim(this);
	}
	//版本升级
	public void updateApp(View view){
		// The update check runs with its second argument true; the listener refreshes the version
		// label with the same comparison as onCreate once UpdateManager calls it back.
		UpdateManager update = UpdateManager.getUpdateManager();
		update.checkAppUpdate(this,true);
		update.setOnPoPFamilyListener(new UpdateManager.onPoPFamilyListener() {
			@Override
			public void changePerson() {
				try {
					if(Constant.NEW_VERSION <= Util.getVerCode()){
						versionTip.setText("当前版本:V"+Util.getVerName(SettingActivity.this));
					}else{
						versionTip.setText("有新版本:V"+Constant.NEW_VERSION_NAME);
					}
				} catch (Exception e) {
				}
			}
		});
	}
	//关于我们
	public void aboutUs(View view){
		startActivity(new Intent(this, AboutUsActivity.class));
		onStartAnim(this);
	}
	//繁体转换
	public void langTw(View view){
		//繁体
		if(PrefTool.getBooleanData("setting_tw", true)){
			imgTw.setBackgroundResource(R.drawable.center_icon_close);
			PrefTool.putBooleanData("setting_tw", false);
		}else{
			imgTw.setBackgroundResource(R.drawable.center_icon_open);
			PrefTool.putBooleanData("setting_tw", true);
		}
	}
	//push推送
	public void pushOn(View view){
		//0关闭 1开启
		if(PrefTool.getStringData("setting_push", "1").equals("1")){
			//关闭
			imgPush.setBackgroundResource(R.drawable.center_icon_close);
		}else{
			//开启
			imgPush.setBackgroundResource(R.drawable.center_icon_open);
		}
		// Like the imgPush listener, only the icon changes before the request.
		doModPush();
	}
	
	/**
	 * Example: stored "1" makes getParamsNew send push "0", and a "0000" reply then stores "0";
	 * any other reply or a network error leaves the stored value as it was.
	 */
	private void doModPush(){
		initDailog("修改中...");
		String url = Constant.URL_MAIN + "/api/user/info/config/m_field";
		StringZipRequest postRequest = new StringZipRequest(Request.Method.POST,url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					dismissDialog();
					String result = URLDecoder.decode(response, "UTF-8");
					Gson gson = new Gson();
					ResMsgNew rm = gson.fromJson(result, ResMsgNew.class);
					// A missing head throws into the catch, which only prints it, after the dialog
					// has already been dismissed.
					if(rm.getHead().getState().equals("0000")){
						if(PrefTool.getStringData("setting_push", "1").equals("0")){
							PrefTool.putStringData("setting_push", "1");
						}else{
							PrefTool.putStringData("setting_push", "0");
						}
						showToast("恭喜,修改成功!");
					}else{
						showToast("修改失败,请稍后重试!");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				dismissDialog();
				showToast("修改失败,请检查网络连接!");
			}
		}){
			@Override
			protected String getParamsNew() {
				// Parameters are built from the still-unchanged stored value, so the server
				// receives its opposite.
				Map<String, String> params = new LinkedHashMap<String, String>();
				if(PrefTool.getStringData("setting_push", "1").equals("1")){
					params.put("push", "0");
				}else{
					params.put("push", "1");
				}
				return StringZipRequest.createParam(params);
			}
		};
		mQueue.add(postRequest);
	}
	
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Hands the login activity result to the SDK so mBaseUiListener gets onComplete, onError
        // or onCancel.
        Tencent.onActivityResultData(requestCode, resultCode, data, mBaseUiListener);
    }
}
