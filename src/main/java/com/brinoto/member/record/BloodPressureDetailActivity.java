/*
 * Shows one stored blood pressure record and lets the user edit and resubmit it. On creation the
 * screen wires its views, builds the picker value arrays and reads the intent extras. It then
 * POSTs to the monitor view endpoint, and dealwithOp decodes the record into the systolic,
 * diastolic, pulse, time and symptom fields. Tapping a row opens a bottom picker or a
 * multiple-choice dialog whose result is written back into that field; the save button checks the
 * values and POSTs them to the modify endpoint, and MyListener closes the screen on success. The
 * static DataUtil.userId and userType are shared state: they are set from the intent and set again
 * when the save request builds its parameters.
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
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brinoto.member.R;
import com.brinoto.member.advser.HealthAdviserDetail;
import com.brinoto.member.base.BaseHomeActivity;
import com.brinoto.member.bean.BloodPressureRecordBean;
import com.brinoto.member.bean.ErrorMessage;
import com.brinoto.member.bean.ResMsg2;
import com.brinoto.member.bean.ResMsg3;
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 血压的详细信息
 */
public class BloodPressureDetailActivity extends BaseActivityRecord implements MultipleChoiceListener{
    private RecordTextView highView;  //收缩压
    private RecordTextView lowView;   //舒张压
    private RecordTextView rateView; 
    private RecordTextView timeView;
    private RecordTextView symptomView;
    private RequestQueue mQueue; 
    private String comingsource;
    private String familyId;
    private RelativeLayout layout1;
    private RelativeLayout layout2;
    private RelativeLayout layout3;
    private RelativeLayout layout4;
    private RelativeLayout layout5;
    /**
     * The underscore pattern lets a time be split into five numeric parts for the date picker, and
     * the picker's result is parsed with the same pattern.
     */
    private SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy_MM_dd_HH_mm");
    /**
     * Display pattern for timeView; onClick parses the shown text back with it, so the displayed
     * format and this pattern must stay in step.
     */
    private SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    /**
     * Measurement time sent on save; it starts as now in initData and is replaced by the loaded
     * record's time or by a confirmed picker choice.
     */
    private Date defautDate = null;
    /**
     * Decoded record, held only while dealwithOp fills the views and then cleared.
     */
    private BloodPressureRecordBean tempInfo;
    private String height,low,xinlv;
    private String monitorId;
    private StringZipRequest postRequest;
    private String monitorType;
    private String username;
    private String symptomV;
    /**
     * Position defines the symptom code: code n stands for element n-1, both when decoding a
     * loaded record and in getIndex when saving, so reordering or inserting entries changes the
     * meaning of stored codes.
     */
    private String[] symptomArray = { "头痛", "头晕", "注意力不集中", "记忆力减退", "肢体麻木",
            "夜尿增多", "心悸", "胸闷", "乏力", "呕吐", "眩晕", "神志不清","抽搐","无" };
    /**
     * Picker values; each array stores value v at index v-30, which onClick relies on when it
     * subtracts 30 to preselect the current value.
     */
    private String[] highArray;
    private String[] lowArray;
    private String[] rateArray;
    private String userpic; 
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_blood_pressure);
		initTitleBar("血压", "41");
        // Queue owned by this screen; getQueue exposes it to the base class.
        mQueue=Volley.newRequestQueue(this);
        btnRight.setVisibility(View.VISIBLE);
        btnRight.setBackgroundResource(R.drawable.btn_save);
        // initView and initData run before the extras are read, so neither may depend on
        // monitorId, monitorType or the DataUtil ids.
        initView();
        initData();
        Intent in=getIntent();
        familyId=in.getStringExtra("familyId");
        comingsource=in.getStringExtra("comingsource");
        username=in.getStringExtra("username");
        monitorId=in.getStringExtra("monitorId");
        monitorType=in.getStringExtra("monitorType");
        // Overwrites the shared static ids, which Loading then sends as userid and usertype.
        DataUtil.userId=in.getStringExtra("userid");
        DataUtil.userType=in.getStringExtra("usertype");
        userpic=in.getStringExtra("userpic");
        // Must come last, because the request parameters read monitorType, monitorId and the
        // DataUtil ids assigned just above.
        Loading();
	}
	
	@Override
	public void initView(){
	    super.initView();
        highView=(RecordTextView)findViewById(R.id.high_edit);
        lowView=(RecordTextView)findViewById(R.id.low_edit);
        rateView=(RecordTextView)findViewById(R.id.rate_edit);
        timeView=(RecordTextView)findViewById(R.id.time_edit);
        symptomView=(RecordTextView)findViewById(R.id.symptom_edit);
        layout1=(RelativeLayout)findViewById(R.id.layout_1);
        layout2=(RelativeLayout)findViewById(R.id.layout_2);
        layout3=(RelativeLayout)findViewById(R.id.layout_3);
        layout4=(RelativeLayout)findViewById(R.id.layout_4);
        layout5=(RelativeLayout)findViewById(R.id.layout_5);
        // All five rows and the save button route to onClick, which switches on the view id.
        layout1.setOnClickListener(this);
        layout2.setOnClickListener(this);
        layout3.setOnClickListener(this);
        layout4.setOnClickListener(this);
        layout5.setOnClickListener(this);
        btnRight.setOnClickListener(this);
        initAnswer();
	}
	
	  /**
	   * Makes the answer button visible and has it open the health adviser screen with the shared
	   * start animation.
	   */
	  public void initAnswer(){
	        Button btnAnswer=(Button)findViewById(R.id.answer_btn);
	        btnAnswer.setVisibility(View.VISIBLE);
	        btnAnswer.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	                Intent inte = new Intent(BloodPressureDetailActivity.this,HealthAdviserDetail.class);
	                startActivity(inte);
	                BaseHomeActivity.onStartAnim(BloodPressureDetailActivity.this);
	            }
	        });
	    }
	    
	    public void initData(){
	        defautDate=new Date();
	        // 271 entries cover systolic 30 to 300, and 171 cover diastolic and pulse 30 to 200,
	        // inclusive at both ends.
	        highArray=new String[271]; 
	        lowArray=new String[171]; 
	        rateArray=new String[171];
	        
	        int i;
	        // Value i goes to index i-30, so 120 lands at index 90 and 300 at the last index, 270.
	        for (i = 30; i <= 300; i++){
	            highArray[i - 30] = String.valueOf(i);
	        }
	        for (i = 30; i <= 200; i++){
	            lowArray[i - 30] = String.valueOf(i);
	            rateArray[i-30]=String.valueOf(i);
	            
	        }
	    }
	    
	    /**
	     * Shows a loading dialog, POSTs the owner and record ids, and hands the body to
	     * dealwithOp; both outcomes dismiss the dialog first, and a network error only shows a
	     * toast, leaving the fields empty.
	     */
	    private void Loading() {
	        initDailog("加载中");
	        postRequest = new StringZipRequest(Method.POST,
	                Constant.URL_MAIN + "/monitor/view.xhtml", new Response.Listener<String>() {
	                    @Override
	                    public void onResponse(String response) {
	                        dismissDialog();
	                        dealwithOp(response);
	                    }
	                }, new Response.ErrorListener() {
	                    @Override
	            public void onErrorResponse(VolleyError error) {
	                        dismissDialog();
	                        showToast("加载失败,请检查网络连接!");
	                    }
	                }) {
	            @Override
	            protected Map<String, String> getParams() {
	                Map<String, String> params = new HashMap<String, String>();
	                params.put("userid", DataUtil.userId);
	                params.put("monitorType", monitorType);
	                params.put("monitorId", monitorId);
	                params.put("usertype", DataUtil.userType);
	                return params;
	            }
	        };
	        mQueue.add(postRequest);
	    }
	    private void dealwithOp(String response) {
	        try {
	            Gson gson = new Gson();
	            // State 0 means success; any other state shows the server message mapped through
	            // ErrorMessage.
	            ResMsg3 rm = ResultParser.parseJSON(response, ResMsg3.class);
	            if (rm.getState() == 0) {
	                // The generic rs payload is serialised to JSON and parsed again so it becomes
	                // a typed BloodPressureRecordBean.
	                tempInfo = gson.fromJson(gson.toJson(rm.getRs()),BloodPressureRecordBean.class);
	                if (tempInfo != null) {
	                    low=tempInfo.getDiastolicBloodPressure();
	                    height=tempInfo.getSystolicBloodPressure();
	                    xinlv=tempInfo.getMailv();
	                    String symptomValue = tempInfo.getSymptom();
	                    if (Util.checkEmpty(symptomValue)) {
	                        StringBuffer buf = new StringBuffer();
	                        // Symptoms arrive as comma-separated 1-based codes into symptomArray,
	                        // e.g. "1,3" becomes 头痛,注意力不集中.
	                        String[] strq = symptomValue.split("\\,");
	                        for (int i = 0; i < strq.length; i++) {
	                            if (Util.checkEmpty(strq[i])) {
	                                int place = Integer.parseInt(strq[i]);
	                                // Codes above the array length are skipped. Code 0 or below
	                                // throws inside the inner try and is dropped silently, while a
	                                // non-numeric code throws out to the outer catch and stops the
	                                // whole display.
	                                if (place <= symptomArray.length) {
	                                    try {
	                                        String re = symptomArray[place - 1];
	                                        buf.append(re).append(",");
	                                    } catch (Exception e) {
	                                    }
	                                }
	                            }
	                        }
	                        // Removes the trailing comma added after the last name; with no valid
	                        // code the buffer stays empty and the field is left blank rather than
	                        // showing 无.
	                        if (buf.toString().length() >= 2) {
	                            buf.replace(buf.length() - 1, buf.length(), "");
	                        }
	                        symptomView.setText(buf.toString());
	                    } else {
	                        symptomView.setText("无");
	                    }
	                    highView.setText(tempInfo.getSystolicBloodPressure());
	                    lowView.setText(tempInfo.getDiastolicBloodPressure());
	                    rateView.setText(tempInfo.getMailv());
	                    // Replaces the initData default, so a later save keeps the record's own
	                    // time unless the user picks another.
	                    defautDate= new Date(tempInfo.getMeasuringTime());
	                    try {
	                        timeView.setText(sdf2.format(defautDate));
	                    } catch (Exception e) {
	                        timeView.setText(sdf2.format(new Date()));
	                    }
	                    // Cleared because the views now hold the values that save reads.
	                    tempInfo = null;
	                }
	            } else {
	                showToast(ErrorMessage.getMsgMean(rm.getMsg()));
	            }
	        } catch (Exception e) {
	            // Any exception while parsing or filling the views lands here, so this toast does
	            // not always mean a network problem.
	            showToast("获取数据失败,请检查网络连接!");
	        } 
	    }
	    
	    @Override
	    public void onClick(View v) {
	        super.onClick(v);
	        switch (v.getId()) {
	        case R.id.layout_1:
	            // The value pickers open unless comingsource passes Util.checkEmpty and equals
	            // "2"; in that case taps on rows 1, 2, 3 and 5 do nothing, while the symptom row
	            // stays editable.
	            if (!Util.checkEmpty(comingsource)||!comingsource.equals("2")) {
	                   String ss0 = highView.getText().toString();
	                    if (ss0 == null || ss0.trim().length() < 1) {
	                        // An empty field falls back to its hint, so the hint must be a number
	                        // inside the picker range.
	                        ss0 = highView.getHint().toString();
	                    }
	                    // Parsed as a float, truncated, then shifted by 30 to get the array index:
	                    // "120" preselects index 90.
	                    int cur0 = (int) Float.parseFloat(ss0);
	                    showSelectDialog1(v.getId(), highArray, cur0-30); 
	            }
                break;
	        case R.id.layout_2:
	            if (!Util.checkEmpty(comingsource)||!comingsource.equals("2")) {
	                   String ss1 = lowView.getText().toString();
	                    if (ss1 == null || ss1.trim().length() < 1) {
	                        ss1 = lowView.getHint().toString();
	                    }
	                    int cur1 = (int) Float.parseFloat(ss1);
	                    showSelectDialog1(v.getId(), lowArray, cur1-30);
	            }
                break;
	        case R.id.layout_3:
	            if (!Util.checkEmpty(comingsource)||!comingsource.equals("2")) {
	                    String ss2 = rateView.getText().toString();
	                    if (ss2 == null || ss2.trim().length() < 1) {
	                        ss2 = rateView.getHint().toString();
	                    }
	                    // Pulse is parsed as an integer, so its text and hint must be whole
	                    // numbers.
	                    int cur2 = Integer.parseInt(ss2);
	                    showSelectDialog1(v.getId(), rateArray, cur2-30);
	            }
                break;
	        case R.id.layout_4:
         	   String text = symptomView.getText().toString();
	               // Preselects the names currently shown; the chosen names come back through
	               // choice rather than through showSelectDialog1.
	               MultipleChoiceDialog dialog = new MultipleChoiceDialog(this, this, symptomArray, 
	            		   (text!=null&&text.length()>0)?text.split(","):null,v.getId());
	               dialog.show();
                break;
	        case R.id.layout_5:
	            if (!Util.checkEmpty(comingsource)||!comingsource.equals("2")) {
                    boolean isSuccess=true;
	                try {
	                    // Converts the shown time into the sdf1 pattern so it can be split into
	                    // year, month, day, hour and minute.
	                    Date temp = sdf2.parse(timeView.getText().toString());
	                    String date[]=sdf1.format(temp).split("_");
	                    // Converts to picker positions: years count from 2012, and month and day
	                    // are zero-based, so 2015-03-08 09:30 gives 3, 2, 7, 9, 30.
	                    showSelectDialog5(str1, str2, str4, str5, 
	                            Integer.parseInt(date[0])-2012, Integer.parseInt(date[1])-1, Integer.parseInt(date[2])-1, Integer.parseInt(date[3]),Integer.parseInt(date[4]));
	                } catch (ParseException e) {
	                    isSuccess=false;
	                    e.printStackTrace();
	                }finally{
	                    // A time that does not parse, such as an empty field, opens the picker at
	                    // all-zero positions instead.
	                    if(!isSuccess){
	                        showSelectDialog5(str1, str2, str4, str5, 
	                        		0, 0, 0, 0,0);
	                    }
	                }
	            }
                break;
            case R.id.btn_right:
                try {
                    // Diastolic must be strictly below systolic: 80 over 120 passes, while 120
                    // over 120 is rejected.
                    if(Float.parseFloat(""+lowView.getText())>=Float.parseFloat(""+highView.getText())){
                        showToast("舒张压不能大于收缩压");
                        return;
                    }
                } catch (NumberFormatException e) {
                    showToast("请选择血压值");
                    return;
                }
                // Saving needs a family entry at curIndex whose id passes Util.checkEmpty;
                // otherwise a confirm dialog is shown and nothing is sent.
                if (familyList != null && familyList.size() >= 1) {
                    if (!Util.checkEmpty(familyList.get(curIndex).getId())) {
                        initConfirmDailog(getMyResStr(R.string.family_empty));
                        return;
                    }
                    initDailog("修改中");
                    request=new StringZipRequest(Method.POST, Constant.URL_MAIN + "/monitor/mod.xhtml", new MyListener(),
                            new NetErrorListener(this)) {
                        @Override
                        protected Map<String, String> getParams() throws AuthFailureError {
                            Map<String, String> param = new HashMap<String, String>();
                            param.put("userId", Constant.getUserBean().getId());
                            // Saving for another family member adds familyid and switches the
                            // shared ids to that member with type "1"; saving for the logged-in
                            // user sets type "0".
                            if (!Constant.getUserBean().getId().equals(familyList.get(curIndex).getId())) {
                                param.put("familyid", familyList.get(curIndex).getId());
                                DataUtil.userId=familyList.get(curIndex).getId();
                                DataUtil.userType="1";
                            } else {
                                DataUtil.userId=Constant.getUserBean().getId();
                                DataUtil.userType="0";
                            }
                            param.put("clientType", "android");
                            param.put("datatype", "CD00010004");
                            param.put("dataid", monitorId);
                            Map<String, Object> gsonMap = new HashMap<String, Object>();
                            // The three readings go in as the views' current text, and the record
                            // is identified by dataid, the monitorId from the intent.
                            gsonMap.put("hbp", highView.getText());
                            gsonMap.put("lbp", lowView.getText());
                            gsonMap.put("pr", rateView.getText());
                            gsonMap.put("flag", "1");
                            try {
                                // Millisecond timestamp as a string; the catch falls back to the
                                // current time.
                                gsonMap.put("measuretime", defautDate.getTime()+"");
                            } catch (Exception e) {
                                gsonMap.put("measuretime", new Date().getTime()+"");// 是时间戳
                            }
                            // getIndex turns the names back into codes, the reverse of the
                            // decoding in dealwithOp.
                            gsonMap.put("symptom", getIndex(symptomView.getText().toString().trim()));
                            param.put("monitorData", new Gson().toJson(gsonMap));
                            return param;
                        }
                    };
                    mQueue.add(request);
                } else {
                    initConfirmDailog(getMyResStr(R.string.family_empty));
                }
                break;

            default:
                break;
            }
	    }
       /**
        * Opens a five-column date-time picker at the given positions, anchored to the bottom. On
        * OK the picked string is parsed with sdf1, and only a date that CommonUtil.checkDate
        * accepts replaces defautDate and the shown time.
        */
       public void showSelectDialog5(final String[] choices1, final String[] choices2, final String[] choices4,
                final String[] choices5,final int currentData1,final int currentData2,final int currentData3,final int currentData4,final int currentData5) {
            final ChoiceDialogBottom dialog = new ChoiceDialogBottom(this, choices1, choices2, choices4, choices5,
                    currentData1, currentData2, currentData3,currentData4,currentData5);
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
                  try {
                      Date date = sdf1.parse(strAll);
                      if(CommonUtil.checkDate(date)){
                          defautDate = date;
                          timeView.setText(sdf2.format(defautDate));
                      }else{
                          // A rejected date shows this toast and leaves both defautDate and the
                          // shown time unchanged.
                          showToast("选择日期不能大于当前日期！");
                      }
                  
                  } catch (Exception e) {
                      // On a parse failure only the shown text is cleared; defautDate keeps its
                      // earlier value, and save still sends that value.
                      timeView.setText("");
                  }
                    dialog.dismiss();
                }
            });
        }
	    /**
	     * Opens a single-column picker at index currentData, anchored to the bottom and closed by
	     * a touch outside it. OK writes the trimmed choice into the field matching viewId, and
	     * Cancel only dismisses.
	     */
	    public void showSelectDialog1(final int viewId,final String[] items,
	            final int currentData) {
	        final ChoiceDialogBottom dialog = new ChoiceDialogBottom(BloodPressureDetailActivity.this, items, currentData);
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
	                String strAll = dialog.getData()
	                        .trim();
	                switch (viewId) {
                    case R.id.layout_1:
                        highView.setText(strAll);
                        break;
                    case R.id.layout_2:
                        lowView.setText(strAll);
                        break;
                    case R.id.layout_3:
                        rateView.setText(strAll);
                        break;
                    case R.id.layout_4:
                        symptomView.setText(strAll);
                        break;
                    default:
                        break;
                }
	                dialog.dismiss();
	            }
	        });
	    }
//		症状名称转为以逗号分隔的序号
		private String getIndex(String timePart) {
			String s = null;
			String index = "";
			Set<String> set = new HashSet<String>();
			String[] valueArray = null;
			if (timePart != null && timePart.length() > 0) {
				valueArray = timePart.split(",");
			}
			if (valueArray != null) {
				for (String value : valueArray) {
					if (value != null && value.length() > 0) {
						set.add(value);
					}
				}
				for (int i = 0; i < symptomArray.length; i++) {
					String value = symptomArray[i];
					if (set.contains(value)) {
						index = index + (i + 1) + ",";
					}
				}
				if (index.endsWith(",")) {
					index = index.substring(0, index.length() - 1);
				}
				s = index;
			}
			return s;
		}

	/* (non-Javadoc)
	 * @see com.brinoto.member.listener.MultipleChoiceListener#choice(java.lang.String[], java.util.Map, int)
	 */
	@Override
	public void choice(String[] choice, Map<String, String> result, int id) {
		// Shows the comma-joined names the dialog reports under choiceString, which getIndex later
		// splits on commas.
		symptomView.setText(result.get("choiceString"));
	}

	/**
	 * Hooks read by the base record activity: this screen edits an existing record, uses the
	 * family id from the intent and sends on this screen's queue.
	 */
	@Override
	public boolean isModify() {
        return true;
	}

    @Override
    public String getFamilyId() {
        return familyId;
    }

    @Override
    public RequestQueue getQueue() {
        return mQueue;
    }
    
    /**
     * Handles the save response. State 0 closes the screen and shows a success toast; any other
     * state or a parse exception closes nothing and shows no message, and finally dismisses the
     * loading dialog in every case.
     */
    class MyListener implements Response.Listener<String> {

		@Override
		public void onResponse(String response) {

			try{

				TypeToken<ResMsg2<String>> typeToken =new TypeToken<ResMsg2<String>>(){};
				ResMsg2<String> rm = ResultParser.parseJSON(response, typeToken);

				if (rm.getState() == 0) {
					BloodPressureDetailActivity.this.finish();
					Toast.makeText(BloodPressureDetailActivity.this, "修改成功！",Toast.LENGTH_LONG).show();
				}
				

			}catch(Exception e){
				
				return;
				
			}finally{
				dismissDialog();
				
			}
		}
	}
    /**
     * Save request, rebuilt on each tap of the save button.
     */
    private StringZipRequest request=null;
}
