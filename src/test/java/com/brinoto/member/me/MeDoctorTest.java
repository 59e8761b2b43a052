/*
 * Drives the doctor-binding flow under Robolectric. A user on the me tab searches a doctor by
 * number, opens the doctor's introduction, applies, and then cancels from the bindings list. Each
 * screen is reached through App.started on the previous activity, so the steps must run in this
 * order. The last check reads the server's me_doctor_binds table rather than the screen.
 */
package com.brinoto.member.me;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.ListView;

import com.brinoto.member.R;
import com.brinoto.member.home.MyExpertIntroduce;
import com.brinoto.member.testkit.App;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Doctors: DoctorActiveActivity finds a doctor by number, the binding is applied for, listed and cancelled. */
@RunWith(RobolectricTestRunner.class)
public class MeDoctorTest {

	@Test
	public void findApplyListAndCancel() {
		// The phone number picks the account whose binding row is looked up at the end through
		// Screens.user.
		Screens.meTab("13811110005");
		DoctorActiveActivity find = Robolectric.buildActivity(DoctorActiveActivity.class).setup().get();
		((EditText) find.findViewById(R.id.editusername)).setText("1001");
		find.findViewById(R.id.btn_continue).performClick();
		ActivityController<MyExpertIntroduce> doctor = App.started(find, MyExpertIntroduce.class);
		// Typing 1001 leads to the introduction with doctorId 1, so the number typed and the id
		// passed on are not the same value.
		assertEquals("1", doctor.getIntent().getStringExtra("doctorId"));
		// The doctor's name is filled in asynchronously, so the test polls for up to 10000 ms
		// instead of asserting at once.
		App.idleUntil(() -> "李明".equals(App.text(doctor.get(), R.id.exoert_name)), 10000);
		doctor.get().findViewById(R.id.btn_continue).performClick();

		ActivityController<DoctorListActivity> list = App.started(doctor.get(), DoctorListActivity.class);
		ListView rows = (ListView) list.get().findViewById(R.id.msgList);
		// Exactly one row is expected: the application just sent.
		App.idleUntil(() -> rows.getAdapter().getCount() == 1, 10000);
		assertEquals("申请中", App.text(rows.getAdapter().getView(0, null, rows), R.id.item_state));
		rows.getAdapter().getView(0, null, rows).findViewById(R.id.item_cancel).performClick();
		// Cancelling waits on a confirmation, and without it the row would stay 申请中.
		Screens.confirm();
		App.idleUntil(() -> "已取消".equals(App.text(rows.getAdapter().getView(0, null, rows), R.id.item_state)), 10000);
		JsonObject bind = App.server().store().table("me_doctor_binds")
				.first("user_id", Screens.user("13811110005").get("id").getAsString());
		// Once the row shows 已取消, the stored status must be 3; the field is spelled bindStauts as
		// the store keeps it.
		assertEquals("3", bind.get("bindStauts").getAsString());
	}
}
