/*
 * Builds a cancellable blood-pressure entry dialog from an inflated layout with SBP, DBP and
 * heart-rate text fields, a close button and a save button. The constructor inflates the view,
 * creates the AlertDialog and wires the listeners. show() displays the dialog, then installs the
 * content view and forces the soft keyboard visible. Save copies the three trimmed strings into a
 * BloodPressureRecord40Bean and passes it to the registered OnMyClickListener, with no validation
 * and no dismiss. Three characters in the SBP field move focus to DBP, and three in DBP move it to
 * heart rate.
 */
package com.brinoto.member.record;

import android.app.AlertDialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.brinoto.member.R;
import com.brinoto.member.bean.BloodPressureRecord40Bean;

/**
 * 记录血压 弹出编辑框
 */
public class MyAlertDialogAddBloodPressure {

	private View mContentView = null;
	private TextView mTvTitle = null;
	private ImageButton mImgBtnClose = null;
	private Button mBtnSave = null;

	private EditText mEtSBPValue = null;
	private EditText mEtDBPValue = null;
	private EditText mEtHeartRateValue = null;

	private AlertDialog mAlertDialog = null;
	private Context mContext = null;

	private OnMyClickListener onMyClickListener = null;

	public MyAlertDialogAddBloodPressure(Context context) {
		mContext = context;
		mContentView = View.inflate(context,
				R.layout.alert_dialog_add_bloodpressure, null);
		mAlertDialog = new AlertDialog.Builder(mContext).create();
		mAlertDialog.setCancelable(true);
		mAlertDialog.setCanceledOnTouchOutside(true);
		initComponent();
		initListener();
	}

	/**
	 * 初始化mContentView中的各种控件
	 */
	private void initComponent() {
		mTvTitle = (TextView) mContentView.findViewById(R.id.tv_tilte);
		mImgBtnClose = (ImageButton) mContentView.findViewById(R.id.btn_close);
		mBtnSave = (Button) mContentView.findViewById(R.id.btn_save);

		mEtSBPValue = (EditText) mContentView.findViewById(R.id.et_SBP_value);
		mEtDBPValue = (EditText) mContentView.findViewById(R.id.et_DBP_value);
		mEtHeartRateValue = (EditText) mContentView
				.findViewById(R.id.et_heart_rate_value);
	}

	/**
	 * 初始化mContentView中的各种控件的监听
	 */
	private void initListener() {

		mImgBtnClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		mBtnSave.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Values go out as raw trimmed strings, so an empty field gives an empty string in
				// the bean, and nothing here checks that the text is numeric or in range.
				String dbpValue = mEtDBPValue.getText().toString().trim();
				String sbpValue = mEtSBPValue.getText().toString().trim();
				String hrValue = mEtHeartRateValue.getText().toString().trim();
				BloodPressureRecord40Bean bean = new BloodPressureRecord40Bean();
				bean.setDbp(dbpValue);
				bean.setHr(hrValue);
				bean.setSbp(sbpValue);

				// The listener is optional; without one the click does nothing, and the dialog
				// stays open either way, so the caller decides when to call dismiss().
				if (onMyClickListener != null) {
					onMyClickListener.onMyClick(v, bean);
				}

			}

		});
		mEtSBPValue.addTextChangedListener(new TextWatcher() {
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

				System.out.println("s.toString().length()-->"
						+ s.toString().length());
				// The length must be exactly 3: typing "120" jumps focus to DBP, while "80" stays
				// put; the check fires again whenever the text returns to three characters,
				// including by deletion from four.
				if (s.toString().length() == 3) {
					mEtDBPValue.setFocusable(true);
					mEtDBPValue.setFocusableInTouchMode(true);
					mEtDBPValue.requestFocus();
				}

			}

		});
		mEtDBPValue.addTextChangedListener(new TextWatcher() {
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

				System.out.println("s.toString().length()-->"
						+ s.toString().length());
				// The same rule chains DBP to heart rate; the heart-rate field has no watcher, so
				// focus stops there.
				if (s.toString().length() == 3) {
					mEtHeartRateValue.setFocusable(true);
					mEtHeartRateValue.setFocusableInTouchMode(true);
					mEtHeartRateValue.requestFocus();
				}
			}

		});
	}

	public void show() {
		mAlertDialog.show();
		// Clearing FLAG_ALT_FOCUSABLE_IM after show() lets the EditTexts in this dialog bring up
		// the soft keyboard.
		mAlertDialog.getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		// WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM 在其顶部拥有替代焦点，
		// SOFT_INPUT_STATE_ALWAYS_VISIBLE 用户正向前移动而显示软键盘
		mAlertDialog.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		// Setting the content view on the window after show() replaces the standard AlertDialog
		// layout that show() installed.
		mAlertDialog.getWindow().setContentView(mContentView);
	}

	public void dismiss() {
		if (mAlertDialog != null) {
			mAlertDialog.dismiss();
		}
	}

	public void setOnMyClickListener(OnMyClickListener onMyClickListener) {
		this.onMyClickListener = onMyClickListener;
	}

	/**
	 * 设置EditText 文本输入框里面的点击确定发送出去的数据 监听.
	 * 
	 */
	public interface OnMyClickListener {
		public void onMyClick(View view, BloodPressureRecord40Bean bean);
	}

}
