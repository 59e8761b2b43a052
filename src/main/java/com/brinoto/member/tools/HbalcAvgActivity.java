/*
 * Converts between a value typed in etFirst and a derived value in etSecond, in both directions,
 * fed by an on-screen keypad instead of the system keyboard. Each field's TextWatcher acts only
 * while that field has focus, so the setText it performs on the other field does not bounce back.
 * The yi flag picks the unit of etFirst and er the unit of etSecond. The symbol buttons flip these
 * flags and rewrite the current number in the new unit. The temp1 and temp2 markers are set by the
 * etFirst unit buttons and cleared by tapping etFirst; while either is set, the first watcher does
 * not overwrite etSecond.
 */
package com.brinoto.member.tools;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brinoto.member.R;
import com.brinoto.member.base.BaseActivity;
import com.brinoto.member.util.Util;
import com.brinoto.member.widget.HelveticaEditText;

import java.text.DecimalFormat;

/**
 * Hba1c换算工具
 * 
 */
public class HbalcAvgActivity extends BaseActivity {

	private HelveticaEditText etFirst, etSecond;
	private TextView key0, key1, key2, key3, key4, key5, key6, key7, key8, key9, keyP, keyD;
	private TextView one, two, three, four;
	/**
	 * When yi is true, etFirst is divided by 10.929 and raised by 2.15 before the main formula.
	 * When er is true, etSecond is shown multiplied by 18.
	 */
	private boolean yi = false, er = false, san = false, si = false;
	/**
	 * Both must be 0 for the etFirst watcher to update etSecond. symbol_one sets temp1 to 1,
	 * symbol_two sets temp2 to 1, and a tap on etFirst resets both.
	 */
	private int temp1 = 0, temp2 = 0;
	Float converted2;
	String formatted1;
	String formatted2;
	String formatted3;
	String formatted4;
	private int flag2;
	private int flag;
	/**
	 * Shared "#.#" format used by both watchers: at most one decimal, so 171.0 formats as "171"
	 * and 9.49 as "9.5".
	 */
	private DecimalFormat df;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tool_hbalc_avg);
		initTitleBar(R.string.tool_hbalcAvg_tran, "39");
		initView();
	}

	public void initView() {
		df = new DecimalFormat("#.#");

		etFirst = (HelveticaEditText) findViewById(R.id.et_first);
		etSecond = (HelveticaEditText) findViewById(R.id.et_second);

		key0 = (TextView) findViewById(R.id.key_0);
		key1 = (TextView) findViewById(R.id.key_1);
		key2 = (TextView) findViewById(R.id.key_2);
		key3 = (TextView) findViewById(R.id.key_3);
		key4 = (TextView) findViewById(R.id.key_4);
		key5 = (TextView) findViewById(R.id.key_5);
		key6 = (TextView) findViewById(R.id.key_6);
		key7 = (TextView) findViewById(R.id.key_7);
		key8 = (TextView) findViewById(R.id.key_8);
		key9 = (TextView) findViewById(R.id.key_9);
		keyP = (TextView) findViewById(R.id.key_p);
		keyD = (TextView) findViewById(R.id.key_d);
		one = (TextView) findViewById(R.id.symbol_one);
		two = (TextView) findViewById(R.id.symbol_two);
		three = (TextView) findViewById(R.id.symbol_three);
		four = (TextView) findViewById(R.id.symbol_four);

		// All twelve keys and all four unit symbols route to this activity's onClick.
		key0.setOnClickListener(this);
		key1.setOnClickListener(this);
		key2.setOnClickListener(this);
		key3.setOnClickListener(this);
		key4.setOnClickListener(this);
		key5.setOnClickListener(this);
		key6.setOnClickListener(this);
		key7.setOnClickListener(this);
		key8.setOnClickListener(this);
		key9.setOnClickListener(this);
		keyP.setOnClickListener(this);
		keyD.setOnClickListener(this);
		one.setOnClickListener(this);
		two.setOnClickListener(this);
		three.setOnClickListener(this);
		four.setOnClickListener(this);
		// Focus also decides which field the keypad edits and which watcher is active.
		etFirst.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean arg1) {
				if (arg1) {
					etFirst.setTextColor(getResources().getColor(R.color.tab_line_color));
				} else {
					etFirst.setTextColor(getResources().getColor(R.color.text_minor));
				}
			}
		});
		etSecond.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean arg1) {
				if (arg1) {
					etSecond.setTextColor(getResources().getColor(R.color.tab_line_color));
				} else {
					etSecond.setTextColor(getResources().getColor(R.color.text_minor));
				}
			}
		});
		// Clears the markers left by the unit buttons, so typing in etFirst updates etSecond
		// again.
		etFirst.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				temp1 = 0;
				temp2 = 0;
			}
		});
		etFirst.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Any exception, such as parsing a lone ".", is swallowed and leaves etSecond as
				// it was.
				try {
					// When the etSecond watcher writes here, etFirst is not focused, so no loop
					// forms.
					if (etFirst.isFocused()) {
						if (Util.checkEmpty(etFirst.getText().toString())) {
							float valu = Float.parseFloat(etFirst.getText().toString().trim());
							// Brings an alternate-unit entry back to the base scale first: 53 /
							// 10.929 + 2.15 ≈ 7.0.
							if (yi) {
								valu = (float) (valu / 10.929 + 2.15);
							}
							// Linear map from the base scale: 7 gives (7 - 6) * 2 + 7.5 = 9.5, and
							// with er set, 9.5 * 18 = 171.
							double result = (valu - 6.0f) * 2.0f + 7.5;
							if (er) {
								result = result * 18;
							}
							String formatted =df
									.format(result);
							// Passing the value through df and then Float drops extra digits, but
							// Float's string form adds ".0" back, so 171 is shown as "171.0".
							Float parsed = Float.parseFloat(formatted);
							if (temp1 == 0 && temp2 == 0) {
								// Inputs below 2.25 give a negative result: 2 gives -0.5, which is
								// shown as 0.
								if (parsed < 0) {
									etSecond.setText("0");
								} else {
									etSecond.setText(parsed + "");
								}
							}
						} else {
							// Emptying this field also empties the other one.
							etSecond.setText("");
						}
					}
				} catch (Exception e) {
				}
			}
		});
		etSecond.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				try {
					if (etSecond.isFocused()) {
						if (Util.checkEmpty(etSecond.getText().toString())) {
							float valu = Float.parseFloat(etSecond.getText().toString().trim());
							
							// Inverse of the etFirst path: 171 / 18 = 9.5, then (9.5 - 7.5) / 2 +
							// 6 = 7, then with yi set, (7 - 2.15) * 10.929 ≈ 53.0.
							if (er) {
								valu = valu / 18;
							}
							double result = (valu - 7.5) / 2.0 + 6.0;
							if (yi) {
								result = (result - 2.15) * 10.929;
							}
							String formatted =df.format(result);
							// This watcher checks no temp markers, so a focused etSecond always
							// rewrites etFirst.
							float parsed = Float.parseFloat(formatted);
							if (parsed < 0) {
								etFirst.setText("0");
							} else {
								etFirst.setText(parsed + "");
							}
						} else {
							etFirst.setText("");
						}
					}
				} catch (Exception e) {
				}
			}
		});
	}

	@Override
	public void onClick(View view) {
		// Digit keys and the point insert at the cursor of the focused field, and key_d deletes
		// one character. A symbol for the unit already active returns before super.onClick, so
		// only real unit changes and key presses reach the base class.
		switch (view.getId()) {
		case R.id.key_1:
			addText("1");
			break;
		case R.id.key_2:
			addText("2");
			break;
		case R.id.key_3:
			addText("3");
			break;
		case R.id.key_4:
			addText("4");
			break;
		case R.id.key_5:
			addText("5");
			break;
		case R.id.key_6:
			addText("6");
			break;
		case R.id.key_7:
			addText("7");
			break;
		case R.id.key_8:
			addText("8");
			break;
		case R.id.key_9:
			addText("9");
			break;
		case R.id.key_d:
			delText();
			break;
		case R.id.key_0:
			addText("0");
			break;
		case R.id.key_p:
			addText(".");
			break;
		case R.id.symbol_one:
			if (yi) {
				// Leaving the alternate unit for etFirst. temp1 stops the etFirst watcher from
				// recomputing etSecond off the rewritten text.
				temp1 = 1;
				flag = 1;
				yi = false;
				one.setTextColor(getMyColor(R.color.tab_unselect_line));
				two.setTextColor(getMyColor(R.color.prev_next_month_day_color));
				// When etFirst holds no parseable number, only the unit changes.
				Float num1 = parseOrNull(etFirst);
				if (num1 == null) {
					// Nothing to convert.
				} else if (num1 == 0 || num1 == (float) 0.0) {
					etFirst.setText("0");
				} else {
					
					// For example, 53 becomes 53 / 10.929 + 2.15 ≈ 6.9995. The "0.0" pattern shows
					// it as "7.0" and, unlike df, always keeps one decimal.
					Float converted1 = (float) (num1 / 10.929 + 2.15);
					
					 DecimalFormat decimalFormat=new DecimalFormat("0.0");//格式化小数
					 formatted1=decimalFormat.format(converted1);
					etFirst.setText(formatted1);
				}
			} else {
				return;
			}
			break;
		case R.id.symbol_two:
			if (!yi) {
				// Entering the alternate unit. temp2 blocks the etFirst watcher the same way temp1
				// does.
				temp2 = 1;
				yi = true;
				flag = 2;
				two.setTextColor(getMyColor(R.color.tab_unselect_line));
				one.setTextColor(getMyColor(R.color.prev_next_month_day_color));
				Float num2 = parseOrNull(etFirst);
				if (num2 == null) {
					// Nothing to convert.
				} else if (num2 == 0 || num2 == (float) 0.0) {
					etFirst.setText("0");
				} else {
					// For example, 7 becomes (7 - 2.15) * 10.929 ≈ 53.0, the inverse of the
					// symbol_one conversion.
					converted2 = (float) ((num2 - 2.15) * 10.929);

					DecimalFormat decimalFormat=new DecimalFormat("0.0");
					formatted2=decimalFormat.format(converted2);
					etFirst.setText(formatted2);
				}
			} else {
				return;
			}
			break;
		case R.id.symbol_three:
			// Same toggle for etSecond, guarded by er. Here 99 becomes 99 / 18 = 5.5.
			if (er) {
				er = false;
				flag2 = 1;
				three.setTextColor(getMyColor(R.color.tab_unselect_line));
				four.setTextColor(getMyColor(R.color.prev_next_month_day_color));
				Float num3 = parseOrNull(etSecond);
				if (num3 == null) {
					// Nothing to convert.
				} else if (num3 == 0 || num3 == (float) 0.0) {
					etSecond.setText("0");
				} else {
					Float converted3 = num3 / 18;

					DecimalFormat decimalFormat=new DecimalFormat("0.0");
					formatted3=decimalFormat.format(converted3);
					etSecond.setText(formatted3);
				}
			} else {
				return;
			}
			break;
		case R.id.symbol_four:
			if (!er) {
				// No temp marker is set for etSecond's unit switch. If etSecond is focused, its
				// watcher recomputes etFirst from the rewritten number under the new er.
				er = true;
				flag2 = 2;
				four.setTextColor(getMyColor(R.color.tab_unselect_line));
				three.setTextColor(getMyColor(R.color.prev_next_month_day_color));
				Float num4 = parseOrNull(etSecond);
				if (num4 == null) {
					// Nothing to convert.
				} else if (num4 == 0 || num4 == (float) 0.0) {
					etSecond.setText("0");
				} else {
					// Example: 5.5 becomes 5.5 * 18 = 99.0.
					Float converted4 = (num4 * 18);

					DecimalFormat decimalFormat=new DecimalFormat("0.0");
					formatted4=decimalFormat.format(converted4);
					etSecond.setText(formatted4);
				}
			} else {
				return;
			}
			break;
		}
		super.onClick(view);
	}

	/**
	 * 添加文字
	 */
	private void addText(String str) {
		try {
			EditText et;
			// The keypad edits whichever field is focused and falls back to etSecond when etFirst
			// is not focused.
			if (etFirst.isFocused()) {
				et = etFirst;
			} else {
				et = etSecond;
			}
			// Inserts at the cursor: "12" with the cursor at 1 plus "5" gives "152", and the
			// cursor moves to 2.
			int cursor = et.getSelectionStart();
			String text = et.getText().toString();
			// setText fires the field's TextWatcher, so each key press reconverts the other field.
			// Collapsing ".." turns "7." plus "." back into "7.".
			et.setText((text.substring(0, cursor) + str + text.substring(et.getSelectionStart(),
					text.length())).replace(" ", "").replace("..", "."));
			// After a ".." collapse the text is one character shorter, so cursor + 1 can lie past
			// its end. setSelection then throws, and the catch skips the cursor move.
			et.setSelection(cursor + 1, cursor + 1);
		} catch (Exception e) {
		}
	}

	private void delText() {
		EditText et;
		if (etFirst.isFocused()) {
			et = etFirst;
		} else {
			et = etSecond;
		}
		int cursor = et.getSelectionStart();
		// Deletes the character left of the cursor only when the cursor is between 1 and 7: "7.5"
		// with the cursor at 3 becomes "7." with the cursor at 2. With the cursor at 0, the whole
		// field is cleared.
		if (cursor > 0) {
			if (cursor <= 7) {
				String text = et.getText().toString();
				et.setText(text.substring(0, cursor - 1)
						+ text.substring(et.getSelectionStart(), text.length()));
				et.setSelection(cursor - 1, cursor - 1);
			}
		} else {
			et.setText("");
		}
	}

	/**
	 * Returns null when the text is empty or not a number, which the unit buttons treat as nothing
	 * to convert.
	 */
	private Float parseOrNull(EditText et) {
		try {
			return Float.parseFloat(et.getText().toString().trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

}
