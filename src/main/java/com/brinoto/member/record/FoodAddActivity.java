/*
 * Records one food intake entry for a family member. The screen shows the food name and calorie
 * value passed in the intent. The user picks an amount from a bottom picker, which recomputes the
 * total calories, then picks the meal with radio buttons and the time with a date picker. The
 * record button posts the entry to the server. On success, handled by MyListener, the per-day
 * local calorie value is adjusted and this screen and the screens parked in DataUtil are closed.
 * The title-bar button toggles the food's collect flag in the local database through the inherited
 * dao.
 */
package com.brinoto.member.record;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brinoto.member.R;
import com.brinoto.member.base.BaseActivity;
import com.brinoto.member.bean.FoodTypeBean;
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
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FoodAddActivity extends BaseActivity {

	private TextView titleView;
	private RecordTextView timeView;
	private RecordTextView energyView;
	private RecordTextView hotView;
	private Button recordFood;
	private TextView btn_right;
	/**
	 * Set only by loadData when the local food table has a row for the intent's id; it holds the
	 * "Y"/"N" collect flag that the title-bar button flips.
	 */
	private FoodTypeBean bean;
	private RequestQueue queue;
	private StringZipRequest request = null;
	/**
	 * Both pickers list "0", "100", … "1900", so a value's picker index is value / 100.
	 */
	private String[] energyArray, hotArray;
	private RadioGroup group = null;
	/**
	 * Holds the text of the checked meal radio button, which getCook turns into the code sent as
	 * foottime; it starts as the first meal label.
	 */
	private String cook = "早餐";
	private String[] yearArray, monthArray, hourArray, minuteArray;

	private RelativeLayout timeLayout;
	private String id;
	/**
	 * sdf1 is the underscore form that the time picker returns and that onClick splits into
	 * fields; sdf2 is the form shown in timeView.
	 */
	private SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy_MM_dd_HH_mm");
	private SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_food_add);
		// dao and queue must exist before loadData and the record request use them, and initView
		// must run before loadData because loadData sets the icon on btn_right.
		dao = new HealthOperateDao(this);
		queue = Volley.newRequestQueue(this);
		Intent intent = getIntent();
		initTitleBar(R.string.food_add, "45");
		id = intent.getStringExtra("id");
		initData();
		initView();
		loadData();
	}

	public void initData() {
		energyArray = new String[20];
		hotArray = new String[20];
		int i = 0;
		for (i = 0; i <= 19; i++) {
			energyArray[i] = String.valueOf(i * 100);
		}
		for (i = 0; i <= 19; i++) {
			hotArray[i] = String.valueOf(i * 100);
		}
		// The year list reaches at least 2020 even if the device clock is earlier; with a current
		// year of 2025 it has 2025 - 2012 + 1 = 14 entries.
		int lastYear = Math.max(2020, Calendar.getInstance().get(Calendar.YEAR));
		yearArray = new String[lastYear - 2012 + 1];
		monthArray = new String[12];
		hourArray = new String[24];
		minuteArray = new String[60];
		// Picker index is year - 2012, so years 2012 to the current year each have a slot.
		for (i = 2012; i <= lastYear; i++) {
			yearArray[i - 2012] = i + "";
		}
		for (i = 1; i <= 12; i++) {
			// Months are 1 to 12 stored at index month - 1, matching the month index computed in
			// onClick.
			monthArray[i - 1] = i + "";
		}
		for (i = 0; i < 24; i++) {
			hourArray[i] = i + "";
		}
		for (i = 0; i < 60; i++) {
			minuteArray[i] = i + "";
		}
	}

	public void initView() {
		btn_right = (TextView) findViewById(R.id.btn_right);
		btn_right.setVisibility(View.VISIBLE);
		btn_right.setBackgroundResource(R.drawable.data_content_icon_collection_normal);
		btn_right.setOnClickListener(this);
		energyView = (RecordTextView) findViewById(R.id.energy_edit);
		recordFood = (Button) findViewById(R.id.record_food);
		hotView = (RecordTextView) findViewById(R.id.hot_edit);
		titleView = (TextView) findViewById(R.id.title_2);
		titleView.setText(getIntent().getStringExtra("name"));
		group = (RadioGroup) findViewById(R.id.cook);
		timeView = (RecordTextView) findViewById(R.id.time_view);
		// The time starts at now in sdf2 form, and the time-row click parses this text back to
		// place the picker.
		timeView.setText(sdf2.format(new Date()));
		timeLayout = (RelativeLayout) findViewById(R.id.time_layout);
		energyView.setOnClickListener(this);
		recordFood.setOnClickListener(this);
		timeLayout.setOnClickListener(FoodAddActivity.this);
		// The hot field starts at the food's calorie value, which the amount picker treats as the
		// calories for an amount of 100.
		hotView.setText(getIntent().getStringExtra("calorie") + "");
		// The checked button's label is stored as is, so the layout's labels must match the keys
		// in getCook or foottime is sent as null.
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup arg0, int arg1) {
				int id = arg0.getCheckedRadioButtonId();
				RadioButton rb = (RadioButton) findViewById(id);
				cook = rb.getText() + "";
			}
		});
	}

	/**
	 * 保存本地
	 */
	private void saveLoacalData() {
		// Builds the key from familyId plus the selected day as yyyyMMdd plus suffix "3", then
		// subtracts the hot value from the stored int (default 0). For example, a stored 500 with
		// hot 300 becomes 200. Any parse failure is caught before commit, so the preference is
		// left unchanged.
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
			Date selectDate = sdf2.parse(timeView.getText() + "");
			String key = getIntent().getStringExtra("familyId") + sdf.format(selectDate);
			SharedPreferences sharedPreferences = getSharedPreferences(getIntent().getStringExtra("familyId"),
					MODE_PRIVATE);
			int inHot = sharedPreferences.getInt(key + "3", 0);
			inHot = inHot - Integer.parseInt(hotView.getText() + "");
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putInt(key + "3", inHot);
			editor.commit();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		// The base class handles its own buttons first, and the switch then handles this screen's
		// views.
		super.onClick(v);
		String energyCurrent = "";
		switch (v.getId()) {
		case R.id.time_layout:
			boolean isSuccess = true;
			try {
				// Splitting the sdf1 form gives year, month, day, hour and minute. These become
				// picker indices year - 2012, month - 1, day - 1, hour and minute, so a shown time
				// of 08:05 opens at hour index 8 and minute index 5.
				Date temp = sdf2.parse(timeView.getText() + "");
				String temp1 = sdf1.format(temp);
				String[] date = temp1.split("_");
				showSelectDialog5(yearArray, monthArray, hourArray, minuteArray, Integer.parseInt(date[0]) - 2012,
						Integer.parseInt(date[1]) - 1, Integer.parseInt(date[2]) - 1, Integer.parseInt(date[3]),
						Integer.parseInt(date[4]));
			} catch (ParseException e) {
				isSuccess = false;
				e.printStackTrace();
			} finally {
				// The finally block opens the picker only when parsing failed, such as after the
				// text was cleared, and it uses year index 1 ("2013") with every other index 0.
				if (!isSuccess) {
					showSelectDialog5(yearArray, monthArray, hourArray, minuteArray, 1, 0, 0, 0, 0);
				}
			}
			break;
		case R.id.energy_edit:
			// An empty field falls back to its hint, and integer division by 100 picks the nearest
			// lower slot: 350 gives index 3, which is "300".
			energyCurrent = energyView.getText().toString();
			if (energyCurrent == null || energyCurrent.trim().length() < 1) {
				energyCurrent = energyView.getHint().toString();
			}
			int energyCurrents = Integer.parseInt(energyCurrent);
			showSelectDialog1(v.getId(), energyArray, energyCurrents / 100);
			break;
		case R.id.hot_edit:
			String hotCurrent = hotView.getText().toString();
			if (hotCurrent == null || hotCurrent.trim().length() < 1) {
				hotCurrent = hotView.getHint().toString();
			}
			int hotCurrents = Integer.parseInt(hotCurrent);
			showSelectDialog1(v.getId(), hotArray, hotCurrents / 100);
			break;
		case R.id.record_food:
			// The progress dialog is dismissed in MyListener's finally block once a response
			// arrives.
			initDailog("添加中");
			request = new StringZipRequest(Method.POST, Constant.URL_MAIN + "/monitor/save.xhtml", new MyListener(),
					new NetErrorListener(this)) {

				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					Map<String, String> param = new HashMap<>();
					param.put("userId", Constant.getUserBean().getId());
					// familyid is sent only when the entry is for someone other than the logged-in
					// user.
					if (!Constant.getUserBean().getId().equals(getIntent().getStringExtra("familyId"))) {
						param.put("familyid", getIntent().getStringExtra("familyId"));
					}
					param.put("clientType", "android");
					param.put("datatype", "CD00010002");
					// The entry goes to the server as a JSON string in monitorData. measuretime is
					// epoch milliseconds from the shown time, or the current time if that
					// conversion throws.
					Map map = new HashMap();
					map.put("foodid", getIntent().getStringExtra("id"));
					map.put("number", energyView.getText());
					map.put("name", getIntent().getStringExtra("name"));
					map.put("totalHot", hotView.getText());
					map.put("foottime", getCook(cook));
					map.put("unit", "g");
					try {
						map.put("measuretime", Util.dateToMillAll(timeView.getText().toString()) + "");
					} catch (Exception e) {
						map.put("measuretime", new Date().getTime() + "");
					}
					param.put("monitorData", new Gson().toJson(map));
					return param;
				}

			};
			queue.add(request);
			break;
		case R.id.btn_right:
			// The button is disabled while the flag is flipped and written through
			// dao.updateFoodById, then enabled again.
			btn_right.setClickable(false);
			if ("Y".equals(bean.getCollect())) {
				bean.setCollect("N");
				btn_right.setBackgroundResource(R.drawable.data_content_icon_collection_normal);
			} else {
				bean.setCollect("Y");
				btn_right.setBackgroundResource(R.drawable.data_content_icon_collection_pressed);
			}
			dao.updateFoodById(getIntent().getStringExtra("id"), bean.getCollect());
			btn_right.setClickable(true);
			break;
		}
	}

	public void loadData() {
		// Looks the food up by id in the local table and uses the first match to set the collect
		// icon; if nothing matches, bean stays unset.
		List<FoodTypeBean> data = dao.getFoodSearch(null, null, getIntent().getStringExtra("id"), null);
		if (data != null && data.size() > 0) {
			bean = data.get(0);
			if ("Y".equals(bean.getCollect())) {
				btn_right.setBackgroundResource(R.drawable.data_content_icon_collection_pressed);
			} else {
				btn_right.setBackgroundResource(R.drawable.data_content_icon_collection_normal);
			}
		}
	}

	/**
	 * Parses the reply as ResMsg2, where state 0 means the save succeeded. If the state is not 0
	 * or parsing throws, the screen stays open, and the progress dialog is dismissed in either
	 * case.
	 */
	class MyListener implements Response.Listener<String> {

		@Override
		public void onResponse(String response) {
			try {
				// The local day value is adjusted only when the server reports a successful save.
				TypeToken<ResMsg2<String>> typeToken = new TypeToken<ResMsg2<String>>() {
				};
				ResMsg2<String> rm = ResultParser.parseJSON(response, typeToken);
				if (rm.getState() == 0) {
					saveLoacalData();
					// activity2 is the food list screen, which registers itself in onCreate.
					// Finishing it returns the user past the list, and nulling the field drops the
					// static reference.
					if (DataUtil.activity2 != null) {
						DataUtil.activity2.finish();
						DataUtil.activity2 = null;
					}
					if (DataUtil.activity1 != null) {
						DataUtil.activity1.finish();
						DataUtil.activity1 = null;
					}
					finish();
					Toast.makeText(FoodAddActivity.this, "保存成功！", Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
			} finally {
				dismissDialog();
			}
		}
	}

	/**
	 * 显示底部弹出框
	 */
	public void showSelectDialog1(final int viewId, String[] data, int dataCurrent) {
		// dataCurrent is the index preselected in data, and OK writes the chosen string into the
		// view given by viewId.
		final ChoiceDialogBottom dialog = new ChoiceDialogBottom(FoodAddActivity.this, data, dataCurrent);
		Window w = dialog.getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		lp.x = 0;
		final int cMakeBottomY = -1000;
		lp.y = cMakeBottomY;
		lp.gravity = Gravity.BOTTOM;
		dialog.onWindowAttributesChanged(lp);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		dialog.getButtonCancel().setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.getButtonOk().setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String strAll = dialog.getData().trim();
				switch (viewId) {
				case R.id.energy_edit:
					energyView.setText(strAll);
					// The total is the calorie value per 100 times the amount, truncated to an
					// int. For example, calorie "50" with amount 200 gives 0.5 × 200 = 100.
					int calorie = Integer.parseInt(getIntent().getStringExtra("calorie"));
					int all = Integer.parseInt(strAll);
					hotView.setText((int) ((calorie) * 1.0 / 100 * all * 1.0) + "");
					break;
				case R.id.hot_edit:
					hotView.setText(strAll);
					break;
				}
				dialog.dismiss();
			}
		});
	}

	/**
	 * 显示底部弹出框
	 */
	public void showSelectDialog5(String[] yearArray, String[] monthArray, String[] hourArray, String[] minuteArray,
			int yearCurrent, int monthCurrent, int dayCurrent, int hourCurrent, int minuteCurrent) {
		// The five indices place the year, month, day, hour and minute wheels. OK returns an
		// sdf1-form string that is converted back to the sdf2 display form.
		final ChoiceDialogBottom dialog = new ChoiceDialogBottom(FoodAddActivity.this, yearArray, monthArray, hourArray,
				minuteArray, yearCurrent, monthCurrent, dayCurrent, hourCurrent, minuteCurrent);
		Window w = dialog.getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		lp.x = 0;
		final int cMakeBottomY = -1000;
		lp.y = cMakeBottomY;
		lp.gravity = Gravity.BOTTOM;
		dialog.onWindowAttributesChanged(lp);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		dialog.getButtonCancel().setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.getButtonOk().setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String strAll = dialog.getData();
				try {
					Date date = sdf1.parse(strAll);
					// A date rejected by CommonUtil.checkDate leaves the shown time unchanged and
					// only shows a toast.
					if (CommonUtil.checkDate(date)) {
						timeView.setText(sdf2.format(date));
					} else {
						showToast("选择日期不能大于当前日期！");
					}
				} catch (Exception e) {
					// A string that fails to parse clears the field, so the next tap on the time
					// row falls back to the default picker position.
					timeView.setText("");
				}
				dialog.dismiss();
			}
		});
	}

	/**
	 * Maps the three meal labels to codes "1", "2" and "3". Any other label returns null, and the
	 * map is rebuilt on each call.
	 */
	public String getCook(String key) {
		Map<String, String> map = new HashMap<>();
		map.put("早餐", "1");
		map.put("午餐", "2");
		map.put("晚餐", "3");
		return map.get(key);
	}
}
