/*
 * Enters height and weight on RecordBMI and checks the body-type label it shows, then adds waist
 * and hip and checks the second label. After saving, it parses the JSON held in the content field
 * of the stored type "11" and "12" records. It then reopens the stored entry with its id, waits
 * for its values to load, deletes it, and checks that both record types are gone.
 */
package com.brinoto.member.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.brinoto.member.HomePage;
import com.brinoto.member.R;
import com.brinoto.member.testkit.App;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Height, weight, waist and hip from the record tab: BMI and shape from what was entered; delete. */
@RunWith(RobolectricTestRunner.class)
public class RecordBmiTest {

	@Test
	public void bmiFollowsTheEntryAndTheRecordCanBeDeleted() {
		HomePage home = RecordKit.recordTab("13900000301");
		String userNo = RecordKit.userNo("13900000301");
		RecordKit.tapRecordRow(home, "记其他");
		RecordBMI entry = App.started(home, RecordBMI.class).get();
		// The screen's first requests are given 1500 ms to return before any field is typed.
		RecordKit.settle();
		((EditText) entry.findViewById(R.id.input_height)).setText("170");
		((EditText) entry.findViewById(R.id.input_weight)).setText("65");
		// With height 170 and weight 65, 65 / 1.70² = 65 / 2.89 ≈ 22.5, and the label reads "正常".
		// Changing the weight alone redraws the label.
		assertEquals("正常", ((TextView) entry.findViewById(R.id.input_line1)).getText().toString());
		((EditText) entry.findViewById(R.id.input_weight)).setText("85");
		// Weight 85 gives 85 / 2.89 ≈ 29.4, and the label changes to "肥胖".
		assertEquals("肥胖", ((TextView) entry.findViewById(R.id.input_line1)).getText().toString());
		((EditText) entry.findViewById(R.id.input_yao)).setText("80");
		((EditText) entry.findViewById(R.id.input_tun)).setText("95");
		// Waist 80 and hip 95 fill the second label.
		assertEquals("苹果", ((TextView) entry.findViewById(R.id.input_line2)).getText().toString());
		entry.findViewById(R.id.btn_save).performClick();
		App.idleUntil(entry::isFinishing, 15000);

		List<JsonObject> bmi = RecordKit.records(userNo, "11");
		assertEquals(1, bmi.size());
		// content is itself a JSON string, so it is parsed a second time to reach the bmi field.
		JsonObject v = JsonParser.parseString(bmi.get(0).get("content").getAsString()).getAsJsonObject();
		// 85 / 2.89 = 29.41…, stored to one decimal as "29.4".
		assertEquals("29.4", v.get("bmi").getAsString());
		JsonObject w = JsonParser.parseString(RecordKit.records(userNo, "12").get(0).get("content").getAsString()).getAsJsonObject();
		// The type "12" record carries whr: 80 / 95 = 0.842…, stored as "0.84".
		assertEquals("0.84", w.get("whr").getAsString());

		// the tab's BMI row opens the stored entry with its id; its values load, delete removes it
		Intent open = new Intent(RuntimeEnvironment.getApplication(), RecordBMI.class)
				.putExtra("recordId", bmi.get(0).get("id").getAsString()).putExtra("userId", userNo)
				.putExtra("recordDate", bmi.get(0).get("recordDate").getAsString());
		// The screen gets the stored record's id, the user and the record date in its intent, so
		// it loads that record instead of starting empty.
		RecordBMI stored = Robolectric.buildActivity(RecordBMI.class, open).setup().get();
		// A weight of 85 in the field shows that the stored record was fetched and its values
		// filled in.
		RecordKit.untilText(stored.findViewById(R.id.input_weight), "85");
		stored.findViewById(R.id.btn_delete).performClick();
		App.idleUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()), 15000);
		assertTrue(RecordKit.records(userNo, "11").isEmpty());
		// A single delete removed both the type "11" and the type "12" rows.
		assertTrue(RecordKit.records(userNo, "12").isEmpty());
	}
}
