/*
 * Second step of a phone-based password reset. It requests an SMS code for the number, checks the
 * entered code, and on success opens ResetPassword with the code and number. onCreate reads the
 * phone and area-code extras and picks the resend countdown length. onClick sends the check button
 * to loginReq and the resend button to chongxinReq, whose replies dealwithLogin and chongxinLogin
 * parse. Both requests send the number shown in tv1, and the TimeCount timer locks the resend
 * button after a successful send.
 */
package com.brinoto.member.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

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

/***
 * 登录重置密码第二步短信验证码校验页面
 */
public class ValidateEmail extends BaseActivity {
	// 主布局页面中的控件定义
	private TextView tv1, topText;
	private EditText edit;
	private Button butnext;
	private Button btn_continue2;
	private String phone;
	private TimeCount time;
	private RequestQueue mQueue;
	/**
	 * Country prefix from the "phoneCode" extra. A value starting with "86" keeps the bare number;
	 * any other value is put in front of phone.
	 */
	private String areaCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_registration_code);
		initTitleBar("验证码", "0");
		Intent intent = getIntent();
		phone = intent.getStringExtra("phone");
		areaCode = intent.getStringExtra("phoneCode");

		butnext = (Button) findViewById(R.id.btn_continue);
		btn_continue2 = (Button) findViewById(R.id.btn_continue2);
		edit = (EditText) findViewById(R.id.editusername);
		tv1 = (TextView) findViewById(R.id.tv1);
		topText = (TextView) findViewById(R.id.top_text);

		butnext.setOnClickListener(this);
		btn_continue2.setOnClickListener(this);

		mQueue = Volley.newRequestQueue(this);
		// For example, areaCode "852" with phone "12345678" puts "85212345678" in tv1 and uses a
		// 180000 ms countdown. An area code starting with "86" keeps the number as given and uses
		// 90000 ms.
		if (areaCode.startsWith("86")) {
			tv1.setText(phone);
			time = new TimeCount(90000, 1000);
		} else {
			phone = areaCode + phone;
			tv1.setText(phone);
			time = new TimeCount(180000, 1000);
		}
		
		
		
		topText.setText("点击“获取验证码”，包含验证码的短信将发送到您的手机，若未收到或者验证码过期请点击“重新获取”！");

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_continue:
			if (!Util.checkEmpty(edit.getText().toString())) {
				initConfirmDailog(getResString(R.string.yanzheng));
			} else {
				loginReq();
			}
			break;
		case R.id.btn_continue2:
			chongxinReq();
			break;

		default:
			break;
		}
		// The base class's onClick also runs for every click, after the local handling.
		super.onClick(v);
	}

	public void loginReq() {
		try {
			initDailog("校验中");

			String url = Constant.URL_MAIN + "/user/validateCode.xhtml";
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
							showToast("校验失败，请检查网络后重试!");
						}
					}) {

				@Override
				protected Map<String, String> getParams() {
					Map<String, String> params = StringZipRequest.getParamMap();
					// Sends the number from tv1, so a number whose area code does not start with
					// 86 goes with its area-code prefix.
					params.put("phone", tv1.getText().toString().trim());
					params.put("validateCode", edit.getText().toString().trim());
					return params;
				}
			};

			mQueue.add(postRequest);

		} catch (Exception e) {
			dismissDialog();
			e.printStackTrace();
			showToast("校验失败，请检查网络后重试!");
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
			JSONObject jsonObj = new JSONObject(response);
			int state = jsonObj.getInt("state");
			String msg = jsonObj.getString("msg");
			msg=ErrorMessage.getMsgMean(msg);
			// rs is read as a string before state is checked. A reply without rs therefore throws
			// and shows the generic failure toast instead of the server message.
			String id = jsonObj.getString("rs");
			if (state == 0) {
				Intent intent = new Intent(ValidateEmail.this,
						ResetPassword.class);
				// The "rs" value from the validation reply is passed on as the "id" extra, and the
				// checked code and phone as the "code" and "phoneNumber" extras ResetPassword sends.
				intent.putExtra("id", id);
				intent.putExtra("code", edit.getText().toString().trim());
				intent.putExtra("phoneNumber", tv1.getText().toString().trim());
				startActivity(intent);
				onStartAnim(ValidateEmail.this);
				finish();
			} else {
				showToast(msg);
			}

		} catch (Exception e) {
			e.printStackTrace();
			showToast("校验失败,请重试");
		}
	}

	public void chongxinReq() {
		try {
			initDailog("密码找回中");

			String url = Constant.URL_MAIN + "/user/getPwdByPhone.xhtml";
			StringZipRequest postRequest = new StringZipRequest(Request.Method.POST,
					url, new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {

							dismissDialog();
							chongxinLogin(response);

						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							dismissDialog();
							showToast("发送失败，请检查网络后重试!");
						}
					}) {

				@Override
				protected Map<String, String> getParams() {
					// A plain HashMap, not the base map that loginReq starts from, carrying only
					// phone and clientType.
					Map<String, String> params = new HashMap<String, String>();
					params.put("phone", tv1.getText().toString().trim());
					params.put("clientType", "1");
					return params;
				}
			};

			mQueue.add(postRequest);

		} catch (Exception e) {
			dismissDialog();
			e.printStackTrace();
			showToast("发送失败，请检查网络后重试!");
		}
	}

	public void chongxinLogin(String response) {
		try {

			JSONObject jsonObj = new JSONObject(response);
			int state = jsonObj.getInt("state");
			String msg = jsonObj.getString("msg");
			msg=ErrorMessage.getMsgMean(msg);
			if (state == 0) {
				// Same area-code test as in onCreate; numbers outside the 86 prefix get an extra
				// note about slower delivery.
				if (areaCode.startsWith("86")) {
					topText.setText("含有验证码的短信已经发送到手机:" + phone);
				} else {
					topText.setText("含有验证码的短信已经发送到手机:" + phone
							+ "\n(注港澳台地区将在2分钟内送达,请耐心等待!)");
				}

				showToast("获取成功");

				// Starting the timer is what disables the resend button; before the first
				// successful send the button stays clickable.
				time.start();
			} else {
				showToast(msg);
			}

		} catch (Exception e) {
			e.printStackTrace();
			showToast("发送失败,请重试");
		}
	}

	/**
	 * Counts down from the length chosen in onCreate in 1000 ms steps. Each tick disables the
	 * resend button and shows the whole seconds left, so 89500 ms shows 89. On finish the button
	 * is re-enabled with its plain label.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			btn_continue2.setText("重新获取");
			btn_continue2.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			btn_continue2.setClickable(false);
			btn_continue2.setText("重新获取" + millisUntilFinished / 1000 + "秒");
		}
	}
}
