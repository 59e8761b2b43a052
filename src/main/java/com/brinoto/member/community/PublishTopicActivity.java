/*
 * Provides the screen for writing and publishing a community post. The post has a title, a body,
 * up to four images and an optional donation flag. Images come from a picker screen by broadcast
 * or from the camera via onActivityResult, and all of them collect in the shared filePathList that
 * backs the grid adapter. Body text can also be dictated through the speech recognizer, whose
 * results are appended to whatever text was there when dictation started. Publishing uploads the
 * local images first when there are any, then posts the returned URLs with the text to the group
 * API. Leaving with unsent content offers to save a draft in PrefTool, which loadData restores on
 * the next launch.
 */
package com.brinoto.member.community;

import android.app.Dialog;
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
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;
import com.brinoto.member.R;
import com.brinoto.member.base.BaseActivity;
import com.brinoto.member.base.HealthApplication;
import com.brinoto.member.bean.CommunityNamesBean;
import com.brinoto.member.bean.CommunityNamesValueBean;
import com.brinoto.member.bean.ErrorMessage;
import com.brinoto.member.bean.NewPublishBean;
import com.brinoto.member.bean.PublishPostBean;
import com.brinoto.member.bean.ResMsgNew;
import com.brinoto.member.home.ImageBrowserActivity;
import com.brinoto.member.util.Constant;
import com.brinoto.member.util.FileUtil;
import com.brinoto.member.util.HttpResponse;
import com.brinoto.member.util.HttpUtil;
import com.brinoto.member.util.JsonParser;
import com.brinoto.member.util.PrefTool;
import com.brinoto.member.util.QiniuUploadUitls;
import com.brinoto.member.util.StringZipRequest;
import com.brinoto.member.util.Util;
import com.brinoto.member.widget.HelveticaTextView;
import com.brinoto.member.widget.ImageUploadDialog;
import com.brinoto.member.widget.PopVoiceSearch1;
import com.brinoto.uploadimage.HomeFragmentActivity;
import com.brinoto.uploadimage.MediaGridViewAdapter;

import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布帖子
 */
public class PublishTopicActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    //帖子标题，帖子内容，加区名，加相机，返回，发布钮
    private ImageButton btnBack;
    private EditText community_title, community_content;
    private TextView post_title_count, topic_contentSize;
    private TextView choose_count;
    private RadioGroup rb;
    private int nowPage = 1;
    private TextView tvTitle;//话题名和选择圈子
    private ImageView bonor_state;//愿捐状态
    private View lines, name_line;
    private TextView quan_title;//选择圈子请先选择
    private HelveticaTextView mAddImageDesc;//添加图片的描述

    /**
     * Holds the checked radio id from the circle selector listener set up in initData; it stays 0
     * until the user picks one.
     */
    private int state = 0;//默认没有选中，随便发布
    /**
     * Camera output target created in showDialog just before the capture intent starts;
     * onActivityResult reads the captured photo back from this path.
     */
    private File tempFile;
    private RequestQueue mQueue;
    /**
     * Sent as the canDonate request parameter, either 0 or 1. It is toggled only by the
     * bonor_state click and only when levelIndex is non-zero.
     */
    private int canDonate = 0;//默认不能捐赠
    /**
     * VIP level parsed in initView; 0 means the donate toggle stays off.
     */
    private int levelIndex = 0;
    private TextView btn_cen;
    private GridView reportView;
    private MediaGridViewAdapter adapter1;
    private PopVoiceSearch1 searchPop;
    // 语音听写对象
    private SpeechRecognizer mIat;
    // 用HashMap存储听写结果
    private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();
    /**
     * Content snapshot taken in setParam when dictation starts, so recognized text is appended
     * after it instead of replacing it.
     */
    private String oldContent = "";//旧语音结果

    private InitListener mInitListener = new InitListener() {

        @Override
        public void onInit(int code) {
        }
    };
    /**
     * Cached copy of the "isEdit" preference. When true, the image receiver skips merging lists of
     * ten or fewer paths, and loadData restores the saved draft.
     */
    private boolean isEdit;
    /**
     * Launch tag from the intent. "0" hides the circle selector, any other non-empty value loads
     * the group list, and "1" skips the draft reset after a successful post.
     */
    private String comeTag;
    private int groudIdFromStep;
    private boolean isModify;


    /**
     * The order matters: initView must run before initImage and showImage, because the adapter and
     * filePathList have to exist before the receiver is registered and the current list is
     * broadcast to it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_topic);
        mQueue = Volley.newRequestQueue(getApplicationContext());
        initTitleBar("发布帖子", "302");
        initView();
        initImage();
        showImage();
        SpeechUtility.createUtility(this, "appid=YOUR_APP_ID");
        mIat = SpeechRecognizer.createRecognizer(this, mInitListener);
        reportView.setOnItemClickListener(this);
        // Keeps the "n / 4 张" counter in sync whenever the adapter's image count changes, for
        // example when an image is removed in the grid.
        adapter1.setOnImageCountChangeListener(new MediaGridViewAdapter.OnImageCountChangeListener() {
            @Override
            public void getImageCount(int size) {
                String strSize = "<font color='#2FCD58'><strong>" + size + "</strong></font> / 4 张";
                choose_count.setText(Html.fromHtml(strSize));
                // The hint shows when the counter text contains a zero digit. For example, size 0
                // gives "0 / 4" and the hint is visible, while size 3 hides it.
                if (strSize.contains("0")) {
                    mAddImageDesc.setVisibility(View.VISIBLE);
                } else {
                    mAddImageDesc.setVisibility(View.INVISIBLE);
                }
            }
        });
        findViewById(R.id.community_speak).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                voiceSearch();
            }
        });
    }

    /// 语音功能
    private RecognizerListener recognizerListener = new RecognizerListener() {

        @Override
        public void onBeginOfSpeech() {
        }

        // A recognition error closes the voice popup in mode 1; the catch covers a popup that is
        // not set up.
        @Override
        public void onError(SpeechError error) {
            try {
                searchPop.popEnd(1);
            } catch (Exception e) {
            }
        }

        // End of speech closes the popup in mode 2, the mode used for a normal end.
        @Override
        public void onEndOfSpeech() {
            try {
                searchPop.popEnd(2);
            } catch (Exception e) {
            }
        }

        // Called for each partial and final result; printResult merges them by sentence number, so
        // isLast needs no separate handling.
        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            printResult(results);
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }

        // Feeds the microphone volume to the popup so it can animate while listening.
        @Override
        public void onVolumeChanged(int volume, byte[] data) {
            try {
                searchPop.updateDisplay(volume);
            } catch (Exception e) {
            }
        }
    };

    /**
     * Parses one recognizer JSON result into text and reads its "sn" sentence number. It stores
     * the text under that key and rebuilds the body from the snapshot plus all stored pieces in
     * insertion order. For example, with oldContent "Hi", sn 1 "今天" and sn 2 "天气", the body
     * becomes "Hi今天天气".
     */
    private void printResult(RecognizerResult results) {
        String text = JsonParser.parseIatResult(results.getResultString());
        String sn = null;
        try {
            JSONObject resultJson = new JSONObject(results.getResultString());
            sn = resultJson.optString("sn");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A repeated sn overwrites the earlier text for that sentence, so a corrected result
        // replaces its draft instead of duplicating it.
        mIatResults.put(sn, text);
        StringBuffer resultBuffer = new StringBuffer();
        for (String key : mIatResults.keySet()) {
            resultBuffer.append(mIatResults.get(key));
        }
        community_content.setText(oldContent + resultBuffer.toString());
        // Moves the cursor to the end so typing continues after the dictated text.
        community_content.setSelection(community_content.length());
    }

    /**
     * Snapshots the current body and clears earlier results before each session, so a new
     * dictation appends to existing text. It then configures the recognizer for a cloud engine
     * with JSON results and punctuation.
     */
    public void setParam() {
        oldContent = community_content.getText().toString();
        mIatResults.clear();
        mIat.setParameter("params", null);
        // 设置听写引擎
        mIat.setParameter("engine_type", "cloud");
        // 设置返回结果格式
        mIat.setParameter("result_type", "json");

        mIat.setParameter("vad_bos", "10000"); // 设置语音配置
        mIat.setParameter("vad_eos", "10000");
        mIat.setParameter("asr_ptt", "1"); // 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
    }

    /**
     * Builds a new voice popup for each request. Recognition starts only once the popup is shown,
     * and it stops when the popup is dismissed or cancelled.
     */
    public void voiceSearch() {
        try {
            searchPop = new PopVoiceSearch1(this);
            searchPop.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    mIat.stopListening();
                }
            });
            searchPop.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    mIat.stopListening();
                }
            });
            // setParam must run before startListening so the snapshot and cleared results are in
            // place before the first result arrives.
            searchPop.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    setParam();
                    mIat.startListening(recognizerListener);
                }
            });
            searchPop.show();
        } catch (Exception e) {
        }
    }

    /**
     * Static handoff of the created post: it is set after a successful publish when comeTag is not
     * "1", so another screen can read it after this activity finishes.
     */
    public static PublishPostBean publishBean;


    /**
     * Binds the views and wires the title counter. It then runs initData, then loadData, and only
     * then builds the grid adapter over filePathList.
     */
    public void initView() {
        btnRight.setText("发布");
        btnRight.setVisibility(View.VISIBLE);
        btnBack = (ImageButton) findViewById(R.id.btn_left_view);
        post_title_count = (TextView) findViewById(R.id.post_title_count);
        topic_contentSize = (TextView) findViewById(R.id.topic_contentSize);
        choose_count = (TextView) findViewById(R.id.choose_count);
        rb = (RadioGroup) findViewById(R.id.rb);
        lines = findViewById(R.id.lines);
        name_line = findViewById(R.id.name_line);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        mAddImageDesc = (HelveticaTextView) findViewById(R.id.tv_add_image);
        bonor_state = (ImageView) findViewById(R.id.bonor_state);
        btnBack.setOnClickListener(this);
        btnRight.setOnClickListener(this);
        bonor_state.setOnClickListener(this);
        community_content = (EditText) findViewById(R.id.community_content);
        community_title = (EditText) findViewById(R.id.community_title);
        reportView = (GridView) findViewById(R.id.report_view);
        quan_title = (TextView) findViewById(R.id.quan_title);
        // initData may reset filePathList to the single "file" extra and set the "isEdit" flag.
        // loadData then may append or replace the list from the draft, which is why both run
        // before the adapter is created.
        initData();//初始化数据,返回的标记
        loadData();
        // Built after loadData because loadData can assign a new list object to filePathList; an
        // adapter built earlier would hold the old list.
        adapter1 = new MediaGridViewAdapter(PublishTopicActivity.this, 4, 0, filePathList, false, isModify);
        reportView.setAdapter(adapter1);
        community_title.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Updates the "n/40" title counter on every edit; the 40 is only displayed here, not
            // enforced.
            @Override
            public void afterTextChanged(Editable s) {
                int length = s.length();
                post_title_count.setText(length + "/40");
            }
        });
        community_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                int length = s.length();
            }
        });
        // Levels may arrive as "3.0", so ".0" is stripped before parsing: "3.0" becomes 3. An
        // empty or unparsable level leaves levelIndex at 0, which disables donation.
        String level = Constant.getUserBean().getVip_level();
        level = level.replace(".0", "");
        try {
            if (Util.checkEmpty(level)) {
                levelIndex = Integer.parseInt(level);
            }
        } catch (Exception e) {
            levelIndex = 0;
        }
    }

    /**
     * 开始动画
     */
    public void startAnima() {
        // 动画集合
        AnimationSet set = new AnimationSet(true);
        // 设置动画执行的时间
        set.setDuration(300);
        // 设置动画执行完毕后是否停留在执行完毕的状态
        set.setFillAfter(true);
        set.setInterpolator(new AccelerateDecelerateInterpolator());
        // 渐变动画
        Animation anim = new AlphaAnimation(0.1f, 0.8f);
        set.addAnimation(anim);
    }

    List<CommunityNamesValueBean> mListCommunity = new ArrayList<>();
    private CommunityNamesBean bean = new CommunityNamesBean();

    /**
     * 获取可发布的圈子列表
     */
    public void getGroupName() {
        try {
            initDailog();
            // POSTs with no parameters to fetch the groups the user may publish to. The response
            // fills mListCommunity through dealwithOp, and publishPost falls back to that list.
            String url = Constant.URL_MAIN + "/api/group/getPublishedGroupList";
            StringZipRequest postRequest = new StringZipRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            dismissDialog();
                            dealwithOp(response);
                        }
                    }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    dismissDialog();
                    showToast("网络出现异常，请检查您的网络设置!");
                }
            }) {
                @Override
                protected String getParamsNew() {
                    // No fields are sent, but createParam still builds the request body from the
                    // empty map.
                    Map<String, String> params = new LinkedHashMap<String, String>(0);
                    return StringZipRequest.createParam(params);
                }
            };

            mQueue.add(postRequest);
        } catch (Exception e) {
            dismissDialog();
            e.printStackTrace();
        } finally {
            dismissDialog();
        }
    }

    /**
     * URL-decodes the response and parses the head and body. On state "0000" it keeps the group
     * list only when it has at least one entry; otherwise mListCommunity keeps its previous value.
     * A non-success state shows the server message.
     */
    protected void dealwithOp(String response) {
        try {
            dismissDialog();
            String s = URLDecoder.decode(response, "UTF-8");
            Gson gson = new Gson();
            ResMsgNew rm = gson.fromJson(s, ResMsgNew.class);
            if (rm != null) {
                if (Util.checkEmpty(rm.getBody()) && Util.checkEmpty(rm.getHead())) {
                    // The body is parsed generically, so it is serialized back to JSON and parsed
                    // again into the concrete CommunityNamesBean.
                    bean = gson.fromJson(gson.toJson(rm.getBody()), CommunityNamesBean.class);
                    if (rm.getHead().getState().equals("0000")) {// 请求成功
                        if (bean != null && bean.getList() != null && bean.getList().size() >= 1) {
                            mListCommunity = bean.getList();
                        } else {
                            dismissDialog();
                        }
                    } else {
                        dismissDialog();
                        showToast(rm.getHead().getMsg());
                    }
                }
            }
        } catch (Exception e) {
            dismissDialog();
            e.printStackTrace();
        } finally {
            dismissDialog();
        }
    }

    /**
     * Configures the screen from the "comeTag" extra. A null or empty tag changes nothing, "0"
     * hides the circle selector, and any other value shows it and seeds the image list.
     */
    public void initData() {
        comeTag = getIntent().getStringExtra("comeTag");
        if (Util.checkEmpty(comeTag)) {
            if (comeTag.equals("0")) {
                quan_title.setVisibility(View.GONE);
                lines.setVisibility(View.VISIBLE);
                name_line.setVisibility(View.GONE);
                tvTitle.setVisibility(View.GONE);
            } else {
                // The request is asynchronous, so mListCommunity is only filled after the response
                // arrives.
                getGroupName();//从step过来的，需要获取数据
                tvTitle.setVisibility(View.VISIBLE);
                quan_title.setVisibility(View.VISIBLE);
                lines.setVisibility(View.VISIBLE);
                name_line.setVisibility(View.VISIBLE);
                String trackUrl = getIntent().getStringExtra("file");
                // Setting the preference here makes loadData treat this launch as a draft restore
                // and makes the receiver skip merging small lists.
                PrefTool.putBooleanData("isEdit", true);
                isEdit = PrefTool.getBooleanData("isEdit", false);
                // Resets the list to exactly the one image path passed in the "file" extra;
                // loadData then appends any saved draft images after it.
                filePathList.clear();
                filePathList.add(trackUrl);
                rb.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // changeBg resets every button to the plain circle before the checked one
                        // gets the red marker, so only one button shows as selected.
                        state = checkedId;
                        RadioButton rbtnMood = (RadioButton) group.findViewById(checkedId);
                        changeBg(group);
                        rbtnMood.setButtonDrawable(R.drawable.point_red_circle);
                    }
                });
            }
        }
    }

    /**
     * Sets every RadioButton child to the unselected drawable; children that are not radio buttons
     * are left alone.
     */
    public void changeBg(RadioGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof RadioButton) {
                ((RadioButton) child).setButtonDrawable(R.drawable.point_circle);
            }
        }
    }

    /**
     * Handles the camera result for RESULT_OK only. It loads the captured photo and rotates it by
     * its stored orientation, saves it as a new JPEG named by the millisecond timestamp, and adds
     * that path to the list.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            String fileName = null;//图片名称
            Bitmap photo2 = null;
            try {
                if (tempFile != null)
                    photo2 = FileUtil.getPathBitmap(PublishTopicActivity.this, tempFile.getAbsolutePath());
                // The timestamp name keeps each capture unique, while tempFile is reused for every
                // capture.
                fileName = (new Date()).getTime() + ".jpg";
                // A degree above 0 means the photo must be turned before saving, so it is stored
                // upright.
                int degree = FileUtil.readPictureDegree(tempFile.getAbsolutePath());
                if (degree > 0) {
                    photo2 = FileUtil.rotaingImageView(degree, photo2);
                }
                FileUtil.saveBitmapToJpegFile(photo2, FileUtil.getPathAndClear(fileName));
                if (!photo2.isRecycled()) {
                    photo2.recycle();
                }
            } catch (Exception e) {
            }
            // The path is added outside the try block, so it is added whether or not the save
            // above completed.
            filePathList.add(Constant.KX_PIC_DIR + fileName);
            if (choose_count != null) {
                String strSize = "<font color='#2FCD58' ><strong>" + filePathList.size() + "</strong></font> / 4 张";
                choose_count.setText(Html.fromHtml(strSize));
                if (strSize.contains("0")) {
                    mAddImageDesc.setVisibility(View.VISIBLE);
                } else {
                    mAddImageDesc.setVisibility(View.INVISIBLE);
                }
            }
            setAdapter();//adapter显示照片
        }
    }

    /**
     * Restores a saved draft only when the "isEdit" preference is true. If filePathList already
     * holds images (such as the "file" extra from initData), the saved images are parsed into a
     * temporary list and appended after them. Otherwise the list is replaced by the parsed draft
     * list.
     */
    public void loadData() {
        isEdit = PrefTool.getBooleanData("isEdit", false);
        if (isEdit) {
            String title = PrefTool.getStringData("communityTitle", null);
            community_title.setText(title);
            String content = PrefTool.getStringData("communityContent", null);
            community_content.setText(content);
            String image = PrefTool.getStringData("images", null);
            if (Util.checkEmpty(image)) {
                ArrayList<String> tempList = null;
                // With one or more existing entries, the draft images go after the seeded image
                // instead of overwriting it.
                if (filePathList.size() >= 1) {
                    tempList = new ArrayList<String>();
                    Gson gson = new Gson();
                    tempList = gson.fromJson(image, ArrayList.class);
                } else {
                    Gson gson = new Gson();
                    // Replaces the list object itself, which is one reason the adapter is only
                    // built after this method returns.
                    filePathList = gson.fromJson(image, ArrayList.class);
                }
                if (Util.checkEmpty(tempList)) {
                    filePathList.addAll(tempList);
                }
            }
        }
    }

    /**
     * 图片发送广播
     */
    public void showImage() {
        // Sends the current paths under the same action the image receiver listens for. With
        // isEdit true the receiver skips lists of ten or fewer paths, so a restored draft is not
        // appended to itself.
        if (filePathList != null) {
            Intent imageIntent = new Intent();
            imageIntent.setAction("lNc_imageSelectedAction");
            imageIntent.putStringArrayListExtra("list", filePathList);
            sendBroadcast(imageIntent);
        }
    }

    // 图片适配器
    private void setAdapter() {
        // Builds the adapter on first use; afterwards it passes the whole current list to the
        // adapter and refreshes the grid.
        if (adapter1 == null) {
            adapter1 = new MediaGridViewAdapter(PublishTopicActivity.this, 4, 0, filePathList, false, isModify);
            reportView.setAdapter(adapter1);
        } else {
            adapter1.addAll(filePathList);
            adapter1.notifyDataSetChanged();
        }
    }

    /**
     * Shared list of image paths. Local paths are collected here before upload; they come from the
     * picker broadcast, the camera, the "file" extra or a saved draft. The same list is saved into
     * the draft preferences.
     */
    private ArrayList<String> filePathList = new ArrayList<>();

    /**
     * Registers for the picker's image broadcast. From API 33, the receiver is registered as not
     * exported, which keeps it from receiving other apps' broadcasts.
     */
    public void initImage() {
        IntentFilter imageIntentFilter = new IntentFilter("lNc_imageSelectedAction");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(imageBroadcastReceiver, imageIntentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(imageBroadcastReceiver, imageIntentFilter);
        }
    }

    /**
     * Merges paths picked in the picker screen into filePathList, updates the counter and hint,
     * and refreshes the grid.
     */
    BroadcastReceiver imageBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ArrayList<String> temp = intent.getStringArrayListExtra("list");
            // A list longer than 10 is cut to its first ten entries. For example, with 12 paths,
            // indices 0 to 9 are added and the loop breaks at 10. This branch runs even while
            // isEdit is true.
            if (temp.size() > 10) {
                for (int i = 0; i < temp.size(); i++) {
                    if (i == 10) {
                        break;
                    }
                    filePathList.add(temp.get(i));
                }
            } else {
                // With ten or fewer paths, the list is merged only outside draft-edit mode;
                // onItemClick clears isEdit before the picker is opened again.
                if (!isEdit) {
                    filePathList.addAll(temp);
                }
            }
            // Same counter format and zero-digit hint rule as in the adapter's count listener.
            String strSize = "<font color='#2FCD58' ><strong>" + filePathList.size() + "</strong></font> / 4 张";
            choose_count.setText(Html.fromHtml(strSize));
            if (strSize.contains("0")) {
                mAddImageDesc.setVisibility(View.VISIBLE);
            } else {
                mAddImageDesc.setVisibility(View.INVISIBLE);
            }
            setAdapter();
        }
    };

    /**
     * Handles Back like the title-bar back button. If there is body text or any image, it asks
     * whether to save a draft; otherwise it closes with the slide-down animation.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // A title alone does not trigger the prompt; only a non-blank body or at least one
                // image does.
                if (Util.checkEmpty(community_content.getText().toString().trim()) || filePathList.size() != 0) {
                    Button btn = initConfirmDailogEvent2("帖子尚未发布,是否保存?");
                    btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Saving stores the title, body and JSON image list and sets "isEdit",
                            // so loadData restores them on the next launch.
                            String title = community_title.getText().toString();
                            String content = community_content.getText().toString();
                            PrefTool.putStringData("communityTitle", title);
                            PrefTool.putStringData("communityContent", content);
                            Gson gson = new Gson();
                            String gsonImage = gson.toJson(filePathList);
                            PrefTool.putStringData("images", gsonImage);
                            PrefTool.putBooleanData("isEdit", true);
                            dismissDialog();
                            finish();
                            overridePendingTransition(0, R.anim.dialog_bottom);
                        }
                    });
                } else {
                    dismissDialog();
                    finish();
                    overridePendingTransition(0, R.anim.dialog_bottom);
                }
        }
        // Returns true for every key code, so no key event is passed on to default handling.
        return true;
    }

    /**
     * Routes the back button, the add-image control, publish and the donate toggle. The back
     * branch repeats the save-draft flow from onKeyDown.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left_view:
                if (Util.checkEmpty(community_content.getText().toString().trim()) || filePathList.size() != 0) {
                    Button btn = initConfirmDailogEvent2("帖子尚未发布,是否保存?");
                    btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String title = community_title.getText().toString();
                            String content = community_content.getText().toString();
                            PrefTool.putStringData("communityTitle", title);
                            PrefTool.putStringData("communityContent", content);
                            Gson gson = new Gson();
                            String gsonImage = gson.toJson(filePathList);
                            PrefTool.putStringData("images", gsonImage);
                            PrefTool.putBooleanData("isEdit", true);
                            dismissDialog();
                            finish();
                            overridePendingTransition(0, R.anim.dialog_bottom);
                        }
                    });
                } else {
                    dismissDialog();
                    finish();
                    overridePendingTransition(0, R.anim.dialog_bottom);
                }
                break;
            case R.id.btn_cen:
                showDialog();
                break;
            case R.id.btn_right:
                // The empty check uses the raw body, and the length check uses the trimmed body.
                // For example, "   abc" passes the first check but has a trimmed length of 3, so
                // the 10-character prompt appears.
                if (Util.checkEmpty(community_content.getText().toString())) {
                    if (community_content.getText().toString().trim().length() < 10) {
                        initConfirmDailog("您的发言不足10个字，再多写几句吧");
                    } else {
                        // Posts with images go through uploadImage first; otherwise publishPost is
                        // called directly with an empty picture list.
                        if (filePathList != null && filePathList.size() >= 1) {
                            uploadImage();
                        } else {
                            publishPost(new ArrayList<String>());
                        }
                    }
                } else {
                    showToast("内容不能为空");
                }
                break;
            case R.id.bonor_state:
                // At level 0, the icon is forced to closed and canDonate stays 0. At higher
                // levels, each tap flips canDonate between 0 and 1 and swaps the icon to match.
                if (levelIndex == 0) {
                    bonor_state.setImageResource(R.drawable.center_icon_close);
                } else {
                    if (canDonate == 0) {
                        bonor_state.setImageResource(R.drawable.center_icon_open);
                        canDonate = 1;
                    } else {
                        bonor_state.setImageResource(R.drawable.center_icon_close);
                        canDonate = 0;
                    }
                }
                break;

        }
    }

    /**
     * Uploads every path in filePathList with a progress dialog showing. Only a successful upload
     * continues to publishPost with the returned remote URLs.
     */
    public void uploadImage() {
        initDailog();
        QiniuUploadUitls.getInstance().uploadImages(filePathList, new QiniuUploadUitls.QiniuUploadListListener() {

            @Override
            public void onSucess(List<String> fileUrl) {
                // The post is sent with the returned remote URLs; local paths are dropped once
                // the post succeeds.
                publishPost(fileUrl);
            }

            @Override
            public void onProgress(int progress) {
            }

            // On failure, nothing is posted and the list is kept, so the user can tap publish
            // again.
            @Override
            public void onError(List<String> fileUrl, int errorCode, String msg) {
                dismissDialog();
                showToast("上传失败，请检查网络连接!");
            }

        });
    }

    /**
     * Builds the post parameters and sends them, handing the response to dealWithOp; fileUrl is
     * kept final so the callback can pass it on.
     */
    public void publishPost(final List<String> fileUrl) {
        initDailog();
        try {
            Map<String, Object> params = new LinkedHashMap<String, Object>(5);
            // A missing "groupId" extra reads as -1. In that case, the first group from the
            // fetched list is used instead; for example, with no extra and a list starting with id
            // 12, groupId becomes "12".
            String groupId = getIntent().getLongExtra("groupId", -1) + "";
            if (groupId.equals("-1")) {
                groupId = mListCommunity.get(0).getId() + "";
            }
            params.put("groupId", groupId + "");
            params.put("title", community_title.getText().toString().trim());
            params.put("content", community_content.getText().toString().trim() + "");
            // The picture URLs go in as a list, which createParam2 serializes together with the
            // text fields and canDonate.
            params.put("pictureArray", fileUrl);
            params.put("canDonate", canDonate);
            // Switches from Volley to HttpUtil for this call; its success callback gets the raw
            // body and its failure callback a code.
            String allPa = StringZipRequest.createParam2(params);
            String url = Constant.URL_MAIN + "/api/group/addGroupPost";
            HttpUtil.post(url, allPa, new HttpResponse() {
                @Override
                public void success(String response) {
                    dismissDialog();
                    dealWithOp(response, fileUrl);
                }

                @Override
                public void failure(String code) {
                    dismissDialog();
                    System.out.println("进来了");
                    showToast("发帖失败,请检查网络后重试!");
                }
            });
        } catch (Exception e) {
            dismissDialog();
        }
    }

    /**
     * URL-decodes and parses the publish response. On state "0000" it shows any earned points,
     * records the new post, clears the images and finishes. A non-success state shows the message
     * mapped by ErrorMessage. An exception shows the generic failure toast.
     */
    public void dealWithOp(String response, List<String> fileUrl) {
        try {
            dismissDialog();
            String responseDec = URLDecoder.decode(response, "UTF-8");
            Gson gson = new Gson();
            ResMsgNew rm = gson.fromJson(responseDec, ResMsgNew.class);
            if (rm != null && Util.checkEmpty(rm.getHead())) {
                // The pointList in the head carries rewards for posting;
                // HealthApplication.showGolden is called only when at least one entry is present.
                if (rm.getHead().getState().equals("0000")) {
                    if (rm.getHead().getPointList() != null && rm.getHead().getPointList().size() >= 1) {
                        HealthApplication.showGolden(rm.getHead().getPointList());
                    }
                    NewPublishBean newPublishBean = gson.fromJson(gson.toJson(rm.getBody()), NewPublishBean.class);
                    // Unless the tag is "1", the created post is stored for other screens, the
                    // saved title and body are blanked, and the post list is flagged to reload.
                    if (!comeTag.equals("1")) {
                        publishBean = newPublishBean.getDto();
                        dismissDialog();
                        PrefTool.putStringData("communityTitle", "");
                        PrefTool.putStringData("communityContent", "");
                        CommunityPostListActivity.postReflesh = true;
                    }
                    // Clearing the list before finish means a later save of the draft image list
                    // would start empty.
                    filePathList.clear();
                    showToast("发帖成功");
                    finish();
                } else {
                    dismissDialog();
                    showToast(ErrorMessage.getMsgMean(rm.getHead().getMsg()));
                }
            } else {
                dismissDialog();
                showToast(ErrorMessage.getMsgMean(rm.getHead().getMsg()));
            }
        } catch (Exception e) {
            e.printStackTrace();
            dismissDialog();
            showToast("发帖失败，请检查网络后重试!");
        } finally {
            dismissDialog();
        }

    }

    /**
     * 加照片的对话框
     */
    protected void showDialog() {
        // Offers two ways to add images. "Select" opens the picker with a limit of 4 and the
        // current count. "Take picture" starts the camera with tempFile as its output.
        final ImageUploadDialog dialog = new ImageUploadDialog(this);
        TextView selectView = (TextView) dialog.findViewById(R.id.select);
        TextView takePicture = (TextView) dialog.findViewById(R.id.take_picture);
        selectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The picker gets the current count so it can subtract it from the total of 4; its
                // selection comes back through the image broadcast.
                Intent intent = new Intent(PublishTopicActivity.this, HomeFragmentActivity.class).putExtra("total", 4).putExtra("filePathList", filePathList.size());
                startActivity(intent);
            }
        });
        takePicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                String state = Environment.getExternalStorageState();
                Intent intent = new Intent();
                // The temp file is created before the storage check, so tempFile is set even when
                // the camera is not launched.
                tempFile = FileUtil.getFile("tempcap.kxg", 1);
                if (state.equals(Environment.MEDIA_MOUNTED)) {
                    intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
                    // Request code 1 returns to onActivityResult, which accepts any request code
                    // as long as the result is RESULT_OK.
                    startActivityForResult(intent, 1);
                } else
                    showToast("请检测SD卡是否存在");
            }
        });
        dialog.show();
    }

    /**
     * 加了一个提交的确定框，确定是否提交
     */
    @Override
    public Button initConfirmDailogEvent2(String text) {
        // Replaces any loading or confirm dialog in pDialog with a save-or-discard prompt. Cancel
        // is wired here to discard the draft, and the OK button is returned for the caller to wire
        // the save action.
        Button btnCancel, btnOK = null;
        if (!isFinishing()) {
            try {
                // Only one dialog is held in pDialog at a time, so an open one is dismissed before
                // the new prompt replaces it.
                if (pDialog != null) {
                    if (pDialog.isShowing()) {
                        pDialog.dismiss();
                    }
                    pDialog = null;
                }
                pDialog = new Dialog(this, R.style.loadingDialogStyle);
                View diaView = LayoutInflater.from(this).inflate(R.layout.dialog_view_cofirm, null);
                TextView textView = (TextView) diaView.findViewById(R.id.dialog_tip);
                textView.setText(text);
                btnCancel = (Button) diaView.findViewById(R.id.btn_cancel);
                btnOK = (Button) diaView.findViewById(R.id.btn_ok);
                btnOK.setVisibility(View.VISIBLE);
                // Discarding clears the "isEdit" flag, the saved title and body, and the image
                // list, and saves an empty JSON list for "images" before closing.
                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PrefTool.putBooleanData("isEdit", false);
                        PrefTool.putStringData("communityTitle", "");
                        PrefTool.putStringData("communityContent", "");
                        filePathList.clear();
                        Gson gson = new Gson();
                        String gsonImage = gson.toJson(filePathList);
                        PrefTool.putStringData("images", gsonImage);
                        dismissDialog();
                        finish();
                        overridePendingTransition(0, R.anim.dialog_bottom);
                    }
                });
                pDialog.setCanceledOnTouchOutside(false);
                pDialog.setContentView(diaView);
                pDialog.show();
            } catch (Exception e) {
            }
        }
        // Returns null if the activity is finishing or if building the dialog throws.
        return btnOK;
    }

    /**
     * Unregisters the image receiver that initImage registered, then clears the reference so a
     * second call skips unregistering.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (imageBroadcastReceiver != null) {
            this.unregisterReceiver(imageBroadcastReceiver);
            imageBroadcastReceiver = null;
        }
    }

    /**
     * In view mode, tapping an image opens the browser at that index. Otherwise, tapping the cell
     * just past the last image opens the add-image dialog.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int index, long position) {
        if (isModify) {
            // Only positions inside the list open the browser; for example, with 3 images,
            // positions 0 to 2 open it.
            if (position <= filePathList.size() - 1) {
                Intent intent = new Intent(PublishTopicActivity.this, ImageBrowserActivity.class);
                intent.putExtra("photos", filePathList);//所有的路径
                intent.putExtra("position", position);//当前第几个
                startActivity(intent);
            }
        } else {
            // Leaving draft mode here lets the receiver merge the next picker selection, which it
            // skips while isEdit is true.
            PrefTool.putBooleanData("isEdit", false);
            isEdit = PrefTool.getBooleanData("isEdit", false);
            // The add cell sits right after the images; for example, with 2 images it is at
            // position 2.
            if (position == filePathList.size()) {
                showDialog();
                adapter1.setLoaddingNet(false);
            }
        }
    }


}
