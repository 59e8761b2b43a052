/*
 * Shows one community post with its follow-up comments in a pull-to-refresh list, and lets the
 * user add follow-ups (with attached images), reply inside a comment, praise, report, share and
 * delete. onCreate wires the views and listeners, reads the post id from the intent, then posts a
 * delayed handler message that loads the first page. Each server call is a StringZipRequest on one
 * Volley queue; the handler URL-decodes the response, parses it with Gson into ResMsgNew, then
 * updates datas, the header or a toast. The fields tcommentsId, treplyUser, treplyUserName,
 * treplyPosition and tpostId hold the current reply target between tapping a row and pressing
 * send, while isRunning and isSendMsg allow only one list load and one send at a time. Public
 * static positions record which entry was deleted, praised or commented.
 */
package com.brinoto.member.community;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.brinoto.member.R;
import com.brinoto.member.advser.FriendBasicInfo;
import com.brinoto.member.advser.HealthAdviserDoctor;
import com.brinoto.member.base.BaseActivity;
import com.brinoto.member.base.BaseHomeActivity;
import com.brinoto.member.bean.CommunityCommentBean;
import com.brinoto.member.bean.CommunityCommentReplyBean;
import com.brinoto.member.bean.CommunityReplyBean;
import com.brinoto.member.bean.ErrorMessage;
import com.brinoto.member.bean.GroupPostCommentsListResDto;
import com.brinoto.member.bean.GroupPostCommentsListResponse;
import com.brinoto.member.bean.GroupPostCommentsReplyListResDto;
import com.brinoto.member.bean.GroupResDto;
import com.brinoto.member.bean.GroupReward;
import com.brinoto.member.bean.GroupRewrdDto;
import com.brinoto.member.bean.ResMsgNew;
import com.brinoto.member.bean.ShareBean;
import com.brinoto.member.home.ImageBrowserActivity;
import com.brinoto.member.me.CaptureActivity;
import com.brinoto.member.me.FamilyModify;
import com.brinoto.member.toptic.TopicInfoActivity;
import com.brinoto.member.util.CommentStickerSpan;
import com.brinoto.member.util.Constant;
import com.brinoto.member.util.FileUtil;
import com.brinoto.member.util.QiniuUploadUitls;
import com.brinoto.member.util.ShareUtil;
import com.brinoto.member.util.StringZipRequest;
import com.brinoto.member.util.Util;
import com.brinoto.member.widget.DonateDialog;
import com.brinoto.member.widget.EMOView;
import com.brinoto.member.widget.EMOView.OnEMOListener;
import com.brinoto.member.widget.EXListView;
import com.brinoto.member.widget.EmoticonsEditText;
import com.brinoto.member.widget.ImageUploadDialog;
import com.brinoto.member.widget.PoliceDialog;
import com.brinoto.member.widget.PopTieZiChoice;
import com.brinoto.member.widget.PopTieZiChoice.onPoPFamilyListener;
import com.brinoto.member.widget.SoftListenerReleaiveView;
import com.brinoto.member.widget.SoftListenerReleaiveView.SoftListener;
import com.brinoto.member.widget.SoftListenerReleaiveView.SoftState;
import com.brinoto.member.widget.WealthTextView;
import com.brinoto.member.widget.image.HealthSmartCircleImageView;
import com.brinoto.member.widget.image.HealthSmartGifImageView;
import com.brinoto.member.widget.pullreflesh.HealthXListView;
import com.brinoto.member.widget.pullreflesh.PullToRefreshBase;
import com.brinoto.member.widget.pullreflesh.PullToRefreshBase.OnLastItemVisibleListener;
import com.brinoto.member.widget.pullreflesh.PullToRefreshBase.OnRefreshListener;
import com.brinoto.uploadimage.HomeFragmentActivity;
import com.brinoto.uploadimage.MediaGridViewAdapterSmall;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 贴子内容.
 */
public class CommunityContent extends BaseActivity implements SoftListener, OnItemClickListener {
    private RelativeLayout topbar;
    private TextView title;
    /**
     * Index of the post deleted here, for reading from outside this class. onCreate resets it to
     * -1, and delGroupPostOp sets it to nowPo just before the screen finishes after the main post
     * is removed.
     */
    public static int delPosition = -1;
    /**
     * Set to the position passed to dianZhan when a praise with praiseType containing "0"
     * succeeds. Nothing in this class resets it.
     */
    public static int dianZanPosition = -1;
    /**
     * Set to nowPo after each successful follow-up or reply in dealthOp. The value stays at -1
     * only if nothing is sent here.
     */
    public static int commentsPosition = -1;

    @SuppressWarnings("deprecation")
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_community_content);
        initTitleBar("全部帖子", "303");
        this.is_show_share = getIntent().getBooleanExtra("is_show_share", true);
        initTopBtnView();
        mQueue = Volley.newRequestQueue(this);
        // The static value survives between screens, so it is cleared here. Only a deletion made
        // during this visit should be reported.
        delPosition = -1;
        initImage();
        initView();
        initListener();
        adapter = new MyAdapter();
        mListView.setAdapter(adapter);
        Intent intent = this.getIntent();
        newsId = intent.getStringExtra("newsid");
        nowPo = intent.getIntExtra("position", -1);
        // An empty post id makes the screen toast and finish. A usable id loses its ".0" text, so
        // "1523.0" becomes "1523".
        if (Util.checkEmpty(newsId)) {
            newsId = newsId.replace(".0", "");
        } else {
            showToast("无效的帖子,请检查后重试!");
            finish();
        }
        fromPlace = intent.getIntExtra("fromplace", 0);
        locate = intent.getIntExtra("locate", 0);
        postComId = intent.getStringExtra("commentsId");
        // Jumping to a given comment needs both a non-empty commentsId extra and locate == 1. The
        // flag is used only for the first page request, and a manual refresh or a change of filter
        // turns it off.
        if (Util.checkEmpty(postComId) && locate == 1) {
            needLocate = true;
        } else {
            needLocate = false;
        }
        // Message 3 calls LoadingCommentList(true, true) after 300 ms. The first page therefore
        // loads with the loading dialog after the layout has been set up.
        mHandler.sendEmptyMessageDelayed(3, 300);
    }

    /**
     * Copies group name, praise count and discuss count from groupBean into the header, and picks
     * the praise icon from isPriase. It does nothing while groupBean is null, which is the case
     * until the first list response with a dto arrives.
     */
    public void setTopHeadData() {
        if (groupBean != null) {
            itemGroup.setText(groupBean.getGroupName());
            itemLove.setText(groupBean.getPraiseCount() + "");
            itemRead.setText(groupBean.getDiscussCount() + "");
            // TopicInfoActivity.zanPo mirrors the praise state: 0 when not praised and 1 when
            // praised. This is the same value dianzanOp writes after a praise call.
            if (groupBean.getIsPriase() == 0) {
                TopicInfoActivity.zanPo = 0;
                itemPrise.setImageResource(R.drawable.dianzan);
            } else {
                TopicInfoActivity.zanPo = 1;
                itemPrise.setImageResource(R.drawable.dianzan_s);
            }

            // label is a comma list of flags. Each flag gets one leading space, and that space
            // carries its sticker span. For label "1,3" the text is two spaces plus the post name.
            // Index 0 gets the community_ding sticker and index 1 gets the community_img sticker.
            // A flag outside "1" to "4" leaves its space blank.
            String label = groupBean.getLabel();
            if (Util.checkEmpty(label)) {
                String[] flags = label.split(",");
                int len = flags.length;
                StringBuilder strbl = new StringBuilder();
                for (int j = 0; j < len; j++) {
                    strbl.append(" ");
                }
                SpannableString spanString = new SpannableString(strbl.toString() + groupBean.getPostName());
                for (int i = 0; i < len; i++) {
                    String flag = flags[i];
                    if (flag.equals("1")) {
                        spanString.setSpan(getStickerSpan(R.drawable.community_ding), i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); // 顶
                    } else if (flag.equals("2")) {
                        spanString.setSpan(getStickerSpan(R.drawable.community_hot), i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);      // 热
                    } else if (flag.equals("3")) {
                        spanString.setSpan(getStickerSpan(R.drawable.community_img), i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);      // 图
                    } else if (flag.equals("4")) {
                        spanString.setSpan(getStickerSpan(R.drawable.community_jing), i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);      // 精
                    }
                }
                itemHeader.setText(spanString);
            } else {
                itemHeader.setText(groupBean.getPostName());
            }
        }
    }

    /**
     * Gives the drawable its intrinsic size as bounds, because a Drawable with unset bounds draws
     * at zero size inside a span. The sticker then sits on the text baseline.
     */
    public CommentStickerSpan getStickerSpan(int drawableId) {
        Drawable drawable = getResources().getDrawable(drawableId);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        return new CommentStickerSpan(drawable, DynamicDrawableSpan.ALIGN_BASELINE);
    }

    public void initListener() {
        // 监听Layout的软键盘变化
        SoftListenerReleaiveView softListenerView = (SoftListenerReleaiveView) findViewById(R.id.soft_listener_holder_view);
        softListenerView.setSoftListener(this);
        // The listener is empty, so a tap on a row does nothing. Row actions come from the buttons
        // bound in MyAdapter.getView.
        mListView.setOnItemClickListener(new OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
            }
        });
        mListView.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // List positions include the pull-to-refresh header views, so the header count is
                // subtracted to get an index into datas. A long press on a header gives a negative
                // index and is ignored. Returning true consumes the long press in every case.
                final int i = position - mListView.getHeaderViewsCount();
                if (i >= 0) {
                    showAlert(i);
                }
                return true;
            }

        });
        // Any touch on the list closes the emoticon panel and image grid and hides the keyboard.
        // It also clears the reply target, so the next send becomes a plain follow-up. Returning
        // false lets the list still scroll and handle clicks.
        mListView.setOnTouchListener(new OnTouchListener() {
            @Override public boolean onTouch(View arg0, MotionEvent arg1) {
                emoView.setVisibility(View.GONE);
                report_view.setVisibility(View.GONE);
                setADJUST_PAN();
                hideKeyboard(editText);
                tcommentsId = "";
                treplyUser = "";
                treplyUserName = "";
                treplyPosition = -1;
                tpostId = "";
                return false;
            }
        });
        emoView.setOnEMOListener(new OnEMOListener() {
            @Override public void emo(String key, int face) {
                // 表情操作
                try {
                    // Only face type 0 inserts text. The key is inserted at the cursor and the
                    // text is set again, which resets the selection, so the caret is moved to just
                    // after the key. With the cursor at 3 and a 4-character key, the caret ends at
                    // 7.
                    if (face == 0) {
                        if ((null != editText) && !TextUtils.isEmpty(key)) {
                            int start = editText.getSelectionStart();
                            CharSequence content = editText.getText().insert(start, key);
                            editText.setText(content);
                            // 定位光标位置
                            CharSequence info = editText.getText();
                            if (info instanceof Spannable) {
                                Spannable spanText = (Spannable) info;
                                Selection.setSelection(spanText, start + key.length());

                            }
                        }
                    }
                } catch (Exception e) {
                }
            }

            // 发送消息
            @Override public void send() {
                // Sending from the emoticon panel goes through the send button. It therefore gets
                // the same gag, empty-text and emoji checks.
                sendMsg.performClick();
            }
        });
    }

    /**
     * position is already an index into datas, because the long-press listener subtracted the
     * header count. Choosing the first item copies that row's content to the clipboard. The second
     * item only closes the dialog.
     */
    public void showAlert(int position) {
        final String[] str = new String[] { "复制", "取消" };
        final int po = position;
        new AlertDialog.Builder(this).setItems(str, new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                case 0:
                    // 复制
                    Util.copyData(CommunityContent.this, datas.get(po).getContent());
                    showToast("复制成功");
                    dialog.dismiss();
                    break;
                case 1:
                    // 取消
                    dialog.dismiss();
                    break;
                }
            }
        }).create().show();
    }

    @SuppressWarnings("deprecation")
    @Override public void onClick(View v) {
        switch (v.getId()) {
        case R.id.item_feedback:
            showPoliceDialog();
            break;
        case R.id.bottom_group:
            if (groupBean != null) {
                if (fromPlace == 1) {
                    // 从圈子列表过来的 点击圈子不执行任何操作 直接关闭
                    finish();
                } else {
                    Intent in = new Intent(CommunityContent.this, CommunityPostListActivity.class);
                    in.putExtra("groupId", groupBean.getGroupId());
                    in.putExtra("groupName", itemGroup.getText().toString().trim());
                    // groupType is trimmed and has any ".0" removed, the same number-as-text
                    // cleanup done on the post id.
                    in.putExtra("groupType", groupBean.getGroupType().trim().replace(".0", ""));
                    startActivity(in);
                    BaseActivity.onStartAnim(CommunityContent.this);
                }
            } else {
                return;
            }
            break;
        case R.id.dianzan_post:
            if (groupBean != null) {
                if (groupBean.getIsPriase() == 0) {
                    // 0表示未赞过
                    // 可以赞
                    dianZhan(nowPo, newsId, "0","1");
                } else {
                    // 不可以赞
                    showToast("已经赞过");
                }
            } else {
                return;
            }
            break;
        default:
            break;
        }
        super.onClick(v);
    }

    /**
     * One entry per list row, in adapter order. The entry with isMainPost == 1 is the opening
     * post, and the others are numbered floors. Paging, sending and deleting all change this list
     * and then notify adapter.
     */
    private List<GroupPostCommentsListResDto> datas = new ArrayList<GroupPostCommentsListResDto>();
    private HealthXListView xLeaveMsgView;
    private ListView mListView;
    private MyAdapter adapter;
    private MediaGridViewAdapterSmall adapter1;
    private RequestQueue mQueue;
    private Button sendMsg;
    /**
     * Page number sent to the server. It is reset to 1 on refresh, on a first load or on a filter
     * change. It goes up when the last row becomes visible and goes back down when that load
     * fails.
     */
    private int nowPage = 1;
    /**
     * Position of this post in the launching screen, from the "position" extra, which defaults to
     * -1. It is copied into the static delPosition, dianZanPosition and commentsPosition values.
     */
    private int nowPo = 0;
    private String tpostId;// 回复的父id
    private EmoticonsEditText editText;
    private EMOView emoView;
    private String value;
    private RelativeLayout bottomGroup;
    private LinearLayout bottomLove;
    /**
     * True while a follow-up or reply request is pending. A second send in that time only shows a
     * toast. Both response paths and the catch block clear it.
     */
    private boolean isSendMsg = false;
    /**
     * True while a comment-list request is pending. LoadingCommentList drops calls while it is
     * set, and the refresh and load-more listeners check it first.
     */
    private boolean isRunning = false;
    /**
     * Set from the size of the last non-empty page. 20 or more rows means another page may exist,
     * and fewer means load-more just shows a toast.
     */
    private boolean canLoadMore = true;
    private String tcommentsId;// 评论的id
    private String treplyUser;// 回复的人id
    private String treplyUserName;// 回复的人name
    /**
     * Index into datas whose reply list gets the new reply in dealthOp. It is -1 when no reply
     * target is set.
     */
    private int treplyPosition = 0;// 回复的那楼的位置
    private ImageView rightImg;
    private TextView itemRead;
    private TextView itemLove;
    private TextView itemGroup;
    private ImageView itemPrise;
    private ImageView itemPolice;
    private TextView itemHeader;
    private boolean canDonate = false;// 当楼主的时候 能否打赏
    /**
     * Donation summary from the list response. It holds the count and avatars shown on the main
     * post row when canDonate is true.
     */
    private GroupReward reward;
    private int userLlevel = 0;// 当前用户等级
    /**
     * Row to select once in prepareData. sendMsg sets it to 1 for follow-ups, and refresh,
     * load-more and filter changes reset it to -1.
     */
    private int selectPo = -1;// 选中的位置

    private ImageView btnImage;
    public GridView report_view;// 显示添加的图片
    /**
     * Local paths of images chosen for the next follow-up. The receiver, the camera result and the
     * grid adapter add to it. The upload in handler case 1 reads it, and dealthOp clears it after
     * a follow-up is sent.
     */
    private ArrayList<String> filePathList = new ArrayList<String>();
    /**
     * Output file of the last camera capture. It is set just before the camera intent starts and
     * read in onActivityResult.
     */
    private File tempFile;// 临时文件
    private String newsId = "1231";
    private int fromPlace = 0;
    private int locate = 0;
    private GroupResDto groupBean;
    private boolean is_show_share; //是否显示分享
    /**
     * Receives picked image paths as the "list" extra. Only the first 10 of a larger batch are
     * taken: a batch of 12 adds items 0 to 9. The paths are appended to filePathList and the grid
     * is shown.
     */
    BroadcastReceiver imageBroadcastReceiver = new BroadcastReceiver() {

        @Override public void onReceive(Context context, Intent intent) {
            List<String> temp = intent.getStringArrayListExtra("list");
            if (temp.size() > 10) {
                for (int i = 0; i < temp.size(); i++) {
                    if (i == 10) {
                        break;
                    } else {
                        filePathList.add(temp.get(i));
                    }
                }
            } else {
                filePathList.addAll(temp);
            }
            setAdapter();
        }

    };

    /**
     * Runs UI steps on the main thread, keyed by message.what. 1 uploads attached images and then
     * sends. 2 reports an upload failure. 3 loads the first page. 10 hides the emoticon panel. 20
     * shows the panel instead of the image grid.
     */
    Handler mHandler = new Handler() {
        @Override public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1:
                initDailog();
                // Uploads every path in filePathList. On success the returned URLs become the
                // pictureArray of a follow-up to the whole post. showDia is false there because
                // the dialog opened just above is still on screen. Any upload error dismisses the
                // dialog and keeps the images for another try.
                QiniuUploadUitls.getInstance().uploadImages(filePathList, new QiniuUploadUitls.QiniuUploadListListener() {

                    @Override public void onSucess(List<String> fileUrl) {
                        sendMsg(newsId, value, false, 0, null, null, null,fileUrl,false);
                    }

                    @Override public void onProgress(int progress) {
                    }

                    @Override public void onError(List<String> fileUrl, int errorCode, String msg) {
                        dismissDialog();
                        showToast("上传失败,请重试!");
                    }
                });
                break;
            case 2:
                showToast("图片上传失败,请检查网络连接后重试!");
                break;
            case 3:
                LoadingCommentList(true, true);
                break;
            case 10:
                emoView.setVisibility(View.GONE);
                break;
            // Posted from the emoticon button after the keyboard hide request. The panel then
            // appears in a later pass of the message loop rather than inside the click.
            case 20:
                rightImg.setImageResource(R.drawable.input_emo_nor);
                emoView.setVisibility(View.VISIBLE);
                report_view.setVisibility(View.GONE);
                break;
            default:
                break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Cached child views of one comment row. MyAdapter.getView fills it on first inflation and
     * reads it back from the view tag on reuse.
     */
    public class ViewHolder {
        public ImageView imageView;
        private TextView comment;
        private TextView friend;
        private TextView content;
        private ImageView author;
        private ImageView love;
        private ImageView delete;
        private ImageView sex;
        private TextView time;
        private TextView uname;
        private TextView loveNum;
        private TextView location;
        private HealthSmartCircleImageView icon;
        private EXListView imageLayout;
        private EXListView refLayout;
        private EXListView donateImg;
        private LinearLayout expland;
        private RelativeLayout imageLay;
        private LinearLayout donateArea;// 可以打赏 则显示
        private ImageView divLine;
        private ImageView diver;
        private TextView divMargin;
        private TextView donate;
        private TextView donatePerson;
    }

    /**
     * Binds datas to the comment list. getItem and getItemId return fixed values, so rows are
     * always looked up by position in datas.
     */
    class MyAdapter extends BaseAdapter {
        @Override public int getCount() {
            return datas != null ? datas.size() : 0;
        }

        @Override public Object getItem(int arg0) {
            return null;
        }

        @Override public long getItemId(int arg0) {
            return 0;
        }

        /**
         * Recycled rows keep the state of their previous position. Each optional part therefore
         * has both its shown and hidden case set here, and old child views of the embedded lists
         * are removed before a new adapter is set.
         */
        @Override public View getView(final int position, View convertView, ViewGroup arg2) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(CommunityContent.this).inflate(R.layout.layout_community_content_item, arg2, false);
                holder = new ViewHolder();
                holder.uname = (TextView) convertView.findViewById(R.id.name);
                holder.love = (ImageView) convertView.findViewById(R.id.item_img_love);
                holder.delete = (ImageView) convertView.findViewById(R.id.item_img_delete);
                holder.diver = (ImageView) convertView.findViewById(R.id.item_text_div);
                holder.author = (ImageView) convertView.findViewById(R.id.author);
                holder.sex = (ImageView) convertView.findViewById(R.id.admin);
                holder.loveNum = (TextView) convertView.findViewById(R.id.item_text_num);
                holder.time = (TextView) convertView.findViewById(R.id.city_and_time);
                holder.location = (TextView) convertView.findViewById(R.id.item_text_location);
                holder.icon = (HealthSmartCircleImageView) convertView.findViewById(R.id.avatar);
                holder.content = (TextView) convertView.findViewById(R.id.content);
                holder.refLayout = (EXListView) convertView.findViewById(R.id.ref_layout);
                holder.imageLayout = (EXListView) convertView.findViewById(R.id.image_layout);
                holder.friend = (TextView) convertView.findViewById(R.id.friend);
                holder.comment = (TextView) convertView.findViewById(R.id.comment);
                holder.expland = (LinearLayout) convertView.findViewById(R.id.expland);
                holder.imageLay = (RelativeLayout) convertView.findViewById(R.id.ref_container);
                holder.donateArea = (LinearLayout) convertView.findViewById(R.id.donate_area);
                holder.divLine = (ImageView) convertView.findViewById(R.id.div_line);
                holder.divMargin = (TextView) convertView.findViewById(R.id.div_margin);
                holder.donate = (TextView) convertView.findViewById(R.id.donate);
                holder.donatePerson = (TextView) convertView.findViewById(R.id.donate_person_num);
                holder.donateImg = (EXListView) convertView.findViewById(R.id.donate_person);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.icon.setImageUrl(datas.get(position).getIconUrl(), 39, 39, 0);
            // The main post row shows "楼主" instead of a floor number. It is the only row that can
            // show the donate area, and only when the list response allowed donations.
            if (datas.get(position).getIsMainPost() == 1) {
                // 是楼主
                holder.loveNum.setText("楼主");
                if (canDonate) {
                    // 可以打赏
                    holder.donateArea.setVisibility(View.VISIBLE);
                    if (holder.donateImg.getChildCount() >= 1) {
                        holder.donateImg.removeAllViewsInLayout();
                    }
                    if (reward != null) {
                        // Colours only the count digits. With 12 donors the text is "12 人已打赏", and
                        // the span covers indexes 0 to 2.
                        String str = "" + reward.getRewardCounts();
                        String str1 = " 人已打赏";
                        SpannableString s = new SpannableString(str + str1);
                        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#ff5232"));
                        s.setSpan(colorSpan, 0, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        holder.donatePerson.setText(s);
                        holder.donateImg.setAdapter(new UserImageAdapter());
                    }
                } else {
                    holder.donateArea.setVisibility(View.GONE);
                }
                // datas also holds the main post, so a size of 2 or more means at least one
                // follow-up exists below it.
                if (datas.size() >= 2) {
                    // 有评论
                    holder.divMargin.setVisibility(View.VISIBLE);
                } else {
                    holder.divMargin.setVisibility(View.GONE);
                }
            } else {
                // Other rows show their floor, so floor 3 reads "3楼". They never show the donate
                // area.
                holder.loveNum.setText(datas.get(position).getFloor() + "楼");
                holder.donateArea.setVisibility(View.GONE);
                holder.divLine.setVisibility(View.VISIBLE);
                holder.divMargin.setVisibility(View.GONE);
            }
            if (Util.checkEmpty(datas.get(position).getUserName())) {
                holder.uname.setText(datas.get(position).getUserName());
            } else {
                holder.uname.setText("示例社区");
            }
            // The author badge is shown when isFloor is 0 and hidden for any other value.
            if (datas.get(position).getIsFloor() == 0) {
                holder.author.setVisibility(View.VISIBLE);
            } else {
                holder.author.setVisibility(View.GONE);
            }
            if (datas.get(position).getHaveFlag() == 1) {
                holder.expland.setVisibility(View.VISIBLE);
            } else {
                holder.expland.setVisibility(View.GONE);
            }
            // Sex code 2 picks the female icon and 1 the male icon. Any other code leaves the
            // image view as it already is.
            if (datas.get(position).getUseSex().intValue() == 2) {
                // 女
                holder.sex.setImageResource(R.drawable.community_female);
            } else if (datas.get(position).getUseSex().intValue() == 1) {
                // 男
                holder.sex.setImageResource(R.drawable.community_male);
            }
            // The delete button and its divider show only for rows with delFlag == 1.
            if (datas.get(position).getDelFlag() == 1) {
                holder.delete.setVisibility(View.VISIBLE);
                holder.diver.setVisibility(View.VISIBLE); // 删除
            } else {
                holder.delete.setVisibility(View.GONE);
                holder.diver.setVisibility(View.GONE); // 删除
            }
            holder.location.setText(datas.get(position).getPublicAdd());
            holder.time.setText(Util.dateToString(datas.get(position).getPublicTime(), "MM-dd HH:mm"));
            if (Util.checkEmpty(datas.get(position).getContent())) {
                holder.content.setText(datas.get(position).getContent());
            } else {
                holder.content.setText("示例社区专家");
            }
            // Attached pictures get a fresh SubImageAdapter for each bind. A null or empty picture
            // list hides the image area.
            if (datas.get(position).getPictureArray() != null && datas.get(position).getPictureArray().size() >= 1) {
                holder.imageLayout.setVisibility(View.VISIBLE);
                if (holder.imageLayout.getChildCount() >= 1) {
                    holder.imageLayout.removeAllViewsInLayout();
                }
                holder.imageLayout.setAdapter(new SubImageAdapter(datas.get(position).getPictureArray()));
            } else {
                holder.imageLayout.setVisibility(View.GONE);
            }
            // Inline replies are shown when the row has any. The adapter gets the row's postId and
            // its position in datas, so a tap on a reply can target this floor.
            if (datas.get(position).getReplyList() != null && datas.get(position).getReplyList().size() >= 1) {
                holder.imageLay.setVisibility(View.VISIBLE);
                if (holder.refLayout.getChildCount() >= 1) {
                    holder.refLayout.removeAllViewsInLayout();
                }
                holder.refLayout.setAdapter(new SubReplyAdapter(datas.get(position).getReplyList(), datas.get(position).getPostId() + "", position));
            } else {
                holder.imageLay.setVisibility(View.GONE);
            }
            holder.friend.setOnClickListener(new OnClickListener() {
                @Override public void onClick(View v) {
                    // Sends a friend request to the row's author. The remark is "我是" followed by
                    // the current user's nickname.
                    addFriend(datas.get(position).getUserId(), "我是" + Constant.getUserBean().getNick_name());
                }
            });
            // Opens the donation dialog for this post, with the row author's avatar and the user
            // level from the last list response. The chosen amount is not used here.
            holder.donate.setOnClickListener(new OnClickListener() {
                @Override public void onClick(View v) {
                    DonateDialog dialog = new DonateDialog(CommunityContent.this);
                    dialog.show();
                    dialog.setPostId(newsId);
                    dialog.setUserInfo(datas.get(position).getIconUrl(), userLlevel);
                    dialog.setOnCheckedChangeListener(new DonateDialog.OnCheckedChangeListener() {
                        @Override public void onBonorMoney(String money) {
                        }
                    });
                }
            });
            // Tapping reply on a follow-up makes its author the reply target. On the main post it
            // clears any target, so the next send is a new follow-up.
            holder.comment.setOnClickListener(new OnClickListener() {
                @Override public void onClick(View v) {
                    if (datas.get(position).getIsMainPost() == 0) {
                        writePersonComment(position, datas.get(position).getPostId() + "", datas.get(position).getCommentsId() + "", datas.get(position).getUserId() + "", datas.get(position).getUserName());
                    } else {
                        treplyPosition = -1;
                        tcommentsId = "";
                        treplyUser = "";
                        treplyUserName = "";
                        tpostId = "";
                        editText.setHint("请发表跟帖吧");
                        editText.requestFocus();
                        editText.setFocusable(true);
                        Util.showOrHideSoftInput(CommunityContent.this, true);
                    }
                }
            });
            // On the main post the confirm dialog deletes the whole post, through delGroupPosts
            // with the postId. On other rows it deletes just that follow-up by commentsId.
            holder.delete.setOnClickListener(new OnClickListener() {
                @Override public void onClick(View v) {
                    if (datas.get(position).getIsMainPost() == 1) {
                        initConfirmDailogEvent2("确定要删除该帖子吗?").setOnClickListener(new OnClickListener() {
                            @Override public void onClick(View v) {
                                delGroupPosts(position, datas.get(position).getPostId() + "");
                            }
                        });
                    } else {
                        initConfirmDailogEvent2("确定要删除该跟帖吗?").setOnClickListener(new OnClickListener() {
                            @Override public void onClick(View v) {
                                delGroupPostComments(position, datas.get(position).getCommentsId() + "");
                            }
                        });
                    }
                }
            });
            // isMyself "0" means another user, and the tap opens their basic info by userId. Any
            // other value opens the user's own profile.
            holder.icon.setOnClickListener(new OnClickListener() {
                @Override public void onClick(View v) {
                    if (datas.get(position).getIsMyself().equals("0")) {
                        startActivity(new Intent(CommunityContent.this, FriendBasicInfo.class).putExtra("userId", datas.get(position).getUserId() + ""));
                    } else {
                        startActivity(new Intent(CommunityContent.this, FamilyModify.class).putExtra("onlyMy", true));
                    }
                    BaseHomeActivity.onStartAnim(CommunityContent.this);
                }
            });
            // Fetches more replies only when haveFlag is 1. dealwithReplyOp sets haveFlag to 0
            // after merging, which hides this control. Exceptions from the tap are dropped.
            holder.expland.setOnClickListener(new OnClickListener() {
                @Override public void onClick(View v) {
                    try {
                        if (datas.get(position).getHaveFlag() == 1) {
                            LoadingCommentReply(datas.get(position).getCommentsId() + "", position);
                        } else {
                            // 无数据 不执行
                        }
                    } catch (Exception e) {
                    }
                }
            });
            return convertView;
        }
    }

    /**
     * 设置头像
     */
    class UserImageAdapter extends BaseAdapter {
        private List<GroupRewrdDto> comList = reward.getRewardList();

        public UserImageAdapter() {
        }

        @Override
        public int getCount() {
            return comList != null ? comList.size() : 0;
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup arg2) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(CommunityContent.this).inflate(R.layout.layout_community_userimg_item, arg2, false);
                holder = new ViewHolder();
                holder.pic = (HealthSmartCircleImageView) convertView.findViewById(R.id.avatar);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Each avatar loads at 45 by 45 for the donor strip.
            holder.pic.setImageUrl(comList.get(position).getAccountPic(), 45, 45, 0);
            convertView.setOnClickListener(new OnClickListener() {
                @Override public void onClick(View v) {
                }
            });
            return convertView;
        }

        public class ViewHolder {
            private HealthSmartCircleImageView pic;
        }
    }

    /**
     * 设置附加图片
     */
    class SubImageAdapter extends BaseAdapter {
        private List<String> comList;

        public SubImageAdapter(List<String> comList) {
            this.comList = comList;
        }

        @Override
        public int getCount() {
            return comList != null ? comList.size() : 0;
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup arg2) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(CommunityContent.this).inflate(R.layout.layout_community_subimage_item, arg2, false);
                holder = new ViewHolder();
                holder.pic = (HealthSmartGifImageView) convertView.findViewById(R.id.avatar);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.pic.setImageUrl2(comList.get(position), 210, 1);
            convertView.setOnClickListener(new OnClickListener() {
                @Override public void onClick(View v) {
                    ArrayList<String> mm = new ArrayList<String>();
                    for (String s : comList) {
                        mm.add(s);
                    }
                    Intent intent = new Intent();
                    intent.setClass(CommunityContent.this, ImageBrowserActivity.class);
                    intent.putStringArrayListExtra("photos", mm);
                    intent.putExtra("position", position);
                    startActivity(intent);
                    BaseActivity.onStartAnim(CommunityContent.this);
                }
            });
            return convertView;
        }

        public class ViewHolder {
            private HealthSmartGifImageView pic;
        }
    }

    /**
     * 设置附加回复
     */
    class SubReplyAdapter extends BaseAdapter {
        private List<GroupPostCommentsReplyListResDto> comList;
        private int oldPosition = 0;

        public SubReplyAdapter(List<GroupPostCommentsReplyListResDto> comList, String postId, int position) {
            this.comList = comList;
            this.postIds = postId;
            oldPosition = position;
        }

        private String postIds;

        @Override
        public int getCount() {
            return comList != null ? comList.size() : 0;
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup arg2) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(CommunityContent.this).inflate(R.layout.layout_community_subcommit_item, null);
                holder = new ViewHolder();
                holder.flowText = (WealthTextView) convertView.findViewById(R.id.ref_content);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The third name is passed to setWealthText only when the reply has a userId.
            // Otherwise an empty string goes in its place.
            if (Util.checkEmpty(comList.get(position).getUserId())) {
                holder.flowText.setWealthText(comList.get(position).getReplayContent(), comList.get(position).getReplyUserName(), comList.get(position).getUserName(), position);
            } else {
                holder.flowText.setWealthText(comList.get(position).getReplayContent(), comList.get(position).getReplyUserName(), "", position);
            }
            holder.flowText.setMovementMethod(LinkMovementMethod.getInstance());
            // place 2 opens the profile of the reply's own user (userId). Any other place opens
            // the profile of the replied-to user (replyUserId). userType or replyUserType "1"
            // opens FriendBasicInfo, any other value opens HealthAdviserDoctor, and isMyself other
            // than "0" opens the user's own profile.
            holder.flowText.setOnPPListener(new WealthTextView.onPPListener() {
                @Override public void changePerson(int place, int nowPosition) {
                    if (place == 2) {
                        // 用户
                        if (comList.get(nowPosition).getIsMyself().equals("0")) {
                            if (comList.get(nowPosition).getUserType().equals("1")) {
                                startActivity(new Intent(CommunityContent.this, FriendBasicInfo.class).putExtra("userId", comList.get(nowPosition).getUserId() + "").putExtra("userNick", comList.get(nowPosition).getUserName())
                                        .putExtra("userName", comList.get(nowPosition).getUserName()));
                            } else {
                                // 好友是顾问
                                startActivity(new Intent(CommunityContent.this, HealthAdviserDoctor.class).putExtra("userId", comList.get(nowPosition).getUserId() + ""));
                            }
                        } else {
                            startActivity(new Intent(CommunityContent.this, FamilyModify.class).putExtra("onlyMy", true));
                        }
                    } else {
                        if (comList.get(nowPosition).getIsMyself().equals("0")) {
                            if (comList.get(nowPosition).getReplyUserType().equals("1")) {
                                startActivity(new Intent(CommunityContent.this, FriendBasicInfo.class).putExtra("userId", comList.get(nowPosition).getReplyUserId() + "").putExtra("userNick", comList.get(nowPosition).getReplyUserName())
                                        .putExtra("userName", comList.get(nowPosition).getReplyUserName()));
                            } else {
                                // 好友是顾问
                                startActivity(new Intent(CommunityContent.this, HealthAdviserDoctor.class).putExtra("userId", comList.get(nowPosition).getReplyUserId() + ""));
                            }
                        } else {
                            startActivity(new Intent(CommunityContent.this, FamilyModify.class).putExtra("onlyMy", true));
                        }
                    }
                    BaseHomeActivity.onStartAnim(CommunityContent.this);
                }
            });
            holder.flowText.setOnClickListener(new OnClickListener() {
                @Override public void onClick(View v) {
                    // Tapping a reply makes its replyUser the reply target in the same row. The
                    // reply's replyId goes into the commentsId slot that sendMsg later sends.
                    writePersonComment(oldPosition, postIds, comList.get(position).getReplyId() + "", comList.get(position).getReplyUserId(), comList.get(position).getReplyUserName());
                }
            });
            return convertView;
        }

        public class ViewHolder {
            private WealthTextView flowText;
        }
    }

    /***********************************************
     * 顶部
     ******************************************/
    @Override public void initTitleBar(String textId, String pagId) {
        topbar = (RelativeLayout) findViewById(R.id.topbar);
        title = (TextView) findViewById(R.id.title);
        backBtn = (LinearLayout) findViewById(R.id.btn_left_back_view);
        btnRight = (TextView) findViewById(R.id.btn_right);
        titleImgs = (ImageView) findViewById(R.id.title_imgs);
        title.setText(textId);
        title.setVisibility(View.VISIBLE);
        btnRight.setVisibility(View.INVISIBLE);
        btnRight.setOnClickListener(this);
        backBtn.setOnClickListener(this);
        backBtn.setVisibility(View.VISIBLE);

        // The back view acts in onTouch, so the first touch event it receives hides the keyboard
        // and finishes the screen. Returning false still lets the click listener run.
        backBtn.setOnTouchListener(new OnTouchListener() {
            @Override public boolean onTouch(View arg0, MotionEvent arg1) {
                try {
                    Util.showOrHideSoftInput(CommunityContent.this, false);
                    finish();
                    BaseHomeActivity.onFinishAnim(CommunityContent.this);
                } catch (Exception e) {
                }
                return false;
            }
        });

        title.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                showModelChoice();
            }
        });

        pageInfo(pagId);
    }

    /** 顶部按钮 activit 单独实现 **/
    public void initTopBtnView() {
        if (is_show_share) {
            btnRight.setText("分享");
            btnRight.setVisibility(View.VISIBLE);
            btnRight.setOnClickListener(new OnClickListener() {

                @Override public void onClick(View v) {
                    if (groupBean != null) {
                        ShareUtil share = new ShareUtil();
                        ShareBean bean = new ShareBean();
                        if (Util.checkEmpty(datas.get(0).getContent())) {
                            bean.setContent(datas.get(0).getContent());
                        } else {
                            bean.setContent(datas.get(0).getContent());
                        }
                        bean.setNewsId(newsId);
                        bean.setType("community");
                        // The title uses the group name when there is one and a generic post title
                        // otherwise.
                        bean.setSlient(true);// 开启静默分享
                        if (Util.checkEmpty(groupBean.getGroupName())) {
                            bean.setTitle("【示例社区】" + groupBean.getGroupName());
                        } else {
                            bean.setTitle("【示例社区】帖子分享");
                        }
                        // 非纯文本的话就需要传图片
                        if (!groupBean.getGroupType().equals("1")) {
                            bean.setImageUrl(datas.get(0).getContent());
                        }
                        share.showShare(CommunityContent.this, bean, null);
                    }
                }
            });
        }
    }

    /**
     * Removes a favourite by id. State "0000" counts as success and clears mIsFav; any other state
     * shows the server message. A decoding failure only logs, and the raw text is then parsed.
     */
    public void removeData(String id) {
        initDailog();
        String url = Constant.URL_MAIN + "/api/user/collect/del";
        StringZipRequest removeRequestqgz = new StringZipRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dismissDialog();
                if (TextUtils.isEmpty(response)) {
                    showToast("删除失败，请重试!");
                } else {
                    try {
                        response = URLDecoder.decode(response, "utf-8");
                    } catch (UnsupportedEncodingException e1) {
                        e1.printStackTrace();
                    }
                    Gson gson = new Gson();
                    try {
                        ResMsgNew rm = gson.fromJson(response, ResMsgNew.class);
                        if (rm != null) {
                            if(rm.getHead().getState().equals("0000")){
                                showToast(getString(R.string.success_del_fav));
                                if (is_show_share) {
                                    btnRight.setText("分享");
                                } 
                                mIsFav = false;
                            }else{
                                showToast(rm.getHead().getMsg());
                            }
                        }
                    } catch (Exception exp) {
                        exp.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override public void onErrorResponse(VolleyError error) {
                dismissDialog();
                showToast("删除失败，请检查网络后重试!");
            }
        }) {
            @Override protected String getParamsNew() {
                Map<String, String> params = new LinkedHashMap<String, String>(1);
                params.put("id", id);
                return StringZipRequest.createParam(params);
            }
        };
        mQueue.add(removeRequestqgz);
    }

    private ImageView titleImgs;
    /**
     * Whether the post is a favourite. It is set from isCollected on each list load and changed by
     * removeData and storeInfo.
     */
    private boolean mIsFav = false;
    private boolean needLocate = false;
    private String postComId = "";
    /********************************
     * 内容
     *************************************/

    public View topHeadView() {
        View v = LayoutInflater.from(this).inflate(R.layout.layout_community_content_header, null);
        bottomGroup = (RelativeLayout) v.findViewById(R.id.bottom_group);
        itemPolice = (ImageView) v.findViewById(R.id.item_feedback);
        itemHeader = (TextView) v.findViewById(R.id.item_header_text);
        bottomLove = (LinearLayout) v.findViewById(R.id.bottom_love);
        itemRead = (TextView) v.findViewById(R.id.text_read);
        itemLove = (TextView) v.findViewById(R.id.text_love);
        itemGroup = (TextView) v.findViewById(R.id.text_group);
        itemPrise = (ImageView) v.findViewById(R.id.dianzan_post);
        itemPolice.setOnClickListener(this);
        bottomLove.setOnClickListener(this);
        bottomGroup.setOnClickListener(this);
        itemPrise.setOnClickListener(this);
        return v;
    }

    /**
     * Current filter sent as "type": "1" all posts, "2" original poster only, "3" latest replies.
     * titleStr holds the matching titles at index type minus one.
     */
    private String tieziType = "1";// 全部帖子
    private String[] titleStr = new String[] { "全部帖子", "只看楼主", "最新回复" };

    /**
     * Handles taps in the attached-image grid. A position equal to filePathList.size() means the
     * cell after the last image and opens the add-image dialog. Any other position opens the
     * browser at that image.
     */
    @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position == filePathList.size()) {
            showDialog();
        } else {
            Intent intent = new Intent();
            intent.setClass(CommunityContent.this, ImageBrowserActivity.class);
            intent.putStringArrayListExtra("photos", filePathList);
            intent.putExtra("position", position);
            startActivity(intent);
            BaseActivity.onStartAnim(this);
        }
    }

    /**
     * 发送消息
     */
    private void sendMsg(String postIds, String str, final boolean isFirsts, final int type, String commentsId, String replyUser, String replyUserName, List<String> imageUrl,boolean showDia) {
        try {
            // Only one send may be pending. The flag is set before the request is queued and
            // cleared in both Volley callbacks.
            if (isSendMsg) {
                showToast("正在发送中...");
            } else {
                isSendMsg = true;
                if(showDia){
                    initDailog();
                }
                String strAll = "";
                if (type == 1) {
                    strAll = "/api/group/addGroupPostCommentsReply";
                } else {
                    selectPo = 1;
                    strAll = "/api/group/addGroupPostComments";
                }
                StringZipRequest postRequest = new StringZipRequest(Request.Method.POST, Constant.URL_MAIN + strAll, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        dismissDialog();
                        xLeaveMsgView.onRefreshComplete();
                        isSendMsg = false;
                        dealthOp(response, type);
                    }
                }, new Response.ErrorListener() {
                    @Override public void onErrorResponse(VolleyError error) {
                        dismissDialog();
                        isSendMsg = false;
                        xLeaveMsgView.onRefreshComplete();
                        if (Util.hasNetwork(CommunityContent.this)) {
                            showToast("发送失败!");
                        } else {
                            showToast("加载失败,请检查网络连接!");
                        }
                    }
                }) {
                    @Override protected String getParamsNew() {
                        Map<String, Object> params = new LinkedHashMap<String, Object>(6);
                        params.put("postId", postIds);
                        params.put("content", str);
                        if (imageUrl != null && imageUrl.size() >= 1) {
                            params.put("pictureArray", imageUrl);
                        } else {
                            List<String> img = new ArrayList<>();
                            params.put("pictureArray", img);
                        }
                        if (type == 1) {
                            params.put("commentsId", commentsId);
                            params.put("replyUser", replyUser);
                            params.put("replyUserName", replyUserName);
                            // 回复人
                        }
                        return StringZipRequest.createParam2(params);
                    }
                };
                mQueue.add(postRequest);
            }
        } catch (Exception e1) {
            dismissDialog();
            isSendMsg = false;
            xLeaveMsgView.onRefreshComplete();
            if (Util.hasNetwork(CommunityContent.this)) {
                showToast("发送失败!");
                editText.setText("");
                nowPage = 1;
                LoadingCommentList(false, false);
            } else {
                showToast("加载失败,请检查网络连接!");
            }
        }
    }

    /**
     * 处理发布消息逻辑 type=0跟帖 1回复
     */
    public void dealthOp(String response, int type) {
        try {
            String s = URLDecoder.decode(response, "UTF-8");
            Gson gson = new Gson();
            ResMsgNew rm = gson.fromJson(s, ResMsgNew.class);
            if (rm.getHead().getState().equals("0000")) {
                // 有状态返回
                emoView.setVisibility(View.GONE);
                report_view.setVisibility(View.GONE);
                // 成功的返回值
                // 评论总数+1
                groupBean.setDiscussCount(groupBean.getDiscussCount() + 1);
                itemRead.setText(groupBean.getDiscussCount() + "");
                if (type == 1) {
                    // 回复
                    CommunityReplyBean bb = gson.fromJson(gson.toJson(rm.getBody()), CommunityReplyBean.class);
                    GroupPostCommentsReplyListResDto dd = bb.getDto();
                    dd.setNewAdd(true);
                    // treplyPosition still holds the row chosen in writePersonComment. The target
                    // is cleared only after the reply has been placed.
                    datas.get(treplyPosition).getReplyList().add(dd);
                    adapter.notifyDataSetChanged();
                    tcommentsId = "";
                    treplyUser = "";
                    treplyUserName = "";
                    treplyPosition = -1;
                    tpostId = "";
                } else {
                    // 评论
                    if (filePathList != null && filePathList.size() >= 1) {
                        filePathList.clear();
                    }
                    CommunityCommentBean bb = gson.fromJson(gson.toJson(rm.getBody()), CommunityCommentBean.class);
                    datas.add(bb.getDto());
                    adapter.notifyDataSetChanged();
                    // With fewer than 20 rows the list jumps to index datas.size() to show the new
                    // follow-up. Longer lists keep their scroll position.
                    if (datas.size() < 20) {
                        mListView.setSelection(datas.size());
                    }
                }
                showToast("发送成功!");
                editText.setText("");
                commentsPosition = nowPo;
            } else {
                // 状态失败
                showToast("发送失败!");
            }
        } catch (Exception e) {
            e.printStackTrace();
            showToast("发送失败!");
        }
    }

    /**
     * 加载留言列表
     */
    private void LoadingCommentList(final boolean isFirsts, boolean showDialog) {
        if (!isRunning) {
            isRunning = true;
            if(showDialog){
                initDailog("加载中");
            }
            StringZipRequest postRequest = new StringZipRequest(Request.Method.POST, Constant.URL_MAIN + "/api/group/getGroupPostCommentsList", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    dismissDialog();
                    isRunning = false;
                    xLeaveMsgView.onRefreshComplete();
                    dealwithOp(response, isFirsts);
                }
            }, new Response.ErrorListener() {
                @Override public void onErrorResponse(VolleyError error) {
                    dismissDialog();
                    isRunning = false;
                    // A failed load-more undoes the nowPage increment made by the last-item
                    // listener, so the next attempt asks for the same page again.
                    if (!isFirsts && nowPage > 1) {
                        nowPage--;
                    }
                    xLeaveMsgView.onRefreshComplete();
                    showToast("加载失败,请检查网络连接!");
                }
            }) {
                @Override protected String getParamsNew() {
                    Map<String, String> params = new LinkedHashMap<String, String>();
                    params.put("postId", newsId);
                    if (isFirsts || datas == null || datas.size() < 1) {
                        nowPage = 1;
                        params.put("commentsId", "");
                        if (needLocate) {
                            params.put("commentsId", postComId);
                            params.put("locate", locate + "");
                        }
                    } else {
                        params.put("commentsId", datas.get(datas.size() - 1).getCommentsId() + "");
                    }
                    // The page size of 20 matches the threshold dealwithOp uses to decide whether
                    // more pages may exist.
                    params.put("pageSize", "20");
                    params.put("pageNum", nowPage + "");
                    // 1全部帖子 2只看楼主 3最新回复
                    params.put("type", tieziType);
                    return StringZipRequest.createParam(params);
                }
            };
            mQueue.add(postRequest);
        }
    }

    /**
     * 处理加载留言列表逻辑
     */
    public void dealwithOp(String response, boolean isFirsts) {
        try {
            try {
                String s = URLDecoder.decode(response, "UTF-8");
                List<GroupPostCommentsListResDto> list1 = new ArrayList<GroupPostCommentsListResDto>();
                Gson gson = new Gson();
                ResMsgNew rm = gson.fromJson(s, ResMsgNew.class);
                // The response is used only when it parsed and both body and head pass
                // Util.checkEmpty. Otherwise nothing changes and no toast appears.
                if (rm != null && Util.checkEmpty(rm.getBody()) && Util.checkEmpty(rm.getHead())) {
                    GroupPostCommentsListResponse gpBean = gson.fromJson(gson.toJson(rm.getBody()), GroupPostCommentsListResponse.class);
                    List<GroupPostCommentsListResDto> tempList = gpBean.getTopicList();
                    // Donation is allowed when canDonate contains the character "1" anywhere, so
                    // "1" and "01" both enable it.
                    canDonate = gpBean.getCanDonate().contains("1");
                    reward = gpBean.getReward();
                    userLlevel = Integer.parseInt(gpBean.getAccountLevel());
                    groupBean = gpBean.getDto();
                    if (groupBean != null) {
                        // 是否收藏
                        mIsFav = groupBean.getIsCollected().equals("1");
                        if (mIsFav) {
                            if (is_show_share) {
                                btnRight.setText("分享");
                            } 
                        } else {
                            if (is_show_share) {
                                btnRight.setText("分享");
                            } 
                        }
                        // The header stays hidden from initView until a response carries the post
                        // dto.
                        topHead.setVisibility(View.VISIBLE);
                        setTopHeadData();
                    }

                    if (tempList != null && tempList.size() >= 1) {
                        if (isFirsts) {// 如果是第一次进来 重新加载
                            datas.clear();
                        }
                        if (tempList.size() >= 20) {
                            canLoadMore = true;
                        } else {
                            canLoadMore = false;
                        }
                        for (GroupPostCommentsListResDto bb : tempList) {
                            if (!datas.contains(bb)) {
                                datas.add(bb);
                            }
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        // An empty first page clears old rows and says there is no data. An empty
                        // later page only says there is nothing more, and only when rows are
                        // shown.
                        if (isFirsts) {// 如果是第一次进来 并且没有数据 清除缓存
                            if (datas != null && datas.size() >= 1) {
                                datas.clear();
                            }
                            adapter.notifyDataSetChanged();
                            showToast("没有任何数据");
                        } else {
                            // 到最底了
                            if(datas!=null&&datas.size()>=1){
                                showToast(R.string.str_not_more);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                showToast("获取数据失败,请检查网络连接!");
            }
        } finally {
            dismissDialog();
        }
    }

    /** 准备数据 */
    public void prepareData() {
        if (adapter == null) {
            adapter = new MyAdapter();
            mListView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        if (selectPo != -1) {
            mListView.setSelection(selectPo);
            selectPo = -1;
        }
    }

    /** 内容头 */
    private RelativeLayout topHead;

    /**
     * Finds the input bar, the emoticon panel, the image grid, the pull-to-refresh list and the
     * header views in the activity layout, then attaches the send, emoticon, image, refresh and
     * load-more handlers.
     */
    private void initView() {
        topHead = (RelativeLayout) findViewById(R.id.top_head);
        emoView = (EMOView) findViewById(R.id.emo_view);
        rightImg = (ImageView) findViewById(R.id.right_img);
        btnImage = (ImageView) findViewById(R.id.record_btn);
        report_view = (GridView) findViewById(R.id.report_view);
        // A fully transparent selector means grid cells show no highlight when pressed.
        report_view.setSelector(new ColorDrawable(0));
        report_view.setOnItemClickListener(this);
        xLeaveMsgView = (HealthXListView) findViewById(R.id.list_home);
        // Row positions, headers and selection all go through the inner ListView of the
        // pull-to-refresh wrapper.
        mListView = xLeaveMsgView.getRefreshableView();
        sendMsg = (Button) findViewById(R.id.sendMsg);
        editText = (EmoticonsEditText) findViewById(R.id.content);
        emoView.hideBar();
        emoView.defaultView(0);
        emoView.setNowEditText(editText);
        topHead.setVisibility(View.GONE);
        bottomGroup = (RelativeLayout) findViewById(R.id.bottom_group);
        itemPolice = (ImageView) findViewById(R.id.item_feedback);
        itemHeader = (TextView) findViewById(R.id.item_header_text);
        bottomLove = (LinearLayout) findViewById(R.id.bottom_love);
        itemRead = (TextView) findViewById(R.id.text_read);
        itemLove = (TextView) findViewById(R.id.text_love);
        itemGroup = (TextView) findViewById(R.id.text_group);
        itemPrise = (ImageView) findViewById(R.id.dianzan_post);
        itemPolice.setOnClickListener(this);
        bottomLove.setOnClickListener(this);
        bottomGroup.setOnClickListener(this);
        itemPrise.setOnClickListener(this);

        sendMsg.setOnClickListener(new OnClickListener() {

            @Override public void onClick(View arg0) {
                // Checks run in this order: a gagged user sees the server's gag message, then
                // empty text and unsupported emoji are rejected. Only then is the message sent. A
                // set reply target sends a reply and ignores attached images. Otherwise images go
                // through the handler upload, and plain text is sent directly with the dialog
                // shown.
                value = editText.getText().toString().trim();
                if (groupBean != null && groupBean.getIsGag().equals("1")) {
                    // 禁止发言
                    initConfirmDailog(groupBean.getGagMsg());
                } else {
                    if (!Util.checkEmpty(value)) {
                        initConfirmDailog("跟帖内容不能为空");
                    } else if (!Util.checkEmojUtf(value)) {
                        initConfirmDailog("不支持表情输入!");
                    } else {
                        Util.showOrHideSoftInput(CommunityContent.this, false);
                        if (Util.checkEmpty(tcommentsId)) {
                            sendMsg(tpostId, value, false, 1, tcommentsId, treplyUser, treplyUserName, null,true);
                        } else {
                            if (filePathList != null && filePathList.size() >= 1) {
                                // 说明需要上传图片
                                mHandler.sendEmptyMessage(1);
                            } else {
                                // 没图片
                                sendMsg(newsId, value, false, 0, null, null, null, null,true);

                            }
                        }
                    }
                }
            }
        });

        // Toggles between keyboard and emoticon panel. Closing the panel shows the image grid
        // again when images are attached, and switches to pan mode with the keyboard. Opening it
        // switches to resize mode, hides the keyboard and shows the panel through handler message
        // 20.
        rightImg.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                // 点中表情按钮
                if (emoView.getVisibility() == View.VISIBLE) {
                    // 表情布局打开的状态
                    if (filePathList != null && filePathList.size() >= 1) {
                        report_view.setVisibility(View.VISIBLE);// 显示GridView
                    } else {
                        report_view.setVisibility(View.GONE);
                    }
                    rightImg.setImageResource(R.drawable.input_emo_pre);
                    emoView.setVisibility(View.GONE);
                    setADJUST_PAN();
                    showKeyboard(editText);
                } else {
                    // 表情布局关闭的状态
                    setADJUST_RESIZE();
                    hideKeyboard(editText);
                    mHandler.sendEmptyMessageDelayed(20, 0);
                }
            }
        });

        btnImage.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                // Images can be added only when the camera check passes and no reply target is
                // set, since replies carry no pictures. The add dialog opens only while fewer than
                // 4 images are attached.
                if (!CaptureActivity.isCameraCanUse()) {
                    showToast("您已禁用摄像头权限,请开启权限后重新扫描!");
                } else {
                    if (!Util.checkEmpty(tcommentsId)) {
                        emoView.setVisibility(View.GONE);
                        setAdapter();
                        if (filePathList.size() < 4) {
                            showDialog();
                        }
                    }
                }
            }
        });

        // Touching the list area hides the keyboard and the image grid. Returning false keeps pull
        // and scroll gestures working.
        xLeaveMsgView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                Util.showOrHideSoftInput(CommunityContent.this, false);
                report_view.setVisibility(View.GONE);
                return false;
            }
        });

        /** 下拉刷新监听 **/
        xLeaveMsgView.setOnRefreshListener(new OnRefreshListener<ListView>() {
            @Override public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(
                        CommunityContent.this,
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // A pull during a pending load only ends the refresh animation. Otherwise it
                // reloads page 1 without a dialog and without jumping to a located comment.
                if(isRunning){
                    xLeaveMsgView.onRefreshComplete();
                }else{
                    needLocate = false;
                    nowPage = 1;
                    selectPo = -1;
                    LoadingCommentList(true, false);
                }
            }
        });
        /** 加载更多监听 **/
        xLeaveMsgView.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {
            @Override public void onLastItemVisible() {
                try {
                    // Loads the next page only when no load is pending and the last page was full.
                    // When the list is exhausted, reaching the end just shows a toast.
                    if (!isRunning && canLoadMore) {
                        nowPage++;
                        selectPo = -1;
                        LoadingCommentList(false, false);
                    } else {
                        if (!canLoadMore) {
                            xLeaveMsgView.onRefreshComplete();
                            showToast("没有更多数据了");
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
        xLeaveMsgView.setRefreshing();
    }

    /**
     * 加载评论的回复列表
     */
    private void LoadingCommentReply(final String commentsId, final int bigPosition) {
        initDailog("加载中");
        StringZipRequest postRequest = new StringZipRequest(Request.Method.POST, Constant.URL_MAIN + "/api/group/getGroupPostCommentsReplyList", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dismissDialog();
                dealwithReplyOp(response, bigPosition);
            }
        }, new Response.ErrorListener() {
            @Override public void onErrorResponse(VolleyError error) {
                dismissDialog();
                showToast("加载失败,请检查网络连接!");
            }
        }) {
            @Override protected String getParamsNew() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("commentsId", commentsId);
                if (datas == null || datas.size() < 1 || datas.get(bigPosition).getReplyList() == null || datas.get(bigPosition).getReplyList().size() < 1) {
                    params.put("replyId", "");
                } else {
                    params.put("replyId", datas.get(bigPosition).getReplyList().get(datas.get(bigPosition).getReplyList().size() - 1).getReplyId() + "");
                }
                return StringZipRequest.createParam(params);
            }
        };
        mQueue.add(postRequest);
    }

    /**
     * 处理加载评论的回复
     */
    @SuppressWarnings("unused") public void dealwithReplyOp(String response, int oldPosition) {
        try {
            String s = URLDecoder.decode(response, "UTF-8");
            List<GroupPostCommentsReplyListResDto> list1 = new ArrayList<GroupPostCommentsReplyListResDto>();
            Gson gson = new Gson();
            ResMsgNew rm = gson.fromJson(s, ResMsgNew.class);
            if (rm != null && Util.checkEmpty(rm.getBody()) && Util.checkEmpty(rm.getHead())) {
                CommunityCommentReplyBean gpBean = gson.fromJson(gson.toJson(rm.getBody()), CommunityCommentReplyBean.class);
                List<GroupPostCommentsReplyListResDto> tempList = gpBean.getReplyList();
                if (tempList != null && tempList.size() >= 1) {
                    // Replies added on this device after sending are marked newAdd. They are
                    // removed here, and the remaining ones are keyed by replyId, so the
                    // server's copy of the same reply is not shown twice once the full list
                    // arrives.
                    List<GroupPostCommentsReplyListResDto> tempListOld = datas.get(oldPosition).getReplyList();
                    Map<String, String> maps = new HashMap<String, String>();
                    Iterator<GroupPostCommentsReplyListResDto> iterator = tempListOld.iterator();
                    while (iterator.hasNext()) {
                        GroupPostCommentsReplyListResDto bb1 = iterator.next();
                        if (bb1.isNewAdd()) {// 把本地新添加的过滤掉 防止重复添加
                            iterator.remove();
                        } else {
                            maps.put(bb1.getReplyId() + "", "hello");
                        }
                    }
                    // A server reply is appended only if its replyId is not already a key. The
                    // map is updated inside the loop, so duplicates within one response are
                    // skipped as well. Server order is kept after the older entries.
                    for (GroupPostCommentsReplyListResDto bb : tempList) {
                        if (!maps.containsKey(bb.getReplyId() + "")) {
                            maps.put(bb.getReplyId() + "", "hello");
                            tempListOld.add(bb);
                        }
                    }
                    // After a merge the row's expand control is hidden by clearing haveFlag, and
                    // the merged list is stored back before the rows are redrawn.
                    datas.get(oldPosition).setHaveFlag(0);
                    datas.get(oldPosition).setReplyList(tempListOld);
                    adapter.notifyDataSetChanged();
                } else {
                    if (datas != null && datas.size() >= 1) {
                        showToast(getResources().getString(R.string.str_not_more));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            showToast("获取数据失败,请检查网络连接!");
        } finally {
            dismissDialog();
        }
    }

    /**
     * Sends a friend request with the id and remark. A failure while building or queueing the
     * request closes the dialog and shows a toast.
     */
    public void addFriend(long friendId, String remark) {
        try {
            initDailog();
            String url = Constant.URL_MAIN + "/api/friend/addFriendApply";
            StringZipRequest postRequest = new StringZipRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    dismissDialog();
                    addFriendOp(response);
                }
            }, new Response.ErrorListener() {
                @Override public void onErrorResponse(VolleyError error) {
                    dismissDialog();
                    showToast("添加失败，请检查网络后重试!");
                }
            }) {
                @Override protected String getParamsNew() {
                    Map<String, String> params = new LinkedHashMap<String, String>(2);
                    params.put("friendId", "" + friendId);
                    params.put("remark", remark);
                    return StringZipRequest.createParam(params);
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
     * Only state "0000" counts as a sent request. Any other state, or a parse failure, shows the
     * same failure toast.
     */
    protected void addFriendOp(String response) {
        try {
            String s = URLDecoder.decode(response, "UTF-8");
            Gson gson = new Gson();
            ResMsgNew rm = gson.fromJson(s, ResMsgNew.class);
            if (rm.getHead().getState().equals("0000")) {
                showToast("好友申请发送成功！");
            } else {
                showToast("操作失败,请检查网络连接!");
            }
        } catch (Exception e) {
            showToast("操作失败,请检查网络连接!");
        }
    }

    /**
     * Adds this post to favourites with newsId as key. On state "0000" it sets mIsFav; any other
     * state shows the server message.
     */
    private void storeInfo() {
        initDailog("收藏中...");
        StringZipRequest postRequest = new StringZipRequest(Request.Method.POST, Constant.URL_MAIN + "/api/user/collect/add", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    dismissDialog();
                    String s = URLDecoder.decode(response, "UTF-8");
                    System.out.println("收藏返回结果-->" + s);
                    Gson gson = new Gson();
                    ResMsgNew rm = gson.fromJson(s, ResMsgNew.class);
                    if (rm.getHead().getState().equals("0000")) {
                        showToast("收藏成功!");
                        mIsFav = true;
                        if(is_show_share){
                            btnRight.setText("分享");
                        }
                    } else {
                        showToast(rm.getHead().getMsg());
                    }
                } catch (Exception e) {
                    showToast("收藏失败,请检查网络连接!");
                }
            }
        }, new Response.ErrorListener() {
            @Override public void onErrorResponse(VolleyError error) {
                dismissDialog();
                showToast("收藏失败,请检查网络连接!");
            }
        }) {
            @Override protected String getParamsNew() {
                Map<String, String> params = new LinkedHashMap<String, String>(2);
                params.put("key", newsId);
                params.put("type", "1000");// 帖子的type为1000
                return StringZipRequest.createParam(params);
            }
        };
        mQueue.add(postRequest);
    }

    /**
     * Posts the given id as postId together with the type string, and hands the response to
     * policeItOp.
     */
    public void addGroupPostCollect(String groupId, final String type) {
        try {
            initDailog();
            String url = Constant.URL_MAIN + "/api/post/addGroupPostCollect";
            StringZipRequest postRequest = new StringZipRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    dismissDialog();
                    policeItOp(response);
                }
            }, new Response.ErrorListener() {
                @Override public void onErrorResponse(VolleyError error) {
                    dismissDialog();
                    showToast("操作失败，请检查网络后重试!");
                }
            }) {
                @Override protected String getParamsNew() {
                    Map<String, String> params = new LinkedHashMap<String, String>(2);
                    params.put("postId", groupId);
                    params.put("type", type);
                    return StringZipRequest.createParam(params);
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
     * On state "0000", type "0" sets the itemLove text to "取消关注" and any other type sets it to
     * "关注". Failures only show a toast.
     */
    protected void addGroupPostCollectOp(String response, String type) {
        try {
            String s = URLDecoder.decode(response, "UTF-8");
            Gson gson = new Gson();
            ResMsgNew rm = gson.fromJson(s, ResMsgNew.class);
            if (rm.getHead().getState().equals("0000")) {
                if (type.equals("0")) {
                    // 点击的是取消关注
                    itemLove.setText("取消关注");
                } else {
                    // 关注成功
                    itemLove.setText("关注");
                }
            } else {
                showToast("操作失败,请检查网络连接!");
            }
        } catch (Exception e) {
            showToast("操作失败,请检查网络连接!");
        }
    }

    /**
     * 举报
     */
    public void policeIt(final String type) {
        try {
            initDailog();
            String url = Constant.URL_MAIN + "/api/group/reportPost";
            StringZipRequest postRequest = new StringZipRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    dismissDialog();
                    policeItOp(response);
                }
            }, new Response.ErrorListener() {
                @Override public void onErrorResponse(VolleyError error) {
                    dismissDialog();
                    showToast("举报失败，请检查网络后重试!+" + error.getMessage());
                }
            }) {
                @Override protected String getParamsNew() {
                    Map<String, String> params = new LinkedHashMap<String, String>(2);
                    params.put("postId", newsId);
                    params.put("type", type);
                    return StringZipRequest.createParam(params);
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
     * State "0000" shows a success toast. Any other state, or a parse error, shows the report
     * failure toast.
     */
    protected void policeItOp(String response) {
        try {
            String s = URLDecoder.decode(response, "UTF-8");
            Gson gson = new Gson();
            ResMsgNew rm = gson.fromJson(s, ResMsgNew.class);
            if (rm.getHead().getState().equals("0000")) {
                // 有状态返回
                showToast("举报成功");
            } else {
                showToast("举报失败,请检查网络连接!");
            }
        } catch (Exception e) {
            e.printStackTrace();
            showToast("举报失败,请检查网络连接!");
        }
    }

    /**
     * Sends a praise for belongId. position and praiseType are kept for dianzanOp, which uses
     * praiseType to decide between adding and removing a praise.
     */
    public void dianZhan(final int position, String belongId, final String praiseType, String belongType) {
        try {
            initDailog();
            String url = Constant.URL_MAIN + "/api/group/addPostPraise";
            StringZipRequest postRequest = new StringZipRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    dismissDialog();
                    dianzanOp(response, position, praiseType);
                }
            }, new Response.ErrorListener() {
                @Override public void onErrorResponse(VolleyError error) {
                    dismissDialog();
                    showToast("加载失败，请检查网络后重试!");
                }
            }) {
                @Override protected String getParamsNew() {
                    Map<String, String> params = new LinkedHashMap<String, String>(3);
                    params.put("belongId", belongId);
                    params.put("praiseType", "" + praiseType);
                    params.put("belongType", "" + belongType);
                    return StringZipRequest.createParam(params);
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
     * On success, a praiseType containing "0" counts as a new praise: the count goes up by 1 and
     * dianZanPosition is set. Any other type lowers the count by 1. Both set isPriase to 1. The
     * header text and icon are updated through a post on itemLove. Failure messages containing
     * "错误" are not shown.
     */
    protected void dianzanOp(String response, int position, String praiseType) {
        try {
            String s = URLDecoder.decode(response, "UTF-8");
            Gson gson = new Gson();
            ResMsgNew rm = gson.fromJson(s, ResMsgNew.class);
            if (rm.getHead().getState().equals("0000")) {
                // 有状态返回
                if (praiseType.contains("0")) {
                    showToast("点赞成功");
                    TopicInfoActivity.zanPo = 1;
                    dianZanPosition = position;
                } else {
                    showToast("取消点赞成功");
                    TopicInfoActivity.zanPo = 0;
                }
                groupBean.setPraiseCount(praiseType.contains("0") ? groupBean.getPraiseCount() + 1 : groupBean.getPraiseCount() - 1);
                groupBean.setIsPriase(1);
                itemLove.post(new Runnable() {
                    @Override public void run() {
                        itemLove.setText("" + groupBean.getPraiseCount());
                        itemPrise.setImageResource(R.drawable.dianzan_s);
                    }
                });
            } else {
                // 状态失败
                String str = rm.getHead().getMsg();
                if (!str.contains("错误")) {
                    showToast(str);
                }
            }
        } catch (Exception e1) {
            showToast("获取数据失败,请检查网络连接!");
        }
    }

    /**
     * Deletes the whole post. The id parameter is named commentId but is sent as "postId", and
     * delGroupPostOp gets the row position for its follow-up.
     */
    public void delGroupPosts(final int positon, String commentId) {
        try {
            initDailog();
            String url = Constant.URL_MAIN + "/api/group/delGroupPost";
            StringZipRequest postRequest = new StringZipRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    dismissDialog();
                    delGroupPostOp(response, positon);
                }
            }, new Response.ErrorListener() {
                @Override public void onErrorResponse(VolleyError error) {
                    dismissDialog();
                    showToast("删除失败，请检查网络后重试!");
                }
            }) {
                @Override protected String getParamsNew() {
                    Map<String, String> params = new LinkedHashMap<String, String>(1);
                    params.put("postId", "" + commentId);
                    return StringZipRequest.createParam(params);
                }
            };
            mQueue.add(postRequest);
        } catch (Exception e) {
            dismissDialog();
            e.printStackTrace();
            showToast("删除失败，请检查网络后重试!");
        }
    }

    /**
     * On state "0000", deleting the main post flags CommunityPostListActivity.postReflesh, records
     * delPosition and closes the screen. Deleting any other row removes it from datas. Other
     * states show the server message as mapped by ErrorMessage.getMsgMean.
     */
    protected void delGroupPostOp(String response, int position) {
        try {
            String s = URLDecoder.decode(response, "UTF-8");
            Gson gson = new Gson();
            ResMsgNew rm = gson.fromJson(s, ResMsgNew.class);
            if (rm.getHead().getState().equals("0000")) {
                // 有状态返回
                showToast("删除成功");
                if (datas.get(position).getIsMainPost() == 1) {
                    CommunityPostListActivity.postReflesh = true;
                    delPosition = nowPo;
                    finish();
                } else {
                    datas.remove(position);
                    adapter.notifyDataSetChanged();
                }
            } else {
                // 状态失败
                String str = rm.getHead().getMsg();
                str = ErrorMessage.getMsgMean(str);
                showToast(str);
            }
        } catch (Exception e1) {
            showToast("删除失败,请检查网络连接!");
        }
    }

    /**
     * Deletes a single follow-up by commentsId. delGroupPostCommentsOp removes the row at
     * position.
     */
    public void delGroupPostComments(final int position, String commentId) {
        try {
            initDailog();
            String url = Constant.URL_MAIN + "/api/group/delGroupPostComments";

            StringZipRequest postRequest = new StringZipRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    dismissDialog();
                    delGroupPostCommentsOp(response, position);
                }
            }, new Response.ErrorListener() {
                @Override public void onErrorResponse(VolleyError error) {
                    dismissDialog();
                    showToast("删除失败，请检查网络后重试!");
                }
            }) {
                @Override protected String getParamsNew() {
                    Map<String, String> params = new LinkedHashMap<String, String>(1);
                    params.put("commentsId", commentId);
                    return StringZipRequest.createParam(params);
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
     * rm is declared outside the first try so the count update can read it. Both failure paths
     * return early, so the count is read only after a successful delete.
     */
    protected void delGroupPostCommentsOp(String response, int position) {
        ResMsgNew rm;
        try {
            String s = URLDecoder.decode(response, "UTF-8");
            Gson gson = new Gson();
            rm = gson.fromJson(s, ResMsgNew.class);
            if (rm.getHead().getState().equals("0000")) {
                // 有状态返回
                showToast("删除成功");
                datas.remove(position);
                adapter.notifyDataSetChanged(); 
            } else {
                // 状态失败
                showToast("删除失败，请稍后重试!");
                return;
            }
        } catch (Exception e1) {
            showToast("删除失败,请检查网络连接!");
            return;
        }
        try {
            // Takes the new total from body.data.discussCount and writes it to the header and
            // groupBean. If that field is missing or not a number, the old count stays.
            String count = new JSONObject(rm.getBody().toString()).getJSONObject("data").getString("discussCount").trim();
            itemRead.setText(count);
            groupBean.setDiscussCount(Integer.parseInt(count));
        } catch (Exception e) {
        }
    }

    // 设置回复对象
    public void writePersonComment(int replyPosition, String postId, String commentsId, String replyUser, String replyUserName) {
        treplyPosition = replyPosition;
        tcommentsId = commentsId;
        treplyUser = replyUser;
        treplyUserName = replyUserName;
        tpostId = postId;
        editText.setHint("回复" + replyUserName + ":");
        editText.requestFocus();
        editText.setFocusable(true);
        Util.showOrHideSoftInput(CommunityContent.this, true);
    }

    /******************************
     * 图片功能
     ***************************************/
    public void initImage() {
        IntentFilter imageIntentFilter = new IntentFilter("lNc_imageSelectedAction");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(imageBroadcastReceiver, imageIntentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(imageBroadcastReceiver, imageIntentFilter);
        }
    }

    /**
     * Shows the image grid. The first call builds the grid adapter with a limit of 4 over
     * filePathList, and later calls pass filePathList to addAll and redraw.
     */
    private void setAdapter() {
        report_view.setVisibility(View.VISIBLE);
        if (adapter1 == null) {
            adapter1 = new MediaGridViewAdapterSmall(CommunityContent.this, 4, 0, filePathList, false, false);
            report_view.setAdapter(adapter1);
        } else {
            adapter1.addAll(filePathList);
            adapter1.notifyDataSetChanged();
        }
    }

    /**
     * The receiver is unregistered once and set to null, so a second call skips it. Any exception
     * from unregistering is dropped.
     */
    @Override protected void onDestroy() {
        super.onDestroy();
        try {
            if (imageBroadcastReceiver != null) {
                unregisterReceiver(imageBroadcastReceiver);
                imageBroadcastReceiver = null;
            }
        } catch (Exception e) {
        }

    }

    /**
     * Runs after the camera returns RESULT_OK. The captured file is loaded, rotated by its
     * recorded degree when that is above 0, saved as a new time-stamped .jpg, and the bitmap is
     * recycled. The new path is then added to filePathList and shown in the grid. Errors inside
     * the try are dropped, and the path is added either way.
     */
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            Bitmap photo2 = null;
            String fileName = null;
            try {
                if (tempFile != null) {
                    photo2 = FileUtil.getPathBitmap(this, tempFile.getAbsolutePath());
                }
                int degree = FileUtil.readPictureDegree(tempFile.getAbsolutePath());
                if (degree > 0) {
                    photo2 = FileUtil.rotaingImageView(degree, photo2);
                }
                // The current time in milliseconds names the saved file, so each capture gets its
                // own name rather than overwriting tempcap.kxg.
                fileName = new Date().getTime() + ".jpg";
                FileUtil.saveBitmapToJpegFile(photo2, FileUtil.getPathAndClear(fileName));
                if (!photo2.isRecycled()) {
                    photo2.recycle();
                }
            } catch (Exception e) {
            }
            report_view.setVisibility(View.VISIBLE);
            filePathList.add(Constant.KX_PIC_DIR + fileName);
            setAdapter();
        }
    }

    /**
     * 显示添加图片的弹出框
     */
    protected void showDialog() {
        final ImageUploadDialog dialog = new ImageUploadDialog(this);
        TextView selectView = (TextView) dialog.findViewById(R.id.select);
        TextView takePicture = (TextView) dialog.findViewById(R.id.take_picture);
        selectView.setOnClickListener(new OnClickListener() {

            @Override public void onClick(View arg0) {
                dialog.dismiss();
                Intent intent = new Intent(CommunityContent.this, HomeFragmentActivity.class).putExtra("total", 4).putExtra("filePathList", filePathList.size());
                startActivity(intent);
                BaseHomeActivity.onStartAnim(CommunityContent.this);
            }
        });
        takePicture.setOnClickListener(new OnClickListener() {

            @Override public void onClick(View arg0) {
                dialog.dismiss();
                // The camera starts only when external storage is mounted. tempFile is created
                // first so that the capture result has a known path.
                String state = Environment.getExternalStorageState();
                // 创建Intent
                Intent intent = new Intent();
                // 获取存储路径
                tempFile = FileUtil.getFile("tempcap.kxg", 1);
                if (state.equals(Environment.MEDIA_MOUNTED)) {
                    // 根据Action创建Intent
                    intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // 设置文件url
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
                    // 开启Activity
                    startActivityForResult(intent, 1);
                    BaseHomeActivity.onStartAnim(CommunityContent.this);
                } else {
                    showToast("请检测SD卡是否存在");
                }
            }
        });
        dialog.show();
    }

    /**
     * Each of the five report reasons dismisses the dialog and calls policeIt with its code "1" to
     * "5". Cancel only dismisses.
     */
    protected void showPoliceDialog() {
        final PoliceDialog dialog = new PoliceDialog(this);
        TextView poliAd = (TextView) dialog.findViewById(R.id.police_ad);
        TextView poliSex = (TextView) dialog.findViewById(R.id.police_sex);
        TextView poliBody = (TextView) dialog.findViewById(R.id.police_body);
        TextView poliUse = (TextView) dialog.findViewById(R.id.police_use);
        TextView poliCountry = (TextView) dialog.findViewById(R.id.police_country);
        TextView poliCancel = (TextView) dialog.findViewById(R.id.police_cancel);
        poliCancel.setOnClickListener(new OnClickListener() {

            @Override public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        poliAd.setOnClickListener(new OnClickListener() {

            @Override public void onClick(View arg0) {
                dialog.dismiss();
                policeIt("1");
            }
        });
        poliSex.setOnClickListener(new OnClickListener() {

            @Override public void onClick(View arg0) {
                dialog.dismiss();
                policeIt("2");
            }
        });
        poliBody.setOnClickListener(new OnClickListener() {

            @Override public void onClick(View arg0) {
                dialog.dismiss();
                policeIt("3");
            }
        });
        poliUse.setOnClickListener(new OnClickListener() {

            @Override public void onClick(View arg0) {
                dialog.dismiss();
                policeIt("4");
            }
        });
        poliCountry.setOnClickListener(new OnClickListener() {

            @Override public void onClick(View arg0) {
                dialog.dismiss();
                policeIt("5");
            }
        });
        dialog.show();
    }

    /**
     * Opens the filter popup below the top bar, starting at the current tieziType. Choosing place
     * 2 sets the title to "只看楼主" and type "2", then reloads page 1 with the dialog and without
     * locating a comment. The title arrow swaps icons while the popup is open.
     */
    public void showModelChoice() {
        titleImgs.setImageResource(R.drawable.top_bar_index1);
        final PopTieZiChoice pop = new PopTieZiChoice(CommunityContent.this, Integer.parseInt(tieziType.trim()));
        pop.showAsDropDown(topbar);
        pop.setOnPoPFamilyListener(new onPoPFamilyListener() {
            @Override public void changePerson(int place) {
                title.setText(titleStr[place - 1]);
                tieziType = place + "";
                nowPage = 1;
                selectPo = -1;
                needLocate = false;
                pop.dismiss();
                LoadingCommentList(true, true);
            }
        });
        pop.setOnDismissListener(new OnDismissListener() {
            @Override public void onDismiss() {
                titleImgs.setImageResource(R.drawable.top_bar_index);
            }
        });
    }

    /** 软键盘显示与隐藏 **/
    public static void showKeyboard(View view) {
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, 0);
    }

    public static void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Pan mode keeps the layout size and shifts the window when the keyboard opens. Resize mode
     * shrinks the layout and starts with the keyboard hidden.
     */
    private void setADJUST_PAN() {
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    private void setADJUST_RESIZE() {
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    /**
     * When the keyboard hides, the hint goes back to "发表跟帖" and the image grid returns if images
     * are attached. When it shows, the emoticon panel and grid are hidden in a posted runnable,
     * after the current layout pass.
     */
    @Override public void onSoftChange(SoftState softState, int softHeight) {
        if (softState == SoftState.HIDE) {
            editText.setHint("发表跟帖");
            if (filePathList.size() >= 1) {
                report_view.setVisibility(View.VISIBLE);
            }
        } else {// SHOW
            emoView.post(new Runnable() {
                @Override public void run() {
                    rightImg.setImageResource(R.drawable.input_emo_pre);
                    report_view.setVisibility(View.GONE);
                    emoView.setVisibility(View.GONE);
                }
            });
        }
    }

}
