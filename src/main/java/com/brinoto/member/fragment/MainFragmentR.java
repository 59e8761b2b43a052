/*
 * Shows a record home screen for one selected family member: a pull-to-refresh list whose header
 * summarizes blood sugar figures, a prompt banner and device status, and whose three rows
 * summarize medication, blood pressure and BMI/weight. onActivityCreated restores the selected
 * member from PrefTool, creates the Volley queue, then builds the top bar and the list. onResume
 * and onHiddenChanged then fetch the record summary and the family list. The summary response
 * becomes the shared field bean, which refleshHead and the click handlers read and which also
 * supplies the next request's code parameter. mList is rebuilt in a fixed order that the adapter's
 * position switch depends on, and the family popup changes nowUserId, saves it to preferences and
 * reloads the summary.
 */
package com.brinoto.member.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.format.DateUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.brinoto.member.HomePage;
import com.brinoto.member.R;
import com.brinoto.member.base.BaseActivity;
import com.brinoto.member.base.BaseFragment;
import com.brinoto.member.bean.BMIDto;
import com.brinoto.member.bean.BloodPressureDto;
import com.brinoto.member.bean.ErrorMessage;
import com.brinoto.member.bean.HomeGroupNewsDto;
import com.brinoto.member.bean.MainRecordBean;
import com.brinoto.member.bean.MedicationDto;
import com.brinoto.member.bean.MyFamilyBean;
import com.brinoto.member.bean.MyFamilyValueBean;
import com.brinoto.member.bean.RecordBeanV5;
import com.brinoto.member.bean.ResMsgNew;
import com.brinoto.member.home.AnnouncementDetail;
import com.brinoto.member.me.DeviceActivity;
import com.brinoto.member.me.FamilyModify;
import com.brinoto.member.me.NewAccountActivity;
import com.brinoto.member.record.BloodPressureActivityV5;
import com.brinoto.member.record.BloodSugarActivityV5;
import com.brinoto.member.record.ManagerSchemeActivity;
import com.brinoto.member.record.MonitorListMainActivity;
import com.brinoto.member.record.NewManagerTargetActivity;
import com.brinoto.member.record.PharmacyRemendListActivity;
import com.brinoto.member.record.RecordBMI;
import com.brinoto.member.record.RecordDrug;
import com.brinoto.member.record.RecordHistoryTable;
import com.brinoto.member.record.WeightRecordActivity40;
import com.brinoto.member.sport2.SportUtil;
import com.brinoto.member.util.CommonUtil;
import com.brinoto.member.util.Constant;
import com.brinoto.member.util.DataUtil;
import com.brinoto.member.util.PrefTool;
import com.brinoto.member.util.StringZipRequest;
import com.brinoto.member.util.Util;
import com.brinoto.member.widget.PopFamilyChoice;
import com.brinoto.member.widget.PopFamilyChoice.onPoPFamilyListener;
import com.brinoto.member.widget.image.HealthSmartCircleImageView;
import com.brinoto.member.widget.pullreflesh.HealthXListView;
import com.brinoto.member.widget.pullreflesh.PullToRefreshBase;
import com.brinoto.member.widget.pullreflesh.PullToRefreshBase.Mode;
import com.brinoto.member.widget.pullreflesh.PullToRefreshBase.OnRefreshListener;

import java.io.Serializable;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Selection state lives in the nowUser* fields, and nearly every navigation intent passes
 * nowUserId as userId. onActivityCreated sets nowUserId before any view is clickable, so handlers
 * never see it unset.
 */
public class MainFragmentR extends BaseFragment {

    private LinearLayout infoMoney;
    private TextView infoMoneyDesc;
    private Button infoMoneyBuy;
    private RelativeLayout tipContent;
    private RelativeLayout sugarBuy;
    private TextView sugarAddTime;
    private TextView sugarBuyTitle;
    private TextView sugarBuyIndex;
    private RelativeLayout sugarGoal;
    private RelativeLayout sugarNext;
    private TextView recordGoal;
    private TextView recordNextime;
    private TextView recordRecent;
    private TextView title;
    private TextView btnHistory;
    private HealthSmartCircleImageView selectUser;
    /**
     * Starts empty rather than null, so the avatar click shows the loading toast until
     * dealWithFamily replaces it with a non-empty server list.
     */
    private List<MyFamilyValueBean> familyList = new ArrayList<MyFamilyValueBean>();
    private PopFamilyChoice userChoice;
    private TextView tvTipContent;
    private ListView xLeaveMsgView;
    private HealthXListView xxLeaveMsgView;
    private ImageView tipClose;
    private MainFragmentNewsAdapter adapter;
    /**
     * Latest parsed record summary. It is null until the first successful response, and a failed
     * response leaves the previous value in place.
     */
    private RecordBeanV5 bean;
    /**
     * Mirrors the last value passed to onHiddenChanged. It starts false, so the first onResume
     * loads data.
     */
    private boolean hidden;
    /**
     * Set only from a family list entry, so it stays null until the family list loads or a member
     * is picked. The history button passes it along as it is.
     */
    private String nowUserIcon;
    private String nowUserId;
    private String nowUserWeight;
    private String nowUserHeight;
    /**
     * todayDate and nowDate both hold the same yyyy-MM-dd string. nowDate is the one converted
     * with Util.stringToDate10 when a record date is needed.
     */
    private String todayDate = null;
    private String nowDate;
    private SimpleDateFormat sdf;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Day-only pattern in the device locale. The time of day is never kept in nowDate.
        sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        todayDate = sdf.format(new Date());
        nowDate = todayDate;
        // Each stored value falls back to the logged-in account's own data, so a first launch
        // shows the account holder.
        nowUserId = PrefTool.getStringData("family_id",
                Constant.getUserBean().getUser_no());
        nowUserHeight = PrefTool.getStringData("family_height",
                Constant.getUserBean().getHeight());
        nowUserWeight = PrefTool.getStringData("family_weight",
                Constant.getUserBean().getWeight());
        // The queue is created here, before onResume triggers the first load, so LoadingNewsLists
        // and loadFamilyData always have a queue to add to.
        mQueue = Volley.newRequestQueue(getActivity());
        initTopBar();
        // initReflesh calls initHeadView, so the header views that refleshHead writes to exist
        // only after this call.
        initReflesh();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        return inflater
                .inflate(R.layout.layout_dairy_page_record_new, container, false);
    }

    /**
     * Row data for the adapter. Index 0 must hold a MedicationDto, index 1 a BloodPressureDto and
     * index 2 a BMIDto, because getView casts by position.
     */
    private List<HomeGroupNewsDto> mList = new ArrayList<HomeGroupNewsDto>();

    public void initReflesh() {
        xxLeaveMsgView = (HealthXListView) getView().findViewById(R.id.list_home);
        // Only pulling down from the top triggers onRefresh. There is no load-more at the bottom.
        xxLeaveMsgView.setMode(Mode.PULL_FROM_START);
        xxLeaveMsgView.setOnRefreshListener(new OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Formats the current time as the pull header's last-updated label, then reloads
                // the summary.
                String label = DateUtils.formatDateTime(getActivity(),
                        System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                LoadingNewsLists();
            }
        });
        // Header, footer and adapter all go on the inner ListView that the pull-to-refresh wrapper
        // hosts.
        xLeaveMsgView = xxLeaveMsgView.getRefreshableView();
        // The header is added before setAdapter below, because older ListView versions reject
        // addHeaderView once an adapter is set.
        initHeadView();
        View footView = layoutInflater.from(getActivity()).inflate(
                R.layout.layout_home_foot, null);

        xLeaveMsgView.addFooterView(footView);
        // Seeded with three empty DTOs so the casts in getView always find the expected types and
        // the rows show placeholders before the first response arrives.
        mList = new ArrayList<HomeGroupNewsDto>();
        mList.add(new HomeGroupNewsDto("0", new MedicationDto()));
        mList.add(new HomeGroupNewsDto("1", new BloodPressureDto()));
        mList.add(new HomeGroupNewsDto("2", new BMIDto()));
        // The adapter reads the mList field directly rather than a copy, so reassigning mList
        // later takes effect on the next notifyDataSetChanged.
        adapter = new MainFragmentNewsAdapter(getActivity());
        xLeaveMsgView.setAdapter(adapter);
    }

    public void initTopBar() {
        sendLogInfo("400");
        title = (TextView) getView().findViewById(R.id.title);
        btnHistory = (TextView) getView().findViewById(R.id.btn_adds);
        selectUser = (HealthSmartCircleImageView) getView().findViewById(
                R.id.btn_user);
        getView().findViewById(R.id.title_imgs).setVisibility(View.GONE);
        // The avatar starts with the account holder's image even when a different member id is
        // stored. dealWithFamily swaps it once the stored id is matched in the family list.
        selectUser.setImageUrl(Constant.getUserBean().getHead_img(),
                R.drawable.center_my_family_head_icon);
        title.setText("记录");
        TextView topMargin = (TextView) getView().findViewById(R.id.top_margin);
        // When CommonUtil.checkTran() is true, the spacer is sized to the status bar height so the
        // title bar clears it. Otherwise the spacer is removed from layout.
        if (CommonUtil.checkTran()) {
            // LayoutParams here is RelativeLayout.LayoutParams through the import, so this cast
            // assumes the spacer sits inside a RelativeLayout.
            LayoutParams param = (LayoutParams) topMargin.getLayoutParams();
            param.height = Constant.StatusBarHeight;
            topMargin.setLayoutParams(param);
            topMargin.setVisibility(View.VISIBLE);
        } else {
            topMargin.setVisibility(View.GONE);
        }
        btnHistory.setText("历史");
        btnHistory.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The history screen receives the currently selected member's icon path and id,
                // which may still be the defaults restored in onActivityCreated.
                startActivity(new Intent(getActivity(),
                        RecordHistoryTable.class)
                        .putExtra("iconPath", nowUserIcon).putExtra("familyId",
                                nowUserId));
                BaseActivity.onStartAnim(getActivity());
            }
        });
        selectUser.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The popup needs at least one loaded member. An empty list falls through to the
                // loading toast below.
                if (familyList != null && familyList.size() >= 1) {
                    // A new popup is built on each click from the current familyList, with
                    // nowUserId passed so the current member can be marked.
                    userChoice = new PopFamilyChoice(getActivity(), familyList,
                            nowUserId);
                    userChoice.showAsDropDown(selectUser, 30, 20);
                    userChoice
                            .setOnPoPFamilyListener(new onPoPFamilyListener() {
                                @Override
                                public void changePerson(int place) {
                                    // the last entry opens family management
                                    if (place == familyList.size()) {
                                        startActivity(new Intent(
                                                getActivity(), FamilyModify.class));
                                        BaseActivity.onStartAnim(getActivity());
                                    } else {
                                        // Places 0 to size-1 pick a member. For example, with
                                        // three members places 0 to 2 select, while place 3 is the
                                        // extra entry handled above.
                                        nowUserIcon = familyList
                                                .get(place).getFilePath();
                                        nowUserId = familyList
                                                .get(place).getUser_no();
                                        nowUserHeight = familyList
                                                .get(place).getHight();
                                        nowUserWeight = familyList
                                                .get(place).getWeight();
                                        if (Util.checkEmpty(nowUserIcon)) {
                                            selectUser
                                                    .setImageUrl(nowUserIcon);
                                        } else {
                                            selectUser
                                                    .setImageResource(R.drawable.center_my_family_head_icon);
                                        }
                                        // Persisting id, height and weight lets onActivityCreated
                                        // and dealWithFamily restore this choice next time. The
                                        // icon is not stored and comes back from the family list
                                        // instead.
                                        PrefTool.putStringData("family_id",
                                                nowUserId);
                                        PrefTool.putStringData("family_height",
                                                nowUserHeight);
                                        PrefTool.putStringData("family_weight",
                                                nowUserWeight);
                                        // Reloads the summary for the new member. The request
                                        // still carries the previous bean's code, if any.
                                        LoadingNewsLists();
                                    }
                                    // Reached from both branches, so the popup closes whether a
                                    // member was picked or family management was opened.
                                    userChoice.dismiss();
                                }
                            });
                    userChoice.setOnDismissListener(new OnDismissListener() {
                        @Override
                        public void onDismiss() {
                        }
                    });
                } else {
                    showToast("家庭成员还在加载中");
                }
            }
        });
    }

    public void initHeadView() {
        // Inflated without a parent because ListView gives header views its own layout params when
        // they are added.
        View headView = layoutInflater.from(getActivity()).inflate(
                R.layout.layout_record_head, null);
        tipClose = (ImageView) headView
                .findViewById(R.id.record_tip_close);
        tvTipContent = (TextView) headView
                .findViewById(R.id.record_tip_content);
        tipContent = (RelativeLayout) headView.findViewById(R.id.record_tip);

        sugarBuy = (RelativeLayout) headView.findViewById(R.id.record_sugar_buy);
        sugarBuyTitle = (TextView) headView
                .findViewById(R.id.record_sugar_buy_title);
        sugarBuyIndex = (TextView) headView
                .findViewById(R.id.record_sugar_buy_index);
        sugarGoal = (RelativeLayout) headView.findViewById(R.id.record_goal_pa);
        sugarNext = (RelativeLayout) headView
                .findViewById(R.id.record_nextime_pa);
        sugarAddTime = (TextView) headView.findViewById(R.id.sugar_add_time);
        infoMoney = (LinearLayout) headView.findViewById(R.id.info_money);
        infoMoneyDesc = (TextView) headView.findViewById(R.id.info_money_tips);
        infoMoneyBuy = (Button) headView.findViewById(R.id.info_money_go);
        recordGoal = (TextView) headView.findViewById(R.id.record_goal);
        recordNextime = (TextView) headView.findViewById(R.id.record_nextime);
        recordRecent = (TextView) headView.findViewById(R.id.record_recently);
        // Opens the management-target screen for the selected member.
        sugarGoal.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(),
                        NewManagerTargetActivity.class);
                intent.putExtra("userId", nowUserId);
                startActivity(intent);
                BaseActivity.onStartAnim(getActivity());
            }
        });
        sugarNext.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent();
                // When the blood sugar data carries a plan id, the plan screen opens for that id
                // with comeTag false. Without a summary or plan id, the monitoring list opens
                // instead.
                if (bean != null && bean.getBloodSugarDto() != null
                        && (Util.checkEmpty(bean.getBloodSugarDto()
                                .getPlanID()))) {
                    intent.setClass(getActivity(),
                            ManagerSchemeActivity.class);
                    intent.putExtra("id", bean.getBloodSugarDto()
                            .getPlanID());
                    intent.putExtra("userId", nowUserId);
                    intent.putExtra("comeTag", false);
                } else {
                    intent.setClass(getActivity(),
                            MonitorListMainActivity.class);
                    intent.putExtra("userId", nowUserId);
                }
                startActivity(intent);
                BaseActivity.onStartAnim(getActivity());
            }
        });
        headView.findViewById(R.id.add_sugar).setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        // The goal text passed on is whatever refleshHead last wrote, such as
                        // "4.4~7.0". Before the first response, it is the layout's own text.
                        startActivity(new Intent(getActivity(),
                                BloodSugarActivityV5.class)
                                .putExtra("userId", nowUserId).putExtra(
                                        "goal", recordGoal.getText().toString()));
                        BaseActivity.onStartAnimTop(getActivity());
                    }
                });
        // Hides the tip only until the next refleshHead, which shows it again whenever a reminder
        // text is present.
        tipClose.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                tipContent.setVisibility(View.GONE);
            }
        });
        // Opens the device screen whether or not a device is bound. The bound state only changes
        // the label.
        sugarBuyTitle.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent();
                i.setClass(getActivity(), DeviceActivity.class);
                startActivity(i);
                BaseActivity.onStartAnim(getActivity());
            }
        });
        sugarBuyIndex.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing until a summary with blood sugar data has loaded. Otherwise it
                // opens the shop link with the shop title as the page title.
                if (bean != null && bean.getBloodSugarDto() != null) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(),
                            AnnouncementDetail.class);
                    intent.putExtra("url", bean.getBloodSugarDto()
                            .getShopUrl());
                    intent.putExtra("title", bean
                            .getBloodSugarDto().getShopTitle());
                    startActivity(intent);
                    BaseActivity.onStartAnim(getActivity());
                }
            }
        });
        infoMoneyBuy.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Three fixed code values open the account, monitoring-list and medication-record
                // screens, and the medication screen also gets nowDate as its record date. Any
                // other code opens a web detail using the prompt URL, titled with the button text.
                if (bean.getTopMsgDto() != null) {
                    Intent intent = new Intent();
                    if (bean.getTopMsgDto().getCode()
                            .equals("GRZLBZ")) {
                        intent.setClass(getActivity(),
                                NewAccountActivity.class);
                    } else if (bean.getTopMsgDto().getCode()
                            .equals("DZJCFA")) {
                        intent.setClass(getActivity(),MonitorListMainActivity.class);
                    } else if (bean.getTopMsgDto().getCode()
                            .equals("ZDYYFA")) {
                        intent.setClass(getActivity(),
                                RecordDrug.class)
                                .putExtra("userId", nowUserId)
                                .putExtra(
                                        "recordDate",
                                        Util.stringToDate10(nowDate, 0));
                    } else {
                        intent.setClass(getActivity(),
                                AnnouncementDetail.class);
                        intent.putExtra("url", bean.getTopMsgDto()
                                .getPromptUrl());
                        intent.putExtra(
                                "title",
                                bean.getTopMsgDto()
                                        .getPromptButtonName());
                    }
                    startActivity(intent);
                    BaseActivity.onStartAnim(getActivity());
                }
            }
        });
        // Added before initReflesh calls setAdapter, matching the ordering rule noted there.
        xLeaveMsgView.addHeaderView(headView);
    }

    /**
     * Called only from dealwithOp after bean is checked for null. When the blood sugar section is
     * missing, the header keeps its previous blood sugar values.
     */
    public void refleshHead() {
        if (bean.getBloodSugarDto() != null) {
            // Util.checkEmpty is used throughout as a has-content test: the true branch shows the
            // value, the false branch hides or substitutes.
            if (Util.checkEmpty(bean.getBloodSugarDto().getBloodRemind())) {
                tvTipContent.setText(bean.getBloodSugarDto().getBloodRemind());
                tipContent.setVisibility(View.VISIBLE);
            } else {
                tipContent.setVisibility(View.GONE);
            }
            // Joins the low and high targets with a tilde. For example, low 4.4 and high 7.0 give
            // "4.4~7.0", which the add and detail screens receive as goal.
            recordGoal.setText(bean.getBloodSugarDto()
                    .getControlTargetLow()
                    + "~"
                    + bean.getBloodSugarDto().getControlTargetHigh());
            recordNextime.setText(bean.getBloodSugarDto()
                    .getDetectionPeriod());
            // The color comes from the record's warning level through DataUtil, so an out-of-range
            // reading is colored differently from a normal one.
            recordRecent.setTextColor(DataUtil.getTextColor(bean
                    .getBloodSugarDto().getWarning()));
            // Shows "--" when there is no last blood value.
            recordRecent
                    .setText(Util.checkEmpty(bean.getBloodSugarDto()
                            .getLastBloodValue()) ? bean.getBloodSugarDto()
                            .getLastBloodValue() : "--");
            // A non-empty device serial number counts as a bound device.
            if (Util
                    .checkEmpty(bean.getBloodSugarDto().getDeviceSN())) {
                sugarBuyTitle.setText("已绑定设备");
            } else {
                sugarBuyTitle.setText("未绑定设备");
            }
            sugarBuyIndex.setText(bean.getBloodSugarDto().getShopTitle());
        }
        // The banner is shown only while the summary includes a top message. Its button's target
        // is chosen by the code in the infoMoneyBuy handler.
        if (bean.getTopMsgDto() != null) {
            infoMoneyDesc.setText(bean.getTopMsgDto().getPromptTitle());
            infoMoneyBuy.setText(bean.getTopMsgDto()
                    .getPromptButtonName());
            infoMoney.setVisibility(View.VISIBLE);
        } else {
            infoMoney.setVisibility(View.GONE);
        }
        // The time-bucket label is recomputed from the current clock on each refresh, not taken
        // from the server.
        sugarAddTime.setText(DataUtil.getTimeBucketStr(SportUtil.getTimeBucket(
                System.currentTimeMillis(), getActivity())));
    }

    /**
     * Stamps the record date from nowDate onto the passed bean, which is changed in place, then
     * picks a screen by position. Positions 0 and 5 both open blood sugar entry, 1 opens
     * medication and 6 opens weight.
     */
    public void choiceToEnter(int position, MainRecordBean bean) {
        Intent intent = new Intent();
        bean.setRecordDate(Util.stringToDate10(nowDate, 0));
        intent.putExtra("bean", bean);
        intent.putExtra("userId", nowUserId);
        // The cast is needed because putExtra accepts a Serializable, not a List. The receiving
        // screen gets the whole family list.
        intent.putExtra("familyList", (Serializable) familyList);
        intent.putExtra("goal", recordGoal.getText().toString());
        switch (position) {
        case 0:
            intent.setClass(getActivity(), BloodSugarActivityV5.class);
            break;
        case 1:
            intent.setClass(getActivity(), RecordDrug.class);
            break;
        case 5:
            intent.setClass(getActivity(), BloodSugarActivityV5.class);
            break;
        case 6:
            intent.setClass(getActivity(), WeightRecordActivity40.class);
            break;
        }
        startActivity(intent);
        BaseActivity.onStartAnim(getActivity());
    }

    /**
     * Shows the help overlay, then posts the summary request unless the fragment is hidden. The
     * response goes to dealwithOp.
     */
    public void LoadingNewsLists() {
        CommonUtil.changeTran(getActivity(), 1);
        showPopHelp();
        // Uses the framework's isHidden(), while onResume checks the hidden field. Both reflect
        // the last onHiddenChanged.
        if (!isHidden()) {
            try {
                String url = Constant.URL_MAIN
                        + "/api/implement/plan/getMyRecordHomeMsg";
                StringZipRequest postRequest = new StringZipRequest(Method.POST,
                        url, new Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                // The refresh spinner and dialog are cleared on both success and
                                // error, so a failed pull does not leave the list stuck
                                // refreshing.
                                xxLeaveMsgView.onRefreshComplete();
                                dismissDialog();
                                dealwithOp(response);
                            }
                        }, new ErrorListener() {

                            @Override
                            public void onErrorResponse(VolleyError error) {
                                xxLeaveMsgView.onRefreshComplete();
                                dismissDialog();
                            }
                        }) {
                    // Sends user_no and the code from the previous summary. For example, after a
                    // response whose top message code was X, the next call sends code=X, and with
                    // no prior code it sends an empty string.
                    @Override
                    protected String getParamsNew() {
                        // LinkedHashMap keeps user_no before code in the encoded parameters, and
                        // the capacity of 2 matches the two entries.
                        Map<String, String> params = new LinkedHashMap<String, String>(
                                2);
                        params.put("user_no", nowUserId);
                        if (bean != null && bean.getTopMsgDto() != null
                                && Util.checkEmpty(bean.getTopMsgDto().getCode())) {
                            params.put("code", bean.getTopMsgDto().getCode());
                        } else {
                            params.put("code", "");
                        }
                        return StringZipRequest.createParam(params);
                    }
                };
                mQueue.add(postRequest);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Parses a URL-encoded JSON reply. Success needs a non-null envelope with both a body and a
     * head; otherwise the rows reset to placeholders.
     */
    protected void dealwithOp(String response) {
        try {
            xxLeaveMsgView.onRefreshComplete();
            String s = URLDecoder.decode(response, "UTF-8");
            Gson gson = new Gson();
            ResMsgNew rm = gson.fromJson(s, ResMsgNew.class);
            if (rm != null && Util.checkEmpty(rm.getBody())
                    && Util.checkEmpty(rm.getHead())) {
                // The body is serialized back to JSON and parsed again to bind it to RecordBeanV5.
                bean = gson.fromJson(gson.toJson(rm.getBody()),
                        RecordBeanV5.class);
                if (bean != null) {
                    refleshHead();
                    // Rebuilt in the fixed order 0, 1, 2 that getView's switch expects. A missing
                    // DTO is replaced by an empty one, so getView always has an object to read.
                    mList = new ArrayList<HomeGroupNewsDto>();
                    if (bean.getMedicationDto() == null) {
                        mList.add(new HomeGroupNewsDto("0",
                                new MedicationDto()));
                    } else {
                        mList.add(new HomeGroupNewsDto("0", bean
                                .getMedicationDto()));
                    }
                    if (bean.getBloodPressureDto() == null) {
                        mList.add(new HomeGroupNewsDto("1",
                                new BloodPressureDto()));
                    } else {
                        mList.add(new HomeGroupNewsDto("1", bean
                                .getBloodPressureDto()));
                    }
                    if (bean.getBmiDto() == null) {
                        mList.add(new HomeGroupNewsDto("2", new BMIDto()));
                    } else {
                        mList.add(new HomeGroupNewsDto("2", bean.getBmiDto()));
                    }
                    // Needed because the adapter reads the reassigned mList field and only
                    // re-binds on this call.
                    adapter.notifyDataSetChanged();
                    xxLeaveMsgView.setVisibility(View.VISIBLE);
                }
            } else {
                // On a failed envelope, bean is not cleared, so the header keeps its last values
                // while the rows fall back to placeholders.
                mList = new ArrayList<HomeGroupNewsDto>();
                mList.add(new HomeGroupNewsDto("0", new MedicationDto()));
                mList.add(new HomeGroupNewsDto("1", new BloodPressureDto()));
                mList.add(new HomeGroupNewsDto("2", new BMIDto()));
                adapter.notifyDataSetChanged();
                // A toast appears only when ErrorMessage maps the head's message to non-empty
                // text.
                if (Util.checkEmpty(ErrorMessage.getMsgMean(rm
                        .getHead().getMsg())))
                    showToast(ErrorMessage.getMsgMean(rm.getHead()
                            .getMsg()));
            }
        } catch (Exception e) {
            // Any decoding or parsing failure is printed and leaves the list as it was.
            e.printStackTrace();
        }
    }

    public void showDeleteOK(final int position) {
        new AlertDialog.Builder(getActivity())
                .setTitle("温馨提示")
                .setItems(new String[] { "删除该记录" },
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                    int which) {
                            }
                        }).create().show();
    }

    /**
     * Requests the family list with an empty parameter map. The reply goes to dealWithFamily, and
     * a network error shows a toast.
     */
    public void loadFamilyData() {
        try {
            String url = Constant.URL_MAIN + "/api/user/info/family/list";
            StringZipRequest postRequest = new StringZipRequest(Method.POST,
                    url, new Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            dealWithFamily(response);
                        }
                    }, new ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            showToast("无有效网络连接,请确认后重试!");
                        }
                    }) {
                @Override
                protected String getParamsNew() {
                    Map<String, String> params = new LinkedHashMap<String, String>(
                            0);
                    return StringZipRequest.createParam(params);
                }
            };
            mQueue.add(postRequest);
        } catch (Exception e1) {
            // Mirrors the network-error path when the request cannot be built.
            dismissDialog();
            showToast("无有效网络连接,请确认后重试!");
        }
    }

    /**
     * Replaces familyList only with a non-empty server list, then re-selects the stored member. If
     * no entry matches the stored id, the nowUser* fields keep their earlier values.
     */
    public void dealWithFamily(String response) {
        try {
            String s = URLDecoder.decode(response, "UTF-8");
            Gson gson = new Gson();
            ResMsgNew rm = gson.fromJson(s, ResMsgNew.class);
            if (rm != null && Util.checkEmpty(rm.getBody())
                    && Util.checkEmpty(rm.getHead())) {
                MyFamilyBean myFamilyBean = gson.fromJson(
                        gson.toJson(rm.getBody()), MyFamilyBean.class);
                if (myFamilyBean.getResult_set() != null
                        && myFamilyBean.getResult_set().size() >= 1) {
                    List<MyFamilyValueBean> list = myFamilyBean
                            .getResult_set();
                    if (list == null || list.isEmpty()) {
                    } else {
                        familyList = list;
                        // Every entry is checked, so if two entries share a user number, the last
                        // one's data is what remains selected.
                        for (MyFamilyValueBean enty : familyList) {
                            if (enty.getUser_no().equals(
                                    PrefTool.getStringData("family_id",
                                            Constant.getUserBean()
                                                    .getUser_no()))) {
                                nowUserIcon = enty.getFilePath();
                                nowUserId = enty.getUser_no();
                                nowUserHeight = enty.getHight();
                                nowUserWeight = enty.getWeight();
                                // Height and weight are re-stored because the server may have
                                // changed them. The id is not rewritten, since it already equals
                                // the stored one.
                                PrefTool.putStringData(
                                        "family_height",
                                        enty.getHight());
                                PrefTool.putStringData(
                                        "family_weight",
                                        enty.getWeight());
                                if (Util.checkEmpty(nowUserIcon)) {
                                    selectUser.setImageUrl(nowUserIcon);
                                } else {
                                    selectUser
                                            .setImageResource(R.drawable.center_my_family_head_icon);
                                }
                            }
                        }
                    }
                }
            } else {
                // Shows the server's mapped message when the envelope lacks a body or head.
                showToast(ErrorMessage.getMsgMean(rm.getHead().getMsg()));
            }
        } catch (Exception e) {
            // Any decoding, parsing or view error ends here with the generic failure toast.
            showToast("获取数据失败,请检查网络连接!");
        }
    }

    public void showPopHelp() {
        try {
            // The help flag defaults to true, so the overlay is requested until "help_record" is
            // stored as false. Any exception, including a host that is not HomePage, is ignored so
            // loading goes on.
            if (PrefTool.getBooleanData("help_record", true)) {
                ((HomePage) getActivity()).initHelp(
                        R.drawable.help_record_page, "help_record");
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Stored so onResume can skip loading while this fragment is hidden behind another tab.
        this.hidden = hidden;
        if (!hidden) {
            // Becoming visible reloads both the summary and the family list, since the member or
            // records may have changed elsewhere.
            LoadingNewsLists();
            loadFamilyData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume while visible fetches both again, for example after returning from a
        // record-entry screen.
        if (!hidden) {
            LoadingNewsLists();
            loadFamilyData();
        }
    }

    /**
     * Binds exactly three row types by position. Each row shows a label, the latest value and a
     * time, plus two click targets: add a new record, or open the last one.
     */
    class MainFragmentNewsAdapter extends BaseAdapter {

        private LayoutInflater layoutInflater;

        public MainFragmentNewsAdapter(Context context) {
            this.layoutInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // Returns 0 for a null list, so the ListView shows no rows instead of failing.
            return mList != null ? mList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than the DTO. Callers needing data read mList
            // directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Standard holder pattern: views are looked up once per inflated row and reused when
            // convertView is recycled.
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = layoutInflater.inflate(
                        R.layout.layout_record_item, null);
                holder = new ViewHolder();
                holder.addData = (LinearLayout) convertView
                        .findViewById(R.id.item_add_data);
                holder.tvTag = (TextView) convertView
                        .findViewById(R.id.item_text_tag);
                holder.tvLogo = (TextView) convertView
                        .findViewById(R.id.item_text_logo);
                holder.tvLogoV = (ImageView) convertView
                        .findViewById(R.id.item_text_img);
                holder.item1 = (LinearLayout) convertView
                        .findViewById(R.id.item_1);
                holder.topDiv = convertView.findViewById(R.id.top_div);
                holder.text1 = (TextView) convertView
                        .findViewById(R.id.item_text_1);
                holder.text2 = (TextView) convertView
                        .findViewById(R.id.item_text_2);
                holder.text3 = (TextView) convertView
                        .findViewById(R.id.item_text_3);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Position picks both the labels and the DTO cast, so reordering mList would throw a
            // ClassCastException here.
            switch (position) {
            case 0:
                holder.tvTag.setText("记用药");
                holder.tvLogo.setText("用药");
                holder.tvLogoV.setImageResource(R.drawable.record_drug_new_tag);
                final MedicationDto dao = (MedicationDto) mList.get(position)
                        .getObj();
                holder.text1.setText("下次用药提醒");
                // Without a next drug name, the row shows "--/--" in color index 5. Otherwise it
                // shows "name/value" in color index 0.
                if (!Util.checkEmpty(dao.getNextTimeDrugsName())) {
                    holder.text2.setText("--/--");
                    holder.text2.setTextColor(DataUtil.getTextColor(5));
                } else {
                    holder.text2.setText(dao.getNextTimeDrugsName() + "/"
                            + dao.getNextTimeDrugsValue());
                    holder.text2.setTextColor(DataUtil.getTextColor(0));
                }
                holder.text3.setText(dao.getNextTime());
                // Listeners are set again on every bind so they capture this row's DTO, which
                // keeps a recycled view from opening stale data.
                holder.addData.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(getActivity(),
                                PharmacyRemendListActivity.class).putExtra(
                                "userId", nowUserId));
                        BaseActivity.onStartAnim(getActivity());
                    }
                });
                // Opens the medication screen on the last medication record, using the top-entry
                // animation.
                holder.item1.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(getActivity(),
                                RecordDrug.class).putExtra("userId", nowUserId)
                                .putExtra("recordId",
                                        dao.getLastMedicationRecordId()));
                        BaseActivity.onStartAnimTop(getActivity());
                    }
                });
                break;
            case 1:
                holder.tvTag.setText("记血压");
                holder.tvLogo.setText("血压");
                holder.tvLogoV.setImageResource(R.drawable.record_blood_new_tag);
                final BloodPressureDto presure = (BloodPressureDto) mList.get(
                        position).getObj();
                holder.text1.setText("最近记录");
                holder.text2.setTextColor(DataUtil.getTextColor(5));
                // Builds "high/low  mmHg" and colors each number by its own warning level. For
                // example, "120/80  mmHg" colors [0,3) for 120 and [4,6) for 80, skipping the
                // slash at index 3.
                if (Util.checkEmpty(presure.getHighPressure())) {
                    String texts = presure.getHighPressure() + "/"
                            + presure.getLowPressure() + "  mmHg";
                    SpannableString spanText = new SpannableString(texts);
                    try {
                        spanText.setSpan(new ForegroundColorSpan(DataUtil
                                .getTextColor(presure.getHighPressureWarning())),
                                0,
                                presure.getHighPressure().length(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spanText.setSpan(
                                new ForegroundColorSpan(DataUtil
                                        .getTextColor(presure
                                                .getLowPressureWarning())),
                                presure.getHighPressure().length() + 1,
                                presure.getHighPressure().length() + 1
                                        + presure.getLowPressure().length(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        holder.text2.setText(spanText);
                    } catch (IndexOutOfBoundsException e) {
                        holder.text2.setText(texts);
                    }
                } else {
                    holder.text2.setText("--/--");
                }
                // A measuring time of 0 means no record, shown as "--".
                if (presure.getMeasuringTime() == 0) {
                    holder.text3.setText("--");
                } else {
                    // When Util.isYeaterday returns 1, only the clock time is shown. Any other
                    // result shows month and day.
                    if (Util.isYeaterday(new Date(presure.getMeasuringTime()),
                            null) == 1) {
                        holder.text3.setText(Util.dateToString(new Date(
                                presure.getMeasuringTime()), "HH:mm"));
                    } else {
                        holder.text3.setText(Util.dateToString(new Date(
                                presure.getMeasuringTime()), "MM-dd"));
                    }
                }
                holder.addData.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(getActivity(),
                                BloodPressureActivityV5.class).putExtra(
                                "userId", nowUserId));
                        BaseActivity.onStartAnim(getActivity());
                    }
                });
                holder.item1.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Rebuilds the last blood pressure record so the entry screen can open it
                        // for editing, with its id, time bucket, date and values.
                        MainRecordBean b = new MainRecordBean();
                        b.setId(presure.getLastPressureRecordId());
                        b.setTimeBucket(presure.getTimeBuket());
                        // The millisecond time becomes seconds as a string. For example, 90000 ms
                        // becomes "90", and a time of 0 uses nowDate converted instead.
                        b.setRecordDate(presure.getMeasuringTime() == 0 ? Util
                                .stringToDate10(nowDate, 0)
                                : "" + presure.getMeasuringTime() / 1000);
                        // Values are packed as JSON under sbp, dbp and hr, and a put failure is
                        // only printed.
                        JSONObject jsonObj = new JSONObject();
                        try {
                            jsonObj.put("sbp", presure.getHighPressure());
                            jsonObj.put("dbp", presure.getLowPressure());
                            jsonObj.put("hr", presure.getHeartRate());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        b.setRecord(jsonObj.toString());
                        startActivity(new Intent(getActivity(),
                                BloodPressureActivityV5.class)
                                .putExtra("bean", b).putExtra("userId",
                                        nowUserId).putExtra("recordDate",
                                        b.getRecordDate()));
                        BaseActivity.onStartAnimTop(getActivity());
                    }
                });
                break;
            case 2:
                holder.tvTag.setText("记其他");
                holder.tvLogo.setText("BMI/检查");
                holder.tvLogoV.setImageResource(R.drawable.record_weight_new_tag);
                final BMIDto other = (BMIDto) mList.get(position).getObj();
                holder.text1.setText("最近记录");
                holder.text2.setTextColor(DataUtil.getTextColor(5));
                // Builds "height cm / weight kg" and replaces a unit with "--" when its value is
                // missing. "--" has the same length as "cm" and "kg", so the span offsets below
                // still line up.
                String text2 = other.getHeightValue() + " cm / "
                        + other.getWeightValue() + " kg";
                if (!Util.checkEmpty(other.getHeightValue())) {
                    text2 = text2.replace("cm", "--");
                }
                if (!Util.checkEmpty(other.getWeightValue())) {
                    text2 = text2.replace("kg", "--");
                }
                // When both units were replaced, neither value exists and the row shows "--/--"
                // instead.
                if (!(text2.contains("kg") || text2
                        .contains("cm"))) {
                    holder.text2.setText("--/--");
                } else {
                    SpannableString spanTextBmi = new SpannableString(text2);
                    try {
                        // With height "170" and weight "65", the text "170 cm / 65 kg" gets spans
                        // [0,3) on 170, [7,8) on the slash and [9,11) on 65, all in color index 0
                        // against the row's index-5 base color.
                        spanTextBmi.setSpan(new ForegroundColorSpan(DataUtil
                                .getTextColor(0)), 0, other.getHeightValue()
                                .length(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spanTextBmi
                                .setSpan(
                                        new ForegroundColorSpan(DataUtil
                                                .getTextColor(0)),
                                        other.getHeightValue().length() + 4,
                                        other.getHeightValue().length() + 5,
                                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spanTextBmi.setSpan(
                                new ForegroundColorSpan(DataUtil
                                        .getTextColor(0)),
                                other.getHeightValue().length() + 6,
                                other.getHeightValue().length() + 6
                                        + other.getWeightValue().length(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        holder.text2.setText(spanTextBmi);
                    } catch (IndexOutOfBoundsException e) {
                        holder.text2.setText(text2);
                    } catch (NullPointerException e) {
                        holder.text2.setText(text2);
                    }
                }
                // The same rule as the blood pressure row: "--" for no record, the clock time when
                // isYeaterday returns 1, otherwise month and day.
                if (other.getMeasuringTime() == 0) {
                    holder.text3.setText("--");
                } else {
                    if (Util.isYeaterday(new Date(other.getMeasuringTime()),
                            null) == 1) {
                        holder.text3.setText(Util.dateToString(new Date(
                                other.getMeasuringTime()), "HH:mm"));
                    } else {
                        holder.text3.setText(Util.dateToString(new Date(
                                other.getMeasuringTime()), "MM-dd"));
                    }
                }
                // Adds a new BMI record dated nowDate, using the top-entry animation.
                holder.addData.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(getActivity(),
                                RecordBMI.class).putExtra("userId", nowUserId)
                                .putExtra("recordDate",
                                        Util.stringToDate10(nowDate, 0)));
                        BaseActivity.onStartAnimTop(getActivity());
                    }
                });
                holder.item1.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the last BMI record, dated from its measuring time in seconds, or
                        // from nowDate when that time is 0.
                        startActivity(new Intent(getActivity(), RecordBMI.class)
                                .putExtra("recordId", other.getLastBmiRecordId())
                                .putExtra("userId", nowUserId)
                                .putExtra(
                                        "recordDate",
                                        other.getMeasuringTime() == 0 ? Util
                                                .stringToDate10(nowDate, 0)
                                                : ""
                                                        + other.getMeasuringTime()
                                                        / 1000));
                        BaseActivity.onStartAnim(getActivity());
                    }
                });
                break;
            default:
                break;
            }
            return convertView;
        }

        /**
         * Holds one row's views, stored as the row's tag so getView can reuse them without further
         * findViewById calls.
         */
        public class ViewHolder {
            private LinearLayout addData;
            private TextView tvTag;
            private TextView tvLogo;
            private ImageView tvLogoV;
            private LinearLayout item1;
            private View topDiv;
            private TextView text1;
            private TextView text2;
            private TextView text3;
        }
    }
}
