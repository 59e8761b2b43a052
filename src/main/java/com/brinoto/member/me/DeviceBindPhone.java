/*
 * Lets the signed-in user bind a mobile number to the account, or replace the one already bound,
 * by confirming an SMS code. onCreate picks a mode from whether the stored user already has a
 * phone, fills the hint texts, and wires three clicks. The code button sends a code request for
 * that mode and arms a countdown, the confirm button submits the code, and the area row opens
 * PhoneAreaChoice, whose pick onResume reads back. On success the number goes into the user bean
 * and AccountActivity.strData, with the area code prefixed unless it starts with 86, before the
 * password-setup or login screen opens.
 */
package com.brinoto.member.me;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.reflect.TypeToken;
import com.brinoto.member.R;
import com.brinoto.member.base.BaseActivity;
import com.brinoto.member.base.BaseHomeActivity;
import com.brinoto.member.base.HealthApplication;
import com.brinoto.member.bean.ErrorMessage;
import com.brinoto.member.bean.ResMsg2;
import com.brinoto.member.bean.ResultParser;
import com.brinoto.member.bean.UserEntity;
import com.brinoto.member.login.LoginActivity;
import com.brinoto.member.login.RegistrationPwd;
import com.brinoto.member.util.Constant;
import com.brinoto.member.util.NetErrorListener;
import com.brinoto.member.util.StringZipRequest;
import com.brinoto.member.util.Util;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DeviceBindPhone extends BaseActivity {
	private Button btnActive;
	private Button btnGetYan;
	private EditText etPwd;
	private EditText etAccount;
	private RequestQueue mQueue;
	/**
	 * Replaced on every accepted code-button press, before the request is sent, but only started
	 * when the server replies with success, so a failed request leaves the button usable.
	 */
	private TimeCount time;
	private TextView tvTop;
	private TextView tvBottom;

	private TextView tvArea;
	private TextView tvAreaCode;
	private RelativeLayout rlArea;
	private String bindTipText = "为了提供给您优质的健康服务,请您用实名手机号码完成绑定!";
	private String currentPhoneLabel = "您目前绑定的手机号:";

	private String declarationText = "9号健康郑重声明:\n我们会以法律名义确保您的隐私安全不受任何侵犯!非常感谢您的信任和支持!";

	// 0修改手机号码,1绑定手机号码
	private int state = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device_bind_phone);
		// Mode 0 (change) is taken when the stored phone passes Util.checkEmpty, mode 1 (bind)
		// otherwise; the same test fails on blank input in the click handlers below.
		if (Util.checkEmpty(Constant.getUserBean().getMobile_phone())) {
			state = 0;
			initTitleBar("修改手机号码", "122");
		} else {
			initTitleBar("绑定手机号", "121");
			state = 1;
		}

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

		tvArea.setText("中国大陆");
		tvAreaCode.setText("(86)");

		// In change mode the current number is shown and the declaration line is hidden; INVISIBLE
		// keeps its space in the layout.
		if (state == 0) {
			tvTop.setText(currentPhoneLabel + Constant.getUserBean().getMobile_phone() + "\n(注:港澳台地区将在2分钟内送达,请耐心等待!)");
			tvBottom.setVisibility(View.INVISIBLE);
			btnActive.setText("确定修改");
		} else {
			tvTop.setText(bindTipText + "\n(注:港澳台地区将在2分钟内送达,请耐心等待!)");
			tvBottom.setText(declarationText);
			btnActive.setText("绑定");
		}
		btnActive.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 验证验证码
				if (!Util.checkEmpty(etPwd.getText().toString())) {
					initConfirmDailog(getResString(R.string.login_check_empty));
					return;
				}

				// 验证前面的输入手机
				if (!Util.checkEmpty(etAccount.getText().toString())) {
					initConfirmDailog(getResString(R.string.login_phone_empty));
					return;
				}

				// Both modes need the code field and the phone field filled, but they post to
				// different endpoints: mode 0 validates against the user id, mode 1 sends phone
				// and code.
				if (state == 0) {
					activeDevice();

				} else {
					bingOther();
				}

			}
		});
		btnGetYan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 判断手机号码和国家代码
				String phone = etAccount.getText().toString();
				if (!Util.checkEmpty(phone)) {
					initConfirmDailog(getResString(R.string.login_phone_empty));
				} else {
					// The 11-digit check only applies while the shown code, parentheses included,
					// is at most 4 characters, e.g. "(86)"; with "(852)" (5 characters) any
					// non-empty number is accepted.
					if (tvAreaCode.getText().toString().length() <= 4 && !Util.checkLength1(phone, 11, 11)) {
						initConfirmDailog(getResString(R.string.login_phone_empty));
					} else {
						if (tvAreaCode.getText().toString().trim().replace("(", "").replace(")", "")
								.startsWith("86")) {
							// Mainland numbers get a 90 s countdown, others 180 s, matching the
							// longer delivery the top hint warns about.
							time = new TimeCount(90000, 1000);
						} else {
							time = new TimeCount(180000, 1000);
						}
						if (state == 0) {
							getBindYan();
						} else {
							getNo();
						}
					}
				}
			}
		});

		rlArea.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 跳入查看国家地区
				startActivity(new Intent(DeviceBindPhone.this, PhoneAreaChoice.class));
				BaseHomeActivity.onStartAnim(DeviceBindPhone.this);
			}
		});
	}

	/**
	 * Requests a code for binding mode; the reply goes to NoListener. No loading dialog is opened
	 * here, although the listener's finally block dismisses one.
	 */
	public void getNo() {
		StringZipRequest getNoRequest = new StringZipRequest(Request.Method.POST, Constant.URL_MAIN
				+ "/user/thirdAccountBindPhoneStep1.xhtml", new NoListener(), new NetErrorListener(this)) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> param = new HashMap<String, String>();
				param.put("phone", etAccount.getText().toString().trim());
				return param;
			}
		};
		mQueue.add(getNoRequest);
	}

	/**
	 * Submits phone and code for binding mode; OtherListener handles the reply.
	 */
	public void bingOther() {
		StringZipRequest otherRequest = new StringZipRequest(Request.Method.POST, Constant.URL_MAIN
				+ "/user/thirdAccountBindPhoneStep2.xhtml", new OtherListener(), new NetErrorListener(this)) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> param = new HashMap<String, String>();
				param.put("phone", etAccount.getText().toString().trim());
				param.put("code", etPwd.getText().toString().trim());
				return param;
			}
		};
		mQueue.add(otherRequest);
	}

	public void activeDevice() {
		initDailog("获取中...");
		StringZipRequest postRequest = new StringZipRequest(Request.Method.POST, Constant.URL_MAIN
				+ "/user/validateBind.xhtml", new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					dismissDialog();
					// 解析返回的数据
					JSONObject firstEvent = new JSONObject(response);
					// This local state is the server's result flag and hides the activity's mode
					// field inside this callback.
					int state = firstEvent.getInt("state");
					if (state == 0) {
						// 如果是首次绑定手机号码,则直接跳入设置密码
						// 如果不是,则退出当前登录
						if (!Util.checkEmpty(Constant.getUserBean().getMobile_phone())) {
							showToast("手机号码绑定成功!");
							saveUser();
							// Example: area "(852)" and phone 91234567 give "85291234567", while
							// "(86)" passes the bare number to the password screen.
							String ssp = tvAreaCode.getText().toString().trim().replace("(", "").replace(")", "");
							String sst = "";
							if (ssp.startsWith("86")) {
								sst = etAccount.getText().toString().trim();
							} else {
								sst = ssp + etAccount.getText().toString().trim();
							}
							Intent intent = new Intent();
							intent.setClass(DeviceBindPhone.this, RegistrationPwd.class);
							intent.putExtra("comeTag", 1);
							intent.putExtra("phone", sst);
							startActivity(intent);
							finish();

						} else {

							// 已有手机号码,修改后跳入登录
							saveUser();
							startActivity(new Intent(DeviceBindPhone.this, LoginActivity.class));
							// 退出
							HealthApplication.getInstance().exitApp();
							showToast("手机号码修改成功!");
						}

						// Only set on the success path; state 1 replies leave AccountActivity
						// untouched.
						AccountActivity.corrent = 3;
					} else if (state == 1) {
						// Server messages that map to text containing "异常" are replaced with a
						// generic busy notice; other values, possibly null, are shown as they are.
						String str = ErrorMessage.getMsgMean(firstEvent.getString("msg"));
						if (str != null && str.contains("异常")) {
							showToast("服务器繁忙，稍后再试吧!");
						} else {
							showToast(str);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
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
				Map<String, String> params = new HashMap<String, String>();
				params.put("userid", Constant.getUserBean().getId());
				params.put("code", etPwd.getText().toString().trim());
				// codetype and clientType are fixed values sent with every validation; the phone
				// number itself is not sent, only the user id and code.
				params.put("codetype", "2");
				params.put("clientType", "1");
				return params;
			}
		};
		mQueue.add(postRequest);
	}

	/**
	 * Writes the entered number, prefixed by the area code unless that code starts with 86, into
	 * AccountActivity.strData and the shared user bean. The next onCreate then sees a stored
	 * phone.
	 */
	public void saveUser() {
		// 保存本地数据
		String ssp = tvAreaCode.getText().toString().trim().replace("(", "").replace(")", "");
		if (ssp.startsWith("86")) {
			// 大陆,不需要加国家代码
			AccountActivity.strData = etAccount.getText().toString().trim();
		} else {
			// 非大陆,加上国家代码
			AccountActivity.strData = ssp + etAccount.getText().toString().trim();
		}
		UserEntity bean = Constant.getUserBean();
		bean.setMobile_phone(AccountActivity.strData);
		Constant.setUserBean(bean);
	}

	/**
	 * Change-mode code request; the phone sent follows the same prefix rule as saveUser.
	 */
	private void getBindYan() {
		initDailog("获取中...");
		StringZipRequest postRequest = new StringZipRequest(Request.Method.POST, Constant.URL_MAIN
				+ "/user/bindPhone.xhtml", new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					dismissDialog();
					// 解析返回的数据
					JSONObject firstEvent = new JSONObject(response);
					int state = firstEvent.getInt("state");
					if (state == 0) {
						showToast("验证码获取成功!");
						// The countdown starts only here, so the button stays clickable after an
						// error reply or a network failure.
						time.start();
					} else if (state == 1) {
						String str = ErrorMessage.getMsgMean(firstEvent.getString("msg"));
						if (str != null && str.contains("异常")) {
							showToast("服务器繁忙，稍后再试吧!");
						} else {
							showToast(str);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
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
				Map<String, String> params = new HashMap<String, String>();
				params.put("userid", Constant.getUserBean().getId());
				// 设置手机国家代码
				String ssp = tvAreaCode.getText().toString().trim().replace("(", "").replace(")", "");
				if (ssp.startsWith("86")) {
					// 大陆,不需要加国家代码
					params.put("phone", etAccount.getText().toString().trim());
				} else {
					// 非大陆,加上国家代码
					params.put("phone", ssp + etAccount.getText().toString().trim());
				}
				return params;
			}
		};
		mQueue.add(postRequest);
	}

	/**
	 * Success in binding mode stores the number and moves on to password setup with comeTag 1,
	 * building the same phone string as saveUser.
	 */
	class OtherListener implements Response.Listener<String> {
		@Override
		public void onResponse(String response) {
			try {
				// 解析返回的数据
				TypeToken<ResMsg2<String>> typeToken = new TypeToken<ResMsg2<String>>() {
				};
				ResMsg2<String> rm = ResultParser.parseJSON(response, typeToken);
				if (rm.getState() == 0) {
					showToast("手机号码绑定成功!");
					saveUser();
					String ssp = tvAreaCode.getText().toString().trim().replace("(", "").replace(")", "");
					String sst = "";
					if (ssp.startsWith("86")) {
						sst = etAccount.getText().toString().trim();
					} else {
						sst = ssp + etAccount.getText().toString().trim();
					}
					Intent intent = new Intent();
					intent.setClass(DeviceBindPhone.this, RegistrationPwd.class);
					intent.putExtra("comeTag", 1);
					intent.putExtra("phone", sst);
					startActivity(intent);
					finish();
				} else {
					showToast(ErrorMessage.getMsgMean(rm.getMsg()));
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Runs on every outcome, including parse failures, which are only printed.
				dismissDialog();
			}
		}
	}

	class NoListener implements Response.Listener<String> {
		@Override
		public void onResponse(String response) {
			try {
				// 解析返回的数据
				TypeToken<ResMsg2<String>> typeToken = new TypeToken<ResMsg2<String>>() {
				};
				ResMsg2<String> rm = ResultParser.parseJSON(response, typeToken);
				if (rm.getState() == 0) {
					showToast("验证码获取成功!");
					time.start();
				} else {
					showToast(ErrorMessage.getMsgMean(rm.getMsg()));
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				dismissDialog();
			}
		}
	}

	/**
	 * Disables the code button while counting and re-enables it at the end; onTick text is whole
	 * seconds, e.g. 89 500 ms left shows "89秒".
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			btnGetYan.setText("重新获取");
			btnGetYan.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Clickability is reset on every tick rather than once at start.
			btnGetYan.setClickable(false);
			btnGetYan.setText(millisUntilFinished / 1000 + "秒");
		}
	}

	@Override
	protected void onResume() {
		// 检查选择的国家地区
		if (Util.checkEmpty(PhoneAreaChoice.areaData)) {
			String[] ss = PhoneAreaChoice.areaData.split("\\-");
			if (ss != null && ss.length >= 2) {
				tvArea.setText(ss[1]);
				tvAreaCode.setText("(" + ss[0] + ")");
				// Cleared only after a successful split, so a later resume does not reapply the
				// same pick; a value without "-" is kept.
				PhoneAreaChoice.areaData = null;
			}
		}
		super.onResume();
	}
}
