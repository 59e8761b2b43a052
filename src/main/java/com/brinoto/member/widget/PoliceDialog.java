/*
 * A dialog showing a fixed layout, with the window's x set to 0 and its width set to 89 % of the
 * screen width when it is constructed.
 */
package com.brinoto.member.widget;

import android.app.Dialog;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;

import com.brinoto.member.R;
import com.brinoto.member.base.BaseActivity;

public class PoliceDialog extends Dialog {
	private BaseActivity context;
	
    public PoliceDialog(BaseActivity context) {
		super(context, R.style.loadingDialogStyle);
		this.setContentView(R.layout.activity_police_item);
		
		this.context = context;
		
		initView();
        initData();
        setData();
	}

    public void initView() {
    	// 设置显示的位置
		Window dialogWindow = this.getWindow();
		WindowManager.LayoutParams lp = dialogWindow
				.getAttributes();
		// 设置坐标
		lp.x = 0; 
		DisplayMetrics dm = new DisplayMetrics(); // 获取屏幕宽高
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// E.g. a 1080 px wide screen gives (int) 961.2 = 961 px.
		lp.width = (int) (dm.widthPixels * 0.89);  // 宽度设置为屏幕的0.89
		
		onWindowAttributesChanged(lp);
	}

    public void initData() {
    	
	}

    public void setData() {
    	
	}
}
