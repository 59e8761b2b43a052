/*
 * A full-screen popup with a transparent background that shows the given text in large form
 * through the EmoticonsTextView's setBigText. It closes on the first touch of its scroll view.
 */
package com.brinoto.member.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.ScrollView;

import com.brinoto.member.R;

public class PopChatBig extends PopupWindow {

	private EmoticonsTextView emText;
	private ScrollView mScrollView;
	

	public PopChatBig(Context mContext,String text) {

		View conentView = LayoutInflater.from(mContext).inflate(R.layout.health_message_big, null);
		emText = (EmoticonsTextView)conentView.findViewById(R.id.msg_content);
		mScrollView = (ScrollView)conentView.findViewById(R.id.parent_scroll);
		// 设置弹出窗体的View
		this.setContentView(conentView);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		this.setOutsideTouchable(false);
		this.update();
		
		// 实例化一个透明的ColorDrawable
		ColorDrawable dw = new ColorDrawable(0);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		
		emText.setBigText(text);
		
		mScrollView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				dismiss();
				// Returning false leaves the event unconsumed, so the scroll view still receives
				// it after dismiss is requested.
				return false;
			}
		});

	}

}
