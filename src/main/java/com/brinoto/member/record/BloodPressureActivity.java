/*
 * Blood-pressure entry screen: picker dialogs fill in systolic and diastolic pressure, pulse,
 * symptoms and the measuring time, and the save button checks and posts them. initData must run
 * before initView, because initView formats defautDate and the pickers index into the arrays built
 * there. Each numeric row opens showSelectDialog1 at the current value, the time row opens
 * showSelectDialog5, and the symptom row opens MultipleChoiceDialog, whose selection returns
 * through choice. Save checks the values and the family member chosen through the inherited
 * familyList and curIndex. It then queues a request whose monitorData JSON is built at send time,
 * and MyListener closes the screen when the state is 0.
 */
package com.brinoto.member.record;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brinoto.member.R;
import com.brinoto.member.bean.ResMsg2;
import com.brinoto.member.bean.ResultParser;
import com.brinoto.member.listener.MultipleChoiceListener;
import com.brinoto.member.util.CommonUtil;
import com.brinoto.member.util.Constant;
import com.brinoto.member.util.NetErrorListener;
import com.brinoto.member.util.StringZipRequest;
import com.brinoto.member.util.Util;
import com.brinoto.member.widget.ChoiceDialogBottom;
import com.brinoto.member.widget.MultipleChoiceDialog;
import com.brinoto.member.widget.RecordTextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 血压录入页面
 */
public class BloodPressureActivity extends BaseActivityRecord implements MultipleChoiceListener {

    private RecordTextView highView, lowView, rateView, symptomView;
    private TextView timeView;
    private RequestQueue queue;
    private RelativeLayout layout1, layout2, layout3, layout4, layout5;
    /**
     * highArray, lowArray and rateArray are filled in initData; symptomArray is the fixed symptom
     * list whose 1-based positions getIndex sends in place of names.
     */
    private String[] highArray, lowArray, rateArray, symptomArray = {"头痛", "头晕", "注意力不集中", "记忆力减退", "肢体麻木",
            "夜尿增多", "心悸", "胸闷", "乏力", "呕吐", "眩晕", "神志不清", "抽搐", "无"};
    private StringZipRequest request = null;

    /**
     * sdf1's underscore pattern is used to split the time into picker indices and to parse the
     * picker's result; sdf2 is only for display.
     */
    private SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy_MM_dd_HH_mm");
    private SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    /**
     * The chosen measuring time; it starts as the moment initData runs and changes only when a
     * picked date passes CommonUtil.checkDate.
     */
    private Date defautDate = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blood_pressure);
        initTitleBar("血压录入", "41");
        btnRight.setVisibility(View.VISIBLE);
        btnRight.setBackgroundResource(R.drawable.btn_save);
        queue = Volley.newRequestQueue(this);
        initData();
        loadData();
        initView();
    }

    @Override
    public void initView() {
        super.initView();
        highView = (RecordTextView) findViewById(R.id.high_edit);
        lowView = (RecordTextView) findViewById(R.id.low_edit);
        rateView = (RecordTextView) findViewById(R.id.rate_edit);
        symptomView = (RecordTextView) findViewById(R.id.symptom_edit);
        timeView = (TextView) findViewById(R.id.time_edit);
        timeView.setText(sdf2.format(defautDate));

        layout1 = (RelativeLayout) findViewById(R.id.layout_1);
        layout2 = (RelativeLayout) findViewById(R.id.layout_2);
        layout3 = (RelativeLayout) findViewById(R.id.layout_3);
        layout4 = (RelativeLayout) findViewById(R.id.layout_4);
        layout5 = (RelativeLayout) findViewById(R.id.layout_5);
        layout1.setOnClickListener(this);
        layout2.setOnClickListener(this);
        layout3.setOnClickListener(this);
        layout4.setOnClickListener(this);
        layout5.setOnClickListener(this);
        btnRight.setOnClickListener(this);
    }

    public void initData() {
        defautDate = new Date();
        // Each array index is the value minus 30: 30..300 needs 271 slots and 30..200 needs 171,
        // so e.g. 120 sits at index 90.
        highArray = new String[271];
        lowArray = new String[171];
        rateArray = new String[171];
        int i;
        for (i = 30; i <= 300; i++) {
            highArray[i - 30] = String.valueOf(i);
        }
        for (i = 30; i <= 200; i++) {
            lowArray[i - 30] = String.valueOf(i);
            rateArray[i - 30] = String.valueOf(i);
        }
    }

    public void loadData() {
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.layout_1:
                // An empty row falls back to its hint, so the picker opens there; the float is
                // truncated, e.g. "120.0" gives 120 and index 90.
                String highText = highView.getText().toString();
                if (highText == null || highText.trim().length() < 1) {
                    highText = highView.getHint().toString();
                }
                int highIndex = (int) Float.parseFloat(highText);
                showSelectDialog1(v.getId(), highArray, highIndex - 30);
                break;
            case R.id.layout_2:
                String lowText = lowView.getText().toString();
                if (lowText == null || lowText.trim().length() < 1) {
                    lowText = lowView.getHint().toString();
                }
                int lowIndex = (int) Float.parseFloat(lowText);

                showSelectDialog1(v.getId(), lowArray, lowIndex - 30);
                break;
            case R.id.layout_3:
                String rateText = rateView.getText().toString();
                if (rateText == null || rateText.trim().length() < 1) {
                    rateText = rateView.getHint().toString();
                }
                // Pulse text goes through Integer.parseInt, so only whole-number text is accepted
                // here, unlike the two pressure rows.
                int rateIndex = Integer.parseInt(rateText);
                showSelectDialog1(v.getId(), rateArray, rateIndex - 30);
                break;
            case R.id.layout_4:
                String firstText = symptomView.getText().toString();
                // The current comma-separated symptom text is split so the dialog can preselect
                // those names; it stays null when nothing is chosen yet.
                String[] TxtFirst = null;
                if (firstText != null && firstText.length() > 0) {
                    TxtFirst = firstText.split(",");
                }
                MultipleChoiceDialog mutilDialog = new MultipleChoiceDialog(this, this, symptomArray, TxtFirst, v.getId());
                mutilDialog.show();
                break;
            case R.id.layout_5:

                boolean isSuccess = true;
                try {
                    // The pieces become zero-based picker indices: year minus 2012, month and day
                    // minus 1, hour and minute as they are, e.g. 2015_03_07_09_05 gives 3, 2, 6,
                    // 9, 5; str1, str2, str4 and str5 are inherited item arrays.
                    String[] date = sdf1.format(defautDate).split("_");
                    showSelectDialog5(str1, str2, str4, str5,
                            Integer.parseInt(date[0]) - 2012, Integer.parseInt(date[1]) - 1, Integer.parseInt(date[2]) - 1,
                            Integer.parseInt(date[3]), Integer.parseInt(date[4]));
                } catch (Exception e) {
                    isSuccess = false;
                    e.printStackTrace();
                } finally {
                    // If any parse above throws, the picker opens at fixed indices 1, 0, 0, 0, 0
                    // instead.
                    if (!isSuccess)
                        showSelectDialog5(str1, str2, str4, str5, 1, 0, 0, 0, 0);
                }


                break;
            case R.id.btn_right:

                // Both pressures are required before saving, while pulse and symptoms may be left
                // empty.
                if (lowView.getText().toString().trim().length() < 1 || highView.getText().toString().trim().length() < 1) {
                    initConfirmDailog("请选择血压值");
                    return;
                }
                // Diastolic must be strictly below systolic, so equal values are rejected too.
                if ((Float.parseFloat("" + lowView.getText())) >= (Float.parseFloat("" + highView.getText()))) {
                    initConfirmDailog("舒张压不能大于收缩压");
                    return;
                }

                if ((familyList == null) || (familyList.size() < 1)) {
                    initConfirmDailog(getMyResStr(R.string.family_empty));
                    return;
                }

                // The selected member must also have an id that passes Util.checkEmpty.
                if (!Util.checkEmpty(familyList.get(curIndex).getId())) {
                    initConfirmDailog(getMyResStr(R.string.family_empty));
                    return;
                }

                initDailog("添加中");

                // getParams runs when Volley sends the request, so it reads the views and the
                // selected member as they are at that moment.
                request = new StringZipRequest(
                        Request.Method.POST, Constant.URL_MAIN
                        + "/monitor/save.xhtml", new MyListener(),
                        new NetErrorListener(this)) {
                    @Override
                    protected Map<String, String> getParams()
                            throws AuthFailureError {
                        Map<String, String> param = new HashMap<String, String>();
                        param.put("userId", Constant.getUserBean().getId());
                        // familyid is sent only when the selected member is not the logged-in
                        // user.
                        if (!Constant.getUserBean().getId()
                                .equals(familyList.get(curIndex).getId())) {
                            param.put("familyid", familyList.get(curIndex).getId());
                        }
                        param.put("clientType", "android");
                        param.put("datatype", "CD00010004");

                        // All readings go as strings in one JSON object, e.g.
                        // {"hbp":"120","lbp":"80","pr":"","measuretime":"…","symptom":"1,8"}; with
                        // no symptoms getIndex returns null and the field becomes the text "null".
                        Map<String, String> gsonMap = new HashMap<String, String>();
                        gsonMap.put("hbp", "" + highView.getText());
                        gsonMap.put("lbp", "" + lowView.getText());
                        gsonMap.put("pr", "" + rateView.getText());
                        try {
                            gsonMap.put("measuretime", "" + defautDate.getTime());
                        } catch (Exception e) {
                            gsonMap.put("measuretime", "" + new Date().getTime());
                        }
                        String symptomString = getIndex(symptomView.getText().toString().trim());
                        gsonMap.put("symptom", "" + symptomString);

                        param.put("monitorData", new Gson().toJson(gsonMap));

                        return param;
                    }
                };
                queue.add(request);
                break;
        }
    }

    public void showSelectDialog5(String[] pickerItems1, String[] pickerItems2, String[] pickerItems4,
                                  String[] pickerItems5, int currentData1,
                                  int currentData2, int currentData3, int currentData4,
                                  int currentData5) {    //年月翻页效果选择对话框
        // Four item arrays are passed with five starting indices; the OK handler below expects
        // getData to return text in sdf1's underscore pattern.
        final ChoiceDialogBottom dialog = new ChoiceDialogBottom(this, pickerItems1, pickerItems2,
                pickerItems4, pickerItems5, currentData1, currentData2,
                currentData3, currentData4, currentData5);
        // 设置window属性
        Window w = dialog.getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();
        lp.x = 0;
        // With bottom gravity, this y offset sets how far the dialog sits from the bottom of the
        // screen.
        lp.y = -1000;
        lp.gravity = Gravity.BOTTOM;
        dialog.onWindowAttributesChanged(lp);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        // 点击事件
        dialog.getButtonCancel().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.getButtonOk().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String strAll = dialog.getData();

                try {
                    // A date that fails checkDate keeps the old defautDate and shows a toast; a
                    // parse failure blanks the time text but leaves defautDate unchanged, so a
                    // save still sends the earlier time.
                    Date date = sdf1.parse(strAll);
                    if (CommonUtil.checkDate(date)) {
                        defautDate = date;
                        timeView.setText(sdf2.format(defautDate));
                    } else {
                        showToast("选择日期不能大于当前日期！");
                    }
                } catch (Exception e) {
                    timeView.setText("");
                }
                dialog.dismiss();
            }
        });
    }

    /**
     * viewId says which row opened the picker, and the OK handler writes the trimmed pick into
     * that row's view.
     */
    public void showSelectDialog1(final int viewId, String[] items, int currentData) {    //点击翻页效果选择对话框
        final ChoiceDialogBottom dialog = new ChoiceDialogBottom(this, items, currentData);
        // 设置window属性
        Window w = dialog.getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();
        lp.x = 0;
        lp.y = -1000;    //设置Dialog距离底部的距离
        lp.gravity = Gravity.BOTTOM;
        dialog.onWindowAttributesChanged(lp);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        // 点击事件
        dialog.getButtonCancel().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.getButtonOk().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String strAll = dialog.getData().trim();
                switch (viewId) {
                    case R.id.layout_1:
                        highView.setText(strAll);
                        break;
                    case R.id.layout_2:
                        lowView.setText(strAll);
                        break;
                    case R.id.layout_3:
                        rateView.setText(strAll);
                        break;
                    case R.id.layout_4:
                        symptomView.setText(strAll);
                        break;
                }
                dialog.dismiss();
            }
        });
    }

    /**
     * Turns comma-separated symptom names into 1-based positions in symptomArray, ordered by the
     * array, not by the input, with duplicates merged by the set and unknown names dropped. For
     * example, "胸闷,头痛" gives "1,8". Null or empty input gives null, and names that match nothing
     * give "".
     */
    private String getIndex(String symptom) {
        String result = null;
        Set<String> set = new HashSet<String>();
        String[] symptomArray1 = null;
        if (symptom != null && symptom.length() > 0) {
            symptomArray1 = symptom.split(",");
        }
        if (symptomArray1 != null) {

            for (String str : symptomArray1) {
                if (str != null && str.length() > 0) {
                    set.add(str);
                }
            }

            String str = "";

            for (int i = 0; i < this.symptomArray.length; i++) {
                if (set.contains(symptomArray[i])) {
                    str += (i + 1) + ",";
                }
            }

            if (str.endsWith(",")) {
                str = str.substring(0, str.length() - 1);
            }
            result = str;
        }

        return result;
    }

    @Override
    public void choice(String[] choice, Map<String, String> result, int id) {
        symptomView.setText(result.get("choiceString"));
    }

    /**
     * Only state 0 finishes the screen and shows the success toast; other states and parse errors
     * leave the screen open with no message, and the dialog is closed in every case.
     */
    class MyListener implements Response.Listener<String> {
        @Override
        public void onResponse(String response) {
            try {
                dismissDialog();
                TypeToken<ResMsg2<String>> typeToken = new TypeToken<ResMsg2<String>>() {
                };
                ResMsg2<String> tempRsMsg2 = ResultParser.parseJSON(response, typeToken);
                if (tempRsMsg2.getState() == 0) {
                    finish();
                    showToastLong("保存成功！");
                }
            } catch (Exception e) {
            } finally {
                dismissDialog();
            }
        }
    }

    @Override
    public boolean isModify() {
        return false;
    }

    @Override
    public String getFamilyId() {
        return "";
    }

    /**
     * Hands the base class the same queue that this screen's save request uses.
     */
    @Override
    public RequestQueue getQueue() {
        return queue;
    }
}
