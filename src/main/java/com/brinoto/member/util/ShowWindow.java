/*
 * Shows point awards one at a time in a translucent, non-focusable overlay strip at the bottom of
 * the screen, attached through the WindowManager from the application context. showToastFull
 * stores the list and, if no run is in progress, posts message 0. mHandler then builds and
 * positions the overlay and cycles messages 4, 6 and 3 to show, hide and advance through the list.
 * After the last entry the overlay is removed and the singleton cleared, so the next getShowWindow
 * call builds a new instance.
 */
package com.brinoto.member.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinoto.member.R;
import com.brinoto.member.base.HealthApplication;
import com.brinoto.member.bean.ScoreBean;
import com.brinoto.member.home.AnnouncementDetail;

import java.util.List;

public class ShowWindow {

	// 平安币
	public View bottomView;
	private TextView pointNum;
	private TextView pointText;
	public RelativeLayout realBottom;

	// 全屏提示类
	private static ShowWindow showWindow;

	private Animation animEnter;
	private Animation animExit;
	
	/**
	 * Non-null only while the overlay is attached. getPointView treats null as the signal to build
	 * a new overlay, and both teardown paths reset it.
	 */
	private WindowManager wManager;
	
	/**
	 * Awards still to show, indexed by currentNum. Null means no run is in progress, which is how
	 * showToastFull decides whether to start one.
	 */
	private List<ScoreBean> pointInfos;
	public static List<ScoreBean> newinlist;
	/**
	 * A value of 1 lifts the overlay 56dp above the bottom edge; any other value places it flush
	 * with the bottom.
	 */
	private int showType = 0;

	// 单例模式
	public static ShowWindow getShowWindow() {
		if (showWindow == null) {
			showWindow = new ShowWindow();
		}
		return showWindow;
	}

	/**
	 * Reapplies the layout so the current showType offset takes effect. Only case 0 calls it, so a
	 * type passed in mid-run moves nothing until the next run. Errors are swallowed.
	 */
	public void updateWindow() {
		try {
			LayoutParams wmParams = new LayoutParams();
			wmParams.type = LayoutParams.TYPE_TOAST;
			wmParams.format = 1;
			wmParams.alpha = 0.6f;
			wmParams.width = LayoutParams.FILL_PARENT;
			wmParams.height = LayoutParams.WRAP_CONTENT;
			wmParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE;
			wmParams.gravity = Gravity.BOTTOM;
			if(showType == 1) {
				wmParams.y = Util.dip2px(HealthApplication.getInstance(), 56);
			}else {
				wmParams.y = 0;
			}
			wManager.updateViewLayout(bottomView, wmParams);
		} catch (Exception e) {

		}
	}

	/**
	 * Clears the queue and detaches the overlay. Unlike the end of case 4, it leaves the singleton
	 * in place. Pending handler messages are cancelled.
	 */
	public void removeWindow() {
		try {
			// Drops the queued 3, 4 and 6 messages first, so no pending step touches the views
			// after they are nulled below.
			mHandler.removeCallbacksAndMessages(null);
			pointInfos = null;
			currentNum = 0;
			bottomView.setVisibility(View.GONE);
			realBottom.setVisibility(View.GONE);
			if (bottomView.getParent() != null) {
				wManager.removeView(bottomView);
			}
			bottomView = null;
			wManager = null;
		} catch (Exception e) {

		}
	}
	
	public void getPointView() {
		if(wManager == null) {
			wManager = (WindowManager) HealthApplication.getInstance().getSystemService(Context.WINDOW_SERVICE);
			LayoutParams wmParams = new LayoutParams();
			/**
			 * 以下都是WindowManager.LayoutParams的相关属性
			 * 具体用途请参考SDK文档
			 */
			wmParams.type = LayoutParams.TYPE_TOAST;
			wmParams.format = 1;
			wmParams.alpha = 0.6f;
			wmParams.width = LayoutParams.FILL_PARENT;
			wmParams.height = LayoutParams.WRAP_CONTENT;
			wmParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE;
			wmParams.gravity = Gravity.BOTTOM;
			if(showType == 1) {
				wmParams.y = Util.dip2px(HealthApplication.getInstance(), 56);
			}else {
				wmParams.y = 0;
			}
			LayoutInflater inflater = (LayoutInflater) HealthApplication.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			bottomView = inflater.inflate(R.layout.dialog_show_toast_bottom, null);
			/** 在Window上添加View与之前普通View使用略有不同 */
			initBottomPoint(bottomView);
			wManager.addView(bottomView, wmParams);
			animEnter = AnimationUtils.loadAnimation(
					HealthApplication.getInstance(), R.anim.push_bottom_in);
			animExit = AnimationUtils.loadAnimation(
					HealthApplication.getInstance(), R.anim.push_bottom_out);
			animEnter.setFillAfter(true);
			animExit.setFillAfter(true);
			// 如果在动画停止的时候需要完成一些其它工作，则需要重载onAnimationEnd()方法
			animExit.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					realBottom.setVisibility(View.GONE);
				}
			});

			animEnter.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					realBottom.setVisibility(View.VISIBLE);
				}
			});
		}
	}

	// 平安币提示
	public void showToastFull(List<ScoreBean> info, int type) {
		if (info == null || info.size() < 1) {
			return;
		}
		showType = type;
		// A run is already playing, so the new awards are appended to the list being played and
		// shown after the current ones. That list is the same object the first caller passed in.
		// No second start message is sent.
		if (pointInfos != null) {
			pointInfos.addAll(info);
		} else {
			// This is the only place message 0 is sent, so only one run plays at a time.
			pointInfos = info;
			mHandler.sendEmptyMessage(0);
		}
	}

	public void initBottomPoint(View v) {
		realBottom = (RelativeLayout) v.findViewById(R.id.notice_point);
		pointNum = (TextView) v.findViewById(R.id.show_coin);
		pointText = (TextView) v.findViewById(R.id.show_text);
		TextView tvUse = (TextView) v.findViewById(R.id.show_use);
		tvUse.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		tvUse.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(HealthApplication.getInstance(),
						AnnouncementDetail.class);
				// The new-task flag is needed because the activity is started from the application
				// context, not from an activity.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("url", "score_help");
				intent.putExtra("title", "积分说明");
				HealthApplication.getInstance().startActivity(intent);
			}
		});
		realBottom.setVisibility(View.GONE);
	}

	/**
	 * Shows one award as "+count" with its reason. It queues message 6 to start the exit animation
	 * 2.5 s later, which leaves 0.5 s before case 4 advances to the next award.
	 */
	public void showBottomPoint(int count, String text) {
		realBottom.setVisibility(View.VISIBLE);
		realBottom.startAnimation(animEnter);
		pointNum.setText("+" + count);
		pointText.setText(text);
		mHandler.sendEmptyMessageDelayed(6, 2500);
	}

	int currentNum = 0;
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				getPointView();
				currentNum = 0;
				updateWindow();
				mHandler.sendEmptyMessage(4);
				Util.playSoundGold(HealthApplication.getInstance());
				break;
			case 3:
				currentNum++;
				mHandler.sendEmptyMessage(4);
				break;
			case 4:
				try {
					// Example with three awards: they appear at 0, 3 and 6 s, and each exit starts
					// 2.5 s after it appeared. At 9 s currentNum reaches 3, so control falls to
					// the teardown branch.
					if (currentNum <= pointInfos.size() - 1) {
						showBottomPoint(pointInfos.get(currentNum).getScores(),
								pointInfos.get(currentNum).getReason());
						mHandler.sendEmptyMessageDelayed(3, 3000);
					} else {
						pointInfos = null;
						currentNum = 0;
						bottomView.setVisibility(View.GONE);
						realBottom.setVisibility(View.GONE);
						if (bottomView.getParent() != null) {
							wManager.removeView(bottomView);
						}
						bottomView = null;
						// Clearing the singleton means the next getShowWindow call creates a new
						// instance with its own Handler.
						showWindow = null;
						wManager = null;
					}
				} catch (Exception e) {
				}
				break;
			case 6:
				realBottom.startAnimation(animExit);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

}
