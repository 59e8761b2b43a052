/*
 * Records one blood sugar reading in mmol/L: the user picks a value with the ruler or the +/-
 * buttons and a time slot in the grid, then saves it through addRecord, which either adds a record
 * or updates the passed one, or deletes that record. onCreate builds the views and listeners
 * first, then seeds the ruler from mainRecordBean when a record was passed, and last fetches the
 * account's goal ranges into `bean`, which the slot listener reads when it rewrites the goal text.
 * mBloodSugarRecord40Bean gathers what is sent: the ruler writes the value, the grid writes the
 * slot and the save button writes the account id. After a successful save the reminder screen
 * opens and this one finishes, and the shared Constant.reAddData flag lets a stacked instance of
 * this screen finish when it resumes.
 */
package com.brinoto.member.record;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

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
import com.brinoto.member.bean.BloodSugarRecord40Bean;
import com.brinoto.member.bean.MyFamilyValueBean;
import com.brinoto.member.bean.ResMsgNew;
import com.brinoto.member.bean.SugerBean;
import com.brinoto.member.sport2.SportUtil;
import com.brinoto.member.util.Base64;
import com.brinoto.member.util.Constant;
import com.brinoto.member.util.GZUtil;
import com.brinoto.member.util.StringZipRequest;
import com.brinoto.member.util.Util;
import com.brinoto.member.util.WarningUtil;
import com.brinoto.member.widget.MyHorizontalScrollView;
import com.brinoto.member.widget.RuleView;

import gz.dw.qq.health.QQHealthUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BloodSugarActivityV5 extends BaseRecordActivity {

	/**
	 * Created in onCreate before resetDefault runs; the add, delete and goal requests all go
	 * through this queue.
	 */
	private RequestQueue mQueue;
	/**
	 * Refilled by the family-member callback and read on save to map mUserId to the account id
	 * that is sent.
	 */
	private List<MyFamilyValueBean> mFamilyList = new ArrayList<>(); // 当前家庭成员

	private GridView mGrvTimeFrame = null;

	private Button mBtnSave = null;
	private Button mBtnDelete = null;
	private ImageButton mBtnAdd = null;
	private ImageButton mBtnSub = null;
	private TextView mTvBlgValue = null;
	private TextView goalText = null;
	private RuleView mScaleRulerView = null;
	private DecimalFormat format;

	private MyHorizontalScrollView horizontalScrollView;
	/**
	 * Ruler bounds; setBlgValue clamps to these, while requestAddRecord separately rejects values
	 * outside (0, 35].
	 */
	private Float minScaleValue = 1f, maxScaleValue = 33f;
	private boolean fromHistory = false;// 判断是否从历史记录页而来(影响[血糖提醒页]返回)
	private Float mDefaultScaleValue = 6f; // 输入框的默认值

	/**
	 * The record being built for upload; onCreate, the ruler, the slot grid and the save button
	 * each write part of it.
	 */
	private BloodSugarRecord40Bean mBloodSugarRecord40Bean = new BloodSugarRecord40Bean();
	private String goal; // 血糖目标


	/**
	 * True only when no mainRecordBean was passed; an add sends an empty recordId, an update sends
	 * the stored id.
	 */
	private boolean isAddData = true;

	/**
	 * Goal ranges from getAccountBSGoal; it stays null until that response parses, and slot clicks
	 * before then fall back to the goal text.
	 */
	private SugerBean bean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_blood_sugar_v5);

		mQueue = Volley.newRequestQueue(this);

		// Must run before the mainRecordBean branch below, since it finds the views used there and
		// reads the intent extras through getIntentValue.
		initComponent();

		pageInfo("406");

		this.initTitle();

		this.initListener();

		if (null != mainRecordBean) {
			if (Util.checkEmpty(mainRecordBean.getRecord())) {

				// The stored value is also copied into the upload bean, so saving without moving
				// the ruler still sends it.
				mScaleRulerView.setDefaultScaleValue(Float.parseFloat(mainRecordBean.getRecord()));
				mBloodSugarRecord40Bean.setRecord(mainRecordBean.getRecord());
			} else {
				mScaleRulerView.setDefaultScaleValue(mDefaultScaleValue);
				mBloodSugarRecord40Bean.setRecord(mDefaultScaleValue + "");
			}
			mBloodSugarRecord40Bean.setRecordId(mainRecordBean.getId());

			// recordDate holds seconds, so it is multiplied by 1000 to get the milliseconds Date
			// expects, e.g. 1700000000 becomes 1700000000000.
			mNowDate = sdf.format(new Date(Long.parseLong(mainRecordBean.getRecordDate()) * 1000));

			// Drops the first dash-separated field and its dash, so a value of the form year-MM-dd
			// shows as MM-dd in the title.
			mTvtitleMD.setText(mNowDate.replace(mNowDate.split("\\-")[0]+"-", ""));

			// Any passed record makes the save an update, even one without an id; in that case the
			// recordId sent is that record's empty id.
			isAddData = false;

			// Delete button visibility doubles as the "existing saved record" flag that both title
			// click handlers test.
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
			mScaleRulerView.setDefaultScaleValue(mDefaultScaleValue);
			mBtnDelete.setVisibility(View.GONE);

			isAddData = true;

		}

		// Placeholder goal text until slot clicks can use the ranges fetched by resetDefault.
		goalText.setText(Util.checkEmpty(goal)?(goal+" mmol/L"):"4.0~7.0 mmol/L");

		this.resetDefault();
	}

	public void initTitle() {
		initTitleBarCalendar();

		mTvTitleRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// For a saved record the right title opens a fresh instance of this screen for the
				// same user and date with finishAll set; otherwise it opens the calendar.
				if (mBtnDelete.getVisibility() == View.VISIBLE) {

					Intent intent = new Intent(BloodSugarActivityV5.this, BloodSugarActivityV5.class);

					intent.putExtra("userId", mUserId);
					intent.putExtra("recordDate", recordDate);
					intent.putExtra("finishAll", true);

					startActivity(intent);
					BaseActivity.onStartAnimBottom(BloodSugarActivityV5.this);

				} else {
					showCalenderWindow();
				}
			}
		});

		mTvTitleLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both branches hide the keyboard and finish; only the exit animation differs. A
				// successful delete triggers this handler via performClick.
				if (mBtnDelete.getVisibility() == View.VISIBLE) {

					Util.showOrHideSoftInput(BloodSugarActivityV5.this, false);
					finish();
					BaseHomeActivity.onFinishAnim(BloodSugarActivityV5.this);
				} else {
					Util.showOrHideSoftInput(BloodSugarActivityV5.this, false);
					finish();
					BaseHomeActivity.onStartAnimBottom(BloodSugarActivityV5.this);
				}
			}
		});

	}

	public void initComponent() {
		format = new DecimalFormat("0.0");
		// Forwarded to the reminder screen after a save.
		fromHistory = this.getIntent().getBooleanExtra("fromHistory", false);

		getIntentValue();

		mTvBlgValue = (TextView) this.findViewById(R.id.tv_blg_value);
		mBtnAdd = (ImageButton) findViewById(R.id.btn_add);
		mBtnSub = (ImageButton) findViewById(R.id.btn_sub);

		mScaleRulerView = (RuleView) findViewById(R.id.ruler);
		mScaleRulerView.setMinScaleValue(minScaleValue);
		mScaleRulerView.setMaxScaleValue(maxScaleValue);

		horizontalScrollView = (MyHorizontalScrollView) findViewById(R.id.hor_scrollview);
		horizontalScrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);

		mScaleRulerView.setHorizontalScrollView(horizontalScrollView);

		horizontalScrollView.setOnScrollListener(new MyHorizontalScrollView.OnScrollListener() {

			@Override
			public void onScrollChanged(int l, int t, int oldl, int oldt) {
				mScaleRulerView.setScrollerChanaged(l,t,oldl,oldt);
			}
		});

		goalText = (TextView) findViewById(R.id.tv_ctrl_value);
		mBtnSave = (Button) findViewById(R.id.btn_save);
		mBtnDelete = (Button) findViewById(R.id.btn_delete);

		// Falls back to the logged-in user's number when the intent supplied no user.
		mUserId = this.mUserId == null ? Constant.getUserBean().getUser_no() : this.mUserId;

		// The initial slot is written into the bean before any click, so a save without touching
		// the grid still has a slot.
		final int timeBucket = getPassTimeBucket();
		mBloodSugarRecord40Bean.setTimeBucket(timeBucket);
		mGrvTimeFrame = (GridView) findViewById(R.id.grv_time_frame);
		final List<String> listTimeFrameData = getTimeFrameData();
		TimeFrameAdapter timeFrameAdapter = new TimeFrameAdapter(this, listTimeFrameData);
		mGrvTimeFrame.setAdapter(timeFrameAdapter);
		timeFrameAdapter.setOnCheckedChangeListener(new TimeFrameAdapter.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked, String value) {
				if (isChecked) {
					// The adapter reports a slot label, and the map turns it back into the numeric
					// bucket that is sent.
					int index = getTimeFrameMap().get(value);
					if (bean!= null && bean.getData()!=null){
						// 早餐前 (1) and 凌晨 (11) show the fasting range. Every other slot shows the
						// two-hour post-meal range.
						switch (index) {
							case 1:
							case 11:
								goalText.setText(bean.getData().getBsKongfuDown()
										+ " ~ "
										+ bean.getData().getBsKongfuUp()
										+ " mmol/L");
								break;
							default:
								goalText.setText(bean.getData().getBsCanhou2hDown()
										+ " ~ "
										+ bean.getData().getBsCanhou2hUp()
										+ " mmol/L");
								break;
						}
					} else {
						goalText.setText(Util.checkEmpty(goal)?(goal+" mmol/L"):"4.0~7.0 mmol/L");
					}
					// The slot is stored whether or not goal data has arrived.
					mBloodSugarRecord40Bean.setTimeBucket(index);
				}
			}
		});

		// Marks the initial slot on the UI thread after a 100 ms delay instead of immediately
		// after setAdapter.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				selectTimeFrameChecked(mGrvTimeFrame, timeBucket);
			}
		}, 100);
	}

	public void initListener() {

		setOnFamilyMemberListener(new OnFamilyMemberListener() {

			@Override
			public void onSuccess(List<MyFamilyValueBean> listFamily) {
				// A null list is ignored, so the previous members stay in place.
				if (null != listFamily) {
					mFamilyList.clear();
					mFamilyList.addAll(listFamily);
					GZUtil.mySystemOut("血糖页请求家庭成员-->" + listFamily);
				}
			}

			@Override
			public void onFail() {

			}
		});

		mScaleRulerView.onChangedListener(new RuleView.onChangedListener() {

			@Override
			public void onSlide(float number) {
				// The ruler's number is offset by one before display, e.g. a ruler value of 5.0
				// shows and stores "6.0".
				String value = format.format(number + 1);

				mTvBlgValue.setText(value);
				mBloodSugarRecord40Bean.setRecord(value);
				try {
					// Colours the value by its warning state; the text comes from the formatter,
					// so the parse normally succeeds.
					int color = WarningUtil.getStateColor(WarningUtil.getBloodSugarState(Float.parseFloat(value)));
					mTvBlgValue.setTextColor(color);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}

			}
		});

		mBtnSave.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Uses the matching family member's id, or mUserId itself when no member matches.
				MyFamilyValueBean flyBean = getCurrentFamilyMemberBean(mFamilyList, mUserId);//拿到对应登录人id
				final String s = flyBean==null? mUserId :flyBean.getId();
				mBloodSugarRecord40Bean.setTempAccountId(s);//当前选择人id

				requestAddRecord(mBloodSugarRecord40Bean,isAddData);
			}
		});

		mBtnDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				requestDeleteRecord();
			}
		});

		mBtnAdd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setBlgValue(true);
			}
		});

		mBtnSub.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setBlgValue(false);
			}
		});
	}

	/**
	 * Steps the displayed value by 0.1, clamps it to [1, 33] and scrolls the ruler there; it does
	 * not write the text or the bean itself.
	 */
	private void setBlgValue(boolean isAdd) {
		float blgValue = 0;
		try {
			// Unparsable text leaves 0, so an increase gives 0.1, which is clamped up to 1.
			blgValue = Float.parseFloat(mTvBlgValue.getText().toString());
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		if (isAdd) {
			blgValue += 0.1;
		} else {
			blgValue -= 0.1;
		}

		if (blgValue > maxScaleValue) {
			blgValue = maxScaleValue;
		} else if (blgValue < minScaleValue) {
			blgValue = minScaleValue;
		}

		mScaleRulerView.setScaleScroll(blgValue);
	}

	/**
	 * 获取界面间传递的参数
	 */
	private void getIntentValue() {
		super.getIntentValueSuper();

		goal = getIntent().getStringExtra("goal");

	}

	/**
	 * Turns each Integer into its decimal string; a null array returns null.
	 */
	public String[] int2strAarray(Integer[] iArray) {
		String[] strs;
		if (iArray == null) {
			return null;
		} else {
			strs = new String[iArray.length];
			for (int i = 0; i < iArray.length; i++) {
				int temp = iArray[i];
				strs[i] = temp + "";
			}

			return strs;
		}
	}

	@Override
	public void onClick(View v) {
		// No ids are handled here; every click goes to the superclass.
		super.onClick(v);

		switch (v.getId()) {

			default:
				break;
		}
	}

	@Override
	public void loadCalendar() {}

	/**
	 * 请求添加记录
	 */
	private void requestAddRecord(final BloodSugarRecord40Bean bean,final boolean isAdd) {

		// Checks run in order: an empty value, bucket 0 (no slot chosen), then the parse, then the
		// range (0, 35]; each failure shows a toast and sends nothing. A null bean does nothing.
		if (null != bean) {
			if (TextUtils.isEmpty(bean.getRecord())) {
				Toast.makeText(getApplicationContext(),
						getString(R.string.msg_empty_sugar_vaule), Toast.LENGTH_LONG).show();
				return;
			}
			if (bean.getTimeBucket() == 0) {
				Toast.makeText(getApplicationContext(),
						getString(R.string.msg_empty_time_frame), Toast.LENGTH_LONG).show();
				return;
			}

			final String s = bean.getRecord().trim();
			float value;
			try {

				value = Float.parseFloat(s);
				// The trimmed text is rewritten through Float.toString, e.g. " 6.10" becomes
				// "6.1".
				bean.setRecord(value+"");
			} catch (NumberFormatException e) {
				showToast("请输入正常的血糖值!");
				e.printStackTrace();
				return;
			}

			if (value <= 0) {
				showToast("请输入大于0的血糖值!");
				return;
			}
			// This limit of 35 is above the ruler's maximum of 33, so it only matters for values
			// that reach the bean some other way.
			if (value > 35) {
				showToast("血糖值不能大于35哦~");
				return;
			}

			try {
				initDailog(getString(R.string.adding_record));

				StringZipRequest RequestAddRecord = new StringZipRequest(
						Request.Method.POST,
						Constant.URL_MAIN + "/api/record/addRecord",
						new Response.Listener<String>() {

							@Override
							public void onResponse(String response) {
								dismissDialog();
								// A null result means parseAddRecordBean already showed a message;
								// the screen then stays open.
								BloodSugarRecord40Bean parseBean = parseAddRecordBean(response);

								if (parseBean != null) {

									String id = parseBean.getId();
									String recordId = parseBean.getRecordId();
									// The response's id is preferred; recordId is used only when
									// id is empty.
									if (!TextUtils.isEmpty(id)) {
										bean.setRecordId(id);
									} else if (!TextUtils.isEmpty(recordId)) {
										bean.setRecordId(recordId);
									}
									bean.setUser_no(parseBean.getUser_no());
									bean.setRecordDate(parseBean.getExecutionTime());
									bean.setRecord(parseBean.getRecord());
									bean.setWarning(parseBean.getWarning());

									if (isAdd) {
									}

									// The reminder screen gets the saved value and the slot as a
									// string, then this screen finishes.
									startActivity(new Intent(BloodSugarActivityV5.this,
											BloodSugarRemindActivityV5.class)
											.putExtra("fromHistory", fromHistory)
											.putExtra("value", bean.getRecord())
											.putExtra("section", bean.getTimeBucket() + ""));

                                    BaseHomeActivity.onStartAnim(BloodSugarActivityV5.this);
                                    // An instance opened with needFinishAll raises the shared
                                    // flag, so the instance beneath it finishes in onResume.
                                    if (needFinishAll){
										Constant.reAddData =true;
									}

									finish();
								}

								// Runs on every HTTP success, including when parsing failed and
								// the bean was not updated from the response.
								QQHealthUtils.updateBloodSugar2QQ(BloodSugarActivityV5.this, bean);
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
						// LinkedHashMap keeps insertion order for createParam.
						Map<String, String> params = new LinkedHashMap<>(
								6);
						params.put("accountId", bean.getTempAccountId());
						if (isAdd){//add
							params.put("recordId", "");
						} else {//update
							params.put("recordId", bean.getRecordId()+"");
						}
						// The date comes from getSelectDate when the body is built, not when save
						// was clicked.
						String recordDate = getSelectDate();
						if (isAdd) {
							params.put("recordDate", recordDate);
						} else {
							params.put("recordDate", recordDate);
						}
						params.put("isRandom", "" + bean.getIsRandom());
						params.put("recordType", "1");
						params.put("timeBucket", "" + bean.getTimeBucket());
						// The value is sent Base64-encoded with flags 0, using the platform
						// default charset bytes of the record string.
						String base64Str = Base64.encodeToString(bean.getRecord().getBytes(), 0);
						params.put("content", base64Str);
						return  createParam(params);
					}
				};
				mQueue.add(RequestAddRecord);

			} catch (Exception e) {
				showToast(R.string.exp_add);
				System.out.println("添加血糖记录出现异常！！！");
				e.printStackTrace();
			}
		}
	}

	private BloodSugarRecord40Bean parseAddRecordBean(String response) {
		// Empty responses return null without a toast; otherwise the text is URL-decoded, with the
		// raw text kept if decoding fails.
		if (TextUtils.isEmpty(response)) {
			return null;
		}
		// 解码utf-8
		try {
			response = URLDecoder.decode(response, "utf-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}


		try {
			Gson gson = new Gson();
			ResMsgNew rm = gson.fromJson(response, ResMsgNew.class);
			if (null != rm && null != rm.getHead()) {
				// State "0000" means success; the body is re-serialized to JSON and parsed again
				// as the record bean.
				if (rm.getHead().getState().equals("0000")) {
					if (null != rm.getBody()) {
						return gson.fromJson(gson.toJson(rm.getBody()),
								BloodSugarRecord40Bean.class);
					}
				} else {
					// On any other state the server's message is shown, or a generic failure text
					// when it is empty; a null head returns null silently.
					String msg = rm.getHead().getMsg();
					if (!TextUtils.isEmpty(msg)) {
						showToast(msg);
					} else {
						showToast(getString(R.string.fail_add_record));
					}
				}
			}
		} catch (Exception e) {
			showToast(getString(R.string.fail_add_record));
			e.printStackTrace();
		}

		return null;
	}

	private void requestDeleteRecord() {
		// Deletes the passed record: it posts mUserId and mainRecordBean's id, not the upload
		// bean's recordId.
		try {
			initDailog(getString(R.string.deleteing));

			StringZipRequest deleteRequest = new StringZipRequest(
					Request.Method.POST,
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
										// Success closes the screen through the left title
										// handler, whose delete-visible branch finishes with the
										// return animation.
										mTvTitleLeft.performClick();
									} else {
										showToast(R.string.fail_delete);
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							// Reached after both success and failure states, and after a parse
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

					dismissDialog();
					Map<String, String> params = new LinkedHashMap<>(
							2);
					params.put("accountId", mUserId);
					params.put("recordId",  mainRecordBean.getId());
					return  createParam(params);
				}
			};

			mQueue.add(deleteRequest);

		} catch (Exception e) {
			dismissDialog();
			showToast(R.string.exp_delete);
			e.printStackTrace();
		}
	}

	/**
	 * reset默认
	 */
	private void resetDefault() {
		try {
			// Fetches the goal ranges for mUserId; on error the placeholder goal text stays.
			final String mainUrl = Constant.URL_MAIN + "/api/user/conf/goal/getAccountBSGoal";

			StringZipRequest postRequest = new StringZipRequest(Request.Method.POST, mainUrl,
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

					Map<String, String> params = new LinkedHashMap<>(
							1);
					params.put("user_no", mUserId);
					return createParam(params);
				}
			};
			mQueue.add(postRequest);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void dealWithDefault(String response) {
		try {
			String s = URLDecoder.decode(response, "UTF-8");
			Gson gson = new Gson();

			ResMsgNew rm = gson.fromJson(s, ResMsgNew.class);
			// Stores the ranges only when both body and head are present; the current goal text is
			// not redrawn here, only on the next slot change.
			if (rm != null && Util.checkEmpty(rm.getBody()) && Util.checkEmpty(rm.getHead())) {
				bean = gson.fromJson(gson.toJson(rm.getBody()),
						SugerBean.class);
			} else {
				// Any exception, including one from a missing head, is caught below and only
				// printed.
				showToast(rm.getHead().getMsg());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			dismissDialog();
		}
	}

	@Override
	protected int getPassTimeBucket() {
		// Default slot 11 is kept when a passed bucket fails to parse, e.g. "3" gives 3 while "x"
		// gives 11.
		int timeBuckInt = 11;

		final String timeBucket = mainRecordBean == null ? null : mainRecordBean.getTimeBucket().trim();

		if (null == timeBucket) {
			// For a new record the slot is derived from the current time.
			timeBuckInt = SportUtil.getTimeBucket(System.currentTimeMillis(), getApplicationContext());
		} else {
			try {
				timeBuckInt = Integer.parseInt(timeBucket);
			} catch (NumberFormatException e) {

				System.out.println("血糖页，时间段数字格式化异常！！！");
				e.printStackTrace();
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
        // Consumes the shared flag once and finishes, completing the finishAll chain started after
        // a save.
        if (Constant.reAddData){
            Constant.reAddData = false;
            finish();
        }
    }

}
