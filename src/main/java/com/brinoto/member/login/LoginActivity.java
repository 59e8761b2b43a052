/*
 * Runs the sign-in screen. It supports account login, QQ login through the Tencent SDK, Weibo and
 * WeChat login through ShareSDK, and a login activity that returns an account for third-party
 * login. Account login posts the typed credentials to /api/user/login. dealwithToken then stores
 * the token and either opens LoginNewStep or calls loginReq, whose reply dealwithLogin turns into
 * the current user before opening HomePage. Every third-party path ends in loginReqSecond, and
 * dealWithO handles its reply the same way, keyed on need_info. Each third-party flow sets qqFlag
 * first, and later steps read it. topWindow is the busy overlay, shown while requests run, and
 * pDialogLogin is the single message dialog, replaced on each use.
 */
package com.brinoto.member.login;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.brinoto.member.HomePage;
import com.brinoto.member.R;
import com.brinoto.member.base.BaseActivity;
import com.brinoto.member.base.HealthApplication;
import com.brinoto.member.bean.LoginInfoBean;
import com.brinoto.member.bean.ResMsgNew;
import com.brinoto.member.bean.TokenBean;
import com.brinoto.member.util.Constant;
import com.brinoto.member.util.GZUtil;
import com.brinoto.member.util.PrefTool;
import com.brinoto.member.util.StringZipRequest;
import com.brinoto.member.util.UpdateManager;
import com.brinoto.member.util.Util;
import com.brinoto.member.util.alert.AlarmProvider;
import com.brinoto.member.util.db.HealthOperateDao;
import com.brinoto.member.widget.SoftListenerReleaiveView;
import com.brinoto.member.widget.image.HealthSmartCircleImageView;
import com.mob.tools.utils.UIHandler;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import gz.dw.qq.health.BaseUiListener;
import gz.dw.qq.health.HttpBindQQNO;
import gz.dw.qq.health.QQHealthUtils;
import gz.dw.qq.health.QQInfoBean;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 登录第一步
 */
public class LoginActivity extends BaseActivity implements Handler.Callback,
        PlatformActionListener {

    /**
     * Message codes posted through UIHandler with this activity as callback and handled in
     * handleMessage; code 1989 is also posted there and only hides the overlay.
     */
    private static final int MSG_USERID_FOUND = 1;
    private static final int MSG_LOGIN = 2;
    private static final int MSG_AUTH_CANCEL = 3;
    private static final int MSG_AUTH_ERROR = 4;
    private static final int MSG_AUTH_COMPLETE = 5;
    private TextView forgetPass;
    private TextView btnRegister;
    private Button btnLogin;
    private SoftListenerReleaiveView mRelative;
    private EditText pwd;
    private EditText username;
    private ImageButton btnWeibo; // 微博登录
    private ImageButton btnQQ; // QQ登录
    private ImageButton btnWechat; // 微信登录
    private ImageButton btnHoney; // 米動登录
    private ScrollView mScrollView;
    private CheckBox checkPwd;
    public Dialog pDialogLogin = null;
    protected String TAG = LoginActivity.class.getSimpleName();

    private HealthOperateDao dao = null;
    private LinearLayout topWindow;
    private RequestQueue mQueue=null;// volley 队列
    private HealthSmartCircleImageView imgusericon;

    /**
     * The value "0" is sent to the server as "qq" by loginReqSecond; the other values are sent as
     * they are, and "wexin" also picks the WeChat-specific error text in handleMessage.
     */
    private String qqFlag = "0";// 第三方登录类型: 0 qq, weibo 微博, wexin 微信, honey 米動
    // QQ相关
    private BaseUiListener mBaseUiListener=null;
    private Tencent mTencent=null;
    // 填写从申请官方分配的AppId
    private final String APP_ID = "YOUR_QQ_APP_ID";
	/**
	 * A second QQ entry point; onClick sends it to the same loginQQ path as the login_qq button.
	 */
	private View mLayoutLoginQQ =null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        dao=new HealthOperateDao(this);
        forgetPass = (TextView) findViewById(R.id.forget_password);
        btnRegister = (TextView) findViewById(R.id.btn_registration);
        btnLogin = (Button) findViewById(R.id.btn_login);
     	mLayoutLoginQQ = findViewById(R.id.layout_login_qq);
        pageInfo("512");
        //增加滚动功能类
        mRelative = (SoftListenerReleaiveView) this.findViewById(R.id.login_scroll_relative);
        // 获得ScrollView
        mScrollView = (ScrollView) findViewById(R.id.login_scroll);
        topWindow = (LinearLayout) this.findViewById(R.id.top_window);
        btnWeibo = (ImageButton) this.findViewById(R.id.login_weibo);
        btnQQ = (ImageButton) this.findViewById(R.id.login_qq);
        btnWechat = (ImageButton) this.findViewById(R.id.login_wechat);
        btnHoney = (ImageButton) this.findViewById(R.id.login_honey);
        checkPwd = (CheckBox) findViewById(R.id.check_remmory_pwd);
        // Default checked state; the saved "check_password" preference read a few lines below
        // overrides it.
        checkPwd.setChecked(true);
        username = (EditText) findViewById(R.id.editusername);
        pwd = (EditText) findViewById(R.id.editpwd);
        // Prefills from the preferences that savePassword writes after a successful token login,
        // so a remembered password appears here on the next launch.
        username.setText(PrefTool.getStringData("userName", ""));
        pwd.setText(PrefTool.getStringData("password", ""));
        checkPwd.setChecked(PrefTool.getBooleanData("check_password", true));
        imgusericon = (HealthSmartCircleImageView) findViewById(R.id.imgusericon);
        btnWeibo.setOnClickListener(this);
        btnQQ.setOnClickListener(this);
        btnHoney.setOnClickListener(this);
        btnWechat.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        mLayoutLoginQQ.setOnClickListener(this);
        forgetPass.setOnClickListener(this);
        btnRegister.setOnClickListener(this);
        // 获取Volley对象，进行Volley框架初始化
		mQueue = Volley.newRequestQueue(this);
        //点击滚动界面自动收缩输入软键盘
        mScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Util.hideInput(LoginActivity.this, mScrollView);
                // Returning false lets the ScrollView still scroll after the keyboard is hidden.
                return false;
            }
        });

        // Shows the avatar of the user bean currently held in Constant, with the default head icon
        // as fallback.
        imgusericon.setImageUrl(Constant.getUserBean().getHead_img(), R.drawable.center_my_family_head_icon);
        // 进行软件版本检测和更新
        UpdateManager.getUpdateManager().checkAppUpdate(this, false, false);
        username.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                s.toString();
                // 输入框发生变化
                if (!Util.checkEmpty(username.getText().toString())) {
                    imgusericon.setImageResource(R.drawable.center_my_family_head_icon);
                }
            }
        });
        // initQQLogin runs after the fields are prefilled, because its bind prompt checks whether
        // the saved username or password is empty.
        operateLoginServer();
        initQQLogin();
    }

    private EditText loginServer;
    private Button loginServerMod;

    /**
     * Lets the user replace Constant.URL_MAIN at runtime and persists it under "url_main". Every
     * request method builds its URL from URL_MAIN when it is called, so the switch applies to the
     * next request.
     */
    public void operateLoginServer() {
        loginServer = (EditText) this.findViewById(R.id.login_server);
        loginServerMod = (Button) this.findViewById(R.id.login_server_mod);
        loginServer.setText(Constant.URL_MAIN);
        loginServerMod.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = loginServer.getText().toString();
                if (Util.checkEmpty(url)) {
                    Constant.URL_MAIN = url;
                    PrefTool.putStringData("url_main", url);
                    showToast("服务器切换成功!");
                } else {
                    initConfirmDailog("请输入正确的地址");
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
		//登录
		case R.id.btn_login:
			// Both fields must be non-empty before loginToken runs; otherwise a dialog explains
			// which field is missing.
			if (!Util.checkEmpty(username.getText().toString()))
				initConfirmDailog("用户名不能为空");
			else if (!Util.checkEmpty(pwd.getText().toString())) {
				initConfirmDailog(getResString(R.string.login_pwd_empty));
			} else {
				loginToken();
			}
			break;
            // Both QQ controls go through loginQQ, which resets qqFlag to "0" before authorizing.
            case R.id.layout_login_qq:// QQ登录
                topWindow.setVisibility(View.VISIBLE);
                loginQQ();
                break;
            case R.id.login_weibo:// 微博登录
                topWindow.setVisibility(View.VISIBLE);
                qqFlag = "weibo";
                // ShareSDK is initialised before each platform is created; onDestroy calls stopSDK
                // to pair with it.
                ShareSDK.initSDK(LoginActivity.this);
                Platform sinaWeibo = new SinaWeibo(LoginActivity.this);
                authorize(sinaWeibo);
                break;
            case R.id.login_qq:// QQ登录
                topWindow.setVisibility(View.VISIBLE);
                loginQQ();
                break;
            case R.id.login_wechat:
                topWindow.setVisibility(View.VISIBLE);
                qqFlag = "wexin";
                ShareSDK.initSDK(LoginActivity.this);
                // WeChat is looked up by name from ShareSDK rather than constructed, unlike Weibo
                // above.
                Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
                authorize(wechat);
                break;
            case R.id.login_honey:
                //米動商家端登录
                qqFlag = "honey";
                // Request code 100 is matched in onActivityResult, where a result code of 101
                // carrying data continues as a third-party login. This path does not show the
                // overlay.
                startActivityForResult(new Intent().setClass(this, TangmiLogin.class), 100);
                onStartAnim(this);
                break;
            case R.id.btn_registration:
                // QQHealthUtils.clearApplicationQQInfo is called before registration opens, so the
                // QQ data held for binding is handled before a new account is made.
                QQHealthUtils.clearApplicationQQInfo();
                //注册
                startActivity(new Intent().setClass(this, LoginStep1.class));
                onStartAnim(this);
                break;
            case R.id.forget_password:
                //找回密码
                startActivity(new Intent().setClass(this, FindingPassword.class));
                onStartAnim(this);
                break;
        }
    }

    // 初始化QQ登录
    private void initQQLogin() {
        // The listener's onComplete stores the QQ profile on the application, then starts
        // third-party login with its openid and an empty name. onFinish hides the overlay whether
        // the outcome was success, cancel or error.
        mBaseUiListener = new BaseUiListener(this);
        mTencent = Tencent.createInstance(APP_ID, getApplicationContext());
        mBaseUiListener.setQQUiListener(new BaseUiListener.QQUiListener() {
            @Override
            public void onComplete(QQInfoBean infoBean) {
                HealthApplication.getInstance().setQQInfoBean(infoBean);
                loginReqSecond(infoBean.getOpenid(), "");
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(UiError uiError) {

            }

            @Override
            public void onFinish() {
                topWindow.setVisibility(View.GONE);
            }
        });
        // If the saved username or password is empty while the application already holds QQ info,
        // the user is prompted to bind QQ; bindQQNO later performs the bind after a normal login.
        String uName = username.getText().toString().trim();
        String uPwd = pwd.getText().toString().trim();
        // 账号或密码为空但已有QQ信息时，提示绑定QQ
        if (TextUtils.isEmpty(uName) || TextUtils.isEmpty(uPwd) ) {
            QQInfoBean infoBean = HealthApplication.getInstance().getQQInfoBean();
            if (infoBean != null) {
                initConfirmDailog(getString(R.string.prompt_qqhealth_bind));
            }
        }
    }

    private void loginQQ() {
        // Marks the flow as QQ so loginReqSecond sends third_type "qq".
        qqFlag = "0";
        // A still-valid session is logged out first, so each tap runs a fresh authorization with
        // scope "all" and produces a new onComplete.
        if (!mTencent.isSessionValid()) {
            mTencent.login(this, "all", mBaseUiListener);
        } else {
            mTencent.logout(this);
            mTencent.login(this, "all", mBaseUiListener);
        }
    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back exits the whole application through HealthApplication.exitApp rather than just this
        // screen; the event is still passed to super.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            onFinishAnim(this);
            HealthApplication.getInstance().exitApp();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 通过用户登录信息，获取token，再做登录保存token
     */
    public void loginToken() {
        try {
            // Shows the overlay; the success path hides it in dealwithToken and the error path
            // hides it in the error listener.
            topWindow.setVisibility(View.VISIBLE);
            //隐藏软键盘
            Util.showOrHideSoftInput(this, false);
            // The URL is built from URL_MAIN at call time, so a server switched in
            // operateLoginServer is used here.
            String url = Constant.URL_MAIN + "/api/user/login";
            // 将传入的url请求地址，转换为post请求内容，进行post请求，返回Volley的StringRequest请求对象
            StringZipRequest postRequest = new StringZipRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        // 监听post请求返回事件
                        @Override
                        public void onResponse(String response) {
                            // 请求返回数据转换为json对象
                            dismissDialog();
                            dealwithToken(response);
                        }
                    }, new Response.ErrorListener() {

                // error监听器
                @Override
                public void onErrorResponse(VolleyError error) {
                    dismissDialog();
                    topWindow.setVisibility(View.GONE);
                    showToast("登录失败，请检查网络后重试!");
                }
            }) {
                // 需要传递的数据，在这里就是POST请求，需要传递的数据
                @Override
                protected String getParamsNew() {
                    // 传递内容存入hashmap中
                    Map<String, String> params = new LinkedHashMap<String, String>(4);
                    // All spaces are removed from the username, while the password is only trimmed
                    // at its ends.
                    params.put("username", username.getText().toString().replace(" ", "").trim());
                    params.put("password", pwd.getText().toString().trim());
                    try{
                        // The "address" preference holds province, city and district joined by
                        // '#'. The default has only two parts: "北京市#朝阳区" splits into 2 items,
                        // str[2] throws, and the catch fills in all three fixed values. A stored
                        // value with fewer than three parts falls back the same way.
                        String[] str = PrefTool.getStringData("address","北京市#朝阳区").split("\\#");
                        params.put("province", str[0]);
                        params.put("city", str[1]);
                        params.put("district", str[2]);
                    } catch (Exception e ){
                        params.put("province", "北京市");
                        params.put("city", "朝阳区");
                        params.put("district", "朝阳区");
                    }
                    // LinkedHashMap keeps the insertion order of the keys when createParam turns
                    // the map into the request body.
                    return StringZipRequest.createParam(params);
                }
            };
            // 执行post请求。
            mQueue.add(postRequest);
        } catch (Exception e) {
            dismissDialog();
            topWindow.setVisibility(View.GONE);
            e.printStackTrace();
            showToast("登录失败，请检查网络后重试!");
        } finally {
            // This runs as soon as the request is queued; the listeners dismiss the dialog again
            // when the response or error arrives.
            dismissDialog();
        }
    }

    /**
     * 正常登录获取用户信息方法
     */
    public void loginReq() {
		try {
			topWindow.setVisibility(View.VISIBLE);
			// Called only after a token has been stored, from dealwithToken or dealWithO; the body
			// posts an empty parameter map.
			String url = Constant.URL_MAIN + "/api/user/info/index";
            // 将传入的url请求地址，转换为post请求内容，进行post请求，返回Volley的StringRequest请求对象
            StringZipRequest postRequest = new StringZipRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        // 监听post请求返回事件
                        @Override
                        public void onResponse(String response) {
                            // 请求返回数据转换为json对象
                            dismissDialog();
                            // The overlay is hidden here and again in dealwithLogin, so a failed
                            // parse still leaves the screen usable.
                            topWindow.setVisibility(View.GONE);
                            dealwithLogin(response);
                        }
                    }, new Response.ErrorListener() {

                // error监听器
                @Override
                public void onErrorResponse(VolleyError error) {
                    dismissDialog();
                    topWindow.setVisibility(View.GONE);
                    showToast("登录失败，请检查网络后重试!");
                }
            }) {
                // 需要传递的数据，在这里就是POST请求，需要传递的数据
                @Override
                protected String getParamsNew() {
                    // 传递内容存入hashmap中
                    Map<String, String> params = new LinkedHashMap<String, String>(1);
                    return StringZipRequest.createParam(params);
                }
            };
            // 执行post请求。
            mQueue.add(postRequest);
        } catch (Exception e) {
            dismissDialog();
            topWindow.setVisibility(View.GONE);
            e.printStackTrace();
            showToast("登录失败，请检查网络后重试!");
        } finally {
            dismissDialog();
        }
    }

    /**
     * 对返回数据的操作
     *
     * @param temp 请求返回结果数据
     */
    public void dealwithLogin(String temp) {
        topWindow.setVisibility(View.GONE);
        try {
            //URL解码
            temp = URLDecoder.decode(temp, "UTF-8");
            GZUtil.mySystemOut("dealwithLogin-->" + temp);
            Gson gson = new Gson();
            ResMsgNew rm = gson.fromJson(temp, ResMsgNew.class);
            // Success requires a non-empty head and body and the state code "0000"; any other
            // state shows the server's message in a dialog.
            if (rm != null && Util.checkEmpty(rm.getBody()) && Util.checkEmpty(rm.getHead())
                    && rm.getHead().getState().equals("0000")) {
                // The body is serialised back to JSON and parsed again, which turns Gson's generic
                // body into a typed LoginInfoBean.
                LoginInfoBean b = gson.fromJson(gson.toJson(rm.getBody()), LoginInfoBean.class);
                if (b != null && b.getUser_info() != null) {
                    // The "user_no" preference defaults to "11". If the stored number differs from
                    // the user who just logged in, clearAlarm wipes the old reminders and system
                    // records in the background.
                    if(!PrefTool.getStringData("user_no","11").equals(b.getUser_info().getUser_no())){
                        clearAlarm();
                    }
                    // The user bean is set before HomePage starts, so HomePage and later screens
                    // can read it from Constant.
                    Constant.setUserBean(b.getUser_info());
                    // QQ号绑定
                    bindQQNO(this.getApplicationContext());
                    Intent intent = new Intent(this, HomePage.class);
                    // 判断是否要弹起绑定提示框
                    intent.putExtra("fromLogin", false);
                    startActivity(intent);
                    onStartAnim(this);
                } else {
                    showToast("登录失败,请重试!");
                }
            } else {
                initConfirmDailog(rm.getHead().getMsg());
            }
        } catch (Exception e) {
            e.printStackTrace();
            showToast("登录失败,请重试");
            return;
        } finally {
            topWindow.setVisibility(View.GONE);
            dismissDialog();
        }
    }

    // 绑定QQ帐号
    private void bindQQNO(Context context) {
        // The QQ info comes from the application object, set by the QQ listener in initQQLogin.
        // When it is present, it is saved locally and its openid is posted for binding; when it is
        // null nothing happens.
        QQInfoBean infoBean = HealthApplication.getInstance().getQQInfoBean();
        if (infoBean != null) {
            QQHealthUtils.saveLocalQQInfo(context, infoBean);
            HttpBindQQNO httpBindQQNO = new HttpBindQQNO(context);
            httpBindQQNO.bindQQNO(httpBindQQNO.getBindQQNOParam(infoBean.getOpenid()));
        }
    }

    /**
     * 对返回数据的操作
     *
     * @param temp 请求返回结果数据
     */
    public void dealwithToken(String temp) {
        topWindow.setVisibility(View.GONE);
        try {
            //URL解码
            temp = URLDecoder.decode(temp, "UTF-8");
            Gson gson = new Gson();
            ResMsgNew rm = gson.fromJson(temp, ResMsgNew.class);

            if (rm != null && Util.checkEmpty(rm.getBody()) && Util.checkEmpty(rm.getHead())
                    && rm.getHead().getState().equals("0000")) {
                // Credentials are saved only after the server accepts them with state "0000", so a
                // wrong password is never remembered.
                savePassword();
                TokenBean b = gson.fromJson(gson.toJson(rm.getBody()), TokenBean.class);
                if (b != null) {
                    // The token is kept in preferences under "token" before either branch runs, so
                    // the next step can use it.
                    PrefTool.putStringData("token", b.getToken());
                    // need_info 1 sends the user to LoginNewStep to complete their profile; any
                    // other value, or none, goes straight on to loginReq for the user info.
                    // Example: need_info 1 opens LoginNewStep, and need_info 0 calls loginReq.
                    if (Util.checkEmpty(b.getNeed_info()) && b.getNeed_info() == 1) {
                        Intent intent = new Intent(this, LoginNewStep.class);
                        startActivity(intent);
                        onStartAnim(this);
                    } else {
                        loginReq();
                    }
                } else {
                    showToast("登录失败,请重试!");
                }
            } else {
                showToast(rm.getHead().getMsg());
            }
        } catch (Exception e) {
            e.printStackTrace();
            showToast("登录失败,请重试");
            return;
        } finally {
            dismissDialog();
        }
    }

    public void clearAlarm(){
        try{
            // The work runs on a new thread so the database clears do not block the UI. It resets
            // "acqTime" to -1, clears the AlarmProvider data and deletes all system records; any
            // exception is swallowed.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try{
                        PrefTool.putLongData("acqTime", -1L);
                        AlarmProvider ap=new AlarmProvider();
                        ap.clearAllDb(LoginActivity.this);
                        HealthOperateDao dao=new HealthOperateDao(LoginActivity.this,true);
                        dao.delAllSys();
                     } catch (Exception e){

                     }
                }
            }).start();
        } catch (Exception e){

        }
    }

    public void savePassword() {
        // The username is always remembered. The password is stored only when the checkbox is
        // ticked; otherwise it is blanked, and "check_password" records the choice that onCreate
        // restores.
        PrefTool.putStringData("userName", username
                .getText().toString());
        if (checkPwd.isChecked()) {
            PrefTool.putBooleanData("check_password", true);
            PrefTool.putStringData("password", pwd.getText().toString());
        } else {
            PrefTool.putStringData("password", "");
            PrefTool.putBooleanData("check_password", false);
        }
    }

    @Override
    public void showToast(String info) {
        Toast.makeText(this, info, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private void authorize(Platform plat) {
        try {
            // Removing the cached account makes each tap authorize again instead of reusing a
            // stored grant.
            plat.removeAccount();
            // This activity receives the result through onComplete, onError or onCancel.
            plat.setPlatformActionListener(this);
            // true不使用SSO授权，false使用SSO授权
            plat.SSOSetting(false);
            // 获取用户资料
            plat.showUser(null);
        } catch (Exception e) {
            showToast("授权失败,请重试!");
        }
    }

    @Override
    public void onComplete(Platform platform, int action,
                           HashMap<String, Object> res) {
        // Code 1989 hides the overlay for any action. For a user-info result, MSG_AUTH_COMPLETE is
        // posted next and shows it again, so it stays visible while loginReqSecond runs.
        UIHandler.sendEmptyMessage(1989, this);
        if (action == Platform.ACTION_USER_INFOR) {
            UIHandler.sendEmptyMessage(MSG_AUTH_COMPLETE, this);
            // 获取用户名称、获取用户ID，再用来请求后台的登录，绑定用户id与app的用户id
            loginReqSecond(platform.getDb().getUserId(), platform.getDb()
                    .getUserName());
        }

    }

    @Override
    public void onError(Platform platform, int action, Throwable t) {
        UIHandler.sendEmptyMessage(1989, this);
        if (action == Platform.ACTION_USER_INFOR) {
            // handleMessage chooses the error text from qqFlag.
            UIHandler.sendEmptyMessage(MSG_AUTH_ERROR, this);
        }
        // The throwable is only printed; the user sees just the toast posted above.
        t.printStackTrace();
    }

    @Override
    public void onCancel(Platform platform, int action) {
        UIHandler.sendEmptyMessage(1989, this);
        if (action == Platform.ACTION_USER_INFOR) {
            UIHandler.sendEmptyMessage(MSG_AUTH_CANCEL, this);
        }
    }

    private void login(String plat, String userId,
                       HashMap<String, Object> userInfo) {
        // The platform name in msg.obj fills the R.string.logining text shown in handleMessage.
        Message msg = new Message();
        msg.what = MSG_LOGIN;
        msg.obj = plat;
        UIHandler.sendMessage(msg, this);
    }

    @Override
    protected void onDestroy() {
        // 通过ShareSDK关闭应用集成信息
        ShareSDK.stopSDK(this);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The overlay is hidden on every return to this screen, in case a flow left it visible
        // when another activity opened.
        topWindow.setVisibility(View.GONE);
        // needAutoLogin is a public static flag. When it is set, the saved credentials are
        // reloaded and loginToken runs once, and then the flag is cleared so later resumes do not
        // log in again.
        if (needAutoLogin) {
            username.setText(PrefTool.getStringData("userName", ""));
            pwd.setText(PrefTool.getStringData("password", ""));
            loginToken();
            needAutoLogin = false;
        }
    }
    //处理QQ返回到当前页面
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 甜蜜家园账号登录(TangmiLogin)返回的账号，按第三方账号登录
        if (requestCode == 100 && resultCode == 101 && data != null) {
            // The returned account is sent as a third-party login, with qqFlag already "honey".
            // The return skips the Tencent handler so QQ does not see this result.
            loginReqSecond(data.getStringExtra("userId"), data.getStringExtra("username"));
            return;
        }
        // All other results go to the Tencent SDK, which delivers a finished QQ login to
        // mBaseUiListener.
        Tencent.onActivityResultData(requestCode, resultCode, data, mBaseUiListener);
    }

    public static boolean needAutoLogin = false;

    @Override
    public boolean handleMessage(Message msg) {
        // Each case hides or shows the overlay and, for some cases, shows a toast; returning false
        // marks the message as not consumed.
        switch (msg.what) {
            case MSG_USERID_FOUND: {
                topWindow.setVisibility(View.GONE);
                Toast.makeText(this, R.string.userid_found, Toast.LENGTH_SHORT)
                        .show();
            }
                break;
            case MSG_LOGIN: {
                topWindow.setVisibility(View.GONE);
                String text = getString(R.string.logining, msg.obj);
                Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
            }
                break;
            case MSG_AUTH_CANCEL: {
                topWindow.setVisibility(View.GONE);
                Toast.makeText(this, R.string.auth_cancel, Toast.LENGTH_SHORT)
                        .show();
            }
                break;
            case MSG_AUTH_ERROR: {
                topWindow.setVisibility(View.GONE);
                if ("wexin".equals(qqFlag)) {
                    this.showToast(R.string.auth_error_wechat);
                } else {
                    this.showToast(R.string.auth_error);
                }

            }
                break;
            case MSG_AUTH_COMPLETE: {
                // Unlike the other cases, this shows the overlay, because the third-party login
                // request is about to run.
                topWindow.setVisibility(View.VISIBLE);
            }
                break;
            case 1989: {
                topWindow.setVisibility(View.GONE);
            }
            break;
        }
        return false;
    }

    /**
     * 第三方登录方法
     */
    public void loginReqSecond(final String uId, final String name) {
        try {
            // No overlay is shown here; callers such as onComplete have already shown it, and both
            // listeners hide it.
            String url = Constant.URL_MAIN + "/api/user/third/login";
            // 将传入的url请求地址，转换为post请求内容，进行post请求，返回Volley的StringRequest请求对象
            StringZipRequest postRequest = new StringZipRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        // 监听post请求返回事件
                        @Override
                        public void onResponse(String response) {
                            // 请求返回数据转换为json对象
                            dismissDialog();
                            topWindow.setVisibility(View.GONE);
                            dealWithO(response, name, uId);
                        }
                    }, new Response.ErrorListener() {

                // error监听器
                @Override
                public void onErrorResponse(VolleyError error) {
                    dismissDialog();
                    topWindow.setVisibility(View.GONE);
                    showToast("登录失败，请检查网络后重试!");
                }
            }) {
                // 需要传递的数据，在这里就是POST请求，需要传递的数据
                @Override
                protected String getParamsNew() {
                    // 传递内容存入hashmap中
                    Map<String, String> params = new LinkedHashMap<String, String>(3);
                    // uId is the QQ openid, the platform user id, or the userId returned by the
                    // login activity, depending on the path.
                    params.put("third_id", uId);
                    params.put("userName", name);
                    // Example: qqFlag "0" is sent as "qq", while "weibo", "wexin" and "honey" are
                    // sent unchanged.
                    params.put("third_type", "0".equals(qqFlag) ? "qq" : qqFlag);
                    return StringZipRequest.createParam(params);
                }
            };
            // 执行post请求。
            mQueue.add(postRequest);
        } catch (Exception e) {
            dismissDialog();
            topWindow.setVisibility(View.GONE);
            e.printStackTrace();
            showToast("登录失败，请检查网络后重试!");
        }
    }

    /**
     * 对第三方登录返回数据的操作
     *
     * @param temp 请求返回结果数据
     */
    public void dealWithO(String temp, final String name,
                          final String uId) {
        try {
            //URL解码
            temp = URLDecoder.decode(temp, "UTF-8");
            Gson gson = new Gson();
            ResMsgNew rm = gson.fromJson(temp, ResMsgNew.class);
            // Unlike dealwithToken, no "0000" state check is made here: any non-empty head and
            // body counts as success.
            if (rm != null && Util.checkEmpty(rm.getBody()) && Util.checkEmpty(rm.getHead())) {
                // This stores whatever is in the username and password fields at that moment,
                // following the same checkbox rule.
                savePassword();
                TokenBean b = gson.fromJson(gson.toJson(rm.getBody()), TokenBean.class);
                if (b != null) {
                    PrefTool.putStringData("token", b.getToken());
                    //need_info为1时填写信息页面,为2时不做处理,其余正常登录
                    if (Util.checkEmpty(b.getNeed_info()) && b.getNeed_info() == 1) {
                        Intent intent = new Intent(this, LoginStep2.class);
                        intent.putExtra("third_id", b.getThird_id());
                        startActivity(intent);
                        onStartAnim(this);
                    } else if (!Util.checkEmpty(b.getNeed_info()) || b.getNeed_info() != 2) {
                        loginReq();
                    }

                } else {
                    showToast("登录失败,请重试!");
                }

            } else {
                showToast("登录失败,请重试!");
            }
        } catch (Exception e) {
            e.printStackTrace();
            showToast("登录失败,请重试");
            return;
        } finally {
            dismissDialog();
        }
    }

    /**
     * Builds the same dialog as initConfirmDailog but attaches no listener, returning the button
     * so the caller can decide what it does. It returns null when the activity is finishing or
     * building the dialog throws.
     */
    public Button initConfirmEvent(String info) {
        Button regBtn = null;
        if (!isFinishing())
            try {
                // Any earlier dialog is dismissed and dropped first, so at most one pDialogLogin
                // is on screen.
                if (pDialogLogin != null) {
                    if (pDialogLogin.isShowing())
                        pDialogLogin.dismiss();
                    pDialogLogin = null;
                }
                pDialogLogin = new Dialog(this, R.style.loadingDialogStyle);
                // 从xml文件添加布局文件
                View diaView = LayoutInflater.from(this).inflate(
                        R.layout.dialog_view_cancel, null);
                TextView txInfo = (TextView) diaView
                        .findViewById(R.id.dialog_tip);
                txInfo.setText(info);
                regBtn = (Button) diaView.findViewById(R.id.btn_cancel);
                regBtn.setText("确定");
                pDialogLogin.setCanceledOnTouchOutside(false);
                // 为dialog添加自定义布局文件
                pDialogLogin.setContentView(diaView);
                pDialogLogin.show();
            } catch (Exception e) {
                regBtn = null;
            }
        return regBtn;
    }

    @Override
    public void initConfirmDailog(String info) {
        try {
            // Nothing is shown once the activity is finishing, since a dialog cannot be attached
            // to a window that is going away.
            if (!isFinishing()) {
                if (pDialogLogin != null) {
                    if (pDialogLogin.isShowing())
                        pDialogLogin.dismiss();
                    pDialogLogin = null;
                }
                pDialogLogin = new Dialog(this, R.style.loadingDialogStyle);
                // 从xml文件添加布局文件
                View diaView = LayoutInflater.from(this).inflate(
                        R.layout.dialog_view_cancel, null);
                TextView txInfo = (TextView) diaView
                        .findViewById(R.id.dialog_tip);
                txInfo.setText(info);
                Button regBtn = (Button) diaView.findViewById(R.id.btn_cancel);
                regBtn.setText("确定");
                regBtn.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // The null check covers a later dialog having replaced and cleared this
                        // field before the button is tapped.
                        if (pDialogLogin != null)
                            pDialogLogin.dismiss();
                    }
                });
                pDialogLogin.setCanceledOnTouchOutside(false);
                // 为dialog添加自定义布局文件
                pDialogLogin.setContentView(diaView);
                pDialogLogin.show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
