/*
 * Shows the detail of one health warning: onCreate takes a WarningInfoBean from the launching
 * intent, binds the views, creates a Volley queue and then requests the warning detail from the
 * server. The request URL is built from the bean's data type and data id, and the response
 * callback writes into views bound earlier. On state 0 the "rs" object becomes a
 * WarningInfoDetailBean via Gson, which fills the advice, grade and measuring time, and the wBean
 * data type code picks the title and value text. A non-zero state shows the server message through
 * ErrorMessage, and network failures show a fixed toast.
 */
package com.brinoto.member.me;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.brinoto.member.R;
import com.brinoto.member.base.BaseActivity;
import com.brinoto.member.bean.ErrorMessage;
import com.brinoto.member.bean.WarningInfoBean;
import com.brinoto.member.bean.WarningInfoDetailBean;
import com.brinoto.member.util.Constant;
import com.brinoto.member.util.StringZipRequest;
import com.brinoto.member.util.Util;

import java.text.SimpleDateFormat;

import org.json.JSONObject;

/**
 * 预警信息详情
 */
@SuppressLint("ValidFragment")
public class WarningInfoDetail extends BaseActivity {
	/**
	 * Data type codes compared with wBean.getDataType() using equalsIgnoreCase; blood lipids use
	 * the literal "14" below instead of a constant.
	 */
	public static final String ML = "3";// 心率
	public static final String XT = "2";// 血糖
	public static final String TW = "5";// 体温
	public static final String XY = "4";// 血压
	public static final String XYA = "6";// 血氧
	public static final String BMI = "7";// BMI
	public static final String WHR = "12";// WHR

	/**
	 * Hidden in initView, so the contact action is never shown on this screen.
	 */
	private Button btnContact;
	TextView txtTitle = null;
	TextView txtLevel1;

	TextView txtType;
	TextView txtLevel = null;
	ImageView imgLevel = null;
	TextView textTime;
	TextView txtmId;

	WarningInfoBean bean = null;
	TextView txtDataType = null;
	TextView txtDataOrgin = null;
	TextView txtDataTime = null;
	TextView txtId = null;
	TextView txtWarningContent = null;
	TextView txtSuggestContent = null;
	TextView suggest_title;
	/**
	 * Created in onCreate before getWarningDetail runs, because that method adds its request to
	 * this queue.
	 */
	private RequestQueue mQueue = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.warning_info_detail);
		Intent intent = getIntent();
		// The caller must put a serializable WarningInfoBean under the key "bean"; without extras
		// getExtras() returns null and onCreate throws here.
		wBean = (WarningInfoBean) intent.getExtras().getSerializable(
				"bean");
		// Views must be bound before the request is sent, since the asynchronous callback writes
		// straight into these fields.
		initView();
		mQueue = Volley.newRequestQueue(this);
		getWarningDetail();
	}

	/**
	 * Only some declared fields are looked up here; txtLevel, imgLevel and txtWarningContent stay
	 * null.
	 */
	public void initView() {
		btnContact = (Button) findViewById(R.id.btn_contact);
		txtTitle = (TextView) findViewById(R.id.text_title);
		txtDataType = (TextView) findViewById(R.id.txt_msure_type);
		txtDataOrgin = (TextView) findViewById(R.id.txt_warning_orgin);
		txtDataTime = (TextView) findViewById(R.id.txt_msure_time);
		txtId = (TextView) findViewById(R.id.txt_warning_id);

		txtType = (TextView) findViewById(R.id.text_type);
		txtLevel1 = (TextView) findViewById(R.id.text_level);
		txtmId = (TextView) findViewById(R.id.text_mId);
		textTime = (TextView) findViewById(R.id.text_time);
		suggest_title = (TextView)findViewById(R.id.suggest_title);
		txtSuggestContent = (TextView) findViewById(R.id.suggest_content);
		initTitleBar(R.string.health_mail_warn, "84");
		btnRight.setVisibility(View.GONE);
		btnContact.setVisibility(View.GONE);
	}

	/**
	 * Assigned once in onCreate and read both when building the URL and inside the response
	 * callback.
	 */
	private WarningInfoBean wBean;

	/**
	 * Shows the progress dialog and queues an asynchronous GET; every callback path dismisses the
	 * dialog.
	 */
	private void getWarningDetail() {
		try {
			initDailog();
			// For data type "2" and data id "100" this gives URL_MAIN +
			// "/warnmsg/view/2/100/8.xhtml".
			String url = Constant.URL_MAIN + "/warnmsg/view/"
					+ wBean.getDataType() + "/" + wBean.getDataId()
					+ "/8.xhtml";

			StringZipRequest sutRequest = new StringZipRequest(Method.GET, url,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							// Dismissed before parsing so the dialog closes even when parsing
							// throws.
							dismissDialog();
							try {
								JSONObject firstEvent = new JSONObject(response);
								Log.i("WarningInfoDetail", firstEvent
										+ "----------WarningInfoDetail-----------");
								// getInt throws if "state" is missing or not numeric, which lands
								// in the catch below.
								int state = firstEvent.getInt("state");
								if (state == 0) {
									JSONObject array = firstEvent
											.getJSONObject("rs");
									Gson gson = new Gson();
									WarningInfoDetailBean bean = gson
											.fromJson(array.toString(),
													WarningInfoDetailBean.class);
									// When checkEmpty is true the advice is shown with two leading
									// tabs; otherwise the same indent precedes a placeholder.
									if (Util.checkEmpty(bean
											.getAdviceContent())) {
										txtSuggestContent.setText("\t\t"
												+ bean.getAdviceContent());
									} else {
										txtSuggestContent.setText("\t\t暂无建议");
									}
									txtDataOrgin.setText(bean
											.getGrade());
									// The time string is parsed and re-formatted with the same
									// pattern; if that throws, the catch skips every type-specific
									// field below.
									txtDataTime
											.setText(new SimpleDateFormat(
													"yyyy-MM-dd HH:mm")
													.format(Util.stringToDate(
															bean.getMeasuringTimeStr(),
															"yyyy-MM-dd HH:mm")));
									if (bean != null) {
										// The branch is chosen from the data type the screen was
										// opened with, not from anything in the response.
										if (XT.equalsIgnoreCase(wBean
												.getDataType())) {
											txtDataType.setText("血糖");
											txtTitle.setText("血糖预警信息");
											// Flags "1" to "8" choose the meal label placed before
											// the value and unit; any other flag leaves txtId
											// unchanged.
											if(("1").equals(bean.getMeasurementFlag())){
												txtId.setText("早餐前 "
														+ bean.getMeasurements()
														+ bean.getUnit());
											}else if(("2").equals(bean.getMeasurementFlag())){
												txtId.setText("早餐后  "
														+ bean.getMeasurements()
														+ bean.getUnit());
											}else if(("3").equals(bean.getMeasurementFlag())){
												txtId.setText("午餐后 "
														+ bean.getMeasurements()
														+ bean.getUnit());
											}else if(("4").equals(bean.getMeasurementFlag())){
												txtId.setText("晚餐后 "
														+ bean.getMeasurements()
														+ bean.getUnit());
											}else if(("5").equals(bean.getMeasurementFlag())){
												txtId.setText("午餐前 "
														+ bean.getMeasurements()
														+ bean.getUnit());
											}else if(("6").equals(bean.getMeasurementFlag())){
												txtId.setText("晚餐前  "
														+ bean.getMeasurements()
														+ bean.getUnit());
											}else if(("7").equals(bean.getMeasurementFlag())){
												txtId.setText("睡前 "
														+ bean.getMeasurements()
														+ bean.getUnit());
											}else if(("8").equals(bean.getMeasurementFlag())){
												txtId.setText("凌晨3点 "
														+ bean.getMeasurements()
														+ bean.getUnit());
											}
										} else if (ML.equalsIgnoreCase(wBean
												.getDataType())) {
											txtDataType.setText("脉率");
											txtTitle.setText("脉率预警信息");
											// Pulse rate is shown as returned, with no unit
											// appended.
											txtId.setText(bean.getPulseRate());
										} else if (XY.equalsIgnoreCase(wBean
												.getDataType())) {
											txtDataType.setText("血压");
											txtTitle.setText("血压预警信息");
											// Both pressures use the single unit field, giving
											// diastolic first and systolic on the next line.
											txtId.setText(
													"舒张压："
															+ bean.getDiastolicBloodPressure()
															+ bean.getUnit()
															+ "\n收缩压："
															+ bean.getSystolicBloodPressure()
															+ bean.getUnit());
										} else if (TW.equalsIgnoreCase(wBean
												.getDataType())) {
											txtDataType.setText("体温");
											txtTitle.setText("体温预警信息");
											txtId.setText(bean.getMeasurements()
													+ bean.getUnit());

										} else if (XYA.equalsIgnoreCase(wBean
												.getDataType())) {
											txtDataType.setText("血氧");
											txtTitle.setText("血氧预警信息");
											txtId.setText(bean.getMeasurements()
													+ bean.getUnit());
										} else if (BMI.equalsIgnoreCase(wBean
												.getDataType())) {
											txtDataType.setText("BMI");
											txtTitle.setText("BMI预警信息");
											// For BMI, measurements is shown as height in cm and
											// measurements1 as weight in kg.
											txtId.setText("身高: "
													+ bean.getMeasurements() + " cm"
													+ "\n体重: "
													+ bean.getMeasurements1()
													+ " kg");
										} else if (WHR.equalsIgnoreCase(wBean
												.getDataType())) {
											txtDataType.setText("WHR");
											txtTitle.setText("WHR预警信息");
											txtId.setText("腰围:"
													+ bean.getMeasurements()
													+ "\n臀围:"
													+ bean.getMeasurements1());

                                        } else if ("14".equalsIgnoreCase(wBean
												.getDataType())) {
											// Each non-empty lipid component adds a line; if all
											// four are empty, txtId is set to an empty string.
											String strs = "";
											if (Util.checkEmpty(bean.getTc())) {
												strs += "血清总胆固醇 "
														+ bean.getTc()
														+ " mmol/L\n";
											}
											if (Util.checkEmpty(bean.getLdlC())) {
												strs += "低密度胆固醇 "
														+ bean.getLdlC()
														+ " mmol/L\n";
											}
											if (Util.checkEmpty(bean.getHdlC())) {
												strs += "高密度胆固醇 "
														+ bean.getHdlC()
														+ " mmol/L\n";
											}
											if (Util.checkEmpty(bean.getTg())) {
												strs += "甘油三酯 "
														+ bean.getTg()
														+ " mmol/L";
											}
											txtDataType.setText("血脂");
											txtTitle.setText("血脂预警信息");
											txtId.setText(strs);
										}
									}

								} else {
									// The server's msg code is turned into readable text by
									// ErrorMessage before it is shown.
									showToast(ErrorMessage.getMsgMean(firstEvent
											.getString("msg")));
								}
							} catch (Exception e) {
								// Parse failures are only printed, so the affected views keep
								// whatever they held before.
								e.printStackTrace();
							}

						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// Network or server errors dismiss the dialog and ask the user to
							// check the connection.
							dismissDialog();
							showToast("获取数据失败,请检查网络连接后重试!");
						}
					});
			mQueue.add(sutRequest);
		} catch (Exception e) {
			// An exception while building or queueing the request is reported like a network
			// failure.
			dismissDialog();
			showToast("获取数据失败,请检查网络连接后重试!");
		}
	}

}
