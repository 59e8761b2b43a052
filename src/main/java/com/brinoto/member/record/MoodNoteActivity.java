/*
 * Lets a user pick one of six moods and add a note for a record slot, then saves it to the server
 * or deletes it there. onCreate builds the mood radio buttons and reads the user id and a
 * MainRecordBean from the Intent. It then posts a detail request; once the reply is parsed, the
 * stored mood is selected and the note filled in. The radio listener keeps moodData in step with
 * the checked button; save sends it with the note to addRecord, and delete posts deleteRecord for
 * the bean's id. All three calls share one Volley queue, which is stopped in onDestroy, and a
 * reply whose head state is "0000" counts as success.
 */
package com.brinoto.member.record;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.brinoto.member.R;
import com.brinoto.member.base.BaseHomeActivity;
import com.brinoto.member.bean.MainRecordBean;
import com.brinoto.member.bean.MoodValueBean;
import com.brinoto.member.bean.ResMsgNew;
import com.brinoto.member.util.Base64;
import com.brinoto.member.util.Constant;
import com.brinoto.member.util.StringZipRequest;
import com.brinoto.member.util.Util;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MoodNoteActivity extends BaseRecordActivity {

    /**
     * Mood names loaded from R.array.mood; position i becomes the id of the i-th radio button and
     * the index into drawable_nor.
     */
    private List<String> mListMoodData = new ArrayList<String>();

    private RadioGroup mRgpMood = null;

    private RequestQueue queue;
    /**
     * Icons drawn on the buttons in their resting state; there are six entries, so the mood array
     * must hold no more than six names or initMoodData runs past the end.
     */
    private int[] drawable_nor = new int[]{R.drawable.m_selected1,R.drawable.m_selected2,R.drawable.m_selected3,R.drawable.m_selected4,R.drawable.m_selected5,R.drawable.m_selected6};
    private int[] drawable_pre = new int[]{R.drawable.m_normal1,R.drawable.m_normal2,R.drawable.m_normal3,R.drawable.m_normal4,R.drawable.m_normal5,R.drawable.m_normal6};
    private boolean isChecked = false;
    private Button btn_delete;
    /**
     * Record passed in by the caller; its id, timeBucket and recordDate feed all three requests.
     */
    private MainRecordBean intentBean;
    private MoodValueBean valueBean;
    private EditText et_text;
    private String nowUserId = "";

    private int state = 0;
    /**
     * Value sent as "mood": the checked button id plus one, so button 0 gives "1" and button 5
     * gives "6". It stays empty until a button is checked, which blocks saving.
     */
    private String moodData = "";
    private String data = "";

    /**
     * True when the incoming bean already has an id; decides whether delete is allowed and which
     * success toast save shows.
     */
    private boolean isModify = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mood_note);
        queue = Volley.newRequestQueue(this);
        // Order matters: initTitle must run before getIntentValue, which sets the visibility of
        // btn_delete found there. getIntentValue must run before loadDetailData, whose request
        // parameters read intentBean and nowUserId.
        initComponent();
        initTitle();
        pageInfo("411");
        initListener();
        getIntentValue();
        loadDetailData();
    }

    public void getIntentValue() {
        super.getIntentValueSuper();
        Intent intent = getIntent();
        nowUserId = intent.getStringExtra("userId");
        intentBean = (MainRecordBean) intent.getSerializableExtra("bean");
        // A bean whose id passes Util.checkEmpty is treated as an existing record: the screen
        // switches to modify mode and shows the delete button; otherwise delete is hidden.
        if(Util.checkEmpty(intentBean.getId())) {
            isModify = true;
            data = intentBean.getRecord();
            System.out.println("moodData:::" + data);
            btn_delete.setVisibility(View.VISIBLE);
        } else {
            isModify = false;
            btn_delete.setVisibility(View.GONE);
        }
    }


    public void initData(){
        // The stored mood is a digit string from "1" to "6". The first digit found, testing from
        // "1" upward, checks button id digit minus one, so "4" checks id 3. Checking fires the
        // group listener, which updates moodData and the icon; if no digit matches, nothing is
        // checked and moodData stays empty.
        data = valueBean.getMood();
        if(data.contains("1")){
            mRgpMood.check(0);
        }else if (data.contains("2")) {
            mRgpMood.check(1);
        }else if (data.contains("3")) {
            mRgpMood.check(2);
        }else if (data.contains("4")) {
            mRgpMood.check(3);
        }else if (data.contains("5")) {
            mRgpMood.check(4);
        }else if (data.contains("6")) {
            mRgpMood.check(5);
        }
        et_text.setText(valueBean.getNote());
    }


    public void initTitle() {
        initTitleBar(getString(R.string.title_activity_mood_note), "433");
        // The right title button opens the mood history table.
        btnRight.setText("历史");
        btnRight.setVisibility(View.VISIBLE);
        btn_delete = (Button) findViewById(R.id.btn_delete);
        et_text  = (EditText) findViewById(R.id.et_text);

        btnRight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // When mFromHistory is set, the button just finishes this screen instead of
                // starting another history screen.
                if (mFromHistory) {
                  finish();
                    return;
                }
                startActivity(new Intent(MoodNoteActivity.this, RecordHistoryTable.class).putExtra("type",
                        RecordHistoryTable.RECORDTYPE.MOOD));
                BaseHomeActivity.onStartAnim(MoodNoteActivity.this);
            }
        });


    }

    public void initComponent() {
        mRgpMood = (RadioGroup) findViewById(R.id.rgp_mood);
        // initListener, called after this, registers clicks on the inherited mBtnDelete and
        // mBtnSave.
        initBtnDelOrChangeState();
        initMoodData();
    }

    public void initListener() {
        mBtnDelete.setOnClickListener(this);
        mBtnSave.setOnClickListener(this);
    }


    private void initMoodData() {
        // Clearing the list and the group first lets this run again without duplicating buttons.
        mListMoodData.clear();
        mRgpMood.removeAllViews();
        Collections.addAll(mListMoodData, getResources().getStringArray(R.array.mood));
        for (int i = 0; i < mListMoodData.size(); i++) {
            String moodName = mListMoodData.get(i);
            ViewGroup view = (ViewGroup) View.inflate(getApplicationContext(), R.layout.item_mood_rbtn, null);
            RadioButton rbtnMood = (RadioButton) view.findViewById(R.id.rbtn_mood);
            // The button is detached from the inflated wrapper because a view that already has a
            // parent cannot be added to another ViewGroup.
            view.removeView(rbtnMood);
            rbtnMood.setText(moodName);
            mRgpMood.addView(rbtnMood);
            // Ids 0 to 5 match the list position, so the listener, changeBg and initData map
            // between id, mood digit and icon with plain arithmetic.
            rbtnMood.setId(i);
            Drawable drawable= getResources().getDrawable(drawable_nor[i]);
            // setCompoundDrawables draws nothing unless bounds are set, so the bounds are taken
            // from the drawable's minimum size.
            drawable.setBounds(0, 0,
                    drawable.getMinimumWidth(), drawable.getMinimumHeight());
            rbtnMood.setCompoundDrawables(null, drawable, null, null);
            //重新布局
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rbtnMood.getLayoutParams();
            // Width 0 with weight 1 splits the group's row equally among the buttons; the cast
            // holds because RadioGroup is a LinearLayout.
            params.width = 0;
            params.weight = 1.0f;
            rbtnMood.setLayoutParams(params);
        }
        mRgpMood.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton rbtnMood = null;
                // Id 6 is never given to a button and arrives only from the delete click, so no
                // button is looked up and no highlighted icon is drawn.
                if(checkedId!=6){
                    rbtnMood = (RadioButton)group.findViewById(checkedId);
                }
                // Placeholder icon, replaced in cases 0 to 5 before it is used.
                Drawable drawable= getResources().getDrawable(R.drawable.s1_pre);
                switch (checkedId) {
                    // Each case stores the index in state and the mood digit in moodData, resets
                    // all six icons through changeBg, then picks the highlighted icon for the
                    // checked button. For id 2, moodData becomes "3" and button 2 gets m_normal3.
                    case 0:
                        state = 0;
                        moodData = "1";
                        changeBg(group);
                        drawable= getResources().getDrawable(R.drawable.m_normal1);
                        break;
                    case 1:
                        state = 1;
                        moodData = "2";
                        changeBg(group);
                         drawable= getResources().getDrawable(R.drawable.m_normal2);
                        break;
                    case 2:
                        state = 2;
                        moodData = "3";
                        changeBg(group);
                         drawable= getResources().getDrawable(R.drawable.m_normal3);
                        break;
                    case 3:
                        state = 3;
                        moodData = "4";
                        changeBg(group);
                          drawable= getResources().getDrawable(R.drawable.m_normal4);
                        break;
                    case 4:
                        state = 4;
                        moodData = "5";
                        changeBg(group);
                       drawable= getResources().getDrawable(R.drawable.m_normal5);
                        break;
                    case 5:
                        state = 5;
                        moodData = "6";
                        changeBg(group);
                       drawable= getResources().getDrawable(R.drawable.m_normal6);
                        break;
                    default:
                        // For id 6 only the reset runs, so every button shows its resting icon.
                        changeBg(group);
                        break;
                }
                if(checkedId!=6){
                    drawable.setBounds(0, 0,
                            drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    rbtnMood.setCompoundDrawables(null, drawable, null, null);
                }
            }
        });
    }

    /**
     * Puts the resting icon back on buttons 0 to 5; it expects all six ids to exist in the group,
     * as initMoodData creates them.
     */
    public void changeBg(RadioGroup group) {
        for(int i = 0;i<6;i++){
            RadioButton rbtnMood = (RadioButton)group.findViewById(i);
            Drawable drawable= getResources().getDrawable(drawable_nor[i]);
            drawable.setBounds(0, 0,
                    drawable.getMinimumWidth(), drawable.getMinimumHeight());
            rbtnMood.setCompoundDrawables(null, drawable, null, null);

        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_save:
                // Saving needs a mood, and moodData stays empty until a button is checked.
                if(Util.checkEmpty(moodData)) {
                    saveMood();
                } else {
                    showToast("心情不能为空哦~");
                }
                break;
            case R.id.btn_delete:
                // Checking the unused id 6 still notifies the group listener, which resets all
                // icons before the delete request starts.
                mRgpMood.check(6);
                // Only an existing record can be deleted.
                if(isModify) {
                    deleteMood();
                } else {
                    showToast("还未添加心情，不能删除哦~");
                }
                break;

        }

    }

    /**
     * 删除
     */
    public void deleteMood() {
        // Shows the progress dialog and queues the delete request; replies go to
        // dealWithDelResult, and Volley errors give a network toast.
        try {
            initDailog();
            String url = "/api/record/deleteRecord";

            StringZipRequest request = new StringZipRequest(
                    1,Constant.URL_MAIN+url,
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {

                            try {
                                dealWithDelResult(response);
                            } catch (Exception e) {
                                dismissDialog();
                                showToast("发送失败，请检查网络后重试!");
                            } finally {
                                dismissDialog();
                            }
                        }
                    }, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            dismissDialog();
                            showToast("请求失败,请检查您的网络设置");
                        }
                    }) {
                @Override
                protected String getParamsNew() {
                    Map<String, String> params = new HashMap<String, String>(2);
                    // An id such as "12.0" is sent as "12".
                    params.put("recordId", intentBean.getId().replace(".0", ""));
                    params.put("accountId", nowUserId);
                    return createParam(params);
                }
            };
            queue.add(request);
        } catch (Exception e) {
        } finally {
           dismissDialog();
        }
    }

    public void dealWithDelResult(String response) {
        try {
            // The reply is URL-encoded JSON, so it is decoded as UTF-8 before Gson parses it into
            // ResMsgNew.
            String result = URLDecoder.decode(response, "UTF-8");
            Gson gson = new Gson();
            ResMsgNew msg = gson.fromJson(result, ResMsgNew.class);
            if (msg != null && Util.checkEmpty(msg.getHead())) {
                // Head state "0000" means the delete succeeded and the screen closes; otherwise
                // the server's message is shown.
                if (msg.getHead().getState().equals("0000")) {
                    showToast("删除成功!");
                    finish();
                } else {
                    showToast(msg.getHead().getMsg());
                }
            } else {
                showToast(msg.getHead().getMsg());
            }
        } catch (Exception e) {
        }

    }


    public void saveMood() {
        // Queues addRecord with the current mood and note; dealWithOp handles the reply and closes
        // the screen on success.
        try {
            initDailog();
            String url = "/api/record/addRecord";

            StringZipRequest request = new StringZipRequest(
                    1,Constant.URL_MAIN+url,
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {

                            try {
                                dealWithOp(response);
                            } catch (Exception e) {
                                dismissDialog();
                                showToast("发送失败，请检查网络后重试!");
                            } finally {
                                dismissDialog();
                            }
                        }
                    }, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            dismissDialog();
                            showToast("请求失败,请检查您的网络设置");
                        }
                    }) {
                @Override
                protected String getParamsNew() {
                    // LinkedHashMap keeps the parameters in insertion order for createParam.
                    Map<String, String> params = new LinkedHashMap<String, String>(6);
                    params.put("accountId", nowUserId);
                    // Uses the same ".0" stripping as deleteMood.
                    params.put("recordId", intentBean.getId().replace(".0", ""));
                    params.put("recordType", "7");
                    params.put("timeBucket",intentBean.getTimeBucket());
                    // The content is a small JSON object with mood and note, such as
                    // {"mood":"3","note":"tired"} in some key order, which is then Base64-encoded
                    // with flag 0 by the project's Base64 class.
                    Map<String,String> map = new HashMap<String,String>();
                    map.put("mood", moodData);
                    // The note is trimmed, so a note made only of spaces is sent as empty.
                    map.put("note", et_text.getText().toString().trim());
                    Gson gson = new Gson();
                    String json = gson.toJson(map);
                    String newJson = Base64
                            .encodeToString(json.getBytes(), 0);
                    params.put("content", newJson);
                    params.put("recordDate", intentBean.getRecordDate());
                    return createParam(params);
                }
            };
            queue.add(request);
        } catch (Exception e) {
            dismissDialog();
        }
    }

    public void dealWithOp(String response) {
        try {
            String result = URLDecoder.decode(response, "UTF-8");
            Gson gson = new Gson();
            ResMsgNew msg = gson.fromJson(result,
                    ResMsgNew.class);
            if(msg!=null && Util.checkEmpty(msg.getHead())) {
                // On success the toast says whether an existing record was changed or a new one
                // saved, then the screen closes.
                if (msg.getHead().getState().equals("0000")) {
                    dismissDialog();
                    showToast(isModify ? "修改成功!" : "保存成功!");
                    finish();

                } else {
                    dismissDialog();
                    showToast(msg.getHead().getMsg());
                }
            } else {
                dismissDialog();
                showToast(msg.getHead().getMsg());
            }
        } catch (Exception e) {
            // Any failure while decoding or parsing the reply ends with a generic server error
            // toast.
            dismissDialog();
            showToast("服务器异常，请稍后重试!");
        }

    }


    /**
     * 加载详情的接口
     */
    public void loadDetailData() {
        // Called once from onCreate; dealWith handles the reply and fills the form.
        try {
            initDailog();
            String url = "/api/record/detail";

            StringZipRequest request = new StringZipRequest(
                    1,Constant.URL_MAIN+url,
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {

                            try {
                                dealWith(response);
                            } catch (Exception e) {
                                dismissDialog();
                                showToast("发送失败，请检查网络后重试!");
                            } finally {
                                dismissDialog();
                            }
                        }
                    }, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            dismissDialog();
                            showToast("请求失败,请检查您的网络设置");
                        }
                    }) {
                @Override
                protected String getParamsNew() {
                    // Uses the same recordType, timeBucket and recordDate as the save request, so
                    // the lookup targets the record slot this screen writes.
                    Map<String, String> params = new LinkedHashMap<String, String>(4);
                    params.put("accountId", nowUserId);
                    params.put("recordType", "7");
                    params.put("timeBucket",intentBean.getTimeBucket());
                    params.put("recordDate",intentBean.getRecordDate());

                    return createParam(params);
                }
            };
            queue.add(request);
        } catch (Exception e) {
        } finally {
            dismissDialog();
        }
    }

    public void dealWith(String response) {
        try {
            String result = URLDecoder.decode(response, "UTF-8");
            Gson gson = new Gson();
            ResMsgNew msg = gson.fromJson(result,
                    ResMsgNew.class);
            // Both head and body must pass Util.checkEmpty before the state is read.
            if(msg!=null && Util.checkEmpty(msg.getHead()) && Util.checkEmpty(msg.getBody())) {
                if (msg.getHead().getState().equals("0000")) {
                    // The body is serialized back to JSON and parsed again as MoodValueBean,
                    // turning whatever structure Gson produced for it into the typed bean.
                    valueBean = gson.fromJson(gson.toJson(msg.getBody()),MoodValueBean.class);
                    // initData then checks the stored mood and fills the note.
                    initData();
                } else {
                    showToast(msg.getHead().getMsg());
                }
            } else {
                showToast(msg.getHead().getMsg());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (queue != null) {
            // Stopping the queue on destroy keeps pending requests from being dispatched after the
            // screen is gone.
            queue.stop();
        }
    }

    @Override
    public void loadCalendar() {

    }




}
