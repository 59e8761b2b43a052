/*
 * Shows a step-counting profile, either the signed-in user's own or another user's, fetched from
 * the pedometer API each time the screen resumes. onCreate binds the views, fills the step target
 * from local storage and wires the listeners. onResume then calls loadData, whose response goes to
 * parseArchivesInfo; that method fills the text fields, switches between the own-profile and
 * other-user layouts, and sizes the level progress bar. A Handler delays the loading dialog, and
 * each response clears that pending post. The step target and the voice switch are read and saved
 * through SportUtil, while the challenge and friend buttons pass the ids they carry on to other
 * screens.
 */
package com.brinoto.member.sport2;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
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
import com.brinoto.member.R;
import com.brinoto.member.advser.InviteFriendActivity;
import com.brinoto.member.base.BaseActivity;
import com.brinoto.member.bean.ErrorMessage;
import com.brinoto.member.bean.MySportArchivesBean;
import com.brinoto.member.bean.ResMsgNew;
import com.brinoto.member.home.AnnouncementDetail;
import com.brinoto.member.util.Constant;
import com.brinoto.member.util.HttpResponse;
import com.brinoto.member.util.HttpUtil;
import com.brinoto.member.util.StringZipRequest;
import com.brinoto.member.util.Util;
import com.brinoto.member.widget.ChoiceDialogBottom;
import com.brinoto.member.widget.image.HealthSmartCircleImageView;

import java.net.URLDecoder;
import java.text.DecimalFormat;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Title: SportArchivesActivity
 * Description:
 * 个人档案信息
 */
public class SportArchivesActivity extends BaseActivity {

    private LinearLayout levelLayout, bottom;
    private ImageView level1, prossUp, prossDown, rank_arrow, group_arrow;
    private RelativeLayout voiceLayout;
    private ImageView voiceState;
    /**
     * Starts true on every launch whatever SportUtil has saved; onClick flips it and persists "Y"
     * or "N".
     */
    private boolean isOpen = true;
    private TextView name, sport_vip, sport_city, sport_provice, level_number, distanceTotal,
            avgStep, sugar, stepTotal, rank, winCount, failCount, level_name, join_group, total_cost;
    private Button add_friends, btn_archives;
    private LinearLayout sport_history_layout;
    private View suger_line, target_line;
    private HealthSmartCircleImageView filePath;
    private LinearLayout sugarLayout;
    /**
     * Measured width in pixels of the prossDown track, kept current by the pre-draw listener in
     * initView. It stays 0 until the first measure, so a bar sized before then gets width 0.
     */
    private float width;
    /**
     * Step-target choices offered by the bottom dialog. Its entries must match the text stored by
     * SportUtil.saveTarget for getIndex to find the current one.
     */
    private String[] selectDia1 = null;
    /**
     * Distance threshold of the current level, taken from the last level branch in
     * parseArchivesInfo that matched. Level 9 sets none and keeps 6000 from the level-8 branch.
     */
    private double distance_next = 0;
    private RequestQueue mQueue;
    /**
     * Null until parseArchivesInfo parses a response. acRank and acTuan return early while it is
     * null.
     */
    private MySportArchivesBean mySportArchivesBean;
    /**
     * Carries the delayed initDailog post from onCreate. Both loadData callbacks call
     * removeCallbacksAndMessages(null), so a dialog still pending when the response arrives is
     * never shown.
     */
    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_sport_archives);
        // One Volley queue per activity instance, used by loadData and stopped in onDestroy.
        mQueue = Volley.newRequestQueue(this);
        initTitle();
        // loadData is not called here; onResume runs it after onCreate, and again each time the
        // screen returns to the foreground.
        pageInfo("195");
        initView();
        initData();
        setData();
        initListener();
        // The loading dialog is posted 50 ms late rather than shown at once. If the response lands
        // first, the callbacks cancel the post and no dialog flashes over data that is already
        // shown.
        mHandler.postDelayed(new Runnable() {
            public void run() {
                // execute the task
                initDailog();
            }
        }, 50);

    }

    private void initTitle() {
        initTitleBar("个人计步信息", "1009");
    }

    public void initView() {
        suger_line = findViewById(R.id.suger_line);
        target_line = findViewById(R.id.target_line);
        levelLayout = (LinearLayout) findViewById(R.id.level_layout);
        sugarLayout = (LinearLayout) findViewById(R.id.sugar_layout);
        rank_arrow = (ImageView) findViewById(R.id.rank_arrow);
        group_arrow = (ImageView) findViewById(R.id.group_arrow);
        sport_city = (TextView) findViewById(R.id.sport_city);
        sport_provice = (TextView) findViewById(R.id.sport_provice);
        distanceTotal = (TextView) findViewById(R.id.total_distance);
        total_cost = (TextView) findViewById(R.id.total_cost);
        join_group = (TextView) findViewById(R.id.join_group);
        sport_vip = (TextView) findViewById(R.id.sport_vip);
        bottom = (LinearLayout) findViewById(R.id.bottom);
        sport_history_layout = (LinearLayout) findViewById(R.id.sport_history_layout);
        voiceLayout = (RelativeLayout) findViewById(R.id.voice_layout);
        voiceState = (ImageView) findViewById(R.id.voice_state);
        name = (TextView) findViewById(R.id.name);
        avgStep = (TextView) findViewById(R.id.today_step);
        sugar = (TextView) findViewById(R.id.sugar);
        stepTotal = (TextView) findViewById(R.id.step_total);
        rank = (TextView) findViewById(R.id.currentRank);
        winCount = (TextView) findViewById(R.id.win_count);
        failCount = (TextView) findViewById(R.id.fail_count);
        filePath = (HealthSmartCircleImageView) findViewById(R.id.file_path);
        level_number = (TextView) findViewById(R.id.level_number);
        level_name = (TextView) findViewById(R.id.level_name);
        add_friends = (Button) findViewById(R.id.add_friends);
        btn_archives = (Button) findViewById(R.id.btn_archives);
        level1 = (ImageView) findViewById(R.id.level1);
        prossDown = (ImageView) findViewById(R.id.pross_down);
        prossUp = (ImageView) findViewById(R.id.pross_up);
        add_friends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SportArchivesActivity.this, InviteFriendActivity.class);
                // Reads the userNo from the parsed bean, so this click expects parseArchivesInfo
                // to have stored mySportArchivesBean already.
                intent.putExtra("userNo", mySportArchivesBean.getInfo().getUserNo());
                intent.putExtra("isApply", "0");
                startActivity(intent);
                BaseActivity.onStartAnim(SportArchivesActivity.this);
            }
        });
        btn_archives.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(SportArchivesActivity.this, SportDekaronConfigActivity.class);
                // Forwards the same accountId extra this screen was opened with, so the challenge
                // screen targets the displayed user.
                intent.putExtra("accountId",getIntent().getStringExtra("accountId"));
                startActivity(intent);
                onStartAnim(SportArchivesActivity.this);
            }
        });

        ViewTreeObserver vto = prossDown.getViewTreeObserver();
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Returning true lets drawing go on. The width is read on every pre-draw pass, not
                // only once.
                width = prossDown.getMeasuredWidth();
                return true;
            }
        });
    }

    public void initData() {
        selectDia1 = new String[]{"10000", "15000", "20000", "25000", "30000", "35000"};
        // Shows the locally stored step target. The server response never overwrites this field.
        sugar.setText(String.valueOf(SportUtil.getTarget(getApplicationContext())));
    }

    public void setData() {
        TextView btnRight = (TextView) findViewById(R.id.btn_right);
        btnRight.setText("说明");
        btnRight.setVisibility(View.VISIBLE);
        // "Y" is the stored value for voice on, as written by onClick. Any other value, including
        // none saved yet, shows the closed icon.
        if (SportUtil.getVoiceState(this).equals("Y")) {
            voiceState.setImageResource(R.drawable.center_icon_open);
        } else {
            voiceState.setImageResource(R.drawable.center_icon_close);
        }
    }

    public void initListener() {
        // The activity itself is the listener; the cases it handles are in onClick below.
        levelLayout.setOnClickListener(this);
        voiceState.setOnClickListener(this);
    }

    public void loadData(){
        try {
            initDailog();
            String url = "/api/pedometer/getPedometerInfo";
            // POST to Constant.URL_MAIN plus the path. The body comes from getParamsNew and the
            // reply is passed on as a plain string.
            StringZipRequest request = new StringZipRequest(Request.Method.POST, Constant.URL_MAIN + url, new Response.Listener<String>() {
                public void onResponse(String response) {
                    mHandler.removeCallbacksAndMessages(null);
                    parseArchivesInfo(response);
                }
            }, new Response.ErrorListener() {
                public void onErrorResponse(VolleyError error) {
                    // Cancels the delayed dialog post as well as dismissing any dialog already
                    // shown, so a failed request leaves no spinner up.
                    mHandler.removeCallbacksAndMessages(null);
                    dismissDialog();
                    showToast("网络不稳定，数据获取失败。");

                }
            }) {
                @Override
                protected String getParamsNew() {
                    Map<String, String> params = new LinkedHashMap<>(1);
                    // When Util.checkEmpty returns false for the accountId extra, an empty id is
                    // sent; otherwise the extra itself is sent as "id".
                    if (!Util.checkEmpty(getIntent().getStringExtra("accountId"))){
                        params.put("id", "");
                    }else{
                        params.put("id",getIntent().getStringExtra("accountId"));
                    }
                    return StringZipRequest.createParam(params);
                }
            };
            mQueue.add(request);
        } catch (Exception e) {
            mHandler.removeCallbacksAndMessages(null);
            dismissDialog();
            e.printStackTrace();
            showToast("出现异常，请稍后重试！");
        } finally {
            // Runs straight after the request is queued, before any response, because Volley
            // delivers results asynchronously.
            dismissDialog();
        }
    }


    /**
     * Opens the target picker with the current target preselected. The text is stripped of "步"
     * first so it can be compared with the plain numbers in selectDia1.
     */
    public void acTarget(View view) {
        String ss0 = sugar.getText().toString().replace("步", "");
        showSelectDialog2(selectDia1, "请选择目标步数", getIndex(ss0));
    }

    /**
     * Linear scan that keeps the last matching index and falls back to 0. "20000" gives 2;
     * "12345", which is not a choice, gives 0, so the dialog opens on "10000".
     */
    public int getIndex(String num) {
        int index = 0;
        for (int i = 0; i < selectDia1.length; i++) {
            if (selectDia1[i].equals(num)) {
                index = i;
            }
        }
        return index;
    }

    /**
     * Opens the ranking only for the user's own profile; it does nothing before data arrives or
     * when isMe() is false.
     */
    public void acRank(View view) {
        if (mySportArchivesBean == null || !mySportArchivesBean.getInfo().isMe()){
            return;
        }
        Intent intentRank = new Intent(this, NewRankActivity.class);
        startActivity(intentRank);
        onStartAnim(this);
    }

    /**
     * Same guard as acRank: the group screen opens only for the user's own profile.
     */
    public void acTuan(View v) {
        if (mySportArchivesBean == null || !mySportArchivesBean.getInfo().isMe()){
            return;
        }
        Intent intent = new Intent(this, NewSportGroup.class);
        startActivity(intent);
        onStartAnim(this);
    }

    public void sportHistory(View view) {
        Intent intent = new Intent(this, SportHistoryActivity.class);
        startActivity(intent);
        onStartAnim(this);
    }

    /**
     * Builds the bottom sheet with str as its choices and currentData as the selected index. The
     * title, colours and button handlers are applied after show().
     */
    public void showSelectDialog2(String[] str, String title, int currentData) {
        final ChoiceDialogBottom dialog = new ChoiceDialogBottom(this, str, currentData);
        Window w = dialog.getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();
        // Window position offsets; with BOTTOM gravity set below, lp.y moves the dialog relative
        // to the bottom edge.
        lp.x = 0;// 新位置X坐标
        lp.y = -1000; // 新位置Y坐标

        lp.gravity = Gravity.BOTTOM;
        dialog.onWindowAttributesChanged(lp);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        dialog.setTitleText(title);
        dialog.setTopTitleBackground(R.color.topbar);
        dialog.setTextTitleColor(getResources().getColor(R.color.white));

        dialog.getButtonCancel().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.getButtonOk().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen value is shown at once and saved through SportUtil, so initData shows
                // it on the next launch as well.
                sugar.setText(dialog.getData());
                SportUtil.saveTarget(getApplicationContext(), dialog.getData());
                dialog.dismiss();
            }
        });

    }

    private void parseArchivesInfo(String response) {
        try {
            TextView btnRight = (TextView) findViewById(R.id.btn_right);
            // The reply is URL-decoded as UTF-8 before Gson parses it, so the server text must be
            // URL-encoded JSON.
            String s = URLDecoder.decode(response, "UTF-8");
            ResMsgNew rm;
            Gson gson = new Gson();

            rm = gson.fromJson(s, ResMsgNew.class);
            if (null != rm && Util.checkEmpty(rm.getBody()) && Util.checkEmpty(rm.getHead())) {
                // The generic body is converted back to JSON and parsed a second time so it maps
                // onto MySportArchivesBean. The bean is stored before the state check, even for
                // non-"0000" replies.
                mySportArchivesBean = gson.fromJson(gson.toJson(rm.getBody()), MySportArchivesBean.class);
                // "0000" is the success state. Any other state shows the server message through
                // ErrorMessage.getMsgMean and leaves the screen unchanged.
                if (rm.getHead().getState().equals("0000")) {
                    stepTotal.setText(mySportArchivesBean.getInfo().getTotalStepCnt() + "");
                    name.setText(mySportArchivesBean.getInfo().getNickName());
                    System.out.println("region:::" + mySportArchivesBean.getInfo().getRegion());
                    if (Util.checkEmpty(mySportArchivesBean.getInfo().getRegion())) {
                        // The region is "first#second". "a#b" fills both fields, "a#a" shows a
                        // once and hides the second field, and "a" or "a#" yields one element for
                        // the city field. The exact "#" check runs before any indexing, because
                        // "#".split("#") returns an empty array.
                        String values[] = mySportArchivesBean.getInfo().getRegion().split("#");
                        if (mySportArchivesBean.getInfo().getRegion().equals("#")) {
                            sport_city.setVisibility(View.GONE);
                            sport_provice.setVisibility(View.GONE);
                        } else if (values.length == 2 && values[0].equals(values[1])) {
                            sport_city.setText(values[0]);
                            sport_provice.setVisibility(View.INVISIBLE);
                        } else if (values.length == 2) {
                            sport_city.setText(values[0]);
                            sport_provice.setText(values[1]);
                        } else {
                            sport_city.setText(values[0]);
                        }
                    }
                    // Calories arrive as a string and are cut to an int, so "152.8" shows 152. A
                    // non-numeric string is caught and shows 0.
                    double totalcost = 0;
                    int totalCost2 = 0;
                    try{
                        totalcost = Double.parseDouble(mySportArchivesBean.getInfo().getTotalCalorie());
                        totalCost2 = (int) totalcost;
                    }catch (NumberFormatException numExp){
                        numExp.printStackTrace();

                    }

                    total_cost.setText(totalCost2 + "");
                    // When isMe() is false this is another user's profile: the friend and
                    // challenge buttons appear, and the target, history, voice switch, right
                    // button and navigation arrows are hidden. The own-profile branch reverses
                    // this and also fills today's step count.
                    if (!mySportArchivesBean.getInfo().isMe()) {
                        bottom.setVisibility(View.VISIBLE);
                        add_friends.setVisibility(View.VISIBLE);
                        btn_archives.setVisibility(View.VISIBLE);
                        sugarLayout.setVisibility(View.GONE);
                        sport_history_layout.setVisibility(View.GONE);
                        suger_line.setVisibility(View.GONE);
                        target_line.setVisibility(View.GONE);
                        btnRight.setVisibility(View.GONE);
                        rank_arrow.setVisibility(View.GONE);
                        group_arrow.setVisibility(View.GONE);
                        voiceLayout.setVisibility(View.GONE);
                    } else {
                        voiceLayout.setVisibility(View.VISIBLE);
                        sugarLayout.setVisibility(View.VISIBLE);
                        sport_history_layout.setVisibility(View.VISIBLE);
                        suger_line.setVisibility(View.VISIBLE);
                        target_line.setVisibility(View.VISIBLE);
                        avgStep.setText(mySportArchivesBean.getInfo().getRealStepCnt() + "");
                        btnRight.setVisibility(View.VISIBLE);
                        rank_arrow.setVisibility(View.VISIBLE);
                        group_arrow.setVisibility(View.VISIBLE);
                    }
                    // Total distance divided by 1000 with two decimals, so 2500 shows "2.50". The
                    // same expression feeds level_number and the progress ratio below.
                    distanceTotal.setText(new DecimalFormat("0.00").format((mySportArchivesBean.getInfo().getTotalDistance() / 1000.0F)));
                    if (Util.checkEmpty(mySportArchivesBean.getInfo().getTotalCount())) {
                        mySportArchivesBean.getInfo().getTotalCount().replace(".0", "");
                    }
                    if (mySportArchivesBean.getInfo().getMyRank().equals("暂无")) {
                        rank.setText("暂无");
                    } else {
                        rank.setText(mySportArchivesBean.getInfo().getMyRank());
                    }
                    winCount.setText(mySportArchivesBean.getInfo().getPkWinCnt() + "");
                    failCount.setText(mySportArchivesBean.getInfo().getPkFailCnt() + "");
                    filePath.setImageUrl(mySportArchivesBean.getInfo().getUserPhoto(), R.drawable.center_my_family_head_icon);
                    if (Util.checkEmpty(mySportArchivesBean.getInfo().getActivityName())) {
                        join_group.setText(mySportArchivesBean.getInfo().getActivityName());
                    } else {
                        join_group.setText("暂无");
                    }
                    if (mySportArchivesBean.getInfo().isImportantUser()) {
                        sport_vip.setVisibility(View.VISIBLE);
                    } else {
                        sport_vip.setVisibility(View.INVISIBLE);
                    }

                    // The level is turned to text and back to an int. A non-numeric value throws
                    // and drops into the outer catch, leaving the rest of the screen unfilled.
                    int level = Integer.parseInt(mySportArchivesBean.getInfo().getLevel() + "");
                    // Resets to the small turtle icon first, so a level below 1 matches no branch
                    // and keeps that icon, the old texts and the old threshold.
                    initLevel();
                    // These are not else-ifs. Each branch the level reaches overwrites the
                    // previous one, so the highest one decides: level 5 ends with the rabbit-02
                    // icon, colour level5, text "x.xx/1500" and distance_next 1500.
                    if (level >= 1) {
                        level1.setImageResource(R.drawable.move_icon_turtle01_big);
                        prossUp.setBackgroundResource(R.color.level1);
                        level_number.setText(new DecimalFormat("0.00").format((mySportArchivesBean.getInfo().getTotalDistance() / 1000.0F)) + "/" + "100");
                        distance_next = 100;
                        level_name.setText("乌龟1级");
                    }
                    if (level >= 2) {
                        level1.setImageResource(R.drawable.move_icon_turtle02_big);
                        prossUp.setBackgroundResource(R.color.level2);
                        level_number.setText(new DecimalFormat("0.00").format((mySportArchivesBean.getInfo().getTotalDistance() / 1000.0F)) + "/" + "300");
                        distance_next = 300;
                        level_name.setText("乌龟2级");
                    }

                    if (level >= 3) {
                        level1.setImageResource(R.drawable.move_icon_turtle03_big);
                        prossUp.setBackgroundResource(R.color.level3);
                        level_number.setText(new DecimalFormat("0.00").format((mySportArchivesBean.getInfo().getTotalDistance() / 1000.0F)) + "/" + "600");
                        distance_next = 600;
                        level_name.setText("乌龟3级");
                    }
                    if (level >= 4) {
                        level1.setImageResource(R.drawable.move_icon_rabbit_green01_big);
                        prossUp.setBackgroundResource(R.color.level4);
                        level_number.setText(new DecimalFormat("0.00").format((mySportArchivesBean.getInfo().getTotalDistance() / 1000.0F)) + "/" + "1000");
                        distance_next = 1000;
                        level_name.setText("兔子1级");
                    }
                    if (level >= 5) {
                        level1.setImageResource(R.drawable.move_icon_rabbit02_big);
                        prossUp.setBackgroundResource(R.color.level5);
                        level_number.setText(new DecimalFormat("0.00").format((mySportArchivesBean.getInfo().getTotalDistance() / 1000.0F)) + "/" + "1500");
                        distance_next = 1500;
                        level_name.setText("兔子2级");
                    }
                    if (level >= 6) {
                        level1.setImageResource(R.drawable.move_icon_rabbit03_big);
                        prossUp.setBackgroundResource(R.color.level6);
                        level_number.setText(new DecimalFormat("0.00").format((mySportArchivesBean.getInfo().getTotalDistance() / 1000.0F)) + "/" + "2500");
                        distance_next = 2500;
                        level_name.setText("兔子3级");
                    }
                    if (level >= 7) {
                        level1.setImageResource(R.drawable.move_icon_leopard01_big);
                        prossUp.setBackgroundResource(R.color.level7);
                        level_number.setText(new DecimalFormat("0.00").format((mySportArchivesBean.getInfo().getTotalDistance() / 1000.0F)) + "/" + "4000");
                        distance_next = 4000;
                        level_name.setText("豹子1级");
                    }
                    if (level >= 8) {
                        level1.setImageResource(R.drawable.move_icon_leopard02_big);
                        prossUp.setBackgroundResource(R.color.level8);
                        level_number.setText(new DecimalFormat("0.00").format((mySportArchivesBean.getInfo().getTotalDistance() / 1000.0F)) + "/" + "6000");
                        distance_next = 6000;
                        level_name.setText("豹子2级");
                    }
                    // The top level shows only the distance, with no "/threshold" part, and leaves
                    // distance_next unchanged.
                    if (level >= 9) {
                        level1.setImageResource(R.drawable.move_icon_leopard03_big);
                        prossUp.setBackgroundResource(R.color.level9);
                        level_number.setText(new DecimalFormat("0.00").format((mySportArchivesBean.getInfo().getTotalDistance() / 1000.0F)));
                        level_name.setText("豹子3级");
                    }

                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) prossUp.getLayoutParams();
                    // The bar width is proportional to the level out of 9, not to the distance.
                    // With a 900 px track, level 3 gives 300 px and level 9 fills the track.
                    params.width = (int) (width * ((float) level / (float) 9));
                    double d = Double.parseDouble(new DecimalFormat("0.00").format(mySportArchivesBean.getInfo().getTotalDistance() / 1000.0F)) / distance_next;
                    prossUp.setLayoutParams(params);

                    // pkStatus "0" allows a new challenge. "1" shows applying and any other value
                    // shows in progress; both of those make the button non-clickable.
                    if (mySportArchivesBean.getInfo().getPkStatus().equals("0")) {
                        btn_archives.setText("挑战");
                        btn_archives.setClickable(true);
                    } else if (mySportArchivesBean.getInfo().getPkStatus().equals("1")) {
                        btn_archives.setText("申请中");
                        btn_archives.setClickable(false);
                    } else {
                        btn_archives.setText("进行中");
                        btn_archives.setClickable(false);
                    }
                } else {
                    dismissDialog();
                    showToast(ErrorMessage.getMsgMean(rm.getHead().getMsg()));
                }
            }
        } catch (Exception ex) {
            dismissDialog();

            ex.printStackTrace();
        } finally {
            dismissDialog();
        }
    }

    private void initLevel() {
        level1.setImageResource(R.drawable.move_icon_turtle01_small);
    }

    @Override
    public void onClick(View v) {
        // The base class handles its own views first, such as the title bar; the switch covers
        // only this screen's ids.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.level_layout:
                Intent levelIntent = new Intent();
                levelIntent.setClass(this, SportRuleActivity.class);
                startActivity(levelIntent);
                onStartAnim(SportArchivesActivity.this);
                break;
            case R.id.voice_state:
                // Flips the in-memory flag and persists the matching "Y"/"N", the same values
                // setData reads on the next launch.
                isOpen = !isOpen;
                if (isOpen) {
                    voiceState.setImageResource(R.drawable.center_icon_open);
                    SportUtil.saveVoiceState(this, "Y");
                } else {
                    voiceState.setImageResource(R.drawable.center_icon_close);
                    SportUtil.saveVoiceState(this, "N");
                }
                break;
            case R.id.btn_right:
                // Opens a bundled asset page in the announcement viewer with its own title, so no
                // network is needed.
                String url = "file:///android_asset/stable.html";
                startActivity(new Intent(SportArchivesActivity.this, AnnouncementDetail.class).putExtra("url", url).putExtra("title", "稳定运行说明"));
                onStartAnim(SportArchivesActivity.this);
                break;
        }
    }

    /**
     * Sends the given state to the show-switch endpoint through HttpUtil instead of the Volley
     * queue. On success only state "0" shows a toast, the notice that others will no longer see
     * blood sugar values.
     */
    public void updateStatus(final String status) {
        initDailog();
        String url = "/api/pedometer/triggerShowSwitch";
        Map<String, String> param = new LinkedHashMap<>(1);
        param.put("state", status);
        HttpUtil.post(Constant.URL_MAIN + url, StringZipRequest.createParam(param), new HttpResponse() {
            @Override
            public void success(String response) {
                try {

                    String s = URLDecoder.decode(response, "UTF-8");
                    ResMsgNew rm;
                    Gson gson = new Gson();
                    rm = gson.fromJson(s, ResMsgNew.class);
                    // Only the head is needed here; unlike parseArchivesInfo the body is not
                    // checked or read.
                    if (null != rm && Util.checkEmpty(rm.getHead())) {
                        if (rm.getHead().getState().equals("0000")) {
                            String info = "关闭后血糖值将不会被别人看到";
                            if ("0".equals(status)) {
                                showToast(info);
                            }
                        } else {
                            showToast(ErrorMessage.getMsgMean(rm.getHead().getMsg()));
                        }
                        dismissDialog();
                    } else {
                        showToast(ErrorMessage.getMsgMean(rm.getHead().getMsg()));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void failure(String code) {
                dismissDialog();
                showToast("网络不稳定，数据获取失败。");
            }
        });


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so changes made on screens opened from here, such as a new
        // challenge request, appear when the user comes back.
        loadData();
    }

    @Override
    protected void onDestroy() {
        if (mQueue != null) {
            // Stops the queue's dispatch threads so queued requests are not sent after the
            // activity is gone.
            mQueue.stop();
        }
        super.onDestroy();
    }
}
