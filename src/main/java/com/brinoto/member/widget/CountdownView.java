/*
 * Runs a CountDownTimer that ticks every second. Each tick, and the finish, calls show. show
 * writes the part of the remaining time below one day and reports the number of whole days when it
 * changes. start always cancels the timer before and resets lastDay, so the first show after each
 * start reports the days. stop is also called when the view is detached, and it ends the timer
 * without calling onEnd.
 */
package com.brinoto.member.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Counts down to the end of a limited offer: shows the hours, minutes and seconds left within the
 * day, tells the listener how many whole days are left whenever that changes, and when the time
 * is up.
 */
public class CountdownView extends TextView {

	public interface OnCountdownEndListener {
		void onEnd(CountdownView cv);

		void onDay(CountdownView cv, int day);
	}

	private static final long DAY = 24 * 3600 * 1000L;

	private OnCountdownEndListener listener;
	private CountDownTimer timer;
	/**
	 * -1 can never equal a day count, so the first show always calls onDay.
	 */
	private int lastDay = -1;

	public CountdownView(Context context) {
		super(context);
	}

	public CountdownView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnCountdownEndListener(OnCountdownEndListener listener) {
		this.listener = listener;
	}

	/** Starts counting down millis. */
	public void start(long millis) {
		stop();
		lastDay = -1;
		// Zero or negative time makes no timer. It shows 00:00:00, reports 0 days and calls onEnd
		// at once.
		if (millis <= 0) {
			show(0);
			if (listener != null) {
				listener.onEnd(this);
			}
			return;
		}
		show(millis);
		timer = new CountDownTimer(millis, 1000) {
			@Override
			public void onTick(long left) {
				show(left);
			}

			@Override
			public void onFinish() {
				show(0);
				if (listener != null) {
					listener.onEnd(CountdownView.this);
				}
			}
		};
		timer.start();
	}

	public void stop() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	private void show(long left) {
		int day = (int) (left / DAY);
		// For 1 day plus 3,725,000 ms, day is 1 and rest is 3725 s, shown as "01:02:05".
		long rest = (left % DAY) / 1000;
		setText(String.format("%02d:%02d:%02d", rest / 3600, rest / 60 % 60, rest % 60));
		if (day != lastDay) {
			lastDay = day;
			if (listener != null) {
				listener.onDay(this, day);
			}
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		stop();
	}
}
