/*
 * Estimates a daily basal metabolic rate from sex, age, height and weight, which the user chooses
 * with bottom pickers. The text watchers on all three fields and the two sex buttons all call
 * operateChange. operateChange parses the fields into height, weight and year and shows Weights()
 * in the result circle. Weights multiplies the body-surface estimate from mianji by the hourly
 * rate from jichu for the current type, times 24 hours, and rounds the result to one decimal. Only
 * the two buttons change type, which starts at 1.
 */
package com.brinoto.member.tools;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.brinoto.member.R;
import com.brinoto.member.base.BaseActivity;
import com.brinoto.member.util.Util;
import com.brinoto.member.widget.ChoiceDialogBottom;
import com.brinoto.member.widget.HelveticaTextView;

import java.math.BigDecimal;

public class BMRcalculatorActivity extends BaseActivity {

	private HelveticaTextView ageEdit, heightEdit, weightEdit;
	/**
	 * year holds the parsed age; together with type it selects the rate band in jichu.
	 */
	private float height, weight, year;
	private int type = 1; // 1---男 ；2---女
	private TextView btnMan, btnWoman;
	/**
	 * strAge holds the 115 ages 6..120, each at index age minus 6; the other arrays follow the
	 * same value-minus-first rule.
	 */
	private String[] strHeight1, strWeight1,strWeight2,strAge;
	private TextView circleText2;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tools_bmr_calculator_layout);
		initTitleBar(R.string.tool_use,"36");
		makeSnd();
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Every setText here fires operateChange; with 170 cm, 50 kg, age 20 and type 1, the final
		// result is 1438.6, as traced under Weights.
		heightEdit.setText("170");
		weightEdit.setText("50");
		ageEdit.setText("20");
	}

	public void makeSnd(){
		strHeight1 = new String[201];
		for (int i = 50; i <= 250; i++) {
			strHeight1[i-50] = String.valueOf(i);
		}
		strWeight1 = new String[181];
		for (int i = 20; i <= 200; i++) {
			strWeight1[i-20] = String.valueOf(i);
		}
		strWeight2 = new String[10];
		for (int i = 0; i <= 9; i++) {
			strWeight2[i] = String.valueOf(i);
		}
		strAge = new String[115];
		for(int i=6 ;i <=120 ;i++){
			strAge[i-6] = String.valueOf(i);
		}
	}




	public void initView() {
		btnMan = (TextView) findViewById(R.id.btn_man);
		btnWoman = (TextView) findViewById(R.id.btn_woman);
		btnMan.setOnClickListener(this);
		btnWoman.setOnClickListener(this);
		
		heightEdit = (HelveticaTextView) findViewById(R.id.height_edit);
		weightEdit = (HelveticaTextView) findViewById(R.id.weight_edit);
		ageEdit = (HelveticaTextView) findViewById(R.id.age_edit);
		circleText2 = (TextView) findViewById(R.id.circle_2);
		// Each input gets its own watcher, so a change to any of the three recomputes the result.
		ageEdit.addTextChangedListener(new EditTextWatcher());
		weightEdit.addTextChangedListener(new EditTextWatcher());
		heightEdit.addTextChangedListener(new EditTextWatcher());
		ageEdit.setOnClickListener(this);
		weightEdit.setOnClickListener(this);
		heightEdit.setOnClickListener(this);
	}

	class EditTextWatcher implements TextWatcher {
		public void afterTextChanged(Editable editable) {
			operateChange();
		}
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
	}
	public void  operateChange(){
		String strHeight = "" + heightEdit.getText();
		String strweight = "" + weightEdit.getText();
		String strYear = "" + ageEdit.getText();
		// All three texts must pass Util.checkEmpty before parsing; otherwise the result circle is
		// blanked.
		if (Util.checkEmpty(strHeight) && Util.checkEmpty(strweight) && Util.checkEmpty(strYear)) {
			height = Float.parseFloat(strHeight);
			weight = Float.parseFloat(strweight);
			year = Float.parseFloat(strYear);
			circleText2.setText(Weights()+"");
		} else {
			circleText2.setText("");
		}
	}

	// Body surface area estimate from height (cm) and weight (kg)
	public float mianji() {
		// With 50 kg and 170 cm: 0.63 + 1.1203 − 0.1603 = 1.59.
		return (float) ((0.0126 * weight + 0.00659 * height) - 0.1603);
	}
	// Hourly metabolic rate per unit of body surface by age and sex
	public float jichu(float year,int type) {
		// f1 stays 0 when no band matches: ages under 11, a fractional age between two bands such
		// as 15.5, or a type other than 1 or 2. Weights then returns 0.
		float f1 = 0;
		if (type == 1) {
			// Bands are inclusive at both ends and checked in ascending order.
			if (year >= 11 && year <= 15) {
				f1 = 46.7f;
			} else if (year >= 16 && year <= 17) {
				f1 = 46.2f;
			} else if (year >= 18 && year <= 19) {
				f1 = 39.7f;
			} else if (year >= 20 && year <= 30) {
				f1 = 37.7f;
			} else if (year >= 31 && year <= 40) {
				f1 = 37.9f;
			} else if (year >= 41 && year <= 50) {
				f1 = 36.8f;
			} else if (year >= 51) {
				// Every age of 51 or more shares this final rate.
				f1 = 35.6f;
			}
		}
		else if (type == 2) {
			if (year >= 11 && year <= 15) {
				f1 = 41.2f;
			} else if (year >= 16 && year <= 17) {
				f1 = 43.4f;
			} else if (year >= 18 && year <= 19) {
				f1 = 36.8f;
			} else if (year >= 20 && year <= 30) {
				f1 = 35f;
			} else if (year >= 31 && year <= 40) {
				f1 = 35.1f;
			} else if (year >= 41 && year <= 50) {
				f1 = 34f;
			} else if (year >= 51) {
				f1 = 33.1f;
			}
		}
		return f1;
	}
	public float Weights() {
		float f = 0;
		if (this.type == 1) {
			// The hourly rate times 24 gives a daily figure: 1.59 × 37.7 × 24 = 1438.632. For type
			// 2, the rate 35 gives 1335.6 after rounding.
			f = mianji() * jichu(year, 1) * 24;
		} else if (this.type == 2) {
			f = mianji() * jichu(year, 2) * 24;
		}
		// new BigDecimal(float) takes the float's exact binary value, and setScale then rounds it
		// half-up to one decimal: 1438.632 becomes 1438.6.
		BigDecimal bigDecimal = new BigDecimal(f);
		f = bigDecimal.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
		return f;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Restyles both tabs as a pair so only the tapped one looks selected, then sets type and
		// recomputes at once, because switching sex changes no text and so fires no watcher.
		case R.id.btn_man:
			btnMan.setBackgroundResource(R.drawable.tab_left_pre);
			btnMan.setTextColor(getResources().getColor(R.color.white));
			btnWoman.setBackgroundResource(R.drawable.tab_right_nor);
			btnWoman.setTextColor(getResources().getColor(R.color.topbar));
			type = 1;
			operateChange();
			break;
		case R.id.btn_woman:
			btnWoman.setBackgroundResource(R.drawable.tab_right_pre);
			btnWoman.setTextColor(getResources().getColor(R.color.white));
			btnMan.setBackgroundResource(R.drawable.tab_left_nor);
			btnMan.setTextColor(getResources().getColor(R.color.topbar));
			type = 2;
			operateChange();
			break;
		case R.id.weight_edit:
			// Same parsing as the weight picker: "60.5" opens at positions 40 and 5, and an empty
			// field falls back to "60.5".
			String ss1 = weightEdit.getText().toString();
			if (!Util.checkEmpty(ss1)) {
				ss1 = "60.5";
			}
			int cur1 ,cur2 ;
			if( ss1 != null ){
				if( ss1.indexOf(".") != -1 ){
					String[] ssz = ss1.trim().split("\\.");
					cur1 = Integer.parseInt(ssz[0]);
					cur2 = Integer.parseInt(ssz[1]);
				}else {
					cur1 = Integer.parseInt(ss1);
					cur2 = 0 ;
				}
			}else{
				cur1 = 0 ;
				cur2 = 0 ;
			}
			showSelectDialog2(v.getId(), strWeight1, strWeight2, cur1-20, cur2);
			break;
		case R.id.height_edit:
			String ss0 = heightEdit.getText().toString();
			if (!Util.checkEmpty(ss0)) {
				ss0 = "170";
			}
			int cur0 = Integer.parseInt(ss0);
			showSelectDialog1(v.getId(), strHeight1, cur0 - 50);
			break;
		case R.id.age_edit:
			String ss2 = ageEdit.getText().toString();
			if (!Util.checkEmpty(ss2)) {
				ss2 = "20";
			}
			// The age is trimmed and offset by 6 to index strAge, so the default "20" opens at
			// position 14.
			int cur30 = Integer.parseInt(ss2.trim()) - 6;
			showSelectDialog1(v.getId(), strAge, cur30);
			break;
		}
	}

	/**
	 * Handles both the height and age pickers; viewId decides which field receives the chosen
	 * label.
	 */
	public void showSelectDialog1(final int viewId ,String[] str, int currentData) {
		final ChoiceDialogBottom dialog = new ChoiceDialogBottom(this, str,currentData);
		Window w = dialog.getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		lp.x = 0;
		lp.y = -1000;
		lp.gravity = Gravity.BOTTOM;
		dialog.onWindowAttributesChanged(lp);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		dialog.getButtonCancel().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					dialog.dismiss();
			}
		});

		dialog.getButtonOk().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String strAll = dialog.getData().trim() ;
				switch (viewId){
					case R.id.height_edit :
						heightEdit.setText(strAll);
						break;
					case R.id.age_edit :
						// Removes any 岁 character from the chosen label, so the field holds a bare
						// number that Float.parseFloat accepts.
						ageEdit.setText(strAll.replace("岁", ""));
						break;
				}
				dialog.dismiss();
			}
		});

	}
	public void showSelectDialog2(final int viewId ,String[] str1 , String[] str2, int currentData1,int currentData2) {
		final ChoiceDialogBottom dialog = new ChoiceDialogBottom(this, str1,str2,currentData1,currentData2);
		Window w = dialog.getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		lp.x = 0;
		lp.y = -1000;
		lp.gravity = Gravity.BOTTOM;
		dialog.onWindowAttributesChanged(lp);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		dialog.getButtonCancel().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					dialog.dismiss();
			}
		});

		dialog.getButtonOk().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                // The two column values arrive joined by an underscore and are rejoined with a dot
                // into a decimal weight, which fires operateChange.
                String[] str = dialog.getData().split("\\_");
				switch (viewId){
					case R.id.weight_edit :
						weightEdit.setText(str[0]+"."+str[1]);
						break;
				}
				dialog.dismiss(); 
			}
		});
 
	}

}
