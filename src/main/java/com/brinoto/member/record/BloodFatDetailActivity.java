/*
 * Shows one stored blood-lipid record whose values arrive as Intent extras (total cholesterol,
 * triglyceride, the two values sent as "hdl" and "ldl", and a measure time), lets the user change
 * each one through bottom picker dialogs, and posts the edited record to the monitor modify
 * endpoint. onCreate reads the extras and then runs initData, which builds the picker lists,
 * before initView, which binds and fills the views. Clicks on the five rows open a picker whose OK
 * handler writes back into the views or into defautDate. The save button sends those view values,
 * and MyListener closes the screen once the server accepts them.
 */
package com.brinoto.member.record;

import android.content.Intent;
import android.graphics.Typeface;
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
import java.util.Map;

public class BloodFatDetailActivity extends BaseActivityRecord {
	private String familyid;
	private String time;
	/**
	 * The four readings as received. They are only used to fill the views, and saving reads the
	 * views instead.
	 */
	private String all, gan, hd, ld;// 健康数据
	private String dataid;
	private RequestQueue queue;
	private StringZipRequest request = null;
	private RecordTextView dgcView, gyszView, gmdView, dmdView;
	private RelativeLayout layout1, layout2, layout3, layout4, layout5;
	/**
	 * kxue holds "0 " to "9 " and kxue1 holds "1 " to "9 " as integer-part columns. fxue holds
	 * "00" to "99" as the two-digit fraction column.
	 */
	private String[] kxue,kxue1,fxue;
	/**
	 * sdf1's underscore pattern lets a date be split into picker indexes and lets the date
	 * picker's output be parsed back. sdf2 is the on-screen form.
	 */
	private SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy_MM_dd_HH_mm");
	private SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	/**
	 * Measurement time shown in timeView and sent as epoch milliseconds. It changes only when the
	 * date picker returns an accepted value.
	 */
	private Date defautDate = null;
	private RecordTextView timeView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_blood_fat);

		Intent in = getIntent();
		this.familyid = in.getStringExtra("familyId");
		this.time = in.getStringExtra("time");
		this.all = in.getStringExtra("all");
		this.gan = in.getStringExtra("gan");
		this.hd = in.getStringExtra("hd");
		this.ld = in.getStringExtra("ld");
		this.dataid = in.getStringExtra("dataid");

		initTitleBar("血脂", "42");
		btnRight.setVisibility(View.VISIBLE);
		btnRight.setBackgroundResource(R.drawable.btn_save);
		// Own request queue for this screen, also handed out through getQueue.
		queue = Volley.newRequestQueue(this);

		// initData must run first: it sets defautDate to now and builds the arrays the pickers
		// need, and initView then replaces the date with the parsed extra.
		initData();
		initView();
	}

	@Override
	public void initView() {
		super.initView();
		dgcView = (RecordTextView) findViewById(R.id.dgc_edit);
		gyszView = (RecordTextView) findViewById(R.id.gys_edit);
		gmdView = (RecordTextView) findViewById(R.id.gmd_edit);
		dmdView = (RecordTextView) findViewById(R.id.dmd_edit);
		timeView = (RecordTextView) findViewById(R.id.time_edit);

		Typeface typeFace = Typeface.createFromAsset(getAssets(),
				"fonts/number.ttf");
		dgcView.setTypeface(typeFace);
		gyszView.setTypeface(typeFace);
		gmdView.setTypeface(typeFace);
		dmdView.setTypeface(typeFace);

		// A missing or malformed "time" extra makes parse throw, so the record falls back to the
		// current moment.
		try {
			this.defautDate = sdf2.parse(time);
		} catch (Exception e) {
			this.defautDate = new Date();
		}
		timeView.setText(sdf2.format(defautDate));

		dgcView.setText(all);
		gyszView.setText(gan);
		gmdView.setText(hd);
		dmdView.setText(ld);

		layout1 = (RelativeLayout) findViewById(R.id.layout_1);
		layout2 = (RelativeLayout) findViewById(R.id.layout_2);
		layout3 = (RelativeLayout) findViewById(R.id.layout_3);
		layout4 = (RelativeLayout) findViewById(R.id.layout_4);
		layout5 = (RelativeLayout) findViewById(R.id.layout_5);
		layout1.setOnClickListener(BloodFatDetailActivity.this);
		layout2.setOnClickListener(BloodFatDetailActivity.this);
		layout3.setOnClickListener(BloodFatDetailActivity.this);
		layout4.setOnClickListener(BloodFatDetailActivity.this);
		layout5.setOnClickListener(BloodFatDetailActivity.this);

		initAnswer();
	}

	/**
	 * Shows the answer button, which opens the adviser screen with the shared start animation.
	 */
	public void initAnswer(){
		Button btnAnswer = (Button) findViewById(R.id.answer_btn);
		btnAnswer.setVisibility(View.VISIBLE);
		btnAnswer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent inte = new Intent(BloodFatDetailActivity.this, HealthAdviserDetail.class);
				startActivity(inte);
				BaseHomeActivity.onStartAnim(BloodFatDetailActivity.this);
			}
		});
	}

	public void initData(){
		this.defautDate = new Date();
		this.kxue = new String[10];
		this.kxue1 = new String[9];
		int i;
		// Each entry keeps a trailing space. The OK handlers trim it before joining the number.
		for(i=0;i<=9;i++){
			kxue[i]=i+" ";
		}
		for(i=1;i<=9;i++){
			kxue1[i-1]=i+" ";
		}

		fxue = new String[100];
		for (i = 0; i <100  ; i++) {
			// The ternary pads single digits, so i = 5 gives "05" and i = 42 gives "42", making
			// the index equal to the fraction's numeric value.
			fxue[i]=(i<10?0:"")+""+i+"";
		}
		
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.layout_1:
			// An empty field falls back to its hint, so the picker opens at the value that would
			// be saved.
			String ss1 = dgcView.getText().toString();
			if (ss1 == null || ss1.equals("")) {
				ss1 = dgcView.getHint().toString();
			}
			int cur1 = 0;
			int cur2 = 0;
			if (ss1 != null && ss1.length() >= 1) {
				// "3.25" splits into cur1 = 3 and cur2 = 25, selecting "3 " in kxue and "25" in
				// fxue. A whole number such as "4" selects fraction index 0.
				if (ss1.indexOf(".") != -1) {
					String[] ssz = ss1.trim().split("\\.");
					cur1 = Integer.parseInt(ssz[0]);
					cur2 = Integer.parseInt(ssz[1]);
				} else {
					cur1 = Integer.parseInt(ss1);
					cur2 = 0;
				}
			}

			showSelectDialog(v.getId(), kxue, fxue,cur1,cur2);
			break;
		case R.id.layout_2:
			String ss3 = gyszView.getText().toString();
			if (ss3 == null || ss3.equals("")) {
				ss3 = gyszView.getHint().toString();
			}
			int cur3 = 0;
			int cur4 = 0;
			if (ss3 != null && ss3.length() >= 1) {
				if (ss3.indexOf(".") != -1) {
					String[] ssz = ss3.trim().split("\\.");
					cur3 = Integer.parseInt(ssz[0]);
					cur4 = Integer.parseInt(ssz[1]);
				} else {
					cur3 = Integer.parseInt(ss3);
					cur4 = 0;
				}
			}

			showSelectDialog(v.getId(), kxue, fxue,cur3,cur4);
			break;

		case R.id.layout_3:
			String ss5 = gmdView.getText().toString();
			if (ss5 == null || ss5.equals("")) {
				ss5 = gmdView.getHint().toString();
			}
			int cur5 = 0;
			int cur6 = 0;
			if (ss5 != null && ss5.length() >= 1) {
				if (ss5.indexOf(".") != -1) {
					String[] ssz = ss5.trim().split("\\.");
					cur5 = Integer.parseInt(ssz[0]);
					cur6 = Integer.parseInt(ssz[1]);
				} else {
					cur5 = Integer.parseInt(ss5);
					cur6 = 0;
				}
			}
			// kxue1 starts at 1, so the integer part is shifted down by one: "2.10" opens at index
			// 1 ("2 ") and index 10 ("10").
			showSelectDialog(v.getId(), kxue1, fxue,cur5-1,cur6);
			break;
		case R.id.layout_4:
			String ss7 = dmdView.getText().toString();
			if (ss7 == null || ss7.equals("")) {
				ss7 = dmdView.getHint().toString();
			}
			int cur7 = 0;
			int cur8 = 0;

			if (ss7 != null && ss7.length() >= 1) {
				if (ss7.indexOf(".") != -1) {
					String[] ssz = ss7.trim().split("\\.");
					cur7 = Integer.parseInt(ssz[0]);
					cur8 = Integer.parseInt(ssz[1]);
				} else {
					cur7 = Integer.parseInt(ss7);
					cur8 = 0;
				}
			}

			showSelectDialog(v.getId(), kxue1, fxue,cur7-1,cur8);
			break;

		case R.id.layout_5:
			boolean isSuccess = true;
			try {
				// The date is formatted as year_month_day_hour_minute and split. The year becomes
				// an offset from 2012, and month and day become zero-based, while hour and minute
				// are used as they are.
				String[] date = sdf1.format(defautDate).split("_");
				showSelectDialog5(str1, str2, str4, str5,
						Integer.parseInt(date[0]) - 2012,
						Integer.parseInt(date[1]) - 1,
						Integer.parseInt(date[2]) - 1,
						Integer.parseInt(date[3]),
						Integer.parseInt(date[4]));
			} catch (Exception e) {
				isSuccess = false;
				e.printStackTrace();
			} finally {
				// Any parse or index failure reopens the picker with every column at index 0.
				if (!isSuccess) {
					showSelectDialog5(str1, str2, str4, str5, 0, 0, 0,
							0, 0);
				}
			}
			break;
		case R.id.btn_right:
			// Saving is refused with a dialog when there is no family member, or when the selected
			// member's id fails Util.checkEmpty.
			if (familyList == null || familyList.size() < 1) {
				initConfirmDailog(getMyResStr(R.string.family_empty));
				return;
			} else if (!Util
					.checkEmpty(familyList.get(curIndex).getId())) {
				initConfirmDailog(getMyResStr(R.string.family_empty));
				return;
			}
			initDailog("修改中");
			request = new StringZipRequest(Request.Method.POST, Constant.URL_MAIN
					+ "/monitor/mod.xhtml", new MyListener(),
					new NetErrorListener(BloodFatDetailActivity.this)) {
				// Volley calls getParams when it builds the request body, so the field values and
				// the family selection are read at send time, not at click time.
				@Override
				protected Map<String, String> getParams()
						throws AuthFailureError {
					Map<String, String> param = new HashMap<String, String>();
					param.put("userId", Constant.getUserBean().getId());
					// A member other than the logged-in user adds "familyid". Both branches also
					// record the target id and a user type ("1" for a family member, "0" for self)
					// in DataUtil as a side effect.
					if (!Constant.getUserBean().getId().equals(familyList.get(curIndex).getId())) {
						param.put("familyid", familyList.get(curIndex).getId());
						DataUtil.userId = familyList.get(curIndex).getId();
						DataUtil.userType = "1";
					} else {
						DataUtil.userId = Constant.getUserBean().getId();
						DataUtil.userType = "0";
					}
					param.put("dataid", dataid);
					param.put("clientType", "android");
					param.put("datatype", "CD00010009");
					// monitorData is a JSON object. Each reading takes the view's text and falls
					// back to its hint when the text is empty, matching what the pickers opened
					// on.
					Map<String, Object> gsonMap = new HashMap<String, Object>();
					gsonMap.put(
							"totalCholesterol",
							(dgcView.getText() != null && !""
									.equals(dgcView.getText())) ? dgcView
									.getText() : dgcView.getHint());
					gsonMap.put(
							"triglyceride",
							(gyszView.getText() != null && !""
									.equals(gyszView.getText())) ? gyszView
									.getText() : gyszView.getHint());
					gsonMap.put(
							"hdl",
							(gmdView.getText() != null && !""
									.equals(gmdView.getText())) ? gmdView
									.getText() : gmdView.getHint());
					gsonMap.put(
							"ldl",
							(dmdView.getText() != null && !""
									.equals(dmdView.getText())) ? dmdView
									.getText() : dmdView.getHint());
					gsonMap.put("unit", "mmol/L");
					gsonMap.put("flag", "1");
					try {
						// Sent as epoch milliseconds in string form. The catch substitutes the
						// current time if defautDate cannot supply a value.
						gsonMap.put("measuretime", defautDate.getTime()+"");
					} catch (Exception e) {
						Date time = new Date();
						gsonMap.put("measuretime",
								time.getTime()+"");
					}

					param.put(
							"monitorData",
							new Gson().toJson(gsonMap));
					return param;
				}
			};
			queue.add(request);
		}
	}

	/**
	 * Parses the reply into ResMsg2 and closes the screen with a success toast only when state is
	 * 0. Any other state, or a parse exception, leaves the screen open, and the progress dialog is
	 * dismissed in every case.
	 */
	class MyListener implements Response.Listener<String> {
		@Override
		public void onResponse(String response) {
			try {
				TypeToken<ResMsg2<String>> typeToken = new TypeToken<ResMsg2<String>>() {
				};
				ResMsg2<String> rm = ResultParser.parseJSON(response, typeToken);
				if (rm.getState() == 0) {
					finish();
					Toast.makeText(BloodFatDetailActivity.this, "修改成功！", Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				return;
			} finally {
				dismissDialog();
			}
		}
	}

	/**
	 * Five-column date and time picker, opened with str1, str2, str4 and str5 as its columns and
	 * the indexes computed in onClick.
	 */
	public void showSelectDialog5(String[] items1, String items2[],
			String items3[], String items4[], int currentData1,
			int currentData2, int currentData3, int currentData4,
			int currentData5) {

		final ChoiceDialogBottom dialog = new ChoiceDialogBottom(this, items1,
				items2, items3, items4, currentData1, currentData2,
				currentData3, currentData4, currentData5);
		Window w = dialog.getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		lp.x = 0;
		// A large negative y with bottom gravity pins the dialog to the screen's bottom edge. The
		// same placement is used in showSelectDialog.
		lp.y = -1000;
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

				try {
					// The picker's data is parsed with the underscore pattern. A date that fails
					// CommonUtil.checkDate keeps the old defautDate and shows a toast saying the
					// date may not be later than now.
					Date date = sdf1.parse(strAll);
					if (CommonUtil.checkDate(date)) {
						defautDate = date;
						timeView.setText(sdf2.format(defautDate));
					} else {
						showToast("选择日期不能大于当前日期！");
					}
				} catch (Exception e) {
					// A parse failure only blanks the label, and defautDate keeps its previous
					// value for saving.
					timeView.setText("");
				}
				dialog.dismiss();
			}
		});
	}

	/**
	 * Two-column number picker for one reading. viewId tells the OK handler which field to update.
	 */
	public void showSelectDialog(final int viewId, String[] items1,
			String items2[],int currentData, int currentData2) {
		final ChoiceDialogBottom dialog = new ChoiceDialogBottom(this, items1,
				items2, currentData, currentData2);
		Window w = dialog.getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		lp.x = 0;
		lp.y = -1000;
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
				// parts[0] is the integer column and parts[1] the fraction column. "3 _25" trims
				// and joins to "3.25".
				String[] parts = strAll.trim().split("\\_");
				
				switch (viewId) {
				case R.id.layout_1:
					try {
						float pcData = Float.parseFloat(parts[0].trim() + "."
								+ parts[1].trim());
						// Total cholesterol and triglyceride only have to be positive, so "0.00"
						// is rejected with a toast and the field is left unchanged.
						if (pcData > 0) {
							dgcView.setText(parts[0].trim() + "."
									+ parts[1].trim());
						} else {
							Toast.makeText(BloodFatDetailActivity.this,
									"请输入正确数值！", Toast.LENGTH_SHORT).show();
						}

					} catch (Exception e) {
						// A parse failure blanks the field, so saving falls back to its hint.
						dgcView.setText("");
					}
					break;
				case R.id.layout_2:
					try {
						float pcData = Float.parseFloat(parts[0].trim() + "."
								+ parts[1].trim());
						if (pcData > 0) {
							gyszView.setText(parts[0].trim() + "."
									+ parts[1].trim());
						} else {
							Toast.makeText(BloodFatDetailActivity.this,
									"请输入正确数值！", Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						gyszView.setText("");
					}
					break;
				case R.id.layout_3:
					try {
						float pcData = Float.parseFloat(parts[0].trim() + "."
								+ parts[1].trim());
						// This reading is accepted only when 0 < value <= 35. The column lists can
						// produce up to 9.99, so only 0.00 fails here.
						if (pcData > 0 && pcData <= 35) {
							gmdView.setText(parts[0].trim() + "."
									+ parts[1].trim());
						} else {
							Toast.makeText(BloodFatDetailActivity.this,
									"请您选择正确的高胆固醇信息!", Toast.LENGTH_SHORT)
									.show();

						}
					} catch (Exception e) {
						gmdView.setText("");
					}
					break;
				case R.id.layout_4:
					try {
						float pcData = Float.parseFloat(parts[0].trim() + "."
								+ parts[1].trim());
						// Same 0 to 35 bound as layout_3, with its own warning text.
						if (pcData > 0 && pcData <= 35) {
							dmdView.setText(parts[0].trim() + "."
									+ parts[1].trim());
						} else {
							Toast.makeText(BloodFatDetailActivity.this,
									"请您选择正确的血糖信息!", Toast.LENGTH_SHORT).show();

						}
					} catch (Exception e) {
						dmdView.setText("");
					}
					break;
				default:
					break;
				}
				dialog.dismiss();
			}
		});
	}

	/**
	 * Tells the base record screen it is editing an existing entry, not creating one.
	 */
	@Override
	public boolean isModify() {
		return true;
	}

	@Override
	public String getFamilyId() {
		return familyid;
	}

	@Override
	public RequestQueue getQueue() {
		return queue;
	}
}
