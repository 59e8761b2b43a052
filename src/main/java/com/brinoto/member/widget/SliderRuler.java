package com.brinoto.member.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The weight ruler: a scale from min to max with a mark every unit and a long, labelled mark every
 * ten, slid with the finger under a fixed red pointer in the middle; the value under the pointer
 * is reported to the SliderChangedListener while it slides.
 */
public class SliderRuler extends View {

	public interface SliderChangedListener {
		void OnChanged(float current);
	}

	private Drawable bigMark;
	private Drawable smallMark;
	private float unitWidth = 20f;
	private int min = 0;
	private int max = 100;
	private float current;
	private float lastX;
	private SliderChangedListener listener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SliderRuler(Context context) {
		super(context);
	}

	public SliderRuler(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSliderChangedListener(SliderChangedListener listener) {
		this.listener = listener;
	}

	/**
	 * Sets the marks, the width of one unit (dp), the label size (sp), the range and the value
	 * under the pointer; the listener is not told of this value.
	 */
	public void reset(Drawable bigMark, Drawable smallMark, float unitWidth, int textSize, int min, int max,
			int current) {
		this.bigMark = bigMark;
		this.smallMark = smallMark;
		this.unitWidth = unitWidth * getResources().getDisplayMetrics().density;
		this.min = min;
		this.max = max;
		this.current = Math.max(min, Math.min(current, max));
		paint.setTextSize(textSize * getResources().getDisplayMetrics().scaledDensity);
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastX = event.getX();
			getParent().requestDisallowInterceptTouchEvent(true);
			return true;
		case MotionEvent.ACTION_MOVE:
			float value = current - (event.getX() - lastX) / unitWidth;
			lastX = event.getX();
			value = Math.max(min, Math.min(value, max));
			if (value != current) {
				current = value;
				invalidate();
				if (listener != null) {
					listener.OnChanged(current);
				}
			}
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float center = getWidth() / 2f;
		int h = getHeight();
		paint.setColor(Color.DKGRAY);
		for (int v = min; v <= max; v++) {
			float x = center + (v - current) * unitWidth;
			if (x < -unitWidth || x > getWidth() + unitWidth) {
				continue;
			}
			boolean big = v % 10 == 0;
			Drawable mark = big ? bigMark : smallMark;
			int markH = big ? h / 2 : h / 4;
			if (mark != null) {
				int w = Math.max(2, mark.getIntrinsicWidth() > 0 ? Math.min(mark.getIntrinsicWidth(), 6) : 2);
				mark.setBounds((int) x - w / 2, 0, (int) x + w / 2 + 1, markH);
				mark.draw(canvas);
			} else {
				canvas.drawRect(x - 1, 0, x + 1, markH, paint);
			}
			if (big) {
				String label = String.valueOf(v);
				canvas.drawText(label, x - paint.measureText(label) / 2, h * 0.85f, paint);
			}
		}
		paint.setColor(Color.RED);
		canvas.drawRect(center - 2, 0, center + 2, h * 0.65f, paint);
	}
}
