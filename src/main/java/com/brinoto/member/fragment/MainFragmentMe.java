package com.brinoto.member.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinoto.member.R;
import com.brinoto.member.base.BaseActivity;
import com.brinoto.member.base.BaseDialog;
import com.brinoto.member.base.BaseFragment;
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
import com.brinoto.member.me.MyRedPacketAcivity;
import com.brinoto.member.me.SettingActivity;
import com.brinoto.member.toptic.TopticCollectActivity;
import com.brinoto.member.util.Constant;
import com.brinoto.member.util.PrefTool;
import com.brinoto.member.util.Util;
import com.brinoto.member.widget.image.HealthSmartCircleImageView;

/**
 * The "me" tab. It shows the current user's profile header, point total and unread badges, and
 * routes each row to its screen or web page.
 */
public class MainFragmentMe extends BaseFragment implements View.OnClickListener {

    private boolean hidden;

    private LinearLayout myMsg;
    private LinearLayout myMail;
    private LinearLayout myInfos;
    private LinearLayout meCoin;
    private RelativeLayout myFamily;
    private RelativeLayout myAlarm;
    private RelativeLayout myReport;
    private RelativeLayout myCollect;
    private RelativeLayout mySetting;
    private RelativeLayout myEatime;
    private RelativeLayout myFeedback;
    private RelativeLayout myDoctor;
    private RelativeLayout myAdvice;
    private RelativeLayout myTools;
    private RelativeLayout myScore;
    private RelativeLayout myApp;
    private RelativeLayout myGeneral;
    private RelativeLayout myOrder;
    private LinearLayout MyRedPackage;

    private TextView myName;
    private TextView myLevel;
    private TextView myCard;
    private TextView msgBox;
    private TextView msgMsg;
    private TextView msgScore;
    private TextView msgAdvice;
    private RelativeLayout myTiezi;
    private ImageView vTag;

    private HealthSmartCircleImageView imgIcon;

    private BaseDialog dia;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * initView runs here rather than in onCreate because it calls getView(), which is only set
     * once onCreateView has returned the inflated layout.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        initTopBar(R.string.main_tab_my);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.main_me, container, false);
    }

    /**
     * Binds every row of the personal center, registers this fragment as their click listener, and
     * fills the profile header from Constant.getUserBean(). The unread badges are left to
     * refleshData.
     */
    public void initView() {
        vTag = (ImageView) getView().findViewById(R.id.main_photo_v);
        meCoin = (LinearLayout) getView().findViewById(R.id.me_coin_count);
        myInfos = (LinearLayout) getView().findViewById(R.id.user_photo_info);
        myMsg = (LinearLayout) getView().findViewById(R.id.my_msg);
        myMail = (LinearLayout) getView().findViewById(R.id.my_mail);
        myFamily = (RelativeLayout) getView().findViewById(R.id.my_family);
        myAlarm = (RelativeLayout) getView().findViewById(R.id.my_alarm);
        myReport = (RelativeLayout) getView().findViewById(R.id.my_report);
        myCollect = (RelativeLayout) getView().findViewById(R.id.my_collect);
        mySetting = (RelativeLayout) getView().findViewById(R.id.my_setting);
        myEatime = (RelativeLayout) getView().findViewById(R.id.my_eatime);
        myFeedback = (RelativeLayout) getView().findViewById(R.id.my_feedback);
        myDoctor = (RelativeLayout) getView().findViewById(R.id.my_doctor);
        myAdvice = (RelativeLayout) getView().findViewById(R.id.my_device);
        myTools = (RelativeLayout) getView().findViewById(R.id.my_tools);
        myScore = (RelativeLayout) getView().findViewById(R.id.my_scores);
        myApp = (RelativeLayout) getView().findViewById(R.id.my_app);
        myOrder = (RelativeLayout) getView().findViewById(R.id.my_order);
        myGeneral = (RelativeLayout) getView().findViewById(R.id.my_gentral);
        myTiezi = (RelativeLayout) getView().findViewById(R.id.my_tiezi);
        myName = (TextView) getView().findViewById(R.id.me_name);
        myLevel = (TextView) getView().findViewById(R.id.me_usergrade);
        myCard = (TextView) getView().findViewById(R.id.me_cardid);
        msgBox = (TextView) getView().findViewById(R.id.msg_mail);
        msgMsg = (TextView) getView().findViewById(R.id.msg_msg);
        msgScore = (TextView) getView().findViewById(R.id.msg_score);
        msgAdvice = (TextView) getView().findViewById(R.id.msg_advice);
        
        imgIcon = (HealthSmartCircleImageView) getView().findViewById(R.id.main_photo_img);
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

        // The true branch loads the head image URL and the false branch shows the default
        // drawable. The same rule is applied again on every refresh, with a sized load there.
        if(Util.checkEmpty(Constant.getUserBean().getHead_img())){
            imgIcon.setImageUrl(Constant.getUserBean().getHead_img());
        }else{
            imgIcon.setImageResource(R.drawable.head_default_big);
        }

        // A sex value containing "1" selects the first label. Any other non-empty value selects
        // the second, and a missing value falls back to the first label as well.
        if(Util.checkEmpty(Constant.getUserBean().getSex())){
            if (Constant.getUserBean().getSex().contains("1")) {
                myLevel.setText(getResources().getString(R.string.me_level,"男"));
            }else{
                myLevel.setText(getResources().getString(R.string.me_level,"女"));
            }
        }else{
            myLevel.setText(getResources().getString(R.string.me_level,"男"));
        }
        
        // The birthday is shown through the me_cardnumber format string. With no birthday the
        // placeholder is passed with a leading space.
        if(Util.checkEmpty(Constant.getUserBean().getBirthday())){
            myCard.setText(getResources().getString(R.string.me_cardnumber,
                    Constant.getUserBean().getBirthday()));
        }else{
            myCard.setText(getResources().getString(R.string.me_cardnumber,
                    " 无"));
        }
        

        // A stored "mm_mypoint" of 0 is treated as no stored value, so the count falls back to
        // Constant.MyPointTotal. A user with a real total of 0 therefore also shows MyPointTotal.
        if (PrefTool.getIntegerData("mm_mypoint", 0) == 0) {
            msgScore.setText(Constant.MyPointTotal + "");
        } else {
            msgScore.setText(PrefTool.getIntegerData("mm_mypoint", 0) + " ");
        }

        if (Util.checkEmpty(Constant.getUserBean().getNick_name())) {
            myName.setText(Constant.getUserBean().getNick_name());
        } else {
            myName.setText("无");
        }
        // The row is forced visible here whatever its visibility is in the layout.
        myGeneral.setVisibility(View.VISIBLE);
    }

    /**
     * The title text is fixed here, and the back button is made INVISIBLE because this is a
     * top-level tab with nothing to return to.
     */
    public void initTopBar(int textId) {
        TextView title = (TextView) getView().findViewById(R.id.title);
        LinearLayout backBtn = (LinearLayout) getView().findViewById(
                R.id.btn_left_back_view);
        title.setText("个人中心");
        backBtn.setVisibility(View.INVISIBLE);
    }

    /**
     * Both badges cap at "9+" from 9 upward, so 8 shows "8" and 9 already shows "9+". A zero or
     * negative count makes the badge INVISIBLE, not GONE, so the row keeps its layout space.
     */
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
        // Same point fallback as in initView. The stored value is rendered with a trailing space,
        // the fallback without one.
        if (PrefTool.getIntegerData("mm_mypoint", 0) == 0) {
            msgScore.setText(Constant.MyPointTotal + "");
        } else {
            msgScore.setText(PrefTool.getIntegerData("mm_mypoint", 0) + " ");
        }
        if (Constant.myTotalMsg >= 1) {
            msgBox.setVisibility(View.VISIBLE);
            msgBox.setText(Constant.myTotalMsg + "");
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

        if (Util.checkEmpty(Constant.getUserBean().getNick_name())) {
            myName.setText(Constant.getUserBean().getNick_name());
        } else {
            myName.setText("无");
        }
    }

    /**
     * Takes a View so it can serve as a click handler. The view itself is not read.
     */
    public void onRedPack(View view) {
        startActivity(new Intent(getActivity(), MyRedPacketAcivity.class));
        BaseActivity.onStartAnim(getActivity());
    }

    /**
     * Every branch starts its screen and then calls onStartAnim, so the transition animation
     * follows each startActivity call.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.main_photo_img:
            startActivity(new Intent(getActivity(), AccountActivity.class));
            BaseActivity.onStartAnim(getActivity());
            break;
        // The myAdvice field is bound to R.id.my_device. An unbound equipment flag of "0" opens
        // the activation screen, and any other value opens the device screen.
        case R.id.my_device:
            if (Constant.getUserBean().getIs_bind_equipment().equals("0")) {
                startActivity(new Intent(getActivity(),
                        DeviceActiveActivity.class));
                BaseActivity.onStartAnim(getActivity());
            } else {
                startActivity(new Intent(getActivity(), DeviceActivity.class));
                BaseActivity.onStartAnim(getActivity());
            }
            break;
        case R.id.btn_right:
            startActivity(new Intent(getActivity(),
                    IntegralMallActivity.class));
            BaseActivity.onStartAnim(getActivity());
            break;
        case R.id.user_photo_info:
            startActivity(new Intent(getActivity(), AccountActivity.class));
            BaseActivity.onStartAnim(getActivity());
            break;
        // The url extra carries the key "score_help" rather than a full address.
        case R.id.me_coin_count: {
            Intent intent = new Intent();
            intent.setClass(getActivity(), AnnouncementDetail.class);
            intent.putExtra("url", "score_help");
            intent.putExtra("title", "积分说明");
            startActivity(intent);
            BaseActivity.onStartAnim(getActivity());
            break;
        }
        // vip_level and the user id are concatenated into the query unencoded, so they must
        // already be query-safe. The same applies to the other web pages opened below.
        case R.id.my_gentral: {
            String url = "http://wx.health-portal.example/static/share_patient/index.html?isvol="
                    + Constant.getUserBean().getVip_level()
                    + "&userId="
                    + Constant.getUserBean().getId();
            startActivity(new Intent(getActivity(), AnnouncementDetail.class)
                    .putExtra("url", url).putExtra("title", "我的随访"));
            BaseActivity.onStartAnim(getActivity());
            break;
        }
        case R.id.my_family:
            startActivity(new Intent(getActivity(), FramilyMember.class));
            BaseActivity.onStartAnim(getActivity());
            break;
        case R.id.my_setting:
            startActivity(new Intent(getActivity(), SettingActivity.class));
            BaseActivity.onStartAnim(getActivity());
            break;
        case R.id.my_mail:
            startActivity(new Intent(getActivity(), HealthSystemInfo.class));
            BaseActivity.onStartAnim(getActivity());
            break;
        case R.id.my_msg:
            startActivity(new Intent(getActivity(), HealthMessage.class));
            BaseActivity.onStartAnim(getActivity());
            break;
        case R.id.my_tiezi:
            startActivity(new Intent(getActivity(), HealthCommunityInfo.class));
            BaseActivity.onStartAnim(getActivity());
            break;
        // An is_bind of "0" sends the user to doctor activation first, and any other value lists
        // the bound doctors.
        case R.id.my_doctor:
            if (Constant.getUserBean().getIs_bind().equals("0")) {
                startActivity(new Intent(getActivity(),
                        DoctorActiveActivity.class));
                BaseActivity.onStartAnim(getActivity());
            } else {
                startActivity(new Intent(getActivity(), DoctorListActivity.class));
                BaseActivity.onStartAnim(getActivity());
            }
            break;
        case R.id.my_scores: {
            String url = "http://wx.health-portal.example/static/share_creditstore/index.html?userId="
                    + Constant.getUserBean().getId();
            startActivity(new Intent(getActivity(), AnnouncementDetail.class)
                    .putExtra("url", url).putExtra("title", "积分商城"));
            BaseActivity.onStartAnim(getActivity());
            break;
        }
        case R.id.my_order: {
            String url = "http://wx.health-portal.example/static/share_order/index.html?userId="
                    + Constant.getUserBean().getId();
            startActivity(new Intent(getActivity(), AnnouncementDetail.class)
                    .putExtra("url", url).putExtra("title", "我的订单"));
            BaseActivity.onStartAnim(getActivity());
            break;
        }
        case R.id.my_tools:
            startActivity(new Intent(getActivity(), HealthToolsActivity.class));
            BaseActivity.onStartAnim(getActivity());
            break;
        case R.id.my_alarm:
            startActivity(new Intent(getActivity(), DrugRemind.class));
            BaseActivity.onStartAnim(getActivity());
            break;
        case R.id.my_eatime:
            startActivity(new Intent(getActivity(), MealtimesActivity.class));
            BaseActivity.onStartAnim(getActivity());
            break;
        case R.id.my_report:
            startActivity(new Intent(getActivity(), AssessReport.class));
            BaseActivity.onStartAnim(getActivity());
            break;
        case R.id.my_collect:
            startActivity(new Intent(getActivity(), TopticCollectActivity.class));
            BaseActivity.onStartAnim(getActivity());
            break;
        case R.id.my_app:
            String url = "http://wx.health-portal.example/static/share_app/index.html?userId="
                    + Constant.getUserBean().getId();
            Intent intent = new Intent();
            intent.setClass(getActivity(), AnnouncementDetail.class);
            intent.putExtra("url", url);
            intent.putExtra("title", "应用推荐");
            startActivity(intent);
            BaseActivity.onStartAnim(getActivity());
            break;
        case R.id.my_feedback:
            startActivity(new Intent(getActivity(), FeedBackActivity.class));
            BaseActivity.onStartAnim(getActivity());
            break;
        }
    }

    /**
     * The hidden flag tracks show/hide inside the tab host. Refresh only when the fragment becomes
     * visible, since a hidden fragment's views are not on screen.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        this.hidden = hidden;
        if (!hidden) {
            refresh();
        }
    }

    /**
     * onResume also fires while this tab is hidden behind another. The flag stops that refresh,
     * and the data is refreshed instead once onHiddenChanged reports it shown.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!hidden) {
            refresh();
        }
    }

    /**
     * Any exception from refleshData is printed and swallowed. Views updated before the failing
     * step keep their new values and later ones keep their old values.
     */
    public void refresh() {
        try {
            refleshData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
