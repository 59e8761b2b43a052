/*
 * Lets the user enter a body weight and a measurement time through bottom-anchored picker dialogs,
 * then POSTs the reading to the save endpoint, or to the mod endpoint when editing. onCreate sets
 * up the title, the Volley queue and the views, builds the picker value arrays, reads the intent
 * extras, fills in the fields and attaches the click listeners, in that order. The picker OK
 * handlers write weightView, timeView and defautDate. The save request's getParams reads those
 * fields when Volley builds the request body. MyListener closes the activity only when the server
 * returns state 0.
 */
package com.brinoto.member.record;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brinoto.member.R;
import com.brinoto.member.advser.HealthAdviserDetail;
import com.brinoto.member.base.BaseHomeActivity;
import com.brinoto.member.bean.ResMsg2;
import com.brinoto.member.bean.ResultParser;
import com.brinoto.member.util.CommonUtil;
import com.brinoto.member.util.Constant;
import com.brinoto.member.util.DataUtil;
import com.brinoto.member.util.NetErrorListener;
import com.brinoto.member.util.StringZipRequest;
import com.brinoto.member.util.Util;
import com.brinoto.member.widget.ChoiceDialogBottom;
import com.brinoto.member.widget.RecordTextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 体重
 */
public class WeightActivity extends BaseActivityRecord {

	/** 体重 */
	private RecordTextView weightView;
	/** 时间 */
	private RecordTextView timeView;
	/** 体重布局和时间布局 */
	private RelativeLayout weightLayout, timeLayout;
	/** 体重整数部分 */
	private String[] integerChoices;
	/** 体重小数部分 */
	private String[] decimalChoices;

	/** 数据源 */

	private String time;
	/**
	 * Weight text from the intent. setData shows it, or "50.0" when the extra is absent.
	 */
	private String value;
	private String familyId;
	/**
	 * Sent as "dataid" only in modify mode, so that the server knows which record to update.
	 */
	private String dataId;
	
	/** 网络请求的 */
	private StringZipRequest request;
	private RequestQueue queue = null;
	/** 日期格式 */
	private SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy_MM_dd_HH_mm");
	/**
	 * Display format for timeView. sdf1 above uses underscores, so its output splits into year,
	 * month, day, hour and minute fields for the time picker, and it parses the picker's result
	 * back into a Date.
	 */
	private SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	/** 是修改还是添加 */
	private boolean isModify = false;
	

	/** 日期 */
	private Date defautDate = null;

	/**
	 * initView must run before setData, which writes to the views. initData must also run before
	 * setData, which reads the time and value extras.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weight);
		initTitle();
		queue = Volley.newRequestQueue(this);
		initView();
		initData();
		setData();
		initListener();
	}

	/** 初始化主页面的标题 */
	public void initTitle() {
		initTitleBar("体重录入", "43");
		btnRight.setVisibility(View.VISIBLE);
		btnRight.setBackgroundResource(R.drawable.btn_save);
	}

	@Override
	public void initView() {
		super.initView();
		// 体重和时间
		weightView = (RecordTextView) findViewById(R.id.weight_edit);
		timeView = (RecordTextView) findViewById(R.id.time_edit);
		// 体重布局和时间布局
		weightLayout = (RelativeLayout) findViewById(R.id.weight_layout);
		timeLayout = (RelativeLayout) findViewById(R.id.time_layout);

	}

	/**
	 * Shows the answer button and opens HealthAdviserDetail with the base screen's start
	 * animation.
	 */
	public void initAnswer() {
		Button btnAnswer = (Button) findViewById(R.id.answer_btn);
		btnAnswer.setVisibility(View.VISIBLE);
		btnAnswer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent inte = new Intent(WeightActivity.this,
						HealthAdviserDetail.class);
				WeightActivity.this.startActivity(inte);
				BaseHomeActivity.onStartAnim(WeightActivity.this);
			}
		});
	}

	/** 初始化数据源 */
	public void initData() {
		/** 整数部分 20~200 */
		integerChoices = new String[181];
		// Index is kilograms minus 20, so 20 maps to 0 and 200 maps to 180, filling all 181 slots.
		for (int i = 20; i <= 200; i++) {
			integerChoices[i - 20] = String.valueOf(i);
		}
		/** 小数部分 0~9 */
		decimalChoices = new String[10];
		for (int i = 0; i <= 9; i++) {
			// Each entry carries a trailing space. showSelectDialog trims the parts, so "5 "
			// becomes "5" before the text is built.
			decimalChoices[i] = i + " ";
		}

		Intent intent = getIntent();
		value = intent.getStringExtra("value");
		time = intent.getStringExtra("time");
		familyId = intent.getStringExtra("userid");
		dataId = intent.getStringExtra("dataid");
		// isModify selects the endpoint, the progress and toast wording, whether dataid is sent,
		// and whether saveEditInfo runs.
		isModify = intent.getBooleanExtra("isModify", false);
		if (isModify) {

		}
	}

	/** 初始化soucre */
	public void setData() {
		// The time extra is expected as "yyyy-MM-dd HH:mm:ss". When it is null or unparseable, the
		// catch falls back to the current moment, so defautDate is never null afterwards.
		try {
			defautDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
					Locale.getDefault()).parse(time);
		} catch (Exception e) {
			defautDate = new Date();
		}
		timeView.setText(sdf2.format(defautDate));
		weightView.setText((value != null) ? value : "50.0");
	}

	public void initListener() {
		weightLayout.setOnClickListener(this);
		timeLayout.setOnClickListener(this);
		btnRight.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// 标题栏右侧的保存按钮
		case R.id.btn_right:
			// The save goes ahead only when a family list exists and Util.checkEmpty accepts the
			// selected member's id. Both failing branches show the same family_empty prompt.
			if (familyList != null && familyList.size() >= 1) {
				if (Util.checkEmpty(familyList.get(curIndex).getId())) {
					initDailog(isModify ? "修改中" : "添加中");
					String s = isModify ? "/monitor/mod.xhtml"
							: "/monitor/save.xhtml";
					request = new StringZipRequest(Method.POST, Constant.URL_MAIN
							+ s, new MyListener(), new NetErrorListener(
									WeightActivity.this)) {
						@Override
						protected Map<String, String> getParams()
								throws AuthFailureError {
							// getParams runs when Volley builds the body, not here. It therefore
							// reads weightView and defautDate as they are at send time.
							Map<String, String> param = new HashMap<String, String>();
							param.put("userId", Constant.getUserBean().getId());
							// When the selected member is not the logged-in user, familyid is
							// added and DataUtil records that member with userType "1". Otherwise
							// DataUtil records the user's own id with "0". These statics change as
							// a side effect of sending.
							if (!Constant.getUserBean().getId()
									.equals(familyList.get(curIndex).getId())) {
								param.put("familyid", familyList.get(curIndex).getId());
								DataUtil.userId = familyList.get(curIndex)
										.getId();
								DataUtil.userType = "1";
							} else {
								DataUtil.userId = Constant.getUserBean()
										.getId();
								DataUtil.userType = "0";
							}
							param.put("clientType", "android");
							param.put("datatype", "CD00010012");
							// monitorData is one form field holding JSON with unit, weight and
							// measuretime, where measuretime is epoch milliseconds as a string.
							Map<String, String> gsonMap = new HashMap<String, String>();
							// 单位
							gsonMap.put("unit", "kg");
							// 体重
							gsonMap.put("weight", weightView.getText() + "");
							if (isModify) {
								param.put("dataid", dataId);
							}
							// 测量时间
							try {
								gsonMap.put("measuretime", defautDate.getTime()
										+ "");
							} catch (Exception e1) {
								gsonMap.put("measuretime",
										new Date().getTime() + "");
							}
							param.put("monitorData",
									new Gson().toJson(gsonMap));
							return param;
						}
					};
					// Edit details go to preferences before the request is queued, so they are
					// stored whatever the server answers.
					if (isModify) {
						saveEditInfo();
					}
					queue.add(request);
				} else {
					initConfirmDailog(getMyResStr(R.string.family_empty));
				}
			} else {
				initConfirmDailog(getMyResStr(R.string.family_empty));
			}
			break;
		// 体重布局
		case R.id.weight_layout:
			/** 体重 */
			String ss1 = weightView.getText().toString();
			// Splits the current text into picker indices. For example, "50.0" splits on the dot
			// into 50 and 0. An empty text gives 0 and 0, and a number without a dot gives a
			// decimal of 0.
			int cur1, cur2;
			if (ss1 == null || ss1.length() < 1) {
				cur1 = 0;
				cur2 = 0;
			} else if (ss1.indexOf(".") != -1) {
				String[] ssz = ss1.trim().split("\\.");
				cur1 = Integer.parseInt(ssz[0]);
				cur2 = Integer.parseInt(ssz[1]);
			} else {
				cur1 = Integer.parseInt(ss1);
				cur2 = 0;
			}
			// Subtracting 20 turns kilograms into an integerChoices index, so 50 kg opens at index
			// 30.
			showSelectDialog(v.getId(), integerChoices, decimalChoices,
					cur1 - 20, cur2);
			break;
		// 选择日期
		case R.id.time_layout:
			boolean isSuccess = true;
			try {
				// Splits sdf1's output into five numbers. The year is offset by 2012, and the
				// month and day by 1, to form zero-based column indices. Hour and minute are used
				// as they are.
				String[] date = sdf1.format(defautDate).split("_");
				showSelectDialog5(str1, str2, str4, str5,
						Integer.parseInt(date[0]) - 2012,
						Integer.parseInt(date[1]) - 1,
						Integer.parseInt(date[2]) - 1,
						Integer.parseInt(date[3]), Integer.parseInt(date[4]));
			} catch (Exception e) {
				isSuccess = false;
				e.printStackTrace();
			} finally {
				// If formatting or parsing failed, the finally block opens the picker at all first
				// positions instead.
				if (!isSuccess) {
					showSelectDialog5(str1, str2, str4, str5, 0, 0, 0, 0, 0);
				}
			}

			break;
		}

	}

	/**
	 * Five-column date-time picker. Its OK handler parses getData with sdf1, so the dialog's data
	 * must match the yyyy_MM_dd_HH_mm pattern.
	 */
	public void showSelectDialog5(String[] firstChoices,
			String[] secondChoices, final String[] thirdChoices,
			final String[] fourthChoices, int firstIndex, int secondIndex,
			int thirdIndex, int fourthIndex, int fifthIndex) {
		// 生成一个选择对话框的控件
		final ChoiceDialogBottom dialog = new ChoiceDialogBottom(this,
				firstChoices, secondChoices, thirdChoices, fourthChoices,
				firstIndex, secondIndex, thirdIndex, fourthIndex, fifthIndex);
		Window w = dialog.getWindow();
		// 设置从底部弹出
		WindowManager.LayoutParams lp = w.getAttributes();
		lp.x = 0;
		lp.y = -1000;
		// Bottom gravity anchors the dialog to the screen's lower edge. The same layout is applied
		// in each picker method.
		lp.gravity = Gravity.BOTTOM;
		dialog.onWindowAttributesChanged(lp);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		dialog.getButtonCancel().setOnClickListener(new View.OnClickListener() {
			// 取消对话框
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// 确定按钮
		dialog.getButtonOk().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				@SuppressWarnings("deprecation")
				String strAll = dialog.getData();
				try {
					Date date = sdf1.parse(strAll);
					// When checkDate rejects the choice, the toast says the date can't be later
					// than now, and both defautDate and the shown time stay as they were.
					if (CommonUtil.checkDate(date)) {
						defautDate = date;
						timeView.setText(sdf2.format(date));
					} else {
						showToast("选择日期不能大于当前日期！");
					}
				} catch (Exception e) {
					// On a parse failure only the text is cleared. defautDate keeps its previous
					// value, which is what the request will send.
					timeView.setText("");
				}
				dialog.dismiss();
			}
		});
	}

	/** 选择对话框 */
	public void showSelectDialog1(final int viewId, final String[] choices,
			int choiceIndex) {
		// 生成一个选择对话框的控件
		final ChoiceDialogBottom dialog = new ChoiceDialogBottom(this, choices,
				choiceIndex);
		// Single-column picker. For weight_layout, the trimmed selection replaces the weight text
		// as it is.
		Window w = dialog.getWindow();
		// 设置从底部弹出
		WindowManager.LayoutParams lp = w.getAttributes();
		lp.x = 0;
		lp.y = -1000;
		lp.gravity = Gravity.BOTTOM;
		dialog.onWindowAttributesChanged(lp);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		dialog.getButtonCancel().setOnClickListener(new View.OnClickListener() {
			// 取消对话框
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// 确定按钮
		dialog.getButtonOk().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				@SuppressWarnings("deprecation")
				String strAll = dialog.getData().trim();
				switch (viewId) {
				case R.id.weight_layout:
					weightView.setText(strAll);
					break;
				}
				dialog.dismiss();
			}
		});
	}

	/**
	 * 
	 * @param viewId
	 * @param decimalChoices
	 *            小数点数据源
	 * @param firstIndex
	 *            第一列的索引
	 * @param secondIndex
	 *            第二列的索引
	 */
	public void showSelectDialog(final int viewId,
			final String[] integerChoices, final String[] decimalChoices,
			int firstIndex, int secondIndex) {
		// 生成一个选择对话框的控件
		final ChoiceDialogBottom dialog = new ChoiceDialogBottom(this,
				integerChoices, decimalChoices, firstIndex, secondIndex);
		Window w = dialog.getWindow();
		// 设置从底部弹出
		WindowManager.LayoutParams lp = w.getAttributes();
		lp.x = 0;
		lp.y = -1000;
		lp.gravity = Gravity.BOTTOM;
		dialog.onWindowAttributesChanged(lp);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		dialog.getButtonCancel().setOnClickListener(new View.OnClickListener() {
			// 取消对话框
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// 确定按钮
		dialog.getButtonOk().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// getData's columns are split on underscores. For example, "65_3" gives parts "65"
				// and "3", and the text "65.3".
				String strAll = dialog.getData();
				String[] parts = strAll.trim().split("\\_");
				switch (viewId) {
				case R.id.weight_layout:	
					try {
						// parseFloat only checks that the joined text is a number. Any failure,
						// including a missing second part, clears the weight field.
						Float.parseFloat(parts[0].trim() + "." + parts[1].trim());
						weightView.setText(parts[0].trim() + "." + parts[1].trim());
					} catch (Exception e) {
						weightView.setText("");
					}
					break;
				}
				dialog.dismiss();
			}
		});
	}

	/**
	 * On state 0 the activity finishes and a success toast appears. Other states, and parse
	 * exceptions that are swallowed, leave the screen open. finally dismisses the progress dialog
	 * in every case.
	 */
	class MyListener implements Response.Listener<String> {
		@Override
		public void onResponse(String response) {
			try {
				TypeToken<ResMsg2<String>> typeToken = new TypeToken<ResMsg2<String>>() {
				};
				ResMsg2<String> rm = ResultParser.parseJSON(
						response, typeToken);
				switch (rm.getState()) {
				case 0:
					finish();
					Toast.makeText(
							WeightActivity.this,
							isModify ? "修改成功" : "保存成功",
							Toast.LENGTH_LONG).show();
					break;
				}

			} catch (Exception e) {
			} finally {
				dismissDialog();
			}
		}
	}
	/**
	 * Stores in "modify_data" the selected member's id, avatar path and nickname, together with
	 * the weight and time as displayed. commit writes synchronously.
	 */
	private void saveEditInfo() {
		SharedPreferences preferences = getSharedPreferences("modify_data",
				Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("familyId", familyList.get(curIndex).getId());
		editor.putString("familyHeadUrl", familyList.get(curIndex).getFilePath());
		editor.putString("value", "" + weightView.getText());
		editor.putString("time", "" + timeView.getText());
		editor.putString("familyName",familyList.get(curIndex).getNickName());
		editor.commit();
	}
	/**
	 * These overrides give the base class this screen's modify flag, family id from the "userid"
	 * extra, and request queue.
	 */
	@Override
	public boolean isModify() {
		return isModify;
	}
	
	@Override
	public String getFamilyId() {
		return familyId;
	}

	@Override
	public RequestQueue getQueue() {
		return queue;
	}
}
