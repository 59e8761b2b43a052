/*
 * Lets the user enter a doctor number or open a scanner screen, then posts that number to the
 * server. If the server returns a doctor record, it opens MyExpertIntroduce with the doctor's id
 * and number and closes itself. The onlyFinish value from the launching intent is forwarded to
 * both the scanner and the introduction screen. A receiver registered for this class's own action
 * name finishes the activity when that broadcast arrives, and onDestroy unregisters it and stops
 * the request queue.
 */
package com.brinoto.member.me;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.brinoto.member.R;
import com.brinoto.member.base.BaseActivity;
import com.brinoto.member.base.BaseHomeActivity;
import com.brinoto.member.bean.DoctorBean;
import com.brinoto.member.bean.ErrorMessage;
import com.brinoto.member.bean.ResMsg3;
import com.brinoto.member.bean.ResultParser;
import com.brinoto.member.home.MyExpertIntroduce;
import com.brinoto.member.util.Constant;
import com.brinoto.member.util.StringZipRequest;
import com.brinoto.member.util.Util;

import java.util.HashMap;
import java.util.Map;

public class DoctorActiveActivity extends BaseActivity{
	private EditText editDeviceId;
	private Button btnActive;
	private RequestQueue mQueue;
	/**
	 * Read from the launching intent with default 0; only compared with 0 and forwarded unchanged.
	 */
	private int onlyFinish=0;
	private MyReceiver receiver;//广播接受者
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_active_doctor);
		initTitleBar(R.string.me_doctor, "124");
		onlyFinish=getIntent().getIntExtra("onlyFinish", 0);
		mQueue = Volley.newRequestQueue(this);
		editDeviceId = (EditText)findViewById(R.id.editusername);
		btnRight.setBackgroundResource(R.drawable.top_scan_code_icon);
		btnRight.setVisibility(View.VISIBLE);
		
		btnActive = (Button)findViewById(R.id.btn_continue);
		btnActive.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// The request is sent only when Util.checkEmpty accepts the typed text; otherwise
				// a confirm dialog asks for a valid number.
				if (!Util.checkEmpty(editDeviceId.getText().toString())){
					initConfirmDailog("请输入正确的医生编号");
				}else{
					activeDevice();
				}
			}			
		});
		
		btnRight.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
					// islogin is 1 when onlyFinish is 0 and 2 for any other value, so onlyFinish 3
					// also gives 2.
					DoctorActiveActivity.this.startActivity(new Intent(DoctorActiveActivity.this,CaptureActivity.class).putExtra("type", "1").putExtra("islogin", onlyFinish==0?1:2));
					BaseHomeActivity.onStartAnim(DoctorActiveActivity.this);
			}
		});
		try {
			IntentFilter filter = new IntentFilter();
			filter.setPriority(1000);// 设置优先级
			filter.addAction("com.brinoto.member.me.DoctorActiveActivity");
			receiver = new MyReceiver();
			registerReceiver(receiver, filter);
		} catch (Exception e) {
		}
	}


	@Override
	protected void onResume() {
		super.onResume();
		
	}
	public void activeDevice(){
		try {
			// This progress dialog is dismissed on the success callback, the error callback and in
			// the catch block.
			initDailog("查询中");
			String url = Constant.URL_MAIN + "/applyBind/getDoctorByDoctorNum.xhtml";
			StringZipRequest postRequest = new StringZipRequest(Method.POST, url,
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
							showToast("查询失败，请检查网络后重试!");	
						}
					}) {
				@Override
				protected Map<String, String> getParams() {
					Map<String, String> params = new HashMap<String, String>();
					params.put("doctorNum", editDeviceId.getText().toString().trim());
					return params;
				}
			};
			mQueue.add(postRequest);
		} catch (Exception e) {
			dismissDialog();
			e.printStackTrace();
			showToast("查询失败，请检查网络后重试!");
		}
	}
	public void dealwithLogin(String response ){
		try {
			Gson gson = new Gson();
			ResMsg3 rm = ResultParser.parseJSON(response, ResMsg3.class);
			// Only state 0 with a non-null rs counts as a found doctor. With state 0 and a null rs
			// the mapped message goes in a dialog; any other state shows it as a toast.
			if(rm.getState() == 0){
				if(rm.getRs()!=null){
					// rs is serialized back to JSON and parsed again so that its untyped content
					// maps onto DoctorBean.
					DoctorBean bean = gson.fromJson(gson.toJson(rm.getRs()),DoctorBean.class);
					Intent intent = new Intent();
					intent.setClass(DoctorActiveActivity.this, MyExpertIntroduce.class);
					intent.putExtra("onlyFinish", onlyFinish);
					intent.putExtra("doctorId", bean.getId());
					intent.putExtra("doctorNum", editDeviceId.getText().toString().trim());
					startActivity(intent);
					onStartAnim(DoctorActiveActivity.this);
					// Finishing after the start removes this screen from the back stack.
					finish();
				}else{
					initConfirmDailog(ErrorMessage.getMsgMean(rm.getMsg()));
				}
			}else{
				showToast(ErrorMessage.getMsgMean(rm.getMsg()));
			}
		} catch (Exception e) {
			// A parse error, or a null rm that throws on getState, ends up here.
			showToast("获取数据失败,请检查网络连接!");
		}
	}
	
	@Override
	protected void onDestroy() {
		try {
			// Unregistering a receiver twice throws, and onReceive may already have done it, so
			// the call is wrapped in try.
			if (receiver != null)
				unregisterReceiver(receiver);
		} catch (Exception e) {
		}
		if (mQueue != null)
			mQueue.stop();
		super.onDestroy();
	}
	public class MyReceiver extends BroadcastReceiver {// 广播接收者
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				if (receiver != null)
					unregisterReceiver(receiver);
				// Any broadcast with this action closes the screen, whatever its extras.
				DoctorActiveActivity.this.finish();
			} catch (Exception e) {
			}
		}
	}

}
