/*
 * Shows one doctor's profile loaded from the server and lets the user ask to bind to that doctor.
 * onCreate reads doctorId, doctorNum and onlyFinish from the launching intent, builds the views,
 * then posts the detail request, whose response goes to dealWithOp to fill the text fields and
 * avatar. Pressing the bind button calls activeDevice, whose reply goes to dealwithLogin; on
 * success that either just closes the screen or opens DoctorListActivity first, as onlyFinish
 * decides. unBindDoctor and dealwithUnbind follow the same request-then-handle pattern against the
 * unbinding endpoint, and every request goes onto the one Volley queue created in onCreate.
 */
package com.brinoto.member.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.brinoto.member.R;
import com.brinoto.member.base.BaseActivity;
import com.brinoto.member.bean.DoctorBean;
import com.brinoto.member.bean.ErrorMessage;
import com.brinoto.member.bean.ResMsg3;
import com.brinoto.member.bean.ResultParser;
import com.brinoto.member.me.DoctorListActivity;
import com.brinoto.member.util.Constant;
import com.brinoto.member.util.PrefTool;
import com.brinoto.member.util.StringZipRequest;
import com.brinoto.member.util.Util;
import com.brinoto.member.widget.image.HealthSmartCircleImageView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MyExpertIntroduce extends BaseActivity {

	/**
	 * Holds the detail request built by LoadingData; activeDevice and unBindDoctor build their own
	 * local requests instead.
	 */
	private StringZipRequest postRequest;

	private HealthSmartCircleImageView picPath;

	private TextView name, add, level, experience, zc, adept;

	private String doctorId, doctorNum;

	private Button btnBind;

	/**
	 * Read from the intent with a default of 0; only the value 1 makes a successful bind close
	 * this screen without opening DoctorListActivity.
	 */
	private int onlyFinish = 0;

	/**
	 * Created in onCreate before LoadingData enqueues the first request, so it must stay ahead of
	 * that call.
	 */
	private RequestQueue mQueue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_expert_introduce_simp);
		initTitleBar("我的医生", "110");

		Intent intent = getIntent();
		doctorId = intent.getStringExtra("doctorId");
		doctorNum = intent.getStringExtra("doctorNum");
		onlyFinish = intent.getIntExtra("onlyFinish", 0);
		mQueue = Volley.newRequestQueue(this);
		initView();

		LoadingData();
	}

	private void initView() {
		btnBind = (Button) findViewById(R.id.btn_continue);
		picPath = (HealthSmartCircleImageView) findViewById(R.id.blood_userpic);
		name = (TextView) findViewById(R.id.exoert_name);
		add = (TextView) findViewById(R.id.exoert_add);
		level = (TextView) findViewById(R.id.exoert_level);
		experience = (TextView) findViewById(R.id.exoert_experience_content);
		zc = (TextView) findViewById(R.id.exoert_zc);
		adept = (TextView) findViewById(R.id.exoert_adept_content);
		// The button is the only path to activeDevice, so it is shown only when
		// Util.checkEmpty(doctorNum) returns true and is otherwise removed from the layout.
		if (Util.checkEmpty(doctorNum)) {
			btnBind.setText("绑定");
			btnBind.setVisibility(View.VISIBLE);
		} else {
			btnBind.setVisibility(View.GONE);
		}

		btnBind.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				activeDevice(doctorNum);

			}
		});
	}

	/**
	 * Posts doctorid with a fixed page 1 of size 100; Volley calls getParams when it builds the
	 * body, and both callbacks dismiss the progress dialog before doing anything else.
	 */
	private void LoadingData() {
		initDailog("加载中");
		postRequest = new StringZipRequest(Request.Method.POST, Constant.URL_MAIN + "/doctor/getDoctorDetailByid.xhtml",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						dismissDialog();
						dealWithOp(response);

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dismissDialog();
						showToast("加载失败,请检查网络连接!");
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("doctorid", doctorId);
				params.put("pageNo", "1");
				params.put("pageSize", "100");

				return params;
			}
		};

		mQueue.add(postRequest);
	}

	// 处理返回界面
	public void dealWithOp(String response) {

		DoctorBean bean;
		try {
			Gson gson = new Gson();
			ResMsg3 resMsg = ResultParser.parseJSON(response,
					ResMsg3.class);
			if (resMsg.getState() != 0) {
				showToast(ErrorMessage.getMsgMean(resMsg.getMsg()));
				return;
			}

			if (resMsg.getRs()==null) {
				showToast(ErrorMessage.getMsgMean(resMsg.getMsg()));
				return;
			}
			
			// rs is held untyped inside ResMsg3, so writing it back to JSON and reading that as
			// DoctorBean converts it into the typed bean; any parse failure ends in the catch
			// below.
			bean = gson.fromJson(gson.toJson(resMsg.getRs()), DoctorBean.class);
		
		} catch (Exception e) {
			showToast("获取数据失败,请检查网络连接!");
			return;
		}
		// The setters run in order inside one try, so if one throws, the fields after it keep
		// their old text and no message is shown.
		try {
			experience.setText(bean.getBriefIntroduction());
			adept.setText(bean.getBegood());
			picPath.setImageUrl(bean.getPictureAddress());
			name.setText(bean.getFullName());
			add.setText(bean.getWorkUnit());
			level.setText(bean.getPost());
			zc.setText(bean.getTitle());
		} catch (Exception e) {
		}
		
	}
	
	/**
	 * Builds the bind request from the given number and the logged-in user's id, which is read
	 * only when Volley asks for the params. A failure while building or queueing closes the dialog
	 * and shows a toast.
	 */
	public void activeDevice(final String number) {
		try {
			initDailog("申请绑定中");
			String url = Constant.URL_MAIN + "/applyBind/user/applyBind.xhtml";
			StringZipRequest postRequest = new StringZipRequest(Request.Method.POST, url,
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
							showToast("申请绑定失败，请检查网络后重试!");
						}
					}) {
				@Override
				protected Map<String, String> getParams() {
					Map<String, String> params = new HashMap<String, String>();
					params.put("doctorNum", number);
					params.put("userId", Constant.getUserBean().getId());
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
	
	public void dealwithLogin(String response) {
		try {
			JSONObject json = new JSONObject(response);
			// State 0 means success; any other state shows the server msg translated by
			// ErrorMessage.getMsgMean. A missing state or msg key throws and ends in the generic
			// failure toast.
			int state = json.getInt("state");
			String message = ErrorMessage.getMsgMean(json.getString("msg"));
			if (state == 0) {
				showToast( "申请绑定成功!");
				// The pending-bind preference and the broadcast are written before either branch
				// below, so both happen whether the screen only closes or opens the doctor list.
				PrefTool.putStringData("user_bind", "1");
				btnBind.setText("申请中");
				
				sendBroadcast(new Intent("com.brinoto.member.me.DoctorActiveActivity"));

				// A value of 1 returns to whatever screen launched this one; any other value,
				// including the default 0, opens DoctorListActivity and then closes this screen.
				if (onlyFinish == 1) {
					finish();
				} else {
					Intent intent = new Intent();
					intent.setClass(this, DoctorListActivity.class);
					startActivity(intent);
					BaseActivity.onStartAnim(this);
					finish();
				}
			} else {
				showToast(message);
			}
		} catch (Exception e) {
			e.printStackTrace();
			e.getMessage();
			showToast("申请绑定失败,请重试");
		}
	}
	
	/**
	 * Same flow as activeDevice but against the unbinding endpoint, with dealwithUnbind handling
	 * the reply.
	 */
	public void unBindDoctor(final String number) {
		try {
			initDailog("取消绑定中");
			String url = Constant.URL_MAIN + "/applyBind/user/unBundling.xhtml";
			StringZipRequest postRequest = new StringZipRequest(Request.Method.POST, url,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							dismissDialog();
							dealwithUnbind(response);
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							dismissDialog();
							showToast("解除绑定失败，请检查网络后重试!");
						}
					}) {
				@Override
				protected Map<String, String> getParams() {
					Map<String, String> params = new HashMap<String, String>();
					params.put("doctorNum", number);
					params.put("userId", Constant.getUserBean().getId());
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
	 * Closes this screen only when state is 0; otherwise the translated server message is shown
	 * and the screen stays open.
	 */
	public void dealwithUnbind(String response) {
		try {
			JSONObject json = new JSONObject(response);
			int state = json.getInt("state");
			String message = ErrorMessage.getMsgMean(json.getString("msg"));
			if (state == 0) {
				showToast( "解除绑定成功!");
				finish();
			} else {
				showToast(message);
			}
		} catch (Exception e) {
			e.printStackTrace();
			e.getMessage();
			showToast("解除绑定失败,请重试");
		}
	}
}
