/*
 * Edits a family member's nickname and either hands it back to FamilyModify or posts it to the
 * server. The old value and mode come from intent extras "name", "comtag" and "comId". doChoiceIO
 * fills the visible field and sets up the title and save button, doCheckData validates the input,
 * and doModInfo applies it. When FamilyModify.isAdd is set the name is only stored in
 * FamilyModify.strData. Otherwise a zipped POST goes out through Volley, and doWithSuc stores the
 * name in the same field and closes the screen only when the response state is "0000".
 */
package com.brinoto.member.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.brinoto.member.util.StringZipRequest;
import com.brinoto.member.util.Util;

import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 通用修改页面
 *
 */
public class FamilyCommonModify extends BaseActivity {

	private RequestQueue mQueue;
	
	private EditText etText;
	private TextView etText1;
	private Button btn_saveName;
	/**
	 * Text shown on entry; doChoiceIO writes it into whichever field is visible.
	 */
	private String oldData;
	/**
	 * Must be non-null before doChoiceIO runs, since equals is called on it; only "nick" has a
	 * branch.
	 */
	private String comeTag;
	private String famId;
	private ImageView imgClear;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_modifer);
		mQueue = Volley.newRequestQueue(this);
		etText = (EditText) findViewById(R.id.edit_content);
		etText1 = (TextView) findViewById(R.id.edit_content1);
		btn_saveName = (Button) findViewById(R.id.btn_saveName);
		Intent intent = getIntent();
		oldData = intent.getStringExtra("name");
		comeTag = intent.getStringExtra("comtag");
		famId = intent.getStringExtra("comId");
		
		imgClear = (ImageView) findViewById(R.id.ivClear);
		
		doChoiceIO();
		
		imgClear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only one of the editable and read-only fields is visible at a time, so the clear
				// button and every read or write check visibility first.
				if(etText.getVisibility()==View.VISIBLE){
					etText.setText("");
				}else{
					etText1.setText("");
				}
			}
		});
		
		etText1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(etText.getVisibility()==View.VISIBLE){
					// Re-reads the current text into oldData so the rerun of doChoiceIO keeps what
					// is on screen.
					oldData = etText.getText().toString().trim();
				}else{
					oldData = etText1.getText().toString().trim();
				}
				doChoiceIO();
			}
		});

	}

	
	/**
	 * Can run more than once, from onCreate and from the read-only field's click; each run sets
	 * the save button's listener again.
	 */
	public void doChoiceIO(){
		
		if (Util.checkEmpty(oldData)) {
			if(etText.getVisibility()==View.VISIBLE){
				etText.setText(oldData);
			}else{
				etText1.setText(oldData);
			}
		} else {
			if(etText.getVisibility()==View.VISIBLE){
				etText.setText("");
			}else{
				etText1.setText("");
			}
		}
		// The "nick" branch makes the editable field visible and hides the other, so the text is
		// written a second time below into the field that is now visible.
		if (comeTag.equals("nick")) {
			FamilyModify.corrent=1;
			initTitleBar(R.string.account_nickname,"125");
			etText.setVisibility(View.VISIBLE);
			etText1.setVisibility(View.GONE);
		}
		if (Util.checkEmpty(oldData)) {
			if(etText.getVisibility()==View.VISIBLE){
				etText.setText(oldData);
			}else{
				etText1.setText(oldData);
			}
		} else {
			if(etText.getVisibility()==View.VISIBLE){
				etText.setText("");
			}else{
				etText1.setText("");
			}
		}
		btn_saveName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doCheckData();
			}
		});
	}

	public void doCheckData() {
		String str;
		if(etText.getVisibility()==View.VISIBLE){
			str = etText.getText().toString().trim();
		}else{
			str = etText1.getText().toString().trim();
		}
		// Text must pass Util.checkEmpty, then Util.checkLength1 with bounds 1 and 10 and
		// Util.checkEmoj, before it is applied; failing either stage shows a different toast.
		if (Util.checkEmpty(str)) {
			// 昵称
			if (comeTag.equals("nick")) {
				if (Util.checkLength1(str, 1, 10) && Util.checkEmoj(str)) {
					doModInfo(str);
				} else {
					showToast("请输入正确的姓名!");
				}
			}
		} else {
			showToast("请输入姓名!");
		}
	}

	private void doModInfo(final String strP) {
		// In add mode there is no request: the name goes straight into FamilyModify.strData and
		// the screen closes.
		if (FamilyModify.isAdd) {
			FamilyModify.strData = strP;
			finish();
		} else {
			initDailog("修改中...");
			String mUrl = Constant.URL_MAIN + "/api/user/info/m_info_field";
			StringZipRequest postRequest = new StringZipRequest(Request.Method.POST,mUrl, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					doWithSuc(response,strP);
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					dismissDialog();
					showToast("信息修修改失败,请检查网络连接!");
				}
			}) {
				@Override
				protected String getParamsNew() {

					Map<String, String> params;
					// Unless the "is_current_user" extra is exactly 1, the member's "comId" is
					// sent as "id"; when it is 1, only "nick_name" is sent.
					if (getIntent().getIntExtra("is_current_user", 0) != 1) {
						params = new LinkedHashMap<String, String>(2);
						params.put("id", getIntent().getStringExtra("comId"));
					} else {
						params = new LinkedHashMap<String, String>(1);
					}

					// The name is read from the editable field again when the request builds its
					// parameters.
					params.put("nick_name", etText.getText().toString().trim());
					return StringZipRequest.createParam(params);
				}
			};
			mQueue.add(postRequest);
		}
	}
	
	public void doWithSuc(String response,String strP){
		try {
			// The progress dialog is dismissed first, so it closes even when decoding or parsing
			// below throws.
			dismissDialog();
			response = URLDecoder.decode(response, "UTF-8");
			Gson gson = new Gson();
			ResMsgNew rm = gson.fromJson(response, ResMsgNew.class);
			// A null result or a head that fails Util.checkEmpty gets no toast, and the screen
			// stays open.
			if (rm != null && Util.checkEmpty(rm.getHead())) {
				if (rm.getHead().getState().equals("0000")) {
					FamilyModify.strData  = strP;
					showToast("恭喜,信息修改成功!");
					finish();
				} else {
					String str = ErrorMessage.getMsgMean(rm.getHead().getMsg());
					// Any mapped server message containing "异常" is replaced by a generic busy
					// message; other messages, including null, are shown as they are.
					if(str!=null&&str.contains("异常")){
						showToast("服务器繁忙，稍后再试吧!");
					}else{
						showToast(str);
					}
				}
			}
		} catch (Exception e) {
			showToast("信息修改失败!");
			e.printStackTrace();
		}
	
	}
	


}
