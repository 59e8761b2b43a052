/*
 * Shows the progress of a subscribed improvement plan. The plan id, total day count, subscription
 * time, title and participant count arrive as intent extras. A POST to planListInfo returns the
 * user's current day, and that day's scheme items are then loaded from the local HealthOperateDao
 * into the list, together with the remaining days and a progress bar. A popup menu offers
 * restarting the plan (subscribe with actiontype 3), opening the plan details, or cancelling
 * (actiontype 2). Every request goes through the one Volley queue created in onCreate, and each
 * response handler treats state 0 as success and otherwise toasts the server message mapped
 * through ErrorMessage.
 */
package com.brinoto.member.home;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.brinoto.member.R;
import com.brinoto.member.base.BaseActivity;
import com.brinoto.member.bean.ErrorMessage;
import com.brinoto.member.bean.SchemeBean;
import com.brinoto.member.util.Constant;
import com.brinoto.member.util.StringZipRequest;
import com.brinoto.member.util.Util;
import com.brinoto.member.util.db.HealthOperateDao;
import com.brinoto.member.widget.MyProgressBar;
import com.brinoto.member.widget.SelectPicPopupWindow;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ImproveInformation extends BaseActivity {
    private ListView listview;
    private RequestQueue mQueue;
    private String id;
    /**
     * Total number of days in the plan, as a string from the intent. When it is null, the
     * remaining-days and progress display is skipped.
     */
    private String day;
    private String title;
    private String time;
    /**
     * Subscription time in milliseconds. It defaults to the current time when the extra is absent,
     * and onCreate also treats 0 as now.
     */
    private long shijian;
    public TextView infoText = null;
    private String dingyuetime;
    private String pcount;
    private TextView tvshu;
    private TextView btn_right;
    private HealthOperateDao dao;
    private TextView tvday;
    /**
     * Current day returned by the server, parsed from day1. It is also the key used to load that
     * day's scheme items from the DAO.
     */
    private int dd;
    private TextView tvsheng;
    private TextView tvtitle;
    private String day1;
    /**
     * Items of the current day. It is set only after a successful planListInfo response and is
     * indexed by the list's click position, so it must stay the same list the adapter shows.
     */
    private ArrayList<SchemeBean> arritem;
    private TextView tvtime;
    private MyProgressBar bar;
    private SelectPicPopupWindow menuWindow; //自定义的弹出框类

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_improveinformation);
        Intent in = getIntent();
        id = in.getStringExtra("id");
        day = in.getStringExtra("day");
        shijian = in.getLongExtra("time", System.currentTimeMillis());
        title = in.getStringExtra("title");
        pcount = in.getStringExtra("pcount");

        // The queue must exist before initView runs, because initView ends by calling loginR3,
        // which adds a request to it.
        mQueue = Volley.newRequestQueue(this);
        initTitleBar(title, "22");
        // Both branches use a format that ends in a space, so the shown date text carries a
        // trailing space.
        if (shijian == 0) {
            dingyuetime = Util.dateToString(new Date(), "yyyy-MM-dd ");
        } else {
            dingyuetime = Util.dateToString(new Date(shijian), "yyyy-MM-dd ");
        }

        initView();
        // tvshu is only bound inside initView, so this line must stay after that call.
        tvshu.setText(pcount);


    }

    @Override
    protected void onDestroy() {
        // Stopping the queue keeps waiting requests from being dispatched once the activity is
        // gone.
        if (mQueue != null) {
            mQueue.stop();
        }
        super.onDestroy();
    }

    public void initView() {
        dao = new HealthOperateDao(this);
        listview = (ListView) findViewById(R.id.lisview);
        tvshu = (TextView) findViewById(R.id.tvshu);
        btn_right = (TextView) findViewById(R.id.btn_right);
        btn_right.setVisibility(View.VISIBLE);
        btn_right.setBackgroundResource(R.drawable.top_more_btn);
        tvday = (TextView) findViewById(R.id.tv2);
        tvtitle = (TextView) findViewById(R.id.tvtitle);
        tvsheng = (TextView) findViewById(R.id.tv5);
        tvday.setText(day);
        tvtitle.setText(title);
        infoText = (TextView) findViewById(R.id.info_text);
        tvtime = (TextView) findViewById(R.id.tvtime);
        bar = (MyProgressBar) findViewById(R.id.progressBar1);
        tvtime.setText(dingyuetime);
        // A new popup is built on each tap and stored in menuWindow, which itemsOnClick later
        // dismisses; itemsOnClick is only attached to popups created here.
        btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                menuWindow = new SelectPicPopupWindow(ImproveInformation.this, itemsOnClick);
                // ARGB colour with alpha 0xb0 over black, giving a translucent dark backdrop
                // behind the popup.
                ColorDrawable dw = new ColorDrawable(0xb0000000);
                //设置SelectPicPopupWindow弹出窗体的背景
                menuWindow.setBackgroundDrawable(dw);
                menuWindow.showAtLocation((View) ImproveInformation.this.findViewById(R.id.btn_right), Gravity.CENTER, 0, 0); //设置layout在PopupWindow中显示的位置
            }
        });
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(ImproveInformation.this, ImproveInformationDetail.class);
                // The cast requires SchemeBean to be Serializable. The position is also passed,
                // and the detail screen subtracts that many days from the current time.
                intent.putExtra("bean", (Serializable) arritem.get(position));
                intent.putExtra("position", position);
                startActivity(intent);
                onStartAnim(ImproveInformation.this);
            }
        });

        loginR3();


    }


    /**
     * Cancels the subscription by POSTing subscribe with actiontype 2; dealwithLogin2 closes this
     * screen when the server reports success. The try only covers building and queuing the
     * request, and network failures reach the error listener instead.
     */
    public void loginR() {

        try {
            initDailog("订阅中");
            String url = Constant.URL_MAIN + "/planuser/subscribe.xhtml";
            StringZipRequest postRequest = new StringZipRequest(
                    Request.Method.POST,
                    url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            dismissDialog();
                            dealwithLogin2(response);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            dismissDialog();
                            showToast("加载失败，请检查网络后重试!");
                        }
                    }

            ) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("userId", Constant.getUserBean().getId());
                    params.put("planId", id);
                    params.put("actiontype", "2");
                    return params;
                }


            };
            mQueue.add(postRequest);
        } catch (Exception e) {
            dismissDialog();
            e.printStackTrace();

            showToast("取消失败，请检查网络后重试!");
        }

    }

    /**
     * Loads the current day by POSTing planListInfo with only userId and planId, then hands the
     * reply to dealwithLogin3. It runs from initView on creation and again after a successful
     * restart.
     */
    public void loginR3() {
        try {
            initDailog("订阅中");
            String url = Constant.URL_MAIN + "/planuser/planListInfo.xhtml";
            StringZipRequest postRequest = new StringZipRequest(
                    Request.Method.POST,
                    url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            dismissDialog();
                            dealwithLogin3(response);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            dismissDialog();
                            showToast("加载失败，请检查网络后重试!");
                        }
                    }
            ) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("userId", Constant.getUserBean().getId());
                    params.put("planId", id);
                    return params;
                }


            };
            mQueue.add(postRequest);
        } catch (Exception e) {
            dismissDialog();
            e.printStackTrace();

            showToast("加载失败，请检查网络后重试!");
        }

    }

    /**
     * Restarts the plan by POSTing subscribe with actiontype 3. The reply goes to dealwithLogin4,
     * which reloads the current day through loginR3.
     */
    public void loginagin() {
        try {
            initDailog("更新中");
            String url = Constant.URL_MAIN + "/planuser/subscribe.xhtml";
            StringZipRequest postRequest = new StringZipRequest(
                    Request.Method.POST,
                    url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            dismissDialog();
                            dealwithLogin4(response);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            dismissDialog();
                            showToast("加载失败，请检查网络后重试!");
                        }
                    }

            ) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("userId", Constant.getUserBean().getId());
                    params.put("planId", id);
                    params.put("actiontype", "3");
                    return params;
                }


            };

            mQueue.add(postRequest);
        } catch (Exception e) {
            dismissDialog();
            e.printStackTrace();

            showToast("加载失败，请检查网络后重试!");
        }

    }


    public void dealwithLogin3(String response) {
        try {
            JSONObject firstEvent = new JSONObject(response);
            int state = firstEvent.getInt("state");
            // msg is read before state is checked, so a reply without a "msg" key falls into the
            // catch even when state is 0.
            String msg = ErrorMessage.getMsgMean(firstEvent.getString("msg"));
            if (state == 0) {
                // rs arrives as a string that holds a JSON array. Only the first element's "day"
                // is used, and an empty array throws and ends in the generic failure toast.
                String rsText = firstEvent.getString("rs");
                JSONArray jsonArr = new JSONArray(rsText);
                JSONObject jsonObject = (JSONObject) jsonArr.get(0);
                day1 = jsonObject.getString("day");
                dd = Integer.parseInt(day1);
                // The item list is rebuilt from local data for day dd; the server reply supplies
                // only the day number.
                arritem = dao.getScheme1(dd, id);
                InformationAdapter infor = new InformationAdapter(arritem);
                listview.setAdapter(infor);
                if (day != null) {
                    // Worked example: t = 30 and dd = 12 give 18 days remaining and progress 100 /
                    // 30.0 * 12 = 40. dayTotal is a double so the division keeps its fraction;
                    // integer 100 / 30 would give 3 and a bar of 36.
                    int t = Integer.parseInt(day);
                    float diff = t - dd;
                    double dayTotal = t;
                    float progress = (float) (100 / dayTotal * dd);
                    int sheng = (int) diff;
                    // Past the end, for example t = 30 and dd = 33, sheng is -3, so the display is
                    // clamped to 0 days remaining and a full bar.
                    if (sheng >= 0) {
                        tvsheng.setText(sheng + "");
                        bar.setProgress((int) progress);
                    } else {
                        tvsheng.setText("0");
                        bar.setProgress(100);

                    }


                }


            } else {
                showToast(msg);
            }

        } catch (Exception e) {
            e.printStackTrace();
            showToast("加载失败,请重试");

        }
    }

    public void dealwithLogin4(String response) {
        try {
            JSONObject firstEvent = new JSONObject(response);
            int state = firstEvent.getInt("state");
            String msg = ErrorMessage.getMsgMean(firstEvent.getString("msg"));
            if (state == 0) {
                // On success the current day and item list are fetched again through loginR3, and
                // the shown subscription date is reset to today in the same trailing-space format
                // that onCreate uses.
                loginR3();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd ", Locale.getDefault());
                String ds2 = sdf.format(new Date());
                tvtime.setText(ds2);
                showToast("重置成功!");

            } else {
                showToast(msg);
            }

        } catch (Exception e) {
            e.printStackTrace();
            showToast("加载失败,请重试");

        }
    }


    public void dealwithLogin2(String response) {
        try {
            JSONObject firstEvent = new JSONObject(response);
            int state = firstEvent.getInt("state");
            String msg = ErrorMessage.getMsgMean(firstEvent.getString("msg"));
            if (state == 0) {

                // Cancelling succeeded, so the plan screen is closed.
                finish();
            } else {
                showToast(msg);
            }

        } catch (Exception e) {
            e.printStackTrace();
            showToast("加载失败,请重试");

        }
    }


    // 为弹出窗口实现监听类
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

        // The popup is dismissed first whatever was tapped. Restart and cancel then ask for
        // confirmation, and only the confirm button of that dialog sends the request.
        public void onClick(View v) {
            menuWindow.dismiss();
            switch (v.getId()) {
                case R.id.but1:
                    initConfirmDailogEvent2("是否重新再来一次?").setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loginagin();
                            // pDialog is cancelled, when it is set, right after the request has
                            // been queued.
                            if (pDialog != null)
                                pDialog.cancel();

                        }
                    });
                    break;


                case R.id.but5:
                    Intent in = new Intent(ImproveInformation.this, ImproveSchemeDetails.class);

                    in.putExtra("id", id);
                    in.putExtra("day", day);
                    in.putExtra("title", title);
                    // isinfo is set to "1" on this path only.
                    in.putExtra("isinfo", "1");
                    startActivity(in);
                    onStartAnim(ImproveInformation.this);
                    break;


                case R.id.but3:
                    initConfirmDailogEvent2("是否取消订阅?").setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loginR();
                            if (pDialog != null)
                                pDialog.cancel();

                        }
                    });
                    break;


                default:
                    break;

            }


        }

    };

    /**
     * Adapter over the day's SchemeBean items. Rows show only the item name, and getItem returns
     * the position rather than the bean, so the click listener reads arritem directly.
     */
    class InformationAdapter extends BaseAdapter {
        private List<SchemeBean> mdata;

        public InformationAdapter(List<SchemeBean> data) {
            mdata = data;
        }

        @Override
        public int getCount() {
            return mdata.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            // A row is inflated only when no recycled view is given. The holder stored in the tag
            // keeps the child lookups from repeating on every bind.
            if (convertView == null) {
                convertView = LayoutInflater.from(ImproveInformation.this).inflate(R.layout.improve_item, null);
                holder = new ViewHolder();
                holder.tvtime1 = (TextView) convertView.findViewById(R.id.tvtime1);
                holder.tvterday = (TextView) convertView.findViewById(R.id.tvterday);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();

            }
            holder.tvterday.setText(mdata.get(position).getName());
            return convertView;
        }
    }

    class ViewHolder {
        TextView tvterday;
        TextView tvtime1;
    }
}
