/*
 * Lets the user type a medicine name and passes it back through a static field on another screen.
 * The "source" extra picks the target: 1 writes InsulinActivity.medicineName, 2 writes
 * MedicineDetailActivity.medicineName, and any other value writes nothing but still finishes. The
 * title bar's right button saves. A clear icon, shown only while text is present, empties the
 * field.
 */
package com.brinoto.member.record;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.brinoto.member.R;
import com.brinoto.member.base.BaseActivity;
import com.brinoto.member.util.Util;

/**
 * 自定义添加用药
 */
public class CustomMedicationActivity extends BaseActivity {

    private EditText editText;
    private ImageView imgClear;
    /**
     * Defaults to 0 when the extra is missing, which stores nothing on save.
     */
    private int source;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_medication);
        initTitleBar("自定义添加", "0");
        // btnRight comes from BaseActivity and is reused as the save button.
        btnRight.setVisibility(View.VISIBLE);
        btnRight.setBackgroundResource(R.drawable.btn_save);
        initView();
        initData();
        setData();
        initListener();
    }


    public void initView() {
        editText = (EditText) findViewById(R.id.etGroupSearch);
        imgClear = (ImageView)findViewById(R.id.ivClear);
    }

    public void initData() {
        source= getIntent().getIntExtra("source",0);
    }

    public void setData() {

    }

    public void initListener() {
        editText.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon shows only while the field holds at least one character.
                if (s.length() >= 1) {
                    imgClear.setVisibility(View.VISIBLE);
                } else {
                    imgClear.setVisibility(View.GONE);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });
        // A view holds one click listener, so this empty listener is replaced on the next line and
        // clicks reach onClick below.
        imgClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        imgClear.setOnClickListener(this);
        btnRight.setOnClickListener(this);
    }



    @Override
    public void onClick(View v) {
        // super runs first so the base class can handle the title bar's own buttons.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_right:
                String medName = editText.getText().toString();
                // The name is stored only if it passes Util.checkEmpty; otherwise the screen stays
                // open with a prompt.
                if(Util.checkEmpty(medName)){
                    if (source==1){
                        InsulinActivity.medicineName=medName;
                    }else if(source==2){
                        MedicineDetailActivity.medicineName=medName;
                    }
                    finish();
                }else{
                    showToast("请输入药品名称");
                }
                break;
            case R.id.ivClear:
                // Setting empty text fires onTextChanged, which hides the clear icon again.
                editText.setText("");
                break;
        }
    }

}
