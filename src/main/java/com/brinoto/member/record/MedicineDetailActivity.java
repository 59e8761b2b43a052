/*
 * Edits one existing medication record. It fills a drug name, a tablet count and a time from the
 * launching intent, lets the user change each one through bottom picker dialogs, and posts the
 * result to monitor/mod.xhtml. Drug choices come from HealthOperateDao and are indexed two ways,
 * name to picker position and name to drug id, so a picked name can be preselected and also sent
 * with its id. The static medicineName carries a name across pauses, and onResume adds that name
 * to the picker lists if it is new. A successful server reply closes the screen.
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
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brinoto.member.R;
import com.brinoto.member.advser.HealthAdviserDetail;
import com.brinoto.member.base.BaseHomeActivity;
import com.brinoto.member.bean.MedicinalBean;
import com.brinoto.member.bean.ResMsg2;
import com.brinoto.member.bean.ResultParser;
import com.brinoto.member.util.CommonUtil;
import com.brinoto.member.util.Constant;
import com.brinoto.member.util.DataUtil;
import com.brinoto.member.util.NetErrorListener;
import com.brinoto.member.util.StringZipRequest;
import com.brinoto.member.util.Util;
import com.brinoto.member.util.db.HealthOperateDao;
import com.brinoto.member.widget.ChoiceDialogBottom;
import com.brinoto.member.widget.RecordTextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MedicineDetailActivity extends BaseActivityRecord {
	/**
	 * Static, so its value outlives this instance and is read again on every onResume; initData
	 * seeds it with the record's current name.
	 */
	public static String medicineName = null;
	private RequestQueue queue;
	private String value;
	/**
	 * The time that gets submitted. It is parsed from the intent's time extra in sdf2 format and
	 * is replaced only when the time picker's choice passes CommonUtil.checkDate.
	 */
	private Date defaultDate; // 测量时间
	/* 基本信息 */
	private String dataId;
	private String name;
	/* 基本信息 */
	private String familyId;
	private StringZipRequest request = null;
	private RecordTextView medicineEdit;
	private RecordTextView medicineNumberEdit;
	private RecordTextView medicineTimeEdit;
	private RelativeLayout medicineLayout;
	private RelativeLayout medicineNumberLayout;
	private RelativeLayout medicineTimeLayout;

	/**
	 * sdf1 is the underscore form that the five-column time picker exchanges, and sdf2 is the form
	 * used for display and for the intent extra. Converting between them lets the picker wheels be
	 * set from the shown time, and lets the chosen value be shown again.
	 */
	private SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy_MM_dd_HH_mm");
	private SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	private String[] number = null;
	private String[] medicinal = null;
	/**
	 * Both maps are keyed by drug name, so when two list entries share a name, only the last one's
	 * index and id are kept.
	 */
	private Map<String, Integer> medicinalMapIndex = new HashMap<String, Integer>();
	private Map<String, String> medicinalMapId = new HashMap<String, String>();
	private List<MedicinalBean> medicinalList = null;

	private HealthOperateDao dao;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_medicine_detail);
		initTitleBar("用药", "74");
		btnRight.setVisibility(View.VISIBLE);
		btnRight.setBackgroundResource(R.drawable.btn_save);
		queue = Volley.newRequestQueue(this);
		dao = new HealthOperateDao(this);
		// initData fills the fields and initView binds the views before setData copies one into
		// the other. initView first writes the current time, and setData then replaces it with
		// defaultDate.
		initData();
		initView();
		setData();
	}

	public void initData() {
		// The number picker offers the counts "1" to "9", so a count text n sits at index n-1.
		number = new String[9];
		int i = 1;
		for (; i <= 9; i++) {
			number[i - 1] = i + "";
		}
		medicinalList = dao.getMedicinal();
		// A null list from the DAO becomes an empty list, so both the loop below and the appends
		// in onResume have a list to work on.
		if (medicinalList == null) {
			medicinalList = new ArrayList<MedicinalBean>();
		}
		medicinal = new String[medicinalList != null ? medicinalList.size() : 1];
		for (i = 0; i < medicinalList.size(); i++) {
			medicinal[i] = medicinalList.get(i).getDrug();
			medicinalMapIndex.put(medicinalList.get(i).getDrug(), i);
			medicinalMapId.put(medicinalList.get(i).getDrug(), medicinalList.get(i).getId());
		}
		// The record arrives as extras: value is the count, time uses sdf2 format, userid is what
		// getFamilyId returns, and dataid identifies the record on submit.
		Intent intent = getIntent();
		value = intent.getStringExtra("value");
		String time = intent.getStringExtra("time");
		familyId = intent.getStringExtra("userid");
		dataId = intent.getStringExtra("dataid");
		name = intent.getStringExtra("name");
		medicineName = name;
		// A time string that sdf2 cannot parse falls back to the current moment.
		try {
			defaultDate = sdf2.parse(time);
		} catch (ParseException e) {
			defaultDate = new Date();
		}
	}

	public void setData() {
		medicineEdit.setText(name);
		medicineNumberEdit.setText(value);
		medicineTimeEdit.setText(sdf2.format((defaultDate)));
	}

	public void initView() {
		super.initView();
		medicineLayout = (RelativeLayout) findViewById(R.id.medicine_layout);
		medicineNumberLayout = (RelativeLayout) findViewById(R.id.medicine_number_layout);
		medicineTimeLayout = (RelativeLayout) findViewById(R.id.medicine_time_layout);

		medicineEdit = (RecordTextView) findViewById(R.id.medicine_edit);
		medicineNumberEdit = (RecordTextView) findViewById(R.id.medicine_number_edit);
		medicineTimeEdit = (RecordTextView) findViewById(R.id.medicine_time_edit);
		medicineTimeEdit.setText(sdf2.format(new Date()));

		btnRight.setOnClickListener(this);
		medicineLayout.setOnClickListener(this);
		medicineNumberLayout.setOnClickListener(this);
		medicineTimeLayout.setOnClickListener(this);
		initAnswer();
	}

	public void initAnswer() {
		Button btnAnswer = (Button) findViewById(R.id.answer_btn);
		btnAnswer.setVisibility(View.VISIBLE);
		btnAnswer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent inte = new Intent(MedicineDetailActivity.this, HealthAdviserDetail.class);
				startActivity(inte);
				BaseHomeActivity.onStartAnim(MedicineDetailActivity.this);
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.medicine_layout: {
			String medicineText = medicineEdit.getText().toString();
			// Opens the picker at the current drug's position, or at the first entry when the
			// shown name is not in the index map.
			showSelectDialog1(v.getId(), medicinal, medicinalMapIndex.get(medicineText) != null ? medicinalMapIndex.get(medicineText) : 0);
		}
			break;
		case R.id.medicine_number_layout: {
			String numberText = medicineNumberEdit.getText().toString();
			// A shown count of "3" opens the picker at index 2.
			showSelectDialog1(v.getId(), number, Integer.parseInt(numberText) - 1);
		}
			break;
		case R.id.medicine_time_layout: {
			boolean parsed = true;
			try {
				// Each wheel index is derived from the shown time. For example, "2015-03-07 14:05"
				// becomes "2015_03_07_14_05", which opens the wheels at 3 (year minus 2012), 2, 6,
				// 14 and 5.
				Date temp = sdf2.parse("" + medicineTimeEdit.getText());
				String[] date2 = sdf1.format(temp).split("_");
				showSelectDialog5(str1, str2, str4, str5, Integer.parseInt(date2[0]) - 2012, Integer.parseInt(date2[1]) - 1, Integer.parseInt(date2[2]) - 1, Integer.parseInt(date2[3]), Integer.parseInt(date2[4]), v.getId());
			} catch (ParseException e) {
				parsed = false;
				e.printStackTrace();
			} finally {
				// When the shown text does not parse, the picker opens with every wheel at index
				// 0.
				if (!parsed)
					showSelectDialog5(str1, str2, str4, str5, 0, 0, 0, 0, 0, v.getId());
			}
		}
			break;
		case R.id.btn_right: {
			// 提交数据
			if (familyList != null && familyList.size() >= 1) {
				if (!Util.checkEmpty(familyList.get(curIndex).getId())) {
					initConfirmDailog(getMyResStr(R.string.family_empty));
					return;
				}
				initDailog("修改中");
				request = new StringZipRequest(Request.Method.POST, Constant.URL_MAIN + "/monitor/mod.xhtml", new MyListener(),
						new NetErrorListener(this)) {
					// Volley calls getParams when it builds the body, so the values are read at
					// send time. As a side effect it sets DataUtil.userType: "1" plus a familyid
					// parameter when the selected member is not the logged-in user, and "0"
					// otherwise.
					protected Map<String, String> getParams() throws AuthFailureError {
						Map<String, String> param = new HashMap<String, String>();
						// 默认把登陆者id当作参数传过去
						param.put("userId", Constant.getUserBean().getId());
						// 已选家人
						if (!Constant.getUserBean().getId().equals(familyList.get(curIndex).getId())) {
							param.put("familyid", familyList.get(curIndex).getId());
							DataUtil.userId = familyList.get(curIndex).getId();
							DataUtil.userType = "1";
						} else {
							DataUtil.userId = Constant.getUserBean().getId();
							DataUtil.userType = "0";
						}

						param.put("clientType", "android");
						// The record fields go into gsonMap and travel as one JSON string under
						// monitorData; the routing fields stay as plain form parameters.
						Map<String, String> gsonMap = new HashMap<String, String>();
						param.put("datatype", "CD00010006");
						// drugid is looked up by the shown name, so a name that is absent from
						// medicinalMapId sends a null id.
						gsonMap.put("drugid", medicinalMapId.get(medicineEdit.getText().toString()));
						gsonMap.put("name", medicineEdit.getText().toString());
						gsonMap.put("drug", medicineNumberEdit.getText().toString() + "");
						gsonMap.put("unit", "片");
						param.put("dataid", dataId);
						try {
							// measuretime is defaultDate in epoch milliseconds; if reading it
							// throws, the current time is used instead.
							gsonMap.put("measuretime", defaultDate.getTime() + "");
						} catch (Exception e) {
							gsonMap.put("measuretime", (new Date().getTime() + ""));
						}
						param.put("monitorData", new Gson().toJson(gsonMap));
						return param;
					}
				};
				queue.add(request);
			} else {
				initConfirmDailog(getMyResStr(R.string.family_empty));
			}
		}
			break;
		}
	}

	/*
	 * 选择的都是只有一个参数
	 */
	public void showSelectDialog1(final int viewId, String[] data, int curData) {
		// Shows a single-column picker anchored to the bottom of the screen and opened at curData.
		// Pressing OK writes the trimmed selection into the row that viewId names.
		final ChoiceDialogBottom dialog = new ChoiceDialogBottom(this, data, curData);
		Window w = dialog.getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		lp.x = 0; // 新位置X坐标
		lp.y = -1000; // 新位置Y坐标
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
		// Only the drug picker turns its title into a link that opens CustomMedicationActivity
		// with source 2.
		if (R.id.medicine_layout == viewId) {
			TextView textView = dialog.getTitleView();
			textView.setText("自定义添加");
			textView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					Intent intent = new Intent();
					intent.putExtra("source", 2);
					intent.setClass(MedicineDetailActivity.this, CustomMedicationActivity.class);
					startActivity(intent);
				}
			});
		}

		dialog.getButtonOk().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String strAll = dialog.getData();
				strAll = strAll.trim();
				switch (viewId) {
				case R.id.medicine_layout:
					medicineEdit.setText(strAll);
					break;
				case R.id.medicine_number_layout:
					medicineNumberEdit.setText(strAll);
					break;
				}
				dialog.dismiss();
			}
		});
	}

	/**
	 * Shows a five-column picker set to the given indexes. Of all the ids, only
	 * medicine_time_layout acts on OK.
	 */
	public void showSelectDialog5(String[] data1, String[] data2, String[] data4, String[] data5, int curData1, int curData2, int curData3, int curData4, int curData5, final int id) {
		final ChoiceDialogBottom dialog = new ChoiceDialogBottom(this, data1, data2, data4, data5, curData1, curData2, curData3, curData4, curData5);
		Window w = dialog.getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		lp.x = 0; // 新位置X坐标
		lp.y = -1000; // 新位置Y坐标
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
				// 保存日期日期什么的
				try {
					// The picker's text must be in sdf1 form. If parsing fails, the shown time is
					// cleared but defaultDate keeps its value, so a later submit still sends the
					// earlier time.
					Date date = sdf1.parse(strAll);
					switch (id) {
					case R.id.medicine_time_layout:
						// When the date is rejected, both defaultDate and the shown text stay as
						// they were, and only a toast appears.
						if (CommonUtil.checkDate(date)) {
							defaultDate = date;
							medicineTimeEdit.setText(sdf2.format((defaultDate)));
						} else {
							showToast("选择日期不能大于当前日期！");
						}
						break;
					default:
						break;
					}
				} catch (Exception e) {
					medicineTimeEdit.setText("");
				}
				dialog.dismiss();
			}
		});
	}

	// 提交数据的监听事件
	class MyListener implements Response.Listener<String> {
		@Override
		public void onResponse(String response) {
			// Only state 0 closes the screen and shows the success toast. Any other state, or a
			// parse exception, leaves the screen open without a message. The finally block
			// dismisses the progress dialog in every case.
			try {
				// 解析返回数据
				TypeToken<ResMsg2<String>> typeToken = new TypeToken<ResMsg2<String>>() {
				};
				ResMsg2<String> rm = ResultParser.parseJSON(response, typeToken);
				if (rm.getState() == 0) {
					finish();
					Toast.makeText(MedicineDetailActivity.this, "修改成功！", Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
			} finally {
				dismissDialog();
			}
		}
	}

	@Override
	public boolean isModify() {
		return true;
	}

	@Override
	public String getFamilyId() {
		// Returns the intent's userid extra, not the family member currently selected.
		return familyId;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The name is applied whenever it is non-null, including the name set by initData on the
		// first resume.
		if (medicineName != null) {
			medicineEdit.setText(medicineName);
			// An unknown name is appended with id "111111", and the array and both maps are
			// rebuilt from the list, so the picker shows it last. For example, with 4 drugs
			// loaded, the new name gets index 4.
			if (!medicinalMapId.containsKey(medicineName)) {
				medicinalMapId.put(medicineName, "111111");
				medicinalMapIndex.put(medicineName, medicinalList.size());
				MedicinalBean bean = new MedicinalBean();
				bean.setDrug(medicineName);
				bean.setId("111111");
				medicinalList.add(bean);
				medicinal = new String[medicinalList != null ? medicinalList.size() : 1];
				for (int i = 0; i < medicinalList.size(); i++) {
					medicinal[i] = medicinalList.get(i).getDrug();
					medicinalMapIndex.put(medicinalList.get(i).getDrug(), i);
					medicinalMapId.put(medicinalList.get(i).getDrug(), medicinalList.get(i).getId());
				}
			}
		}
	}

	@Override
	public RequestQueue getQueue() {
		return queue;
	}
}
