/*
 * Shows one broadcast message with its title, sender, time and content. If the launching intent
 * carries a SystemBean with a non-empty title, that bean is shown directly. Otherwise the detail
 * is fetched by msgId with a POST request and shown once it parses. Both paths end in setData, the
 * only method that fills the views.
 */
package com.brinoto.member.me;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.brinoto.member.R;
import com.brinoto.member.base.BaseActivity;
import com.brinoto.member.bean.ResMsgNew;
import com.brinoto.member.bean.SystemBean;
import com.brinoto.member.util.Constant;
import com.brinoto.member.util.StringZipRequest;
import com.brinoto.member.util.Util;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 邮件详情
 * 
 */
public class HealthMailDetail extends BaseActivity {
	private TextView txtTitle, txtName, txtTime, txtContent,txtNameTitle;
	private String msgId;
	private SystemBean bean;

	public RequestQueue mQueue = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.health_mail_detail);
		initTitleBar(R.string.health_mail_sys_title, "84");

		Intent intent = getIntent();
		msgId = intent.getStringExtra("msgId");
		// Both extras are read, and a bean with a title takes precedence over msgId.
		bean = (SystemBean) intent.getSerializableExtra("bean");

		initViews();

		// The queue must exist before loadMyData, which adds its request to it.
		mQueue = Volley.newRequestQueue(this);

		if (bean != null && Util.checkEmpty(bean.getTitle())) {

			// msgId is replaced by the bean's broadcastId, so it matches the message shown.
			msgId = "" + bean.getBroadcastId();
			setData();  

		} else {
			loadMyData();
		}
	}

	private void initViews() {
		txtTitle = (TextView) findViewById(R.id.report_title);
		txtName = (TextView) findViewById(R.id.report_name);
		txtTime = (TextView) findViewById(R.id.report_time);
		txtContent = (TextView) findViewById(R.id.report_content);
		txtNameTitle = (TextView) findViewById(R.id.report_name_title);
	}

	public void setData() {
		txtContent.setText(bean.getContent());
		// createTime is read as epoch milliseconds and formatted in the device's default time zone
		// and locale.
		txtTime.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm",Locale.getDefault()).format(new Date(bean
				.getCreateTime())));
		txtTitle.setText("题目："+bean.getTitle());
		txtName.setText(bean.getCreateUserName());
	}

	public void loadMyData() {
		try {
			String urls = Constant.URL_MAIN + "/api/broadcast/getBroadcastDetail";
			StringZipRequest postRequest = new StringZipRequest(Request.Method.POST,
					urls, new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {

							dealWithOp(response);
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {

							// On a network error the fields stay blank, and only a toast reports
							// the failure.
							showToast("加载数据失败,请检查网络后重试!");
						}
					}) {
				@Override
				protected String getParamsNew() {
					Map<String, String> params = new LinkedHashMap<String, String>(1);
					params.put("broadcastId", msgId);
					return StringZipRequest.createParam(params);
				}
			};
			mQueue.add(postRequest);
		} catch (Exception e) {
		}
	}

	public void dealWithOp(String response) {
		try {
			// The response is URL-decoded before Gson parses it; a decode or parse failure is only
			// printed, and the screen stays blank.
			String s=URLDecoder.decode(response, "UTF-8");
			Gson gson = new Gson();
			ResMsgNew rm = gson.fromJson(s, ResMsgNew.class);
			// The body and head must both be non-empty, but the head state is not checked, so any
			// reply with a body is displayed.
			if (rm != null && Util.checkEmpty(rm.getBody())
					&& Util.checkEmpty(rm.getHead())) {
				// The generic body is turned back into JSON so its fields bind to SystemBean,
				// which then replaces any bean from the intent.
				bean =gson.fromJson(gson.toJson(rm.getBody()), SystemBean.class);
				setData();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
}
