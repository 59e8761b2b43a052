/*
 * Records one blood-sugar reading, either as a new entry or as an edit of an existing one, and
 * posts it to the server with Volley. onCreate builds the screen and calls loadData before
 * addChild, because addChild reads the intent state (isModify, value1, color, flagValue,
 * fromDevice) that loadData fills in. The eight period buttons all share onClick: each one sets
 * flag, clears every button with changeUn, then highlights itself. The finish button first
 * validates the typed text by its length and then queues a POST. SugarListener handles the reply
 * and closes the screen on success.
 */
package com.brinoto.member.record;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brinoto.member.R;
import com.brinoto.member.base.BaseActivity;
import com.brinoto.member.base.BaseDiaryRecordActivity;
import com.brinoto.member.bean.ErrorMessage;
import com.brinoto.member.bean.LoginPointBean;
import com.brinoto.member.bean.ResMsg1;
import com.brinoto.member.bean.ResultParser;
import com.brinoto.member.home.AnnouncementDetail;
import com.brinoto.member.util.Constant;
import com.brinoto.member.util.NetErrorListener;
import com.brinoto.member.util.StringZipRequest;
import com.brinoto.member.util.Util;
import com.brinoto.member.widget.RecordEditView;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Fills the base diary layout's diary_content container with the inflated blood-sugar form and
 * handles every click on that form through the single onClick below.
 */
@SuppressLint("ResourceAsColor")
public class BloodSugarActivity1 extends BaseDiaryRecordActivity  {
	
	
	
	private LinearLayout diary_content;
	private Button btn_choose_image;
	private GridView gridView;
	
	private String value1;
	private boolean isModify;//判断修改
	private String familyId;
	
	/**
	 * Period code sent as "flag" in monitorData; stays 2 for a new record until a period button is
	 * pressed, and is parsed from flagValue when editing.
	 */
	private int flag = 2;
	/**
	 * nowDate holds epoch milliseconds as a string once loadData has run, and becomes
	 * "measuretime" in the request.
	 */
	private String flagValue, dataId,nowDate,color;
	private RecordEditView record_blood_suger; 
	private LinearLayout ll_blood_suger;
	public ImageView weightindex ;
	/**
	 * True when the reading comes straight from a meter: the input field then accepts no typing,
	 * the keyboard is not forced open, and no measuretime is sent.
	 */
	private boolean fromDevice;
	private Button btn_blood_item1,btn_blood_item2,btn_blood_item3,btn_blood_item4,btn_blood_item5,btn_blood_item6,btn_blood_item7
	                    ,btn_blood_item8;
	
	/**
	 * One queue per activity, created in onCreate and used by the finish button's submission.
	 */
	private RequestQueue queue;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitle("血糖");
		diary_content = (LinearLayout) findViewById(R.id.diary_content);
		gridView = (GridView) findViewById(R.id.report_view);
		gridView.setVisibility(View.GONE);
		btn_choose_image = (Button) findViewById(R.id.btn_choose_image);
		queue = Volley.newRequestQueue(this);
		btn_choose_image.setOnClickListener(this);
		
		findViewById(R.id.base_choice).setVisibility(View.VISIBLE);
		findViewById(R.id.base_choice).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BloodSugarActivity1.this, AnnouncementDetail.class).putExtra("title", "判断标准")
						.putExtra("sub_title", "判断标准")
						.putExtra("content", "判断标准")
						.putExtra("url", "http://share.health-app.example/bz/xt.html");
				startActivity(intent);
				BaseActivity.onStartAnim(BloodSugarActivity1.this);
				
			}
		});
		
		

		// Order matters: addChild uses the fields loadData sets, and the keyboard check below
		// needs fromDevice from loadData.
		getRootView();
		loadData();
		addChild();
		//检查键盘方式
		if (!fromDevice) {
			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		}
		
		
	}

	/**
	 * Copies the launch extras into fields and normalises two of them. When Util.checkEmpty
	 * accepts nowDate, it is converted with Util.dateToMillAll; otherwise the current time in
	 * milliseconds is used. When it rejects familyId, the logged-in user's id is used, so the
	 * request later sends no familyid.
	 */
	public void loadData() {
		Intent intent = getIntent();
		value1 = intent.getStringExtra("value1");
		isModify = intent.getBooleanExtra("isModify", false);
		flagValue = intent.getStringExtra("FlagValue");
		familyId = intent.getStringExtra("familyId");
		dataId = intent.getStringExtra("dataid");
		nowDate = intent.getStringExtra("nowDate");
		color=intent.getStringExtra("color");
		//血糖仪直接调用
		fromDevice = intent.getBooleanExtra("fromDevice", false);

		if (Util.checkEmpty(nowDate))
		{
			nowDate = Util.dateToMillAll(nowDate)+"";
		}else
		{
			nowDate = new Date().getTime()+"";
		}
		if (!Util.checkEmpty(familyId)) {
			familyId = Constant.getUserBean().getId();
		}

	}

	/**
	 * Inflates the form and appends it to diary_content. In edit mode it restores the saved value,
	 * the arrow and text colour from color, and the highlighted period button from flagValue.
	 */
	private void addChild() {

		View view = View.inflate(BloodSugarActivity1.this,
				R.layout.activity_blood_sugar1, null);
		record_blood_suger = (RecordEditView) view.findViewById(R.id.record_blood_suger);
	getRootView().setBackgroundResource(R.drawable.bg_gray);
		
        ll_blood_suger = (LinearLayout) view.findViewById(R.id.ll_blood_suger);
        
        weightindex = (ImageView) view.findViewById(R.id.weight_index_sugar);
        
        record_blood_suger.setOnClickListener(this);
        ll_blood_suger.setOnClickListener(this);
        //编辑框获取焦点
		record_blood_suger.requestFocus();
		if (isModify) {

			record_blood_suger.setText(value1);
			
			
			// "1" is tested before "3", so a color containing both shows the red arrow with colour
			// 1. Any other value hides the arrow but keeps its space (INVISIBLE).
			if (color.contains("1")) {
				weightindex.setImageResource(R.drawable.jiantou_red);
				record_blood_suger.setTextColor(getIconTextColor(1));
				weightindex.setVisibility(View.VISIBLE);
			}else if (color.contains("3")){
				weightindex.setImageResource(R.drawable.jiantou_blue);
				record_blood_suger.setTextColor(getIconTextColor(4));
				weightindex.setVisibility(View.VISIBLE);
			}else {
				weightindex.setVisibility(View.INVISIBLE);
			}
		}

		//8个按钮
		btn_blood_item1 = (Button) view.findViewById(R.id.btn_blood_item1);
		btn_blood_item2 = (Button) view.findViewById(R.id.btn_blood_item2);
		btn_blood_item3 = (Button) view.findViewById(R.id.btn_blood_item3);
		btn_blood_item4 = (Button) view.findViewById(R.id.btn_blood_item4);
		btn_blood_item5 = (Button) view.findViewById(R.id.btn_blood_item5);
		btn_blood_item6 = (Button) view.findViewById(R.id.btn_blood_item6);
		btn_blood_item7 = (Button) view.findViewById(R.id.btn_blood_item7);
		btn_blood_item8 = (Button) view.findViewById(R.id.btn_blood_item8);
		if (isModify) {
			changeUn();
			//输入内容
			record_blood_suger.setText(value1);
			// flag keeps the stored code even when it differs from the one the button would set;
			// e.g. flagValue "12" highlights button 2 but sends 12 unless the user presses button
			// 2, which sends 1.
			flag = Integer.parseInt(flagValue.trim());
			//按钮的颜色
			if (flagValue.equals("11")) {
				btn_blood_item1.setBackgroundResource(R.drawable.shape_edit_red);
				btn_blood_item1.setTextColor(Color.WHITE);

			} else if (flagValue.equals("1") || flagValue.equals("12")) {
				btn_blood_item2.setBackgroundResource(R.drawable.shape_edit_red);
				btn_blood_item2.setTextColor(Color.WHITE);

			} else if (flagValue.equals("3") || flagValue.equals("2")) {
				btn_blood_item3.setBackgroundResource(R.drawable.shape_edit_red);
				btn_blood_item3.setTextColor(Color.WHITE);

			} else if (flagValue.equals("4")) {
				btn_blood_item4.setBackgroundResource(R.drawable.shape_edit_red);
				btn_blood_item4.setTextColor(Color.WHITE);

			} else if (flagValue.equals("6") || flagValue.equals("5")) {
				btn_blood_item5.setBackgroundResource(R.drawable.shape_edit_red);
				btn_blood_item5.setTextColor(Color.WHITE);

			} else if (flagValue.equals("7")) {
				btn_blood_item6.setBackgroundResource(R.drawable.shape_edit_red);
				btn_blood_item6.setTextColor(Color.WHITE);

			} else if (flagValue.equals("9") || flagValue.equals("8")) {
				btn_blood_item7.setBackgroundResource(R.drawable.shape_edit_red);
				btn_blood_item7.setTextColor(Color.WHITE);

			} else if (flagValue.equals("10")) {
				btn_blood_item8.setBackgroundResource(R.drawable.shape_edit_red);
				btn_blood_item8.setTextColor(Color.WHITE);

			} else {
				btn_blood_item8.setBackgroundResource(R.drawable.shape_edit_red);
				btn_blood_item8.setTextColor(Color.WHITE);

			}
		}
		//按钮的点击
		btn_blood_item1.setOnClickListener(this);
		btn_blood_item2.setOnClickListener(this);
		btn_blood_item3.setOnClickListener(this);
		btn_blood_item4.setOnClickListener(this);
		btn_blood_item5.setOnClickListener(this);
		btn_blood_item6.setOnClickListener(this);
		btn_blood_item7.setOnClickListener(this);
		btn_blood_item8.setOnClickListener(this);
		diary_content.addView(view);
		//不让输入法弹出来
		if (fromDevice) {
			//EditText属性
			record_blood_suger.setInputType(InputType.TYPE_NULL);
		}
		
		
		
		

	}
	
	/**
	 * Resets all eight period buttons to the unselected white background and normal text colour,
	 * so that only one stays highlighted after a click.
	 */
	public void changeUn(){
		btn_blood_item1.setBackgroundResource(R.drawable.dairy_bg_white);
		btn_blood_item1.setTextColor(getResources().getColor(R.color.sport_text_color));
		btn_blood_item2.setTextColor(getResources().getColor(R.color.sport_text_color));
		btn_blood_item2.setBackgroundResource(R.drawable.dairy_bg_white);
		btn_blood_item3.setBackgroundResource(R.drawable.dairy_bg_white);
		btn_blood_item3.setTextColor(getResources().getColor(R.color.sport_text_color));
		btn_blood_item4.setBackgroundResource(R.drawable.dairy_bg_white);
		btn_blood_item4.setTextColor(getResources().getColor(R.color.sport_text_color));
		btn_blood_item5.setBackgroundResource(R.drawable.dairy_bg_white);
		btn_blood_item5.setTextColor(getResources().getColor(R.color.sport_text_color));
		btn_blood_item6.setBackgroundResource(R.drawable.dairy_bg_white);
		btn_blood_item6.setTextColor(getResources().getColor(R.color.sport_text_color));
		btn_blood_item7.setBackgroundResource(R.drawable.dairy_bg_white);
		btn_blood_item7.setTextColor(getResources().getColor(R.color.sport_text_color));
		btn_blood_item8.setBackgroundResource(R.drawable.dairy_bg_white);
		btn_blood_item8.setTextColor(getResources().getColor(R.color.sport_text_color));
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// invalid input leaves the outer switch without submitting
		outer:
		switch (v.getId()) {
		case R.id.btn_choose_image://完成
			String suger_value=record_blood_suger.getText().toString();
			if (TextUtils.isEmpty(suger_value)) {
				Toast.makeText(BloodSugarActivity1.this, "血糖值不可以为空", Toast.LENGTH_SHORT).show();
				break;
			}
			// Checks by exact length. Length 1 rejects "." and "0". Length 2 rejects any dot (e.g.
			// "5.") and zero, then values over 35 ("36" fails, "35" passes). Length 3 rejects zero
			// and a dot first or last, then values over 35 ("100" fails). Length 4 also rejects a
			// dot in the second place ("1.23", two decimals) and values of 35 or more ("35.0"
			// fails, "12.5" passes). Lengths above four match no case and go straight to
			// submission.
			switch (suger_value.length()) {
			
			case 1:
				if (suger_value.equals(".")) {
					Toast.makeText(BloodSugarActivity1.this, "请输入正确的数值", Toast.LENGTH_SHORT).show();
					break outer;
				}else if (Float.parseFloat(suger_value)==0) {
					Toast.makeText(BloodSugarActivity1.this, "血糖值不可以为空", Toast.LENGTH_SHORT).show();
					break outer;
				}
				break;

			case 2:
				if (suger_value.contains(".")) 
				{
					char c1=suger_value.charAt(0);
					char c2=suger_value.charAt(1);
					String co1=String.valueOf(c1);
					String co2=String.valueOf(c2);
					if (co1.equals(".")||co2.equals(".")) 
					{
						Toast.makeText(BloodSugarActivity1.this, "请输入正确的数据", Toast.LENGTH_SHORT).show();
						break outer;
					}
				}
				else if(Float.parseFloat(suger_value)==0) {
					Toast.makeText(BloodSugarActivity1.this, "血糖值不可以为空", Toast.LENGTH_SHORT).show();
					break outer;
				}if (Float.parseFloat(suger_value)>35) {
						Toast.makeText(BloodSugarActivity1.this, "血糖值不可以大于35", Toast.LENGTH_SHORT).show();
						break outer;
						}
				break;

			case 3:
				
				char c1=suger_value.charAt(0);
				char c2=suger_value.charAt(1);
				char c3=suger_value.charAt(2);
				String co1=String.valueOf(c1);
				String co2=String.valueOf(c2);
				String co3=String.valueOf(c3);
				
				 if(Float.parseFloat(suger_value)==0) {
					Toast.makeText(BloodSugarActivity1.this, "血糖值不可以为空", Toast.LENGTH_SHORT).show();
					break outer;
				}
				 else if (co1.equals("."))
				{
					Toast.makeText(BloodSugarActivity1.this, "请输入正确的数据", Toast.LENGTH_SHORT).show();
					break outer;
				}
				 else if (co3.equals("."))
				{
					Toast.makeText(BloodSugarActivity1.this, "请输入正确的数据", Toast.LENGTH_SHORT).show();
					break outer;
				}if (Float.parseFloat(suger_value)>35) {
					Toast.makeText(BloodSugarActivity1.this, "血糖值不可以大于35", Toast.LENGTH_SHORT).show();
					break outer;
					}

				break;
				
			case 4:
				char c4 = suger_value.charAt(0);
				char c5 = suger_value.charAt(1);
				char c6 = suger_value.charAt(2);
				char c7 = suger_value.charAt(3);
				String co4 = String.valueOf(c4);
				String co5 = String.valueOf(c5);
				String co6 = String.valueOf(c6);
				String co7 = String.valueOf(c7);
				
				 if(Float.parseFloat(suger_value)==0) {
					Toast.makeText(BloodSugarActivity1.this, "血糖值不可以为空", Toast.LENGTH_SHORT).show();
					break outer;
				}
				 else if (co4.equals("."))
				{
					Toast.makeText(BloodSugarActivity1.this, "请输入正确的数据", Toast.LENGTH_SHORT).show();
					break outer;
				}
				 else if (co5.equals("."))
				{
					Toast.makeText(BloodSugarActivity1.this, "血糖值只能为一位小数", Toast.LENGTH_SHORT).show();
					break outer;
				}
				 else if (co7.equals("."))
				{
					Toast.makeText(BloodSugarActivity1.this, "请输入正确的数据", Toast.LENGTH_SHORT).show();
					break outer;
				}if (Float.parseFloat(suger_value)>=35) {
					Toast.makeText(BloodSugarActivity1.this, "血糖值不可以大于35", Toast.LENGTH_SHORT).show();
					break outer;
					}
				
				break;
				
			}
			
			
			// The progress dialog opened here is closed by SugarListener when the reply arrives.
			initDailog(isModify?"修改中":"添加中");
			String urlString = isModify ? "/monitor/mod.xhtml"
					: "/monitor/save.xhtml";
			StringZipRequest sugarRequest = new StringZipRequest(Request.Method.POST,
					Constant.URL_MAIN + urlString,new SugarListener(), new NetErrorListener(BloodSugarActivity1.this))
			{
				
				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					// Starts from the base activity's parameter map and adds the user, the fixed
					// data type, and "dataid" only when editing, so the server knows which record
					// mod.xhtml changes.
					Map<String, String> param = getParamMap();
					param.put("userId", Constant.getUserBean().getId());
					// familyid is sent only when the record belongs to someone other than the
					// logged-in user.
					if (!Constant.getUserBean().getId().equals(familyId)) {
						
						param.put("familyid", familyId);
					}
						param.put("datatype", "CD00010003");  
						if (isModify) {
							
							param.put("dataid", dataId);
						}
						// The reading itself travels as one JSON string under monitorData: fpg is
						// the raw text from the field, plus flag, an optional measuretime and a
						// fixed symptom value.
						Map<String, String> gsonMap = new HashMap<String,String>();
						gsonMap.put("fpg", record_blood_suger.getText()+"");
						
						gsonMap.put("flag", flag+"");
						// Meter readings leave out measuretime.
						if (!fromDevice) {
							gsonMap.put("measuretime", nowDate);
						}
						gsonMap.put("symptom", "发热");
						param.put("monitorData", new Gson().toJson(gsonMap));
						return param;
				}
			};
			queue.add(sugarRequest);
			
			break;
			case R.id.ll_blood_suger:
				// Tapping the row around the field lets the field take focus on touch.
				record_blood_suger.setFocusableInTouchMode(true);
				break;
			// Each period button maps to its own flag code, e.g. button 5 sends 6 and button 7
			// sends 9; codes 2, 5, 8 and 12 are only reached through flagValue when editing.
			case R.id.btn_blood_item1:
				flag=11;
				changeUn();
				btn_blood_item1.setTextColor(Color.WHITE);
				btn_blood_item1.setBackgroundResource(R.drawable.shape_edit_red);
				break;
			case R.id.btn_blood_item2:
				flag=1;
				changeUn();
				btn_blood_item2.setTextColor(Color.WHITE);
				btn_blood_item2.setBackgroundResource(R.drawable.shape_edit_red);
				break;
			case R.id.btn_blood_item3:
				flag=3;
				changeUn();
				btn_blood_item3.setTextColor(Color.WHITE);
				btn_blood_item3.setBackgroundResource(R.drawable.shape_edit_red);
				break;
			case R.id.btn_blood_item4:
				flag=4;
				changeUn();
				btn_blood_item4.setTextColor(Color.WHITE);
				btn_blood_item4.setBackgroundResource(R.drawable.shape_edit_red);
				break;
			case R.id.btn_blood_item5:
				flag=6;
				changeUn();
				btn_blood_item5.setTextColor(Color.WHITE);
				btn_blood_item5.setBackgroundResource(R.drawable.shape_edit_red);
				break;
			case R.id.btn_blood_item6:
				flag=7;
				changeUn();
				btn_blood_item6.setTextColor(Color.WHITE);
				btn_blood_item6.setBackgroundResource(R.drawable.shape_edit_red);
				
				break;
			case R.id.btn_blood_item7:
				flag=9;
				changeUn();
				btn_blood_item7.setTextColor(Color.WHITE);
				btn_blood_item7.setBackgroundResource(R.drawable.shape_edit_red);
				break;
			case R.id.btn_blood_item8:
				flag=10;
				changeUn();
				btn_blood_item8.setTextColor(Color.WHITE);
				btn_blood_item8.setBackgroundResource(R.drawable.shape_edit_red);
				break;
			default:
				break;
		}
	}
	
	
	/**
	 * Maps an index to a colour resource through the base getMyColor: 1 red, 2 blood, 3 mood, 4
	 * weight, anything else minor black. addChild uses 1 for a red arrow and 4 for a blue one.
	 */
	public int getIconTextColor(int Ico)
	{
		if (Ico == 1) {
			return getMyColor(R.color.record_red);
		} else if (Ico == 2) {
			return getMyColor(R.color.record_blood);
		} else if (Ico == 3) {
			return getMyColor(R.color.record_mood);
		} else if (Ico == 4) {
			return getMyColor(R.color.record_weight);
		} else {
			return getMyColor(R.color.text_minor_black);
		}
	}


	
	

	/**
	 * Handles the save or modify reply on Volley's response callback; network failures go to
	 * NetErrorListener instead.
	 */
	class SugarListener implements Response.Listener<String> {

		@SuppressWarnings("static-access")
		@Override
		public void onResponse(String response) {
			try {
				dismissDialog();
				TypeToken<ResMsg1<LoginPointBean>> typeToken = new TypeToken<ResMsg1<LoginPointBean>>(){};
				ResMsg1<LoginPointBean> rm = ResultParser.parseJSON(response, typeToken);
				// State 0 means success: the home screen is told to refresh through
				// Constant.home_refleshs, and this screen closes. Any other state shows the
				// message that ErrorMessage maps from the server's code.
				if (rm.getState() == 0) {
					Constant.home_refleshs = true;
					showToast(isModify ? "修改成功" : "保存成功");
					finish();

				}else {
					showToast(ErrorMessage.getMsgMean(rm.getMsg()));
				}
			} catch (Exception e) {
				// Parse errors are only logged, and the screen stays open.
				e.printStackTrace();
			}finally {
				// The finally block closes the progress dialog even when parsing throws.
				dismissDialog();
			}
		


		}
	}
}
