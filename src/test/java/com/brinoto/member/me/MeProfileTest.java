/*
 * Robolectric tests for the profile screen opened from the me tab: editing the name, family
 * history and email through their editor activities, uploading a head picture through the pick and
 * crop results, and the birthday picker. profile opens NewAccountActivity and waits for its list
 * adapter. row renders one list position, and value reads that row's tv_value. These tests use
 * position 1 as the name row, 3 as the birthday row and 13 as the family history row. Each edit is
 * checked on the profile list after a pause and resume, in the server's user record through
 * Screens.user, and where relevant in the stored preferences or Constant's user bean.
 */
package com.brinoto.member.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.brinoto.member.HomePage;
import com.brinoto.member.R;
import com.brinoto.member.testkit.App;
import com.brinoto.member.util.Constant;
import com.brinoto.member.util.PrefTool;
import com.brinoto.member.widget.ChoiceDialogBottom;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Profile: NewAccountActivity from the me tab, its field editors and the head picture. */
@RunWith(RobolectricTestRunner.class)
public class MeProfileTest {

	@Test
	public void nameAndFamilyHistoryChangeShowOnReturnAndReachTheStandIn() {
		HomePage home = Screens.meTab("13811110001");
		ActivityController<NewAccountActivity> account = profile(home);
		ListView list = (ListView) account.get().findViewById(R.id.listview);
		// The name row starts with the nickname the account was created with.
		assertEquals("用户0001", value(list, 1));

		row(list, 1).findViewById(R.id.rl_bottom).performClick();
		ActivityController<AccountModify> modify = App.started(account.get(), AccountModify.class);
		((EditText) modify.get().findViewById(R.id.edit_content)).setText("李四");
		modify.get().findViewById(R.id.btn_saveName).performClick();
		// The profile is only read after the editor has finished, which is when its save is done.
		Screens.untilFinished(modify.get());
		// Pausing and resuming the profile makes it rebuild its rows before the name is checked.
		account.pause().resume();
		assertEquals("李四", value(list, 1));
		assertEquals("李四", Screens.user("13811110001").get("nick_name").getAsString());
		// Leaving the me tab and coming back makes it redisplay the nickname, which must match the
		// edited one.
		home.findViewById(R.id.home_tab_home).performClick();
		home.findViewById(R.id.home_tab_me).performClick();
		App.idleUntil(() -> "李四".equals(App.text(home, R.id.me_nickname)), 5000);

		row(list, 13).findViewById(R.id.rl_bottom).performClick();
		ActivityController<FamilyhistoryActivity> history = App.started(account.get(), FamilyhistoryActivity.class);
		((TextView) history.get().findViewById(R.id.edit_content)).setText("高血压");
		history.get().findViewById(R.id.btn_save).performClick();
		Screens.untilFinished(history.get());
		account.pause().resume();
		assertEquals("高血压", value(list, 13));
		assertEquals("高血压", Screens.user("13811110001").get("familyHistory").getAsString());

		// Saving another field (here the email) leaves the stored nickname alone.
		assertEquals("李四", PrefTool.getStringData("user_nick_name", null));
		// With the "comtag" extra set to "mail", AccountModify edits the email. The preference
		// checks before and after it confirm that the stored nickname is unchanged.
		AccountModify mail = Robolectric.buildActivity(AccountModify.class,
				new Intent().putExtra("comtag", "mail")).setup().get();
		((EditText) mail.findViewById(R.id.edit_content)).setText("li@example.com");
		mail.findViewById(R.id.btn_saveName).performClick();
		Screens.untilFinished(mail);
		assertEquals("li@example.com", Screens.user("13811110001").get("email").getAsString());
		assertEquals("李四", PrefTool.getStringData("user_nick_name", null));
	}

	@Test
	public void headPictureGoesThroughTheUploadStandIn() {
		HomePage home = Screens.meTab("13811110002");
		home.findViewById(R.id.main_photo_img).performClick();
		NewAccountActivity a = App.started(home, NewAccountActivity.class).get();
		a.findViewById(R.id.user_header).performClick();
		// Choosing the dialog's first item makes the profile start a picker for a result.
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		// Returning a content URI from the picker makes the activity ask for a crop next.
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
		Intent crop = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		Bitmap photo = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
		// The cropped image comes back as a 32×32 bitmap in the "data" extra, as the crop action
		// delivers it.
		shadowOf(a).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		// The upload is asynchronous. The user bean gets a head_img URL containing "/files/" once
		// the server has answered.
		App.idleUntil(() -> Constant.getUserBean().getHead_img() != null
				&& Constant.getUserBean().getHead_img().contains("/files/"), 15000);
		JsonObject user = Screens.user("13811110002");
		String head = user.get("head_img").getAsString();
		assertEquals(Constant.getUserBean().getHead_img(), head);
		// The 7 characters of "/files/" are skipped, so for example ".../files/a.jpg" gives the
		// stored file name "a.jpg". The file having bytes shows that the picture itself was
		// stored.
		assertTrue(App.server().store().file(head.substring(head.indexOf("/files/") + 7)).length > 0);
	}

	/** Native graphics: the date picker's columns behave as on a device. The account is born 1970-01-01. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void birthdayOnThe31stMovedToFebruaryKeepsAValidDay() {
		// Row 3 is the birthday, and tapping it opens the bottom choice dialog with its date
		// columns.
		ListView list = (ListView) profile(Screens.meTab("13811110051")).get().findViewById(R.id.listview);
		row(list, 3).findViewById(R.id.rl_bottom).performClick();
		ChoiceDialogBottom picker = (ChoiceDialogBottom) ShadowDialog.getLatestDialog();
		NumberPicker month = (NumberPicker) picker.findViewById(R.id.pop_2);
		((NumberPicker) picker.findViewById(R.id.pop_3)).setValue(30);
		month.setValue(1);
		// NumberPicker.setValue does not notify the OnValueChangeListener, so the listener is
		// called by hand to let the dialog adjust the day column to the new month.
		shadowOf(month).getOnValueChangeListener().onValueChange(month, 0, 1);
		picker.getButtonOk().performClick();
		// 1970 is not a leap year, so a day past the end of February is clamped to the 28th.
		assertEquals("1970/02/28", value(list, 3));
	}

	/** The profile screen, opened from the me tab's head picture, once its rows are listed. */
	private static ActivityController<NewAccountActivity> profile(HomePage home) {
		home.findViewById(R.id.user_photo_info).performClick();
		ActivityController<NewAccountActivity> account = App.started(home, NewAccountActivity.class);
		// The rows are built from the user's data, so the list is only usable once its adapter is
		// set.
		App.idleUntil(() -> ((ListView) account.get().findViewById(R.id.listview)).getAdapter() != null, 10000);
		return account;
	}

	private static android.view.View row(ListView list, int position) {
		// Each call renders a fresh row without a recycled view, so the values it reads reflect
		// the data at that moment.
		return Screens.rows(list).getView(position, null, list);
	}

	private static String value(ListView list, int position) {
		return ((TextView) row(list, position).findViewById(R.id.tv_value)).getText().toString();
	}
}
