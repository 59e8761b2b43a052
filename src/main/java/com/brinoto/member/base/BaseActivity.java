/*
 * Adds shared screen plumbing to BaseHomeActivity: title-bar wiring, opening the web-page screen,
 * screenshot sharing, back-key and teardown handling, and converters between disease labels, codes
 * and list positions. Sharing is two-step: startShare takes the screenshot on a worker thread and
 * posts a message, then PHandler on the main thread closes the progress dialog and opens the share
 * sheet. Every initTitleBar variant stores the back and right views in inherited fields and logs
 * its page id through pageInfo.
 */
package com.brinoto.member.base;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinoto.member.R;
import com.brinoto.member.home.AnnouncementDetail;
import com.brinoto.member.util.ShareUtil;
import com.brinoto.member.util.Util;

import java.io.UnsupportedEncodingException;

public class BaseActivity extends BaseHomeActivity implements View.OnClickListener {

    /**
     * Labels indexed by getPosition: hypertension, heart disease, hyperglycemia, hypoglycemia,
     * hyperlipidemia, coronary heart disease, diabetes, then "none" at index 7, which getPosition
     * never returns.
     */
    private String[] deseaStr = {"高血压", "心脏病", "高血糖", "低血糖", "高血脂", "冠心病", "糖尿病", "无"};

    /**
     * 公共标题栏初始化
     */
    public void initTitleBar(String textId, String subId, String pagId) {
        // Needs a content view with title, title_sub, btn_left_back_view and btn_right, or the
        // first setText throws. Only this variant fills a subtitle, and it leaves the back area's
        // visibility as the layout sets it.
        TextView title = (TextView) findViewById(R.id.title);
        TextView titleSub = (TextView) findViewById(R.id.title_sub);
        backBtn = (LinearLayout) findViewById(R.id.btn_left_back_view);
        btnRight = (TextView) findViewById(R.id.btn_right);
        title.setText(textId);
        titleSub.setText(subId);
        // Hidden but already listening, so a subclass only has to show the right button and handle
        // its id in onClick.
        btnRight.setVisibility(View.INVISIBLE);
        btnRight.setOnClickListener(this);
        backBtn.setOnClickListener(this);
        // onTouch is called from the press onward, so the page closes on contact rather than on
        // release; returning false leaves the event unconsumed for the click listener. Exceptions
        // while finishing are swallowed.
        backBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent arg1) {
                try {
                    finish();
                    onFinishAnim(BaseActivity.this);
                } catch (Exception e) {
                }
                return false;
            }
        });
        pageInfo(pagId);
    }

    public void startWebViewPage(String url, String title, Boolean isShare, String shareUrl) {
        // A null isShare means no share option and an empty title falls back to the app name, e.g.
        // (url, "", null, s) opens AnnouncementDetail titled with the app name and no sharing.
        boolean showShare = false;
        if (isShare != null) {
            showShare = isShare;
        }
        String titleStr = title;
        if (TextUtils.isEmpty(title)) {
            titleStr = getString(R.string.app_name);
        }
        Intent intent = new Intent();
        intent.setClass(getApplicationContext(), AnnouncementDetail.class);
        intent.putExtra("url", url);
        intent.putExtra("title", titleStr);
        intent.putExtra("showShare", showShare);
        startActivity(intent);
        BaseActivity.this.onStartAnim(BaseActivity.this);
    }


    /**
     * 公共标题栏初始化
     */
    public void initTitleBar(String textId, String pagId) {
        // Like the three-argument variant without a subtitle, but it forces title and back area
        // visible and also hides the soft keyboard before closing.
        TextView title = (TextView) findViewById(R.id.title);
        backBtn = (LinearLayout) findViewById(R.id.btn_left_back_view);
        btnRight = (TextView) findViewById(R.id.btn_right);
        title.setText(textId);
        title.setVisibility(View.VISIBLE);
        btnRight.setVisibility(View.INVISIBLE);
        btnRight.setOnClickListener(this);
        backBtn.setOnClickListener(this);
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent arg1) {
                try {
                    Util.showOrHideSoftInput(BaseActivity.this, false);
                    finish();
                    onFinishAnim(BaseActivity.this);
                } catch (Exception e) {
                }
                return false;
            }
        });
        pageInfo(pagId);
    }

    /**
     * 公共标题栏初始化
     */
    public void initTitleBar(int textId, String pagId) {
        // Takes the title as a string resource id; closing here does not hide the keyboard.
        TextView title = (TextView) findViewById(R.id.title);
        backBtn = (LinearLayout) findViewById(R.id.btn_left_back_view);
        btnRight = (TextView) findViewById(R.id.btn_right);
        title.setText(textId);
        backBtn.setVisibility(View.VISIBLE);
        btnRight.setVisibility(View.INVISIBLE);
        btnRight.setOnClickListener(this);
        backBtn.setOnClickListener(this);
        backBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent arg1) {
                try {
                    finish();
                    onFinishAnim(BaseActivity.this);
                } catch (Exception e) {
                }
                return false;
            }
        });
        pageInfo(pagId);
    }

    /**
     * 初始化分割线
     */
    public View getLineView(Context mContext) {
        // A 1 px high, full-width #ebebeb divider; its LinearLayout params only take effect inside
        // a LinearLayout parent.
        View line = new View(mContext);

        LinearLayout.LayoutParams pa = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        line.setBackgroundColor(Color.parseColor("#ebebeb"));
        pa.height = 1;
        line.setLayoutParams(pa);


        return line;
    }


    public void startShare(final String text, final String target, final String step, final String date) {
        // The screenshot is taken off the main thread and its result posted to PHandler, because
        // dismissing the dialog and opening the share sheet are UI work for the main thread.
        try {
            initDailog("处理中");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String filePath = ShareUtil.shoot(BaseActivity.this);
                    // Both outcomes post the same code-0 message, so the dialog closes and the
                    // share sheet opens even when no file path came back.
                    if (Util.checkEmpty(filePath)) {
                        Message msg = PHandler.obtainMessage();
                        Bundle bundle = new Bundle();
                        bundle.putString("fpath", filePath);
                        bundle.putString("content", text);
                        bundle.putString("target", target);
                        bundle.putString("step", step);
                        bundle.putString("date", date);
                        msg.what = 0;
                        msg.setData(bundle);
                        msg.sendToTarget();
                    } else {
                        Message msg = PHandler.obtainMessage();
                        Bundle bundle = new Bundle();
                        bundle.putString("fpath", filePath);
                        bundle.putString("content", text);
                        bundle.putString("target", target);
                        bundle.putString("step", step);
                        bundle.putString("date", date);
                        msg.what = 0;
                        msg.setData(bundle);
                        msg.sendToTarget();
                    }
                }
            }).start();
        } catch (Exception e) {
            // If the thread cannot start, an empty path is posted without text fields, so the
            // handler still closes the dialog and passes nulls for the texts.
            Message msg = PHandler.obtainMessage();
            Bundle bundle = new Bundle();
            bundle.putString("fpath", "");
            msg.what = 0;
            msg.setData(bundle);
            msg.sendToTarget();
        }
    }

    /**
     * Built with the no-argument constructor while the activity is constructed, so it runs on the
     * main looper; code 0 closes the progress dialog and hands path and texts to
     * ShareUtil.showShareNative, and other codes do nothing here.
     */
    Handler PHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    dismissDialog();
                    Bundle bundle = msg.getData();
                    String fpath = bundle.getString("fpath");
                    ShareUtil share = new ShareUtil();
                    try {
                        share.showShareNative(BaseActivity.this, fpath,
                                bundle.getString("content"), bundle.getString("target"),
                                bundle.getString("step"),
                                bundle.getString("date"), null, "", null);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Returns its argument unchanged.
     */
    public String tran2(String str) {
        return str;
    }


    @Override
    public void onClick(View view) {
        // Only btn_leftview is handled, hiding the keyboard and finishing without the exit
        // animation; the back area and right button wired by initTitleBar fall to default unless a
        // subclass overrides this.
        switch (view.getId()) {
            case R.id.btn_leftview:
                Util.showOrHideSoftInput(BaseActivity.this, false);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back hides the keyboard and closes with the same exit animation as the title-bar back
        // area; returning true keeps the default back handling from also running.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Util.showOrHideSoftInput(BaseActivity.this, false);
            BaseActivity.this.finish();
            BaseActivity.this.onFinishAnim(BaseActivity.this);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the inherited dao if one exists, then deregisters this activity from the
        // application's activity list.
        if (dao != null) {
            dao.closeAll();
        }

        HealthApplication.getInstance().removeListActivity(this);
        BaseActivity.this.finish();
    }

    @Override
    public boolean isDestroyed() {
        return super.isDestroyed();
    }

    @Override
    public boolean isFinishing() {
        return super.isFinishing();
    }

    @Override
    public void pageInfo(String pageId) {
        sendLogInfo(pageId);
    }

    public String choiceDeseaseId(String strP) {
        String tnb;
        // Maps a diabetes label to a code by substring, first match wins: prediabetes "3", type Ⅱ
        // "2", gestational "4", 无糖尿病 "5", type Ⅰ "1", special "6"; unmatched labels also give "5".
        // choiceDeseaseType converts back.
        if (strP.contains("前期")) {
            tnb = "3";
        } else if (strP.contains("Ⅱ型".trim())) {
            tnb = "2";
        } else if (strP.contains("妊娠".trim())) {
            tnb = "4";
        } else if (strP.contains("无糖尿病".trim())) {
            tnb = "5";
        } else if (strP.contains("Ⅰ型".trim())) {
            tnb = "1";
        } else if (strP.contains("特殊".trim())) {
            tnb = "6";
        } else {
            tnb = "5";
        }
        return tnb;
    }

    public String getFamilyZh(String str) {//家族病

        // Entries recognised by getPosition become deseaStr labels, others keep their text minus
        // "definde", and entries failing Util.checkEmpty are skipped: "FH00001,FH00007,definde其他"
        // becomes "高血压,糖尿病,其他".
        StringBuffer buf = new StringBuffer();

        String[] ss = str.split("\\,");
        for (int i = 0; i < ss.length; i++) {

            if (Util.checkEmpty(ss[i])) {
                if (getPosition(ss[i]) == -1) {
                    buf.append(ss[i].replace("definde", ""));
                } else {
                    buf.append(deseaStr[getPosition(ss[i])]);
                }
                // No comma after the last index, so a skipped final entry leaves the previous
                // comma dangling; the trim below removes it.
                if (i < ss.length - 1) {
                    buf.append(",");
                }
            }
        }
        // An entry that was only "definde" adds just its comma: "a,definde,b" builds "a,,b",
        // collapsed here to "a,b".
        String strp = buf.toString().replace(" ", "").replace(",,", ",");
        if (Util.checkEmpty(strp)) {
            if (strp.trim().endsWith(","))
                strp = strp.trim().substring(0, strp.length() - 1);
        }
        return strp;
    }

    public int getPosition(String str) {
        // Empty input counts as hypertension and returns 0. Each test also accepts codes FH00001
        // to FH00007 for indices 0 to 6; first match wins, so "心脏病,糖尿病" returns 1.
        if (!Util.checkEmpty(str)) {
            str = "高血压";
        }
        if (str.contains("高血压") || str.contains("FH00001")) {
            return 0;
        } else if (str.contains("心脏病") || str.contains("FH00002")) {
            return 1;
        } else if (str.contains("高血糖") || str.contains("FH00003")) {
            return 2;
        } else if (str.contains("低血糖") || str.contains("FH00004")) {
            return 3;
        } else if (str.contains("高血脂") || str.contains("FH00005")) {
            return 4;
        } else if (str.contains("冠心病") || str.contains("FH00006")) {
            return 5;
        } else if (str.contains("糖尿病") || str.contains("FH00007")) {
            return 6;
        } else
            return -1;
    }

    public static int getZhIdInt(String strP) {
        // Choice-list position: prediabetes 0, type Ⅱ 1, type Ⅰ 2, gestational 3, special or 无糖 4;
        // unmatched labels also give 0.
        int tnb = 0;
        if (strP.contains("前期")) {
            tnb = 0;
        } else if (strP.contains("Ⅱ型".trim())) {
            tnb = 1;
        } else if (strP.contains("Ⅰ型".trim())) {
            tnb = 2;
        } else if (strP.contains("妊娠".trim())) {
            tnb = 3;
        } else if (strP.contains("特殊".trim())) {
            tnb = 4;
        } else if (strP.contains("无糖".trim())) {
            tnb = 4;
        }
        return tnb;
    }


    public String choiceDeseaseType(String str) {
        // Digits are tested as substrings in the order 3, 2, 5, 1, 4, 6, 0, so "12" yields Ⅱ型糖尿病;
        // "0" yields 未记录 (not recorded), and input with none of them, such as "7", is returned
        // unchanged.
        if (str.contains("3")) {
            str = "糖尿病前期";
        } else if (str.contains("2")) {
            str = "Ⅱ型糖尿病";
        } else if (str.contains("5")) {
            str = "无糖尿病";
        } else if (str.contains("1")) {
            str = "Ⅰ型糖尿病";
        } else if (str.contains("4")) {
            str = "妊娠糖尿病";
        } else if (str.contains("6")) {
            str = "特殊类型糖尿病";
        } else if (str.contains("0")) {
            str = "未记录";
        }
        return str;
    }


    public int getBindPosition(String str) {
        // Complications: neuropathy 0, diabetic foot 1, nephropathy 2, retinopathy 3,
        // cardiovascular 4, else -1; 无 (none) is tested first, so any text containing it returns
        // 5.
        if (str.contains("无")) {
            return 5;
        } else if (str.contains("神经病变")) {
            return 0;
        } else if (str.contains("糖尿病足")) {
            return 1;
        } else if (str.contains("糖尿病肾病")) {
            return 2;
        } else if (str.contains("视网膜病变")) {
            return 3;
        } else if (str.contains("心血管疾病")) {
            return 4;
        } else {
            return -1;
        }
    }


    public int getHisPosition(String str) {

        // History: hypertension 0, diabetes 1, hyperlipidemia 2, heart disease 3, else -1, first
        // match in that order.
        if (str.contains("高血压")) {
            return 0;
        } else if (str.contains("糖尿病")) {
            return 1;
        } else if (str.contains("高血脂")) {
            return 2;
        } else if (str.contains("心脏病")) {
            return 3;
        } else {
            return -1;
        }
    }
}
