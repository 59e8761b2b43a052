/*
 * Shows one stored blood-pressure reading. onCreate copies the reading and user identifiers from
 * the launching Intent into fields and into the shared DataUtil user fields, and the first
 * onResume posts them to the monitor view endpoint through a Volley queue. dealwithOp parses the
 * reply and fills in the systolic, diastolic and pulse values and the symptom names, marks flagged
 * values in red, joins the advice texts, and slides two marker images along a four-band scale
 * using widths recorded by pre-draw listeners. The edit button forwards the parsed values to
 * BloodPressureDetailActivity, and each later resume sends the stored request again.
 */
package com.brinoto.member.record;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnPreDrawListener;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.brinoto.member.R;
import com.brinoto.member.advser.HealthAdviserDetail;
import com.brinoto.member.base.BaseActivity;
import com.brinoto.member.bean.AdviceBean;
import com.brinoto.member.bean.BloodPressureRecordBean;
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

/**
 * 血压记录
 */
public class BloodPressureRecord extends BaseActivity {

	private HelveticaTextView createTime;// 时间创建时间
	private NumberTextView heightPressure, lowPressure, mailv;// 高压,低压,脉率
	private TextView symptom, adviceContent, name;
	/**
	 * Raw strings from the latest reply plus the incoming ids, kept so the edit button can forward
	 * them; the reply values stay null until a reply has been parsed.
	 */
	private String xinlv, height, low, measur, symptomValue, adviceContentValue,
			comingsource, dataid;
	private HealthSmartCircleImageView headPic;
	private Button xiugai, wenyiwen;
	// 1:高压有异常
	private String sbpContrast;
	// 高压、脉率异常标记
	private ImageView sbp_contrast_img, mailvImg;
	private ImageView im1, im2;// 图片
	private String userpic, username;
	private DiaryDataBean bean = null;
	/**
	 * Width in pixels recorded by a pre-draw listener; it stays 0 until the view is first laid
	 * out, so a reply parsed before layout computes marker offsets from 0.
	 */
	private int totalWidth;
	private BloodPressureRecordBean tempInfo;
	private ImageView images3, dbpContrastImg;
	/**
	 * True only until the first onResume, so the request is built once.
	 */
	private boolean isFirst = true;
	/**
	 * Symptom codes from the server are 1-based positions in this array: code 1 maps to the first
	 * entry and code 14 to the last.
	 */
	private String[] symptomV = { "头痛", "头晕", "注意力不集中", "记忆力减退", "肢体麻木", "夜尿增多",
			"心悸", "胸闷", "乏力", "呕吐", "眩晕", "神志不清", "抽搐", "无" };
	private int width1, width2;
	private RequestQueue mQueue;
	private String monitorId;
	private String monitorType;
	/**
	 * Built once in Loading and kept so onResume can queue it again.
	 */
	private StringZipRequest postRequest;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.blood_pressure_record);
		// 标题栏
		initTitleBar("血压", "69");
		mQueue = Volley.newRequestQueue(this);
		Intent in = getIntent();
		comingsource = in.getStringExtra("comingsource"); 
		username = in.getStringExtra("username");
		monitorId = in.getStringExtra("monitorId");
		monitorType = in.getStringExtra("monitorType");
		// User id and type are written to static DataUtil fields, which getParams and the edit
		// intent read back later.
		DataUtil.userId = in.getStringExtra("userid");
		DataUtil.userType = in.getStringExtra("usertype");
		userpic = in.getStringExtra("userpic");
		dataid = in.getStringExtra("dataid");
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume also runs right after onCreate, so the first pass builds and sends the request;
		// later passes, for example after returning from the edit screen, queue the stored request
		// again to refresh the shown values.
		if (isFirst) {
			Loading();
			isFirst = false;
		}
		else
		{
			mQueue.add(postRequest);
		}
	}

	// 初始化界面
	private void initView() {
		TextView btnRight = (TextView) findViewById(R.id.btn_right);
		dbpContrastImg = (ImageView) findViewById(R.id.dbp_contrast_img);
		mailvImg = (ImageView) findViewById(R.id.mailv_contrast_img);
		btnRight.setBackgroundResource(R.drawable.but_set_share);
		btnRight.setVisibility(View.INVISIBLE);
		// 创建时间
		createTime = (HelveticaTextView) findViewById(R.id.blood_pressure_createTime);
		// 血压指标
		heightPressure = (NumberTextView) findViewById(R.id.height_pressure_record);
		lowPressure = (NumberTextView) findViewById(R.id.low_pressure_record);
		mailv = (NumberTextView) findViewById(R.id.mailv_record);
		// 症状
		symptom = (TextView) findViewById(R.id.blood_pressure_symptom);
		// 风险评估
		adviceContent = (TextView) findViewById(R.id.blood_pressure_adviceContent);
		// 头像
		headPic = (HealthSmartCircleImageView) findViewById(R.id.blood_userpic);
		// 修改
		xiugai = (Button) findViewById(R.id.blood_xiugai);
		// 用户姓名
		name = (TextView) findViewById(R.id.blood_username);
		// 血压图片
		im1 = (ImageView) findViewById(R.id.im1);
		im2 = (ImageView) findViewById(R.id.im2);
		images3 = (ImageView) findViewById(R.id.images3);
		// 血压对比图
		sbp_contrast_img = (ImageView) findViewById(R.id.sbp_contrast_img);
		// 问医问
		wenyiwen = (Button) findViewById(R.id.but_wenyiwen);
		headPic.setImageUrl(userpic);
		name.setText(username);
		// 获取images3的宽度
		ViewTreeObserver vto = images3.getViewTreeObserver();
		// Each listener stays registered and overwrites its width on every pre-draw, returning
		// true so drawing proceeds.
		vto.addOnPreDrawListener(new OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				totalWidth = images3.getMeasuredWidth();
				return true;
			}
		});
		// 获取im1的宽度
		vto = im1.getViewTreeObserver();
		vto.addOnPreDrawListener(new OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				width1 = im1.getMeasuredWidth();
				return true;
			}
		});
		// 获取im2的宽度
		vto = im2.getViewTreeObserver();
		vto.addOnPreDrawListener(new OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				width2 = im2.getMeasuredWidth();
				return true;
			}
		});
		wenyiwen.setOnClickListener(new OnClickListener() {
			// 点击问医问
			@Override
			public void onClick(View arg0) {
				Intent inte = new Intent(BloodPressureRecord.this,HealthAdviserDetail.class);
				startActivity(inte);
				BaseActivity.onStartAnim(BloodPressureRecord.this);
			}
		});
		xiugai.setOnClickListener(new OnClickListener() {
			// 点击修改
			@Override
			public void onClick(View arg0) {
				bean = new DiaryDataBean();
				tempInfo = new BloodPressureRecordBean();
				Intent intent = new Intent(BloodPressureRecord.this,
						BloodPressureDetailActivity.class);
				// These values come from the last parsed reply and are null before one arrives;
				// the symptom extra is the displayed comma-joined names, not the numeric codes.
				intent.putExtra("height", height);
				intent.putExtra("low", low);
				intent.putExtra("xinlv", xinlv);
				intent.putExtra("measur", measur);
				intent.putExtra("comingsource", comingsource);
				intent.putExtra("familyid", DataUtil.userId);
				intent.putExtra("userpic", userpic);
				intent.putExtra("username", username);
				intent.putExtra("symptom", symptom.getText()+"");
				intent.putExtra("dataid", dataid);
				startActivity(intent);
				BaseActivity.onStartAnim(BloodPressureRecord.this);
			}
		});
	}

	// 加载血压记录
	private void Loading() {
		initDailog("加载中");
		// Volley calls getParams when it sends the request, so the body carries DataUtil.userId
		// and userType as they are at send time, including on every resend.
		postRequest = new StringZipRequest(Method.POST, Constant.URL_MAIN
				+ "/monitor/view.xhtml", new Listener<String>() {

			@Override
			public void onResponse(String response) {
				// Both listeners close the loading dialog first, so it is dismissed on success and
				// on failure alike.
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
				// 将请求参数传进去
				params.put("userid", DataUtil.userId);
				params.put("monitorType", monitorType);
				params.put("monitorId", monitorId);
				params.put("usertype", DataUtil.userType);
				return params;
			}
		};
		mQueue.add(postRequest);
	}

	// 处理返回数据
	private void dealwithOp(String response) {
		try {
			// Any exception during parsing or display, such as a non-numeric value or a missing
			// contrast flag, reaches the outer catch and shows the failure toast; views already
			// updated keep their new content.
			Gson gson = new Gson();
			ResMsg3 rm = ResultParser.parseJSON(response,
					ResMsg3.class);
			if (rm.getState() == 0)// 请求成功
			{
				// rs is serialized back to JSON and read again so Gson can map its generic
				// structure onto BloodPressureRecordBean.
				tempInfo = gson.fromJson(gson.toJson(rm.getRs()),
						BloodPressureRecordBean.class);
				if (tempInfo != null)
				{
					low = tempInfo.getDiastolicBloodPressure();
					height = tempInfo.getSystolicBloodPressure();
					xinlv = tempInfo.getMailv();
					symptomValue = tempInfo.getSymptom();
					sbpContrast = tempInfo.getSbpContrast();
					adviceContentValue = tempInfo.getAdviceContent();
					// 症状
					if (Util.checkEmpty(symptomValue)) {
						StringBuffer buf = new StringBuffer(); 
						// Example: "1,3" yields indices 0 and 2, showing the first and third names
						// joined by a comma. Empty entries are skipped; a non-numeric entry throws
						// NumberFormatException outside the inner try.
						String[] strq = symptomValue.split("\\,");
						for (int i = 0; i < strq.length; i++) {
							if (Util.checkEmpty(strq[i]) ) {
								int place = Integer.parseInt(strq[i]);
								// Only the upper bound is checked; a code of 0 or below gives a
								// negative index, the inner catch swallows the exception and that
								// entry is dropped.
								if(place<=symptomV.length)
								{
									try {
										String re = symptomV[place - 1];
										buf.append(re).append(",");	
									} catch (Exception e) {
									}
								}
							}
						}
						// Strips the comma appended after the last name; if no code matched, the
						// buffer stays empty and an empty string is shown.
						if (buf.toString().length() >= 2) {
							buf.replace(buf.length() - 1, buf.length(), "");		
						}
						symptom.setText(buf.toString());
					} else {
						symptom.setText("无");
					}

					// 血压
					if (sbpContrast.equals("1")) {
						sbp_contrast_img.setVisibility(View.VISIBLE);
						heightPressure.setTextColor(getMyColor(R.color.red));
					} else {
						sbp_contrast_img.setVisibility(View.INVISIBLE);
						heightPressure.setTextColor(getMyColor(R.color.text_minor_black));
					}
					if (tempInfo.getDbpContrast().equals("1"))
					{
						dbpContrastImg.setVisibility(View.VISIBLE);
						lowPressure.setTextColor(getMyColor(R.color.red));
					} else {
						dbpContrastImg.setVisibility(View.INVISIBLE);
						lowPressure.setTextColor(getMyColor(R.color.text_minor_black));
					}
					// 脉率
					if (tempInfo.getMailvContrast().equals("1")) {
						mailvImg.setVisibility(View.VISIBLE);
						mailv.setTextColor(getMyColor(R.color.red));
					} else {
						mailvImg.setVisibility(View.INVISIBLE);
						mailv.setTextColor(getMyColor(R.color.text_minor_black));
					}
					// 创建时间
					String time = Util.dateToString(new Date(tempInfo
							.getMeasuringTime()), "yyyy-MM-dd HH:mm");
					measur = time;
					createTime.setText(time);
					// 风险评估
					String content = "";
					// Advice texts are separated by a blank line, with none after the last; an
					// empty list still shows the view, with empty text.
					if (tempInfo.getAdvicelist() != null) {
						for (int i = 0; i < tempInfo.getAdvicelist().size(); i++) {
							AdviceBean bean = tempInfo.getAdvicelist().get(i);
							content = content + bean.getAdviceContent();
							if (i != tempInfo.getAdvicelist().size() - 1)
								content = content + "\n\n";
						}
						adviceContent.setVisibility(View.VISIBLE);
						adviceContent.setText(content);
					} else {
						adviceContent.setVisibility(View.GONE);
					}
					// Values are parsed to float, so a reply of "120" reaches setValue as "120.0"
					// through the string concatenation below.
					float hightPress = Float.parseFloat(tempInfo
							.getSystolicBloodPressure());
					float lowPress = Float.parseFloat(tempInfo
							.getDiastolicBloodPressure());
					float mailvData = Float.parseFloat(tempInfo.getMailv());
					mailv.setValue(mailvData + "", 0, 0);
					heightPressure.setValue(hightPress + "", 0, 0);
					lowPressure.setValue(lowPress + "", 0, 0);

					// 计算高压的区间
					int hightNum = getHightState(hightPress);
					// 计算低压的区间
					int lowNum = getLowState(lowPress);
					// 计算出高压的位置
					Animation am = new TranslateAnimation(0, (int) (hightNum
							* (totalWidth * 1.0 / 4.0) - width1 / 2.0f + totalWidth * 1.0 / 8.0), 0, 0);
					// setFillAfter keeps the marker at its end position once the 600 ms slide
					// finishes, instead of snapping back.
					am.setFillAfter(true);
					am.setDuration(600);
					im1.startAnimation(am);
					// 计算出低压的位置
					Animation am2 = new TranslateAnimation(0, (int) (lowNum
							* (totalWidth * 1.0 * 1.0 / 4.0) - width2 / 2.0f + totalWidth * 1.0 / 8.0), 0, 0);
					am2.setFillAfter(true);
					am2.setDuration(600);
					im2.startAnimation(am2);
					if (tempInfo.getPictureUrl() != null
							&& !"".equals(tempInfo.getPictureUrl())) {
						headPic.setImageUrl(tempInfo.getPictureUrl());
					} else
						headPic.setImageResource(R.drawable.head_default_big);
					name.setText(tempInfo.getNickName());
					// Cleared after display; the edit button reads the string fields, not this
					// bean.
					tempInfo = null;
				}
			} else
				showToast(ErrorMessage.getMsgMean(rm.getMsg()));
		} catch (Exception e) {
			showToast("获取数据失败,请检查网络连接!");
		}
	}

	// 得到高压的状态
	private int getHightState(float hightPress) {
		// Bands: below 90 gives 0, 90 to 119 gives 1, 120 to 139 gives 2, 140 and above gives 3. A
		// fractional value between 119 and 120, such as 119.5, matches no branch and keeps 0.
		int hightNum = 0;
		if (hightPress < 90) {
			hightNum = 0;
		} else if (hightPress <= 119 && hightPress >= 90) {
			hightNum = 1;
		} else if (hightPress <= 139 && hightPress >= 120) {
			hightNum = 2;
		} else if (hightPress >= 140) {
			hightNum = 3;
		}
		return hightNum;
	}

	// 得到低压的状态
	private int getLowState(float lowPress) {
		// Same scheme for diastolic: below 60 gives 0, 60 to 79 gives 1, 80 to 89 gives 2, 90 and
		// above gives 3; values strictly between 79 and 80 or between 89 and 90 keep 0.
		int lowNum = 0;
		if (lowPress < 60) {
			lowNum = 0;
		} else if (lowPress <= 79 && lowPress >= 60) {
			lowNum = 1;
		} else if (lowPress <= 89 && lowPress >= 80) {
			lowNum = 2;
		} else if (lowPress >= 90) {
			lowNum = 3;
		}
		return lowNum;
	}
}
