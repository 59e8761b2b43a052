/*
 * Tests for the pedometer's social side. walk seeds one day of steps per call, challenge seeds a
 * pending challenge from one account to another, rows counts list rows without headers and
 * footers, and open shows a challenge by its id. The first test follows home, StepModelAll and
 * SportArchivesActivity, then the history, the rank list, the other walker's archive and the
 * challenge setup. It ends by checking the stored challenge. The other tests answer challenges as
 * the challenged account and join a walking group.
 */
package com.brinoto.member.sport2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.brinoto.member.HomePage;
import com.brinoto.member.R;
import com.brinoto.member.bean.SportHistoryBean;
import com.brinoto.member.testkit.App;
import com.brinoto.member.widget.ChoiceDialogBottom;
import com.brinoto.member.widget.pullreflesh.HealthXListView;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * The pedometer's social side: the profile and history from the uploaded days, the ranks the
 * stand-in computes from them, challenges sent and answered by two accounts, and walking groups.
 */
@RunWith(RobolectricTestRunner.class)
public class PedometerTest {

	@Test
	public void profileHistoryRankAndChallengeSent() {
		JsonObject a = App.account("13822220003", "123456");
		JsonObject b = App.account("13822220004", "123456");
		a.addProperty("points", 30);
		// Account a walks 30000 steps today and 10000 yesterday (40000 in all), and b walks 80000
		// today, so a ranks second behind b.
		walk(a, 0, 30000);
		walk(a, -1, 10000);
		walk(b, 0, 80000);
		HomePage home = App.signIn("13822220003", "123456");
		home.findViewById(R.id.home_top_met).performClick();
		StepModelAll steps = App.next(home, StepModelAll.class, 5000);
		steps.findViewById(R.id.btn_right).performClick();
		SportArchivesActivity mine = App.next(steps, SportArchivesActivity.class, 5000);
		App.idleUntil(() -> "40000".equals(App.text(mine, R.id.step_total)), 10000);
		assertEquals("30000", App.text(mine, R.id.today_step));
		assertEquals("2", App.text(mine, R.id.currentRank));

		mine.findViewById(R.id.sport_history_layout).performClick();
		SportHistoryActivity history = App.next(mine, SportHistoryActivity.class, 5000);
		App.idleUntil(() -> App.text(history, R.id.top_text_all).contains("40000"), 10000);
		// The average is the 40000 total over the 2 walked days, which is 20000.
		assertTrue(App.text(history, R.id.top_text_avg).contains("20000"));
		// Built directly, the history bean turns its step count into the float 30000.
		assertEquals(30000f, new SportHistoryBean("2024-05-01", 30000).getRealStepCnt(), 0f);

		((View) mine.findViewById(R.id.currentRank).getParent()).performClick();
		NewRankActivity rank = App.next(mine, NewRankActivity.class, 5000);
		ListView list = ((HealthXListView) rank.findViewById(R.id.list_info2)).getRefreshableView();
		TextView myRank = (TextView) rank.findViewById(R.id.self_info).findViewById(R.id.rank);
		App.idleUntil(() -> "2".equals(myRank.getText().toString()) && rows(list) >= 2, 10000);
		// The first data row comes after the header views; it holds b as the top walker.
		int first = list.getHeaderViewsCount();
		View top = list.getAdapter().getView(first, null, list);
		list.performItemClick(top, first, first);
		SportArchivesActivity theirs = App.next(rank, SportArchivesActivity.class, 5000);
		App.idleUntil(() -> "80000".equals(App.text(theirs, R.id.step_total)), 10000);
		// Another walker's archive offers the challenge button.
		assertEquals("挑战", App.text(theirs, R.id.btn_archives));

		theirs.findViewById(R.id.btn_archives).performClick();
		SportDekaronConfigActivity config = App.next(theirs, SportDekaronConfigActivity.class, 5000);
		App.idleUntil(() -> App.text(config, R.id.rule).length() > 0, 10000);
		// the stake: 5 to 30 points in steps of 5, 25 chosen
		config.findViewById(R.id.score_layout).performClick();
		ChoiceDialogBottom stakes = (ChoiceDialogBottom) ShadowDialog.getLatestDialog();
		NumberPicker picker = (NumberPicker) stakes.findViewById(R.id.pop_1);
		// The stakes run 5, 10 and so on up to 30, so the last displayed value is "30" and index 4
		// selects 25.
		assertEquals("30", picker.getDisplayedValues()[picker.getMaxValue()]);
		picker.setValue(4);
		stakes.getButtonOk().performClick();
		config.findViewById(R.id.dekaron_btn).performClick();
		// The config screen finishes once the challenge has been sent.
		App.idleUntil(config::isFinishing, 10000);
		JsonObject ch = App.server().store().table("sport_challenges").first("user_id", a.get("id").getAsString());
		assertEquals(b.get("id").getAsString(), ch.get("account_b").getAsString());
		// The challenge keeps a 7-day cycle, the 25-point stake and status "1", which is pending.
		assertEquals("7", ch.get("gameCycle").getAsString());
		assertEquals("25", ch.get("gameChips").getAsString());
		assertEquals("1", ch.get("status").getAsString());
	}

	@Test
	public void theOneChallengedAcceptsOrRefuses() {
		JsonObject a = App.account("13822220005", "123456");
		JsonObject b = App.account("13822220006", "123456");
		// These are two separate pending challenges, both from a to b.
		JsonObject accepted = challenge(a, b);
		JsonObject refused = challenge(a, b);
		App.signIn("13822220006", "123456");

		SportChallengeActivity book = open(accepted);
		App.idleUntil(() -> App.text(book, R.id.name).equals(a.get("nick_name").getAsString()), 10000);
		// The challenged account sees the answer buttons while the challenge is pending.
		assertEquals(View.VISIBLE, book.findViewById(R.id.btn_layout).getVisibility());
		book.findViewById(R.id.agree_btn).performClick();
		App.idleUntil(() -> !book.findViewById(R.id.agree_btn).isClickable(), 10000);
		// accepted is the object insert returned. Reading "2" from it after the tap shows that the
		// server updated this same object; a refusal sets "0" instead.
		assertEquals("2", accepted.get("status").getAsString());

		SportChallengeActivity other = open(refused);
		App.idleUntil(() -> other.findViewById(R.id.btn_layout).getVisibility() == View.VISIBLE, 10000);
		other.findViewById(R.id.refuse_btn).performClick();
		App.idleUntil(() -> !other.findViewById(R.id.refuse_btn).isClickable(), 10000);
		assertEquals("0", refused.get("status").getAsString());

		// With the "state" extra set to 2, list_info1 is expected to show both answered
		// challenges.
		NewRankActivity rank = Robolectric.buildActivity(NewRankActivity.class, new Intent().putExtra("state", 2)).setup().get();
		ListView list = ((HealthXListView) rank.findViewById(R.id.list_info1)).getRefreshableView();
		App.idleUntil(() -> rows(list) == 2, 10000);
	}

	@Test
	public void aChallengeFromACityWithoutDistrictsCanBeAnswered() {
		JsonObject a = App.account("13822220014", "123456");
		JsonObject b = App.account("13822220015", "123456");
		JsonObject ch = challenge(a, b);
		// the challenger's fix had a city and no district: nothing after the '#'
		ch.addProperty("address", "东莞市#");
		App.signIn("13822220015", "123456");

		SportChallengeActivity book = open(ch);
		App.idleUntil(() -> App.text(book, R.id.name).equals(a.get("nick_name").getAsString()), 10000);
		// With nothing after the '#', the city text is the part before it alone.
		assertEquals("东莞市", App.text(book, R.id.city));
		assertEquals(View.VISIBLE, book.findViewById(R.id.btn_layout).getVisibility());
	}

	@Test
	public void joiningAGroupListsItUnderMyGroups() {
		App.signIn("13822220007", "123456");
		NewSportGroup groups = Robolectric.buildActivity(NewSportGroup.class).setup().get();
		ListView all = ((HealthXListView) groups.findViewById(R.id.item_group)).getRefreshableView();
		App.idleUntil(() -> rows(all) == 2, 10000);
		int first = all.getHeaderViewsCount();
		all.performItemClick(all.getAdapter().getView(first, null, all), first, first);
		SportGroupDetailActivity detail = App.next(groups, SportGroupDetailActivity.class, 5000);
		// The member count starts at 0 before joining.
		App.idleUntil(() -> App.text(detail, R.id.sport_person_count).startsWith("0/"), 10000);
		detail.findViewById(R.id.btn_right).performClick();
		// The join button hides once the server has added the member, leaving one member row for
		// group "1".
		App.idleUntil(() -> detail.findViewById(R.id.btn_right).getVisibility() == View.GONE, 10000);
		assertEquals(1, App.server().store().table("sport_group_members").where("group_id", "1").size());

		// "my groups" is the second page of the pager
		groups.findViewById(R.id.tab_right).performClick();
		ViewGroup pager = (ViewGroup) groups.findViewById(R.id.group_pager);
		// The second page's list is found by child index, which needs the pager to keep that page
		// as its child.
		ListView mine = ((HealthXListView) pager.getChildAt(1).findViewById(R.id.item_group)).getRefreshableView();
		App.idleUntil(() -> rows(mine) == 1, 10000);
		// Joining a group does not change the list of all groups, which still shows both.
		assertEquals(2, rows(all));
	}

	private static int rows(ListView list) {
		// Returns 0 while no adapter is set, so callers can poll it before the list has loaded.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private static SportChallengeActivity open(JsonObject challenge) {
		return Robolectric.buildActivity(SportChallengeActivity.class,
				new Intent().putExtra("id", challenge.get("id").getAsLong())).setup().get();
	}

	private static JsonObject challenge(JsonObject a, JsonObject b) {
		JsonObject ch = new JsonObject();
		ch.addProperty("user_id", a.get("id").getAsString());
		ch.addProperty("account_b", b.get("id").getAsString());
		ch.addProperty("gameCycle", 7);
		ch.addProperty("gameChips", 10);
		// The address is stored as the city, a '#' and the district.
		ch.addProperty("address", "北京市#朝阳区");
		ch.addProperty("createDate", System.currentTimeMillis());
		ch.addProperty("status", "1");
		return App.server().store().table("sport_challenges").insert(ch);
	}

	/** A day the user walked, as the app's upload leaves it in the stand-in. */
	private static void walk(JsonObject user, int daysFromToday, int steps) {
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DAY_OF_MONTH, daysFromToday);
		JsonObject day = new JsonObject();
		day.addProperty("user_id", user.get("id").getAsString());
		// daysFromToday is an offset from today, so 0 is today and -1 is yesterday, formatted as a
		// date in the default time zone.
		day.addProperty("measuringDate", new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime()));
		day.addProperty("realStepCnt", String.valueOf(steps));
		// The distance is 0.7 per step and the calories use integer division: 30000 steps give
		// "21000.0" and "1200".
		day.addProperty("distance", String.valueOf(steps * 0.7));
		day.addProperty("kilCalorie", String.valueOf(steps / 25));
		App.server().store().table("pedometer").insert(day);
	}
}
