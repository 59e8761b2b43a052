/*
 * Estimates a body fat percentage from age, height, weight and sex, and shows a band label and the
 * rounded percentage. The three inputs are text views filled from bottom picker dialogs. Any text
 * change runs operateData, which parses the values into fields and recomputes through
 * operationState and operationRate. The sex buttons set type and recompute. Tapping a value opens
 * a ChoiceDialogBottom positioned at the current value in the arrays built by makeSnd, and OK
 * writes the choice back, which fires the watchers again.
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

import java.text.DecimalFormat;

public class FatCalculatorAvtivity extends BaseActivity {

    private HelveticaTextView ageEdit, weightEdit, heightEdit;
    private TextView btnMan, btnWoman, circleText2, circleText3;
    private DecimalFormat df;
    /**
     * Type 1 selects the male formula and thresholds, and any other value the female ones. It
     * starts at 1.
     */
    private int type = 1;
    /**
     * Written only by operateData just before computing, and read by operationRate.
     */
    private float age, height, weight;
    /**
     * Picker option arrays from makeSnd. The index of a value is that value minus the array's
     * first value.
     */
    private String[] strHeight1, strWeight1, strWeight2, strAge;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fat_calculator_layout);
        initTitleBar(R.string.tool_fat_tran, "35");
        // Formats the rate with at most one decimal, so 9.161 prints as "9.2" and 20.0 as "20".
        df = new DecimalFormat("#.#");
        // The arrays must exist before any value is tapped, because onClick indexes into them to
        // preset the picker.
        makeSnd();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each setText fires the watchers added in initView, so the result is recomputed on every
        // resume, and the last call sees all three defaults.
        heightEdit.setText("170");
        weightEdit.setText("50");
        ageEdit.setText("20");
    }

    public void makeSnd() {
        // Heights 50 to 250 give 201 entries, so 170 sits at index 120.
        strHeight1 = new String[201];
        for (int i = 50; i <= 250; i++) {
            strHeight1[i - 50] = String.valueOf(i);
        }
        // Whole kilograms 20 to 200 give 181 entries, and strWeight2 holds the single decimal
        // digits 0 to 9 for the second column.
        strWeight1 = new String[181];
        for (int i = 20; i <= 200; i++) {
            strWeight1[i - 20] = String.valueOf(i);
        }
        strWeight2 = new String[10];
        for (int i = 0; i <= 9; i++) {
            strWeight2[i] = String.valueOf(i);
        }
        // Ages 6 to 120 give 115 entries, so age 20 sits at index 14.
        strAge = new String[115];
        for (int i = 6; i <= 120; i++) {
            strAge[i - 6] = String.valueOf(i);
        }
    }

    public void initView() {
        heightEdit = (HelveticaTextView) findViewById(R.id.height_edit);
        weightEdit = (HelveticaTextView) findViewById(R.id.weight_edit);
        ageEdit = (HelveticaTextView) findViewById(R.id.age_edit);
        circleText2 = (TextView) findViewById(R.id.circle_2);
        circleText3 = (TextView) findViewById(R.id.circle_3);
        btnMan = (TextView) findViewById(R.id.btn_man);
        btnWoman = (TextView) findViewById(R.id.btn_woman);
        btnMan.setOnClickListener(this);
        btnWoman.setOnClickListener(this);
        // Each of the three views gets its own watcher, and all of them call operateData.
        ageEdit.addTextChangedListener(new EditTextWatcher());
        weightEdit.addTextChangedListener(new EditTextWatcher());
        heightEdit.addTextChangedListener(new EditTextWatcher());
        ageEdit.setOnClickListener(this);
        weightEdit.setOnClickListener(this);
        heightEdit.setOnClickListener(this);
    }

    class EditTextWatcher implements TextWatcher {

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
            operateData();
        }

    }

    /**
     * Computes 1.2 × BMI + 0.23 × age − 5.4, minus a further 10.8 when type is 1, with BMI as
     * weight over height in metres squared. For 170 cm, 50 kg and age 20, BMI is 50 / 2.89 ≈
     * 17.30, so the rate is 20.76 + 4.6 − 5.4 ≈ 19.96 for type 2 and ≈ 9.16 for type 1.
     */
    public double operationRate() {
        double rate;
        if (1 == type) {
            rate = weight / (height / 100 * height / 100) * 1.2 + age * 0.23
                    - 10.8 - 5.4;
        } else {
            rate = weight / (height / 100 * height / 100) * 1.2 + age * 0.23
                    - 0.0 - 5.4;
        }
        return rate;
    }

    /**
     * Maps the rate to 0 for low, 2 for normal and 1 for high. For type 1 the normal band is 10 up
     * to 20, and for other types it is 17 up to 30. A rate exactly on the upper bound matches no
     * branch and keeps the initial 1. For example, 9.16 gives 0 for type 1, and 19.96 gives 2 for
     * type 2.
     */
    public int operationState() {
        int strId = 1;
        double rate = operationRate();
        if (1 == type) {
            if (rate < 10) {
                strId = 0;
            } else if (rate >= 10 && rate < 20) {
                strId = 2;
            } else if (rate > 20) {
                strId = 1;
            }
        } else {
            if (rate < 17) {
                strId = 0;
            } else if (rate >= 17 && rate < 30) {
                strId = 2;
            } else if (rate > 30) {
                strId = 1;
            }
        }
        return strId;
    }

    /**
     * Besides returning the label, this sets circleText2's background to match the band, and any
     * id other than 0, 1 or 2 returns an empty string and leaves the background unchanged.
     */
    public String getStrData(int id) {
        String str = "";
        switch (id) {
            case 0:
                str = "体脂偏低";
                circleText2.setBackgroundResource(R.drawable.circle_bg_low);
                break;
            case 1:
                str = "体脂偏高";
                circleText2.setBackgroundResource(R.drawable.circle_bg_high);
                break;
            case 2:
                str = "正常值";
                circleText2.setBackgroundResource(R.drawable.circle_bg_normal);
                break;
        }
        return str;
    }

    public void operateData() {
        String strAge = ageEdit.getText() + "";
        String strWeight = weightEdit.getText() + "";
        String strHeight = heightEdit.getText() + "";
        // The result is shown only when all three values pass Util.checkEmpty, and otherwise both
        // result views are cleared.
        if (Util.checkEmpty(strAge) && Util.checkEmpty(strWeight)
                && Util.checkEmpty(strHeight)) {
            age = Float.parseFloat(strAge);
            weight = Float.parseFloat(strWeight);
            height = Float.parseFloat(strHeight);
            // The fields must be assigned first because operationState and operationRate read them
            // rather than taking parameters.
            circleText2.setText(getStrData(operationState()));
            circleText3.setText(df.format(operationRate()) + "%");
        } else {
            circleText2.setText("");
            circleText3.setText("");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_man:
                btnMan.setBackgroundResource(R.drawable.tab_left_pre);
                btnMan.setTextColor(getResources().getColor(R.color.white));
                btnWoman.setBackgroundResource(R.drawable.tab_right_nor);
                btnWoman.setTextColor(getResources().getColor(R.color.topbar));
                // type is updated before operateData so the recompute uses the newly chosen sex.
                type = 1;
                operateData();
                break;
            case R.id.btn_woman:
                btnWoman.setBackgroundResource(R.drawable.tab_right_pre);
                btnWoman.setTextColor(getResources().getColor(R.color.white));
                btnMan.setBackgroundResource(R.drawable.tab_left_nor);
                btnMan.setTextColor(getResources().getColor(R.color.topbar));
                type = 2;
                operateData();
                break;
            case R.id.height_edit:
                String heightStr = heightEdit.getText().toString();
                if (!Util.checkEmpty(heightStr)) {
                    heightStr = "170";
                }
                // An empty height falls back to 170, giving index 120 in strHeight1.
                int heightIndex = Integer.parseInt(heightStr);
                showSelectDialog1(v.getId(), strHeight1,
                        (heightIndex - 50));
                break;
            case R.id.weight_edit:
                String weightStr = weightEdit.getText().toString();
                if (!Util.checkEmpty(weightStr)) {
                    // An empty weight falls back to "60.5", which splits into indices 40 and 5 for
                    // the two picker columns.
                    weightStr = "60.5";
                }
                int weightIndex1 = 0;
                int weightIndex2 = 0;
                if (weightStr != null) {
                    if (weightStr.indexOf(".") != -1) {
                        String[] weightArr = weightStr.trim().split("\\.");
                        // The whole part is offset by 20 to index strWeight1, and the digit after
                        // the dot indexes strWeight2 directly.
                        weightIndex1 = Integer.parseInt(weightArr[0]);
                        weightIndex2 = Integer.parseInt(weightArr[1]);
                    } else {
                        weightIndex1 = Integer.parseInt(weightStr);
                    }
                }
                showSelectDialog2(v.getId(), strWeight1,
                        strWeight2, (weightIndex1 - 20),
                        weightIndex2);
                break;
            case R.id.age_edit:
                String ageStr = ageEdit.getText().toString();
                if (!Util.checkEmpty(ageStr)) {
                    ageStr = "20";
                }
                // An empty age falls back to 20, giving index 14 in strAge.
                int ageIndex = Integer.parseInt(ageStr.trim());
                showSelectDialog1(v.getId(), strAge, (ageIndex - 6));
                break;
        }
    }

    /**
     * Opens a single-column picker anchored to the bottom of the screen. On OK it writes the
     * chosen text to the view named by viewId, which fires that view's watcher and recomputes the
     * result.
     */
    public void showSelectDialog1(final int viewId, String[] strData, int index) {
        final ChoiceDialogBottom dialog = new ChoiceDialogBottom(this, strData,
                index);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.x = 0;
        lp.y = -1000;
        lp.gravity = Gravity.BOTTOM;
        dialog.onWindowAttributesChanged(lp);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        dialog.getButtonCancel().setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.getButtonOk().setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String data = dialog.getData().trim();
                switch (viewId) {
                    case R.id.height_edit:
                        heightEdit.setText(data);
                        break;
                    case R.id.age_edit:
                        // The 岁 suffix is removed so that operateData can parse the age as a
                        // number.
                        ageEdit.setText(data.replace("岁", ""));
                        break;
                }
                dialog.dismiss();
            }
        });
    }

    /**
     * Opens a two-column picker for weight. On OK it splits the dialog's data on an underscore and
     * rejoins the two parts with a dot, so "60_5" becomes "60.5".
     */
    public void showSelectDialog2(final int viewId, String[] strData1,
                                  final String[] strData2, int index1, int index2) {
        final ChoiceDialogBottom dialog = new ChoiceDialogBottom(this,
                strData1, strData2, index1, index2);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.x = 0;
        lp.y = -1000;
        lp.gravity = Gravity.BOTTOM;
        dialog.onWindowAttributesChanged(lp);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        dialog.getButtonCancel().setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.getButtonOk().setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String[] data = dialog.getData().split("\\_");
                switch (viewId) {
                    case R.id.weight_edit:
                        // Only the weight view is handled, and this assumes the dialog data has
                        // two underscore-separated parts.
                        weightEdit.setText(data[0] + "." + data[1]);
                        break;
                }
                dialog.dismiss();
            }
        });
    }
}
