/*
 * A Robolectric test that reads the bundled knowledge base only through the screens that show it.
 * TestUnscramble's list must hold three tests, and tapping the 空腹血糖 row opens TestUnscrambleInfo,
 * whose sections must contain both reference ranges. MedicineSortActivity must then show the 口服,
 * 注射 and 降脂 categories. texts() flattens a view tree into one string for these checks.
 */
package com.brinoto.member.util.db;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brinoto.member.R;
import com.brinoto.member.TestUnscrambleInfo;
import com.brinoto.member.record.MedicineSortActivity;
import com.brinoto.member.testkit.App;
import com.brinoto.member.tools.TestUnscramble;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The bundled knowledge base (assets/kangxun30.db) as the screens that read it show it. */
@RunWith(RobolectricTestRunner.class)
public class LocalDatabaseTest {

	@Test
	public void testMeaningsAndDrugCategoriesComeFromTheBundledDatabase() {
		TestUnscramble tests = Robolectric.buildActivity(TestUnscramble.class).setup().get();
		ListView list = (ListView) tests.findViewById(R.id.msgList);
		// Waits for the adapter to be set and to hold exactly three rows.
		App.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3, 5000);
		int row = 0;
		// Finds the row by its rendered text, so the test does not depend on the order of rows.
		while (!texts(list.getAdapter().getView(row, null, list)).contains("空腹血糖")) {
			row++;
		}
		list.performItemClick(null, row, row);

		// App.next waits for the started detail screen and builds it.
		TestUnscrambleInfo info = App.next(tests, TestUnscrambleInfo.class, 5000);
		ListView sections = (ListView) info.findViewById(R.id.msgList);
		StringBuilder shown = new StringBuilder();
		ListAdapter adapter = sections.getAdapter();
		// Every section row is rendered from the adapter, because an unlaid-out ListView has no
		// children, and the texts are joined for one search.
		for (int i = 0; i < adapter.getCount(); i++) {
			shown.append(texts(adapter.getView(i, null, sections)));
		}
		// The joined text is the failure message, so a miss shows what was rendered.
		assertTrue(shown.toString(), shown.toString().contains("3.9~6.1 mmol/L"));
		assertTrue(shown.toString(), shown.toString().contains("4.4~7.0 mmol/L"));

		MedicineSortActivity drugs = Robolectric.buildActivity(MedicineSortActivity.class).setup().get();
		// The categories are read from child views with no wait, so they must be filled during
		// setup.
		String categories = texts(drugs.findViewById(R.id.layout_medication_sort));
		assertTrue(categories, categories.contains("口服") && categories.contains("注射") && categories.contains("降脂"));
	}

	/**
	 * Depth-first concatenation of every TextView's text, each followed by '|' so that adjacent
	 * texts cannot run together into a false match.
	 */
	private static String texts(View v) {
		StringBuilder sb = new StringBuilder();
		if (v instanceof TextView) {
			sb.append(((TextView) v).getText()).append('|');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				sb.append(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return sb.toString();
	}
}
