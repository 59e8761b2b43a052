/*
 * Checks the blood-sugar trend chart end to end. Records go straight into the test server's store,
 * and HealthDiaryChat opens for the signed-in member. The LineChina's private series is then read
 * by reflection to see which values were fetched for the 7-day and 30-day ranges. It also redraws
 * and sends a two-finger pinch to check point positions.
 */
package com.brinoto.member;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;

import com.brinoto.member.bean.LineChinaBean;
import com.brinoto.member.testkit.App;
import com.brinoto.member.record.RecordHistoryChart;
import com.brinoto.member.util.Constant;
import com.brinoto.member.widget.LineChina;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** The blood sugar trend chart draws the stand-in's statistics of the user's stored records. */
@RunWith(RobolectricTestRunner.class)
public class HealthDiaryChatTest {

	@Test
	public void chartDrawsTheRecordsOfTheChosenPeriod() {
		App.signIn("13900000041", "chart123");
		// Record dates are in seconds. Of the records 20 days, 1 day and 1 hour back, only the
		// last two fall in the 7-day range.
		long now = System.currentTimeMillis() / 1000;
		record(now - 20 * 86400, "5.8");
		record(now - 86400, "6.5");
		record(now - 3600, "8.2");

		// RecordHistoryChartNew, which opens the chart, names the member in this static first
		RecordHistoryChart.familyId = Constant.getUserBean().getUser_no();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HealthDiaryChat.class)
				.putExtra("type", 1).putExtra("timeType", "7");
		HealthDiaryChat chart = Robolectric.buildActivity(HealthDiaryChat.class, intent).setup().get();
		LineChina line = (LineChina) chart.findViewById(R.id.line_view);
		// Values arrive asynchronously, so the test idles until two points are present, oldest
		// first.
		App.idleUntil(() -> points(line).size() == 2, 10000);
		assertEquals(6.5f, points(line).get(0), 0.01f);
		assertEquals(8.2f, points(line).get(1), 0.01f);
		// drawing again without new data leaves the points where they were
		Canvas canvas = new Canvas(Bitmap.createBitmap(480, 400, Bitmap.Config.ARGB_8888));
		line.draw(canvas);
		// The middle argument is the point's index in the series; its x is compared again after
		// further draws.
		float x = line.getDataPoint(8.2f, 1, false).getX();
		line.draw(canvas);
		line.draw(canvas);
		assertEquals(x, line.getDataPoint(8.2f, 1, false).getX(), 0.01f);

		// a slow pinch opening the fingers by 40px widens the spacing by half of that, once
		float space = x - line.getDataPoint(8.2f, 0, false).getX();
		// A second pointer going down starts the pinch with the fingers 100 px apart. Moves to 110
		// through 140 open them by 40 px, which is expected to widen the spacing by 20, within 1
		// px.
		line.onTouchEvent(pinch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100));
		for (int apart = 110; apart <= 140; apart += 10) {
			line.onTouchEvent(pinch(MotionEvent.ACTION_MOVE, apart));
		}
		assertEquals(space + 20, line.getDataPoint(8.2f, 1, false).getX() - line.getDataPoint(8.2f, 0, false).getX(), 1f);

		// The 30-day range adds the 20-day-old 5.8 as the first point.
		chart.findViewById(R.id.btn_30).performClick();
		App.idleUntil(() -> points(line).size() == 3, 10000);
		assertEquals(5.8f, points(line).get(0), 0.01f);
	}

	private static void record(long date, String value) {
		JsonObject row = new JsonObject();
		row.addProperty("account", Constant.getUserBean().getUser_no());
		row.addProperty("recordType", "1");
		row.addProperty("recordDate", date);
		row.addProperty("timeBucket", "1");
		row.addProperty("content", value);
		synchronized (App.server().store()) {
			App.server().store().table("records").insert(row);
		}
	}

	private static MotionEvent pinch(int action, float apart) {
		MotionEvent.PointerProperties[] ids = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
		MotionEvent.PointerCoords[] at = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
		ids[1].id = 1;
		at[0].x = 100;
		at[1].x = 100 + apart;
		// Both pointers share y 0 and differ only in x, so their distance equals apart.
		return MotionEvent.obtain(0, 0, action, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	private static List<Float> points(LineChina line) {
		// Only the first series is read; an empty series list yields no points.
		List<LineChinaBean> series = ReflectionHelpers.getField(line, "dataLists");
		return series.isEmpty() ? java.util.Collections.<Float>emptyList() : series.get(0).getData();
	}
}
