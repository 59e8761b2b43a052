/*
 * Builds the app's home screen as a fragment: a pull-to-refresh list whose header holds shortcut
 * buttons, an ad pager, a task-progress bar and a daily sign-in button, followed by rows of news
 * groups and a doctor-specials grid. onActivityCreated builds the views, starts a one-shot AMap
 * location lookup and prunes old step data. onResume and onHiddenChanged call refresh, which posts
 * loadHomeMessage to the UI thread. Each server reply is URL-decoded and parsed with Gson, and
 * counts as a success only when its head state is "0000"; dealwithOp then rebuilds mList and
 * redraws the header and rows.
 */
package com.brinoto.member.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.brinoto.member.HomePage;
import com.brinoto.member.R;
import com.brinoto.member.advser.HealthAdviserMainDoctor;
import com.brinoto.member.base.BaseActivity;
import com.brinoto.member.base.BaseDialog;
import com.brinoto.member.base.BaseFragment;
import com.brinoto.member.bean.AdDto;
import com.brinoto.member.bean.BloodSugarRecord40Bean;
import com.brinoto.member.bean.DocSpecials;
import com.brinoto.member.bean.HomeGroupNewsDto;
import com.brinoto.member.bean.PointChangeDto;
import com.brinoto.member.bean.RHomeBean;
import com.brinoto.member.bean.ResMsgNew;
import com.brinoto.member.home.AnnouncementDetail;
import com.brinoto.member.home.HealthToolsActivity;
import com.brinoto.member.me.AccountActivity;
import com.brinoto.member.me.IntegralRewardActivity;
import com.brinoto.member.record.BaseRecordActivity;
import com.brinoto.member.record.MyAlertDialogAddBloodSugarHome;
import com.brinoto.member.record.WeightActivity1;
import com.brinoto.member.sport2.SportUtil;
import com.brinoto.member.toptic.TopicInfoActivity;
import com.brinoto.member.util.Base64;
import com.brinoto.member.util.Constant;
import com.brinoto.member.util.PrefTool;
import com.brinoto.member.util.ShowWindow;
import com.brinoto.member.util.StringZipRequest;
import com.brinoto.member.util.Util;
import com.brinoto.member.util.db.HealthOperateDao;
import com.brinoto.member.widget.HomeGridView;
import com.brinoto.member.widget.HomeViewPager1;
import com.brinoto.member.widget.image.HealthSmartImageView;
import com.brinoto.member.widget.pullreflesh.HealthXListView;
import com.brinoto.member.widget.pullreflesh.PullToRefreshBase;
import com.brinoto.member.widget.pullreflesh.PullToRefreshBase.Mode;
import com.brinoto.member.widget.pullreflesh.PullToRefreshBase.OnRefreshListener;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * app首页
 */
@SuppressLint("HandlerLeak")
public class MainFragmentHome extends BaseFragment implements OnClickListener, AMapLocationListener {
    /**
     * Greeting line for users with a channel; shown in initView and hidden 3000 ms later by
     * mHandler.
     */
    private TextView recordTip;
    private RelativeLayout noticeView;
    private TextView noticeTxt;
    private ImageView noticeClose;
    private ImageView imgTip;
    private HealthXListView xxLeaveMsgView;
    private ListView mListView;
    private View headerView;
    private MyAdapter adapter;
    /**
     * Rows backing MyAdapter; null until the first successful home load, so getCount reports 0
     * until then. dealwithOp replaces it with a new list on each load.
     */
    private List<HomeGroupNewsDto> mList = null;
    /**
     * Shared Volley queue, created lazily in loadHomeMessage; the blood-sugar upload and the
     * sign-in request add their requests to this same instance.
     */
    private RequestQueue mQueue = null;
    private HealthOperateDao dao;
    /**
     * Set while a sign-in request is in flight so repeated taps in dailySign send only one
     * request; both Volley callbacks clear it.
     */
    private boolean signRun = false;
    private TextView num;
    private TextView numText;
    private TextView num1;
    private TextView num2;
    private ProgressBar pb;
    private Button btnSign;
    private ImageView mImgDoctorTips = null;

    private List<AdDto> adList;
    /**
     * Task progress from the last home load; read by refleshScoreView and updated by doWithSign
     * after a successful sign-in.
     */
    private PointChangeDto taskVo;

    private LinearLayout homeGuide;
    private LinearLayout homeGuide1;
    private LinearLayout homeGuide2;

    // 高德地图定位
    private LocationManagerProxy mLocationManagerProxy;
    private String province;
    private String city;
    private String district;
    /**
     * Static, so other screens can read the last located region; onLocationChanged fills the keys
     * "state", "city" and "subLocality".
     */
    public static Map<String, String> address = new HashMap<String, String>();
    private HomeViewPager1 viewPager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_home_page1, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Called before initView, so the location request is already running while the views are
        // built.
        initLocalAddress();
        initView();
        initTopBar();
        dao = new HealthOperateDao(getActivity(), true);
        // Runs last, after the views and dao are set up, so pruning old step data does not delay
        // the first layout.
        deleteStepData();
    }

    /**
     * Prunes the "sport_step_data" preferences: a key is removed when it contains the current
     * user's id but not today's date from SportUtil.getDate(null). For example, a key holding the
     * user id and yesterday's date is removed, while today's key and other users' keys stay.
     */
    public void deleteStepData() {
        SharedPreferences sp = getActivity().getSharedPreferences("sport_step_data", Context.MODE_PRIVATE);
        Map<String, ?> all = sp.getAll();
        try {
            // The cast to a String map is unchecked and only the keys are read, so non-string
            // values do not matter here; any exception from the loop is printed and the remaining
            // keys are left in place.
            Map<String, String> map = (Map<String, String>) all;
            Set<String> keySet = map.keySet();
            for (String key : keySet) {
                if (!(key.indexOf(SportUtil.getDate(null)) != -1) && key.indexOf(Constant.getUserBean().getId()) != -1) {
                    // Each matching key gets its own editor and commit, so keys removed before a
                    // failure stay removed.
                    SharedPreferences.Editor editor = sp.edit();
                    editor.remove(key);
                    editor.commit();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 高德地图定位
    public void initLocalAddress() {
        mLocationManagerProxy = LocationManagerProxy.getInstance(getActivity());
        mLocationManagerProxy.setGpsEnable(false);
        mLocationManagerProxy.requestLocationData("lbs", 2000, 15, this);
    }

    private void initView() {
        // All lookups go through getView(), so this must run after onCreateView has inflated
        // layout_home_page1.
        recordTip = (TextView) getView().findViewById(R.id.record_cancel);
        noticeView = (RelativeLayout) getView().findViewById(R.id.notice_Rela);
        noticeTxt = (TextView) getView().findViewById(R.id.tv_notice);
        noticeClose = (ImageView) getView().findViewById(R.id.im_notice);
        xxLeaveMsgView = (HealthXListView) getView().findViewById(R.id.list_home);

        noticeTxt.setText("请完善您的个人信息");
        // Sets up the list, adapter and header; this must happen before any load can call
        // notifyDataSetChanged or write to the header views.
        initPullToRefresh();
        // The profile notice starts hidden; tapping it opens AccountActivity and hides it again.
        noticeView.setVisibility(View.GONE);
        noticeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainFragmentHome.this.getActivity(), AccountActivity.class));
                BaseActivity.onStartAnim(MainFragmentHome.this.getActivity());
                noticeView.setVisibility(View.GONE);
            }
        });
        // When Util.checkEmpty accepts the user's channel, a greeting naming the channel is shown
        // and message 0 is queued to hide it after 3000 ms; otherwise the greeting stays hidden.
        if (Util.checkEmpty(Constant.getUserBean().getChannel())) {
            recordTip.setVisibility(View.VISIBLE);
            recordTip.setText(Constant.getUserBean().getChannel() + "用户您好,糖友助手与您同行!");

            mHandler.sendEmptyMessageDelayed(0, 3000);
        } else {
            recordTip.setVisibility(View.GONE);
        }
    }

    /**
     * Sets up the shared top bar: the title shows the home logo as its background, the news tip is
     * invisible and the right-hand button is hidden.
     */
    public void initTopBar() {
        TextView title = (TextView) getView().findViewById(R.id.title);
        LinearLayout backBtn = (LinearLayout) getView().findViewById(R.id.btn_left_back_view);
        ImageButton button = (ImageButton) getView().findViewById(R.id.btn_sort);
        imgTip = (ImageView) getView().findViewById(R.id.iv_news_tips);
        TextView btnRight = (TextView) getView().findViewById(R.id.btn_right);
        title.setBackgroundResource(R.drawable.home_logo);
        imgTip.setVisibility(View.INVISIBLE);
        btnRight.setVisibility(View.GONE);

        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getClass().getName().contains("MainFragmentHome")) {

                }

            }
        });
        backBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
            }
        });
    }

    /**
     * Opens the quick blood-sugar entry dialog from the header shortcut; the dialog closes only
     * after a value passes validation and its upload has been queued.
     */
    private void initBloodSugaerDialog() {
        // new 出dialog并显示出来
        final MyAlertDialogAddBloodSugarHome alertDialogBloodSugar = new MyAlertDialogAddBloodSugarHome(getActivity());
        alertDialogBloodSugar.show();

        alertDialogBloodSugar.setOnMyShowSelectDialogListener(new MyAlertDialogAddBloodSugarHome.OnMyShowSelectDialogListener() {

            @Override
            public void onMyShowClick(View view) {
                // Tapping the dialog's show control switches it to its time-picker mode.
                alertDialogBloodSugar.setShowTimeDialog(true);
            }
        });

        alertDialogBloodSugar.setOnMyTimeSelectListener(new MyAlertDialogAddBloodSugarHome.OnMyTimeSelectListener() {
            @Override
            public void onMyTimeSelect(int position, String showTime) {

            }
        });

        // 设置记录添加
        alertDialogBloodSugar.setOnMyClickListener(new MyAlertDialogAddBloodSugarHome.OnMyClickListener() {

            @Override
            public void onMyClick(View view, BloodSugarRecord40Bean masBean) {
                final BloodSugarRecord40Bean bloodSugarBean = masBean;

                // 检查血糖记录
                if (TextUtils.isEmpty(bloodSugarBean.getRecord().trim())) {
                    Toast.makeText(getActivity(), getString(R.string.msg_empty_sugar_vaule), Toast.LENGTH_LONG).show();

                } else {
                    float sugerValue;
                    try {
                        // Parsing normalises the stored text, e.g. "5" becomes "5.0"; text that
                        // cannot be parsed ends the handler with a toast and the dialog stays
                        // open.
                        sugerValue = Float.parseFloat(bloodSugarBean.getRecord());
                        bloodSugarBean.setRecord("" + sugerValue);
                    } catch (Exception e) {
                        showToast("请输入正常的血糖值!");
                        return;
                    }
                    // Accepted range is greater than 0 and at most 35: for example 5.6 is
                    // uploaded, while 0 and 36 each get their own toast.
                    if (sugerValue <= 0) {
                        showToast("请输入大于0的血糖值!");
                    } else if (sugerValue > 35) {
                        showToast("血糖值不能大于35!");
                    } else {
                        // 上传记录到服务器
                        requestAddBloodSugarRecord(bloodSugarBean);
                        alertDialogBloodSugar.dismiss();
                    }
                }

            }
        });

    }

    /**
     * 请求添加血糖信息
     *
     * @param bloodSugarBean
     */
    private void requestAddBloodSugarRecord(final BloodSugarRecord40Bean bloodSugarBean) {
        if (bloodSugarBean != null) {
            try {
                myInitDailog(getString(R.string.adding_record));
                final String bingURl = Constant.URL_MAIN + "/api/record/addRecord";
                StringZipRequest postRequest = new StringZipRequest(Request.Method.POST, bingURl, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        dismissDialog();
                        // The returned flag is not acted on here; parseAddRecord shows its own
                        // toast for both success and failure.
                        boolean addOk = parseAddRecord(response);
                        if (addOk) {
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        dismissDialog();
                        showToast(R.string.fail_add);
                    }
                }) {
                    @Override
                    protected String getParamsNew() throws AuthFailureError {
                        // LinkedHashMap keeps insertion order, so the parameters reach createParam
                        // in the order accountId, recordDate, recordType, timeBucket, content.
                        Map<String, String> params = new LinkedHashMap<String, String>(4);
                        // The record goes to the family member stored under "family_id" when one
                        // is set; otherwise it goes to the logged-in user's user_no.
                        String nowUserId = PrefTool.getStringData("family_id", Constant.getUserBean().getUser_no());
                        params.put("accountId", nowUserId);

                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                        // Today's date is formatted as yyyy-MM-dd and then passed through
                        // Util.stringToDate10 with 0 to give the recordDate value.
                        params.put("recordDate", Util.stringToDate10(sdf.format(new Date()), 0));
                        params.put("recordType", "1");

                        int timeBucket = bloodSugarBean.getTimeBucket();
                        params.put("timeBucket", "" + (timeBucket));

                        // The value is sent Base64-encoded with flag 0 in the content field, e.g.
                        // "5.6" as the bytes of that string.
                        String base64Str = Base64.encodeToString(bloodSugarBean.getRecord().getBytes(), 0);
                        params.put("content", base64Str);

                        return StringZipRequest.createParam(params);
                    }
                };
                mQueue.add(postRequest);
            } catch (Exception e) {
                showToast(R.string.exp_add);
                System.out.println("添加血糖记录出现异常！！！");
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns true only for a non-empty response whose head state is "0000". Any other head state
     * shows the server's message, or a generic failure toast when that message is empty. A parse
     * error also gets the failure toast, and a missing head gives no toast.
     */
    private boolean parseAddRecord(String response) {
        boolean s = false;
        if (!TextUtils.isEmpty(response)) {
            try {
                // If URL-decoding fails, the raw response is still passed to the JSON parse below.
                response = URLDecoder.decode(response, "utf-8");
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }
            BaseRecordActivity.mySystemOut(response);
            try {
                Gson gson = new Gson();
                ResMsgNew rm = gson.fromJson(response, ResMsgNew.class);
                if (rm != null && rm.getHead() != null) {
                    if (rm.getHead().getState().equals("0000")) {
                        showToast(getString(R.string.add_record_success));
                        s = true;
                    } else {
                        String msg = rm.getHead().getMsg();
                        if (!TextUtils.isEmpty(msg)) {
                            showToast(msg);
                        } else {
                            showToast(getString(R.string.fail_add_record));
                        }
                    }
                }
            } catch (Exception exp) {
                showToast(getString(R.string.fail_add_record));
                exp.printStackTrace();
            }
        }

        return s;
    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.im_notice:
                noticeView.setVisibility(View.GONE);
                break;
            case R.id.home_top_cha:
                initBloodSugaerDialog();
                break;
            case R.id.home_top_met:
                Intent intent = new Intent();
                SharedPreferences recordFist = getActivity().getSharedPreferences("is_show", Context.MODE_PRIVATE);
                boolean isEnd = recordFist.getBoolean("isEnd", true);

                intent.setClass(getActivity(), WeightActivity1.class);

                startActivity(intent);
                BaseActivity.onStartAnim(getActivity());
                break;
            case R.id.home_top_spo:
                startActivity(new Intent(getActivity(), HealthToolsActivity.class));
                BaseActivity.onStartAnim(getActivity());
                break;
            case R.id.home_top_tol:
                startActivity(new Intent(getActivity(), HealthAdviserMainDoctor.class));
                BaseActivity.onStartAnim(getActivity());
                break;
            default:
                break;
        }


    }

    /**
     * Fetches the home payload from /api/home/index with an empty parameter map. Both callbacks
     * end the pull-to-refresh spinner, and a response is handed to dealwithOp.
     */
    public void loadHomeMessage() {
        try {
            // The queue is created on the first load and then reused by every later request,
            // including sign-in and blood-sugar uploads.
            if (mQueue == null) {
                mQueue = Volley.newRequestQueue(getActivity());
            }
            // Updates the doctor unread badge before each request, so it follows
            // Constant.ChatUnread even when the network call fails.
            refleshData();
            String url = Constant.URL_MAIN + "/api/home/index";
            StringZipRequest postRequest = new StringZipRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    dismissDialog();
                    xxLeaveMsgView.onRefreshComplete();
                    dealwithOp(response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    dismissDialog();
                    xxLeaveMsgView.onRefreshComplete();
                }
            }) {
                @Override
                protected String getParamsNew() {
                    Map<String, String> params = new LinkedHashMap<String, String>();
                    return StringZipRequest.createParam(params);
                }
            };
            mQueue.add(postRequest);
        } catch (Exception e1) {
            dismissDialog();
        } finally {
            xxLeaveMsgView.setRefreshing(false);
            xxLeaveMsgView.setMode(Mode.PULL_FROM_START);
        }
    }

    /**
     * Turns a home response into screen state. The body is re-serialised with Gson and parsed
     * again as RHomeBean. A doctor-specials entry with displayFormat "2" is placed first, followed
     * by the home_news groups. For example, 4 doctors and 3 news groups give 4 rows after the
     * header: the grid and the three groups.
     */
    public void dealwithOp(String response) {
        try {
            new ArrayList<HomeGroupNewsDto>();
            String s = URLDecoder.decode(response, "UTF-8");
            Gson gson = new Gson();
            ResMsgNew rm = gson.fromJson(s, ResMsgNew.class);
            // Only state "0000" updates the screen; any other state, or an exception, leaves the
            // previous list, ads and score as they were.
            if (rm != null && rm.getHead().getState().equals("0000")) {
                RHomeBean homeResMsg = gson.fromJson(gson.toJson(rm.getBody()), RHomeBean.class);

                if (homeResMsg != null) {
                    mList = new ArrayList<HomeGroupNewsDto>();
                    DocSpecials sp = homeResMsg.getDoc_specials();
                    // The specials row is added only when at least one doctor is listed, so an
                    // empty doctor list shows no grid.
                    if (sp != null && sp.getDoc_list().size() >= 1) {
                        HomeGroupNewsDto news1 = new HomeGroupNewsDto();
                        news1.setDisplayFormat("2");
                        news1.setObj(sp);
                        mList.add(news1);
                    }

                    List<HomeGroupNewsDto> tempInfo = homeResMsg.getHome_news();
                    if (tempInfo != null && tempInfo.size() >= 1) {
                        mList.addAll(tempInfo);
                    }
                    adList = homeResMsg.getAd_list();
                    // The progress bar and sign-in button are updated only when point_change is
                    // present; otherwise they keep their earlier values.
                    taskVo = homeResMsg.getPoint_change();
                    if (taskVo != null) {
                        refleshScoreView();
                    }


                    if (adList != null && adList.size() >= 1) {
                        // A pager that already has data gets its list reference swapped; a pager
                        // with no data is set up with setShowList. An empty or missing ad list
                        // hides the pager.
                        if (viewPager.hasData()) {
                            viewPager.setDataListRef(adList);
                        } else {
                            viewPager.setShowList(adList);
                        }
                        viewPager.setVisibility(View.VISIBLE);
                    } else {
                        viewPager.setVisibility(View.GONE);
                    }
                    if (mList != null) {
                        // The adapter reads the mList field on each call, so notifying is enough
                        // to show the newly built list.
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws task progress from taskVo. The bar gets completeNum/sum as a percentage, and the
     * counters show remaining, completed and total. For example, 3 of 5 done sets the bar to 60
     * and shows 2 remaining and "3 / 5". The sign-in button reads as checked in when is_check_in
     * is 1.
     */
    public void refleshScoreView() {
        float pro = 100F;
        // A sum of 0 skips the division and the bar starts from 100 instead.
        if (taskVo.getSum() == 0) {
            pro = 100F;
        } else {
            pro = (float) taskVo.getCompleteNum() / (float) taskVo.getSum();
        }
        float prof = pro * 100;
        pb.setProgress((int) prof);
        num.setText((taskVo.getSum() - taskVo.getCompleteNum()) + "");
        numText.setText("个未完成");
        num1.setText(taskVo.getCompleteNum() + "");
        num2.setText(" / " + taskVo.getSum());
        if (taskVo.getIs_check_in() == 1) {
            btnSign.setText("已签到");
            btnSign.setTextColor(getResources().getColor(R.color.forgetPassword));
        } else {
            btnSign.setText("签到");
            btnSign.setTextColor(getResources().getColor(R.color.tab_unselect_line));
        }
    }

    /**
     * Sends the daily sign-in to /api/continuous/addUserRegistration, which needs mQueue to exist
     * already. A button already labelled as signed in (its text contains 已) only shows a toast.
     */
    private void dailySign() {
        if (btnSign.getText().toString().contains("已")) {
            showToast("已经签到");
        } else {
            if (!signRun) {
                signRun = true;
                initDailog();
                String mUrl = Constant.URL_MAIN + "/api/continuous/addUserRegistration";
                StringZipRequest postRequest = new StringZipRequest(Request.Method.POST, mUrl, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        dismissDialog();
                        signRun = false;
                        doWithSign(response);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dismissDialog();
                        signRun = false;
                        showToast("签到失败,请检查网络连接!");
                    }
                }) {
                    @Override
                    protected String getParamsNew() {
                        Map<String, String> params = new LinkedHashMap<String, String>();

                        return StringZipRequest.createParam(params);
                    }
                };
                mQueue.add(postRequest);
            }
        }
    }

    /**
     * Marks the button signed in when the state is "0000", or when the server message contains 参数,
     * which this code treats as already signed in. Any other failure state changes nothing and
     * shows no message; an exception shows the network-failure toast.
     */
    public void doWithSign(String response) {
        try {
            dismissDialog();
            String s = URLDecoder.decode(response, "UTF-8");
            Gson gson = new Gson();
            ResMsgNew rm = gson.fromJson(s, ResMsgNew.class);
            if (rm.getHead().getState().equals("0000")) {
                // The label change is posted to the button's message queue so it is applied on the
                // UI thread.
                btnSign.post(new Runnable() {
                    @Override
                    public void run() {
                        btnSign.setText("已签到");
                        btnSign.setTextColor(getResources().getColor(R.color.forgetPassword));
                    }
                });
                showToast("签到成功!");
                // Stores completeNum + 1 through setPoint_adward_complete and then redraws the
                // score, so the counters reflect the new sign-in without another home load.
                taskVo.setPoint_adward_complete((taskVo.getCompleteNum() + 1) + "");
                refleshScoreView();
            } else if (rm.getHead().getMsg().contains("参数")) {
                btnSign.post(new Runnable() {
                    @Override
                    public void run() {
                        btnSign.setText("已签到");
                        btnSign.setTextColor(getResources().getColor(R.color.forgetPassword));
                    }
                });
                showToast("已经签到");
            }
        } catch (Exception e1) {
            showToast("签到失败,请检查网络连接!");
        }
    }

    /**
     * Last value seen in onHiddenChanged; keeps onResume from reloading while this fragment is
     * hidden behind another tab.
     */
    private boolean hidden;

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        this.hidden = hidden;
        // Becoming visible again triggers a reload; hiding triggers nothing.
        if (!hidden) {
            refresh();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!hidden) {
            refresh();
        }
    }


    /**
     * Shows the doctor badge when Constant.ChatUnread is at least 1 and hides it otherwise;
     * mImgDoctorTips must already exist from initHeadView.
     */
    public void refleshData() {

        int unread = 0;
        unread += Constant.ChatUnread;
        if (unread >= 1) {
            mImgDoctorTips.setVisibility(View.VISIBLE);
        } else {
            mImgDoctorTips.setVisibility(View.GONE);
        }
    }

    public void refresh() {
        try {

            // Because home_refleshs is set to true just before the check, the condition below
            // holds on every call and a reload is posted each time.
            Constant.home_refleshs = true;
            if (mList == null || mList.size() < 1 || Constant.home_refleshs == true) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadHomeMessage();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private BaseDialog dia;

    /**
     * Shows the home help overlay while the "help_home" preference is still true, and only when no
     * overlay is already showing. Tapping the content cancels the overlay.
     */
    public void showPopHelp() {// 提示
        try {
            if (PrefTool.getBooleanData("help_home", true)) {

                if (dia == null || !dia.isShowing()) {
                    View mView = LayoutInflater.from(getActivity()).inflate(R.layout.help_pop_home, null);
                    LinearLayout helpImage = (LinearLayout) mView.findViewById(R.id.view_content);
                    dia = new BaseDialog(getActivity(), 0);

                    dia.setContentView(mView);
                    dia.show();
                    helpImage.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (dia != null)
                                dia.cancel();
                        }
                    });
                    dia.setOnCancelListener(new OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            // Clears the preference so the overlay does not appear again.
                            PrefTool.putBooleanData("help_home", false);
                            if (dia != null)
                                dia.cancel();
                            // hasSplash is cleared before the full-screen notice is shown, so the
                            // notice appears once even though both the cancel and the dismiss
                            // listeners run this block.
                            if (HomePage.hasSplash) {
                                HomePage.hasSplash = false;
                                ShowWindow.getShowWindow().showToastFull(HomePage.rubblishInfo, 1);
                            }
                        }
                    });
                    dia.setOnDismissListener(new OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            PrefTool.putBooleanData("help_home", false);
                            if (dia != null)
                                dia.cancel();
                            if (HomePage.hasSplash) {
                                HomePage.hasSplash = false;
                                ShowWindow.getShowWindow().showToastFull(HomePage.rubblishInfo, 1);
                            }

                        }
                    });
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Order matters: the adapter is attached, and initHeadView then creates the header views that
     * addHeaderView places above the rows. The refresh listener reloads the home data on the UI
     * thread.
     */
    public void initPullToRefresh() {
        xxLeaveMsgView.setMode(Mode.PULL_FROM_START);
        xxLeaveMsgView.setOnRefreshListener(new OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadHomeMessage();
                    }
                });
            }
        });
        mListView = xxLeaveMsgView.getRefreshableView();

        mListView.setOnItemClickListener(new OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // List positions include the header, so the header count is subtracted to get an
                // index into mList.
                int p = position - mListView.getHeaderViewsCount();
            }
        });
        adapter = new MyAdapter();
        mListView.setAdapter(adapter);
        initHeadView();
        mListView.addHeaderView(headerView);
    }


    /**
     * Inflates the header and keeps references to the score counters, progress bar, sign-in
     * button, ad pager and doctor badge, which later loads write into. The four shortcut buttons
     * use this fragment's onClick.
     */
    public void initHeadView() {
        LayoutInflater layoutInflater = this.layoutInflater;

        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_home_head, null);

        LinearLayout btnSearch1 = (LinearLayout) headerView.findViewById(R.id.home_top_cha);
        LinearLayout btnSport1 = (LinearLayout) headerView.findViewById(R.id.home_top_spo);
        LinearLayout btnMethod1 = (LinearLayout) headerView.findViewById(R.id.home_top_met);
        LinearLayout btnTools1 = (LinearLayout) headerView.findViewById(R.id.home_top_tol);
        LinearLayout contentAd = (LinearLayout) headerView.findViewById(R.id.content_ad);
        num = (TextView) headerView.findViewById(R.id.item_text_num);
        numText = (TextView) headerView.findViewById(R.id.item_text_num_text);
        num1 = (TextView) headerView.findViewById(R.id.item_text_num1);
        num2 = (TextView) headerView.findViewById(R.id.item_text_num2);
        pb = (ProgressBar) headerView.findViewById(R.id.prog_progress);
        btnSign = (Button) headerView.findViewById(R.id.exoert_edit);
        viewPager = (HomeViewPager1) headerView.findViewById(R.id.home_viewpager);
        mImgDoctorTips = (ImageView) headerView.findViewById(R.id.iv_doctor_tips);
        btnSign.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dailySign();
            }
        });

        // Tapping the task area opens the points reward screen.
        contentAd.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                intent = new Intent();
                intent.setClass(getActivity(), IntegralRewardActivity.class);
                startActivity(intent);
                BaseActivity.onStartAnim(getActivity());
            }
        });

        if (homeGuide1 != null)
        homeGuide1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                intent = new Intent();
                intent.setClass(getActivity(), AnnouncementDetail.class);
                intent.putExtra("title", "新手指南");
                intent.putExtra("url", "http://wx.health-app.example/static/intro/index.html");
                startActivity(intent);
                BaseActivity.onStartAnim(getActivity());
            }
        });
        if (homeGuide2 != null)
        homeGuide2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                intent = new Intent();
                intent.setClass(getActivity(), AnnouncementDetail.class);
                intent.putExtra("title", "关于我们");
                intent.putExtra("url", "http://wx.health-app.example/static/intro/about_android.html");
                startActivity(intent);
                BaseActivity.onStartAnim(getActivity());
            }
        });
        // The guide is shown on the first three header builds and hidden after that, e.g. with
        // stored counts 0, 1 and 2 it is shown and the count is raised; at 3 it stays hidden.
        if (homeGuide == null) {
            // The guide view is absent, so it is neither shown nor counted.
        } else if (PrefTool.getIntegerData("home_guide_times", 0) >= 3) {
            homeGuide.setVisibility(View.GONE);
        } else {
            homeGuide.setVisibility(View.VISIBLE);
            PrefTool.putIntegerData("home_guide_times", PrefTool.getIntegerData("home_guide_times", 0) + 1);
        }
        btnSearch1.setOnClickListener(this);
        btnSport1.setOnClickListener(this);
        btnMethod1.setOnClickListener(this);
        btnTools1.setOnClickListener(this);
    }

    @Override
    public void onLocationChanged(Location arg0) {
    }

    @Override
    public void onProviderDisabled(String arg0) {
    }

    @Override
    public void onProviderEnabled(String arg0) {
    }

    @Override
    public void onStatusChanged(String arg0, int arg1, Bundle arg2) {
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        province = amapLocation.getProvince();
        city = amapLocation.getCity();
        district = amapLocation.getDistrict();
        address.put("state", province);
        address.put("city", city);
        address.put("subLocality", district);
        stopLocation();
    }

    /**
     * Removes this listener and then destroys the proxy; the field is set to null so a repeat call
     * does nothing, and any exception is ignored.
     */
    private void stopLocation() {
        try {
            if (mLocationManagerProxy != null) {
                mLocationManagerProxy.removeUpdates(this);
                mLocationManagerProxy.destroy();
            }
            mLocationManagerProxy = null;
        } catch (Exception e) {
        }
    }

    /**
     * Builds the rows after the list header. Each item is either a news-group row inflated from
     * layout_home_item2 with a ViewHolder1, or a HomeGridView for doctor specials, chosen by
     * getItemViewType.
     */
    class MyAdapter extends BaseAdapter {
        LayoutInflater mInflater = null;
        final int TYPE_1 = 0;
        final int TYPE_2 = 1;

        public MyAdapter() {
            mInflater = LayoutInflater.from(getActivity());
        }

        @Override
        public int getItemViewType(int position) {
            // Returns 0 or 1. The value must stay below getViewTypeCount for view recycling to
            // work. TYPE_2 is the doctor specials entry (display format "2", so getRandomNew 1).
            int p = mList.get(position).getRandomNew();
            // getRandomNew() == 1 selects the grid row; any other value selects the news-group
            // row.
            return p == 1 ? TYPE_2 : TYPE_1;
        }

        public void updateList(int position) {
            notifyDataSetChanged();
        }

        @Override
        public int getViewTypeCount() {
            return 3;
        }

        @Override
        public int getCount() {
            return mList != null ? mList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position rather than the item; getView reads mList directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * A recycled view is reused only for the same row type, so its tag can be cast to that
         * type's holder; the views are then bound from the bean at this position.
         */
        @Override
        public View getView(final int position, View contentView, ViewGroup parent) {
            HomeGroupNewsDto bean = mList.get(position);
            ViewHolder1 holder1 = null;
            int typeView = getItemViewType(position);
            if (contentView == null) {
                switch (typeView) {
                    case TYPE_1:
                        contentView = mInflater.inflate(R.layout.layout_home_item2, parent, false);
                        holder1 = new ViewHolder1();
                        holder1.tvLogo = (TextView) contentView.findViewById(R.id.item_text_logo);
                        holder1.tvTitle = (TextView) contentView.findViewById(R.id.item_text_title);
                        holder1.tvContent = (TextView) contentView.findViewById(R.id.item_text_content);
                        holder1.pic = (HealthSmartImageView) contentView.findViewById(R.id.item_pic);
                        contentView.setTag(holder1);
                        break;
                    case TYPE_2:
                        contentView = new HomeGridView(getActivity());
                        ((HomeGridView) contentView).initView();
                        contentView.setTag(new ViewHolder2());
                        break;
                }
            } else {
                switch (typeView) {
                    case TYPE_1:
                        holder1 = (ViewHolder1) contentView.getTag();
                        break;
                    case TYPE_2:
                        ViewHolder2 tag = (ViewHolder2) contentView.getTag();
                        break;
                }
            }
            switch (typeView) {
                case TYPE_1:
                    // Binds the first entry of the group's news_list. A missing group or an empty
                    // news_list throws, and the catch leaves the row partly bound instead of
                    // failing the whole list.
                    try {
                        holder1.tvTitle.setText(bean.getNews_list().get(0).getTitle());
                        holder1.tvLogo.setText(bean.getGroup().getName());
                        // When Util.checkEmpty accepts the image URL, it is loaded with the
                        // arguments 180 and 0; otherwise loading_logo is shown.
                        if (Util.checkEmpty(bean.getNews_list().get(0).getImg_url())) {
                            holder1.pic.setImageUrl(bean.getNews_list().get(0).getImg_url(), 180, 0);
                        } else {
                            holder1.pic.setImageResource(R.drawable.loading_logo);
                        }
                        if (Util.checkEmpty(bean.getNews_list().get(0).getRemark())) {
                            holder1.tvContent.setText(Util.replaceAll(bean.getNews_list().get(0).getRemark()));
                            holder1.tvContent.setVisibility(View.VISIBLE);
                        } else {
                            holder1.tvContent.setVisibility(View.GONE);
                        }
                        // The click handler reads mList at click time, so it uses the list current
                        // at that moment, not the bean captured when the row was bound.
                        contentView.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(getActivity(), TopicInfoActivity.class);
                                intent.putExtra("postId", mList.get(position).getNews_list().get(0).getId());
                                intent.putExtra("trans", "0");
                                intent.putExtra("title", mList.get(position).getGroup().getName());
                                intent.putExtra("content", mList.get(position).getNews_list().get(0).getTitle());
                                startActivity(intent);
                                BaseActivity.onStartAnim(getActivity());
                            }
                        });

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case TYPE_2:
                    // Assumes obj holds the DocSpecials stored by dealwithOp and passes its doctor
                    // list to the grid with empty strings for the first two arguments.
                    DocSpecials sp = (DocSpecials) bean.getObj();
                    ((HomeGridView) contentView).refleshAdapter("", "", sp.getDoc_list());
                    break;
            }
            return contentView;
        }

        public class ViewHolder1 {
            private TextView tvLogo;
            private TextView tvTitle;
            private TextView tvContent;
            private HealthSmartImageView pic;
        }

        public class ViewHolder2 {
        }

        public class ViewHolder3 {
        }
    }


    /**
     * Message 0 hides the channel greeting; initView sends it 3000 ms after showing the greeting.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    recordTip.setVisibility(View.GONE);
                    break;

                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };
}
