package com.brinoto.member.widget.wheel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A picker wheel: a column of items of which visibleItems show, the current one in the middle
 * between two lines. The finger turns it; when it stops it settles on the nearest item. The items
 * go round unless setCyclic(false). The start and end of turning go to the OnWheelScrollListeners.
 */
public class WheelView extends View {

	public interface OnWheelScrollListener {
		void onScrollingStarted(WheelView wheel);

		void onScrollingFinished(WheelView wheel);
	}

	private WheelAdapter adapter;
	private int currentItem;
	private int visibleItems = 5;
	private boolean cyclic = true;
	private final int itemHeight;
	private float offset;
	private boolean scrolling;
	private ValueAnimator settle;
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final GestureDetector gesture;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		itemHeight = (int) (40 * density);
		paint.setTextSize(18 * context.getResources().getDisplayMetrics().scaledDensity);
		paint.setStrokeWidth(density);
		gesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				if (settle != null) {
					settle.cancel();
				}
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				startScrolling();
				doScroll(-distanceY);
				return true;
			}
		});
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		offset = 0;
		requestLayout();
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index, boolean animated) {
		int count = itemsCount();
		if (count == 0) {
			return;
		}
		if (index < 0 || index >= count) {
			if (!cyclic) {
				return;
			}
			index = ((index % count) + count) % count;
		}
		currentItem = index;
		offset = 0;
		invalidate();
	}

	/** Turns the wheel by itemsToScroll items. */
	public void scroll(int itemsToScroll, int time) {
		startScrolling();
		setCurrentItem(currentItem + itemsToScroll, time > 0);
		finishScrolling();
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	private int itemsCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	private void startScrolling() {
		if (!scrolling) {
			scrolling = true;
			for (OnWheelScrollListener l : scrollingListeners) {
				l.onScrollingStarted(this);
			}
		}
	}

	private void finishScrolling() {
		if (scrolling) {
			scrolling = false;
			for (OnWheelScrollListener l : scrollingListeners) {
				l.onScrollingFinished(this);
			}
		}
	}

	/** Moves the items by delta pixels (down is positive), changing the current item as they pass. */
	void doScroll(float delta) {
		offset += delta;
		int count = itemsCount();
		int items = (int) (offset / itemHeight);
		int target = currentItem - items;
		if (!cyclic) {
			if (target < 0) {
				items = currentItem;
				target = 0;
				offset = Math.min(offset, itemHeight / 2f + items * itemHeight);
			} else if (target >= count) {
				items = currentItem - count + 1;
				target = count - 1;
				offset = Math.max(offset, -itemHeight / 2f + items * itemHeight);
			}
		}
		offset -= items * itemHeight;
		if (target != currentItem) {
			float keep = offset;
			setCurrentItem(target, false);
			offset = keep;
		}
		invalidate();
	}

	/** Settles on the nearest item. */
	private void settle() {
		float to = Math.abs(offset) > itemHeight / 2f ? Math.signum(offset) * itemHeight : 0;
		settle = ValueAnimator.ofFloat(offset, to);
		settle.setDuration(150);
		settle.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			private float last = offset;

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float value = (Float) animation.getAnimatedValue();
				doScroll(value - last);
				last = value;
			}
		});
		settle.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				offset = 0;
				invalidate();
				finishScrolling();
			}
		});
		settle.start();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || itemsCount() == 0) {
			return true;
		}
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		gesture.onTouchEvent(event);
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			settle();
		}
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		int height = resolveSize(visibleItems * itemHeight, heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float center = getHeight() / 2f;
		int count = itemsCount();
		int half = visibleItems / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (cyclic && count > 0) {
				index = ((index % count) + count) % count;
			}
			if (index < 0 || index >= count) {
				continue;
			}
			String text = adapter.getItem(index);
			if (text == null) {
				continue;
			}
			float y = center + i * itemHeight + offset;
			float distance = Math.min(1f, Math.abs(y - center) / (half * itemHeight));
			paint.setColor(i == 0 ? Color.rgb(0x33, 0x33, 0x33) : Color.GRAY);
			paint.setAlpha((int) (255 * (1 - distance * 0.7f)));
			canvas.drawText(text, (getWidth() - paint.measureText(text)) / 2,
					y - (paint.descent() + paint.ascent()) / 2, paint);
		}
		paint.setAlpha(255);
		paint.setColor(Color.rgb(0x2f, 0xcd, 0x58));
		canvas.drawLine(0, center - itemHeight / 2f, getWidth(), center - itemHeight / 2f, paint);
		canvas.drawLine(0, center + itemHeight / 2f, getWidth(), center + itemHeight / 2f, paint);
	}
}
