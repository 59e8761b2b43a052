/*
 * Shows a "rate this app" dialog at most once per calendar day unless the user has opted out, and
 * closes at once otherwise. The "rate_app" preference holds the time the dialog was last shown or
 * answered, or -1 after "never". The dialog cannot be cancelled and Back is swallowed, so the
 * activity ends only through one of the three buttons.
 */
package com.brinoto.member;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.brinoto.member.base.BaseActivity;
import com.brinoto.member.util.PrefTool;
import com.brinoto.member.util.Util;

import java.util.Date;

/**
 * 
 * 类名 RateDialogActivity 功能 评论提示弹窗
 */
public class RateDialogActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showRateApp();

	}

	/**
	 * 评论弹窗
	 */
	public void showRateApp() {
		// Stored value 0 (never shown) falls on a different day from today, so the dialog appears
		// on first use.
		if (Util.areSameDay(new Date(),
				new Date(PrefTool.getLongData("rate_app", 0))))
			finish();
		else if (PrefTool.getLongData("rate_app", 0) == -1)
			finish();
		else if (!this.isFinishing())
			try {
				dismisPDialog();
				pDialog = new Dialog(this, R.style.loadingDialogStyle);
				View diaView = LayoutInflater.from(this).inflate(
						R.layout.dialog_rate_us, null);
				TextView title = (TextView) diaView
						.findViewById(R.id.dialog_tip);
				TextView btn_rate = (TextView) diaView
						.findViewById(R.id.btn_quick);
				TextView btn_next = (TextView) diaView
						.findViewById(R.id.btn_next);
				TextView btn_never = (TextView) diaView
						.findViewById(R.id.btn_cancel);
				title.setText("支持是前进的动力，给个好评 更加努力！");
				btn_rate.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Opening the store also counts as shown today, so the dialog can return
						// on a later day.
						PrefTool.putLongData("rate_app",
								System.currentTimeMillis());
						rateUs();
						dismisPDialog();
						finish();
					}
				});
				btn_next.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						PrefTool.putLongData("rate_app",
								System.currentTimeMillis());
						dismisPDialog();
						finish();
					}
				});
				btn_never.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// -1 is the opt-out marker that the check above tests for, so the dialog
						// never shows again.
						PrefTool.putLongData("rate_app", -1);
						dismisPDialog();
						finish();
					}
				});
				// Recording the time as soon as the dialog appears keeps it from showing twice in
				// one day even if no button is pressed.
				PrefTool.putLongData("rate_app", System.currentTimeMillis());
				pDialog.setCanceledOnTouchOutside(false);
				pDialog.setCancelable(false);
				pDialog.setContentView(diaView);
				pDialog.show();

			} catch (Exception e) {

			}
	}

	public void rateUs() {
		try {
			Intent mIntent = new Intent(Intent.ACTION_VIEW);
			mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// The market: URI uses this app's package name; without a store app startActivity
			// throws and the catch shows a toast.
			mIntent.setData(Uri.parse("market://details?id="
					+ getPackageName()));
			startActivity(mIntent);
		} catch (Exception e) {
			showToast("没有市场客户端!");
		}
	}

	/**
	 * 禁掉返回键 按键不操作
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes Back so the uncancellable dialog cannot be skipped; other keys
		// get the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

}
