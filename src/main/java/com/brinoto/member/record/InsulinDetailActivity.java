/*
 * Edit screen for an existing insulin record: onCreate reads the record's time, dose, time-of-day
 * code and body-part code from the intent, and initView turns the codes into labels. Tapping a row
 * opens a bottom choice dialog, or a multiple-choice dialog for symptoms, whose OK handler writes
 * the picked label back into its view. The save button posts every field as JSON to the monitor
 * modify endpoint, and MyListener closes the screen when the reply's state is 0. defautDate is
 * shared state: it is seeded from the intent, replaced by the date picker, and read when saving.
 */
package com.brinoto.member.record;

import android.app.Dialog;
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
import com.android.volley.Request.Method;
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
import com.brinoto.member.listener.MultipleChoiceListener;
import com.brinoto.member.util.CommonUtil;
import com.brinoto.member.util.Constant;
import com.brinoto.member.util.DataUtil;
import com.brinoto.member.util.NetErrorListener;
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

import org.json.JSONObject;

/**
 * 胰岛素记录详情（修改）
 */
public class InsulinDetailActivity extends BaseActivityRecord implements MultipleChoiceListener {
	/**
	 * Family member id from the intent, handed back through getFamilyId.
	 */
	private String familyid;

	private RecordTextView arenView;
	private RecordTextView numberView;
	private RecordTextView timePartView;
	
	private RecordTextView symptomView;
	private RecordTextView timeView;

	private RelativeLayout arenLayout;
	private RelativeLayout numberLayout;

	private RelativeLayout timePartLayout;
	private RelativeLayout symptomLayout;
	private RelativeLayout timeLayout;
	/**
	 * Dose text from the intent, shown as-is in numberView.
	 */
	private String number;
	/**
	 * Time-of-day code counted from 1; "2" selects timeArray[1].
	 */
	private String shiduan;
	/**
	 * Body-part code counted from 1, mapped to a label in initView.
	 */
	private String buwei;

	/**
	 * Order must match getIndex, because the code n maps to timeArray[n-1] and is sent back as
	 * index + 1.
	 */
	public static String[] timeArray= new String[]{"早餐前","午餐前","晚餐前","睡前"};
	/**
	 * Order must match getIndex2; save sends the position + 1 as userbodypart.
	 */
	private String[] aren = new String[]{"左手臂","右手臂","腹部","臀部","左下肢","右下肢"};
	
	/**
	 * Position + 1 of each entry is the number getIndex1 sends for that symptom.
	 */
	private String[] symptom = new String[]{"发热","多尿","多饮","口渴","多食","易饥","消瘦","头晕","皮肤瘙痒","易疲劳","精神萎靡","乏力","恶心","呕吐","无"};
	
	/**
	 * Identifies the record being modified and is sent as "dataid".
	 */
	private String dataid;

	private RequestQueue queue;
	private StringZipRequest request = null;

	/**
	 * Formats defautDate into five "_"-separated numbers for the date picker, and parses the text
	 * the picker returns.
	 */
	private SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy_MM_dd_HH_mm");
	private SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	/**
	 * Current measurement time; it must be set before initView, which formats it into timeView.
	 */
	private Date defautDate = null;
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_insulin_detail);
		initTitleBar("胰岛素录入", "129");
		Intent intent = getIntent();
		familyid = intent.getStringExtra("familyId");
		String time = intent.getStringExtra("time");
		number = intent.getStringExtra("number");
		shiduan = intent.getStringExtra("shiduan");
		buwei = intent.getStringExtra("buwei");
		dataid = intent.getStringExtra("dataid");
		btnRight.setVisibility(View.VISIBLE);
		btnRight.setBackgroundResource(R.drawable.btn_save);
		queue = Volley.newRequestQueue(this);

		// Any parse failure, including a missing time extra, falls back to the current moment.
		try {
			defautDate = sdf2.parse(time);
		} catch (Exception e) {
			defautDate = new Date();
		}
		initData();
		initView();
	}
	private String[] insulinNumber = null;
	
	public void initData(){
		// Entries "2" to "60", so a dose d sits at index d - 2; for example, "10" sits at index 8.
		insulinNumber = new String[59];
		for(int i=2; i <= 60; i++){
			insulinNumber[i-2] = ""+i;
		}
	}

	public void initAnswer() {

		Button btnAnswer = (Button) findViewById(R.id.answer_btn);
		btnAnswer.setVisibility(View.VISIBLE);
		btnAnswer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(InsulinDetailActivity.this, HealthAdviserDetail.class);
				startActivity(intent);
				BaseHomeActivity.onStartAnim(InsulinDetailActivity.this);
			}
		});
	}

	@Override
	public void initView() {
		super.initView();
		numberView = (RecordTextView) findViewById(R.id.number_edit);
		arenView = (RecordTextView) findViewById(R.id.area_edit);
		timePartView = (RecordTextView) findViewById(R.id.time_part_edit);
		
		symptomView = (RecordTextView) findViewById(R.id.symptom_edit);
		timeView = (RecordTextView) findViewById(R.id.time_edit);

		Typeface typeFace = Typeface.createFromAsset(getAssets(), "fonts/number.ttf");
		numberView.setTypeface(typeFace);
		timeView.setText(sdf2.format(defautDate));
		numberView.setText(number);
		
		// Codes "1" to "6" map to the aren labels; any other value leaves the field empty so its
		// hint shows.
		if("1".equals(buwei)){
			arenView.setText("左手臂");
		}else{
			if("2".equals(buwei)){
				arenView.setText("右手臂");
			}else{
				if("3".equals(buwei)){
					arenView.setText("腹部");
				}else{
					if("4".equals(buwei)){
						arenView.setText("臀部");
					}else{
						if("5".equals(buwei)){
							arenView.setText("左下肢");
						}else{
							if("6".equals(buwei)){
								arenView.setText("右下肢");
							}
							
						}
						
					}
					
				}
						
				
			}
		}
		
		// For example, shiduan "3" shows timeArray[2]; a code above 4 leaves the field empty.
		if(Integer.parseInt(shiduan) <= timeArray.length){
			timePartView.setText(timeArray[Integer.parseInt(shiduan) - 1]);
		
		}
		
		
		numberLayout = (RelativeLayout) findViewById(R.id.number_layout);
		arenLayout = (RelativeLayout) findViewById(R.id.area_layout);
		timePartLayout = (RelativeLayout) findViewById(R.id.time_part_layout);
		
		symptomLayout = (RelativeLayout) findViewById(R.id.symptom_layout);
		timeLayout = (RelativeLayout) findViewById(R.id.time_layout);
		
		// The activity handles every row and the save button, and onClick dispatches on the view
		// id.
		numberLayout.setOnClickListener(this);
		arenLayout.setOnClickListener(this);
		timePartLayout.setOnClickListener(this);
		
		symptomLayout.setOnClickListener(this);
		timeLayout.setOnClickListener(this);
		btnRight.setOnClickListener(this);
		initAnswer();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		String source = null;
		boolean isSuccess = true;
		switch (v.getId()) {

		case R.id.time_part_layout:
			source = timePartView.getText().toString();
			// An empty field falls back to its hint, so getIndex still gets a label to preselect.
			if (source == null || source.trim().length() < 1) {
				source = timePartView.getHint().toString();
			}
			showSelectDialog1(v.getId(), timeArray, getIndex(source));
			break;

		case R.id.symptom_layout:
			source = symptomView.getText().toString();
			// Current symptoms, split on commas, are preselected; an empty field passes null. The
			// result comes back through choice().
			MultipleChoiceDialog d = new MultipleChoiceDialog(this, this, symptom, (source == null || source.length() <= 0) ? null : source.split(","),
					v.getId());
			d.show();
			
			break;
			

		case R.id.time_layout:
			isSuccess = true;
			try {
				// For example, 2015-03-07 08:30 becomes "2015_03_07_08_30", giving wheel indexes 3
				// (years counted from 2012), 2, 6, 8 and 30.
				String[] defaultArray = sdf1.format(defautDate).split(
						"_");

				showSelectDialog5(str1, str2, str4, str5,
						Integer.parseInt(defaultArray[0]) - 2012,// 年份
						Integer.parseInt(defaultArray[1]) - 1,// 月份
						Integer.parseInt(defaultArray[2]) - 1,// 天
						Integer.parseInt(defaultArray[3]), // 小时
						Integer.parseInt(defaultArray[4])); // 分钟
			} catch (Exception e) {
				// The finally block then reopens the picker with every wheel at index 0.
				isSuccess = false;
				e.printStackTrace();
			} finally {
				if (!isSuccess) {
					showSelectDialog5(str1, str2, str4,
							str5, 0, 0, 0, 0, 0);
				}
			}
			break;
			
		case R.id.number_layout:
			String ss1 = numberView.getText().toString();
			// Reverses initData's offset: the dose "12" preselects index 10.
			showSelectDialog1(v.getId(), insulinNumber, Integer.parseInt(ss1)-2);
			break;
		case R.id.area_layout:
			source = arenView.getText().toString();
			if (source == null || source.trim().length() < 1) {
				source = arenView.getHint().toString();
			}
			showSelectDialog1(v.getId(), aren, getIndex2(source));
			break;

	case R.id.btn_right:
			
			// Saving needs a non-empty family list and a selected entry at curIndex whose id
			// passes Util.checkEmpty; otherwise the family_empty message is shown.
			if (familyList != null && familyList.size() >= 1) {
				if (Util.checkEmpty(familyList.get(curIndex).getId())) {
					initDailog("修改中");
					// getParams runs when Volley builds the request body, so the views and
					// defautDate are read then, not when the button is pressed.
					request = new StringZipRequest(Method.POST,
							Constant.URL_MAIN + "/monitor/mod.xhtml",
							new MyListener(),new NetErrorListener(InsulinDetailActivity.this)) {
						@Override
						protected Map<String, String> getParams()
								throws AuthFailureError {
							Map<String, String> param = new HashMap<String, String>();
							param.put("userId", Constant.getUserBean().getId());
							// For a member other than the logged-in user, familyid is added and
							// the static DataUtil user becomes that member with type "1";
							// otherwise it is the user with type "0".
							if (!Constant.getUserBean().getId()
									.equals(familyList.get(curIndex).getId())) {
								param.put("familyid", familyList.get(curIndex)
										.getId());
								DataUtil.userId = familyList.get(curIndex)
										.getId();
								DataUtil.userType = "1";
							} else {
								
								DataUtil.userId = Constant
										.getUserBean().getId();
								DataUtil.userType = "0";
							}
							param.put("dataid", dataid);
							param.put("clientType", "android");
							param.put("datatype", "CD00010005");
							Map<String, Object> gsonMap = new HashMap<String, Object>();
							gsonMap.put("fins", numberView.getText());
							// userbodypart is sent as a 1-based number, matching the buwei codes 1
							// to 6 read in initView. measureflag is sent the same way as a string,
							// matching shiduan. An empty field stands for its hint.
							gsonMap.put("userbodypart", getIndex2((""+arenView.getText()).trim().length()>0?""+arenView.getText():""+arenView.getHint())+1);
							// The time-of-day label goes back to a 1-based code string; for
							// example, the label at index 1 is sent as "2".
							gsonMap.put("measureflag", ""+(getIndex((""+timePartView.getText()).trim().length()>0?""+timePartView.getText():""+timePartView.getHint())+1));
							gsonMap.put("insulinid", "");
							
								try {
									// Sent as epoch milliseconds in text form.
									gsonMap.put("measuretime", defautDate.getTime()+"");
								} catch (Exception e) {
									gsonMap.put("measuretime", new Date().getTime()+"");
								}
							
							// For example, "多尿,口渴" becomes "2,4"; an empty field sends null.
							gsonMap.put("symptom", getIndex1(""+symptomView.getText()));

							param.put("monitorData",
									new Gson().toJson(gsonMap));
							return param;
						}
					};
					// The reply goes to MyListener, and network errors go to NetErrorListener.
					queue.add(request);
				} else {
					initConfirmDailog(getMyResStr(R.string.family_empty));
				}
			} else {
				initConfirmDailog(getMyResStr(R.string.family_empty));
			}

			
		}
	}

	

	public void showSelectDialog1(final int viewId, String[] items,
			int currentData) {
		// Anchored at the bottom and dismissed by an outside touch; OK copies the trimmed
		// selection into the view that viewId names.
		final Dialog dialog = new ChoiceDialogBottom(this, items, currentData);
		Window w = dialog.getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		lp.x = 0;
		lp.y = -1000;
		lp.gravity = Gravity.BOTTOM;
		dialog.onWindowAttributesChanged(lp);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		((ChoiceDialogBottom) dialog).getButtonCancel().setOnClickListener(
				new android.view.View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		((ChoiceDialogBottom) dialog).getButtonOk().setOnClickListener(
				new android.view.View.OnClickListener() {

					@Override
					public void onClick(View v) {

						String strAll = ((ChoiceDialogBottom) dialog)
								.getData().trim();
						int pcData;
						switch (viewId) {
						case R.id.time_part_layout:
							timePartView.setText(strAll);
							break;
							
						case R.id.symptom_layout:
							symptomView.setText(strAll);
							break;
							
						case R.id.number_layout:
							try{
								pcData = Integer.parseInt(strAll);
								// Only doses from 1 to 35 are accepted; a larger pick shows a
								// toast and leaves the field unchanged, and non-numeric text
								// clears it.
								if (pcData > 0 && pcData <= 35) {
								
									numberView.setText(strAll);
									
								} else {
									showToast("请您选择正确的剂量信息!");
								}
							}catch (Exception e) {
								numberView.setText("");
							}
								
							
							break;
						case R.id.area_layout:
							arenView.setText(strAll);
							break;
						
							
						default:
							break;
						}
						dialog.dismiss();
					}
				});
	}

	/**
	 * Two-wheel dose picker: the whole and fractional parts come back joined by "_", so "3_5"
	 * becomes 3.5, within the same 1 to 35 range.
	 */
	public void showSelectDialog(final int viewId, String[] items1,
			String[] items2, int currentData, int currentData2) {
		final Dialog dialog = new ChoiceDialogBottom(this, items1, items2,
				currentData, currentData2);
		Window w = dialog.getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		lp.x = 0;
		lp.y = -1000;
		lp.gravity = Gravity.BOTTOM;
		dialog.onWindowAttributesChanged(lp);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		((ChoiceDialogBottom) dialog).getButtonCancel().setOnClickListener(
				new android.view.View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		((ChoiceDialogBottom) dialog).getButtonOk().setOnClickListener(
				new android.view.View.OnClickListener() {

					@Override
					public void onClick(View v) {

						String strAll = ((ChoiceDialogBottom) dialog)
								.getData();
						// parts[1] is required; a reply without "_" throws, which is caught and
						// clears the field.
						String[] parts = strAll.trim().split("\\_");
						float pcData;
						switch (viewId) {
						
						case R.id.number_layout:
							
							try{
								pcData = Float.parseFloat(parts[0].trim()
										+ "." + parts[1].trim());
								if (pcData > 0 && pcData <= 35) {
									numberView.setText(parts[0].trim()
											+ "." + parts[1].trim());
								} else {
									showToast("请您选择正确的剂量信息!");
								}
							}catch (Exception e) {
								numberView.setText("");
							}
						
							break;
						default:
							break;
						}
						dialog.dismiss();
					}
				});
	}

	public void showSelectDialog5(String[] yearArray, String[] monthArray,
			String[] hourArray, String[] minuteArray, int currentData1,
			int currentData2, int currentData3, int currentData4,
			int currentData5) {
		// One wheel array is passed each for year, month, hour and minute, plus five starting
		// indexes that include the day.
		final Dialog dialog = new ChoiceDialogBottom(this, yearArray,
				monthArray, hourArray, minuteArray, currentData1, currentData2,
				currentData3, currentData4, currentData5);
		Window w = dialog.getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		lp.x = 0;
		lp.y = -1000;
		lp.gravity = Gravity.BOTTOM;
		dialog.onWindowAttributesChanged(lp);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		((ChoiceDialogBottom) dialog).getButtonCancel().setOnClickListener(
				new android.view.View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		((ChoiceDialogBottom) dialog).getButtonOk().setOnClickListener(
				new android.view.View.OnClickListener() {

					@Override
					public void onClick(View v) {

						String strAll = ((ChoiceDialogBottom) dialog)
								.getData();

						try {
							// An accepted date replaces defautDate, so the next picker opening and
							// the save both use it. A rejected date keeps the old one, and a parse
							// failure clears only the text.
							Date date = InsulinDetailActivity.this.sdf1.parse(strAll);
							if (CommonUtil.checkDate(date)) {
								defautDate = date;
								timeView.setText(
										sdf2.format(date));
							} else {
								showToast("选择日期不能大于当前日期！");
							}

						} catch (Exception e) {
							timeView.setText("");
						}
						dialog.dismiss();
					}
				});
	}

	/**
	 * 根据所选的症状获取索引串.
	 * 
	 * @param timePart
	 *            以逗号分隔的症状
	 * @return 以逗号分隔的索引（从1开始），无输入时为null
	 */
	private String getIndex1(String timePart) {
		String[] valueArray = null;
		String s = null;
		String index="";
		Set<String> set = new HashSet<String>();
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
	
	/**
	 * Maps a body-part label to its 0-based position in aren; the map is rebuilt on every call.
	 */
	private int getIndex2(String timePart) {
		Map<String, Integer> time = new HashMap<String, Integer>();
		time.put("左手臂", 0);
		time.put("右手臂", 1);
		time.put("腹部", 2);
		time.put("臀部", 3);
		
		time.put("左下肢", 4);
		time.put("右下肢", 5);
		
		
		return time.get(timePart);
	}

	/**
	 * Maps a time-of-day label to its 0-based position in timeArray, and returns null for any
	 * other text.
	 */
	public static Integer getIndex(String source) {
		Map<String, Integer> map = new HashMap<String, Integer>();
		map.put("早餐前", 0);
		map.put("午餐前", 1);
		map.put("晚餐前", 2);
		map.put("睡前", 3);
		
		
		return map.get(source);
	}

	@Override
	public void choice(String[] choice, Map<String, String> result, int id) {
		symptomView.setText(result.get("choiceString"));

	}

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

	/**
	 * On state 0 it closes the screen and toasts a success message; any other state or a parse
	 * error does nothing visible. In every case the finally block dismisses the progress dialog
	 * opened before the request.
	 */
	class MyListener implements Response.Listener<String> {

		public MyListener() {
		}

		@Override
		public void onResponse(String response) {
			try {
				// Throws on a reply that is not a JSON object, jumping straight to the catch
				// before ResultParser runs.
				new JSONObject(response);
				TypeToken<ResMsg2<String>> typeToken = new TypeToken<ResMsg2<String>>() {
				};

				ResMsg2<String> rm = ResultParser.parseJSON(response, typeToken);
				if (rm.getState() == 0) {
					finish();
					Toast.makeText(InsulinDetailActivity.this,
							"修改成功！", Toast.LENGTH_LONG)
							.show();

				}

			} catch (Exception e) {
			} finally {
				dismissDialog();
			}

		}

	}

}
