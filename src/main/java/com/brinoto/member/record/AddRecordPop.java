/*
 * A popup with four record entries. The entries slide up into place on first draw and slide back
 * down before the chosen screen opens. The pre-draw listener measures item1, computes the offsets,
 * and starts the staggered rise once. Each rise listener then clears its animation and lays its
 * item out at a fixed spot. A click starts a staggered fall. When that fall ends on item1, the
 * last one to finish, the screen for the clicked id opens and the popup is dismissed.
 */
package com.brinoto.member.record;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import com.brinoto.member.R;
import com.brinoto.member.base.BasePopWindow;
import com.brinoto.member.util.Util;

public class AddRecordPop extends BasePopWindow implements
		android.view.View.OnClickListener {

	private LinearLayout item1;
	private LinearLayout item2;
	private LinearLayout item3;
	private LinearLayout item4;
	private int windowHeight;
	private int upDistance1 = 0;
	private int upDistance2 = 0;
	private int downDistance1 = 0;
	private int downDistance2 = 0;
	private boolean flag = true;

	public AddRecordPop(Context context) {
		super(context);
		this.mContext = context;

		mMenuView = LayoutInflater.from(mContext).inflate(
				R.layout.activity_show, null);
		
		// The screen height is used both as the fall distance and as the base for every final
		// layout position.
		windowHeight = Util.getScreenHeight(mContext);
		
		initView(mMenuView);
		
		setContentView(mMenuView);

		setPopAttr();
	}

	private void initView(View mMenuView) {
		item1 = (LinearLayout) mMenuView.findViewById(R.id.item1);
		item2 = (LinearLayout) mMenuView.findViewById(R.id.item2);
		item3 = (LinearLayout) mMenuView.findViewById(R.id.item3);
		item4 = (LinearLayout) mMenuView.findViewById(R.id.item4);
		ViewTreeObserver vto = item4.getViewTreeObserver();
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

			@Override
			public boolean onPreDraw() {
				// 根据测量高度计算弹出与收回的位移，首次绘制前启动弹出动画
				int height=item1.getMeasuredHeight();
				// Example with windowHeight 1000 and height 100: upDistance1 = 1000 - 400 - 100 =
				// 500 and upDistance2 = 400. After negation they are -500 and -400, and
				// downDistance1 and downDistance2 come out as 400 and 300.
				upDistance1=windowHeight-(windowHeight-height*2)/2-height;
				upDistance2=upDistance1-height;
				upDistance1=upDistance1*-1;
				upDistance2=upDistance2*-1;
				downDistance1=upDistance1*-1-height;
				downDistance2=upDistance2*-1-height;
				// onPreDraw runs before every draw, so the flag makes the rise start only once.
				// Returning true lets drawing continue.
				if (flag) {
					flag = false;
					initAninUp();
				}
				return true;
			}
		});
		item1.setOnClickListener(this);
		item2.setOnClickListener(this);
		item3.setOnClickListener(this);
		item4.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		initAninDown(v.getId());

	}

	private void initAninDown(int id) {

		// Each item drops by a full screen height in 150 ms. Offsets of 360, 240, 120 and 0 make
		// item4 fall first and item1 last. Fill-after keeps each item off screen until the popup
		// closes.
		Animation animation1 = new TranslateAnimation(0, 0, 0, windowHeight);
		animation1.setDuration(150);
		animation1.setStartOffset(360);
		animation1.setAnimationListener(new AnimationListenerDown1(id));
		animation1.setFillAfter(true);

		
		Animation animation2 = new TranslateAnimation(0, 0, 0, windowHeight);
		animation2.setDuration(150);
		animation2.setStartOffset(240);
		animation2.setFillAfter(true);
		

		Animation animation3 = new TranslateAnimation(0, 0, 0, windowHeight);
		animation3.setDuration(150);
		animation3.setStartOffset(120);
		animation3.setFillAfter(true);
		

		Animation animation4 = new TranslateAnimation(0, 0, 0, windowHeight);
		animation4.setDuration(150);
		animation4.setFillAfter(true);
		
		
		// Removes whatever is still attached from the rise before the fall animations are set.
		item1.clearAnimation();
		item2.clearAnimation();
		item3.clearAnimation();
		item4.clearAnimation();
		
		item1.setAnimation(animation1);
		item2.setAnimation(animation2);
		item3.setAnimation(animation3);
		item4.setAnimation(animation4);

	}

	private void initAninUp() {
		
		// Items 1 to 3 rise by upDistance1 and item4 by upDistance2. They start at 0, 120, 240 and
		// 360 ms, and each lasts 150 ms.
		Animation animation1 = new TranslateAnimation(0, 0, 0, upDistance1);
		animation1.setDuration(150);
		animation1.setAnimationListener(new AnimationListener1());

		Animation animation2 = new TranslateAnimation(0, 0, 0, upDistance1);
		animation2.setDuration(150);
		animation2.setStartOffset(120);
		animation2.setAnimationListener(new AnimationListener2());
		

		Animation animation3 = new TranslateAnimation(0, 0, 0, upDistance1);
		animation3.setDuration(150);
		animation3.setStartOffset(240);
		animation3.setAnimationListener(new AnimationListener3());
		

		Animation animation4 = new TranslateAnimation(0, 0, 0, upDistance2);
		animation4.setDuration(150);
		animation4.setStartOffset(360);
		animation4.setAnimationListener(new AnimationListener4());
		
		item1.setAnimation(animation1);
		item2.setAnimation(animation2);
		item3.setAnimation(animation3);
		item4.setAnimation(animation4);
	}

	/**
	 * Start and repeat are left empty, so subclasses only need to supply onAnimationEnd.
	 */
	abstract class AnimationListenerSuper implements Animation.AnimationListener {

		@Override
		public abstract void onAnimationEnd(Animation animation);

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationStart(Animation animation) {

		}
	}

	class AnimationListenerDown1 extends AnimationListenerSuper {
		private int id;

		public AnimationListenerDown1(int id) {
			this.id = id;
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			Intent intent = new Intent();
			// Only the four items register the click listener, so id is always one of these cases.
			switch (id) {
			case R.id.item1:
				intent.setClass(mContext, BloodSugarActivity.class);
				break;
			case R.id.item2:
				intent.setClass(mContext, InsulinActivity.class);
				break;
			case R.id.item3:
				intent.setClass(mContext, MoreSportActivity.class);
				break;
			case R.id.item4:
				intent.setClass(mContext, SportActivity.class);
				break;
			}
			mContext.startActivity(intent);
			dismiss();
		}
	}

	class AnimationListener4 extends AnimationListenerSuper {

		@Override
		public void onAnimationEnd(Animation animation) {
			item4.clearAnimation();
			// With windowHeight 1000 and height 100, top is 500, so item4 is laid out from 472 to
			// 572, with its right edge at twice its width.
			int top=(windowHeight-item4.getHeight()*2)/2+item4.getHeight();
			item4.layout(item4.getLeft(), top-28, item4.getWidth()*2, top+item4.getHeight()-28);
		}
	}

	class AnimationListener3 extends AnimationListenerSuper {

		@Override
		public void onAnimationEnd(Animation animation) {
			item3.clearAnimation();
			// Same position as item4, from 472 to 572 in the example, but with its right edge at
			// its own width.
			int top=(windowHeight-item3.getHeight()*2)/2+item3.getHeight();
			item3.layout(item3.getLeft(), top-28, item3.getWidth(), top+item3.getHeight()-28);
		}
	}

	class AnimationListener2 extends AnimationListenerSuper {

		@Override
		public void onAnimationEnd(Animation animation) {
			item2.clearAnimation();
			// With windowHeight 1000 and height 100, item2 is laid out from 372 to 500, with its
			// right edge at twice its width.
			item2.layout(item2.getLeft(), (windowHeight-item2.getHeight()*2)/2-28, item2.getWidth()*2, (windowHeight-item2.getHeight()*2)/2+item2.getHeight());
			
		}
	}

	class AnimationListener1 extends AnimationListenerSuper {

		@Override
		public void onAnimationEnd(Animation animation) {
			item1.clearAnimation();
			// Same vertical span as item2, from 372 to 500 in the example, but with its right edge
			// at its own width.
			item1.layout(item1.getLeft(), (windowHeight-item1.getHeight()*2)/2-28, item1.getWidth(), (windowHeight-item1.getHeight()*2)/2+item1.getHeight());
		}

	}

}
