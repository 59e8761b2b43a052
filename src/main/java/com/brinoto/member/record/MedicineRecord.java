/*
 * Shows one stored medication record. onCreate copies the intent's user id, user type, monitor id
 * and data id, and every onResume posts to monitor/view.xhtml to fetch the record. dealwithOp
 * fills the avatar, nickname, time and drug name from the reply, and keeps time, name and value so
 * the edit button can hand them to MedicineDetailActivity. The count is shown through a Handler
 * that steps a number up to the stored value. Because loading repeats on each resume, returning
 * from the edit screen shows the record fetched again.
 */
package com.brinoto.member.record;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.reflect.TypeToken;
import com.brinoto.member.R;
import com.brinoto.member.advser.HealthAdviserDetail;
import com.brinoto.member.base.BaseActivity;
import com.brinoto.member.base.BaseHomeActivity;
import com.brinoto.member.bean.ErrorMessage;
import com.brinoto.member.bean.MedicineBean;
import com.brinoto.member.bean.ResMsg2;
import com.brinoto.member.bean.ResultParser;
import com.brinoto.member.util.Constant;
import com.brinoto.member.util.DataUtil;
import com.brinoto.member.util.StringZipRequest;
import com.brinoto.member.util.Util;
import com.brinoto.member.widget.HelveticaTextView;
import com.brinoto.member.widget.NumberTextView;
import com.brinoto.member.widget.image.HealthSmartCircleImageView;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class MedicineRecord extends BaseActivity {

    private RequestQueue mQueue;
    private TextView timeView;//时间
    private TextView userName;
    private HealthSmartCircleImageView bloodUserpic;
    private Typeface numberType;
    private NumberTextView measurements;
    private HelveticaTextView createTime;
    private TextView medicineName;
    private Button bloodXiugai;
    private Button answerBtn;
    private MedicineBean bean = new MedicineBean();
    private StringZipRequest postRequest;
    private String value;
    private String monitorId;
    private String dataId;
    private String time;
    private String name;
    private boolean isFirst = true;
    private int middleValue = 0;
    /**
     * Message 100 shows middleValue and, while it is below value, increments it and reposts itself
     * 100 ms later. A value of "3" shows 0, 1, 2, 3 over about 300 ms. A value that does not parse
     * as an int, null included, is shown as its own text at once.
     */
    Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    measurements.setText("" + middleValue);
                    try {
                        if (middleValue < Integer.parseInt(value)) {
                            middleValue++;
                            handler.sendEmptyMessageDelayed(100, 100);
                        }
                    } catch (NumberFormatException e) {
                        measurements.setText(value);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medicine_record);
        initTitleBar("用药", "52");
        Intent intent = getIntent();
        // userid and usertype go into the static DataUtil fields. Loading reads them when building
        // its parameters, and the edit button passes userid on.
        DataUtil.userId = intent.getStringExtra("userid");
        monitorId = intent.getStringExtra("monitorId");
        DataUtil.userType = intent.getStringExtra("usertype");
        dataId = intent.getStringExtra("dataid");
        mQueue = Volley.newRequestQueue(this);
        numberType = Typeface.createFromAsset(getAssets(), "fonts/number.ttf");
        init();
    }

    private void init() {
        TextView btnRight = (TextView) findViewById(R.id.btn_right);
        btnRight.setBackgroundResource(R.drawable.but_set_share);
        btnRight.setVisibility(View.INVISIBLE);
        measurements = (NumberTextView) findViewById(R.id.blood_sugar_record_measurements);
        createTime = (HelveticaTextView) findViewById(R.id.blood_sugar_record_createTime);
        bloodXiugai = (Button) findViewById(R.id.blood_xiugai);
        answerBtn = (Button) findViewById(R.id.answer_btn);
        bloodUserpic = (HealthSmartCircleImageView) findViewById(R.id.blood_userpic);
        timeView = (TextView) findViewById(R.id.time_view);
        medicineName = (TextView) findViewById(R.id.medicine_name);
        bloodXiugai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent();
                intent.setClass(MedicineRecord.this, MedicineDetailActivity.class);
                // time holds the "yyyy-MM-dd HH:mm" text, the same format that
                // MedicineDetailActivity parses with its sdf2.
                intent.putExtra("value", value + "");
                intent.putExtra("userid", DataUtil.userId);
                intent.putExtra("time", time);
                intent.putExtra("dataid", dataId);
                intent.putExtra("name", name);
                startActivity(intent);
                BaseHomeActivity.onStartAnim(MedicineRecord.this);
            }
        });
        answerBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent();
                intent.setClass(MedicineRecord.this, HealthAdviserDetail.class);
                startActivity(intent);
                BaseHomeActivity.onStartAnim(MedicineRecord.this);
            }
        });
        userName = (TextView) findViewById(R.id.blood_username);
        measurements.setTypeface(numberType);
    }

    private void Loading() {

        // 请求患者点击监测数据监测返回的数据
        postRequest = new StringZipRequest(Request.Method.POST,
                Constant.URL_MAIN + "/monitor/view.xhtml",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The dialog that both callbacks dismiss is shown only on the first
                        // resume.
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
                // Volley builds these parameters at send time from the DataUtil fields as they
                // stand then; monitorId selects the record.
                Map<String, String> params = new HashMap<String, String>();
                params.put("userid", DataUtil.userId);
                params.put("monitorType", "CD00010006");
                params.put("monitorId", monitorId);
                params.put("usertype", DataUtil.userType);
                return params;
            }
        };
        mQueue.add(postRequest);

    }

    protected void dealwithOp(String response) {
        try {
            TypeToken<ResMsg2<MedicineBean>> typeToken = new TypeToken<ResMsg2<MedicineBean>>() {
            };
            ResMsg2<MedicineBean> rm = ResultParser.parseJSON(response, typeToken);

            // A non-zero state shows the server's message mapped through ErrorMessage. A reply
            // that fails to parse, or any exception while filling the views, shows a load-failure
            // toast instead.
            if (rm.getState() == 0) {
                // 成功
                bean = rm.getRs();
                if (bean != null) {
                    if (Util.checkEmpty(bean.getPictureUrl())) {
                        bloodUserpic.setImageUrl(bean.getPictureUrl());
                    } else {
                        bloodUserpic.setImageResource(R.drawable.head_default_big);
                    }
                    userName.setText(bean.getNickName());

                    // A missing medication time leaves both the time field and its text as they
                    // were.
                    if (bean.getMedicationTime() != null) {
                        time = Util.dateToString(new Date(bean.getMedicationTime()), "yyyy-MM-dd HH:mm");
                        createTime.setText(time);
                    }
                    name = bean.getName();
                    medicineName.setText(bean.getName());
                    value = bean.getNumberValue();
                    // Resetting the counter to 0 restarts the count-up on every load.
                    middleValue = 0;
                    handler.sendEmptyMessage(100);
                }

            } else {
                showToast(ErrorMessage.getMsgMean(rm.getMsg()));
            }
        } catch (Exception e) {
            showToast("获取数据失败,请检查网络连接!");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only the first resume shows the loading dialog; later resumes reload without it.
        if (isFirst) {
            initDailog("加载中");
            Loading();
            isFirst = false;
        } else
            Loading();
    }


}
