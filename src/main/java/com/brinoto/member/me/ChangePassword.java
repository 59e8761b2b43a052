/*
 * Lets the signed-in user change their password. The save button runs playCheck, which reads the
 * three fields into member strings and checks them in a fixed order, showing the first failure as
 * a toast. Only when every check passes does doModPassword post the old and new passwords through
 * the Volley queue created in onCreate. dealWithResult decodes the reply. On success it clears the
 * stored password, opens the login screen and exits the app; any other state only shows a message.
 */
package com.brinoto.member.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.brinoto.member.R;
import com.brinoto.member.base.BaseActivity;
import com.brinoto.member.base.HealthApplication;
import com.brinoto.member.bean.ErrorMessage;
import com.brinoto.member.bean.ResMsgNew;
import com.brinoto.member.login.LoginActivity;
import com.brinoto.member.util.Constant;
import com.brinoto.member.util.PrefTool;
import com.brinoto.member.util.StringZipRequest;
import com.brinoto.member.util.Util;

import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 修改密码
 */

public class ChangePassword extends BaseActivity {
	private EditText editOldPwd = null;
	private EditText editNewPwd = null;
	private EditText editRepeatPwd = null;
	private Button btnSave = null;
	private RequestQueue mQueue;

	/**
	 * 新密码
	 */
	private String strNewPwd;
	/**
	 * 确认密码
	 */
	private String strRePwd;
	/**
	 * Together with strNewPwd and strRePwd, this is filled by playCheck and read later by the
	 * request's getParamsNew, so the request only sees values that passed the checks.
	 */
	private String oldPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_change_password);
		initTitleBar(R.string.account_password, "82");
		mQueue = Volley.newRequestQueue(this);
		initView();

	}

	/**
	 * (初始化数据). <br>
	 */

	private void initView() {
		this.editOldPwd = (EditText) findViewById(R.id.edit_old_pwd);
		this.editNewPwd = (EditText) findViewById(R.id.edit_new_pwd);
		this.editRepeatPwd = (EditText) findViewById(R.id.edit_re_pwd);
		this.btnSave = (Button) findViewById(R.id.btn_save);
		btnSave.setVisibility(View.VISIBLE);
		this.btnSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				playCheck();
			}
		});
	}

	/**
	 * (校验密码是否符合规范). <br>
	 */
	public void playCheck() {
		int passId = 0;
		strNewPwd = editNewPwd.getText().toString().trim();
		strRePwd = editRepeatPwd.getText().toString().trim();
		oldPassword = editOldPwd.getText().toString().trim();

		// checkLength returns a code tested below: 1 leads to the too-short message and 2 to the
		// too-long one. It is computed before the chain, but the old-password checks still come
		// first.
		passId = Util.checkLength(strNewPwd, 6, 14);
		// Util.checkEmpty is negated here, so it is true for a non-empty value. The chain stops at
		// the first failing check; for example, an empty old password hides every new-password
		// error.
		if (!Util.checkEmpty(oldPassword)) {
			showToast("原密码不能为空");
		} else if (!Util.checkLength1(oldPassword, 6, 14)) {
			showToast("原密码长度至少为6-14位!");
		} else if (!Util.checkEmpty(strNewPwd)) {
			showToast("新密码不能为空!");
		} else if (passId == 1) {
			showToast("新密码长度至少为6位!");
		} else if (passId == 2) {
			showToast("新密码长度不能超过14位!");
		} else if (!Util.checkEmpty(strRePwd)) {
			showToast("确认密码不能为空!");
		} else if (!strNewPwd.equals(strRePwd)) {
			showToast("两次密码输入不一致请重新输入!");
			// On a mismatch both new-password fields are cleared so the user types them again,
			// while the old password is kept.
			editNewPwd.setText("");
			editRepeatPwd.setText("");
		} else {
			doModPassword();
		}
	}

	/**
	 * 修改密码接口
	 */
	private void doModPassword() {
		initDailog("修改中...");
		StringZipRequest postRequest = new StringZipRequest(Request.Method.POST, Constant.URL_MAIN+"/api/user/info/modify_pwd", new Response.Listener<String>() {
			public void onResponse(String response) {
				dealWithResult(response);
			}
		}, new Response.ErrorListener() {
			public void onErrorResponse(VolleyError error) {
				dismissDialog();
				showToast("密码修改失败,请检查网络连接!");
			}
		}) {

			protected String getParamsNew() {
				Map<String, String> params = new LinkedHashMap<String, String>(2);
				// strRePwd equals strNewPwd once playCheck reaches this path. The LinkedHashMap
				// keeps new_pwd before old_pwd when createParam builds the body.
				params.put("new_pwd", strRePwd);
				params.put("old_pwd", oldPassword);
				return StringZipRequest.createParam(params);

			};
		};
		mQueue.add(postRequest);
	}

	public void dealWithResult(String response) {
		try {
			// The dialog is dismissed first so it closes even when decoding or parsing throws. A
			// null head or state also lands in the catch and shows the generic server message.
			dismissDialog();
			String s = URLDecoder.decode(response, "UTF-8");
			Gson gson=new Gson();
			ResMsgNew rm = gson.fromJson(s, ResMsgNew.class);
			if (rm.getHead().getState().equals("0000")) {
				showToast("恭喜,密码修改成功!");
				PrefTool.putStringData("password", "");
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
				HealthApplication.getInstance().exitApp();

			} else {
				showToast(ErrorMessage.getMsgMean(rm.getHead().getMsg()));
			}
		} catch (Exception e) {
			showToast("服务器异常，请稍后重试!");
		}
	}

}
