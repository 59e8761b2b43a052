/*
 * Sets and confirms a password, registers the account, then logs in with the new credentials. The
 * Next button checks both password fields and then calls loginReq. loginReq posts the phone number
 * from the intent, the SMS code in LoginStep2.phoneCode, the invite code in LoginStep1.inviteCode
 * and an optional third-party id. RegisterListener passes the reply to dealwithLogin, which starts
 * loginToken on state "0000". dealwithToken saves the token and opens LoginActivity or
 * LoginNewStep, depending on whether user_code was filled. topWindow is shown while a request runs
 * and hidden by the listeners.
 */
package com.brinoto.member.login;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.brinoto.member.R;
import com.brinoto.member.base.BaseActivity;
import com.brinoto.member.bean.ErrorMessage;
import com.brinoto.member.bean.ResMsgNew;
import com.brinoto.member.bean.TokenBean;
import com.brinoto.member.util.Constant;
import com.brinoto.member.util.PrefTool;
import com.brinoto.member.util.StringZipRequest;
import com.brinoto.member.util.Util;
import com.brinoto.member.widget.NewMyAlertDialog;

import gz.dw.qq.health.QQHealthUtils;
import gz.dw.qq.health.QQInfoBean;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 设置密码
 * 
 */

public class LoginStep3 extends BaseActivity {

	private Button btn_next;
	private EditText editusername, editusername2, user_code;
	/**
	 * Filled from the "mobilePhone" extra; sent as "phone" at registration and as "username" at
	 * login.
	 */
	private String phoneNumber;
	private RequestQueue mQueue;
	private TextView code_info;
	private ScrollView rlContainer;
	private TextView tvPhoneArea;
	private LinearLayout topWindow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_sign_step3);
		initTitleBar("用户注册","0");
		mQueue = Volley.newRequestQueue(this);

		initView();

	}

	private void initView() {

		phoneNumber = getIntent().getStringExtra("mobilePhone");
		rlContainer = (ScrollView) findViewById(R.id.sv);
		btn_next = (Button) findViewById(R.id.btn_next);
		editusername = (EditText) findViewById(R.id.editusername);
		editusername2 = (EditText) findViewById(R.id.editusername2);
		user_code = (EditText) findViewById(R.id.user_code);
		code_info = (TextView) findViewById(R.id.code_info);
		tvPhoneArea = (TextView) findViewById(R.id.text_phone);
		topWindow = (LinearLayout) findViewById(R.id.top_window);
		// topWindow is the in-progress overlay; it stays hidden until loginReq or loginToken shows
		// it.
		topWindow.setVisibility(View.GONE);

		tvPhoneArea.setVisibility(View.VISIBLE);
		tvPhoneArea.setText("400-555-0100");
		tvPhoneArea.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

		btn_next.setOnClickListener(this);
		code_info.setOnClickListener(this);

		// Any touch on the form hides the keyboard; returning false leaves the event to the
		// ScrollView so it still scrolls.
		rlContainer.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Util.hideInput(LoginStep3.this, rlContainer);
				return false;
			}
		});
		tvPhoneArea.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// If no activity can handle the dial intent, the exception is swallowed and the
				// tap does nothing.
				try {
					Intent intent = new Intent(Intent.ACTION_DIAL,
							Uri.parse("tel:" + "4005550100"));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				} catch (Exception e) {

				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {

		case R.id.code_info:
			NewMyAlertDialog dialog = new NewMyAlertDialog(this);
			dialog.show();
			break;
		case R.id.btn_next:
			// Judging by the messages below, 1 means shorter than 6 and 2 means longer than 14.
			int passId = Util.checkLength(editusername.getText().toString()
					.trim(), 6, 14);
			String pwd = editusername.getText().toString().trim();
			String rePwd = editusername2.getText().toString().trim();
			// Util.checkEmpty is true for non-empty text, as its use here shows. The checks run in
			// order: empty, empty confirm, mismatch, length. So "abc"/"abcd" gets the mismatch
			// message, and both fields are cleared without a request.
			if (!Util.checkEmpty(pwd)) {
				initConfirmDailog(getResString(R.string.login_pwd_empty));
				return;
			} else if (!Util.checkEmpty(rePwd)) {
				initConfirmDailog(getResString(R.string.login_pwd_empty));
				return;
			} else if (!pwd.equals(rePwd)) {
				initConfirmDailog("两次密码输入不一致请重新输入!");
				editusername.setText("");
				editusername2.setText("");
			} else if (passId == 1) {
				initConfirmDailog("密码长度至少为6位!");
				return;
			} else if (passId == 2) {
				initConfirmDailog("密码长度不能超过14位!");
				return;
			} else {
				loginReq();
			}

			break;

		}

	}

	/**
	 * The body is built in getParamsNew when Volley sends the request, so it reads the field
	 * values at that moment.
	 */
	public void loginReq() {
		try {
			topWindow.setVisibility(View.VISIBLE);
			String url = Constant.URL_MAIN + "/api/user/reg";
			StringZipRequest postRequest = new StringZipRequest(
					Method.POST,
					url,
					new RegisterListener(),
					new NetErrorListener()) {
				@Override
				protected String getParamsNew() {
					// 定义参数请求
					Map<String, String> params = new LinkedHashMap<String, String>(
							3);
					// Keys go in as third_id, user_no, phone, code, password, invitation_code;
					// third_id and user_no are added only when present. With QQ info and a user
					// code, all six are sent; with neither, four are sent.
					QQInfoBean qqInfoBean = QQHealthUtils
							.getLocalQQInfo(getApplicationContext());
					if (Util.checkEmpty(user_code.getText().toString())) {
						if (qqInfoBean != null) {
							params = new LinkedHashMap<String, String>(5);
							params.put("third_id", qqInfoBean.getOpenid());
						} else {
							params = new LinkedHashMap<String, String>(4);
						}
						params.put("user_no", user_code.getText().toString()
								.trim());
					} else {
						if (qqInfoBean != null) {
							params = new LinkedHashMap<String, String>(4);
							params.put("third_id", qqInfoBean.getOpenid());
						} else {
							params = new LinkedHashMap<String, String>(3);
						}
					}
					params.put("phone", phoneNumber);
					params.put("code", LoginStep2.phoneCode);
					params.put("password", editusername.getText().toString()
							.trim());
					// invitation_code is always sent, as an empty string when step one left no
					// code.
					if (Util.checkEmpty(LoginStep1.inviteCode)) {
						params.put("invitation_code", LoginStep1.inviteCode);
					} else {
						params.put("invitation_code", "");
					}
					return StringZipRequest.createParam(params);
				}
			};

			// The reply comes back later on RegisterListener or NetErrorListener.
			mQueue.add(postRequest);
		} catch (Exception e) {
			topWindow.setVisibility(View.GONE);
			e.printStackTrace();
			showToast("验证失败，请检查网络后重试!");
			return;
		} finally {

			// Runs right after the request is queued, not after the reply, so the overlay is what
			// signals the wait.
			dismissDialog();

		}
	}

	/**
	 * URL-decodes the raw reply as UTF-8 and parses it into ResMsgNew. Head state "0000" shows a
	 * toast and starts login. Any other state shows the server message. A null result or missing
	 * head shows nothing.
	 */
	public void dealwithLogin(String response) {
		try {
			String s = java.net.URLDecoder.decode(response, "UTF-8");
			Gson gson = new Gson();
			ResMsgNew rm = gson.fromJson(s, ResMsgNew.class);
			if (rm != null && Util.checkEmpty(rm.getHead())) {
				if (rm.getHead().getState().equals("0000")) {
					showToast("验证成功");
					loginToken();
				} else {
					showToast(rm.getHead().getMsg());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			showToast("验证失败,请重试");
		}
	}

	/**
	 * Logs in with the phone number and the confirm field. onClick has already required that field
	 * to equal the first one.
	 */
	public void loginToken() {
		try {
			topWindow.setVisibility(View.VISIBLE);
			String url = Constant.URL_MAIN + "/api/user/login";
			StringZipRequest postRequest = new StringZipRequest(
					Method.POST,
					url,
					new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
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
					// 定义参数请求
					Map<String, String> params = new LinkedHashMap<String, String>(
							2);
					params.put("username", phoneNumber);
					params.put("password", editusername2.getText().toString()
							.trim());
					return StringZipRequest.createParam(params);
				}
			};

			// Its listeners close the dialog, and the error path also hides the overlay.
			mQueue.add(postRequest);
		} catch (Exception e) {
			dismissDialog();
			topWindow.setVisibility(View.GONE);
			e.printStackTrace();
			showToast("登录失败，请检查网络后重试!");
			return;
		} finally {

			dismissDialog();

		}
	}

	/**
	 * Expects a head and a body. The body is re-serialized and parsed as TokenBean.
	 */
	public void dealwithToken(String response) {
		try {
			String s = java.net.URLDecoder.decode(response, "UTF-8");
			Gson gson = new Gson();
			ResMsgNew rm = gson.fromJson(s, ResMsgNew.class);
			if (rm != null && Util.checkEmpty(rm.getBody())
					&& Util.checkEmpty(rm.getHead())) {
				TokenBean bean = gson.fromJson(gson.toJson(rm.getBody()),
						TokenBean.class);
				if (bean != null) {
					// token and need_info are stored before the state is checked, so they are
					// saved whatever the state is.
					PrefTool.putStringData("token", bean.getToken());
					PrefTool.putIntegerData("need_info", bean.getNeed_info());
					if (rm.getHead().getState().equals("0000")) {

						// When a user code was entered, the auto-login flag and saved credentials
						// are set so LoginActivity can sign in. Otherwise the flow continues to
						// LoginNewStep. Both paths finish this screen.
						if (Util.checkEmpty(user_code.getText().toString()
								.trim())) {
							LoginActivity.needAutoLogin = true;
							PrefTool.putStringData("userName", phoneNumber);
							PrefTool.putBooleanData("check_password", true);
							PrefTool.putStringData("password", editusername
									.getText().toString().trim());
							Intent intent = new Intent(LoginStep3.this,
									LoginActivity.class);
							startActivity(intent);
							onStartAnim(LoginStep3.this);
							finish();
						} else {
							Intent intent = new Intent(LoginStep3.this,
									LoginNewStep.class);
							startActivity(intent);
							onStartAnim(LoginStep3.this);
							finish();
						}

					} else {
						showToast(ErrorMessage.getMsgMean(rm.getHead().getMsg()));
					}
				} else {
					showToast("登录失败,请重试!");
				}
			} else {
				// Reached when body or head is empty; the head message is mapped through
				// ErrorMessage. If rm itself is null, this access throws and the generic retry
				// toast is shown.
				dismissDialog();
				String str = ErrorMessage.getMsgMean(rm
						.getHead().getMsg());
				showToast(str);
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
	 * Hides the overlay before and after dealwithLogin, so it is hidden even if parsing throws.
	 */
	class RegisterListener implements Response.Listener<String> {
		@Override
		public void onResponse(String response) {
			try {
				topWindow.setVisibility(View.GONE);
				dealwithLogin(response);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				topWindow.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Volley network or HTTP failure: clears the overlay and asks the user to check the network.
	 */
	class NetErrorListener implements Response.ErrorListener {
		@Override
		public void onErrorResponse(VolleyError error) {
			topWindow.setVisibility(View.GONE);
			showToast("验证失败，请检查网络后重试!");
		}
	}
}
