/*
 * Base FrameLayout for tab pages: initView inflates a layout resource into this view and loads a
 * number font from assets. It keeps two dialog slots, mDialog for a loading dialog built from
 * my_dialog_refresh and pDialog for confirm or alert dialogs. Each helper replaces the dialog in
 * its slot rather than opening a second window. The inflating and dialog helpers read mContext,
 * which this class's constructor does not assign, so it must be set before they run.
 */
package com.brinoto.member.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brinoto.member.R;

public class BaseTabViews extends FrameLayout {

	/**
	 * 数字型字体
	 */
	public Typeface numberType;
	public static final int WHAT_DID_LOAD_DATA = 0;
	public static final int WHAT_DID_REFRESH = 1;
	public static final int WHAT_DID_MORE = 2;
	public static final int WHAT_DID_ERROR = 3;

	public View contentView;
	public Context mContext;
	public Dialog pDialog;
	public Dialog mDialog;

	public BaseTabViews(Activity context) {
		super(context);
 
	}

	/**
	 * 获得颜色
	 */
	public int getMyColor(int resId) {
		return mContext.getResources().getColor(resId);
	}

	/**
	 * Loads the font before inflating, so numberType is ready once the content is attached.
	 * Inflating with a null parent drops the layout root's own params, so addView gives it default
	 * FrameLayout params.
	 */
	public void initView(int resid) {
		numberType = Typeface.createFromAsset(mContext.getAssets(),
				"fonts/number.ttf");

		 contentView = (LayoutInflater.from(mContext)).inflate(resid, null);
		addView(contentView);
	}

	public void dismissDialog() {
		try {
			if (mDialog != null) {
				if (mDialog.isShowing()) {
					mDialog.dismiss();
				}
				// Clearing the field makes the next initDailog build a fresh dialog. If dismiss
				// throws, the catch skips this line and mDialog keeps the old reference.
				mDialog = null;
			}
		} catch (Exception e) {
 
		}

	}

	public void initDailog() {
		// A showing dialog makes this call a no-op, so repeated calls show one loader. A dialog
		// that exists but is hidden is replaced without being dismissed. Unlike
		// initDailog(String), this version does not check mContext for null.
		if ((mDialog == null || !mDialog.isShowing())) {
			
			mDialog = new Dialog(mContext, R.style.loadingDialogStyle);

			View diaView = LayoutInflater.from(mContext).inflate(
					R.layout.my_dialog_refresh, null);
		 
			  // Touches outside the dialog do not close it, but the back key still can, because
			  // setCancelable keeps its default.
			  mDialog.setCanceledOnTouchOutside(false);
			mDialog.setContentView(diaView);
			mDialog.show();

		}
	}

	/**
	 * Shows the toast through the application instance rather than mContext, so it works before
	 * mContext is set. Any exception is swallowed.
	 */
	public void showToast(String str) {
		try {
			Toast.makeText(HealthApplication.getInstance(), str,
					Toast.LENGTH_SHORT).show();
		} catch (Exception e) {

		}
	}

	/**
	 * Resolves the text through this view's own resources, then shows it the same way as
	 * showToast(String).
	 */
	public void showToast(int textId) {
		try {
			Toast.makeText(HealthApplication.getInstance(),
					getResources().getString(textId), Toast.LENGTH_SHORT)
					.show();
		} catch (Exception e) {

		}
	}

	public void initDailog(String tip) {
		if ((mDialog == null || !mDialog.isShowing()) && mContext != null) {
			mDialog = new Dialog(mContext, R.style.loadingDialogStyle);

			View diaView = LayoutInflater.from(mContext).inflate(
					R.layout.my_dialog_refresh, null);
			TextView textView = (TextView) diaView
					.findViewById(R.id.refreshTipTextView);
			textView.setText(tip);

			   mDialog.setCanceledOnTouchOutside(false);
			mDialog.setContentView(diaView);
			mDialog.show();
		}
	}

	/**
	 * Returns the cancel button so the caller can attach its own handler, because only the OK
	 * button gets one here. The result is null if mContext is null or any step throws. For
	 * example, ("Delete?", "No", "Yes") labels cancel "No" and OK "Yes", and tapping "Yes" only
	 * cancels the dialog.
	 */
	public      Button  initConfirmDailogEvent2(String tip, String bt1, String bt2) {
		Button btn_cancel = null;
		try {
			// Any earlier confirm dialog is closed and dropped first, so pDialog refers to the
			// newest one.
			if (pDialog != null) {
				if (pDialog.isShowing()) {
					pDialog.dismiss();
				}
				pDialog = null;
			}

			if (mContext != null) {
				pDialog = new Dialog(mContext, R.style.loadingDialogStyle);

				View diaView = LayoutInflater.from(mContext).inflate(
						R.layout.dialog_view_cofirm, null);
				TextView textView = (TextView) diaView
						.findViewById(R.id.dialog_tip);
				textView.setText(tip);

				btn_cancel = (Button) diaView.findViewById(R.id.btn_cancel);
				Button btn_ok = (Button) diaView.findViewById(R.id.btn_ok);

				btn_ok.setVisibility(View.VISIBLE);
				btn_cancel.setText(bt1);
				btn_ok.setText(bt2);
				btn_ok.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
					 
						if (pDialog != null) {
							// Uses cancel rather than dismiss, so a cancel listener set on pDialog
							// also fires.
							pDialog.cancel();
						}
					}
				});

				  pDialog.setCanceledOnTouchOutside(false);
				pDialog.setContentView(diaView);
				pDialog.show();
				
				
			}
		} catch (Exception e) {
			
		}
		return btn_cancel;
	}
	/**
	 * Shows a one-button alert. The layout's btn_cancel view serves as the OK button, is
	 * relabelled "确定" and dismisses the dialog when tapped. Any failure is swallowed and may leave
	 * pDialog null.
	 */
	public void initConfirmDailog(String tip) {
		try {
			if (pDialog != null) {
				if (pDialog.isShowing()) {
					pDialog.dismiss();
				}
				pDialog = null;
			}
			if (mContext != null) {
				pDialog = new Dialog(mContext, R.style.loadingDialogStyle);

				View diaView = LayoutInflater.from(mContext).inflate(
						R.layout.dialog_view_cancel, null);
				TextView textView = (TextView) diaView
						.findViewById(R.id.dialog_tip);
				textView.setText(tip);

				Button btn_ok = (Button) diaView.findViewById(R.id.btn_cancel);
				btn_ok.setText("确定");
				btn_ok.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						if (pDialog != null) {
							pDialog.dismiss();
						}
					}
				});

				 pDialog.setCanceledOnTouchOutside(false);
				pDialog.setContentView(diaView);
				pDialog.show();
			}
		} catch (Exception e) {
			
		}
	}
}
