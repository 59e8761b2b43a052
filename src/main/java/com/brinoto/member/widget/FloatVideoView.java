/*
 * Wraps a video view with a play/pause button, a seek bar, a time label, a size toggle and a close
 * button, all inflated from a layout. It switches between a small 16:9 window and a full-screen
 * layout. Playback starts with setUrl and then startPlay; pausePlay saves the position so that
 * startPlaySeek can resume from it. A Handler refreshes the time label and seek bar once per
 * second while isPlayVideo is true, and hides the bottom controls three seconds after they are
 * shown. Size changes, close taps and completion are reported through ViewChangeListener.
 */
package com.brinoto.member.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.brinoto.member.R;
import com.brinoto.member.base.HealthApplication;
import com.brinoto.member.util.Util;

/**
 * 悬浮视频播放器
 * 
 */
public class FloatVideoView extends RelativeLayout implements
        MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener {
    public ImageButton mPauseButton, videoLand;
    private Context mContext;
    private SeekBar pb;
    private TextView currentText;
    private MyVideoView mVideoView;
    private String playUrl = "";
    private boolean isPlayVideo = false;
    private RelativeLayout videoBi, videoContent;
    /**
     * 1 for the small window and 0 for full screen; isFullShow reads it.
     */
    private int place = 1;
    /**
     * Position in milliseconds saved by pausePlay; -1 means none, and startPlaySeek resets it to
     * -1 after use.
     */
    private int currentPro = -1;
    /**
     * Placeholder values until initView reads the real screen size.
     */
    private int screenWidth = 100, screenHeight = 100;
    private LinearLayout bottomControl;
    private ImageView btnClose;
    private ViewChangeListener mListener;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the view, so every
     * message below runs on that thread.
     */
    Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
            // Hides the bottom control bar; this message is posted 3000 ms after the bar is shown
            // or playback starts.
            case 990:
                bottomControl.setVisibility(View.GONE);
                break;
            // Messages 880 and 881 each post the other after 1000 ms while isPlayVideo is true,
            // which gives a one-second refresh loop; clearing isPlayVideo ends the loop after one
            // more tick.
            case 880:
                if (isPlayVideo) {
                    mHandler.sendEmptyMessageDelayed(881, 1000);
                }
                // 添加显示进度条
                try {
                    // Exceptions from the player are swallowed here, so a tick made while the
                    // player is in a bad state only skips the update.
                    currentText.setText(toTime(mVideoView.getCurrentPosition())
                            + "/" + toTime(mVideoView.getDuration()));
                    // Seek bar units are milliseconds, which matches the seekTo call in
                    // onProgressChanged.
                    pb.setMax(mVideoView.getDuration());
                    pb.setProgress(mVideoView.getCurrentPosition());
                } catch (Exception e) {
                }
                break;
            case 881:
                if (isPlayVideo) {
                    mHandler.sendEmptyMessageDelayed(880, 1000);
                }
                // 添加显示进度条
                try {
                    currentText.setText(toTime(mVideoView.getCurrentPosition())
                            + "/" + toTime(mVideoView.getDuration()));
                    pb.setMax(mVideoView.getDuration());
                    pb.setProgress(mVideoView.getCurrentPosition());
                } catch (Exception e) {
                }
                break;
            default:
                break;
            }
            super.handleMessage(msg);
        };
    };

    public FloatVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    public void initView() {
        View video = View.inflate(mContext, R.layout.widget_video_main, null);
        mPauseButton = (ImageButton) video.findViewById(R.id.med_play);
        videoLand = (ImageButton) video.findViewById(R.id.med_size);
        pb = (SeekBar) video.findViewById(R.id.med_progress);
        currentText = (TextView) video.findViewById(R.id.med_time);
        mVideoView = (MyVideoView) video.findViewById(R.id.videoview);
        bottomControl = (LinearLayout) video.findViewById(R.id.bottom_control);
        videoBi = (RelativeLayout) video.findViewById(R.id.video_di);
        videoContent = (RelativeLayout) video.findViewById(R.id.video_parent);
        btnClose = (ImageView) video.findViewById(R.id.video_close);
        // Sizes are read through the application instance, so they describe the whole screen
        // rather than this view.
        screenWidth = Util.getScreenWidth(HealthApplication.getInstance());
        screenHeight = Util.getScreenHeight(HealthApplication.getInstance());
        mVideoView.setOnCompletionListener(this);
        mVideoView.setOnErrorListener(this);
        mVideoView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
            }
        });
        setClickable(true);
        // The cast requires the video_parent params to be RelativeLayout params. Width fills the
        // screen and height is the 16:9 value from getHeight(1).
        RelativeLayout.LayoutParams param = (LayoutParams) videoContent
                .getLayoutParams();
        param.width = screenWidth;
        param.height = getHeight(1);
        videoContent.setLayoutParams(param);
        addVideoClick();
        // Listeners are wired before the inflated tree is added as a child of this layout.
        addView(video);
    }

    /**
     * video点击
     */
    public void addVideoClick() {
        mVideoView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets the touch go on to the click listener. That listener
                // repeats the same visibility check, so no second hide message is posted while the
                // bar is already visible.
                if (bottomControl.getVisibility() == View.GONE) {
                    bottomControl.setVisibility(View.VISIBLE);
                    mHandler.sendEmptyMessageDelayed(990, 3000);
                }
                return false;
            }
        });
        mVideoView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bottomControl.getVisibility() == View.GONE) {
                    bottomControl.setVisibility(View.VISIBLE);
                    mHandler.sendEmptyMessageDelayed(990, 3000);
                }
            }
        });
        btnClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // When closing from full screen, changeVideo runs first, so the listener gets
                // onSmall before onClose.
                stopPlay();
                if (isFullShow()) {
                    changeVideo();
                }
                if (mListener != null) {
                    mListener.onClose();
                }
            }
        });
        pb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                    boolean fromUser) {
                try {
                    // fromUser filters out the setProgress calls made by the refresh ticks, which
                    // would otherwise seek the video every second.
                    if (fromUser && (mVideoView != null)) {
                        isPlayVideo = true;
                        // Both message kinds are removed before one is posted, so only a single
                        // refresh loop keeps running after a seek.
                        mHandler.removeMessages(880);
                        mHandler.removeMessages(881);
                        mHandler.sendEmptyMessageDelayed(880, 1000);
                        mPauseButton
                                .setImageResource(R.drawable.vedio_pause_icon);
                        mVideoView.seekTo(progress);
                        mVideoView.start();
                    }
                } catch (Exception e) {
                }
            }
        });
        mPauseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mVideoView != null) {
                    if (mVideoView.isPlaying()) {
                        isPlayVideo = false;
                        mVideoView.pause();
                        mPauseButton
                                .setImageResource(R.drawable.vedio_play_icon);
                    } else {
                        mPauseButton
                                .setImageResource(R.drawable.vedio_pause_icon);
                        // Resets the label; the first tick, one second later, fills in the real
                        // times.
                        currentText.setText("00:00/00:00");
                        mVideoView.start();
                        isPlayVideo = true;
                        mHandler.sendEmptyMessageDelayed(880, 1000);
                    }
                } else {
                    Toast.makeText(getContext(), "无法播放此视频!", Toast.LENGTH_SHORT)
                            .show();
                }
            }
        });
        videoLand.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                changeVideo();
            }
        });
    }

    /** 切换全屏与小窗显示 */
    public void changeVideo() {
        // place 1 means small window and 0 means full screen. place starts at 1, so the first call
        // takes the full-screen branch.
        if (place == 1) {
            this.place = 0;
            RelativeLayout.LayoutParams param = (LayoutParams) videoContent
                    .getLayoutParams();
            // Full-screen width uses the screen height read at init, and height is 0.8 of the
            // screen width (864 for a width of 1080).
            param.width = screenHeight;
            param.height = getHeight(2);
            videoContent.setLayoutParams(param);
            RelativeLayout.LayoutParams paramBi = (LayoutParams) videoBi
                    .getLayoutParams();
            paramBi.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            videoBi.setLayoutParams(paramBi);
            // The videoBi params object is also set as this view's own layout params, so both
            // views then share one params instance.
            setLayoutParams(paramBi);
            if (mListener != null) {
                mListener.onFull();
            }
        } else {
            this.place = 1;
            RelativeLayout.LayoutParams param = (LayoutParams) videoContent
                    .getLayoutParams();
            param.width = screenWidth;
            param.height = getHeight(1);
            videoContent.setLayoutParams(param);
            RelativeLayout.LayoutParams paramBi = (LayoutParams) videoBi
                    .getLayoutParams();
            paramBi.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            videoBi.setLayoutParams(paramBi);
            setLayoutParams(paramBi);

            if (mListener != null) {
                mListener.onSmall();
            }
        }
    }

    /**
     * Converts milliseconds to mm:ss by integer division: 125000 gives 2 minutes and 5 seconds,
     * "02:05". Minutes are not capped, so 6000000 gives "100:00".
     */
    public String toTime(int time) {
        int minute = time / 1000 / 60;
        int seconds = time / 1000 % 60;
        String minuteString = minute < 10 ? "0" + minute : minute + "";
        String secondString = seconds < 10 ? "0" + seconds : seconds + "";
        return minuteString + ":" + secondString;
    }

    /**
     * Type 1 gives a 16:9 height from the screen width (1080 gives 607 after truncating 607.5);
     * any other type gives 80% of the screen width (1080 gives 864).
     */
    public int getHeight(int type) {
        if (type == 1) {
            return (int) (screenWidth / (float) 640 * (float) 360);
        } else {
            return (int) (screenWidth * 0.8f);
        }
    }

    /** 更改位置 */
    public void changeViewPosition(int marginTop) {
        // The cast requires this view's parent to have given it RelativeLayout params; only height
        // and top margin change.
        RelativeLayout.LayoutParams paramBi = (LayoutParams) getLayoutParams();
        paramBi.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        paramBi.topMargin = marginTop;
        setLayoutParams(paramBi);
    }

    public void setUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    /**
     * Resumes after pausePlay: it seeks to the saved position if one exists, then clears it so a
     * later call starts from the player's current spot.
     */
    public void startPlaySeek() {
        try {
            if (currentPro != -1) {
                mVideoView.seekTo(currentPro);
            }
            mPauseButton.setImageResource(R.drawable.vedio_pause_icon);
            mVideoView.start();
            isPlayVideo = true;
            currentPro = -1;
        } catch (Exception e) {
        }
    }

    public boolean isPlaying() {
        boolean result = false;
        try {
            result = mVideoView.isPlaying();
        } catch (Exception e) {
        }
        return result;
    }

    public boolean isFullShow() {
        return place == 0;
    }

    public void startPlay() {
        // Stops any current playback before loading the new URI; playUrl must already have been
        // set through setUrl.
        if (mVideoView.isPlaying()) {
            mVideoView.stopPlayback();
        }
        videoContent.setVisibility(View.VISIBLE);
        mVideoView.seekTo(0);
        mVideoView.setVideoURI(Uri.parse(playUrl));
        mPauseButton.setImageResource(R.drawable.vedio_pause_icon);
        currentText.setText("00:00/00:00");
        isPlayVideo = true;
        // Starts the refresh loop and schedules hiding the controls.
        mHandler.sendEmptyMessageDelayed(880, 1000);
        mHandler.sendEmptyMessageDelayed(990, 3000);
        mVideoView.start();
    }

    public void pausePlay() {
        try {
            mPauseButton.setImageResource(R.drawable.vedio_play_icon);
            // The position is saved before the pause check, so it is stored even when the video is
            // not playing, for startPlaySeek to use.
            currentPro = mVideoView.getCurrentPosition();
            if (mVideoView.isPlaying()) {
                mVideoView.pause();
            }
        } catch (Exception e) {
        }
    }

    public void stopPlay() {
        try {
            // Clearing isPlayVideo ends the refresh loop after its next message.
            isPlayVideo = false;
            mPauseButton.setImageResource(R.drawable.vedio_play_icon);
            mVideoView.stopPlayback();
        } catch (Exception e) {
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {

        // Returning false leaves the error unhandled here.
        return false;
    }

    public void setViewChangeListener(ViewChangeListener listener) {
        mListener = listener;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // On completion, full screen is left first and then onClose is reported, the same order
        // the close button uses.
        isPlayVideo = false;
        if (isFullShow()) {
            changeVideo();
        }
        if (mListener != null) {
            mListener.onClose();
        }
    }

    /**
     * changeVideo calls onFull and onSmall; the close button and playback completion call onClose.
     */
    public interface ViewChangeListener {

        void onFull();

        void onSmall();

        void onClose();
    }
}
