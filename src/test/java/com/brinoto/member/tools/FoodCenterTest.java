/*
 * Runs the food centre under Robolectric against the App test kit's server: a user is signed in
 * and HealthFoodCenter is opened, and the tests check that a user the screen sends to
 * PersonalInfoActivity saves details there before the menu appears. The tests treat the JsonObject
 * from App.account as the live account row, editing it before sign-in and reading it after a save.
 * The third test adds rows to the "food_home" table and removes them in a finally block, so later
 * tests see the menu unchanged. Asynchronous loads are awaited with App.idleUntil, for at most 10
 * seconds each.
 */
package com.brinoto.member.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;

import com.brinoto.member.R;
import com.brinoto.member.food.HealthFoodCenter;
import com.brinoto.member.food.PersonalInfoActivity;
import com.brinoto.member.testkit.App;
import com.brinoto.member.widget.ChoiceDialogBottom;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The food centre: a user without the menu's details gives them first, then sees today's menu. */
@RunWith(RobolectricTestRunner.class)
public class FoodCenterTest {

	@Test
	public void detailsFirstThenTodaysMenu() {
		// the device id the old API's fields carry (Util.getDeviceID)
		Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.System.ANDROID_ID, "a1b2c3d4e5f60718");
		App.signIn("13822220011", "123456");
		HealthFoodCenter center = Robolectric.buildActivity(HealthFoodCenter.class).setup().get();
		// This account has no work type yet, so the food centre is expected to start the details
		// screen; App.next returns it within 10 seconds.
		PersonalInfoActivity info = App.next(center, PersonalInfoActivity.class, 10000);
		// The birthday showing 1970-01-01 marks the user's details as loaded, so the fields below
		// are read only after that.
		App.idleUntil(() -> "1970-01-01".equals(App.text(info, R.id.ac_birth)), 10000);
		assertEquals("未记录", App.text(info, R.id.ac_Work));
		// Pressing OK on the work picker without moving it accepts its first choice, which the
		// next line expects to be light work.
		info.findViewById(R.id.work).performClick();
		((ChoiceDialogBottom) ShadowDialog.getLatestDialog()).getButtonOk().performClick();
		assertTrue(App.text(info, R.id.ac_Work).startsWith("轻体力"));
		info.findViewById(R.id.save).performClick();
		// Save finishes the screen only after the upload returns, so the account is read only
		// after that.
		App.idleUntil(info::isFinishing, 10000);
		JsonObject user = App.account("13822220011", "123456");
		// Light work is stored as food_type "1".
		assertEquals("1", user.get("food_type").getAsString());

		// A new HealthFoodCenter for the same user now goes straight to the menu.
		HealthFoodCenter again = Robolectric.buildActivity(HealthFoodCenter.class).setup().get();
		App.idleUntil(() -> "清蒸鲈鱼".equals(App.text(again, R.id.item_text_title)), 10000);
		assertEquals("建议食用:150g", App.text(again, R.id.item_text_count));
	}

	@Test
	public void genderChosenOnTheDetailsScreenIsSaved() {
		// Sex "0" is the unrecorded value, and food_type "2" gives the account a work type before
		// the screen opens.
		JsonObject user = App.account("13822220015", "123456");
		user.addProperty("sex", "0");
		user.addProperty("food_type", "2");
		App.signIn("13822220015", "123456");
		PersonalInfoActivity info = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
		App.idleUntil(() -> "1970-01-01".equals(App.text(info, R.id.ac_birth)), 10000);
		assertEquals("未记录", App.text(info, R.id.ac_gender));
		info.findViewById(R.id.gender).performClick();
		((ChoiceDialogBottom) ShadowDialog.getLatestDialog()).getButtonOk().performClick();
		// OK on the untouched gender picker picks 女, which is stored as "2".
		assertEquals("女", App.text(info, R.id.ac_gender));
		info.findViewById(R.id.save).performClick();
		App.idleUntil(info::isFinishing, 10000);
		assertEquals("2", user.get("sex").getAsString());
	}

	@Test
	public void leftArrowOnTheFirstDishGoesToTheLastOfEight() {
		App.signIn("13822220014", "123456");
		// Work type "3" selects the heavy-work dishes.
		App.account("13822220014", "123456").addProperty("food_type", "3");
		// five more dishes for heavy work, after the three of every day
		List<JsonObject> added = new ArrayList<JsonObject>();
		for (int i = 1; i <= 5; i++) {
			// Each added dish copies row 2 of the table without its id, so the insert gives it a
			// new id; food_id runs 91 to 95.
			JsonObject dish = App.server().store().table("food_home").get(2).deepCopy();
			dish.remove("id");
			dish.addProperty("food_id", "9" + i);
			dish.addProperty("name", "加餐" + i);
			dish.addProperty("type", "3");
			added.add(App.server().store().table("food_home").insert(dish));
		}
		try {
			HealthFoodCenter center = Robolectric.buildActivity(HealthFoodCenter.class).setup().get();
			App.idleUntil(() -> "清蒸鲈鱼".equals(App.text(center, R.id.item_text_title)), 10000);
			// The menu opens on 清蒸鲈鱼, one page after 燕麦牛奶粥, so one left click reaches the first
			// dish.
			center.findViewById(R.id.pager_left).performClick();
			assertEquals("燕麦牛奶粥", App.text(center, R.id.item_text_title));
			center.findViewById(R.id.pager_left).performClick();
			// Left on the first page wraps to index 7: three dishes for every day plus five added,
			// 8 pages, last index 7.
			assertEquals(7, center.mViewPager.getCurrentItem());
			assertEquals("加餐5", App.text(center, R.id.item_text_title));
		} finally {
			for (JsonObject dish : added) {
				// Removal goes by the id that insert put on each returned row.
				App.server().store().table("food_home").remove(dish.get("id").getAsString());
			}
		}
	}
}
