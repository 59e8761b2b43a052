/*
 * Lets the user choose and confirm a password, then posts it with the phone number, device model,
 * channel and network type to registerStep3. The comeTag extra picks the flow. With 0, which is
 * also the default when the extra is absent, the button reads as a next step, loginReq sends the
 * request with clientType, and success opens RegisterInformation. Any other value sends the
 * request through setPassword and only closes the screen on success. Both paths use the queue made
 * in onCreate and the validation in onClick.
 */
package com.brinoto.member.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.reflect.TypeToken;
import com.brinoto.member.R;
import com.brinoto.member.base.BaseActivity;
import com.brinoto.member.bean.ErrorMessage;
import com.brinoto.member.bean.ResMsg2;
import com.brinoto.member.bean.ResultParser;
import com.brinoto.member.util.Constant;
import com.brinoto.member.util.NetErrorListener;
import com.brinoto.member.util.StringZipRequest;
import com.brinoto.member.util.Util;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 注册密码界面
 *
 */
public class RegistrationPwd extends BaseActivity {
	private RequestQueue mQueue;
	private EditText editusername;
	private EditText editusername2;
	private Button btn_continue;
	private String phone;
	/**
	 * 0 means the registration flow. Any other value means the password is only being set.
	 */
	private int comeTag = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_registration_pwd);
		initTitleBar("设置密码", "0");
		Intent in = getIntent();
		comeTag = in.getIntExtra("comeTag", 0);
		phone = in.getStringExtra("phone");
		mQueue = Volley.newRequestQueue(this);
		editusername = (EditText) findViewById(R.id.editusername);
		editusername2 = (EditText) findViewById(R.id.editusername2);
		btn_continue = (Button) findViewById(R.id.btn_continue);
		btn_continue.setOnClickListener(this);
		if (comeTag==0) {
			btn_continue.setText("下一步");
		} else {
			btn_continue.setText("确定");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.btn_continue:
			// Per the messages below, 1 means shorter than 6 and 2 means longer than 14, measured
			// on the trimmed first field.
			int passId = Util.checkLength(editusername.getText().toString()
					.trim(), 6, 14);
			// Both fields must be non-empty, then the length is checked, then the two entries must
			// match. A mismatch clears both fields.
			if (!Util.checkEmpty(editusername.getText().toString())) {
				initConfirmDailog(getResString(R.string.login_pwd_empty));
			} else if (!Util.checkEmpty(editusername2.getText().toString())) {
				initConfirmDailog(getResString(R.string.login_pwd_empty));
			} else if (passId == 1) {
				initConfirmDailog("密码长度至少为6位!");
				return;
			} else if (passId == 2) {
				initConfirmDailog("密码长度不能超过14位!");
				return;
			} else if (!editusername.getText().toString().trim()
					.equals(editusername2.getText().toString().trim())) {
				initConfirmDailog("两次密码输入不一致请重新输入!");
				editusername.setText("");
				editusername2.setText("");
				return;
			} else {
				if (comeTag==0) {
					loginReq();
				} else {
					setPassword();
				}
				
			}
			break;
		default:
			break;
		}
		super.onClick(v);
	}

	/**
	 * 设置密码，第三步
	 */
	public void setPassword() {
		StringZipRequest setRequest = new StringZipRequest(Method.POST,
				Constant.URL_MAIN + "/user/registerStep3.xhtml",
				new SetListener(),new NetErrorListener(RegistrationPwd.this)) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// Builds a fresh map rather than starting from getParamMap. It sends the password
				// untrimmed and without clientType, unlike loginReq.
				Map<String, String> param = new HashMap<String, String>();
				param.put("phone", phone);
				param.put("passoword", editusername.getText().toString());
				param.put("phoneCode", Util.getPhoneModel());
				param.put("channelCode", Util.getAppChannel());
				param.put("net", Util.getNetworkType());
				return param;
			}
		};
		mQueue.add(setRequest);
	}

	/**
	 * 完成注册
	 */
	public void loginReq() {
		try {
			initDailog("设置中");
			String url = Constant.URL_MAIN + "/user/registerStep3.xhtml";
			StringZipRequest postRequest = new StringZipRequest(Method.POST,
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
							showToast("设置失败，请检查网络后重试!");
						}
					}) {
				@Override
				protected Map<String, String> getParams() {
					// Starts from getParamMap, so any shared parameters it supplies are sent
					// alongside the registration fields.
					Map<String, String> params = getParamMap();
					params.put("phone", phone);
					params.put("passoword", editusername.getText().toString()
							.trim());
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
			showToast("设置失败，请检查网络后重试!");
		} finally {
			dismissDialog();
		}
	}

	/**
	 * 处理返回的结果
	 * 
	 * @param response
	 */
	public void dealwithLogin(String response) {
		try {
			JSONObject firstEvent = new JSONObject(response);
			int state = firstEvent.getInt("state");
			// msg is read before state, so a reply lacking msg goes to the catch even on success.
			String str = ErrorMessage.getMsgMean(firstEvent.getString("msg"));
			if (state == 0) {
				showToast("设置成功");
				// Only the registration flow moves on to RegisterInformation. Both flows close
				// this screen on success.
				if (comeTag==0) {
					Intent intent = new Intent(RegistrationPwd.this,
							RegisterInformation.class);
					intent.putExtra("phone", phone);
					startActivity(intent);
					onStartAnim(RegistrationPwd.this);
				}
				finish();
			} else {
				showToast(str);
			}
		} catch (Exception e) {
			e.printStackTrace();
			showToast("设置失败,请重试");
		} finally {
			dismissDialog();
		}
	}

	class SetListener implements Response.Listener<String> {
		@Override
		public void onResponse(String response) {
			try {
				// The reply is parsed through ResultParser into ResMsg2. A non-zero state shows
				// nothing and leaves the screen open, and parse errors are only printed.
				TypeToken<ResMsg2<String>> typeTokenUser = new TypeToken<ResMsg2<String>>() {};
				ResMsg2<String> rm = ResultParser.parseJSON(response, typeTokenUser);
				if (rm.getState() == 0) {
					showToast("设置成功");
					finish();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				dismissDialog();
			}
		}
	}
}
