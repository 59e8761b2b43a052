/*
 * Shows a two-tab list of doctors fetched from the consult server and opens a doctor page or a
 * chat when a row is tapped. onResume posts handler message 1, which runs loadHealthReport; that
 * method posts one Volley request, and dealwithOp parses the reply into dataDoctor and dataFriend.
 * Message 10 then calls changeShow, which points the shared data reference at the list for the
 * current tab, and MyAdapter draws rows from data. The isRunning flag keeps loads from
 * overlapping, whether they come from resume, pull-to-refresh, scrolling to the end or a
 * broadcast.
 */
package com.brinoto.member.advser;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.brinoto.member.R;
import com.brinoto.member.base.BaseActivity;
import com.brinoto.member.base.BaseHomeActivity;
import com.brinoto.member.bean.AdverDoctor;
import com.brinoto.member.bean.AdverFriend;
import com.brinoto.member.bean.AdverMainDoctor;
import com.brinoto.member.bean.ResMsgNew;
import com.brinoto.member.util.Constant;
import com.brinoto.member.util.StringZipRequest;
import com.brinoto.member.util.Util;
import com.brinoto.member.util.db.HealthOperateDao;
import com.brinoto.member.widget.EmoticonsTextView;
import com.brinoto.member.widget.image.HealthSmartCircleImageView;
import com.brinoto.member.widget.pullreflesh.HealthXListView;
import com.brinoto.member.widget.pullreflesh.PullToRefreshBase;

import java.io.Serializable;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class HealthAdviserMainDoctor extends BaseActivity
{

    /**
     * Inner ListView taken from xLeaveMsgView. Adapter, header count and click listeners are set
     * on it, while refresh callbacks and visibility are handled on the wrapper.
     */
    private ListView leaveMsgView;
    private HealthXListView xLeaveMsgView;
    private RelativeLayout listEmpty;
    private MyAdapter adapter;
    private HealthOperateDao dao;
    private SimpleDateFormat sdf, sdf1;
    /**
     * dataDoctor and dataFriend hold the two server lists, and data is not a third copy but a
     * reference to whichever of them the current tab shows. Anything that edits data, such as the
     * removal in loadDelete, changes that tab's list directly.
     */
    private List<AdverDoctor> dataFriend = new ArrayList<AdverDoctor>();
    private List<AdverDoctor> dataDoctor = new ArrayList<AdverDoctor>();
    private List<AdverDoctor> data = new ArrayList<AdverDoctor>();
    /**
     * Decremented on failed loads but never raised above 1 in this class. The request always sends
     * pageNo 1.
     */
    private int nowPage = 1;
    private int healthCount = 0;
    /**
     * True for a fresh load and false for one started by scrolling to the end. In dealwithOp it
     * decides whether a reply with no body shows the empty view or a "no more" toast.
     */
    private boolean isFirst = true;
    /**
     * Set while a list request is in flight. loadHealthReport returns at once while it is true,
     * and the refresh listeners check it first.
     */
    private boolean isRunning = false;
    private MyReceiver receiver;
    /**
     * Read from the launching intent, default 2. Value 2 gives the doctor title, and any other
     * value gives the friend-list title.
     */
    private int hasHealthManager = 2;
    public TextView btnRight;
    private ImageView leftImg;
    private ImageView rightImg;
    private LinearLayout leftView;
    private LinearLayout rightView;
    private RequestQueue mQueue = null;
    /**
     * Text and file paths handed in by the caller. They are forwarded only to the first chat
     * opened from this screen, then cleared.
     */
    private String comeContent = null;
    private ArrayList<String> filePath = null;
    /**
     * 0 for the doctor tab (dataDoctor), 1 for the other tab (dataFriend). Both changeShow and
     * getView read it.
     */
    private int nowType = 0;
    // 1: 加载列表, 2: 显示加载框, 10: 刷新当前列表显示
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    loadHealthReport();
                    break;
                case 2:
                    initDailog();
                    break;
                case 10:
                    changeShow(nowType);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The receiver listens for two actions at priority 1000. A refresh action reloads the
        // list, and the other action closes this screen.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_adver_doctor_info);
        Intent intent = getIntent();
        filePath = intent.getStringArrayListExtra("listPath");
        comeContent = intent.getStringExtra("content");
        hasHealthManager = intent.getIntExtra("hasHealthManager", 2);
        IntentFilter filter1 = new IntentFilter();
        filter1.setPriority(1000);
        filter1.addAction("com.brinoto.member.advser.HealthAdviserMainDoctor");
        filter1.addAction("com.brinoto.member.advser.refleshChat");
        receiver = new MyReceiver();
        this.registerReceiver(receiver, filter1);
        // This activity owns the queue, and both the list load and the friend removal post to it.
        mQueue = Volley.newRequestQueue(this);
        dao = new HealthOperateDao(this, true);
        pageInfo("600");
        initTopBar();
        initView();
    }

    public void initView() {
        sdf = new SimpleDateFormat("MM-dd", Locale.getDefault());
        sdf1 = new SimpleDateFormat("HH:mm", Locale.getDefault());
        listEmpty = (RelativeLayout) findViewById(R.id.list_empty);
        xLeaveMsgView = (HealthXListView) findViewById(R.id.msgList);
        leaveMsgView = xLeaveMsgView.getRefreshableView();
        // Pull-down refresh stamps the current date and time as the last-updated label. If a load
        // is already running, it only ends the pull animation so the spinner does not hang.
        // Otherwise it restarts from page 1 as a first load.
        xLeaveMsgView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(HealthAdviserMainDoctor.this,
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                if (isRunning) {
                    xLeaveMsgView.onRefreshComplete();
                } else {
                    nowPage = 1;
                    isFirst = true;
                    loadHealthReport();
                }
            }
        });
        // Reaching the last row starts a load marked as not first. If the reply body is empty, the
        // user gets a toast instead of losing the list to the empty view.
        xLeaveMsgView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                try {
                    if (!isRunning) {
                        isFirst = false;
                        loadHealthReport();
                    }
                } catch (Exception ex) {
                }
            }
        });
        adapter = new MyAdapter(HealthAdviserMainDoctor.this);
        leaveMsgView.setAdapter(adapter);
        initHeadView();
        leaveMsgView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> position, View view, int index, long paramLong) {
                // The position from the ListView counts header rows, so it is shifted to index
                // into data.
                index = index - leaveMsgView.getHeaderViewsCount();
                // A chatTime of 0 opens the doctor detail page with the whole bean. Any other
                // value opens a chat with this doctor.
                if (data.get(index).getChatTime() == 0) {
                    Intent intent = new Intent();
                    intent.setClass(HealthAdviserMainDoctor.this, HealthAdviserDoctor.class);
                    intent.putExtra("doctorId", data.get(index).getAccountId() + "");
                    intent.putExtra("bean", (Serializable) data.get(index));
                    startActivity(intent);
                    onStartAnim(HealthAdviserMainDoctor.this);

                } else {
                    Intent intent = new Intent();
                    AdverDoctor friendBean = data.get(index);
                    // The doctor row is copied into an AdverFriend with friendType 2, which is the
                    // shape the chat screen takes. Its account id is narrowed from long to int.
                    AdverFriend friendInfo = new AdverFriend();
                    friendInfo.setFriendId((int) friendBean.getAccountId());
                    friendInfo.setNickName(friendBean.getNickName());
                    friendInfo.setImgUrl(friendBean.getUserPhoto());
                    friendInfo.setNickName1(friendBean.getNickName());
                    friendInfo.setFriendType(2);
                    intent.setClass(HealthAdviserMainDoctor.this, HealthAdviserDetail.class);
                    intent.putExtra("isFriend", false);
                    intent.putExtra("bean", friendInfo);
                    if (Util.checkEmpty(comeContent)) {
                        intent.putExtra("content", comeContent);
                    }
                    if (filePath != null && filePath.size() >= 1) {
                        intent.putExtra("listPath", filePath);
                    }
                    startActivity(intent);
                    onStartAnim(HealthAdviserMainDoctor.this);
                    // Pending content and files are dropped after the first chat is started, so
                    // opening a second chat does not send them again.
                    if (Util.checkEmpty(comeContent)) {
                        comeContent = null;
                    }
                    if (filePath != null) {
                        filePath.clear();
                        filePath = null;
                    }
                }
            }
        });
        listEmpty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View paramView) {
            }
        });
        leaveMsgView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> position, View view, int index, long id) {
                // The long press only consumes the event by returning true. It starts no action.
                index = index - leaveMsgView.getHeaderViewsCount();
                try {
                    data.size();
                } catch (Exception ex) {
                }
                return true;
            }
        });
        sendBroadcast(new Intent("com.brinoto.member.advser.HealthAdviserCommon"));
    }

    public void initHeadView() {
        leftView = (LinearLayout) findViewById(R.id.find_for_sao);
        rightView = (LinearLayout) findViewById(R.id.find_for_radar);
        leftImg = (ImageView) findViewById(R.id.left_line);
        rightImg = (ImageView) findViewById(R.id.right_line);
        // The two header tabs highlight their own underline, clear the other one, and switch the
        // list with changeShow.
        leftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                leftImg.setBackgroundColor(getMyColor(R.color.doctor_index));
                rightImg.setBackgroundColor(0x00000000);
                changeShow(0);
            }
        });
        rightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rightImg.setBackgroundColor(getMyColor(R.color.doctor_index));
                leftImg.setBackgroundColor(0x00000000);
                changeShow(1);
            }
        });
    }

    /**
     * The list is swapped by reassigning the data reference, not by copying. The adapter is
     * notified only when the new list has rows. When data is null or empty, the empty view
     * replaces the list entirely.
     */
    public void changeShow(int type) {
        if (type == 0) {
            data = dataDoctor;
        } else {
            data = dataFriend;
        }
        nowType = type;
        if (data == null || data.size() < 1) {
            listEmpty.setVisibility(View.VISIBLE);
            xLeaveMsgView.setVisibility(View.GONE);
        } else {
            adapter.notifyDataSetChanged();
            listEmpty.setVisibility(View.GONE);
            xLeaveMsgView.setVisibility(View.VISIBLE);
        }
    }

    public void initTopBar() {
        backBtn = (LinearLayout) findViewById(R.id.btn_left_back_view);
        // The back area finishes on the first touch event it receives, which is the press, not the
        // release. It returns false so the event still propagates.
        backBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                try {
                    finish();
                    BaseHomeActivity.onFinishAnim(HealthAdviserMainDoctor.this);
                } catch (Exception ex) {
                }
                return false;
            }
        });
        TextView titTextView = (TextView) findViewById(R.id.title);
        if (hasHealthManager == 2) {
            titTextView.setText("问医生");
        } else {
            titTextView.setText("好友列表");
        }
        btnRight = (TextView) findViewById(R.id.btn_right);
        // The right button is given text and a listener but kept invisible.
        btnRight.setVisibility(View.INVISIBLE);
        btnRight.setText("添加");
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View paramView) {
            }
        });
    }

    public void loadHealthReport() {
        try {
            // Only one list request runs at a time. Every exit path, whether success, error or
            // exception, resets isRunning so later loads can start.
            if (isRunning) {
                return;
            }
            isRunning = true;
            // The loading dialog is scheduled 10 ms out as message 2. Removing message 2 when a
            // reply arrives keeps the dialog from appearing after the work is done.
            mHandler.sendEmptyMessageDelayed(2, 10);
            String url = Constant.URL_MAIN + "/api/consult/getDoctorList";
            StringZipRequest postRequest = new StringZipRequest(
                    Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // The refresh completion is posted to the view so it runs after the
                            // list's current layout pass.
                            xLeaveMsgView.post(new Runnable() {
                                @Override
                                public void run() {
                                    xLeaveMsgView.onRefreshComplete();
                                }
                            });
                            isRunning = false;
                            mHandler.removeMessages(2);
                            dismissDialog();
                            dealwithOp(response);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A failed page load steps nowPage back, but never below 1.
                    if (nowPage >= 2) {
                        nowPage--;
                    }
                    mHandler.removeMessages(2);
                    dismissDialog();
                    xLeaveMsgView.onRefreshComplete();
                    // On a network error, existing rows stay on screen. The empty view appears
                    // only if the current tab had nothing.
                    if (data == null || data.size() < 1) {
                        listEmpty.setVisibility(View.VISIBLE);
                        xLeaveMsgView.setVisibility(View.GONE);
                    }
                    isRunning = false;
                    showToast("无有效网络连接,请确认后重试!");
                }
            }) {
                protected String getParamsNew() {
                    // LinkedHashMap keeps the four entries in insertion order for createParam2,
                    // and the capacity of 4 matches them. One request with pageSize 2000 fetches
                    // both lists in a single page. lastUpdateTime is sent as a long 0.
                    Map<String, Object> params = new LinkedHashMap<String, Object>(
                            4);
                    params.put("pageNo", "1");
                    params.put("pageSize", "2000");
                    params.put("type", "2");
                    params.put("lastUpdateTime", 0l);
                    return StringZipRequest.createParam2(params);
                }
            };
            mQueue.add(postRequest);
        } catch (Exception ex) {
            isRunning = false;
            mHandler.removeMessages(2);
            dismissDialog();
            if (nowPage >= 2) {
                nowPage--;
            }
            xLeaveMsgView.onRefreshComplete();
            showToast("无有效网络连接,请确认后重试!");
        } finally {
            // The finally block runs as soon as the request is queued, not when the reply comes
            // back.
            xLeaveMsgView.post(new Runnable() {
                @Override
                public void run() {
                    xLeaveMsgView.onRefreshComplete();
                }
            });
            dismissDialog();
        }
    }

    public void dealwithOp(String response) {
        try {
            // Both lists are reset before parsing. If decoding or parsing throws, the catch shows
            // the empty view with both lists empty.
            dataFriend = new ArrayList<AdverDoctor>();
            dataDoctor = new ArrayList<AdverDoctor>();
            healthCount = 0;
            // The reply is URL-decoded as UTF-8 before Gson parses it. A head state of "0000"
            // marks success, and any other state shows the empty view with an error toast.
            String s = URLDecoder.decode(response, "UTF-8");
            Gson gson = new Gson();
            ResMsgNew rm = gson.fromJson(s, ResMsgNew.class);
            if (rm.getHead().getState().equals("0000")) {
                // The generic body is serialized back to JSON and parsed again as AdverMainDoctor
                // to get typed lists.
                AdverMainDoctor homeResMsg = gson.fromJson(gson.toJson(rm.getBody()),
                        AdverMainDoctor.class);
                if (homeResMsg != null) {
                    // data is first pointed at a fresh empty list and the adapter notified. The
                    // adapter stops reading the old lists before they are replaced.
                    data = new ArrayList<AdverDoctor>();
                    adapter.notifyDataSetChanged();
                    dataDoctor = homeResMsg.getDoctors();
                    dataFriend = homeResMsg.getOtherDoctors();
                    // Message 10 runs changeShow(nowType) after this callback returns, so data
                    // ends up pointing at the new list for whichever tab is selected. A null list
                    // from the server is caught there by the null check.
                    mHandler.sendEmptyMessage(10);
                } else {
                    if (isFirst) {
                        listEmpty.setVisibility(View.VISIBLE);
                        xLeaveMsgView.setVisibility(View.GONE);
                    } else {
                        showToast(getString(R.string.str_not_more));
                    }
                }
            } else {
                listEmpty.setVisibility(View.VISIBLE);
                xLeaveMsgView.setVisibility(View.GONE);
                showToast("获取数据失败");
            }
        } catch (Exception ex) {
            listEmpty.setVisibility(View.VISIBLE);
            xLeaveMsgView.setVisibility(View.GONE);
            showToast("获取数据失败,请检查网络连接!");
        }
    }

    /**
     * Posts a friendId to the remove-friend endpoint. On a success state it removes row position
     * from data, and with it from the tab's backing list, then refreshes the adapter.
     */
    private void loadDelete(String ids, final int position) {
        String url = Constant.URL_MAIN + "/api/friend/removeFriend";
        StringZipRequest postRequest = new StringZipRequest(
                Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            String s = URLDecoder.decode(response, "UTF-8");
                            Gson gson = new Gson();
                            ResMsgNew rm = gson.fromJson(s, ResMsgNew.class);
                            if (rm.getHead().getState().equals("0000")) {
                                data.remove(position);
                                adapter.notifyDataSetChanged();
                                showToast("删除好友成功");
                            } else {
                                showToast("删除好友失败");
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            showToast("删除好友失败");
                        }
                        dismissDialog();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure only shows a toast. The row stays and the dialog is not
                // dismissed here.
                showToast("无有效网络连接,请确认后重试!");
            }
        }) {
            protected String getParamsNew() {
                Map<String, String> params = new LinkedHashMap<String, String>(1);
                params.put("friendId", ids);
                return StringZipRequest.createParam(params);
            }
        };
        mQueue.add(postRequest);
    }

    /**
     * Confirmation dialog. The positive button removes the account at position from data, and the
     * negative button only closes the dialog.
     */
    public void showDeleteOK(final int position) {
        new AlertDialog.Builder(this)
                .setTitle("温馨提示").setMessage("确定要删除好友吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        loadDelete(data.get(position).getAccountId() + "", position);
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }).create().show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each time the screen comes back, it schedules a full reload after 100 ms through message
        // 1. Returning from a chat therefore refreshes unread marks.
        mHandler.sendEmptyMessageDelayed(1, 100);
    }

    @Override
    protected void onDestroy() {
        try {
            // The receiver may already be unregistered by onReceive's close path. The call is
            // wrapped so a second unregister does not break onDestroy.
            unregisterReceiver(receiver);
        } catch (Exception ex) {
        }
        super.onDestroy();
    }

    /**
     * 广播接收器
     */
    public class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // The action is matched with contains, not equals. A null action throws inside the
                // try and is ignored.
                if (intent.getAction().contains("com.brinoto.member.advser.refleshChat")) {
                    mHandler.sendEmptyMessage(1);
                } else {
                    // Any other registered action closes the screen and unregisters at once, so
                    // later broadcasts are not delivered to a finishing activity.
                    finish();
                    unregisterReceiver(receiver);
                }
            } catch (Exception ex) {
            }
        }
    }

    class MyAdapter extends BaseAdapter {
        private LayoutInflater layoutInflater;

        public MyAdapter(Context context) {
            layoutInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // A null data gives zero rows, not an exception.
            return data != null ? data.size() : 0;
        }

        @Override
        public Object getItem(int arg0) {
            return data.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup arg2) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.layout_adver_doctor_main_item, null);
                holder = new ViewHolder();
                holder.title = (TextView) convertView.findViewById(R.id.item_text_title);
                holder.area = (ImageView) convertView.findViewById(R.id.item_text_area);
                holder.place = (TextView) convertView.findViewById(R.id.item_text_place);
                holder.content = (EmoticonsTextView) convertView.findViewById(R.id.item_text_content);
                holder.icon = (HealthSmartCircleImageView) convertView.findViewById(R.id.item_name_pic);
                holder.tagRead = (ImageView) convertView.findViewById(R.id.item_top_read);
                holder.tagLove = (ImageView) convertView.findViewById(R.id.item_top_love);
                holder.indexImg = (ImageView) convertView.findViewById(R.id.item_index);
                holder.capName = (TextView) convertView.findViewById(R.id.item_text_type);
                holder.groupTitle = (TextView) convertView.findViewById(R.id.item_textgroup);
                holder.bottomDiv = (LinearLayout) convertView.findViewById(R.id.item_group_content);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.bottomDiv.setVisibility(View.GONE);
            holder.groupTitle.setVisibility(View.GONE);
            // A nickname that fails Util.checkEmpty falls back to a fixed placeholder title.
            if (Util.checkEmpty(data.get(position).getNickName())) {
                holder.title.setText(data.get(position).getNickName());
            } else {
                holder.title.setText("示例健康");
            }
            holder.place.setText(data.get(position).getChannelName());

            if (Util.checkEmpty(data.get(position).getProfessional())) {
                holder.content.setText("擅长:" + data.get(position).getProfessional());
            } else {
                holder.content.setText("擅长:");
            }
            if (Util.checkEmpty(data.get(position).getTypeName())) {
                holder.capName.setText(data.get(position).getTypeName());
                // On the doctor tab, the type label uses the server colour as both text colour and
                // a 2-pixel outline. For example, typeColor "3A8EE6" becomes "#3A8EE6".
                // Color.parseColor throws on text it cannot parse. The cast needs btn_shape_empey
                // to be a shape drawable.
                if (nowType == 0) {
                    holder.area.setVisibility(View.GONE);
                    holder.indexImg.setVisibility(View.VISIBLE);
                    int color = Color.parseColor("#" + data.get(position).getTypeColor());
                    holder.capName.setTextColor(color);
                    holder.capName.setBackgroundResource(R.drawable.btn_shape_empey);
                    GradientDrawable myGrad = (GradientDrawable) holder.capName.getBackground();
                    myGrad.setStroke(2, color);
                } else {
                    holder.indexImg.setVisibility(View.GONE);
                    holder.capName.setTextColor(getMyColor(R.color.text_minor));
                    holder.capName.setBackgroundColor(0x00000000);
                    if (data.get(position).getPrivateDoctor() == 1) {
                        holder.area.setVisibility(View.VISIBLE);
                    } else {
                        holder.area.setVisibility(View.INVISIBLE);
                    }
                }
                holder.capName.setVisibility(View.VISIBLE);
            } else {
                holder.capName.setText("");
                holder.capName.setVisibility(View.INVISIBLE);
            }
            // Loads the row photo into the circular image view, passing 50 and 50 as the size
            // arguments.
            holder.icon.setImageUrl(data.get(position).getUserPhoto(), 50, 50, 0);
            holder.tagLove.setVisibility(View.INVISIBLE);
            // The unread mark shows when at least one message is unread. For example, a count of 0
            // hides it and a count of 3 shows it.
            if (data.get(position).getUnReadCount() >= 1) {
                holder.tagRead.setVisibility(View.VISIBLE);
            } else {
                holder.tagRead.setVisibility(View.INVISIBLE);
            }
            return convertView;
        }

        /**
         * Caches the row's child views once per inflated row, so findViewById is not repeated for
         * recycled rows.
         */
        public class ViewHolder {
            private LinearLayout bottomDiv;
            private TextView title;
            private ImageView area;
            private TextView place;
            private EmoticonsTextView content;
            private HealthSmartCircleImageView icon;
            private ImageView tagRead;
            private ImageView tagLove;
            private TextView capName;
            private ImageView indexImg;
            private TextView groupTitle;
        }
    }
}
