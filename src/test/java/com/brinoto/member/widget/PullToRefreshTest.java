/*
 * Builds a HealthXListView of 40 text rows before each test, lays it out at 480 by 800 and drives
 * it with synthetic vertical drags. One test checks that only a long enough pull starts a refresh
 * and that none starts while one runs. It also checks that completion springs the view back to
 * scroll 0 and that Mode.DISABLED stops pulling. The other test checks that reaching the last row
 * fires the next-page listener while the screen's own scroll listener is still called. It also
 * checks that click positions count a header row.
 */
package com.brinoto.member.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.brinoto.member.widget.pullreflesh.HealthXListView;
import com.brinoto.member.widget.pullreflesh.PullToRefreshBase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The lists' pull to refresh, next page and row positions, as the list screens use them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PullToRefreshTest {

	private HealthXListView list;
	/**
	 * Each onRefresh call adds one entry, and JUnit makes a fresh instance per test, so every test
	 * starts from an empty list.
	 */
	private final List<String> refreshes = new ArrayList<String>();

	@Before
	public void setUp() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		list = new HealthXListView(activity);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < 40; i++) {
			rows.add("row " + i);
		}
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, rows));
		activity.setContentView(list);
		list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// The loading layout proxy is touched from inside onRefresh, so it is exercised
				// while a refresh is in progress.
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("now");
				refreshes.add("refresh");
			}
		});
		// The list is measured and laid out by hand so it has a size and row children before the
		// first drag, without waiting on the main looper.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
	}

	/**
	 * A press at fromY, ten moves each covering a tenth of the distance 10 ms apart, then a
	 * release at toY. For example, drag(100, 500) steps through 140, 180 and so on up to 500. x
	 * stays at 100, so the gesture is purely vertical.
	 */
	private void drag(float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
		for (int i = 1; i <= 10; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100,
					fromY + (toY - fromY) * i / 10, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 100, toY, 0));
	}

	@Test
	public void pullFarEnoughRefreshesUntilComplete() {
		// A 40 px pull must not reach the refresh threshold.
		drag(100, 140);
		assertTrue("a short pull springs back", refreshes.isEmpty());

		// A 400 px pull must start exactly one refresh.
		drag(100, 500);
		assertEquals(1, refreshes.size());
		assertTrue(list.isRefreshing());
		drag(100, 500);
		assertEquals("no second refresh while one runs", 1, refreshes.size());

		list.onRefreshComplete();
		// After onRefreshComplete, 500 ms of looper time lets the header animate away before the
		// scroll offset is checked.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
		assertFalse(list.isRefreshing());
		assertEquals(0, list.getScrollY());

		list.setMode(PullToRefreshBase.Mode.DISABLED);
		drag(100, 500);
		assertEquals(1, refreshes.size());
	}

	@Test
	public void lastRowAsksForNextPageAndPositionsCountTheHeader() {
		final List<Integer> clicked = new ArrayList<Integer>();
		// A one-slot array so the anonymous listener can count into it.
		final int[] nextPage = { 0 };
		list.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				nextPage[0]++;
			}
		});
		ListView lv = list.getRefreshableView();
		// The screen's own scroll listener is set straight on the inner ListView. It logs -1,
		// which no click position can be, so the two kinds of entry stay apart.
		lv.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				clicked.add(-1);
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
		list.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
				clicked.add(position);
			}
		});

		lv.setSelection(lv.getCount() - 1);
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		// The list is laid out again after the jump so the last rows become children. The scroll
		// callbacks are then called by hand through the inner list's own OnScrollListener, as if
		// scrolling had stopped with the last row visible.
		list.layout(0, 0, 480, 800);
		((AbsListView.OnScrollListener) lv).onScroll(lv, lv.getFirstVisiblePosition(), lv.getChildCount(), lv.getCount());
		((AbsListView.OnScrollListener) lv).onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// Exactly one next-page request for one idle stop at the end.
		assertEquals(1, nextPage[0]);
		assertTrue("the screen's own scroll listener still hears", clicked.contains(-1));

		// Position 0 belongs to a header, so the first data row sits at position 1, and click
		// positions include that header.
		lv.performItemClick(null, 1, 0);
		assertEquals(Integer.valueOf(1), clicked.get(clicked.size() - 1));
		assertEquals("row 0", lv.getItemAtPosition(1));
	}
}
