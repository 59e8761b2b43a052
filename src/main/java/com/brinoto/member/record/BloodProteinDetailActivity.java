/*
 * Edits an existing glycated haemoglobin reading passed in by intent extras: value and time
 * prefill the two rows, dataid names the record, and userid is returned by getFamilyId. The
 * pickers work as on the entry screen, but the time wheel starts from the shown text rather than
 * from the stored date. Save posts to /monitor/mod.xhtml with the same monitorData JSON plus
 * dataid, and it also sets the static DataUtil.userId and userType. MyListener closes the screen
 * only on reply state 0.
 */
package com.brinoto.member.record;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.brinoto.member.util.CommonUtil;
import com.brinoto.member.util.Constant;
import com.brinoto.member.util.DataUtil;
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

public class BloodProteinDetailActivity extends BaseActivityRecord {

	private RecordTextView proteinView, timeView;
	private RelativeLayout layout1, layout2;
    private RequestQueue queue;
    
    private StringZipRequest request = null;
    private String familyId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_blood_protein);
		initTitleBar("糖化血红蛋白", "53");
        btnRight.setVisibility(View.VISIBLE);
		btnRight.setBackgroundResource(R.drawable.btn_save);
		queue = Volley.newRequestQueue(this);
		// Read once here; getFamilyId returns this value, which is null when the extra is absent.
		familyId = getIntent().getStringExtra("userid");
		initData();
		initView();
	}

	@Override
	public void initView() {
		super.initView();
		proteinView = (RecordTextView) findViewById(R.id.protein_edit);
		timeView = (RecordTextView) findViewById(R.id.time_edit);
		layout1 = (RelativeLayout) findViewById(R.id.layout_1);
		layout2 = (RelativeLayout) findViewById(R.id.layout_2);

		// The value extra is shown unchanged, with no range check like the one the picker applies.
		proteinView.setText(getIntent().getStringExtra("value"));
		String time = getIntent().getStringExtra("time");
		// The time extra must match sdf2's "yyyy-MM-dd HH:mm" pattern; a missing or malformed
		// extra falls back to the current time, so defaultDate is never null after this block.
		try{
		    defaultDate = sdf2.parse(time);
		}catch(Exception ex){
			defaultDate = new Date();
		}
		timeView.setText(sdf2.format(defaultDate));

		layout1.setOnClickListener(this);
		layout2.setOnClickListener(this);
		btnRight.setOnClickListener(this);
		initAnswer();
	}
	
	/**初始化答疑按钮，点击打开健康顾问详情*/
	public void initAnswer(){
		Button btnAnswer = (Button) findViewById(R.id.answer_btn);
		btnAnswer.setVisibility(View.VISIBLE);
		btnAnswer.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) 
			{ 
				Intent inte = new Intent(BloodProteinDetailActivity.this, HealthAdviserDetail.class);
				startActivity(inte); 
				BaseHomeActivity.onStartAnim(BloodProteinDetailActivity.this);
			}
		}); 
	}

	private SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy_MM_dd_HH_mm"),
			sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	/**
	 * Measurement time sent on save; it is set from the time extra in initView and replaced only
	 * by a picked time that passes CommonUtil.checkDate.
	 */
	private Date defaultDate = null;
	private String decimalItems[], integerItems[];

	/**
	 * Unlike the entry screen, initData does not set the date here, because initView derives it
	 * from the intent.
	 */
	public void initData() { 

		integerItems = new String[9];
		for (int i = 2; i <= 10; i++) {
			integerItems[i - 2] = i + " ";
		}

		decimalItems = new String[10];
		for (int i = 0; i <= 9; i++) {
			decimalItems[i] = i + " ";
		}
	}

	@Override
	public void onClick(View v) {

		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_right:
			// As on the entry screen, familyList is checked for the current index before it is
			// indexed.
			if(familyList != null && curIndex < familyList.size() && Util.checkEmpty(familyList.get(curIndex).getId())){
			    // Besides the list and index checks, Util.checkEmpty must return true for the
			    // selected member's id; otherwise the family-empty message is shown and no request
			    // is sent.
			    initDailog("修改中");
				request = new StringZipRequest(Method.POST,Constant.URL_MAIN+"/monitor/mod.xhtml",new MyListener(),new NetErrorListener(BloodProteinDetailActivity.this)){ 
					// Volley calls getParams when the body is encoded, so the value, the date and
					// the DataUtil side effects below happen at send time, not at click time.
					protected Map<String, String> getParams() throws AuthFailureError {
						Map<String, String> param = new HashMap<String, String>();
						param.put("userId", Constant.getUserBean().getId());
						// When the selected member is not the logged-in user, familyid is sent and
						// DataUtil records that member with userType "1"; otherwise DataUtil
						// records the logged-in user with userType "0".
						if(!Constant.getUserBean().getId().equals(familyList.get(curIndex).getId())){
							param.put("familyid", familyList.get(curIndex).getId());
							DataUtil.userId = familyList.get(curIndex).getId();
							DataUtil.userType = "1";
						}else{
							DataUtil.userId = Constant.getUserBean().getId();
							DataUtil.userType = "0";
						}
						param.put("clientType", "android");
						param.put("datatype", "CD00010010");
						
						// dataid comes from the launching intent and identifies the stored reading
						// being modified.
						param.put("dataid", getIntent().getStringExtra("dataid"));
						Map gsonMap = new HashMap();
						gsonMap.put("value", proteinView.getText());
						gsonMap.put("unit", "%");
						try{
						   	gsonMap.put("measuretime", defaultDate.getTime()+"");
						}catch(Exception e){
							//日期不可用时使用当前时间
					    	gsonMap.put("measuretime", new Date().getTime()+"");
						}
						param.put("monitorData", new Gson().toJson(gsonMap));
						return param;
					}
				};
				queue.add(request);
			}else{
				initConfirmDailog(getMyResStr(R.string.family_empty));
			}
			
			break;
		case R.id.layout_1:
			// The wheel positions work as on the entry screen: "5.8" gives a1 = 3 and a2 = 8, and
			// a value without a dot gives a2 = 0.
			String ss1 = proteinView.getText().toString();

			if (ss1 == null || ss1.equals("")) {
				ss1 = proteinView.getHint().toString();
			}

			int a1 = 0, a2 = 0;

			if (ss1 != null && ss1.length() >= 1) {

				// 整数部分从2开始，减2得到选项下标
				if (ss1.indexOf(".") != -1) {
					String ssz[] = ss1.trim().split("\\.");
					a1 = Integer.parseInt(ssz[0]) - 2;
					a2 = Integer.parseInt(ssz[1]);
				} else {
					a1 = Integer.parseInt(ss1) - 2;
					a2 = 0;
				}
			}

			showSelectDialog(v.getId(), integerItems, decimalItems, a1, a2);
			break;
		case R.id.layout_2:
			
			boolean isSuccess = true;
			try {
				// The start positions come from the shown time text, not from defaultDate. After a
				// failed pick has cleared that text, parsing throws ParseException and the wheels
				// open at their first entries.
				Date temp = sdf2.parse(timeView.getText().toString());
				// sdf1 splits the time into year, month, day, hour and minute; the year is offset
				// from 2012, and month and day are made zero-based.
				String[] date = sdf1.format(temp).split("_");

				showSelectDialog5(str1, str2, str4, str5, Integer.parseInt(date[0]) - 2012,
						Integer.parseInt(date[1]) - 1, Integer.parseInt(date[2]) - 1, Integer.parseInt(date[3]),
						Integer.parseInt(date[4]));
			} catch (ParseException e) {
				isSuccess = false;
				e.printStackTrace();
			} finally {
				// Only a ParseException clears isSuccess; other exceptions pass out of onClick
				// without the fallback dialog.
				if (!isSuccess) {
					showSelectDialog5(str1, str2, str4, str5, 0, 0, 0, 0, 0);
				}
			}

			break;
		}
	}

	/**
	 * Two-wheel value picker as on the entry screen: OK joins the underscore-separated choices
	 * into a decimal and accepts it only when it is above 0 and at most 350.
	 */
	public void showSelectDialog(final int viewId, String[] items1, String[] items2, int sel1, int sel2) {
		final ChoiceDialogBottom dialog = new ChoiceDialogBottom(this, items1, items2, sel1, sel2);
		Window w = dialog.getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();

		lp.x = 0; // 新位置X坐标

		lp.y = -1000; // 新位置Y坐标

		lp.gravity = Gravity.BOTTOM;

		dialog.onWindowAttributesChanged(lp);

		dialog.setCanceledOnTouchOutside(true);

		dialog.show();

		dialog.getButtonCancel().setOnClickListener(new OnClickListener() {

			public void onClick(View v) {

				dialog.dismiss();
			}
		});

		dialog.getButtonOk().setOnClickListener(new OnClickListener() {

			public void onClick(View v) {

				String strAll = dialog.getData();
				String[] parts = strAll.trim().split("\\_");

				switch (viewId) {
				case R.id.layout_1:

					try {
						float pcData = Float.parseFloat(parts[0].trim() + "." + parts[1].trim());

						if (pcData > 0 && pcData <= 350) {

							proteinView.setText(parts[0].trim() + "." + parts[1].trim());
						} else {
							Toast.makeText(BloodProteinDetailActivity.this, "请您选择正确的糖化血红蛋白信息!", Toast.LENGTH_SHORT)
									.show();
						}

					} catch (Exception e) {
						// Any parse failure, such as getData lacking an underscore, clears the
						// field.
						proteinView.setText("");
					}

					break;
				}

				dialog.dismiss();
			}
		});
	}

	/**
	 * Date and time picker; OK parses getData with sdf1's underscore pattern.
	 */
	public void showSelectDialog5(String[] years, String[] items2, String[] items3, String[] items4, int sel1, int sel1_1,
			int sel1_2, int sel1_3, int sel2) {

		final ChoiceDialogBottom dialog = new ChoiceDialogBottom(this, years, items2, items3, items4, sel1, sel1_1,
				sel1_2, sel1_3, sel2);

		Window w = dialog.getWindow();

		WindowManager.LayoutParams lp = w.getAttributes();

		lp.x = 0; // 新位置X坐标

		lp.y = -1000; // 新位置Y坐标

		lp.gravity = Gravity.BOTTOM;

		dialog.onWindowAttributesChanged(lp);

		dialog.setCanceledOnTouchOutside(true);

		dialog.show();

		dialog.getButtonCancel().setOnClickListener(new OnClickListener() {

			public void onClick(View v) {

				dialog.dismiss();
			}
		});

		dialog.getButtonOk().setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				String strAll = dialog.getData();

				try {
					Date date = sdf1.parse(strAll);
					// Only a date accepted by CommonUtil.checkDate updates defaultDate and the
					// shown text. Otherwise both stay as they were and a toast says the date
					// cannot be later than now.
					if (CommonUtil.checkDate(date)) {

						defaultDate = date;
						timeView.setText(sdf2.format(date));
					} else {
						showToast("选择日期不能大于当前日期！");
					}
				} catch (Exception ex) {
					// A parse failure blanks the shown time while defaultDate keeps its old value,
					// so save sends that old value and the next tap on the time row falls back to
					// the first wheel entries.
					timeView.setText("");
				}

				dialog.dismiss();
			}
		});
	}

	/**
	 * Returns true on this screen, where the entry screen returns false.
	 */
	@Override
	public boolean isModify() {
		return true;
	}

	@Override
	public String getFamilyId() {
		return familyId;
	}
	
	/**
	 * Handles the modify reply: only state 0 closes the screen and shows the success toast. Any
	 * other state or a parse failure leaves the screen open, and the progress dialog is dismissed
	 * in every case.
	 */
	class MyListener implements Response.Listener<String> {

		@Override
		public void onResponse(String response) {
			try{
			    TypeToken<ResMsg2<String>> typeToken = new TypeToken<ResMsg2<String>>(){};
			    ResMsg2<String> rm = ResultParser.parseJSON(response,typeToken);  
			    if(rm.getState() == 0){
			    	BloodProteinDetailActivity.this.finish();
				    Toast.makeText(BloodProteinDetailActivity.this,"修改成功！", Toast.LENGTH_LONG).show();
			    }
			}catch(Exception e){
				
			}finally{
				dismissDialog();
			}
		}
		
	}

	/**
	 * Returns the queue created in onCreate, which also carries the modify request.
	 */
	@Override
	public RequestQueue getQueue() {
		return queue;
	}

}
