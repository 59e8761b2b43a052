/*
 * Registration screen where the user picks an area code, enters a phone number and an SMS code,
 * and then moves on to LoginStep3. Tapping btn_get first posts to check_phone through
 * InvalidataPhoneNumber. dealwithPhoneNumber then calls chaongxin on state "2006", which posts to
 * request_code, and dealwithchoangxin starts the TimeCount countdown on state "0000". The
 * phoneNumber and time fields are filled in onClick before any request and read later by the
 * request parameters and response handlers. The area code chosen in PhoneAreaChoice comes back
 * through its static areaData, which onResume reads.
 */
package com.brinoto.member.login;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.brinoto.member.R;
import com.brinoto.member.base.BaseActivity;
import com.brinoto.member.base.BaseHomeActivity;
import com.brinoto.member.base.HealthApplication;
import com.brinoto.member.bean.ErrorMessage;
import com.brinoto.member.bean.ResMsgNew;
import com.brinoto.member.me.PhoneAreaChoice;
import com.brinoto.member.util.Constant;
import com.brinoto.member.util.PrefTool;
import com.brinoto.member.util.StringZipRequest;
import com.brinoto.member.util.Util;

import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class LoginStep2 extends BaseActivity {
	private Button btnNext;
	private String phoneNumber;
	private RelativeLayout rlArea;
	private TextView tvArea;
	private TextView tvAreaCode;
	private TextView tvPhoneArea;
	private String phoneArea;
	/**
	 * Static, so it keeps the last code entered in btn_next across instances; it is written
	 * nowhere else here.
	 */
	public static String phoneCode;
	/**
	 * Assigned in the btn_get branch before any request is sent, so dealwithchoangxin can call
	 * time.start() without a null check.
	 */
	private TimeCount time;
	private Button btnGetYan;
	private String inviteCode;
	private EditText etAccount;
	private EditText etPwd;
	private ScrollView rlContainer;
	private LinearLayout topWindow;
	private RequestQueue queue = null;
	public String strcode;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_sign_step2);
		initTitleBar("用户注册", "");
		inviteCode = getIntent().getStringExtra("inviteCode");
		// Created before initView so that every request method finds the queue ready.
		queue = Volley.newRequestQueue(this);
		initView();
	}


	private void initView() {

		View line = findViewById(R.id.line);
		line.setVisibility(View.GONE);
		rlContainer = (ScrollView) findViewById(R.id.sv);
		btnNext = (Button) findViewById(R.id.btn_next);
		rlArea = (RelativeLayout) findViewById(R.id.rl_area);
		tvArea = (TextView) findViewById(R.id.text_area);
		tvAreaCode = (TextView) findViewById(R.id.text_area_code);
		tvPhoneArea = (TextView) findViewById(R.id.text_phone);
		btnGetYan = (Button) findViewById(R.id.btn_get);
		etAccount=(EditText) findViewById(R.id.edit_old_pwd);
		etPwd=(EditText) findViewById(R.id.edit_new_pwd);
		topWindow = (LinearLayout) findViewById(R.id.top_window);

		tvArea.setText("中国大陆");
		tvAreaCode.setText("(0086)");
		tvPhoneArea.setVisibility(View.VISIBLE);
		tvPhoneArea.setText("400-000-0123");
		tvPhoneArea.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		topWindow.setVisibility(View.GONE);
		
		InitListener();
	}


	private void InitListener() {
		// Returning false lets the ScrollView still handle the touch; the listener only hides the
		// keyboard.
		rlContainer.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Util.hideInput(LoginStep2.this,rlContainer);
				return false;
			}
		});

		btnNext.setOnClickListener(this);
		btnGetYan.setOnClickListener(this);

		// The chosen area is not returned as an activity result but through
		// PhoneAreaChoice.areaData, which onResume picks up.
		rlArea.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				startActivity(new Intent(LoginStep2.this,
						PhoneAreaChoice.class));
				BaseHomeActivity.onStartAnim(LoginStep2.this);
			}
		});

		// Dial the customer service hotline
		tvPhoneArea.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Any exception from starting the dialer, such as a device with no app for
				// ACTION_DIAL, is caught and ignored, so the tap simply does nothing.
				try {

					Intent intent = new Intent(Intent.ACTION_DIAL,
							Uri.parse("tel:" + "4000000123"));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				} catch (Exception e) {

				}

			}
		});

	}
	

	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_next:
			
			String strPhone = etAccount.getText().toString().trim();
			strcode=etPwd.getText().toString().trim();
			if (!Util.checkEmpty(strPhone)) {
				initConfirmDailog("手机号码不能为空");
			} else if (!Util.checkEmpty(strcode)) {
				initConfirmDailog("验证码不能为空");
			} else {
				phoneNumber = etAccount.getText().toString();
				// Strips the brackets from the label, so "(0086)" becomes "0086".
				phoneArea = tvAreaCode.getText().toString().trim()
						.replace("(", "").replace(")", "");
				phoneCode=strcode.replace(" ","").trim();
				
				Util.showOrHideSoftInput(this, false);

				// Only non-mainland numbers get the area code prefix: area "0852" and number
				// "12345678" give "085212345678", while mainland numbers are passed on bare.
				if (!phoneArea.startsWith("0086")) {
					phoneNumber = phoneArea + phoneNumber;
				}
				Intent intent = new Intent(this, LoginStep3.class);
				intent.putExtra("mobilePhone", phoneNumber);
				startActivity(intent);
				onStartAnim(this);
			}
			break;

		case R.id.btn_get:
			String str = etAccount.getText().toString().trim();
			if (!Util.checkEmpty(str)) {
				initConfirmDailog("手机号不能为空");
			} else if (tvAreaCode.getText().toString().replace("0086", "86").length() > 4 || Util.checkLength1(str, 11, 11)) {
				phoneNumber = etAccount.getText().toString();
				phoneArea = tvAreaCode.getText().toString().trim()
						.replace("(", "").replace(")", "");
				if (phoneArea.startsWith("0086")) {
					// A CountDownTimer with a 90000 ms total and a 1000 ms interval counts 90
					// seconds for mainland numbers; other areas get 180 seconds.
					time = new TimeCount(90000, 1000);
				} else {
					phoneNumber = phoneArea + phoneNumber;
					time = new TimeCount(180000, 1000);
				}

				Util.showOrHideSoftInput(this, false);
				// Only the first request, while the label still reads "获取验证码", checks the number
				// with the server. After the countdown ends, onFinish changes the label, so later
				// taps go straight to chaongxin.
				if (btnGetYan.getText().toString().equals("获取验证码")) {
					InvalidataPhoneNumber();
				} else {
					chaongxin();
				}
			} else {
				initConfirmDailog(getResString(R.string.login_phone_empty));
			}
			break;

		default:
			break;
		}

	}


	/**
	 * 验证手机号
	 */

	public void InvalidataPhoneNumber() {
		try {
			// The overlay acts as a busy indicator and is hidden again in both Volley callbacks.
			topWindow.setVisibility(View.VISIBLE);
			String url = Constant.URL_MAIN + "/api/user/check_phone";

			StringZipRequest postRequest = new StringZipRequest(
					Request.Method.POST, url, new Response.Listener<String>() {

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
					// Reads the phoneNumber field when the request builds its body, not when the
					// request object is created.
					Map<String, String> params = new LinkedHashMap<String, String>(
							1);
					params.put("phone", phoneNumber);

					return StringZipRequest.createParam(params);
				}
			};
			queue.add(postRequest);

		} catch (Exception e) {

			e.printStackTrace();
			topWindow.setVisibility(View.GONE);

			showToast("发送失败，请检查网络后重试!");
		} finally {
			// Runs as soon as the request is queued, because Volley delivers the response later on
			// its own callback.
			dismissDialog();
		}

	}

	public void dealwithPhoneNumber(String response) {
		try {
			// The body is URL-decoded before Gson parses it, and it returns silently when nothing
			// parses or the head fails Util.checkEmpty.
			response = URLDecoder.decode(response, "UTF-8");
			Gson gson = new Gson();
			ResMsgNew rm = gson.fromJson(response, ResMsgNew.class);
			if (rm == null || !Util.checkEmpty(rm.getHead()))
				return;

			// Only state "2006" continues to requesting a code; any other state shows the message
			// mapped through ErrorMessage.
			if (rm.getHead().getState().equals("2006")) {
				chaongxin();
				return;
			} else {
				showToast(ErrorMessage.getMsgMean(rm.getHead().getMsg()));
				// The bind dialog appears only when a QQ info bean is present; its OK button
				// closes the dialog and finishes this screen.
				if (HealthApplication.getInstance().getQQInfoBean() == null)
					return;

				Button[] btnOkCel = initConfirmDailogEvent2Arry(getString(R.string.prompt_mobile_registed));
				if (btnOkCel != null) {
					Button btnOk = btnOkCel[0];
					Button btnCancel = btnOkCel[1];
					if (btnOk != null) {
						btnOk.setText(getString(R.string.prompt_login_bind));
						btnOk.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								dismisPDialog();
								finish();
							}
						});

					}
					if (btnCancel != null) {
						btnCancel.setText(getString(R.string.prompt_reinput));
					}
					return;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			showToast("发送失败,请重试");
		} finally {
			// Hides the overlay on every path, including early returns and parse failures.
			topWindow.setVisibility(View.GONE);

		}
	}

	/**
	 * 获取验证码
	 */
	public void chaongxin() {

		try {
			topWindow.setVisibility(View.VISIBLE);
			String url = Constant.URL_MAIN + "/api/sms/request_code";

			StringZipRequest postRequest = new StringZipRequest(
					Request.Method.POST, url, new Response.Listener<String>() {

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
					Map<String, String> params = new LinkedHashMap<String, String>(
							1);
					params.put("phone", phoneNumber);

					return StringZipRequest.createParam(params);
				}
			};
			queue.add(postRequest);

		} catch (Exception e) {

			e.printStackTrace();
			topWindow.setVisibility(View.GONE);
			showToast("发送失败，请检查网络后重试!");
		} finally {
			// Like InvalidataPhoneNumber, this runs right after queueing, before any response.
			topWindow.setVisibility(View.GONE);
			dismissDialog();
		}

	}


	public void dealwithchoangxin(String response) {
		try {
			response = URLDecoder.decode(response, "UTF-8");
			Gson gson = new Gson();
			ResMsgNew rm = gson.fromJson(response, ResMsgNew.class);
			if (rm == null || !Util.checkEmpty(rm.getHead()))
				return;

			// On success it clears the stored user bean, saves the number under "mobilePhone" and
			// starts the countdown built in onClick.
			if (rm.getHead().getState().equals("0000")) {
				Constant.setUserBean(null);
				PrefTool.putStringData("mobilePhone", phoneNumber);
				time.start();
				showToast("获取验证码成功");
				return;
			} else {
				// Shows the server's raw message, unlike dealwithPhoneNumber, which maps it
				// through ErrorMessage.
				showToast(rm.getHead().getMsg());
				return;
			}

		} catch (Exception e) {
			e.printStackTrace();
			showToast("发送失败,请重试");
		} finally {
			topWindow.setVisibility(View.GONE);
			dismissDialog();
		}

	}

	/**
	 * Drives the look of btnGetYan during the resend wait; each instance is built in onClick with
	 * the wait length for the selected area.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {
			// Makes the button clickable again and changes its label, which sends the next tap
			// down the direct resend path.
			btnGetYan.setText("重新获取");
			btnGetYan.setBackgroundResource(R.drawable.btn_red_rec);
			btnGetYan.setTextColor(getResources().getColor(R.color.white));
			btnGetYan.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Keeps the button unclickable, grey and 90dp wide on each tick and shows whole
			// seconds left, so 89500 ms shows "89秒".
			btnGetYan.setClickable(false);
			btnGetYan.setBackgroundResource(R.drawable.gray_rec);
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) btnGetYan
					.getLayoutParams();
			layoutParams.width = Util
					.dip2px(getApplicationContext(), 90.0F);
			btnGetYan.setLayoutParams(layoutParams);
			btnGetYan.setTextColor(getResources().getColor(
					R.color.health_text_color));
			btnGetYan.setText((millisUntilFinished / 1000) + "秒");// 设置倒计时时间
		}
	}

	@Override
	protected void onResume() {
		// Expects areaData in the form "code-name": "0852-Hong Kong" sets the name to "Hong Kong"
		// and the code label to "(0852)". The field is then cleared so the choice is applied only
		// once.
		if (Util.checkEmpty(PhoneAreaChoice.areaData)) {
			String[] ss = PhoneAreaChoice.areaData.split("\\-");
			if (ss != null && ss.length >= 2) {
				tvArea.setText(ss[1]);
				tvAreaCode.setText("(" + ss[0] + ")");
				PhoneAreaChoice.areaData = null;
			}
		}
		super.onResume();
	}
}
