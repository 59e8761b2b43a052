/*
 * A press-and-hold recording dialog that shows elapsed time and an animation, and tells a listener
 * when recording starts, when it ends normally and when the finger is released outside the button.
 * Pressing the button resets the display, records the start time and starts a handler loop in
 * which messages 1 and 2 take turns every second, each calling changeShow. changeShow updates the
 * timer, or ends the recording once Util.timeBugThan reports the limit reached. dealFinish stops
 * the animation, notifies the listener and restores the idle display. isStopRecord ends the loop
 * and makes ACTION_UP skip a recording that has already finished.
 */
package com.brinoto.member.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinoto.member.R;
import com.brinoto.member.util.Util;

import java.util.Date;

@SuppressLint("HandlerLeak")
public class PopVoiceSearch extends Dialog {

    private ImageView imgRecord;
    public TextView tvTime;
    public TextView recordcancel;
    public TextView recordtips;
    private Context mContext;
    /**
     * Wall-clock milliseconds at ACTION_DOWN; changeShow measures elapsed time from it.
     */
    private long startTime = 0l;
    private boolean isStopRecord;
    /**
     * The two codes hand off to each other, so only one tick is pending at a time. Each tick
     * reschedules only while isStopRecord is false, so setting the flag ends the loop at the next
     * tick.
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (!isStopRecord) {
                        changeShow();
                        mHandler.sendEmptyMessageDelayed(2, 1000);
                    }
                    break;
                case 2:
                    if (!isStopRecord) {
                        changeShow();
                        mHandler.sendEmptyMessageDelayed(1, 1000);
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }

    };
    private AnimationDrawable animDrawable;
    private OnPoPVoiceSearch listener;

    public PopVoiceSearch(Context context) {
        super(context, R.style.loadingDialogStyle);
        setContentView(R.layout.dialog_pop_search);
        mContext = context;
        initView();
    }

    public void initView() {
        RelativeLayout container = (RelativeLayout) findViewById(R.id.record_view);
        recordcancel = (TextView) findViewById(R.id.record_cancel);
        recordtips = (TextView) findViewById(R.id.record_tips);
        imgRecord = (ImageView) findViewById(R.id.record_imgs);
        tvTime = (TextView) findViewById(R.id.record_times);
        container.setMinimumWidth(com.brinoto.member.util.Util
                .getScreenWidth(mContext));
        // One animation object is reused for every recording; dealFinish stops it and swaps the
        // idle image back in.
        animDrawable = (AnimationDrawable) mContext.getResources().getDrawable(
                R.anim.anim_voice);
        recordcancel.setVisibility(View.GONE);

        findViewById(R.id.empty_click).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
        imgRecord.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean handled = true;
                // 判断手势按下的手势
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        try {// 按住事件发生后执行代码的区域
                            v.setPressed(true);
                            isStopRecord = false;
                            tvTime.setText("00:00");
                            recordtips.setText("松开发送");
                            imgRecord
                                    .setBackgroundDrawable(animDrawable);
                            animDrawable.start();
                            startTime = new Date().getTime();
                            // The first tick has zero delay so the timer refreshes at once; the
                            // listener then gets 2, meaning recording is in progress.
                            mHandler.sendEmptyMessageDelayed(1, 0);
                            if (listener != null) {
                                listener.changeState(2);
                            }
                        } catch (Exception e) {
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:// 移动事件发生后执行代码的区域
                        // Coordinates are relative to the touched view, so a y of -5 means the
                        // finger is above the button. That shows the cancel hint, and moving back
                        // inside hides it.
                        if (!(event.getY() < 0) && !(event.getX() < 0)
                                && !(event.getX() > imgRecord.getWidth())
                                && !(event.getY() > imgRecord.getHeight())) {
                            recordcancel.setVisibility(View.GONE);
                        } else {
                            recordcancel.setVisibility(View.VISIBLE);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        v.setPressed(false);
                        // A timeout may already have ended the recording while the finger was
                        // still down; in that case the release does nothing more.
                        if (isStopRecord) {
                            break;
                        }
                        isStopRecord = true;
                        // Releasing outside the button reports 1; releasing inside reports 0,
                        // using the same bounds test as the move case.
                        if ((event.getY() < 0) || (event.getX() < 0)
                                || (event.getX() > imgRecord.getWidth())
                                || (event.getY() > imgRecord.getHeight())) {
                            dealFinish(1);
                        } else {
                            dealFinish(0);
                        }
                        break;
                    default:
                        handled = false;
                        break;
                }
                // Returning true for down, move and up keeps the gesture coming to this view;
                // other actions return false.
                return handled;
            }
        });

    }

    public void changeShow() {// 定时刷新录音时长，超时则结束
        if (!isStopRecord) {
            // Elapsed milliseconds as an int. For example, starting at 1000 and ticking at 66000
            // gives 65000, which is checked against the limit and then formatted.
            int nowTime = (int) (new Date().getTime() - startTime);
            if (!com.brinoto.member.util.Util.timeBugThan(nowTime)) {
                tvTime.setText(com.brinoto.member.util.Util
                        .toTime(nowTime));
            } else {
                // The finger may still be down when the time limit ends the recording, so the
                // pressed state is cleared here.
                imgRecord.setPressed(false);
                dealFinish(0);
            }
        } else {
            dealFinish(1);
        }
    }

    /**
     * state goes to the listener unchanged, using the codes documented on OnPoPVoiceSearch.
     */
    public void dealFinish(int state) {
        if (animDrawable.isRunning()) {
            animDrawable.stop();
        }
        if (listener != null) {
            listener.changeState(state);
        }
        // Set after the listener runs, so the flag also stops the tick loop and any later
        // ACTION_UP.
        isStopRecord = true;
        recordcancel.setVisibility(View.GONE);
        recordtips.setText("按住说话");
        tvTime.setText("00:00");
        imgRecord.setBackgroundResource(R.drawable.voice_normal);
    }

    public void setOnPoPVoiceSearch(OnPoPVoiceSearch listener) {
        this.listener = listener;
    }

    public interface OnPoPVoiceSearch {
        /**
         * @param state 0在按钮区域内松手或录制超时 1在按钮区域外松手 2录制中
         */
        public void changeState(int state);
    }
}
