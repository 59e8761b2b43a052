/*
 * Shows a cancellable dialog that explains a family member code in two HTML-formatted lines, with
 * a close button. The view is inflated once in the constructor. Each call to show() puts that view
 * into the dialog window and sizes the window to the screen width minus side margins. The close
 * button, a tap outside and the back key all close it.
 */
package com.brinoto.member.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.brinoto.member.R;
import com.brinoto.member.util.Util;

/**
 * 用户编号对话框类
 */
public class UserCodeDialog { 
	
	private View mContentView = null;
	private AlertDialog mAlertDialog = null;
	private Context mContext = null;
	
	private ImageButton btnClose;
	private TextView tv1;
	private TextView tv2;
	
	 public UserCodeDialog(Context context) {
		mContext = context;
		mContentView = View.inflate(context, R.layout.dialog_user_code, null);
		
		// 创建对话框
		mAlertDialog = new AlertDialog.Builder(mContext).create();
		mAlertDialog.setCancelable(true);
		mAlertDialog.setCanceledOnTouchOutside(true);
        
        // 初始化组件
        initComponent();
        
        initListener();
    }
	 
	private void initComponent() {
		btnClose = (ImageButton) mContentView.findViewById(R.id.btn_close);
		tv1 = (TextView) mContentView.findViewById(R.id.tv1);
		tv2 = (TextView) mContentView.findViewById(R.id.tv2);
		
		String str = "<strong>1.</strong> 帮助家人注册独立账户时，在新注册页面输入家人编号完成注册，即可一键导入家人历史记录信息，如下图:";
		// Html.fromHtml turns the strong tags into bold spans, so only the numbering is bold.
		tv1.setText(Html.fromHtml(str));
		str = "<strong>2.</strong> 数据不丢失，持续为您家人的健康护航。";
		tv2.setText(Html.fromHtml(str));
	}
	
	private void initListener() {
		btnClose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
    
    public void show() {
    	mAlertDialog.show();
    	// Set after show(), once the dialog has built its own window layout, so this view replaces
    	// that default layout.
    	mAlertDialog.getWindow().setContentView(mContentView);
    	int finalWidth = getWindowWidth();
    	mAlertDialog.getWindow().setLayout(finalWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
    
    
    private int getWindowWidth() {
    	// Leaves a 15 dp margin on each side. With a 1080 px screen and 45 px for 15 dp, the width
    	// is 1080 - 90 = 990.
    	int margin = Util.dip2px(mContext, 15);
    	int width = Util.getScreenWidth(mContext);
    	return width - margin * 2;
    }
    
    public void dismiss() {
    	if ( mAlertDialog != null ) {
    		mAlertDialog.dismiss();
    	}
    }
}
