/*
 * Posts the single Runnable next on a main-thread Handler. Each run moves one position forward and
 * posts itself again. schedule always removes the pending post first, so at most one is waiting.
 * Touches pause it: a down removes the post, and an up or cancel schedules it again. For an
 * endless CirclePagerAdapter, setAdapter jumps START_ROUNDS rounds in, and setCurrentItem turns a
 * real page index into a position in the current round.
 */
package com.brinoto.member.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The banner pager: it turns to the next page by itself every interval while auto-scroll is on
 * (and the finger is off it). With a CirclePagerAdapter of more than two pages it goes round
 * endlessly: it starts far from the first position and setCurrentItem takes a real page index.
 */
public class CircleViewPager extends ViewPager {

	/** How many rounds of pages lie before the first page shown. */
	static final int START_ROUNDS = 100;

	private int intervalTime = 3000;
	private boolean autoScroll;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable next = new Runnable() {
		@Override
		public void run() {
			PagerAdapter adapter = getAdapter();
			if (autoScroll && adapter != null && adapter.getCount() > 1) {
				// After the last position the modulo wraps to 0. That jump is not animated, since
				// smoothScroll is item != 0.
				int item = (getCurrentItem() + 1) % adapter.getCount();
				CircleViewPager.super.setCurrentItem(item, item != 0);
			}
			// Posts again even when nothing moved, so scrolling starts by itself once the adapter
			// has more than one page.
			schedule();
		}
	};

	public CircleViewPager(Context context) {
		super(context);
	}

	public CircleViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setIntervalTime(int intervalTime) {
		this.intervalTime = intervalTime;
	}

	public void startAutoScroll() {
		autoScroll = true;
		schedule();
	}

	public void stopAutoScroll() {
		autoScroll = false;
		handler.removeCallbacks(next);
	}

	private void schedule() {
		handler.removeCallbacks(next);
		if (autoScroll) {
			handler.postDelayed(next, intervalTime);
		}
	}

	private int realCount() {
		PagerAdapter adapter = getAdapter();
		if (adapter instanceof CirclePagerAdapter) {
			return ((CirclePagerAdapter) adapter).getRealCount();
		}
		return adapter != null ? adapter.getCount() : 0;
	}

	private boolean isEndless() {
		PagerAdapter adapter = getAdapter();
		// Endless only when the adapter has more positions than real pages.
		return adapter instanceof CirclePagerAdapter && adapter.getCount() > realCount();
	}

	/** The position showing real page item, in the current round. */
	private int toPosition(int item) {
		if (!isEndless()) {
			return item;
		}
		int current = getCurrentItem();
		// With 4 real pages, current position 403 and item 1, this gives 403 - 3 + 1 = 401.
		return current - current % realCount() + item;
	}

	@Override
	public void setAdapter(PagerAdapter adapter) {
		super.setAdapter(adapter);
		if (isEndless()) {
			// With 4 pages this starts at 400. That is a multiple of the count, so page 0 shows,
			// and there are 400 positions to swipe back through.
			super.setCurrentItem(realCount() * START_ROUNDS, false);
		}
	}

	@Override
	public void setCurrentItem(int item) {
		super.setCurrentItem(toPosition(item));
	}

	@Override
	public void setCurrentItem(int item, boolean smoothScroll) {
		super.setCurrentItem(toPosition(item), smoothScroll);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			// Only removes the post; autoScroll stays on, so the up or cancel below starts it
			// again.
			handler.removeCallbacks(next);
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			schedule();
		}
		return super.dispatchTouchEvent(ev);
	}
}
