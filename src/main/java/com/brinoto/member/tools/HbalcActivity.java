/*
 * Two-way converter between two number fields, driven by a custom keypad. Typing in the first
 * field fills the second with (x - 2.15) * 10.929. Typing in the second fills the first with y /
 * 10.929 + 2.15. Both results are rounded to one decimal by the shared DecimalFormat. Each
 * TextWatcher converts only while its own field has focus, so writing into the other field does
 * not convert back. The twelve key views go through onClick to addText and delText, which edit the
 * focused field, or the second field if the first is not focused.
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

public class HbalcActivity extends BaseActivity{
    private HelveticaEditText etFirst,etSecond;
	private DecimalFormat df;
	
	private TextView key0,key1,key2,key3,key4,key5,key6,key7,key8,key9,keyP,keyD;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tool_hbalc);
		initTitleBar(R.string.tool_hbalc_tran, "38");
		initView();
	}
	
	public void initView(){
		// "#.#" keeps at most one fraction digit and drops a trailing zero, so 53.0 formats as
		// "53".
		df= new DecimalFormat("#.#");
		etFirst=(HelveticaEditText) findViewById(R.id.et_first);
		etSecond=(HelveticaEditText) findViewById(R.id.et_second);
		//准备数字控件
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
		// The focused field gets the highlight color and the other gets the minor text color,
		// which shows which field the keypad edits.
		etFirst.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean flag) {
				if(flag){
					etFirst.setTextColor(getResources().getColor(R.color.tab_line_color));
				}else{
					etFirst.setTextColor(getResources().getColor(R.color.text_minor));
				}
			}
		});
		etSecond.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean flag) {
				if(flag){
					etSecond.setTextColor(getResources().getColor(R.color.tab_line_color));
				}else{
					etSecond.setTextColor(getResources().getColor(R.color.text_minor));
				}
			}
		});
		etFirst.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				try {
					if(etFirst.isFocused()){
						if(Util.checkEmpty(etFirst.getText().toString())){
							// Example: 7 gives (7 - 2.15) * 10.929 = 53.006, which is formatted as
							// "53" and shown as "53.0". Input of 2 gives -1.6, which is clamped to
							// "0". Parse errors, such as a lone ".", are swallowed and leave the
							// second field as it was.
							float valu=Float.parseFloat(etFirst.getText().toString().trim());
							String str=String.valueOf(df.format((valu-2.15)*10.929f));
							Float f=Float.parseFloat(str);
							if(f<0){
								etSecond.setText("0");
							}else{
								etSecond.setText(f+"");
							}
						}else{
							etSecond.setText("");
						}
					}
				} catch (Exception e) {
				}
			}
		});
		etSecond.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				try {
					if(etSecond.isFocused()){
						if(Util.checkEmpty(etSecond.getText().toString())){
							Float etSecondValue=Float.parseFloat(etSecond.getText().toString().trim());
							// Inverse of the first watcher: 53 gives 53 / 10.929 + 2.15 = 6.9995,
							// formatted as "7". This result is not clamped.
							String str=String.valueOf(df.format(etSecondValue/10.929f+2.15f));
							etFirst.setText(str);
						}else{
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
		switch (v.getId()) {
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
		default:
			break;
		}
		// BaseActivity's own onClick still runs for every view, after any key handling.
		super.onClick(v);
	}


    //添加文本
	private void addText(String str) {
		try{
			EditText et;
			if(etFirst.isFocused()){
				et=etFirst;
			}else{
				et=etSecond;
			}
			int c = et.getSelectionStart();
			String p=et.getText().toString();
			// Inserts str at the cursor, then strips spaces and collapses ".." to "."; for
			// example, "6" with the cursor at 1 and the "." key becomes "6.". The cursor moves one
			// past the insertion. Any exception, including a selection beyond shortened text, is
			// swallowed.
			et.setText((p.substring(0, c) + str + p.substring(et.getSelectionStart(), p.length())).replace(" ", "").replace("..", "."));
			et.setSelection(c + 1, c + 1);
		}catch(Exception e){
		}
	}
	
	//删除文本
	private void delText(){
		EditText et;
		if(etFirst.isFocused()){
			et=etFirst;
		}else{
			et=etSecond;
		}
		int c = et.getSelectionStart();
		if ( c> 0) {
			// Deletes the character before the cursor only when the cursor is at positions 1 to 7.
			// For example, "6.5" with the cursor at 3 becomes "6." with the cursor at 2. A cursor
			// at 0 clears the whole field, and a cursor past 7 leaves the field unchanged.
			if (c <= 7) {
				String p=et.getText().toString();
				et.setText(p.substring(0, c-1) + p.substring(et.getSelectionStart(), p.length()));
				et.setSelection(c - 1, c - 1);
			}
		} else {
			et.setText("");
		}
	}
}
