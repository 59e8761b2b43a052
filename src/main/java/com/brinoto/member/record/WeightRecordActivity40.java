/*
 * Lets the user view, edit, save or delete one weight record for an account passed in through the
 * launching Intent. onCreate sets up the title bar, input field, listeners and Intent data, then
 * posts a detail request; the reply's weight is replaced by the value the Intent carried before
 * being shown. initData also shows an ideal weight and a BMI, both taken from the logged-in user's
 * profile. Save checks the field and posts an add request, delete posts a delete request, and both
 * close the screen when the server answers state "0000". All requests read intentBean and
 * nowUserId, so getIntentValue must run before any request is built, and all of them share the one
 * Volley queue created in onCreate.
 */
package com.brinoto.member.record;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.brinoto.member.R;
import com.brinoto.member.adapter.TimeFrameAdapter;
import com.brinoto.member.base.BaseHomeActivity;
import com.brinoto.member.bean.MainRecordBean;
import com.brinoto.member.bean.ResMsgNew;
import com.brinoto.member.tools.BMIcalculatorActivity;
import com.brinoto.member.util.Base64;
import com.brinoto.member.util.Constant;
import com.brinoto.member.util.StringZipRequest;
import com.brinoto.member.util.Util;

import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 记录体重
 */
public class WeightRecordActivity40 extends BaseRecordActivity {

    /**
     * Built in initComponent from the time-frame list supplied by the base class.
     */
    private TimeFrameAdapter mTimeFrameAdapter = null;
    private RequestQueue queue;
    private TextView mTvFamilyMember;// 选择家庭成员
    private EditText tv_weight_vale;
    private TextView normalWeight, tv_bmi_value;
    /**
     * Weight text to show in the input field; null until dealWith fills it from the detail reply,
     * so earlier initData calls leave the field empty.
     */
    private String weightValue;
    private WeightBean valueBean;
    /**
     * Account sent as accountId in every request; read from the "userId" Intent extra.
     */
    private String nowUserId = "";//home页传过来的userId，特定家庭成员userId

    /**
     * True when the Intent bean has an id, meaning an existing record is being edited.
     */
    private boolean isModify = false;
    /**
     * Weight to display; it stays "70" unless an existing record's value is taken from the Intent,
     * and it overrides whatever weight the server returns in dealWith.
     */
    private String fromWeightValue = "70";

    private MainRecordBean intentBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_weight40);
        // The queue must exist before loadDetailData adds its request at the end of onCreate.
        queue = Volley.newRequestQueue(this);

        initTitle();
        initComponent();
        initListener();
        // getIntentValue runs here and also inside initComponent; each run reloads intentBean and,
        // for an existing record, calls initData again.
        getIntentValue();

        pageInfo("410");

        // Needs intentBean and nowUserId from getIntentValue, because the request parameters are
        // read from them.
        loadDetailData();
    }

    /**
     * 初始化标题
     */
    public void initTitle() {
        initTitleBar(getString(R.string.title_activity_weight), "433");
        btnRight.setText("历史");
        btnRight.setVisibility(View.VISIBLE);

        tv_weight_vale = (EditText) findViewById(R.id.tv_weight_vale);
        normalWeight = (TextView) findViewById(R.id.tv_weight_value);
        tv_bmi_value = (TextView) findViewById(R.id.tv_bmi_value);

        // 弹出键盘(获取焦点)
        tv_weight_vale.setFocusable(true);
        // Focus must be taken before showSoftInput, or the keyboard has no view to attach to.
        tv_weight_vale.setFocusableInTouchMode(true);
        tv_weight_vale.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) tv_weight_vale.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(tv_weight_vale, 0);

        /**
         * 历史按钮监听
         */
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When this screen was opened from the history list, the button returns there by
                // closing this screen instead of opening a second history screen on top.
                if (mFromHistory) {
                    finish();
                } else {
                    startActivity(new Intent(WeightRecordActivity40.this, RecordHistoryTable.class).putExtra("type", RecordHistoryTable.RECORDTYPE.WEIGHT));
                    BaseHomeActivity.onStartAnim(WeightRecordActivity40.this);
                }
            }
        });

    }

    /**
     * 初始化控件
     */
    public void initComponent() {
        getIntentValue();

        // Only the adapter is built from this list; this file never attaches it to a view.
        List<String> listTimeFrameData = getTimeFrameData();
        mTimeFrameAdapter = new TimeFrameAdapter(getApplicationContext(), listTimeFrameData);

        initBtnDelOrChangeState();
    }

    /**
     * 初始化监听器
     */
    public void initListener() {
        mBtnDelete.setOnClickListener(this);
        mBtnSave.setOnClickListener(this);

        tv_weight_vale.addTextChangedListener(new TextWatcher() {
            // Both the length limit and the decimal limit are applied in afterTextChanged; this
            // method and beforeTextChanged are left empty.
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void afterTextChanged(Editable s) {
                String result = s.toString();
                System.out.println("result:::" + result);
                if (!TextUtils.isEmpty(result)) {
                    // Text that fails to parse, such as ".", leaves this at 0, so it passes the
                    // 300 check and goes on to the decimal check.
                    float weightValue = 0;
                    try {
                        weightValue = Float.parseFloat(result);
                        System.out.println("weightValue:::" + weightValue);
                    } catch (NumberFormatException numExp) {
                        numExp.printStackTrace();
                    }

                    // Values of 300 or more get a toast, and the last typed character is dropped.
                    // For example, "300" becomes "30". The setText call runs this watcher again,
                    // and the shorter value passes.
                    if (weightValue >= 300) {
                        Toast.makeText(getApplicationContext(), WeightRecordActivity40.this.getString(R.string.value_validate_weight_max), Toast.LENGTH_SHORT).show();

                        try {
                            // The try guards the substring call in case the text is already empty.
                            String smax = result.substring(0, result.length() - 1);
                            tv_weight_vale.setText(smax);
                            tv_weight_vale.setSelection(smax.length());
                        } catch (IndexOutOfBoundsException indexOutExp) {
                            // 此处可不做处理
                            indexOutExp.printStackTrace();
                        }
                        return;
                    }

                    /**
                     * 判断体重类	体重的小数不能超过一位小数
                     */
                    String[] strArray = result.split("\\.");
                    if (strArray.length > 1) {
                        int fLength = strArray[1].length();
                        if (fLength > 1) {
                            String newStr = strArray[0] + "." + strArray[1].substring(0, 1);
                            tv_weight_vale.setText(newStr);
                            tv_weight_vale.setSelection(newStr.length());
                        }
                    }
                }
            }
        });
    }

    /***
     * 接受传递过来的数据
     */
    private void getIntentValue() {
        super.getIntentValueSuper();
        Intent intent = getIntent();
        // May be null if the extra is absent; it is then sent as-is in the request maps.
        nowUserId = intent.getStringExtra("userId");
        System.out.println("user_no:::" + nowUserId);

        intentBean = (MainRecordBean) intent.getSerializableExtra("bean");
        // A non-empty id marks an existing record, so its stored value becomes the display weight.
        if (Util.checkEmpty(intentBean.getId())) {
            isModify = true;
            fromWeightValue = intentBean.getRecord();
            initData();
        } else {
            isModify = false;
        }
    }

    /**
     * 显示标准体重、BMI和体重值
     */
    public void initData() {
        try {

            // Both height and weight must be present in the user profile. BMI is computed from the
            // profile's weight, not from the value in the input field.
            if (Util.checkEmpty(Constant.getUserBean().getHeight()) && Util.checkEmpty(Constant.getUserBean().getWeight())) {
                float weightStr = BMIcalculatorActivity.getIdeal(Float
                        .parseFloat(Constant.getUserBean().getHeight()));
                normalWeight.setText(weightStr + " kg");
                tv_bmi_value.setText(BMIcalculatorActivity.getBmi(Float
                        .parseFloat(Constant.getUserBean().getWeight()), Float
                        .parseFloat(Constant.getUserBean().getHeight())) + "");

            }

        } catch (Exception e) {

        } finally {
            // The finally block still fills the input field when the labels fail, but only once
            // weightValue has been set.
            if (Util.checkEmpty(weightValue)) {
                tv_weight_vale.setText(weightValue);
            }

        }
    }

    /**
     * 加载详情的数据
     */
    public void loadDetailData() {

        try {
            // Shows the loading dialog; each response path below dismisses it again.
            initDailog();
            String url = "/api/record/detail";
            //请求接口
            StringZipRequest request = new StringZipRequest(Request.Method.POST, Constant.URL_MAIN + url,
                    new Response.Listener<String>() {

                        public void onResponse(String response) {
                            try {
                                // dealWith shows the result; a thrown exception becomes a
                                // network-error toast, and the dialog is hidden in every case.
                                dealWith(response);
                            } catch (Exception e) {
                                dismissDialog();
                                showToast("发送失败，请检查网络后重试!");
                            } finally {
                                dismissDialog();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        public void onErrorResponse(VolleyError error) {
                            // 隐藏加载圈
                            dismissDialog();
                            showToast("请求失败,请检查您的网络设置");

                        }
                    }) {
                @Override
                protected String getParamsNew() {
                    // LinkedHashMap keeps the parameters in insertion order when createParam
                    // serialises them. recordType "4" is the same value saveRecord sends.
                    Map<String, String> params = new LinkedHashMap<String, String>(4);
                    params.put("accountId", nowUserId);
                    params.put("recordType", "4");
                    // The time bucket and date from the Intent bean identify which record the
                    // server returns.
                    params.put("timeBucket", intentBean.getTimeBucket());
                    params.put("recordDate", intentBean.getRecordDate());
                    return StringZipRequest.createParam(params);
                }
            };
            //加入请求队列
            queue.add(request);
        } catch (Exception e) {

        } finally {
            // 隐藏加载圈
            dismissDialog();
        }
    }

    /**
     * 处理结果
     */
    public void dealWith(String response) {
        try {
            // The response body is URL-encoded, so it is decoded as UTF-8 before Gson parses it.
            String s = URLDecoder.decode(response, "UTF-8");
            Gson gson = new Gson();
            ResMsgNew rm = gson.fromJson(s, ResMsgNew.class);
            // Both head and body are required here, because the weight is read from the body.
            if (null != rm && Util.checkEmpty(rm.getHead()) && Util.checkEmpty(rm.getBody())) {
                if (rm.getHead().getState().equals("0000")) {
                    // 获取成功

                    valueBean = gson.fromJson(gson.toJson(rm.getBody()), WeightBean.class);
                    weightValue = valueBean.getWeight();

                    // The Intent value always wins. For example, with server "68" and
                    // fromWeightValue "70", the field shows "70". A null server weight throws and
                    // is only logged.
                    if (!weightValue.equals(fromWeightValue)) {
                        weightValue = fromWeightValue;
                    }

                    // initData fills the labels and the input field from the weightValue just set.
                    initData();

                } else {
                    showToast(rm.getHead().getMsg());
                }

            } else {
                showToast(rm.getHead().getMsg());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gson target for the detail body. Only weight is read in this file, and recordId is carried
     * along unused.
     */
    class WeightBean {
        private String recordId;
        private String weight;

        public String getRecordId() {
            return recordId;
        }

        public void setRecordId(String recordId) {
            this.recordId = recordId;
        }

        public String getWeight() {
            return weight;
        }

        public void setWeight(String weight) {
            this.weight = weight;
        }
    }

    /**
     * 删除
     */
    private void deleteRecord() {
        try {
            initDailog();
            String url = "/api/record/deleteRecord";
            //请求接口
            StringZipRequest request = new StringZipRequest(Request.Method.POST, Constant.URL_MAIN + url,
                    new Response.Listener<String>() {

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
                    },
                    new Response.ErrorListener() {
                        public void onErrorResponse(VolleyError error) {
                            // 隐藏加载圈
                            dismissDialog();
                            showToast("请求失败,请检查您的网络设置");

                        }
                    }) {
                @Override
                protected String getParamsNew() {
                    Map<String, String> params = new LinkedHashMap<String, String>(2);
                    // Ids arrive with a ".0" suffix, such as "12.0", and the replace turns that
                    // into "12" before sending.
                    params.put("recordId", intentBean.getId().replace(".0", ""));
                    params.put("accountId", nowUserId);
                    return StringZipRequest.createParam(params);
                }
            };
            //加入请求队列
            queue.add(request);
        } catch (Exception e) {

        } finally {
            // 隐藏加载圈
            dismissDialog();
        }
    }

    /**
     * Checks only the head, since a delete reply needs no body. State "0000" shows a toast and
     * finishes the screen; any other state shows the server message.
     */
    public void dealWithDelResult(String response) {
        try {
            String s = URLDecoder.decode(response, "UTF-8");
            Gson gson = new Gson();
            ResMsgNew rm = gson.fromJson(s, ResMsgNew.class);
            if (null != rm && Util.checkEmpty(rm.getHead())) {
                if (rm.getHead().getState().equals("0000")) {
                    showToast("删除成功!");
                    finish();
                } else {
                    showToast(rm.getHead().getMsg());
                }

            } else {
                showToast(rm.getHead().getMsg());
            }
        } catch (Exception e) {

        }
    }

    /**
     * 数据添加
     */
    private void saveRecord() {
        try {
            initDailog();
            String url = "/api/record/addRecord";
            //请求接口
            StringZipRequest request = new StringZipRequest(Request.Method.POST, Constant.URL_MAIN + url,
                    new Response.Listener<String>() {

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
                    },
                    new Response.ErrorListener() {
                        public void onErrorResponse(VolleyError error) {
                            // 隐藏加载圈
                            dismissDialog();
                            showToast("请求失败,请检查您的网络设置");

                        }
                    }) {
                @Override
                protected String getParamsNew() {// 传递参数
                    Map<String, String> params = new LinkedHashMap<String, String>(6);
                    params.put("accountId", nowUserId);
                    // Uses the same id cleanup as deleteRecord, so an existing record's id is sent
                    // with its ".0" suffix removed.
                    params.put("recordId", intentBean.getId().replace(".0", ""));
                    params.put("recordType", "4");
                    // The weight text is Base64-encoded with flag 0 and sent as the content
                    // parameter.
                    String newJson = Base64.encodeToString(tv_weight_vale.getText().toString().trim().getBytes(), 0);
                    params.put("content", newJson);
                    params.put("timeBucket", intentBean.getTimeBucket());
                    params.put("recordDate", intentBean.getRecordDate());
                    return StringZipRequest.createParam(params);
                }
            };
            //加入请求队列
            queue.add(request);
        } catch (Exception e) {

        } finally {
            // 隐藏加载圈
            dismissDialog();
        }
    }

    /**
     * Same head check as dealWithDelResult. Success toasts "added" and closes the screen;
     * otherwise the server message is shown.
     */
    public void dealWithOp(String response) {
        try {
            String s = URLDecoder.decode(response, "UTF-8");
            Gson gson = new Gson();
            ResMsgNew rm = gson.fromJson(s, ResMsgNew.class);
            if (null != rm && Util.checkEmpty(rm.getHead())) {
                if (rm.getHead().getState().equals("0000")) {
                    showToast("添加成功!");
                    finish();
                } else {
                    showToast(rm.getHead().getMsg());
                }

            } else {
                showToast(rm.getHead().getMsg());
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onClick(View v) {
        // The base class handles its own views first; the cases below cover this screen's buttons.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_save:
                // This local value is read from the field at click time. It is not the weightValue
                // field filled by dealWith.
                String weightValue = tv_weight_vale.getText().toString().trim();
                if (!Util.checkEmpty(weightValue)) {
                    showToast("体重不能为空哦~");
                    return;
                }
                //体重只允许整数和小数
                Pattern p = Pattern.compile("^(-?\\d+)(\\.\\d+)?$");
                Matcher m = p.matcher(weightValue);

                if (!m.matches()) {
                    showToast("体重值必须是数字哦~");
                    return;
                }

                float value = 0;
                try {
                    // Parsing cannot fail after the regex match, so the catch only guards unusual
                    // input.
                    value = Float.parseFloat(weightValue.trim());
                    String s = value + "";
                } catch (Exception e) {

                }
                // The range is 0 (exclusive) to 300 (exclusive). For example, 299.9 is saved,
                // while 0 and 300 are rejected with a toast.
                if (value <= 0) {
                    showToast("体重不能小于零哦~");
                    return;
                }
                if (value >= 300) {
                    showToast("请输入正常的体重哦~");
                    return;
                }
                saveRecord();
                break;

            case R.id.btn_delete:
                // Runs with no confirmation step; the id comes from the Intent bean.
                deleteRecord();
                break;
            case R.id.layout_family_member:
                // 成员
                chooseFamily(mFamlyMembers, mTvFamilyMember.getText().toString(), mTvFamilyMember, 0, getString(R.string.select_family_member));
                break;

            default:
                break;
        }

    }

    @Override
    public void loadCalendar() {

    }

}
