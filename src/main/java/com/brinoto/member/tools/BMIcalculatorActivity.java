/*
 * Computes body mass index, a weight category and the weight that would give a BMI of 24, from a
 * height in centimetres and a weight in kilograms chosen with bottom pickers. onCreate builds the
 * picker label arrays, creates the formatter and wires the views. onResume writes default values,
 * and each text change in either field runs the watcher. The watcher parses both fields into
 * height and weight and refreshes the three result circles. Tapping a field opens a picker at the
 * current value, and its OK button writes the choice back, which runs the watcher again.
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
import java.text.DecimalFormat;

public class BMIcalculatorActivity extends BaseActivity {

	private HelveticaTextView heightEdit, weightEdit;
	/**
	 * Last parsed height (cm) and weight (kg); Bmi, Weights and ideal read these fields instead of
	 * taking arguments, so their results depend on the watcher having parsed both inputs first.
	 */
	private float height, weight;
	private TextView circleText1, circleText2, circleText3;
	/**
	 * Picker labels: strHeight1 holds 50..250, strWeight1 holds 20..200 and strWeight2 holds the
	 * digits 0..9 for the tenths of a weight.
	 */
	private String[] strHeight1, strWeight1, strWeight2;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tools_bmi_calculator_layout);
		initTitleBar(R.string.tool_weight_height,"34");
		// Must exist before any text change reaches the watcher, which formats the BMI with it;
		// "#.#" keeps at most one decimal and drops a zero fraction, so 20.0 shows as "20".
		df = new DecimalFormat("#.#");
		makeSnd();
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Setting the defaults on every resume fires the watcher, so the circles are recomputed;
		// with 170 and 50 the BMI is 50 / 2.89, about 17.3.
		heightEdit.setText("170");
		weightEdit.setText("50");
	}

	public void makeSnd(){
		// Each array index is the value minus the first value, which lets onClick turn a value
		// into a picker position by subtracting 50 or 20.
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
	}

	public void initView() {
		heightEdit = (HelveticaTextView) findViewById(R.id.height_edit);
		weightEdit = (HelveticaTextView) findViewById(R.id.weight_edit);
		circleText1 = (TextView) findViewById(R.id.circle_1);
		circleText2 = (TextView) findViewById(R.id.circle_2);
		circleText3 = (TextView) findViewById(R.id.circle_3);
		weightEdit.addTextChangedListener(new EditTextWatcher());
		heightEdit.addTextChangedListener(new EditTextWatcher());
		weightEdit.setOnClickListener(this);
		heightEdit.setOnClickListener(this);
	}

	class EditTextWatcher implements TextWatcher {

		public void afterTextChanged(Editable editable) {
			String strHeight = "" + heightEdit.getText();
			String strweight = "" + weightEdit.getText();
			// Parses only when Util.checkEmpty accepts both texts; otherwise all three circles are
			// cleared.
			if (Util.checkEmpty(strHeight) && Util.checkEmpty(strweight)) {
				height = Float.parseFloat(strHeight);
				weight = Float.parseFloat(strweight);
				circleText1.setText("" + df.format(Bmi()));
				circleText2.setText("" + Weights());
				circleText3.setText("" + ideal());
			} else {
				circleText1.setText("");
				circleText2.setText("");
				circleText3.setText("");
			}
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}
	}

	private DecimalFormat df;
	public float Bmi() {
		// Converts centimetres to metres before squaring: 170 cm gives 1.7 × 1.7 = 2.89.
		float scale = (height / 100) * (height / 100);
		return weight / scale;
	}

	/**
	 * Same formula as Bmi, but it takes its inputs as arguments, so it needs neither an instance
	 * nor parsed fields.
	 */
	public static float getBmi(float weight, float height) {
		float scale = (height / 100) * (height / 100);
		return weight / scale;
	}

	public String Weights() {
		String str=null;
		float b = Bmi();
		// Rounds half-up to one decimal before comparing, so 23.94 becomes 23.9 and lands in the
		// normal band, while 23.96 becomes 24.0 and counts as overweight; each branch also
		// recolours the circle's background.
		BigDecimal bigDecimal = new BigDecimal(b);
		b = bigDecimal.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
		if (b < 18.5) {
			str = "过轻";
			circleText2.setBackgroundResource(R.drawable.circle_bg_low);
		} else if (b >= 18.5 && b <= 23.9) {
			str = "正常";
			circleText2.setBackgroundResource(R.drawable.circle_bg_normal);
		} else if (b >= 24.0 && b <= 27.9) {
			str = "超重";
			circleText2.setBackgroundResource(R.drawable.circle_bg_high);
		} else if (b >= 28.0) {
			str = "肥胖";
			circleText2.setBackgroundResource(R.drawable.circle_bg_red);
		}

		return str;
	}
	public float ideal() {
		// Weight in kg that gives a BMI of 24 at the current height, rounded half-up to one
		// decimal: 24 × 2.89 = 69.36, returned as 69.4.
		float scale = (height / 100) * (height / 100);
		float scale1 = (float) (24) * scale;
		BigDecimal bigDecimal = new BigDecimal(scale1);
		return bigDecimal.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
	}

	/**
	 * Static variant of ideal that takes the height as an argument.
	 */
	public static float getIdeal(float height) {
		float scale = (height / 100) * (height / 100);
		float scale1 = (float) (24) * scale;
		BigDecimal bigDecimal = new BigDecimal(scale1);
		return bigDecimal.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.weight_edit:
			// A weight such as "60.5" is split at the dot into 60 and 5, which become picker
			// positions 40 and 5; an empty field falls back to "60.5".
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
			// Parses the height as an integer, so the text must be whole centimetres; 170 maps to
			// position 120.
			int cur0 = Integer.parseInt(ss0);
			showSelectDialog1(v.getId(), strHeight1, cur0 - 50);
			break;
		}
	}
	/**
	 * Shows a one-column picker anchored to the bottom of the window, which closes on an outside
	 * tap; the button listeners are attached after show(), and only OK writes a value.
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
				// Only the height field is handled; any other view id just dismisses the dialog.
				String strAll = dialog.getData().trim() ;
				switch (viewId){
					case R.id.height_edit :
						heightEdit.setText(strAll);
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
				// The two column values arrive joined by an underscore and are rejoined with a
				// dot, so "60_5" becomes "60.5"; setting the text fires the watcher.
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
