/*
 * Shows or hides a separate top bar based on touch releases and scroll position. A touch released
 * more than 8 px below where it went down slides the bar in, and any other release hides it.
 * Scrolling while the last item is on screen also hides it. Each constructor leads to the
 * three-argument one, which registers the view as its own scroll listener, so onScrollStateChanged
 * records the state that onScroll then checks. Every path skips a null bar, so setTopBar must be
 * called for anything to happen.
 */
package com.brinoto.member.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class TopFloatListView1 extends ListView implements
		AbsListView.OnScrollListener {
	private Handler mHandler = new Handler();
	private Runnable showTopBarRunnable = new Runnable() {
		@Override
		public void run() {
			showTopBar();
		}
	};
	/**
	 * Latest state from onScrollStateChanged; onScroll hides the bar only while this is not
	 * SCROLL_STATE_IDLE.
	 */
	private int mCurrentScrollState;
	private float mMotionY;
	/**
	 * Added to the bar's starting offset in showTopBar; it stays zero unless setTopBarHeight is
	 * called.
	 */
	private int topBarHeight;
	float downY;
	float upY;

	public View mTopBar;

	public TopFloatListView1(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		super.setOnScrollListener(this);
	}

	public TopFloatListView1(Context context) {
		this(context, null);
		super.setOnScrollListener(this);
	}

	public TopFloatListView1(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		super.setOnScrollListener(this);
	}
	


	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
	}


	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		showTopViewOnTop(visibleItemCount, totalItemCount,
				firstVisibleItem);

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		hideTopViewOnScrollStateChanged(view, scrollState);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		float y = ev.getY();
		float x = ev.getX();
		int action = ev.getAction() & MotionEvent.ACTION_MASK;

		switch (action) {

		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			action_down(y);
			break;

		case MotionEvent.ACTION_MOVE:

			break;

		// Compares the release point with the down point. Down at y 200 and up at y 215 gives 15,
		// which is over 8, so the bar is shown. Up at y 205, or anywhere above the start, hides
		// it.
		case MotionEvent.ACTION_UP:
			upY = ev.getY();
			if((upY - downY) > 8)
				showTopBar();
			else
				hideTopBar();
			break;
		}
		return super.onTouchEvent(ev);
	}




	private void action_down(float y) {
		mMotionY = y;
	}

	private void hideTopViewOnScrollStateChanged(AbsListView view,
			int scrollState) {
		mCurrentScrollState = scrollState;
	}

	private void showTopViewOnTop(int visibleItemCount, int totalItemCount,
			int firstVisibleItem) {
		// True when the final adapter row is on screen and the list is moving, for example 30
		// items with last visible position 29.
		if ( (getLastVisiblePosition() == totalItemCount - 1) && (mCurrentScrollState != SCROLL_STATE_IDLE)) {
			hideTopBar();
		}
	}

	/**
	 * showTopView
	 */
	public void showTopBar() {

		// Does nothing with no bar or a bar that is not GONE. The bar stays INVISIBLE while
		// sliding and becomes VISIBLE when the slide ends.
		if (mTopBar != null) {
			if (mTopBar.getVisibility() != GONE) {
				return;
			}
			mTopBar.setVisibility(View.INVISIBLE);
			// Slides from y = topBarHeight - height down to 0, relative to the bar's own place. A
			// 120 px bar with topBarHeight 0 starts 120 px above, and with topBarHeight 40 it
			// starts 80 px above. The 0.6 tension gives a slight overshoot within the 100 ms.
			Animation ani = new TranslateAnimation(mTopBar.getLeft(),
					mTopBar.getLeft(),  -mTopBar.getHeight() + topBarHeight, 0);
			ani.setDuration(100);
			OvershootInterpolator interp = new OvershootInterpolator(0.6f);
			ani.setInterpolator(interp);
			mTopBar.startAnimation(ani);
			ani.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					mTopBar.setVisibility(View.VISIBLE);
				}
			});

		}
	}

	/**
	 * hideTopView
	 */
	private void hideTopBar() {
		if (mTopBar != null) {
			// Only a VISIBLE bar is hidden, so a bar that is still INVISIBLE mid-slide is left
			// alone and turns VISIBLE when its slide ends.
			if (mTopBar.getVisibility() == VISIBLE) {
				mTopBar.setVisibility(GONE);
			}
		}
	}

	/**
	 * The bar is held by reference; its offset is set separately through setTopBarHeight.
	 */
	public void setTopBar(ViewGroup TopBar) {
		this.mTopBar = TopBar;
	}

	public void setTopBarHeight(int topBarHeight) {
		this.topBarHeight = topBarHeight;
	}
}
