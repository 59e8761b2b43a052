/*
 * Edits four times of day: breakfast, lunch, dinner and sleep. On creation it loads the stored
 * times with loginReq and shows them in four rows. Tapping a row opens a bottom picker whose hour
 * choices are fixed for that meal and whose minutes step by a quarter hour. The picker starts on
 * the row's current value. Confirming writes the new text into the row and sends all four times,
 * through addReq when the load found no record (type "1") or through setReq when it did (type
 * "0"). Until the load has set type, confirming changes only the text. The save title button only
 * shows a toast.
 */
package com.brinoto.member.me;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.reflect.TypeToken;
import com.brinoto.member.R;
import com.brinoto.member.base.BaseActivity;
import com.brinoto.member.bean.ErrorMessage;
import com.brinoto.member.bean.MealtimesBean;
import com.brinoto.member.bean.ResMsg2;
import com.brinoto.member.bean.ResultParser;
import com.brinoto.member.util.Constant;
import com.brinoto.member.util.StringZipRequest;
import com.brinoto.member.widget.ChoiceDialogBottom;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 进餐时间
 */
public class MealtimesActivity extends BaseActivity {
    private TextView tvshidaun1, tvshidaun2, tvshidaun3, tvshidaun4;
    private RelativeLayout rela1, rela2, rela3, rela4;
    /**
     * Hour and minute parts of the tapped row's text, split on ":" before the picker opens.
     */
    public String[] ss13;
    private RequestQueue mQueue;
    /**
     * Which row, 1 to 4, the open picker edits; set in onClick and read by the picker's OK
     * handler.
     */
    private int temp = 0;
    /**
     * "0" selects the update request and "1" selects the add request; it stays null until a load
     * response has been handled.
     */
    private String type;
    private MealtimesBean tempBean;
    /**
     * Picker choices. Each hour array has three entries, which matches the 0–2 range that toInts
     * returns, and minutes has four entries for toInts1's 0–3.
     */
    private String[] minutes,breakfastHours,lunchHours,dinnerHours,sleepHours;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mealtimes);
        initTitleBar("进餐时间", "102");
        btnRight.setVisibility(View.VISIBLE);
        btnRight.setBackgroundResource(R.drawable.btn_save);

        tvshidaun1 = (TextView) findViewById(R.id.tvshidaun1);
        tvshidaun2 = (TextView) findViewById(R.id.tvshidaun2);
        tvshidaun3 = (TextView) findViewById(R.id.tvshidaun3);
        tvshidaun4 = (TextView) findViewById(R.id.tvshidaun4);
        rela1 = (RelativeLayout) findViewById(R.id.rela1);
        rela2 = (RelativeLayout) findViewById(R.id.rela2);
        rela3 = (RelativeLayout) findViewById(R.id.rela3);
        rela4 = (RelativeLayout) findViewById(R.id.rela4);
        rela2.setOnClickListener(this);
        rela1.setOnClickListener(this);
        rela3.setOnClickListener(this);
        rela4.setOnClickListener(this);
        initData();
        // The queue is created after the views because loginReq's response writes into the four
        // text views.
        mQueue = Volley.newRequestQueue(this);
        loginReq();
        // The save button sends nothing; each confirmed picker change is already sent by the
        // picker's OK handler.
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showToast("修改成功!");
            }
        });
    }
    public void initData(){
        minutes= new String[4];
        minutes[0] ="00";
        minutes[1] ="15";
        minutes[2] ="30";
        minutes[3] ="45";
        breakfastHours = new String[]{"07","08","09"};
        lunchHours= new String[]{"11","12","13"};
        dinnerHours = new String[]{"17","18","19"};
        sleepHours = new String[]{"21","22","23"};
    }

    /**
     * Each row case records temp and opens the picker at the row's parsed time. If the text has no
     * ":" part, ss13[1] throws and the catch opens the picker at the first hour and "00".
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rela1:
                temp = 1;
                try
                {
                    // For "08:15" this gives ["08","15"], so toInts returns 1 and toInts1 returns
                    // 1, and the picker opens on 08 and 15.
                    ss13 = tvshidaun1.getText().toString().split("\\:");
                    showSelectDialog5(breakfastHours, minutes, toInts(ss13[0]), toInts1(ss13[1]));
                }
                catch (Exception e)
                {
                    showSelectDialog5(breakfastHours, minutes,0, 0);
                }

                break;
            case R.id.rela2:
                temp = 2;
                try
                {
                    ss13 = tvshidaun2.getText().toString().split("\\:");
                    showSelectDialog5(lunchHours, minutes, toInts(ss13[0]), toInts1(ss13[1]));
                }
                catch (Exception e)
                {
                    showSelectDialog5(lunchHours, minutes, 0, 0);
                }

                break;
            case R.id.rela3:
                temp = 3;
                try
                {
                    ss13 = tvshidaun3.getText().toString().split("\\:");
                    showSelectDialog5(dinnerHours, minutes, toInts(ss13[0]), toInts1(ss13[1]));
                }
                catch (Exception e)
                {
                    showSelectDialog5(dinnerHours, minutes, 0, 0);
                }

                break;
            case R.id.rela4:
                temp = 4;
                try
                {
                    ss13 = tvshidaun4.getText().toString().split("\\:");
                    showSelectDialog5(sleepHours, minutes, toInts(ss13[0]), toInts1(ss13[1]));
                }
                catch (Exception e)
                {
                    showSelectDialog5(sleepHours, minutes, 0, 0);
                }

                break;
            default:
                break;
        }
        // The base handler runs after the row cases, so the title-bar ids are still handled there.
        super.onClick(v);
    }

    /**
     * Maps an hour string to its index in any of the four hour arrays, because each meal's first,
     * second and third hours share the positions 0, 1 and 2. Any unmatched text gives 0.
     */
    public int toInts(String str) {
        int i = 0;
        if (str.contains("07") || str.contains("11") || str.contains("17") || str.contains("21"))
            i = 0;
        else if (str.contains("08") || str.contains("12") || str.contains("18") || str.contains("22"))
            i = 1;
        else if (str.contains("09") || str.contains("13") || str.contains("19") || str.contains("23"))
            i = 2;
        return i;
    }
    /**
     * Maps a minute string to its index in minutes, from "00" as 0 through "45" as 3, and gives 0
     * for anything else. It uses contains, so "00 ~ 13" from a range text still yields 0.
     */
    public int toInts1(String str) {
        int i = 0;
        if (str.contains("00"))
            i = 0;
        else if (str.contains("15"))
            i = 1;
        else if (str.contains("30"))
            i = 2;
        else if (str.contains("45"))
            i = 3;
        return i;
    }


    //获取当前进餐时间
    public void loginReq() {
        // Fetches the stored times for the current user and closes the loading dialog on both
        // success and error. Unlike the points screen, parameters are sent through getParams as a
        // plain form map.
        try {
            initDailog("加载中");
            String url = Constant.URL_MAIN + "/user/getUserEatTime.xhtml";
            StringZipRequest postRequest = new StringZipRequest(
                    Method.POST, url,
                    new Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            dismissDialog();
                            dealwithLogin(response);
                        }
                    }, new ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    dismissDialog();
                    showToast("发送失败,请检查网络后重试!");
                }
            }) {
                // The user id is read from Constant's user bean when Volley builds the body, not
                // when the request is created.
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("userid", Constant.getUserBean().getId());
                    params.put("clientType", "1");
                    return params;
                }
            };
            mQueue.add(postRequest);
        } catch (Exception e) {
            dismissDialog();
            e.printStackTrace();
            showToast("获取失败,请检查网络后重试!");
        }
    }

    /**
     * Decides between add and update for later edits. A response with state 0 and a record sets
     * type "0" and fills the rows; any other parsed response sets type "1". A parse exception
     * leaves type unchanged.
     */
    public void dealwithLogin(String response) {
        try {
            TypeToken<ResMsg2<MealtimesBean>> typeToken = new TypeToken<ResMsg2<MealtimesBean>>() {
            };
            ResMsg2<MealtimesBean> rm = ResultParser.parseJSON(response, typeToken);
            if (rm != null && rm.getState() == 0 && rm.getRs() != null) {
                tempBean = rm.getRs();
                type = "0";
                tvshidaun1.setText(tempBean.getBreakfastTime());
                tvshidaun2.setText(tempBean.getLunchTime());
                tvshidaun3.setText(tempBean.getDinnerTime());
                tvshidaun4.setText(tempBean.getSleepTime());
            } else {
                // type is set before the message lookup, so a later failure in that lookup still
                // leaves the add path selected.
                type = "1";
                showToast(ErrorMessage.getMsgMean(rm.getMsg()));
            }
        } catch (Exception e) {
            e.printStackTrace();
            showToast("获取数据失败,请检查网络连接!");
        }
    }

    //修改时间
    public void setReq() {
        // Sends all four row texts, not only the edited one, so each update carries the whole set
        // as it is displayed.
        try {
            initDailog("修改中");
            String url = Constant.URL_MAIN + "/user/updateEatTime.xhtml";
            StringZipRequest postRequest = new StringZipRequest(
                    Method.POST, url,
                    new Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            dismissDialog();
                            setLogin(response);
                        }
                    }, new ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    dismissDialog();
                    showToast("发送失败，请检查网络后重试!");
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("userid", Constant.getUserBean().getId());
                    params.put("breakfastTime", tvshidaun1.getText().toString());
                    params.put("lunchTime", tvshidaun2.getText().toString());
                    params.put("dinnerTime", tvshidaun3.getText().toString());
                    params.put("sleepTime", tvshidaun4.getText().toString());
                    params.put("clientType", "1");
                    return params;
                }
            };
            mQueue.add(postRequest);
        } catch (Exception e) {
            dismissDialog();
            e.printStackTrace();
            showToast("修改失败，请检查网络后重试!");
        }
    }

    /**
     * The message is looked up before state is checked, so a response without "msg" falls into the
     * catch and shows the failure toast even when state is 0.
     */
    public void setLogin(String response) {
        try {
            JSONObject json = new JSONObject(response);
            int state = json.getInt("state");
            String msg = ErrorMessage.getMsgMean(json.getString("msg"));
            if (state == 0) {
                showToast("修改成功");
            } else {
                showToast(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
            showToast("修改失败,请重试");
        }
    }

    //增加时间
    public void addReq() {
        // Same body as setReq but posted to the add endpoint. It is used only while type is "1".
        try {
            initDailog("添加中");
            String url = Constant.URL_MAIN + "/user/addEatTime.xhtml";
            StringZipRequest postRequest = new StringZipRequest(
                    Method.POST, url,
                    new Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            dismissDialog();
                            addLogin(response);
                        }
                    }, new ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    dismissDialog();
                    showToast("添加失败，请检查网络后重试!");
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("userid", Constant.getUserBean().getId());
                    params.put("breakfastTime", tvshidaun1.getText().toString());
                    params.put("lunchTime", tvshidaun2.getText().toString());
                    params.put("dinnerTime", tvshidaun3.getText().toString());
                    params.put("sleepTime", tvshidaun4.getText().toString());
                    params.put("clientType", "1");
                    return params;
                }
            };

            mQueue.add(postRequest);
        } catch (Exception e) {
            dismissDialog();
            e.printStackTrace();
            showToast("增加失败，请检查网络后重试!");
        }
    }

    /**
     * On success it switches type to "0", so every later confirmed change goes through setReq
     * instead of adding again.
     */
    public void addLogin(String response) {
        try {
            JSONObject json = new JSONObject(response);
            int state = json.getInt("state");
            String msg = ErrorMessage.getMsgMean(json.getString("msg"));
            if (state == 0) {
                tempBean = new MealtimesBean();
                type = "0";
                showToast("添加成功");
            } else {
                showToast(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
            showToast("添加失败,请重试");
        }
    }

    /**
     * s1 and s2 are the hour and minute choices, and s13 and s4 are their preselected indices. The
     * dialog is placed at the bottom of the window and closes on an outside touch.
     */
    public void showSelectDialog5(String[] s1, String[] s2, int s13, int s4) {
        final ChoiceDialogBottom dialog5 = new ChoiceDialogBottom(this, s1, s2, s13, s4);
        Window window = dialog5.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.x = 0;
        lp.y = -1000;
        lp.gravity = Gravity.BOTTOM;
        dialog5.onWindowAttributesChanged(lp);
        dialog5.setCanceledOnTouchOutside(true);
        dialog5.show();

        dialog5.getButtonCancel().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog5.dismiss();
            }
        });
        // Applies the picked value to the row chosen by temp and then sends it. Any exception is
        // swallowed so that the dismiss at the end still runs.
        dialog5.getButtonOk().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String strAll = dialog5.getData();
                try {
                    if (1 == temp) {
                        // getData separates its parts with "_", which becomes ":" here; row 1 does
                        // not apply the range replacement.
                        tvshidaun1.setText(strAll.replace("_", ":"));
                        if ("1".equals(type)) {
                            addReq();
                        } else if ("0".equals(type)) {
                            setReq();
                        }
                    } else if (2 == temp) {
                        // Rows 2 to 4 also turn ":~:" into " ~ ", so a value "11_00_~_12_00" would
                        // show as "11:00 ~ 12:00".
                        tvshidaun2.setText(strAll.replace("_", ":").replace(":~:", " ~ "));
                        if ("1".equals(type)) {
                            addReq();
                        } else if ("0".equals(type)) {
                            setReq();
                        }
                    } else if (3 == temp) {
                        tvshidaun3.setText(strAll.replace("_", ":").replace(":~:", " ~ "));
                        if ("1".equals(type)) {
                            addReq();
                        } else if ("0".equals(type)) {
                            setReq();
                        }
                    } else if (4 == temp) {
                        tvshidaun4.setText(strAll.replace("_", ":").replace(":~:", " ~ "));
                        if ("1".equals(type)) {
                            addReq();
                        } else if ("0".equals(type)) {
                            setReq();
                        }
                    }
                } catch (Exception e) {
                }
                // Runs after either request has only been enqueued, so the dialog closes before
                // the server replies.
                dialog5.dismiss();
            }
        });
    }
}
