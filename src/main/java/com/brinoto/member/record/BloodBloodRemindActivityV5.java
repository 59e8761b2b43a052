/*
 * Shows the verdict for a blood pressure entry: the systolic and diastolic values come from the
 * intent, and getBloodData posts them to the abnormal-prompt endpoint. dealWithop shows the pair
 * as "high/low", colours each part by its WarningUtil state, shows the server's message and picks
 * a normal or warning icon. The confirm button opens the record history unless the screen came
 * from history, then closes it.
 */
package com.brinoto.member.record;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.brinoto.member.R;
import com.brinoto.member.adapter.SelectAdapter;
import com.brinoto.member.base.BaseActivity;
import com.brinoto.member.bean.ErrorMessage;
import com.brinoto.member.bean.RecordSugarRemindBean1;
import com.brinoto.member.bean.ResMsgNew;
import com.brinoto.member.util.Constant;
import com.brinoto.member.util.DataUtil;
import com.brinoto.member.util.StringZipRequest;
import com.brinoto.member.util.Util;
import com.brinoto.member.util.WarningUtil;
import com.brinoto.member.widget.FlowLayout;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BloodBloodRemindActivityV5 extends BaseRecordActivity {

	/* 确定的按钮 */
	private Button mBtnRoger = null;
	/* 查看的按钮 */
	private Button mBtnSave = null;
	/* 显示标签的布局 */
	private FlowLayout mGrdCases = null;
	private SelectAdapter mSelectAdapter = null;
	private String mBloodSugarTimePrefix = "";
	/* 偏低，偏高 */
	private String mBloodSugarTimeResult = "偏高";
	/* 单位 */
	private String mBloodSugaUnit = " mmol/L ";
	/* 后续字串,后面根据情况组装字串 */
	private String mBloodSugarTimeSuffix = "，有下列哪些情况出现：";
	/* 血糖具体的值 */
	private String mBloodSugarValue = "13.0";
	/* 收缩压 */
	private String bloodHigh;
	/* 舒张压 */
	private String bloodLow;
	/* 提醒，你的血糖偏低（偏高），有下列情况： */
	private TextView mTvBlgResultExp = null;
	// 正常
	private TextView normalText, normalValue, unit, normalTip;
	/**
	 * rightView is the result panel and errorView the reason panel; onCreate and dealWithop keep
	 * the result panel shown.
	 */
	private LinearLayout rightView, errorView;
	private ImageView tipIcon;
	private RequestQueue queue;
	private boolean fromHistory;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initComponent must run before initListener and the visibility calls, because it looks up
		// the views they use; the request is sent last.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_blood_sugar_remind_v5);
		bloodHigh = getIntent().getStringExtra("high");
		bloodLow = getIntent().getStringExtra("low");
		fromHistory = getIntent().getBooleanExtra("fromHistory", false);
		queue = Volley.newRequestQueue(this);
		initComponent();
		pageInfo("406");
		initTitle();
		initListener();
		rightView.setVisibility(View.VISIBLE);
		errorView.setVisibility(View.GONE);
		// The unit label is set to mmHg for pressure values.
		unit.setText("mmHg");
		getBloodData();
	}

	private void initBloodSuagrExp() {
		tipIcon = (ImageView) findViewById(R.id.icon_tip_img);
		rightView = (LinearLayout) findViewById(R.id.layout_remind_normal);
		errorView = (LinearLayout) findViewById(R.id.layout_remind_error);
		mGrdCases = (FlowLayout) findViewById(R.id.grv_cases);
		mTvBlgResultExp = (TextView) findViewById(R.id.tv_blg_result_exp);
		normalText = (TextView) findViewById(R.id.sugar_tttt);
		normalValue = (TextView) findViewById(R.id.tv_blg_value_normal);
		normalTip = (TextView) findViewById(R.id.sugar_tptp);
		unit = (TextView) findViewById(R.id.units);
	}

	@Override
	public void loadCalendar() {

	}

	public void initTitle() {
		initTitleBar(getString(R.string.title_blood_blood_remind), "70");
	}

	/**
	 * 读取传入的值并初始化控件
	 * */
	public void initComponent() {
		// Intent values are read before the views are looked up.
		getIntentValue();
		mBtnRoger = (Button) findViewById(R.id.btn_roger);
		mBtnSave = (Button) findViewById(R.id.btn_save);
		initBloodSuagrExp();
	}

	public void initListener() {
		mBtnRoger.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When not opened from history, the history table opens with "current" set to 1
				// before this screen finishes; from history it only finishes.
				if (!fromHistory) {
					startActivity(new Intent(BloodBloodRemindActivityV5.this, RecordHistoryTable.class).putExtra(
							"current", 1));
					BaseActivity.onStartAnim(BloodBloodRemindActivityV5.this);
				}
				myFinish();
			}
		});

		mBtnSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// location -1 means no reason has been picked; nothing in this class changes it,
				// so this branch shows the toast.
				if (location == -1) {
					showToast("请选择原因!");
				} else {
					rightView.setVisibility(View.VISIBLE);
					errorView.setVisibility(View.GONE);
					normalText.setText("您的" + DataUtil.getTimeBucketStr(Integer.valueOf(timeSection)) + "血糖值为：");
					normalValue.setText(mBloodSugarValue);
					normalTip.setText(dataList.get(location));
					mBtnSave.setVisibility(View.GONE);
					mBtnRoger.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	private List<String> dataList;
	private int location = -1;
	private TextView errorTip;
	private String timeSection;

	/**
	 * Shows the loading dialog and posts the high and low values, encoded by createParam; both the
	 * success path and the error path dismiss the dialog, and success hands the body to
	 * dealWithop.
	 */
	public void getBloodData() {
		// 获取血压异常提示
		try {
			initDailog();
			String url = "/api/implement/plan/getBloodPressureAbnormalPrompt";
			StringZipRequest request = new StringZipRequest(Method.POST, Constant.URL_MAIN + url, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					dismissDialog();
					dealWithop(response);
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					dismissDialog();
				}
			}) {
				@Override
				protected String getParamsNew() {
					Map<String, String> params = new HashMap<String, String>();
					params.put("high", bloodHigh);
					params.put("low", bloodLow);
					return StringZipRequest.createParam(params);
				}
			};
			queue.add(request);
		} catch (Exception e) {
		} finally {
			try {
				dismissDialog();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * The response is URL-decoded as UTF-8 and parsed as ResMsgNew; the body is turned into
	 * RecordSugarRemindBean1 by serialising it back to JSON and parsing again.
	 */
	public void dealWithop(String response) {
		try {
			String s = URLDecoder.decode(response, "UTF-8");
			Gson gson = new Gson();
			ResMsgNew rm = gson.fromJson(s, ResMsgNew.class);
			if (rm != null && Util.checkEmpty(rm.getBody()) && Util.checkEmpty(rm.getHead())) {
				RecordSugarRemindBean1 b = gson.fromJson(gson.toJson(rm.getBody()), RecordSugarRemindBean1.class);
				if (b != null) {
					normalText.setText("您的血压值为：");
					// Values that are not numbers throw NumberFormatException, which lands in the
					// catch and shows the network-failure toast.
					final int state1 = WarningUtil.getSBPState(Float.parseFloat(bloodHigh));
					final int state2 = WarningUtil.getDBPState(Float.parseFloat(bloodLow));
					int color1 = DataUtil.getTextColor("" + state1);
					int color2 = DataUtil.getTextColor("" + state2);
					String text = bloodHigh + "/" + bloodLow;
					SpannableString spanTextBmi = new SpannableString(text);
					// For "140/90" the first span colours indexes 0 to 3 ("140") and the second
					// colours 4 to 6 ("90"), leaving the slash at index 3 in the base colour set
					// below.
					spanTextBmi.setSpan(new ForegroundColorSpan(color1), 0, bloodHigh.length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					spanTextBmi.setSpan(new ForegroundColorSpan(color2), bloodHigh.length() + 1, text.length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					normalValue.setTextColor(DataUtil.getTextColor(0));
					normalValue.setText(spanTextBmi);
					normalTip.setText(b.getMsg());
					// The normal icon is used only when both states are 0; otherwise the warning
					// icon is shown.
					if (state1 == 0 && state2 == 0) {
						tipIcon.setImageResource(R.drawable.icon_remind_blood_sugar_normal);
					} else {
						tipIcon.setImageResource(R.drawable.icon_remind_blood_sugar_exp);
					}
					rightView.setVisibility(View.VISIBLE);
					errorView.setVisibility(View.GONE);
					mBtnSave.setVisibility(View.GONE);
					mBtnRoger.setVisibility(View.VISIBLE);
				}

			} else {
				// When rm is null this line throws, so the catch shows the network-failure toast
				// instead.
				showToast(ErrorMessage.getMsgMean(rm.getHead().getMsg()));
			}
		} catch (Exception e) {
			e.printStackTrace();
			showToast("加载记录失败,请检查网络连接!");
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 获取意向所传进来的值
	 * */
	private void getIntentValue() {
		// Delegates to the parent's reader of intent values.
		super.getIntentValueSuper();
	}

}
