/*
 * Keeps a 6×7 grid of "yyyy-MM-dd" strings for the shown month and draws it. showCalendar fills
 * the grid. onDraw compares each cell's string with today, the checked day, the two mark sets and
 * the background map. onTouchEvent maps a tap back to a cell. Every lookup is by the formatted
 * string, so the dates given to the setters must use the same pattern. The constructors show the
 * current month before any listener can be set, so the date-changed listener hears only of later
 * month changes.
 */
package com.brinoto.member.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * A month calendar: a row of weekday names (Sunday first) over six weeks of days, the days of
 * the months before and after in grey. A tap on a day reports its row, column and "yyyy-MM-dd";
 * turning the month reports the new year and month. Days can be marked (a dot; a "ww" prefix on
 * the date gives the second kind of mark) and given a background picture; today's number is in
 * the accent colour and the checked day is ringed.
 */
public class ChinaCalendar extends View {

	public interface OnCalendarClickListener {
		void onCalendarClick(int row, int col, String dateFormat);
	}

	public interface OnCalendarDateChangedListener {
		void onCalendarDateChanged(int year, int month);
	}

	/**
	 * Six weeks always hold a month: a 31-day month whose 1st is a Saturday needs 6 leading cells
	 * + 31 = 37, which is within 42.
	 */
	static final int ROWS = 6;
	static final int COLS = 7;
	private static final String[] WEEK = { "日", "一", "二", "三", "四", "五", "六" };
	private static final int ACCENT = Color.rgb(0x2f, 0xcd, 0x58);

	private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
	private int calendarYear;
	private int calendarMonth;
	/** The dates shown, row by row. */
	private final String[][] cells = new String[ROWS][COLS];
	/**
	 * Compared as a string with each cell; null means no ring is drawn.
	 */
	private String checkday;
	/**
	 * A date in both sets is drawn with the second set's colour.
	 */
	private final Set<String> marks = new HashSet<String>();
	private final Set<String> marks2 = new HashSet<String>();
	/**
	 * Maps a "yyyy-MM-dd" date to a drawable resource id, which onDraw passes to getDrawable.
	 */
	private final Map<String, Integer> dayBgColor = new HashMap<String, Integer>();
	private OnCalendarClickListener clickListener;
	private OnCalendarDateChangedListener dateChangedListener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * The tap's cell is taken from these down coordinates; the position where the finger lifts is
	 * not used.
	 */
	private float downX, downY;

	public ChinaCalendar(Context context) {
		super(context);
		showCalendar();
	}

	public ChinaCalendar(Context context, AttributeSet attrs) {
		super(context, attrs);
		showCalendar();
	}

	public void setOnCalendarClickListener(OnCalendarClickListener clickListener) {
		this.clickListener = clickListener;
	}

	public void setOnCalendarDateChangedListener(OnCalendarDateChangedListener dateChangedListener) {
		this.dateChangedListener = dateChangedListener;
	}

	/** Shows the current month. */
	public void showCalendar() {
		Calendar today = Calendar.getInstance();
		showCalendar(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1);
	}

	/** Shows month (1 to 12) of year. */
	public void showCalendar(int year, int month) {
		calendarYear = year;
		calendarMonth = month;
		Calendar c = Calendar.getInstance();
		// clear() resets every field, so set() gives exactly the 1st of the month with no time of
		// day.
		c.clear();
		c.set(year, month - 1, 1);
		// Steps back to the Sunday on or before the 1st. If the 1st is a Wednesday, DAY_OF_WEEK is
		// 4 and SUNDAY is 1, so the grid starts 3 days earlier.
		c.add(Calendar.DAY_OF_MONTH, -(c.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY));
		for (int row = 0; row < ROWS; row++) {
			for (int col = 0; col < COLS; col++) {
				cells[row][col] = format.format(c.getTime());
				c.add(Calendar.DAY_OF_MONTH, 1);
			}
		}
		// Redraw and listener call happen on every call, including lastMonth, nextMonth and the
		// constructors.
		invalidate();
		if (dateChangedListener != null) {
			dateChangedListener.onCalendarDateChanged(year, month);
		}
	}

	public void lastMonth() {
		// January steps back to December of the year before; every other month only loses one.
		showCalendar(calendarMonth == 1 ? calendarYear - 1 : calendarYear, calendarMonth == 1 ? 12 : calendarMonth - 1);
	}

	public void nextMonth() {
		// December goes on to January of the next year.
		showCalendar(calendarMonth == 12 ? calendarYear + 1 : calendarYear, calendarMonth == 12 ? 1 : calendarMonth + 1);
	}

	public int getCalendarMonth() {
		return calendarMonth;
	}

	/** Today as "yyyy-MM-dd". */
	public String getThisdayStr() {
		// Reads the clock on every call, so onDraw picks up a new day at its next redraw.
		return format.format(new Date());
	}

	/** The day drawn as checked (the day the screen shows). */
	public void setCheckday(Date date) {
		checkday = date == null ? null : format.format(date);
		invalidate();
	}

	/** Marks the "yyyy-MM-dd" days of the list; a "ww" prefix gives the second kind of mark. */
	public void addMarks(List<String> dates, int kind) {
		for (String date : dates) {
			// The "ww" prefix is cut off so the stored string equals the cell's date.
			if (date.startsWith("ww")) {
				marks2.add(date.substring(2));
			} else {
				marks.add(date);
			}
		}
		invalidate();
	}

	/** Draws the drawable resource behind the "yyyy-MM-dd" day. */
	public void setCalendarDayBgColor(String date, int drawableRes) {
		dayBgColor.put(date, drawableRes);
		invalidate();
	}

	public void removeAllBgColor() {
		dayBgColor.clear();
		invalidate();
	}

	private boolean inShownMonth(String date) {
		// Compares only the "MM" part. That is enough because the 42 cells span at most three
		// consecutive months, whose numbers all differ.
		return Integer.parseInt(date.substring(5, 7)) == calendarMonth;
	}

	private float cellWidth() {
		return getWidth() / (float) COLS;
	}

	private float cellHeight() {
		// One row more than ROWS, because the top row holds the weekday names.
		return getHeight() / (float) (ROWS + 1);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		// Asks for rows 0.8 of a cell's width: a width of 700 gives cells 100 wide and a wanted
		// height of 80 × 7 = 560.
		int wanted = (int) (width / (float) COLS * 0.8f * (ROWS + 1));
		setMeasuredDimension(width, resolveSize(wanted, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cw = cellWidth();
		float ch = cellHeight();
		// Text takes 40% of the smaller side of a cell, so it fits in both wide and tall cells.
		paint.setTextSize(Math.min(cw, ch) * 0.4f);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.GRAY);
		for (int col = 0; col < COLS; col++) {
			drawCentered(canvas, WEEK[col], col * cw + cw / 2, ch / 2);
		}
		String today = getThisdayStr();
		for (int row = 0; row < ROWS; row++) {
			for (int col = 0; col < COLS; col++) {
				String date = cells[row][col];
				float left = col * cw;
				float top = (row + 1) * ch;
				Integer bg = dayBgColor.get(date);
				if (bg != null) {
					Drawable d = getResources().getDrawable(bg);
					float size = Math.min(cw, ch) * 0.9f;
					d.setBounds((int) (left + (cw - size) / 2), (int) (top + (ch - size) / 2),
							(int) (left + (cw + size) / 2), (int) (top + (ch + size) / 2));
					d.draw(canvas);
				}
				// The ring is drawn before the number so the number lies on top. The style goes
				// back to FILL for the number and the dot.
				if (date.equals(checkday)) {
					paint.setStyle(Paint.Style.STROKE);
					paint.setColor(ACCENT);
					canvas.drawCircle(left + cw / 2, top + ch / 2, Math.min(cw, ch) * 0.42f, paint);
					paint.setStyle(Paint.Style.FILL);
				}
				// A day outside the shown month is always light grey, even if it is today.
				paint.setColor(!inShownMonth(date) ? Color.LTGRAY : date.equals(today) ? ACCENT : Color.DKGRAY);
				// parseInt drops the leading zero, so "05" is drawn as "5".
				drawCentered(canvas, String.valueOf(Integer.parseInt(date.substring(8))), left + cw / 2, top + ch / 2);
				if (marks.contains(date) || marks2.contains(date)) {
					// Orange for the second kind of mark wins over the accent colour.
					paint.setColor(marks2.contains(date) ? Color.rgb(0xff, 0x98, 0x00) : ACCENT);
					canvas.drawCircle(left + cw / 2, top + ch * 0.85f, Math.min(cw, ch) * 0.06f, paint);
				}
			}
		}
	}

	private void drawCentered(Canvas canvas, String text, float cx, float cy) {
		// ascent is negative, so subtracting half of (descent + ascent) puts the glyphs' middle on
		// cy.
		canvas.drawText(text, cx - paint.measureText(text) / 2, cy - (paint.descent() + paint.ascent()) / 2, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			// Returning true on down is needed for the up event to come to this view.
			return true;
		case MotionEvent.ACTION_UP:
			int col = (int) (downX / cellWidth());
			// Subtracting 1 skips the weekday row, so a tap there gives row -1 and is dropped by
			// the check below.
			int row = (int) (downY / cellHeight()) - 1;
			if (row >= 0 && row < ROWS && col >= 0 && col < COLS && clickListener != null) {
				clickListener.onCalendarClick(row, col, cells[row][col]);
			}
			return true;
		}
		return super.onTouchEvent(event);
	}
}
