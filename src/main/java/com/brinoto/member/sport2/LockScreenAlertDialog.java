/*
 * Shows a full-screen dialog of the window_lock_screen layout above other apps' windows, and
 * closes it only when the LockSlideView slide finishes or dismiss() is called. The constructor
 * builds the dialog and its content view once, and every show() reuses them.
 */
package com.brinoto.member.sport2;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.brinoto.member.R;
import com.brinoto.member.widget.LockSlideView;

public class LockScreenAlertDialog
{
	private View mContentView = null;
	private AlertDialog mAlertDialog = null;
	private Context mContext = null;
	
	public LockScreenAlertDialog(Context context)
	{
		mContext = context;
		mContentView = View.inflate(context, R.layout.window_lock_screen, null);
		
		mAlertDialog = new AlertDialog.Builder(mContext, R.style.dialog_FullScreen).create();
		Window window = mAlertDialog.getWindow();
		window.setWindowAnimations(R.style.LockScreenAnimation);
		mAlertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0xda000000));
		// TYPE_SYSTEM_ALERT (TYPE_APPLICATION_OVERLAY from Android 8) draws above other apps'
		// windows and needs the SYSTEM_ALERT_WINDOW permission.
		window.setType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
				? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
				: WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		// With both flags off, neither the back key nor a touch outside the dialog closes it.
		mAlertDialog.setCancelable(false);
		mAlertDialog.setCanceledOnTouchOutside(false);
		
		initComponent();
	}
	private void initComponent()
	{
		LockSlideView lockSlideView = (LockSlideView)mContentView.findViewById(R.id.slider);
		lockSlideView.setSlideListener(new LockSlideView.SlideListener()
		{
			@Override
			public void onDone()
			{
				dismiss();
			}
		});
	}
	
	public AlertDialog getAlertDialog()
	{
		return mAlertDialog;
	}
	public void show()
	{
		if(mAlertDialog != null)
		{
			mAlertDialog.dismiss();
			// An AlertDialog installs its own content the first time it is shown, so the custom
			// view is set only after show(); set earlier, it would be replaced.
			mAlertDialog.show();//must first
			Window window = mAlertDialog.getWindow();
			window.setContentView(mContentView);
		}
	}
	public void dismiss()
	{
		if(mAlertDialog != null)
		{
			mAlertDialog.dismiss();
		}
	}
}
