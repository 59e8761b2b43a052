/*
 * Records a new mood entry. The user picks one of three mood icons, chooses a time in a bottom
 * wheel dialog, writes an optional note and saves with the title-bar button. The family list,
 * selected index, wheel arrays and title button come from BaseActivityRecord, and the save is
 * refused when no family member is available. The save posts the entry as a JSON string inside
 * form parameters, and MyListener closes the screen when the state is zero. defaultDate holds the
 * time that is sent, and timeView shows it in sdf2 form.
 */
package com.brinoto.member.record;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brinoto.member.R;
import com.brinoto.member.bean.ErrorMessage;
import com.brinoto.member.bean.ResMsg2;
import com.brinoto.member.bean.ResultParser;
import com.brinoto.member.util.CommonUtil;
import com.brinoto.member.util.Constant;
import com.brinoto.member.util.NetErrorListener;
import com.brinoto.member.util.StringZipRequest;
import com.brinoto.member.util.Util;
import com.brinoto.member.widget.ChoiceDialogBottom;
import com.brinoto.member.widget.RecordTextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 录入心情
 */
public class MoodSaveActivity extends BaseActivityRecord {
	private ImageView sadView;
	private ImageView  smileView;
	private ImageView laughView;
	private RecordTextView timeView;
	private EditText bakView;
	private RelativeLayout timeLayout;
	private int moodFlag = 1;// 1 开心 2很开心 3不开心
	private RequestQueue queue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_mood_save);

		initTitleBar("心情录入", "51");

		// The base title bar's right button becomes the save button.
		btnRight.setVisibility(View.VISIBLE);

		btnRight
				.setBackgroundResource(R.drawable.btn_save);

		queue = Volley.newRequestQueue(this);

		
		initView();
		
	}
	@Override
	public void initView(){
		super.initView();
		sadView = (ImageView) findViewById(R.id.sad_view);
	    smileView = (ImageView) findViewById(R.id.smile_view);
		laughView = (ImageView) findViewById(R.id.laugh_view);
		timeView = (RecordTextView)findViewById(R.id.time_edit);
		// The time defaults to now; defaultDate is what the request sends, while timeView only
		// displays it.
		defaultDate = new Date();
		timeView.setText(sdf2.format(defaultDate));
		bakView = (EditText)findViewById(R.id.bak_edit);
		timeLayout = (RelativeLayout)findViewById(R.id.time_layout);
		
		sadView.setOnClickListener(this);
		smileView.setOnClickListener(this);
		laughView.setOnClickListener(this);
		timeLayout.setOnClickListener(this);
		
		btnRight
				.setOnClickListener(this);
		
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.time_layout:
			boolean isSuccess = true;
			try {
				// Converts the shown time to wheel indices: sdf1 yields "yyyy_MM_dd_HH_mm", year
				// minus 2012, month minus 1 and day minus 1 become zero-based positions, and hour
				// and minute are used as they are; a year of 2015 and month 3 give indices 3 and
				// 2.
				Date temp = sdf2.parse(timeView.getText()+"");
				String[] date = sdf1.format(temp).split("_");
				showSelectDialog5(str1, str2, str4, str5, Integer.parseInt(date[0])-2012, Integer.parseInt(date[1])-1, Integer.parseInt(date[2])-1, Integer.parseInt(date[3]), Integer.parseInt(date[4]));
			} catch (ParseException e) {
				isSuccess = false;
				e.printStackTrace();
			}finally{
				// When the text cannot be parsed, the dialog opens at the first entry of every
				// wheel.
				if(!isSuccess){
					showSelectDialog5(str1, str2, str4, str5, 0, 0, 0, 0, 0);
				}
			}
			break;

		case R.id.smile_view:
			moodFlag = 1;
			smileView.setImageResource(R.drawable.smile_pre);
			laughView.setImageResource(R.drawable.laugh_nor);
	        sadView.setImageResource(R.drawable.sad_nor);
			break;

		case R.id.laugh_view:
			moodFlag =2;
			smileView.setImageResource(R.drawable.smile_nor);
			laughView.setImageResource(R.drawable.laugh_pre);
	        sadView.setImageResource(R.drawable.sad_nor);
			break;

		case R.id.sad_view:
			moodFlag =3;
			smileView.setImageResource(R.drawable.smile_nor);
			laughView.setImageResource(R.drawable.laugh_nor);
	        sadView.setImageResource(R.drawable.sad_pre);
			break;
		case R.id.btn_right:
			String str = bakView.getText().toString();
			// A note is refused only when Util.checkEmpty passes for it and it is longer than 100
			// characters.
			if(!Util.checkEmpty(str) || str.length()<=100){
				// Saving needs at least one family member and a selected member whose id passes
				// Util.checkEmpty; otherwise the family_empty confirmation is shown.
				if (familyList != null && familyList.size() >= 1) {
					if(Util.checkEmpty(familyList.get(curIndex).getId())){
						initDailog("添加中");
						request = new StringZipRequest(
								com.android.volley.Request.Method.POST,
								Constant.URL_MAIN + "/monitor/save.xhtml",
								new MyListener(), new NetErrorListener(
										MoodSaveActivity.this)) {
							@Override
							protected Map<String, String> getParams()
									throws AuthFailureError {
								Map<String, String> param = new HashMap<String, String>();
								// familyid is added only when the selected member is not the
								// logged-in user, so an entry for oneself carries userId alone.
								param.put("userId", Constant.getUserBean().getId());
								if (!Constant.getUserBean().getId()
										.equals(familyList.get(curIndex).getId()))
									param.put("familyid", familyList.get(curIndex)
											.getId());
								param.put("clientType", "android");
								param.put("datatype", "CD00010008");
								// The mood fields travel as one JSON string under monitorData:
								// descption is the note, feelType the mood flag and measuretime is
								// defaultDate in epoch milliseconds.
								Map<String, String> gsonMap = new HashMap<String, String>();
								gsonMap.put("descption", "" + bakView.getText());
								gsonMap.put("feelType", "" + moodFlag);
								System.out.println("defaultDate.getTime() + "
										+ defaultDate.getTime());
								// Falls back to the current time if reading defaultDate throws.
								try {
									gsonMap.put("measuretime",
											"" + defaultDate.getTime());
								} catch (Exception e) {
									gsonMap.put("measuretime",
											"" + new Date().getTime());
								}
								String gsonStr = new Gson().toJson(gsonMap);
								param.put("monitorData", gsonStr);
								return param;
							}

						};
						queue.add(request);
					}else{
						initConfirmDailog(getMyResStr(R.string.family_empty));
					}
				}else{
					initConfirmDailog(getMyResStr(R.string.family_empty));
				}
				
			}else{ showToast("备注不能超过100个字！");}
			break;
		default:
			break;

		}

	}
	/**
	 * Holds the latest save request.
	 */
	private StringZipRequest request = null;
	
	class MyListener implements Response.Listener<String> {

		@Override
		public void onResponse(String response) {
			try {
			
			TypeToken<ResMsg2<String>> typeToken = new TypeToken<ResMsg2<String>>() {
			};

				ResMsg2<String> rm = ResultParser
						.parseJSON(response, typeToken);
				
				// On state 0 the screen finishes and a success toast is shown; other states are
				// turned into a message from the state code.
				if (rm.getState() == 0) {
					MoodSaveActivity.this.finish();
					Toast.makeText(MoodSaveActivity.this, "保存成功！", Toast.LENGTH_LONG).show();
				} else {
					showToast(ErrorMessage.getMsgMean(rm.getState()+""));
				}
			} catch (Exception e) {

			}finally{
				// Runs after every reply, so the loading dialog closes even if parsing throws.
				dismissDialog();
			}

		}
	}
	
	/**
	 * sdf1 matches the underscore-joined string the wheel dialog returns and is also used to split
	 * a time into wheel fields; sdf2 is the display format in timeView. Both are instance fields,
	 * so they exist before onCreate runs.
	 */
	private SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy_MM_dd_HH_mm");
	private SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	private Date defaultDate;
	public void showSelectDialog5(String[] str1, String[] str2, String[] str4, String[] str5, int currentData1, int currentData2, int currentData3, int currentData4, int currentData5) {
		
		final ChoiceDialogBottom dialog = new ChoiceDialogBottom(MoodSaveActivity.this, str1, str2, str4, str5, currentData1, currentData2,  currentData3, currentData4, currentData5);
		
		Window w = dialog.getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		lp.x = 0;
		lp.y = -1000;
		// Pins the dialog to the bottom of the window.
		lp.gravity = Gravity.BOTTOM;
		dialog.onWindowAttributesChanged(lp);
		dialog.setCanceledOnTouchOutside(true);// 设置点击Dialog外部任意区域关闭Dialog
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
					Date date = sdf1.parse(strAll);
					// When CommonUtil.checkDate rejects the picked time, defaultDate and timeView
					// keep their earlier values and a toast is shown.
					if (CommonUtil.checkDate(date)) {// 日期校验
						defaultDate = date;
						timeView.setText(sdf2.format(date));
					} else {
						showToast("选择日期不能大于当前日期！");
					}
				} catch (Exception e) {
					// A string that fails to parse clears timeView, while defaultDate keeps its
					// last value, so a save still sends that time.
					timeView.setText("");
				}
				dialog.dismiss();
			}
		});
	
	}
	
	
	
	/**
	 * These hooks are declared by the supertype; this screen reports no family id and no
	 * modification, and hands out its own queue.
	 */
	@Override
	public String getFamilyId() {
		return null;
	}
	@Override
	public RequestQueue getQueue() {
		return queue;
	}
	@Override
	public boolean isModify() {
		return false;
	}
	
}
