/*
 * Converts a number between two input fields by a fixed factor of 18: a value typed in the first
 * field is divided by 18 into the second, and a value typed in the second is multiplied by 18 into
 * the first. Each text watcher acts only while its own field has focus, so the setText it makes on
 * the other field does not trigger a conversion back. Twelve key views form an on-screen keypad;
 * onClick sends each press to addText or delText, which edit whichever field has focus, at its
 * cursor. Focus listeners recolor the field that gains or loses focus.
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
 * @ClassName: SugarTranActivity
 * @Description:血糖单位换算
 */
public class SugarTranActivity extends BaseActivity {

	/**
	 * The two linked value fields; whichever one has focus is the field being edited, and the
	 * other is the one written to.
	 */
	private HelveticaEditText etFirst, etSecond;

	private TextView key0, key1, key2, key3, key4, key5, key6, key7, key8, key9, keyP, keyD;
	/**
	 * Shared formatter for both conversion directions, set up in initView.
	 */
	private DecimalFormat df;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tool_sugar);
		initTitleBar(R.string.tool_sugar_tran, "37");
		initView();
	}

	public void initView() {

		// The "#.#" pattern keeps at most one fraction digit and drops a trailing zero, e.g. 90 /
		// 18 = 5 gives "5" and 100 / 18 = 5.555… gives "5.6".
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

		etFirst.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					etFirst.setTextColor(getResources().getColor(R.color.tab_line_color));
				} else {
					etFirst.setTextColor(getResources().getColor(R.color.text_minor));
				}
			}
		});
		etSecond.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					etSecond.setTextColor(getResources().getColor(R.color.tab_line_color));
				} else {
					etSecond.setTextColor(getResources().getColor(R.color.text_minor));
				}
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
				try {
					// Without this guard, the setText below would re-enter the other field's
					// watcher and convert the result back again.
					if (etFirst.isFocused()) {
						// The field is parsed only when Util.checkEmpty accepts its text;
						// otherwise the other field is cleared. Text that will not parse, such as
						// a lone ".", throws and is swallowed, so the other field keeps its old
						// value.
						if (Util.checkEmpty(etFirst.getText().toString())) {
							float y = Float.parseFloat(etFirst.getText().toString().trim());
							// Example: 126 becomes 126 / 18 = 7, shown as "7".
							String z = String.valueOf(df.format(y / 18.0f));
							etSecond.setText(z);
						} else {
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
							float y = Float.parseFloat(etSecond.getText().toString().trim());
							// Reverse direction, e.g. 5.5 × 18 = 99, shown as "99".
							String z = String.valueOf(df.format(y * 18.0f));
							etFirst.setText(z);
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
	public void onClick(View v) {

		// Digit and point keys insert one character and key_d deletes one; other ids fall through
		// to the BaseActivity handler below.
		switch (v.getId()) {
			case R.id.key_0:
				addText("0");
				break;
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
			case R.id.key_p:
				addText(".");
				break;
			case R.id.key_d:
				delText();
				break;
			default:
				break;
		}
		// Passed on to BaseActivity after the keypad handling.
		super.onClick(v);
	}

	/**
	 * editview插入字符
	 * 
	 * @param txt
	 */
	private void addText(String txt) {
		try {
			int iInputIndex = 0;
			EditText etSouce = null;

			// If neither field has focus, the key press goes to the second field.
			if (etFirst.isFocused()) {
				etSouce = etFirst;
			} else {
				etSouce = etSecond;
			}
			// Insertion happens at the selection start, and text between the selection start and
			// the end of the string is kept.
			iInputIndex = etSouce.getSelectionStart();
			String strEdit = etSouce.getText().toString();
			StringBuilder sb = new StringBuilder();
			// 插入字符
			sb.append(strEdit.substring(0, iInputIndex)).append(txt)
					.append(strEdit.substring(etSouce.getSelectionStart(), strEdit.length()));
			// 去空格
			strEdit = sb.toString().replace(" ", "");
			// 有.的时候，不再添加.
			strEdit = strEdit.replace("..", ".");
			// Removing spaces and collapsing ".." can make the text shorter than the index + 1
			// used below; any exception from that is swallowed by the catch.
			etSouce.setText(strEdit);

			// Moves the cursor past the inserted character, e.g. "12" with cursor 1 plus "5" gives
			// "152" with cursor 2.
			etSouce.setSelection(iInputIndex + 1, iInputIndex + 1);
		} catch (Exception e) {

		}
	}

	/**
	 * editview删除字符
	 */
	private void delText() {
		int iInputIndex = 0;

		EditText etSouce = null;
		// Same field choice as addText: the focused first field, otherwise the second.
		if (etFirst.isFocused()) {
			etSouce = etFirst;
		} else {
			etSouce = etSecond;
		}

		iInputIndex = etSouce.getSelectionStart();
		// At cursor 0 the whole field is cleared, not just one character.
		if (iInputIndex > 0) {
			// Deletion only happens for cursor positions 1 to 7; beyond that the key press does
			// nothing.
			if (iInputIndex <= 7) {
				String strEdit = etSouce.getText().toString();
				StringBuilder sb = new StringBuilder();
				// 删除光标前的字符
				sb.append(strEdit.substring(0, iInputIndex - 1)).append(
						strEdit.substring(etSouce.getSelectionStart(), strEdit.length()));

				strEdit = sb.toString();
				etSouce.setText(strEdit);

				// Example: "123" with cursor 2 becomes "13" with cursor 1.
				etSouce.setSelection(iInputIndex - 1, iInputIndex - 1);
			}
		} else {
			etSouce.setText("");
		}
	}
}
