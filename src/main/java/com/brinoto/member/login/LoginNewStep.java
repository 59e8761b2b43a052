/*
 * Collects a newly registered user's profile on one screen and submits it, then fetches the user's
 * info and opens the home page. Taps on the fields open bottom picker dialogs. The dialog's OK
 * handler writes the chosen value back into a field, and for some pickers also into a cached id.
 * The next-step button checks the required fields in order and calls loginReq, which posts the
 * form. dealWithOp handles that reply and on success calls userLogin, whose reply dealwithLogin
 * stores the user and opens HomePage. In parallel, a one-shot location request fills province,
 * city and district, which are read when the form is submitted.
 */
package com.brinoto.member.login;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.brinoto.member.HomePage;
import com.brinoto.member.R;
import com.brinoto.member.base.BaseActivity;
import com.brinoto.member.bean.ErrorMessage;
import com.brinoto.member.bean.LoginInfoBean;
import com.brinoto.member.bean.ResMsgNew;
import com.brinoto.member.me.CaptureActivity;
import com.brinoto.member.util.Constant;
import com.brinoto.member.util.PrefTool;
import com.brinoto.member.util.StringZipRequest;
import com.brinoto.member.util.Util;
import com.brinoto.member.widget.ChoiceDialogBottom;

import java.net.URLDecoder;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;

/***
 * 
 * 注册成功后完善个人信息
 * 
 */

public class LoginNewStep extends BaseActivity implements AMapLocationListener {

	private EditText editusername;

	/**
	 * Display fields that hold picker results; height and weight keep their "cm"/"kg" suffixes,
	 * which loginReq strips before sending.
	 */
	private TextView editsex, edituserbirthday, editusertang,
			editConfirmTime, edituserTorget, editOdisease, register_info,
			ac_self_or_family, registion_phone_number, ac_Weight, ac_height;

	private Button btn_next_step, scanner;

	/**
	 * comeTag tells the shared two-argument picker's OK handler which field to fill ("sex",
	 * "height" or "weight"). oldData holds the current text of the field being edited, so the
	 * picker can open on that value.
	 */
	private String comeTag, oldData;

	private String[] yearStr = null;

	private String[] monthStr = null;

	private String[] dayStr = null;

	/**
	 * The labels in these three arrays are matched as literal text by getTangType, getBindInt,
	 * getPositionPast and getHistoryType, so changing a label means changing those lookups too.
	 */
	private String[] deseaseType = { "糖尿病前期", "Ⅱ型糖尿病", "Ⅰ型糖尿病", "妊娠糖尿病",
			"无糖尿病 " };

	private String[] bindStr = { "神经病变", "糖尿病足", "糖尿病肾病", "视网膜病变", "心血管疾病",
			"无" };

	private String[] deseaStr = { "高血压", "高血脂", "心脏病", "无" };

	private ScrollView rlContainer;

	private RelativeLayout registion_phone;

	private RequestQueue queue;

	/**
	 * Ids cached when the detail picker's OK is pressed; loginReq does not read them and
	 * re-derives the diabetes type from the displayed text instead.
	 */
	private int tangTypeId = 0;
	private int historyId = 0;
	private int bingId = 0;

	private String[] relationAll = null;
	private String relation = "母女";
	private String sex = "女";
	private int relationId = 0;

	/**
	 * State 0 selects the self-registration path: the sex options in chooseSexOrRelation, the
	 * submit_reg endpoint and the sex parameter in loginReq.
	 */
	private int state = 0;
	/**
	 * True when the date picker is editing the birthday and false when it is editing the
	 * confirmation time; it is set before chooseBirthday and read in the dialog's OK handler.
	 */
	private boolean isTimeOrBirthday = true;
	private String[] strsAll;
	
	/**
	 * Filled by the AMap location callback; before the first fix they are null and are submitted
	 * that way.
	 */
	private String province, city, district;// 定位接收

	private LocationManagerProxy mLocationManagerProxy;// 定位

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_new_step);
		initTitleBar("完善资料", "510");
		queue = Volley.newRequestQueue(this);
		initView();
		// Location is requested after the views exist, so that a fix arriving early only writes
		// fields and never touches null views.
		initLocalAddress();
	}
	
	public void initLocalAddress() {
		mLocationManagerProxy = LocationManagerProxy.getInstance(this);
		// GPS is turned off, so the fix comes from the network "lbs" provider, with updates at
		// most every 2000 ms or 15 m. stopLocation ends the request after the first result.
		mLocationManagerProxy.setGpsEnable(false);
		mLocationManagerProxy.requestLocationData(
				"lbs", 2000, 15, this);
	}

	private void initView() {
		editusername = (EditText) findViewById(R.id.ac_step_username);
		editsex = (TextView) findViewById(R.id.ac_step_sex);
		edituserbirthday = (TextView) findViewById(R.id.ac_step_birthday);
		editusertang = (TextView) findViewById(R.id.ac_step_sugerType);
		editConfirmTime = (TextView) findViewById(R.id.ac_step_comfirmTime);
		edituserTorget = (TextView) findViewById(R.id.ac_step_torget);
		editOdisease = (TextView) findViewById(R.id.ac_tags_odisease);
		ac_self_or_family = (TextView) findViewById(R.id.ac_self_or_family);

		// Each view is looked up once here; onClick and the dialog handlers then rely on these
		// fields being non-null.
		scanner = (Button) findViewById(R.id.scanner);// 条码扫描
		btn_next_step = (Button) findViewById(R.id.btn_next_step);

		registion_phone = (RelativeLayout) findViewById(R.id.registion_phone);
		registion_phone_number = (TextView) findViewById(R.id.registion_phone_number);
		register_info = (TextView) findViewById(R.id.register_info);
		ac_Weight = (TextView) findViewById(R.id.ac_Weight);
		ac_height = (TextView) findViewById(R.id.ac_height);
		rlContainer = (ScrollView) findViewById(R.id.sv);

		initListener();
	}

	/***
	 * 初始化界面数据
	 */
	private void initListener() {
		edituserbirthday.setOnClickListener(this);
		editusertang.setOnClickListener(this);
		edituserTorget.setOnClickListener(this);
		editOdisease.setOnClickListener(this);
		editConfirmTime.setOnClickListener(this);
		scanner.setOnClickListener(this);
		btn_next_step.setOnClickListener(this);
		editsex.setOnClickListener(this);

		String str = "完善用户信息,注册成功即可获得<strong> 5 </strong>积分!";
		register_info.setText(Html.fromHtml(str));

		// The points banner is hidden 5000 ms after the screen is set up, and it stays in the
		// layout as INVISIBLE.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {

				register_info.setVisibility(View.INVISIBLE);
			}
		}, 5000);
		// Any touch on the scroll view hides the soft keyboard. Returning false lets the touch go
		// on to scrolling and child views.
		rlContainer.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Util.hideInput(LoginNewStep.this, rlContainer);
				return false;
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ac_step_sex:
			chooseSexOrRelation();
			break;
		case R.id.ac_step_birthday:
			// The flag is set before chooseBirthday, because the shared date dialog decides from
			// it which field its result goes to.
			isTimeOrBirthday = true;
			oldData = edituserbirthday.getText().toString();
			chooseBirthday();
			break;

		case R.id.ac_step_sugerType:
			// Each picker opens preselected on the index of the current text; an unmatched lookup
			// such as -1 is passed to the dialog unchanged.
			showSelectDialog1(v.getId(), deseaseType,
					getZhIdInt(editusertang.getText().toString()));
			break;

		case R.id.ac_tags_odisease:
			showSelectDialog1(v.getId(), deseaStr,
					getPositionPast(editOdisease.getText().toString()));
			break;
		case R.id.ac_step_comfirmTime:
			isTimeOrBirthday = false;
			oldData = editConfirmTime.getText().toString();
			chooseBirthday();
			break;
		case R.id.ac_step_torget:
			showSelectDialog1(v.getId(), bindStr,
					getBindInt(edituserTorget.getText().toString()));

			break;
		case R.id.scanner:// 条码扫描
			// Opens the scanner with extras type=2, islogin=1 and flag="1"; this screen does not
			// read any result from it.
			startActivity(new Intent(this, CaptureActivity.class).putExtra(
					"type", 2).putExtra("islogin", 1).putExtra("flag", "1"));
			onStartAnim(this);
			break;
		case R.id.btn_next_step:

			boolean isSuccess = false;

			// Checks run in order and stop at the first failure, which shows its own message. The
			// name must be non-empty and 1 to 10 characters after trimming. Sex, existing disease
			// and confirmation time are not checked.
			if (!Util.checkEmpty(editusername.getText().toString().trim())) {
				initConfirmDailog(getResString(R.string.name_null));
			} else if (!Util.checkLength1(editusername.getText().toString()
					.trim(), 1, 10)) {
				showToast("姓名过长,请输入10个字符以内!");
			} else if (!Util.checkEmpty(edituserbirthday.getText().toString())) {
				initConfirmDailog(getResString(R.string.birthday_null));
			} else if (!Util.checkEmpty(editusertang.getText().toString())) {
				initConfirmDailog(getResString(R.string.tang_null));
			} else if (!Util.checkEmpty(edituserTorget.getText().toString())) {
				initConfirmDailog(getResString(R.string.bing_null));
			} else if (!Util.checkEmpty(ac_height.getText().toString().trim())) {
				initConfirmDailog(getResString(R.string.hight_null));
			} else if (!Util.checkEmpty(ac_Weight.getText().toString().trim())) {
				initConfirmDailog(getResString(R.string.wight_null));
			} else {
				isSuccess = true;
			}
			if (isSuccess) {
				loginReq();
			}

			break;
		default:
			break;
		}
	}

	/**
	 * Maps a complication label to its index in bindStr, for example "无" to 5 and "糖尿病足" to 1; any
	 * other text gives -1.
	 */
	public int getBindInt(String text) {
		if (text.equals("神经病变")) {
			return 0;
		} else if (text.equals("无")) {
			return 5;
		} else if (text.equals("糖尿病足")) {
			return 1;
		} else if (text.equals("糖尿病肾病")) {
			return 2;
		} else if (text.equals("视网膜病变")) {
			return 3;
		} else if (text.equals("心血管疾病")) {
			return 4;
		}
		return -1;
	}

	/**
	 * When state is 0, the options become 男/女. The initial selection comes from relation, not from
	 * sex. With relation at its initial "母女", which is not an option, getRelationInt falls back to
	 * index 0 ("男").
	 */
	public void chooseSexOrRelation() {
		if (state == 0) {
			relationAll = new String[2];
			relationAll[0] = "男";
			relationAll[1] = "女";
			sex = editsex.getText().toString();
		}
		comeTag = "sex";
		if (Util.checkEmpty(relation)) {
			showSelectDialog1(relationAll, getRelationInt(relation));
		} else {
			showSelectDialog1(relationAll, 0);
		}
	}

	/***
	 * 选择数据（性别、身高、体重）
	 */
	public void showSelectDialog1(String[] type, int currentData) {
		// The dialog is anchored to the bottom of the screen with gravity BOTTOM. It is shown
		// before the title and colours are set, and the OK listener is attached to its existing
		// buttons.
		final ChoiceDialogBottom dialog = new ChoiceDialogBottom(this, type,
				currentData);
		Window w = dialog.getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		lp.x = 0; // 新位置X坐标
		lp.y = -1000; // 新位置Y坐标
		lp.gravity = Gravity.BOTTOM;
		dialog.onWindowAttributesChanged(lp);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		dialog.setTitleText("请选择数据");
		dialog.setTopTitleBackground(R.color.topbar);
		dialog.setTextTitleColor(this.getResources().getColor(R.color.white));
		dialog.getButtonCancel().setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});

		dialog.getButtonOk().setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String strAll = dialog.getData().trim();
				// The suffix added here is what addHeight and addWeight strip again to find the
				// current value.
				if (comeTag.equals("height")) {
					ac_height.setText(strAll + "cm");
				} else if (comeTag.equals("weight")) {
					ac_Weight.setText(strAll + "kg");
				} else if (comeTag.equals("sex")) {
					editsex.setText(strAll);
				}
				dialog.dismiss();
			}
		});
	}

	/**
	 * Linear search over relationAll, which must already be filled; returns the first matching
	 * index, or 0 when nothing matches.
	 */
	public int getRelationInt(String relationStr) {
		for (int i = 0; i < relationAll.length; i++) {
			if (relationAll[i].equals(relationStr)) {
				return i;
			}
		}
		return 0;
	}

	/**
	 * 根据指定数据返回位置
	 * 
	 **/
	@Override
	public int getPosition(String birthday) {

		// Empty input is treated as "高血压" and so returns 0. Each branch matches either the Chinese
		// label or an FH code, by substring and in this order; text that matches nothing returns
		// -1.
		if (!Util.checkEmpty(birthday)) {
			birthday = "高血压";
		}
		if (birthday.contains("高血压") || birthday.contains("FH00001")) {
			return 0;
		} else if (birthday.contains("心脏病") || birthday.contains("FH00002")) {
			return 1;
		} else if (birthday.contains("高血糖") || birthday.contains("FH00003")) {
			return 2;
		} else if (birthday.contains("低血糖") || birthday.contains("FH00004")) {
			return 3;
		} else if (birthday.contains("高血脂") || birthday.contains("FH00005")) {
			return 4;
		} else if (birthday.contains("冠心病") || birthday.contains("FH00006")) {
			return 5;
		} else if (birthday.contains("糖尿病") || birthday.contains("FH00007")) {
			return 6;
		}
		return -1;
	}

	/**
	 * Indices follow deseaStr (高血压 0, 高血脂 1, 心脏病 2, 无 3). Empty text counts as "无" and gives 3.
	 * Matching is by substring, with "无" tested second.
	 */
	public int getPositionPast(String birthday) {
		if (!Util.checkEmpty(birthday)) {
			birthday = "无";
		}
		if (birthday.contains("高血压")) {
			return 0;
		} else if (birthday.contains("无")) {
			return 3;
		} else if (birthday.contains("高血脂")) {
			return 1;
		} else if (birthday.contains("心脏病")) {
			return 2;
		}
		return -1;
	}
	/***
	 * 选择详情
	 */
	public void showSelectDialog1(final int viewId, String[] type,
			int currentData) {
		final ChoiceDialogBottom dialog = new ChoiceDialogBottom(this, type,
				currentData);
		Window w = dialog.getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		lp.x = 0; // 新位置X坐标
		lp.y = -1000; // 新位置Y坐标
		lp.gravity = Gravity.BOTTOM;
		dialog.onWindowAttributesChanged(lp);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		dialog.getButtonCancel().setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});

		// viewId is captured final so the OK handler knows which of the three detail fields it
		// fills. Each case also refreshes that field's cached id.
		dialog.getButtonOk().setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String strAll = dialog.getData().trim();
				switch (viewId) {
				case R.id.ac_step_sugerType:
					editusertang.setText(strAll.trim());
					tangTypeId = getTangType(strAll.trim());
					break;
				case R.id.ac_tags_odisease:
					editOdisease.setText(strAll.trim());
					historyId = getHistoryType(strAll.trim());
					break;
				case R.id.ac_step_torget:
					bingId = getBindInt(strAll.trim());
					edituserTorget.setText(strAll.trim());
					break;
				}
				dialog.dismiss();
			}
		});
	}

	/**
	 * Exact-match index in deseaStr, falling back to 0 ("高血压") for text that matches nothing.
	 */
	public int getHistoryType(String text) {
		for (int i = 0; i < deseaStr.length; i++) {
			if (text.equals(deseaStr[i])) {
				return i;
			}
		}
		return 0;
	}

	/****
	 * 糖尿病类型
	 */
	public int getTangType(String text) {
		// Returns the diabetes type code that loginReq submits: 前期 3, Ⅱ型 2, 妊娠 4, 无糖尿病 5, Ⅰ型 1, 特殊
		// 6. Matching is by substring and in this order, and anything unmatched also gives 5.
		int tnb = 5;

		if (text.contains("前期")) {
			tnb = 3;
		} else if (text.contains("Ⅱ型".trim())) {
			tnb = 2;
		} else if (text.contains("妊娠".trim())) {
			tnb = 4;
		} else if (text.contains("无糖尿病".trim())) {
			tnb = 5;
		} else if (text.contains("Ⅰ型".trim())) {
			tnb = 1;
		} else if (text.contains("特殊".trim())) {
			tnb = 6;
		}
		return tnb;
	}

	/***
	 * 选择日期
	 */
	private void chooseBirthday() {

		Calendar cal = Calendar.getInstance();
		int year = cal.get(Calendar.YEAR);

		// Years run from 1900 to ten years past the current one. With a current year of 2024, that
		// is 2024+11-1900 = 135 entries, "1900" to "2034".
		yearStr = new String[year + 11 - 1900];

		for (int i = 1900; i <= year + 10; i++) {
			yearStr[i - 1900] = String.valueOf(i);
		}

		monthStr = new String[12];
		for (int i = 0; i < 12; i++) {
			// Months and days are zero-padded to two digits, so "06" matches the "yyyy-MM-dd" text
			// that the fields display.
			if ((i + 1) < 10) {
				monthStr[i] = String.valueOf("0" + (i + 1));
			} else {
				monthStr[i] = String.valueOf((i + 1));
			}
		}

		dayStr = new String[31];
		for (int i = 0; i < 31; i++) {
			if ((i + 1) < 10) {
				dayStr[i] = String.valueOf("0" + (i + 1));
			} else {
				dayStr[i] = String.valueOf((i + 1));
			}
		}
		// An empty field opens on 1975-06-15, which gives year index 75, month index 5 and day
		// index 14.
		if (!Util.checkEmpty(oldData)) {
			oldData = "1975-06-15";
		}
		String[] str = oldData.split("\\-");
		// If the old text splits into fewer than three parts, the index lookup throws, the
		// exception is swallowed, and no dialog opens.
		try {
			showSelectDialog3(yearStr, monthStr, dayStr,
					getIndex(str[0].trim(), yearStr),
					getIndex(str[1].trim(), monthStr),
					getIndex(str[2].trim(), dayStr));
		} catch (Exception e) {
		}
	}

	/**
	 * Returns the index of the last exact match, or 0 when there is none, so an unknown year opens
	 * the picker on "1900".
	 */
	public int getIndex(String birthday, String[] str) {
		int index = 0;
		for (int i = 0; i < str.length; i++) {
			if (birthday.equals(str[i])) {
				index = i;
			}
		}
		return index;
	}

	/***
	 * 选择日期（生日或确诊时间）
	 */
	public void showSelectDialog3(String[] arr_1, final String[] arr_2,
			final String[] arr_3, int currentData1, int currentData2,
			int currentData3) {

		final ChoiceDialogBottom dialog = new ChoiceDialogBottom(this, arr_1,
				arr_2, arr_3, currentData1, currentData2, currentData3);
		Window w = dialog.getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		lp.x = 0; // 新位置X坐标
		lp.y = -1000; // 新位置Y坐标
		lp.gravity = Gravity.BOTTOM;
		dialog.onWindowAttributesChanged(lp);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		dialog.getButtonCancel().setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});

		dialog.getButtonOk().setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The dialog's result is assumed to join the parts with "_", which is turned into
				// "-" so the text is in the yyyy-MM-dd form that chooseBirthday splits.
				String strAll = dialog.getData().trim();
				if (isTimeOrBirthday) {
					edituserbirthday.setText(strAll.replace("_", "-"));
				} else {
					editConfirmTime.setText(strAll.replace("_", "-"));
				}
				dialog.dismiss();
			}
		});
	}

	/**
	 * 提交注册资料
	 */
	public void loginReq() {
		try {
			String loginUrl;
			// The endpoint depends on state: submit_reg when state is 0 and submit_fr_reg
			// otherwise.
			if (state == 0) {
				loginUrl = Constant.URL_MAIN + "/api/user/info/submit_reg";
			} else {
				loginUrl = Constant.URL_MAIN + "/api/user/info/submit_fr_reg";
			}

			StringZipRequest login = new StringZipRequest(Request.Method.POST,
					loginUrl, new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							dealWithOp(response);
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							showToast("网络出现异常，请检查网络后重试!");
						}
					}) {
				@Override
				protected String getParamsNew() throws AuthFailureError {
					Map<String, String> params = null;
					if (state == 0) {
						params = new LinkedHashMap<String, String>(11);
						// Sex is sent as a code: 女 as 2, 男 as 1, and anything else, including an
						// empty field, as 0.
						if (editsex.getText().toString().equals("女")) {
							params.put("sex", "2");
						} else if (editsex.getText().toString().equals("男")) {
							params.put("sex", "1");
						} else {
							params.put("sex", "0");
						}
					}

					params.put("nick_name", editusername.getText().toString()
							.trim());
					params.put("birthday", edituserbirthday.getText().toString()
							.trim());
					// diabetic_type is re-derived from the displayed label rather than taken from
					// tangTypeId; the complication and history fields are sent as their display
					// text.
					params.put("diabetic_type",
							getTangType(editusertang.getText().toString().trim())
									+ "");
					params.put("is_complication", edituserTorget.getText()
							.toString().trim());
					params.put("history", editOdisease.getText().toString()
							.trim());
					params.put("confirm_date", "");
					params.put("province", province);
					params.put("city", city);
					params.put("district", district);
					System.out.println("province::" + province + "::::city::"
							+ city + ":::district:"+district);
					params.put("height", ac_height.getText().toString().trim()
							.replace("cm", ""));
					params.put("weight", ac_Weight.getText().toString().trim()
							.replace("kg", ""));
					return StringZipRequest.createParam(params);
				}
			};

			// Queuing returns at once, so the finally block below dismisses any progress dialog
			// before the server has replied.
			queue.add(login);
		} catch (Exception e) {
			dismissDialog();
			showToast("出现异常，请稍后重试！");
		} finally {
			dismissDialog();
		}

	}

	/**
	 * Maps relation labels to fixed ids 401 to 404; any other label gives 400.
	 */
	public int getRelationId(String relation) {
		int id = 0;
		if (relation.equals("父母")) {
			id = 401;
		} else if (relation.equals("配偶")) {
			id = 402;
		} else if (relation.equals("子女")) {
			id = 403;
		} else if (relation.equals("祖父母")) {
			id = 404;
		} else {
			id = 400;
		}
		return id;
	}

	public void dealWithOp(String response) {
		try {
			// Replies are URL-decoded as UTF-8 before Gson parses them into the common head/body
			// envelope.
			String data = URLDecoder.decode(response, "UTF-8");
			Gson gson = new Gson();
			ResMsgNew resInfo = gson.fromJson(data, ResMsgNew.class);
			if (resInfo == null || (!Util.checkEmpty(resInfo.getHead()))) {
				dismissDialog();
				showToast(ErrorMessage.getMsgMean(resInfo.getHead().getMsg()));
				return;
			}
			// Head state "0000" means success. The need_info flag is then set to "0" in
			// preferences, and the follow-up user info request is made.
			if (resInfo.getHead().getState().equals("0000")) {

				showToast("注册成功,赶紧去登录吧~");
				PrefTool.putStringData("need_info", "0");
				userLogin();
			} else {
				dismissDialog();
				showToast(ErrorMessage.getMsgMean(resInfo.getHead().getMsg()));
			}

		} catch (Exception e) {
			e.printStackTrace();
			dismissDialog();
			showToast("失败，请检查网络后重试!");
		} finally {
			dismissDialog();
		}

	}

	public void userLogin() {
		try {
			// A progress dialog is shown here. The listeners and the finally block both dismiss
			// it, and since the finally block runs right after queuing, it may close before the
			// reply arrives.
			initDailog();
			String requestAdress = Constant.URL_MAIN + "/api/user/info/index";

			StringZipRequest postRequest = new StringZipRequest(
					Request.Method.POST, requestAdress,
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
							showToast("登录失败，请检查网络后重试!");
						}
					}) {
				@Override
				protected String getParamsNew() {
					// The info request is sent with an empty parameter map.
					Map<String, String> params = new LinkedHashMap<String, String>(
							1);
					return StringZipRequest.createParam(params);
				}
			};

			queue.add(postRequest);
		} catch (Exception e) {
			dismissDialog();
			e.printStackTrace();
			showToast("登录失败，请检查网络后重试!");
		} finally {
			dismissDialog();
		}

	}

	public void dealwithLogin(String response) {
		try {

			String data = URLDecoder.decode(response, "UTF-8");
			Gson gson = new Gson();
			ResMsgNew resInfo = gson.fromJson(data, ResMsgNew.class);
			// Both body and head must be present. The body is turned back into JSON and parsed
			// again as LoginInfoBean, because Gson left it in a generic form inside the envelope.
			if (resInfo != null && (Util.checkEmpty(resInfo.getBody()))
					&& Util.checkEmpty(resInfo.getHead())) {
				if (resInfo.getHead().getState().equals("0000")) {
					LoginInfoBean loginInfo = gson.fromJson(
							gson.toJson(resInfo.getBody()), LoginInfoBean.class);
					if (loginInfo != null && loginInfo.getUser_info() != null) {
						// The user bean is stored globally before HomePage starts. fromLogin=false
						// is passed to it, and this activity finishes so that Back does not return
						// to the form.
						Constant.setUserBean(loginInfo.getUser_info());
						Intent intent = new Intent(this, HomePage.class);
						intent.putExtra("fromLogin", false);
						startActivity(intent);
						onStartAnim(this);
						finish();
					} else {
						showToast("登录失败,请重试!");
					}
				} else {
					initConfirmDailog(resInfo.getHead().getMsg());
				}
			} else {
				initConfirmDailog(resInfo.getHead().getMsg());
			}
		} catch (Exception e) {
			e.printStackTrace();
			showToast("登录失败,请重试");
		} finally {
			dismissDialog();
		}
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void onLocationChanged(Location location) {
	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// The first fix fills the three fields and also saves them to preferences as
		// "province#city#district". Updates then stop, so later fixes are not received.
		province = amapLocation.getProvince();
		city = amapLocation.getCity();
		district = amapLocation.getDistrict();
		PrefTool.putStringData("address", province + "#" + city + "#"
				+ district);

		stopLocation();
	}

	private void stopLocation() {
		try {
			if (mLocationManagerProxy != null) {
				// Updates are removed before the proxy is destroyed. Setting the field to null
				// makes later calls skip this block, and any exception here is ignored.
				mLocationManagerProxy.removeUpdates(LoginNewStep.this);
				mLocationManagerProxy.destroy();
			}
			mLocationManagerProxy = null;
		} catch (Exception e) {
		}
	}

	public void addWeight(View view) {
		// Weight options run from 20 to 999 (980 entries), so index = kg - 20. For example "65kg"
		// opens on index 45. An empty or non-numeric value opens on index 40 ("60"). The local
		// oldData shadows the field.
		comeTag = "weight";
		String oldData = ac_Weight.getText().toString()
				.replace("kg", "").trim();
		strsAll = new String[999 + 1 - 20];
		for (int i = 20; i <= 999; i++) {
			strsAll[i - 20] = String.valueOf(i);
		}
		try {
			if (Util.checkEmpty(oldData)) {
				showSelectDialog1(strsAll, Integer.parseInt(oldData.trim())-20);
			} else {
				showSelectDialog1(strsAll, 40);
			}
		} catch (Exception e) {
			showSelectDialog1(strsAll, 40);
		}
	}

	public void addHeight(View view) {
		// Height options run from 50 to 250 (201 entries), so index = cm - 50. For example "170cm"
		// opens on index 120, which is also the default. Unlike addWeight, this writes the shared
		// oldData field.
		comeTag = "height";
		oldData = ac_height.getText().toString().replace("cm", "").trim();
		strsAll = new String[250 + 1 - 50];
		for (int i = 50; i <= 250; i++) {
			strsAll[i - 50] = String.valueOf(i);
		}
		try {
			if (Util.checkEmpty(oldData)) {
				showSelectDialog1(strsAll, Integer.parseInt(oldData.trim())-50);
			} else {
				showSelectDialog1(strsAll, 120);
			}
		} catch (Exception e) {
			showSelectDialog1(strsAll, 120);
		}
	}
}
