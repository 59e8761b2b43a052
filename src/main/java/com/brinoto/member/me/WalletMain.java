/*
 * Shows the user's wallet screen: a points total read from a shared constant, a cash balance
 * fetched from the server, and a grid of service entries whose list also comes from the server.
 * onCreate builds the views and the Volley queue, then after a short delay sends two POST
 * requests. Each response is URL-decoded and parsed with Gson into a head/body envelope, which
 * either replaces mList (read directly by HistoryAdapter) or sets the cash text. A tapped grid
 * item does one of three things: it starts a signed shop login on a background thread, whose
 * result comes back through mHandler to open a web page; it opens the dialer; or it opens the
 * item's own URL in AnnouncementDetail.
 */
package com.brinoto.member.me;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieSyncManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.brinoto.member.R;
import com.brinoto.member.base.BaseActivity;
import com.brinoto.member.base.BaseHomeActivity;
import com.brinoto.member.bean.AccountWalletSwitch;
import com.brinoto.member.bean.AccountWalletSwitchListResponse;
import com.brinoto.member.bean.ResMsgNew;
import com.brinoto.member.bean.WalletMainBean;
import com.brinoto.member.home.AnnouncementDetail;
import com.brinoto.member.util.Constant;
import com.brinoto.member.util.PrefTool;
import com.brinoto.member.util.StringZipRequest;
import com.brinoto.member.util.Util;
import com.brinoto.member.widget.image.HealthSmartImageView;

import java.net.URLDecoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class WalletMain extends BaseActivity {
    private TextView tvMoney, tvScore;
    private GridView mGridView;
    private HistoryAdapter adapter;
    private LinearLayout wallMoney, wallScore;
    /**
     * Created in onCreate before the delayed requests run; every request method adds to it, so
     * calling them before onCreate would fail.
     */
    public RequestQueue mQueue = null;
    /**
     * Holds the grid entries; dealwithOp replaces the whole reference, and the adapter reads this
     * field on every call instead of keeping its own copy.
     */
    private List<AccountWalletSwitch> mList = new ArrayList<AccountWalletSwitch>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_wallet);
        initTitleBar("我的钱包", "0");
        initView();
        // The queue must exist before the posted Runnable below fires; because that Runnable runs
        // later on the main thread, the order here is enough.
        mQueue = Volley.newRequestQueue(this);
        btnRight.setVisibility(View.VISIBLE);
        btnRight.setText("交易记录");
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(WalletMain.this, AnnouncementDetail.class)
                        .putExtra("title", "交易记录")
                        .putExtra("url", "https://wx.member-app.example/static/points/list.html?token=" + PrefTool.getStringData("token", "")));
                onStartAnim(WalletMain.this);
            }
        });
        // The "0.00" pattern always prints two decimals, so a total of 12.5 shows as "12.50".
        DecimalFormat df = new DecimalFormat("0.00");
        tvScore.setText("  积分：" + df.format(Constant.MyPointTotal));
        // Placeholder text that stays until the wallet index response arrives; it also stays if
        // that request or its parsing fails.
        tvMoney.setText("现金：0.0");

        // The delay lets the layout settle before network work starts; getTimeSet opens the
        // loading dialog, and both response paths dismiss it.
        tvScore.postDelayed(new Runnable() {
            @Override
            public void run() {
                getTimeSet();
                getCrash();
            }
        }, 100);
    }

    public void initView() {
        wallMoney = (LinearLayout) findViewById(R.id.wall_money);
        wallScore = (LinearLayout) findViewById(R.id.wall_score);
        tvMoney = (TextView) findViewById(R.id.wallet_money);
        tvScore = (TextView) findViewById(R.id.wallet_score);
        mGridView = (GridView) findViewById(R.id.main_grid);
        adapter = new HistoryAdapter();
        mGridView.setAdapter(adapter);

        // The position indexes straight into mList, so the list must not change between layout and
        // tap without a notifyDataSetChanged; wallet keys are compared by exact string equality.
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View v, int position, long arg3) {
                if (mList.get(position).getWalletKey().equals("wallet_drugs")) {
                    loadQeData();
                } else if (mList.get(position).getWalletKey().equals("wallet_customer_service")) {
                    try {
                        // ACTION_DIAL only opens the dialer with the number filled in and places
                        // no call; any failure to start it, such as no dialer app, is caught and
                        // ignored.
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:4000000000"));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    } catch (Exception e) {

                    }
                } else {
                    String url = mList.get(position).getUrl();
                    System.out.println("url--"+url);
                    startActivity(new Intent(WalletMain.this, AnnouncementDetail.class)
                            .putExtra("title", mList.get(position).getIconName())
                            .putExtra("url", url));
                    onStartAnim(WalletMain.this);
                }
            }

        });
        wallMoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(WalletMain.this, WalletHistory.class);
                startActivity(intent);
                BaseHomeActivity.onStartAnim(WalletMain.this);
            }
        });
        wallScore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(WalletMain.this, AnnouncementDetail.class);
                // Passes the literal key "score_help" as the url extra rather than a web address.
                intent.putExtra("url", "score_help");
                intent.putExtra("title", "积分说明");
                startActivity(intent);
                BaseHomeActivity.onStartAnim(WalletMain.this);
            }
        });
    }

    /**
     * Takes a string resource id for the title; the back button is made INVISIBLE rather than
     * GONE, so it keeps its space in the layout.
     */
    public void initTopBar(int id) {
        TextView title = (TextView) findViewById(R.id.title);
        LinearLayout backBtn = (LinearLayout) findViewById(R.id.btn_left_back_view);
        title.setText(id);
        backBtn.setVisibility(View.INVISIBLE);
    }

    /**
     * Fetches the grid list again only when nothing is loaded yet; with a non-empty list this does
     * nothing.
     */
    public void refleshData() {
        if (mList == null || mList.size() < 1) {
            getTimeSet();
        }
    }

    /**
     * The loading dialog is opened on the calling thread, and the blocking HttpClient call runs on
     * a new thread. Results return through mHandler: what 1 with the body string, what 2 on any
     * failure.
     */
    private void loadQeData() {
        try {
            initDailog();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String urls = "http://shop.example/third/memberLogin";
                    final String uuid = Constant.getUserBean().getUser_no();
                    String nickName = Constant.getUserBean().getNick_name();
                    // Unix time in seconds as a string, e.g. 1700000000123 ms becomes
                    // "1700000000".
                    final String timeStr = "" + (System.currentTimeMillis() / 1000);
                    // The signature covers salt, uuid, nickname and time in this order, so the
                    // query below must carry exactly these uuid, nickname and time values.
                    String str = "SIGN_SALT_PLACEHOLDER" + uuid + nickName + timeStr;
                    String sign = StringZipRequest.getFiveStr(str);
                    StringBuffer buf = new StringBuffer();
                    // Only the nickname is Uri-encoded here; the signature above was computed over
                    // the raw nickname.
                    buf.append("?nickname=").append(Uri.encode(nickName));
                    buf.append("&uuid=").append(uuid);
                    buf.append("&time=").append(timeStr);
                    buf.append("&sign=").append(sign);
                    buf.append("&sex=").append(Constant.getUserBean().getSex());
                    String all = urls + buf.toString();

                    HttpResponse response;
                    HttpEntity resEntity = null;
                    DefaultHttpClient httpClient = new DefaultHttpClient();
                    HttpGet httpGet = null;
                    try {
                        // Spaces left in the other values, such as sex, are replaced with %20 so
                        // that HttpGet accepts the URI.
                        httpGet = new HttpGet(all.replaceAll(" ", "%20"));
                        response = httpClient.execute(httpGet);
                        resEntity = response.getEntity();
                        if (resEntity != null) {
                            // keep the shop session cookie for the web page opened afterwards
                            try {
                                // Scans every cookie the client collected and stores the matching
                                // session cookie as "name=value; domain=host" under the "cookie"
                                // preference; if several match, the last one wins.
                                List<Cookie> cookies = httpClient.getCookieStore().getCookies();
                                if (!cookies.isEmpty()) {
                                    for (int i = 0; i < cookies.size(); i++) {
                                        Cookie cookie = cookies.get(i);
                                        if (cookie.getName().equals("laravel_session")) {
                                            String ss = cookies.get(i).getName() + "=" + cookies.get(i).getValue() + "; domain=" + cookies.get(i).getDomain();
                                            PrefTool.putStringData("cookie", ss);
                                        }
                                    }
                                }
                            } catch (Exception e) {
                            }
                            Message msg = mHandler.obtainMessage();
                            // The body is read as UTF-8 before the finally block shuts down the
                            // connection manager, because the entity stream is gone after
                            // shutdown.
                            msg.obj = EntityUtils.toString(resEntity, "utf-8").toString();
                            msg.what = 1;
                            mHandler.sendMessage(msg);

                        } else {
                            mHandler.sendEmptyMessage(2);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        mHandler.sendEmptyMessage(2);
                    } finally {
                        // Runs on success and on failure, so every path releases the client's
                        // connections.
                        httpClient.getConnectionManager().shutdown();
                    }
                }
            }).start();
        } catch (IllegalArgumentException e1) {
            showToast("进入失败,请重试!");
        } catch (Exception e1) {
            showToast("进入失败,请重试!");
        }
    }

    /**
     * A Handler built with the no-argument constructor binds to the looper of the thread that
     * creates it, here the activity's main thread, so dialogs and toasts in handleMessage are
     * touched on the UI thread.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    dismissDialog();
                    // msg.obj holds the raw response body set by the worker thread for what 1.
                    dealWithQeOp(msg.obj.toString());
                    break;
                case 2:
                    dismissDialog();
                    showToast("登录失败,请重试!");
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Does the same shop login through the Volley queue as a POST. getParams rebuilds the fields
     * when the request is sent, so its timestamp and signature are computed fresh at that moment.
     */
    public void loadQeData1() {
        try {
            initDailog();
            String urls = "http://shop.example/third/memberLogin";
            final String uuid = Constant.getUserBean().getUser_no();
            String nickName = Constant.getUserBean().getNick_name();
            final String timeStr = "" + (System.currentTimeMillis() / 1000);
            String str = "SIGN_SALT_PLACEHOLDER" + uuid + nickName + timeStr;
            String sign = StringZipRequest.getFiveStr(str);
            StringBuffer buf = new StringBuffer();
            buf.append("?nickname=").append(nickName);
            buf.append("&uuid=").append(uuid);
            buf.append("&time=").append(timeStr);
            buf.append("&sign=").append(sign);
            buf.append("&sex=").append(Constant.getUserBean().getSex());
            StringZipRequest postRequest = new StringZipRequest(Request.Method.POST, urls, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    dismissDialog();
                    dealWithQeOp(response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    dismissDialog();
                    showToast("无有效网络连接,请确认后重试!" + error.getMessage());
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    final String uuid = Constant.getUserBean().getUser_no();
                    String nickName = Constant.getUserBean().getNick_name();
                    final String timeStr = "" + (System.currentTimeMillis() / 1000);
                    String str = "SIGN_SALT_PLACEHOLDER" + uuid + nickName + timeStr;
                    String sign = StringZipRequest.getFiveStr(str);

                    Map<String, String> paraMap = new HashMap<String, String>(4);
                    paraMap.put("nickname", nickName);
                    paraMap.put("uuid", uuid);
                    paraMap.put("time", timeStr);
                    paraMap.put("sign", sign);
                    paraMap.put("sex", Constant.getUserBean().getSex());
                    return paraMap;
                }
            };
            mQueue.add(postRequest);
        } catch (Exception e1) {
            showToast("无有效网络连接,请确认后重试!");
        }
    }

    /**
     * Expects a URL-encoded JSON body of the form {"data":{"url":...}}. A missing key, bad JSON or
     * a decode error all end in the same server-error toast.
     */
    public void dealWithQeOp(String response) {
        try {
            response = URLDecoder.decode(response, "UTF-8");
            JSONObject jsonObject = new JSONObject(response);
            JSONObject jsonObject1 = jsonObject.getJSONObject("data");
            String url = jsonObject1.getString("url");

            Intent inetnt1 = new Intent();
            inetnt1.setClass(this, AnnouncementDetail.class);
            inetnt1.putExtra("url", url);
            inetnt1.putExtra("title", "药品优惠购");
            // Sets up the CookieSyncManager singleton before the web page opens, so WebView cookie
            // syncing is ready for it.
            CookieSyncManager.createInstance(this);
            startActivity(inetnt1);
            onStartAnim(this);
        } catch (Exception e2) {
            showToast("服务器异常，请稍后重试!");
        }
    }

    /**
     * Sends a POST with an empty parameter map encoded by StringZipRequest.createParam. On an
     * error only the dialog is dismissed, and the grid keeps whatever it showed before.
     */
    public void getTimeSet() {
        try {
            initDailog();
            String mainUrl = Constant.URL_MAIN + "/api/wallet/getWalletSwitch";
            StringZipRequest postRequest = new StringZipRequest(Request.Method.POST, mainUrl,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            dismissDialog();
                            dealwithOp(response);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            dismissDialog();
                        }
                    }) {
                @Override
                protected String getParamsNew() {
                    Map<String, String> params = new LinkedHashMap<String, String>(0);
                    return StringZipRequest.createParam(params);
                }
            };
            mQueue.add(postRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dealwithOp(String response) {
        try {
            response = URLDecoder.decode(response, "UTF-8");
            Gson gson = new Gson();
            ResMsgNew rm = gson.fromJson(response, ResMsgNew.class);
            // The response is rejected with a failure toast when it did not parse or when
            // Util.checkEmpty fails for either the body or the head.
            if (rm == null || !Util.checkEmpty(rm.getBody()) || !Util.checkEmpty(rm.getHead())) {
                showToast(R.string.fail_load);
                return;
            }
            // Round-trips the body through JSON to turn the envelope's body value into the typed
            // list response.
            AccountWalletSwitchListResponse bb = gson.fromJson(gson.toJson(rm.getBody()), AccountWalletSwitchListResponse.class);
            // If getList returns null, getCount reports 0, so the grid simply shows nothing.
            mList = bb.getList();
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts an empty parameter map to the wallet index endpoint; the reply only updates the cash
     * label through dealwith.
     */
    public void getCrash() {
        try {
            String mainUrl = Constant.URL_MAIN + "/api/wallet/index";
            StringZipRequest postRequest = new StringZipRequest(Request.Method.POST, mainUrl,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            dismissDialog();
                            dealwith(response);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            dismissDialog();
                        }
                    }) {
                @Override
                protected String getParamsNew() {
                    Map<String, String> params = new LinkedHashMap<String, String>(0);
                    return StringZipRequest.createParam(params);
                }
            };
            mQueue.add(postRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dealwith(String response) {
        try {
            response = URLDecoder.decode(response, "UTF-8");
            Gson gson = new Gson();
            ResMsgNew rm = gson.fromJson(response, ResMsgNew.class);
            if (rm == null || !Util.checkEmpty(rm.getBody()) || !Util.checkEmpty(rm.getHead())) {
                showToast(R.string.fail_load);
                return;
            }
            WalletMainBean bb = gson.fromJson(gson.toJson(rm.getBody()), WalletMainBean.class);
            DecimalFormat df = new DecimalFormat("0.00");
            // The available amount arrives as a string in hundredths and is divided by 100, e.g. "
            // 1234 " trims to 1234, becomes 12.34 and shows "12.34". A non-numeric value throws,
            // is caught below, and leaves the placeholder text.
            tvMoney.setText("现金: " + df.format(Float.parseFloat(bb.getCash().getAvailable().trim()) / 100));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the outer mList on each call, so a new list plus notifyDataSetChanged is enough to
     * refresh the grid.
     */
    class HistoryAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mList != null ? mList.size() : 0;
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
        public View getView(final int position, View convertView, final ViewGroup parent) {
            ViewHolder1 holder;
            if (convertView == null) {
                // Inflated without a parent, so the grid lays out the cell; the holder then caches
                // both views so recycled cells skip findViewById.
                convertView = LayoutInflater.from(WalletMain.this).inflate(R.layout.main_wallet_item, null);
                holder = new ViewHolder1();
                holder.tvTitle = (TextView) convertView.findViewById(R.id.apply_nickname);
                holder.micon = (HealthSmartImageView) convertView.findViewById(R.id.friends_icon);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder1) convertView.getTag();
            }
            holder.tvTitle.setText(mList.get(position).getIconName());
            // The icon is requested at 30 dp square, converted to pixels for the current screen
            // density.
            holder.micon.setImageUrl(mList.get(position).getIconUrl(), Util.dip2px(WalletMain.this, 30), Util.dip2px(WalletMain.this, 30), 1);
            return convertView;
        }

        public class ViewHolder1 {
            private TextView tvTitle;
            private HealthSmartImageView micon;
        }
    }
}
