/*
 * Shows the latest blood-lipid reading for one monitor record and lets the user open it for
 * editing. onCreate copies the launching Intent's ids into fields and into the shared DataUtil
 * userId/userType, then LoadingNewsLists posts them to the monitor view endpoint. dealwithOp fills
 * the four value views, the four flag icons, the advice text, the avatar and the formatted time,
 * and keeps the values in fields. The edit button forwards those kept values to
 * BloodFatDetailActivity, so it only proceeds after a successful load. onResume reloads every
 * time, and shows a loading dialog only on the first resume.
 */
package com.brinoto.member.record;

import android.content.Intent;
import android.graphics.Typeface;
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
import com.google.gson.Gson;
import com.brinoto.member.R;
import com.brinoto.member.advser.HealthAdviserDetail;
import com.brinoto.member.base.BaseActivity;
import com.brinoto.member.bean.AdviceBean;
import com.brinoto.member.bean.ErrorMessage;
import com.brinoto.member.bean.LipidRecordsBean;
import com.brinoto.member.bean.ResMsg3;
import com.brinoto.member.bean.ResultParser;
import com.brinoto.member.util.Constant;
import com.brinoto.member.util.DataUtil;
import com.brinoto.member.util.StringZipRequest;
import com.brinoto.member.util.Util;
import com.brinoto.member.widget.HelveticaTextView;
import com.brinoto.member.widget.RecordTextView;
import com.brinoto.member.widget.image.HealthSmartCircleImageView;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 血脂记录
 */
public class BloodFatRecordActivity extends BaseActivity {

    private HelveticaTextView tvtime;
    private RecordTextView tv2, tv5, tv8, tv11;
    private HealthSmartCircleImageView imag;
    private ImageView imag2, imag3, imag4, imag5;
    private TextView tvname;
    private Button but, btn_Ask;
    /**
     * gg holds the formatted measuring time, and all/gan/hd/ld hold the total cholesterol,
     * triglyceride, HDL and LDL text from the last good load; all stay null until dealwithOp
     * succeeds.
     */
    private String name, uri, gg, all, gan, hd, ld, dataid;
    private LipidRecordsBean tempInfo = new LipidRecordsBean();
    private RequestQueue mQueue;
    /**
     * Lets onResume show the loading dialog only once, so later reloads refresh quietly.
     */
    private boolean isFirst = true;
    private String familyId, monitorId, monitorType;
    private TextView adviceContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lipidrecords);
        initTitleBar("血脂", "70");
        Intent intent = getIntent();
        monitorId = intent.getStringExtra("monitorId");
        monitorType = intent.getStringExtra("monitorType");
        // These are static fields shared with other code, and getParams reads them when each
        // request is sent, so any later change to them alters this screen's reloads.
        DataUtil.userId = intent.getStringExtra("userid");
        DataUtil.userType = intent.getStringExtra("usertype");
        name = intent.getStringExtra("username");
        uri = intent.getStringExtra("userpic");
        dataid = intent.getStringExtra("dataid");
        mQueue = Volley.newRequestQueue(this);
        // Volley delivers the reply later on the main thread, after the view lookups below have
        // run, so dealwithOp can use the view fields.
        LoadingNewsLists();
        tv2 = (RecordTextView) findViewById(R.id.tv2);
        tv5 = (RecordTextView) findViewById(R.id.tv5);
        tv8 = (RecordTextView) findViewById(R.id.tv8);
        tv11 = (RecordTextView) findViewById(R.id.tv11);
        tvtime = (HelveticaTextView) findViewById(R.id.tvtime);
        imag2 = (ImageView) findViewById(R.id.imag2);
        imag3 = (ImageView) findViewById(R.id.imag3);
        imag4 = (ImageView) findViewById(R.id.imag4);
        imag5 = (ImageView) findViewById(R.id.imag5);
        imag = (HealthSmartCircleImageView) findViewById(R.id.imag);
        adviceContent = (TextView) findViewById(R.id.blood_fat_record_adviceContent);
        but = (Button) findViewById(R.id.but);
        btn_Ask = (Button) findViewById(R.id.btn_Ask);
        but.setOnClickListener(this);
        btn_Ask.setOnClickListener(this);
        tvname = (TextView) findViewById(R.id.tvname);
        tvname.setText(name);
        imag.setImageUrl(uri);
        // The typeface is loaded once from assets and shared by the four numeric views.
        Typeface typeFace = Typeface.createFromAsset(getAssets(), "fonts/number.ttf");
        tv2.setTypeface(typeFace);
        tv5.setTypeface(typeFace);
        tv8.setTypeface(typeFace);
        tv11.setTypeface(typeFace);
        TextView btnRight= (TextView) findViewById(R.id.btn_right);
        btnRight.setBackgroundResource(R.drawable.but_set_share);
        btnRight.setVisibility(View.INVISIBLE);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both branches reload; only the first also opens the dialog, which the success and error
        // callbacks then close.
        if (isFirst) {
            isFirst = false;
            initDailog("加载中");
            LoadingNewsLists();
        } else {
            LoadingNewsLists();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.but:
                // The four values must all pass Util.checkEmpty before the detail screen opens;
                // before any load they are null, so the user gets the empty-data toast instead.
                if (Util.checkEmpty(all) && Util
                        .checkEmpty(gan) && Util.checkEmpty(hd) && Util
                        .checkEmpty(ld)) {
                    Intent intent = new Intent();
                    intent.setClass(BloodFatRecordActivity.this, BloodFatDetailActivity.class);
                    intent.putExtra("familyid", familyId);
                    intent.putExtra("uri", uri);
                    intent.putExtra("time", gg);
                    intent.putExtra("all", all);
                    intent.putExtra("gan", gan);
                    intent.putExtra("hd", hd);
                    intent.putExtra("ld", ld);
                    intent.putExtra("dataid", dataid);
                    startActivity(intent);
                    BaseActivity.onStartAnim(this);
                } else {
                    showToast("所要修改信息为空");
                }
                break;
            case R.id.btn_Ask:
                startActivity(new Intent(this, HealthAdviserDetail.class));
                BaseActivity.onStartAnim(this);
                break;
        }
        // Every click is also passed to the base class after this screen's own cases.
        super.onClick(v);
    }

    public void LoadingNewsLists() {
        StringZipRequest postRequest = new StringZipRequest(
                Request.Method.POST, Constant.URL_MAIN + "/monitor/view.xhtml",
                new Response.Listener<String>() {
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
            // Volley calls getParams when it sends the request, so the current monitorId,
            // monitorType and DataUtil values are used, not those from when the request was built.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("monitorId",
                        BloodFatRecordActivity.this.monitorId);
                map.put("monitorType",
                        BloodFatRecordActivity.this.monitorType);
                map.put("userid", DataUtil.userId);
                map.put("usertype", DataUtil.userType);
                return map;
            }
        };
        mQueue.add(postRequest);
    }

    protected void dealwithOp(String response) {
        try {
            Gson gson = new Gson();
            // A state of 0 means success; any other state shows the server message through
            // ErrorMessage.
            ResMsg3 tempRsMsg3 = ResultParser.parseJSON(response, ResMsg3.class);
            if (tempRsMsg3.getState() == 0) {
                // The generic rs payload is serialized and parsed again to turn it into a typed
                // LipidRecordsBean.
                tempInfo = gson.fromJson(gson.toJson(tempRsMsg3.getRs()), LipidRecordsBean.class);
                if (tempInfo != null) {
                    // A contrast value of exactly "1" shows the flag icon beside its value; any
                    // other value, including null, hides it without freeing its space.
                    if ("1".equals(tempInfo.getTotalContrast())) {
                        imag2.setVisibility(View.VISIBLE);
                    } else {
                        imag2.setVisibility(View.INVISIBLE);
                    }
                    if ("1".equals(tempInfo.getTriglycerideContrast())) {
                        imag3.setVisibility(View.VISIBLE);
                    } else {
                        imag3.setVisibility(View.INVISIBLE);
                    }
                    if ("1".equals(tempInfo.getHdlContrast())) {
                        imag4.setVisibility(View.VISIBLE);
                    } else {
                        imag4.setVisibility(View.INVISIBLE);
                    }
                    if ("1".equals(tempInfo.getLdlContrast())) {
                        imag5.setVisibility(View.VISIBLE);
                    } else {
                        imag5.setVisibility(View.INVISIBLE);
                    }
                    String content = "";
                    if (tempInfo.getAdvicelist() != null) {
                        // Advice texts are joined with a blank line between them, e.g. "A","B","C"
                        // gives "A\n\nB\n\nC"; an empty list still shows the view with empty text,
                        // while a null list hides it.
                        for (int i = 0; i < tempInfo.getAdvicelist().size(); i++) {
                            AdviceBean bean = tempInfo.getAdvicelist().get(i);
                            content += bean.getAdviceContent();
                            if (i != tempInfo.getAdvicelist().size() - 1) {
                                content += "\n\n";
                            }
                        }
                        adviceContent.setVisibility(View.VISIBLE);
                        adviceContent.setText(content);
                    } else {
                        adviceContent.setVisibility(View.GONE);
                    }
                    tvname.setText(tempInfo.getNickName());
                    tv2.setText(tempInfo.getTotalCholesterol());
                    tv5.setText(tempInfo.getTriglyceride());
                    tv8.setText(tempInfo.getHdl());
                    tv11.setText(tempInfo.getLdl());
                    familyId = tempInfo.getFamilyId();
                    String sjiachun = tempInfo.getMeasuringTime();
                    // BigDecimal accepts both plain and exponent forms, and toPlainString turns
                    // e.g. "1.5E12" into "1500000000000" for Long.parseLong; a null or non-numeric
                    // time throws and ends in the catch below.
                    BigDecimal bigTime = new BigDecimal(sjiachun);
                    if (tempInfo.getPictureUrl() != null && !"".equals(tempInfo.getPictureUrl())) {
                        imag.setImageUrl(tempInfo.getPictureUrl());
                    } else {
                        imag.setImageResource(R.drawable.head_default_big);
                    }
                    String timeText = bigTime.toPlainString();
                    long timeMillis = Long.parseLong(timeText);
                    gg = Util.dateToString(new Date(timeMillis), "yyyy-MM-dd HH:mm");
                    tvtime.setText(gg);
                    all = tempInfo.getTotalCholesterol();
                    gan = tempInfo.getTriglyceride();
                    hd = tempInfo.getHdl();
                    ld = tempInfo.getLdl();
                    // Every needed value has been copied into fields and views by now, and the
                    // next load assigns a fresh bean.
                    tempInfo = null;
                }
            } else {
                showToast(ErrorMessage.getMsgMean(tempRsMsg3.getMsg()));
            }
        } catch (Exception e) {
            // Any exception in parsing or display ends here with a generic toast, and views
            // already updated keep their new values.
            showToast("获取数据失败,请检查网络连接!");
        }
    }
}
