/*
 * Signs in with a separate account on its own endpoint and hands the result back to the activity
 * that started this screen. The button handler checks that both fields are filled. loginReq then
 * shows the topWindow overlay and posts the credentials with device, channel and network details.
 * dealwithLogin hides the overlay and parses the JSON reply. State 0 returns the reply's username
 * and uid with result code 101 and finishes; any other state shows the mapped server message in a
 * confirm dialog.
 */
package com.brinoto.member.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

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

import java.util.Map;

import org.json.JSONObject;

/***
 * 甜蜜家园账号登录页面，登录成功后将用户信息返回给登录页
 */
public class TangmiLogin extends BaseActivity {
	// 主布局页面中的控件定义
	private LinearLayout topWindow;
	private EditText username, pwd;
	private Button btnLogin;
	private RequestQueue mQueue = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_tm);
		initTitleBar("甜蜜家园账号登录", "0");
		mQueue = Volley.newRequestQueue(this);

		username = (EditText) findViewById(R.id.editusername);
		pwd = (EditText) findViewById(R.id.editpwd);
		btnLogin = (Button) findViewById(R.id.btn_login);
		topWindow = (LinearLayout) findViewById(R.id.top_window);

		btnLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (!Util.checkEmpty(username.getText().toString())) {
					initConfirmDailog("账号不能为空");
				} else if (!Util.checkEmpty(pwd.getText().toString())) {
					initConfirmDailog(getResString(R.string.login_pwd_empty));
				} else {
					loginReq();
				}
			}
		});

	}

	public void loginReq() {
		try {
			// The overlay stays visible until dealwithLogin or a network error hides it.
			topWindow.setVisibility(View.VISIBLE);
			String url = Constant.URL_MAIN + "/discuzapi/login.xhtml";
			StringZipRequest postRequest = new StringZipRequest(Request.Method.POST,
					url, new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							dismissDialog();
							dealwithLogin(response);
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
				protected Map<String, String> getParams() {
					// Starts from the base parameter map that StringZipRequest provides and adds
					// the login fields to it.
					Map<String, String> params = StringZipRequest.getParamMap();
					// Spaces are stripped from the username, so "a b" is sent as "ab". The
					// password is only trimmed at its ends, so any inner spaces are kept.
					params.put("username", username.getText().toString()
							.replace(" ", "").trim());
					params.put("password", pwd.getText().toString().trim());
					params.put("clientType", "1");
					params.put("phoneCode", Util.getPhoneModel());
					params.put("channelCode", Util.getAppChannel());
					params.put("net", Util.getNetworkType());
					return params;
				}
			};
			mQueue.add(postRequest);

		} catch (Exception e) {
			dismissDialog();
			e.printStackTrace();
			topWindow.setVisibility(View.GONE);
			showToast("登录失败，请检查网络后重试!");
		} finally {
			dismissDialog();
		}
	}

	/**
	 * 
	 * @Title: dealwithLogin
	 * @return void
	 * @Description: 处理登陆
	 */
	public void dealwithLogin(String response) {
		try {

			// The overlay is hidden first so that it goes away on every outcome, parse failures
			// included.
			topWindow.setVisibility(View.GONE);

			// Expects a "state" int, a "msg" string and an "rs" object holding "uid" and
			// "username". Any of these missing on the path taken throws, and the catch shows a
			// toast.
			JSONObject jsonObj = new JSONObject(response);
			int state = jsonObj.getInt("state");
			if (state == 0) {
				JSONObject jsonObj1 = jsonObj.getJSONObject("rs");
				String uid = jsonObj1.getString("uid");
				String username = jsonObj1.getString("username");

				Intent intent = new Intent();
				intent.setClass(this, LoginActivity.class);
				intent.putExtra("username", username);
				intent.putExtra("userId", uid);

				// Result code 101, with the "username" and "userId" extras, is what the starting
				// activity receives before this screen finishes.
				setResult(101, intent);
				finish();
			} else {
				initConfirmDailog(ErrorMessage.getMsgMean(jsonObj.getString("msg")));
			}

		} catch (Exception e) {
			e.printStackTrace();
			showToast("用户不存在,请");
		}
	}
}
