/*
 * Seeds the records table directly with two sugar readings and one blood pressure reading. It then
 * checks that RecordHistoryTable lists them on its two pages, and that RecordHistoryChartNew
 * counts and averages the sugar values over 30 days. The second test shows that starting the table
 * with RECORDTYPE.BLOOD opens it on the blood pressure page.
 */
package com.brinoto.member.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.brinoto.member.HomePage;
import com.brinoto.member.R;
import com.brinoto.member.testkit.App;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** History from the record tab: the stored records in the sugar and blood pressure tables, analysis. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

	@Test
	public void storedRecordsAreListedAndCounted() {
		HomePage home = RecordKit.recordTab("13900000801");
		String userNo = RecordKit.userNo("13900000801");
		long now = System.currentTimeMillis() / 1000;
		// One hour ago and one day ago both fall inside the 30 days counted later. The 12.0
		// reading carries warning "1" and later counts as the one high value.
		store(userNo, "1", now - 3600, "1", "5.5", "0");
		store(userNo, "1", now - 86400, "2", "12.0", "1");
		store(userNo, "3", now - 7200, "1", "{\"sbp\":\"130\",\"dbp\":\"85\",\"hr\":\"72\"}", "0,0");

		home.findViewById(R.id.btn_adds).performClick();
		RecordHistoryTable history = App.started(home, RecordHistoryTable.class).get();
		View pages = history.findViewById(R.id.diary_pager);
		// Page 0 of diary_pager lists sugar values and page 1 blood pressure. Both sugar values
		// must show before switching pages.
		App.idleUntil(() -> RecordKit.find(pages, "5.5") != null && RecordKit.find(pages, "12.0") != null, 15000);
		((ViewPager) pages).setCurrentItem(1);
		App.idleUntil(() -> RecordKit.find(pages, "130") != null, 15000);
		assertNotNull(RecordKit.find(pages, "85"));

		history.findViewById(R.id.btn_adds).performClick();
		RecordHistoryChartNew chart = App.started(history, RecordHistoryChartNew.class).get();
		chart.findViewById(R.id.btn_30).performClick();
		// The two sugar readings give one high, one normal and none low.
		RecordKit.untilText(chart.findViewById(R.id.record_h_times), "1");
		assertEquals("1", ((TextView) chart.findViewById(R.id.record_n_times)).getText().toString());
		assertEquals("0", ((TextView) chart.findViewById(R.id.record_l_times)).getText().toString());
		assertEquals("1 组", ((TextView) chart.findViewById(R.id.tv_count)).getText().toString());
		// averages of all, before (早餐前 5.5) and after a meal (早餐后 12.0)
		assertEquals("8.8", ((TextView) chart.findViewById(R.id.record_avg)).getText().toString());
		// The overall 8.8 above is (5.5 + 12.0) / 2 = 8.75 shown with one decimal. Each meal side
		// has a single value, so its average is that value.
		assertEquals("5.5", ((TextView) chart.findViewById(R.id.record_b_avg)).getText().toString());
		assertEquals("12.0", ((TextView) chart.findViewById(R.id.record_a_avg)).getText().toString());
	}

	@Test
	public void bloodPressureEntryOpensItsOwnTable() {
		RecordKit.recordTab("13900000802");
		Intent i = new Intent(RuntimeEnvironment.getApplication(), RecordHistoryTable.class)
				.putExtra("type", RecordHistoryTable.RECORDTYPE.BLOOD);
		RecordHistoryTable history = Robolectric.buildActivity(RecordHistoryTable.class, i).setup().get();
		// RECORDTYPE.BLOOD selects page 1, the blood pressure table.
		assertEquals(1, ((ViewPager) history.findViewById(R.id.diary_pager)).getCurrentItem());
	}

	private static void store(String account, String type, long date, String bucket, String content, String warning) {
		// Rows take the stored shape: recordDate in seconds, recordType "1" for sugar with a plain
		// value as content, and "3" for blood pressure with a JSON string as content.
		JsonObject r = new JsonObject();
		r.addProperty("account", account);
		r.addProperty("recordType", type);
		r.addProperty("recordDate", date);
		r.addProperty("timeBucket", bucket);
		r.addProperty("content", content);
		r.addProperty("warning", warning);
		r.addProperty("isRandom", 1);
		App.server().store().table("records").insert(r);
	}
}
