/*
 * Android screen for entering or editing one blood pressure reading, as a systolic and a diastolic
 * value, and posting it to the server. onCreate creates the Volley queue, reads the launch extras
 * in loadData and then builds the form in initView/addChild. loadData must run before initView
 * because addChild reads isModify, the status strings and fromDevice. The submit button goes
 * through onClick, which checks both values and queues a POST to the save or modify endpoint.
 * MyListener parses the reply and closes the screen on success; onDestroy stops the shared queue.
 */
package com.brinoto.member.record;

import android.content.Intent;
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
import com.brinoto.member.base.BaseDiaryRecordActivity;
import com.brinoto.member.bean.ResMsg2;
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
 * 血压
 */
public class BloodPressureActivity1 extends BaseDiaryRecordActivity {
    /**
     * When true, the two fields are made non-editable by lock() and the soft keyboard is not
     * forced open.
     */
    private boolean fromDevice;
    private RequestQueue queue;
    private String familyId;
    /**
     * After loadData this holds the measurement time as a millisecond string, and it is sent as
     * measuretime.
     */
    private String nowDate;
    private String highblood, lowerblood, dataId;
    private GridView gridView;

    /**
     * Selects the mod endpoint over save, adds dataid to the request and pre-fills the fields in
     * addChild.
     */
    private boolean isModify;

    private Button btn_choose_image;
    private LinearLayout diary_content;
    
    private RecordEditView tv_high_blood;      // 收缩压
	private RecordEditView tv_lower_blood;     // 舒张压

	public ImageView weightindexproess01;
	public ImageView weightindexproess02; 
	/**
	 * Status strings from the "scon" and "dcon" extras, read only when isModify; containing "1"
	 * shows a red arrow and "3" a blue one.
	 */
	public String colorH;
	public String colorL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		queue = Volley.newRequestQueue(this);
        initTitle("血压");
        loadData();
        initView();
        // Manual entry opens the keyboard at once; readings from a device are locked, so no
        // keyboard is needed.
        if (!fromDevice) {
            // 弹出软键盘
            getWindow().setSoftInputMode(

                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        // Stopping the queue keeps pending requests from being dispatched after the screen is
        // gone.
        if (queue != null) {
            queue.stop();
        }
        super.onDestroy();
    }

    public void loadData() {
        Intent intent = getIntent();
        intent.getStringExtra("comingsource");
        isModify = intent.getBooleanExtra("isModify", false);
        familyId = intent.getStringExtra("familyId");
        fromDevice = intent.getBooleanExtra("fromDevice", false);
        nowDate = intent.getStringExtra("nowDate");
        highblood = intent.getStringExtra("highblood");
        lowerblood = intent.getStringExtra("lowerblood");
        dataId = intent.getStringExtra("dataid");
        
        colorL = intent.getStringExtra("dcon");
        colorH = intent.getStringExtra("scon");
        
        // Util.checkEmpty is used as a has-content test, so a supplied date goes through
        // Util.dateToMillAll; with no date the current time in milliseconds is used.
        if (Util.checkEmpty(nowDate)) {
            nowDate = Util.dateToMillAll(nowDate) + "";
        } else {
            nowDate = (new Date().getTime()) + "";
        }
        // With no familyId the record belongs to the logged-in user, whose id also decides later
        // whether familyid is sent.
        if (!Util.checkEmpty(familyId)) {
            familyId = Constant.getUserBean().getId();
        }

    }


    private void initView() {
        btn_choose_image = (Button) findViewById(R.id.btn_choose_image);
        diary_content = (LinearLayout) findViewById(R.id.diary_content); 
        gridView = (GridView) findViewById(R.id.report_view); // 报告
        gridView.setVisibility(View.GONE);
        getRootView().setBackgroundResource(R.drawable.bg_gray);
        findViewById(R.id.base_choice).setVisibility(View.VISIBLE);
        // Opens AnnouncementDetail on a web page of the criteria for judging readings.
        findViewById(R.id.base_choice).setOnClickListener(new View.OnClickListener() {
        	
			@Override
			public void onClick(View v) {
				startActivity(new Intent(BloodPressureActivity1.this, AnnouncementDetail.class)
				.putExtra("title", "判断标准")
				.putExtra("sub_title", "判断标准")
				.putExtra("content", "判断标准").putExtra("url", "http://share.example/bz/xy.html"));
				onStartAnim(BloodPressureActivity1.this);
			}
		});
        // The activity itself is the listener, so taps land in onClick below.
        btn_choose_image.setOnClickListener(this);
        
        addChild();
    }
    
    /**
     * InputType.TYPE_NULL stops keyboard input, so values passed in from a device stay as given.
     */
    public void lock(){
    	tv_high_blood.setInputType(InputType.TYPE_NULL);
		tv_lower_blood.setInputType(InputType.TYPE_NULL);
    }
    private void addChild() {
		// The entry fields live in a separate layout that is inflated and appended to
		// diary_content at the end of this method.
		View view = View.inflate(this, R.layout.activity_blood_pressure1, null);
		tv_high_blood = (RecordEditView) view.findViewById(R.id.tv_high_blood);
		tv_lower_blood = (RecordEditView) view.findViewById(R.id.tv_lower_blood);
		weightindexproess01 = (ImageView) view.findViewById(R.id.weight_index_proess01);
		weightindexproess02 = (ImageView) view.findViewById(R.id.weight_index_proess02);
		tv_high_blood.requestFocus();
		if (isModify) {
            tv_high_blood.setText(highblood);
            tv_lower_blood.setText(lowerblood);
            // Only the systolic status sets text colour, and it colours both fields: "1" gives
            // getIconTextColor(1), red, and "3" gives getIconTextColor(4), record_weight. For any
            // other status the arrow is INVISIBLE, so it still keeps its space in the layout.
            if(colorH.contains("1")){
              	weightindexproess01.setVisibility(View.VISIBLE);  
              	weightindexproess01.setImageResource(R.drawable.jiantou_red);
              	tv_high_blood.setTextColor(getIconTextColor(1));
              	tv_lower_blood.setTextColor(getIconTextColor(1));
            }else if (colorH.contains("3")) {
				weightindexproess01.setVisibility(View.VISIBLE);
				weightindexproess01.setImageResource(R.drawable.jiantou_blue);
				tv_high_blood.setTextColor(getIconTextColor(4));
				tv_lower_blood.setTextColor(getIconTextColor(4));
			}else {
				weightindexproess01.setVisibility(View.INVISIBLE);
			}
        	    
            // The diastolic status changes only the second arrow and leaves the text colours
            // alone.
            if(colorL.contains("1")){
            	weightindexproess02.setVisibility(View.VISIBLE);
            	weightindexproess02.setImageResource(R.drawable.jiantou_red);
            }else if (colorL.contains("3")) {
            	weightindexproess02.setImageResource(R.drawable.jiantou_blue);
            	weightindexproess02.setVisibility(View.VISIBLE);
			}else {
            	weightindexproess02.setVisibility(View.INVISIBLE);
            }
        	
          } 
		diary_content.addView(view);
		
		// lock runs after the fields are bound, so it acts on the inflated views.
		if (fromDevice)
			lock();
	}    
    

	@Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_choose_image:
                String tv_blood_high = tv_high_blood.getText()
                        .toString();
                String  tv_blood_lower = tv_lower_blood.getText()
                        .toString();
                if (TextUtils.isEmpty(tv_blood_high) ||TextUtils.isEmpty(tv_blood_lower)) {
                    Toast.makeText(this, "血压值不能为空哦！", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The diastolic value must be strictly lower than the systolic one, so 80/80 is
                // rejected. This compares floats before the decimal check, so "120.5" gets this
                // far.
                if(Float.parseFloat(tv_blood_lower) >=  Float.parseFloat(tv_blood_high)){
                	showToast("舒张压不能大于收缩压");
                	break;
                }
                // Decimals are rejected here, so Integer.parseInt below only sees whole-number
                // text.
                if(tv_blood_high.contains(".") || tv_blood_lower.contains(".")){
                	Toast.makeText(this, "血压值只可以为整数", Toast.LENGTH_SHORT).show();
                	return;
                }
            	// Both values must fall within 30 to 300 inclusive, so 300/30 passes and 301 or 29
            	// is rejected.
            	if (Integer.parseInt(tv_blood_high)>300 || Integer.parseInt(tv_blood_high)<30
            			||Integer.parseInt(tv_blood_lower)>300 || Integer.parseInt(tv_blood_lower)<30) {
					showToast("请输入正确的数据");
					break;
				}
                // The progress dialog opened here is closed in MyListener.
                initDailog( isModify ? "修改中" : "添加中");

                String url = isModify ? "/monitor/mod.xhtml" : "/monitor/save.xhtml";
                request = new StringZipRequest(Request.Method.POST, Constant.URL_MAIN + url, new MyListener(), new NetErrorListener(
                        this)) {

                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        // getParams is called when Volley builds the body, so it reads the field
                        // text at send time, not at tap time.
                        Map<String, String> param = StringZipRequest.getParamMap();
                        param.put("userId", Constant.getUserBean().getId());
                        // familyid is sent only when the record is for a family member other than
                        // the logged-in user.
                        if (!Constant.getUserBean().getId().equals(familyId)) {
                            param.put("familyid", familyId);
                        }

                        param.put("datatype", "CD00010004");
                        if (isModify) {
                            param.put("dataid", dataId);
                        }

                        HashMap<String, Object> objm = new HashMap<String, Object>();
                        param.put("hbp", tv_high_blood.getText() + "");
                        param.put("lbp", tv_lower_blood.getText() + "");
                        param.put("measuretime", nowDate);
                        param.put("pr", "120");
                        param.put("symptom", "头痛");

                        // monitorData is the JSON of every entry put so far, so the form fields
                        // are also sent again nested inside it.
                        param.put("monitorData", new Gson().toJson(param));
                        return param;
                    }
                };
                queue.add(request);
                break;
            default:
                break;
        }


    }

    /**
     * Holds the most recent submit request; each tap replaces it.
     */
    private StringZipRequest request = null;

    class MyListener implements Response.Listener<String> {

        @SuppressWarnings("unchecked")
		@Override
        public void onResponse(String response) {
            try {
                // The dialog is dismissed here and again in finally, so it closes even when
                // parsing throws.
                dismissDialog();
                TypeToken<ResMsg2<String>> typeToken = new
                        TypeToken<ResMsg2<String>>() {
                        };

                ResMsg2<String> rm = ResultParser.parseJSON(response, typeToken);


                // Only state 0 counts as success and closes the screen; any other state leaves the
                // form open with no message.
                if (rm.getState() == 0) {
                    showToast(isModify ? "修改成功" : "保存成功");
                    finish();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                dismissDialog();
            }


        }
    }
    /**
     * Maps status codes to colours: 1 red, 2 record_blood, 3 record_mood, 4 record_weight, and
     * anything else text_minor_black.
     */
    public int  getIconTextColor(int stats){
    	return stats == 1?getMyColor(R.color.record_red):stats == 2?getMyColor(R.color.record_blood)
    			:stats == 3?getMyColor(R.color.record_mood):stats == 4?getMyColor(R.color.record_weight) :getMyColor(R.color.text_minor_black);
    }
}
