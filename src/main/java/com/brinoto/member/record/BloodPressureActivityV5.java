/*
 * An Android screen for entering, editing or deleting one blood-pressure record: systolic,
 * diastolic, heart rate and a time-of-day bucket. onCreate builds the views and, when the
 * inherited mainRecordBean is present, prefills the fields from its JSON record and date and
 * switches to edit mode (isAddData false). Save runs validateBloodPressure, which fills the shared
 * mBloodPressureRecord40Bean and posts it through the Volley queue. A successful save opens
 * BloodBloodRemindActivityV5 and finishes this screen. Delete posts the record id and on success
 * reuses the left title button's close path. The static Constant.reAddData flag, raised after a
 * save when needFinishAll is set, makes the next resumed instance of this screen finish.
 */
package com.brinoto.member.record;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.brinoto.member.R;
import com.brinoto.member.adapter.TimeFrameAdapter;
import com.brinoto.member.base.BaseActivity;
import com.brinoto.member.base.BaseHomeActivity;
import com.brinoto.member.bean.BloodPressureRecord40Bean;
import com.brinoto.member.bean.MyFamilyValueBean;
import com.brinoto.member.bean.ResMsgNew;
import com.brinoto.member.sport2.SportUtil;
import com.brinoto.member.util.Base64;
import com.brinoto.member.util.Constant;
import com.brinoto.member.util.GZUtil;
import com.brinoto.member.util.StringZipRequest;
import com.brinoto.member.util.Util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BloodPressureActivityV5 extends BaseRecordActivity {

	public static final String SharedPreferences_Remind_Time = "SharedPreferences_Remind_Time";
	private RequestQueue mQueue;
	private Integer[] miRemindTime = { 0, 30, 60, 90, 180 };
	/**
	 * Filled by the family-member callback and searched in validateBloodPressure; while it is
	 * still empty the account id falls back to mUserId.
	 */
	private List<MyFamilyValueBean> mFamilyList = new ArrayList<MyFamilyValueBean>();
	private GridView mGrvTimeFrame = null;
	private Button mBtnSave = null;
	private Button mBtnDelete = null;
	private final int mChangeStrLength = 3;
	private EditText mEtSBPValue = null;
	private EditText mEtDBPValue = null;
	private EditText mEtHeartRateValue = null;
	/**
	 * Single bean reused for every save: the time bucket is set at init and on each grid
	 * selection, and the three readings are set on validation.
	 */
	private final BloodPressureRecord40Bean mBloodPressureRecord40Bean = new BloodPressureRecord40Bean();
	/**
	 * Only forwarded to the follow-up screen after a successful save.
	 */
	private boolean fromHistory = false;
	/**
	 * False in edit mode, which makes the save request carry the existing recordId.
	 */
	private boolean isAddData = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_blood_pressure_v5);
		mQueue = Volley.newRequestQueue(this);

		initComponent();
		pageInfo("406");
		initTitle();
		initListener();

		// A non-null mainRecordBean means an existing record is being edited.
		if (mainRecordBean != null) {

			// Each reading falls back to "0" when Util.checkEmpty rejects it; a JSONException,
			// such as from a missing key, skips the remaining fields and leaves them as they were.
			try {
				JSONObject jsobj = new JSONObject(mainRecordBean.getRecord());
				mEtSBPValue.setText(Util.checkEmpty(jsobj.getString("sbp")) ? jsobj
						.getString("sbp") : "0");
				mEtDBPValue.setText(Util.checkEmpty(jsobj.getString("dbp")) ? jsobj
						.getString("dbp") : "0");
				mEtHeartRateValue.setText(Util.checkEmpty(jsobj
						.getString("hr")) ? jsobj.getString("hr") : "0");
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The stored record date is in seconds, so it is multiplied by 1000 to get
			// milliseconds before formatting with the inherited sdf.
			mNowDate = sdf.format(new Date(Long.parseLong(mainRecordBean
					.getRecordDate()) * 1000));
			// Removes the text up to and including the first dash, so a year-month-day string
			// shows only month-day in the title.
			mTvtitleMD.setText(mNowDate.replace(mNowDate.split("\\-")[0] + "-",
					""));
			isAddData = false;

			// Only a record with an id can be deleted, so only then are the back button and delete
			// shown instead of the left title text.
			if (Util.checkEmpty(mainRecordBean.getId())) {
				mTvTitleLeft.setVisibility(View.GONE);
				btnLeft.setVisibility(View.VISIBLE);
				mBtnDelete.setVisibility(View.VISIBLE);

			} else {
				mTvTitleLeft.setVisibility(View.VISIBLE);
				btnLeft.setVisibility(View.GONE);
				mBtnDelete.setVisibility(View.GONE);
			}
		} else {
			isAddData = true;
			mBtnDelete.setVisibility(View.GONE);
		}

	}

	@Override
	public void loadCalendar() {

	}

	public void initTitle() {
		initTitleBarCalendar();
		mTvTitleRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Delete visibility serves as the edit-mode marker: in edit mode the right title
				// opens a fresh instance of this screen for the same recordDate with finishAll,
				// instead of the calendar.
				if (mBtnDelete.getVisibility() == View.VISIBLE) {

					Intent intent = new Intent(BloodPressureActivityV5.this,
							BloodPressureActivityV5.class);
					intent.putExtra("recordDate", recordDate);
					intent.putExtra("userId", mUserId);
					intent.putExtra("finishAll", true);
					startActivity(intent);
					BaseActivity.onStartAnimBottom(BloodPressureActivityV5.this);

				} else {
					showCalenderWindow();

				}
			}
		});

		mTvTitleLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both branches hide the keyboard and finish; only the exit animation differs.
				if (mBtnDelete.getVisibility() == View.VISIBLE) {
					Util.showOrHideSoftInput(BloodPressureActivityV5.this,
							false);
					finish();
					BaseHomeActivity.onFinishAnim(BloodPressureActivityV5.this);
				} else {
					Util.showOrHideSoftInput(BloodPressureActivityV5.this,
							false);

					finish();
					BaseHomeActivity.onStartAnimBottom(BloodPressureActivityV5.this);
				}
			}
		});

	}

	public void initComponent() {
		fromHistory = getIntent().getBooleanExtra("fromHistory", false);
		// Runs before the user-id default and the time-bucket lookup below, which read inherited
		// state.
		getIntentValue();
		mEtSBPValue = (EditText) findViewById(R.id.et_SBP_value);
		mEtDBPValue = (EditText) findViewById(R.id.et_DBP_value);
		mEtHeartRateValue = (EditText) findViewById(R.id.et_heart_rate_value);
		changeViewFocusColors(mChangeStrLength, mEtSBPValue, mEtDBPValue,
				mEtHeartRateValue);
		mBtnSave = (Button) findViewById(R.id.btn_save);
		mBtnDelete = (Button) findViewById(R.id.btn_delete);

		// Without an intent user id, the logged-in user's number is used.
		mUserId = mUserId == null ? Constant.getUserBean().getUser_no() : mUserId;
		mBloodPressureRecord40Bean.setTimeBucket(getPassTimeBucket());
		mGrvTimeFrame = (GridView) findViewById(R.id.grv_time_frame);
		mEtHeartRateValue.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Done is consumed (returns true) only when Util.checkEmpty accepts the heart-rate
				// text; otherwise false lets the default editor handling run.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					String value = mEtHeartRateValue.getText().toString();
					if (Util.checkEmpty(value)) {
						Util.showOrHideSoftInput(BloodPressureActivityV5.this,
								false);
						return true;
					}
				}
				return false;
			}
		});
		final List<String> listTimeFrameData = getTimeFrameData();
		final TimeFrameAdapter timeFrameAdapter = new TimeFrameAdapter(this,
				listTimeFrameData);
		mGrvTimeFrame.setAdapter(timeFrameAdapter);

		timeFrameAdapter
				.setOnCheckedChangeListener(new TimeFrameAdapter.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked, String content) {
						if (isChecked) {
							// The label is mapped to its bucket integer; a label missing from the
							// map would unbox null and throw.
							int timeBucket = getTimeFrameMap().get(content);
							mBloodPressureRecord40Bean
									.setTimeBucket(timeBucket);
							GZUtil.mySystemOut("timeBucket-->" + timeBucket);
						}
					}
				});
		// Deferred 100 ms on the main thread, after the adapter is attached, to check the grid
		// item that matches the current bucket.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				selectTimeFrameChecked(mGrvTimeFrame,
						mBloodPressureRecord40Bean.getTimeBucket());
			}
		}, 100);

	}

	public void initListener() {
		setOnFamilyMemberListener(new OnFamilyMemberListener() {

			@Override
			public void onSuccess(List<MyFamilyValueBean> listFamily) {
				// A null list is ignored, keeping the previous members.
				if (listFamily != null) {
					mFamilyList.clear();
					mFamilyList.addAll(listFamily);
				}
			}

			@Override
			public void onFail() {

			}
		});
		mBtnSave.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				validateBloodPressure();
			}
		});

		mBtnDelete.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				requestDeleteRecord();
			}
		});
	}

	private void getIntentValue() {

		super.getIntentValueSuper();

	}

	private void validateBloodPressure() {
		String DBPValue = mEtDBPValue.getText().toString().trim();
		String heartRateValue = mEtHeartRateValue.getText().toString().trim();
		String SBPValue = mEtSBPValue.getText().toString().trim();
		// Checks run in order: any empty field, then any decimal point, then the numeric ranges.
		if (DBPValue.equals("") || SBPValue.equals("")
				|| heartRateValue.equals("")) {
			showToast(R.string.empty_info_blood_pressure);
		} else if (DBPValue.contains(".") || SBPValue.contains(".")
				|| heartRateValue.contains(".")) {
			showToast("舒张压，收缩压或者心率必须是整数哦~");
		} else {
			int dbpValue = 0;
			int sbpValue = 0;
			int hr = 0;
			// A parse failure, for example an overflowing "99999999999", leaves that value and all
			// later ones at 0, so the range checks below then reject it or pass a 0 heart rate.
			try {
				dbpValue = Integer.parseInt(DBPValue);
				sbpValue = Integer.parseInt(SBPValue);
				hr = Integer.parseInt(heartRateValue);
			} catch (NumberFormatException numExp) {
				numExp.printStackTrace();
			}
			// Example: sbp 120, dbp 80, hr 70 passes every check, while dbp 90 with sbp 85 stops
			// here. Heart rate has no lower bound.
			if (dbpValue > sbpValue) {
				showToast("舒张压不能大于收缩压");
			} else if (dbpValue < 30 || sbpValue < 30) {

				showToast("舒张压或者收缩压不能小于30哦~");
			} else if (dbpValue > 300 || sbpValue > 300) {
				showToast("舒张压或者收缩压不能大于300哦~");
			} else if (hr > 300) {
				showToast("心率值不能大于300哦~");
			} else {
				// The account id is the matching family member's id when one is found, otherwise
				// mUserId.
				MyFamilyValueBean flyBean = getCurrentFamilyMemberBean(
						mFamilyList, mUserId);
				String s = flyBean == null ? mUserId : flyBean.getId();
				mBloodPressureRecord40Bean.setTempAccountId(s);
				// The trimmed strings are stored, not the parsed ints, so "080" is sent as "080".
				mBloodPressureRecord40Bean.setDbp(DBPValue);
				mBloodPressureRecord40Bean.setSbp(SBPValue);
				mBloodPressureRecord40Bean.setHr(heartRateValue);
				requestAddRecord(mBloodPressureRecord40Bean, isAddData);

			}
		}
	}

	private void requestAddRecord(final BloodPressureRecord40Bean bean,
			final boolean isAdd) {

		// A null bean makes this a no-op.
		if (bean != null) {
			try {
				initDailog(getString(R.string.adding_record));
				StringZipRequest request = new StringZipRequest(Request.Method.POST,
						Constant.URL_MAIN + "/api/record/addRecord",
						new Response.Listener<String>() {
							@Override
							public void onResponse(String response) {
								// The dialog is dismissed first, because parseAddRecordBean
								// returns null after showing its own failure toast.
								dismissDialog();
								BloodPressureRecord40Bean parseBean = parseAddRecordBean(response);
								if (parseBean != null) {
									bean.setRecordDate("" + parseBean.getExecutionTime());
									String id = parseBean.getId();
									String recordId = parseBean.getRecordId();
									// The server's id is preferred; recordId is used only when id
									// is empty.
									if (!TextUtils.isEmpty(id)) {
										bean.setRecordId(id);
									} else if (!TextUtils.isEmpty(recordId)) {
										bean.setRecordId(recordId);
									}
									bean.setTimeBucket(parseBean.getTimeBucket());
									bean.setIsRandom(parseBean.getIsRandom());
									bean.setWarning(parseBean.getWarning());
									bean.setUser_no(bean.getUser_no());
									startActivity(new Intent(
											BloodPressureActivityV5.this,
											BloodBloodRemindActivityV5.class)
											.putExtra("fromHistory",
													fromHistory)
											.putExtra("high", bean.getSbp())
											.putExtra("low", bean.getDbp()));
									BaseHomeActivity
											.onStartAnim(BloodPressureActivityV5.this);

									// needFinishAll is inherited; the flag makes an instance of
									// this screen finish on its next resume.
									if (needFinishAll) {
										Constant.reAddData = true;
									}
									finish();
								}
							}
						}, new Response.ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError error) {
								dismissDialog();
								showToast(R.string.fail_add);

							}
						}) {
					@Override
					protected String getParamsNew() throws AuthFailureError {
						Map<String, String> params = new LinkedHashMap<String, String>(
								5);
						params.put("accountId", bean.getTempAccountId());
						// Edit mode sends the existing id with ".0" removed, so "15.0" becomes
						// "15".
						if (!isAdd) {
							params.put("recordId",
									mainRecordBean.getId().replace(".0", ""));
						}
						// The date comes from getSelectDate, not from the bean's recordDate.
						String recordDate = getSelectDate();
						params.put("recordDate", recordDate);
						params.put("recordType", "3");
						params.put("timeBucket", "" + bean.getTimeBucket());
						JSONObject jsonObj = new JSONObject();
						try {
							jsonObj.put("dbp", bean.getDbp());
							jsonObj.put("sbp", bean.getSbp());
							jsonObj.put("hr", bean.getHr());
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// The content is Base64 (flags 0) of a JSON object with dbp, sbp and hr,
						// encoded with the platform default charset.
						String jsonValue = jsonObj.toString();
						String base64Str = Base64.encodeToString(
								jsonValue.getBytes(), 0);
						params.put("content", base64Str);
						return StringZipRequest.createParam(params);
					}
				};
				mQueue.add(request);
			} catch (Exception e) {
				showToast(R.string.exp_add);
				System.out.println("添加血压记录出现异常！！！");
				e.printStackTrace();
			}
		}

	}

	private BloodPressureRecord40Bean parseAddRecordBean(String response) {
		if (TextUtils.isEmpty(response)) {
			return null;
		}
		try {
			// If decoding fails, the raw response is parsed as-is.
			response = URLDecoder.decode(response, "utf-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		mySystemOut("添加血压记录返回结果-->" + response);
		try {
			Gson gson = new Gson();
			ResMsgNew rm = gson.fromJson(response, ResMsgNew.class);
			if (rm != null && rm.getHead() != null) {
				// State "0000" is success: the body is re-serialised to JSON and read as a record
				// bean.
				if (rm.getHead().getState().equals("0000")) {
					if (rm.getBody() != null) {
						return gson.fromJson(gson.toJson(rm.getBody()),
								BloodPressureRecord40Bean.class);
					}
				} else {
					String msg = rm.getHead().getMsg();
					if (!TextUtils.isEmpty(msg)) {
						showToast(msg);
					} else {
						showToast(getString(R.string.fail_add_record));
					}
				}
			}
		} catch (Exception exp) {
			showToast(getString(R.string.fail_add_record));
			exp.printStackTrace();
		}
		// Reached on every failure path, and also on success with a null body, which shows no
		// toast.
		return null;
	}

	private void requestDeleteRecord() {
		try {
			initDailog(getString(R.string.deleteing));
			StringZipRequest request = new StringZipRequest(Request.Method.POST,
					Constant.URL_MAIN + "/api/record/deleteRecord",
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							try {
								String s = URLDecoder.decode(response, "utf-8");
								Gson gson = new Gson();
								ResMsgNew rm = gson.fromJson(s, ResMsgNew.class);
								if (rm != null && rm.getHead() != null) {
									if (rm.getHead().getState().equals("0000")) {
										showToast(R.string.success_delete);
										// Reuses the left title handler; delete is visible here,
										// so it hides the keyboard and finishes with onFinishAnim.
										mTvTitleLeft.performClick();
									} else {
										showToast(R.string.fail_delete);
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							// Dismissed after the toast on every path, including a parse
							// exception.
							dismissDialog();
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							dismissDialog();
							showToast(R.string.fail_delete);
						}
					}) {
				@Override
				protected String getParamsNew() throws AuthFailureError {
					Map<String, String> params = new LinkedHashMap<String, String>(
							2);
					// Unlike the save request, this uses mUserId rather than the family member id
					// and sends the record id unchanged.
					params.put("accountId", mUserId);
					params.put("recordId", mainRecordBean.getId());
					return StringZipRequest.createParam(params);
				}
			};
			mQueue.add(request);
		} catch (Exception e) {
			dismissDialog();
			showToast(R.string.exp_delete);
			System.out.println("删除血压记录出现异常！！！");
			e.printStackTrace();
		}
	}

	private void resetPressureValue() {
		mEtDBPValue.setText("");
		mEtHeartRateValue.setText("");
		mEtSBPValue.setText("");

	}

	/**
	 * Returns null for a null array; each element is unboxed, so a null element throws.
	 */
	public String[] int2strAarray(Integer[] iArray) {
		String[] strs = null;
		if (iArray == null) {
			return strs;
		}

		strs = new String[iArray.length];
		for (int i = 0; i < iArray.length; i++) {
			int temp = iArray[i];
			strs[i] = temp + "";

		}
		return strs;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		v.getId();
	}

	@Override
	protected int getPassTimeBucket() {
		// A new record takes its bucket from the current time through SportUtil; an existing
		// record parses its stored bucket, keeping 11 when that is not an integer.
		String timeBucket = mainRecordBean == null ? null : mainRecordBean
				.getTimeBucket().trim();
		int timeBuckInt = 11;
		if (timeBucket == null) {
			timeBuckInt = SportUtil.getTimeBucket(System.currentTimeMillis(),
					getApplicationContext());
		} else {
			try {
				timeBuckInt = Integer.parseInt(timeBucket);
			} catch (NumberFormatException numExp) {
				numExp.printStackTrace();
			}
		}

		return timeBuckInt;
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onResume() {
		super.onResume();
		System.out.println(Constant.reAddData);
		// The flag is consumed once: the first instance to resume clears it and finishes.
		if (Constant.reAddData) {
			Constant.reAddData = false;
			finish();
		}

	}

}
