/*
 * Shows a weight entry dialog that forwards the trimmed field text to OnMyClickListener on save
 * and dismisses on close. A TextWatcher rewrites the field as the user types. It keeps the value
 * below 300 and allows at most one decimal digit, and each rewrite fires the watcher again on the
 * shorter text. show() must be called to attach the inflated layout to the window.
 */
package com.brinoto.member.record;

import android.app.AlertDialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.brinoto.member.R;

public class MyAlertDialogAddWeight {
	private View mContentView = null;
	private TextView mTvTitle = null;
	private ImageButton mImgBtnClose = null;
	private Button mBtnSave = null;
	private EditText mEtWeightValue = null;
	private AlertDialog mAlertDialog = null;
	private Context mContext = null;
	
	private OnMyClickListener onMyClickListener = null;
	
	public MyAlertDialogAddWeight(Context context){
		mContext = context;
		mContentView = View.inflate(context, R.layout.alert_dialog_add_weight, null);
		mAlertDialog = new AlertDialog.Builder(mContext).create();
		mAlertDialog.setCancelable(true);
		mAlertDialog.setCanceledOnTouchOutside(true);
		initComponent();
		initListener();
	}
	private void initComponent(){
		mTvTitle = (TextView) mContentView.findViewById(R.id.tv_tilte);
		mImgBtnClose = (ImageButton) mContentView.findViewById(R.id.btn_close);
		mBtnSave = (Button) mContentView.findViewById(R.id.btn_save);
		mEtWeightValue = (EditText) mContentView.findViewById(R.id.et_weight_value);
	}
	private void initListener(){
		mImgBtnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		mBtnSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Text goes out trimmed but otherwise unchecked, so an empty field or "65."
				// reaches the listener as it is.
				String weightValue = mEtWeightValue.getText().toString().trim();
				if(onMyClickListener != null){
					onMyClickListener.onMyClick(v,weightValue);
				}
			}
		});
		mEtWeightValue.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {
				// Parse failures leave weightValue at 0, so such text passes the cap and only the
				// decimal rule applies.
				String result = s.toString();
				if(!TextUtils.isEmpty(result)){
					float weightValue = 0;
					try {
						weightValue = Float.parseFloat(result);
					} catch (NumberFormatException numExp) {
						numExp.printStackTrace();
					}
					// At 300 or more the last character is dropped and the method returns before
					// the decimal rule. "300" becomes "30". "300.5" becomes "300.", and the
					// re-fired watcher cuts it to "300" and then "30".
					if(weightValue>=300.0f){
						Toast.makeText(mContext, mContext.getString(R.string.value_validate_weight_max), Toast.LENGTH_SHORT).show();
						String smax;
						try {
							smax = result.substring(0, result.length()-1);
							mEtWeightValue.setText(smax);
							mEtWeightValue.setSelection(smax.length());
						} catch (IndexOutOfBoundsException indexOutExp) {
							indexOutExp.printStackTrace();
						}
						return;
					}
					//只保留一位小数
					String[] strArray = result.split("\\.");
					// Digits past the first decimal are cut: "65.43" becomes "65.4"; text without
					// a dot splits into one part and is kept.
					if(strArray.length > 1){
						int fLength = strArray[1].length();
						if(fLength > 1){
							String newStr  = strArray[0]+"."+strArray[1].substring(0, 1);
							mEtWeightValue.setText(newStr);
							mEtWeightValue.setSelection(newStr.length());
						}
					}
					
			}

				
			}
		});
		
	}
	public void show(){
		mAlertDialog.show();
		// Cleared after show() so the EditText can raise the soft keyboard, which the next line
		// keeps visible before the custom view replaces the dialog's own layout.
		mAlertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		mAlertDialog.getWindow().setSoftInputMode (WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		mAlertDialog.getWindow().setContentView(mContentView);
	}
	
	public void dismiss(){
		if(mAlertDialog != null){
			mAlertDialog.dismiss();
		}
	}
	
	public void setOnMyClickListener(OnMyClickListener onMyClickListener){
		this.onMyClickListener = onMyClickListener;
	}
	public interface OnMyClickListener{
		void onMyClick(View view,String weightValue);
	}
	
}
