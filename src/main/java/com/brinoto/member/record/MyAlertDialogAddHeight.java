/*
 * Shows a height entry dialog whose save button hands the trimmed field text to OnMyClickListener
 * and whose close button dismisses it. No watcher limits what is typed. The constructor creates
 * the AlertDialog and wires the views, and show() attaches the inflated layout to its window.
 */
package com.brinoto.member.record;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.brinoto.member.R;

public class MyAlertDialogAddHeight {
	private View mContentView = null;
	private TextView mTvTitle = null;
	private ImageButton mImgBtnClose = null;
	private Button mBtnSave = null;
	private EditText mEtHeightValue = null;
	private AlertDialog mAlertDialog = null;
	private Context mContext = null;
	
	private OnMyClickListener onMyClickListener = null;
	
	public MyAlertDialogAddHeight(Context context){
		mContext = context;
		mContentView = View.inflate(context, R.layout.alert_dialog_add_height, null);
		mAlertDialog = new AlertDialog.Builder(mContext).create();
		mAlertDialog.setCancelable(true);
		mAlertDialog.setCanceledOnTouchOutside(true);
		// Views must be found before listeners are attached to them.
		initComponent();
		initListener();
		
	}
	private void initComponent(){
		mTvTitle = (TextView) mContentView.findViewById(R.id.tv_tilte);
		mImgBtnClose = (ImageButton) mContentView.findViewById(R.id.btn_close);
		mBtnSave = (Button) mContentView.findViewById(R.id.btn_save);
		mEtHeightValue = (EditText) mContentView.findViewById(R.id.et_height_value);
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
				// Empty or non-numeric text is passed on unchanged, since nothing is parsed here.
				String heightValue = mEtHeightValue.getText().toString().trim();
				if(onMyClickListener != null){
					onMyClickListener.onMyClick(v,heightValue);
				}
			}
		});
	}
	public void show(){
		mAlertDialog.show();
		// Cleared after show() so the EditText can raise the soft keyboard; the custom view then
		// replaces the dialog's own layout.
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
		void onMyClick(View view,String heightValue);
	}
}
