/*
 * Shows a warning detail screen whose title and time come straight from the WarningInfoBean in the
 * intent. When the bean's type contains "2", the device alert advice is shown locally and nothing
 * is requested; otherwise the detail is fetched from the server. The response is handled in two
 * stages. The first reads state and "rs" to fill the advice and nickname. The second reads the
 * nested "bean" object and formats the value according to datatype. wBean, datatype and sdf are
 * set in initView before the request, and the callback depends on them.
 */
package com.brinoto.member.me;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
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
import java.util.Date;

import org.json.JSONObject;

/**
 * 预警信息详情
 */
@SuppressLint("ValidFragment")
public class WarningInfoDetail1 extends BaseActivity {
	/**
	 * Data type codes; choiceDataType and the response handler also use literal codes beyond
	 * these, up to "19".
	 */
	public static final String ML = "3";// 心率
	public static final String XT = "2";// 血糖
	public static final String TW = "5";// 体温
	public static final String XY = "4";// 血压
	public static final String XYA = "6";// 血氧
	public static final String BMI = "7";// BMI
	public static final String WHR = "12";// WHR

	
	TextView txtTitle = null;


	TextView txtType;

	TextView textTime;
	TextView txtmId;

	WarningInfoBean bean = null;
	TextView txtDataTime = null;
	TextView txtData = null;
	TextView txtWarningContent = null;
	TextView txtSuggestContent = null;
	TextView suggest_title;
	private RequestQueue mQueue = null;
	TextView txtLevel1;
	TextView textUser;
	/**
	 * Copied from wBean in initView and compared with equals in the response handler to pick the
	 * value layout.
	 */
	String datatype;
	/**
	 * Created in initView and reused by the response callback to re-format the measuring time.
	 */
	private SimpleDateFormat sdf=null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.warning_info_detail1);
		Intent intent = getIntent();
		// The launching intent must carry a WarningInfoBean under "bean"; initView reads it
		// immediately.
		wBean = (WarningInfoBean) intent.getExtras().getSerializable(
				"bean");
		// The queue is created before initView because initView may start the request.
		mQueue = Volley.newRequestQueue(this);
		initView();
	}

	public void initView() {
		textUser = (TextView) findViewById(R.id.text_name);
		txtTitle = (TextView) findViewById(R.id.text_title);
		txtDataTime = (TextView) findViewById(R.id.txt_msure_time);
		txtData = (TextView) findViewById(R.id.text_data);
		suggest_title = (TextView) findViewById(R.id.suggest_title);
		txtSuggestContent = (TextView) findViewById(R.id.suggest_content);
		// An unknown code maps to an empty name, so the title becomes just "预警信息".
		txtTitle.setText(choiceDataType(wBean.getDataType())+"预警信息");
		sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		// createtime is passed to new Date(long) as epoch milliseconds; the response may later
		// replace this with measuringTime.
		txtDataTime.setText("测量时间："+sdf.format(new Date(wBean.getCreatetime())));
		datatype=wBean.getDataType();
		initTitleBar(R.string.health_mail_warn, "84");
		// This is a substring test, so a type of "2" or "12" both take the local-advice branch and
		// skip the request.
		if(wBean.getType().contains("2")){
			if(Util.checkEmpty(wBean.getDevicealert_advise())){
			txtSuggestContent.setText(wBean.getDevicealert_advise());
			}else{
				txtSuggestContent.setText("暂无建议,说明您的身体棒棒的，无需指导!");
			}
		}else{
			getWarningDetail();
		}
		btnRight.setVisibility(View.GONE);
	}

	/**
	 * Maps a data type code to its display name through chained ternaries, for example "16" gives
	 * "总胆固醇"; an unmatched code returns "", and a null key throws NullPointerException.
	 */
	public String choiceDataType(String strKey) {
		return strKey.equals("2") ? "血糖" : strKey.equals("3") ? "心率" : strKey
				.equals("4") ? "血压" : strKey.equals("5") ? "体温"
				: strKey.equals("6") ? "血氧" : strKey.equals("7") ? "BMI"
						: strKey.equals("12") ? "WHR" : strKey.equals("10") ? "心电"
			    	: strKey.equals("14") ? "血脂"
				     	: strKey.equals("15") ? "糖化血红蛋白"
							: strKey.equals("16") ? "总胆固醇"
								: strKey.equals("17") ? "甘油三脂"
									: strKey.equals("18") ? "高胆固醇"
										:  strKey.equals("19") ? "低胆固醇" : "";
	}

	private WarningInfoBean wBean;

	/**
	 * Queues a GET for the warning detail; the URL layout matches the one used by
	 * WarningInfoDetail.
	 */
	private void getWarningDetail() {
		try {
			initDailog();
			String url = Constant.URL_MAIN + "/warnmsg/view/"
					+ wBean.getDataType() + "/" + wBean.getDataId()
					+ "/8.xhtml";

			StringZipRequest sutRequest = new StringZipRequest(Method.GET, url,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							dismissDialog();
							// Declared outside the try so the second stage can read it; the
							// returns in the else and catch branches keep it assigned whenever
							// that stage runs.
							JSONObject array;
							try {
								JSONObject firstEvent = new JSONObject(response);
								int state = firstEvent.getInt("state");
								if (state == 0) {
									 array = firstEvent
											.getJSONObject("rs");
									Gson gson = new Gson();
									WarningInfoDetailBean bean = gson
											.fromJson(array.toString(),
													WarningInfoDetailBean.class);
									if (Util.checkEmpty(bean
											.getAdviceContent())) {
										txtSuggestContent.setText(bean
												.getAdviceContent());
									} else {
										txtSuggestContent.setText("暂无建议");
									}
									// Shows the nickname from the response, or "未知姓名" when it is
									// empty.
									if (Util.checkEmpty(bean
											.getNickName())) {
										textUser.setText(bean.getNickName());
									} else {
										textUser.setText("未知姓名");
									}
								} else {
									showToast(ErrorMessage.getMsgMean(firstEvent
											.getString("msg")));
									// Returning here stops the second stage, because "rs" was
									// never read.
									return;
								}
							} catch (Exception e) {
								e.printStackTrace();
								return;
							}
							try {
								// A missing "bean" object or field throws, and the empty catch
								// leaves the data view unchanged.
								JSONObject jsonObj1 = array
										.getJSONObject("bean");
							    // measuringTime from the response replaces the createtime shown
							    // earlier; if it is absent, the earlier text stays.
							    try{	txtDataTime.setText("测量时间："+sdf.format(new Date(jsonObj1
										.getLong("measuringTime"))));
							}catch(Exception e){}
								// Blood pressure shows systolic and then diastolic, each with the
								// shared unit.
								if(datatype.equals("4")){
							    String lavg1 = jsonObj1.getString("systolicBloodPressure");
							    String lavg2 = jsonObj1.getString("diastolicBloodPressure");
							    String lavg3 = jsonObj1.getString("unit");
								txtData.setText("收缩压\t"+lavg1+"\t"+lavg3+"\n"+"舒张压\t"+lavg2+"\t"+lavg3);
								}else if(datatype.equals("2")){
									String lavg1 = jsonObj1.getString("measurements");
									    String lavg2 = jsonObj1.getString("measurementFlag");
									  String lavg3 = jsonObj1.getString("unit");
									    // Glucose flags "1" to "12" choose the meal or time label;
									    // any other flag leaves txtData unset.
									    if(lavg2.equals("1")){
									    	txtData.setText("早餐前\t"+lavg1+"\t"+lavg3);
									    }else if(lavg2.equals("2")){
									    	txtData.setText("早餐后1小时"+"\t"+lavg1+"\t"+lavg3);
									    }else if(lavg2.equals("3")){
									    	txtData.setText("早餐后2小时\t"+lavg1+"\t"+lavg3);
									    }else if(lavg2.equals("4")){
									    	txtData.setText("午餐前\t"+lavg1+"\t"+lavg3);
									    }else if(lavg2.equals("5")){
									    	txtData.setText("午餐后1小时"+"\t"+lavg1+"\t"+lavg3);
									    }else if(lavg2.equals("6")){
									    	txtData.setText("午餐后2小时"+"\t"+lavg1+"\t"+lavg3);
									    }else if(lavg2.equals("7")){
									    	txtData.setText("晚餐前"+"\t"+lavg1+"\t"+lavg3);
									    }else if(lavg2.equals("8")){
									    	txtData.setText("晚餐后1小时"+"\t"+lavg1+"\t"+lavg3);
									    }else if(lavg2.equals("9")){
									    	txtData.setText("晚餐后2小时"+"\t"+lavg1+"\t"+lavg3);
									    }else if(lavg2.equals("10")){
									    	txtData.setText("睡前"+"\t"+lavg1+"\t"+lavg3);
									    }else if(lavg2.equals("11")){
									    	txtData.setText("夜间"+"\t"+lavg1+"\t"+lavg3);
									    }else if(lavg2.equals("12")){
									    	txtData.setText("随机"+"\t"+lavg1+"\t"+lavg3);
									    }
								}else if(datatype.equals("3")){
									String lavg1 = jsonObj1.getString("mailv");
									txtData.setText("心率"+"\t"+lavg1+"\t"+" bmp");
								}else if(datatype.equals("14")){
								}else if(datatype.equals("15")){
									// Codes "15" to "19" each read one value field, whose name
									// depends on the code, and then append the unit after a tab.
									String lavg1 = jsonObj1.getString("value");
									String lavg3 = jsonObj1.getString("unit");
									txtData.setText(lavg1+"\t"+lavg3);
								}else if(datatype.equals("16")){
									String lavg1 = jsonObj1.getString("totalCholesterol");
									String lavg3 = jsonObj1.getString("unit");
									txtData.setText(lavg1+"\t"+lavg3);
								}else if(datatype.equals("17")){
									String lavg1 = jsonObj1.getString("triglyceride");
									String lavg3 = jsonObj1.getString("unit");
									txtData.setText(lavg1+"\t"+lavg3);
                                }else if(datatype.equals("18")){
                                    String lavg1 = jsonObj1.getString("hdl");
                                    String lavg3 = jsonObj1.getString("unit");
                                    txtData.setText(lavg1+"\t"+lavg3);
                                }else if(datatype.equals("19")){
                                    String lavg1 = jsonObj1.getString("ldl");
                                    String lavg3 = jsonObj1.getString("unit");
                                    txtData.setText(lavg1+"\t"+lavg3);
                                }
							} catch (Exception e) {
							}
						
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// A failed request leaves the title and time set from the intent and
							// only shows the network toast.
							dismissDialog();
							showToast("获取数据失败,请检查网络连接后重试!");
						}
					});
			mQueue.add(sutRequest);
		} catch (Exception e) {
			dismissDialog();
			showToast("获取数据失败,请检查网络连接后重试!");
		}
	}

}
