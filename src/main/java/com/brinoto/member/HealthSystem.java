package com.brinoto.member;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.brinoto.member.base.BaseActivity;
import com.brinoto.member.base.BaseDialog;
import com.brinoto.member.bean.ResMsgNew;
import com.brinoto.member.bean.SysPointBean;
import com.brinoto.member.home.AnnouncementDetail;
import com.brinoto.member.me.AccountActivity;
import com.brinoto.member.me.DeviceActivity;
import com.brinoto.member.me.DrugRemind;
import com.brinoto.member.me.FeedBackActivity;
import com.brinoto.member.me.FramilyMember;
import com.brinoto.member.me.HealthCommunityInfo;
import com.brinoto.member.me.HealthMessage;
import com.brinoto.member.me.HealthSystemInfo;
import com.brinoto.member.me.IntegralMallActivity;
import com.brinoto.member.me.SettingActivity;
import com.brinoto.member.record.BaseRecordActivity;
import com.brinoto.member.record.ManagerTargetActivity;
import com.brinoto.member.record.PharmacyTiaoActivity40;
import com.brinoto.member.record.SugerTime;
import com.brinoto.member.toptic.TopticCollectActivity;
import com.brinoto.member.util.Constant;
import com.brinoto.member.util.PrefTool;
import com.brinoto.member.util.StringZipRequest;
import com.brinoto.member.util.Util;
import com.brinoto.member.widget.image.HealthSmartCircleImageView;

import java.math.BigDecimal;
import java.net.URLDecoder;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;

public class HealthSystem extends BaseActivity {
    private LinearLayout myInfos;
    private HealthSmartCircleImageView imgIcon;
    //基本信息展示
    private TextView myName;
    private TextView myLevel;
    private LinearLayout meCoin;
    //未读消息
    private TextView msgAdvice;
    private TextView msgBox;
    private TextView msgMsg;
    //我收获的积分
    private TextView msgScore;
    //个人信息
    private LinearLayout myMail;
    private LinearLayout myMsg;
    private RelativeLayout myTiezi;
    private RelativeLayout myFamily;
    private RelativeLayout myAdvice;
    private RelativeLayout myOrder;
    private RelativeLayout myDoctor;
    private RelativeLayout myReport;
    private RelativeLayout myEatime;
    private RelativeLayout myGeneral;
    private RelativeLayout myAlarm;
    private RelativeLayout myCollect;
    private RelativeLayout mySetting;
    private RelativeLayout myScore;
    private RelativeLayout myApp;
    private RelativeLayout myTools;
    private RelativeLayout myFeedback;
    private ImageView vTag, line;
    private BaseDialog dia;
    private TextView myCard;
    private RequestQueue mQueue;

    private TextView mTvMeAgeGender = null; // 年龄、性别
    private TextView mTvUserNumber = null;  // 用户编号

    private View mLayoutPharmacyScheme = null;  // 调药方案

    private View mLayoutManagerTarget = null;   // 管理目标

    private View mLayoutTestTime = null;    // 监测时间

    private View mLayoutModuleSort = null;  // 模块排序

    private View mLayoutNewbieGuide = null; // 新手指南

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_me);
        initTitleBar("中心", "1111");
        mQueue = Volley.newRequestQueue(this);
        initView();
    }

    public void initView() {

        mTvMeAgeGender = (TextView) findViewById(R.id.tv_me_age_gender);    // 年龄、性别
        mTvUserNumber = (TextView) findViewById(R.id.tv_user_number);       // 用户编号

        mLayoutPharmacyScheme = findViewById(R.id.layout_pharmacy_scheme);  // 调药方案
        mLayoutManagerTarget = findViewById(R.id.layout_manager_target);    // 管理目标
        mLayoutTestTime = findViewById(R.id.layout_test_time);              // 监测时间
        mLayoutModuleSort = findViewById(R.id.layout_module_sort);          // 模块排序
        mLayoutNewbieGuide = findViewById(R.id.layout_newbie_guide);        // 新手指南

        //头部名字和等级设置
        line = (ImageView) findViewById(R.id.lines);
        vTag = (ImageView) findViewById(R.id.main_photo_v);
        meCoin = (LinearLayout) findViewById(R.id.me_coin_count);
        myInfos = (LinearLayout) findViewById(R.id.user_photo_info);
        myMsg = (LinearLayout) findViewById(R.id.my_msg);
        myMail = (LinearLayout) findViewById(R.id.my_mail);
        myFamily = (RelativeLayout) findViewById(R.id.my_family);
        myAlarm = (RelativeLayout) findViewById(R.id.my_alarm);
        myCollect = (RelativeLayout) findViewById(R.id.my_collect);
        mySetting = (RelativeLayout) findViewById(R.id.my_setting);
        myFeedback = (RelativeLayout) findViewById(R.id.my_feedback);
        myAdvice = (RelativeLayout) findViewById(R.id.my_device);
        myApp = (RelativeLayout) findViewById(R.id.my_app);
        myGeneral = (RelativeLayout) findViewById(R.id.my_gentral);
        myTiezi = (RelativeLayout) findViewById(R.id.my_tiezi);
        myName = (TextView) findViewById(R.id.me_nickname);
        msgBox = (TextView) findViewById(R.id.msg_mail);
        msgMsg = (TextView) findViewById(R.id.msg_msg);
        msgScore = (TextView) findViewById(R.id.msg_score);
        msgAdvice = (TextView) findViewById(R.id.msg_advice);
        imgIcon = (HealthSmartCircleImageView) findViewById(R.id.main_photo_img);


        mLayoutPharmacyScheme.setOnClickListener(this);
        mLayoutManagerTarget.setOnClickListener(this);
        mLayoutTestTime.setOnClickListener(this);
        mLayoutModuleSort.setOnClickListener(this);
        mLayoutNewbieGuide.setOnClickListener(this);

        myGeneral.setOnClickListener(this);
        meCoin.setOnClickListener(this);
        myInfos.setOnClickListener(this);
        myMail.setOnClickListener(this);
        myMsg.setOnClickListener(this);
        myFamily.setOnClickListener(this);
        myAdvice.setOnClickListener(this);
        myCollect.setOnClickListener(this);
        mySetting.setOnClickListener(this);
        imgIcon.setOnClickListener(this);
        myFeedback.setOnClickListener(this);
        myAlarm.setOnClickListener(this);
        myApp.setOnClickListener(this);
        myTiezi.setOnClickListener(this);

        // 用户编号
        if (Util.checkEmpty(Constant.getUserBean().getUser_no())) {
            String userNumber = String.format(getString(R.string.format_user_number), Constant.getUserBean().getUser_no());
            mTvUserNumber.setText(userNumber);
        }

        // 年龄、性别
        String gender = "";
        if (Util.checkEmpty(Constant.getUserBean().getSex())) {
            if (Constant.getUserBean().getSex().contains("1")) {
                gender = "男";
            } else if (Constant.getUserBean().getSex().contains("2")) {
                gender = "女";
            } else {
                gender = "未知";
            }

        } else {
            gender = "男";
        }
        String age = "";
        if (Util.checkEmpty(Constant.getUserBean().getBirthday())) {
            String birthday = Constant.getUserBean().getBirthday();
            Calendar calender = Calendar.getInstance();
            int curYear = calender.get(Calendar.YEAR);
            int birthYear = 1990;
            try {
                birthYear = Integer.parseInt(birthday.split("-")[0]);
            } catch (NumberFormatException numExp) {
                System.out.println("数字格式化出生年份，异常！！！");
                numExp.printStackTrace();
            }
            age = (curYear - birthYear) + "";
        }

        String ageGender = String.format(getString(R.string.format_age_gender), age, gender);
        mTvMeAgeGender.setText(ageGender);

        if (PrefTool.getIntegerData("mm_mypoint", 0) == 0) {
            msgScore.setText(Constant.MyPointTotal + "");
        } else {
            BigDecimal bd = new BigDecimal(PrefTool.getIntegerData("mm_mypoint",
                    0) + "");
            msgScore.setText(bd.toPlainString());
        }

        //显示名称
        if (Util.checkEmpty(Constant.getUserBean().getNick_name())) {
            myName.setText(Constant.getUserBean().getNick_name());
        } else {
            myName.setText("无");
        }
    }

    public void refleshData() {
        if (Constant.MyMsg >= 1) {
            msgMsg.setVisibility(View.VISIBLE);
            if (Constant.MyMsg >= 9) {
                msgMsg.setText("9+");
            } else {
                msgMsg.setText(String.valueOf(Constant.MyMsg));
            }
        } else {
            msgMsg.setVisibility(View.INVISIBLE);
        }

        if (PrefTool.getIntegerData("mm_mypoint", 0) == 0) {
            msgScore.setText(Constant.MyPointTotal + "");
        } else {
            BigDecimal bd = new BigDecimal(PrefTool.getIntegerData("mm_mypoint",
                    0) + "");
            msgScore.setText(bd.toPlainString());
        }

        if (Constant.myTotalMsg >= 1) {
            msgBox.setVisibility(View.VISIBLE);
            msgBox.setText("" + Constant.myTotalMsg);
            if (Constant.myTotalMsg >= 9) {
                msgBox.setText("9+");
            }
        } else {
            msgBox.setVisibility(View.INVISIBLE);
        }

        if (Util.checkEmpty(Constant.getUserBean().getHead_img())) {
            imgIcon.setImageUrl(Constant.getUserBean().getHead_img(), 75, 75, 0);
        } else {
            imgIcon.setImageResource(R.drawable.head_default_big);
        }

        //显示名称
        if (Util.checkEmpty(Constant.getUserBean().getNick_name())) {
            myName.setText(Constant.getUserBean().getNick_name());
        } else {
            myName.setText("无");
        }

        // 年龄、性别
        String gender = "";
        if (Util.checkEmpty(Constant.getUserBean().getSex())) {
            if (Constant.getUserBean().getSex().contains("1")) {
                gender = "男";
            } else {
                gender = "女";
            }

        } else {
            gender = "男";
        }
        String age = "";
        if (Util.checkEmpty(Constant.getUserBean().getBirthday())) {
            String birthday = Constant.getUserBean().getBirthday();
            Calendar calender = Calendar.getInstance();
            int curYear = calender.get(Calendar.YEAR);
            int birthYear = 1990;
            try {
                birthYear = Integer.parseInt(birthday.split("-")[0]);
            } catch (NumberFormatException numExp) {
                System.out.println("数字格式化出生年份，异常！！！");
                numExp.printStackTrace();
            }
            age = (curYear - birthYear) + "";
        }

        String ageGender = String.format(getString(R.string.format_age_gender), age, gender);
        mTvMeAgeGender.setText(ageGender);

    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.main_photo_img:
                startActivity(new Intent(HealthSystem.this, AccountActivity.class));
                BaseActivity.onStartAnim(this);
                break;
            case R.id.my_device:
                startActivity(new Intent(HealthSystem.this, DeviceActivity.class));
                BaseActivity.onStartAnim(this);
                break;    //设备
            case R.id.btn_right:
                startActivity(new Intent(HealthSystem.this, IntegralMallActivity.class));
                BaseActivity.onStartAnim(this);
                break;
            case R.id.user_photo_info:
                startActivity(new Intent(HealthSystem.this, AccountActivity.class));
                BaseActivity.onStartAnim(this);
                break;
            case R.id.me_coin_count:                //积分规则说明
                intent = new Intent();
                intent.setClass(this, AnnouncementDetail.class);
                intent.putExtra("url", "score_help");
                intent.putExtra("title", "积分说明");
                startActivity(intent);
                BaseActivity.onStartAnim(this);
                break;
            case R.id.my_gentral:
                String url = "http://wx.healthapp.example/static/share_patient/index.html?isvol=" + Constant.getUserBean().getVip_level()
                        + "&userId=" + Constant.getUserBean().getUser_no();
                startActivity(new Intent(HealthSystem.this, AnnouncementDetail.class).putExtra("url", url).putExtra("title", "我的随访"));
                BaseActivity.onStartAnim(this);
                break; //我的随访
            case R.id.my_family:
                startActivity(new Intent(HealthSystem.this, FramilyMember.class));
                BaseActivity.onStartAnim(this);
                break;
            case R.id.layout_manager_target:                // 管理目标
                startActivity(new Intent(this, ManagerTargetActivity.class));
                BaseActivity.onStartAnim(this);
                break;
            case R.id.layout_test_time:                     // 监测时间
                startActivity(new Intent(this, SugerTime.class));
                BaseActivity.onStartAnim(this);
                break;
            case R.id.my_setting:
                startActivity(new Intent(HealthSystem.this, SettingActivity.class));
                BaseActivity.onStartAnim(this);
                break;
            case R.id.my_mail:
                startActivity(new Intent(HealthSystem.this, HealthSystemInfo.class));
                BaseActivity.onStartAnim(this);

                break;
            case R.id.my_msg://系统消息
                startActivity(new Intent(HealthSystem.this, HealthMessage.class));
                BaseActivity.onStartAnim(this);
                break;
            case R.id.my_tiezi://我的互动
                startActivity(new Intent(HealthSystem.this, HealthCommunityInfo.class));
                BaseActivity.onStartAnim(this);
                break;
            case R.id.my_alarm://用药提醒
                startActivity(new Intent(HealthSystem.this, DrugRemind.class));
                BaseActivity.onStartAnim(this);
                break;
            case R.id.my_collect://话题收藏
                startActivity(new Intent(HealthSystem.this, TopticCollectActivity.class));
                BaseActivity.onStartAnim(this);
                break;
            case R.id.my_app://应用推荐
                Intent intentApp = new Intent();
                intentApp.setClass(HealthSystem.this, AnnouncementDetail.class);
                intentApp.putExtra("url", "https://wx.healthapp.example/static/app/index.html?token=" + PrefTool.getStringData("token", ""));
                intentApp.putExtra("title", "应用推荐");
                startActivity(intentApp);
                BaseActivity.onStartAnim(this);
                break;
            case R.id.my_feedback://意见反馈
                startActivity(new Intent(HealthSystem.this, FeedBackActivity.class));
                BaseActivity.onStartAnim(this);
                break;

            case R.id.layout_pharmacy_scheme:       // 调药方案
                startActivity(new Intent(this, PharmacyTiaoActivity40.class));
                BaseActivity.onStartAnim(this);
                break;

            case R.id.layout_newbie_guide:          // 新手指南（快速上手宝典）
                Intent intentNewbieGuide = new Intent();
                intentNewbieGuide.setClass(getApplicationContext(), AnnouncementDetail.class);
                intentNewbieGuide.putExtra("title", "新手指南");
                intentNewbieGuide.putExtra("url", "http://wx.healthapp.example/static/intro/index.html");
                startActivity(intentNewbieGuide);
                BaseActivity.onStartAnim(this);
                break;
        }
    }

    /**
     * request data
     */
    public void loadData() {
        StringZipRequest postRequest = new StringZipRequest(Request.Method.POST, Constant.URL_MAIN + "/api/user/points/query",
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
                showToast("加载失败,请检查网络连接!");
            }
        }) {
            @Override
            protected String getParamsNew() {
                Map<String, String> params = new LinkedHashMap<String, String>(1);
                return createParam(params);
            }
        };
        mQueue.add(postRequest);
    }

    public void dealWithOp(String response) {
        try {
            String s = URLDecoder.decode(response, "UTF-8");
            BaseRecordActivity.mySystemOut("积分返回数据-->" + s);
            Gson gson = new Gson();
            ResMsgNew rm = gson.fromJson(s, ResMsgNew.class);
            if (rm.getHead().getState().equals("0000") && Util.checkEmpty(rm.getBody())) {
                SysPointBean bean = gson.fromJson(gson.toJson(rm.getBody()), SysPointBean.class);
                if (bean != null && Util.checkEmpty(bean.getAvailable_points())) {
                    String points = bean.getAvailable_points();
                    points = points.replace(".0", "");
                    BaseRecordActivity.mySystemOut(points);
                    BigDecimal bd = new BigDecimal(points);
                    msgScore.setText(bd.toPlainString());
                    try {
                        int myPoint = Integer.parseInt(points);
                        PrefTool.putIntegerData("mm_mypoint", myPoint);
                        Constant.MyPointTotal = myPoint;
                    } catch (NumberFormatException numExp) {
                        numExp.printStackTrace();
                    }
                } else {
                    showToast("获取积分失败");
                }
            } else {
                showToast("获取积分失败");
            }
        } catch (Exception e) {
            // malformed response is ignored
            return;
        } finally {
            dismissDialog();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        refleshData();
        loadData();
    }
}
