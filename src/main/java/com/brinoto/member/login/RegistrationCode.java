/*
 * Runs the SMS-code step of registration. Tapping the resend button posts the phone number to
 * registerStep1. Tapping continue posts the typed code to registerStep2. Both requests share the
 * Volley queue created in onCreate, and each JSON reply is read through its state field, where 0
 * means success. A successful send starts the TimeCount countdown, which keeps the resend button
 * disabled until it ends. A successful check opens RegistrationPwd with the phone number and
 * closes this screen.
 */
package com.brinoto.member.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.brinoto.member.R;
import com.brinoto.member.base.BaseActivity;
import com.brinoto.member.bean.ErrorMessage;
import com.brinoto.member.bean.UserEntity;
import com.brinoto.member.util.Constant;
import com.brinoto.member.util.StringZipRequest;
import com.brinoto.member.util.Util;

import java.util.Map;

import org.json.JSONObject;

public class RegistrationCode extends BaseActivity {
	private RequestQueue queue;
	private TimeCount time;
	private Button btn_continue;
	private Button btn_continue2;
	private EditText editusername;
	private TextView tv1;
	private String phone;

	private String areaCode;
	private TextView topText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_registration_code);
		initTitleBar("验证码", "0");
		queue = Volley.newRequestQueue(this);
		Intent in = getIntent();
		phone = in.getStringExtra("phone");
		areaCode = in.getStringExtra("phoneCode");
		tv1 = (TextView) findViewById(R.id.tv1);
		editusername = (EditText) findViewById(R.id.editusername);
		btn_continue = (Button) findViewById(R.id.btn_continue);
		btn_continue2 = (Button) findViewById(R.id.btn_continue2);
		btn_continue.setOnClickListener(this);
		btn_continue2.setOnClickListener(this);
		topText = (TextView) findViewById(R.id.top_text);
		// onCreate expects the phoneCode extra to be present, because startsWith is called on it
		// directly. Codes starting with 86 keep the number as given and use a 90-second wait. Any
		// other code is prefixed onto the number, so area "852" and phone "12345678" become
		// "85212345678", and the wait is 180 seconds.
		if (areaCode.startsWith("86")) {
			tv1.setText(phone);
			// Ticks every 1000 ms, so onTick shows the remaining whole seconds, counting down from
			// about 89.
			time = new TimeCount(90000, 1000);// 构造CountDownTimer对象
		} else {
			phone = areaCode + phone;
			tv1.setText(phone);
			time = new TimeCount(180000, 1000);// 构造CountDownTimer对象
		}

		topText.setText("点击“获取验证码”，包含验证码的短信将发送到您的手机，若未收到或者验证码过期请点击“重新获取”！");
	}

	@Override
	public void onClick(View v) {
		// After the switch, super.onClick still receives every click, including the two buttons
		// handled here.
		switch (v.getId()) {
		case R.id.btn_continue:
			String str = editusername.getText().toString();
			// An empty code is reported before a wrong length, and only a code passing both checks
			// reaches loginReq.
			if (!Util.checkEmpty(str)) {
				initConfirmDailog("验证码不能为空!");
			} else if (!Util.checkLength1(str, 6, 6)) {
				initConfirmDailog("验证码为6位数字!");
			} else {
				loginReq();
			}
			break;
		case R.id.btn_continue2:
			chaongxin();
			break;

		default:
			break;
		}
		super.onClick(v);
	}

	/**
	 * 提交验证码
	 */
	public void loginReq() {
		try {
			initDailog("验证中");
			String url = Constant.URL_MAIN + "/user/registerStep2.xhtml";
			StringZipRequest postRequest = new StringZipRequest(Method.POST,
					url, new RegisterListener(), new NetErrorListener()) {
				@Override
				protected Map<String, String> getParams() {
					Map<String, String> params = getParamMap();
					// The phone is read back from tv1, which holds the area-code-prefixed number
					// for codes other than 86.
					params.put("phone", tv1.getText().toString().trim());
					params.put("code", editusername.getText().toString().trim());
					return params;
				}
			};
			queue.add(postRequest);
		} catch (Exception e) {
			e.printStackTrace();
			showToast("验证失败，请检查网络后重试!");
		} finally {
			dismissDialog();
		}
	}

	/**
	 * 处理请求返回结果
	 * 
	 * @param response
	 */
	public void dealwithLogin(String response) {
		try {
			JSONObject firstEvent = new JSONObject(response);
			int state = firstEvent.getInt("state");
			// msg is read before state is checked, so a reply without msg falls into the catch and
			// shows the failure toast even when state is 0.
			String str = ErrorMessage.getMsgMean(firstEvent.getString("msg"));
			if (state == 0) {
				showToast("验证成功");
				Intent intent = new Intent(RegistrationCode.this,
						RegistrationPwd.class);
				// Passes the same phone value shown in tv1, prefix included when one was added.
				intent.putExtra("phone", phone);
				startActivity(intent);
				onStartAnim(RegistrationCode.this);
				finish();
			} else {
				showToast(str);
			}
		} catch (Exception e) {
			e.printStackTrace();
			showToast("验证失败,请重试");
		}
	}

	/**
	 * 重新获取验证码的倒数
	 * 
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// Restores the resend label, background and clickability once the countdown ends.
			btn_continue2.setText("重新获取");
			topText.setText("点击“获取验证码”，包含验证码的短信将发送到您的手机，若未收到或者验证码过期请点击“重新获取”！");
			btn_continue2.setBackgroundResource(R.drawable.btn_pinks);
			btn_continue2.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时进行中
			// Re-applied on every tick, so the button stays disabled for the whole countdown.
			btn_continue2.setClickable(false);
			btn_continue2.setBackgroundResource(R.drawable.item_btn_gray);
			btn_continue2.setText("重新获取" + millisUntilFinished / 1000 + "秒");
		}
	}

	/**
	 * 网络错误时
	 * 
	 */
	class NetErrorListener implements Response.ErrorListener {
		@Override
		public void onErrorResponse(VolleyError error) {
			dismissDialog();
			showToast("验证失败，请检查网络后重试!");
		}

	}

	/**
	 * 验证请求返回时
	 * 
	 */
	class RegisterListener implements Response.Listener<String> {
		@Override
		public void onResponse(String response) {
			try {
				// Any exception escaping dealwithLogin is only printed, and the progress dialog is
				// closed either way.
				dealwithLogin(response);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				dismissDialog();
			}
		}
	}

	/**
	 * 接收短信验证码
	 */
	public void chaongxin() {
		try {
			initDailog("发送中");
			String url = Constant.URL_MAIN + "/user/registerStep1.xhtml";
			StringZipRequest postRequest = new StringZipRequest(Method.POST,
					url, new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							dismissDialog();
							dealwithchoangxin(response);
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
					Map<String, String> params = getParamMap();
					// Requests a code for the number in tv1, the same value later submitted with
					// the code.
					params.put("phone", tv1.getText().toString().trim());
					return params;
				}
			};
			queue.add(postRequest);
		} catch (Exception e) {
			e.printStackTrace();
			showToast("发送失败，请检查网络后重试!");
		} finally {
			dismissDialog();
		}
	}

	/**
	 * 处理接收验证码
	 * 
	 * @param response
	 */
	public void dealwithchoangxin(String response) {
		try {
			UserEntity bean = null;
			JSONObject firstEvent = new JSONObject(response);
			int state = firstEvent.getInt("state");
			String str = ErrorMessage.getMsgMean(firstEvent.getString("msg"));
			if (state == 0) {
				// Codes other than 86 get an extra note about a delivery delay of up to two
				// minutes.
				if (areaCode.startsWith("86")) {
					topText.setText("含有验证码的短信已经发送到手机:" + phone);
				} else {
					topText.setText("含有验证码的短信已经发送到\n手机:" + phone
							+ "\n(注港澳台地区将在2分钟内送达,请耐心等待)");
				}
				Constant.setUserBean(bean);
				// The countdown starts only after the server confirms the send, so a failed send
				// leaves the resend button clickable.
				time.start();// 开始计时
				showToast("获取验证码成功");
			} else {
				showToast(str);
			}
		} catch (Exception e) {
			e.printStackTrace();
			showToast("发送失败,请重试");
		} finally {
			dismissDialog();
		}
	}
}
