/*
 * Activity for recording which of twelve symptoms an account had at a given record date and time
 * bucket. On start it reads the account id and a MainRecordBean from the launching intent, then
 * posts a detail request; the reply's comma-separated symptom names switch the matching tiles on.
 * Tapping a tile toggles its image and its name in allSymptom, the list that saving reads. Saving
 * posts the joined names Base64-encoded; deleting posts the record id. Each server reply is
 * URL-decoded, parsed as ResMsgNew and counted as success only when the head state is "0000".
 */
package com.brinoto.member.record;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.brinoto.member.R;
import com.brinoto.member.base.BaseActivity;
import com.brinoto.member.bean.FamilyEntity;
import com.brinoto.member.bean.MainRecordBean;
import com.brinoto.member.bean.ResMsgNew;
import com.brinoto.member.sport2.SportUtil;
import com.brinoto.member.util.Base64;
import com.brinoto.member.util.Constant;
import com.brinoto.member.util.StringZipRequest;
import com.brinoto.member.util.Util;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SymptiomRecordActivity extends BaseActivity {

	private Button btn_reset, btn_save_symptom;
	private ImageView btn_symptom1, btn_symptom2, btn_symptom3, btn_symptom4,
			btn_symptom5, btn_symptom6;
	private ImageView btn_symptom7, btn_symptom8, btn_symptom9,
			btn_symptom10, btn_symptom11, btn_symptom12;
	private List<FamilyEntity> familyList;
	private RequestQueue queue;// 用来请求网络

	private int symptomId = 0;
	// 症状bean
	private SymptomBean valueBean;

	/**
	 * Names of the currently selected symptoms, in the order they were switched on; the toggle
	 * logic keeps each name at most once, and saving is refused while it is empty.
	 */
	private List<String> allSymptom = new ArrayList<String>();

	private String userType = "";

	private String[] relationAll = null;

	private String relation = "";

	private int relationId = 0;

	// 是否修改 true:修改 false：添加
	private boolean isModify = false;

	private TextView record_relation;

	private String symptiomName = "";

	private MainRecordBean intentBean;

	private String nowUserId = "";

	/**
	 * Order defines the 1-based symptom index used everywhere: name symptomArray[i] goes with
	 * drawables_nor[i], drawables_pre[i] and tile i+1, so all three arrays must stay aligned.
	 */
	private String[] symptomArray = { "头晕", "头疼", "乏力", "饥饿", "出汗", "眼花", "疲劳",
			"感冒", "发烧", "呕吐腹泻", "瞌睡", "口渴" };
	// 未选中时的背景图片
	private int[] drawables_nor = { R.drawable.s1_nor, R.drawable.s2_nor,
			R.drawable.s3_nor, R.drawable.s4_nor, R.drawable.s5_nor,
			R.drawable.s6_nor, R.drawable.s7_nor, R.drawable.s8_nor,
			R.drawable.s9_nor, R.drawable.s10_nor, R.drawable.s11_nor,
			R.drawable.s12_nor };

	// 点击时的背景图片
	private int[] drawables_pre = { R.drawable.s1_pre, R.drawable.s2_pre,
			R.drawable.s3_pre, R.drawable.s4_pre, R.drawable.s5_pre,
			R.drawable.s6_pre, R.drawable.s7_pre, R.drawable.s8_pre,
			R.drawable.s9_pre, R.drawable.s10_pre, R.drawable.s11_pre,
			R.drawable.s12_pre };

	/**
	 * Filled in the same order as the drawable arrays so that a tile's list position selects its
	 * images.
	 */
	private List<ImageView> images;

	private LinearLayout ll1, ll2, ll3, ll4, ll5, ll6, ll7, ll8, ll9, ll10,
			ll11, ll12;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Order matters: initView must set btn_reset before getIntentValue shows or hides it, and
		// getIntentValue must set nowUserId and intentBean before the detail request builds its
		// parameters.
		setContentView(R.layout.activity_symptiom_record);
		initTitleBar("症状", "409");
		queue = Volley.newRequestQueue(this);
		initView();
		getIntentValue();
		loadDetailData();
	}

	public void test() {
		Intent intent = getIntent();
		nowUserId = intent.getStringExtra("userId");
		System.out.println("user_no:::" + nowUserId);
		intentBean = (MainRecordBean) intent.getSerializableExtra("bean");
		if (!Util.checkEmpty(intentBean.getId())) {
			// 新增
			symptiomName = "";
		}

	}

	/**
	 * Needs a "bean" extra on the intent, because getId() is called on it directly; the result of
	 * Util.checkEmpty on its id decides between modify mode, where the delete button shows, and
	 * add mode.
	 */
	public void getIntentValue() {
		Intent intent = getIntent();
		nowUserId = intent.getStringExtra("userId");
		System.out.println("user_no:::" + nowUserId);
		intentBean = (MainRecordBean) intent.getSerializableExtra("bean");
		if (Util.checkEmpty(intentBean.getId())) {
			// 修改
			isModify = true;
			btn_reset.setVisibility(View.VISIBLE);

		} else {
			// 新增
			isModify = false;
			btn_reset.setVisibility(View.GONE);
		}

	}

	/**
	 * 加载详细数据
	 */
	public void loadDetailData() {
		try {
			initDailog();

			// The request sends account, record type "8", time bucket and record date; the reply
			// is handled by dealWith on the main thread once Volley delivers it.
			String url = "/api/record/detail";
			StringZipRequest myReq = new StringZipRequest(Method.POST,
					Constant.URL_MAIN + url, new Listener<String>() {

						@Override
						public void onResponse(String response) {
							try {
								dealWith(response);
							} catch (Exception e) {
								dismissDialog();
								showToast("发送失败，请检查网络后重试!");
							} finally {
								dismissDialog();
							}

						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {

							dismissDialog();
							showToast("请求失败,请检查您的网络设置");
						}
					}) {

				@Override
				protected String getParamsNew() {

					// LinkedHashMap keeps the keys in insertion order when createParam iterates
					// them.
					Map<String, String> params = new LinkedHashMap<String, String>(
							4);
					params.put("accountId", nowUserId);
					params.put("recordType", "8");
					params.put("timeBucket", intentBean.getTimeBucket());
					params.put("recordDate", intentBean.getRecordDate());
					return StringZipRequest.createParam(params);
				}
			};

			queue.add(myReq);
		} catch (Exception e) {
		} finally {
			dismissDialog();
		}

	}

	/**
	 * Decodes the URL-encoded reply as UTF-8 and parses it with Gson; the body is turned back into
	 * JSON and parsed again because only that second pass gives a typed SymptomBean. Any exception
	 * is caught here and only printed, so the caller's catch never sees parse failures.
	 */
	public void dealWith(String response) {
		try {
			String s = URLDecoder.decode(response, "UTF-8");

			Gson gson = new Gson();
			ResMsgNew rm = gson.fromJson(s, ResMsgNew.class);
			if (rm != null && Util.checkEmpty(rm.getHead())
					&& Util.checkEmpty(rm.getBody())) {
				if (rm.getHead().getState().equals("0000")) {
					valueBean = gson.fromJson(gson.toJson(rm.getBody()),
							SymptomBean.class);
					symptiomName = valueBean.getSymptom();
					System.out.println("symptiomName::"+symptiomName);
					initData();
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
	 * Replays the saved selection by toggling each listed tile. Example: "头晕,发烧" splits into two
	 * names, selected returns 1 and 9, and tiles 1 and 9 turn pressed while both names join
	 * allSymptom. A name not in symptomArray yields 0 and is ignored; a name listed twice toggles
	 * twice and ends up off.
	 */
	public void initData() {
		if (symptiomName != null && !"".equals(symptiomName)) {
			String[] array = symptiomName.split(",");
			for (int i = 0; i < array.length; i++) {
				int index = selected(array[i]);
				changBg(index);
			}
		}

	}

	/**
	 * Maps a 1-based index to its tile and name; each name here equals symptomArray[index - 1],
	 * and any index outside 1 to 12 does nothing.
	 */
	public void changBg(int index) {
		switch (index) {
		case 1:
			changeBg("头晕", btn_symptom1, index);
			break;
		case 2:
			changeBg("头疼", btn_symptom2, index);
			break;
		case 3:
			changeBg("乏力", btn_symptom3, index);
			break;
		case 4:
			changeBg("饥饿", btn_symptom4, index);
			break;
		case 5:
			changeBg("出汗", btn_symptom5, index);
			break;
		case 6:
			changeBg("眼花", btn_symptom6, index);
			break;
		case 7:
			changeBg("疲劳", btn_symptom7, index);
			break;
		case 8:
			changeBg("感冒", btn_symptom8, index);
			break;
		case 9:
			changeBg("发烧", btn_symptom9, index);
			break;
		case 10:
			changeBg("呕吐腹泻", btn_symptom10, index);
			break;
		case 11:
			changeBg("瞌睡", btn_symptom11, index);
			break;
		case 12:
			changeBg("口渴", btn_symptom12, index);
			break;
		}

	}

	public void initView() {
		btn_symptom1 = (ImageView) findViewById(R.id.btn_symptom1);
		btn_symptom2 = (ImageView) findViewById(R.id.btn_symptom2);
		btn_symptom3 = (ImageView) findViewById(R.id.btn_symptom3);
		btn_symptom4 = (ImageView) findViewById(R.id.btn_symptom4);
		btn_symptom5 = (ImageView) findViewById(R.id.btn_symptom5);
		btn_symptom6 = (ImageView) findViewById(R.id.btn_symptom6);
		btn_symptom7 = (ImageView) findViewById(R.id.btn_symptom7);
		btn_symptom8 = (ImageView) findViewById(R.id.btn_symptom8);
		btn_symptom9 = (ImageView) findViewById(R.id.btn_symptom9);
		btn_symptom10 = (ImageView) findViewById(R.id.btn_symptom10);
		btn_symptom11 = (ImageView) findViewById(R.id.btn_symptom11);
		btn_symptom12 = (ImageView) findViewById(R.id.btn_symptom12);
		ll1 = (LinearLayout) findViewById(R.id.ll1);
		ll2 = (LinearLayout) findViewById(R.id.ll2);
		ll3 = (LinearLayout) findViewById(R.id.ll3);
		ll4 = (LinearLayout) findViewById(R.id.ll4);
		ll5 = (LinearLayout) findViewById(R.id.ll5);
		ll6 = (LinearLayout) findViewById(R.id.ll6);
		ll7 = (LinearLayout) findViewById(R.id.ll7);
		ll8 = (LinearLayout) findViewById(R.id.ll8);
		ll9 = (LinearLayout) findViewById(R.id.ll9);
		ll10 = (LinearLayout) findViewById(R.id.ll10);
		ll11 = (LinearLayout) findViewById(R.id.ll11);
		ll12 = (LinearLayout) findViewById(R.id.ll12);
		// The reset button is the layout's delete button; its click deletes only in modify mode.
		btn_reset = (Button) findViewById(R.id.btn_delete);
		btn_save_symptom = (Button) findViewById(R.id.btn_save_symptom);

		images = new ArrayList<ImageView>();
		images.add(btn_symptom1);
		images.add(btn_symptom2);
		images.add(btn_symptom3);
		images.add(btn_symptom4);
		images.add(btn_symptom5);
		images.add(btn_symptom6);
		images.add(btn_symptom7);
		images.add(btn_symptom8);
		images.add(btn_symptom9);
		images.add(btn_symptom10);
		images.add(btn_symptom11);
		images.add(btn_symptom12);

		btn_reset.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isModify) {
					deleteRecord();
				} else {
					showToast("还未添加，不能删除哦~");
				}

			}
		});
	}

	/**
	 * Returns the position of rel in relationAll, or 0 when it is absent, so "not found" looks the
	 * same as the first entry; relationAll must be set before calling.
	 */
	public int getRelationInt(String rel) {
		for (int i = 0; i < relationAll.length; i++) {
			if (relationAll[i].equals(rel)) {
				return i;
			}
		}
		return 0;
	}

	/**
	 * Returns a 1-based index so that 0 can mean "unknown". Example: " 乏力" is trimmed to "乏力",
	 * found at position 2, and 3 is returned.
	 */
	public int selected(String str) {
		for (int i = 0; i < symptomArray.length; i++) {
			if (str.trim().equals(symptomArray[i])) {
				return i + 1;
			}
		}
		return 0;
	}

	public boolean isChoose(String str) {
		for (String item : allSymptom) {
			if (item.equals(str)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 点击
	 * 
	 * @param btn
	 */
	public void changeBg(String str, ImageView btn, int index) {
		if (isChoose(str)) {
			// 已点击则还原背景
			btn.setImageResource(drawables_nor[index - 1]);
			allSymptom.remove(str);
		} else {
			btn.setImageResource(drawables_pre[index - 1]);
			allSymptom.add(str);
		}

	}

	/**
	 * Resets tiles by list position, so the list must follow the drawable order and hold no more
	 * than twelve views; also empties the selection.
	 */
	public void changeBg(List<ImageView> allButton) {
		for (int i = 0; i < allButton.size(); i++) {
			allButton.get(i).setImageResource(drawables_nor[i]);
		}
		allSymptom.clear();
	}

	/**
	 * 保存症状项
	 */
	public void saveSymptom() {
		try {
			initDailog();

			String url = "/api/record/addRecord";
			StringZipRequest myReq = new StringZipRequest(Method.POST,
					Constant.URL_MAIN + url, new Listener<String>() {

						@Override
						public void onResponse(String response) {
							try {
								dealWithOp(response);
							} catch (Exception e) {
								dismissDialog();
								showToast("发送失败，请检查网络后重试!");
							} finally {
								dismissDialog();
							}

						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {

							dismissDialog();
							showToast("请求失败,请检查您的网络设置");
						}
					}) {

				@Override
				protected String getParamsNew() {

					Map<String, String> params = new LinkedHashMap<String, String>(
							6);
					params.put("accountId", nowUserId);
					// Strips ".0" from the id, e.g. "12.0" becomes "12", as a number-typed id
					// prints that way once turned into text.
					params.put("recordId", intentBean.getId()
							.replace(".0", ""));
					params.put("recordType", "8");

					Gson gson = new Gson();

					// gson.toJson on a String wraps it in double quotes; removing the quotes
					// leaves the comma-joined names, which are then Base64-encoded into content.
					String json = gson.toJson(getString(allSymptom))
							.replace("\"", "");
					String newJson = Base64.encodeToString(json.getBytes(),
							0);
					params.put("content", newJson);
					params.put("timeBucket", intentBean.getTimeBucket());
					params.put("recordDate", intentBean.getRecordDate());
					return StringZipRequest.createParam(params);
				}
			};

			queue.add(myReq);
		} catch (Exception e) {
			dismissDialog();
		}

	}

	/**
	 * Joins with commas and no trailing comma, e.g. ["头晕", "发烧"] gives "头晕,发烧", the form initData
	 * splits back apart; an empty list gives "".
	 */
	public String getString(List<String> strArray) {
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < strArray.size(); i++) {
			if (i == strArray.size() - 1) {
				buffer.append(strArray.get(i));
			} else {
				buffer.append(strArray.get(i) + ",");
			}
		}
		return buffer.toString();
	}

	/**
	 * On state "0000" it shows a modify or save message according to isModify and closes the
	 * screen; otherwise the server message is shown. Any exception shows a server-error toast.
	 */
	public void dealWithOp(String response) {
		try {
			String s = URLDecoder.decode(response, "UTF-8");
			Gson gson = new Gson();
			ResMsgNew rm = gson.fromJson(s, ResMsgNew.class);
			if (rm != null && Util.checkEmpty(rm.getHead())) {

				if (rm.getHead().getState().equals("0000")) {
					dismissDialog();
					showToast(isModify ? "修改成功!" : "保存成功");
					finish();
				} else {
					dismissDialog();
					showToast(rm.getHead().getMsg());
				}
			} else {
				dismissDialog();
				showToast(rm.getHead().getMsg());
			}
		} catch (Exception e) {
			dismissDialog();
			showToast("服务器异常，请稍后重试!");
		}

	}

	public String getTimeSlotId() {
		SportUtil.getDate("hh");
		return "1";
	}

	/**
	 * One dispatcher for all tiles and the save button: each tile id passes its name, view and
	 * 1-based index to changeBg, and save runs only when at least one symptom is selected.
	 */
	public void choose_symptom(View v) {
		switch (v.getId()) {
		case R.id.ll1:
			changeBg("头晕", btn_symptom1, 1);
			break;
		case R.id.ll2:
			changeBg("头疼", btn_symptom2, 2);
			break;
		case R.id.ll3:
			changeBg("乏力", btn_symptom3, 3);
			break;
		case R.id.ll4:
			changeBg("饥饿", btn_symptom4, 4);
			break;
		case R.id.ll5:
			changeBg("出汗", btn_symptom5, 5);
			break;
		case R.id.ll6:
			changeBg("眼花", btn_symptom6, 6);
			break;
		case R.id.ll7:
			changeBg("疲劳", btn_symptom7, 7);
			break;
		case R.id.ll8:
			changeBg("感冒", btn_symptom8, 8);
			break;
		case R.id.ll9:
			changeBg("发烧", btn_symptom9, 9);
			break;
		case R.id.ll10:
			changeBg("呕吐腹泻", btn_symptom10, 10);
			break;
		case R.id.ll11:
			changeBg("瞌睡", btn_symptom11, 11);
			break;
		case R.id.ll12:
			changeBg("口渴", btn_symptom12, 12);
			break;
		case R.id.btn_save_symptom:
			if (allSymptom.size() > 0) {
				saveSymptom();
			} else {
				showToast("您未选择任何症状哦~");
			}

			break;

		}
	}

	/**
	 * 删除记录
	 */
	public void deleteRecord() {
		try {
			initDailog();

			String url = "/api/record/deleteRecord";
			StringZipRequest myReq = new StringZipRequest(Method.POST,
					Constant.URL_MAIN + url, new Listener<String>() {

						@Override
						public void onResponse(String response) {
							try {
								dealWithDelResult(response);
							} catch (Exception e) {
								dismissDialog();
								showToast("发送失败，请检查网络后重试!");
							} finally {
								dismissDialog();
							}

						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {

							dismissDialog();
							showToast("请求失败,请检查您的网络设置");
						}
					}) {

				@Override
				protected String getParamsNew() {

					Map<String, String> params = new LinkedHashMap<String, String>(
							2);
					params.put("recordId",
							intentBean.getId().replace(".0", ""));
					params.put("accountId", nowUserId);
					return StringZipRequest.createParam(params);
				}
			};

			queue.add(myReq);
		} catch (Exception e) {
		} finally {
			dismissDialog();
		}

	}

	/**
	 * Gson target for the detail body: fields are filled from JSON keys named recordId and
	 * symptom, the latter being the comma-separated names read by initData.
	 */
	class SymptomBean {

		private String recordId;

		private String symptom;

		public String getRecordId() {
			return recordId;
		}

		public void setRecordId(String recordId) {
			this.recordId = recordId;
		}

		public String getSymptom() {
			return symptom;
		}

		public void setSymptom(String symptom) {
			this.symptom = symptom;
		}

	}

	/**
	 * Closes the screen after a "0000" reply and shows the server message otherwise; exceptions
	 * are swallowed without any message.
	 */
	public void dealWithDelResult(String response) {
		try {
			String s = URLDecoder.decode(response, "UTF-8");
			Gson gson = new Gson();
			ResMsgNew rm = gson.fromJson(s, ResMsgNew.class);
			if (rm != null && Util.checkEmpty(rm.getHead())) {

				if (rm.getHead().getState().equals("0000")) {
					showToast("删除成功!");
					finish();
				} else {
					showToast(rm.getHead().getMsg());
				}
			} else {
				showToast(rm.getHead().getMsg());
			}
		} catch (Exception e) {

		}

	}

}
