/*
 * Shows the user's daily points tasks. onCreate sets up the title bar and views, creates a Volley
 * queue, and then posts a request for the task list while a progress dialog is up. dealwithOp
 * URL-decodes the response and parses it with Gson into a ScoreBeanMain. Its list feeds both a
 * "done/total" counter and the list adapter, and its url is kept in scoreUrl for the points-mall
 * button. The queue must exist before loadIntagralMessage runs, because that method adds to it
 * directly.
 */
package com.brinoto.member.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.brinoto.member.R;
import com.brinoto.member.adapter.IntegralRewardAdapter;
import com.brinoto.member.base.BaseActivity;
import com.brinoto.member.base.BaseHomeActivity;
import com.brinoto.member.bean.IntegralRewardInfoBean;
import com.brinoto.member.bean.ResMsgNew;
import com.brinoto.member.bean.ScoreBeanMain;
import com.brinoto.member.home.AnnouncementDetail;
import com.brinoto.member.util.Constant;
import com.brinoto.member.util.StringZipRequest;
import com.brinoto.member.util.Util;
import com.brinoto.member.widget.EXListView;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IntegralRewardActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Task rows from the last successful response; replaced as a whole on each parse, and shared
     * by the counter and the adapter.
     */
    private List<IntegralRewardInfoBean> beanList;
    private ImageView taskImg, moneyImg, commodityImg;
    private EXListView mListView;
    private RequestQueue mQueue = null;
    private TextView finishCount;
    private IntegralRewardAdapter adapter;
    private RelativeLayout pointUse;
    private Button btn_jifenduihuan;
    private View inflater;
    /**
     * Points-mall address taken from the response; it stays "" until a response has been parsed,
     * so the mall button does nothing before then.
     */
    private String scoreUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integral_reward_list);
        initTitleBar("积分奖励", "0");
        initView();
        // Created before the load call below, which enqueues onto mQueue immediately.
        mQueue = Volley.newRequestQueue(this);
        loadIntagralMessage();
    }



    /**
     * Also wires the two title-bar actions: the mall button opens scoreUrl, and the right-hand
     * button opens the fixed "score_help" page.
     */
    private void initView() {
        inflater = LayoutInflater.from(this).inflate(R.layout.activity_integral_reward_foot, null);
        finishCount = (TextView) findViewById(R.id.item1_reward_text2);
        mListView = (EXListView) findViewById(R.id.integral_reward_list);
        pointUse = (RelativeLayout) findViewById(R.id.integral_reward_foot);
        btn_jifenduihuan = (Button) findViewById(R.id.btn_jifenduihuan);
        btn_jifenduihuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Navigation happens only when Util.checkEmpty accepts the stored scoreUrl, so
                // taps made before data arrives are ignored.
                if (Util.checkEmpty(scoreUrl)){
                    startActivity(new Intent(IntegralRewardActivity.this, AnnouncementDetail.class).putExtra("url", scoreUrl).putExtra("title", "积分商城"));
                    onStartAnim(IntegralRewardActivity.this);
                }

            }
        });

        // btnRight comes from BaseActivity, and initTitleBar has already run in onCreate by this
        // point.
        btnRight.setVisibility(View.VISIBLE);
        btnRight.setText("说明");
        btnRight .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(IntegralRewardActivity.this, AnnouncementDetail.class);
                intent.putExtra("url", "score_help");
                intent.putExtra("title", "积分说明");
                startActivity(intent);
                BaseHomeActivity.onStartAnim(IntegralRewardActivity.this);
            }
        });
    }

    /**
     * Handles the activity-level listener; the three task image ids only show a toast, and the
     * back view plays the finish animation.
     */
    @Override
    public void onClick(View v) {
        // The base handler runs before the ids are checked here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.do_task_img_btn:
                showToast("做任务");
                break;
            case R.id.do_money_img_btn:
                showToast("赚积分");
                break;
            case R.id.do_commodity_img_btn:
                showToast("换商品");
                break;
            case R.id.btn_left_back_view:
                IntegralRewardActivity.this.onFinishAnim(IntegralRewardActivity.this);
                break;
            default:
                break;
        }
    }

    /**
     * Posts with an empty parameter map. Both the success and error callbacks close the dialog
     * opened by initDailog. A failure while building or enqueueing the request is caught
     * separately with its own toast.
     */
    public void loadIntagralMessage() {
        try {
            initDailog();
            String url = Constant.URL_MAIN + "/api/continuous/getPointDailyTasks";
            StringZipRequest postRequest = new StringZipRequest(Method.POST, url, new Listener<String>() {
                @Override
                public void onResponse(String response) {
                    dismissDialog();
                    dealwithOp(response);
                }
            }, new ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    dismissDialog();
                    showToast("获取数据失败，请检查网络连接后重试!");
                }
            }) {
                // getParamsNew wraps the empty map through StringZipRequest.createParam, so no
                // task filter is sent.
                @Override
                protected String getParamsNew() {
                    Map<String, String> params = new HashMap<String, String>();
                    return StringZipRequest.createParam(params);
                }
            };
            mQueue.add(postRequest);
        } catch (Exception e) {
            dismissDialog();
            showToast("无有效网络连接,请确认后重试!");
        }
    }

    /**
     * Runs on the response callback. Any parse or null failure lands in the catch and shows the
     * same toast as a rejected body.
     */
    public void dealwithOp(String response) {

        try {
            // The body arrives URL-encoded, so it is decoded as UTF-8 before being parsed as JSON.
            String decoded = URLDecoder.decode(response,"UTF-8");
            Gson gson = new Gson();
            ResMsgNew rm = gson.fromJson(decoded, ResMsgNew.class);
            if (rm != null && Util.checkEmpty(rm.getBody())) {
                // rm.getBody() is loosely typed, so it is written back to JSON and read again as
                // ScoreBeanMain.
                ScoreBeanMain homeResMsg = gson.fromJson(gson.toJson(rm.getBody()), ScoreBeanMain.class);
                scoreUrl = homeResMsg.getUrl();

                    if (homeResMsg != null) {
                        beanList = homeResMsg.getList();
                        // Counts the tasks whose completion value equals their unfinished value.
                        // For example, with three tasks of which two match, count is 2 and the
                        // label reads "2/3".
                        int count = 0;
                        for (int i = 0; i < beanList.size(); i++) {
                            IntegralRewardInfoBean reward = beanList.get(i);
                            count += (reward.getCompletion() == reward.getUnfinished() ? 1 : 0);
                        }
                        String countText = count + "/" + beanList.size();
                        finishCount.setText(countText);
                        // A new adapter is built on every response rather than refreshing an old
                        // one.
                        adapter = new IntegralRewardAdapter(this, beanList);

                        mListView.setAdapter(adapter);
                    }
            } else {
                showToast("获取数据失败,请检查网络连接!");
            }
        } catch (Exception e) {
            e.printStackTrace();
            showToast("获取数据失败,请检查网络连接!");
        }
    }
}
