/*
 * Records one medication entry for the chosen family member and posts it to the server: an insulin
 * dose on the left tab (state 0) or another drug on the right tab (state 1). onCreate fills the
 * pick lists in initData, then initView routes every row, both tabs and the save button to
 * onClick. Each row opens a bottom picker whose OK handler writes the chosen text back into that
 * row's view. On save, getParams reads those views back and turns the texts into 1-based codes,
 * and MyListener closes the screen when the reply state is 0. The static medicineName carries a
 * drug picked here, or entered on the custom-medication screen, into onResume, which adds it to
 * the lists.
 */
package com.brinoto.member.record;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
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
import com.brinoto.member.bean.MedicinalBean;
import com.brinoto.member.bean.ResMsg2;
import com.brinoto.member.bean.ResultParser;
import com.brinoto.member.listener.MultipleChoiceListener;
import com.brinoto.member.util.CommonUtil;
import com.brinoto.member.util.Constant;
import com.brinoto.member.util.NetErrorListener;
import com.brinoto.member.util.StringZipRequest;
import com.brinoto.member.util.Util;
import com.brinoto.member.util.db.HealthOperateDao;
import com.brinoto.member.widget.ChoiceDialogBottom;
import com.brinoto.member.widget.MultipleChoiceDialog;
import com.brinoto.member.widget.RecordTextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class InsulinActivity extends BaseActivityRecord implements MultipleChoiceListener{
	/**
	 * Static, so a name set by another screen is still here when this screen's onResume runs.
	 * Picking a drug also sets it, and nothing here clears it, so later instances start with the
	 * last name shown.
	 */
	public static String medicineName = null;
	private TextView tabLeft,tabRight;
	private RecordTextView numberView,arenView,timePartView,symptomView,timeView;
	private RelativeLayout numberLayout,arenLayout,timePartLayout,symptomLayout,timeLayout;
	private RelativeLayout medicineLayout,medicineNumberLayout,medicineTimeLayout;
	private ScrollView tabLeftList;
	private LinearLayout tabRightList;
	private RecordTextView medicineEdit,medicineNumberEdit,medicineTimeEdit;
	/**
	 * number holds "1" to "9" for tablet counts. insulinNumber holds "2" to "60" for insulin
	 * units, so a unit value u sits at index u-2.
	 */
	private String[] number,insulinNumber;
	/**
	 * Drug names in the same order as medicinalList. medicinalMapIndex maps a name to its position
	 * here, and medicinalMapId maps it to its id.
	 */
	private String[] medicinal; 
	/**
	 * The body-part code sent on save is a name's position here plus one, by way of getIndex2, so
	 * reordering this array changes the codes the server receives.
	 */
	private String[] aren = new String[]{"左手臂","右手臂","腹部","臀部","左下肢","右下肢"};
	/**
	 * getIndex maps these names to 0 to 3, and the measureflag sent on save is that index plus
	 * one.
	 */
	public static String[] time = new String[]{"早餐前","午餐前","晚餐前","睡前"};
	/**
	 * Each symptom code sent is its position here plus one, so reordering changes what the server
	 * receives.
	 */
	private String[] symptom = new String[]{"发热","多尿","多饮","口渴","多食","易饥","消瘦","头晕","皮肤瘙痒","易疲劳","精神萎靡","乏力","恶心","呕吐","无"};
	/**
	 * Set by the tab clicks and read only when the save request builds its parameters, where it
	 * picks the data type, the fields and which date to send.
	 */
	private int state = 0;//0胰岛素，1其它药物
	/**
	 * The time picker's getData result is parsed with this pattern, and onClick reformats with it
	 * so the value can be split on "_" into year, month, day, hour and minute.
	 */
	private SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy_MM_dd_HH_mm");//设置日期格式
	/**
	 * Display format of both time views; onClick parses the shown text back with it.
	 */
	private SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm");//设置日期格式
	private HealthOperateDao dao;
	private List<MedicinalBean> medicinalList;
	/**
	 * defaultDate1 is the insulin time and defaultDate2 the drug time. Both start as now and
	 * change only when the time picker's OK accepts a date. Save sends the one for the current
	 * state as epoch milliseconds.
	 */
	private Date defaultDate1,defaultDate2;
	private Map<String,Integer> medicinalMapIndex = new HashMap<String, Integer>();
	private Map<String,String> medicinalMapId = new HashMap<String, String>();
	private RequestQueue queue;
	private StringZipRequest request = null;
	
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_insulin);			 
		initTitleBar("用药录入","52");
		btnRight.setVisibility(View.VISIBLE);
		btnRight.setBackgroundResource(R.drawable.btn_save);
		queue = Volley.newRequestQueue(this);
		dao = new HealthOperateDao(this);
		// initData needs dao, which is created on the line before it. The arrays it fills are read
		// only later, when pickers open.
		initData();
		loadData();
		initView();
		
	} 
	
	public void initData(){
		int i;
		number = new String[9];
		for(i=1;i<=9;i++){ //使用for循环生成1到9的数组
			number[i-1] = ""+i;
		}
		insulinNumber = new String[59];
		for(i=2;i<=60;i++){ //使用for循环生成2到60的数组
			insulinNumber[i-2] = ""+i;
		}
		
		
		// A null result becomes an empty list, so the loops run zero times and medicinal is a
		// zero-length array. With three drugs, medicinal has length 3 and the second name maps to
		// index 1.
		medicinalList = dao.getMedicinal();
		if(medicinalList==null){
			medicinalList = new ArrayList<MedicinalBean>();
		}
		medicinal = new String[medicinalList!=null?medicinalList.size():1];
		for(i=0;i<medicinalList.size();i++){
			medicinal[i] = medicinalList.get(i).getDrug();
			// If two entries share a drug name, the later one's index and id win in both maps.
			medicinalMapIndex.put(medicinalList.get(i).getDrug(), i);
			medicinalMapId.put(medicinalList.get(i).getDrug(), medicinalList.get(i).getId());
		}
	}
	
	
	@Override
	public void initView(){
		super.initView();
		tabLeft = (TextView) findViewById(R.id.tab_left);
		tabRight = (TextView) findViewById(R.id.tab_right);
		tabLeftList = (ScrollView) findViewById(R.id.tab_left_list);
		tabRightList = (LinearLayout) findViewById(R.id.tab_right_list);
		
		numberView = (RecordTextView) findViewById(R.id.number_edit);
		arenView = (RecordTextView) findViewById(R.id.area_edit);
		timePartView = (RecordTextView) findViewById(R.id.time_part_edit);
		symptomView = (RecordTextView) findViewById(R.id.symptom_edit);
		timeView = (RecordTextView) findViewById(R.id.time_edit);
		// Both times start at the moment the screen is built and are shown in sdf2 form.
		defaultDate1 = new Date();
		defaultDate2 = new Date();
		timeView.setText(sdf2.format(defaultDate1));
		
		numberLayout = (RelativeLayout) findViewById(R.id.number_layout);
		arenLayout = (RelativeLayout) findViewById(R.id.area_layout);
		timePartLayout = (RelativeLayout) findViewById(R.id.time_part_layout);
		symptomLayout = (RelativeLayout) findViewById(R.id.symptom_layout);
		timeLayout = (RelativeLayout) findViewById(R.id.time_layout);

		medicineLayout = (RelativeLayout) findViewById(R.id.medicine_layout);
		medicineNumberLayout = (RelativeLayout) findViewById(R.id.medicine_number_layout);
		medicineTimeLayout = (RelativeLayout) findViewById(R.id.medicine_time_layout);
		
		medicineEdit = (RecordTextView) findViewById(R.id.medicine_edit);
		medicineNumberEdit = (RecordTextView) findViewById(R.id.medicine_number_edit);
		medicineTimeEdit = (RecordTextView) findViewById(R.id.medicine_time_edit);
		medicineTimeEdit.setText(sdf2.format(defaultDate2));
		
		numberLayout.setOnClickListener(this);
		arenLayout.setOnClickListener(this);
		timePartLayout.setOnClickListener(this);
		symptomLayout.setOnClickListener(this);
		timeLayout.setOnClickListener(this);
		btnRight.setOnClickListener(this);
		tabLeft.setOnClickListener(this);
		tabRight.setOnClickListener(this);
		
		
		medicineLayout.setOnClickListener(this);
		medicineNumberLayout.setOnClickListener(this);
		medicineTimeLayout.setOnClickListener(this);
	}	
	
	
	public void loadData(){
		
	}
	
	@Override
	public void onClick(View v) {
		// The base class sees every click before this switch.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tab_left:
			state = 0;
			showTabLeft();
			break;
		case R.id.tab_right:
			state = 1;
			showTabRight();
			break;
		case R.id.number_layout:
			String numberText = numberView.getText().toString();
			// A unit value shown as "8" preselects index 8-2=6 in insulinNumber.
			showSelectDialog1(v.getId(),insulinNumber,Integer.parseInt(numberText)-2);
			break;
		case R.id.area_layout:
			String areaText = arenView.getText().toString();
			// Until a choice is made, the hint text stands in for the current value to preselect
			// the picker.
			if(areaText==null||areaText.trim().length()<1){
				areaText = arenView.getHint().toString();
			}
			showSelectDialog1(v.getId(),aren,getIndex2(areaText));
			break;
		case R.id.time_part_layout:
			String partText = timePartView.getText().toString();
			if(partText==null||partText.trim().length()<1){
				partText = timePartView.getHint().toString();
			}
			showSelectDialog1(v.getId(),time,getIndex(partText));
			break;
		case R.id.symptom_layout:
			String text = symptomView.getText().toString();
			// The current comma-separated symptom text is passed in as the pre-checked items, or
			// null when empty. The result comes back through choice().
			MultipleChoiceDialog dialog = new MultipleChoiceDialog(this, InsulinActivity.this, symptom, (text!=null&&text.length()>0)?text.split(","):null, v.getId());
			dialog.show();
			break;
		case R.id.time_layout:
			boolean isSuccess = true;
			try{
				// The shown time is parsed, reformatted with sdf1 and split into five numbers. The
				// year index is year minus 2012, month and day shift to 0-based, and hour and
				// minute pass unchanged, so 09:30 gives 9 and 30. On a ParseException the finally
				// block opens the picker at all-zero indices instead.
				Date temp = sdf2.parse(""+timeView.getText());
				String time[] = sdf1.format(temp).split("_");
				showSelectDialog5(str1, str2, str4, str5, Integer.parseInt(time[0])-2012, Integer.parseInt(time[1])-1,Integer.parseInt(time[2])-1,Integer.parseInt(time[3]),Integer.parseInt(time[4]),v.getId());	
			}catch(ParseException e){
				isSuccess = false;
				e.printStackTrace();
			}finally{
				if(!isSuccess){
					showSelectDialog5(str1, str2, str4, str5, 0, 0,0,0,0,v.getId());	
				}
			}
			
			break;
		
		case R.id.medicine_layout:
			String medicineText = medicineEdit.getText().toString();
			// A name that is not in the drug list preselects index 0.
			showSelectDialog1(v.getId(),medicinal,(medicinalMapIndex.get(medicineText)!=null?medicinalMapIndex.get(medicineText):0));	
			break;
			
		case R.id.medicine_number_layout:
			String medicineNumberText = medicineNumberEdit.getText().toString();
			// A count of "2" preselects index 1 in number.
			showSelectDialog1(v.getId(),number,Integer.parseInt(medicineNumberText)-1);	
			break;
		
		case R.id.medicine_time_layout:
			boolean isSuccess2 = true;
			try{
				// Same steps as the insulin time, but for the drug time row.
				Date temp = sdf2.parse(""+medicineTimeEdit.getText());
				String time[] = sdf1.format(temp).split("_");
				showSelectDialog5(str1, str2, str4, str5, Integer.parseInt(time[0])-2012, Integer.parseInt(time[1])-1,Integer.parseInt(time[2])-1,Integer.parseInt(time[3]),Integer.parseInt(time[4]),v.getId());	
			}catch(ParseException e){
				isSuccess2 = false;
				e.printStackTrace();
			}finally{
				if(!isSuccess2){
					showSelectDialog5(str1, str2, str4, str5, 0, 0,0,0,0,v.getId());	
				}
			}
			
			break;
		
		case R.id.btn_right:
			// Saving needs at least one family member, and curIndex selects which one. When the
			// list is empty, or the id check fails, only the family_empty message is shown.
			if(familyList!=null&&familyList.size()>=1){
				if(!Util.checkEmpty(familyList.get(curIndex).getId())){
					initConfirmDailog(getMyResStr(R.string.family_empty));
					return;
				}
				
				// MyListener dismisses this progress dialog in its finally block.
				initDailog("添加中");
				request = new StringZipRequest(Method.POST, Constant.URL_MAIN+"/monitor/save.xhtml", new MyListener(), new NetErrorListener(InsulinActivity.this)) {
					@Override
					protected Map<String, String> getParams() throws AuthFailureError {
						Map<String, String> param = new HashMap<String, String>();
						param.put("userId",Constant.getUserBean().getId());
						// familyid is sent only when the chosen member is not the user themself.
						if(!Constant.getUserBean().getId().equals(familyList.get(curIndex).getId())){
							param.put("familyid", familyList.get(curIndex).getId());
						}
						param.put("clientType", "android");
						Map<String, String> gsonMap = new HashMap<String, String>();
						if(state==0){
							param.put("datatype","CD00010005");
							gsonMap.put("fins", ""+numberView.getText());
							// The area text, or the hint if the area is blank, is mapped to 0 to 5
							// and then plus one, so "腹部" sends "3".
							gsonMap.put("userbodypart", ""+(getIndex2((""+arenView.getText()).trim().length()>0?""+arenView.getText():""+arenView.getHint())+1));
							// Same scheme for the time of day, so "睡前" sends "4".
							gsonMap.put("measureflag", ""+(getIndex((""+timePartView.getText()).trim().length()>0?""+timePartView.getText():""+timePartView.getHint())+1));
							// Symptoms are sent as their 1-based codes. "多尿" alone is sent as "2".
							gsonMap.put("symptom", getIndex1(""+symptomView.getText()));
							gsonMap.put("insulinid", "");
						}else{
							// A known name sends its stored id. Any other name sends "111111", the
							// same id onResume gives to custom drugs.
							boolean isContains = medicinalMapId.containsKey(medicineEdit.getText().toString());
							param.put("datatype","CD00010006");
							gsonMap.put("drugid", isContains?medicinalMapId.get(medicineEdit.getText().toString()):"111111");
							gsonMap.put("name", medicineEdit.getText().toString());
							gsonMap.put("drug", ""+medicineNumberEdit.getText().toString());
							gsonMap.put("unit", "片");
						}
						try{
						// Epoch milliseconds of the date for the current tab; if this throws, the
						// current time is sent.
						gsonMap.put("measuretime",state==0?""+defaultDate1.getTime():""+defaultDate2.getTime());
						}catch(Exception e){
							gsonMap.put("measuretime",""+(new Date()).getTime());
						}
						// All monitor values go in as one JSON object string under monitorData,
						// next to the flat fields.
						param.put("monitorData", new Gson().toJson(gsonMap));
						return param;
					}
				};
				queue.add(request);
			}else{
				initConfirmDailog(getMyResStr(R.string.family_empty));
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Only changes the tab styling and which list is visible; onClick sets state before calling
	 * this.
	 */
	public void showTabLeft(){
		tabLeft.setBackgroundResource(R.drawable.tab_left_pre);
		tabLeft.setTextColor(getResources().getColor(R.color.white));
		tabRight.setBackgroundResource(R.drawable.tab_right_nor);
		tabRight.setTextColor(getResources().getColor(R.color.tab_unselect_font));
		tabLeftList.setVisibility(View.VISIBLE);
		tabRightList.setVisibility(View.GONE);
		
	}
	public void showTabRight(){
		tabLeft.setBackgroundResource(R.drawable.tab_left_nor);
		tabLeft.setTextColor(getResources().getColor(R.color.tab_unselect_font));
		
		tabRight.setBackgroundResource(R.drawable.tab_right_pre);
		tabRight.setTextColor(getResources().getColor(R.color.white));
		tabLeftList.setVisibility(View.GONE);
		tabRightList.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 显示选择的底部dialog
	 * @param data
	 */
	public void showSelectDialog1(final int viewId,String[] data,int currentData){
		// currentData is the index in data that the picker preselects.
		final ChoiceDialogBottom dialog = new ChoiceDialogBottom(this, data, currentData);
		Window w = dialog.getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		lp.x = 0;
		// Puts the dialog at the bottom of the screen.
		lp.y = -1000;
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

		// Only in the drug picker, the title becomes a link to CustomMedicationActivity with
		// source 1. A name entered there returns through medicineName and onResume.
		if(R.id.medicine_layout==viewId){
			TextView textView = dialog.getTitleView();
			textView.setText("自定义添加");
			textView.setOnClickListener(new android.view.View.OnClickListener(){
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					Intent intent = new Intent();
					intent.putExtra("source", 1);
			    	intent.setClass(InsulinActivity.this, CustomMedicationActivity.class);
			    	startActivity(intent);
				}
			});
		}
		
		dialog.getButtonOk().setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The selected text is written to the row that matches viewId.
				String strAll = dialog.getData().trim();
				switch (viewId) {
					case R.id.number_layout:
						numberView.setText(strAll);			
						break;
					case R.id.area_layout:
						arenView.setText(strAll);
						break;
					case R.id.time_part_layout:
						timePartView.setText(strAll);
						break;
					case R.id.symptom_layout:
						symptomView.setText(strAll);
						break;
					case R.id.medicine_layout:
						medicineEdit.setText(strAll);
						// Setting medicineName makes onResume show this name again on later
						// resumes.
						medicineName = strAll;
						break;
					case R.id.medicine_number_layout:
						medicineNumberEdit.setText(strAll);
						break;
				}	
				
				dialog.dismiss();
		
			}
		});
	}
	
	public void showSelectDialog5(String[] yearItems,String[] monthItems,String[] dayItems,String[] hourItems,int currentData1,int currentData2,int currentData3,int currentData4,int currentData5,final int id){
		// The five indices preselect year, month, day, hour and minute. id tells the OK handler
		// which time row and stored date to update.
		final ChoiceDialogBottom dialog = new ChoiceDialogBottom(this,yearItems,monthItems,dayItems,hourItems, currentData1,currentData2,currentData3,currentData4,currentData5);
		Window w = dialog.getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		lp.x = 0;
		lp.y = -1000;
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
				try{
				// A date that CommonUtil.checkDate rejects shows the toast and leaves the row and
				// the stored date unchanged. The return still runs the finally block, which
				// dismisses the dialog.
				Date date = sdf1.parse(strAll);
				if(!CommonUtil.checkDate(date)){
					showToast("选择日期不能大于当前日期！");
					return;
				}
		
				switch (id) {
				case R.id.time_layout:
					defaultDate1 = date;
					timeView.setText(sdf2.format(date));
					break;
				case R.id.medicine_time_layout:
					defaultDate2 = date;
					medicineTimeEdit.setText(sdf2.format(date));
					break;
				}
				}catch(Exception e){
					timeView.setText("");
				}finally{
					dialog.dismiss();
				}
			}
		});
	}
	
	/**
	 * Returns the chosen symptoms as comma-joined 1-based indices, ordered as in symptom and not as
	 * typed. Duplicates collapse through the set, and names not in symptom are dropped. "多饮,发热"
	 * gives "1,3", and empty or null input gives null.
	 */
	private String getIndex1(String timePart){
		String s = null;
		String index = "";
		String values[] = null;
		Set<String> set = new HashSet<String>();
		if(timePart!=null&&timePart.length()>0){
			values = timePart.split(",");
		}
		
		if(values!=null){
			for(String value:values){
				if(value!=null&&value.length()>0){
					set.add(value);
				}
			}
			for(int i=0;i<symptom.length;i++){
				String value = symptom[i];
				if(set.contains(value)){
					index += (i+1)+",";
				}
			}
			if(index.endsWith(",")){
				index = index.substring(0,index.length()-1);
			}
			s = index;
		}
		return s;
	}
	
	
	
	private int getIndex2(String timePart){
		Map<String,Integer> time = new HashMap<String, Integer>();
		time.put("左手臂", 0);
		time.put("右手臂", 1);
		time.put("腹部", 2);
		time.put("臀部", 3);
		time.put("左下肢", 4);
		time.put("右下肢", 5);
		return time.get(timePart);
		
	}
	
	
	
	@Override
	public void choice(String[] choice, Map<String, String> result,int id) {
		symptomView.setText(result.get("choiceString"));
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(medicineName!=null){
			medicineEdit.setText(medicineName);
			//自定义添加的药物加入列表
			if(!medicinalMapId.containsKey(medicineName)){
				medicinalMapId.put(medicineName, "111111");
				medicinalMapIndex.put(medicineName, medicinalList.size());
				MedicinalBean bean = new MedicinalBean();
				bean.setDrug(medicineName);
				bean.setId("111111");
				medicinalList.add(bean);
				medicinal = new String[medicinalList!=null?medicinalList.size():1];
				for(int i=0;i<medicinalList.size();i++){
					medicinal[i] = medicinalList.get(i).getDrug();
					medicinalMapIndex.put(medicinalList.get(i).getDrug(), i);
					medicinalMapId.put(medicinalList.get(i).getDrug(), medicinalList.get(i).getId());
				}
			}
		}
	}
	
	@Override
	public boolean isModify() {
		return false;
	}
	
	
	@Override
	public String getFamilyId() {
		return null;
	}
	
	@Override
	public RequestQueue getQueue() {
		// Gives the base class this activity's Volley queue.
		return queue;
	}
	
	class MyListener implements Response.Listener<String>{
		@Override
		public void onResponse(String response) {
			try{
				// Only a reply state of 0 closes the screen and shows the success toast. Other
				// states and parse failures leave the screen open without a message, and the
				// progress dialog is dismissed in every case.
				TypeToken<ResMsg2<String>> typeToken = new TypeToken<ResMsg2<String>>(){};
		        ResMsg2<String> rm = ResultParser.parseJSON(response, typeToken);
		        if(rm.getState()==0){
		        	finish();
		        	Toast.makeText(InsulinActivity.this, "保存成功！", Toast.LENGTH_LONG).show();
		        }
				
			}catch(Exception e){
				
			}finally{
				dismissDialog();
			}
		}
	}
	
	/**
	 * Static, so other classes can use it with the public time array. Any text other than these
	 * four returns null.
	 */
	public static Integer getIndex(String source){
		Map<String,Integer> map = new HashMap<String, Integer>();
		map.put("早餐前",0);
		map.put("午餐前",1);
		map.put("晚餐前",2);
		map.put("睡前",3);
		return map.get(source);
	}
	
}
