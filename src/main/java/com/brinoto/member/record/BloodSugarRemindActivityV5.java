/*
 * Shows the verdict on a blood sugar reading. It takes the value and time section from the
 * launching Intent, posts them to the server, and switches the layout according to the type in the
 * reply. Type "0" fills the normal panel. Type "2" shows a coloured warning sentence with one
 * reminder. Any other type shows the warning sentence with a list of selectable causes, and the
 * save button then shows the reminder for the chosen cause. setBlgResultExp reads
 * mBloodSugarTimePrefix, mBloodSugarTimeResult and mBloodSugarValue, so they must be set before
 * each call; dealWithop fills location and dataList, which the save listener reads.
 */
package com.brinoto.member.record;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.brinoto.member.R;
import com.brinoto.member.adapter.SelectAdapter;
import com.brinoto.member.bean.ErrorMessage;
import com.brinoto.member.bean.RecordSugarRemindBean;
import com.brinoto.member.bean.RecordSugarRemindBean1;
import com.brinoto.member.bean.ResMsgNew;
import com.brinoto.member.util.Constant;
import com.brinoto.member.util.DataUtil;
import com.brinoto.member.util.StringZipRequest;
import com.brinoto.member.util.Util;
import com.brinoto.member.widget.FlowLayout;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 血糖提醒界面
 */
public class BloodSugarRemindActivityV5 extends BaseRecordActivity {


    /**
     * Each branch of dealWithop makes exactly one of these two buttons visible: Roger leaves the
     * screen, Save confirms a picked cause.
     */
    private Button mBtnRoger = null;
    private Button mBtnSave = null;

    private FlowLayout mGrdCases = null;
    private SelectAdapter mSelectAdapter = null;

    /**
     * Starts empty, so the placeholder sentence built before any reply puts the value at index 0.
     * dealWithop replaces it with the time-bucket sentence before it rebuilds the text.
     */
    private String mBloodSugarTimePrefix = "";
    private String mBloodSugarTimeResult = "偏高";

    /**
     * The spaces around the unit are part of its length, and that length sets the unit span, so
     * editing this text moves the span with it.
     */
    private String mBloodSugaUnit = " mmol/L ";
    private String mBloodSugarTimeSuffix = "，有下列哪些情况出现：";
    private String mBloodSugarTimeSuffix1 = "，有以下情况出现：";
    /**
     * Overwritten in onCreate from the "value" extra. The same text is sent to the server, and its
     * length fixes where the value span ends.
     */
    private String mBloodSugarValue = "13.0";

    private TextView mTvBlgResultExp = null;
    /**
     * Passed to Integer.parseInt each time a sentence is built, so it must hold an integer string.
     */
    private String timeSection; //血糖时间段
    /**
     * A value of -1 means no cause is picked yet, and the save button refuses to go on. The
     * adapter callback in dealWithop sets it.
     */
    private int location = -1;
    private RequestQueue queue;
    private ImageView tipGood;// 血糖正常的图片
    private LinearLayout rightView, errorView;
    private TextView normalText, normalValue, normalTip;
    private TextView unGoodTip;
    private List<RecordSugarRemindBean> dataList;
    /**
     * When true, Roger only finishes this screen instead of opening the history table first.
     */
    private boolean fromHistory = false;//是否是从历史记录进来的

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extras are read before initComponent because initBloodSuagrExp builds the sentence
        // from mBloodSugarValue at once. The request is sent last, after every view its reply
        // writes to is bound.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blood_sugar_remind_v5);
        mBloodSugarValue = getIntent().getStringExtra("value");
        timeSection = getIntent().getStringExtra("section");
        fromHistory = getIntent().getBooleanExtra("fromHistory", false);
        queue = Volley.newRequestQueue(this);
        initComponent();
        pageInfo("406");
        initTitle();
        initListener();
        getDrugScheme();
    }

    /**
     * 初始化页面血糖提示
     */
    private void initBloodSuagrExp() {
        tipGood = (ImageView) findViewById(R.id.icon_tip_img);
        rightView = (LinearLayout) findViewById(R.id.layout_remind_normal);
        errorView = (LinearLayout) findViewById(R.id.layout_remind_error);
        mGrdCases = (FlowLayout) findViewById(R.id.grv_cases);
        mTvBlgResultExp = (TextView) findViewById(R.id.tv_blg_result_exp);
        normalText = (TextView) findViewById(R.id.sugar_tttt);
        normalValue = (TextView) findViewById(R.id.tv_blg_value_normal);
        normalTip = (TextView) findViewById(R.id.sugar_tptp);
        unGoodTip = (TextView) findViewById(R.id.sugar_tptp1);
        // Placeholder sentence in a fixed red, shown until the reply arrives. The error listener
        // clears it.
        setBlgResultExp(false, Color.parseColor("#ff5232"));
    }

    /**
     * 设置血糖提示页面信息
     */
    private void setBlgResultExp(boolean error, int warnColor) {
        // The value span runs from the end of the prefix to the end of the value, and the unit
        // span follows it. For example, prefix "", value "13.0" and unit " mmol/L " give a value
        // span of 0–4 and a unit span of 4–12.
        int blgValueStart = mBloodSugarTimePrefix.length();
        int blgValueEnd = mBloodSugarTimePrefix.length() + mBloodSugarValue.length();
        int blgUnitStart = mBloodSugarTimePrefix.length() + mBloodSugarValue.length();
        int blgUnitEnd = mBloodSugarTimePrefix.length() + mBloodSugarValue.length()
                + mBloodSugaUnit.length();

        // error true picks the suffix that asks which situations occurred, used when the cause
        // list is shown. false picks the suffix that introduces the single reminder.
        String texts = mBloodSugarTimePrefix + mBloodSugarValue + mBloodSugaUnit + mBloodSugarTimeResult
                + (error ? mBloodSugarTimeSuffix : mBloodSugarTimeSuffix1);
        // normalValue also takes the warning colour, and the save listener later shows it in the
        // normal panel.
        normalValue.setTextColor(warnColor);
        SpannableString spanText = new SpannableString(texts);
        //例如几点几血糖值的字体颜色
        try {
            // The value is coloured and enlarged to 24dip, and the unit is shrunk to 12dip; the
            // true flag means the sizes are in dip. If a span is rejected, the spans after it are
            // skipped, but the text is still set below.
            spanText.setSpan(new ForegroundColorSpan(warnColor)
                    , blgValueStart
                    , blgValueEnd
                    , SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            //血糖值的字体大小
            spanText.setSpan(new AbsoluteSizeSpan(24, true)
                    , blgValueStart
                    , blgValueEnd
                    , SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            //单位的字体大小
            spanText.setSpan(new AbsoluteSizeSpan(12, true)
                    , blgUnitStart
                    , blgUnitEnd
                    , SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (IndexOutOfBoundsException exp) {
            exp.printStackTrace();
        }

        mTvBlgResultExp.setText(spanText);

    }


    public void initTitle() {
        initTitleBar(getString(R.string.title_blood_sugar_remind), "70");
    }

    public void initComponent() {
        // Lets the base class read its own Intent values before any view is looked up.
        getIntentValue();
        mBtnRoger = (Button) findViewById(R.id.btn_roger);
        mBtnSave = (Button) findViewById(R.id.btn_save);
        initBloodSuagrExp();
    }

    public void initListener() {
        mBtnRoger.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The history table opens on index 0 only when this screen was not reached from
                // history. In both cases myFinish then closes this screen.
                if (!fromHistory) {
                    startActivity(new Intent(BloodSugarRemindActivityV5.this, RecordHistoryTable.class).putExtra("current", 0));
                    onStartAnim(BloodSugarRemindActivityV5.this);
                }
                myFinish();
            }
        });

        mBtnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards against dataList.get(-1) below.
                if (location == -1) {
                    showToast("请选择原因!");
                } else {
                    // Confirming a cause switches to the normal panel. normalValue keeps the
                    // warning colour set by setBlgResultExp.
                    rightView.setVisibility(View.VISIBLE);
                    errorView.setVisibility(View.GONE);
                    tipGood.setImageResource(R.drawable.icon_remind_blood_sugar_exp);
                    normalText.setText("您的" + DataUtil.getTimeBucketStr(Integer.parseInt(timeSection)) + "血糖值为：");
                    normalValue.setText(mBloodSugarValue);
                    // location is a position in the adapter's title list, which skips entries with
                    // empty titles. dataList keeps only entries with titles, so the two match.
                    normalTip.setText(dataList.get(location).getRemind());
                    mBtnSave.setVisibility(View.GONE);
                    mBtnRoger.setVisibility(View.VISIBLE);
                }
            }
        });
    }


    /**
     * Shows the progress dialog and posts the value and time section. Volley delivers the reply on
     * the main thread to dealWithop, which updates the views. Any exception while building or
     * queueing the request is swallowed.
     */
    public void getDrugScheme() {
        try {
            initDailog();
            String url = "/api/implement/plan/getBloodSugarAbnormalPrompt";
            StringZipRequest request = new StringZipRequest(Request.Method.POST, Constant.URL_MAIN + url, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    dismissDialog();
                    dealWithop(response);
                }

            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On a network error the placeholder text from initBloodSuagrExp is cleared.
                    dismissDialog();
                    mTvBlgResultExp.setText("");
                    showToast("加载记录失败,请检查网络连接!");
                }
            }) {
                @Override
                protected String getParamsNew() {
                    // Volley builds this body when it sends the request, so it uses the field
                    // values as they are at that moment.
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("value", mBloodSugarValue);
                    params.put("timeSection", timeSection);// 血糖时间段
                    return StringZipRequest.createParam(params);
                }
            };
            queue.add(request);
        } catch (Exception e) {
        } finally {
            try {
                dismissDialog();
            } catch (Exception e) {
            }
        }
    }

    /**
     * The reply is URL-decoded before Gson parses it. The body object is turned back into JSON and
     * parsed again to get a RecordSugarRemindBean1.
     */
    public void dealWithop(String response) {
        try {
            response = URLDecoder.decode(response, "UTF-8");
            Gson gson = new Gson();
            ResMsgNew rm = gson.fromJson(response, ResMsgNew.class);
            // Both body and head must pass Util.checkEmpty. The else branch reads the head's
            // message through ErrorMessage.
            if (rm != null && Util.checkEmpty(rm.getBody()) && Util.checkEmpty(rm.getHead())) {
                RecordSugarRemindBean1 b = gson.fromJson(gson.toJson(rm.getBody()), RecordSugarRemindBean1.class);
                if (b != null) {
                    String typeStr = b.getType();
                    // typeStr must not be null, or equals throws and the catch below shows the
                    // network toast.
                    if (typeStr.equals("0")) {
                        normalText.setText("您的" + DataUtil.getTimeBucketStr(Integer.parseInt(timeSection)) + "血糖值为：");
                        normalValue.setTextColor(b.getWarnColor());
                        normalValue.setText(mBloodSugarValue);
                        // Types "0" and "2" read only the first list entry, so the list must not
                        // be empty; an empty list also ends in the catch.
                        normalTip.setText(b.getList().get(0).getRemind());
                        rightView.setVisibility(View.VISIBLE);
                        errorView.setVisibility(View.GONE);
                        mBtnSave.setVisibility(View.GONE);
                        mBtnRoger.setVisibility(View.VISIBLE);
                    } else if (typeStr.equals("2")) {
                        mBloodSugarTimePrefix = "您的" + DataUtil.getTimeBucketStr(Integer.parseInt(timeSection)) + "血糖值为：";
                        mBloodSugarTimeResult = b.getWarnStr();
                        setBlgResultExp(false, b.getWarnColor());
                        unGoodTip.setText(b.getList().get(0).getRemind());
                        rightView.setVisibility(View.GONE);
                        errorView.setVisibility(View.VISIBLE);
                        unGoodTip.setVisibility(View.VISIBLE);
                        mGrdCases.setVisibility(View.GONE);
                        mBtnSave.setVisibility(View.GONE);
                        mBtnRoger.setVisibility(View.VISIBLE);
                    } else {
                        mBloodSugarTimePrefix = "您的" + DataUtil.getTimeBucketStr(Integer.parseInt(timeSection)) + "血糖值为：";
                        mBloodSugarTimeResult = b.getWarnStr();
                        setBlgResultExp(true, b.getWarnColor());
                        dataList = new ArrayList<RecordSugarRemindBean>();
                        List<String> listData = new ArrayList<String>();
                        // Entries whose title fails Util.checkEmpty are left out of both lists, so
                        // a title's index matches its index in dataList.
                        for (int i = 0; i < b.getList().size(); i++) {
                            if (Util.checkEmpty(b.getList().get(i).getTitle())) {
                                listData.add(b.getList().get(i).getTitle());
                                dataList.add(b.getList().get(i));
                            }
                        }
                        mSelectAdapter = new SelectAdapter(this, listData, true);
                        mSelectAdapter
                                .setOnCheckedChangeListener(new SelectAdapter.OnCheckedChangeListener() {

                                    @Override
                                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked, String selectStr, int position) {
                                        // Stores the position of the last toggled entry whatever
                                        // isChecked is. It is only read when Save is pressed.
                                        location = position;
                                    }
                                });
                        unGoodTip.setVisibility(View.GONE);
                        mGrdCases.setVisibility(View.VISIBLE);
                        mGrdCases.setAdapter(mSelectAdapter);
                        rightView.setVisibility(View.GONE);
                        errorView.setVisibility(View.VISIBLE);
                        mBtnSave.setVisibility(View.VISIBLE);
                        mBtnRoger.setVisibility(View.GONE);
                    }
                }
            } else {
                showToast(ErrorMessage.getMsgMean(rm.getHead().getMsg()));
            }
        } catch (Exception e) {
            e.printStackTrace();
            showToast("加载记录失败,请检查网络连接!");
        }

    }

    private void getIntentValue() {
        super.getIntentValueSuper();
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void loadCalendar() {

    }

}
