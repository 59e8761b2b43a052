/*
 * Activity for entering and reviewing one day's height, weight, waist and hip values, plus a grid
 * of photo groups attached to that day. On create it reads the intent to choose add or modify
 * mode, then sends two Volley requests: one fills the four inputs and the two help links, the
 * other fills the photo grid. Text watchers recompute the BMI and waist-to-hip labels on every
 * edit. Save, delete and per-group delete go back to the server; picked or captured images are
 * forwarded to SLabImageActivity. The grid list always ends with one empty placeholder item that
 * acts as the "add" cell, kept while the list holds at most nine real items.
 */
package com.brinoto.member.record;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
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
import com.brinoto.member.base.BaseHomeActivity;
import com.brinoto.member.bean.ErrorMessage;
import com.brinoto.member.bean.MainRecordHistorySlabValue3;
import com.brinoto.member.bean.MainRecordHistorySlabValue4;
import com.brinoto.member.bean.RecordBMIBean2;
import com.brinoto.member.bean.RecordsBean1;
import com.brinoto.member.bean.ResMsgNew;
import com.brinoto.member.home.AnnouncementDetail;
import com.brinoto.member.me.CaptureActivity;
import com.brinoto.member.util.Base64;
import com.brinoto.member.util.Constant;
import com.brinoto.member.util.DataUtil;
import com.brinoto.member.util.FileUtil;
import com.brinoto.member.util.PrefTool;
import com.brinoto.member.util.StringZipRequest;
import com.brinoto.member.util.Util;
import com.brinoto.member.widget.HelveticaEditText;
import com.brinoto.member.widget.ImageUploadDialog;
import com.brinoto.member.widget.image.HealthSmartImageView;
import com.brinoto.uploadimage.HomeFragmentActivity;

import java.io.File;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 记录-bmi
 */
public class RecordBMI extends BaseRecordActivity implements AdapterView.OnItemClickListener {
	private GridView mGridView;

	private MyAdapter adapter;
	/**
	 * Backs MyAdapter directly; the field is reassigned wholesale on reload, so the adapter always
	 * reads the current reference.
	 */
	private List<MainRecordHistorySlabValue3> recordList = null;

	/**
	 * Image paths handed to SLabImageActivity; cleared before a new pick and replaced by a group's
	 * own data list when an existing group is opened.
	 */
	private ArrayList<String> filePathList = new ArrayList<String>();

	private RequestQueue queue;

	private HelveticaEditText inputHeight; // 身高
	private HelveticaEditText inputWeight; // 体重
	private HelveticaEditText inputYao; // 腰围
	private HelveticaEditText inputTun; // 臀围

	private TextView textBmi; // 计算出bmi
	private TextView textWg; // 肥胖

	private RelativeLayout mapView;
	private RelativeLayout helpView;

	private Button btn_delete;
	private Button btn_save;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_record_bmi);
		// Every request in this screen goes through this one queue, so it must exist before
		// getDrugScheme and LoadingNewsLists run.
		queue = Volley.newRequestQueue(this);
		initTitleBarCalendar();
		initView();

		// Seeded with a single empty item so the grid shows the add cell before the server list
		// arrives.
		recordList = new ArrayList<MainRecordHistorySlabValue3>();
		recordList.add(new MainRecordHistorySlabValue3());
		adapter = new MyAdapter();
		mGridView.setAdapter(adapter);
		// Must run before the two loads, because their request parameters read mUserId, recordDate
		// and mNowDate, which this sets.
		getIntentValue();
		getDrugScheme();
		LoadingNewsLists(); // 加载图片表
	}

	private String recordId = "";

	/**
	 * 获取传值
	 */
	private void getIntentValue() {
		Intent intent = getIntent();
		// getStringExtra returns null when the extra is absent, replacing the "" initial value.
		recordId = intent.getStringExtra("recordId");
		mUserId = intent.getStringExtra("userId");
		recordDate = intent.getStringExtra("recordDate");
		needFinishAll = intent.getBooleanExtra("finishAll", false);

		// Modify mode is taken when Util.checkEmpty accepts recordId; recordDate then arrives as
		// epoch seconds and is multiplied by 1000 for Date.
		if (Util.checkEmpty(recordId)) // 修改模式
		{
			isModify = true;
			mNowDate = sdf.format(new Date(Long.parseLong(recordDate) * 1000));
			recordDate = Util.stringToDate10(mNowDate, 0);
			// Drops the first dash-separated segment and its dash from mNowDate, so a value shaped
			// like "A-B-C" is shown as "B-C".
			mTvtitleMD.setText(mNowDate.replace(
					mNowDate.split("\\-")[0] + "-", ""));
			mTvTitleLeft.setVisibility(View.GONE);
			btnLeft.setVisibility(View.VISIBLE);
		} else // 添加模式
		{
			isModify = false;
			mTvTitleLeft.setVisibility(View.VISIBLE);
			btnLeft.setVisibility(View.GONE);
		}
	}

	@Override
	public void loadCalendar() {
		getDrugScheme();
		LoadingNewsLists(); // 加载图片表
	}

	private void initView() {
		mGridView = (GridView) findViewById(R.id.grv_time_frame);
		inputHeight = (HelveticaEditText) findViewById(R.id.input_height);
		inputWeight = (HelveticaEditText) findViewById(R.id.input_weight);
		inputYao = (HelveticaEditText) findViewById(R.id.input_yao);
		inputTun = (HelveticaEditText) findViewById(R.id.input_tun);

		textBmi = (TextView) findViewById(R.id.input_line1);
		textWg = (TextView) findViewById(R.id.input_line2);

		mapView = (RelativeLayout) findViewById(R.id.remind_map);
		helpView = (RelativeLayout) findViewById(R.id.remind_help);

		btn_delete = (Button) findViewById(R.id.btn_delete);
		btn_save = (Button) findViewById(R.id.btn_save);

		mGridView.setSelector(new ColorDrawable(0));
		mGridView.setOnItemClickListener(this);

		initListener();
	}

	private void initListener() {
		btn_delete.setOnClickListener(this);
		btn_save.setOnClickListener(this);
		mapView.setOnClickListener(this);
		helpView.setOnClickListener(this);

		inputHeight.addTextChangedListener(new EditTextWatcher());
		inputWeight.addTextChangedListener(new EditTextWatcher());
		inputYao.addTextChangedListener(new EditTextWatcher2());
		inputTun.addTextChangedListener(new EditTextWatcher2());

		mTvTitleRight.setOnClickListener(new View.OnClickListener() {
			// In modify mode this opens a new RecordBMI for the same date with finishAll set, so a
			// successful save there also closes this instance through Constant.reAddData in
			// onResume; otherwise the calendar picker is shown.
			@Override
			public void onClick(View v) {
				if (Util.checkEmpty(recordId)) {
					Intent intent = new Intent(RecordBMI.this,
							RecordBMI.class);
					intent.putExtra("recordDate", recordDate);
					intent.putExtra("userId", mUserId);
					intent.putExtra("finishAll", true);
					startActivity(intent);
					BaseActivity.onStartAnimBottom(RecordBMI.this);
				} else {
					showCalenderWindow();
				}
			}
		});

		mTvTitleLeft.setOnClickListener(new View.OnClickListener() {
			// Both branches hide the keyboard and finish; they differ only in the exit animation.
			@Override
			public void onClick(View v) {
				if (Util.checkEmpty(recordId)) {
					Util.showOrHideSoftInput(RecordBMI.this, false);
					finish();
					BaseHomeActivity.onFinishAnim(RecordBMI.this);
				} else {
					Util.showOrHideSoftInput(RecordBMI.this, false);
					finish();
					BaseHomeActivity.onStartAnimBottom(RecordBMI.this);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// The base handler runs first, so ids it also handles still reach it before this switch.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_save:
			saveDrugScheme();
			break;
		case R.id.btn_delete:
			deleteDrugScheme();
			break;
		case R.id.btn_left_back_view:
			Util.showOrHideSoftInput(RecordBMI.this, false);
			finish();
			onStartAnimBottom(RecordBMI.this);
			break;
		case R.id.remind_map:
			// urlTable stays "" until dealWithop reads it from the posture response, so an early
			// tap opens the page with an empty url.
			startActivity(new Intent(this, AnnouncementDetail.class)
					.putExtra("title", "化验单对照表").putExtra("url", urlTable));
			onStartAnim(this);
			break;
		case R.id.remind_help:
			startActivity(new Intent(this, AnnouncementDetail.class)
					.putExtra("title", "专家解读体检报告").putExtra("url", urlHelp));
			onStartAnim(this);
			break;
		default:
			break;
		}
	}

	/**
	 * 计算BMI值
	 */
	public float Bmi() {
		float weight = Float.parseFloat(inputWeight.getText().toString());
		float height = Float.parseFloat(inputHeight.getText().toString());
		float a = (height / 100) * (height / 100);
		return weight / a;
	}

	/**
	 * 文字判断
	 */
	public void Weights() {
		try {
			String status = null;
			float f1 = Bmi();
			// HALF_UP to one decimal, so 22.49 becomes 22.5, which falls in the 18.5–23.9 band:
			// text "正常", state 3. A height of 0 yields Infinity, which BigDecimal rejects, so the
			// catch leaves the label unchanged.
			float f = new BigDecimal(f1).setScale(1, BigDecimal.ROUND_HALF_UP)
					.floatValue();

			int state = 0;
			// state selects the label colour through DataUtil.getTextColor; 2, 3 and 1 are the
			// only values assigned here, with both upper bands sharing 1.
			if (f < 18.5) {
				status = "消瘦";
				state = 2;
			} else if (f >= 18.5 && f <= 23.9) {
				status = "正常";
				state = 3;
			} else if (f >= 24.0 && f <= 27.9) {
				status = "超重";
				state = 1;
			} else if (f >= 28.0) {
				status = "肥胖";
				state = 1;
			}
			// If no band matches, status stays null and state 0 is passed on.
			textBmi.setTextColor(DataUtil.getTextColor(state));
			textBmi.setText(status);
		} catch (Exception e) {

		}
	}

	/**
	 * 腰围/臀围 判断
	 */
	public void yaoTun() {
		try {
			String status = null;
			float f1 = whr();
			// ROUND_DOWN truncates to two decimals, e.g. waist 70 and hip 95 give 0.7368, which
			// becomes 0.73 and lands in the "标准" band with state 3.
			float f = new BigDecimal(f1).setScale(2, BigDecimal.ROUND_DOWN)
					.floatValue();

			int state = 0;
			if (f < 0.67) {
				status = "梨型";
				state = 1;
			} else if (f >= 0.67 && f < 0.8) {
				status = "标准";
				state = 3;
			} else if (f >= 0.8) {
				status = "苹果";
				state = 1;
			}
			textWg.setTextColor(DataUtil.getTextColor(state));
			textWg.setText(status);
		} catch (Exception e) {

		}
	}

	/**
	 * 腰围除臀围
	 */
	public float whr() {
		float yao = Float.parseFloat(inputYao.getText().toString());
		float tun = Float.parseFloat(inputTun.getText().toString());
		// A hip of 0 gives Infinity or NaN, which the BigDecimal constructor in yaoTun rejects;
		// that leaves the label unchanged.
		return yao / tun;
	}

	private String urlTable = "";
	private String urlHelp = "";

	/**
	 * Sends both measurements as one addMultyRecord call, whatever mode the screen is in. On a
	 * "0000" head state it toasts, sets Constant.reAddData when needFinishAll is set, and
	 * finishes. The dialog is dismissed in every response path.
	 */
	public void saveDrugScheme() {
		try {
			initDailog();
			String url = "/api/record/addMultyRecord";
			StringZipRequest request = new StringZipRequest(Method.POST,
					Constant.URL_MAIN + url,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							try {
								String s = URLDecoder
										.decode(response, "utf-8");
								Gson gson = new Gson();
								ResMsgNew rm = gson.fromJson(s,
										ResMsgNew.class);
								if (rm != null) {
									if (rm.getHead() != null) {
										// A response without a head, or one Gson cannot parse,
										// skips every toast; the finally still dismisses the
										// dialog.
										if (rm.getHead().getState().equals("0000")) {
											showToast(isModify ? "修改成功!" : "保存成功!");
											if (needFinishAll) {
												Constant.reAddData = true;
											}
											finish();
										} else {
											showToast(rm.getHead().getMsg());
										}
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							} finally {
								dismissDialog();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							showToast(error.getMessage());
							dismissDialog();
						}
					}) {
				@Override
				protected String getParamsNew() {

					// The payload is two RecordsBean1 entries for recordDate: type "11" carries
					// height and weight, and type "12" carries waistline and hipline. Each content
					// is the Gson JSON of a map, Base64-encoded with flag 0. The bmi and whr keys
					// are sent as empty strings, so derived values are not uploaded.
					Map<String, Object> params = new HashMap<String, Object>();
					params.put("accountId", mUserId);
					List<RecordsBean1> mlist = new ArrayList<RecordsBean1>();
					RecordsBean1 mRecord = new RecordsBean1();
					Gson gson = new Gson();
					String jsonValue = "";
					Map<String, Object> con = new HashMap<String, Object>();
					con.put("height", inputHeight.getText().toString());
					con.put("weight", inputWeight.getText().toString());
					con.put("bmi", "");
					jsonValue = gson.toJson(con);
					String base64Str = Base64.encodeToString(
							jsonValue.getBytes(), 0);
					RecordsBean1 bean1 = new RecordsBean1();
					bean1.setRecordType("11");
					bean1.setRecordDate(recordDate);
					bean1.setContent(base64Str);
					mlist.add(bean1);

					Map<String, Object> map2 = new HashMap<String, Object>();
					map2.put("recordDate", recordDate);
					map2.put("recordType", "12");
					Map<String, Object> con1 = new HashMap<String, Object>();
					con1.put("waistline", inputYao.getText().toString());
					con1.put("hipline", inputTun.getText().toString());
					con1.put("whr", "");
					base64Str = Base64.encodeToString(gson.toJson(con1)
							.getBytes(), 0);
					RecordsBean1 bean11 = new RecordsBean1();
					bean11.setRecordType("12");
					bean11.setRecordDate(recordDate);
					bean11.setContent(base64Str);
					mlist.add(bean11);
					// The list goes in as an Object array, and StringZipRequest.createParam2
					// serialises the whole map.
					params.put("records", mlist.toArray());
					return StringZipRequest.createParam2(params);
				}
			};
			queue.add(request);
		} catch (Exception e) {
			dismissDialog();
		}
	}

	/**
	 * Asks the server to delete the record named by recordId for this account. On success it only
	 * shows a toast; the screen stays open and the inputs are not cleared.
	 */
	public void deleteDrugScheme() {
		try {
			initDailog();
			String url = "/api/record/deleteRecord";
			StringZipRequest request = new StringZipRequest(Method.POST,
					Constant.URL_MAIN + url,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							try {
								String s = URLDecoder
										.decode(response, "utf-8");
								Gson gson = new Gson();
								ResMsgNew rm = gson.fromJson(s,
										ResMsgNew.class);
								if (rm != null) {
									if (rm.getHead() != null) {
										if (rm.getHead().getState().equals("0000")) {
											showToast(R.string.success_delete);
										} else {
											showToast(rm.getHead().getMsg());
										}
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							} finally {
								dismissDialog();
							}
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
					params.put("accountId", mUserId);
					params.put("recordId", recordId);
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
	 * 获取身高、体重、腰围、臀围数据
	 */
	public void getDrugScheme() {
		try {
			initDailog();
			String url = "/api/record/postureDetail";
			StringZipRequest request = new StringZipRequest(Method.POST,
					Constant.URL_MAIN + url,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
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
					params.put("recordDate", mNowDate);
					params.put("accountId", mUserId);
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
	 * 处理数据
	 * 
	 * @param response
	 */
	public void dealWithop(String response) {
		try {
			// Dismissed first so that no parse failure below can leave the dialog up.
			dismissDialog();

			String s = URLDecoder.decode(response, "UTF-8");
			Gson gson = new Gson();
			ResMsgNew rm = gson.fromJson(s, ResMsgNew.class);

			// Util.checkEmpty must accept both body and head. When rm itself is null, the else
			// branch throws, and the outer catch shows the network-failure toast instead.
			if (rm != null && Util.checkEmpty(rm.getBody())
					&& Util.checkEmpty(rm.getHead())) {
				try {
					// The body is round-tripped through Gson into org.json so that the nested
					// "data" object can be read key by key. "bmi" and "ytb" are read as strings
					// holding JSON and parsed again into RecordBMIBean2.
					JSONObject ob = new JSONObject(gson.toJson(rm.getBody()));
					ob=ob.getJSONObject("data");
					urlHelp = ob.getString("ypsc_url");
					urlTable = ob.getString("zc_url");

					RecordBMIBean2 b1 = gson.fromJson(ob.getString("bmi"),
							RecordBMIBean2.class);
					// setText fires the text watchers, so the BMI and waist-to-hip labels are
					// recomputed from the loaded values with no extra call.
					inputHeight.setText(b1.getHeight());
					inputWeight.setText(b1.getWeight());

					RecordBMIBean2 b2 = gson.fromJson(ob.getString("ytb"),
							RecordBMIBean2.class);
					inputYao.setText(b2.getWaistline());
					inputTun.setText(b2.getHipline());

				} catch (Exception e) {
					e.printStackTrace();

					// Any missing key or parse error lands here: height and weight fall back to
					// the values stored under family_height and family_weight, and waist and hip
					// are cleared.
					inputHeight.setText(PrefTool.getStringData("family_height",
							""));
					inputWeight.setText(PrefTool.getStringData("family_weight",
							""));
					inputYao.setText("");
					inputTun.setText("");
				}
			} else {
				showToast(ErrorMessage.getMsgMean(rm.getHead().getMsg()));
			}
		} catch (Exception e) {
			e.printStackTrace();
			showToast("加载记录失败,请检查网络连接!");
		}
	}

	// 加载列表信息
	public void LoadingNewsLists() {
		try {
			String mainUrl = "/api/record/detail";
			StringZipRequest postRequest = new StringZipRequest(Method.POST,
					Constant.URL_MAIN + mainUrl,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							dismissDialog();
							dealwithOp(response);
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							dismissDialog();
							showToast("加载记录失败,请检查网络连接!");
						}
					}) {
				@Override
				protected String getParamsNew() {
					// A LinkedHashMap keeps the parameters in insertion order for createParam.
					Map<String, String> params = new LinkedHashMap<String, String>(
							4);
					params.put("accountId", mUserId);
					params.put("recordType", "6");
					params.put("timeBucket", "1");
					params.put("recordDate", recordDate);
					return StringZipRequest.createParam(params);
				}
			};
			queue.add(postRequest);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 处理数据
	 */
	protected void dealwithOp(String response) {
		try {
			String s = URLDecoder.decode(response, "UTF-8");
			Gson gson = new Gson();
			ResMsgNew rm = gson.fromJson(s, ResMsgNew.class);

			if (rm != null && Util.checkEmpty(rm.getBody())
					&& Util.checkEmpty(rm.getHead())) {
				MainRecordHistorySlabValue4 bean = gson.fromJson(
						gson.toJson(rm.getBody()),
						MainRecordHistorySlabValue4.class);
				if (bean != null && bean.getItems() != null) {
					// The server list replaces the placeholder-seeded list. The placeholder is
					// appended only while there are nine items or fewer, so the grid never shows
					// more than ten cells. When the body carries no items, the old list is kept.
					recordList = bean.getItems();
					if (recordList.size() <= 9) {
						recordList.add(new MainRecordHistorySlabValue3());
					}
					adapter.notifyDataSetChanged();
				}
			} else {
				showToast(ErrorMessage.getMsgMean(rm.getHead().getMsg()));
			}
		} catch (Exception e) {
			e.printStackTrace();
			showToast("加载记录失败,请检查网络连接!");
		}
	}

	/**
	 * 从服务器上删除该条记录
	 * 
	 * @param ids
	 * @param position
	 */
	private void loadDelete(String ids, final int position) {
		String url = Constant.URL_MAIN + "/api/record/deleteRecord";
		StringZipRequest postRequest = new StringZipRequest(Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						dismissDialog();
						dealwithDel(response, position);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						showToast("无有效网络连接,请确认后重试!");
					}
				}) {
			@Override
			protected String getParamsNew() {
				Map<String, String> params = new LinkedHashMap<String, String>(
						1);
				params.put("accountId", mUserId);
				// Removes every ".0" substring, so an id that arrives as "123.0" is sent as "123".
				params.put("recordId", ids.replace(".0", ""));
				return StringZipRequest.createParam(params);
			}
		};
		queue.add(postRequest);
	}

	/**
	 * 删除单条的数据
	 */
	public void dealwithDel(String response, int position) {
		try {
			String s = URLDecoder.decode(response, "UTF-8");
			Gson gson = new Gson();
			ResMsgNew rm = gson.fromJson(s, ResMsgNew.class);

			// On success the item at position is removed by index. The list is not rebuilt here,
			// so the placeholder is not re-added.
			if (rm.getHead().getState().equals("0000")) {
				recordList.remove(position);
				adapter.notifyDataSetChanged();
				showToast("删除记录成功");
			} else {
				showToast("删除记录失败");
			}
		} catch (Exception e) {
			e.printStackTrace();
			showToast("删除记录失败,请重试!");
		}
	}

	/**
	 * 从上个界面传递过来的数据信息
	 */
	public static MainRecordHistorySlabValue3 beans = null;
	/**
	 * Gates imageBroadcastReceiver: reset to true on every resume and set to false in enterTo, so
	 * at most one forward happens while this screen is in front.
	 */
	private boolean receiveEnter = true;

	@Override
	protected void onResume() {
		super.onResume();

		// Set by a save in a screen started with finishAll; this instance then clears the flag and
		// finishes, so both screens close.
		if (Constant.reAddData) {
			Constant.reAddData = false;
			finish();
		}

		receiveEnter = true;
		if (beans != null) {
			// The new item is appended after the existing placeholder. The filter then keeps only
			// items whose record id passes checkEmpty, which drops the placeholder. It is re-added
			// if nine or fewer remain, e.g. 3 groups + placeholder + new item → 4 → 5 cells.
			recordList.add(beans);
			List<MainRecordHistorySlabValue3> tempList = new ArrayList<MainRecordHistorySlabValue3>();
			for (MainRecordHistorySlabValue3 b : recordList) {
				if (Util.checkEmpty(b.getRecordId())) {
					tempList.add(b);
				}
			}
			if (tempList.size() <= 9)
				tempList.add(new MainRecordHistorySlabValue3());
			recordList = tempList;

			beans = null;
			adapter.notifyDataSetChanged();
		}
	}

	class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// Returns 1 only if recordList is null; after onCreate it is always set.
			return recordList != null ? recordList.size() : 1;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// 列表中的数据内容
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(RecordBMI.this).inflate(
						R.layout.item_record_slab_main_small, null);
				holder = new ViewHolder();
				holder.tvTitle = (TextView) convertView
						.findViewById(R.id.apply_nickname);
				holder.micon = (HealthSmartImageView) convertView
						.findViewById(R.id.friends_icon);
				holder.defaultAdd = (ImageView) convertView
						.findViewById(R.id.friends_default); // 是否默认图片
				holder.delete = (ImageView) convertView
						.findViewById(R.id.friends_delete);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Cells whose group name passes checkEmpty show the image count, the first image as a
			// 60×60 thumbnail from /files/, and a delete icon. Any other cell is the add
			// placeholder. A named group is expected to have at least one data entry, or get(0)
			// throws.
			if (Util.checkEmpty(recordList.get(position).getGroupName())) {
				holder.tvTitle.setText(recordList.get(position).getCount()
						+ "张");
				holder.micon.setImageUrl(
						Constant.URL_MAIN + "/files/"
								+ recordList.get(position).getDatas().get(0),
						60, 60, 1);
				holder.tvTitle.setVisibility(View.VISIBLE);
				holder.defaultAdd.setVisibility(View.GONE);
				holder.micon.setVisibility(View.VISIBLE);
				holder.delete.setVisibility(View.VISIBLE);
			} else {
				holder.delete.setVisibility(View.GONE);
				holder.tvTitle.setVisibility(View.GONE);
				holder.defaultAdd.setVisibility(View.VISIBLE);
				holder.micon.setVisibility(View.GONE);
			}

			// The listener is rebuilt on each bind so that position always refers to the cell
			// currently shown in this recycled view.
			holder.delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					initConfirmDailogEvent2("确定删除该记录吗?").setOnClickListener(
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									loadDelete(
											recordList.get(position)
													.getRecordId(), position);
								}
							});
				}
			});
			return convertView;
		}

		public class ViewHolder {
			private TextView tvTitle;
			private HealthSmartImageView micon;
			private ImageView defaultAdd;
			private ImageView delete;
		}
	}

	public static final int RESULT_CODE_DRUG_BEAN = 90;
	private File tempFile;

	/**
	 * Handles any request code, but only a RESULT_OK result. The photo written to tempFile by the
	 * camera is decoded, rotated by its EXIF degree, and re-saved as a millisecond-timestamp .jpg.
	 * Its path is then appended to filePathList, and SLabImageActivity opens in add mode.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			String fileName = null; // 图片名
			Bitmap photo2 = null;
			try {
				// If tempFile is null, photo2 stays null and the getAbsolutePath call below
				// throws; the empty catch then ends the method with nothing added.
				if (tempFile != null)
					photo2 = FileUtil.getPathBitmap(this,
							tempFile.getAbsolutePath());
				int degree = FileUtil.readPictureDegree(tempFile
						.getAbsolutePath());
				if (degree > 0)
					photo2 = FileUtil.rotaingImageView(degree, photo2);
				fileName = new Date().getTime() + ".jpg";
				boolean saved = FileUtil.saveBitmapToJpegFile(photo2,
						FileUtil.getPathAndClear(fileName));
				// Recycled right after saving, because the bitmap is no longer needed once the
				// JPEG file exists.
				if (!photo2.isRecycled())
					photo2.recycle();
				if (saved) {
					filePathList.add(Environment.getExternalStorageDirectory()
							+ "/brinoto/images/" + fileName);
					enterTo(true, filePathList, "", "");
				}
			} catch (Exception e) {

			}
		}
	}

	protected void showDialog() {
		// The receiver is registered before any choice is made, so results from the gallery picker
		// can arrive through imageBroadcastReceiver.
		initImage();
		ImageUploadDialog dialog = new ImageUploadDialog(this);
		TextView selectView = (TextView) dialog.findViewById(R.id.select);
		TextView takePicture = (TextView) dialog.findViewById(R.id.take_picture);
		selectView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				Intent intent = new Intent(RecordBMI.this,
						HomeFragmentActivity.class).putExtra("total", 10).putExtra("filePathList", filePathList.size());
				startActivity(intent);
			}
		});

		takePicture.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				/**
				 * 如果有权限
				 */
				if (CaptureActivity.isCameraCanUse()) {
					String state = Environment.getExternalStorageState();
					Intent getImageByCamera = new Intent();
					// The capture target is created before the storage check, and onActivityResult
					// reads it back through the tempFile field.
					tempFile = FileUtil.getFile("tempcap.kxg", 1);
					if (state.equals(Environment.MEDIA_MOUNTED)) {
						getImageByCamera = new Intent(
								MediaStore.ACTION_IMAGE_CAPTURE);
						getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT,
								Uri.fromFile(tempFile));
						// Request code 1 is used for the camera, but onActivityResult does not
						// check it.
						startActivityForResult(getImageByCamera, 1);
					} else {
						showToast("请检测SD卡是否存在");
					}
				} else {
					/**
					 * 如果没有权限
					 */
					showToast("您已禁用摄像头权限,请开启权限后重新扫描!");
				}
			}
		});
		dialog.show();
	}

	// 初始化广播
	BroadcastReceiver imageBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (receiveEnter) {
				List<String> temp = intent.getStringArrayListExtra("list");
				if (temp == null) {
					return;
				}
				// At most the first 30 incoming paths are taken, e.g. 45 sent gives indices 0–29.
				// The cap applies to this batch only; entries already in filePathList stay.
				if (temp.size() > 30) {
					for (int i = 0; i < temp.size(); i++) {
						if (i == 30)
							break;
						filePathList.add(temp.get(i));
					}
				} else {
					filePathList.addAll(temp);
				}
				enterTo(true, filePathList, "", "");
			}
		}
	};

	// 注册广播
	public void initImage() {
		try {
			IntentFilter imageIntentFilter = new IntentFilter(
					"lNc_imageSelectedAction");
			// From API 33 the receiver is registered as not exported, so only broadcasts from
			// inside the app reach it.
			if (Build.VERSION.SDK_INT >= 33) {
				registerReceiver(imageBroadcastReceiver, imageIntentFilter,
						Context.RECEIVER_NOT_EXPORTED);
			} else {
				registerReceiver(imageBroadcastReceiver, imageIntentFilter);
			}
		} catch (Exception e) {

		}
	}

	// 取消广播
	public void unregister() {
		try {
			if (imageBroadcastReceiver != null) {
				// unregisterReceiver throws IllegalArgumentException when the receiver is not
				// registered; the empty catch lets this be called repeatedly, from both enterTo
				// and onDestroy.
				unregisterReceiver(imageBroadcastReceiver);
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Unregisters the picker receiver and closes the receiveEnter gate before leaving, so a late
	 * broadcast cannot trigger a second forward. recordDate is recomputed from mNowDate rather
	 * than taken from the recordDate field.
	 */
	public void enterTo(boolean isAdd, ArrayList<String> filelist,
			String dataid, String title) {
		unregister();
		receiveEnter = false;
		Intent intent = new Intent();
		intent.setClass(this, SLabImageActivity.class);
		intent.putExtra("isAdd", isAdd);
		intent.putExtra("title", title);
		intent.putExtra("list", filelist);
		intent.putExtra("dataId", dataid);
		intent.putExtra("timeBulk", "1");
		intent.putExtra("userId", mUserId);
		intent.putExtra("recordDate", Util.stringToDate10(mNowDate, 0));
		startActivity(intent);
		BaseActivity.onStartAnim(RecordBMI.this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregister();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The placeholder cell starts a fresh pick. A real group opens the viewer with its record
		// id and name, after each stored file name is prefixed with the /files/ base URL.
		if (!Util.checkEmpty(recordList.get(position).getGroupName())) {
			filePathList.clear();
			showDialog();
		} else {
			// filePathList now refers to the item's own data list, so later additions write into
			// that item.
			filePathList = recordList.get(position).getDatas();
			List<String> mm = recordList.get(position).getDatas();
			ArrayList<String> mm1 = new ArrayList<String>();
			for (String s : mm) {
				mm1.add(Constant.URL_MAIN + "/files/" + s);
			}
			enterTo(false, mm1, recordList.get(position).getRecordId(),
					recordList.get(position).getGroupName());
		}
	}

	class EditTextWatcher implements TextWatcher {
		public EditTextWatcher() {
		}

		@Override
		public void afterTextChanged(Editable arg0) {
			String strWeight = inputWeight.getText().toString();
			String strHeight = inputHeight.getText().toString();
			if (Util.checkEmpty(strHeight) && Util.checkEmpty(strWeight)) {
				Weights();
			} else {
				textBmi.setText("");
			}
		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
		}

		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
		}
	}

	class EditTextWatcher2 implements TextWatcher {
		public EditTextWatcher2() {
		}

		@Override
		public void afterTextChanged(Editable arg0) {
			String strYao = inputYao.getText().toString();
			String strTun = inputTun.getText().toString();
			if (Util.checkEmpty(strYao) && Util.checkEmpty(strTun)) {
				yaoTun();
			} else {
				textWg.setText("");
			}
		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
		}

		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
		}
	}
}
