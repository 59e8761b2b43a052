/*
 * A custom-drawn slider in which a circular knob, whose diameter equals the view height, moves
 * along a rounded track. Touch handling updates knobX and onDraw reads it. A release near the
 * right end fires the listener and snaps the knob home; any other release animates the knob back
 * to zero.
 */
package com.brinoto.member.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * "Slide to unlock": a knob dragged along a track; letting it go at the far end calls onDone,
 * anywhere else it slides back.
 */
public class LockSlideView extends View {

	public interface SlideListener {
		void onDone();
	}

	private SlideListener slideListener;
	/**
	 * Left edge of the knob in pixels, kept between 0 and maxX() while dragging.
	 */
	private float knobX;
	/**
	 * Offset of the finger from the knob's left edge at touch-down, so the knob keeps its position
	 * relative to the finger instead of jumping under it.
	 */
	private float downX;
	private boolean dragging;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public LockSlideView(Context context) {
		super(context);
	}

	public LockSlideView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSlideListener(SlideListener slideListener) {
		this.slideListener = slideListener;
	}

	private float knobSize() {
		return getHeight();
	}

	private float maxX() {
		// Clamped at zero so a view narrower than it is tall still gives an empty but valid travel
		// range.
		return Math.max(0, getWidth() - knobSize());
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Only a touch that lands on the knob starts a drag; returning false otherwise means
			// this view receives no further events for that gesture.
			dragging = event.getX() >= knobX && event.getX() <= knobX + knobSize();
			downX = event.getX() - knobX;
			return dragging;
		case MotionEvent.ACTION_MOVE:
			if (dragging) {
				knobX = Math.max(0, Math.min(event.getX() - downX, maxX()));
				invalidate();
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Completion needs a real lift, not a cancel, at 95% or more of the travel. For
			// example, width 500 and height 60 give maxX 440 and a threshold of 418.
			if (dragging && knobX >= maxX() * 0.95f && event.getActionMasked() == MotionEvent.ACTION_UP) {
				// The knob resets at once, before the callback runs, so the view is ready for
				// another slide.
				knobX = 0;
				invalidate();
				if (slideListener != null) {
					slideListener.onDone();
				}
			} else if (dragging) {
				// The return animation starts from wherever the knob was released and runs for 200
				// ms down to zero.
				ValueAnimator back = ValueAnimator.ofFloat(knobX, 0);
				back.setDuration(200);
				back.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						knobX = (Float) animation.getAnimatedValue();
						invalidate();
					}
				});
				back.start();
			}
			dragging = false;
			return true;
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float h = getHeight();
		paint.setColor(0x66000000);
		canvas.drawRoundRect(new RectF(0, 0, getWidth(), h), h / 2, h / 2, paint);
		paint.setColor(Color.WHITE);
		paint.setTextSize(h * 0.35f);
		String text = "滑动解锁";
		canvas.drawText(text, (getWidth() - paint.measureText(text)) / 2,
				h / 2 - (paint.descent() + paint.ascent()) / 2, paint);
		// The radius is 2 px less than half the height, so the knob sits just inside the track.
		canvas.drawCircle(knobX + h / 2, h / 2, h / 2 - 2, paint);
	}
}
