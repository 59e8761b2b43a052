/*
 * Lets the user bind an email address to their account in two network steps. Tapping the get-code
 * button checks the address and posts it to bindEmail.xhtml. On success, a 60 second countdown
 * locks that button. Tapping the save button posts the typed code to validateBind.xhtml. On
 * success, the email goes into AccountActivity's static fields and the screen closes. Both
 * requests share one Volley queue, and both read the text fields only when the request is built.
 */
package com.brinoto.member.me;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.brinoto.member.R;
import com.brinoto.member.base.BaseActivity;
import com.brinoto.member.bean.ErrorMessage;
import com.brinoto.member.util.Constant;
import com.brinoto.member.util.StringZipRequest;
import com.brinoto.member.util.Util;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

// 邮箱绑定
public class DeviceBindMail extends BaseActivity {
    /**
     * etAccount holds the email address and etPwd the verification code, whatever the field and
     * view names suggest; both are read again inside each request's getParams.
     */
    private EditText etAccount, etPwd;
    private Button btnActive,btnGetYan;
    /**
     * Created in onCreate before any listener is attached, so a button press always finds a queue
     * to add to.
     */
    private RequestQueue mQueue;
    /**
     * A single countdown instance is restarted by every successful code request.
     */
    private TimeCount time;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_bind_mail);

        initTitleBar("邮箱", "120");

        mQueue = Volley.newRequestQueue(this);

        etPwd = (EditText) findViewById(R.id.edit_new_pwd);
        etAccount = (EditText) findViewById(R.id.edit_old_pwd);
        btnGetYan = (Button) findViewById(R.id.btn_get);
        btnActive = (Button) findViewById(R.id.btn_save_config);
        btnActive.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The code is checked before the email, and only the first failing check is
                // reported; no request is sent unless both pass.
                if (!Util.checkEmpty(etPwd.getText().toString())) {
                    initConfirmDailog(getResString(R.string.login_check_empty));
                } else if (!Util.checkEmpty(etAccount.getText().toString())) {
                    initConfirmDailog(getResString(R.string.login_email_empty));
                } else {
                    activeDevice();
                }
            }
        });

        // 60000 ms with 1000 ms ticks gives about a one-minute lock on the get-code button.
        time = new TimeCount(60000, 1000);// 构造CountDownTimer对象

        btnGetYan.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String email = etAccount.getText().toString();
                // An empty address and a malformed one get different messages; only an address
                // passing both checks reaches getBindYan.
                if (!Util.checkEmpty(email)) {
                    initConfirmDailog("邮箱地址不能为空!");
                } else if (!Util.checkEmail(email)) {

                    initConfirmDailog(getResString(R.string.login_email_empty));
                } else {
                    getBindYan();
                }
            }
        });

    }

    // 提交验证码完成邮箱绑定
    public void activeDevice() {
        // Both the success and the error listener dismiss this dialog, so it closes whatever the
        // outcome.
        initDailog("获取中...");
        StringZipRequest postRequest = new StringZipRequest(Request.Method.POST,
                Constant.URL_MAIN + "/user/validateBind.xhtml",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Dismissing before parsing means a malformed response body still
                            // closes the dialog; the JSON exception is only printed.
                            dismissDialog();
                            JSONObject content = new JSONObject(response);
                            int state = content.getInt("state");
                            // State 0 is success and state 1 carries an error code in msg; any
                            // other state shows nothing to the user.
                            if (state == 0) {
                                showToast("邮箱绑定成功!");
                                // The trimmed email and corrent = 2 are stored statically before
                                // finish so the account screen can pick them up when it resumes.
                                AccountActivity.strData = etAccount.getText().toString().trim();
                                AccountActivity.corrent = 2;
                                finish();
                            } else if (state == 1) {
                                String msg = content.getString("msg");
                                String meaning = ErrorMessage.getMsgMean(msg);
                                // Any mapped meaning containing "异常" is replaced with a generic
                                // busy message instead of being shown.
                                if (meaning != null && meaning.contains("异常")) {
                                    showToast("服务器繁忙，稍后再试吧!");
                                } else {
                                    showToast(meaning);
                                }
                            }
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissDialog();
                showToast("绑定失败,请检查网络连接!");
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls this while building the POST body, so the code is read at send time
                // rather than when the button was tapped.
                Map<String, String> params = new HashMap<String, String>();
                params.put("userid", Constant.getUserBean().getId());
                params.put("code", etPwd.getText().toString().trim());
                params.put("codetype", "1");
                return params;
            }
        };
        mQueue.add(postRequest);
    }

    // 获取邮箱验证码
    private void getBindYan() {
        initDailog("获取中...");
        StringZipRequest postRequest = new StringZipRequest(Request.Method.POST,Constant.URL_MAIN + "/user/bindEmail.xhtml",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            dismissDialog();
                            JSONObject content = new JSONObject(response);
                            int state = content.getInt("state");
                            if (state == 0) {
                                showToast("验证码获取成功!");
                                // The countdown starts only after the server confirms the send, so
                                // a failed request leaves the button usable at once.
                                time.start();
                            } else if (state == 1) {
                                String msg = content.getString("msg");
                                String meaning = ErrorMessage.getMsgMean(msg);
                                if (meaning != null && meaning.contains("异常")) {
                                    showToast("服务器繁忙，稍后再试吧!");
                                } else {
                                    showToast(meaning);
                                }
                            }
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissDialog();
                showToast("获取数据失败,请检查网络连接!");
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Same userid source as the bind request, plus the trimmed email and a fixed
                // clientType of "1".
                Map<String, String> params = new HashMap<String, String>();
                params.put("userid", Constant.getUserBean().getId());
                params.put("email", etAccount.getText().toString().trim());
                params.put("clientType", "1");
                return params;
            }
        };
        mQueue.add(postRequest);
    }

    /**
     * Declared as a non-static inner class so its callbacks can reach btnGetYan directly.
     */
    class TimeCount extends CountDownTimer {// 复写CountDownTimer中的两个方法
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {// 计时完毕调用的方法
            // Ends the lock: the label changes to a retry prompt and taps are accepted again.
            btnGetYan.setText("重新获取");
            btnGetYan.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程中调用的方法
            // Disabled on every tick so the button stays locked for the whole minute.
            btnGetYan.setClickable(false);
            // Integer division truncates the remaining time, e.g. 59999 ms shows as "59秒" and 999
            // ms as "0秒".
            btnGetYan.setText(millisUntilFinished / 1000 + "秒");
        }
    }

}
