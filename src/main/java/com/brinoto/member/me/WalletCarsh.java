/*
 * Collects a withdrawal account and amount and checks them locally. If they pass, it posts a
 * request for the wallet withdrawal switch through the Volley queue created in onCreate. The
 * response listener closes the waiting dialog and hands the body to dealwithOp, which URL-decodes
 * it and parses it with Gson. The right title button opens WalletHistory.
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
import com.brinoto.member.base.BaseHomeActivity;
import com.brinoto.member.bean.AccountWalletSwitchListResponse;
import com.brinoto.member.bean.ResMsgNew;
import com.brinoto.member.util.Constant;
import com.brinoto.member.util.StringZipRequest;
import com.brinoto.member.util.Util;

import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class WalletCarsh extends BaseActivity {

	private Button btnStart;
	private EditText etHao;
	private EditText etMoney;
	

	public RequestQueue mQueue = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_wallet_crash);
		initTitleBar("提现","501");
		mQueue = Volley.newRequestQueue(this);
		initView();
	}

	public void initView() {
		
		etHao=(EditText) findViewById(R.id.wallet_account);
		etMoney=(EditText) findViewById(R.id.wallet_money);
		
		btnStart = (Button) findViewById(R.id.btn_save_config);
		// btnRight is not declared here and comes from BaseActivity; it is shown and relabelled as
		// the link to the income and withdrawal history screen.
		btnRight.setVisibility(View.VISIBLE);
		btnRight.setText("收支明细");
		btnRight.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent in=new Intent(WalletCarsh.this,WalletHistory.class);
				startActivity(in);
				BaseHomeActivity.onStartAnim(WalletCarsh.this);
			}
			
		});
		btnStart.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String money=etMoney.getText().toString();
				String hao=etHao.getText().toString();
				// Text that cannot be parsed leaves monry at 0, so the range check below rejects
				// it instead of an exception escaping the click handler.
				float monry=0;
				try{
					monry=Float.parseFloat(money);
				}catch(Exception e){
					
				}
				if(!Util.checkEmpty(hao)){
					showToast("微信账号不能为空");
				}else if(!Util.checkEmpty(money)){
					showToast("提现金额不能为空");
				}else if(monry<=0||monry>20){
					showToast("提现金额为1-20元之间");
				}else{
					getTimeSet();
				}
			}
		});
	}


	
	// 获取钱包提现开关
	public void getTimeSet() {
		try {
			// Both the success and the error listener dismiss this dialog, so it closes however
			// the request ends.
			initDailog();
			String mainUrl = Constant.URL_MAIN+ "/api/wallet/getWalletSwitch";
			StringZipRequest postRequest = new StringZipRequest(Request.Method.POST,
					mainUrl, new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					dismissDialog(); // dimiss dialog with waiting
					dealwithOp(response);
				}

			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					dismissDialog();
				}
			}) {

				@Override
				protected String getParamsNew() {
					Map<String, String> params = new LinkedHashMap<String, String>(0);
					return createParam(params);
				}
			};
			mQueue.add(postRequest);
		} catch (Exception e) {

			e.printStackTrace();
		}
	}
	public void dealwithOp(String response){
		try {
			// The response is URL-encoded JSON, so it is decoded as UTF-8 before parsing; any
			// decode or parse exception is only logged and shows no toast.
			String s = URLDecoder.decode(response, "UTF-8");

			Gson gson = new Gson();
			ResMsgNew rm = gson.fromJson(s, ResMsgNew.class);
			// Body and head must both pass checkEmpty. A null rm, which Gson returns for empty
			// input, also leads to the failure toast.
			if (rm != null && Util.checkEmpty(rm.getBody()) &&
					Util.checkEmpty(rm.getHead())) {
				// Re-serialising the body and parsing it again turns the generic body into the
				// typed switch response.
				AccountWalletSwitchListResponse response2=gson.fromJson(gson.toJson(rm.getBody()), AccountWalletSwitchListResponse.class);
			} else {
				showToast(R.string.fail_load);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
