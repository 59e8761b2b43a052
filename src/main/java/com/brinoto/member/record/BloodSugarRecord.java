/*
 * Shows one blood sugar reading fetched from the server. onCreate reads the record ids and member
 * details from the launching Intent, storing the user id and type in static DataUtil fields, and
 * initView binds the views and click handlers. The first onResume builds a POST request whose
 * parameters come from those values. dealwithOp parses the response into a BloodSugarRecordBean,
 * fills the value, color, symptom, advice and header views, and sends message 100 so the handler
 * slides a marker along a bar. The edit button passes the loaded values on to
 * BloodSugarDetailActivity.
 */
package com.brinoto.member.record;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.brinoto.member.bean.BloodSugarRecordBean;
import com.brinoto.member.bean.DiaryDataBean;
import com.brinoto.member.bean.ErrorMessage;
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

public class BloodSugarRecord extends BaseActivity {

	private RequestQueue mQueue;

	private NumberTextView measurements;// 血糖检测值
	private TextView measurementFlag;// 血糖等级
	private HelveticaTextView createTime;// 血糖检测时间
	private TextView adviceContent;// 血糖管理建议

	private ImageView info_image;

	private ImageView iamges2;

	private ImageView prossImage;
	/**
	 * Measured width of the bar image in pixels, refreshed on every pre-draw pass; it stays 0
	 * until the first layout.
	 */
	private int width;
	/**
	 * Measured width of the marker image, refreshed the same way; the handler uses half of it to
	 * center the marker.
	 */
	private int iconWidth;

	private Button wenyiwen;

	private ImageView line;
	private HealthSmartCircleImageView headPic;
	private TextView name;
	private TextView blood_sugar_name;

	private TextView symptom;// 症状

	private String familyId;// 家庭成员ID
	private String username;// 家庭成员姓名
	private String userpic;// 家庭成员头像
	private String contrast;
	/**
	 * Measurement parsed as a float in dealwithOp; the handler maps it onto the bar with 13 as
	 * full scale.
	 */
	private float value2;
	/**
	 * Measurement as the raw server string, passed unchanged to the edit screen.
	 */
	private String value1;
	private Button xiugai;
	private DiaryDataBean bean = null;
	private String meure;
	private BloodSugarRecordBean tempInfo;
	private String monitorId;// 血糖记录ID
	private String monitorType;// 检测类型
	private String comingsource;

	private String symptomValue;
	private String adviceContentValue;
	/**
	 * Starts empty so the edit button passes "" rather than null if it is clicked before a
	 * successful load.
	 */
	private String measurementFlagValue = "";

	/**
	 * Built once in Loading and kept so that later resumes can queue it again.
	 */
	private StringZipRequest postRequest;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.blood_sugar_record);

		initTitleBar("血糖", "68");

		mQueue = Volley.newRequestQueue(this);

		Intent in = getIntent();
		comingsource = in.getStringExtra("comingsource");
		username = in.getStringExtra("username");
		monitorId = in.getStringExtra("monitorId");
		monitorType = in.getStringExtra("monitorType");
		// Written to static DataUtil fields, so other code shares them; getParams reads them when
		// the request is sent, not when it is built.
		DataUtil.userId = in.getStringExtra("userid");
		DataUtil.userType = in.getStringExtra("usertype");
		userpic = in.getStringExtra("userpic");

		initView();

	}

	private boolean isFirst = true;

	@Override
	protected void onResume() {
		super.onResume();
		// The first resume shows the loading dialog and creates the request. Later resumes, such
		// as returning from the edit screen, queue the same request again without a dialog.
		if (isFirst) {
			Loading();
			isFirst = false;
		} else {
			mQueue.add(postRequest);
		}
	}

	private void initView() {

		TextView btnRight = (TextView) findViewById(R.id.btn_right);
		btnRight.setBackgroundResource(R.drawable.but_set_share);
		btnRight.setVisibility(View.INVISIBLE);

		line = (ImageView) findViewById(R.id.blood_sugar_line);
		line.setVisibility(View.VISIBLE);

		adviceContent = (TextView) findViewById(R.id.blood_sugar_record_adviceContent);
		measurements = (NumberTextView) findViewById(R.id.blood_sugar_record_measurements);
		measurementFlag = (TextView) findViewById(R.id.blood_sugar_record_measurementFlag);
		createTime = (HelveticaTextView) findViewById(R.id.blood_sugar_record_createTime);

		prossImage = (ImageView) this.findViewById(R.id.pross_image);
		blood_sugar_name = (TextView) findViewById(R.id.blood_sugar_name);

		iamges2 = (ImageView) this.findViewById(R.id.iamges_2);

		headPic = (HealthSmartCircleImageView) findViewById(R.id.blood_userpic);

		wenyiwen = (Button) findViewById(R.id.answer_btn);

		symptom = (TextView) findViewById(R.id.blood_sugar_symptom);
		symptom.setVisibility(View.VISIBLE);

		info_image = (ImageView) findViewById(R.id.info_image);

		wenyiwen.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent inte = new Intent(BloodSugarRecord.this,
						HealthAdviserDetail.class);
				startActivity(inte);
				BaseHomeActivity.onStartAnim(BloodSugarRecord.this);
			}
		});

		// 获取组建宽度

		ViewTreeObserver vto = prossImage.getViewTreeObserver();
		// Both pre-draw listeners stay registered and return true so drawing goes on; they only
		// record widths that the handler reads later.
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@SuppressWarnings("deprecation")
			@Override
			public boolean onPreDraw() {
				width = prossImage.getMeasuredWidth();
				return true;
			}
		});

		vto = iamges2.getViewTreeObserver();

		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@SuppressWarnings("deprecation")
			@Override
			public boolean onPreDraw() {
				iconWidth = iamges2.getMeasuredWidth();
				return true;
			}
		});

		xiugai = (Button) findViewById(R.id.blood_xiugai);
		xiugai.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				bean = new DiaryDataBean();
				Intent intent = new Intent(BloodSugarRecord.this,
						BloodSugarDetailActivity.class);
				intent.putExtra("value1", value1);
				// Sends the formatted time text currently shown, not the raw timestamp.
				intent.putExtra("meure", createTime.getText().toString());
				intent.putExtra("familyId", DataUtil.userId);
				intent.putExtra("username", username);
				intent.putExtra("userpic", userpic);
				intent.putExtra("dataid", monitorId);
				intent.putExtra("comingsource", comingsource);
				intent.putExtra("measurementFlagValue", measurementFlagValue);
				// Appending "" turns the CharSequence into a String for the extra.
				intent.putExtra("symptom", symptom.getText() + "");

				startActivity(intent);
				BaseHomeActivity.onStartAnim(BloodSugarRecord.this);
			}
		});

		headPic.setImageUrl(userpic);

		name = (TextView) findViewById(R.id.blood_username);

		name.setText(username);

	}

	private void Loading() {
		initDailog("加载中");
		postRequest = new StringZipRequest(Request.Method.POST, Constant.URL_MAIN
				+ "/monitor/view.xhtml", new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {

				dismissDialog();
				dealwithOp(response);

			}

		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				dismissDialog();
				showToast("加载失败,请检查网络连接!");
				// 修改按钮不可以点击
				xiugai.setClickable(false);

			}
		}) {

			// Form parameters are read at send time, so each re-queue uses the current DataUtil
			// values.
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("userid", DataUtil.userId);
				params.put("monitorType", monitorType);
				params.put("monitorId", monitorId);
				params.put("usertype", DataUtil.userType);
				return params;
			}
		};

		mQueue.add(postRequest);
	}

	protected void dealwithOp(String response) {

		try {
			// 返回数据
			tempInfo = new BloodSugarRecordBean();

			Gson gson = new Gson();
			ResMsg3 rm = ResultParser.parseJSON(response, ResMsg3.class);
			if (rm.getState() == 0) {

				// Re-serializes rm.getRs() to JSON and parses it again, which turns whatever
				// object the parser produced into the typed bean.
				tempInfo = gson.fromJson(gson.toJson(rm.getRs()),
						BloodSugarRecordBean.class);

				if (tempInfo != null) {
					familyId = tempInfo.getFamilyId(); // 家庭成员ID
					value1 = tempInfo.getMeasurements();
					measurementFlagValue = tempInfo.getMeasurementFlag();
					contrast = tempInfo.getContrast();
					symptomValue = tempInfo.getSymptom();
					// The message is queued on the main looper and handled after this method
					// returns, so value2 is already parsed by the time the marker moves.
					handler.sendEmptyMessage(100);

					value2 = Float.parseFloat(tempInfo.getMeasurements());
					String time = Util.dateToString(new Date(
							tempInfo.getMeasuringTime()), "yyyy-MM-dd HH:mm");// 检测时间

					meure = time;

					adviceContentValue = tempInfo.getAdviceContent();

					// 血糖管理建议
					String content = "";
					if (tempInfo.getAdvicelist() != null) {
						// Entries are joined with a blank line between them and none after the
						// last, so a, b, c gives "a\n\nb\n\nc". A null list hides the view, and an
						// empty list shows it with empty text.
						for (int i = 0; i < tempInfo.getAdvicelist().size(); i++) {
							AdviceBean bean = tempInfo.getAdvicelist().get(i);
							content += (bean.getAdviceContent());
							if (i != tempInfo.getAdvicelist().size() - 1) {
								content += "\n\n";
							}
						}
						adviceContent.setVisibility(View.VISIBLE);
						adviceContent.setText(content);
					} else {
						adviceContent.setVisibility(View.GONE);
					}

					measurements.setValue(tempInfo.getMeasurements(), 0, 1);// 血糖检测值

					// Only contrast "1" shows the info icon and colors the value red; any other
					// value, including null, uses the normal text color.
					if ("1".equals(contrast)) {
						info_image.setVisibility(View.VISIBLE);
						measurements.setTextColor(getMyColor(R.color.red));
					} else {
						info_image.setVisibility(View.INVISIBLE);
						measurements
								.setTextColor(getMyColor(R.color.text_minor_black));
					}

					// symptomValue holds comma-separated 1-based codes into symptomV. For example,
					// "2,5" picks symptomV[1] and symptomV[4], giving "多尿,多食". Empty pieces and
					// codes above the table length are skipped.
					if (Util.checkEmpty(symptomValue)) {
						StringBuffer buf = new StringBuffer();
						String[] strq = symptomValue.split("\\,");
						for (int i = 0; i < strq.length; i++) {
							if (Util.checkEmpty(strq[i])) {
								int place = Integer.parseInt(strq[i]);
								if (place <= symptomV.length) {
									String re = symptomV[place - 1];
									buf.append(re).append(",");
								}
							}
						}
						// Drops the trailing comma. A length of at least 2 means at least one
						// label plus its comma is present.
						if (buf.toString().length() >= 2) {
							buf.replace(buf.length() - 1, buf.length(), "");
						}

						symptom.setText(buf.toString());// 症状
					} else {
						symptom.setText("无");
					}

					measurementFlag.setText(DataUtil
							.getName(measurementFlagValue));// 血糖等级
					createTime.setText(time);// 血糖检测时间

					// A null or empty picture URL falls back to the default drawable, replacing
					// the intent picture set in initView.
					if (tempInfo.getPictureUrl() != null
							&& !"".equals(tempInfo.getPictureUrl())) {

						headPic.setImageUrl(tempInfo.getPictureUrl());
					} else {
						headPic.setImageResource(R.drawable.head_default_big);
					}

					name.setText(tempInfo.getNickName());
				}

			} else {
				// A nonzero state shows the text that ErrorMessage maps from the server's message
				// code.
				showToast(ErrorMessage.getMsgMean(rm.getMsg()));
			}

		} catch (Exception e) {
			// Any exception here, such as a measurement that cannot be parsed, shows this toast.
			// Views already updated before the exception keep their new values.
			showToast("获取数据失败,请检查网络连接!");
		}

	}

	/**
	 * Label table for the symptom codes: code n maps to index n-1, and the last entry means none.
	 */
	String[] symptomV = new String[] { "发热", "多尿", "多饮", "口渴", "多食", "易饥",
			"消瘦", "头晕", "皮肤瘙痒", "易疲劳", "精神萎靡", "乏力", "恶心", "呕吐", "无" };

	/**
	 * Created during activity construction on the main thread, so its messages run there and can
	 * touch views.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == 100) {

				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) iamges2
						.getLayoutParams();

				int value;

				// Above 13 the marker stops 5 pixels short of the bar's end. Otherwise the offset
				// is the reading's share of 13 times the bar width, minus half the marker width so
				// the marker's center lines up. For example, width 600, iconWidth 40 and value2
				// 6.5 give 600*0.5-20=280.
				if (value2 > 13) {
					value = width - iconWidth - 5;

				} else {
					value = (int) (1.0 * width * (value2 / 13)) - iconWidth / 2;
					if (value > width - iconWidth) {
						value = width - iconWidth;
					}

					value = (int) (1.0 * width * (value2 / 13)) - iconWidth / 2;

				}

				// The animation is a horizontal-only shift from the marker's layout position.
				// fillAfter keeps the marker at its end offset once the 600 ms run finishes.
				Animation myanimation = new TranslateAnimation(0, value, 0, 0);

				myanimation.setFillAfter(true);

				myanimation.setDuration(600);

				iamges2.startAnimation(myanimation);

			}

		};
	};
}
