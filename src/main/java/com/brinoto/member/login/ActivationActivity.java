/*
 * Screen that activates a user by posting the card number and password typed in, together with the
 * user id passed in the intent, to the server's active.xhtml endpoint. A reply whose state is 0
 * opens HomePage. Any other state shows the mapped error message. The continue button opens
 * HomePage without activating. Requests go through this activity's own Volley queue, created at
 * the end of onCreate.
 */
package com.brinoto.member.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.brinoto.member.HomePage;
import com.brinoto.member.R;
import com.brinoto.member.base.BaseActivity;
import com.brinoto.member.bean.ErrorMessage;
import com.brinoto.member.util.Constant;
import com.brinoto.member.util.StringZipRequest;
import com.brinoto.member.util.Util;

import java.util.Map;

import org.json.JSONObject;

public class ActivationActivity extends BaseActivity {
	
	private Button btn_activation;
	private Button butnext;
	
	private RequestQueue mQueue = null;
	private EditText editcard;
	private EditText editusercard;
	private TextView editusername;
	/**
	 * User id read from the "id" intent extra and sent as userId.
	 */
	private String id;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activation);
		initTitleBar(R.string.activation_device, "0");
		editcard = (EditText)findViewById(R.id.editcard);
		backBtn.setVisibility(View.INVISIBLE);
		editusercard = (EditText)findViewById(R.id.editusercard);
		butnext = (Button) findViewById(R.id.btn_continue);
		btn_activation = (Button) findViewById(R.id.btn_activation);
		butnext.setOnClickListener(this);
		btn_activation.setOnClickListener(this);
		editusername = (TextView)findViewById(R.id.editusername);
		Intent in=this.getIntent();
		String name=in.getStringExtra("name");
		id=in.getStringExtra("id");
		if(name!=null||!"".equals(name)){
			editusername.setText(name);
		}
		// Must exist before loginReq can run, which happens only after a click.
		mQueue = Volley.newRequestQueue(this);
		
		
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_activation:
			// Each failed field check shows a dialog and breaks out of the switch, so loginReq
			// runs only when Util.checkEmpty accepts both fields.
			if (!Util.checkEmpty(editcard.getText().toString())) {
				initConfirmDailog(getResString(R.string.registration_empt));
				break;
			}
			if (!Util.checkEmpty(editusercard.getText().toString())) {
				initConfirmDailog(getResString(R.string.login_pwd_empty));
				break;
			}
			loginReq();
			break;
		case R.id.btn_continue:
			startActivity(new Intent().setClass(this, HomePage.class));
			onStartAnim(this);
			break;
		}
		// Runs for every click, including after a failed validation.
		super.onClick(v);
	}
	

	/**
	 * Shows a progress dialog that is dismissed on a response, on a network error, or if building
	 * the request throws.
	 */
	public void loginReq() {
		try {
			initDailog("激活中");

			String url = Constant.URL_MAIN + "/user/active.xhtml";
			StringZipRequest postRequest = new StringZipRequest(
					Method.POST, url,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							dismissDialog();
							dealwithLogin(response);
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							dismissDialog();
							showToast("激活失败，请检查网络后重试!");
						}
					}) {
				// The fields are read when Volley asks for the parameters, not at click time. They
				// start from StringZipRequest.getParamMap() and are trimmed before being added.
				@Override
				protected Map<String, String> getParams() {
					Map<String, String> params = StringZipRequest.getParamMap();
					params.put("userId", id.trim());
					params.put("cardNum", editcard.getText().toString().trim());
					params.put("password", editusercard.getText().toString().trim());
					return params;
				}
			};
			mQueue.add(postRequest);
		} catch (Exception e) {
			dismissDialog();
			e.printStackTrace();
			showToast("激活失败，请检查网络后重试!");
		}
	}

	/**
	 * The reply must be JSON with an int "state" and a string "msg". Both are read before the
	 * state is checked, so a reply such as {"state":0} without "msg" throws into the catch and
	 * shows the retry toast instead of opening HomePage.
	 */
	public void dealwithLogin(String response) {
		try {
			JSONObject firstEvent = new JSONObject(response);
			int state = firstEvent.getInt("state");
			String str = ErrorMessage.getMsgMean(firstEvent.getString("msg"));
			if (state == 0) {
				Intent intent = new Intent(this, HomePage.class);
				startActivity(intent);
				onStartAnim(this);
			} else {
				showToast(str);
			}
		} catch (Exception e) {
			e.printStackTrace();
			showToast("激活失败,请重试");
		}
	}
	
}
