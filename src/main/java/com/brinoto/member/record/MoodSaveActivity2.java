/*
 * Records a mood entry for the signed-in user or a family member: the user taps one of nine mood
 * icons and the choice is posted to the server. loadData takes the target member id and the
 * measure time from the launching intent before any view exists. initView adds the icon grid to
 * the inherited diary container, and onClick keeps moodFlag in step with the highlighted icon. The
 * save button builds a Volley POST from familyId, nowDate and moodFlag, and MyListener closes the
 * screen on a zero state or shows the mapped error text otherwise.
 */
package com.brinoto.member.record;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brinoto.member.R;
import com.brinoto.member.base.BaseDiaryRecordActivity;
import com.brinoto.member.bean.ErrorMessage;
import com.brinoto.member.bean.FamilyEntity;
import com.brinoto.member.bean.ResMsg2;
import com.brinoto.member.bean.ResultParser;
import com.brinoto.member.util.Constant;
import com.brinoto.member.util.NetErrorListener;
import com.brinoto.member.util.StringZipRequest;
import com.brinoto.member.util.Util;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MoodSaveActivity2 extends BaseDiaryRecordActivity {
    private ImageView smileView, smileView1, smileView2;
    private ImageView laughView, laughView1, laughView2;
    private ImageView sadView, sadView1, sadView2;
    /**
     * Sent as feelType. Each of the nine icons sets a distinct value from 1 to 9, and the default
     * 1 belongs to smileView, so saving without a tap records that mood.
     */
    private int moodFlag = 1;
    protected List<FamilyEntity> familyList = new ArrayList<FamilyEntity>();
    private StringZipRequest request = null;
    /**
     * Both are fixed by loadData before the views exist. nowDate holds the measure time as a
     * decimal string: either the converted intent value or the current epoch milliseconds.
     */
    private String nowDate, familyId;
    private LinearLayout diary_content;
    private Button btn_choose_image;
    private RequestQueue queue;
    private GridView gridView;
    private List<String> bannerImageUrls;
    private int uploadImageGroup;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any click, because the save request reads familyId and nowDate. The
        // queue is also created before initView, so the save button can use it.
        loadData();
        queue = Volley.newRequestQueue(this);
        initTitle("心情");
        initView();
    }

    public void loadData() {
        Intent intent = getIntent();
        familyId = intent.getStringExtra("familyId");
        nowDate = intent.getStringExtra("nowDate");
        // When Util.checkEmpty returns true for the passed value, the value is converted with
        // Util.dateToMillAll. Otherwise new Date().getTime() is used, so a launch without a
        // nowDate extra records the moment the screen opened.
        if (Util.checkEmpty(this.nowDate)) {
            nowDate = Util.dateToMillAll(nowDate) + "";
        } else {
            nowDate = new Date().getTime() + "";
        }
        // Without a usable familyId the record targets the signed-in user, and getParams then
        // leaves out the familyid parameter.
        if (!Util.checkEmpty(this.familyId)) {
            familyId = Constant.getUserBean().getId();
        }
    }

    private void initView() {
        diary_content = (LinearLayout) findViewById(R.id.diary_content);
        gridView = (GridView) findViewById(R.id.report_view);
        // The report grid is hidden, so the diary content area shows the mood icons added by
        // addChild.
        gridView.setVisibility(View.GONE);
        btn_choose_image = (Button) findViewById(R.id.btn_choose_image);
        // Tapping this button sends the save request built in onClick.
        btn_choose_image.setOnClickListener(this);
        addChild();
    }

    private void addChild() {
        View view = View.inflate(this, R.layout.activity_moodsave, null);
        getRootView().setBackgroundResource(R.drawable.bg_gray);

        // The nine icons form three rows of three. The suffix (none, 1 or 2) picks the row, and
        // each icon has its own feelType value in onClick.
        smileView = (ImageView) view.findViewById(R.id.smile_view);
        laughView = (ImageView) view.findViewById(R.id.laugh_view);
        sadView = (ImageView) view.findViewById(R.id.sad_view);

        smileView1 = (ImageView) view.findViewById(R.id.smile_view1);
        laughView1 = (ImageView) view.findViewById(R.id.laugh_view1);
        sadView1 = (ImageView) view.findViewById(R.id.sad_view1);

        smileView2 = (ImageView) view.findViewById(R.id.smile_view2);
        laughView2 = (ImageView) view.findViewById(R.id.laugh_view2);
        sadView2 = (ImageView) view.findViewById(R.id.sad_view2);

        // Every icon uses the activity as its listener, so onClick alone decides the selection.
        sadView.setOnClickListener(this);
        smileView.setOnClickListener(this);
        laughView.setOnClickListener(this);

        sadView1.setOnClickListener(this);
        smileView1.setOnClickListener(this);
        laughView1.setOnClickListener(this);

        sadView2.setOnClickListener(this);
        smileView2.setOnClickListener(this);
        laughView2.setOnClickListener(this);

        // The inflated icon layout is appended to the container, so addChild must run after
        // diary_content has been found.
        diary_content.addView(view);
    }

    @Override
    public void onClick(View v) {
        // Lets the base class handle its own clicks before the ids below are matched.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_choose_image:
                // The progress dialog opened here is closed in MyListener's finally block once a
                // response arrives.
                initDailog("添加中");
                request = new StringZipRequest(Method.POST, Constant.URL_MAIN + "/monitor/save.xhtml", new MyListener(), new NetErrorListener(
                        MoodSaveActivity2.this)) {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        // Volley calls getParams when it builds the request body, so moodFlag,
                        // familyId and nowDate are read at send time rather than at click time.
                        Map<String, String> param = StringZipRequest.getParamMap();
                        param.put("userId", Constant.getUserBean().getId());
                        // familyid is sent only when recording for someone other than the
                        // signed-in user.
                        if (!Constant.getUserBean().getId().equals(familyId)) {
                            param.put("familyid", familyId);
                        }
                        param.put("clientType", "android");
                        param.put("datatype", "CD00010008");
                        // monitorData carries the record itself as one JSON object, serialized by
                        // Gson from this map; for example, tapping laughView puts feelType "4"
                        // into it.
                        Map<String, String> temp = new HashMap<String, String>();
                        temp.put("descption", "q");
                        temp.put("feelType", moodFlag + "");
                        temp.put("measuretime", nowDate);

                        String res = new Gson().toJson(temp);
                        param.put("monitorData", res);
                        return param;
                    }
                };
                queue.add(request);
                break;
            // Values follow the grid row by row: top row smile 1, laugh 4, sad 7; middle row laugh
            // 2, smile 5, sad 8; bottom row smile 3, laugh 6, sad 9. changeMoodBg then redraws
            // every icon from the new value.
            case R.id.smile_view:
                moodFlag = 1;
                changeMoodBg();
                break;
            case R.id.laugh_view:
                moodFlag = 4;
                changeMoodBg();
                break;
            case R.id.sad_view:
                moodFlag = 7;
                changeMoodBg();
                break;
            case R.id.laugh_view1:
                moodFlag = 2;
                changeMoodBg();
                break;
            case R.id.smile_view1:
                moodFlag = 5;
                changeMoodBg();
                break;
            case R.id.sad_view1:
                moodFlag = 8;
                changeMoodBg();
                break;
            case R.id.laugh_view2:
                moodFlag = 6;
                changeMoodBg();
                break;
            case R.id.sad_view2:
                moodFlag = 9;
                changeMoodBg();
                break;
            case R.id.smile_view2:
                moodFlag = 3;
                changeMoodBg();
                break;
            default:
                break;
        }
    }

    /**
     * Puts every icon back on its resting image (selectedN, the layout image) and lights the one
     * whose feelType equals moodFlag with its normalN image, as MoodSaveDetailActivity1 does.
     */
    public void changeMoodBg() {
        smileView.setImageResource(moodFlag == 1 ? R.drawable.normal1 : R.drawable.selected1);
        laughView.setImageResource(moodFlag == 4 ? R.drawable.normal4 : R.drawable.selected4);
        sadView.setImageResource(moodFlag == 7 ? R.drawable.normal7 : R.drawable.selected7);

        smileView1.setImageResource(moodFlag == 5 ? R.drawable.normal5 : R.drawable.selected5);
        laughView1.setImageResource(moodFlag == 2 ? R.drawable.normal2 : R.drawable.selected2);
        sadView1.setImageResource(moodFlag == 8 ? R.drawable.normal8 : R.drawable.selected8);

        smileView2.setImageResource(moodFlag == 3 ? R.drawable.normal3 : R.drawable.selected3);
        laughView2.setImageResource(moodFlag == 6 ? R.drawable.normal6 : R.drawable.selected6);
        sadView2.setImageResource(moodFlag == 9 ? R.drawable.normal9 : R.drawable.selected9);
    }

    /**
     * Handles the save response. It parses the response into ResMsg2, closes the screen on state
     * 0, and otherwise shows the message that ErrorMessage maps to that state.
     */
    class MyListener implements Response.Listener<String> {
        public void onResponse(String response) {
            try {
                TypeToken<ResMsg2<String>> typeToken = new TypeToken<ResMsg2<String>>() {
                };
                ResMsg2<String> rm = ResultParser.parseJSON(response, typeToken);
                System.out.println("rm:" + rm.getMsg());
                System.out.println("rm:" + rm.getState());
                if (rm.getState() == 0) {
                    // The screen closes on success, and a long toast confirms the save.
                    finish();
                    Toast.makeText(MoodSaveActivity2.this, "保存成功！", Toast.LENGTH_LONG).show();
                } else {
                    // The numeric state is turned into a string key for the lookup; for example,
                    // state 3 is looked up as "3".
                    showToast(ErrorMessage.getMsgMean(rm.getState() + ""));
                }

            } catch (Exception e) {

            } finally {
                // Runs whether parsing succeeded, the state was non-zero or an exception was
                // thrown, so the dialog from onClick is dismissed once any response is delivered.
                dismissDialog();
            }
        }
    }
}
