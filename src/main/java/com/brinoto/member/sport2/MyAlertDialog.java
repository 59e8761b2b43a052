/*
 * Builds a non-cancelable dialog from dialog_lock_screen_check with a top banner, a message, an
 * optional explanation and an action button that dismisses it. Callers fill it through the
 * setters. show() then installs the view, sizes the window to the screen width minus 32 dp on each
 * side, and scales the banner height to that width.
 */
package com.brinoto.member.sport2;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.brinoto.member.R;
import com.brinoto.member.util.Util;

public class MyAlertDialog {
	private View mContentView = null;
	private ViewGroup mLayoutTop = null;
	private TextView mTvText = null;
	private TextView mTvExplain = null;
	private Button mBtnAction = null;
	private AlertDialog mAlertDialog = null;
	private Context mContext = null;
	
	public MyAlertDialog(Context context)
	{
		mContext = context;
		mContentView = View.inflate(context, R.layout.dialog_lock_screen_check, null);
		
		mAlertDialog = new AlertDialog.Builder(mContext).create();
		mAlertDialog.setCancelable(false);
		mAlertDialog.setCanceledOnTouchOutside(false);
		
		initComponent();
		initListener();
	}
	private void initComponent()
	{
		mLayoutTop = (ViewGroup)mContentView.findViewById(R.id.layout_top);
		mTvText = (TextView)mContentView.findViewById(R.id.tv_text);
		mTvExplain = (TextView)mContentView.findViewById(R.id.tv_explain);
		mBtnAction = (Button)mContentView.findViewById(R.id.btn_action);
	}
	private void initListener()
	{
		mBtnAction.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dismiss();
			}
		});
	}
	
	/**
	 * setOnClickListener replaces the dismissing listener set in initListener, so a caller that
	 * attaches its own listener must call dismiss() itself to close the dialog.
	 */
	public Button getActionBtn()
	{
		return mBtnAction;
	}
	public void setTopBg(int resid)
	{
		mLayoutTop.setBackgroundResource(resid);
	}
	public void setText(CharSequence text)
	{
		mTvText.setText(text);
	}
	public void setExplainText(CharSequence text)
	{
		// Null hides the explanation; the other branch only sets the text and leaves visibility as
		// it is.
		if(text == null)
		{
			mTvExplain.setVisibility(View.GONE);
		}
		else
		{
			mTvExplain.setText(text);
		}
	}
	public void show()
	{
		// The AlertDialog installs its own content when first shown, so a view set before show()
		// would be replaced.
		mAlertDialog.show();//must first
		mAlertDialog.getWindow().setContentView(mContentView);
		int finalWidth = getWindowWidth();
		mAlertDialog.getWindow().setLayout(finalWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
		
		resetTopBgSize();
	}
	private int getWindowWidth()
	{
		// 屏幕宽度减去两侧各32dp的边距
		final int margin = Util.dip2px(mContext, 32);
		final int width = Util.getScreenWidth(mContext);
		// Example: if the screen is 1080 px wide and dip2px returns 96, the width is 1080 - 192 =
		// 888 px.
		return width-margin*2;
	}
	public void dismiss()
	{
		if(mAlertDialog != null)
		{
			mAlertDialog.dismiss();
		}
	}
	private void resetTopBgSize()
	{
		final int width = getWindowWidth();
		final float ratio = 173f/400;
		// Keeps the banner at a 400:173 width-to-height ratio, using the same width as the window
		// set in show(). For a width of 888: 888 × 0.4325 = 384.06, and adding 0.5 then truncating
		// gives 384 px.
		final int newHeight = (int)(width*ratio + 0.5);
		
		ViewGroup.LayoutParams params = mLayoutTop.getLayoutParams();
		params.height = newHeight;
		mLayoutTop.setLayoutParams(params);
	}
}
