/*
 * Builds a full-width popup from the toppopwindow layout with four tappable items, all reporting
 * to one click listener passed in by the caller. The popup takes focus, uses the AnimBottom
 * animation style and a translucent background. It closes itself when a touch is released above
 * the pop_layout panel. settext changes the label of the third item.
 */
package com.brinoto.member.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinoto.member.R;

public class TopSelectPicPopupWindow extends PopupWindow {

	private View mMenuView;
	private RelativeLayout but1, but2, but3;
	private Button but4;
	private TextView textview,textt3;
	

	public TopSelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.toppopwindow, null);
		but1 = (RelativeLayout) mMenuView.findViewById(R.id.rela1);
		but2 = (RelativeLayout) mMenuView.findViewById(R.id.rela2);
		but3 = (RelativeLayout) mMenuView.findViewById(R.id.rela3);
		but4 = (Button) mMenuView.findViewById(R.id.rela4);
		textt3 = (TextView) mMenuView.findViewById(R.id.but3);
	
		// 设置按钮监听
		but1.setOnClickListener(itemsOnClick);
		but2.setOnClickListener(itemsOnClick);
		but3.setOnClickListener(itemsOnClick);
		but4.setOnClickListener(itemsOnClick);
		// 设置SelectPicPopupWindow的View
		this.setContentView(mMenuView);
		// 设置SelectPicPopupWindow弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		// 设置SelectPicPopupWindow弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置SelectPicPopupWindow弹出窗体可点击
		this.setFocusable(true);
		// 设置SelectPicPopupWindow弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimBottom);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// 设置SelectPicPopupWindow弹出窗体的背景
		this.setBackgroundDrawable(dw);

		// 点击弹出区域以上的位置时关闭窗口
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Read on each touch, so the current layout is used. y is relative to mMenuView,
				// so a release at y 50 with the panel top at 400 dismisses the popup.
				int height = mMenuView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				// Returning true for the down event keeps the gesture on this view, so the later
				// ACTION_UP arrives here to be checked.
				return true;
			}
		});

	}
	
	/**
	 * Sets the text of the view with id but3 and also writes it to standard output.
	 */
	public void settext(String str){
		textt3.setText(str);
		System.out.println("sssss"+str);
	}

	
}
