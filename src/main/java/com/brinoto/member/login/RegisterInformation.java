/*
 * Collects a newly registered user's profile (nickname, sex, birthday, height, weight, diabetes
 * type and family history) and posts it to the registerStep4 endpoint. Taps are routed through
 * onClick, where each picker case builds its option array and opens a bottom ChoiceDialogBottom.
 * The dialog's OK button writes the chosen label, with a unit suffix for height and weight, back
 * into a TextView. The continue button validates the fields and calls loginReq, whose Volley
 * request reads those TextViews again, strips the units and maps labels to server codes.
 * dealwithLogin then either opens HomePage or shows a mapped error, and an Intent extra "temp" of
 * "3" switches the request to third-party fields.
 */
package com.brinoto.member.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.brinoto.member.HomePage;
import com.brinoto.member.R;
import com.brinoto.member.base.BaseActivity;
import com.brinoto.member.base.BaseHomeActivity;
import com.brinoto.member.base.HealthApplication;
import com.brinoto.member.bean.ErrorMessage;
import com.brinoto.member.util.Constant;
import com.brinoto.member.util.PrefTool;
import com.brinoto.member.util.StringZipRequest;
import com.brinoto.member.util.Util;
import com.brinoto.member.widget.ChoiceDialogBottom;

import java.util.Calendar;
import java.util.Map;

import org.json.JSONObject;

public class RegisterInformation extends BaseActivity {

	private ImageButton btn_left_view;
	private TextView edituserberthday, edituserhight, edituserwight, editusertang,	editusersex, edituserFamily;
    /**
     * temp tells the single-column picker which TextView its OK button fills, oldData seeds a
     * picker's starting index, and sex holds the code sent as "sex".
     */
    private String temp, oldData, sex;
    private Button btn_continue;
    private EditText editusername;
    /**
     * These come from the launching Intent; when ishome is "3", phone is moved into the nickname
     * box and blanked, and qqFlag and usId are sent as thirdFlag and uid.
     */
    private String phone, qqFlag, usId;
    private String ishome;
    private RequestQueue mQueue;

    /**
     * Columns for the birthday picker, rebuilt on every tap of the birthday field.
     */
    private String[] yearStr = null;
	private String[] monthStr = null;
	private String[] dayStr = null;

	private String[] strsAll = null;
	/**
	 * Labels in picker order; choiceDeseaseId maps them by substring, e.g. "Ⅰ型糖尿病" gives "1", and
	 * the trailing space on the last entry disappears because dialog results are trimmed.
	 */
	private String[] deseaseType = { "糖尿病前期", "Ⅱ型糖尿病", "Ⅰ型糖尿病", "妊娠糖尿病", "无糖尿病 ", };
	/**
	 * The order matches getPosition's indexes 0 to 6 and the codes FH00001 to FH00007 in
	 * choiceFamilyId.
	 */
	private String[] deseaStr = { "高血压", "心脏病", "高血糖", "低血糖", "高血脂", "冠心病", "糖尿病" };
    private String tnb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_basic_information);
		initTitleBar("基本信息", "0");
		// One queue per activity instance; loginReq adds its request to it.
		mQueue = Volley.newRequestQueue(this);
		initView();

		Intent in = getIntent();
		phone = in.getStringExtra("phone");
		ishome = in.getStringExtra("temp");
		// A false result from Util.checkEmpty is treated as a missing value here and in onClick,
		// so an absent "temp" extra becomes "0".
		if (!Util.checkEmpty(ishome)) {
			ishome = "0";
		}

		if ("3".equals(ishome)) {
			qqFlag = in.getStringExtra("qq");
			usId = in.getStringExtra("uid");
			editusername.setText(phone);
			phone = "";
		}

	}

	private void initView() {
        btn_left_view = (ImageButton) findViewById(R.id.btn_left_view);
        btn_left_view.setOnClickListener(this);

		edituserberthday = (TextView) findViewById(R.id.edituserberthday);
		edituserhight = (TextView) findViewById(R.id.edituserhight);
		edituserwight = (TextView) findViewById(R.id.edituserwight);
		editusertang = (TextView) findViewById(R.id.editusertang);
		editusersex = (TextView) findViewById(R.id.editusersex);
		btn_continue = (Button) findViewById(R.id.btn_continue);
		editusername = (EditText) findViewById(R.id.editusername);

		edituserFamily = (TextView) findViewById(R.id.edituser_family);
		edituserFamily.setOnClickListener(this);
		
		edituserberthday.setOnClickListener(this);
		edituserhight.setOnClickListener(this);
		edituserwight.setOnClickListener(this);
		editusersex.setOnClickListener(this);
		btn_continue.setOnClickListener(this);
		editusertang.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_continue: // 注册-完善信息-继续按钮
			boolean checkOk = true;
			editusertang.getText().toString().trim();

			// The checks stop at the first missing field, so one prompt is shown per tap; family
			// history is not checked and an empty value is sent as "FH00002" by choiceFamilyId.
			if (!Util.checkEmpty(editusername.getText().toString())) {
				checkOk = false;
				initConfirmDailog(getResString(R.string.name_null));
			} else if (!Util.checkEmpty(editusersex.getText().toString())) {
				checkOk = false;
				initConfirmDailog(getResString(R.string.sex_null));
			} else if (!Util.checkEmpty(edituserberthday.getText().toString())) {
				checkOk = false;
				initConfirmDailog(getResString(R.string.birthday_null));
			} else if (!Util.checkEmpty(edituserhight.getText().toString())) {
				checkOk = false;
				initConfirmDailog(getResString(R.string.hight_null));
			} else if (!Util.checkEmpty(edituserwight.getText().toString())) {
				checkOk = false;
				initConfirmDailog(getResString(R.string.wight_null));
			} else if (!Util.checkEmpty(editusertang.getText().toString())) {
				checkOk = false;
				initConfirmDailog(getResString(R.string.tang_null));
			}

			if (checkOk) {
				// Any text other than "男" or "女" sends "0".
				if (editusersex.getText().toString().equals("男")) {
					sex = "1";
				} else if (editusersex.getText().toString().equals("女")) {
					sex = "2";
				} else {
					sex = "0";
				}

				loginReq(); // 注册完善信息的请求
			}

			break;
		case R.id.editusersex:
			strsAll = new String[2];
			strsAll[0] = "女";
			strsAll[1] = "男";
			temp = "sex";

			// strsAll index 1 holds "男", so a stored "男" preselects it; anything else preselects
			// index 0.
			if (Util.checkEmpty(oldData) && oldData.equals("男")) {
				showSelectDialog1(strsAll, 1);
			} else {
				showSelectDialog1(strsAll, 0);
			}

			break;
		case R.id.edituserberthday:
			Calendar calendar = Calendar.getInstance();
			int year = calendar.get(Calendar.YEAR);

			// Years run from 1900 to ten past the current year Y, giving Y + 11 - 1900 slots; for
			// Y = 2000 that is 111, with index 0 "1900" and index 110 "2010".
			int yearIndex = year + 10 + 1 - 1900;
			yearStr = new String[yearIndex];

			for (int i = 1900; i <= year + 10; i++) {
				yearStr[i - 1900] = String.valueOf(i);
			}

			// Months are zero-padded "01" to "12", and days "01" to "31" for every month alike.
			monthStr = new String[12];
			for (int i = 0; i < 12; i++) {
				if ((i + 1) < 10) {
					monthStr[i] = String.valueOf("0" + (i + 1));
				} else {
					monthStr[i] = String.valueOf(i + 1);
				}
			}

			dayStr = new String[31];
			for (int i = 0; i < 31; i++) {
				if ((i + 1) < 10) {
					dayStr[i] = String.valueOf("0" + (i + 1));
				} else {
					dayStr[i] = String.valueOf(i + 1);
				}
			}

			// Each part of the seed date becomes a zero-based index: year minus 1900, month and
			// day minus 1, so month "08" becomes 7; a non-numeric part makes parseInt throw, with
			// no catch here.
			if (!Util.checkEmpty(oldData)) {
				oldData = "2014-08-21";
			}
			String[] ss1 = oldData.split("\\-");
			showSelectDialog3(yearStr, monthStr, dayStr,
					Integer.parseInt(ss1[0].trim()) - 1900, Integer
							.parseInt(ss1[1].trim()) - 1, Integer
							.parseInt(ss1[2].trim()) - 1);

			break;
		case R.id.edituserhight:
			// This builds 201 values, "50" to "250"; a stored value v preselects index v - 50, and
			// the fallback index 120 shows "170".
			strsAll = new String[201];
			for (int i = 50; i <= 250; i++) {
				strsAll[i - 50] = String.valueOf(i);
			}
			temp = "hight";
			// parseInt throws on non-numeric oldData, such as a stored date, and the catch opens
			// the picker at the same fallback index.
			try {
				if (Util.checkEmpty(oldData)) {
					showSelectDialog1(strsAll, Integer.parseInt(oldData.trim()) - 50);
				} else {
					showSelectDialog1(strsAll, 120);
				}

			} catch (Exception e) {
				showSelectDialog1(strsAll, 120);
			}

			break;
		case R.id.edituserwight:
			// This builds 181 values, "20" to "200"; the fallback index 40 shows "60".
			strsAll = new String[181];
			for (int i = 20; i <= 200; i++) {
				strsAll[i - 20] = String.valueOf(i);
			}
			temp = "wight";
			try {
				if (Util.checkEmpty(oldData)) {
					showSelectDialog1(strsAll, Integer.parseInt(oldData.trim()) - 20);
				} else {
					showSelectDialog1(strsAll, 40);
				}

			} catch (Exception e) {
				showSelectDialog1(strsAll, 40);
			}
			break; // 体重
		case R.id.edituser_family:
			// These two cases use the viewId overload, so OK writes by view id rather than through
			// temp; getPosition returns -1 when the current text matches no label.
			showSelectDialog1(v.getId(), deseaStr,
					getPosition(edituserFamily.getText().toString()));
			break; //家族史
		case R.id.editusertang:
			showSelectDialog1(v.getId(), deseaseType,
					getZhIdInt(editusertang.getText().toString()));
			break;
		case R.id.btn_left_view:
			// Confirming finishes this screen, exits the whole app through
			// HealthApplication.exitApp and cancels pDialog if one exists.
			initConfirmDailogEvent2("是否退出程序?")
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							finish();
                            BaseHomeActivity.onFinishAnim(RegisterInformation.this);
							HealthApplication.getInstance().exitApp();
							if (pDialog != null)
								pDialog.cancel();
						}
					});
			break;
		default:
			break;
		}
		// This runs after every case, so BaseActivity also receives each click.
		super.onClick(v);
	}

	/**
	 * The "添加中" progress dialog is closed by the success handler, the error listener or this
	 * method's catch.
	 */
	public void loginReq() {
		try {
			initDailog("添加中");
			String url = Constant.URL_MAIN + "/user/registerStep4.xhtml";
            StringZipRequest postRequest = new StringZipRequest(Request.Method.POST, url,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							dealwithLogin(response);
						}
					}, new NetErrorListner()) {
						@Override
						protected Map<String, String> getParams() {
							Map<String, String> params = StringZipRequest
									.getParamMap();
							params.put("phone", phone); // 账号
							params.put("nickName", editusername.getText().toString()); // 昵称
							params.put("sex", sex); // 性别
							params.put("familyHistory", choiceFamilyId(edituserFamily.getText().toString()));
							params.put("diseaseType", choiceDeseaseId(editusertang.getText().toString())); // 患病类型

							params.put("birthday", edituserberthday.getText().toString());
							// This removes the suffix the picker added, so "170cm" is sent as
							// "170" and "60kg" as "60".
							params.put("hight", edituserhight.getText().toString().replace("cm", ""));
							params.put("weight", edituserwight.getText().toString().replace("kg", ""));
							// The default "0" is overwritten in the third-party branch below.
							params.put("thirdFlag", "0");

								// If the device ID lookup throws, "other" is sent instead of
								// aborting the request.
								try {
									params.put("omeid", Util.getDeviceID(RegisterInformation.this));
								} catch (Exception e) {
									params.put("omeid", "other");
								}

							if ("3".equals(ishome)) {
								params.put("uid", usId);
								params.put("thirdFlag", qqFlag);
							}

							return params;
						}
					};
			mQueue.add(postRequest);
		} catch (Exception e) {
			dismissDialog();
			e.printStackTrace();
			showToast("保存失败，请检查网络后重试!");
		}
	}

	/**
	 * Any network or HTTP failure reported by the queue ends here with a retry toast.
	 */
	class NetErrorListner implements Response.ErrorListener {
		@Override
		public void onErrorResponse(VolleyError error) {
			dismissDialog();
			showToast("保存失败，请检查网络后重试!");
		}
	}

	public void dealwithLogin(String response) {
		try {
			JSONObject firstEvent = new JSONObject(response);
			// getInt, getJSONObject and getString throw JSONException for a missing key, so a
			// reply lacking state, rs, rs.userId or rs.thirdCode reaches the catch and shows the
			// failure toast even when state is 0.
			int state = firstEvent.getInt("state");
			JSONObject obj = firstEvent.getJSONObject("rs");
			obj.getString("userId");
			obj.getString("thirdCode");
			// State 0 clears stored preferences, starts HomePage with fromLogin set to true and
			// finishes this screen; any other state maps the reply's msg code through
			// ErrorMessage.getMsgMean.
			if (state == 0) {
				PrefTool.clearAll();

				Intent intent = new Intent(RegisterInformation.this,
						HomePage.class);
				intent.putExtra("fromLogin", true);
				startActivity(intent);
                onStartAnim(this);

				dismissDialog();
				finish();
			} else {
				dismissDialog();
				String tp = firstEvent.getString("msg");
				String msg = ErrorMessage.getMsgMean(tp);
				showToast(msg); // 错误提示
			}
		} catch (Exception e) {
			dismissDialog();
			e.printStackTrace();
			e.getMessage();
			showToast("注册失败，检查网络");
		}
	}

	/**
	 * This is the one-column picker; its OK handler branches on temp, so callers set temp first:
	 * "wight" appends "kg", "hight" appends "cm", "sex" stores the label as is, and any other
	 * value changes no field.
	 */
	public void showSelectDialog1(String[] strs, int select) {
		final ChoiceDialogBottom dialog = new ChoiceDialogBottom(this, strs,
				select);

		Window window = dialog.getWindow();
		final WindowManager.LayoutParams lp = window.getAttributes();

		lp.x = 0;// 新位置X坐标

		lp.y = -1000;// 新位置Y坐标

		lp.gravity = Gravity.BOTTOM;

		// The bottom gravity and offsets are applied before show so the dialog opens in that
		// position.
		dialog.onWindowAttributesChanged(lp);

		dialog.setCanceledOnTouchOutside(true);

		dialog.show();

		dialog.getButtonCancel().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.getButtonOk().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String strAll = dialog.getData().trim();

				if (temp.equals("wight")) {
					edituserwight.setText(strAll + "kg");
				} else if (temp.equals("hight")) {
					edituserhight.setText(strAll + "cm");
				} else if (temp.equals("sex")) {
					editusersex.setText(strAll);
				}
				dialog.dismiss();
			}
		});

	}

	/**
	 * This is the three-column date picker; sel0 to sel2 are zero-based indexes into str0 to str2.
	 */
	public void showSelectDialog3(String[] str0, String[] str1, String[] str2,
			int sel0, int sel1, int sel2) {
		final ChoiceDialogBottom dialog = new ChoiceDialogBottom(this, str0,
				str1, str2, sel0, sel1, sel2);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.x = 0;// 新位置X坐标
		lp.y = -1000;// 新位置Y坐标
		lp.gravity = Gravity.BOTTOM;
		dialog.onWindowAttributesChanged(lp);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		dialog.getButtonCancel().setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});

		dialog.getButtonOk().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String strAll = dialog.getData().trim();
				// Underscores in the picked value become hyphens, which is the form sent as
				// "birthday".
				edituserberthday.setText(strAll.replace("_", "-"));
				dialog.dismiss();
			}
		});
	}

	/**
	 * The viewId is captured as final for the OK handler; only the family-history and diabetes
	 * views are filled, and any other id just closes the dialog.
	 */
	public void showSelectDialog1(final int viewId, String[] str, int select) {
		final ChoiceDialogBottom dialog = new ChoiceDialogBottom(this, str,
				select);

		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();

		lp.x = 0;// 新位置X坐标

		lp.y = -1000;// 新位置Y坐标

		lp.gravity = Gravity.BOTTOM;

		dialog.onWindowAttributesChanged(lp);

		dialog.setCanceledOnTouchOutside(true);

		dialog.show();

		dialog.getButtonCancel().setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});

		dialog.getButtonOk().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String strAll = dialog.getData().trim();
				switch (viewId) {
				case R.id.edituser_family:
					edituserFamily.setText(strAll.trim());
					break; // 家族史
				case R.id.editusertang:
					String temp = strAll.trim();
					editusertang.setText(temp);
					break;
				default:
					break;
				}
				dialog.dismiss();
			}
		});

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key shows the same exit confirmation as the title-bar back button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			initConfirmDailogEvent2("是否退出程序?")
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							finish();
                            BaseHomeActivity.onFinishAnim(RegisterInformation.this);
							HealthApplication.getInstance().exitApp();
							if (pDialog != null)
								pDialog.cancel();
						}
					});
		}
		// The method returns false for every key and never calls super.onKeyDown.
		return false;
	}

	@Override
	public int getPosition(String value) {
		if (value.contains("高血压") || value.contains("FH00001")) {
			return 0;
		} else if (value.contains("心脏病") || value.contains("FH00002")) {
			return 1;
		} else if (value.contains("高血糖") || value.contains("FH00003")) {
			return 2;
		} else if (value.contains("低血糖") || value.contains("FH00004")) {
			return 3;
		} else if (value.contains("高血脂") || value.contains("FH00005")) {
			return 4;
		} else if (value.contains("冠心病") || value.contains("FH00006")) {
			return 5;
		} else if (value.contains("糖尿病") || value.contains("FH00007")) {
			return 6;
		} else {
			return -1;
		}
	}

    /**
     * This uses the same matching as getPosition but returns the code; unmatched or empty text
     * gives "FH00002".
     */
    public String choiceFamilyId(String value) {
        if (value.contains("高血压") || value.contains("FH00001")) {
            return "FH00001";
        } else if (value.contains("心脏病") || value.contains("FH00002")) {
            return "FH00002";
        } else if (value.contains("高血糖") || value.contains("FH00003")) {
            return "FH00003";
        } else if (value.contains("低血糖") || value.contains("FH00004")) {
            return "FH00004";
        } else if (value.contains("高血脂") || value.contains("FH00005")) {
            return "FH00005";
        } else if (value.contains("冠心病") || value.contains("FH00006")) {
            return "FH00006";
        } else if (value.contains("糖尿病") || value.contains("FH00007")) {
            return "FH00007";
        } else {
            return "FH00002";
        }
    }

    @Override
    public String choiceDeseaseId(String t) {
        String tnb;
        if (t.contains("前期")) {
            tnb = "3";
        } else if (t.contains("Ⅱ型".trim())) {
            tnb = "2";
        } else if (t.contains("妊娠".trim())) {
            tnb = "4";
        } else if (t.contains("无糖尿病".trim())) {
            tnb = "5";
        } else if (t.contains("Ⅰ型".trim())) {
            tnb = "1";
        } else if (t.contains("特殊".trim())) {
            tnb = "6";
        } else {
            tnb = "5";
        }
        return tnb;
    }

}
