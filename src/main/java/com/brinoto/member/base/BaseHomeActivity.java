/*
 * Shared base for the app's FragmentActivity screens, providing dialog, toast, transition,
 * keyboard, date and analytics helpers. onCreate registers the activity with HealthApplication and
 * opens the private "soft_data" preferences. onDestroy closes any dao a subclass assigned and
 * unregisters the activity, so subclasses must call both supers. Two dialog slots are shared by
 * the helpers: mDialog holds the loading dialog and pDialog the confirmation dialog, and the init
 * methods clear a slot before filling it. Toasts are posted through toastHandler, and onResume and
 * onPause report the screen's session to MobclickAgent.
 */
package com.brinoto.member.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brinoto.member.R;
import com.brinoto.member.home.AnnouncementDetail;
import com.brinoto.member.sport2.SportUtil;
import com.brinoto.member.util.Util;
import com.brinoto.member.util.db.HealthOperateDao;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Method;
import java.util.TimeZone;

public abstract class BaseHomeActivity extends FragmentActivity{
    public LinearLayout backBtn;// 返回
    public TextView btnRight;// 右侧按钮
    /**
     * Loading dialog slot, filled by initDailog and cleared by dismissDialog, dismissAllDialog and
     * dismissLoadingDialog.
     */
    public Dialog mDialog = null;

    /**
     * Confirmation dialog slot, filled by the initConfirmDailog* methods and cleared by
     * dismisPDialog, dismissInfoDialog and both dismiss-all methods.
     */
    public Dialog pDialog = null;

    /**
     * Null unless a subclass assigns it; when set, onDestroy calls closeAll() on it.
     */
    public HealthOperateDao dao = null;  //数据库相关操作

    public SharedPreferences selfSpf = null; //保存用户数据

    public final int SECONDS_IN_DAY = 60 * 60 * 24;
    /**
     * 86,400 seconds times 1000L, so the product is computed as a long: 86,400,000.
     */
    public final long MILLIS_IN_DAY = 1000L * SECONDS_IN_DAY;

    public abstract void  pageInfo(String pageId);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and removed again in onDestroy, so the application's list holds each
        // live screen.
        HealthApplication.getInstance().addListActivity(this);
        selfSpf = getSharedPreferences("soft_data", MODE_PRIVATE);
    }

    /**
     * Static so any Activity can use it; call it right after finish() or startActivity() so the
     * slide replaces the default transition. If the call throws, the default animation stays.
     */
    public static void onFinishAnim(Activity context) {
        try{
            context.overridePendingTransition(R.anim.slide_right_in,R.anim.slide_right_out);
        }catch(Exception e){
        }

    }

    public String getMyResStr(int id){
        return getResources().getString(id);
    }


    public static void onStartAnim(Activity context){
        try{
            context.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
        }catch(Exception e){
        }
    }

    /**
     * Only the entering screen animates, with dialog_top; an exit animation of 0 means none.
     */
    public static void onStartAnimTop(Activity context){
        try{
            context.overridePendingTransition(R.anim.dialog_top, 0);
        }catch(Exception e){
        }
    }

    /**
     * Only the exiting screen animates, with dialog_bottom; the entering one gets none.
     */
    public static void onStartAnimBottom(Activity context){
        try{
            context.overridePendingTransition(0, R.anim.dialog_bottom);
        }catch(Exception e){
        }
    }


    public int  getMyColor(int id){
        return getResources().getColor(id);


    }

    public void showScoreToast1(int count,String text){
        try{
            Toast toast = new Toast(this);
            View v = ((LayoutInflater)this.getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_show_toast, null);
            TextView iv = (TextView)v.findViewById(R.id.show_coin);
            TextView tv = (TextView)v.findViewById(R.id.show_text);

            // The count picks the coin image: 7, 10, 15, 20 and 30 have their own drawables. Any
            // other value falls back to the 5-point image; for example, count 12 fails every
            // branch and keeps shop_integral_5.
            int resId = R.drawable.shop_integral_5;
            if(count==20){
                resId=R.drawable.shop_integral_20;
            }else if(count==10){
                resId=R.drawable.shop_integral_10;
            }else if(count==30){
                resId=R.drawable.shop_integral_30;
            }else if(count==7){
                resId=R.drawable.shop_integral_7;
            }else if(count==15){
                resId=R.drawable.shop_integral_15;
            }
            iv.setBackgroundResource(resId);

            tv.setText(text);
            toast.setView(v);

            toast.setDuration(4000);
            toast.setGravity(Gravity.BOTTOM, 0, Util.dip2px(this, 60));
            toast.show();
            // The sound plays only after show(); if building the toast throws, neither happens.
            Util.playSoundGold(this);
        }catch(Exception e){
        }
    }

    /**
     * Bottom banner variant that shows the count as "+count" and adds an underlined link. The link
     * opens AnnouncementDetail with the left-slide transition.
     */
    public void showScoreToast2(int count,String text){
        try{
            Toast toast = new Toast(this);
            View v = ((LayoutInflater)this.getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_show_toast_bottom, null);
            RelativeLayout noticePoint = (RelativeLayout)v.findViewById(R.id.notice_point);
            TextView iv = (TextView)v.findViewById(R.id.show_coin);
            TextView tv = (TextView)v.findViewById(R.id.show_text);
            TextView tvUse = (TextView)v.findViewById(R.id.show_use);
            tvUse.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

            // Minimum width is the screen width so the banner spans the display.
            noticePoint.setMinimumWidth(Util.getScreenWidth(this));
            iv.setText("+"+count);
            tv.setText(text);
            tvUse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(BaseHomeActivity.this, AnnouncementDetail.class);
                    startActivity(intent);
                    BaseHomeActivity.onStartAnim(BaseHomeActivity.this);
                }
            });
            toast.setView(v);
            toast.setDuration(4000);
            toast.setGravity(Gravity.BOTTOM, 0, Util.dip2px(this, 60));
            toast.show();
            Util.playSoundGold(this);
        }catch(Exception e){
        }
    }

    public String  getResString(int strResId){
        return  getResources().getString(strResId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(dao != null){
            dao.closeAll();
        }
        HealthApplication.getInstance().removeListActivity(this);
        finish();

    }

    /**
     * Keeps the soft keyboard from appearing for ed. On API 10 and below the input type becomes
     * TYPE_NULL, which also stops normal typing. On newer versions the window keyboard is forced
     * hidden and setShowSoftInputOnFocus(false) is called by reflection. That method is public
     * only from API 21, and before that getMethod throws NoSuchMethodException, which the catch
     * prints.
     */
    public void hideSoftInputMethod(EditText ed){
        if (Build.VERSION.SDK_INT <= 10) {
            ed.setInputType(InputType.TYPE_NULL);
        } else {
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            try {
                Class<EditText> cls = EditText.class;
                Method setSoftInputShownOnFocus;

                setSoftInputShownOnFocus = cls.getMethod(
                        "setShowSoftInputOnFocus", boolean.class);
                setSoftInputShownOnFocus.setAccessible(true);
                setSoftInputShownOnFocus.invoke(ed, false);

            } catch (Exception e) {
                e.printStackTrace();

            }
        }
    }

    /**
     * Same steps as hideSoftInputMethod but typed for any TextView. The reflected method is looked
     * up on EditText, so invoke succeeds only when ed is an EditText; otherwise the exception is
     * caught and printed.
     */
    public void hideSoftInputMethod1(TextView ed){
        if (Build.VERSION.SDK_INT <= 10) {
            ed.setInputType(InputType.TYPE_NULL);
        } else {
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            try {
                Class<EditText> cls = EditText.class;
                Method setSoftInputShownOnFocus;

                setSoftInputShownOnFocus = cls.getMethod(
                        "setShowSoftInputOnFocus", boolean.class);
                setSoftInputShownOnFocus.setAccessible(true);
                setSoftInputShownOnFocus.invoke(ed, false);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 这个方法比较时间戳是否为同一天
     */
    public boolean isSameDayOfMillis(final long ms1, final long ms2) {
        // The interval test cheaply rejects gaps of a full day or more, and toDay then compares
        // local day numbers. Example at UTC+8 (offset 28,800,000): ms1 = 57,600,000 gives
        // 86,400,000 / 86,400,000 = 1. ms2 = 50,000,000 gives 78,800,000 / 86,400,000 = 0. So two
        // instants about two hours apart count as different days.
        final long interval = ms1 - ms2;
        return interval < MILLIS_IN_DAY && interval > -1L * MILLIS_IN_DAY
                && toDay(ms1) == toDay(ms2);
    }

    private long toDay(long millis) {
        // Adds the default zone's offset at that instant, daylight saving included, before integer
        // division, giving a local day count since the epoch.
        return (millis + TimeZone.getDefault().getOffset(millis))
                / MILLIS_IN_DAY;
    }
    /**
     * 取消Dialog
     */
    public void dismissDialog() {
        // Closes and nulls both slots, skipping null ones and swallowing exceptions, so it can be
        // called when nothing is showing.
        try {
            if (mDialog != null) {
                if (mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                mDialog = null;
            }

            if (pDialog != null) {
                if (pDialog.isShowing()) {
                    pDialog.dismiss();
                }
                pDialog = null;
            }
        } catch (Exception e) {
        }
    }
    /**
     * 取消Dialog
     */
    public void dismissAllDialog() {
        // Same effect as dismissDialog: both mDialog and pDialog are closed and cleared.
        try {
            if (mDialog != null) {
                if (mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                mDialog = null;
            }


            if (pDialog != null) {
                if (pDialog.isShowing()) {
                    pDialog.dismiss();
                }
                pDialog = null;
            }

        } catch (Exception e) {
        }
    }

    public void dismissLoadingDialog() {
        try {
            // Touches only the loading slot; an open confirmation dialog stays.
            if (mDialog != null) {
                if (mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                mDialog = null;
            }
        } catch (Exception e) {
        }
    }


    /**
     * 取消Dialog
     */
    public void dismissInfoDialog() {
        try {

            // Touches only the confirmation slot, with the same steps as dismisPDialog.
            if (pDialog != null) {
                if (pDialog.isShowing()) {
                    pDialog.dismiss();
                }
                pDialog = null;
            }

        } catch (Exception e) {
        }
    }

    /**
     * dialog 不消失 需要手动关闭
     */
    public void initDailog() {
        try{
            // Builds a loading dialog only when the activity is not finishing and none is showing,
            // so repeated calls keep the current one. Outside touches don't close it, so it stays
            // until a dismiss method runs.
            if ((!this.isFinishing())&&(mDialog == null || !mDialog.isShowing())) {
                mDialog = new Dialog(this, R.style.loadingDialogStyle);
                View diaView = LayoutInflater.from(this).inflate(
                        R.layout.my_dialog_refresh, null);
                mDialog.setCanceledOnTouchOutside(false);
                mDialog.setContentView(diaView);
                mDialog.show();
            }
        }catch(Exception e){}
    }

    public void initDailog(String text) {
        try {
            // dismissDialog clears both slots, so a labelled loading dialog also closes any open
            // confirmation dialog.
            dismissDialog();
            if ((!this.isFinishing())) {
                mDialog = new Dialog(this, R.style.loadingDialogStyle);
                View diaView = LayoutInflater.from(this).inflate(
                        R.layout.my_dialog_refresh, null);
                TextView textView = (TextView)diaView. findViewById(R.id.refreshTipTextView);
                textView.setText(text);
                mDialog.setCanceledOnTouchOutside(false);
                mDialog.setContentView(diaView);
                mDialog.show();
            }
        } catch (Exception e) {
        }
    }
    public void initConfirmDailog(String text) {
        try {
            // Only pDialog is cleared here, so a loading dialog already showing stays beneath the
            // confirmation.
            dismisPDialog();
            if ((!this.isFinishing())) {
                pDialog = new Dialog(this, R.style.loadingDialogStyle);
                View diaView = LayoutInflater.from(this).inflate(
                        R.layout.dialog_view_cancel, null);
                TextView textView = (TextView)diaView. findViewById(R.id.dialog_tip);
                textView.setText(text);
                Button btnCancel = (Button)diaView. findViewById(R.id.btn_cancel);
                btnCancel.setText("确定");
                btnCancel.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        // The field still references the dismissed dialog, whose isShowing() is
                        // now false; the next dismisPDialog nulls it.
                        if (pDialog != null) {
                            pDialog.dismiss();
                        }
                    }
                });
                pDialog.setCanceledOnTouchOutside(false);
                pDialog.setContentView(diaView);
                pDialog.show();
            }
        } catch (Exception e) {
        }
    }


    public void dismisPDialog() {
        try {
            if (pDialog != null) {

                if (pDialog.isShowing()) {
                    pDialog.dismiss();
                }
                // Nulled after dismissing so the next init method starts from an empty slot.
                pDialog = null;
            }
        } catch (Exception e) {
        }
    }

    public void initConfirmDailog(String text, String name) {
        try {
            dismisPDialog();
            if ((!this.isFinishing())) {
                pDialog = new Dialog(this, R.style.loadingDialogStyle);
                View diaView = LayoutInflater.from(this).inflate(
                        R.layout.dialog_view_cancel, null);
                TextView textView = (TextView)diaView. findViewById(R.id.dialog_tip);
                textView.setText(text);
                Button btnCancel = (Button)diaView. findViewById(R.id.btn_cancel);
                // Same as the one-argument version except that the button label comes from name.
                btnCancel.setText(name);
                btnCancel.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        if (pDialog != null) {
                            pDialog.dismiss();
                        }
                    }
                });
                pDialog.setCanceledOnTouchOutside(false);
                pDialog.setContentView(diaView);
                pDialog.show();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Shows the single-button confirmation but attaches no listener, so the caller must set the
     * click handling, including dismissing pDialog. Returns null when the activity is finishing or
     * building fails.
     */
    public Button initConfirmDailogEvent(String text) {
        Button btnCancel = null;
        if (!this.isFinishing()) {
            try {
                dismisPDialog();
                pDialog = new Dialog(this, R.style.loadingDialogStyle);
                View diaView = LayoutInflater.from(this).inflate(
                        R.layout.dialog_view_cancel, null);
                TextView textView = (TextView)diaView. findViewById(R.id.dialog_tip);
                textView.setText(text);
                btnCancel = (Button)diaView. findViewById(R.id.btn_cancel);
                btnCancel.setText("确定");
                pDialog.setCanceledOnTouchOutside(false);
                pDialog.setContentView(diaView);
                pDialog.show();
            } catch (Exception e) {
                btnCancel = null;
            }
        }
        return btnCancel;
    }

    /**
     * Same as initConfirmDailogEvent except that the button label is taken from name.
     */
    public Button initConfirmDailogEvent(String text, String name) {
        Button btnCancel = null;
        if (!this.isFinishing()) {
            try {
                dismisPDialog();
                pDialog = new Dialog(this, R.style.loadingDialogStyle);
                View diaView = LayoutInflater.from(this).inflate(
                        R.layout.dialog_view_cancel, null);
                TextView textView = (TextView)diaView. findViewById(R.id.dialog_tip);
                textView.setText(text);
                btnCancel = (Button)diaView. findViewById(R.id.btn_cancel);
                btnCancel.setText(name);
                pDialog.setCanceledOnTouchOutside(false);
                pDialog.setContentView(diaView);
                pDialog.show();
            } catch (Exception e) {
                btnCancel = null;
            }
        }
        return btnCancel;
    }

    /**
     * Two-button dialog from dialog_view_cofirm: the cancel button already cancels the dialog. The
     * returned OK button is made visible here and has no listener until the caller sets one.
     * Returns null when the activity is finishing or building fails before btnOK is found.
     */
    public Button initConfirmDailogEvent2(String text) {
        Button btnOK = null;
        if (!this.isFinishing()) {
            try {
                dismisPDialog();
                pDialog = new Dialog(this, R.style.loadingDialogStyle);
                View diaView = LayoutInflater.from(this).inflate(
                        R.layout.dialog_view_cofirm, null);
                TextView textView = (TextView)diaView. findViewById(R.id.dialog_tip);
                textView.setText(text);
                Button btnCancel = (Button)diaView. findViewById(R.id.btn_cancel);
                btnOK = (Button)diaView. findViewById(R.id.btn_ok);
                btnOK.setVisibility(View.VISIBLE);

                btnCancel.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        if (SportUtil.flag)
                            ;

                        if (pDialog != null) {
                            pDialog.cancel();
                        }
                    }
                });
                pDialog.setCanceledOnTouchOutside(false);
                pDialog.setContentView(diaView);
                pDialog.show();
            } catch (Exception e) {

            }
        }

        return btnOK;

    }

    /**
     * Same dialog as initConfirmDailogEvent2, but it returns both buttons: OK at index 0 and
     * cancel at index 1. The result is null only when the activity is finishing. If building
     * throws after the array is allocated, the array is returned with whichever entries were
     * filled, so check the entries for null.
     */
    public Button[]  initConfirmDailogEvent2Arry(String text) {
        Button[] btnOKCel = null;
        if (!this.isFinishing()) {
            try {
                btnOKCel =   new Button[2];
                dismisPDialog();
                pDialog = new Dialog(this, R.style.loadingDialogStyle);
                View diaView = LayoutInflater.from(this).inflate(
                        R.layout.dialog_view_cofirm, null);
                TextView textView = (TextView)diaView. findViewById(R.id.dialog_tip);
                textView.setText(text);
                Button btnCancel = (Button)diaView. findViewById(R.id.btn_cancel);
                Button btnOK = (Button)diaView. findViewById(R.id.btn_ok);
                btnOK.setVisibility(View.VISIBLE);
                btnOKCel[0] = btnOK;
                btnOKCel[1] = btnCancel;
                btnCancel.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        if (SportUtil.flag)
                            ;

                        if (pDialog != null) {
                            pDialog.cancel();
                        }
                    }
                });
                pDialog.setCanceledOnTouchOutside(false);
                pDialog.setContentView(diaView);
                pDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return btnOKCel;

    }


    /**
     * 显示确认对话框，返回确定按钮
     */
    public Button initConfirmDailogEvent3(String text) {
        // Uses dialog_view_cofirm2 and returns only the OK button, with no listener attached, so
        // closing the dialog is up to the caller.
        Button btnOK = null;
        if (!this.isFinishing()) {
            try {
                dismisPDialog();
                pDialog = new Dialog(this, R.style.loadingDialogStyle);
                View diaView = LayoutInflater.from(this).inflate(
                        R.layout.dialog_view_cofirm2, null);
                TextView textView = (TextView)diaView. findViewById(R.id.dialog_tip);
                textView.setText(text);
                btnOK = (Button)diaView. findViewById(R.id.btn_ok);
                btnOK.setVisibility(View.VISIBLE);
                pDialog.setCanceledOnTouchOutside(false);
                pDialog.setContentView(diaView);
                pDialog.show();
            } catch (Exception e) {

            }
        }

        return btnOK;

    }
    /**
     * dialog处于显示状态
     *
     * @return true ：dialog处于显示中
     */
    public boolean dialogIsShow() {
        // Starts as true, so with no loading dialog the method reports it as showing; only an
        // existing mDialog can make the result false.
        boolean isShow = true;

        try {
            if (mDialog != null) {
                isShow = mDialog.isShowing();
            }
        } catch (Exception e) {
        }

        return isShow;
    }

    /**
     * Created during field initialisation, so it is bound to the looper of the thread that builds
     * the activity. The show methods can therefore post toasts from other threads.
     */
    Handler toastHandler = new Handler() {
        public void handleMessage(Message msg) {
            // Only what == 1 is handled; other codes go straight to the default handling.
            switch (msg.what) {
                case 1:
                    try {
                        String objj = (String) msg.obj;

                        // The toast is skipped when Util.checkEmpty rejects the text.
                        if (Util.checkEmpty(objj)) {
                            Toast.makeText(BaseHomeActivity.this, objj,
                                    Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                    }
                    break;
            }

            super.handleMessage(msg);
        }
    };


    /**
     * 显示Toast
     *
     * @param msg
     */
    public void showToastLong(String msg) {
        // Goes through the same what == 1 path as showToast(String), whose handler shows a
        // LENGTH_SHORT toast.
        try {
            Message msgLong = toastHandler.obtainMessage();
            msgLong.what = 1;
            msgLong.obj = msg;
            toastHandler.sendMessage(msgLong);

        } catch (Exception e) {
        }
    }
    /**
     * 显示Toast
     *
     * @param msg
     */
    public void showToast(String msg) {
        // obtainMessage returns a pooled Message targeted at toastHandler; the toast appears once
        // that handler's looper processes it.
        try {
            Message msgLong = toastHandler.obtainMessage();
            msgLong.what = 1;
            msgLong.obj = msg;
            toastHandler.sendMessage(msgLong);

        } catch (Exception e) {
        }
    }

    /**
     * 显示Toast
     *
     * @param resId
     */
    public void showToast(int resId) {
        try {
            Message msgLong = toastHandler.obtainMessage();
            msgLong.what = 1;
            // The resource is resolved on the calling thread; the toast itself is still posted to
            // toastHandler.
            msgLong.obj = getResources().getString(resId);
            toastHandler.sendMessage(msgLong);
        } catch (Exception e) {
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause in onPause so the analytics library can time this
        // screen; subclasses overriding either method must call super.
        MobclickAgent.onResume(this);
    }
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /*点击统计*/
    public void sendLogInfo(String pageId){
        // Delegates to sendLogInfoServ, which reports pageId as a MobclickAgent event only when
        // Util.checkEmpty accepts it.
        sendLogInfoServ(pageId);
    }
    public void sendLogInfoServ(String pageId){
        try{

            if (Util.checkEmpty(pageId)) {
                MobclickAgent.onEvent(this, pageId);
            }
        }catch(Exception e){}
   }

}
