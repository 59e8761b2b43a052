/*
 * Slides a header bar in and out as the user drags this list vertically. Each touch goes through
 * normal ListView handling first, and then each move is compared with the previous touch point.
 * Once the view sees a step that is clearly vertical, it starts an enter or exit animation on the
 * header and listens to that animation itself. When the animation starts, the list container's top
 * margin is set. When it ends, the header is hidden if it is now meant to be hidden. setShowView
 * must supply both views before the first such drag.
 */
package com.brinoto.member.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.brinoto.member.R;

public class TopFloatListView extends ListView implements Animation.AnimationListener {

	/**
	 * Flips as soon as an animation is started, so the animation callbacks read the new state, not
	 * the old one.
	 */
	private boolean mIsTitleHide = false;

	private boolean mIsAnim = false;
	/**
	 * Updated on every down and move, so each drag is measured step by step and not from the first
	 * touch.
	 */
	private float lastX = 0;
	private float lastY = 0;

	private LinearLayout topLayout;
	private FrameLayout mlinear_listview;

	public TopFloatListView(Context context) {
		super(context);
		mContext = context;
	}

	public TopFloatListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public TopFloatListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}

	private Context mContext;

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
	}

	/**
	 * 设置随滑动显示或隐藏的顶部栏及其下方的列表容器
	 */
	public void setShowView(LinearLayout topLayout, FrameLayout mlinear_listview) {
		this.topLayout = topLayout;
		this.mlinear_listview = mlinear_listview;

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The list scrolls normally first and its result is returned unchanged, so this code only
		// watches touches.
		boolean handled = super.dispatchTouchEvent(ev);
		int action = ev.getAction();
		float x = ev.getX();
		float y = ev.getY();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			lastX = x;
			lastY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			boolean isTop = true;// 下滑
			// A step counts only if it moves under 8 px sideways and over 8 px up or down. For
			// example, a move from (100, 300) to (103, 288) gives offX 3, offY 12 and isTop false,
			// which is an upward drag that hides a shown header.
			float offY = Math.abs(y - lastY);
			float offX = Math.abs(x - lastX);
			isTop = y > lastY ? true : false;
			lastX = x;
			lastY = y;

			if ((offX < 8 && offY > 8) && !mIsTitleHide && !isTop) {// 上滑
				Animation anim = AnimationUtils.loadAnimation(mContext,
						R.anim.push_top_in);
				anim.setAnimationListener(this);
				topLayout.startAnimation(anim);
			} else if ((offX < 8 && offY > 8) && mIsTitleHide && isTop) {// 下滑
				Animation anim = AnimationUtils.loadAnimation(mContext,
						R.anim.push_top_out);
				anim.setAnimationListener(this);
				topLayout.startAnimation(anim);
			} else {
				break;
			}

			// Reached only after an animation was started, because the non-matching case breaks
			// out above and leaves the state unchanged.
			mIsTitleHide = !mIsTitleHide;
			mIsAnim = true;
			break;
		default:
			break;
		}
		return handled;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// The header leaves the layout only after the exit animation, so it stays visible while it
		// slides out.
		if (mIsTitleHide) {
			topLayout.setVisibility(View.GONE);
		}
		mIsAnim = false;
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {
		topLayout.setVisibility(View.VISIBLE);
		// mIsTitleHide already holds the new state here. When hiding, the container moves up to
		// the top. When showing, the header's margins are cleared and the container is pushed down
		// by top_bar_height so the header does not cover it.
		if (mIsTitleHide) {
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mlinear_listview
					.getLayoutParams();
			params.setMargins(0, 0, 0, 0);
			mlinear_listview.setLayoutParams(params);
		} else {
			FrameLayout.LayoutParams layout = (FrameLayout.LayoutParams) topLayout
					.getLayoutParams();
			layout.setMargins(0, 0, 0, 0);
			topLayout.setLayoutParams(layout);
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mlinear_listview
					.getLayoutParams();
			params.setMargins(0, getResources().getDimensionPixelSize(R.dimen.top_bar_height), 0, 0);
			mlinear_listview.setLayoutParams(params);
		}

	}
}
