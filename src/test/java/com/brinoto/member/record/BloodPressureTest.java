/*
 * Follows one blood pressure reading from entry to deletion. Values typed on
 * BloodPressureActivityV5 are saved, and the result screen shows the grade and "150/95". The
 * server store must then hold one type "3" record whose content is a JSON string of sbp, dbp and
 * hr. Reopening that record the way history does and pressing delete removes it again.
 */
package com.brinoto.member.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.brinoto.member.HomePage;
import com.brinoto.member.R;
import com.brinoto.member.bean.MainRecordBean;
import com.brinoto.member.testkit.App;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Blood pressure from the record tab: saved, graded by the stand-in, shown on the tab, deleted. */
@RunWith(RobolectricTestRunner.class)
public class BloodPressureTest {

	@Test
	public void savedReadingIsGradedAndCanBeDeleted() {
		HomePage home = RecordKit.recordTab("13900000201");
		String userNo = RecordKit.userNo("13900000201");
		RecordKit.tapRecordRow(home, "记血压");
		BloodPressureActivityV5 entry = App.started(home, BloodPressureActivityV5.class).get();
		((EditText) entry.findViewById(R.id.et_SBP_value)).setText("150");
		((EditText) entry.findViewById(R.id.et_DBP_value)).setText("95");
		((EditText) entry.findViewById(R.id.et_heart_rate_value)).setText("80");
		entry.findViewById(R.id.btn_save).performClick();

		BloodBloodRemindActivityV5 remind = App.started(entry, BloodBloodRemindActivityV5.class).get();
		// The grade arrives only after the save reply, so it is polled rather than read at once.
		RecordKit.untilText(remind.findViewById(R.id.sugar_tptp), "1级高血压");
		assertEquals("150/95", ((TextView) remind.findViewById(R.id.tv_blg_value_normal)).getText().toString());
		List<JsonObject> saved = RecordKit.records(userNo, "3");
		assertEquals(1, saved.size());
		JsonObject v = JsonParser.parseString(saved.get(0).get("content").getAsString()).getAsJsonObject();
		assertEquals("150", v.get("sbp").getAsString());
		assertEquals("95", v.get("dbp").getAsString());
		assertEquals("80", v.get("hr").getAsString());
		// The warning is stored as a comma-separated pair and compared as the whole string "1,1".
		assertEquals("1,1", saved.get(0).get("warning").getAsString());

		// closing the result page leaves the next entry page open (Constant.reAddData)
		remind.findViewById(R.id.btn_roger).performClick();
		// The bean carries what the history table passes: the stored id, the record JSON, the time
		// bucket and the date. With fromHistory set, the page loads those stored values.
		MainRecordBean bean = new MainRecordBean();
		bean.setId(saved.get(0).get("id").getAsString());
		bean.setRecord(v.toString());
		bean.setTimeBucket(saved.get(0).get("timeBucket").getAsString());
		bean.setRecordDate(saved.get(0).get("recordDate").getAsString());
		Intent open = new Intent(RuntimeEnvironment.getApplication(), BloodPressureActivityV5.class)
				.putExtra("bean", bean).putExtra("fromHistory", true).putExtra("userId", userNo);
		BloodPressureActivityV5 stored = Robolectric.buildActivity(BloodPressureActivityV5.class, open).setup().get();
		// The page must stay open with the stored systolic value filled in. Delete then finishes
		// it once the server removal is done, after which the user has no type "3" rows.
		assertTrue(!stored.isFinishing());
		assertEquals("150", ((EditText) stored.findViewById(R.id.et_SBP_value)).getText().toString());
		stored.findViewById(R.id.btn_delete).performClick();
		App.idleUntil(stored::isFinishing, 15000);
		assertTrue(RecordKit.records(userNo, "3").isEmpty());
	}
}
