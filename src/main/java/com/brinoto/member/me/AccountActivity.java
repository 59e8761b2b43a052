/*
 * Shows the signed-in user's profile from Constant.getUserBean() and lets each field be edited and
 * sent to the server one at a time. Each row handler sets comeTag and oldData, builds an option
 * array and opens a ChoiceDialogBottom picker; the picker's OK handler updates the view, stores
 * the value with PrefTool and calls modifyData, which posts the single field that comeTag selects.
 * The avatar flows from showDialog (gallery or camera) to a crop intent, then onActivityResult,
 * getImageToView (writes a PNG), uploadImage, doMidifyInfo (posts the URL) and doWithSuc (updates
 * the icon and user bean). The static corrent and strData are read in onResume to refresh views
 * when returning from other screens. comeTag must be set before a picker's OK is pressed, because
 * both the OK handler and getParamsNew branch on its value at the time they run.
 */
package com.brinoto.member.me;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.brinoto.member.R;
import com.brinoto.member.base.BaseActivity;
import com.brinoto.member.base.HealthApplication;
import com.brinoto.member.bean.ErrorMessage;
import com.brinoto.member.bean.MyHeadBean;
import com.brinoto.member.bean.ResMsgNew;
import com.brinoto.member.bean.UserEntity;
import com.brinoto.member.home.AnnouncementDetail;
import com.brinoto.member.login.LoginActivity;
import com.brinoto.member.sport2.SportUtil;
import com.brinoto.member.sport2.service.StepService;
import com.brinoto.member.util.CommonUtil;
import com.brinoto.member.util.Constant;
import com.brinoto.member.util.PrefTool;
import com.brinoto.member.util.QiniuUploadUitls;
import com.brinoto.member.util.StringZipRequest;
import com.brinoto.member.util.Util;
import com.brinoto.member.widget.ChoiceDialogBottom;
import com.brinoto.member.widget.image.HealthSmartCircleImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class AccountActivity extends BaseActivity {
	private Button btnExit;
	private HealthSmartCircleImageView itemIcon;
	private RelativeLayout userHeader, relativeTag, relativeCode, relativePass,
			dimension_code;
	private TextView tvBirthday, tvSex, tvHistory, tvBind, isBind, ac_height,
			tvPhone, tvUname, tvTagsNone, ac_Weight, tvCode;
	private RequestQueue mQueue;
	/**
	 * onResume branches on this value; this class sets it to 8 in acHistory and to -1 in
	 * showDialog, and values 1 to 4 make onResume consume strData.
	 */
	public static int corrent = 0;
	/**
	 * strFamily is cleared in onCreate; while it is empty, acHistory takes its starting text from
	 * the visible history row.
	 */
	public static String strData = null, strFamily = null;
	/**
	 * Camera output file on external storage; onActivityResult rebuilds the same path to hand the
	 * photo to the cropper.
	 */
	private String IMAGE_FILE_NAME = "9hao_mypicture.jpg";
	/**
	 * Order matters: index 0 opens the gallery and index 1 the camera in showDialog's switch.
	 */
	private String[] items = new String[] { "从相册中选择", "拍照" };
	/**
	 * The three request codes tell the gallery, camera and crop results apart in onActivityResult.
	 */
	private static final int IMAGE_REQUEST_CODE = 0;
	private static final int CAMERA_REQUEST_CODE = 1;
	private static final int RESULT_REQUEST_CODE = 2;
	/**
	 * Written twice in onCreate, and the weight check runs last, so the weight field alone decides
	 * the final value.
	 */
	private boolean isAdd = false;
	/**
	 * comeTag picks which field the single-column picker and getParamsNew handle; oldData holds
	 * the shown value before the edit.
	 */
	private String comeTag = "", oldData;
	private String[] yearStr = null, monthStr = null, dayStr = null,
			strsAll;
	/**
	 * Picker order for acTangType; the OK handler maps the chosen label back through
	 * choiceDeseaseId, not by index, so "妊娠糖尿病" at index 3 is sent as "4".
	 */
	private String[] deseaseType = { "糖尿病前期", "Ⅱ型糖尿病", "Ⅰ型糖尿病", "妊娠糖尿病",
			"无糖尿病 " };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_account);
		initTitleBar(R.string.account_title, "79");
		// One queue serves both the field update in modifyData and the avatar update in
		// doMidifyInfo.
		mQueue = Volley.newRequestQueue(this);
		itemIcon = (HealthSmartCircleImageView) this.findViewById(R.id.main_photo_img);
		userHeader = (RelativeLayout) this.findViewById(R.id.user_header);
		tvPhone = (TextView) this.findViewById(R.id.ac_phone);
		tvUname = (TextView) this.findViewById(R.id.ac_uname);
		tvCode = (TextView) this.findViewById(R.id.ac_code);
		tvTagsNone = (TextView) this.findViewById(R.id.ac_tags_none);
		ac_height = (TextView) this.findViewById(R.id.ac_height);
		ac_Weight = (TextView) this.findViewById(R.id.ac_Weight);
		tvSex = (TextView) this.findViewById(R.id.ac_sex);
		tvBirthday = (TextView) this.findViewById(R.id.ac_birthday);
		tvHistory = (TextView) this.findViewById(R.id.ac_tags_history);
		tvBind = (TextView) this.findViewById(R.id.ac_bind);
		isBind = (TextView) this.findViewById(R.id.ac_is_bind);
		relativeCode = (RelativeLayout) this.findViewById(R.id.relative_code);
		relativePass = (RelativeLayout) this.findViewById(R.id.relative_pass);
		dimension_code = (RelativeLayout) this
				.findViewById(R.id.dimension_code);
		btnExit = (Button) this.findViewById(R.id.btn_login_out);
		userHeader.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showDialog();
			}
		});

		// Reset on each creation so acHistory reads the history text shown on this screen.
		strFamily = null;
		dimension_code.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(getApplicationContext(),
						CustomerDimensionCode.class));
			}
		});
		btnExit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The confirm dialog's returned view receives the logout handler, so nothing
				// happens until the user confirms.
				initConfirmDailogEvent2("您确定要退出系统吗？").setOnClickListener(
						new OnClickListener() {

							@Override
							public void onClick(View arg0) {
								if (pDialog != null) {
									pDialog.cancel();
								}
								// Logout order: flag check_password, blank the stored password,
								// open LoginActivity, stop the step service if it runs, exit the
								// app, clear the family list, then set isEnd in the is_show
								// preferences.
								PrefTool.putBooleanData("check_password", true);
								PrefTool.putStringData("password", "");
								startActivity(new Intent(AccountActivity.this,
										LoginActivity.class));
								if (SportUtil.isServiceRunning(
										AccountActivity.this,
										StepService.class.getName())) {
									SportUtil.stopSportService(AccountActivity.this);
								}
								HealthApplication.getInstance().exitApp();
								Util.getMyApplication(AccountActivity.this)
										.clearFamilyList();
								// Failures in the last two steps are swallowed so the logout
								// sequence has already finished by then.
								try {
									SportUtil.getLocalData(AccountActivity.this);
									SharedPreferences shf = getSharedPreferences(
											"is_show",
											Context.MODE_PRIVATE);
									shf.edit().putBoolean("isEnd", true)
											.commit();
								} catch (Exception e) {

								}
							}
						});
			}
		});
		// Complication codes "0" and "1" become 无 and 有; any other value keeps the layout's
		// default text.
		if (Util.checkEmpty(Constant.getUserBean().getComplication())) {
			if (Constant.getUserBean().getComplication().equals("0")) {
				tvBind.setText("无");
			} else if (Constant.getUserBean().getComplication().equals("1")) {
				tvBind.setText("有");
			}

		}
		if (Util.checkEmpty(Constant.getUserBean().getHistory())) {
			tvHistory.setText(getFamilyZh(Constant.getUserBean().getHistory()));
		}
		if (Util.checkEmpty(Constant.getUserBean().getIs_bind_equipment())) {
			if (Constant.getUserBean().getIs_bind_equipment().equals("0")) {
				isBind.setText("未绑定");
			} else if (Constant.getUserBean().getIs_bind_equipment()
					.equals("1")) {
				isBind.setText("已绑定");
			}
		}
		if (Util.checkEmpty(Constant.getUserBean().getBirthday())) {
			tvBirthday.setText(Constant.getUserBean().getBirthday());
		}
		// Falls back to the bundled head icon both when no URL is stored and, via the second
		// argument, when the URL image cannot be shown.
		if (Util.checkEmpty(Constant.getUserBean().getHead_img())) {
			itemIcon.setImageUrl(Constant.getUserBean().getHead_img(),
					R.drawable.center_my_family_head_icon);
		} else {
			itemIcon.setImageResource(R.drawable.center_my_family_head_icon);
		}

		if (Util.checkEmpty(Constant.getUserBean().getNick_name())) {
			tvUname.setText(Constant.getUserBean().getNick_name());
		} else {
			tvUname.setText("");
		}
		// Without a user number the whole row is hidden rather than shown empty.
		if (Util.checkEmpty(Constant.getUserBean().getUser_no())) {
			tvCode.setText(Constant.getUserBean().getUser_no() + "");
		} else {
			relativeCode.setVisibility(View.GONE);
		}
		// The stored type goes through choiceDeseaseType; any exception there also shows 未记录.
		if (Util.checkEmpty(Constant.getUserBean().getDiabetesType())) {
			try {
				tvTagsNone.setText(choiceDeseaseType(Constant.getUserBean()
						.getDiabetesType() + ""));
			} catch (Exception e) {
				tvTagsNone.setText("未记录");
			}
		} else {
			tvTagsNone.setText("未记录");
		}
		// Units are appended here and stripped again in addHeight and addWeight before the number
		// is parsed.
		if (Util.checkEmpty(Constant.getUserBean().getHeight())) {
			ac_height.setText(Constant.getUserBean().getHeight() + " cm");
			isAdd = false;
		} else {
			ac_height.setText("cm");
			isAdd = true;
		}
		if (Util.checkEmpty(Constant.getUserBean().getWeight())) {
			ac_Weight.setText(Constant.getUserBean().getWeight() + " kg");
			isAdd = false;
		} else {
			ac_Weight.setText("kg");
			isAdd = true;
		}
		// Sex codes "1", "2" and "0" map to 男, 女 and 未知; modifyData maps them back the same way,
		// sending 0 for anything else.
		if (Util.checkEmpty(Constant.getUserBean().getSex())) {
			if (Constant.getUserBean().getSex().equals("1")) {
				tvSex.setText("男");
			} else if (Constant.getUserBean().getSex().equals("2")) {
				tvSex.setText("女");
			} else if (Constant.getUserBean().getSex().equals("0")) {
				tvSex.setText("未知");
			}
		}

	}

	/**
	 * Indices 0 to 6 match getPosition's results; 无 at index 7 is never returned by getPosition.
	 */
	private String[] deseaStr = { "高血压", "心脏病", "高血糖", "低血糖", "高血脂", "冠心病",
			"糖尿病", "无" };

	/**
	 * Tests digits with contains in the order 3, 2, 5, 1, 4, 6, 0, so the first match in that
	 * order wins; e.g. "2" gives Ⅱ型糖尿病, and a string with no listed digit is returned unchanged.
	 */
	@Override
	public String choiceDeseaseType(String str) {
		if (str.contains("3")) {
			str = "糖尿病前期";
		} else if (str.contains("2")) {
			str = "Ⅱ型糖尿病";
		} else if (str.contains("5")) {
			str = "无糖尿病";
		} else if (str.contains("1")) {
			str = "Ⅰ型糖尿病";
		} else if (str.contains("4")) {
			str = "妊娠糖尿病";
		} else if (str.contains("6")) {
			str = "特殊类型糖尿病";
		} else if (str.contains("0")) {
			str = "未记录";
		}
		return str;
	}

	/**
	 * Empty or null input is treated as 高血压 and yields 0; otherwise either the Chinese label or
	 * its FH code gives indices 0 to 6 into deseaStr, tested in that order, and anything else
	 * gives -1.
	 */
	@Override
	public int getPosition(String str) {
		if (!Util.checkEmpty(str)) {
			str = "高血压";
		}
		return (str.contains("高血压") || str.contains("FH00001")) ? 0
				: ((str.contains("心脏病") || str.contains("FH00002")) ? 1
						: ((str.contains("高血糖") || str
								.contains("FH00003")) ? 2
								: ((str.contains("低血糖") || str
										.contains("FH00004")) ? 3
										: ((str.contains("高血脂") || str
												.contains("FH00005")) ? 4
												: ((str.contains("冠心病") || str
														.contains("FH00006")) ? 5
														: ((str.contains("糖尿病") || str
																.contains("FH00007")) ? 6
																: -1))))));
	}

	/**
	 * Offers 201 values from 50 to 250, where index = value - 50; a shown "170 cm" becomes "170"
	 * and index 120, and an empty or unparsable value also starts at index 120 (170).
	 */
	public void addHeight(View view) {
		comeTag = "height";
		oldData = ac_height.getText().toString().replace("cm", "").trim();
		strsAll = new String[201];
		for (int i = 50; i <= 250; i++) {
			strsAll[i - 50] = String.valueOf(i);
		}
		try {
			if (Util.checkEmpty(oldData)) {
				showSelectDialog1(strsAll, (Integer.parseInt(oldData.trim()) - 50));
			} else {
				showSelectDialog1(strsAll, 120);
			}
		} catch (Exception e) {
			showSelectDialog1(strsAll, 120);
		}
	}

	/**
	 * Only two choices, 女 at index 0 and 男 at index 1; a shown 未知 or empty text starts at 0.
	 */
	public void acSex(View view) {
		strsAll = new String[2];
		strsAll[0] = "女";
		strsAll[1] = "男";
		comeTag = "sex";
		oldData = tvSex.getText().toString().trim();
		try {
			if (Util.checkEmpty(oldData) && oldData.equals("男")) {
				showSelectDialog1(strsAll, 1);
			} else {
				showSelectDialog1(strsAll, 0);
			}
		} catch (Exception e) {
			showSelectDialog1(strsAll, 0);
		}
	}

	/**
	 * getBind gives 0 for 有 and 1 for every other text, matching the order of bindStr.
	 */
	public void acBind(View view) {
		comeTag = "complication";
		oldData = tvBind.getText().toString();
		if (Util.checkEmpty(oldData)) {
			showSelectDialog1(bindStr, getBind(oldData));
		} else {
			showSelectDialog1(bindStr, 0);
		}
	}

	private String[] bindStr = { "有", "无" };

	public int getBind(String strP) {
		int index;
		if (strP.equals("有")) {
			index = 0;
		} else {
			index = 1;
		}
		return index;
	}

	/**
	 * The starting index comes from getZhIdInt on the shown label, or 0 when the row is empty.
	 */
	public void acTangType(View view) {
		comeTag = "diseaseType";
		oldData = tvTagsNone.getText().toString();
		if (Util.checkEmpty(oldData)) {
			showSelectDialog1(deseaseType, getZhIdInt(oldData));
		} else {
			showSelectDialog1(deseaseType, 0);
		}
	}

	/**
	 * corrent is set to 8 so that onResume reloads the history from the user bean after
	 * FamilyhistoryActivity returns.
	 */
	public void acHistory(View view) {
		if (!Util.checkEmpty(strFamily)) {
			oldData = tvHistory.getText().toString().trim();
		}
		startActivity(new Intent(this, FamilyhistoryActivity.class)
				.putExtra("name", oldData).putExtra("comId", "0")
				.putExtra("is_current_user", 1).putExtra("title", "既往病史")
				.putExtra("comeType", FamilyhistoryActivity.PAST_DISEASE));
		corrent = 8;
		onStartAnim(this);
	}

	/**
	 * Year options run from 1900 to ten years past the current year, so the array length is year +
	 * 11 - 1900; months and days are zero-padded ("01"), and the day list always has 31 entries
	 * whatever the month.
	 */
	public void acBirthday(View view) {
		comeTag = "birthday";
		oldData = tvBirthday.getText().toString();
		Calendar cal = Calendar.getInstance();
		int year = cal.get(Calendar.YEAR);
		yearStr = new String[(year + 11) - 1900];
		for (int i = 1900; i <= year + 10; i++) {
			yearStr[i - 1900] = String.valueOf(i);
		}
		monthStr = new String[12];
		for (int i = 0; i < 12; i++) {
			if (i + 1 < 10) {
				monthStr[i] = String.valueOf("0" + (i + 1));
			} else {
				monthStr[i] = String.valueOf(i + 1);
			}
		}
		dayStr = new String[31];
		for (int i = 0; i < 31; i++) {
			if (i + 1 < 10) {
				dayStr[i] = String.valueOf("0" + (i + 1));
			} else {
				dayStr[i] = String.valueOf(i + 1);
			}
		}
		if (!Util.checkEmpty(oldData)) {
			oldData = "1989-01-22";
		}
		// A 未记录 placeholder cannot be split into numbers, so it is replaced by the same default as
		// an empty field.
		if (oldData.contains("未记录")) {
			oldData = "1989-01-22";
		}
		// Each part is parsed and offset to an index (year - 1900, month - 1, day - 1); any parse
		// or index failure opens the picker at the first year, month and day.
		String[] ss1 = oldData.split("\\-");
		try {
			showSelectDialog3(yearStr, monthStr, dayStr,
					Integer.parseInt(ss1[0].trim()) - 1900,
					Integer.parseInt(ss1[1].trim()) - 1,
					Integer.parseInt(ss1[2].trim()) - 1);
		} catch (Exception e) {
			showSelectDialog3(yearStr, monthStr, dayStr, 0, 0, 0);

		}

	}

	/**
	 * This local oldData shadows the field, so the field keeps whatever the previous handler left
	 * in it.
	 */
	public void addWeight(View view) {
		comeTag = "weight";
		String oldData = ac_Weight.getText().toString().replace("kg", "")
				.trim();
		// Offers 980 values from 20 to 999, where index = value - 20; "65 kg" opens at index 45,
		// and an empty or unparsable value opens at index 40 (60 kg).
		strsAll = new String[980];
		for (int i = 20; i <= 999; i++) {
			strsAll[i - 20] = String.valueOf(i);
		}
		try {
			if (Util.checkEmpty(oldData)) {
				showSelectDialog1(strsAll, (Integer.parseInt(oldData.trim()) - 20));
			} else {
				showSelectDialog1(strsAll, 40);
			}
		} catch (Exception e) {
			showSelectDialog1(strsAll, 40);
		}
	}

	/**
	 * Single-column picker anchored to the bottom of the window; comeTag is read only when OK is
	 * clicked, and the birthday tag is not handled here because showSelectDialog3 covers it.
	 */
	public void showSelectDialog1(String[] str, int currentData) {
		final ChoiceDialogBottom dialog = new ChoiceDialogBottom(this, str,
				currentData);
		Window w = dialog.getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		lp.x = 0;

		final int cMakeBottom = -1000;
		lp.y = cMakeBottom;

		lp.gravity = Gravity.BOTTOM;

		dialog.onWindowAttributesChanged(lp);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		dialog.getButtonCancel().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.getButtonOk().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String strAll;
				strAll = dialog.getData().trim();
				if (comeTag.equals("height")) {
					ac_height.setText(strAll + " cm");
					PrefTool.putStringData("user_height", strAll);
				} else if (comeTag.equals("weight")) {
					ac_Weight.setText(strAll + " kg");
					PrefTool.putStringData("user_weight", strAll);
				} else if (comeTag.equals("sex")) {
					tvSex.setText(strAll);
					PrefTool.putStringData("user_sex", strAll);
				} else if (comeTag.equals("diseaseType")) {
					tvTagsNone.setText(strAll);
					// For the disease type, strAll becomes the picked index, but getParamsNew
					// ignores strP for this tag and reads the label from tvTagsNone instead.
					strAll = dialog.getCurrentPo() + "";
					PrefTool.putStringData("user_dia_type", choiceDeseaseId(tvTagsNone.getText()
							.toString().trim()));
				} else if (comeTag.equals("complication")) {
					tvBind.setText(strAll);
					// The stored preference is computed from oldData, the value shown before the
					// pick, while modifyData sends is_complication based on the new text in
					// tvBind.
					PrefTool.putStringData("user_complication", getBind(oldData) + "");
				}
				modifyData(strAll);
				dialog.dismiss();
			}
		});

	}

	/**
	 * The OK handler parses getData() as yyyy_MM_dd, and a parse failure is replaced by the
	 * current time; CommonUtil.checkDate decides validity, and an invalid date keeps the dialog
	 * open with a toast.
	 */
	public void showSelectDialog3(String[] str1, String[] str2, String[] str3,
			int currentData1, int currentData2, int currentData3) {
		final ChoiceDialogBottom dialog = new ChoiceDialogBottom(this, str1,
				str2, str3, currentData1, currentData2, currentData3);
		Window w = dialog.getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		lp.x = 0;

		final int cMakeBottom = -1000;
		lp.y = cMakeBottom;

		lp.gravity = Gravity.BOTTOM;

		dialog.onWindowAttributesChanged(lp);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		dialog.getButtonCancel().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.getButtonOk().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String strAll;
				strAll = dialog.getData();
				Date dd;
				try {
					dd = new SimpleDateFormat("yyyy_MM_dd", Locale.getDefault()).parse(strAll);
				} catch (ParseException e) {
					e.printStackTrace();
					dd = new Date();
				}
				if (!CommonUtil.checkDate(dd)) {
					showToast("请您选择有效时间!");
				} else {
					// Underscores become dashes so the view, the preference and the request all
					// use the same dash-separated form that acBirthday splits on.
					tvBirthday.setText(strAll.replace("_", "-"));
					PrefTool.putStringData("user_birth", strAll.replace("_", "-"));
					modifyData(tvBirthday.getText().toString());
					dialog.dismiss();
				}
			}
		});

	}

	public void acDevice(View view) {
		startActivity(new Intent(this, DeviceActivity.class));
		onStartAnim(this);
		onStartAnim(this);
	}

	/**
	 * Shows a progress dialog and posts one field to the shared info endpoint; getParamsNew runs
	 * when the request body is built, reading comeTag and the views at that moment.
	 */
	public void modifyData(final String strP) {
		initDailog();
		String mUrl = Constant.URL_MAIN + "/api/user/info/m_info_field";
		final StringZipRequest postRequest = new StringZipRequest(
				Request.Method.POST, mUrl, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						doWithModify(response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dismissDialog();
						showToast("信息修改失败,请检查网络连接!");
					}
				}) {
			@Override
			protected String getParamsNew() {
				// Exactly one key is put, chosen by comeTag; the units are removed from height and
				// weight, e.g. "170 cm" is sent as "170 ".
				Map<String, String> params = new LinkedHashMap<String, String>(
						1);
				if (comeTag.equals("height")) {
					params.put("height", strP.replace("cm", ""));
				} else if (comeTag.equals("weight")) {
					params.put("weight", strP.replace("kg", ""));
				} else if (comeTag.equals("sex")) {
					if (strP.contains("男")) {
						params.put("sex", "1");
					} else if (strP.contains("女")) {
						params.put("sex", "2");
					} else {
						params.put("sex", "0");
					}
				} else if (comeTag.equals("birthday")) {
					params.put("birthday", strP);
				} else if (comeTag.equals("diseaseType")) {
					String strP1 = tvTagsNone.getText().toString().trim();
					String tnb = choiceDeseaseId(strP1);
					params.put("diabetic_type", tnb);
				} else if (comeTag.equals("complication")) {
					if (tvBind.getText().toString().equals("无")) {
						params.put("is_complication", "0");
					} else {
						params.put("is_complication", "1");
					}
				}
				return StringZipRequest.createParam(params);
			}
		};
		mQueue.add(postRequest);
	}

	/**
	 * Reverse of choiceDeseaseType, matching label fragments in the order 前期, Ⅱ型, 妊娠, 无糖尿病, Ⅰ型,
	 * 特殊; any other text, including 未记录, gives "5".
	 */
	@Override
	public String choiceDeseaseId(String strP) {
		String tnb;
		if (strP.contains("前期")) {
			tnb = "3";
		} else if (strP.contains("Ⅱ型")) {
			tnb = "2";
		} else if (strP.contains("妊娠")) {
			tnb = "4";
		} else if (strP.contains("无糖尿病")) {
			tnb = "5";
		} else if (strP.contains("Ⅰ型")) {
			tnb = "1";
		} else if (strP.contains("特殊")) {
			tnb = "6";
		} else {
			tnb = "5";
		}
		return tnb;
	}

	/**
	 * The body is URL-decoded as UTF-8 and parsed with Gson into ResMsgNew; head state "0000"
	 * gives the success toast, any other state shows the head message, and parse errors are only
	 * printed.
	 */
	public void doWithModify(String response) {
		dismissDialog();
		try {
			String s = URLDecoder.decode(response, "UTF-8");
			Gson gson = new Gson();
			ResMsgNew rm = gson.fromJson(s, ResMsgNew.class);
			if (rm != null && Util.checkEmpty(rm.getHead())) {
				if (rm.getHead().getState().equals("0000")) {
					dismissDialog();
					showToast("修改成功!");
				} else {
					showToast(rm.getHead().getMsg());
				}
			} else {
				showToast(rm.getHead().getMsg());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Opens AnnouncementDetail with a fixed page and title for the volunteer level page.
	 */
	public void acZhi(View view) {
		String url1 = "http://wx.member.example/static/intro/level.html";
		startActivity(new Intent(this, AnnouncementDetail.class)
				.putExtra("url", url1).putExtra("title", "志愿者等级"));
		onStartAnim(this);
	}

	/**
	 * Opens AccountModify in "nick" mode, passing the nickname currently shown.
	 */
	public void acUname(View view) {
		startActivity(new Intent(this, AccountModify.class).putExtra("comtag",
				"nick").putExtra("name", tvUname.getText().toString().trim()));
		onStartAnim(this);
	}

	public void acPhone(View view) {
	}

	public void acChange(View view) {
		startActivity(new Intent(this, ChangePassword.class));
		onStartAnim(this);
	}

	/**
	 * corrent is set to -1 so that onResume skips all of its refresh branches when the gallery,
	 * camera or cropper returns.
	 */
	protected void showDialog() {
		corrent = -1;
		new AlertDialog.Builder(this).setTitle("设置头像")
				.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							Intent intent = new Intent();
							intent.setType("image/*");
							intent.setAction(Intent.ACTION_GET_CONTENT);
							startActivityForResult(intent, IMAGE_REQUEST_CODE);
							break;
						case 1:

							// The camera is opened only if CaptureActivity.isCameraCanUse allows
							// it; the output file is requested only when external storage is
							// mounted.
							if (CaptureActivity.isCameraCanUse()) {
								Intent intent1 = new Intent(
										MediaStore.ACTION_IMAGE_CAPTURE);
								if (Environment.getExternalStorageState()
										.equals(android.os.Environment.MEDIA_MOUNTED)) {
									File dir = new File(Environment
											.getExternalStorageDirectory(),
											IMAGE_FILE_NAME);
									intent1.putExtra(
											MediaStore.EXTRA_OUTPUT,
											Uri.fromFile(dir));
								}
								startActivityForResult(intent1,
										CAMERA_REQUEST_CODE);
							} else {
								showToast("您已禁用摄像头权限,请开启权限后重新扫描!");
							}

							break;
						default:
							break;
						}
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	/**
	 * Chains the avatar flow: a gallery or camera result goes to the cropper, and the crop result
	 * is saved and uploaded. A cancelled result stops the chain at any stage.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != RESULT_CANCELED) {
			switch (requestCode) {
			case IMAGE_REQUEST_CODE:
				startPhotoZoom(data.getData());
				break;
			case CAMERA_REQUEST_CODE:
				if (Environment.getExternalStorageState().equals(
						android.os.Environment.MEDIA_MOUNTED)) {
					File file = new File(
							Environment.getExternalStorageDirectory(),
							IMAGE_FILE_NAME);
					startPhotoZoom(Uri.fromFile(file));
				} else {
					showToast("未找到存储卡，无法存储照片！");
				}
				break;
			case RESULT_REQUEST_CODE:
				if (data != null) {
					getImageToView(data);
					uploadImage();
				}
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Uploads the PNG that getImageToView wrote with QiniuUploadUitls; the returned URL goes to
	 * doMidifyInfo, and an error message containing "token" produces the toast asking to correct
	 * the phone clock.
	 */
	public void uploadImage() {
		String fullName = "9HealthHeadIcon.png";
		File file = new File(Environment.getExternalStorageDirectory(),
				fullName);
		String filePath = file.getAbsolutePath();
		if (Util.checkEmpty(filePath)) {
			if (filePath.contains("http")) {
				filePath = filePath.substring(filePath
						.lastIndexOf("/1"));
			}
			QiniuUploadUitls.getInstance().uploadImage(filePath,
					new QiniuUploadUitls.QiniuUploadUitlsListener() {

						@Override
						public void onSucess(String fileUrl) {
							doMidifyInfo(fileUrl);
						}

						@Override
						public void onProgress(int progress) {
						}

						@Override
						public void onError(int errorCode, String msg) {
							System.out.println("msg::" + msg);
							if (Util.checkEmpty(msg) && msg.contains("token")) {
								showToast("手机时间有问题，请校正后重试!");
							} else {
								showToast("上传失败，请检查网络连接!");
							}
							dismissDialog();
						}
					});
		}
	}

	/**
	 * Posts the uploaded file URL as filePath to the same info endpoint as modifyData; doWithSuc
	 * handles the reply.
	 */
	private void doMidifyInfo(final String strP) {
		try {
			initDailog();
			String mUrl = Constant.URL_MAIN + "/api/user/info/m_info_field";
			final StringZipRequest postRequest = new StringZipRequest(
					Request.Method.POST, mUrl, new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							doWithSuc(response, strP);
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							dismissDialog();
							showToast("信息修改失败,请检查网络连接!");
						}
					}) {
				@Override
				protected String getParamsNew() {
					Map<String, String> params = new LinkedHashMap<String, String>(
							1);
					params.put("filePath", strP);
					return StringZipRequest.createParam(params);
				}
			};
			mQueue.add(postRequest);
		} catch (Exception e1) {
			dismissDialog();
		}

	}

	/**
	 * The body is serialized back to JSON and parsed again as MyHeadBean; on state "0000" the new
	 * URL updates the icon, the user bean and the user_head preference.
	 */
	public void doWithSuc(String response, String strP) {
		try {
			dismissDialog();
			String s=URLDecoder.decode(response,"UTF-8");
			System.out.println("上传头像返回值-->" + s);
			Gson gson = new Gson();
			ResMsgNew rm = gson.fromJson(s, ResMsgNew.class);
			if (rm != null && Util.checkEmpty(rm.getHead())) {
				MyHeadBean myHeadBean = gson.fromJson(
						gson.toJson(rm.getBody()), MyHeadBean.class);
				if (rm.getHead().getState().equals("0000")) {

					itemIcon.setImageUrl(myHeadBean.getData(),
							R.drawable.center_my_family_head_icon);
					Constant.getUserBean().setHead_img(myHeadBean.getData());
					PrefTool.putStringData("user_head", myHeadBean.getData());
					showToast("恭喜,信息修改成功!");
				} else {
					// The server message goes through ErrorMessage.getMsgMean, and a meaning
					// containing 异常 is replaced by a generic busy-server toast.
					String str = ErrorMessage.getMsgMean(rm.getHead().getMsg());
					if (str != null && str.contains("异常")) {
						showToast("服务器繁忙，稍后再试吧!");
					} else {
						showToast(str);
					}
				}
			}
		} catch (Exception e) {
			showToast("头像修改失败!");
			e.printStackTrace();
		}finally {
			dismissDialog();
		}
	}

	/**
	 * Requests a square crop of 320 x 320 pixels with return-data set, so the bitmap comes back in
	 * the result's "data" extra that getImageToView reads.
	 */
	private void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 320);
		intent.putExtra("outputY", 320);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, RESULT_REQUEST_CODE);
	}

	/**
	 * Replaces the PNG file that uploadImage reads; if the file cannot be created or opened, it
	 * returns before writing anything.
	 */
	private void getImageToView(Intent data) {
		Bundle extras = data.getExtras();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");
			new BitmapDrawable(photo);

			File file1 = new File(Environment.getExternalStorageDirectory(),
					"9HealthHeadIcon.png");
			if (file1.exists()) {
				file1.delete();
			}
			FileOutputStream fo = null;
			try {
				file1.createNewFile();
				fo = new FileOutputStream(file1);
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
			// PNG ignores the quality argument, so 100 does not change the output size.
			photo.compress(Bitmap.CompressFormat.PNG, 100, fo);
			try {
				fo.flush();
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				fo.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Copies the shown nickname back into the shared user bean so that other screens see the
	 * current value.
	 */
	@Override
	protected void onPause() {
		UserEntity bb = Constant.getUserBean();
		bb.setNick_name(tvUname.getText().toString().trim());
		Constant.setUserBean(bb);
		super.onPause();
	}

	/**
	 * Refresh branches follow corrent: 3 and 4 move strData into the phone and name rows, 1 and 2
	 * only clear it, and 8 reloads the history from the user bean.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (corrent == 1) {
			if (Util.checkEmpty(strData)) {
				strData = null;
			}

		} else if (corrent == 2) {
			if (Util.checkEmpty(strData)) {
				strData = null;
			}

		} else if (corrent == 3) {
			if (Util.checkEmpty(strData)) {
				tvPhone.setText(strData);
				strData = null;
			}

		} else if (corrent == 4) {
			if (Util.checkEmpty(strData)) {
				tvUname.setText(strData);
				strData = null;
			}
		} else if (corrent == 8) {
			if (Util.checkEmpty(Constant.getUserBean().getHistory())) {
				tvHistory.setText(getFamilyZh(Constant.getUserBean()
						.getHistory()));
			} else {
				tvHistory.setText("未记录");
			}
		}
	}

	/**
	 * Splits on commas, maps each item through getPosition to a deseaStr label, and keeps
	 * unmatched items with "definde" removed; e.g. "FH00001,,x" gives ["FH00001","","x"], the
	 * empty item is skipped, and the result is "高血压,x".
	 */
	@Override
	public String getFamilyZh(String str) {

		StringBuffer buf = new StringBuffer();
		String[] ss = str.split("\\,");
		for (int i = 0; i < ss.length; i++) {
			if (Util.checkEmpty(ss[i])) {

				if (getPosition(ss[i]) == -1) {
					buf.append(ss[i].replace("definde", ""));
				} else {
					buf.append(deseaStr[getPosition(ss[i])]);
				}
				if (i < ss.length - 1) {
					buf.append(",");
				}
			}
		}
		// Spaces are removed and doubled commas collapsed, and a trailing comma left by skipped
		// final items is cut off.
		String strp = buf.toString().replace(" ", "").replace(",,", ",");
		if (Util.checkEmpty(strp) && strp.trim().endsWith(",")) {
			strp = strp.trim().substring(0, strp.length() - 1);
		}
		return strp;
	}

}
