/*
 * Exercises two widgets inside Robolectric activities with synthetic touches and a paused main
 * looper. It judges them only by what their listeners hear. The calendar is given a 700 by 700
 * box, tapped at cell coordinates and stepped across a year end, while its click and month-change
 * listeners log what they get. The banner gets a three-page adapter and a dot indicator bound to
 * it. A jump to the last page followed by one auto-scroll interval must bring the indicator back
 * to page 0.
 */
package com.brinoto.member.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The record calendar's month grid, and the banner's endless pages with their dots. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CalendarAndPagerTest {

	@Test
	public void calendarShowsWholeWeeksAndTurnsOverTheYear() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ChinaCalendar calendar = new ChinaCalendar(activity);
		// Each month shown is logged as year-month, unpadded, with months counting from 1.
		final List<String> shown = new ArrayList<String>();
		calendar.setOnCalendarDateChangedListener(new ChinaCalendar.OnCalendarDateChangedListener() {
			@Override
			public void onCalendarDateChanged(int year, int month) {
				shown.add(year + "-" + month);
			}
		});
		final List<String> tapped = new ArrayList<String>();
		calendar.setOnCalendarClickListener(new ChinaCalendar.OnCalendarClickListener() {
			@Override
			public void onCalendarClick(int row, int col, String dateFormat) {
				tapped.add(dateFormat);
			}
		});
		// Bounds are set directly, with no measure pass and without attaching the view to a
		// window, so cell positions follow from this 700 by 700 box alone.
		calendar.layout(0, 0, 700, 700);
		// March 2024 begins on a Friday: the first row starts on Sunday 25 February. A row is a
		// seventh of the height below the week-day heading.
		calendar.showCalendar(2024, 3);
		// With 100 by 100 cells, x 50, 550 and 650 fall in columns 0, 5 and 6, and y 150 falls in
		// the first date row. The sixth row starts five weeks after 25 February, on 31 March, so
		// the tap at y 650 hits its Saturday, 6 April. Days of the neighbouring months are still
		// reported.
		tap(calendar, 50, 150);
		tap(calendar, 550, 150);
		tap(calendar, 650, 650);
		assertEquals("[2024-02-25, 2024-03-01, 2024-04-06]", tapped.toString());

		// showCalendar itself notifies the change listener, which is why 2024-3 opens the log.
		// Next and last month then carry the year over in both directions.
		calendar.showCalendar(2024, 12);
		calendar.nextMonth();
		calendar.lastMonth();
		calendar.lastMonth();
		assertEquals("[2024-3, 2024-12, 2025-1, 2024-12, 2024-11]", shown.toString());
		assertEquals(11, calendar.getCalendarMonth());
	}

	/**
	 * A press and a release at one point with no move between them, both stamped time 0, so the
	 * view sees a tap rather than a drag.
	 */
	private static void tap(View view, float x, float y) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
	}

	@Test
	public void bannerGoesRoundAndTheDotsTellTheRealPage() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		FrameLayout root = new FrameLayout(activity);
		CircleViewPager pager = new CircleViewPager(activity);
		CircleIndicator indicator = new CircleIndicator(activity);
		root.addView(pager, new FrameLayout.LayoutParams(480, 200));
		root.addView(indicator);
		activity.setContentView(root);
		List<View> pages = new ArrayList<View>();
		for (int i = 0; i < 3; i++) {
			pages.add(new View(activity));
		}
		pager.setAdapter(new SimpleCirclePageAdapter(pages));
		pager.setCurrentItem(0);
		final List<Integer> selected = new ArrayList<Integer>();
		indicator.setCircleViewPager(pager);
		indicator.setPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selected.add(position);
			}
		});
		// The listener was added after setCurrentItem(0), so the first entry in selected can only
		// come from the jump below.
		int start = pager.getCurrentItem();
		assertTrue("room to go back from the first page", start > 0);

		// The indicator's listener gets the real page index, 2, not the pager's inner position.
		pager.setCurrentItem(2, false);
		assertEquals(Integer.valueOf(2), selected.get(0));
		pager.setIntervalTime(3000);
		pager.startAutoScroll();
		// 3100 ms of main-looper time is just past one 3000 ms interval, so exactly one automatic
		// step runs. From the last page that step wraps to page 0.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
		assertEquals("after the last page comes the first again", Integer.valueOf(0), selected.get(1));
		pager.stopAutoScroll();
		// One dot for each real page.
		assertEquals(3, indicator.getCount());
	}
}
