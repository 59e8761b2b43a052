/*
 * Drives a two-step phone sign-up screen: the send-code button asks the server for an SMS code,
 * and the next-step button registers the phone, code and password, then logs in with the same
 * credentials. Each request is a StringZipRequest posted on the activity's Volley queue. Its
 * response is URL-decoded, parsed with Gson into ResMsgNew and checked for head state "0000"
 * before the next step runs. The fields phoneNumber, phoneArea, phoneCode and time are written in
 * onClick and read later by request bodies and response handlers, so onClick must run before any
 * request method. The area code shown on screen comes back from PhoneAreaChoice through a static
 * string read in onResume.
 */
package com.brinoto.member.login;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.brinoto.member.R;
import com.brinoto.member.base.BaseActivity;
import com.brinoto.member.base.BaseHomeActivity;
import com.brinoto.member.bean.ErrorMessage;
import com.brinoto.member.bean.ResMsgNew;
import com.brinoto.member.bean.TokenBean;
import com.brinoto.member.bean.UserEntity;
import com.brinoto.member.me.PhoneAreaChoice;
import com.brinoto.member.util.Constant;
import com.brinoto.member.util.PrefTool;
import com.brinoto.member.util.StringZipRequest;
import com.brinoto.member.util.Util;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class RegistrationActivity extends BaseActivity {

    /**
     * Countdown for the send-code button. It is created in onClick before the code request is
     * queued, and started only when that request succeeds.
     */
    private TimeCount          time;
    private Button             btnGetYan, btnActive;
    private EditText           etAccount, etPwd, editusername,editusername2,user_code;
    private TextView           tvTop, tvBottom, tvArea, tvAreaCode, tvPhoneArea;
    /**
     * Prefix for the support-line text at the bottom of the screen; the number itself is set on a
     * separate, tappable view.
     */
    private String             serviceHint   = "如有疑问请咨询客服电话:";

    private LinearLayout       topWindow;

    private RelativeLayout     rlArea;

    /**
     * Request state shared between onClick and the request builders. phoneNumber carries the area
     * prefix for non-86 regions, phoneArea is the bare digits of the area code, and phoneCode is
     * the SMS code with spaces removed.
     */
    private String             phoneNumber, phoneArea, smsCode, phoneCode;
    private RequestQueue       mQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_bind_phone1);
        initTitleBar("用户注册", "507");

        // One queue for the activity; every request method below adds to it.
        mQueue = Volley.newRequestQueue(this);
        etPwd = (EditText) findViewById(R.id.edit_new_pwd);
        etAccount = (EditText) findViewById(R.id.edit_old_pwd);
        tvTop = (TextView) findViewById(R.id.text_info_top);
        tvBottom = (TextView) findViewById(R.id.text_info_below);
        tvArea = (TextView) findViewById(R.id.text_area);
        tvAreaCode = (TextView) findViewById(R.id.text_area_code);
        btnGetYan = (Button) findViewById(R.id.btn_get);
        btnActive = (Button) findViewById(R.id.btn_save_config);
        rlArea = (RelativeLayout) findViewById(R.id.rl_area);
        topWindow = (LinearLayout) findViewById(R.id.top_window);

        tvPhoneArea = (TextView) findViewById(R.id.text_phone);
        editusername=(EditText) findViewById(R.id.editusername);
        editusername2=(EditText) findViewById(R.id.editusername2);
        user_code=(EditText) findViewById(R.id.user_code);
        // 默认国内
        tvArea.setText("中国大陆");
        tvAreaCode.setText("(86)");
        tvBottom.setText(serviceHint + " ");
        // The overlay starts hidden; each request method shows it and the response or error
        // callbacks hide it again.
        topWindow.setVisibility(View.GONE);
        tvTop.setText("港澳台地区将在2分钟内送达,请耐心等待!");
        tvPhoneArea.setVisibility(View.VISIBLE);
        tvPhoneArea.setText("400-555-0100");
        // Underlines the support number so it reads as a link; the listener below opens the dialer
        // for it.
        tvPhoneArea.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        btnGetYan.setOnClickListener(this);
        btnActive.setOnClickListener(this);
        rlArea.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The chosen region is not returned as a result; PhoneAreaChoice leaves it in a
                // static field that onResume reads when this screen comes back.
                startActivity(new Intent(RegistrationActivity.this, PhoneAreaChoice.class));
                BaseHomeActivity.onStartAnim(RegistrationActivity.this);
            
            }
        });

        tvPhoneArea.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    Intent phoneIntent = new Intent("android.intent.action.DIAL",
                            Uri.parse("tel:" + "4005550100"));
                    // Any failure to start the dialer, such as no activity able to handle the
                    // intent, is caught and ignored, so tapping the number then does nothing.
                    phoneIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(phoneIntent);

                } catch (Exception e) {
                    // 打电话异常
                }
            }
        });
        btnActive.setText("下一步");
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_save_config://下一步
            	// The password length is computed before the other checks. The code treats 1 as
            	// too short (under 6) and 2 as too long (over 14), as the dialogs below say.
            	int lengthResult = Util.checkLength(editusername.getText().toString().trim(), 6, 14);
                String phone = etAccount.getText().toString().trim();
                smsCode = etPwd.getText().toString().trim();
                if (!Util.checkEmpty(phone)) {
                    initConfirmDailog("手机号码不能为空");
                    break;
                } else if (tvAreaCode.getText().toString().length() <= 4
                        && !Util.checkLength1(phone, 11, 11)) {
                    initConfirmDailog(getResString(R.string.login_phone_empty));
                    break;
                }
                if (!Util.checkEmpty(smsCode)) {
                    initConfirmDailog("验证码不能为空");
                    break;
                }
                if (!Util.checkEmpty(editusername.getText().toString())) {

                    initConfirmDailog(getResString(R.string.login_pwd_empty));
                    break;
                }
                if (!Util.checkEmpty(editusername2.getText().toString())) {

                    initConfirmDailog(getResString(R.string.login_pwd_empty));
                    break;
                }
                if (lengthResult==1) {
                    initConfirmDailog("密码长度至少为6位!");
                    // These password checks use return instead of break, so super.onClick is
                    // skipped for them, while the earlier checks still pass the click to the base
                    // class.
                    return;
                }
                else if (lengthResult==2) {
                    initConfirmDailog("密码长度不能超过14位!");
                    return;
                }
                
                if (!editusername.getText().toString().trim().equals(editusername2.getText().toString().trim())) {
                	initConfirmDailog("两次密码输入不一致请重新输入!");
                	// Both fields are cleared on a mismatch, so the user must retype the password
                	// and the confirmation.
                	editusername.setText("");
                	editusername2.setText("");
                    return;
                }
             
                phoneNumber = etAccount.getText().toString();
                // Turns the label into digits only, for example "(852)" into "852".
                phoneArea = tvAreaCode.getText().toString().trim().replace("(", "")
                        .replace(")", "");
                phoneCode = smsCode.replace(" ", "").trim();
                Util.showOrHideSoftInput(this, false);
                // For regions other than 86, the area digits are prepended to the number. For
                // example, area "852" and number "91234567" give "85291234567"; numbers in the 86
                // region are sent as typed.
                if (!phoneArea.startsWith("86")) {
                    phoneNumber = phoneArea + phoneNumber;

                    // 国外
                }

                loginReq();
                break;
            case R.id.btn_get:
                String phone1 = etAccount.getText().toString().trim();
                if (!Util.checkEmpty(phone1)) {
                    initConfirmDailog("手机号不能为空");
                    break;
                } else if (tvAreaCode.getText().toString().length() <= 4
                        && !Util.checkLength1(phone1, 11, 11)) {
                    initConfirmDailog(getResString(R.string.login_phone_empty));
                    break;
                }
                // This rebuilds phoneNumber from the untrimmed field and the current area, so a
                // later registration uses whatever number is in the field when next-step is
                // pressed.
                phoneNumber = etAccount.getText().toString();
                phoneArea = tvAreaCode.getText().toString().trim().replace("(", "")
                        .replace(")", "");
                if (phoneArea.startsWith("86")) {
                    // The countdown is 90 seconds for the 86 region and 180 seconds elsewhere.
                    // Each tick counts one second.
                    time = new TimeCount(90000, 1000);
                    // 国内
                } else {
                    phoneNumber = phoneArea + phoneNumber;
                    time = new TimeCount(180000, 1000);
                }
                Util.showOrHideSoftInput(this, false);
                // 获取验证码
                if (btnGetYan.getText().toString().equals("发送验证码")) {
                    // Both branches send the same request, so the first send and a resend behave
                    // alike.
                    chaongxin();
                } else {
                    chaongxin();
                }
                break;
        }

        // Every click, including ids not handled here, is also passed to BaseActivity after local
        // handling.
        super.onClick(v);
    }
    /**
     * Final step after a successful registration: logs in with the new phone and password. The
     * response goes to dealwithToken.
     */
    public void loginToken() {
        try {
            topWindow.setVisibility(View.VISIBLE);
            String url = Constant.URL_MAIN + "/api/user/login";
            StringZipRequest postRequest = new StringZipRequest(Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                        	// The finally block below runs as soon as the request is queued, so
                        	// this is where the dialog is dismissed once the reply actually
                        	// arrives.
                        	dismissDialog();
                            dealwithToken(response);
                        }
                    }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dismissDialog();
                        topWindow.setVisibility(View.GONE);
                        showToast("登录失败，请检查网络后重试!");
                    }
                }) {
                @Override
                protected String getParamsNew() {
                    // 创建Map 存放请求参数
                    Map<String, String> params = new LinkedHashMap<String, String>(2);
                    params.put("username", phoneNumber);
                    // Reads the confirmation field; onClick already made sure it equals the first
                    // password field after trimming.
                    params.put("password", editusername2.getText().toString().trim());
                    return createParam(params);
                }
            };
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
     * Handles the login reply. The token and need_info are saved whenever a body is present, even
     * before the head state is checked. On state "0000" the screen moves on and is finished, so
     * Back does not return to it.
     */
    public void dealwithToken(String response) {
        try {
            // The server reply is URL-encoded JSON, so it is decoded as UTF-8 before Gson parses
            // it.
            String str = java.net.URLDecoder.decode(response, "UTF-8");
            Gson gson = new Gson();
            ResMsgNew rm = gson.fromJson(str, ResMsgNew.class);
            if ((rm != null) && Util.checkEmpty(rm.getBody()) && (Util.checkEmpty(rm.getHead()))) {
                // The body arrives as a generic object, so it is converted back to JSON and parsed
                // again to get a TokenBean.
                TokenBean tokenbean = gson.fromJson(gson.toJson(rm.getBody()), TokenBean.class);
                if (tokenbean != null) {
                    PrefTool.putStringData("token", tokenbean.getToken());
                    PrefTool.putIntegerData("need_info", tokenbean.getNeed_info());
                    if (rm.getHead().getState().equals("0000")) {
                    	// If a user code was entered, the phone and password are saved and the
                    	// LoginActivity auto-login flag is set, then LoginActivity is opened. With
                    	// no user code, LoginNewStep is opened instead.
                    	if (Util.checkEmpty(user_code.getText().toString().trim())) {
                            LoginActivity.needAutoLogin = true;
                            PrefTool.putStringData("userName", etAccount.getText().toString().trim());
                            PrefTool.putBooleanData("check_password", true);
                            PrefTool.putStringData("password", editusername.getText().toString().trim());
                            Intent intent = new Intent(this, LoginActivity.class);
                            startActivity(intent);
                            onStartAnim(this);
                            finish();
                		} else {
                    	startActivity(new Intent(this, LoginNewStep.class));
                    	onStartAnim(this);
                    	finish();
                        }
                    } else {
                        //登录错误信息

                        showToast(ErrorMessage.getMsgMean(rm.getHead().getMsg()));
                    }
                } else {
                    showToast("登录失败,请重试!");
                }
            } else {
            	 dismissDialog();
                // This reports the server's error text through ErrorMessage.getMsgMean when the
                // body or head is empty.
                String msg = ErrorMessage.getMsgMean(rm.getHead().getMsg());

                showToast(msg);
            }
        } catch (Exception e) {
        	dismissDialog();
            e.printStackTrace();
            showToast("登录失败,请重试");
        } finally {
           
            dismissDialog();
        }
    }
    /**
     * Asks the server to send an SMS code to phoneNumber. The reply goes to dealwithchoangxin,
     * which starts the countdown.
     */
    public void chaongxin() {
        try {
            topWindow.setVisibility(View.VISIBLE);
            String url = Constant.URL_MAIN + "/api/sms/request_code";
            StringZipRequest postRequest = new StringZipRequest(Method.POST, url,
                    new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							topWindow.setVisibility(View.GONE);
							dealwithchoangxin(response);
						}
                    }, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							topWindow.setVisibility(View.GONE);
							showToast("失败，请检查网络后重试!");
						}
                	}) {
                @Override
                protected String getParamsNew() {
                    // 创建Map 存放请求参数
                    Map<String, String> params = new LinkedHashMap<String, String>(1);
                    // Uses phoneNumber as onClick set it, including the area prefix for non-86
                    // regions.
                    params.put("phone", phoneNumber);
                    return createParam(params);
                }
            };
            mQueue.add(postRequest);
        } catch (Exception e) {
            e.printStackTrace();
           topWindow.setVisibility(View.GONE);
            showToast("发送失败，请检查网络后重试!");
        } finally {
            dismissDialog();
        }
    }
    /**
     * Handles the phone-check reply. On state "0000" it goes straight on to requesting an SMS
     * code, and otherwise shows the server's message.
     */
    public void dealwithPhoneNumber(String response) {
        try {
            String str = java.net.URLDecoder.decode(response, "UTF-8");
            Gson gson = new Gson();
            ResMsgNew rm = gson.fromJson(str, ResMsgNew.class);
            if ((rm != null) && Util.checkEmpty(rm.getHead())) {
                if (rm.getHead().getState().equals("0000")) {
                    chaongxin();
                } else {
                    showToast(ErrorMessage.getMsgMean(rm.getHead().getMsg()));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            showToast("发送失败,请重试");
        } finally {
            dismissDialog();
        }
    }
    public void dealwithchoangxin(String response) {
        try {
            String str = java.net.URLDecoder.decode(response, "UTF-8");
            Gson gson = new Gson();
            ResMsgNew rm = gson.fromJson(str, ResMsgNew.class);
            // A reply with a null or empty head falls through silently, leaving the button
            // clickable and no countdown running.
            if ((rm != null) && Util.checkEmpty(rm.getHead())) {
                if (rm.getHead().getState().equals("0000")) {
                    UserEntity bean = null;
                    // Passes null to Constant.setUserBean when a code has been sent.
                    Constant.setUserBean(bean);
                    // Starts the TimeCount that onClick created for this send. Its duration
                    // depends on the region chosen at that moment.
                    time.start();
                    showToast("获取验证码成功");
                } else {
                    // Every state other than "0000" is reported with the same fixed message, not
                    // the server's own text.
                    showToast("手机号已经存在");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            showToast("发送失败,请重试");
        } finally {
            dismissDialog();
        }
    }
    /**
     * Posts the trimmed phone field, without any area prefix, to the phone-check endpoint. The
     * reply goes to dealwithPhoneNumber.
     */
    public void InvalidataPhoneNumber() {
        try {

            topWindow.setVisibility(View.VISIBLE);
            String url = Constant.URL_MAIN + "/api/user/check_phone";
            StringZipRequest postRequest = new StringZipRequest(Method.POST, url,
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {

                            topWindow.setVisibility(View.GONE);
                            dealwithPhoneNumber(response);

                        }
                    }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        topWindow.setVisibility(View.GONE);
                        showToast("发送失败，请检查网络后重试!");
                    }
                }) {
                @Override
                protected String getParamsNew() {
                    // 创建Map 存放请求参数
                    Map<String, String> params = new LinkedHashMap<String, String>(1);
                    params.put("phone", etAccount.getText().toString().trim());
                    return createParam(params);
                }
            };
            mQueue.add(postRequest);
        } catch (Exception e) {
            e.printStackTrace();
            topWindow.setVisibility(View.GONE);
            showToast("发送失败，请检查网络后重试!");
        } finally {
            dismissDialog();
        }
    }
    /**
     * Submits the registration. RegisterListener handles the reply and, through dealwithLogin,
     * goes on to the login request.
     */
    public void loginReq() {
        try {

            topWindow.setVisibility(View.VISIBLE);
            String url = Constant.URL_MAIN + "/api/user/reg";
            StringZipRequest postRequest = new StringZipRequest(Method.POST, url,
                    new RegisterListener(), new NetErrorListener()) {
                @Override
                protected String getParamsNew() {
                    // 创建Map 存放请求参数
                    Map<String, String> params = new LinkedHashMap<String, String>(3);
                    // Optional fields come first in insertion order. third_id, taken from the
                    // launching intent, is added only when present, and user_no only when a user
                    // code was typed. For example, with both present the map is third_id, user_no,
                    // phone, code, password.
                    if (Util.checkEmpty(user_code.getText().toString())) {
                    	if (Util.checkEmpty(getIntent().getStringExtra("third_id"))) {
                    	// The capacity only sizes the new map; replacing the map here discards the
                    	// empty one created above.
                    	params = new LinkedHashMap<String, String>(5);
                		params.put("third_id",getIntent().getStringExtra("third_id"));
                	}else {
                    	params = new LinkedHashMap<String, String>(4);
                	}
                		params.put("user_no",user_code.getText().toString().trim());
                    }else {
                    	if (Util.checkEmpty(getIntent().getStringExtra("third_id"))) {
                    		params = new LinkedHashMap<String, String>(4);
                    		params.put("third_id",getIntent().getStringExtra("third_id"));
                    	}else {
                    		params = new LinkedHashMap<String, String>(3);
                    	}
                    }
                    params.put("phone", phoneNumber);
                    params.put("code", phoneCode);
                    // The registration password comes from the first field, while login uses the
                    // second; the two are equal once trimmed.
                    params.put("password",editusername.getText().toString().trim());
                    return createParam(params);
                }
            };
            mQueue.add(postRequest);

        } catch (Exception e) {
            topWindow.setVisibility(View.GONE);
            e.printStackTrace();
            showToast("验证失败，请检查网络后重试!");
        } finally {
            dismissDialog();
        }
    }

    /**
     * Handles the registration reply. On state "0000" it calls loginToken, and on any other state
     * it shows the server's message.
     */
    public void dealwithLogin(String response) {
        try {
            String str = java.net.URLDecoder.decode(response, "UTF-8");
            Gson gson = new Gson();
            ResMsgNew rm = gson.fromJson(str, ResMsgNew.class);
            if ((rm != null) && Util.checkEmpty(rm.getHead())) {
                if (rm.getHead().getState().equals("0000")) {
                    showToast("验证成功");
                    loginToken();
                } else {
                    showToast(ErrorMessage.getMsgMean(rm.getHead().getMsg()));
                }
                
            }

        } catch (Exception e) {
            e.printStackTrace();
            showToast("验证失败,请重试");
        }
    }
     /**
      * Registration success listener. It hides the overlay before and after delegating, so the
      * overlay stays hidden even if dealwithLogin throws.
      */
     class RegisterListener implements Response.Listener<String> {

        @Override
        public void onResponse(String response) {
            try {
                topWindow.setVisibility(View.GONE);
                dealwithLogin(response);
            } catch (Exception e) {
                e.printStackTrace();
                // 出现异常
            } finally {
           topWindow.setVisibility(View.GONE);
            }
        }
    }

    // 注册第三步
    public void setPassword() {

        try {
            topWindow.setVisibility(View.VISIBLE);

            StringZipRequest setRequest = new StringZipRequest(Method.POST, Constant.URL_MAIN
                    + "/user/registerStep3.xhtml", new SetListener(),
                    new NetErrorListener()) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> param = StringZipRequest.getParamMap();
                    param.put("phone", phoneNumber);
                    param.put("passoword", editusername.getText().toString()); // 用户密码
                    param.put("phoneCode", Util.getPhoneModel());
                    param.put("channelCode", Util.getAppChannel());
                    return param;
                }
            };

            mQueue.add(setRequest);
        } catch (Exception e) {
            topWindow.setVisibility(View.GONE);
            e.printStackTrace();
            topWindow.setVisibility(View.GONE);
            showToast("验证失败，请检查网络后重试!");
        } finally {
            dismissDialog();
        }
    }

    /**
     * Reads the reply as plain JSON without URL-decoding. A state of 0 opens RegisterInformation
     * with the phone number and finishes this screen; any other state does nothing visible.
     */
    class SetListener implements Response.Listener<String> {

        @Override
        public void onResponse(String response) {
            try {
                JSONObject object = new JSONObject(response);
                int result = object.getInt("state"); // 返回的状态码
                if (result == 0) {
                    showToast("设置成功");
                    Intent intent = new Intent(RegistrationActivity.this, RegisterInformation.class);
                    intent.putExtra("phone", phoneNumber);
                    startActivity(intent);
                    BaseHomeActivity.onStartAnim(RegistrationActivity.this);
                    finish();
                }

            } catch (Exception e) {
                e.printStackTrace();
                // 出现异常
            } finally {
                dismissDialog();
            }
        }
    }

    /**
     * Shared network-error handler for the registration and set-password requests; it hides the
     * overlay and shows a retry toast.
     */
    class NetErrorListener implements com.android.volley.Response.ErrorListener {

        @Override
        public void onErrorResponse(VolleyError error) {
            topWindow.setVisibility(View.GONE);
            showToast("验证失败，请检查网络后重试!");
        }

    }

    @Override
    protected void onResume() {
        // PhoneAreaChoice.areaData holds "code-name". For example, "852-Hong Kong" sets the region
        // label to "Hong Kong" and the code label to "(852)".
        if (Util.checkEmpty(PhoneAreaChoice.areaData)) {
            String[] strAreas = PhoneAreaChoice.areaData.split("\\-");
            if (strAreas != null && strAreas.length >= 2) {
                tvArea.setText(strAreas[1]);
                tvAreaCode.setText("(" + strAreas[0] + ")");
                // The static value is cleared only after it has been applied, so it is used once.
                // A value that does not split into two parts is left in place and ignored.
                PhoneAreaChoice.areaData = null;
            }

        }
        super.onResume();
    }

    /**
     * 定时
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            btnGetYan.setText("重新获取");

            btnGetYan.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            btnGetYan.setClickable(false);
            // Whole seconds are shown by integer division; for example, 89500 ms left shows 89.
            btnGetYan.setText(millisUntilFinished / 1000 + "秒");
        }
    }

}
