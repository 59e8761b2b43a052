/*
 * Rotates through a list of FHomeBean measurement records, showing one at a time in two stacked
 * cards that swap with a vertical slide. A java.util.Timer task fires every 6 seconds and only
 * posts message 1 to mHandler, so the view work happens on the handler's thread. The handler
 * copies currentItem into nowPosition, fills the back card, animates both cards, then refills the
 * front card and advances currentItem with wraparound. setDataList must be called first because it
 * builds the two cards; setDataListRef later swaps the list while reusing them.
 */
package com.brinoto.member.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinoto.member.R;
import com.brinoto.member.bean.FHomeBean;
import com.brinoto.member.util.DataUtil;
import com.brinoto.member.util.Util;
import com.brinoto.member.widget.image.HealthSmartCircleImageView;

import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("HandlerLeak")
public class HomeReflesh extends FrameLayout{

	/**
	 * mainView is added last and so is drawn on top; anotherView sits beneath it and is the card
	 * that slides in.
	 */
	private View mainView,anotherView;
	
	/**
	 * This list is shared by the handler, previousData and getHomeBean, and it becomes null after
	 * clearReflesh.
	 */
	private List<FHomeBean> AllList ;
	/**
	 * currentItem is the index the next tick will show; nowPosition is the index being displayed,
	 * and previousData and getHomeBean read it.
	 */
	private int currentItem = 0, nowPosition = 0;
	private MyTimerTask mTimerTask;
	private Timer mTimer = null;

	/**
	 * A Handler built with no arguments is bound to the Looper of the thread that constructs this
	 * view, which is where the timer's messages are handled.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				try {
					if (AllList != null && AllList.size() >= 1) {

						nowPosition = currentItem;
						// 数据项大于1，则自动播放
						if (AllList.size() >= 2) {
							animShow();
							// 位置自增，下次自动转到下个档位
							if (currentItem < AllList.size() - 1)
								currentItem++;
							else
								currentItem = 0;
						} else {
							// With a single record the timer is stopped after this first tick, and
							// the card is filled once without rotating.
							stopTimers();
							animShow();
						}
					}
				} catch (Exception e) {
					// Any failure makes the next tick start again from the first record.
					currentItem = 0;
				}
				break;
			case 2:
				// Message 2 restarts the rotation with a fresh timer.
				startTimers();
				break;

			}
			super.handleMessage(msg);
		};
	};

	/**
	 * Neither constructor builds the cards; setDataList does that through initView.
	 */
	public HomeReflesh(Context context){
		super(context);
	}
	
	public HomeReflesh(Context context,AttributeSet attr){
		super(context,attr);
	}
	
	/**
	 * Each call adds two new cards, so it is meant to run once per view. The FamilyView holder is
	 * stored as each card's tag so that previousData can find it.
	 */
	public void initView() {
		FamilyView mFamilyView = new FamilyView();
		mainView = mFamilyView.getRootView();
		mainView.setTag(mFamilyView);
		mainView.setLayoutParams(new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		FamilyView mFamilyView2 = new FamilyView();
		anotherView = mFamilyView2.getRootView();
		anotherView.setTag(mFamilyView2);
		anotherView.setLayoutParams(new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		addView(anotherView);
		addView(mainView);

	}
	
	public void setDigTextSize(){
		
	}
	
	/**
	 * Stops the rotation, removes children by index while skipping the one at currentItem, then
	 * clears and nulls the list; any exception is swallowed.
	 */
	public void clearReflesh(){
		try {
			stopTimers();
			for(int i=0;i<getChildCount();i++){
				if(i!=currentItem){
					removeViewAt(i);
				}
			}
			if(AllList!=null){
				AllList.clear();
				AllList=null;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Builds the two cards and starts a timer whose first tick is posted at once.
	 */
	public void setDataList(List<FHomeBean> list) {
		AllList = list;
		initView();
		startTimers();
	}
	
	/**
	 * Reuses the existing cards, so setDataList must have run before. The back card is filled with
	 * the first record straight away while the timer restarts.
	 */
	public void setDataListRef(List<FHomeBean> list) {
		AllList = list;
		startTimers();
		nowPosition = 0;
		previousData(anotherView);
	}

	public void startTimers() {
		try {
			stopTimers();
			mTimer = new Timer();
			mTimerTask = new MyTimerTask();
			// The 500 ms slide finishes well within each 6000 ms period.
			mTimer.scheduleAtFixedRate(mTimerTask, 0, 6000);
		} catch (Exception e) {

		}
	}

	/**
	 * A cancelled Timer cannot schedule again, so both objects are dropped and startTimers creates
	 * new ones.
	 */
	public void stopTimers() {
		try {
			if (mTimer != null) {
				mTimer.cancel();
				mTimer = null;
			}
			if (mTimerTask != null) {
				mTimerTask.cancel();
				mTimerTask = null;
			}
		} catch (Exception e) {
		}
	}

	public void animShow() {
		// 将数据填充到另一个视图
		previousData(anotherView);

		// Moves the front card from its place up by one parent height, off the top edge.
		Animation flipAnimation = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
				TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
				TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
				TranslateAnimation.RELATIVE_TO_PARENT, -1.0f);
		flipAnimation.setDuration(500);
		mainView.startAnimation(flipAnimation);

		// Moves the back card up from one parent height below into place, so the two cards move
		// together over 500 ms.
		Animation sflipAnimation = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
				TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
				TranslateAnimation.RELATIVE_TO_PARENT, 1.0f,
				TranslateAnimation.RELATIVE_TO_PARENT, 0.0f);
		sflipAnimation.setDuration(500);
		anotherView.startAnimation(sflipAnimation);

		sflipAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// A TranslateAnimation does not change a view's real position, so when it ends the
				// front card is back on top. Filling it with the same record keeps the new content
				// visible.
				previousData(mainView);
			}
		});
	}

	/**
	 * Fills the card held in the view's tag with the record at nowPosition. It falls back to the
	 * first record when the index is past the end or a step throws, and a null list leaves the
	 * card unchanged.
	 */
	public void previousData(View mView) {
		FamilyView mFamilyView = null;
		try {
			mFamilyView = (FamilyView) mView.getTag();
		} catch (Exception e) {
		}
		try {
			if(nowPosition>=AllList.size()){
				if (AllList != null && AllList.size() >= 1) {
					mFamilyView.changeText(AllList.get(0));
				}
			}else
				mFamilyView.changeText(AllList.get(nowPosition));
		} catch (Exception e) {
			if (AllList != null && AllList.size() >= 1) {
				mFamilyView.changeText(AllList.get(0));
			}
		}
	}
	
	/**
	 * For a list of 3 with nowPosition 2 this returns the third record. If the list has since
	 * shrunk to 1, the lookup throws and the first record is returned; a null list gives null.
	 */
	public FHomeBean getHomeBean(){
		FHomeBean mBean ;
		try {
			mBean = AllList.get(nowPosition);
		} catch (Exception e) {
			if (AllList != null && AllList.size() >= 1) {
				mBean = AllList.get(0);
			}else
				mBean = null;
		}
		return mBean;
	}
	
	public int getMyColor(int type){
		return this.getContext().getResources().getColor(type);
	}

	class FamilyView {
		private View rootView;
		private TextView tvName, tvTime, tvType, tvData, tvUnit, tvAlarm;
		private HealthSmartCircleImageView headIcon;
		private ImageView ivFrom,ivHigh, lines;
		
		/**
		 * Each holder inflates its own layout without a parent; HomeReflesh sets full-size layout
		 * params before adding the view.
		 */
		public FamilyView() {
			rootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_home_item4, null);
			initView(rootView);
		}

		public void initView(View view) {
			headIcon = (HealthSmartCircleImageView) view
					.findViewById(R.id.item_fam_icon);
			tvUnit = (TextView) view.findViewById(R.id.item_unit);
			tvData = (TextView) view.findViewById(R.id.item_text_data);
			tvType = (TextView) view.findViewById(R.id.item_text_type);
			tvTime = (TextView) view.findViewById(R.id.item_fam_time);
			tvName = (TextView) view.findViewById(R.id.item_fam_name);
			tvAlarm = (TextView) view.findViewById(R.id.item_alarm);
			ivFrom = (ImageView) view.findViewById(R.id.item_upload_tag);
			ivHigh = (ImageView) view.findViewById(R.id.item_upload_high);
			lines = (ImageView) view.findViewById(R.id.item_lines);
		}

		public View getRootView() {
			return rootView;
		}

		public void changeText(FHomeBean fh) {
			// When Util.checkEmpty accepts the path, the avatar is loaded at 57 by 57; otherwise
			// the bundled default head image is shown.
			if (Util.checkEmpty(fh.getFilepath())) {
				headIcon.setImageUrl(fh.getFilepath(), 57, 57, 0);
			} else {
				headIcon.setImageResource(R.drawable.head_default_big);
			}

			// The unit is the same whatever the measurement type.
			tvUnit.setText("mmol/L");
			
			// When Util.getScreenWidth returns 700 or more the text is larger: at 720, data is
			// 30sp, unit 16sp and type 18sp, against 16, 14 and 15 below that.
			if(Util.getScreenWidth(getContext())>=700){
				tvData.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
				tvUnit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				tvType.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			}else{
				tvData.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				tvUnit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
				tvType.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			}
			
			if (Util.checkEmpty(fh.getMeasurements())) {
				tvData.setText(fh.getMeasurements());// 测量数据
			} else {
				tvData.setText("--");
			}
			if (Util.checkEmpty(fh.getNickName())) {
				tvName.setText(fh.getNickName());// 测量人昵称
			} else {
				tvName.setText("--");
			}

			tvTime.setText(Util.dateToString(new Date(fh.getMeasuringTime()), "yyyy-MM-dd HH:mm"));
			
			tvType.setText(DataUtil.getName(fh.getMeasurementFlag()));// 测量类型

			// Only a source value of "2" selects the call icon; any other or empty value shows the
			// write icon.
			if (Util.checkEmpty(fh.getComingsource())
					&& fh.getComingsource().equals("2")) {
				ivFrom.setImageResource(R.drawable.start_content_icon_call);
			} else {
				ivFrom.setImageResource(R.drawable.record_icon_write);// 数据来源
			}

			// The alarm uses INVISIBLE rather than GONE when hidden, so it still takes up its
			// place in the layout.
			if (Util.checkEmpty(fh.getFlag()) && fh.getFlag().equalsIgnoreCase("Y")) {
				tvAlarm.setVisibility(View.VISIBLE);
			} else {
				tvAlarm.setVisibility(View.INVISIBLE);
			}

			// A "1" anywhere in the contrast string marks the value as high: the arrow shows and
			// the number turns red, otherwise it uses the minor black colour.
			if (Util.checkEmpty(fh.getContrast())
					&& fh.getContrast().contains("1")) {
				ivHigh.setVisibility(View.VISIBLE);
				tvData.setTextColor(getMyColor(R.color.red));
			} else {
				ivHigh.setVisibility(View.INVISIBLE);
				tvData.setTextColor(getMyColor(R.color.text_minor_black));
			}

			// The line image is hidden for every record.
			lines.setVisibility(View.GONE);
		}
	}

	/**
	 * Runs on the Timer's own thread, so it only posts message 1 and leaves every view change to
	 * mHandler.
	 */
	class MyTimerTask extends TimerTask {

		public MyTimerTask() {

		}

		@Override
		public void run() {
			try {
				mHandler.sendEmptyMessage(1);
			} catch (Exception e) {
			}
		}
	}
}
