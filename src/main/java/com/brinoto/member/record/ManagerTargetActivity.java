/*
 * Loads, shows and edits a user's health goals: fasting, post-meal and lowest blood sugar, HbA1c,
 * the blood-sugar check interval, daily calories, daily steps and blood pressure. onCreate binds
 * the views and calls loadData, which posts to goal_view. dealWithData parses the reply, adds
 * display units and hands the values to initData, which fills the views and attaches the sugar
 * input checks. The picker handlers open ChoiceDialogBottom with the current value preselected,
 * and the shared flag field tells the one-column dialog which view to update. Save validates the
 * fields, then saveTarget posts them without units to goal_update, and dealWithResult closes the
 * screen once the state is "0000".
 */
package com.brinoto.member.record;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.brinoto.member.R;
import com.brinoto.member.base.BaseActivity;
import com.brinoto.member.bean.ManagerTargetBean;
import com.brinoto.member.bean.ResMsgNew;
import com.brinoto.member.home.AnnouncementDetail;
import com.brinoto.member.util.Constant;
import com.brinoto.member.util.GZUtil;
import com.brinoto.member.util.StringZipRequest;
import com.brinoto.member.util.Util;
import com.brinoto.member.widget.ChoiceDialogBottom;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class ManagerTargetActivity extends BaseActivity {
	/**
	 * The three blood-sugar goals are typed in directly; the other goals are TextViews that are
	 * only changed through picker dialogs or the reset button.
	 */
	private EditText empty_suger, after_lanch_suger, suger_bottom;
	private TextView red_protein, suger_time, hot, sport_step, blood_pressure;
	private String[] rangeOptions1 = { "4", "5", "6", "7", "8", "9", "10" }, rangeOptions2 = { "10", "11", "12", "13",
			"14", "15" }, rangeOptions3 = { "4", "5", "6", "7", "8", "9" }, rangeOptions4 = { "4", "5", "6", "7", "8",
			"9" };
	/**
	 * Display strings for each goal; dealWithData replaces them with server values, adding units
	 * where the views show them, before initData copies them into the views.
	 */
	private String emptySuger;
	private String afterLanchSuger;
	private String sugerBottom;
	private String redProtein;
	private String sugerTime;
	private String consumeHot;
	private String sportStep;
	private String bloodPressure;
	private Button btn_reset, btn_save;
	private String[] calorieOptions = { "1500", "1600", "1700", "1800", "1900", "2000" };
	private String[] stepOptions = { "10000", "15000", "20000", "25000", "30000", "35000" };
	private String[] timeOptions = { "每日", "每十日", "每十五日", "每三十日" };
	/**
	 * The blood-pressure dialog uses systolicOptions and diastolicOptions as its outer columns,
	 * with pressureSeparator as the middle column; the HbA1c dialog also uses pressureSeparator as
	 * its middle column.
	 */
	private String[] systolicOptions = { "90", "100", "110", "120", "130", "140" }, pressureSeparator = { "-" },
			diastolicOptions = { "60", "70", "80", "90" };
	/**
	 * Integer and first-decimal columns for the HbA1c picker, so the selectable values run from
	 * 5.0 to 10.9.
	 */
	private String[] strArray = { "5", "6", "7", "8", "9", "10" }, afterArray = { "0", "1", "2", "3", "4", "5", "6",
			"7", "8", "9" };
	/**
	 * Set by each picker handler before it opens a dialog; the OK handler of the one-column dialog
	 * switches on it to choose the view that receives the selection.
	 */
	private int flag = 0;
	/**
	 * Goals from the last successful load; saving is refused while it is null because saveTarget
	 * reads is_push from it.
	 */
	private ManagerTargetBean targetBean;
	private RequestQueue queue;
	private boolean isModify = false;
	/**
	 * Text last read from the view whose picker is being opened.
	 */
	String value = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manager_target);
		initTitleBar("管理目标", "505");
		getIntentValue();
		queue = Volley.newRequestQueue(this);
		initView();
		loadData();
	}

	/**
	 * Values read here are replaced in dealWithData after a successful load.
	 */
	public void getIntentValue() {
		Intent intent = getIntent();
		emptySuger = intent.getStringExtra("");
		afterLanchSuger = intent.getStringExtra("");
		sugerBottom = intent.getStringExtra("");
		redProtein = intent.getStringExtra("");
		sugerTime = intent.getStringExtra("");
		consumeHot = intent.getStringExtra("");
		sportStep = intent.getStringExtra("");
		bloodPressure = intent.getStringExtra("");
	}

	/**
	 * The request runs asynchronously on the Volley queue; on success, dealWithData fills the
	 * screen, and on network error a toast is shown.
	 */
	public void loadData() {
		try {
			initDailog();
			final String url = Constant.URL_MAIN + "/api/user/conf/health/goal_view";
			StringZipRequest request = new StringZipRequest(Request.Method.POST, url,
					new com.android.volley.Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							dealWithData(response);
						}
					}, new com.android.volley.Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							dismissDialog();
							showToast("网络异常，请检查网络设置后重试");
						}
					}) {
				@Override
				protected String getParamsNew() {
					// The view request sends no fields of its own; createParam builds the body
					// from the empty map.
					Map<String, String> params = new LinkedHashMap<String, String>(0);
					return createParam(params);
				}

			};
			queue.add(request);
		} catch (Exception e) {
			dismissDialog();
			showToast("出现异常，请稍后重试！");
		} finally {
			dismissDialog();
		}
	}

	/**
	 * Decodes the URL-encoded reply, parses it with Gson and maps body fields to display strings
	 * only when the head state is "0000". Any exception thrown while parsing or reading the reply
	 * ends in the generic server-error toast.
	 */
	public void dealWithData(String response) {
		try {
			String s = URLDecoder.decode(response, "UTF-8");
			Gson gson = new Gson();
			ResMsgNew rm = gson.fromJson(s, ResMsgNew.class);
			if (rm != null && Util.checkEmpty(rm.getBody()) && Util.checkEmpty(rm.getHead())) {
				// The body is re-serialised and parsed again so that the generic body object
				// becomes a typed ManagerTargetBean.
				targetBean = gson.fromJson(gson.toJson(rm.getBody()), ManagerTargetBean.class);
				if (rm.getHead().getState().equals("0000")) {
					emptySuger = targetBean.getBlood_glucose_fasting();
					afterLanchSuger = targetBean.getBlood_sugar_postmeal_2hour();
					sugerBottom = targetBean.getBlood_sugar_lowest();
					redProtein = (targetBean.getHba1c());
					sugerTime = targetBean.getBlood_sugar_interval();
					// Converts the server interval in days into its label, for example "10"
					// becomes "每十日".
					sugerTime = getDay(sugerTime);
					consumeHot = targetBean.getCalories_per_day() + " 大卡";
					sportStep = targetBean.getSteps_per_day() + " 步";
					bloodPressure = targetBean.getBlood_pressure() + " mmHg";
					initData();
				} else {
					showToast(rm.getHead().getMsg());
				}
			} else {
				showToast(rm.getHead().getMsg());
			}
		} catch (Exception e) {
			e.printStackTrace();
			showToast("服务器异常，请稍后重试");
		}
	}

	/**
	 * Pushes the formatted strings into the views, then wires input checks and touch handling on
	 * the three editable sugar fields.
	 */
	public void initData() {
		empty_suger.setText(emptySuger);
		after_lanch_suger.setText(afterLanchSuger);
		suger_bottom.setText(sugerBottom);
		red_protein.setText(redProtein);
		suger_time.setText(sugerTime);
		hot.setText(consumeHot);
		sport_step.setText(sportStep);
		blood_pressure.setText(bloodPressure);
		GZUtil.selectEtsEnd(empty_suger, after_lanch_suger, suger_bottom);
		monitorInput(empty_suger);
		monitorInput(after_lanch_suger);
		monitorInput(suger_bottom);

		// Returning true consumes every touch, so the EditText's own touch handling does not run;
		// on ACTION_UP the code therefore gives it focus, puts the cursor at the end and opens the
		// keyboard itself.
		empty_suger.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					empty_suger.requestFocus();
					empty_suger.setSelection(empty_suger.getText().length());
					Util.showOrHideSoftInput(ManagerTargetActivity.this, true);
					break;

				default:
					break;
				}
				return true;
			}
		});
		after_lanch_suger.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					after_lanch_suger.requestFocus();
					after_lanch_suger.setSelection(after_lanch_suger.getText().length());
					Util.showOrHideSoftInput(ManagerTargetActivity.this, true);
					break;

				default:
					break;
				}
				return true;
			}
		});
		suger_bottom.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					suger_bottom.requestFocus();
					suger_bottom.setSelection(suger_bottom.getText().length());
					Util.showOrHideSoftInput(ManagerTargetActivity.this, true);
					break;

				default:
					break;
				}
				return true;
			}
		});

	}

	@Override
	protected void onPause() {
		// Hides the keyboard so it does not stay up while the screen is paused.
		Util.showOrHideSoftInput(this, false);
		super.onPause();
	}

	/**
	 * Adds a watcher that checks a sugar entry after each edit: it rejects "00", trims entries
	 * that are too long and not above zero, trims entries above 16, warns below 2.9 and keeps at
	 * most one decimal digit.
	 */
	public void monitorInput(final EditText et) {
		et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String str = s.toString();
				if (!TextUtils.isEmpty(str)) {
					if (str.equals("00")) {
						try {
							showToast("请输入正常数值!");
						} catch (IndexOutOfBoundsException indexOutExp) {
							indexOutExp.printStackTrace();
						}
					} else {

						float sugerValue = 0;
						try {
							// Text that is not a number, such as ".", leaves sugerValue at 0.
							sugerValue = Float.parseFloat(str);
						} catch (NumberFormatException numExp) {
							numExp.printStackTrace();
						}

						// For example, "0.0" has three characters and a value of 0, so the last
						// character is removed and the field becomes "0.". A shorter entry such as
						// "0" passes here; saving catches it later.
						if (str.length() > 2 && sugerValue <= 0) {// 超过两位且不大于0时去掉末位
							showToast("请输入大于0的值!");
							try {
								String smin = str.substring(0, str.length() - 1);
								et.setText(smin);
								et.setSelection(smin.length());
							} catch (IndexOutOfBoundsException indexOutExp) {
								indexOutExp.printStackTrace();
							}
						} else if (sugerValue > 16) {

							showToast("血糖值不能大于16!");
							try {
								// Calling setText from inside afterTextChanged runs this watcher
								// again on the shortened text.
								String smax = str.substring(0, str.length() - 1);
								et.setText(smax);
								et.setSelection(smax.length());
							} catch (IndexOutOfBoundsException indexOutExp) {
								indexOutExp.printStackTrace();
							}
						}
						// //////////小数点问题//////////////////////
						String strArray[] = str.split("\\.");
						if (strArray.length > 1) {
							// strArray[0] 整数
							// strArray[1] 小数
							int fLength = strArray[1].length();// 小数部分
							// This check only shows a warning and leaves the text as it is; it is
							// reached only when the entry contains a decimal point.
							if (sugerValue < 2.9 && sugerValue > 0) {// 小于
																		// 2.9
																		// 大于
																		// 0的数
								showToast("血糖值必须大于2.9");
							}

							// For example, "5.67" splits into "5" and "67", so the field is
							// rewritten to "5.6" with the cursor at the end.
							if (fLength > 1) {
								// 去除多余的小数点后面的数字
								String newStr = strArray[0] + "." + strArray[1].substring(0, 1);
								et.setText(newStr);
								// 光标移动末尾
								et.setSelection(newStr.length());
							}
						}

					}
				}

			}
		});

	}

	private void initView() {
		// btnRight is the title-bar button from BaseActivity; here it opens an explanation page in
		// AnnouncementDetail, passing the url and title extras.
		btnRight.setText("说明");
		btnRight.setVisibility(View.VISIBLE);
		btnRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String url = "http://wx.health-app.example/static/intro/reference.html";
				startActivity(new Intent(ManagerTargetActivity.this, AnnouncementDetail.class)
						.putExtra("url", url).putExtra("title", "管理目标说明"));
				onStartAnim(ManagerTargetActivity.this);
			}
		});
		empty_suger = (EditText) findViewById(R.id.empty_suger);
		after_lanch_suger = (EditText) findViewById(R.id.after_lanch_suger);
		suger_bottom = (EditText) findViewById(R.id.suger_bottom);
		red_protein = (TextView) findViewById(R.id.red_protein);
		suger_time = (TextView) findViewById(R.id.suger_time);
		hot = (TextView) findViewById(R.id.hot);
		sport_step = (TextView) findViewById(R.id.sport_step);
		blood_pressure = (TextView) findViewById(R.id.blood_pressure);
		btn_reset = (Button) findViewById(R.id.btn_reset);
		btn_save = (Button) findViewById(R.id.btn_save);
		// Must run after the buttons are found, because it registers this activity as their click
		// listener.
		initListener();
	}

	private void initListener() {
		btn_reset.setOnClickListener(this);
		btn_save.setOnClickListener(this);
	}

	// 糖化血红蛋白
	public void acRedProtein(View view) {
		// Each picker handler hides the keyboard and sets flag before it opens its dialog.
		Util.showOrHideSoftInput(this, false);
		flag = 3;
		value = red_protein.getText().toString();
		// Expects text with a decimal point, such as "7.0". It is split into "7" and "0", which
		// preselects index 2 of strArray and index 0 of afterArray. Text without a "." preselects
		// index 0 of afterArray.
		String newValue = value.split(" ")[0];
		String pre = newValue.split("\\.")[0];
		System.out.println("pre:::" + pre);
		String after = newValue.split("\\.").length > 1 ? newValue.split("\\.")[1] : "";
		showSelectDialog2(strArray, pressureSeparator, afterArray, "请选择糖化血红蛋白值", getInt(pre, strArray), 0,
				getInt(after, afterArray));
	}

	// 时间
	public void acTime(View view) {
		Util.showOrHideSoftInput(this, false);
		flag = 4;
		value = suger_time.getText().toString();
		// getString turns the label into its position in timeOptions, for example "每十日" into 1.
		showSelectDialog2(timeOptions, "请选择数据", getString(value));
	}

	// 热量
	public void acHot(View view) {
		Util.showOrHideSoftInput(this, false);
		flag = 5;
		value = hot.getText().toString();
		// Removes the unit before the lookup: "1600 大卡" gives "1600", which is index 1 of
		// calorieOptions.
		showSelectDialog2(calorieOptions, "请选择每日摄入热量值", getInt(value.split(" ")[0], calorieOptions));
	}

	// 运动
	public void acStep(View view) {
		Util.showOrHideSoftInput(this, false);
		flag = 6;
		value = sport_step.getText().toString();
		showSelectDialog2(stepOptions, "请选择每日运动步数值", getInt(value.split(" ")[0], stepOptions));
	}

	// 血压
	public void acPressure(View view) {
		Util.showOrHideSoftInput(this, false);
		flag = 7;
		value = blood_pressure.getText().toString();
		// For example, "130/80 mmHg" gives "130/80", which splits into "130" and "80" and
		// preselects index 4 of systolicOptions and index 2 of diastolicOptions.
		String newValues = value.split(" ")[0];
		String shuPre = newValues.split("/")[0];
		String shouPre = newValues.split("/").length > 1 ? newValues.split("/")[1] : "";

		showSelectDialog1(systolicOptions, pressureSeparator, diastolicOptions, "请选择血压控制值",
				getInt(shuPre, systolicOptions), 0, getInt(shouPre, diastolicOptions), 0);
	}

	@Override
	public void onClick(View v) {
		// Calls the BaseActivity handler first, so clicks that it handles are still processed.
		super.onClick(v);

		switch (v.getId()) {
		case R.id.btn_save:
			// Checks run in a fixed order: first any field equal to "0", then the empty fields,
			// then whether a load has succeeded. Only the first failure is reported.
			if (empty_suger.getText().toString().trim().equals("0")) {
				showToast("空腹血糖值不能为0!");
			} else if (after_lanch_suger.getText().toString().trim().equals("0")) {
				showToast("餐后2小时血糖值不能为0!");
			} else if (suger_bottom.getText().toString().trim().equals("0")) {
				showToast("血糖下限值不能为0!");
			} else if (red_protein.getText().toString().trim().equals("0")) {
				showToast("糖化血红蛋白不能为0!");
			} else if (!Util.checkEmpty(empty_suger.getText().toString().trim())) {
				showToast("空腹血糖值不能为空!");
			} else if (!Util.checkEmpty(after_lanch_suger.getText().toString().trim())) {
				showToast("餐后2小时血糖值不能为空!");
			} else if (!Util.checkEmpty(suger_bottom.getText().toString().trim())) {
				showToast("血糖下限值不能为空!");
			} else if (!Util.checkEmpty(red_protein.getText().toString().trim())) {
				showToast("糖化血红蛋白不能为空!");
			} else if (targetBean == null) {
				showToast("网络异常，请检查网络设置后重试");
			} else {
				saveTarget();
			}
			break;
		// Reset only fills the views with default goals; nothing is sent until Save is pressed.
		case R.id.btn_reset:
			empty_suger.setText("7.0");
			after_lanch_suger.setText("10.0");
			suger_bottom.setText("4.4");
			red_protein.setText("7.0");
			suger_time.setText("每十五日");
			hot.setText("1600 大卡");
			sport_step.setText("10000 步");
			blood_pressure.setText("130/80 mmHg");
			break;
		}
	}

	/**
	 * Returns the index of value in array, or 0 when there is no match, so an unknown value
	 * preselects the first option.
	 */
	public int getInt(String value, String[] array) {
		for (int i = 0; i < array.length; i++) {
			if (array[i].equals(value)) {
				return i;
			}
		}
		return 0;
	}

	/**
	 * Maps an interval label to its index in timeOptions; text that matches no label gives 0.
	 */
	public int getString(String value) {
		int index = 0;
		if (value.contains("每日")) {
			index = 0;
		} else if (value.contains("每十日")) {
			index = 1;
		} else if (value.contains("每十五日")) {
			index = 2;
		} else if (value.contains("每三十日")) {
			index = 3;
		}

		return index;
	}

	/**
	 * 显示较多选择时的dialog
	 * 
	 * @param integerValues
	 * @param separatorValues
	 * @param decimalValues
	 * @param title
	 * @param currentData1
	 * @param currentData2
	 * @param currentData3
	 * @param currentData4
	 */
	public void showSelectDialog1(String[] integerValues, String[] separatorValues, String[] decimalValues,
			String title, int currentData1, int currentData2, int currentData3, int currentData4) {
		// Four-column picker used for blood pressure: the systolic column, the separator, the
		// diastolic column and a fourth current index from the caller.
		final ChoiceDialogBottom dialog = new ChoiceDialogBottom(this, integerValues, separatorValues, decimalValues,
				currentData1, currentData2, currentData3, currentData4);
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
		dialog.setTextTitleColor(getResources().getColor(R.color.white));
		dialog.getButtonCancel().setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.getButtonOk().setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Splits the dialog data on "_-_" and formats the first two parts as
				// "systolic/diastolic mmHg".
				String newData[] = dialog.getData().split("_-_");
				String data = newData[0] + "/" + newData[1] + " mmHg";
				// When the two values are equal, the dialog stays open and the view is not
				// changed.
				if (newData[0].equals(newData[1])) {
					showToast("高压不能低于低压!");
				} else {
					blood_pressure.setText(data);
					dialog.dismiss();
				}
			}
		});
	}

	/**
	 * 显示较多选择时的dialog
	 * 
	 * @param integerValues
	 * @param separatorValues
	 * @param decimalValues
	 * @param title
	 * @param currentData1
	 * @param currentData2
	 * @param currentData3
	 */
	public void showSelectDialog2(String[] integerValues, String[] separatorValues, String[] decimalValues,
			String title, int currentData1, int currentData2, int currentData3) {
		// Three-column picker used for HbA1c; the separator column sits between the integer part
		// and the decimal part.
		final ChoiceDialogBottom dialog = new ChoiceDialogBottom(this, integerValues, separatorValues, decimalValues,
				currentData1, currentData2, currentData3, true);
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
		dialog.setTextTitleColor(getResources().getColor(R.color.white));
		dialog.getButtonCancel().setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.getButtonOk().setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String newData[] = dialog.getData().split("_-_");
				// The integer and decimal parts are joined with a dot, so choosing 7 and 0 sets
				// "7.0".
				String data = newData[0] + "." + newData[1];
				red_protein.setText(data);
				dialog.dismiss();
			}
		});
	}

	/**
	 * 显示只有一列可选选项的dialog
	 * 
	 * @param options
	 * @param title
	 * @param currentData
	 */
	public void showSelectDialog2(String[] options, String title, int currentData) {
		// One-column picker shared by the interval, calorie and step goals; the OK handler relies
		// on flag having been set by the handler that opened it.
		final ChoiceDialogBottom dialog = new ChoiceDialogBottom(this, options, currentData);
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
		dialog.setTextTitleColor(getResources().getColor(R.color.white));
		dialog.getButtonCancel().setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.getButtonOk().setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String data = dialog.getData();
				// Flags 3 to 6 each add their display unit, except the interval (4), and set the
				// matching view; flags 0 to 2 only add " mmol/L" and set no view.
				switch (flag) {

				case 0:
					data = data + " mmol/L";
					break;
				case 1:
					data = data + " mmol/L";
					break;
				case 2:
					data = data + " mmol/L";
					break;
				case 3:
					data = data + " %";
					red_protein.setText(data);
					break;
				case 4:
					suger_time.setText(data);
					break;
				case 5:
					data = data + " 大卡";
					hot.setText(data);
					break;
				case 6:
					data = data + " 步";
					sport_step.setText(data);
					break;
				}
				dialog.dismiss();
			}
		});
	}

	/**
	 * Posts every goal to goal_update and passes the reply to dealWithResult; the request body is
	 * built when Volley calls getParamsNew.
	 */
	public void saveTarget() {
		try {
			initDailog();
			String url = "/api/user/conf/health/goal_update";
			StringZipRequest request = new StringZipRequest(Request.Method.POST, url = Constant.URL_MAIN + url,
					new com.android.volley.Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							dealWithResult(response);
						}
					}, new com.android.volley.Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							dismissDialog();
						}
					}) {
				@Override
				protected String getParamsNew() {

					Map<String, String> params = new HashMap<String, String>(9);
					// Each value is sent without its display unit by keeping the text before the
					// first space, for example "10000 步" becomes "10000".
					params.put("hba1c", red_protein.getText().toString().split(" ")[0]);
					params.put("blood_sugar_postmeal_2hour", after_lanch_suger.getText().toString().split(" ")[0]);
					params.put("blood_sugar_lowest", suger_bottom.getText().toString().split(" ")[0]);
					params.put("blood_glucose_fasting", empty_suger.getText().toString().split(" ")[0]);
					// The interval label is converted back to a day count, for example "每十五日"
					// becomes "15".
					params.put("blood_sugar_interval", getIntDay(suger_time.getText().toString()));
					params.put("calories_per_day", hot.getText().toString().split(" ")[0]);
					params.put("steps_per_day", sport_step.getText().toString().split(" ")[0]);
					params.put("blood_pressure", blood_pressure.getText().toString().split(" ")[0]);
					// is_push is not shown on this screen, so the value from the last load is sent
					// back unchanged.
					params.put("is_push", targetBean.getIs_push() + "");
					return createParam(params);
				}
			};
			queue.add(request);
		} catch (Exception e) {
		} finally {
			try {
				dismissDialog();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * On state "0000" it confirms the change and closes the activity; otherwise it shows the
	 * message from the head. Exceptions are caught and produce no message.
	 */
	public void dealWithResult(String response) {
		try {
			String s = URLDecoder.decode(response, "UTF-8");
			Gson gson = new Gson();
			ResMsgNew rm = gson.fromJson(s, ResMsgNew.class);
			if (rm != null && Util.checkEmpty(rm.getHead())) {
				if (rm.getHead().getState().equals("0000")) {
					showToast("修改成功!");
					this.finish();
				} else {
					showToast(rm.getHead().getMsg());
				}
			} else {
				showToast(rm.getHead().getMsg());
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Maps the server's day count to a label: "1", "10", "15" and "30" each have their own label,
	 * and any other value falls back to "每十五日".
	 */
	public String getDay(String text) {
		String value = "每十五日";
		if (text.equals("15")) {
			value = "每十五日";
		} else if (text.equals("10")) {
			value = "每十日";
		} else if (text.equals("30")) {
			value = "每三十日";
		} else if (text.equals("1")) {
			value = "每日";
		}
		return value;
	}

	/**
	 * Reverse of getDay, matched on labels: "每十五日" is tested before "每十日" and "每日", and text that
	 * matches none of them gives "10".
	 */
	public String getIntDay(String text) {
		String value = "10";
		if (text.contains("每十五日")) {
			value = "15";
		} else if (text.contains("每十日")) {
			value = "10";
		} else if (text.contains("每日")) {
			value = "1";
		} else if (text.contains("每三十日")) {
			value = "30";
		}
		return value;
	}

}
