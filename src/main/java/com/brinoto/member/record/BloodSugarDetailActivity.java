/*
 * Loads one stored blood-sugar measurement from the server, shows its time, time-of-day flag,
 * value and symptoms, lets the user change them through bottom picker dialogs, and posts the
 * edited record back. onCreate reads the intent extras, including the user id and type it writes
 * into the shared DataUtil statics, then builds the views and calls Loading. Loading's response
 * goes to dealwithOp, which fills the views and defautDate. The pickers write their choices back
 * into those views and defautDate. The save button reads them, turns symptom names into 1-based
 * indices with getIndex1 and posts to monitor/mod.xhtml, and SugarListener closes the screen when
 * the reply state is 0.
 */
package com.brinoto.member.record;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brinoto.member.R;
import com.brinoto.member.advser.HealthAdviserDetail;
import com.brinoto.member.base.BaseHomeActivity;
import com.brinoto.member.bean.BloodSugarRecordBean;
import com.brinoto.member.bean.ErrorMessage;
import com.brinoto.member.bean.ResMsg2;
import com.brinoto.member.bean.ResMsg3;
import com.brinoto.member.bean.ResultParser;
import com.brinoto.member.listener.MultipleChoiceListener;
import com.brinoto.member.util.CommonUtil;
import com.brinoto.member.util.Constant;
import com.brinoto.member.util.DataUtil;
import com.brinoto.member.util.StringZipRequest;
import com.brinoto.member.util.Util;
import com.brinoto.member.widget.ChoiceDialogBottom;
import com.brinoto.member.widget.MultipleChoiceDialog;
import com.brinoto.member.widget.RecordTextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 
 * 血糖详细
 */
public class BloodSugarDetailActivity extends BaseActivityRecord implements MultipleChoiceListener {
	private RelativeLayout timeLayout;
	private RelativeLayout timePartLayout;
	private RecordTextView timeView;
	private RecordTextView timePartView;
	// 检测值
	private RelativeLayout valueLayout;
	// 检测症状
	private RelativeLayout symptomLayout;
	private RecordTextView symptomView;
	private RecordTextView valueView;
	// 要加载的值
	private String value;
	/**
	 * Picker columns for the value: kxue holds the whole part 0 to 60 and fxue the single decimal
	 * digit 0 to 9, so position i holds the text for i; each entry has a trailing space that the
	 * OK handler trims away.
	 */
	private String[] kxue;
	private String[] fxue;
	private StringZipRequest sugarRequest = null;
	/**
	 * Underscore-separated pattern so a formatted date can be split into year, month, day, hour
	 * and minute picker positions, and the picker's joined result can be parsed back with the same
	 * pattern.
	 */
	private SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy_MM_dd_HH_mm");
	// 日期格式
	private SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	// 默认日期
	private Date defautDate = null;

	/**
	 * Taken from the intent, then replaced by the server's value in dealwithOp; returned by
	 * getFamilyId.
	 */
	private String familyId;
	/**
	 * Order matters: the server stores symptoms as 1-based positions in this array, so "多尿" is 2
	 * and "无" is 15, both when decoding in dealwithOp and when encoding in getIndex1.
	 */
	private String[] symptom = new String[] { "发热", "多尿", "多饮", "口渴", "多食", "易饥",
			"消瘦", "头晕", "皮肤瘙痒", "易疲劳", "精神萎靡", "乏力", "恶心", "呕吐", "无" };
	/**
	 * 数据
	 */
	private BloodSugarRecordBean tempInfo;
	private String symptomV;
	private RequestQueue queue;
	private StringZipRequest postRequest;
	private String username;
	private String userpic;
	private String comingsource;
	private String measurementFlagValue;
	private String monitorType;
	/**
	 * Identifies the record both when loading (monitorId) and when saving (dataid).
	 */
	private String monitorId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_blood_sugar);
		initTitleBar("血糖录入", "40");
		btnRight.setVisibility(View.VISIBLE);
		btnRight.setBackgroundResource(R.drawable.btn_save);
		// The queue must exist before Loading and the save button add requests to it.
		queue = Volley.newRequestQueue(this);
		// initData must run before initView, because initView formats defautDate, which is null
		// until initData sets it.
		initData();
		initView();
		// 获取录入结果和录入时间
		Intent intent = getIntent();
		comingsource = intent.getStringExtra("comingsource");
		value = intent.getStringExtra("value1");
		familyId = intent.getStringExtra("familyId");
		username = intent.getStringExtra("username");
		userpic = intent.getStringExtra("userpic");
		monitorType = intent.getStringExtra("monitorType");
		monitorId = intent.getStringExtra("monitorId");
		measurementFlagValue = intent.getStringExtra("FlagValue");
		// These shared statics are read by Loading's request parameters, so they must be set
		// before Loading runs.
		DataUtil.userId = intent.getStringExtra("userid");
		DataUtil.userType = intent.getStringExtra("usertype");
		// 初始化监测项、值和类型
		// 检测项
		timePartView.setText(DataUtil.getName(measurementFlagValue));
		valueView.setText(value);
		// Called last because its getParams reads monitorType and monitorId from the extras read
		// above.
		Loading();
	}

	public void initData() {
		defautDate = new Date();

		// Index i holds the text for i, for example kxue[5] is "5 ", so a parsed number can be
		// used directly as the picker position.
		kxue = new String[61];
		for (int i = 0; i <= 60; i++) {
			kxue[i] = i + " ";
		}
		fxue = new String[10];
		for (int i = 0; i <= 9; i++) {
			fxue[i] = i + " ";
		}
	}

	/**
	 * 初始化解答按钮
	 */
	public void initAnswer() {
		// Shows the answer button and makes it open HealthAdviserDetail with the shared start
		// animation.
		Button btnAnswer = (Button) findViewById(R.id.answer_btn);
		btnAnswer.setVisibility(View.VISIBLE);
		btnAnswer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent inte = new Intent(BloodSugarDetailActivity.this,
						HealthAdviserDetail.class);
				startActivity(inte);
				BaseHomeActivity.onStartAnim(BloodSugarDetailActivity.this);
			}
		});
	}

	@Override
	public void initView() {
		super.initView();
		valueView = (RecordTextView) findViewById(R.id.value_edit);
		timeView = (RecordTextView) findViewById(R.id.time_edit);
		timeView.setText(sdf2.format(defautDate));
		timePartView = (RecordTextView) findViewById(R.id.time_part_edit);
		valueLayout = (RelativeLayout) findViewById(R.id.value_layout);
		timeLayout = (RelativeLayout) findViewById(R.id.time_layout);
		timePartLayout = (RelativeLayout) findViewById(R.id.time_part_layout);
		symptomLayout = (RelativeLayout) findViewById(R.id.symptom_layout);
		symptomView = (RecordTextView) findViewById(R.id.symptom_edit);
		valueLayout.setOnClickListener(this);
		timeLayout.setOnClickListener(this);
		timePartLayout.setOnClickListener(this);
		timeView.setOnClickListener(this);
		symptomLayout.setOnClickListener(this);
		btnRight.setOnClickListener(this);
		// 初始化解答按钮
		initAnswer();
	}

	/**
	 * When comingsource equals "2" and Util.checkEmpty passes, the time, value and time-part
	 * fields cannot be edited. Symptoms and saving are still allowed.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.time_edit:
			if (Util.checkEmpty(comingsource)
					&& comingsource.equals("2")) {
				return;
			}
			// 时间.
			boolean isSuccess = true;
			try {
				// The picker positions are derived from the current date. For example,
				// "2015_03_07_09_05" gives year 2015-2012=3, month 3-1=2, day 7-1=6, hour 9 and
				// minute 5.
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
				if (!isSuccess) {
					// If building the positions throws, the dialog opens at the first row of every
					// column.
					showSelectDialog5(str1, str2, str4, str5, 0, 0, 0, 0, 0);
				}
			}
			break;
		case R.id.value_layout:
			if (Util.checkEmpty(comingsource)
					&& comingsource.equals("2")) {
				return;
			}
			// 血糖.
			String ss1 = valueView.getText().toString();
			// An empty value falls back to the hint, so the picker opens at the default shown in
			// the field.
			if (ss1 == null || ss1.equals("")){
				// 如果初始数据为空.获取默认初始值
				ss1 = valueView.getHint().toString();
			}
			int cur1 = 0;
			int cur2 = 0;
			// A value "5.6" splits into cur1 5 and cur2 6, which are used directly as positions in
			// kxue and fxue. A value with no dot, such as "7", leaves the decimal position at 0.
			if (ss1 != null && ss1.length() >= 1) {
				if (ss1.indexOf(".") != -1) {
					String[] ssz = ss1.trim().split("\\.");
					cur1 = Integer.parseInt(ssz[0]);
					cur2 = Integer.parseInt(ssz[1]);

				} else {
					cur1 = Integer.parseInt(ss1);
				}

			}
			this.showSelectDialog(v.getId(), kxue, fxue, cur1, cur2);
			break;
		case R.id.time_part_layout:
			if (Util.checkEmpty(comingsource)
					&& comingsource.equals("2")) {
				return;
			}
			// 测量时段.
			String ss0 = timePartView.getText().toString();
			// DataUtil.getIndex turns the shown time-part label into the row to preselect in
			// DataUtil.time.
			this.showSelectDialog1(v.getId(), DataUtil.time,
					DataUtil.getIndex(ss0));
			break;
		case R.id.symptom_layout:
			// 症状
			String  text = symptomView.getText().toString();
			
			MultipleChoiceDialog dialog = new MultipleChoiceDialog(BloodSugarDetailActivity.this,
					BloodSugarDetailActivity.this, symptom, (text != null && text.length() > 0) ? text.split(",") : null, v.getId());
			dialog.show();
			break;
		case R.id.btn_right:
			// 提交.
			if (familyList == null || familyList.size() < 1) {
				initConfirmDailog(getMyResStr(R.string.family_empty));
				break;
			}
			if (!(Util
					.checkEmpty(familyList.get(curIndex).getId()))) {
				// 家庭成员为空的情况
				// base activity中
				initConfirmDailog(getMyResStr(R.string.family_empty));
				break;
			}
			// The progress dialog is closed by SugarListener or SugarErrorListener.
			initDailog("修改中");
			sugarRequest = new StringZipRequest(Request.Method.POST, Constant.URL_MAIN
					+ "/monitor/mod.xhtml", new SugarListener(),
					new SugarErrorListener()) {
				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					Map<String, String> param = new HashMap<String, String>();
					// getParams runs when Volley builds the request body, so it reads the views
					// and defautDate as they are at send time. For a family member it sends
					// familyid and sets the shared user type to "1"; for the logged-in user it
					// sets "0".
					param.put("userId", Constant.getUserBean().getId());
					if (!Constant.getUserBean().getId()
							.equals(familyList.get(curIndex).getId())) {
						param.put("familyid", familyList.get(curIndex).getId());
						DataUtil.userId = familyList.get(curIndex).getId();
						DataUtil.userType = "1";
					} else {
						DataUtil.userId = Constant.getUserBean().getId();
						DataUtil.userType = "0";
					}
					param.put("clientType", "android");
					param.put("datatype", "CD00010003");
					param.put("dataid", monitorId);
					Map<String, String> gsonMap = new HashMap<String, String>();
					// 数值
					if (Util.checkEmpty(valueView.getText().toString())) {
						// 选中
						gsonMap.put("fpg", valueView.getText().toString());
					} else {
						// 默认
						gsonMap.put("fpg", valueView.getHint().toString());
					}
					gsonMap.put("flag",
							("" + DataUtil.getValue(timePartView.getText()
									.toString())));
					try {
						gsonMap.put("measuretime",
								("" + defautDate.getTime()));
					} catch (Exception e) {
						gsonMap.put("measuretime", ("" + new Date().getTime()));
					}
					// 症状序号, 以逗号分隔
					gsonMap.put("symptom", getIndex1(symptomView.getText().toString().trim()));
					// The measurement fields travel as a single JSON string in monitorData rather
					// than as separate form fields.
					param.put("monitorData", new Gson().toJson(gsonMap));
					return param;
				}
			};
			queue.add(sugarRequest);
			break;
		default:
			break;
		}
	}

	/**
	 * Requests the record named by monitorType and monitorId for the user held in the DataUtil
	 * statics. Success goes to dealwithOp; a network error only shows a toast.
	 */
	private void Loading() {
		initDailog("加载中");
		postRequest = new StringZipRequest(Request.Method.POST, Constant.URL_MAIN
				+ "/monitor/view.xhtml", new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				dismissDialog();
				dealwithOp(response);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				dismissDialog();
				showToast("加载失败,请检查网络连接!");
			}
		}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("userid",
						 DataUtil.userId);
				params.put("monitorType", monitorType);
				params.put("monitorId", monitorId);
				params.put("usertype", DataUtil.userType);
				return params;
			}
		};
		queue.add(postRequest);
	}

	/**
	 * 平台返回数据处理、解析数据
	 * 
	 * @param response
	 */
	protected void dealwithOp(String response) {
		// A state of 0 means success. The rs payload is serialized back to JSON and parsed again
		// as BloodSugarRecordBean, turning the generic parsed structure into the typed bean.
		try {
			tempInfo = new BloodSugarRecordBean();
			Gson gson = new Gson();
			ResMsg3 rm = ResultParser.parseJSON(response, ResMsg3.class);
			if (rm.getState() == 0) {
				tempInfo = gson.fromJson(gson.toJson(rm.getRs()),
						BloodSugarRecordBean.class);
				if (tempInfo != null) {
					familyId = tempInfo.getFamilyId();
					tempInfo.getMeasurements();
					measurementFlagValue = tempInfo.getMeasurementFlag();
					// 测量症状
					String symptomValue = tempInfo.getSymptom();

					// measuringTime is epoch milliseconds; it replaces defautDate, so the time
					// picker and the save request both use the loaded time.
					defautDate = new Date(tempInfo.getMeasuringTime());
					try {
						timeView.setText(sdf2.format(defautDate));
					} catch (Exception e) {
						timeView.setText(sdf2.format(new Date()));
					}
					// Server indices are 1-based. For example, "2,4" becomes "多尿,口渴", and an index
					// above symptom.length is skipped.
					if (Util.checkEmpty(symptomValue)) {
						StringBuffer buf = new StringBuffer();
						String[] strq = symptomValue.split("\\,");
						for (int i = 0; i < strq.length; i++) {
							if (Util.checkEmpty(strq[i])) {
								// 返回的症状序号从1开始
								int place = Integer.parseInt(strq[i]);
								// 序号不能超过症状数量
								if (place <= symptom.length) {
									String re = symptom[place - 1];
									buf.append(re).append(",");
								}
							}
						}
						// Removes the trailing comma; if nothing matched, the buffer stays empty
						// and the field shows an empty string.
						if ((buf.toString()).length() >= 2) {
							buf.replace(buf.length() - 1, buf.length(), "");
						}
						symptomV = buf.toString();
						symptomView.setText(symptomV);
					} else {
						symptomView.setText("无");
					}
				}
			} else {
				showToast(ErrorMessage.getMsgMean(rm.getMsg()));
			}
		} catch (Exception e) {
			showToast("获取数据失败,请检查网络连接!");
		}
	}

	@Override
	public boolean isModify() {
		return true;
	}

	/**
	 * Shows Volley's error message and closes the progress dialog opened by the save button.
	 */
	class SugarErrorListener implements Response.ErrorListener {
		@Override
		public void onErrorResponse(VolleyError e) {
			showToast("修改失败!"+e.getMessage());
			e.printStackTrace();
			dismissDialog();
		}
	}

	/**
	 * On state 0 it sets Constant.home_refleshs and finishes the screen. Any other state or a
	 * parse exception only closes the dialog, because the finally block always dismisses it.
	 */
	class SugarListener implements Response.Listener<String> {
		@Override
		public void onResponse(String response) {
			try {
				TypeToken<ResMsg2<String>> typeToken = new TypeToken<ResMsg2<String>>() {
				};
				ResMsg2<String> rm = ResultParser.parseJSON(response, typeToken);
				if (rm.getState() == 0) {
					Constant.home_refleshs = true;
					finish();
					showToast("修改成功！");
				}
			} catch (Exception e) {
			} finally {
				dismissDialog();
			}
		}

	}

	/**
	 * Single-column bottom picker. On OK, the trimmed selection is written only when viewId is
	 * time_part_layout; any other id just closes the dialog.
	 */
	public void showSelectDialog1(final int viewId, String[] items,
			int currentData) {
		final ChoiceDialogBottom dialog = new ChoiceDialogBottom(this, items,
				currentData);
		Window w = dialog.getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		// A gravity of BOTTOM with a large negative y keeps the dialog attached to the bottom
		// edge; the same layout is used by all three pickers.
		lp.x = 0;
		final int y = -1000;
		lp.y = y;
		lp.gravity = Gravity.BOTTOM;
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

				switch (viewId) {
				case R.id.time_part_layout:
					timePartView.setText(strAll);
					break;
				}
				dialog.dismiss();
			}
		});
	}

	/**
	 * Two-column picker used for the value: whole part and one decimal digit.
	 */
	public void showSelectDialog(final int viewId, String[] items,
			String[] items2, int currentData, int currentData2) {
		final ChoiceDialogBottom dialog = new ChoiceDialogBottom(this, items,
				items2, currentData, currentData2);
		Window w = dialog.getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		lp.x = 0;
		final int y = -1000;
		lp.y = y;
		lp.gravity = Gravity.BOTTOM;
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
				String strAll = dialog.getData();

				// getData joins the columns with "_", for example "5 _6 ", which after trimming
				// gives "5.6".
				String[] strs = strAll.trim().split("\\_");

				switch (viewId) {
				case R.id.value_layout:
					try{
						float pcData = Float.parseFloat(strs[0].trim() + "." + strs[1].trim());
						// Values outside 0 < v ≤ 60 show a toast and keep the old text. The break
						// leaves only the switch, so the dialog still closes. A parse failure
						// instead clears the field.
						if(pcData <= 0 || pcData > 60){
							Toast.makeText(BloodSugarDetailActivity.this, "请您选择正确的血糖信息!",
									Toast.LENGTH_SHORT).show();
							break;	
						}
						valueView.setText(strs[0].trim() + "." + strs[1].trim());
					}catch(Exception e){
						valueView.setText("");
					}
					
					break;
				}
				dialog.dismiss();

			}
		});
	}

	/**
	 * Five-column date-time picker whose result uses the sdf1 pattern.
	 */
	public void showSelectDialog5(String[] items1, String[] items2,
			String[] items4, String[] items5, int currentData1,
			int currentData2, int currentData3, int currentData4,
			int currentData5) {
		final ChoiceDialogBottom dialog = new ChoiceDialogBottom(this, items1,
				items2, items4, items5, currentData1, currentData2, currentData3,
				currentData4, currentData5);
		Window w = dialog.getWindow();
		android.view.WindowManager.LayoutParams lp = w.getAttributes();
		lp.x = 0;
		final int y = -1000;
		lp.y = y;
		lp.gravity = Gravity.BOTTOM;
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
				String strAll = dialog.getData();
				Date date;
				try {
					date = sdf1.parse(strAll);
					// Only dates passing CommonUtil.checkDate replace defautDate. If parsing
					// fails, the time text is cleared, but defautDate keeps its previous value,
					// which is still what gets saved.
					if (CommonUtil.checkDate(date)) {
						defautDate = date;
						timeView.setText(sdf2.format(defautDate));
					} else
						showToast("选择日期不能大于当前日期！");

				} catch (Exception e) {
					timeView.setText("");
				}
				dialog.dismiss();

			}
		});
	}

	/**
	 * 获得症状检测结果
	 * 
	 * @param timePart
	 * @return
	 */
	private String getIndex1(String timePart) {
		// Input names are deduplicated in a set, then the symptom array is walked in order, so the
		// output is ascending whatever the input order. Unknown names are dropped. Null or empty
		// input returns null, and input with no known names returns "".
		String s = null;
		String index = "";
		Set<String> set = new HashSet<String>();
		String valueArray[] = null;
		if (timePart != null && timePart.length() > 0) {
			valueArray = timePart.split(",");
		}
		if (valueArray != null) {
			for (String value : valueArray) {
				if (value != null && value.length() > 0) {
					set.add(value);
				}
			}
			for (int i = 0; i < symptom.length; i++) {
				String value = symptom[i];
				if (set.contains(value)) {
					index += (i + 1) + ",";
				}
			}
			if (index.endsWith(",")) {
				index = index.substring(0, index.length() - 1);
			}
			s = index;
		}
		return s;
	}

	@Override
	public void choice(String[] choice, Map<String, String> result, int id) {
		symptomView.setText(result.get("choiceString"));
	}

	@Override
	public String getFamilyId() {
		return familyId;
	}

	/**
	 * 获取请求队列
	 * @return
	 */
	@Override
	public RequestQueue getQueue(){
		// The same queue that this screen's load and save requests use.
		return queue;
	}
	
}
