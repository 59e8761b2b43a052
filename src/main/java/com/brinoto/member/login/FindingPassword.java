/*
 * Runs the first step of password recovery by phone. The user picks an area code, enters a number,
 * asks for an SMS code and then submits that code. Asking for a code first posts the number to a
 * phone-check endpoint, and only a "0000" state goes on to the SMS request. Later requests skip
 * that check, because the button label has changed by then. Submitting posts the number and code
 * to a check endpoint; on success it opens ResetPassword with both and finishes. onClick sets
 * phoneNumber and phoneArea before any request, and the request parameter builders read them when
 * the queue runs.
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
import com.brinoto.member.me.PhoneAreaChoice;
import com.brinoto.member.util.Constant;
import com.brinoto.member.util.StringZipRequest;
import com.brinoto.member.util.Util;

import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class FindingPassword extends BaseActivity
{
	private RequestQueue mQueue;
	private EditText etPwd, etAccount;
	private Button btnActive, btnGetYan;
	/**
	 * phoneNumber is the value sent to the server. For areas other than 0086 it carries the area
	 * digits in front: a code text of "(00852)" with input "91234567" becomes "0085291234567".
	 */
	private String phoneNumber, phoneArea, phoneCode;
	private TextView tvTop, tvBottom;
	private String str2 = "如有疑问请咨询客服电话:";
	/**
	 * Replaced on every code-request click and started only when the SMS request succeeds, so the
	 * countdown length follows the area chosen at that click.
	 */
	private TimeCount time;
	private TextView tvArea, tvAreaCode, tvPhoneArea;
	private RelativeLayout rlArea;
	private LinearLayout topWindow;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device_bind_phone);
		initTitleBar("密码找回", "508");
		mQueue = Volley.newRequestQueue(this);
		View line = findViewById(R.id.line);
		line.setVisibility(View.GONE);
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

		// Defaults to mainland 0086 until onResume applies a choice made in PhoneAreaChoice.
		tvArea.setText("中国大陆");
		tvAreaCode.setText("(0086)");

		tvBottom.setText(str2 + " ");
		tvTop.setText("港澳台地区将在2分钟内送达,请耐心等待!");
		tvPhoneArea.setVisibility(View.VISIBLE);
		tvPhoneArea.setText("400-000-0000");
		tvPhoneArea.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

		btnGetYan.setOnClickListener(this);
		btnActive.setOnClickListener(this);

		// The picked area is not returned as a result; it comes back through the static
		// PhoneAreaChoice.areaData, which onResume reads.
		rlArea.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				startActivity(new Intent(FindingPassword.this,
						PhoneAreaChoice.class));
				BaseHomeActivity.onStartAnim(FindingPassword.this);
			}

		});
		tvPhoneArea.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Any exception from starting the dialer, such as no app handling DIAL, is ignored
				// so the screen stays up.
				try
				{
					Intent myIntentDial = new Intent("android.intent.action.DIAL",
							Uri.parse("tel:4000000000"));
					myIntentDial.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(myIntentDial);
				}
				catch (Exception e)
				{
				}
			}
		});

		btnActive.setText("下一步");
	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
		case R.id.btn_save_config:

			// Submit branch: it validates the number and code, stores the request fields, then
			// calls loginReq.
			String strPhone = etAccount.getText().toString().trim();
			String strcode = etPwd.getText().toString().trim();

			// The 11-digit length rule applies only when the code text, with 0086 turned into 86,
			// is at most 4 characters. "(0086)" becomes "(86)", length 4, so it is checked;
			// "(00852)" stays length 7, so it is skipped.
			if (!Util.checkEmpty(strPhone))
			{
				initConfirmDailog("手机号码不能为空");
				break;
			} else if (tvAreaCode.getText().toString().replace("0086", "86").length() <= 4
					&& !Util.checkLength1(strPhone, 11, 11))
			{
				initConfirmDailog(getResString(R.string.login_phone_empty));
				break;
			}
			if (!Util.checkEmpty(strcode))
			{
				initConfirmDailog("验证码不能为空");
				break;
			}

			Util.showOrHideSoftInput(this, false);
			phoneNumber = etAccount.getText().toString();
			phoneArea = tvAreaCode.getText().toString().trim()
					.replace("(", "").replace(")", "");
			phoneCode = strcode.replace(" ", "").trim();
			// Only non-mainland numbers get the area prefix, matching the form sent by the
			// code-request branch, so check_code sees the same phone value as request_code.
			if (!phoneArea.startsWith("0086"))
			{
				phoneNumber = phoneArea + phoneNumber;
			}
			loginReq();
			break;
		case R.id.btn_get:
			// Code-request branch: it uses the same number validation as submit, but no code is
			// needed yet.
			String strPhone1 = etAccount.getText().toString().trim();
			if (!Util.checkEmpty(strPhone1))
			{
				initConfirmDailog("手机号不能为空");
				break;
			} else if (tvAreaCode.getText().toString().replace("0086", "86").length() <= 4
					&& !Util.checkLength1(strPhone1, 11, 11))
			{
				initConfirmDailog(getResString(R.string.login_phone_empty));
				break;
			}

			phoneNumber = etAccount.getText().toString();
			phoneArea = tvAreaCode.getText().toString().trim()
					.replace("(", "").replace(")", "");

			Util.showOrHideSoftInput(this, false);
			// Mainland numbers count down 90 s and others 180 s. The non-mainland branch also adds
			// the area prefix.
			if (phoneArea.startsWith("0086"))
			{
				time = new TimeCount(90000, 1000);
			} else
			{
				phoneNumber = phoneArea + phoneNumber;
				time = new TimeCount(180000, 1000);
			}
			
			// While the label still contains the verify-code text, the number is checked first.
			// After a countdown, onFinish sets the retry label, which lacks that text, so a new
			// code is requested directly.
			if (btnGetYan.getText().toString().contains("验证码"))
			{
				InvalidataPhoneNumber();
				
			} else
			{
				chaongxin();
			}
			break;
		}
		// Runs after every branch, including the ones that stopped on a validation error.
		super.onClick(view);
	}

	/**
	 * Shows topWindow as a busy overlay and posts the phone number. Both callbacks hide it again.
	 * The finally block dismisses the dialog as soon as the request is queued, not when the reply
	 * arrives.
	 */
	public void InvalidataPhoneNumber()
	{

		try
		{

			topWindow.setVisibility(View.VISIBLE);

			String url = Constant.URL_MAIN + "/api/user/check_phone";
			StringZipRequest postRequest = new StringZipRequest(
					Method.POST,
					url,
					new Response.Listener<String>()
					{
						@Override
						public void onResponse(String response)
						{
							topWindow.setVisibility(View.GONE);
							dealwithPhoneNumber(response);

						}
					}, new Response.ErrorListener()
					{
						public void onErrorResponse(VolleyError error)
						{
							topWindow.setVisibility(View.GONE);
							showToast("发送失败，请检查网络后重试!");
						}
					})
			{
				@Override
				protected String getParamsNew()
				{
					Map<String, String> params = new LinkedHashMap<String, String>(
							1);
					params.put("phone", phoneNumber);
					return StringZipRequest.createParam(params);
				}
			};
			mQueue.add(postRequest);
		} catch (Exception e)
		{
			e.printStackTrace();
			topWindow.setVisibility(View.GONE);
			showToast("发送失败，请检查网络后重试!");
		} finally
		{
			
			dismissDialog();
		}

	}

	/**
	 * The reply is URL-decoded as UTF-8 and parsed into ResMsgNew. State "0000" goes on to the SMS
	 * request; any other state shows the mapped error text. A null result or missing head shows
	 * nothing.
	 */
	public void dealwithPhoneNumber(String response)
	{
		try
		{
			
			String s = URLDecoder.decode(response, "UTF-8");
			Gson gson = new Gson();
			ResMsgNew rm = gson.fromJson(s, ResMsgNew.class);
			if (rm != null && Util.checkEmpty(rm.getHead()))
			{
				if (rm.getHead().getState().equals("0000"))
				{
					chaongxin();

				} else
				{
					showToast(ErrorMessage.getMsgMean(rm.getHead().getMsg()));
				}
			}

		} catch (Exception e)
		{
			e.printStackTrace();
			showToast("发送失败,请重试");
		} finally
		{
			
			dismissDialog();
		}
	}

	/**
	 * Same request shape as InvalidataPhoneNumber, but posted to the SMS endpoint;
	 * dealwithchoangxin handles the reply.
	 */
	public void chaongxin()
	{
		try
		{

			topWindow.setVisibility(View.VISIBLE);

			String url = Constant.URL_MAIN + "/api/sms/request_code";
			StringZipRequest postRequest = new StringZipRequest(
					Method.POST,
					url,
					new Response.Listener<String>()
					{
						@Override
						public void onResponse(String response)
						{
							
							topWindow.setVisibility(View.GONE);
							dealwithchoangxin(response);

						}
					}, new Response.ErrorListener()
					{
						public void onErrorResponse(VolleyError error)
						{
							topWindow.setVisibility(View.GONE);
							showToast("发送失败，请检查网络后重试!");
						}
					})
			{
				@Override
				protected String getParamsNew()
				{
					Map<String, String> params = new LinkedHashMap<String, String>(
							1);
					params.put("phone", phoneNumber);
					return StringZipRequest.createParam(params);
				}
			};
			mQueue.add(postRequest);
		} catch (Exception e)
		{
			e.printStackTrace();
			topWindow.setVisibility(View.GONE);
			showToast("发送失败，请检查网络后重试!");
		} finally
		{
			
			dismissDialog();
		}
	}

	public void dealwithchoangxin(String response)
	{
		try
		{
			String s = URLDecoder.decode(response, "UTF-8");
			Gson gson = new Gson();
			ResMsgNew rm = gson.fromJson(s, ResMsgNew.class);
			if (rm != null && Util.checkEmpty(rm.getHead()))
			{
				if (rm.getHead().getState().equals("0000"))
				{
					// On success the stored user bean is cleared and the countdown starts. time
					// was assigned in onClick before this request path began.
					Constant.setUserBean(null);
					time.start();
					showToast("获取验证码成功");

				} else
				{
					showToast(ErrorMessage.getMsgMean(rm.getHead().getMsg()));
				}
			}
		} catch (Exception e)
		{
			e.printStackTrace();
			showToast("发送失败,请重试");
		} finally
		{
			
			dismissDialog();
		}
	}

	/**
	 * Posts the phone and the code. The code is read again from etPwd when the parameters are
	 * built, not from phoneCode.
	 */
	public void loginReq()
	{

		try
		{

			topWindow.setVisibility(View.VISIBLE);

			String url = Constant.URL_MAIN + "/api/sms/check_code";
			StringZipRequest postRequest = new StringZipRequest(Method.POST,
					url, new RegisterListener(), new NetErrorListener())
			{

				@Override
				protected String getParamsNew()
				{
					Map<String, String> params = new LinkedHashMap<String, String>(
							2);
					params.put("phone", phoneNumber);
					params.put("code", etPwd.getText().toString());
					return StringZipRequest.createParam(params);
				}

			};
			mQueue.add(postRequest);
		} catch (Exception e)
		{
			topWindow.setVisibility(View.GONE);
			e.printStackTrace();
			showToast("验证失败，请检查网络后重试!");
		} finally
		{
			
			dismissDialog();
		}
	}

	class RegisterListener implements Response.Listener<String>
	{
		@Override
		public void onResponse(String response)
		{

			try
			{
				
				// The overlay is hidden before parsing, so a parse failure does not leave it
				// showing.
				topWindow.setVisibility(View.GONE);
				dealwithLogin(response);
			} catch (Exception e)
			{

				e.printStackTrace();

			} finally
			{
				
				dismissDialog();
			}

		}
	}

	class NetErrorListener implements Response.ErrorListener
	{
		@Override
		public void onErrorResponse(VolleyError error)
		{
			topWindow.setVisibility(View.GONE);
			showToast("验证失败，请检查网络后重试!");
		}
	}

	/**
	 * On success the code and phoneNumber, area prefix included, go to ResetPassword, and this
	 * screen finishes so Back does not return to it.
	 */
	public void dealwithLogin(String response)
	{
		try
		{
			String s = URLDecoder.decode(response, "UTF-8");
			Gson gson = new Gson();
			ResMsgNew rm = gson.fromJson(s, ResMsgNew.class);
			if (rm != null && Util.checkEmpty(rm.getHead()))
			{
				if (rm.getHead().getState().equals("0000"))
				{
					showToast("验证成功");
					Intent intent = new Intent(FindingPassword.this,
							ResetPassword.class);
					intent.putExtra("code", etPwd.getText().toString());
					intent.putExtra("phoneNumber", phoneNumber);
					startActivity(intent);
					onStartAnim(FindingPassword.this);
					FindingPassword.this.finish();
				} else
				{
					showToast(ErrorMessage.getMsgMean(rm.getHead().getMsg()));
				}
			}
		} catch (Exception e)
		{
			e.printStackTrace();

			showToast("验证失败,请重试");
		}
	}

	/**
	 * With a 1000 ms interval, each tick shows whole seconds left: 89500 ms shows as 89. The cast
	 * in onTick needs the button's parent to be a RelativeLayout.
	 */
	class TimeCount extends CountDownTimer
	{
		public TimeCount(long millisInFuture, long countDownInterval)
		{
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish()
		{
			// 计时完毕时触发
			btnGetYan.setText("重新获取");
			btnGetYan.setBackgroundResource(R.drawable.btn_red_rec);
			btnGetYan.setTextColor(getResources().getColor(R.color.white));
			btnGetYan.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished)
		{
			// 计时过程显示
			btnGetYan.setClickable(false);
			btnGetYan.setBackgroundResource(R.drawable.gray_rec);
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) btnGetYan
					.getLayoutParams();
			layoutParams.width = Util.dip2px(getApplicationContext(), 90);
			btnGetYan.setLayoutParams(layoutParams);
			btnGetYan.setTextColor(getResources().getColor(
					R.color.health_text_color));
			btnGetYan.setText(millisUntilFinished / 1000 + "秒");
		}

	}

	@Override
	protected void onResume()
	{
		// areaData is read as "code-name". With fewer than two parts it is left untouched. After a
		// successful use it is cleared, so later resumes keep the current choice.
		if (Util.checkEmpty(PhoneAreaChoice.areaData))
		{
			String[] ss = PhoneAreaChoice.areaData.split("\\-");
			if (ss != null && ss.length >= 2)
			{
				tvArea.setText(ss[1]);
				tvAreaCode.setText("(" + ss[0] + ")");
				PhoneAreaChoice.areaData = null;
			}
		}
		super.onResume();
	}
}
