/*
 * Checks the two quick adds that work without the record tab. Blood sugar is entered in a dialog
 * opened from home_top_cha and must appear as a type "1" record holding the typed value. Weight is
 * saved from WeightActivity1 with its ruler left as it is, and must appear as a type "4" record
 * holding exactly the text shown.
 */
package com.brinoto.member.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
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
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Quick adds of the home tab: blood sugar in a dialog, weight on its ruler page. */
@RunWith(RobolectricTestRunner.class)
public class HomeQuickAddTest {

	@Test
	public void bloodSugarFromTheHomeTabIsSaved() {
		HomePage home = App.signIn("13900000901", "pw0901");
		String userNo = RecordKit.userNo("13900000901");
		App.idleUntil(() -> home.findViewById(R.id.home_top_cha) != null, 10000);
		home.findViewById(R.id.home_top_cha).performClick();
		// The dialog is built after the click and filled later, so the wait needs both a dialog
		// and its input field.
		App.idleUntil(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.et_blood_sugar_vale) != null, 15000);
		Dialog d = ShadowDialog.getLatestDialog();
		// The dialog picks the time bucket itself; the test only requires that some bucket text
		// was shown.
		String bucket = ((TextView) d.findViewById(R.id.tv_measure_remind_value)).getText().toString();
		((EditText) d.findViewById(R.id.et_blood_sugar_vale)).setText("7.5");
		d.findViewById(R.id.btn_save).performClick();
		// No screen closes after this save, so the store is polled until the record appears.
		App.idleUntil(() -> !RecordKit.records(userNo, "1").isEmpty(), 15000);
		JsonObject row = RecordKit.records(userNo, "1").get(0);
		assertEquals("7.5", row.get("content").getAsString());
		assertTrue(bucket.length() > 0);
	}

	@Test
	public void weightFromItsRulerPageIsSaved() {
		App.signIn("13900000902", "pw0902");
		String userNo = RecordKit.userNo("13900000902");
		WeightActivity1 weight = Robolectric.buildActivity(WeightActivity1.class,
				new Intent(RuntimeEnvironment.getApplication(), WeightActivity1.class)).setup().get();
		// The ruler is never moved, so the stored content must equal the initial weight text
		// exactly.
		String shown = ((TextView) weight.findViewById(R.id.weight)).getText().toString();
		// On this page btn_choose_image is the button that saves, and the page finishes once the
		// record is stored.
		weight.findViewById(R.id.btn_choose_image).performClick();
		App.idleUntil(weight::isFinishing, 15000);
		List<JsonObject> saved = RecordKit.records(userNo, "4");
		assertEquals(1, saved.size());
		assertEquals(shown, saved.get(0).get("content").getAsString());
	}
}
