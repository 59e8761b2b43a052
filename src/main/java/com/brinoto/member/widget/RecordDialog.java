/*
 * Shows a recording dialog that starts a RecordButtonUtil recording 500 ms after construction and
 * animates two volume bars from its level until stopRecord. Handler messages drive the sequence: 3
 * starts recording and stores the file path, then 1 and 2 alternate every 300 ms, each calling
 * changeShow, until isStopRecord is set. Pre-draw listeners keep each bar's front image as wide as
 * its container, while changeShow narrows the back image as the volume rises. Callers wire up the
 * buttons through getOk and getCancel and read getFilePath and getRecordTime.
 */
package com.brinoto.member.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.brinoto.member.R;
import com.brinoto.member.util.RecordButtonUtil;
import com.brinoto.member.util.Util;

public class RecordDialog extends Dialog {
	
	/**
	 * The context must be an Activity, because initView casts it to read the screen width;
	 * mContext is assigned before initView for that reason.
	 */
	public RecordDialog(Context context) {
		super(context, R.style.loadingDialogStyle);
		setContentView(R.layout.dialog_record);
		mContext=context;
		initView();
	}

	private Button btnOk;
	private Button btnCancel;
	private FrameLayout leftVolume;
	private FrameLayout rightVolume;
	private ImageView leftImgFont;
	private ImageView leftImgBack;
	private ImageView rightImgFont;
	private ImageView rightImgBack;
	private ViewGroup.LayoutParams leftParaFont;
	private ViewGroup.LayoutParams leftParaBack;
	private ViewGroup.LayoutParams rightParaFont;
	private ViewGroup.LayoutParams rightParaBack;
	private boolean isStopRecord=false;
	private Context mContext;
	private int leftVolumeWidth;
	private int rightVolumeWidth;
	private RecordButtonUtil mAudioUtil;
	private String mAudioPath;
	
	private static final int MAX_INTERVAL_TIME = 60000;
	private static final int MIN_INTERVAL_TIME = 700;
	public void initView(){
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams params = dialogWindow.getAttributes();
		params.x=0;
		DisplayMetrics dm = new DisplayMetrics();
		((Activity)mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Sets the dialog to 89% of the screen width; for example, 1080 px gives 961.
		params.width = (int)(dm.widthPixels * 0.89);
		onWindowAttributesChanged(params);
		btnOk=(Button) findViewById(R.id.button_ok);
		btnCancel=(Button) findViewById(R.id.button_close);
		leftVolume=(FrameLayout) findViewById(R.id.left_image);
		rightVolume=(FrameLayout) findViewById(R.id.right_image);
		leftImgFont=(ImageView) findViewById(R.id.left_image_font);
		leftImgBack=(ImageView) findViewById(R.id.left_image_back);
		rightImgFont=(ImageView) findViewById(R.id.right_image_font);
		rightImgBack=(ImageView) findViewById(R.id.right_image_back);
		leftParaFont=leftImgFont.getLayoutParams();
		leftParaBack=leftImgBack.getLayoutParams();
		rightParaFont=rightImgFont.getLayoutParams();
		rightParaBack=rightImgBack.getLayoutParams();
		ViewTreeObserver vtoLeft=leftVolume.getViewTreeObserver();
		// Runs before every draw, so the front image tracks the container's measured width and
		// leftVolumeWidth holds the value that changeShow scales.
		vtoLeft.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            
            @Override
            public boolean onPreDraw() {
            	leftVolumeWidth= leftVolume.getMeasuredWidth();
           	 	leftParaFont.width=leftVolumeWidth;
                leftImgFont.setLayoutParams(leftParaFont);
                return true;
            }
        });
		ViewTreeObserver vtoRight=rightVolume.getViewTreeObserver();
		vtoRight.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            
            @Override
            public boolean onPreDraw() {
            	rightVolumeWidth= rightVolume.getMeasuredWidth();
            	rightParaFont.width=rightVolumeWidth;
                rightImgFont.setLayoutParams(rightParaFont);
                return true;
            }
        });
		// Recording starts 500 ms later through this handler, and stopRecord removes this message
		// if it has not fired yet.
		mHandler.sendEmptyMessageDelayed(3, 500);
	}
	
	Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if(!isStopRecord){
					changeShow();
					mHandler.sendEmptyMessageDelayed(2, 300);
				}				
				break;
			case 2:
				if(!isStopRecord){
					changeShow();
					mHandler.sendEmptyMessageDelayed(1, 300);
				}				
				break;
			case 3:
				// Clears the stop flag so that the 1/2 loop, begun 200 ms later, can run.
				isStopRecord=false;
				mAudioUtil=new RecordButtonUtil();
				mAudioUtil.recordAudio();
				mHandler.sendEmptyMessageDelayed(1, 200);
				mAudioPath=mAudioUtil.getRecordPath();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	public void changeShow(){
		double voiceValue=(double) mAudioUtil.getVolumn();
		if(!Util.checkEmpty(mAudioPath)){
			mAudioPath=mAudioUtil.getRecordPath();
		}
		btnOk.setText("说完了");
		int index=0;
		// Buckets the volume by whole units into 0–6, with every value of 6 or more giving 6.
		if(voiceValue<1.0){
			index=0;
		}else if(voiceValue>=1.0&&voiceValue<2.0){
			index=1;
		}else if(voiceValue>=2.0&&voiceValue<3.0){
			index=2;
		}else if(voiceValue>=3.0&&voiceValue<4.0){
			index=3;
		}else if(voiceValue>=4.0&&voiceValue<5.0){
			index=4;
		}else if(voiceValue>=5.0&&voiceValue<6.0){
			index=5;
		}else if(voiceValue>=6.0){
			index=6;
		}
		//左边
		int showWidth1=leftVolumeWidth*(7-index)/7;
		// The back width is the container width times (7 − index)/7 in integer math; for example,
		// 700 px at volume 3.4 gives index 3 and 400 px, and even index 6 leaves one seventh.
		leftParaBack.width=showWidth1;
		leftImgBack.setLayoutParams(leftParaBack);
		//右边
		int showWidth2=rightVolumeWidth*(7-index)/7;
		rightParaBack.width=showWidth2;
		rightImgBack.setLayoutParams(rightParaBack);
			
	}
	
	/**
     * 将毫秒转换为分钟和秒钟   
     *   
     */
    public static String toTime(int time) {
 
       // Integer division drops the milliseconds, and seconds are not zero-padded; for example,
       // 75000 gives "1:15", 61000 gives "1:1" and 5000 gives "5".
       int minute = time / 1000 / 60;
       int s = time / 1000 % 60;
 
       String min = "" + minute;
       String sec = "" + s;
       String mm = null;
       if (minute >= 1) {
    	   mm = min + ":" + sec;
       } else {
    	   mm = "" + sec;
       }
       return mm;
    }
    
    /**
     * 获取录音时间
     */
    public String getRecordTime(){
    	// Returns "0" before the start message has created the recorder.
    	if(mAudioUtil!=null){
    		return toTime(mAudioUtil.getRecordTime());
    	}
    	return "0";
    }
    
    /**
     * 停止录音
     */
    public void stopRecord(){
    	// Also ends the meter loop and cancels a start that is still pending.
    	isStopRecord=true;
    	mHandler.removeMessages(3);
    	if(mAudioUtil!=null){
    		mAudioUtil.stopRecord();
    	}    	
    }

    /**
     * A dismissed dialog stops recording too.
     */
    @Override
    protected void onStop(){
    	stopRecord();
    	super.onStop();
    }
    
    /**
     * 录音文件路径
     */
    public String getFilePath(){
    	// Set when recording starts and re-read by changeShow while still empty; it is null until
    	// the start message has run.
    	return mAudioPath;
    }

    public void setSpeed(){
    }
    /**
     * 取消按钮
     */
    public Button getCancel(){
    	return btnCancel;
    }
    
    /**
     * 确认按钮
     */
    public Button getOk(){
    	return btnOk;
    }
	
}
