/*
 * Shows a medication plan as six text rows, with a reminder toggle and delete and save buttons.
 * Intent extras prefill the rows. When the food-category extra passes Util.checkEmpty, isModify is
 * set, which chooses the save endpoint and the success message. Save posts the rows' current text
 * and reads the reply as a ResMsg2 state with a message. onClick here handles only btn_save;
 * clicks on every other view go to BaseActivity.onClick alone.
 */
package com.brinoto.member.record;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.reflect.TypeToken;
import com.brinoto.member.R;
import com.brinoto.member.base.BaseActivity;
import com.brinoto.member.bean.ErrorMessage;
import com.brinoto.member.bean.ResMsg2;
import com.brinoto.member.bean.ResultParser;
import com.brinoto.member.util.Constant;
import com.brinoto.member.util.StringZipRequest;
import com.brinoto.member.util.Util;

import java.util.HashMap;
import java.util.Map;

public class DrugScheme extends BaseActivity{

    private TextView food_category;      //食物类型
    private TextView inject_unit;        //注射部位
    private TextView drug_time;          //用药时间
    private TextView seting_circle;      //用药周期
    private TextView scheme_execute;     //用药执行
    private TextView other_remark;       //其他备注
    private ImageView remind_state;      //提醒开关
    private Button btn_delete;           //删除
    private Button btn_save;             //保存
    private String foodCategory;         //餐前，餐后
    private String injectUnit;           //注射部位
    private String drugTime;              //用药时间
    private String setingCircle;          //用药周期
    private String schemeExecute;         //用药执行
    private String otherRemark;           //其他备注
    private RequestQueue queue;
    /**
     * Set only by initData, and read by saveDrugScheme for both the endpoint and the toast text.
     */
    private boolean isModify = false;     //是否是修改用药方案


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drug_scheme);
        initTitleBar("用药方案", "");
        queue=Volley.newRequestQueue(this);

        // The extras must be read before initData, and initData needs the views that initView
        // binds, so these three calls must stay in this order.
        getIntentValue();
        initView();
        initData();
    }

    private void getIntentValue(){
        Intent intent = getIntent();
        foodCategory=intent.getStringExtra("");
        injectUnit = intent.getStringExtra("");
        drugTime = intent.getStringExtra("");
        setingCircle =intent.getStringExtra("");
        schemeExecute =intent.getStringExtra("");
        otherRemark = intent.getStringExtra("");
    }

    public void initData(){
        // Only the food-category extra decides edit mode; the other extras are copied as they are,
        // even when null.
        if (Util.checkEmpty(foodCategory)){
            isModify = true;
            food_category.setText(foodCategory);
            inject_unit.setText(injectUnit);
            drug_time.setText(drugTime);
            seting_circle.setText(setingCircle);
            scheme_execute.setText(schemeExecute);
            other_remark.setText(otherRemark);
        }
    }

    private void initView(){
        food_category = (TextView) findViewById(R.id.food_category);
        inject_unit = (TextView) findViewById(R.id.inject_unit);
        drug_time = (TextView) findViewById(R.id.drug_time);
        seting_circle = (TextView) findViewById(R.id.seting_circle);
        scheme_execute = (TextView) findViewById(R.id.scheme_execute);
        other_remark = (TextView) findViewById(R.id.other_remark);
        remind_state = (ImageView) findViewById(R.id.remind_state);
        btn_delete = (Button) findViewById(R.id.btn_delete);
        btn_save = (Button) findViewById(R.id.btn_save);
        // Listeners are attached right after binding, so every view is set up before initData
        // runs.
        initListener();
    }

    private void initListener(){
        // All nine views send clicks to this activity's onClick.
        food_category.setOnClickListener(this);
        inject_unit.setOnClickListener(this);
        drug_time.setOnClickListener(this);
        seting_circle.setOnClickListener(this);
        scheme_execute.setOnClickListener(this);
        other_remark.setOnClickListener(this);
        remind_state.setOnClickListener(this);
        btn_delete.setOnClickListener(this);
        btn_save.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_save:
                saveDrugScheme();
                break;

        }
    }

    /**
     * Picks the endpoint from isModify, shows the progress dialog and queues a POST. Exceptions
     * while building or queueing the request are swallowed.
     */
    public void saveDrugScheme(){
        try{
            initDailog();
            String url = "";
            if (isModify){
                url="/drug/..xhtml";
            }else{
                url="/xx.xhtml";
            }
            StringZipRequest request = new StringZipRequest(Request.Method.POST, Constant.URL_MAIN + url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try{
                        // The TypeToken keeps the generic type ResMsg2<String> so the parser can
                        // build it.
                        TypeToken<ResMsg2<String>> typeToken = new TypeToken<ResMsg2<String>>(){};
                        ResMsg2<String> rm = ResultParser.parseJSON(response,typeToken);
                        // State 0 counts as success. Any other state shows its message through
                        // ErrorMessage.getMsgMean.
                        if (rm.getState()==0){
                            showToast(isModify?"修改成功!":"保存成功!");
                        }else {
                            showToast(ErrorMessage.getMsgMean(rm.getMsg()));
                        }
                    }catch (Exception e){
                        dismissDialog();
                        showToast("发送失败，请检查网络后重试!");
                    }finally {
                        // Runs on every path, so the dialog is closed whether parsing works or
                        // fails.
                        dismissDialog();
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // A network error only closes the dialog; no message is shown.
                    dismissDialog();
                }
            }) {
                // The body is read from the rows' text when Volley sends the request, not from the
                // Intent extras.
                @Override
                protected String getParamsNew() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("", food_category.getText().toString());
                    params.put("", inject_unit.getText().toString());
                    params.put("", drug_time.getText().toString());
                    params.put("", seting_circle.getText().toString());
                    params.put("", "");
                    params.put("", scheme_execute.getText().toString());
                    params.put("", other_remark.getText().toString());
                    return StringZipRequest.createParam(params);
                }
            };
            queue.add(request);
        }catch (Exception e){
        }finally {
            try{
                dismissDialog();
            }catch (Exception e){}
        }
    }

}
