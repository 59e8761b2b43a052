/*
 * A full-screen bottom popup built from text_alert_dialog whose four buttons all report to the one
 * click listener passed in by the caller. Touches that end above the pop_layout panel close the
 * popup, and every touch on the content view is consumed.
 */
package com.brinoto.member.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brinoto.member.R;

public class SelectPicPopupWindow extends PopupWindow {

	private Button but1, but2, but3, but4, but5;
	private View mMenuView;
	private TextView textview;

	public SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.text_alert_dialog, null);
		but1 = (Button) mMenuView.findViewById(R.id.but1);
		but2 = (Button) mMenuView.findViewById(R.id.but2);
		but3 = (Button) mMenuView.findViewById(R.id.but3);
		but5 = (Button) mMenuView.findViewById(R.id.but5);

		but1.setOnClickListener(itemsOnClick);
		but2.setOnClickListener(itemsOnClick);
		but3.setOnClickListener(itemsOnClick);
		but5.setOnClickListener(itemsOnClick);

		setContentView(mMenuView);
		setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		setHeight(ViewGroup.LayoutParams.FILL_PARENT);
		setFocusable(true);
		setAnimationStyle(R.style.AnimBottom);
		setBackgroundDrawable(new BitmapDrawable(context.getResources()));
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				// The panel's top edge in content-view coordinates; a release above it counts as a
				// tap outside the menu.
				int height = mMenuView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				// Returns true for every event so touches never reach views behind the popup
				// content.
				return true;
			}
		});

	}

}
