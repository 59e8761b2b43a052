/*
 * Lets the user enter a blood-lipid record of four values in mmol/L plus a measurement time, and
 * posts it to the server as JSON. onCreate creates the Volley queue, then initData builds the
 * picker item arrays and sets the default time to now, then initView binds the rows. Tapping a row
 * turns its current text (or hint) into wheel positions and opens a bottom picker dialog, whose OK
 * button checks the picked value and writes it back to the row. The save button reads all four
 * rows and defautDate into a StringZipRequest, and MyListener closes the screen when the server
 * reports state 0.
 */
package com.brinoto.member.record;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brinoto.member.R;
import com.brinoto.member.bean.ErrorMessage;
import com.brinoto.member.bean.ResMsg2;
import com.brinoto.member.bean.ResultParser;
import com.brinoto.member.util.CommonUtil;
import com.brinoto.member.util.Constant;
import com.brinoto.member.util.NetErrorListener;
import com.brinoto.member.util.StringZipRequest;
import com.brinoto.member.util.Util;
import com.brinoto.member.widget.ChoiceDialogBottom;
import com.brinoto.member.widget.RecordTextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 血脂录入界面
 *
 */
public class BloodFatActivity extends BaseActivityRecord {

    //Volley的请求队列
    private RequestQueue queue;
    //发送请求的类
    private StringZipRequest request = null;

    /**
     * Integer wheel items "0 " to "9 " (each ends in a space), so the index equals the digit; used
     * for total cholesterol and triglyceride.
     */
    private String[] kxue;
    /**
     * Two-digit fraction wheel items "00" to "99"; the index equals the numeric value.
     */
    private String[] fxue;
    /**
     * Integer wheel items "1 " to "9 "; index = value - 1, so callers subtract 1 from the current
     * integer part.
     */
    private String[] kxue1;

    /**
     * Pattern of the underscore-separated string the time dialog returns; also split into parts to
     * find the starting wheel positions.
     */
    private SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy_MM_dd_HH_mm");
    /**
     * Display pattern for the time row.
     */
    private SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    /**
     * Set to now in initData and replaced only by a time picked in the dialog that passes
     * CommonUtil.checkDate; sent as measuretime on save.
     */
    private Date defautDate = null; //默认时间

    private RecordTextView dgcView, gyszView, gmdView, dmdView, timeView;

    private RelativeLayout layout1, layout2, layout3, layout4, layout5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blood_fat);

        initTitleBar("血脂录入", "42");
        btnRight.setVisibility(View.VISIBLE);
        btnRight.setBackgroundResource(R.drawable.btn_save);

        //初始化Volley的请求对列
        queue = Volley.newRequestQueue(this);

        // initData must run before initView, which formats defautDate into the time row and would
        // get a null date otherwise.
        initData();
        initView();
    }

    @Override
    public void initView() {
        super.initView();
        dgcView = (RecordTextView) findViewById(R.id.dgc_edit);
        gyszView = (RecordTextView) findViewById(R.id.gys_edit);
        gmdView = (RecordTextView) findViewById(R.id.gmd_edit);
        dmdView = (RecordTextView) findViewById(R.id.dmd_edit);
        timeView = (RecordTextView) findViewById(R.id.time_edit);
        timeView.setText(sdf2.format(defautDate));
        layout1 = (RelativeLayout) findViewById(R.id.layout_1);
        layout2 = (RelativeLayout) findViewById(R.id.layout_2);
        layout3 = (RelativeLayout) findViewById(R.id.layout_3);
        layout4 = (RelativeLayout) findViewById(R.id.layout_4);
        layout5 = (RelativeLayout) findViewById(R.id.layout_5);
        // Each row forwards its clicks to this activity's onClick, which dispatches on the row id.
        layout1.setOnClickListener(this);
        layout2.setOnClickListener(this);
        layout3.setOnClickListener(this);
        layout4.setOnClickListener(this);
        layout5.setOnClickListener(this);
    }

    public void initData() {
        defautDate = new Date();
        kxue = new String[10];
        kxue1= new String[9];
        for (int i = 0; i <= 9; i++) {
            kxue[i] = i + " ";
        }
        for (int i = 1; i <= 9; i++) {
            kxue1[i - 1] = i + " ";
        }
        fxue = new String[100];
        for (int i = 0; i < 100; i++) {
            // The ternary gives either the int 0 or an empty string, which is then joined to i:
            // i=5 gives "05", i=42 gives "42".
            fxue[i] =  (i < 10 ? 0 : "") + "" + i +"";
        }
    }

    @Override
    public void onClick(View v) {
        // The base class sees the click first; the save button's id is also handled below.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.layout_1:
                // Turns the row text into wheel positions: "4.25" splits into 4 and 25, which pick
                // kxue[4] and fxue[25]; text with no dot gives fraction position 0. The text or
                // hint must be digits with at most one dot for parseInt to accept it.
                String temp = dgcView.getText().toString(); // 首先是从TextView里得到数据
                // 如果是为空就说明TextView里面的数据为空，就应该显示Hint里面的数据
                if (temp == null || temp.equals("")) {
                    temp = dgcView.getHint().toString(); // 得到Hint中的数据
                }
                int sleep0 = 0, sleep1 = 0;
                if (temp != null && temp.length() >= 1) {
                    if (temp.indexOf(".") != -1) // 判断得到的字符串中是否有
                    // “.”，如果有就分割，并得到“.”前后的整数和小数部分
                    {
                        String[] sleep = temp.trim().split("\\.");
                        sleep0 = Integer.parseInt(sleep[0]);
                        sleep1 = Integer.parseInt(sleep[1]);
                    } else {
                        // 在得到的字符串中没有“.”，就得到使用的是整数
                        sleep0 = Integer.parseInt(temp);
                    }
                }
                // 显示对话框
                showSelectDialog(v.getId(), kxue, fxue, sleep0, sleep1);
                break;
            case R.id.layout_2:
                // Same parsing as the first row, into kxue and fxue positions.
                String temp1 = gyszView.getText().toString(); // 首先是从TextView里得到数据

                // 如果是为空就说明TextView里面的数据为空，就应该显示Hint里面的数据
                if (temp1 == null || temp1.equals("")) {
                    temp1 = gyszView.getHint().toString(); // 得到Hint中的数据
                }
                int sleep10 = 0, sleep11 = 0;
                if (temp1 != null && temp1.length() >= 1) {
                    // 判断得到的字符串中是否有 “.”，如果有就分割，并得到“.”前后的整数和小数部分
                    if (temp1.indexOf(".") != -1) {
                        String[] sleepAry1 = temp1.trim().split("\\.");
                        sleep10 = Integer.parseInt(sleepAry1[0]);
                        sleep11 = Integer.parseInt(sleepAry1[1]);
                    } else {
                        // 在得到的字符串中没有“.”，就得到使用的是整数
                        sleep10 = Integer.parseInt(temp1);
                    }
                }
                // 显示对话框
                showSelectDialog(v.getId(), kxue, fxue, sleep10, sleep11);
                break;
            case R.id.layout_3:
                // Same parsing as the first row; the integer position is shifted below because
                // this row uses kxue1.
                String temp2 = gmdView.getText().toString(); // 首先是从TextView里得到数据
                // 如果是为空就说明TextView里面的数据为空，就应该显示Hint里面的数据
                if (temp2 == null || temp2.equals("")) {
                    temp2 = gmdView.getHint().toString(); // 得到Hint中的数据
                }
                int sleep20 = 0, sleep21 = 0;

                if (temp2 != null && temp2.length() >= 1) {
                    // 判断得到的字符串中是否有 “.”，如果有就分割，并得到“.”前后的整数和小数部分
                    if (temp2.indexOf(".") != -1) {
                        String[] sleep2 = temp2.trim().split("\\.");
                        sleep20 = Integer.parseInt(sleep2[0]);
                        sleep21 = Integer.parseInt(sleep2[1]);
                    } else {
                        // 在得到的字符串中没有“.”，就得到使用的是整数
                        sleep20 = Integer.parseInt(temp2);
                    }
                }
                // 显示对话框
                showSelectDialog(v.getId(), kxue1, fxue, sleep20 - 1, sleep21);
                break;
            case R.id.layout_4:
                // Same parsing and kxue1 shift as the previous row.
                String temp3 = dmdView.getText().toString(); // 首先是从TextView里得到数据

                // 如果是为空就说明TextView里面的数据为空，就应该显示Hint里面的数据
                if (temp3 == null || temp3.equals("")) {
                    temp3 = dmdView.getHint().toString(); // 得到Hint中的数据
                }
                int sleep30 = 0, sleep31 = 0;
                if (temp3 != null && temp3.length() >= 1) {
                    // 判断得到的字符串中是否有 “.”，如果有就分割，并得到“.”前后的整数和小数部分
                    if (temp3.indexOf(".") != -1) {
                        String[] sleep3 = temp3.trim().split("\\.");
                        sleep30 = Integer.parseInt(sleep3[0]);
                        sleep31 = Integer.parseInt(sleep3[1]);
                    } else {
                        // 在得到的字符串中没有“.”，就得到使用的是整数
                        sleep30 = Integer.parseInt(temp3);
                    }
                }
                // 显示对话框
                showSelectDialog(v.getId(), kxue1, fxue, sleep30 - 1, sleep31);
                break;
            // Opens the date-time picker at defautDate; isSuccess lets the finally block still
            // open the picker, with every position 0, if building the positions throws.
            case R.id.layout_5:
				/* 显示对话框 */
                boolean isSuccess = true;
                try{
                    int year = 0;
                    int month = 0;
                    int day = 0;
                    int hour = 0;
                    int minute = 0;
                    //初始化时间
                    String types[] = sdf1.format(defautDate).split("_");
                    year = Integer.parseInt(types[0]) - 2012;
                    month = Integer.parseInt(types[1]) - 1;
                    day = Integer.parseInt(types[2]) - 1;
                    hour = Integer.parseInt(types[3]);
                    minute = Integer.parseInt(types[4]);
                    showSelectDialog5(str1, str2, str4, str5, year, month, day, hour, minute);
                } catch(Exception e) {
                    isSuccess = false;
                    e.printStackTrace();
                } finally {
                    if(!isSuccess){
                        showSelectDialog5(str1, str2, str4, str5, 0, 0, 0, 0, 0);
                    }
                }
                break;
            case R.id.btn_right:
                // Saving needs a non-empty familyList; the Util.checkEmpty result on the selected
                // member's id then chooses between sending and the family_empty prompt.
                if(familyList != null && familyList.size() >= 1){
                    if(Util.checkEmpty(familyList.get(curIndex).getId())) {
                        // Shows the progress dialog that MyListener dismisses when the response
                        // arrives.
                        initDailog("添加中");
                        request = new StringZipRequest(Request.Method.POST, Constant.URL_MAIN + "/monitor/save.xhtml", new MyListener(), new NetErrorListener(this)) {
                            @Override
                            protected Map<String, String> getParams() throws AuthFailureError {
                                //创建提交参数的Map
                                Map<String, String> param = new HashMap<String, String>();
                                param.put("userId", Constant.getUserBean().getId());
                                // familyid is sent only when the selected member is not the
                                // logged-in user.
                                if (!Constant.getUserBean().getId().equals(familyList.get(curIndex).getId())) {
                                    param.put("familyid", familyList.get(curIndex).getId());
                                }
                                param.put("clientType", "android");
                                param.put("datatype", "CD00010009"); //数据类型
                                Map<String, Object> gsonMap = new HashMap<>();
                                gsonMap.put("totalCholesterol", dgcView.getText()); //总胆固醇
                                gsonMap.put("triglyceride", gyszView.getText()); //甘油三酯
                                gsonMap.put("hdl", gmdView.getText()); //高密度
                                gsonMap.put("ldl", dmdView.getText()); //低密度
                                gsonMap.put("unit", "mmol/L"); //单位
                                gsonMap.put("flag", "1");
                                try {
                                    // defautDate is set in initData, so the fallback to the
                                    // current time applies only if reading it throws.
                                    gsonMap.put("measuretime", "" + defautDate.getTime()); //测量时间戳
                                } catch (Exception e) {
                                    gsonMap.put("measuretime", "" + new Date().getTime()); //当前时间戳
                                }
                                Gson gson1 = new Gson();
                                // The readings travel as a JSON string inside one form field, next
                                // to the plain userId, clientType and datatype fields.
                                param.put("monitorData", gson1.toJson(gsonMap)); //添加的监测数据
                                return param;
                            }
                        };
                        //将该请求加入到队列中
                        queue.add(request);
                    } else {
                        initConfirmDailog(getMyResStr(R.string.family_empty));
                    }
                } else {
                    initConfirmDailog(getMyResStr(R.string.family_empty));
                }
                break;
        }
    }

    /**
     * 选择时间段
     *
     * @param firstItems 年
     * @param secondItems 月
     * @param thirdItems 日
     * @param fourthItems 时
     * @param currentYear 年选择位置
     * @param currentMonth 月选择位置
     * @param currentDay 日选择位置
     * @param currentHour 时选择位置
     * @param currentMinute 分选择位置
     */
    public void showSelectDialog5(String[] firstItems, String[] secondItems, String[] thirdItems, String[] fourthItems, final int currentYear, final int currentMonth, final int currentDay, final int currentHour, final int currentMinute) {
        // Five-column variant of the picker; the four item arrays come from the base class and the
        // ints are starting positions.
        final ChoiceDialogBottom dialog = new ChoiceDialogBottom(this, firstItems, secondItems, thirdItems, fourthItems, currentYear, currentMonth, currentDay, currentHour, currentMinute);
        Window w = dialog.getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();
        // Gravity BOTTOM pins the dialog to the bottom edge; x and y are offsets measured from
        // that gravity.
        lp.x = 0; // 新位置X坐标
        lp.y = -1000; // 新位置Y坐标
        lp.gravity = Gravity.BOTTOM;
        dialog.onWindowAttributesChanged(lp);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        dialog.getButtonCancel().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.getButtonOk().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Expects the sdf1 pattern back. A time that CommonUtil.checkDate rejects keeps
                // the earlier defautDate and shows a toast. A string that fails to parse clears
                // the time row, but defautDate keeps its earlier value, which is still sent on
                // save.
                String strAll = dialog.getData();
                try {
                    Date date = sdf1.parse(strAll);
                    //保存前强制验证，测试所测时间不能大于当前时间
                    if(CommonUtil.checkDate(date)){
                        defautDate = date;
                        timeView.setText(sdf2.format(date));
                    } else {
                        showToast("选择日期不能大于当前日期！");
                    }
                } catch (Exception e) {
                    timeView.setText("");
                }
                // Reached in every case above, so OK always closes the dialog.
                dialog.dismiss();
            }
        });
    }

    /**
     * 选择数值
     *
     * @param viewId 要修改的TextView的id
     * @param intItems 整数部分的值
     * @param fracItems 小数部分的值
     * @param currentInt 整数部分的位置
     * @param currentFrac 小数部分的位置
     */
    public void showSelectDialog(final int viewId, String[] intItems, String[] fracItems, final int currentInt, final int currentFrac) {
        // Two-column picker: integer part and two-digit fraction, opened at the given positions.
        final ChoiceDialogBottom dialog = new ChoiceDialogBottom(this, intItems,
                fracItems, currentInt, currentFrac);
        Window w = dialog.getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();
        lp.x = 0; // 新位置X坐标
        lp.y = -1000; // 新位置Y坐标
        lp.gravity = Gravity.BOTTOM;
        dialog.onWindowAttributesChanged(lp);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        // Cancel only closes the dialog; the row keeps its text.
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
                // The two wheel values are joined by "_"; trim removes the space that kxue and
                // kxue1 items carry, so "4 _25" becomes "4.25".
                String[] str = strAll.trim().split("\\_");
                switch (viewId) {
                    case R.id.layout_1:
                        try{
                            // Values must lie in (0, 35]: "0.00" only shows the toast and leaves
                            // the row unchanged, while a result without two parts throws and
                            // clears the row.
                            float sleep10 = Float.parseFloat(str[0].trim() + "." + str[1].trim()); //转换浮点型，判断范围
                            if(sleep10 > 0 && sleep10 <= 35){
                                dgcView.setText(str[0].trim() + "." + str[1].trim());
                            } else {
                                Toast.makeText(BloodFatActivity.this, "请您选择正确的胆固醇信息!", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e){
                            dgcView.setText("");
                        }
                        break;
                    case R.id.layout_2:
                        try{
                            // Same range check and write-back, applied to the triglyceride row.
                            float sleep10 = Float.parseFloat(str[0].trim() + "." + str[1].trim()); //转换浮点型，判断范围
                            if(sleep10 > 0 && sleep10 <= 35) {
                                gyszView.setText(str[0].trim() + "." + str[1].trim());
                            } else {
                                Toast.makeText(BloodFatActivity.this, "请您选择正确的甘油三酯信息!", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e){
                            gyszView.setText("");
                        }

                        break;
                    case R.id.layout_3:
                        try{
                            // Same range check and write-back, applied to the high-density row.
                            float sleep10 = Float.parseFloat(str[0].trim() + "." + str[1].trim()); //转换浮点型，判断范围
                            if(sleep10 > 0 && sleep10 <= 35) {
                                gmdView.setText(str[0].trim() + "." + str[1].trim());
                            } else {
                                Toast.makeText(BloodFatActivity.this, "请您选择正确的高胆固醇信息!", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e){
                            gmdView.setText("");
                        }
                        break;
                    case R.id.layout_4:
                        try{
                            // Same range check and write-back, applied to the low-density row; the
                            // toast text is its own.
                            float sleep10 = Float.parseFloat(str[0].trim() + "." + str[1].trim()); //转换浮点型，判断范围
                            if(sleep10 > 0 && sleep10 <= 35) {
                                dmdView.setText(str[0].trim() + "." + str[1].trim());
                            } else {
                                Toast.makeText(BloodFatActivity.this, "请您选择正确的血糖信息!", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e){
                            dmdView.setText("");
                        }
                        break;
                }
                // Closes the picker whether or not the value was accepted.
                dialog.dismiss();
            }
        });
    }

    @Override
    public boolean isModify() {
        // Answers for the base class hooks: this screen always reports no edit in progress and no
        // family id of its own.
        return false;
    }

    @Override
    public String getFamilyId() {
        return null;
    }

    @Override
    public RequestQueue getQueue() {
        // Returns the queue created in onCreate; it is null until onCreate has run.
        return queue;
    }

    /**
     * 请求后，返回的监听器
     */
    class MyListener implements Response.Listener<String> {
        //请求成功后，执行这个方法
        @Override
        public void onResponse(String response) {
            try {
                // The anonymous TypeToken subclass keeps the generic type ResMsg2<String>, so the
                // parser knows the target type at runtime.
                TypeToken<ResMsg2<String>> typeToken = new TypeToken<ResMsg2<String>>(){};
                ResMsg2<String> rm = ResultParser.parseJSON(response, typeToken);
                // State 0 closes the screen and confirms the save; any other state is passed as a
                // string to ErrorMessage.getMsgMean, which supplies the toast text. A parse
                // exception is swallowed, and finally dismisses the progress dialog on every path.
                if (rm.getState() == 0) {
                    finish();
                    Toast.makeText(BloodFatActivity.this, "保存成功！", Toast.LENGTH_LONG).show();
                } else {
                    showToast(ErrorMessage.getMsgMean("" + rm.getState()));
                }
            } catch (Exception e) {
            } finally {
                dismissDialog();
            }
        }
    }

}
