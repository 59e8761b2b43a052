/*
 * Builds the member's "me" profile screen: it binds the views, fills name, sex, birthday and score
 * from the shared user bean and stored preferences, fetches the point total from the server, and
 * opens another screen for each tapped row. onCreate creates the Volley queue, calls initView and
 * then loadData. The server reply reaches dealWithOp later, on Volley's main-thread delivery, and
 * dealWithOp writes the score. onResume calls refleshData on first show and on every return,
 * redrawing the badges, avatar, name and score from the static counters in Constant. The score
 * text has three writers (initView, refleshData and dealWithOp), so whichever runs last decides
 * what the user sees.
 */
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
import com.brinoto.member.home.HealthToolsActivity;
import com.brinoto.member.me.AccountActivity;
import com.brinoto.member.me.AssessReport;
import com.brinoto.member.me.DeviceActiveActivity;
import com.brinoto.member.me.DeviceActivity;
import com.brinoto.member.me.DoctorActiveActivity;
import com.brinoto.member.me.DoctorListActivity;
import com.brinoto.member.me.DrugRemind;
import com.brinoto.member.me.FeedBackActivity;
import com.brinoto.member.me.FramilyMember;
import com.brinoto.member.me.HealthCommunityInfo;
import com.brinoto.member.me.HealthMessage;
import com.brinoto.member.me.HealthSystemInfo;
import com.brinoto.member.me.IntegralMallActivity;
import com.brinoto.member.me.MealtimesActivity;
import com.brinoto.member.me.SettingActivity;
import com.brinoto.member.toptic.TopticCollectActivity;
import com.brinoto.member.util.Constant;
import com.brinoto.member.util.PrefTool;
import com.brinoto.member.util.StringZipRequest;
import com.brinoto.member.util.Util;
import com.brinoto.member.widget.image.HealthSmartCircleImageView;

import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class HealthSystemOld extends BaseActivity {
    /**
     * Created in onCreate before loadData runs; loadData adds its request to this queue, so it
     * must not be null by then.
     */
    private RequestQueue mQueue;

    private ImageView vTag;
    private HealthSmartCircleImageView imgIcon;
    /**
     * msgScore is overwritten by initView, refleshData and dealWithOp; the others are unread-count
     * badges that refleshData shows or hides.
     */
    private TextView msgScore, msgMsg, msgAdvice, msgBox;
    private LinearLayout meCoin, myInfos, myMsg, myMail;
    private RelativeLayout myFamily, myAlarm, myReport, myCollect, mySetting, myEatime, myFeedback, myDoctor, myAdvice,
            myGeneral, myTools, myScore, myApp, myOrder,myTiezi;
    private TextView myCard, myName, myLevel;
    private BaseDialog dia;

    @Override
    protected void onCreate(Bundle saveBundle) {
        // initView must run before loadData: dealWithOp writes into msgScore, which is looked up
        // only in initView.
        super.onCreate(saveBundle);
        setContentView(R.layout.main_me_old);
        initTitleBar(R.string.main_tab_my, "1111");
        mQueue = Volley.newRequestQueue(this);
        initView();
        loadData();
    }

    /**
     * Looks up every view, makes this activity the click listener for each row, and fills the text
     * that comes from the user bean and the stored score.
     */
    public void initView() {
        vTag = (ImageView) findViewById(R.id.main_photo_v);
        meCoin = (LinearLayout) findViewById(R.id.me_coin_count);
        myInfos = (LinearLayout) findViewById(R.id.user_photo_info);

        myMsg = (LinearLayout) findViewById(R.id.my_msg);
        myMail = (LinearLayout) findViewById(R.id.my_mail);
        myFamily = (RelativeLayout) findViewById(R.id.my_family);
        myAlarm = (RelativeLayout) findViewById(R.id.my_alarm);
        myReport = (RelativeLayout) findViewById(R.id.my_report);
        myCollect = (RelativeLayout) findViewById(R.id.my_collect);
        mySetting = (RelativeLayout) findViewById(R.id.my_setting);
        myEatime = (RelativeLayout) findViewById(R.id.my_eatime);
        myFeedback = (RelativeLayout) findViewById(R.id.my_feedback);
        myDoctor = (RelativeLayout) findViewById(R.id.my_doctor);
        myAdvice = (RelativeLayout) findViewById(R.id.my_device);
        myTools = (RelativeLayout) findViewById(R.id.my_tools);
        myScore = (RelativeLayout) findViewById(R.id.my_scores);
        myApp = (RelativeLayout) findViewById(R.id.my_app);
        myOrder = (RelativeLayout) findViewById(R.id.my_order);
        myGeneral = (RelativeLayout) findViewById(R.id.my_gentral);

        myTiezi=(RelativeLayout) findViewById(R.id.my_tiezi);

        myName = (TextView) findViewById(R.id.me_name);
        myLevel = (TextView) findViewById(R.id.me_usergrade);
        myCard = (TextView) findViewById(R.id.me_cardid);

        msgBox = (TextView) findViewById(R.id.msg_mail);
        msgMsg = (TextView) findViewById(R.id.msg_msg);
        msgScore = (TextView) findViewById(R.id.msg_score);
        msgAdvice = (TextView) findViewById(R.id.msg_advice);
        imgIcon = (HealthSmartCircleImageView) findViewById(R.id.main_photo_img);

        // Each registered view sends its click to this activity's onClick, so a new row needs both
        // a listener here and a matching case there.
        myGeneral.setOnClickListener(this);
        meCoin.setOnClickListener(this);
        myInfos.setOnClickListener(this);
        myMail.setOnClickListener(this);
        myMsg.setOnClickListener(this);
        myFamily.setOnClickListener(this);
        myAdvice.setOnClickListener(this);
        myReport.setOnClickListener(this);
        myCollect.setOnClickListener(this);
        mySetting.setOnClickListener(this);
        imgIcon.setOnClickListener(this);
        myEatime.setOnClickListener(this);
        myFeedback.setOnClickListener(this);
        myDoctor.setOnClickListener(this);
        myAlarm.setOnClickListener(this);
        myTools.setOnClickListener(this);
        myScore.setOnClickListener(this);
        myApp.setOnClickListener(this);
        myOrder.setOnClickListener(this);

        myTiezi.setOnClickListener(this);

        // In each Util.checkEmpty test in this class, the true branch reads the value and the
        // false branch uses a default. Any sex code containing "1" (for example "1" or "21") picks
        // the first character, any other non-empty code picks the second, and an empty code falls
        // back to the first.
        if (Util.checkEmpty(Constant.getUserBean().getSex())) {
            if (Constant.getUserBean().getSex().contains("1")) {
                myLevel.setText(getResources().getString(R.string.me_level, "男"));
            } else {
                myLevel.setText(getResources().getString(R.string.me_level, "女"));
            }
        } else {
            myLevel.setText(getResources().getString(R.string.me_level, "男"));
        }
        // The birthday is passed into the card-number string resource; a placeholder is used when
        // it is empty.
        if (Util.checkEmpty(Constant.getUserBean().getBirthday())) {
            myCard.setText(getResources().getString(R.string.me_cardnumber,
                    Constant.getUserBean().getBirthday()));
        } else {
            myCard.setText(getResources().getString(R.string.me_cardnumber, " 无"));
        }
        // A stored 0 and a missing "mm_mypoint" key both fall back to Constant.MyPointTotal. A
        // stored 120 shows as "120 ", with a trailing space.
        if (PrefTool.getIntegerData("mm_mypoint", 0) == 0) {
            msgScore.setText(Constant.MyPointTotal + "");
        } else {
            msgScore.setText(PrefTool.getIntegerData("mm_mypoint", 0) + " ");
        }
        // Overwritten by refleshData on every onResume; it is set here as well so the name shows
        // right after the layout is inflated.
        if (Util.checkEmpty(Constant.getUserBean().getNick_name())) {
            myName.setText(Constant.getUserBean().getNick_name());
        } else {
            myName.setText("无");
        }
        myGeneral.setVisibility(View.VISIBLE);
    }

    /**
     * Runs on each onResume, so counts and profile changes made on other screens appear when the
     * user comes back. It reads only static state and preferences and makes no network call.
     */
    public void refleshData() {
        // For 0 or less the badge is INVISIBLE, so it keeps its layout space. Counts 1 to 8 are
        // shown as the number, and 9 or more shows "9+" (for example, 12 → "9+").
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

        // Same rule as in initView. It also replaces any total that dealWithOp wrote earlier,
        // because that total is never saved to "mm_mypoint" or Constant.
        if (PrefTool.getIntegerData("mm_mypoint", 0) == 0) {
            msgScore.setText(Constant.MyPointTotal + "");
        } else {
            msgScore.setText(PrefTool.getIntegerData("mm_mypoint", 0) + " ");
        }
        // 私信
        if (Constant.myTotalMsg >= 1) {
            // The number is written first and then replaced for counts of 9 and up, so 9 ends as
            // "9+" and 5 stays "5".
            msgBox.setVisibility(View.VISIBLE);
            msgBox.setText(Constant.myTotalMsg + "");
            if (Constant.myTotalMsg >= 9) {
                msgBox.setText("9+");
            }
        } else {
            msgBox.setVisibility(View.INVISIBLE);
        }
        if (Util.checkEmpty(Constant.getUserBean().getHead_img())) {
            // Loads the remote avatar at 75 × 75; an empty URL shows the bundled default head.
            imgIcon.setImageUrl(Constant.getUserBean().getHead_img(), 75, 75, 0);
        } else {
            imgIcon.setImageResource(R.drawable.head_default_big);
        }
        if (Util.checkEmpty(Constant.getUserBean().getNick_name())) {
            myName.setText(Constant.getUserBean().getNick_name());
        } else {
            myName.setText("无");
        }
    }

    /**
     * Each case starts its screen and then calls onStartAnim. Keep this pair together when adding
     * a case so that every transition behaves the same.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_photo_img:
                startActivity(new Intent(HealthSystemOld.this, AccountActivity.class));
                onStartAnim(HealthSystemOld.this);
                break;
            case R.id.my_device:
                // A bind-equipment flag of "0" opens the activation screen with isLogin "2"; any
                // other value opens the device screen.
                if (Constant.getUserBean().getIs_bind_equipment().equals("0")) {
                    startActivity(new Intent(HealthSystemOld.this, DeviceActiveActivity.class)
                            .putExtra("isLogin", "2"));
                    onStartAnim(HealthSystemOld.this);
                } else {
                    startActivity(new Intent(HealthSystemOld.this, DeviceActivity.class));
                    onStartAnim(HealthSystemOld.this);
                }
                break;
            case R.id.btn_right:
                startActivity(new Intent(HealthSystemOld.this, IntegralMallActivity.class));
                onStartAnim(HealthSystemOld.this);
                break;
            case R.id.user_photo_info:
                startActivity(new Intent(HealthSystemOld.this, AccountActivity.class));
                onStartAnim(HealthSystemOld.this);
                break;
            // Passes the key "score_help" as the url extra instead of a full address, for
            // AnnouncementDetail to resolve.
            case R.id.me_coin_count:
                Intent detailIntent = new Intent();
                detailIntent.setClass(HealthSystemOld.this, AnnouncementDetail.class);
                detailIntent.putExtra("url", "score_help");
                detailIntent.putExtra("title", "积分说明");
                startActivity(detailIntent);
                onStartAnim(HealthSystemOld.this);
                break;
            case R.id.my_gentral:
                // The follow-up page is identified by VIP level and user number, while the score,
                // order and app pages below use getId.
                String url = "https://wx.healthapp.example/static/share_patient/index.html?isvol="
                        + Constant.getUserBean().getVip_level() + "&userId="
                        + Constant.getUserBean().getUser_no();

                // The built URL and a fixed title go to AnnouncementDetail, the same screen used
                // for the score, order and app pages.
                startActivity(new Intent(HealthSystemOld.this, AnnouncementDetail.class).putExtra("url", url)
                        .putExtra("title", "我的随访"));
                onStartAnim(HealthSystemOld.this);
                break;

            case R.id.my_family:
                startActivity(new Intent(HealthSystemOld.this, FramilyMember.class));
                onStartAnim(HealthSystemOld.this);
                break;
            case R.id.my_setting:
                startActivity(new Intent(HealthSystemOld.this, SettingActivity.class));
                onStartAnim(HealthSystemOld.this);
                break;
            case R.id.my_mail:
                startActivity(new Intent(HealthSystemOld.this, HealthSystemInfo.class));
                onStartAnim(HealthSystemOld.this);
                break;
            case R.id.my_msg:
                startActivity(new Intent(HealthSystemOld.this, HealthMessage.class));
                onStartAnim(HealthSystemOld.this);
                break;
            case R.id.my_tiezi:
                startActivity(new Intent(HealthSystemOld.this, HealthCommunityInfo.class));
                onStartAnim(HealthSystemOld.this);
                break;
            case R.id.my_doctor:
                // Same branching as the device row, but on the doctor-binding flag: "0" leads to
                // activation, and any other value leads to the doctor list.
                if (Constant.getUserBean().getIs_bind().equals("0")) {
                    startActivity(new Intent(HealthSystemOld.this, DoctorActiveActivity.class));
                    onStartAnim(HealthSystemOld.this);
                } else {
                    startActivity(new Intent(HealthSystemOld.this, DoctorListActivity.class));
                    onStartAnim(HealthSystemOld.this);
                }
                break;
            case R.id.my_scores:
                // Built from the user's id on each tap, so it always carries the current user
                // bean's id.
                String scoreUrl = "https://wx.healthapp.example"
                        + "/static/share_creditstore/index.html?userId="
                        + Constant.getUserBean().getId();
                startActivity(new Intent(HealthSystemOld.this, AnnouncementDetail.class).putExtra("url", scoreUrl)
                        .putExtra("title", "积分商城"));
                onStartAnim(HealthSystemOld.this);
                break;
            case R.id.my_order:
                // Same pattern as the score page, with a different path and title.
                String orderUrl = "https://wx.healthapp.example"
                        + "/static/share_order/index.html?userId="
                        + Constant.getUserBean().getId();
                startActivity(new Intent(HealthSystemOld.this, AnnouncementDetail.class)
                        .putExtra("url", orderUrl).putExtra("title", "我的订单"));
                onStartAnim(HealthSystemOld.this);
                break;
            case R.id.my_tools:
                startActivity(new Intent(HealthSystemOld.this, HealthToolsActivity.class));
                onStartAnim(HealthSystemOld.this);
                break;
            case R.id.my_alarm:
                startActivity(new Intent(HealthSystemOld.this, DrugRemind.class));
                onStartAnim(HealthSystemOld.this);
                break;
            case R.id.my_eatime:
                startActivity(new Intent(HealthSystemOld.this, MealtimesActivity.class));
                onStartAnim(HealthSystemOld.this);
                break;
            case R.id.my_report:
                startActivity(new Intent(HealthSystemOld.this, AssessReport.class));
                onStartAnim(HealthSystemOld.this);
                break;
            case R.id.my_collect:
                startActivity(new Intent(HealthSystemOld.this, TopticCollectActivity.class));
                onStartAnim(HealthSystemOld.this);
                break;
            case R.id.my_app:
                // Same pattern as the score and order pages, with a different path and title.
                String app_address = "https://wx.healthapp.example"
                        + "/static/share_app/index.html?userId="
                        + Constant.getUserBean().getId();
                Intent intent = new Intent();
                intent.setClass(HealthSystemOld.this, AnnouncementDetail.class);
                intent.putExtra("url", app_address);
                intent.putExtra("title", "应用推荐");
                startActivity(intent);
                onStartAnim(HealthSystemOld.this);
                break;
            case R.id.my_feedback:
                startActivity(new Intent(HealthSystemOld.this, FeedBackActivity.class));
                onStartAnim(HealthSystemOld.this);
                break;
            default:
                break;
        }
    }

    /**
     * Posts to the points query endpoint. Both callbacks dismiss the dialog; success passes the
     * raw string to dealWithOp, and failure shows a network error toast and leaves the score as it
     * was.
     */
    public void loadData() {
        StringZipRequest postRequest = new StringZipRequest(
                Request.Method.POST,
                Constant.URL_MAIN + "/api/user/points/query",
                new Response.Listener<String>() {
                    public void onResponse(String response) {
                        dismissDialog();
                        dealWithOp(response);
                    }

                }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                dismissDialog();
                showToast("加载失败,请检查网络连接!");
            }
        }) {
            // Hands createParam an empty map, so the request body holds only what createParam adds
            // to it.
            protected String getParamsNew() {
                Map<String, String> params = new LinkedHashMap<String, String>(1);
                return createParam(params);
            }
        };
        // Returns right away; the callbacks run later, usually after onResume has already called
        // refleshData.
        mQueue.add(postRequest);
    }

    /**
     * URL-decodes the reply, parses it into ResMsgNew, and parses the body only when the head
     * state is "0000". The same failure toast appears for a bad state, an empty body and a missing
     * total. Any exception, such as malformed JSON or a missing head, is caught and ignored, so
     * the score keeps its earlier text.
     */
    public void dealWithOp(String response) {
        try {
            String s = URLDecoder.decode(response, "UTF-8");
            Gson gson = new Gson();
            ResMsgNew rm = gson.fromJson(s, ResMsgNew.class);
            if (rm.getHead().getState().equals("0000")) {
                if (Util.checkEmpty(rm.getBody())) {
                    // The body is turned back into JSON and parsed again, which converts the
                    // generic body object into a SysPointBean.
                    SysPointBean bean = gson.fromJson(gson.toJson(rm.getBody()), SysPointBean.class);
                    if (bean == null || !Util.checkEmpty(bean.getTotal_points())) {
                        showToast("获取积分失败");
                    } else {
                        // Strips the float suffix Gson may add, so "150.0" shows as "150".
                        msgScore.setText(bean.getTotal_points().replace(".0", ""));
                    }
                } else {
                    showToast("获取积分失败");
                }
            } else {
                showToast("获取积分失败");
            }
        } catch (Exception e) {
        } finally {
            // Runs on every path, including after an exception, so the dialog is dismissed even
            // though onResponse has already dismissed it.
            dismissDialog();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // On first launch this runs after onCreate, before the points reply arrives; on every
        // later return it redraws from Constant and preferences.
        refleshData();
    }
}
