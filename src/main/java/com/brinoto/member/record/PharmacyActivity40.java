/*
 * An Android screen for viewing and editing one medication record, which the server stores as
 * record type "2", for the time bucket and date held in mainRecordBean. On create it posts to
 * /api/record/detail. The parsed items fill mListPharmacyRecord40Bean, and one row per item is
 * inflated into mLayoutMedicineTop. A drug picked in MedicineSortActivity comes back through
 * onActivityResult as a new bean and row, and each row's plus, minus and injection-part controls
 * write into that bean. Save uploads the whole list as Base64 JSON to /api/record/addRecord, or
 * deletes the server record when the list is empty but a load had returned items.
 */
package com.brinoto.member.record;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.brinoto.member.R;
import com.brinoto.member.base.BaseHomeActivity;
import com.brinoto.member.bean.ActionItemBean;
import com.brinoto.member.bean.DrugPojo;
import com.brinoto.member.bean.ParsePharmacyRecord40Bean;
import com.brinoto.member.bean.PharmacyRecord40Bean;
import com.brinoto.member.bean.ResMsgNew;
import com.brinoto.member.util.Base64;
import com.brinoto.member.util.Constant;
import com.brinoto.member.util.StringZipRequest;
import com.brinoto.member.util.TimeUtil;
import com.brinoto.member.util.Util;
import com.brinoto.member.widget.InjectionPartView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * mainRecordBean, mUserId, mFromHistory, btnRight and the dialog and toast helpers used here are
 * not declared in this class, so they come from BaseRecordActivity. The base class also receives
 * each registered click first, through super.onClick.
 */
public class PharmacyActivity40 extends BaseRecordActivity {

	/**
	 * One Volley queue serves the load, save and delete requests of this screen.
	 */
	private RequestQueue mQueue;
	private View mAddMedicine = null;
	private View mAddMedicineTop = null;
	private ViewGroup mLayoutMedicine = null; // 用药全部
	private ViewGroup mLayoutMedicineTop = null; // 用药头部

	/**
	 * onActivityResult accepts a picked DrugPojo only when the returned result code equals this
	 * value.
	 */
	public static final int RESULT_CODE_DRUG_BEAN = 90; // 单个DrugBean
	private MySelectDialog mySelectDialog = null;
	private View mLayoutSchemeDoctor = null;
	private TextView mTvSchemeDoctorValue = null;
	private View mLayoutSchemeSource = null;
	private TextView mTvSchemeSourceValue = null;
	private Button mBtnSave =null;
	/**
	 * The data that save uploads. Each row keeps a reference to its own bean, so dose and
	 * injection-part edits change what is sent, and deleteItem removes the bean together with its
	 * row.
	 */
	private List<PharmacyRecord40Bean> mListPharmacyRecord40Bean = new ArrayList<PharmacyRecord40Bean>();
	/**
	 * Stays true until a load returns a non-empty item list or a drug is added. With an empty
	 * list, save uses it to choose between "nothing to save" and deleting the stored record.
	 */
	private boolean isEmptyData =true;
	/**
	 * The date sent by the load request. It starts as mainRecordBean's date and can be switched
	 * once, to the date derived from TimeUtil.getYesterdayDate, when a load returns nothing.
	 */
	private String mRecordDate=null;
	/**
	 * Incremented at the start of every load request. A response that would trigger another retry
	 * is ignored once this reaches 4, which caps the loads at four.
	 */
	private int mLoadRecordListNum=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mQueue = Volley.newRequestQueue(this); // 获取一个请求队列
		setContentView(R.layout.activity_pharmacy40);

		initComponent();
		initTitle();
		initListener();
		pageInfo("408");
		mRecordDate=mainRecordBean.getRecordDate();
		requestLoadRecordList();
	}

	public void initTitle() {
		initTitleBar(getString(R.string.title_activity_pharmacy), "");
		btnRight.setVisibility(View.VISIBLE);
		btnRight.setText("历史");
		btnRight.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// When this screen was opened from the history list, closing it goes back to that
				// list rather than opening a second history screen.
				if (mFromHistory) {
					PharmacyActivity40.this.finish();
				} else {
					// 传递一个类型给历史记录
					startActivity(new Intent(
							PharmacyActivity40.this,
							RecordHistoryTable.class).putExtra("type", RecordHistoryTable.RECORDTYPE.DRUG));
					BaseHomeActivity.onStartAnim(PharmacyActivity40.this);
				}

			}
		});
	}

	private void getIntentValue() {
		super.getIntentValueSuper();
	}

	public void initComponent() {
		getIntentValue();
		mySelectDialog = new MySelectDialog(this);
		mAddMedicine = findViewById(R.id.layout_add_medicine);
		mLayoutMedicine = (ViewGroup) findViewById(R.id.layout_medicine);
		mAddMedicineTop = findViewById(R.id.layout_add_record);
		mLayoutMedicineTop = (ViewGroup) findViewById(R.id.layout_medicine_top);
		mLayoutSchemeDoctor = findViewById(R.id.layout_scheme_doctor);
		mLayoutSchemeSource = findViewById(R.id.layout_scheme_source);
		mTvSchemeDoctorValue = (TextView) findViewById(R.id.tv_scheme_doctor_value);
		mTvSchemeSourceValue = (TextView) findViewById(R.id.tv_scheme_source_value);
		mBtnSave=(Button)findViewById(R.id.btn_save);

	}

	public void initListener() {
		mAddMedicine.setOnClickListener(this);
		mAddMedicineTop.setOnClickListener(this);
		mLayoutSchemeDoctor.setOnClickListener(this);
		mLayoutSchemeSource.setOnClickListener(this);

		// The select dialog passes back the id of the TextView it was opened for, and that id
		// decides which field receives the chosen string.
		mySelectDialog
				.setOnSelectDialogListener(new MySelectDialog.OnSelectDialogListener() {

					@Override
					public void onSelected(int viewId, String selectedStr,
							int index) {
						switch (viewId) {
						case R.id.tv_scheme_source_value:
							mTvSchemeSourceValue.setText(selectedStr);
							break;
						case R.id.tv_scheme_doctor_value:
							mTvSchemeDoctorValue.setText(selectedStr);
							break;
						}
					}
				});
		mBtnSave.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// There are three save outcomes: an empty list with no loaded data only shows a
				// toast, an empty list after loaded data deletes the server record, and a
				// non-empty list is uploaded.
				int size=mListPharmacyRecord40Bean.size();
				if(size==0){
					if(isEmptyData){ 
						showToast(R.string.msg_empyt_no_save); //数据已空，不需要保存
					}else{  //否则需要删除数据库的记录
						if(mainRecordBean!=null){
							// Ids can arrive with a trailing ".0", which is stripped here, so
							// "12.0" becomes "12".
							String recordId=mainRecordBean.getId().replace(".0", "");
							// An empty id means the server holds no record to delete, so the
							// screen reports success and closes without a request.
							if(TextUtils.isEmpty(recordId)){
								showToast(R.string.success_delete); //数据删除成功
								PharmacyActivity40.this.finish();
								return;
							}
							requestDeleteRecord(recordId); //从删除数据库里面的记录
							
						}
					}
				}else if(size>0){
					requestAddRecord(mListPharmacyRecord40Bean,true); //上传编辑的记录
				}
				
			}
		});
	}

	private void requestLoadRecordList(){
		try {
			
			// The count goes up before the request is built, so the first load already counts as
			// 1.
			mLoadRecordListNum++;
			initDailog("加载中");
			StringZipRequest getRequest = new StringZipRequest(Method.POST,
					Constant.URL_MAIN + "/api/record/detail",
					new Listener<String>() {

						@Override
						public void onResponse(String response) {
							dismissDialog();
							// parseRecordList also rebuilds the rows and sets isEmptyData as a
							// side effect. The returned list is used only to decide whether to
							// retry.
							List<PharmacyRecord40Bean>list=parseRecordList(response);
							// An empty result on a screen not opened from history reloads with the
							// derived previous-day date. The reload stops once mRecordDate already
							// equals that date, or on the fourth load. The save request still
							// sends mainRecordBean's date, not mRecordDate.
							if(list.isEmpty()&&!mFromHistory){
								String yesterday=TimeUtil.getYesterdayDate();
								mySystemOut("yesterday-->"+yesterday);
								String yesterdayRecordDate=Util.stringToDate10(yesterday,0);
								if(!(mRecordDate.equals(yesterdayRecordDate))&&(mLoadRecordListNum!=4)){
									mRecordDate=yesterdayRecordDate;
									requestLoadRecordList();
								}
							}
						}
					}, new ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							dismissDialog();
							showToast("加载失败,请检查网络连接!");
						}
					}) {
				@Override
				protected String getParamsNew() throws AuthFailureError {
					// The parameters go into an insertion-ordered map, so
					// StringZipRequest.createParam receives them in the order they are put.
					Map<String, String> params = new LinkedHashMap<String, String>(
							4);
					params.put("accountId", mUserId);
					params.put("recordType", "2");
					params.put("timeBucket", mainRecordBean.getTimeBucket());
					params.put("recordDate", mRecordDate);
					mySystemOut("recordDate-->"+mRecordDate);
					return StringZipRequest.createParam(params);

				}
			};
			mQueue.add(getRequest); // 添加到请求队列
		} catch (Exception e) {
			System.out.println("添加血糖记录出现异常！！！");
			e.printStackTrace();
		}
	
	}

	/**
	 * Returns the items of a successful response, or an empty list on an empty body, a non-"0000"
	 * state or a parse error. On success it also rebuilds the rows through initPharmacyDatas and
	 * records in isEmptyData whether any items came back.
	 */
	private List<PharmacyRecord40Bean> parseRecordList(String response) {
		List<PharmacyRecord40Bean> list = new ArrayList<PharmacyRecord40Bean>();
		if (!TextUtils.isEmpty(response)) {
			try {
				// If URL-decoding fails, parsing continues on the raw response text.
				response = URLDecoder.decode(response, "utf-8");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			try {
				Gson gson = new Gson();
				ResMsgNew rm = gson.fromJson(response, ResMsgNew.class);
				if (rm != null && rm.getHead() != null && rm.getBody() != null) {
					if (rm.getHead().getState().equals("0000")) {
						// 序列化实体Bean
						String strJson = gson.toJson(rm.getBody());
						ParsePharmacyRecord40Bean parseBean = gson.fromJson(
								strJson, ParsePharmacyRecord40Bean.class);
						if (parseBean != null) {
							List<PharmacyRecord40Bean> tempList = parseBean
									.getItems();
							if (tempList != null) {
								initPharmacyDatas(tempList);
								// An empty item list from a successful response sets isEmptyData
								// back to true, so a later empty save only shows a toast.
								if (tempList.isEmpty()) {
									isEmptyData=true;
								} else {
									isEmptyData=false;
								}
								list.addAll(tempList);
							}
						}
					} else {
						showToast(R.string.fail_load);
					}
				}
			} catch (Exception exp) {
				showToast(R.string.exp_load);
				System.out.println("解析用药列表数据异常！！！");
				exp.printStackTrace();
			}
		}
		return list;
	}

	/**
	 * Only state "0000" closes the screen. Any other state shows a failure toast. A response
	 * without a head, or one that fails to parse, leaves the screen open with no toast.
	 */
	private void requestDeleteRecord(final String recordId) {
		try {
			initDailog(getString(R.string.deleteing));
			StringZipRequest postRequest = new StringZipRequest(Method.POST,
					Constant.URL_MAIN + "/api/record/deleteRecord",
					new Listener<String>() {

						@Override
						public void onResponse(String response) {
							try {
								String s = URLDecoder.decode(response, "utf-8");
								Gson gson = new Gson();
								ResMsgNew rm = gson.fromJson(s,
										ResMsgNew.class);
								if (rm != null && rm.getHead() != null) {
									if (rm.getHead().getState().equals("0000")) {
										showToast(R.string.success_delete);
										PharmacyActivity40.this.finish();
									} else {
										showToast(R.string.fail_delete);
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							dismissDialog();
						}
					}, new ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							dismissDialog();
							showToast(R.string.fail_delete);
						}
					}) {
				@Override
				protected String getParamsNew() throws AuthFailureError {
					dismissDialog();
					Map<String, String> params1 = new LinkedHashMap<String, String>(
							2);
					params1.put("accountId", mUserId);
					params1.put("recordId", recordId);
					return StringZipRequest.createParam(params1);
				}
			};
			mQueue.add(postRequest); // 添加到请求队列
		} catch (Exception e) {
			dismissDialog();
			showToast(R.string.exp_delete);
			System.out.println("删除用药记录出现异常！！！");
			e.printStackTrace();
		}
	}

	/**
	 * The request body carries the account, date, record id, type "2" and time bucket as plain
	 * parameters, with all items packed into "content".
	 */
	private void requestAddRecord(final List<PharmacyRecord40Bean> listBean,
			boolean isAdd) {
		if (listBean != null) {
			try {
				initDailog(getString(R.string.adding_record));
				StringZipRequest postRequest = new StringZipRequest(
						Method.POST, Constant.URL_MAIN + "/api/record/addRecord",
						new Listener<String>() {
							@Override
							public void onResponse(String response) {
								dismissDialog();
								// The screen closes only when parseAddRecord reports state "0000",
								// so after a failure the user can edit and save again.
								if (parseAddRecord(response)) {
									PharmacyActivity40.this.finish();
								}
							}
						}, new ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								dismissDialog();
								showToast(R.string.fail_add);
							}
						}) {
					@Override
					protected String getParamsNew() throws AuthFailureError {

						Map<String, String> params1 = new LinkedHashMap<String, String>(
								5);
						params1.put("accountId", mUserId); // 用户ID
						String recordDate = null;
						if (mainRecordBean == null) {
							recordDate = getNowDate();
						} else {
							recordDate = mainRecordBean.getRecordDate();
						}
						params1.put("recordDate", recordDate); // 记录日期
						params1.put(
								"recordId",
								mainRecordBean.getId().replace(".0", "")); // 记录ID
						params1.put("recordType", "2");
						params1.put("timeBucket", mainRecordBean.getTimeBucket());
						// The content is {"items":[...]}, with one object per bean in list order.
						// For example, one insulin row gives
						// {"items":[{"medication":…,"medicationType":"1","amount":"4.5","unit":…,"part":"3"}]},
						// and that text is then Base64-encoded.
						JSONObject jsonObjAll = new JSONObject();
						JSONArray jsonArrayAll = new JSONArray();
						if (listBean != null) {
							for (int i = 0; i < listBean.size(); i++) {
								PharmacyRecord40Bean bean = listBean.get(i);
								JSONObject jsonObj = new JSONObject(); // 用药参数对象
								// If a field fails to be put, the object is still added with the
								// fields set before the failure.
								try {
									jsonObj.put("medication",
											bean.getMedication());
									jsonObj.put("medicationType",
											bean.getMedicationType());
									jsonObj.put("amount", bean.getAmount());
									jsonObj.put("unit", bean.getUnit());
									jsonObj.put("part", bean.getPart());
								} catch (JSONException e) {
									e.printStackTrace();
								}
								jsonArrayAll.put(jsonObj); // 传递多条用药记录
							}
						}
						try {
							jsonObjAll.put("items", jsonArrayAll);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						String jsonValue = jsonObjAll.toString();
						String base64Str = Base64.encodeToString(
								jsonValue.getBytes(), 0);
						params1.put("content", base64Str);
						return StringZipRequest.createParam(params1);
					}
				};
				mQueue.add(postRequest); // 添加到请求队列
			} catch (Exception e) {
				showToast(R.string.exp_add);
				System.out.println("添加用药记录出现异常！！！");
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns true only for state "0000". A failure toast prefers the server's message and falls
	 * back to the local string. An empty response returns false without any toast.
	 */
	private boolean parseAddRecord(String response) {
		boolean result = false;
		if (!TextUtils.isEmpty(response)) {
			try {
				response = URLDecoder.decode(response, "utf-8");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			try {
				Gson gson = new Gson();
				ResMsgNew rm = gson.fromJson(response, ResMsgNew.class);
				if (rm != null && rm.getHead() != null) {
					if (rm.getHead().getState().equals("0000")) {
						showToast(getString(R.string.save_record_success));
						result = true;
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
		}
		return result;
	}

	/**
	 * Builds six action entries whose ids are string resource ids, which lets invokeAction switch
	 * on the same constants. Every entry gets the same placeholder value.
	 */
	private List<ActionItemBean> getActionsData() {
		List<ActionItemBean> listAction = new ArrayList<ActionItemBean>();
		ActionItemBean bean1 = new ActionItemBean();
		bean1.setActionId(R.string.action_item_famliy_member);
		bean1.setActionName(getString(R.string.action_item_famliy_member));
		bean1.setActionValue("内容"); // 获取默认值

		ActionItemBean bean2 = new ActionItemBean();
		bean2.setActionId(R.string.action_item_medice_name);
		bean2.setActionName(getString(R.string.action_item_medice_name));
		bean2.setActionValue("内容"); // 获取默认值

		ActionItemBean bean3 = new ActionItemBean();
		bean3.setActionId(R.string.action_item_medice_dosage);
		bean3.setActionName(getString(R.string.action_item_medice_dosage));
		bean3.setActionValue("内容");

		ActionItemBean bean4 = new ActionItemBean();
		bean4.setActionId(R.string.action_item_injection_position);
		bean4.setActionName(getString(R.string.action_item_injection_position));
		bean4.setActionValue("内容");

		ActionItemBean bean6 = new ActionItemBean();
		bean6.setActionId(R.string.action_item_scheme_source);
		bean6.setActionName(getString(R.string.action_item_scheme_source));
		bean6.setActionValue("内容");

		ActionItemBean bean7 = new ActionItemBean();
		bean7.setActionId(R.string.action_item_scheme_doctor);
		bean7.setActionName(getString(R.string.action_item_scheme_doctor));
		bean7.setActionValue("内容");

		listAction.add(bean1);
		listAction.add(bean2);
		listAction.add(bean3);
		listAction.add(bean4);
		listAction.add(bean6);
		listAction.add(bean7);
		return listAction;
	}

	/**
	 * Maps each action id to a toast naming the action. Ids that match no case, and a null bean,
	 * do nothing.
	 */
	private void invokeAction(ActionItemBean bean) {
		if (bean != null) {
			switch (bean.getActionId()) {
			case R.string.action_item_famliy_member:
				Toast.makeText(getApplicationContext(), "执行 家庭成员 了",
						Toast.LENGTH_LONG).show();
				break;

			case R.string.action_item_medice_name:
				Toast.makeText(getApplicationContext(), "执行 药品名称 了",
						Toast.LENGTH_LONG).show();
				break;
			case R.string.action_item_medice_dosage:
				Toast.makeText(getApplicationContext(), "执行 药品用量 了",
						Toast.LENGTH_LONG).show();
				break;
			case R.string.action_item_drug_time:
				Toast.makeText(getApplicationContext(), "执行 用药时间 了",
						Toast.LENGTH_LONG).show();
				break;
			case R.string.action_item_scheme_source:
				Toast.makeText(getApplicationContext(), "执行 方案来源 了",
						Toast.LENGTH_LONG).show();
				break;
			case R.string.action_item_scheme_doctor:
				Toast.makeText(getApplicationContext(), "执行 方案医生 了",
						Toast.LENGTH_LONG).show();
				break;
			case R.string.action_item_injection_position:
				Toast.makeText(getApplicationContext(), "执行 注射位置 了",
						Toast.LENGTH_LONG).show();
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// The source and doctor choices come from fixed arrays. The dialog opens only when
		// getArrayIndex returns something other than -1 for the current text, and it uses that
		// index as the initial selection.
		case R.id.layout_scheme_source:
			String[] sors = { "协和医院", "同济医院", "维康医院" };
			String curSor = mTvSchemeSourceValue.getText().toString().trim();
			int currentIndex = mySelectDialog.getArrayIndex(sors, curSor);
			if (currentIndex != -1) {
				mySelectDialog.showSelectDialog(R.id.tv_scheme_source_value,
						sors, currentIndex,
						getString(R.string.please_select_schema_source));
			}
			break;
		case R.id.layout_scheme_doctor:
			String[] dors = { "张医生", "李医生", "王医生" };
			String curDor = mTvSchemeDoctorValue.getText().toString().trim();
			int currentIndexD = mySelectDialog.getArrayIndex(dors, curDor);
			if (currentIndexD != -1) {
				mySelectDialog.showSelectDialog(R.id.tv_scheme_doctor_value,
						dors, currentIndexD,
						getString(R.string.please_select_schema_doctor));
			}
			break;
		// The blank row added here has no bean behind it, so its dose stays out of
		// mListPharmacyRecord40Bean and the upload.
		case R.id.layout_add_medicine: // 添加药品全部
			addMedicineItemNormal();
			
			break;

		case R.id.layout_add_record: // 添加药品详情
			Intent intent = new Intent(getApplicationContext(),
					MedicineSortActivity.class);
			// The request code is not used. onActivityResult recognises a picked drug by its
			// result code alone.
			startActivityForResult(intent, 0);
			break;
		}
	}

	/**
	 * Replaces both the list and the top rows with the loaded items. Type "1" gets an insulin row
	 * and type "2" a normal row, each followed by a divider added to the container. Items of any
	 * other type stay in the list but get no row. A null list changes nothing.
	 */
	private void initPharmacyDatas(List<PharmacyRecord40Bean> list) {
		if (list != null) {
			mListPharmacyRecord40Bean.clear();
			mLayoutMedicineTop.removeAllViews(); // 清空历史记录
			mListPharmacyRecord40Bean.addAll(list);
			View item = null;
			// The bean is already in the list here, so a row builder inserts it again at index 0
			// only if its isAdd flag is set.
			for (int i = 0; i < mListPharmacyRecord40Bean.size(); i++) {
				PharmacyRecord40Bean bean = mListPharmacyRecord40Bean.get(i);
				String type = bean.getMedicationType();
				item = null;
				if (type.equals("1")) {
					item = getItemInsulinTop(bean);
				} else if (type.equals("2")) {
					item = getItemMedicineTopNormal(bean);
				}
				if (item != null) {
					mLayoutMedicineTop.addView(item);
					mLayoutMedicineTop.addView(getDivierHorizontal());
				}
			}
		}
	}

	private void addMedicineItemNormal() {
		View item = getItemMedicineNormal();
		mLayoutMedicine.addView(item, 0);
	}

	/**
	 * The new row goes to the top of the container, matching the index-0 insert of its bean into
	 * the list. Its divider is placed inside the row, so deleting the row removes the divider too.
	 */
	private void addMedicineItemTopNormal(PharmacyRecord40Bean bean) {
		ViewGroup item = (ViewGroup) getItemMedicineTopNormal(bean);
		mLayoutMedicineTop.addView(item, 0);
		View divierH = getDivierHorizontal();
		item.addView(divierH);
	}
	/**
	 * Same as the normal variant, but for an insulin row. The cast requires the inflated layout
	 * root to be a ViewGroup.
	 */
	private void addMedicineItemTopInsulin(PharmacyRecord40Bean bean) {
		ViewGroup item = (ViewGroup) getItemInsulinTop(bean);
		mLayoutMedicineTop.addView(item, 0);
		View divierH = getDivierHorizontal();
		item.addView(divierH);
	}
	
	/**
	 * A bottom-list row whose plus and minus buttons move the dose text in steps of 0.5 without
	 * touching any bean.
	 */
	private View getItemMedicineNormal() {
		View item = View.inflate(getApplicationContext(),
				R.layout.item_pharmacy_record_tiao_normal, null);
		ImageButton btnSub = (ImageButton) item.findViewById(R.id.btn_sub);
		ImageButton btnAdd = (ImageButton) item.findViewById(R.id.btn_add);
		final EditText etDose = (EditText) item.findViewById(R.id.et_dose);

		btnAdd.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String doseValueStr = etDose.getText().toString().trim();
				try {
					// Float text is appended to an empty string, so "2" becomes "2.5" and "0.5"
					// becomes "1.0". Non-numeric or empty text throws and leaves the field
					// unchanged.
					float doseValue = Float.parseFloat(doseValueStr) + 0.5f;
					String farmatDoseValue = "" + doseValue;
					etDose.setText(farmatDoseValue);
				} catch (NumberFormatException numExp) {
					numExp.printStackTrace();
				}

			}
		});

		btnSub.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String doseValueStr = etDose.getText().toString().trim();
				try {
					float doseValueTemp = Float.parseFloat(doseValueStr);
					// Minus is skipped at exactly 0.5 and results below zero become 0. So "1.0"
					// goes to "0.5", "0.5" stays, and "0.3" becomes "0.0".
					if (doseValueTemp != 0.5f) {
						float doseValue = doseValueTemp - 0.5f;
						if (doseValue < 0) {
							doseValue = 0;
						}
						String farmatDoseValue = "" + doseValue;
						etDose.setText(farmatDoseValue);
					}
				} catch (NumberFormatException numExp) {
					numExp.printStackTrace();
				}
			}
		});

		View clickItem = item.findViewById(R.id.click_item);
		final TextView tvMedicineName = (TextView) item
				.findViewById(R.id.tv_medicine_name);
		clickItem.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				String medicineName = tvMedicineName.getText().toString();
				String.format(
						getString(R.string.dialog_info_delete_medicine),
						medicineName);
				return false;
			}
		});
		return item;
	}

	/**
	 * Builds a top row for a non-insulin bean. Only the plus and minus buttons write the dose into
	 * the bean, so text typed into the field changes the view alone.
	 */
	private View getItemMedicineTopNormal(PharmacyRecord40Bean bean) {
		// A newly picked bean is flagged isAdd. It is put at the head of the list exactly once
		// here, and clearing the flag stops a later rebuild from adding it again.
		if (bean.isAdd()) {
			bean.setAdd(false);
			mListPharmacyRecord40Bean.add(0, bean);
		}
		final PharmacyRecord40Bean bean2 = bean;
		final View item = View.inflate(getApplicationContext(),
				R.layout.item_pharmacy_record_tiao_top_normal, null);
		View clickItem = item.findViewById(R.id.click_item);
		final TextView tvMedicineName = (TextView) item
				.findViewById(R.id.tv_medicine_name);

		final ImageButton btnSub = (ImageButton) item.findViewById(R.id.btn_sub);
		final ImageButton btnAdd = (ImageButton) item.findViewById(R.id.btn_add);
		final EditText etDose = (EditText) item.findViewById(R.id.et_dose);
		if (bean != null) {
			tvMedicineName.setText(bean.getMedication());
			etDose.setText(bean.getAmount());
		}
		// A long press asks for confirmation and then removes both this row and its bean.
		clickItem.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				String medicineName = tvMedicineName.getText().toString();
				String dialogInfo = String.format(
						getString(R.string.dialog_info_delete_medicine),
						medicineName);
				deleteItem(dialogInfo, item, bean2);
				return false;
			}
		});

		// Each step writes the same string to the field and to bean2's amount, keeping the upload
		// in step with the screen.
		btnAdd.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String doseValueStr = etDose.getText().toString().trim();
				try {
					float doseValue = Float.parseFloat(doseValueStr) + 0.5f;
					String farmatDoseValue = "" + doseValue;
					etDose.setText(farmatDoseValue);
					//修改数据
					bean2.setAmount(farmatDoseValue);
				} catch (NumberFormatException numExp) {
					numExp.printStackTrace();
				}
			}
		});

		btnSub.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String doseValueStr = etDose.getText().toString().trim();
				try {
					float doseValueTemp = Float.parseFloat(doseValueStr);
					if (doseValueTemp != 0.5f) {
						float doseValue = doseValueTemp - 0.5f;
						if (doseValue < 0) {
							doseValue = 0;
						}
						String farmatDoseValue = "" + doseValue;
						etDose.setText(farmatDoseValue);
						bean2.setAmount(farmatDoseValue);
					}
				} catch (NumberFormatException numExp) {
					numExp.printStackTrace();
				}
			}
		});
		return item;
	}

	/**
	 * Builds an insulin row. Its dose buttons work like the normal top row, and it adds
	 * injection-part selectors that write the chosen part into the bean.
	 */
	private View getItemInsulinTop(PharmacyRecord40Bean bean) {
		 if(bean.isAdd()){
		 bean.setAdd(false);
		 mListPharmacyRecord40Bean.add(0, bean);
		 }
		final PharmacyRecord40Bean bean3 = bean;
		
		final View item = View.inflate(getApplicationContext(),
				R.layout.item_pharmacy_record_tiao_insulin_top, null);
		View layoutMainTop =  item.findViewById(R.id.layout_main_top);
		View layoutMainBottom =  item.findViewById(R.id.layout_main_bottom);
		GridView grvBgTop = (GridView) item
				.findViewById(R.id.grv_injection_bg_top);
		GridView grvBgBottom = (GridView) item
				.findViewById(R.id.grv_injection_bg_bottom);
		
		
		// The height returned for each background grid becomes the height of its matching
		// container.
		int grvHeightTop=initInjectionDynamicPartBg(grvBgTop, 6, 2);
		int grvHeightBottom=initInjectionDynamicPartBg(grvBgBottom, 6, 2);
		
		LayoutParams paramsTop=layoutMainTop.getLayoutParams();
		paramsTop.height=grvHeightTop;
		layoutMainTop.setLayoutParams(paramsTop);
		
		LayoutParams paramsBottom=layoutMainBottom.getLayoutParams();
		paramsBottom.height=grvHeightBottom;
		layoutMainBottom.setLayoutParams(paramsBottom);
		
		ImageButton btnSub = (ImageButton) item.findViewById(R.id.btn_sub);
		ImageButton btnAdd = (ImageButton) item.findViewById(R.id.btn_add);
		final EditText etDose = (EditText) item.findViewById(R.id.et_dose);
		
		View clickItem = item.findViewById(R.id.click_item);
		final TextView tvMedicineName = (TextView) item
				.findViewById(R.id.tv_medicine_name);
		 tvMedicineName.setText(bean.getMedication());
		 etDose.setText(bean.getAmount());
		 
		 
		clickItem.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				String medicineName = tvMedicineName.getText().toString();
				String dialogInfo = String.format(
						getString(R.string.dialog_info_delete_medicine),
						medicineName);
				deleteItem(dialogInfo, item, bean3);
				return false;
			}
		});

		btnAdd.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String doseValueStr = etDose.getText().toString().trim();
				try {
					float doseValue = Float.parseFloat(doseValueStr) + 0.5f;
					String farmatDoseValue = "" + doseValue;
					etDose.setText(farmatDoseValue);
					bean3.setAmount(farmatDoseValue);
				} catch (NumberFormatException numExp) {
					numExp.printStackTrace();
				}
			}
		});

		btnSub.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String doseValueStr = etDose.getText().toString().trim();
				try {
					float doseValueTemp = Float.parseFloat(doseValueStr);
					if (doseValueTemp != 0.5f) {
						float doseValue = doseValueTemp - 0.5f;
						if (doseValue < 0) {
							doseValue = 0;
						}
						String farmatDoseValue = "" + doseValue;
						etDose.setText(farmatDoseValue);
						bean3.setAmount(farmatDoseValue);
					}
				} catch (NumberFormatException numExp) {
					numExp.printStackTrace();
				}
			}
		});
		
		// A single listener is shared by all part views of the row, so a choice in one view can
		// clear the others. The bean's stored part is then applied to each view.
		List<InjectionPartView> listInjectionPartView=getInjectionPartViews(item);
		
		MyOnSelectedListener myOnSelectedListener=new MyOnSelectedListener(listInjectionPartView,bean3);
		for(InjectionPartView ipv:listInjectionPartView){
			ipv.setOnSelectedListener(myOnSelectedListener);
			// A part that is empty or null, as on a newly picked bean, throws here and is only
			// logged, so the row starts with no part selected.
			try {
				ipv.setItemChecked(Integer.parseInt(bean3.getPart()));
			} catch (NumberFormatException numExp) {
				System.out.println("数字格式化部位id异常！！！");
				numExp.printStackTrace();
			}
		}
		return item;
	}

	/**
	 * Keeps at most one injection part selected across the views of one insulin row, and stores
	 * the choice as a string in the bean's part.
	 */
	private class MyOnSelectedListener implements InjectionPartView.OnSelectedListener{

		private List<InjectionPartView>listViews=null;
		private PharmacyRecord40Bean bean=null;
		public MyOnSelectedListener(List<InjectionPartView> listViews, PharmacyRecord40Bean bean) {
			this.listViews = listViews;
			this.bean = bean;
		}

		@Override
		public void onSelected(InjectionPartView view,boolean isChecked, int selectedId) {
			// Choosing id 7 in one view clears the checks in every other view and sets the part to
			// "7". Unchecking sets the part to "", which the upload then sends as the part.
			if (isChecked) {
				for (InjectionPartView ipv : listViews) {
					if(ipv!=view){
						ipv.clearAllChecked();
					}
				}
				bean.setPart(""+selectedId);
			}else{
				bean.setPart("");
			}
		}
		
	}
	
	
	/**
	 * Nothing happens when the row or the bean is null. On confirm, the row is removed from its
	 * current parent and the bean from the list. If the row already has no parent, the list is
	 * left unchanged.
	 */
	private void deleteItem(CharSequence dialogInfo, final View deleteItem,
			final PharmacyRecord40Bean bean) {
		if (deleteItem != null && bean != null) {
			Button btnOk = initConfirmDailogEvent(dialogInfo, 3);
			btnOk.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dismisPDialog();
					// For rows built by initPharmacyDatas, the divider is a sibling in the
					// container and stays behind when the row is removed.
					ViewGroup layout = (ViewGroup) deleteItem.getParent();
					if (layout != null) {
						layout.removeView(deleteItem);
						mListPharmacyRecord40Bean.remove(bean);
					}
				}
			});
		}
	}

	private void setTextViewsColor(int color, TextView... textViews) {
		for (TextView tv : textViews) {
			tv.setTextColor(color);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the result code is checked. The extra is looked up under the DrugPojo class name,
		// and the drug's name and unit are copied into a new bean flagged as newly added.
		if (resultCode == RESULT_CODE_DRUG_BEAN) {
			// 得到药品类对象
			DrugPojo pojo =(DrugPojo) data.getSerializableExtra("com.brinoto.member.bean.DrugPojo");
			PharmacyRecord40Bean pyBean = new PharmacyRecord40Bean();
			pyBean.setDrugPojo(pojo);
			pyBean.setMedication(pojo.getSpecStr());
			pyBean.setUnit(pojo.getSpec_unit()); // 添加单位
			pyBean.setAdd(true);// 标记为新添加的数据
			
			// A drug whose category equals the injection-category string becomes type "1", with an
			// insulin row and injection parts. Every other category becomes type "2", with a
			// normal row.
			if(pojo.getCat_name().equals(getString(R.string.cat_name_injection))){
				pyBean.setMedicationType("1"); 
				addMedicineItemTopInsulin(pyBean);
			}else{
				pyBean.setMedicationType("2");   //1胰岛素   2药品
				addMedicineItemTopNormal(pyBean);
			}
			// Setting this makes a later save with an emptied list delete the server record rather
			// than only show the "empty" toast.
			isEmptyData=false; //是否存在有效数据
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void loadCalendar() {
		
	}

}
