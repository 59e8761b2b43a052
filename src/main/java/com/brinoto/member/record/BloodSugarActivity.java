/*
 * Lets the user record one blood sugar reading and posts it to the server. The reading has a value
 * picked from two wheel lists (whole part 0–60, tenths 0–9), a measuring time, a time-of-day part
 * and a set of symptoms. Each row click opens a bottom dialog whose OK button writes the choice
 * back into that row's view. The save button reads those views and defautDate inside a Volley
 * POST. A response with state 0 sets the home refresh flag and closes the screen.
 */
package com.brinoto.member.record;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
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
import com.brinoto.member.bean.LoginPointBean;
import com.brinoto.member.bean.ResMsg1;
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
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BloodSugarActivity extends BaseActivityRecord implements MultipleChoiceListener{
	private RecordTextView timeView,timePartView,symptomEdit;
	private TextView valueView;
	private RelativeLayout valueLayout, timeLayout,timePartLayout,symptomLayout;
	/**
	 * kxue holds "0 " to "60 " and fxue "0 " to "9 "; each entry ends with a space, and the value
	 * dialog trims the parts it gets back before joining them.
	 */
	private String[] kxue,fxue;
	private RequestQueue queue;
	/**
	 * Order matters: getIndex1 sends each name's position plus one, so the first name goes out as
	 * 1 and the last, "无", as 15.
	 */
	private String[] symptom = new String[] { "发热","多尿", "多饮", "口渴", "多食", "易饥", "消瘦", "头晕", "皮肤瘙痒", "易疲劳", "精神萎靡", "乏力", "恶心", "呕吐","无"};
	private StringZipRequest sugarRequest = null;

	/**
	 * The underscore pattern lets the time row split the date into wheel positions, and the time
	 * dialog's result is parsed with the same pattern.
	 */
	private SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy_MM_dd_HH_mm");
	private SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	/**
	 * Chosen measuring time; it starts as now in initData and is replaced only by a pick that
	 * passes CommonUtil.checkDate.
	 */
	private Date defautDate = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_blood_sugar);
		initTitleBar("血糖录入", "40");
		btnRight.setVisibility(View.VISIBLE);
		btnRight.setBackgroundResource(R.drawable.btn_save);
		queue = Volley.newRequestQueue(this);
		// initData must run before initView, which formats defautDate into the time row.
		initData();
		loadData();
		initView();
	}
	public void initData(){
		defautDate = new Date();
		// 61 slots because both 0 and 60 are included.
		kxue = new String[61];
		for(int i=0;i<=60;i++){
			kxue[i] = i + " " ;
		}
		fxue = new String[10];
		for(int i=0;i<=9;i++){
			fxue[i] = i + " ";
		}
	}
	@Override
	public void initView(){
		super.initView();
		valueView = (TextView)findViewById(R.id.value_edit);
		timeView = (RecordTextView)findViewById(R.id.time_edit);
		timeView.setText(sdf2.format(defautDate));
		timePartView = (RecordTextView) findViewById(R.id.time_part_edit);
		
		valueLayout = (RelativeLayout)findViewById(R.id.value_layout);
		symptomEdit=(RecordTextView)findViewById(R.id.symptom_edit);
		timeLayout = (RelativeLayout)findViewById(R.id.time_layout);
		timePartLayout = (RelativeLayout)findViewById(R.id.time_part_layout);
		symptomLayout = (RelativeLayout)findViewById(R.id.symptom_layout);
		valueLayout.setOnClickListener(this);
		timeLayout.setOnClickListener(this);
		timePartLayout.setOnClickListener(this);
		timeView.setOnClickListener(this);
		symptomLayout.setOnClickListener(this);
		btnRight.setOnClickListener(this);
	}
	public void loadData(){
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.time_edit:
			boolean isSuccess = true;
			try {
				Date date = defautDate;
				String[] ss = sdf1.format(date).split("_");
				// Wheel positions are years since 2012 with 0-based months and days, and hours and
				// minutes as they are; a time in 2015, month 03, day 07 at 14:05 gives 3, 2, 6,
				// 14, 5.
				showSelectDialog5(str1,str2,str4,str5,Integer.parseInt(ss[0]) - 2012, Integer.parseInt(ss[1]) - 1, Integer.parseInt(ss[2]) - 1, Integer.parseInt(ss[3]), Integer.parseInt(ss[4]));
			} catch (Exception e) {
				isSuccess = false;
				e.printStackTrace();
			}finally{
				// fall back to the first entries when the current date could not be preselected
				if(!isSuccess){
					// Any parse or dialog failure above opens the picker again at the first entry
					// of every wheel.
					showSelectDialog5(str1,str2,str4,str5,0, 0, 0, 0, 0);
				}
			}
			break;
		case R.id.value_layout:
			String ss1 = valueView.getText().toString();
			// An empty value makes the hint text set the starting wheel positions.
			if(ss1==null||ss1.equals("")){
				ss1=valueView.getHint().toString();
			}
			int cur1 = 0,cur2 = 0;
			if(ss1!=null&&ss1.length()>=1){
				// "7.5" starts the wheels at 7 and 5, and "8" starts them at 8 and 0.
				if(ss1.indexOf(".")!=-1){
					String[] ssz=ss1.trim().split("\\.");
					cur1 = Integer.parseInt(ssz[0]);
					cur2 = Integer.parseInt(ssz[1]);
				}else{
					cur1 = Integer.parseInt(ss1);
					cur2 = 0;
				}
			}
			showSelectDialog(v.getId(),kxue,fxue,cur1,cur2);
			break;
		case R.id.symptom_layout:
			 String symptomValue=symptomEdit.getText().toString();
			// Symptoms already shown are split on commas so the dialog can preselect them; an
			// empty field passes null.
			MultipleChoiceDialog multipleChoiceDialog = new MultipleChoiceDialog(this,this ,symptom,(symptomValue!=null&&symptomValue.length()>0)?symptomValue.split(","):null,v.getId());
			multipleChoiceDialog.show();
			break;
		case R.id.time_part_layout:
			String ss0 = timePartView.getText().toString();
			// When the text fails Util.checkEmpty, the hint is used to look up the starting index
			// in DataUtil.time.
			if(!Util.checkEmpty(ss0)){
				ss0 = timePartView.getHint().toString();
			}
			showSelectDialog1(v.getId(),DataUtil.time,DataUtil.getIndex(ss0));
			break;
			
		case R.id.btn_right:
			// Saving needs at least one family entry, and curIndex picks the one the record
			// belongs to.
			if(familyList != null && familyList.size() >= 1){
				if(!Util.checkEmpty(familyList.get(curIndex).getId())){
					initConfirmDailog(getMyResStr(R.string.family_empty));
					break;
				}
				initDailog("添加中");
				// getParams runs when Volley builds the request body, so it reads the views as
				// they are at send time.
				sugarRequest = new StringZipRequest(Request.Method.POST, Constant.URL_MAIN+ "/monitor/save.xhtml", new SugarListener(),new SugarErrorListener()) {
					@Override
					protected Map<String, String> getParams()throws AuthFailureError {
						Map<String, String> map = new HashMap<String, String>();
						map.put("userId", Constant.getUserBean().getId());
						map.put("type", "1");
						// familyid is sent only when the chosen member is not the logged-in user.
						if(!Constant.getUserBean().getId().equals(familyList.get(curIndex).getId())){
							map.put("familyid",familyList.get(curIndex).getId());
						}
						map.put("clientType", "android");
						map.put("datatype", "CD00010003");
						Map<String,String> ss = new HashMap<String, String>();
						ss.put("fpg", valueView.getText()+"");
						// The time-of-day text is turned into its code by DataUtil.getValue.
						ss.put("flag", DataUtil.getValue(timePartView.getText()+"")+"");
						try {
							// Sent as epoch milliseconds; if that fails, the current time is sent
							// instead.
							ss.put("measuretime", defautDate.getTime()+"");
						} catch (Exception e) {
							ss.put("measuretime", new Date().getTime()+"");
						}
						// symptoms are sent as their 1-based indexes
						String symptomsIndex= getIndex1(symptomEdit.getText().toString().trim());
						ss.put("symptom", symptomsIndex);
						Gson gson = new Gson();
						map.put("monitorData", gson.toJson(ss));
						return map;
					}
				};
				queue.add(sugarRequest);
			}else{
				initConfirmDailog(getMyResStr(R.string.family_empty));
			}
			break;
		default:
			break;
		}
		
	}
	/**
	 * All three dialog builders place a ChoiceDialogBottom at the bottom of the window, dismiss it
	 * on outside touch, and handle OK according to the caller.
	 */
	public void showSelectDialog1(final int viewId,String[] str,final int choiceUp ){
		final ChoiceDialogBottom dialog = new ChoiceDialogBottom(this,str,choiceUp);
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
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		dialog.getButtonOk().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				String strAll = dialog.getData().trim();
				// viewId chooses which view gets the selected text.
				switch (viewId) {
				case R.id.symptom_edit:
					symptomEdit.setText(strAll);
					break;
				case R.id.time_part_layout:
					timePartView.setText(strAll);
					break;
				default:
					break;
				}
				dialog.dismiss();
			}
		});
	}
	public void showSelectDialog(final int viewId,String[] str1,String[] str2,int currentData,int currentData2){
		final ChoiceDialogBottom dialog = new ChoiceDialogBottom(this,str1,str2,currentData,currentData2);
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
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		dialog.getButtonOk().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				String strAll = dialog.getData();
				// The dialog's result is the two wheel entries joined by "_", so "7 _5 " becomes
				// 7.5.
				String[] parts = strAll.trim().split("\\_");
				switch (viewId) {
				case R.id.value_layout:
					try {
						float pcData = Float.parseFloat(parts[0].trim() + "." + parts[1].trim());
						// Only values above 0 and up to 60 are kept; 0.0 or 60.5 shows a toast and
						// leaves the field unchanged.
						if(pcData>0&&pcData<=60){
							valueView.setText(parts[0].trim() + "." + parts[1].trim());
						}else{
							Toast.makeText(BloodSugarActivity.this, "请您选择正确的血糖信息!", Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						// A result that does not split into two numeric parts clears the value.
						valueView.setText("");
					}
					break;
				default:
					break;
				}
				dialog.dismiss();
			}
		});
	}
	public void showSelectDialog5(String[] str1,String[] str2,String[] str3,String[] str4,int currentData,int currentData2,int currentData3,int currentData4,int currentData5){
		final ChoiceDialogBottom dialog = new ChoiceDialogBottom(this,str1,str2,str3,str4,currentData,currentData2,currentData3,currentData4,currentData5);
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
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		dialog.getButtonOk().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				String strAll = dialog.getData();
				try {
					Date date = sdf1.parse(strAll);
					// A future time is rejected with a toast, and defautDate keeps its earlier
					// value.
					if(CommonUtil.checkDate(date)){
						defautDate = date;
						timeView.setText(sdf2.format(date));
					}else{
						showToast("选择日期不能大于当前日期！");
					}
				} catch (Exception e) {
					// A parse failure clears the shown time, but defautDate is kept, so saving
					// still sends the earlier time.
					timeView.setText("");
				}
				dialog.dismiss();
			}
		});
	}
	/**
	 * Transforms the comma separated symptom names into their 1-based indexes (like 1,2,3).
	 * @param timePart comma separated symptom names
	 * @return the comma separated indexes, or null when no names are given
	 */
	private String getIndex1(String timePart) {
		// For example "多尿,口渴" gives "2,4". Output follows the symptom array order rather than the
		// input order. The set merges duplicates, unknown names are dropped, and input with no
		// known names yields "".
		String result = null;
		String index = "";
		String[] valueArray = (timePart != null && timePart.length() > 0) ? timePart.split(",") : null;
		if(valueArray != null) {
			Set<String> set = new HashSet<String>();
			for(String value : valueArray) {
				if(value != null && value.length() > 0) {
					set.add(value);
				}
			}
			for(int i = 0; i < symptom.length; i++) {
				String value = symptom[i];
				if(set.contains(value)) {
					index += String.valueOf((i + 1)) + ",";
				}
			}
			if(index.endsWith(",")) {
				index = index.substring(0, index.length() - 1);
			}
			result = index;
		}
		return result;
	}
	class SugarErrorListener implements Response.ErrorListener{
		@Override
		public void onErrorResponse(VolleyError error) {
			// A failed request only closes the progress dialog; the screen stays open with its
			// values.
			dismissDialog();
		}}
	
	class SugarListener implements Response.Listener<String>{

		@Override
		public void onResponse(String arg0) {
			try {
				// The progress dialog is closed before parsing, so it closes even if parsing
				// throws.
				dismissDialog();
				List<LoginPointBean> info = new ArrayList<LoginPointBean>();
				TypeToken<ResMsg1<LoginPointBean>> typeToken = new TypeToken<ResMsg1<LoginPointBean>>(){};
				ResMsg1<LoginPointBean> rm = ResultParser.parseJSON(arg0, typeToken);
				// Any state other than 0, or any parse exception, leaves the screen open with no
				// message.
				if(rm.getState() == 0){
					Constant.home_refleshs = true;
					info = rm.getRs();
					// A reply with records closes the screen at once, while an empty or missing
					// list first shows a saved toast.
					if(info!=null&&info.size()>=1){
						Constant.home_refleshs = true;
						finish();
					}else{
						Constant.home_refleshs = true;
						showToast("保存成功！");
						finish();
					}
				}
			} catch (Exception e) {
			}
			
		}}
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
		// Hands the base class the same queue that carries the save request.
		return queue;
	}
	@Override
	public void choice(String[] choice, Map<String, String> result, int id) {
		
		// The multiple-choice dialog's combined "choiceString" replaces the symptom text, which
		// the next dialog opening and getIndex1 split on commas.
		symptomEdit.setText(result.get("choiceString"));
	}



}
