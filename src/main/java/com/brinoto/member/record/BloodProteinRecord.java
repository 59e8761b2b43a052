/*
 * Shows one glycated hemoglobin reading fetched from the server and lets the user open an edit
 * screen or an adviser screen. onCreate copies the intent extras into DataUtil's static fields and
 * this activity's fields, creates a Volley queue and binds views through init. Each onResume posts
 * a request to /monitor/view.xhtml, and dealwithOp parses the reply into tempInfo and fills the
 * views. It then slides a marker image along a bar, using the bar width recorded by a pre-draw
 * listener. onDestroy cancels the queued requests and stops the queue.
 */
package com.brinoto.member.record;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.brinoto.member.R;
import com.brinoto.member.advser.HealthAdviserDetail;
import com.brinoto.member.base.BaseActivity;
import com.brinoto.member.base.BaseHomeActivity;
import com.brinoto.member.bean.AdviceBean;
import com.brinoto.member.bean.ErrorMessage;
import com.brinoto.member.bean.GlycosylatedHemoglobinBean;
import com.brinoto.member.bean.ResMsg3;
import com.brinoto.member.bean.ResultParser;
import com.brinoto.member.util.Constant;
import com.brinoto.member.util.DataUtil;
import com.brinoto.member.util.StringZipRequest;
import com.brinoto.member.util.Util;
import com.brinoto.member.widget.HelveticaTextView;
import com.brinoto.member.widget.NumberTextView;
import com.brinoto.member.widget.image.HealthSmartCircleImageView;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 糖化血红蛋白
 */
public class BloodProteinRecord extends BaseActivity {
	private HealthSmartCircleImageView bloodUserpic;
	private TextView bfh, userName, name;
	private ImageView prossImage;
	private ImageView iamges2;
	private String familyHeadUrl;
	private NumberTextView measurements;
	private HelveticaTextView createTime;
	private TextView adviceContent;
	private Typeface numberType;

	private Button bloodXiugai, answerBtn;
	private String time;
	/**
	 * Parsed from the server reply in dealwithOp; shown in the reading view, drives the marker
	 * position and is forwarded to the edit screen.
	 */
	private float value;
	private String dataId, monitorId;

	private ImageView infoImage;
	private String contrast;
	/**
	 * Measured width of prossImage, refreshed before every draw; dealwithOp uses it as the
	 * marker's travel range.
	 */
	private int width;
	private RequestQueue mQueue;
	private StringZipRequest postRequest;
	private String contentInfo;
	private GlycosylatedHemoglobinBean tempInfo = new GlycosylatedHemoglobinBean();

	/**
	 * Only the first onResume creates the loading dialog; later resumes reload without it.
	 */
	private boolean isFirst = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.blood_sugar_record2);
		initTitleBar("糖化血红蛋白", "75");
		// 接收数据
		Intent intent = getIntent();
		// userId and userType are static, so Loading's request parameters and the edit intent read
		// them from DataUtil, not from this activity.
		DataUtil.userId = intent.getStringExtra("userid");
		monitorId = intent.getStringExtra("monitorId");
		DataUtil.userType = intent.getStringExtra("usertype");
		dataId = intent.getStringExtra("dataid");
		mQueue = Volley.newRequestQueue(this);
		// The typeface must be loaded before init, because init applies it to measurements.
		numberType = Typeface.createFromAsset(getAssets(), "fonts/number.ttf");
		init();

	}

	private void init() {
		TextView btnRight = (TextView) findViewById(R.id.btn_right);
		btnRight.setBackgroundResource(R.drawable.but_set_share);
		btnRight.setVisibility(View.INVISIBLE);
		measurements = (NumberTextView) findViewById(R.id.blood_sugar_record_measurements);

		createTime = (HelveticaTextView) findViewById(R.id.blood_sugar_record_createTime);
		adviceContent = (TextView) findViewById(R.id.blood_sugar_record_adviceContent);
		prossImage = (ImageView) findViewById(R.id.pross_image);
		iamges2 = (ImageView) findViewById(R.id.iamges_2);
		infoImage = (ImageView) findViewById(R.id.info_image);
		bloodXiugai = (Button) findViewById(R.id.blood_xiugai);
		answerBtn = (Button) findViewById(R.id.answer_btn);
		bloodUserpic = (HealthSmartCircleImageView) findViewById(R.id.blood_userpic);
		bloodXiugai.setOnClickListener(new View.OnClickListener() {// 修改

					@Override
					public void onClick(View view) {
						Intent intent = new Intent();
						intent.setClass(BloodProteinRecord.this,
								BloodProteinDetailActivity.class);

						// The float is sent as text, for example 6.5f becomes "6.5". time stays
						// null until a reply with a measuring time has been handled.
						intent.putExtra("value", value + "");
						intent.putExtra("userid", DataUtil.userId);
						intent.putExtra("time", time);

						intent.putExtra("dataid", dataId);

						startActivity(intent);
						BaseHomeActivity.onStartAnim(BloodProteinRecord.this);
					}
				});
		answerBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(BloodProteinRecord.this,
						HealthAdviserDetail.class);
				startActivity(intent);
				BaseHomeActivity.onStartAnim(BloodProteinRecord.this);
			}

		});
		ViewTreeObserver vto = prossImage.getViewTreeObserver();
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

			@Override
			public boolean onPreDraw() {
				width = prossImage.getMeasuredWidth();
				return true;
			}
		});
		bfh = (TextView) findViewById(R.id.blood_sugar_fh);
		bfh.setText("%");
		name = (TextView) findViewById(R.id.blood_sugar_name);
		name.setText("糖化血红蛋白");

		userName = (TextView) findViewById(R.id.blood_username);

		measurements.setTypeface(numberType);
	}

	private void Loading() {
		postRequest = new StringZipRequest(Request.Method.POST, Constant.URL_MAIN
				+ "/monitor/view.xhtml", new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// The dialog is dismissed on both success and failure, so neither path leaves it
				// showing.
				dismissDialog();
				dealwithOp(response);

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
				// userid and usertype come from the statics set in onCreate. monitorType and
				// clientType are fixed literals.
				params.put("userid", DataUtil.userId);
				params.put("monitorType", "CD00010010");
				params.put("monitorId", monitorId);
				params.put("usertype", DataUtil.userType);
				params.put("clientType", "1");
				return params;
			}
		};
		// Volley runs the request asynchronously and calls one of the listeners above on the main
		// thread.
		mQueue.add(postRequest);
	}

	protected void dealwithOp(String response) {
		try {
			Gson gson = new Gson();
			ResMsg3 rm = ResultParser.parseJSON(response, ResMsg3.class);
			// A state of 0 means success. Any other state shows the message that ErrorMessage maps
			// from the reply's msg.
			if (rm.getState() == 0) { // 请求成功则刷新面板
				// rs is serialized back to JSON and then read into the typed bean, which turns the
				// generic parsed structure into GlycosylatedHemoglobinBean.
				tempInfo = gson.fromJson(gson.toJson(rm.getRs()),
						GlycosylatedHemoglobinBean.class);
				if (tempInfo != null) {
					contrast = tempInfo.getContrast();

					if (tempInfo.getMeasuringTime() != null) {
						time = Util.dateToString(new Date(tempInfo
								.getMeasuringTime()), "yyyy-MM-dd HH:mm");
						createTime.setText(time);
					}
					userName.setText(tempInfo.getNickName());
					// If the value cannot be parsed, the exception jumps to the catch below, and
					// the views filled after this point keep their earlier content.
					value = Float.parseFloat(tempInfo.getValue());

					String content = "";

					if (tempInfo.getAdvicelist() != null) {
						// Advice texts are joined with a newline between them and none at the end.
						// For example, "A" and "B" give "A\nB". An empty list leaves the view
						// visible with empty text.
						for (int i = 0; i < tempInfo.getAdvicelist().size(); i++) {
							AdviceBean bean = tempInfo.getAdvicelist().get(i);
							content += bean.getAdviceContent();
							if (i != tempInfo.getAdvicelist().size() - 1) {
								content += "\n";
							}
						}
						adviceContent.setVisibility(View.VISIBLE);
						adviceContent.setText(content);
					} else {
						adviceContent.setVisibility(View.GONE);
					}

					measurements.setValue(value + "", 0, 1);

					// 是否有对照
					if ("1".equals(contrast)) {
						infoImage.setVisibility(View.VISIBLE);
						infoImage.setImageResource(R.drawable.start_icon_arrow);
					} else {
						infoImage.setVisibility(View.GONE);
					}

					if (Util.checkEmpty(tempInfo.getPictureUrl())) {
						bloodUserpic.setImageUrl(tempInfo.getPictureUrl());
					} else {
						bloodUserpic.setImageResource(R.drawable.head_default_big);
					}

					LinearLayout.LayoutParams layoutParams = (android.widget.LinearLayout.LayoutParams) iamges2
							.getLayoutParams();
					int wid = width;
					// Values of 10 or more pin the marker at the bar width minus 45 px. For
					// example, a width of 600 moves it 555 px.
					if (value >= 10) {
						// 位置发生了改变
						Animation animation = new TranslateAnimation(0, wid
								- 45, 0, 0);
						// 动画执行完，组件状态停留在最后的位置处，而不会想前面那样“删除”了组件
						animation.setFillAfter(true);
						animation.setDuration(800);
						iamges2.startAnimation(animation);
					} else {
						// Below 10, the offset is width × (value − 2) / 8 − 15. For example, value
						// 6 and width 600 give 300 − 15 = 285 px.
						Animation animation = new TranslateAnimation(0,
								(int) ((wid) * ((value - 2) / 8)) - 15, 0, 0);
						// 动画执行完，组件状态停留在最后的位置处，而不会想前面那样“删除”了组件
						animation.setFillAfter(true);
						animation.setDuration(600);
						iamges2.startAnimation(animation);
					}

				}
			} else {
				showToast(ErrorMessage.getMsgMean(rm.getMsg()));
			}

		} catch (Exception e) {
			// Any exception during parsing or view updates ends here with this generic message.
			showToast("获取数据失败,请检查网络连接!");
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// After returning from the edit screen, this reload picks up the changed reading.
		if (isFirst) {
			initDailog("加载中");
			Loading();
			isFirst = false;
		} else {
			Loading();
		}

	}

	@Override
	protected void onDestroy() {
		// The filter accepts every request, so all pending requests are cancelled before stop
		// halts the queue's dispatchers.
		mQueue.cancelAll(new RequestQueue.RequestFilter() {
			@Override
			public boolean apply(Request<?> request) {
				return true;
			}
		});
		mQueue.stop();
		super.onDestroy();
	}

}
