/*
 * A FrameLayout that shows a frame-by-frame loading animation from R.anim.anim_list in an
 * ImageView it builds itself. The two-argument constructor, which inflation from layout XML calls,
 * builds and starts it immediately.
 */
package com.brinoto.member.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.brinoto.member.R;

public class ProgressLoading extends FrameLayout {
	private AnimationDrawable animationDrawable;

	public ProgressLoading(Context context, AttributeSet attrs) {
		super(context, attrs);
		createView(context);
	}

	public ProgressLoading(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * The cast requires anim_list to be an animation-list resource. The animation is started
	 * before the view is added.
	 */
	public void createView(Context context) {
		ImageView animationIV = new ImageView(context);
		animationIV.setImageResource(R.anim.anim_list);
		animationDrawable = (AnimationDrawable) animationIV.getDrawable();
		animationDrawable.start();
		addView(animationIV);
	}
}
