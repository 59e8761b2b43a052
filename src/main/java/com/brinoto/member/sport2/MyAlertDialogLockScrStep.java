/*
 * Builds a dialog for the lock-screen step feature that can show as a system overlay. It has a top
 * image area, a message, an optional explanation, action and cancel buttons, and a checkbox whose
 * state is saved each time it is toggled. The constructor inflates the layout and wires the
 * listeners, and callers then set the texts and background. show() attaches the view, sets the
 * width to the screen width minus two 32dp margins, and sizes the top area to match that width.
 */
package com.brinoto.member.sport2;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.brinoto.member.R;
import com.brinoto.member.util.Util;

//计步使用的弹出框
public class MyAlertDialogLockScrStep {

	private View mContentView = null;
	private ViewGroup mLayoutTop = null;
	private TextView mTvText = null;
	private TextView mTvExplain = null;
	private Button mBtnAction = null;
	private Button mBtnCancel = null;
	private CheckBox mCboxNoLongerShow = null;
	
	private AlertDialog mAlertDialog = null;
	private Context mContext = null;
	
	public MyAlertDialogLockScrStep(Context context){
		mContext = context;
		mContentView = View.inflate(context, R.layout.dialog_lock_screen_open_info, null);
		mAlertDialog = new AlertDialog.Builder(mContext).create();
		mAlertDialog.setCancelable(false);//点击后退键时，不能隐藏dialog
		mAlertDialog.setCanceledOnTouchOutside(false);//点击对话框以外时不能撤销
		// From Android 8.0 onward, overlay windows must use TYPE_APPLICATION_OVERLAY, while older
		// releases use TYPE_SYSTEM_ALERT. Either one needs the draw-over-other-apps permission to
		// appear.
		mAlertDialog.getWindow().setType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
				? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
				: WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		// initComponent must run first, because initListener sets listeners on the views it looks
		// up.
		initComponent();
		initListener();
	}

	private void initComponent(){
		mLayoutTop = (ViewGroup) mContentView.findViewById(R.id.layout_top);
		mTvText = (TextView) mContentView.findViewById(R.id.tv_text);
		mTvExplain = (TextView) mContentView.findViewById(R.id.tv_explain);
		mBtnAction = (Button) mContentView.findViewById(R.id.btn_action);
		mBtnCancel = (Button) mContentView.findViewById(R.id.btn_cancel);
		mCboxNoLongerShow = (CheckBox) mContentView.findViewById(R.id.cbox_no_longer_show);
	}
	
	private void initListener(){
		mBtnAction.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				dismiss();
			}
		});
		mBtnCancel.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				dismiss();
			}
		});
		mCboxNoLongerShow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Passes the new checked state on each toggle, so unchecking stores false again.
				LockScreenStepUtil.saveNoLongerShow(mContext, isChecked);
			}
		});
	}
	
	/**
	 * @return 确定按钮对象
	 */
	public Button getActionBtn(){
		// Setting a click listener on this button replaces the listener that only dismisses the
		// dialog.
		return mBtnAction;
	}
	
	/**
	 * 设置顶端的背景
	 * @param bgResId 背景图资源Id
	 */
	public void setTopBg(int bgResId){
		mLayoutTop.setBackgroundResource(bgResId);
	}
	
	/**
	 * 设置按钮上方的提示文字
	 * @param text 提示文字
	 */
	public void setText(CharSequence text){
		mTvText.setText(text);
	}
	
	/**
	 * 设置补充解释性文字
	 * @param text 补充文字，若填写null，下方空白不显示
	 */
	public void setExplainText(CharSequence text){
		// A null text hides the explanation view with GONE, so it takes no space in the layout.
		if (text == null){
			mTvExplain.setVisibility(View.GONE);
		}else{
			mTvExplain.setText(text);
		}
	}
	
	/**
	 * 显示对话框
	 */
	public void show(){
        /**设置对话框布局
         * 注：先调用Dialog.show()后才能调用setContentView()
         */
		dismiss();
		// Because dismiss() runs first, calling show() while the dialog is already visible closes
		// it and shows it again.
		mAlertDialog.show();
		mAlertDialog.getWindow().setContentView(mContentView);
	    int finalWidth = getWindowWidth();
	    // Only the width is fixed; the height follows the content.
	    mAlertDialog.getWindow().setLayout(finalWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
	    // Runs after the content view is attached and uses the same width as the window, so the
	    // top area's 173:400 ratio matches the dialog.
	    resetTopBgSize();
	}
	
	/**
	 * @return 获取自适应窗口宽度
	 */
	private int getWindowWidth(){
        // Example: if dip2px returns 96 and the screen is 1080 wide, the result is 1080 - 192 =
        // 888.
        int margin = Util.dip2px(mContext, 32);
		int width = Util.getScreenWidth(mContext);
	    return width - margin * 2;
	}
	
	public void dismiss(){
		// Can be called when the dialog is not showing, which show() relies on before each
		// display.
		if (mAlertDialog != null){
			mAlertDialog.dismiss();
		}
	}
	
	/**
	 * 修改顶端背景图大小，长宽比为173：400
	 */
	private void resetTopBgSize(){
		int width = getWindowWidth();
		// 0.4325 is 173/400, and adding 0.5 before the cast rounds to the nearest value. A width
		// of 888 gives 384.06 + 0.5, which becomes 384.
		int newHeight = (int) (width * 0.4325f + 0.5);
		ViewGroup.LayoutParams params = mLayoutTop.getLayoutParams();
		params.height = newHeight;
		mLayoutTop.setLayoutParams(params);
	}
	
}
