/*
 * Lets a user set a new password after a phone code check. The button handler validates the two
 * entered passwords. loginReq then posts the code and phone from the launching Intent extras
 * together with the new password. dealwithLogin decodes the reply. On success a dialog built by
 * initConfirmEvent is shown, and its button opens LoginActivity and closes this screen; any other
 * reply shows a toast. mDialog and pDialog are loading dialogs that dismissDialog closes and
 * clears.
 */
package com.brinoto.member.login;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.brinoto.member.bean.ErrorMessage;
import com.brinoto.member.bean.ResMsgNew;
import com.brinoto.member.util.Constant;
import com.brinoto.member.util.StringZipRequest;
import com.brinoto.member.util.Util;

import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class ResetPassword extends BaseActivity {
	// 主布局页面中的控件定义

	private EditText editusername, editusername2;
	private Button butnext;
	private int comeTag = 0;
	private String id;
	private Dialog pDialogLogin;
	private Dialog mDialog;
	/**
	 * Created once in onCreate; every reset request is added to this queue.
	 */
	private RequestQueue mQueue = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_password);
		initTitleBar("重置密码","509");
		mQueue = Volley.newRequestQueue(this);
		
		id = getIntent().getStringExtra("id");

		editusername = (EditText) findViewById(R.id.editusername);
		editusername2 = (EditText) findViewById(R.id.editusername2);
		butnext = (Button) findViewById(R.id.btn_continues);

		butnext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Computed before the emptiness test, but its result is only looked at once the
				// field is known to be non-empty. 1 maps to the too-short message and 2 to the
				// too-long message, for the 6 to 14 range.
				int lengthResult = Util.checkLength(editusername.getText().toString(), 6, 14);
				if (!Util.checkEmpty(editusername.getText().toString())) {
					showToast("新密码不能为空!");
				} else if (lengthResult==1) {
					showToast("新密码长度至少为6位!");
				} else if (lengthResult==2) {
					showToast("新密码长度不能超过14位!");
				} else if (!Util.checkEmpty(editusername2.getText().toString())) {
					showToast("确认密码不能为空!");
				} else if (!editusername.getText().toString().equals(editusername2.getText().toString())) {
					showToast("两次密码输入不一致请重新输入!");
					editusername2.setText("");
				} else {
					loginReq();
				}

			}

		});
	}

	public void loginReq() {
		try {
			initDailog("重置中");

			String url = Constant.URL_MAIN + "/api/user/reset_pwd";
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
							showToast("重置失败，请检查网络后重试!");
						}
					}) {

				@Override
				protected String getParamsNew() {
					// LinkedHashMap keeps code, phone and password in insertion order for
					// createParam. The first two come from the extras that ValidateEmail put on
					// the Intent.
					Map<String, String> params = new LinkedHashMap<String, String>(
							3);
					params.put("code", getIntent().getStringExtra("code"));
					params.put("phone", getIntent().getStringExtra("phoneNumber"));
					// Spaces are removed from the sent password, so "ab c123" is sent as "abc123",
					// though the match check compared the text with its spaces.
					params.put(
							"password",
							editusername.getText().toString().replace(" ",
									"").trim());
					return StringZipRequest.createParam(params);
				}
			};

			mQueue.add(postRequest);

		} catch (Exception e) {
			dismissDialog();
			e.printStackTrace();
			showToast("重置失败，请检查网络后重试!");
		} finally {
			dismissDialog();
		}
	}

	

	public void dealwithLogin(String response) {
		try {
			// The body is URL-decoded as UTF-8 before Gson maps it onto ResMsgNew. A reply that
			// does not parse, or that lacks a head or state, throws and lands in the catch toast.
			String decoded = URLDecoder.decode(response, "UTF-8");
			Gson gson = new Gson();
			ResMsgNew rm = gson.fromJson(decoded, ResMsgNew.class);
			// Only state "0000" is success. Any other reply shows the server message mapped by
			// ErrorMessage.
			if (rm.getHead().getState().equals("0000")) {

				// initConfirmEvent returns null if the activity is finishing or the dialog fails
				// to build. The setOnClickListener call then throws, and the catch shows the retry
				// toast.
				Button btn = initConfirmEvent("您的密码已重置成功!");

				btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						Intent intent = new Intent(ResetPassword.this,
								LoginActivity.class);
						startActivity(intent);
						BaseHomeActivity.onStartAnim(ResetPassword.this);
						
						finish();

					}
				});

			}else{
				showToast(ErrorMessage.getMsgMean((rm.getHead().getMsg())));
				
			}

			
		} catch (Exception e) {
			e.printStackTrace();
			showToast("重置失败,请重试");
		} finally {
			dismissDialog();
		}
	}

	@Override
	public void dismissDialog() {
		// Each dialog is set to null after it is dismissed, so the repeated calls from the
		// listeners, catch and finally blocks do nothing. Errors while closing are ignored.
		try {
			if (mDialog != null) {
				if (mDialog.isShowing()) {
					mDialog.dismiss();
				}
				mDialog = null;
			}
			if (pDialog != null) {

				if (pDialog.isShowing()) {
					pDialog.dismiss();
				}
				pDialog = null;
			}
		} catch (Exception e) {
			// 关闭对话框时的异常直接忽略
		}

	}

	/**
	 * Builds a dialog that outside touches cannot close, showing the given tip. It returns the
	 * dialog's button, relabelled 确定, so the caller can attach the action. The dialog is kept in
	 * pDialogLogin, which dismissDialog does not close.
	 */
	public Button initConfirmEvent(String str) {
		Button btnCancel = null;
		if (!isFinishing()) {
			try {
				LayoutInflater layoutInflater;

				pDialogLogin = new Dialog(this, R.style.loadingDialogStyle);

				layoutInflater = LayoutInflater.from(this);

				View diaView = layoutInflater.inflate(
						R.layout.dialog_view_cancel, null);

				TextView textView = (TextView) diaView
						.findViewById(R.id.dialog_tip);
				// 设置对话框的提示信息
				textView.setText(str);

				

				// 取消按钮
				btnCancel = (Button) diaView.findViewById(R.id.btn_cancel);
				btnCancel.setText("确定");
				

				pDialogLogin.setCanceledOnTouchOutside(false);
				pDialogLogin.setContentView(diaView);
				pDialogLogin.show();
			} catch (Exception e) {
				btnCancel = null;
			}
			
		}
		return btnCancel;
	}
	/**
	 * Shows a loading dialog with the given text and stores it in mDialog, which dismissDialog
	 * later closes.
	 */
	public void showLoad(String str) {
		mDialog = new Dialog(this, R.style.loadingDialogStyle);
		LayoutInflater mInflater = LayoutInflater.from(this);
		View diaView = mInflater.inflate(R.layout.my_dialog_refresh, null);

		TextView textView = (TextView) diaView
				.findViewById(R.id.refreshTipTextView);
		// 设置loading的提示信息
		textView.setText(str);

		mDialog.setCanceledOnTouchOutside(false);
		mDialog.setContentView(diaView);
		mDialog.show();
	}

}
