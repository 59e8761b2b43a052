/*
 * Adds a pull-to-stretch header to a ScrollView. While the content is at the top, downward drags
 * are taken over to enlarge the header's layout height, and a release animates it back to the
 * height recorded when the pull began. Scroll changes also go to an optional listener. The stretch
 * only works after setHeaderImageView has supplied the header.
 */
package com.brinoto.member.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

/**
 * A ScrollView that reports its scrolling, and whose header grows when the page is pulled down at
 * its top and springs back on release.
 */
public class MyScrollView extends ScrollView {

	public interface ScrollViewListener {
		void onScrollChanged(MyScrollView scrollView, int x, int y, int oldx, int oldy);
	}

	private ScrollViewListener scrollViewListener;
	private View headerView;
	/**
	 * Resting height of the header, recorded at the start of each pull; it is the target the
	 * spring-back returns to.
	 */
	private int headerHeight;
	/**
	 * Touch Y where the current pull started, or -1 when no pull is active.
	 */
	private float startY = -1;
	private ValueAnimator backAnimator;

	public MyScrollView(Context context) {
		super(context);
	}

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollViewListener(ScrollViewListener scrollViewListener) {
		this.scrollViewListener = scrollViewListener;
	}

	public void setHeaderImageView(View headerView) {
		this.headerView = headerView;
	}

	@Override
	protected void onScrollChanged(int x, int y, int oldx, int oldy) {
		super.onScrollChanged(x, y, oldx, oldy);
		if (scrollViewListener != null) {
			scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (headerView != null) {
			switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_MOVE:
				if (getScrollY() == 0) {
					if (startY < 0) {
						startY = ev.getY();
						// If a spring-back is still running, the header is partly enlarged. The
						// earlier resting height is therefore kept instead of reading the current
						// height.
						if (backAnimator != null && backAnimator.isRunning()) {
							backAnimator.cancel();
						} else {
							headerHeight = headerView.getHeight();
						}
					}
					// The pull distance is halved, so the header grows at half the finger's speed.
					float pull = (ev.getY() - startY) / 2;
					if (pull > 0 && headerHeight > 0) {
						// Growth is capped at half the resting height. With a resting height of
						// 400, a finger 300 px down gives a pull of 150 and a height of 550. A
						// finger 1000 px down is capped at 600.
						setHeaderHeight(headerHeight + (int) Math.min(pull, headerHeight / 2f));
						// Consuming the event keeps the ScrollView from also scrolling while the
						// header stretches.
						return true;
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// The header animates back only if a pull began and it is not already at its
				// resting height.
				if (startY >= 0 && headerHeight > 0 && headerView.getHeight() != headerHeight) {
					ValueAnimator back = ValueAnimator.ofInt(headerView.getHeight(), headerHeight);
					back.setDuration(200);
					back.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
						@Override
						public void onAnimationUpdate(ValueAnimator animation) {
							setHeaderHeight((Integer) animation.getAnimatedValue());
						}
					});
					backAnimator = back;
					back.start();
				}
				// Resetting here makes the next drag at the top record a fresh start point.
				startY = -1;
				break;
			}
		}
		return super.onTouchEvent(ev);
	}

	private void setHeaderHeight(int height) {
		// Changing and re-setting the layout params triggers a new layout at the new height.
		ViewGroup.LayoutParams lp = headerView.getLayoutParams();
		lp.height = height;
		headerView.setLayoutParams(lp);
	}
}
