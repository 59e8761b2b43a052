/*
 * PopupWindow base giving subclasses shared context, handler and menu-view fields, plus a
 * setPopAttr preset. The preset sets full width and content height, makes the window focusable and
 * closable by outside touches, and adds a translucent background. dismiss swaps the animation
 * style before closing, then drops focus.
 */
package com.brinoto.member.base;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.brinoto.member.R;

public class BasePopWindow extends PopupWindow  {
    public Context mContext;
    public Handler mHandler;
    public View mMenuView = null;

    public BasePopWindow(){}

	public BasePopWindow(Context context){
		super(context);
	}

    public BasePopWindow(Context context,AttributeSet attrs) {
        super(context,attrs);
    }

    public void setPopAttr(){
        this.setWidth(LayoutParams.MATCH_PARENT);
        this.setHeight(LayoutParams.WRAP_CONTENT);
        this.setAnimationStyle(R.anim.push_bottom_out);
        this.setOutsideTouchable(true);
        this.setTouchable(true);
        this.setFocusable(true);
        // ARGB black with alpha 0xB0, which is 176 of 255 or about 69% opaque.
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        this.setBackgroundDrawable(dw);
    }

	@Override
	public void dismiss() {
        this.setAnimationStyle(R.anim.push_bottom_in);
		super.dismiss();
        this.setFocusable(false);
	}

	@Override
	public void setOutsideTouchable(boolean touchable) {
		// Dismisses before applying the flag, so calling setPopAttr also closes a showing window.
		dismiss();
		super.setOutsideTouchable(touchable);
	}
	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		super.showAtLocation(parent, gravity, x, y);
	}
}
