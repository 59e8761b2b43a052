/*
 * Covers family members on the me tab: adding, renaming and deleting one, and which history the
 * member's editor passes to FamilyhistoryActivity. Pages of the FramilyMember pager are found by
 * what they show: empty finds the add page and named finds a member's page. The server's family
 * table is read through members to check what was stored. After each child screen closes, the
 * parent is paused and resumed so that it reloads before the next lookup.
 */
package com.brinoto.member.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brinoto.member.HomePage;
import com.brinoto.member.R;
import com.brinoto.member.testkit.App;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/** Family: FramilyMember lists the members, FamilyModify adds one, FamilyCommonModify renames it, delete. */
@RunWith(RobolectricTestRunner.class)
public class MeFamilyTest {

	@Test
	public void addRenameAndDeleteAMember() {
		HomePage home = Screens.meTab("13811110003");
		home.findViewById(R.id.my_family).performClick();
		ActivityController<FramilyMember> family = App.started(home, FramilyMember.class);
		ViewPager pager = (ViewPager) family.get().findViewById(R.id.tab_pager);
		// The pager's pages fill in asynchronously, so the test waits until the add page exists.
		App.idleUntil(() -> empty(pager) != null, 10000);
		empty(pager).findViewById(R.id.family_addit).performClick();
		ActivityController<FamilyModify> add = App.started(family.get(), FamilyModify.class);
		set(add.get(), R.id.ac_nick, "妈妈");
		set(add.get(), R.id.ac_gender, "女");
		set(add.get(), R.id.ac_birth, "1950-05-01");
		set(add.get(), R.id.ac_height, "158 cm");
		set(add.get(), R.id.ac_Weight, "56 kg");
		set(add.get(), R.id.ac_Occupation, "Ⅱ型糖尿病");
		// The fields are set directly on their text views, and the diseaseType of 2 checked below
		// is expected from the Ⅱ型糖尿病 text put in ac_Occupation.
		add.get().findViewById(R.id.btn_save).performClick();
		// Waiting for the add screen to finish makes sure the store holds the new member before it
		// is read.
		Screens.untilFinished(add.get());
		List<JsonObject> rows = members("13811110003");
		assertEquals(1, rows.size());
		assertEquals("2", rows.get(0).get("diseaseType").getAsString());

		// Resuming reloads the pager so the new member's page can appear.
		family.pause().resume();
		App.idleUntil(() -> named(pager, "妈妈") != null, 10000);
		// imag1 on a member's page opens the editor, and imag3 later deletes the member.
		named(pager, "妈妈").findViewById(R.id.imag1).performClick();
		ActivityController<FamilyModify> edit = App.started(family.get(), FamilyModify.class);
		edit.get().findViewById(R.id.nickname).performClick();
		ActivityController<FamilyCommonModify> rename = App.started(edit.get(), FamilyCommonModify.class);
		((EditText) rename.get().findViewById(R.id.edit_content)).setText("母亲");
		rename.get().findViewById(R.id.btn_saveName).performClick();
		Screens.untilFinished(rename.get());
		edit.pause().resume();
		// Both the editor's field after resume and the stored nickName must carry the new name.
		assertEquals("母亲", App.text(edit.get(), R.id.ac_nick));
		assertEquals("母亲", members("13811110003").get(0).get("nickName").getAsString());

		family.pause().resume();
		App.idleUntil(() -> named(pager, "母亲") != null, 10000);
		named(pager, "母亲").findViewById(R.id.imag3).performClick();
		Screens.confirm();
		// After the delete, the named page is gone and the add page is visible again, because the
		// list is empty once more.
		App.idleUntil(() -> named(pager, "母亲") == null && empty(pager) != null, 10000);
		assertTrue(members("13811110003").isEmpty());
	}

	@Test
	public void familyHistoryRowOpensWithTheMembersHistoryAfterTheComplicationRow() {
		HomePage home = Screens.meTab("13811110031");
		// The member is inserted straight into the store with both a complication and a history,
		// so the two editor rows can be told apart by the value they pass on.
		JsonObject m = new JsonObject();
		m.addProperty("user_id", Screens.user("13811110031").get("id").getAsString());
		m.addProperty("nickName", "奶奶");
		m.addProperty("sex", "2");
		m.addProperty("birthday", "1945-03-01");
		m.addProperty("complication", "糖尿病足");
		m.addProperty("history", "高血压");
		App.server().store().table("family").insert(m);
		home.findViewById(R.id.my_family).performClick();
		ActivityController<FramilyMember> family = App.started(home, FramilyMember.class);
		ViewPager pager = (ViewPager) family.get().findViewById(R.id.tab_pager);
		App.idleUntil(() -> named(pager, "奶奶") != null, 10000);
		named(pager, "奶奶").findViewById(R.id.imag1).performClick();
		ActivityController<FamilyModify> edit = App.started(family.get(), FamilyModify.class);

		// the complication screen is opened and left unchanged
		edit.get().findViewById(R.id.my_history).performClick();
		// The complication screen is finished right away, so the next row's check shows the family
		// row is unaffected by having opened it.
		App.started(edit.get(), FamilyhistoryActivity.class).get().finish();
		edit.pause().resume();
		edit.get().findViewById(R.id.family).performClick();
		FamilyhistoryActivity history = App.started(edit.get(), FamilyhistoryActivity.class).get();
		// The name extra must be the member's history, 高血压, not the complication 糖尿病足.
		assertEquals("高血压", history.getIntent().getStringExtra("name"));
	}

	/** The page that offers to add a member. */
	private static View empty(ViewPager pager) {
		// Only pages already attached to the pager are searched, so null means no attached page
		// shows family_empty yet, and callers poll until it is not null.
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).findViewById(R.id.family_empty).getVisibility() == View.VISIBLE) {
				return pager.getChildAt(i);
			}
		}
		return null;
	}

	/** The page of the member of this name. */
	private static View named(ViewPager pager, String name) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			// Pages are matched by the text of item_device, and the first match wins, so with
			// duplicate names the earliest attached page is returned.
			if (name.equals(App.text(pager.getChildAt(i), R.id.item_device))) {
				return pager.getChildAt(i);
			}
		}
		return null;
	}

	/**
	 * Text is set without going through the editor's pickers, so the save reads exactly these
	 * strings.
	 */
	private static void set(FamilyModify a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	private static List<JsonObject> members(String phone) {
		// Returns every family row whose user_id is the id of the account for that phone, which is
		// empty once all members are deleted.
		return App.server().store().table("family").where("user_id", Screens.user(phone).get("id").getAsString());
	}
}
