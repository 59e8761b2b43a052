/*
 * Robolectric tests that open each calculator from ToolsActivity by tapping its menu label, then
 * check the shown results before and after an input changes. open() finds the label with find(),
 * clicks it and builds the screen from the intent ToolsActivity started. type() focuses a field
 * and then taps keypad keys, because the keypad writes into the focused field. No server or
 * sign-in is involved.
 */
package com.brinoto.member.tools;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinoto.member.R;
import com.brinoto.member.testkit.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The calculators of ToolsActivity compute from what is entered. */
@RunWith(RobolectricTestRunner.class)
public class CalculatorTest {

	@Test
	public void bodyCalculatorsFollowTheirInputs() {
		ToolsActivity tools = Robolectric.buildActivity(ToolsActivity.class).setup().get();
		BMIcalculatorActivity bmi = open(tools, "BMI计算器", BMIcalculatorActivity.class);
		assertEquals("17.3", App.text(bmi, R.id.circle_1));
		assertEquals("过轻", App.text(bmi, R.id.circle_2));
		assertEquals("69.4", App.text(bmi, R.id.circle_3));
		((TextView) bmi.findViewById(R.id.weight_edit)).setText("80");
		// Only the weight text changed and nothing was clicked, so the screen recalculates on text
		// change.
		assertEquals("27.7", App.text(bmi, R.id.circle_1));
		assertEquals("超重", App.text(bmi, R.id.circle_2));
		// getBmi takes weight, then height in cm: 80 / (1.70 × 1.70) ≈ 27.68, within the 0.05
		// tolerance of 27.7.
		assertEquals(27.7f, BMIcalculatorActivity.getBmi(80, 170), 0.05f);

		BMRcalculatorActivity bmr = open(tools, "基础代谢计算器", BMRcalculatorActivity.class);
		assertEquals("1438.6", App.text(bmr, R.id.circle_2));
		// Switching sex recomputes with the same inputs, from 1438.6 to 1335.6, a difference of
		// 103.0.
		bmr.findViewById(R.id.btn_woman).performClick();
		assertEquals("1335.6", App.text(bmr, R.id.circle_2));

		FatCalculatorAvtivity fat = open(tools, "体脂率计算器", FatCalculatorAvtivity.class);
		assertEquals("9.2%", App.text(fat, R.id.circle_3));
		assertEquals("体脂偏低", App.text(fat, R.id.circle_2));
		fat.findViewById(R.id.btn_woman).performClick();
		assertEquals("20%", App.text(fat, R.id.circle_3));
		assertEquals("正常值", App.text(fat, R.id.circle_2));
	}

	@Test
	public void unitConvertersTakeTheirKeypad() {
		ToolsActivity tools = Robolectric.buildActivity(ToolsActivity.class).setup().get();
		SugarTranActivity sugar = open(tools, "血糖单位换算", SugarTranActivity.class);
		// Keys 1, 2 and 6 enter 126 in the focused field, and the converted value shows as 7 with
		// no decimal part.
		type(sugar, R.id.et_first, R.id.key_1, R.id.key_2, R.id.key_6);
		assertEquals("7", App.text(sugar, R.id.et_second));

		HbalcActivity hba1c = open(tools, "糖化血红蛋白单位换算", HbalcActivity.class);
		type(hba1c, R.id.et_first, R.id.key_7);
		assertEquals("53.0", App.text(hba1c, R.id.et_second));
		// With one digit typed, key_d leaves the result field empty.
		hba1c.findViewById(R.id.key_d).performClick();
		assertEquals("", App.text(hba1c, R.id.et_second));
	}

	@Test
	public void averageSugarFollowsItsUnits() {
		ToolsActivity tools = Robolectric.buildActivity(ToolsActivity.class).setup().get();
		HbalcAvgActivity avg = open(tools, "糖化血红蛋白与平均血糖换算", HbalcAvgActivity.class);
		// a unit key on an empty field only changes the unit
		avg.findViewById(R.id.symbol_four).performClick();
		type(avg, R.id.et_first, R.id.key_7);
		assertEquals("171.0", App.text(avg, R.id.et_second));
		// A unit key on a filled field converts the shown result in place, from 171.0 to 9.5.
		avg.findViewById(R.id.symbol_three).performClick();
		assertEquals("9.5", App.text(avg, R.id.et_second));
	}

	/**
	 * Focus comes first, because the keys write into whichever field holds focus.
	 */
	private static void type(Activity a, int field, int... keys) {
		a.findViewById(field).requestFocus();
		for (int k : keys) {
			a.findViewById(k).performClick();
		}
	}

	/** Taps the menu entry with this text and builds the screen it starts. */
	private static <T extends Activity> T open(ToolsActivity tools, String entry, Class<T> type) {
		find(tools.getWindow().getDecorView(), entry).performClick();
		// The screen is built as type from the queued intent; the intent's component is not
		// compared with type.
		return Robolectric.buildActivity(type, shadowOf(tools).getNextStartedActivity()).setup().get();
	}

	private static View find(View v, String text) {
		// contentEquals needs an exact match; the first match in depth-first order wins, and a
		// missing label makes open() throw NullPointerException.
		if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), text);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}
}
