/*
 * Lets the user view and edit gender, birth date, height, weight and work intensity for the daily
 * diet subscription. On create it posts the user id to the server, and doWithGet fills each
 * TextView from the returned JSON, showing 未记录 for empty fields. Tapping a row sets comeTag and
 * oldData, builds the choices and opens a bottom ChoiceDialogBottom preselected at the current
 * value; the OK handler uses comeTag to pick which TextView receives the choice. Save checks the
 * TextViews, doModInfo sends their text, and doWithSuc updates the cached UserEntity and a
 * preference flag. Edited values live only in the TextViews until saved.
 */
package com.brinoto.member.food;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.brinoto.member.R;
import com.brinoto.member.base.BaseActivity;
import com.brinoto.member.bean.ErrorMessage;
import com.brinoto.member.bean.HealthFoodInfo;
import com.brinoto.member.bean.UserEntity;
import com.brinoto.member.util.Constant;
import com.brinoto.member.util.PrefTool;
import com.brinoto.member.util.StringZipRequest;
import com.brinoto.member.util.Util;
import com.brinoto.member.widget.ChoiceDialogBottom;

import java.util.Calendar;
import java.util.Map;

import org.json.JSONObject;

/**
 * 个人信息
 */
public class PersonalInfoActivity extends BaseActivity {
	/**
	 * A single Volley queue serves both the load request and the save request.
	 */
	private RequestQueue mQueue;

	public RelativeLayout Rl01,Rl02,Rl03,Rl04,Rl05;
	/**
	 * These TextViews are the working copy of the profile; height and weight carry " cm" and " kg"
	 * suffixes that doModInfo strips, so display format and request parsing must change together.
	 */
	public TextView ac_gender,ac_birth,ac_height,ac_Weight,ac_Work;
	private Button btnSkip,btnSave;
	private HealthFoodInfo bean;
	private String[] strsAll = null;
	private String[] workAll = null;

	public static String strHistory = null;
	/**
	 * Set by onClick before a dialog opens ("sex", "birthday", "height", "weight", "work"); the
	 * shared OK handler in showSelectDialog1 reads it to route the picked string.
	 */
	private String comeTag = "";
	private String[] yearStr = null;
	private String[] monthStr = null;
	private String[] dayStr = null;
	
	/**
	 * Text of the tapped row, read to compute the dialog's initial position.
	 */
	String oldData = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_info);
		mQueue = Volley.newRequestQueue(this);
		initTitleBar("每日膳食订阅", "12");
		
		initView();
		// Runs after initView because doWithGet writes into the TextViews that initView looks up.
		getUserInfo();
	}

	/**
	 * 初始化控件对象
	 */
	public void initView() {
		btnSkip = (Button) findViewById(R.id.skip);
		btnSave = (Button) findViewById(R.id.save);
		
		Rl01 = (RelativeLayout) findViewById(R.id.gender);
		Rl02 = (RelativeLayout) findViewById(R.id.birth);
		Rl03 = (RelativeLayout) findViewById(R.id.Height);
		Rl04 = (RelativeLayout) findViewById(R.id.Weight);
		Rl05 = (RelativeLayout) findViewById(R.id.work);
		
		ac_gender = (TextView) findViewById(R.id.ac_gender);
		ac_birth = (TextView) findViewById(R.id.ac_birth);
		ac_height = (TextView) findViewById(R.id.ac_height);
		ac_Weight = (TextView) findViewById(R.id.ac_Weight);
		ac_Work = (TextView) findViewById(R.id.ac_Work);
		
		Rl01.setOnClickListener(this);
		Rl02.setOnClickListener(this);
		Rl03.setOnClickListener(this);
		Rl04.setOnClickListener(this);
		Rl05.setOnClickListener(this);
		
		btnSave.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				String work = ac_Work.getText().toString();
				// The checks run in order birth, height, weight, work, and only the first failure
				// is shown; gender is never checked, so an unset gender is sent as "0".
				if(!Util.checkEmpty(ac_birth.getText().toString())){
					showToast("请选择出生日期!");
				}else if(!Util.checkEmpty(ac_height.getText().toString())){
					showToast("请选择身高!");
				}else if(!Util.checkEmpty(ac_Weight.getText().toString())){
					showToast("请选择体重!");
				}else if(!Util.checkEmpty(work)){
					showToast("请选择劳动力!");
				}else if(Util.checkEmpty(work) && work.contains("未记录")){
					showToast("请选择劳动力!");
				}else {
					doModInfo();
				}
			}
		});
		btnSkip.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					finish();
				}
		});
	}

	//点击事件监听
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.gender:
			strsAll = new String[2];
			strsAll[0] = "女";
			strsAll[1] = "男";
			comeTag = "sex";
			oldData = ac_gender.getText().toString();
			// Index 1 (男) is preselected only when the text is exactly 男; anything else, including
			// 未记录, starts at index 0 (女).
			if(Util.checkEmpty(oldData) && oldData.equals("男"))
				showSelectDialog1(strsAll, 1);
			else 
				showSelectDialog1(strsAll, 0);
			break;
		case R.id.birth:
			comeTag = "birthday";
			oldData = ac_birth.getText().toString();
			Calendar cal = Calendar.getInstance();
			int year = cal.get(Calendar.YEAR);
			//将年由1900累加到现在的时间+10年
			yearStr = new String[(year + 10) + 1 - 1900];
			for (int i = 1900; i <= year+10; i++)
				yearStr[i - 1900] = String.valueOf(i);
			
			monthStr = new String[12];
			for (int i = 0; i < 12; i++) {
				// Months are zero-padded to two digits, e.g. index 0 becomes "01" and index 11
				// becomes "12".
				if ((i + 1) < 10)
					monthStr[i] = String.valueOf("0" + (i + 1));//将1到9表示成01,02,....,09
				else
					monthStr[i] = String.valueOf(i + 1);
			}
			// The day column always has 31 entries, whatever the month.
			dayStr = new String[31];
			for (int i = 0; i < 31; i++){
				if ((i + 1) < 10)
					dayStr[i] = String.valueOf("0" + (i + 1));
				else
					dayStr[i] = String.valueOf(i + 1);
			}
			// 未记录等非日期文本时使用默认日期
			if(!Util.checkEmpty(oldData) || oldData.split("\\-").length < 3)
				oldData = "2014-08-21";
			String[] dateParts = oldData.split("\\-");
			// Each part becomes a column index: year minus 1900, month and day minus 1, e.g. a
			// month part "05" selects index 4.
			showSelectDialog3(yearStr,
					monthStr, dayStr, Integer.parseInt(dateParts[0].trim()) - 1900, Integer.parseInt(dateParts[1].trim()) - 1, Integer.parseInt(dateParts[2].trim()) - 1);
			break;
		case R.id.Height:
			comeTag = "height";
			oldData = ac_height.getText().toString().replace("cm", "").trim();
			// 201 entries for 50 to 250 cm, index = value - 50; the fallback index 120 selects
			// 170, used for empty text or when the parse throws.
			strsAll = new String[201];
			for (int i = 50; i <= 250; i++)
				strsAll[i - 50] = String.valueOf(i);
			try {
				if(Util.checkEmpty(oldData))
					showSelectDialog1(strsAll, Integer.parseInt(oldData.trim()) - 50);
				else 
					showSelectDialog1(strsAll, 120);
			} catch (Exception e) {
				showSelectDialog1(strsAll, 120);
			}
			break;
		case R.id.Weight:
			comeTag = "weight";
			oldData = ac_Weight.getText().toString().replace("kg", "").trim();
			// 181 entries for 20 to 200 kg, index = value - 20; the fallback index 40 selects 60.
			strsAll = new String[181];
			for (int i = 20; i <= 200; i++)
				strsAll[i - 20] = String.valueOf(i);
			
			try {
				if(Util.checkEmpty(oldData))
					showSelectDialog1(strsAll, Integer.parseInt(oldData.trim()) - 20);
				else 
					showSelectDialog1(strsAll, 40);
			} catch (Exception e) {
				showSelectDialog1(strsAll, 40);
			}
			break;
		case R.id.work:
			// This order matches getWorkInt's indexes 0, 1, 2 and getWorkId's codes "1", "2", "3".
			workAll = new String[3];
			workAll[0] = "轻体力(如计算机、绘画等工作)";
			workAll[1] = "中体力(如田径运动员、司机等工作)";
			workAll[2] = "重体力(如搬重物、挖矿等工作)";
			comeTag = "work";
			oldData = ac_Work.getText().toString();
			if(Util.checkEmpty(oldData))
				showSelectDialog1(workAll, getWorkInt());
			else 
				showSelectDialog1(workAll, 0);
			break;
		default:
			break;
		}
	}

	/**
	 * 选择性别、身高、体重、劳动力
	 */
	public void showSelectDialog1(String[] strs, int position) {
		// Opens a single-column picker at the bottom of the screen; the button listeners are
		// attached after show() and close over the final dialog.
		final ChoiceDialogBottom dialog = new ChoiceDialogBottom(PersonalInfoActivity.this, strs, position);
		Window w = dialog.getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		// 设置具体的属性,比如出现的位置,像素偏移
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
				String strAll = dialog.getData().trim();
				// The birthday never arrives here, since it uses showSelectDialog3; units are
				// appended so the text matches the form doWithGet produces.
				if (comeTag.equals("height")) {
					ac_height.setText(strAll + " cm");
				} else if (comeTag.equals("sex")) {
					ac_gender.setText(strAll);
				} else if (comeTag.equals("weight")) {
					ac_Weight.setText(strAll + " kg");
				} else if (comeTag.equals("work")) {
					ac_Work.setText(strAll);
				}
				dialog.dismiss();
			}
		});

	}
	/**
	 * 选择出生日期
	 */
	public void showSelectDialog3(String[] strs, String[] strs2, String[] strs3, int position,int position2, int position3) {
		final ChoiceDialogBottom dialog = new ChoiceDialogBottom(PersonalInfoActivity.this, strs, strs2, strs3, position,position2, position3);
		Window w = dialog.getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		// 设置具体的属性,比如出现的位置,像素偏移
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
				// The picked date is joined with underscores; converting them to dashes lets
				// onClick split it again and sends it as the birthday parameter.
				ac_birth.setText(strAll.replace("_", "-"));
				dialog.dismiss();
			}
		});

	}
	
	private void getUserInfo() {
		// Both listeners dismiss this loading dialog.
		initDailog("加载中...");
		String mUrl = Constant.URL_MAIN + "/food/getUserActivityInfo.xhtml";
		
		StringZipRequest postRequest = new StringZipRequest(Request.Method.POST, mUrl, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				dismissDialog();
				doWithGet(response);
				
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				dismissDialog();
				showToast("信息修改失败,请检查网络连接!");
			}
		}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = StringZipRequest.getParamMap();
				params.put("userId", Constant.getUserBean().getId());
				return params;
			}
		};
		mQueue.add(postRequest);
		
	}
	public void doWithGet(String response) {
		try {
			JSONObject firstEvent = new JSONObject(response);
			// Only state 0 updates the views; any other state, or any parse exception caught
			// below, leaves them as they were.
			int state = firstEvent.getInt("state");
			if (state == 0) {
				JSONObject array = firstEvent.getJSONObject("rs");
				Gson gson = new Gson();
				bean = gson.fromJson(array.toString(), HealthFoodInfo.class);
				
				// Sex codes: "1" shows 男, any other non-empty value except "0" shows 女, and empty
				// or "0" shows 未记录.
				if(Util.checkEmpty(bean.getSex()) && !bean.getSex().equals("0"))
				{
					if (bean.getSex().equals("1"))
						ac_gender.setText("男");
					else
						ac_gender.setText("女");
				}else{
					ac_gender.setText("未记录");
				}
				
				if(Util.checkEmpty(bean.getBirthday()))
					ac_birth.setText(bean.getBirthday());
				else
					ac_birth.setText("未记录");
				
				if(Util.checkEmpty(bean.getHight()))
					ac_height.setText(bean.getHight().replace("cm", "") + " cm");
				else
					ac_height.setText("未记录");
				
				if(Util.checkEmpty(bean.getWeight()))
					ac_Weight.setText(bean.getWeight().replace("kg", "") + " kg");
				else
					ac_Weight.setText("未记录");
				
				if(Util.checkEmpty(bean.getType()))
					ac_Work.setText(getWorkStr(bean.getType()));
				else
					ac_Work.setText("未记录");
			}

		} catch (Exception e) {
		}
	}
	
	
	
	
	//修改信息
	private void doModInfo() {
		initDailog("修改中...");
		String mUrl = Constant.URL_MAIN + "/food/updateUserInfo.xhtml";
		// This listener does not dismiss the dialog; doWithSuc does that as its first step.
		StringZipRequest postRequest = new StringZipRequest(Request.Method.POST, mUrl, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				doWithSuc(response);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				dismissDialog();
				showToast("信息修改失败,请检查网络连接!");
			}
		}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = StringZipRequest.getParamMap();
				params.put("userId", Constant.getUserBean().getId());
				String strS = ac_gender.getText().toString();
				String strP = ac_birth.getText().toString();
				// The inverse of the mapping in doWithGet: 男 to "1", 女 to "2", anything else to
				// "0".
				params.put("sex", strS.equals("男") ? "1" : strS.equals("女") ? "2" : "0");
				params.put("birthday", strP);
				// Only the unit is removed, so "170 cm" is sent as "170 " with its space.
				params.put("hight", ac_height.getText().toString().replace("cm", ""));
				params.put("weight", ac_Weight.getText().toString().replace("kg", ""));
				params.put("type", getWorkId());
				return params;
			}
		};
		mQueue.add(postRequest);
	}
	
	
	
	
	
	/**
	 * 修改个人信息请求成功后，对数据的处理
	 */
	public void doWithSuc(String response) {
		 
		try { 
			dismissDialog();
			JSONObject firstEvent = new JSONObject(response); 
			// State 0 means success and state 1 carries a server message code; other states only
			// dismiss the dialog.
			int state = firstEvent.getInt("state");
			if (state == 0) {  
				showToast("恭喜,信息修改成功!");
				// Only birthday, height and weight are copied into the cached user, with height
				// and weight still holding their unit suffixes.
				UserEntity userBean = Constant.getUserBean();
				userBean.setBirthday(ac_birth.getText().toString());
				userBean.setHeight(ac_height.getText().toString());
				userBean.setWeight(ac_Weight.getText().toString());
				Constant.setUserBean(userBean);
				
				// The key is the user id plus "_infos", set to "ok" to mark the profile as
				// completed.
				PrefTool.putStringData(Constant.getUserBean().getId() + "_infos", "ok");//存储是否完善过信息
				finish();
			} else if (state == 1) {
				String errorMsg = ErrorMessage.getMsgMean(firstEvent.getString("msg"));
				// Translated messages containing 异常 are replaced by a generic busy message.
				if (errorMsg != null && errorMsg.contains("异常")) {
					showToast("服务器繁忙，稍后再试吧!");
				} else {
					showToast(errorMsg);
				}
			}

		} catch (Exception e) { 
			showToast("信息修改失败!");
			e.printStackTrace();
		}
	}
	
	
	public String getWorkStr(String type) {
		String str11 = "";
		// "3" is tested before "2", and any other value, including "1", maps to the light-work
		// label.
		if(type.contains("3")){
			str11 = "重体力(如搬重物、挖矿等工作)";
		}else if(type.contains("2")){
			str11 = "中体力(如田径运动员、司机等工作)";
		}else{
			str11 = "轻体力(如计算机、绘画等工作)";
		}
		return str11;
	}
	
	public String getWorkId() {
		String str11 = "";
		str11 = ac_Work.getText().toString();
		// Labels map back to codes by substring; anything that is neither light nor medium, such
		// as 未记录, becomes "3".
		if(str11.contains("轻体力")){
			str11 = "1";
		}else if(str11.contains("中体力")){
			str11 = "2";
		}else{
			str11 = "3";
		}
		return str11;
	}
	public int getWorkInt() {
		int work = 0;
		String str11 = ac_Work.getText().toString();
		// Returns the workAll index of the current label, with 0 for anything unrecognised.
		if(str11.contains("重体力")){
			work = 2;
		}else if(str11.contains("中体力")){
			work = 1;
		}else{
			work = 0;
		}
		return work;
	}
	
}
