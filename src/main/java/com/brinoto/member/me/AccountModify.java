/*
 * Edits one account field chosen by the "comtag" intent extra (nick, mail, name or phone) or takes
 * a free-text "desease" entry. onCreate picks the title and save-button visibility from that tag
 * and prefills the input. The save button runs doCheckData, which validates by tag and then calls
 * doModInfo to post the trimmed text to the field-update endpoint. On success the text goes into
 * static fields of AccountActivity and NewAccountActivity, and for nick also into preferences and
 * the shared user bean. The desease path has no save button; its text is handed back through
 * FamilyhistoryActivity.StrData in onPause.
 */
package com.brinoto.member.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.brinoto.member.R;
import com.brinoto.member.base.BaseActivity;
import com.brinoto.member.bean.ErrorMessage;
import com.brinoto.member.bean.ResMsgNew;
import com.brinoto.member.util.Constant;
import com.brinoto.member.util.PrefTool;
import com.brinoto.member.util.StringZipRequest;
import com.brinoto.member.util.Util;

import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

/** 
 * description: 设置个人信息的界面
 *  
 */
public class AccountModify extends BaseActivity {

	/**
	 * Picks the validation, title and request parameter; onCreate calls equals on it, so the
	 * caller must supply the comtag extra.
	 */
	private String comeTag = null;// 标记
	private Button btn_saveName = null;// 保存按钮
	private String oldData;// 原有内容
	private EditText etText;// 输入框
	private ImageView imgClear;// 清除内容
	private RequestQueue mQueue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_modifer);
		mQueue = Volley.newRequestQueue(this);
		Intent intent = getIntent();
		oldData = intent.getStringExtra("name");
		comeTag = intent.getStringExtra("comtag");
		String title = intent.getStringExtra("title");
		btn_saveName = (Button) findViewById(R.id.btn_saveName);
		if (comeTag.equals("nick")) {
			initTitleBar(R.string.account_nickname, "89");
			btn_saveName.setVisibility(View.VISIBLE);
		} else if (comeTag.equals("mail")) {
			initTitleBar(R.string.account_mail, "89");
			btn_saveName.setVisibility(View.VISIBLE);
		} else if (comeTag.equals("name")) {
			initTitleBar(R.string.account_username, "89");
			btn_saveName.setVisibility(View.VISIBLE);
		} else if (comeTag.equals("phone")) {
			initTitleBar(R.string.account_phone, "89");
			btn_saveName.setVisibility(View.VISIBLE);
		}else if(comeTag.equals("desease")){
			if(Util.checkEmpty(title)){
				initTitleBar(title, "89");
			}else{
				initTitleBar("自定义添加", "89");
			}
			
			btn_saveName.setVisibility(View.INVISIBLE);
		}
		
		etText = (EditText) findViewById(R.id.edit_content);
		imgClear = (ImageView) findViewById(R.id.ivClear);
		if(Util.checkEmpty(oldData)){
			etText.setText(oldData);
		}else{
			etText.setText("");
		}

		btn_saveName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				doCheckData();
			}
		});
		//点击清除所有内容
		imgClear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				etText.setText("");
			}
		});
	}
	@Override
	protected void onPause() {
		// Runs on every pause, so the desease text is copied out before the previous screen
		// resumes; text that Util.checkEmpty rejects leaves StrData unchanged.
		if (Util.checkEmpty(etText.getText().toString())) {
			if (comeTag.equals("desease")) {
				FamilyhistoryActivity.StrData = etText.getText()
						.toString();
			}
		}
		super.onPause();
	}
	//不同的标记对应不同的输入框输入规范
	public void doCheckData() {
		// 获取输入框中的内容
		String str = etText.getText().toString().trim();
		if (Util.checkEmpty(str)) {
			if (comeTag.equals("nick")) {
				// Records which field was edited (4 nick, 2 mail, 1 name, 3 phone) in static
				// corrent fields; they are assigned before validation, so they change even when
				// the input is rejected.
				AccountActivity.corrent = NewAccountActivity.corrent = 4;
				// 如果符合标准
				if (Util.checkLength1(str, 1, 10)) {
					doModInfo();
				} else {
					if (!Util.checkEmpty(str)) {
						showToast("姓名不能为空!");
					} else {
						showToast("姓名过长,请输入10个字符以内!");
					}
				}
			} else if (comeTag.equals("mail")) {
				NewAccountActivity.corrent = 2;
				if (Util.checkEmail(str)) {
					doModInfo();
				} else {
					showToast("请输入正确的电子邮箱!");
				}
			} else if (comeTag.equals("name")) {
				NewAccountActivity.corrent = 1;
				if (Util.checkLength1(str, 2, 10)&&Util.checkEmoj(str)) {
					doModInfo();
				} else {
					showToast("请输入正确的用户名!");
				}
			} else if (comeTag.equals("phone")) {
				NewAccountActivity.corrent = 3;
				if (Util.checkLength1(str, 7, 11)) {
					doModInfo();
				} else {
					showToast("请输入正确的手机号码!");
				}
			}
		} else {
			// Rejected input gets a prompt for its field; the desease tag has no prompt here.
			if (comeTag.equals("nick")) {
				showToast("请输入姓名!");
			} else if (comeTag.equals("mail")) {
				showToast("请输入邮箱!");
			} else if (comeTag.equals("name")) {
				showToast("请输入用户名!");
			} else if (comeTag.equals("phone")) {
				showToast("请输入手机号码!");
			}
		}
	}

	/**
	 * 提交
	 */
	private void doModInfo() {
		// Shows a progress dialog that both the success and error listeners dismiss, then posts
		// the single edited field.
		initDailog("修改中...");
		StringZipRequest postRequest = new StringZipRequest(
				Request.Method.POST, Constant.URL_MAIN + "/api/user/info/m_info_field",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							dismissDialog();
							// The response is URL-decoded before Gson parses it into ResMsgNew;
							// any decode or parse exception is only printed, with the dialog
							// already dismissed.
							String s = URLDecoder.decode(response, "UTF-8");
							Gson gson = new Gson();
							ResMsgNew rm = gson
									.fromJson(s, ResMsgNew.class);
							if (rm != null && Util.checkEmpty(rm.getHead())) {
								// 判断修改是否成功
								if (rm.getHead().getState().equals("0000")) {
									AccountActivity.strData = NewAccountActivity.strData = etText
											.getText().toString().trim();
									if (comeTag.equals("nick")) {
										PrefTool.putStringData("user_nick_name",
												etText.getText().toString().trim());
										// Only for nick are the saved preference and the in-memory
										// user bean updated as well.
										Constant.getUserBean().setNick_name(etText.getText().toString().trim());
									}
									showToast("恭喜,信息修改成功!");
									finish();

								} else {
									// 修改失败
									showToast(ErrorMessage.getMsgMean(rm.getHead()
											.getMsg()));
								}
							} else {
								showToast(ErrorMessage.getMsgMean(rm.getHead()
										.getMsg()));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dismissDialog();
						showToast("信息修改失败,请检查网络连接!");
					}
				}) {
			@Override
			protected String getParamsNew() {
				// doCheckData calls doModInfo only for the four tags below, so exactly one key is
				// sent; the map keeps insertion order for StringZipRequest.createParam.
				Map<String, String> params = new LinkedHashMap<String, String>(
						1);
				if (comeTag.equals("nick")) {
					params.put("nick_name", etText.getText().toString().trim());
				} else if (comeTag.equals("mail")) {
					params.put("email", etText.getText().toString().trim());
				} else if (comeTag.equals("name")) {
					params.put("username", etText.getText().toString().trim());
				} else if (comeTag.equals("phone")) {
					params.put("phone", etText.getText().toString().trim());
				}
				return StringZipRequest.createParam(params);
			}
		};
		// Runs asynchronously on this activity's own Volley queue; Volley delivers the listener
		// callbacks on the main thread.
		mQueue.add(postRequest);

	}

}
