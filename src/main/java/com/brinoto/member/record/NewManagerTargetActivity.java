/*
 * Lets a user view and edit two value ranges, "empty" and "after", each with a minimum and a
 * maximum shown in a TextView. On creation it posts to the goal-fetch endpoint, with user_no when
 * present, and fills the four fields from the URL-decoded JSON response. The reset button fills
 * them with fixed values locally and sends no request. Tapping a row stores the target field in
 * flag and its text in value, then opens a three-wheel picker (integer, dash, one decimal digit)
 * whose OK handler writes back by flag. Save switches TARGET_URL to the save endpoint, checks each
 * minimum against its maximum, and posts all four values.
 */
package com.brinoto.member.record;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.brinoto.member.R;
import com.brinoto.member.base.BaseActivity;
import com.brinoto.member.bean.ResMsgNew;
import com.brinoto.member.bean.SugerBean;
import com.brinoto.member.bean.SugerTargetBean;
import com.brinoto.member.util.Constant;
import com.brinoto.member.util.StringZipRequest;
import com.brinoto.member.util.Util;
import com.brinoto.member.widget.ChoiceDialogBottom;

import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 血糖目标
 */
public class NewManagerTargetActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout emptyMinItem;
	private RelativeLayout emptyMaxItem;
	private RelativeLayout afterMinItem;
	private RelativeLayout afterMaxItem;
	private TextView emptyMin, emptyMax, afterMin, afterMax;
	private Button btnRest, btnSave;
	/**
	 * Selects which field the picker's OK handler writes to: 0 emptyMin, 1 emptyMax, 2 afterMin, 3
	 * afterMax. It is set in onClick before the dialog opens.
	 */
	private int flag = 0;
	/**
	 * Text of the field being edited; dialogShow splits it on the dot to preselect the wheels.
	 */
	private String value = "";
	private RequestQueue mQueue;
	/**
	 * The decimal wheel has one digit, so every picked value has exactly one decimal place.
	 */
	private String[] decimalValues = {"0", "1", "2", "3", "4", "5", "6", "7" , "8", "9"};
	/**
	 * The integer wheel covers 4 to 20. A current integer part outside this range makes getInt
	 * fall back to index 0, which is 4.
	 */
	private String[] integerValues = {"4","5", "6", "7", "8" , "9", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20"};
	/**
	 * The middle wheel holds only a dash. The OK handler splits the picker result on "_-_" and
	 * joins the first two parts with a dot.
	 */
	private String[] separatorValues = {"-"};
	/**
	 * Shared request address for saveTarget and resetDefault. loadUserData points it at the fetch
	 * endpoint and the Save click points it at the save endpoint, so it must be set before either
	 * request is built.
	 */
	public String TARGET_URL = Constant.URL_MAIN
			+ "/api/user/conf/goal/getAccountBSGoal";
	private String userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_manager);
		initTitleBar("控制目标", "505");
		// The queue must exist before loadUserData sends the first request.
		mQueue = Volley.newRequestQueue(this);
		// Sent as user_no only when Util.checkEmpty accepts it.
		userId = getIntent().getStringExtra("userId");
		// Views must be bound before loadUserData, whose response handler writes into them.
		initView();
		loadUserData();
	}

	private void initView() {
		initArray();
		emptyMinItem = (RelativeLayout) findViewById(R.id.item1);
		emptyMaxItem = (RelativeLayout) findViewById(R.id.item2);
		afterMinItem = (RelativeLayout) findViewById(R.id.suger_time6);
		afterMaxItem = (RelativeLayout) findViewById(R.id.suger_time7);
		emptyMin = (TextView) findViewById(R.id.empty_min);
		emptyMax = (TextView) findViewById(R.id.empty_max);
		afterMin = (TextView) findViewById(R.id.after_min);
		afterMax = (TextView) findViewById(R.id.after_max);
		btnRest = (Button) findViewById(R.id.btn_reset);
		btnSave = (Button) findViewById(R.id.btn_save);

		btnRest.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SugerBean bean = new SugerBean();
				SugerTargetBean targetBean = new SugerTargetBean();
				// These values go through initdata only to the screen; nothing is stored until
				// Save is pressed.
				targetBean.setBsCanhou2hDown("4.4");
				targetBean.setBsCanhou2hUp("10.0");
				targetBean.setBsKongfuDown("4.4");
				targetBean.setBsKongfuUp("7.0");
				bean.setData(targetBean);
				initdata(bean);
			}
		});

		btnSave.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Repoints the shared URL so that saveTarget posts to the save endpoint.
				TARGET_URL = Constant.URL_MAIN + "/api/user/conf/goal/saveBsGoal";
				try {
					double empty1 = Double.parseDouble(emptyMin.getText()
							.toString().trim());
					double empty2 = Double.parseDouble(emptyMax.getText()
							.toString().trim());
					double after1 = Double.parseDouble(afterMin.getText()
							.toString().trim());
					double after2 = Double.parseDouble(afterMax.getText()
							.toString().trim());
					// For example, empty 7.0 to 4.4 is rejected here with a toast, and no request
					// is sent.
					if (empty1 > empty2 || after1 > after2) {
						showToast("最低值不能大于最大值");
						return;
					}
				} catch (Exception e) {

				}
				
				saveTarget();
			}
		});
		initListener();

	}

	
	private void initArray() {
	}

	/**
	 * Shows the progress dialog, then queues a POST whose body is built by
	 * StringZipRequest.createParam from the four displayed values. Both the success and error
	 * listeners dismiss the dialog.
	 */
	private void saveTarget() {
		try {
			initDailog();
			String mainUrl = TARGET_URL;
			StringZipRequest postRequest = new StringZipRequest(Method.POST, mainUrl,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
				dismissDialog();
				dealWithSave(response);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				dismissDialog();
			}
		}) {
			@Override
			protected String getParamsNew() {
							// LinkedHashMap keeps insertion order, so the parameters are encoded
							// in exactly this order.
							Map<String, String> params = new LinkedHashMap<String, String>(
									5);
							params.put("bsKongfuDown", emptyMin.getText()
									.toString().trim());
							params.put("bsKongfuUp", emptyMax.getText()
									.toString().trim());
							params.put("bsCanhou2hUp", afterMax.getText()
									.toString().trim());
							params.put("bsCanhou2hDown", afterMin.getText()
									.toString().trim());
							if (Util.checkEmpty(userId)) {
								params.put("user_no", userId);
							}
							return StringZipRequest.createParam(params);
			}
		};
		mQueue.add(postRequest);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * URL-decodes the response before Gson parses it into ResMsgNew. A head state of "0000" shows
	 * a success toast and closes the activity; any other state shows the server's message. The
	 * finally block dismisses the progress dialog whatever the outcome.
	 */
	private void dealWithSave(String response) {
		
		try {
			String s = URLDecoder.decode(response, "UTF-8");
			Gson gson = new Gson();
			ResMsgNew rm = gson.fromJson(s, ResMsgNew.class);
			if (rm != null && Util.checkEmpty(rm.getHead())) {
			if (rm.getHead().getState().equals("0000")) {
					showToast("保存成功!");
					NewManagerTargetActivity.this.finish();
			} else {
					showToast(rm.getHead().getMsg());
			}
			} else {
				showToast(rm.getHead().getMsg());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			dismissDialog();
		}
	}

	/**
	 * Points TARGET_URL back at the fetch endpoint before resetDefault builds its request.
	 */
	private void loadUserData() {
		TARGET_URL = Constant.URL_MAIN	+ "/api/user/conf/goal/getAccountBSGoal";
		resetDefault();
	}

	/**
	 * Fetches the stored goal from TARGET_URL; it does not apply local defaults.
	 */
	private void resetDefault() {
		try {
			
		initDailog();
		String mainUrl = TARGET_URL;
		StringZipRequest postRequest = new StringZipRequest(Method.POST, mainUrl,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
		dismissDialog();
		dealWithDefault(response);
		}
		}, new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
							dismissDialog();
		}
		}) {
		@Override
		protected String getParamsNew() {
			// The body carries only user_no, or no parameters when Util.checkEmpty rejects userId.
			Map<String, String> params = new LinkedHashMap<String, String>(1);
			if (Util.checkEmpty(userId)) {
				params.put("user_no", userId);
			}
			return StringZipRequest.createParam(params);
		}
		};
		mQueue.add(postRequest);
	} catch (Exception e) {
		e.printStackTrace();
	}
	}

	/**
	 * The body arrives as a generic object, so it is serialized back to JSON and parsed again as
	 * SugerBean. initdata runs only when that bean has data.
	 */
	private void dealWithDefault(String response) {
		try {
			String s = URLDecoder.decode(response, "UTF-8");
			Gson gson = new Gson();
			ResMsgNew rm = gson.fromJson(s, ResMsgNew.class);
			if (rm != null && Util.checkEmpty(rm.getBody())
					&& Util.checkEmpty(rm.getHead())) {
				SugerBean bean = gson.fromJson(gson.toJson(rm.getBody()),
						SugerBean.class);
				if (bean != null && bean.getData() != null) {
					initdata(bean);
				}
			} else {
				showToast(rm.getHead().getMsg());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			dismissDialog();
		}
	}

	/**
	 * All four bounds are parsed first, so a non-numeric value throws before any TextView changes.
	 * dealWithDefault catches that exception.
	 */
	private void initdata(SugerBean bean) {
		Double.parseDouble(bean.getData().getBsKongfuDown());
		Double.parseDouble(bean.getData().getBsKongfuUp());
		double after1 = Double.parseDouble(bean.getData().getBsCanhou2hDown());
		double after2 = Double.parseDouble(bean.getData().getBsCanhou2hUp());

		emptyMin.setText(bean.getData().getBsKongfuDown());
		emptyMax.setText(bean.getData().getBsKongfuUp());

		// An inverted "after" pair is swapped for display: Down 10.0 with Up 4.4 shows 4.4 as the
		// minimum and 10.0 as the maximum. The "empty" pair is shown exactly as received.
		if (after1 > after2) {
			afterMin.setText(bean.getData().getBsCanhou2hUp());
			afterMax.setText(bean.getData().getBsCanhou2hDown());
		} else {
			afterMin.setText(bean.getData().getBsCanhou2hDown());
			afterMax.setText(bean.getData().getBsCanhou2hUp());
		}
	}

	private void initListener() {
		emptyMinItem.setOnClickListener(this);
		emptyMaxItem.setOnClickListener(this);
		afterMinItem.setOnClickListener(this);
		afterMaxItem.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			// Each row id maps to the flag value that the picker's OK handler switches on.
			case R.id.suger_time6:
				flag = 2;
				value = afterMin.getText().toString().trim();
				dialogShow();
				break;
			case R.id.suger_time7:
				flag = 3;
				value = afterMax.getText().toString().trim();
				dialogShow();
				break;
			case R.id.item1:
				flag = 0;
				value = emptyMin.getText().toString().trim();
				dialogShow();
				break;
			case R.id.item2:
				flag = 1;
				value = emptyMax.getText().toString().trim();
				dialogShow();
				break;
			default:
				break;
		}
	}
	
	public void dialogShow(){
		// 按小数点拆分当前值，分别定位整数位和小数位的选中项
		String[] newValues = value.split("\\.");
		// A value without a dot, such as an empty field, opens no picker.
		if(newValues.length > 1){
			String shuPre = newValues[0];
			String shouPre = newValues[1];
			// For example, "7.0" yields integer index 3 and decimal index 0. The separator wheel
			// always starts at 0.
			showSelectDialog1(integerValues, separatorValues, decimalValues, "请选择数据", getInt(shuPre, integerValues), 0, getInt(shouPre, decimalValues), 0);
		}
	}
	
	/**
	 * Linear search that returns the position of value in array, or 0 when it is absent. For
	 * example, "21" in integerValues gives 0.
	 */
	public int getInt(String value, String[] array) {
		int index = 0;
		for(;index < array.length;index++){
			if(array[index].equals(value)){
				return index;
			}
		}
		return index = 0;
	}
	

	/**
	 * 三级联动
	 */
	public void showSelectDialog1(String[] firstValues, String[] secondValues, String[] thirdValues, String title,
			int firstIndex, int secondIndex, int thirdIndex, int fourthIndex) {
		// Receives the three wheel arrays with their starting indexes. fourthIndex is passed
		// through unchanged.
		final ChoiceDialogBottom dialog = new ChoiceDialogBottom(this,firstValues, secondValues, thirdValues, firstIndex, secondIndex, thirdIndex, fourthIndex);
		Window w = dialog.getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		lp.x = 0;
		lp.y = -1000;
		// Bottom gravity docks the dialog along the lower edge of the screen.
		lp.gravity = Gravity.BOTTOM;
		dialog.onWindowAttributesChanged(lp);
		// Touching outside closes the dialog without writing any field.
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		dialog.setTitleText(title);
		dialog.setTopTitleBackground(R.color.topbar);
		dialog.setTextTitleColor(getResources().getColor(
				R.color.white));
		dialog.getButtonCancel().setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		dialog.getButtonOk().setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// For example, a result of "7_-_0" becomes "7.0" and is written to the
						// field chosen by flag.
						String[] newData = dialog.getData().split("_-_");
						final String data = newData[0] + "." + newData[1];
							switch (flag) {
							case 0:
								emptyMin.setText(data);
								break;

							case 1:
								emptyMax.setText(data);
								break;
							case 2:
								afterMin.setText(data);
								break;
							case 3:
								afterMax.setText(data);
								break;
							default:
								break;
							}
							dialog.dismiss();

					}
				});

	}

	/**
	 * 单列选择
	 */
	public void showSelectDialog2(final String[] values, String title,int currentIndex) {

		// Single-wheel picker, placed and styled the same way as showSelectDialog1.
		final ChoiceDialogBottom dialog = new ChoiceDialogBottom(this,values, currentIndex);
		Window w = dialog.getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		lp.x = 0;
		lp.y = -1000;
		lp.gravity = Gravity.BOTTOM;
		dialog.onWindowAttributesChanged(lp);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		dialog.setTitleText(title);
		dialog.setTopTitleBackground(R.color.topbar);
		dialog.setTextTitleColor(getResources().getColor(
				R.color.white));
		dialog.getButtonCancel().setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		dialog.getButtonOk().setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.getData();
							
							switch (flag) {
							case 0:
								emptyMin.setText(flag);
								break;

							case 1:
								emptyMax.setText(flag);
								break;
							case 2:
								afterMin.setText(flag);
								break;
							case 3:
								afterMax.setText(flag);
								break;
							default:
								break;
							}
							dialog.dismiss();
					}
				});
	}
}
