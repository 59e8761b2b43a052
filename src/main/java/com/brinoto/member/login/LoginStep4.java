/*
 * Submits a code shown on screen and then opens the home page. btnStation hides itself and toggles
 * the scrollable content. btnStart calls loginReq4, which posts the text of text_zhiyuan as "code"
 * and opens HomePage when the parsed state is 0. Otherwise it shows the mapped error message.
 */
package com.brinoto.member.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.reflect.TypeToken;
import com.brinoto.member.HomePage;
import com.brinoto.member.R;
import com.brinoto.member.base.BaseActivity;
import com.brinoto.member.base.BaseHomeActivity;
import com.brinoto.member.bean.ErrorMessage;
import com.brinoto.member.bean.ResMsg2;
import com.brinoto.member.bean.ResultParser;
import com.brinoto.member.util.Constant;
import com.brinoto.member.util.StringZipRequest;

import java.util.HashMap;
import java.util.Map;

public class LoginStep4 extends BaseActivity {

	private Button btnStart, btnStation;
	private ScrollView mScrollView;
	private RequestQueue queue;
	private TextView text_zhiyuan;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_sign_step4);
		initTitleBar("完善资料","6666");
		queue = Volley.newRequestQueue(this);
		mScrollView = (ScrollView) findViewById(R.id.content);
		btnStart = (Button) findViewById(R.id.btn_start_step);
		btnStation = (Button) findViewById(R.id.btn_start_station);
		text_zhiyuan = (TextView) findViewById(R.id.text_zhiyuan);

		btnStart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loginReq4();
			}
		});
		btnStation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button hides itself on the first tap, so the content can be toggled through
				// it only once.
				btnStation.setVisibility(View.GONE);
				if (mScrollView.getVisibility() == View.VISIBLE) {
					mScrollView.setVisibility(View.GONE);
				} else {
					mScrollView.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	public void loginReq4() {
		try {
			// The dialog opened here is closed by the finally block right after queuing, and again
			// by the listeners.
			initDailog();
			String url = Constant.URL_MAIN + "/api/user/info/org.xhtml";
			StringZipRequest request = new StringZipRequest(
					Method.POST,
					url,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							try {
								// The anonymous TypeToken subclass keeps the generic type
								// ResMsg2<String> for ResultParser.
								TypeToken<ResMsg2<String>> typeToken = new TypeToken<ResMsg2<String>>() {
								};
								ResMsg2<String> rm = ResultParser.parseJSON(
										response, typeToken);
								// State 0 means success; this screen is not finished, so Back
								// returns to it.
								if (rm.getState() == 0) {
									startActivity(new Intent(LoginStep4.this,
											HomePage.class));
									BaseHomeActivity.onStartAnim(LoginStep4.this);
								} else {
									showToast(ErrorMessage
											.getMsgMean(rm.getMsg()));
								}
							} catch (Exception e) {
								/**
								 * 请求其他情况让弹出框消失
								 */
								dismissDialog();
								showToast("发送失败，请检查网络后重试!");
								return;
							} finally {

								dismissDialog();

							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							showToast("网络异常,请稍后重试!");
							dismissDialog();
						}
					}) {

				@Override
				protected String getParamsNew() {
					Map<String, String> params = new HashMap<String, String>();
					// The code sent is whatever text_zhiyuan currently displays.
					params.put("code", text_zhiyuan.getText().toString());
					return StringZipRequest.createParam(params);
				}
			};
			queue.add(request);
		} catch (Exception e) {

			return;
		} finally {
			dismissDialog();
		}
	}
}
