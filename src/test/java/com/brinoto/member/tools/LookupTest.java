package com.brinoto.member.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.brinoto.member.R;
import com.brinoto.member.food.HealthFoodSearch;
import com.brinoto.member.home.HealthToolsActivity;
import com.brinoto.member.testkit.App;
import com.brinoto.member.widget.pullreflesh.HealthXListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Food, cookbook, drug, first-aid and symptom lookups read the bundled database. */
@RunWith(RobolectricTestRunner.class)
public class LookupTest {

	@Test
	public void lookupsReadTheBundledDatabase() {
		App.signIn("13822220013", "123456");
		HealthToolsActivity tools = Robolectric.buildActivity(HealthToolsActivity.class).setup().get();

		// first aid: the topics, then what to do
		tools.findViewById(R.id.tools_aid).performClick();
		FirstAidActivity aid = start(tools, FirstAidActivity.class);
		ListView topics = (ListView) aid.findViewById(R.id.msgList);
		App.idleUntil(() -> topics.getAdapter() != null && topics.getAdapter().getCount() == 2, 5000);
		topics.performItemClick(null, 0, 0);
		FirstAidContent content = start(aid, FirstAidContent.class);
		assertTrue(shows(content, "意识清醒者吃15克含糖食物，15分钟后复测。"));

		// food: a group, its foods, one food with its nutrients and the dishes made of it
		SugarCheck check = Robolectric.buildActivity(SugarCheck.class).setup().get();
		App.idleUntil(() -> true, 200);
		ListView groups = (ListView) check.findViewById(R.id.sugarCheckList);
		assertEquals(3, groups.getAdapter().getCount());
		groups.performItemClick(null, 0, 0);
		SugarCheckFoodSecond cereals = start(check, SugarCheckFoodSecond.class);
		ListView foods = (ListView) cereals.findViewById(R.id.msgList);
		assertEquals(1, foods.getAdapter().getCount());
		foods.performItemClick(null, 0, 0);
		SugarCheckFoodDetails rice = start(cereals, SugarCheckFoodDetails.class);
		assertTrue(shows(rice, "77.9克"));
		// GL a 100 g: rice's 64 is high, the dish's 13 medium
		assertTrue(shows(rice, "不宜食"));
		ViewGroup dishes = (ViewGroup) rice.findViewById(R.id.sugar_check_detailsList2);
		assertEquals(1, dishes.getChildCount());
		dishes.getChildAt(0).performClick();
		SugarCheckCookBookDetails dish = start(rice, SugarCheckCookBookDetails.class);
		assertTrue(shows(dish, "大米"));
		assertTrue(shows(dish, "少食"));

		// drugs: the A-Z list, then a drug's instructions
		DrugQueryActivity drugs = Robolectric.buildActivity(DrugQueryActivity.class).setup().get();
		ListView drugList = ((HealthXListView) drugs.findViewById(R.id.pull_listview)).getRefreshableView();
		App.idleUntil(() -> drugList.getAdapter() != null && drugList.getAdapter().getCount() > drugList.getHeaderViewsCount() + 1, 5000);
		int first = drugList.getHeaderViewsCount();
		drugList.performItemClick(drugList.getAdapter().getView(first, null, drugList), first, first);
		DrugQueryInfo info = start(drugs, DrugQueryInfo.class);
		assertTrue(shows(info, "严重肝肾功能不全者禁用。") || shows(info, "严重胃肠道疾病者禁用。"));

		// symptoms: ticked symptoms give the diseases they point to
		HealthKnowNew know = Robolectric.buildActivity(HealthKnowNew.class).setup().get();
		App.idleUntil(() -> true, 200);
		ListView symptoms = ((HealthXListView) know.findViewById(R.id.pull_listview)).getRefreshableView();
		App.idleUntil(() -> symptoms.getAdapter() != null && symptoms.getAdapter().getCount() > symptoms.getHeaderViewsCount(), 5000);
		symptoms.performItemClick(null, symptoms.getHeaderViewsCount(), 0);
		know.findViewById(R.id.btn_save_config).performClick();
		HealthSelfDessaseSearch diseases = start(know, HealthSelfDessaseSearch.class);
		assertTrue(shows(diseases, "2型糖尿病"));
	}

	@Test
	public void searchesShowWhatTheyFind() {
		App.signIn("13822220014", "123456");
		// food: a high-GL food is not advised, a medium one is to be eaten less
		HealthFoodSearch food = Robolectric.buildActivity(HealthFoodSearch.class).setup().get();
		((TextView) food.findViewById(R.id.etGroupSearch)).setText("大米");
		food.findViewById(R.id.ivSearch).performClick();
		assertTrue(shows(food, "不宜食"));
		((TextView) food.findViewById(R.id.etGroupSearch)).setText("杂粮饭");
		food.findViewById(R.id.ivSearch).performClick();
		assertTrue(shows(food, "少食"));

		// drugs: a search replaces the A-Z list
		DrugQueryActivity drugs = Robolectric.buildActivity(DrugQueryActivity.class).setup().get();
		App.idleUntil(() -> shows(drugs, "二甲双胍"), 5000);
		((TextView) drugs.findViewById(R.id.etGroupSearch)).setText("阿卡");
		drugs.findViewById(R.id.ivSearch).performClick();
		App.idleUntil(() -> !shows(drugs, "二甲双胍"), 5000);
		assertTrue(shows(drugs, "阿卡波糖片"));

		// diagnosis: symptom search lists symptoms, and a diagnosis that finds nothing keeps them
		HealthSelfKnowSearch search = Robolectric.buildActivity(HealthSelfKnowSearch.class,
				new Intent().putExtra("type", "").putExtra("ids", "1;")).setup().get();
		assertTrue(shows(search, "2型糖尿病"));
		// the label starts as 已选症状, so the first pick names disease search and the second switches
		mode(search);
		mode(search);
		assertFalse(shows(search, "2型糖尿病"));
		((TextView) search.findViewById(R.id.etGroupSearch)).setText("血糖");
		search.findViewById(R.id.ivSearch).performClick();
		ListView rows = (ListView) search.findViewById(R.id.msgList);
		assertEquals(3, rows.getAdapter().getCount());
		rows.performItemClick(null, 0, 0);
		rows.performItemClick(null, 2, 0);
		search.findViewById(R.id.btn_save_config).performClick();
		rows.performItemClick(null, 1, 0);
		assertNull(shadowOf(search).getNextStartedActivity());
		assertEquals(3, rows.getAdapter().getCount());
	}

	/** Picks the other search mode from the popup of the mode label. */
	private static void mode(HealthSelfKnowSearch search) {
		search.findViewById(R.id.tvSearchSelect).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_tag).performClick();
	}

	private static <T extends Activity> T start(Activity from, Class<T> type) {
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), i.getComponent().getClassName());
		T a = Robolectric.buildActivity(type, i).setup().get();
		App.idleUntil(() -> true, 200);
		return a;
	}

	/** Whether a text view anywhere on the screen (list rows included) shows this text. */
	private static boolean shows(Activity a, String text) {
		return find(a.getWindow().getDecorView(), text);
	}

	private static boolean find(View v, String text) {
		if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
			return true;
		}
		if (v instanceof ListView && ((ListView) v).getAdapter() != null) {
			ListView l = (ListView) v;
			for (int i = 0; i < l.getAdapter().getCount(); i++) {
				View row = l.getAdapter().getView(i, null, l);
				if (row != null && find(row, text)) {
					return true;
				}
			}
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				if (find(((ViewGroup) v).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}
}
