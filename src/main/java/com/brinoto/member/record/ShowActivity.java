/*
 * Shows a menu of health-record categories and routes each tap to the matching record screen.
 * onCreate stores the screen height in windowHeight, then binds the ten item views and the cancel
 * view and registers this activity as their click handler. onClick maps the tapped view's id to a
 * target activity, finishes this screen and starts the target with a transition, or only finishes
 * on cancel. The remaining methods build staggered translate animations for items 1 to 6. One set
 * slides them up, and its end listeners re-place each item with layout() in two rows whose right
 * edges fall at one, two and three item widths. The other set drops them by windowHeight, and its
 * last-ending listener opens a screen chosen by view id and finishes.
 */
package com.brinoto.member.record;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import com.brinoto.member.R;
import com.brinoto.member.base.BaseActivity;
import com.brinoto.member.base.BaseHomeActivity;

public class ShowActivity extends BaseActivity {
	private LinearLayout cancel;
	private LinearLayout item1;
	private LinearLayout item0;
	private LinearLayout item2;
	private LinearLayout item3;
	private LinearLayout item4;
	private LinearLayout item5;
	private LinearLayout item6;
	private LinearLayout item7;
	private LinearLayout item8;
	private LinearLayout item9;
	private LinearLayout topLayout;
	private LinearLayout layoutGroup;
	/**
	 * Screen height in pixels, set in onCreate; the animation code uses it both as the drop
	 * distance and to position the two rows vertically.
	 */
	private int windowHeight;
	private int iconHeight;
	
	/**
	 * upDistance1 is the end offset for items 1, 2, 3 and 5 in initAninUp, and upDistance2 is the
	 * end offset for items 4 and 6; both start at 0.
	 */
	private int upDistance1 = 0;
	private int upDistance2 = 0;
	private int downDistance1 = 0;
	private int downDistance2 = 0;
	private boolean flag = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show);
		DisplayMetrics dm = new DisplayMetrics();
		// heightPixels is the display height in pixels; it is kept for the animation offsets and
		// layout positions below.
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		windowHeight = dm.heightPixels;
		initView();
	}
	
	private void initView() {
		item1 = (LinearLayout) findViewById(R.id.item1);
		item2 = (LinearLayout) findViewById(R.id.item2);
		item3 = (LinearLayout) findViewById(R.id.item3);
		item4 = (LinearLayout) findViewById(R.id.item4);
		item5 = (LinearLayout) findViewById(R.id.item5);
		item6 = (LinearLayout) findViewById(R.id.item6);
		item7 = (LinearLayout) findViewById(R.id.item7);
		item8 = (LinearLayout) findViewById(R.id.item8);
		item9 = (LinearLayout) findViewById(R.id.item9);
		item0 = (LinearLayout) findViewById(R.id.item0);
		cancel = (LinearLayout) findViewById(R.id.cancel);
		layoutGroup = (LinearLayout) findViewById(R.id.layout_group);
		
		// All eleven clickable views route to onClick; only items 1 to 6 take part in the
		// animation methods, while item0 and cancel never do.
		item1.setOnClickListener(this);
		item2.setOnClickListener(this);
		item3.setOnClickListener(this);
		item4.setOnClickListener(this);
		item5.setOnClickListener(this);
		item6.setOnClickListener(this);
		item7.setOnClickListener(this);
		item8.setOnClickListener(this);
		item9.setOnClickListener(this);
		item0.setOnClickListener(this);
		cancel.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// The base class handler runs first, before any navigation happens here.
		super.onClick(v);
		Intent intent = new Intent();
		// Each item id picks a target screen; cancel matches no case, so its intent stays empty
		// and is never started.
		switch(v.getId()){
		case R.id.item1://血糖
			intent.setClass(this, BloodSugarActivity.class);
			break;
		case R.id.item2://血压
			intent.setClass(this, BloodPressureActivity.class);
			break;
		case R.id.item3://血脂
			intent.setClass(this, BloodFatActivity.class);
			break;
		case R.id.item4://体重
			intent.setClass(this, WeightActivity.class);
			break;
		case R.id.item5://运动
			intent.setClass(this, HotActivity.class);
			break;
		case R.id.item6://心情
			intent.setClass(this, MoodSaveActivity2.class);
			break;
		case R.id.item0://饮食
			intent.setClass(this, EatingRecordActivity.class);
			break;
		case R.id.item7://胰岛素
			intent.setClass(this, InsulinActivity.class);
			break;
		case R.id.item8://血红蛋白
			intent.setClass(this, BloodProteinActivity.class);
			break;
		case R.id.item9://报告上传
			intent.setClass(this, ReportUploadActivity2.class);
			break;
		}
		// Cancel only closes this screen, passing dialog_bottom as the enter animation and 0,
		// meaning no animation, as the exit.
		if(R.id.cancel ==v.getId()){
			finish();
			overridePendingTransition(R.anim.dialog_bottom, 0);
		}else{
			// finish() comes before startActivity, but neither takes effect until this handler
			// returns; overridePendingTransition must follow them directly to apply dialog_top on
			// enter and dialog_bottom on exit.
			finish();
			startActivity(intent);
			overridePendingTransition(R.anim.dialog_top,R.anim.dialog_bottom);
		}
		
	}
	
	
	@Override
	public void finish() {
		super.finish();
		
	}
	
	/**
	 * Slides the whole layoutGroup 1000 pixels down over 500 ms; ABSOLUTE values are pixel offsets
	 * from the view's own position.
	 */
	private void initDown(final Intent intent) {
		Animation down = new TranslateAnimation(Animation.ABSOLUTE, 0,
				Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
				Animation.ABSOLUTE, 1000);
		down.setDuration(500);
		layoutGroup.setAnimation(down);
	}
	
	/**
	 * 下降动画
	 */
	private void initAninDown(int id) {
		// Each item drops by windowHeight in 150 ms. Start offsets are 600, 480, 360, 240, 120 and
		// 0 ms for items 1 to 6, so item6 falls first and item1 falls last, finishing at 750 ms.
		// Only animation1 carries the listener, so the next screen opens after every item has
		// gone.
		Animation animation1 = new TranslateAnimation(Animation.ABSOLUTE, 0,	Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, windowHeight);
		animation1.setDuration(150);
		animation1.setStartOffset(600);
		animation1.setAnimationListener(new AnimationListenerDown1(id));
		// Fill-after holds each item at its dropped position instead of snapping back when its
		// animation ends.
		animation1.setFillAfter(true);
		
		Animation animation2 = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE,windowHeight);
		animation2.setDuration(150);
		animation2.setStartOffset(480);
		animation2.setFillAfter(true);
		
		Animation animation3 = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE,windowHeight);
		animation3.setDuration(150);
		animation3.setStartOffset(360);
		animation3.setFillAfter(true);
		
		Animation animation4 = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE,windowHeight);
		animation4.setDuration(150);
		animation4.setStartOffset(240);
		animation4.setFillAfter(true);
		
		Animation animation5 = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE,windowHeight);
		animation5.setDuration(150);
		animation5.setStartOffset(120);
		animation5.setFillAfter(true);
		
		Animation animation6 = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE,windowHeight);
		animation6.setDuration(150);
		animation6.setFillAfter(true);

		// Clearing first drops any animation still attached, so the new drop animations replace
		// it.
		item1.clearAnimation();
		item2.clearAnimation();
		item3.clearAnimation();
		item4.clearAnimation();
		item5.clearAnimation();
		item6.clearAnimation();
		item1.setAnimation(animation1);
		item2.setAnimation(animation2);
		item3.setAnimation(animation3);
		item4.setAnimation(animation4);
		item5.setAnimation(animation5);
		item6.setAnimation(animation6);
	}
	
	/**
	 * 上升动画
	 */
	private void initAninUp() {
		// Items rise in order 1 to 6, each starting 120 ms after the one before. No fill-after is
		// set; instead, each item's own end listener fixes its final position with layout().
		Animation animation1 = new TranslateAnimation(Animation.ABSOLUTE, 0,
				Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
				Animation.ABSOLUTE, upDistance1);
		animation1.setDuration(150);
		animation1.setAnimationListener(new AnimationListener1());
		
		Animation animation2 = new TranslateAnimation(Animation.ABSOLUTE, 0,
				Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
				Animation.ABSOLUTE, upDistance1);
		animation2.setDuration(150);
		animation2.setStartOffset(120);
		animation2.setAnimationListener(new AnimationListener2());
		
		Animation animation3 = new TranslateAnimation(Animation.ABSOLUTE, 0,
				Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
				Animation.ABSOLUTE, upDistance1);
		animation3.setDuration(150);
		animation3.setStartOffset(240);
		animation3.setAnimationListener(new AnimationListener3());
		
		Animation animation4 = new TranslateAnimation(Animation.ABSOLUTE, 0,
				Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
				Animation.ABSOLUTE, upDistance2);
		animation4.setDuration(150);
		animation4.setStartOffset(360);
		animation4.setAnimationListener(new AnimationListener4());
		
		Animation animation5 = new TranslateAnimation(Animation.ABSOLUTE, 0,
				Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
				Animation.ABSOLUTE, upDistance1);
		animation5.setDuration(150);
		animation5.setStartOffset(480);
		animation5.setAnimationListener(new AnimationListener5());
		
		Animation animation6 = new TranslateAnimation(Animation.ABSOLUTE, 0,
				Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
				Animation.ABSOLUTE, upDistance2);
		animation6.setDuration(150);
		animation6.setStartOffset(600);
		animation6.setAnimationListener(new AnimationListener6());
		
		item1.setAnimation(animation1);
		item2.setAnimation(animation2);
		item3.setAnimation(animation3);
		item4.setAnimation(animation4);
		item5.setAnimation(animation5);
		item6.setAnimation(animation6);
	}
	
	/**
	 * Supplies empty start and repeat callbacks, so each subclass only has to implement
	 * onAnimationEnd.
	 */
	abstract class AnimationListenerSuper implements Animation.AnimationListener{
		
		@Override
		public void onAnimationRepeat(Animation animation) {}
		
		@Override
		public void onAnimationStart(Animation animation) {}
		
		@Override
		public abstract void onAnimationEnd(Animation animation);
	}
	
	class AnimationListener1 extends AnimationListenerSuper{
		@Override
		public void onAnimationEnd(Animation animation) {
			// clearAnimation removes the transform so that the explicit layout below decides where
			// the view sits. Example: windowHeight 1920 and item height 200 give top (1920 - 400)
			// / 2 - 28 = 732 and bottom 760 + 200 = 960, with the right edge at one item width.
			// Items 2 and 3 use the same row with right edges at two and three widths.
			item1.clearAnimation();
			item1.layout(item1.getLeft(), (windowHeight
					- item1.getHeight() * 2) / 2 - 28, item1.getWidth(),
					(windowHeight - item1.getHeight() * 2) / 2
							+ item1.getHeight());
		}
	}
	
	class AnimationListener2 extends AnimationListenerSuper{
		@Override
		public void onAnimationEnd(Animation animation) {
			item2.clearAnimation();
			item2.layout(item2.getLeft(), (windowHeight
					- item2.getHeight() * 2) / 2 - 28, item2.getWidth() * 2,
					(windowHeight - item2.getHeight() * 2) / 2
							+ item2.getHeight());
		}
	}
	
	class AnimationListener3 extends AnimationListenerSuper{
		@Override
		public void onAnimationEnd(Animation animation) {
			item3.clearAnimation();
			item3.layout(item3.getLeft(), (windowHeight
					- item3.getHeight() * 2) / 2 - 28, item3.getWidth() * 3,
					(windowHeight - item3.getHeight() * 2) / 2
							+ item3.getHeight());
		}
	}
	
	class AnimationListener4 extends AnimationListenerSuper{
		@Override
		public void onAnimationEnd(Animation animation) {
			item4.clearAnimation();
			// Second row: top is the first row's unshifted top plus one item height, and both
			// edges then move up 28. Example: windowHeight 1920 and height 200 give top 960, so
			// the item spans 932 to 1132 with its right edge at one width; items 5 and 6 use two
			// and three widths.
			int top = (windowHeight - item4.getHeight() * 2) / 2
					+ item4.getHeight();
			item4.layout(item4.getLeft(), top - 28, item4.getWidth(), item4
					.getHeight()
					+ top - 28);
		}
	}
	
	class AnimationListener5 extends AnimationListenerSuper{
		@Override
		public void onAnimationEnd(Animation animation) {
			ShowActivity.this.item5.clearAnimation();
			int top = (windowHeight - ShowActivity.this.item5.getHeight() * 2) / 2
					+ ShowActivity.this.item5.getHeight();
			ShowActivity.this.item5.layout(
					ShowActivity.this.item5.getLeft(), top - 28,
					ShowActivity.this.item5.getWidth() * 2, ShowActivity.this.item5
							.getHeight()
							+ top - 28);
		}
	}
	
	class AnimationListener6 extends AnimationListenerSuper{
		@Override
		public void onAnimationEnd(Animation animation) {
			ShowActivity.this.item6.clearAnimation();
			int top = (windowHeight - ShowActivity.this.item6.getHeight() * 2) / 2
					+ ShowActivity.this.item6.getHeight();
			ShowActivity.this.item6.layout(
					ShowActivity.this.item6.getLeft(), top - 28,
					ShowActivity.this. item6.getWidth() * 3, ShowActivity.this.item6
							.getHeight()
							+ top - 28);
		}
	}
		
	/**
	 * When the animation ends, launches the stored intent, runs BaseHomeActivity.onStartAnim on
	 * this activity, then finishes it.
	 */
	class AnimationListenerDown extends AnimationListenerSuper {
		private Intent intent;
		
		public AnimationListenerDown(Intent intent) {
			this.intent = intent;
		}
		
		@Override
		public void onAnimationEnd(Animation animation) {
			startActivity(intent);
			BaseHomeActivity.onStartAnim(ShowActivity.this);
			finish();
		}
	}
	
	class AnimationListenerDown1 extends AnimationListenerSuper{
		
		/**
		 * View id of the tapped item, captured when the drop animation is built and read only once
		 * that animation ends.
		 */
		private int id;
		
		public AnimationListenerDown1(int id) {
			this.id = id;
		}
		
		@Override
		public void onAnimationEnd(Animation animation) {
			Intent intent = new Intent();
			// Unlike onClick, item3 maps to InsulinActivity, items 4 and 5 both map to
			// HotActivity, and item6 maps to ReportUploadActivity; an id outside item1 to item6
			// leaves the intent with no class set.
			switch (id) {
			case R.id.item1:// 血糖
				intent.setClass(ShowActivity.this, BloodSugarActivity.class);
				break;
			case R.id.item2:// 血压
				intent.setClass(ShowActivity.this, BloodPressureActivity.class);
				break;
			case R.id.item3:// 胰岛素
				intent.setClass(ShowActivity.this, InsulinActivity.class);
				break;
			case R.id.item4:// 运动
				intent.setClass(ShowActivity.this, HotActivity.class);
				break;
			case R.id.item5:// 运动
				intent.setClass(ShowActivity.this, HotActivity.class);
				break;
			case R.id.item6:// 报告上传
				intent.setClass(ShowActivity.this,
						ReportUploadActivity.class);
				break;
			}
			// Same order as AnimationListenerDown: start the chosen screen, run the shared start
			// animation, then finish this one.
			startActivity(intent);
			BaseHomeActivity.onStartAnim(ShowActivity.this);
			finish();
		}
	}
}
