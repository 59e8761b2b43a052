/*
 * Runs a one-to-one chat screen with a single contact, where the user sends text, emoticons,
 * images and voice clips and sees the message history. onCreate reads the contact from the
 * launching intent, registers the broadcast receivers, builds the views, sends any text or image
 * paths handed in, and after 180 ms loads local history from the DAO and then asks the server for
 * newer messages. Every outgoing item goes through onSuccessMedia, which appends to the shared
 * data list, stores it through the DAO and posts 200 to handler to redraw the list. Incoming items
 * arrive either as pushes through receive() or as server pages through parseNewData, where
 * mapCreateTime keyed by createTime skips messages already held. Voice recording is driven by
 * onTouchEvent and mHandler: message 3 stops any recorder, 5 starts a new one, and 1 and 2
 * alternate every second until dealFinish or dealCancel ends it.
 */
package com.brinoto.member.advser;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.brinoto.member.R;
import com.brinoto.member.adapter.LeaveMsgDetialAdapter;
import com.brinoto.member.adapter.NewRecordPlayClickListener;
import com.brinoto.member.base.BaseActivity;
import com.brinoto.member.base.BaseHomeActivity;
import com.brinoto.member.bean.AdverFriend;
import com.brinoto.member.bean.ChatMsgListBean;
import com.brinoto.member.bean.HealthMsgDetailEntity;
import com.brinoto.member.bean.ResMsgNew;
import com.brinoto.member.util.Constant;
import com.brinoto.member.util.FileUtil;
import com.brinoto.member.util.MessageReceiver;
import com.brinoto.member.util.PrefTool;
import com.brinoto.member.util.RecordButtonUtil;
import com.brinoto.member.util.StringZipRequest;
import com.brinoto.member.util.Util;
import com.brinoto.member.util.db.HealthOperateDao;
import com.brinoto.member.widget.EMOView;
import com.brinoto.member.widget.EmoticonsEditText;
import com.brinoto.member.widget.ImageUploadDialog;
import com.brinoto.member.widget.SoftListenerReleaiveView;
import com.brinoto.member.widget.image.HealthSmartCircleImageView;
import com.brinoto.member.widget.pullreflesh.HealthXListView;
import com.brinoto.member.widget.pullreflesh.PullToRefreshBase;
import com.brinoto.uploadimage.HomeFragmentActivity;

import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * 医生/营养师在线咨询
 */
public class HealthAdviserDetail extends BaseActivity implements
        com.brinoto.member.util.MessageListener,
        SoftListenerReleaiveView.SoftListener {
    //录音时显示Dialog页面
    private LinearLayout recordView;
    private LinearLayout recordIng;//正常录制的状态
    private LinearLayout recordCancel;//上滑删除录制的状态
    private LinearLayout recordStort;//录制时间过短的状态
    private ImageView imgRecord;
    private ImageView imageBtn; //图片按钮
    private EMOView emoView; //表情按钮
    private ImageView imgEmo;
    private ImageView recordBtn; //语音消息图标
    private TextView btnVoice; //语音按钮

    //自定义列表
    private HealthXListView xLeaveMsgView;
    private ListView mListView;
    /**
     * Shared message list read by the adapter; the last element supplies the createTime cursor for
     * server loads and the summary written in onPause, and parseNewData re-sorts it after each
     * server reply.
     */
    private List<HealthMsgDetailEntity> data = new ArrayList<HealthMsgDetailEntity>();
    private RelativeLayout inputArea;
    private LeaveMsgDetialAdapter adapter;
    //发送按钮
    private Button btnLeaveMsg;

    //聊天对象信息
    private AdverFriend friendBean;
    //录音提示文字
    private TextView timeText;
    private ImageView volumeIndex;

    //留言输入框
    private EmoticonsEditText leaveMsgEdit;
    private RecordButtonUtil mAudioUtil; //录音设置
    /**
     * Scratch buffer that imageBroadcastReceiver fills and clears again on every broadcast.
     */
    private ArrayList<String> filePathList = new ArrayList<String>();
    private String fileName = null;
    /**
     * Set true by stopRecord and false when message 5 starts a recorder; ticks 1 and 2 stop
     * rescheduling themselves once it is true.
     */
    private boolean isStopRecord = false; //录音是否结束
    private HealthSmartCircleImageView userIcon;
    /**
     * Used as a set of createTime strings already present; the stored value is always the same
     * constant and is never read.
     */
    private Map<String, String> mapCreateTime = null;
    /**
     * friendId as a string, compared with the fromId of each pushed message so that only this
     * contact's messages are shown.
     */
    private String talkPerson; //聊天对象Id
    /**
     * True from onResume until onDestroy; onPause does not reset it.
     */
    public static boolean isForegrounds = false;
    /**
     * When non-null, handler message 202 hands this single item to the adapter instead of the
     * whole list, then clears it.
     */
    private HealthMsgDetailEntity sendBean; //发送的的信息
    /**
     * Static, so it is shared by every instance; onCreate sets it to nickName1 when that is
     * non-empty, otherwise nickName.
     */
    public static String remarkPerson = "";//聊天人的备注
    private RequestQueue mQueue;
    /**
     * Chooses between the friend and consult endpoints in sendEndChat and loadLeaveMsgDetailInfo,
     * and is passed on to the adapter.
     */
    private boolean isFriend = false;
    private HealthOperateDao dao; //dao模块

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adviser_detail);
        // Keeps the screen on while this chat is open, which also keeps it awake during long
        // recordings.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mQueue = Volley.newRequestQueue(this);
        Intent intent = getIntent();
        // The "bean" extra is required: almost every later step dereferences friendBean, so
        // launching without it throws here.
        friendBean = (AdverFriend) intent.getSerializableExtra("bean");
        isFriend = intent.getBooleanExtra("isFriend", false);
        talkPerson = "" + friendBean.getFriendId();
        if (Util.checkEmpty(friendBean.getNickName1())) {
            remarkPerson = friendBean.getNickName1();
        } else {
            remarkPerson = friendBean.getNickName();
        }
        // Optional extras: a list of image paths and a text; each non-empty one is sent
        // immediately as an outgoing message.
        List<String> tempLS = intent.getStringArrayListExtra("listPath");
        String cc = intent.getStringExtra("content");
        dao = new HealthOperateDao(HealthAdviserDetail.this, true);
        registerMessageReceiver();
        initTitleBar(friendBean.getNickName(), "601");
        initView();
        initListener();
        // The text is sent before the images, so it gets the earlier createTime and is listed
        // first.
        if (Util.checkEmpty(cc) || (tempLS != null && tempLS.size() >= 1)) {
            if (Util.checkEmpty(cc)) {
                //说明有文字
                onSuccessMedia(0, "", cc, 0);
            }
            if (tempLS != null && tempLS.size() >= 1) {
                //为图片
                for (String ss : tempLS) {
                    onSuccessMedia(1, ss, "", 0);
                }
            }
        }
        // Deferred 180 ms on the main-thread handler; it replaces data with the stored history,
        // seeds mapCreateTime from it, shows the list, then requests newer messages with the
        // loading dialog. Any exception is swallowed, which leaves the list as it was.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    data = dao.getChatHistoryInfo(friendBean.getFriendId(), Constant.getUserBean().getUser_no());
                    mapCreateTime = new HashMap<String, String>(data.size());
                    for (HealthMsgDetailEntity bb : data) {
                        mapCreateTime.put("" + bb.getCreateTime(), "hh");
                    }
                    handler.sendEmptyMessage(200);
                    loadLeaveMsgDetailInfo(true);
                } catch (Exception e) {
                }
            }
        }, 180);
        // Restores the draft that onPause saved under "draft_" plus friendId; sending a text or
        // emoticon clears that key.
        leaveMsgEdit.setText(PrefTool.getStringData("draft_" + friendBean.getFriendId(), ""));
        // Registered last, so image broadcasts are only handled once the views exist.
        initImage();
    }

    /**
     * 监听控件
     */
    public void initView() {
        //语音按钮的录制
        timeText = (TextView) findViewById(R.id.voice_rcd_text); //时间
        recordBtn = (ImageView) findViewById(R.id.record_btn); //声音切换按钮
        btnLeaveMsg = (Button) findViewById(R.id.send_btn); //留言按钮
        btnVoice = (TextView) findViewById(R.id.input_voice); //话筒
        leaveMsgEdit = (EmoticonsEditText) findViewById(R.id.filter_edit); //留言信息
        imageBtn = (ImageView) findViewById(R.id.image_btn); //图片按钮
        recordIng = (LinearLayout) findViewById(R.id.voice_rcd_hint_rcding);
        recordCancel = (LinearLayout) findViewById(R.id.del_re);
        recordStort = (LinearLayout) findViewById(R.id.voice_rcd_hint_tooshort);
        volumeIndex = (ImageView) findViewById(R.id.volume);
        imgEmo = (ImageView) findViewById(R.id.right_img);
        emoView = (EMOView) findViewById(R.id.emo_view);
        recordView = (LinearLayout) findViewById(R.id.rcChat_popup);
        imgRecord = (ImageView) findViewById(R.id.record_imgs);
        inputArea = (RelativeLayout) findViewById(R.id.input_area);
        // Prepares the emoticon panel and binds it to the message box, so emoticons of style 0 are
        // inserted there.
        emoView.defaultView(0);
        emoView.setNowEditText(leaveMsgEdit);
        SoftListenerReleaiveView softListenerView = (SoftListenerReleaiveView) findViewById(R.id.soft_listener_holder_view);
        softListenerView.setSoftListener(this);
        initPullToRefresh();
        // Returns false, so this listener never consumes the touch; the recording gesture is
        // handled in onTouchEvent using this button's position.
        btnVoice.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return false;
            }
        });
        // Style 0 inserts the emoticon text at the cursor; any other style sends the emoticon
        // string at once as a content type 3 message.
        emoView.setOnEMOListener(new EMOView.OnEMOListener() {
            @Override
            public void emo(String emo, int sty) {
                try {
                    if (sty == 0) {
                        if (null != leaveMsgEdit && !TextUtils.isEmpty(emo)) {
                            int start = leaveMsgEdit.getSelectionStart();
                            CharSequence content = leaveMsgEdit.getText().insert(start, emo);
                            // setText resets the cursor, so it is placed again after the inserted
                            // text; for example a cursor at 4 and an emoticon of length 2 end with
                            // the cursor at 6.
                            leaveMsgEdit.setText(content);
                            //定位光标
                            CharSequence info = leaveMsgEdit.getText();
                            if (info instanceof Spannable) {
                                Spannable spanText = (Spannable) info;
                                Selection.setSelection(spanText, start + emo.length());
                            }
                        }
                    } else {
                        onSuccessMedia(3, "", emo, 0);
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void send() {
                // Goes through the same path as a tap on the send button, including the empty-text
                // check.
                btnLeaveMsg.performClick();
            }
        });
        // Shows the send button while the box has text and the image button while it is empty, so
        // exactly one of the two is visible.
        leaveMsgEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (Util.checkEmpty(s)) {
                    imageBtn.setVisibility(View.GONE);
                    btnLeaveMsg.setVisibility(View.VISIBLE);
                } else {
                    imageBtn.setVisibility(View.VISIBLE);
                    btnLeaveMsg.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (emoView.getVisibility() == View.GONE) {
                }
            }
        });
    }

    @Override
    public void initTitleBar(String txt, String pagId) {
        // The title starts as nickName; onResume later replaces it with remarkPerson when that is
        // non-empty.
        TextView title = (TextView) findViewById(R.id.title);
        backBtn = (LinearLayout) findViewById(R.id.btn_left_back_view);
        userIcon = (HealthSmartCircleImageView) findViewById(R.id.btn_user);
        title.setText(txt);
        title.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(this);
        findViewById(R.id.btn_adds).setVisibility(View.INVISIBLE);
        findViewById(R.id.btn_sort).setVisibility(View.INVISIBLE);
        findViewById(R.id.title_imgs).setVisibility(View.INVISIBLE);
        backBtn.setVisibility(View.VISIBLE);
        userIcon.setImageUrl(friendBean.getImgUrl(), R.drawable.center_my_family_head_icon);
        //左侧返回键
        backBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                try {
                    Util.showOrHideSoftInput(HealthAdviserDetail.this, false); //隐藏输入键盘
                    finish();
                    BaseHomeActivity.onFinishAnim(HealthAdviserDetail.this);
                } catch (Exception e) {
                }
                return false;
            }
        });
        // friendType 1 opens the friend profile and friendType 2 opens the doctor page; any other
        // type does nothing.
        userIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (friendBean.getFriendType().intValue() == 1) {
                    startActivity(new Intent(HealthAdviserDetail.this, FriendBasicInfo.class)
                            .putExtra("fromplace", 2)
                            .putExtra("userId", "" + friendBean.getFriendId())
                            .putExtra("userName", friendBean.getNickName()));
                    BaseHomeActivity.onStartAnim(HealthAdviserDetail.this);
                } else if (friendBean.getFriendType().intValue() == 2) {
                    Intent intent = new Intent();
                    intent.setClass(HealthAdviserDetail.this, HealthAdviserDoctor.class);
                    intent.putExtra("doctorId", "" + friendBean.getFriendId());
                    startActivity(intent);
                    onStartAnim(HealthAdviserDetail.this);
                }
            }
        });
        pageInfo(pagId);
    }

    /**
     * 初始化控件各自的监听事件
     */
    public void initListener() {
        // The send button is handled in this activity's onClick together with the emoticon, voice
        // and image buttons below.
        btnLeaveMsg.setOnClickListener(this);
        // Touching the list closes the emoticon panel, stops any recording, switches to pan mode
        // and hides the keyboard; returning false leaves scrolling and item clicks working.
        mListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                emoView.setVisibility(View.GONE);
                imgEmo.setImageResource(R.drawable.input_emo_pre);
                closeViewP();
                setADJUST_PAN();
                hideKeyboard(leaveMsgEdit);
                return false;
            }
        });
        imgEmo.setOnClickListener(this);
        recordBtn.setOnClickListener(this);
        imageBtn.setOnClickListener(this);
    }

    /**
     * Stops the recorder without clearing mAudioUtil, and removes pending ticks 1 and 2 and the
     * delayed start 5, so no recording restarts after the panels close.
     */
    public void closeViewP() {
        try {
            if (null != mAudioUtil) {
                mAudioUtil.stopRecord();
            }
            mHandler.removeMessages(1);
            mHandler.removeMessages(2);
            mHandler.removeMessages(5);
            emoView.setVisibility(View.GONE);
            recordView.setVisibility(View.GONE);
            recordBtn.setImageResource(R.drawable.btn_send_voice);
        } catch (Exception e) {
        }
    }

    /**
     * 点击事件的监听是事件
     *
     * @param view 被点击的控件
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Toggles between typing (input area plus keyboard, in resize mode) and hold-to-talk
            // (voice button, keyboard hidden, in pan mode); the icon shows the mode the next tap
            // switches to.
            case R.id.record_btn://语音，键盘切换按钮
                if (inputArea.getVisibility() != View.VISIBLE) {
                    emoView.setVisibility(View.GONE);
                    inputArea.setVisibility(View.VISIBLE);
                    btnVoice.setVisibility(View.GONE);
                    setADJUST_RESIZE();
                    Util.showOrHideSoftInput(HealthAdviserDetail.this, true); //唤起输入键盘
                    recordBtn.setImageResource(R.drawable.btn_send_voice);
                } else {
                    setADJUST_PAN();
                    Util.showOrHideSoftInput(HealthAdviserDetail.this, false); //隐藏键盘
                    inputArea.setVisibility(View.GONE);
                    btnVoice.setVisibility(View.VISIBLE);
                    emoView.setVisibility(View.GONE);
                    recordBtn.setImageResource(R.drawable.btn_send_keyboard);
                }
                break;
            // Toggles the emoticon panel against the keyboard; the scroll to the bottom is delayed
            // 150 ms so it runs after the layout has changed.
            case R.id.right_img: //输入表情
                if (emoView.getVisibility() == View.VISIBLE) {
                    recordView.setVisibility(View.GONE);
                    emoView.setVisibility(View.GONE);
                    imgEmo.setImageResource(R.drawable.input_emo_nor);
                    recordBtn.setImageResource(R.drawable.btn_send_voice);
                    setADJUST_PAN();
                    showKeyboard(leaveMsgEdit);
                } else {
                    setADJUST_RESIZE();
                    hideKeyboard(leaveMsgEdit);
                    imgEmo.setImageResource(R.drawable.input_emo_pre);
                    recordView.setVisibility(View.GONE);
                    emoView.setVisibility(View.VISIBLE);
                    recordBtn.setImageResource(R.drawable.btn_send_keyboard);
                }
                mHandler.sendEmptyMessageDelayed(113, 150);
                break;
            case R.id.image_btn: //添加图片选择
                showDialog();
                break;
            case R.id.send_btn: //发送留言信息
                // Trimmed first, so text made only of whitespace is rejected with a toast and the
                // box is not cleared.
                String content = leaveMsgEdit.getText().toString().trim();
                if (Util.checkEmpty(content)) {
                    leaveMsgEdit.setText("");
                    onSuccessMedia(0, "", content, 0);
                } else {
                    showToast("聊天信息不能为空");
                }
                break;
        }
        // Every click, including the back button that initTitleBar registers on this activity, is
        // also passed on to BaseActivity.
        super.onClick(view);
    }

    /**
     * 显示键盘
     *
     * @param view
     */
    public static void showKeyboard(final View view) {
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Focus is requested first because the input method is shown for the focused view.
        imm.showSoftInput(view, 0);
    }

    /**
     * 隐藏键盘
     *
     * @param view
     */
    public static void hideKeyboard(final View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the view's window token, so this works whichever view in the window has focus.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * 设置ADJUST_PAN模式
     */
    private void setADJUST_PAN() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    /**
     * 设置ADJUST_RESIZE模式
     */
    private void setADJUST_RESIZE() {
        // Resize mode shrinks the layout above the keyboard or emoticon panel; the hidden state
        // flag keeps the keyboard from opening on its own.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    private RelativeLayout listEmpty;

    /**
     * 初始化下拉刷新列表
     */
    public void initPullToRefresh() {
        // The empty placeholder is hidden once here and not shown again by this class.
        listEmpty = (RelativeLayout) findViewById(R.id.list_empty);
        listEmpty.setVisibility(View.GONE);
        xLeaveMsgView = (HealthXListView) findViewById(R.id.list_info);
        xLeaveMsgView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // The label is the current date and time in abbreviated form, shown as the
                // last-update text of the pull header.
                String label = DateUtils.formatDateTime(HealthAdviserDetail.this, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_ABBREV_ALL);

                // 显示最后更新的时间
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // A pull asks for messages newer than the last item in data, with no loading
                // dialog.
                loadLeaveMsgDetailInfo(false);
            }
        });
        mListView = xLeaveMsgView.getRefreshableView();
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

            }
        });
    }

    /**
     * 刷新聊天信息
     */
    public void sendEndChat() {
        // Fire-and-forget POST of friendId, called from onPause; both the reply and any error are
        // ignored.
        try {
            String url;
            if (isFriend) {
                url = Constant.URL_MAIN + "/api/friend/refreshChatMessage";
            } else {
                url = Constant.URL_MAIN + "/api/consult/refreshChatMessage";
            }
            StringZipRequest postRequest = new StringZipRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                        }
                    }) {

                /**
                 * 复写Post的数据源作为自己的数据原
                 */
                @Override
                protected String getParamsNew() {
                    Map<String, String> params = new LinkedHashMap<String, String>();
                    params.put("friendId", "" + friendBean.getFriendId());
                    return StringZipRequest.createParam(params);
                }
            };
            mQueue.add(postRequest);
        } catch (Exception e) {
        }
    }

    /**
     * 初始化留言信息
     */
    public void loadLeaveMsgDetailInfo(boolean isFirst) {
        // Only the first load shows the loading dialog; parseNewData and NetErrorListener dismiss
        // it.
        if (isFirst) {
            initDailog("加载中...");
        }
        String url;
        if (isFriend) {
            url = Constant.URL_MAIN + "/api/friend/getChatMsgList";
        } else {
            url = Constant.URL_MAIN + "/api/consult/getChatMsgList";
        }
        StringZipRequest postRequest = new StringZipRequest(Request.Method.POST, url,
                new MessageListener(),
                new NetErrorListener()) {

            /**
             * 复写Post的数据源作为自己的数据原
             */
            @Override
            protected String getParamsNew() {
                Map<String, String> params = new LinkedHashMap<String, String>();
                params.put("friendId", "" + friendBean.getFriendId());
                // The cursor is the createTime of the last item in data, or "0" when data is
                // empty; for example a last createTime of 12345 sends "12345".
                if (data != null && data.size() >= 1) {
                    params.put("createTime", "" + data.get(data.size() - 1).getCreateTime());
                } else {
                    params.put("createTime", "0");
                }
                return StringZipRequest.createParam(params);
            }
        };
        // The reply goes to MessageListener and then parseNewData; failures go to
        // NetErrorListener.
        mQueue.add(postRequest);
    }

    /**
     * 解析数据
     *
     * @param response
     */
    public void parseNewData(String response) {
        try {

            // The whole reply is URL-decoded as UTF-8 before it is parsed as JSON.
            String s = URLDecoder.decode(response, "UTF-8");
            Gson gson = new Gson();
            ResMsgNew rm = gson.fromJson(s, ResMsgNew.class);
            // Only a head state of "0000" with a non-empty body counts as success; anything else
            // shows the head message as a toast.
            if (rm.getHead().getState().equals("0000") && Util.checkEmpty(rm.getBody())) {
                // The body is turned back into JSON and parsed again so that it can be read as a
                // ChatMsgListBean.
                ChatMsgListBean bb = gson.fromJson(gson.toJson(rm.getBody()), ChatMsgListBean.class);
                if (null != bb && null != bb.getMsgList() && bb.getMsgList().size() >= 1) {
                    List<HealthMsgDetailEntity> temp = bb.getMsgList();
                    List<HealthMsgDetailEntity> newTemp = new ArrayList<HealthMsgDetailEntity>();
                    if (mapCreateTime == null) {
                        mapCreateTime = new HashMap<String, String>(5);
                    }
                    // Skips messages whose createTime string is already known; for example with
                    // 100 and 200 held and 200 and 300 returned, only 300 is added to data and
                    // stored.
                    for (HealthMsgDetailEntity c : temp) {
                        if (!mapCreateTime.containsKey("" + c.getCreateTime())) {
                            data.add(c);
                            newTemp.add(c);
                            mapCreateTime.put("" + c.getCreateTime(), "hh");
                        }
                    }
                    // Only the newly added messages are written to the DAO, so repeated pulls do
                    // not store duplicates.
                    dao.setChatInfo(newTemp, friendBean.getFriendId());
                }
                // Sorts even when nothing new arrived, and then always redraws and scrolls to the
                // last item.
                Collections.sort(data, new ComparatorData());
                handler.sendEmptyMessage(200);
            } else {
                dismissDialog();
                showToast(rm.getHead().getMsg());
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        } finally {
            // Runs on every outcome, including a parse exception, so the pull header and the
            // loading dialog never stay open.
            xLeaveMsgView.onRefreshComplete();
            dismissDialog();
        }
    }

    /**
     * Handler 统一管理
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            // 200 redraws and scrolls to the end, 201 redraws in place, 202 redraws with sendBean
            // when set, and 100 and 300 only close the loading dialog.
            switch (message.what) {
                case 100: //停止加载
                    dismissDialog();
                    break;
                case 200: //数据获得后加载
                    // The adapter is created on the first redraw with a reference to data; later
                    // redraws pass data again through notifyDataSetChanged.
                    if (null == adapter) {
                        adapter = new LeaveMsgDetialAdapter(HealthAdviserDetail.this, data,
                                "" + friendBean.getFriendType(), friendBean.getImgUrl(),
                                "" + friendBean.getFriendId(), remarkPerson, dao, isFriend);
                        mListView.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged(data);
                    }
                    // Scrolls to the newest message; with an empty list this is position -1.
                    mListView.setSelection(data.size() - 1);
                    break;
                case 201:
                    if (null == adapter) {
                        adapter = new LeaveMsgDetialAdapter(HealthAdviserDetail.this, data,
                                "" + friendBean.getFriendType(), friendBean.getImgUrl(),
                                "" + friendBean.getFriendId(), remarkPerson, dao, isFriend);
                        mListView.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged(data);
                    }
                    break;
                case 202: //发送聊天
                    if (null == adapter) {
                        adapter = new LeaveMsgDetialAdapter(HealthAdviserDetail.this, data,
                                "" + friendBean.getFriendType(), friendBean.getImgUrl(),
                                "" + friendBean.getFriendId(), remarkPerson, dao, isFriend);
                        mListView.setAdapter(adapter);
                    } else {
                        if (null != sendBean) {
                            adapter.notifyDataSetChanged(sendBean);
                            sendBean = null;
                        } else {
                            adapter.notifyDataSetChanged(data);
                        }
                    }
                    mListView.setSelection(data.size() - 1);
                    break;
                case 300: //停止加载，用户取消情况下
                    dismissDialog();
                    break;
            }
        }
    };

    @Override
    protected void onResume() {
        isForegrounds = true;
        // remarkPerson is re-read on every resume because it is a static field shared between
        // screens.
        if (Util.checkEmpty(remarkPerson)) {
            TextView title = (TextView) findViewById(R.id.title);
            title.setText(remarkPerson);
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        try {
            // Steps run in order inside one try: notify the server, save the draft, then write the
            // last message as the contact summary. When data is empty, data.get throws after the
            // draft is saved, and only the summary is skipped.
            sendEndChat();
            if (friendBean != null && leaveMsgEdit != null) {
                PrefTool.putStringData("draft_" + friendBean.getFriendId(), leaveMsgEdit.getText().toString());
            }
            HealthMsgDetailEntity bean = data.get(data.size() - 1);
            dao.updateContractChat("" + friendBean.getFriendId(), bean.getContent(), "" + bean.getContentType(),
                    bean.getCreateTime(), 0);
        } catch (Exception e) {
        }
        // Any recording in progress is discarded without being sent, and any voice clip playing is
        // stopped before the screen pauses.
        stopRecord();
        try {
            if (null != NewRecordPlayClickListener.currentPlayListener) {
                NewRecordPlayClickListener.currentPlayListener.stopPlayRecord();
            }
        } catch (Exception e) {
        }
        super.onPause();
    }

    /**
     * 监听和界面的互通
     */
    private MessageReceiver mMessageReceiver; //接收服务器的消息
    public String MESSAGE_RECEIVED_ACTION = "com.brinoto.member.MESSAGE_RECEIVED_ACTION";
    private MyReceiver receiver;

    /**
     * 绑定监听
     */
    public void registerMessageReceiver() {
        // Two receivers at priority 1000: MyReceiver closes this screen when the
        // HealthAdviserCommon action arrives, and MessageReceiver gets this activity as its
        // listener for MESSAGE_RECEIVED_ACTION.
        IntentFilter filter1 = new IntentFilter();
        filter1.setPriority(1000);
        filter1.addAction("com.brinoto.member.advser.HealthAdviserCommon");
        receiver = new MyReceiver();
        registerReceiver(receiver, filter1);
        mMessageReceiver = new MessageReceiver(HealthAdviserDetail.this);
        IntentFilter filter = new IntentFilter();
        filter.setPriority(1000);
        filter.addAction(MESSAGE_RECEIVED_ACTION);
        this.registerReceiver(mMessageReceiver, filter);
        // Resets the shared playing flag so voice playback starts from a stopped state on this
        // screen.
        NewRecordPlayClickListener.isPlaying = false;
    }

    @Override
    public void receive(String messgae, String type) {
        try {
            Gson ga = new Gson();
            HealthMsgDetailEntity bb = ga.fromJson(type, HealthMsgDetailEntity.class);
            if (null != bb && Util.checkEmpty(bb.getFromId())) {
                // Messages from anyone other than the current contact are dropped here.
                if (talkPerson.equals(bb.getFromId())) {
                    if (bb.getContentType() == 1 || bb.getContentType() == 2) {
                        // Image and voice content that starts with neither "http:" nor "/" is
                        // taken as a server file name; for example "a.jpg" becomes URL_MAIN +
                        // "/files/a.jpg".
                        if (!bb.getContent().startsWith("http:") &&
                                !bb.getContent().startsWith("/")) {
                            bb.setContent(Constant.URL_MAIN + "/files/" + bb.getContent());
                        }
                    }
                    // The duplicate check relies on HealthMsgDetailEntity equality; pushed
                    // messages are neither added to mapCreateTime nor stored through the DAO here.
                    if (!data.contains(bb)) {
                        data.add(bb);
                    }
                    // If no adapter exists yet, this throws and is swallowed after the message has
                    // been added, so it shows on the next redraw.
                    adapter.notifyDataSetChanged();
                    mListView.setSelection(data.size() - 1);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * 收到广播后关闭页面
     */
    public class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context arg0, Intent arg1) {
            // Closes the screen, then unregisters this receiver itself; onDestroy tries again
            // inside its own try block.
            try {
                finish();
                unregisterReceiver(receiver);
            } catch (Exception e) {
            }
        }
    }

    /**
     * 图片的接收事件
     */
    BroadcastReceiver imageBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without the "list" extra is ignored.
            List<String> temp = intent.getStringArrayListExtra("list");
            if (temp == null) {
                return;
            }
            // At most the first nine paths are used; for example 12 paths give indices 0 to 8 and
            // the rest are dropped.
            if (temp.size() > 9) {
                for (int i = 0; i < temp.size(); i++) {
                    if (i != 9) {
                        filePathList.add(temp.get(i));
                    } else {
                        break;
                    }
                }
            } else {
                filePathList.addAll(temp);
            }
            // Each path becomes its own image message, and the buffer is cleared so the next
            // broadcast starts empty.
            for (String ss : filePathList) {
                onSuccessMedia(1, ss, "", 0);
            }
            filePathList.clear();
        }
    };

    /**
     * 图片的初始化操作
     */
    public void initImage() {
        IntentFilter imageIntentFilter = new IntentFilter("lNc_imageSelectedAction");
        // From API level 33 dynamic receivers must declare their export state; NOT_EXPORTED
        // accepts only broadcasts sent from inside this app.
        if (Build.VERSION.SDK_INT >= 33) {
            this.registerReceiver(imageBroadcastReceiver, imageIntentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            this.registerReceiver(imageBroadcastReceiver, imageIntentFilter);
        }
    }

    private File tempFile;

    /**
     * 拍照返回处理
     *
     * @param requestCode 请求码
     * @param resultCode  结果码
     * @param data        照相机照片
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every RESULT_OK is handled as a camera result whatever the request code, reading the
        // photo from tempFile.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            Bitmap photo2 = null;
            try {
                if (null != tempFile) {
                    // Decoded with a fitted sample size for 480 by 854, then rotated by the degree
                    // read from the photo's orientation data.
                    photo2 = FileUtil.getFitSampleBitmap(tempFile.getAbsolutePath(), 480, 854);
                }
                int degree = FileUtil.readPictureDegree(tempFile.getAbsolutePath());
                if (degree > 0) {
                    photo2 = FileUtil.rotaingImageView(degree, photo2);
                }
                // The name is the current time in milliseconds, an underscore and a random number
                // below 1000, for example "12345_42.jpg".
                fileName = new Date().getTime() + "_" + new Random().nextInt(1000) + ".jpg";
                FileUtil.saveBitmapToJpegFile(photo2, FileUtil.getPathAndClear(fileName));
                if (!photo2.isRecycled()) {
                    photo2.recycle();
                }
                // An empty url tells onSuccessMedia that this is a camera photo, so the path is
                // built from KX_PIC_DIR and fileName.
                onSuccessMedia(1, "", fileName, 0);
            } catch (Exception e) {
            }
        } else {
            try {
                if (null != tempFile) {
                    // deleteOnExit only marks the file for deletion when the process exits; it is
                    // not removed now.
                    tempFile.deleteOnExit();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * 处理录音及键盘的消息
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 1 and 2 ping-pong every 1000 ms, calling changeShow while recording; 3 restarts
            // recording and 5 starts the recorder; 111 and 112 react to the keyboard; 113 scrolls
            // to the end; 1111 hides the recording popup.
            switch (msg.what) {
                case 1: //语音时间为60秒操作
                    if (!isStopRecord) {
                        changeShow();
                        mHandler.sendEmptyMessageDelayed(2, 1000);
                    }
                    break;
                case 2: //语音时间为60秒操作
                    if (!isStopRecord) {
                        changeShow();
                        mHandler.sendEmptyMessageDelayed(1, 1000);
                    }
                    break;
                case 3:
                    // The old recorder is stopped and pending ticks are removed before a new one
                    // is started 200 ms later, so two recorders never run at once.
                    stopRecord();
                    recordView.setVisibility(View.VISIBLE);
                    mHandler.removeMessages(1);
                    mHandler.removeMessages(2);
                    mHandler.removeMessages(5);
                    mHandler.sendEmptyMessageDelayed(5, 200);
                    break;
                case 5:
                    isStopRecord = false;
                    // A new recorder is created on every start; the first tick follows 300 ms
                    // later, after isStopRecord has been cleared.
                    mAudioUtil = new RecordButtonUtil();
                    mAudioUtil.recordAudio();
                    mHandler.removeMessages(1);
                    mHandler.removeMessages(2);
                    mHandler.sendEmptyMessageDelayed(1, 300);
                    break;
                case 111: //键盘弹出的操作
                    emoView.setVisibility(View.GONE);
                    imageBtn.setVisibility(View.INVISIBLE);
                    btnLeaveMsg.setVisibility(View.VISIBLE);
                    imageBtn.setVisibility(View.GONE);
                    btnLeaveMsg.setVisibility(View.VISIBLE);
                    // When the keyboard opens, panels and recording are closed and the list is
                    // scrolled to the end 500 ms later, once the layout has resized.
                    closeViewP();
                    mHandler.sendEmptyMessageDelayed(113, 500);
                    break;
                case 112: //键盘隐藏的操作
                    // When the keyboard closes, the image button returns even if text is in the
                    // box; typing again swaps it back through the TextWatcher.
                    imageBtn.setVisibility(View.VISIBLE);
                    btnLeaveMsg.setVisibility(View.GONE);
                    mHandler.sendEmptyMessageDelayed(113, 500);
                    break;
                case 113: //滑动到最底部
                    if (data != null)
                        mListView.setSelection(data.size() - 1);
                    break;
                case 1111: //隐藏录音提示
                    recordView.setVisibility(View.GONE);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * 点击语音按钮
     */
    public void showDialogRecord() {
        // Starts recording through message 3 of mHandler, the same path that onTouchEvent uses.
        mHandler.sendEmptyMessage(3);
    }

    /**
     * 选择图片弹出页面
     */
    protected void showDialog() {
        final ImageUploadDialog dialog = new ImageUploadDialog(this);
        TextView selectView = (TextView) dialog.findViewById(R.id.select);
        TextView takePicture = (TextView) dialog.findViewById(R.id.take_picture);
        selectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
                // The buffer is replaced before launch, so the picker is always told 0 selected
                // out of a total of 9.
                filePathList = new ArrayList<String>();
                Intent intent = new Intent(HealthAdviserDetail.this, HomeFragmentActivity.class)
                        .putExtra("total", 9).putExtra("filePathList", filePathList.size());
                startActivity(intent);
                onStartAnim(HealthAdviserDetail.this);
            }
        });
        takePicture.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
                //调用系统相机
                String state = Environment.getExternalStorageState();
                Intent intent = new Intent();
                // The target file is chosen before the storage check, and the camera writes its
                // photo there through EXTRA_OUTPUT; the result arrives in onActivityResult.
                tempFile = FileUtil.getFile("tempcap.kxg", 1);
                if (state.equals(Environment.MEDIA_MOUNTED)) {
                    intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
                    startActivityForResult(intent, 2);
                } else {
                    showToast("请检测SD卡是否存在");
                }
            }
        });
        dialog.show();
        //点击返回取消加载
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                handler.sendEmptyMessage(300);
            }
        });
        //点击返回键或者点击空白时
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                handler.sendEmptyMessage(300);
            }
        });
    }

    /**
     * 图片/语音上传成功
     *
     * @param type     图片类型
     * @param url      图片url
     * @param fileNmae 图片name
     */
    public void onSuccessMedia(int type, String url, String fileNmae, final int recordTime) {
        // Builds an outgoing entity stamped with the current time as createTime and insertTime and
        // with send state 3, adds it to data, stores it alone through the DAO and redraws.
        dismissDialog();
        final HealthMsgDetailEntity bean1 = new HealthMsgDetailEntity();
        bean1.setCreateTime(System.currentTimeMillis());
        bean1.setContentType(type);
        bean1.setAudioTime(0);
        bean1.setSendState(3);
        bean1.setInsertTime(System.currentTimeMillis());
        // Voice clips are moved from the recorder's path into KX_VOICE_DIR under the new name; if
        // the move fails, content still points at the new path.
        if (type == 2) { //语音
            try {
                File f = new File(Constant.KX_VOICE_DIR);
                if (!f.exists()) {
                    f.mkdirs();
                }
                File f1 = new File(url);
                f1.renameTo(new File(Constant.KX_VOICE_DIR + "" + fileNmae));
            } catch (Exception e) {
            }
            bean1.setLocalPath(Constant.KX_VOICE_DIR + "" + fileNmae);
            bean1.setContent(Constant.KX_VOICE_DIR + "" + fileNmae);
            bean1.setAudioTime(recordTime);
        } else if (type == 1) { //图片
            // A non-empty url is a picked file used in place; an empty url means a camera photo
            // saved in KX_PIC_DIR under fileNmae.
            if (Util.checkEmpty(url)) { //本地选取
                bean1.setLocalPath(url);
                bean1.setContent(url);
            } else { //拍照返回
                bean1.setLocalPath(Constant.KX_PIC_DIR + "" + fileNmae);
                bean1.setContent(Constant.KX_PIC_DIR + "" + fileNmae);
            }
        } else { //文字
            // Text (type 0) and emoticon (type 3) messages both end here, clear the saved draft
            // and carry fileNmae as their content.
            PrefTool.putStringData("draft_" + friendBean.getFriendId(), "");
            bean1.setContent(fileNmae);
        }
        // Not added to mapCreateTime, so a later server page holding the same createTime is not
        // treated as known.
        if (!data.contains(bean1)) {
            data.add(bean1);
        }
        List<HealthMsgDetailEntity> dd = new ArrayList<HealthMsgDetailEntity>();
        dd.add(bean1);
        dao.setChatInfo(dd, friendBean.getFriendId());
        handler.sendEmptyMessage(200);
    }

    //获得录音时间
    public String getRecordTime() {
        // Returns "0" when nothing is recording, otherwise the recorder's time formatted by
        // Util.toTime.
        return mAudioUtil != null ? Util.toTime(mAudioUtil.getRecordTime()) : "0";
    }

    //停止录制语音
    public void stopRecord() {
        try {
            // Can be called when nothing is recording: the flag is set and the messages removed
            // either way, and the recorder is only stopped when present, then cleared.
            isStopRecord = true;
            mHandler.removeMessages(1);
            mHandler.removeMessages(2);
            mHandler.removeMessages(5);
            if (mAudioUtil != null) {
                mAudioUtil.stopRecord();
                mAudioUtil = null;
            }
        } catch (Exception e) {
        }
    }

    //更改显示时间,要不断的更新
    public void changeShow() {
        // Once stopped, or when Util.timeBugThan reports the limit, the clip is finished and sent;
        // before that it shows either the remaining-seconds countdown or the volume icon with the
        // slide-up hint.
        if (!isStopRecord) {
            if (Util.timeBugThan50(mAudioUtil.getRecordTime())) {
                timeText.setText("还可以录制 "
                        + (60 - Util.timeBugThanZ((mAudioUtil.getRecordTime()))) + " 秒");
            } else if (!Util.timeBugThan(mAudioUtil.getRecordTime())) {
                updateDisplay(mAudioUtil.getVolumn());
                timeText.setText("手指上滑,取消发送");
            } else {
                dealFinish();
            }
        } else {
            dealFinish();
        }
    }

    /**
     * 语音按钮的触摸事件
     *
     * @param event 触摸事件
     * @return 是否消费该事件
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only acts while the hold-to-talk button is shown; without an SD card it shows a toast
        // and returns false.
        if (btnVoice.getVisibility() == View.VISIBLE) {
            if (!Util.checkSdCard()) {
                showToast("发送语音需要sdcard支持！");
                return false;
            }
            int[] location = new int[2];
            btnVoice.getLocationInWindow(location);
            // Uses the top-left corner of the voice button in window coordinates as the edge of
            // the recording area.
            int btn_rc_Y = location[1];
            int btn_rc_X = location[0];
            int[] del_location = new int[2];
            recordCancel.getLocationInWindow(del_location);
            int delY = del_location[1];
            int delX = del_location[0];
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // A down press below and to the right of that corner shows the popup and starts
                // recording through message 3.
                if (event.getY() > btn_rc_Y && event.getX() > btn_rc_X) {
                    btnVoice.setBackgroundResource(R.drawable.start_gray_pressed);
                    recordView.setVisibility(View.VISIBLE);
                    recordIng.setVisibility(View.VISIBLE);
                    recordCancel.setVisibility(View.GONE);
                    recordStort.setVisibility(View.GONE);
                    mHandler.sendEmptyMessage(3);
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                btnVoice.setBackgroundResource(R.drawable.start_gray_normal);
                // Lifting inside the same area sends the clip; lifting elsewhere cancels it, for
                // example button top 1200 and release at y 1100 cancels.
                if (event.getY() > btn_rc_Y && event.getX() > btn_rc_X) {
                    dealFinish();
                } else {
                    dealCancel(); //取消录制
                }
            }
            // On every event, being above the button's top shows the cancel hint, otherwise the
            // recording hint.
            if (event.getY() < btn_rc_Y) {
                recordIng.setVisibility(View.GONE);
                recordStort.setVisibility(View.GONE);
                recordCancel.setVisibility(View.VISIBLE);
            } else {
                recordIng.setVisibility(View.VISIBLE);
                recordCancel.setVisibility(View.GONE);
                recordStort.setVisibility(View.GONE);
            }
        }
        return super.onTouchEvent(event);
    }

    //录制取消
    public void dealCancel() {
        try {
            mHandler.removeMessages(1);
            mHandler.removeMessages(2);
            mHandler.removeMessages(5);
            recordView.setVisibility(View.GONE);
            // The recorded file is deleted before the recorder is stopped and cleared; with no
            // recorder the call throws and the exception is swallowed.
            mAudioUtil.deleteFile();
            stopRecord();
        } catch (Exception e) {
        }
    }

    //录制完成之后操作
    public void dealFinish() {
        try {
            mHandler.removeMessages(1);
            mHandler.removeMessages(2);
            mHandler.removeMessages(5);
            int recordTime = mAudioUtil.getRecordTime();
            final String pp = mAudioUtil.getRecordPath();
            // Clips of 1000 or less from getRecordTime count as too short, and are only sent when
            // their file also holds at least 1000 bytes.
            if (recordTime > 1000) {
                recordView.setVisibility(View.GONE);
                if (Util.checkEmpty(pp) && new File(pp).length() >= 1000) {
                    fileName = new Date().getTime() + "_" + new Random().nextInt(1000) + ".amr";
                    onSuccessMedia(2, pp, fileName, Util.toTime2(mAudioUtil.getRecordTime()));
                    //发送本地语音的状态
                }
            } else {
                // The too-short hint is shown on the view's queue and the popup is hidden 1000 ms
                // later through message 1111.
                recordStort.post(new Runnable() {
                    @Override
                    public void run() {
                        recordStort.setVisibility(View.VISIBLE);
                        recordIng.setVisibility(View.GONE);
                        recordCancel.setVisibility(View.GONE);
                    }
                });
                mHandler.sendEmptyMessageDelayed(1111, 1000);
            }
        } catch (Exception e) {
            // Reached, for example, when no recorder exists; the popup is hidden.
            recordView.setVisibility(View.GONE);
        } finally {
            // Runs on every path, so the recorder is always stopped and cleared after a finish.
            stopRecord();
        }
    }

    //更改显示状态
    private void updateDisplay(double signalEMA) {
        // The level is cut to an int and every two steps map to the next image, for example 5.7
        // gives 5 and amp3; 12 and above, and negatives, use amp7.
        switch ((int) signalEMA) {
            case 0:
            case 1:
                volumeIndex.setImageResource(R.drawable.amp1);
                break;
            case 2:
            case 3:
                volumeIndex.setImageResource(R.drawable.amp2);

                break;
            case 4:
            case 5:
                volumeIndex.setImageResource(R.drawable.amp3);
                break;
            case 6:
            case 7:
                volumeIndex.setImageResource(R.drawable.amp4);
                break;
            case 8:
            case 9:
                volumeIndex.setImageResource(R.drawable.amp5);
                break;
            case 10:
            case 11:
                volumeIndex.setImageResource(R.drawable.amp6);
                break;
            default:
                volumeIndex.setImageResource(R.drawable.amp7);
                break;
        }
    }

    /**
     * 键盘隐藏和弹出时的回调函数
     *
     * @param softState  键盘状态
     * @param softHeight 键盘高度
     */
    @Override
    public void onSoftChange(SoftListenerReleaiveView.SoftState softState, int softHeight) {
        // Routes through mHandler so the changes run on the main thread: hidden posts 112, shown
        // posts 111.
        if (softState == SoftListenerReleaiveView.SoftState.HIDE) {
            mHandler.sendEmptyMessage(112);
        } else {
            mHandler.sendEmptyMessage(111);
        }
    }

    /**
     * 注销广播
     */
    @Override
    protected void onDestroy() {
        // All three receivers are unregistered in one try; an exception there is swallowed before
        // super.onDestroy.
        isForegrounds = false;
        try {
            unregisterReceiver(mMessageReceiver);
            unregisterReceiver(receiver);
            unregisterReceiver(imageBroadcastReceiver);
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    public class ComparatorData implements Comparator {
        @Override
        public int compare(Object arg0, Object arg1) {
            // Compares the decimal string forms of createTime with String.compareTo.
            String user0 = "" + ((HealthMsgDetailEntity) arg0).getCreateTime();
            String user1 = "" + ((HealthMsgDetailEntity) arg1).getCreateTime();
            return user0.compareTo(user1);
        }
    }

    /**
     * 网络访问ErrorListener
     */
    class NetErrorListener implements Response.ErrorListener {

        @Override
        public void onErrorResponse(VolleyError error) {
            // Closes the pull header and the loading dialog without a toast, leaving data
            // unchanged.
            xLeaveMsgView.onRefreshComplete();
            dismissDialog();
        }
    }

    /**
     * 网络访问Listener
     */
    class MessageListener implements Response.Listener<String> {
        @Override
        public void onResponse(String response) {
            // Volley delivers the reply on the main thread, so parseNewData can touch data and the
            // views directly.
            parseNewData(response);
        }
    }
}
