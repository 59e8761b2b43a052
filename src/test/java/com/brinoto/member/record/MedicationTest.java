/*
 * Walks the medication screens from the record tab to the store behind App.server(). The first
 * test goes from PharmacyRemendListActivity to RecordDrug and then through two picker screens.
 * Each finished picker's result is handed back by hand with back(), deepest screen first, because
 * a caller only sees a result once back() delivers it. The test then checks the saved drug_records
 * row and the reloaded plan list. The second test saves a common drug into preferences before
 * MedicineSortActivity is built, then long-presses that drug's row.
 */
package com.brinoto.member.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;
import android.widget.TextView;

import com.brinoto.member.HomePage;
import com.brinoto.member.R;
import com.brinoto.member.bean.DrugPojo;
import com.brinoto.member.testkit.App;
import com.brinoto.member.util.LocalStorageUtil;
import com.brinoto.member.widget.pullreflesh.HealthXListView;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

/**
 * Medication from the record tab: the plan list, a new plan whose drug is picked from the bundled
 * drug library (type, name, spec), saved to the stand-in and listed.
 */
@RunWith(RobolectricTestRunner.class)
public class MedicationTest {

	@Test
	public void drugPickedFromTheLibraryIsSavedAndListed() {
		HomePage home = RecordKit.recordTab("13900000401");
		String userNo = RecordKit.userNo("13900000401");
		RecordKit.tapRecordRow(home, "记用药");
		// The controller is kept, not just the activity, because the list screen is paused and
		// resumed later so that it reloads.
		ActivityController<PharmacyRemendListActivity> list = App.started(home, PharmacyRemendListActivity.class);
		list.get().findViewById(R.id.btn_right).performClick();
		// btn_right on the plan list opens RecordDrug, the screen that gathers the new plan.
		RecordDrug drug = App.started(list.get(), RecordDrug.class).get();

		// oral drugs: first name, first spec
		drug.findViewById(R.id.food_category).performClick();
		MedicineSortSubActivity names = App.started(drug, MedicineSortSubActivity.class).get();
		// Tapping the first drug name opens the spec picker; tapping the first spec there opens no
		// further screen, so null is passed.
		StandardSortActivity specs = pick(names, StandardSortActivity.class);
		pick(specs, null);
		// Results go back one level at a time: specs to names, then names to drug. Reversing the
		// two calls would hand drug the names result before names had received the spec.
		back(specs, names);
		back(names, drug);
		// food_category only holds text once the whole chain of results has reached RecordDrug, so
		// a non-empty value proves both hand-backs worked.
		String spec = ((TextView) drug.findViewById(R.id.food_category)).getText().toString();
		assertEquals(false, spec.isEmpty());
		drug.findViewById(R.id.btn_save).performClick();
		// Saving sends a request and then finishes the screen, so the test polls isFinishing for
		// up to 15000 ms.
		App.idleUntil(drug::isFinishing, 15000);

		// Rows are matched on account equal to the user_no, so only this account's plans count.
		List<JsonObject> plans = App.server().store().table("drug_records").where("account", userNo);
		assertEquals(1, plans.size());
		assertEquals("1", plans.get(0).get("drugsType").getAsString());
		// remindTime is compared as the raw string stored for the plan.
		assertEquals("1.0&08:30", plans.get(0).get("remindTime").getAsString());
		// Pausing and resuming the list makes it fetch the plans again, so the new one appears and
		// the title count becomes (01).
		list.pause().resume();
		TextView title = (TextView) list.get().findViewById(R.id.desc);
		RecordKit.untilText(title, "用药提醒(01)");
		// HealthXListView wraps a plain ListView. Header rows occupy the first adapter positions,
		// so position getHeaderViewsCount() is the first plan.
		ListView rows = ((HealthXListView) list.get().findViewById(R.id.list_home)).getRefreshableView();
		String name = plans.get(0).get("drugsName").getAsString();
		// The row is built straight from the adapter, and the stored drugsName is searched for in
		// its text views.
		assertNotNull(RecordKit.find(rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows), name));
	}

	@Test
	public void longPressOnACommonDrugAsksToDeleteOnThisScreen() {
		// PharmacyActivity40's drug picker, with a drug picked before among the common drugs
		RecordKit.recordTab("13900000402");
		// A DrugPojo saved under key "7" in the preferences file named by
		// SharedPreferences_Common_Medication is loaded by the screen as a common drug when it is
		// built.
		DrugPojo pojo = new DrugPojo();
		pojo.setId("7");
		pojo.setSpecStr("二甲双胍 0.5g");
		LocalStorageUtil.savePreferencesObject(RuntimeEnvironment.getApplication(),
				MedicineSortActivity.SharedPreferences_Common_Medication, "7", pojo);
		// The screen is built on its own with setup(), so it has no caller that would receive a
		// result.
		MedicineSortActivity sort = Robolectric.buildActivity(MedicineSortActivity.class).setup().get();
		View row = RecordKit.find(sort.findViewById(R.id.layout_common_medication_items), "二甲双胍 0.5g");
		// The text view is found by its text; its parent is the item that receives touches.
		View item = (View) row.getParent();

		// a finger held on the row past the long-press time, then lifted
		long down = SystemClock.uptimeMillis();
		// obtain takes downTime, eventTime, action, x, y and metaState. The press starts at (5, 5)
		// at the current uptime.
		item.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
		// The main looper runs for the long-press timeout plus 200 ms, so the long-press check
		// posted on ACTION_DOWN fires before the finger lifts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200));
		long up = SystemClock.uptimeMillis();
		// ACTION_UP reuses the same downTime, which closes the same gesture.
		item.dispatchTouchEvent(MotionEvent.obtain(down, up, MotionEvent.ACTION_UP, 5, 5, 0));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(true, ShadowDialog.getLatestDialog().isShowing());
		// A dialog is showing and the screen is not finishing, so the long press asked a question
		// rather than picking the drug and returning.
		assertEquals(false, sort.isFinishing());
	}

	/** Taps the first row of the picker's list; returns the screen it opens (if next is given). */
	private static <T extends Activity> T pick(Activity picker, Class<T> next) {
		// Both pickers show their rows in lv_medicine_sort_sub.
		ListView lv = (ListView) picker.findViewById(R.id.lv_medicine_sort_sub);
		// The adapter fills asynchronously, so row 0 is only clicked once the count is above zero,
		// with a 5000 ms limit.
		App.idleUntil(() -> lv.getAdapter().getCount() > 0, 5000);
		lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
		// With next given, returns the activity the click started; with null, nothing is expected
		// to open.
		return next == null ? null : App.started(picker, next).get();
	}

	/** Hands the result a picker finished with to the screen that started it. */
	private static void back(Activity picker, Activity caller) {
		assertEquals(true, picker.isFinishing());
		// receiveResult is given the intent that started the picker, so the caller's
		// onActivityResult gets the request code it started the picker with, along with the
		// picker's result code and data.
		shadowOf(caller).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}
}
