/*
 * Shows a person's blood sugar statistics for a chosen span of 7, 30, 60 or 90 days and lets the
 * user share a snapshot of them. onCreate works out whose data to show, wires the top bar and
 * content views, then calls loadData, which blanks the screen and posts a statistics request.
 * dealWithOp parses the reply, fills in the counts and averages, and hands its two lists to
 * updateLine and updateLine2 for the two charts. The span buttons share the timetype field: each
 * click restyles the buttons, stores its span and reloads. Sharing draws the chart container into
 * a JPEG, uploads it and opens a share panel with the returned URL.
 */
package com.brinoto.member.record;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.brinoto.member.HealthDiaryChat;
import com.brinoto.member.R;
import com.brinoto.member.base.BaseActivity;
import com.brinoto.member.base.BaseHomeActivity;
import com.brinoto.member.bean.ChartSugarBean;
import com.brinoto.member.bean.ChartSugarBeanValue;
import com.brinoto.member.bean.ChartSugarItembean;
import com.brinoto.member.bean.LineChinaBean;
import com.brinoto.member.bean.LineChinaBean2;
import com.brinoto.member.bean.ResMsgNew;
import com.brinoto.member.bean.ShareBean;
import com.brinoto.member.fragment.ChatReocrdSugarFm;
import com.brinoto.member.home.AnnouncementDetail;
import com.brinoto.member.util.Constant;
import com.brinoto.member.util.FileUtil;
import com.brinoto.member.util.PrefTool;
import com.brinoto.member.util.QiniuUploadUitls;
import com.brinoto.member.util.ShareUtil;
import com.brinoto.member.util.StringZipRequest;
import com.brinoto.member.util.Util;
import com.brinoto.member.widget.LineChina;
import com.brinoto.member.widget.RecordTextView;
import com.brinoto.member.widget.image.HealthSmartCircleImageView;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 历史记录的图
 */
public class RecordHistoryChartNew extends BaseActivity {


    /**
     * Account whose records are queried; it is sent as accountId and also passed to the lab
     * screen. It is resolved once in onCreate.
     */
    private String familyId = null;
    private String familyHeight = null;
    /**
     * Span in days, sent as the days parameter; set to "7", "30", "60" or "90" by the span
     * buttons. Only "7" changes how the charts are drawn, in updateLine2.
     */
    private String timetype = "7";  //当前的时间类型
    private int currentNext = 0;

    /**
     * Created in initContentView, so loadData must not run before that method.
     */
    public RequestQueue mQueue = null;

    private TextView recordNT; //正常
    private TextView recordHT;//高血糖
    private TextView recordLT;//低血糖
    private RelativeLayout remindCount;//数据提示
    private RelativeLayout remindFequency;//频繁数据
    private TextView hengText;

    private ImageButton btnBack;
    private RelativeLayout topBar;
    private ImageButton btnHistory;
    private RecordTextView titleYM;
    private HealthSmartCircleImageView selectUser;
    private LineChina lineView;
    private LineChina lineVer;

    private LinearLayout chartView;
    private LinearLayout chartView2;
    private LinearLayout chartViews;

    private TextView recordCount;

    private TextView recordTV;//平均血糖
    private TextView recordTB;//平均血糖
    private TextView recordTA;//平均血糖

    private TextView tv7;
    private TextView tv30;
    private TextView tv60;
    private TextView tv90;
    private TextView recordTip;
    private TextView recordUnit;
    private TextView recordTips;
    private TextView recordTipHelp;

    private TextView chartAbout1;
    private TextView chartAbout2;

    /**
     * Last parsed statistics reply. It is null until the first good response, and the help links
     * below do nothing while it is null.
     */
    private ChartSugarBean bean;//响应体的bean

    /**
     * Per-record points for the upper chart, taken from the reply's items.
     */
    private List<ChartSugarBeanValue> recordList;
    /**
     * Per-period rows for the lower chart; each row holds eight readings, one per time-of-day
     * slot.
     */
    private List<ChartSugarItembean> recordBulk;

    /**
     * When true, loadData clears recordList before reloading; dealWithOp sets it back to false
     * after a good reply.
     */
    private boolean forceUpdate = false;

    private ChatReocrdSugarFm sugarFm;


    private String familyIcon;

    private SimpleDateFormat sdf;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diary_history_new1);
        // Extras from the caller choose whose data to show. A missing value falls back to the
        // saved preference, and then to the logged-in user's own value.
        Intent intent = getIntent();
        familyHeight = intent.getStringExtra("height");
        familyId = intent.getStringExtra("familyId");
        familyIcon = intent.getStringExtra("iconPath");

        // Util.checkEmpty is used throughout this class as a has-content test, so this branch runs
        // when no familyId extra was given.
        if (!Util.checkEmpty(familyId)) {
            familyId = PrefTool.getStringData("family_id", Constant.getUserBean().getUser_no());
        }

        if (!Util.checkEmpty(familyHeight)) {
            familyHeight = PrefTool.getStringData("family_height", Constant.getUserBean().getHeight());
        }

        // Publishes the resolved id and height through static fields of RecordHistoryChart, so
        // that class works on the same person as this screen.
        RecordHistoryChart.familyId = familyId;
        RecordHistoryChart.familyHeight = familyHeight;
        pageInfo("402");
        // Order matters: initContentView creates mQueue and finds the views that loadData resets,
        // so both init calls must come before loadData.
        initTopBar();
        initContentView();
        loadData();
    }

    public void initTopBar() {
        btnBack = (ImageButton) findViewById(R.id.btn_left_view);
        btnHistory = (ImageButton) findViewById(R.id.btn_sort);
        titleYM = (RecordTextView) findViewById(R.id.title);
        topBar = (RelativeLayout) findViewById(R.id.top_bar);
        btnRight = (TextView) findViewById(R.id.btn_adds);
        selectUser = (HealthSmartCircleImageView) findViewById(R.id.btn_user);
        // Uses the caller's icon URL when one was passed, otherwise a bundled default image.
        if (Util.checkEmpty(familyIcon)) {
            selectUser.setImageUrl(familyIcon);
        } else {
            selectUser.setImageResource(R.drawable.center_my_family_head_icon);
        }


        // btnRight is this same view, so it is hidden here and then made visible again below as
        // the share button.
        findViewById(R.id.btn_adds).setVisibility(View.INVISIBLE);
        findViewById(R.id.title_imgs).setVisibility(View.GONE);
        titleYM.setText("分析");
        selectUser.setVisibility(View.GONE);
        btnRight.setText("分享");
        btnRight.setVisibility(View.VISIBLE);


        // Share first renders the chart container to a file, then uploads that file. The share
        // panel opens only after the upload succeeds.
        btnRight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String path = getShareView();
                uploadImage(path);
            }
        });
        btnHistory.setVisibility(View.GONE);
        // The button is hidden just above; its listener would open the table-style history screen
        // with the shared transition animation.
        btnHistory.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(RecordHistoryChartNew.this, RecordHistoryTable.class);
                startActivity(intent);
                BaseHomeActivity.onStartAnim(RecordHistoryChartNew.this);
            }
        });


        btnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }


    //////////////////////////////////////////刷新界面/////////////////////////////////////////////////////////////
    public void refleshTop() {
        // Re-selects the current span by simulating a click on its button, which restyles the
        // buttons and reloads the data. An empty timetype falls back to the 7-day button.
        if (!Util.checkEmpty(timetype)) {
            timetype = "7";
        }
        if (timetype.equals("30")) {
            tv30.performClick();
        } else if (timetype.equals("90")) {
            tv90.performClick();
        } else if (timetype.equals("60")) {
            tv60.performClick();
        } else {
            // Reset here because any value other than "30", "60" or "90" also lands in this branch
            // and is treated as 7 days.
            timetype = "7";
            tv7.performClick();
        }
    }

    public void initContentView() {
        // One queue per screen; every statistics request from loadData goes through it.
        mQueue = Volley.newRequestQueue(this);

        lineView = (LineChina) findViewById(R.id.line_view);
        lineVer = (LineChina) findViewById(R.id.line_view2);
        remindCount = (RelativeLayout) findViewById(R.id.remind_count);//数据提示
        remindFequency = (RelativeLayout) findViewById(R.id.remind_fequency);//频繁数据

        chartView = (LinearLayout) findViewById(R.id.chart_view);
        chartView2 = (LinearLayout) findViewById(R.id.chart_view2);
        chartViews = (LinearLayout) findViewById(R.id.chat_views);
        chartAbout1 = (TextView) findViewById(R.id.chat_about_1);
        chartAbout2 = (TextView) findViewById(R.id.chat_about_2);
        recordNT = (TextView) findViewById(R.id.record_n_times);//正常
        recordHT = (TextView) findViewById(R.id.record_h_times);//高
        recordLT = (TextView) findViewById(R.id.record_l_times);//低
        recordTV = (TextView) findViewById(R.id.record_avg);
        recordTB = (TextView) findViewById(R.id.record_b_avg);
        recordTA = (TextView) findViewById(R.id.record_a_avg);
        recordCount = (TextView) findViewById(R.id.tv_count);
        recordTip = (TextView) findViewById(R.id.tip_data);
        recordUnit = (TextView) findViewById(R.id.tip_unit);
        recordTipHelp = (TextView) findViewById(R.id.tip_1);
        recordTips = (TextView) findViewById(R.id.tip_info);
        hengText = (TextView) findViewById(R.id.item_heng);

        // Runs before the first loadData call, so the span buttons exist and timetype is set when
        // the first request reads it.
        initTopTime();
        //查看全部数据
        hengText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Passes the current span so that the full-data screen opens on the same range.
                startActivity(new Intent(RecordHistoryChartNew.this, HealthDiaryChat.class).putExtra("type", 1).putExtra("timeType", timetype));
            }
        });
        //曲线说明
        chartAbout1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // bean supplies the page URL, so this link does nothing until a reply has been
                // parsed. The same guard applies to the other help links below.
                if (bean != null) {
                    Intent intent = new Intent();
                    intent.setClass(RecordHistoryChartNew.this,
                            AnnouncementDetail.class);
                    intent.putExtra("title", "血糖曲线说明");
                    intent.putExtra("url", bean.getSugarCurveUrl());
                    startActivity(intent);
                    BaseHomeActivity.onStartAnim(RecordHistoryChartNew.this);
                }
            }
        });

        chartAbout2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (bean != null) {
                    Intent intent = new Intent();
                    intent.setClass(RecordHistoryChartNew.this,
                            AnnouncementDetail.class);
                    intent.putExtra("title", "血糖趋势说明");
                    intent.putExtra("url", bean.getSugarTrendUrl());
                    startActivity(intent);
                    BaseHomeActivity.onStartAnim(RecordHistoryChartNew.this);
                }
            }
        });

        recordTipHelp.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (bean != null) {
                    Intent intent = new Intent();
                    intent.setClass(RecordHistoryChartNew.this,
                            AnnouncementDetail.class);
                    intent.putExtra("title", "模拟糖化血红蛋白");
                    intent.putExtra("url", bean.getTrendUrl());
                    startActivity(intent);
                    BaseHomeActivity.onStartAnim(RecordHistoryChartNew.this);
                }
            }
        });

        remindCount.setOnClickListener(new View.OnClickListener() {//数据提示

            @Override
            public void onClick(View v) {
                // Unlike the help links, this one does not need bean: it always opens the lab
                // screen for familyId with grouped data.
                Intent intent = new Intent();
                intent.setClass(RecordHistoryChartNew.this, SLabActivity.class);
                intent.putExtra("timeBulk", "1");
                intent.putExtra("userId", familyId);
                intent.putExtra("groupData", true);
                startActivity(intent);
                BaseHomeActivity.onStartAnim(RecordHistoryChartNew.this);
            }
        });

        remindFequency.setOnClickListener(new View.OnClickListener() {//频繁数据

            @Override
            public void onClick(View v) {
                if (bean != null) {
                    Intent intent = new Intent();
                    intent.setClass(RecordHistoryChartNew.this,
                            AnnouncementDetail.class);
                    intent.putExtra("title", "专家解读体检报告");
                    intent.putExtra("url", bean.getSugarUrl());
                    startActivity(intent);
                    BaseHomeActivity.onStartAnim(RecordHistoryChartNew.this);
                }
            }
        });

    }

    public void initTopTime() {
        // Wires the four span buttons. Each click resets all four through changeColor, highlights
        // itself, stores its span in timetype and calls loadData, so switching span always fetches
        // fresh data.
        tv7 = (TextView) findViewById(R.id.btn_7);
        tv30 = (TextView) findViewById(R.id.btn_30);
        tv60 = (TextView) findViewById(R.id.btn_60);
        tv90 = (TextView) findViewById(R.id.btn_90);
        //默认选中

        tv7.setBackgroundResource(R.drawable.start_btn_pressed);
        timetype = "7";
        //time切换
        tv7.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                changeColor();
                tv7.setBackgroundResource(R.drawable.btn_left_pressed);
                tv7.setTextColor(getMyColor(R.color.white));
                timetype = "7";
                loadData();
            }
        });

        tv30.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                changeColor();
                tv30.setBackgroundResource(R.drawable.btn_middle_pressed);
                tv30.setTextColor(getMyColor(R.color.white));
                timetype = "30";
                loadData();
            }
        });

        tv60.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                changeColor();
                tv60.setBackgroundResource(R.drawable.btn_middle_pressed);
                tv60.setTextColor(getMyColor(R.color.white));
                timetype = "60";
                loadData();
            }
        });

        tv90.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                changeColor();
                tv90.setBackgroundResource(R.drawable.btn_right_pressed);
                tv90.setTextColor(getMyColor(R.color.white));
                timetype = "90";
                loadData();
            }
        });
        // Sets the final default state: 7 days selected with the left-edge pressed style, which
        // replaces the start_btn_pressed background set earlier.
        changeColor();
        tv7.setBackgroundResource(R.drawable.btn_left_pressed);
        tv7.setTextColor(getMyColor(R.color.white));
        timetype = "7";

    }

    public void changeColor() {
        // Returns all four buttons to their unselected background and text colour; the callers
        // then highlight the chosen one. Each position has its own drawable so the group keeps its
        // left, middle and right edges.
        tv7.setBackgroundResource(R.drawable.btn_left_normal);
        tv30.setBackgroundResource(R.drawable.btn_middle_normal01);
        tv60.setBackgroundResource(R.drawable.btn_middle_normal02);
        tv90.setBackgroundResource(R.drawable.btn_right_normal);
        tv7.setTextColor(getMyColor(R.color.topbar));
        tv30.setTextColor(getMyColor(R.color.topbar));
        tv60.setTextColor(getMyColor(R.color.topbar));
        tv90.setTextColor(getMyColor(R.color.topbar));
    }

    public void updateLine() {
        // Draws the upper chart as a single series of type 0, with record values as points and
        // each record's date as its bottom label. An empty or missing list leaves the chart as
        // loadData blanked it.
        if (recordList != null && recordList.size() >= 1) {
            ArrayList<Float> dataList1 = new ArrayList<Float>();
            ArrayList<String> bottomList1 = new ArrayList<String>();
            LineChinaBean bean = new LineChinaBean();
            for (int k = 0; k < recordList.size(); k++) {
                // Float.valueOf throws on a non-numeric record. That exception reaches the catch
                // in dealWithOp, which shows its failure toast.
                dataList1.add(Float.valueOf(recordList.get(k).getRecord()));
                bottomList1.add(recordList.get(k).getRecordDate());
            }

            ArrayList<LineChinaBean> dataLists = new ArrayList<LineChinaBean>();
            bean.setData(dataList1);
            bean.setType(0);
            dataLists.add(bean);
            lineView.showLine(dataLists, bottomList1, null, 1);

        }


    }

    public void updateLine2() {
        // Draws the lower chart with one series per time-of-day slot, types 11 to 18 in the label
        // order below. Each series holds one value for every bucket row.
        if (recordBulk != null && recordBulk.size() >= 1) {
            ArrayList<String> bottomList = new ArrayList<String>();
            // The eight bottom labels, in order: overnight, before and after breakfast, before and
            // after lunch, before and after dinner, and bedtime. Slot n of each row maps to label
            // n.
            bottomList.add("凌晨");
            bottomList.add("早餐前");
            bottomList.add("早餐后");
            bottomList.add("午餐前");
            bottomList.add("午餐后");
            bottomList.add("晚餐前");
            bottomList.add("晚餐后");
            bottomList.add("睡前");
            ArrayList<LineChinaBean> dataLists = new ArrayList<LineChinaBean>();
            ArrayList<Float> dataList1 = new ArrayList<Float>();
            ArrayList<Float> dataList2 = new ArrayList<Float>();
            ArrayList<Float> dataList3 = new ArrayList<Float>();
            ArrayList<Float> dataList4 = new ArrayList<Float>();
            ArrayList<Float> dataList5 = new ArrayList<Float>();
            ArrayList<Float> dataList6 = new ArrayList<Float>();
            ArrayList<Float> dataList7 = new ArrayList<Float>();
            ArrayList<Float> dataList8 = new ArrayList<Float>();

            ArrayList<ArrayList<LineChinaBean2>> dataLists2 = new ArrayList<ArrayList<LineChinaBean2>>();
            ArrayList<LineChinaBean2> dataList11 = new ArrayList<LineChinaBean2>();
            ArrayList<LineChinaBean2> dataList21 = new ArrayList<LineChinaBean2>();
            ArrayList<LineChinaBean2> dataList31 = new ArrayList<LineChinaBean2>();
            ArrayList<LineChinaBean2> dataList41 = new ArrayList<LineChinaBean2>();
            ArrayList<LineChinaBean2> dataList51 = new ArrayList<LineChinaBean2>();
            ArrayList<LineChinaBean2> dataList61 = new ArrayList<LineChinaBean2>();
            ArrayList<LineChinaBean2> dataList71 = new ArrayList<LineChinaBean2>();
            ArrayList<LineChinaBean2> dataList81 = new ArrayList<LineChinaBean2>();
            for (int k = 0; k < recordBulk.size(); k++) {
                // Every slot value goes into its series, zeros included; addData, by contrast,
                // drops them.
                dataList1.add(Float.parseFloat(recordBulk.get(k).getOneRecord().trim()));
                dataList2.add(Float.parseFloat(recordBulk.get(k).getTwoRecord().trim()));
                dataList3.add(Float.parseFloat(recordBulk.get(k).getThreeRecord().trim()));
                dataList4.add(Float.parseFloat(recordBulk.get(k).getFourRecord().trim()));
                dataList5.add(Float.parseFloat(recordBulk.get(k).getFiveRecord().trim()));
                dataList6.add(Float.parseFloat(recordBulk.get(k).getSixRecord().trim()));
                dataList7.add(Float.parseFloat(recordBulk.get(k).getSevenRecord().trim()));
                dataList8.add(Float.parseFloat(recordBulk.get(k).getEghitRecord().trim()));

                // In 7-day mode each of the first eight rows also gets its own polyline across the
                // slots, so one day's readings are joined. Rows past index 7 match no case and get
                // no line. Example: a row whose first three slots are "5.6", "0" and "7.8" yields
                // the points (5.6, 11) and (7.8, 13).
                if (timetype.equals("7")) {// 7天的点再加一条线
                    switch (k) {
                        case 0:
                            addData(recordBulk.get(k), dataList11);
                            dataLists2.add(dataList11);
                            break;
                        case 1:
                            addData(recordBulk.get(k), dataList21);
                            dataLists2.add(dataList21);
                            break;
                        case 2:
                            addData(recordBulk.get(k), dataList31);
                            dataLists2.add(dataList31);
                            break;
                        case 3:
                            addData(recordBulk.get(k), dataList41);
                            dataLists2.add(dataList41);
                            break;
                        case 4:
                            addData(recordBulk.get(k), dataList51);
                            dataLists2.add(dataList51);
                            break;
                        case 5:
                            addData(recordBulk.get(k), dataList61);
                            dataLists2.add(dataList61);
                            break;
                        case 6:
                            addData(recordBulk.get(k), dataList71);
                            dataLists2.add(dataList71);
                            break;
                        case 7:
                            addData(recordBulk.get(k), dataList81);
                            dataLists2.add(dataList81);
                            break;
                    }
                }
            }
            // The series type codes 11 to 18 are the same codes addData attaches to the points of
            // each slot.
            LineChinaBean bean = new LineChinaBean();
            bean.setData(dataList1);
            bean.setType(11);
            dataLists.add(bean);

            LineChinaBean bean1 = new LineChinaBean();
            bean1.setData(dataList2);
            bean1.setType(12);
            dataLists.add(bean1);

            LineChinaBean bean2 = new LineChinaBean();
            bean2.setData(dataList3);
            bean2.setType(13);
            dataLists.add(bean2);

            LineChinaBean bean3 = new LineChinaBean();
            bean3.setData(dataList4);
            bean3.setType(14);
            dataLists.add(bean3);

            LineChinaBean bean4 = new LineChinaBean();
            bean4.setData(dataList5);
            bean4.setType(15);
            dataLists.add(bean4);

            LineChinaBean bean5 = new LineChinaBean();
            bean5.setData(dataList6);
            bean5.setType(16);
            dataLists.add(bean5);

            LineChinaBean bean6 = new LineChinaBean();
            bean6.setData(dataList7);
            bean6.setType(17);
            dataLists.add(bean6);

            LineChinaBean bean7 = new LineChinaBean();
            bean7.setData(dataList8);
            bean7.setType(18);
            dataLists.add(bean7);

            // dataLists2 is filled only in 7-day mode. The final flag tells the view whether to
            // draw those per-row lines.
            if (timetype.equals("7")) {// 7天的点再加一条线
                lineVer.showLine(dataLists, bottomList, null, 4, dataLists2, true);
            } else {
                lineVer.showLine(dataLists, bottomList, null, 4, dataLists2, false);
            }

        }


    }

    //点连在一起
    public void addData(ChartSugarItembean bean, ArrayList<LineChinaBean2> dataList) {
        // Adds a point only for readings above zero and tags it with the slot's series type, 11 to
        // 18. A zero or negative slot is skipped, so the line runs straight on to the next
        // positive slot. An empty or non-numeric reading throws NumberFormatException to the
        // caller.
        float data = Float.parseFloat(bean.getOneRecord().trim());
        if (data > 0) {
            dataList.add(new LineChinaBean2(data, 11));
        }

        data = Float.parseFloat(bean.getTwoRecord().trim());
        if (data > 0) {
            dataList.add(new LineChinaBean2(data, 12));
        }

        data = Float.parseFloat(bean.getThreeRecord().trim());
        if (data > 0) {
            dataList.add(new LineChinaBean2(data, 13));
        }

        data = Float.parseFloat(bean.getFourRecord().trim());
        if (data > 0) {
            dataList.add(new LineChinaBean2(data, 14));
        }

        data = Float.parseFloat(bean.getFiveRecord().trim());
        if (data > 0) {
            dataList.add(new LineChinaBean2(data, 15));
        }

        data = Float.parseFloat(bean.getSixRecord().trim());
        if (data > 0) {
            dataList.add(new LineChinaBean2(data, 16));
        }

        data = Float.parseFloat(bean.getSevenRecord().trim());
        if (data > 0) {
            dataList.add(new LineChinaBean2(data, 17));
        }

        data = Float.parseFloat(bean.getEghitRecord().trim());
        if (data > 0) {
            dataList.add(new LineChinaBean2(data, 18));
        }
    }

    /**
     * 清空界面并加载统计数据
     */
    public void loadData() {
        // Shows the progress dialog, which both response callbacks dismiss, then blanks the screen
        // before sending the request.
        initDailog();
        try {
            // && binds tighter than ||, so the list is cleared when forceUpdate is set or when the
            // list already holds entries.
            if (this.forceUpdate || this.recordList != null
                    && recordList.size() >= 1) {
                recordList.clear();
            }

            // These placeholders stay until dealWithOp fills in the new values, and they remain if
            // the request or parsing fails.
            recordNT.setText("--");
            recordHT.setText("--");
            recordLT.setText("--");
            recordTV.setText("--");
            recordTB.setText("--");
            recordTA.setText("--");

            // Passing empty lists wipes both charts, so the previous span's lines never appear
            // beside the new span's numbers.
            lineView.showLine(new ArrayList<LineChinaBean>(), new ArrayList<String>(), new ArrayList<String>(), 0);
            lineVer.showLine(new ArrayList<LineChinaBean>(), new ArrayList<String>(), new ArrayList<String>(), 0);

        } catch (Exception e) {
        }

        // Any exception during the reset above is ignored, so this POST is still built and queued.
        // getParamsNew supplies the request body.
        StringZipRequest postRequest = new StringZipRequest(Request.Method.POST,
                Constant.URL_MAIN + "/api/record/statistics",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        dismissDialog();
                        dealWithOp(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissDialog();
                showToast("获取数据失败,请检查网络连接!");
            }
        }) {

            @Override
            protected String getParamsNew() {
                // LinkedHashMap keeps the insertion order accountId, recordType, days for
                // createParam. recordType is fixed at "1", and days carries the current span, for
                // example "30" after the 30-day button.
                Map<String, String> param = new LinkedHashMap<String, String>(3);
                param.put("accountId", familyId);
                param.put("recordType", "1");
                param.put("days", timetype);
                return StringZipRequest.createParam(param);
            }

        };

        mQueue.add(postRequest);
    }

    //处理response
    public void dealWithOp(String response) {
        try {
            // The response body is URL-encoded, so it is decoded as UTF-8 before Gson parses it.
            String s = URLDecoder.decode(response, "UTF-8");
            Gson gson = new Gson();
            ResMsgNew rm = gson.fromJson(s, ResMsgNew.class);
            // A reply counts as good only when both body and head have content. Otherwise the
            // retry toast shows and the screen keeps its placeholders.
            if (rm != null && Util.checkEmpty(rm.getBody()) && Util.checkEmpty(rm.getHead())) {
                this.forceUpdate = false;
                // body arrives as a generic Gson object; serializing and parsing it again maps it
                // onto ChartSugarBean.
                bean = gson.fromJson(gson.toJson(rm.getBody()),
                        ChartSugarBean.class);
                if (bean != null) {
                    recordNT.setText(bean.getNormalCount() + "");
                    recordHT.setText(bean.getHighCount() + "");
                    recordLT.setText(bean.getLowCount() + "");
                    recordTV.setText(Util.checkEmpty(bean.getAllAvg()) ? bean.getAllAvg() : "--");
                    recordTB.setText(Util.checkEmpty(bean.getPreAvg()) ? bean.getPreAvg() : "--");
                    recordTA.setText(Util.checkEmpty(bean.getAfterAvg()) ? bean.getAfterAvg() : "--");
                    // With fewer than one group the prompt row is hidden. The count label is
                    // written in both cases, for example "3 组".
                    if (bean.getSugarCount() < 1) {
                        remindCount.setVisibility(View.GONE);//数据提示
                        recordCount.setText(bean.getSugarCount() + " 组");
                    } else {
                        remindCount.setVisibility(View.VISIBLE);
                        recordCount.setText(bean.getSugarCount() + " 组");
                    }
                    // When an HbA1c estimate is present, it is shown with a % unit; otherwise the
                    // alternative tip text takes its place.
                    if (Util.checkEmpty(bean.getHba1c())) {//血红蛋白

                        recordTip.setText(bean.getHba1c());
                        recordUnit.setText("%");
                        recordUnit.setVisibility(View.VISIBLE);
                        recordTip.setVisibility(View.VISIBLE);
                        recordTips.setVisibility(View.GONE);
                    } else {
                        recordUnit.setVisibility(View.GONE);
                        recordTip.setVisibility(View.GONE);
                        recordTips.setVisibility(View.VISIBLE);
                    }

                    // Both lists are stored before drawing because updateLine and updateLine2 read
                    // these fields and take no parameters.
                    recordList = bean.getItems();

                    recordBulk = bean.getBuketItems();
                    updateLine();
                    updateLine2();
                }
            } else
                showToast("加载数据失败,请重试!");
        } catch (Exception e) {
            // Decoding, parsing and chart building all run inside this try, so a bad number in
            // either list also ends here with the failure toast.
            e.printStackTrace();
            showToast("加载记录失败,请检查网络连接!");
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void uploadImage(String filePath) {
        // Uploads the snapshot file through QiniuUploadUitls while the progress dialog shows.
        // Success opens the share panel with the uploaded file's URL, and failure shows a toast.
        // Progress updates are ignored.
        initDailog();
        QiniuUploadUitls.getInstance().uploadImage(filePath,
                new QiniuUploadUitls.QiniuUploadUitlsListener() {
                    @Override
                    public void onProgress(int progress) {
                    }

                    @Override
                    public void onSucess(String fileUrl) {
                        dismissDialog();
                        ShareUtil share = new ShareUtil();
                        ShareBean bean = new ShareBean();
                        bean.setTitle("【慢病管家】-您值得信赖的健康管理专家");
                        bean.setContent("快来看看我的血糖管理成果吧!");
                        bean.setImageUrl(fileUrl);
                        bean.setType("chartView");
                        bean.setSlient(true);
                        share.showShare(RecordHistoryChartNew.this, bean, null);
                    }

                    @Override
                    public void onError(int errorCode, String msg) {
                        dismissDialog();
                        showToast("上传失败,请检查网络后重试!");
                    }
                });
    }

    public String getShareView() {
        String fileName = "";
        try {
            // Renders the chart container into an RGB_565 bitmap at its current on-screen size and
            // saves it as a JPEG named by the current time in milliseconds. The returned path
            // joins Constant.KX_PIC_DIR with that name, and uploadImage then reads it.
            Bitmap bitmap = Bitmap.createBitmap(chartViews.getWidth(), chartViews.getHeight(), Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            chartViews.draw(canvas);
            fileName = new Date().getTime() + ".jpg";
            FileUtil.saveBitmapToJpegFile(bitmap, FileUtil.getPathAndClear(fileName));

        } catch (Exception e) {
            e.printStackTrace();
        }
        return Constant.KX_PIC_DIR + fileName;
    }

}
