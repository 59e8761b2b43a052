/*
 * Base activity for the step-count screens. It holds the date being viewed, checks dates against
 * today, parses loose integer text and looks up the map marker drawables. It also builds the
 * shared confirmation dialog in the pDialog field inherited from BaseActivity. Subclasses override
 * the empty step hooks to receive step updates. Each dialog builder dismisses the current pDialog
 * before making a new one, and showTargetDialog builds on initConfirmDailogMul. showAnimation and
 * hiddeAnimation grow a view from zero height to its measured height, or shrink it back to zero.
 */
package com.brinoto.member.sport2;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.TextView;

import com.brinoto.member.R;
import com.brinoto.member.base.BaseActivity;
import com.brinoto.member.bean.SportLocalBean;
import com.brinoto.member.record.BaseRecordActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class StepModelBase extends BaseActivity {
	protected String todayDate;
	/**
	 * Date string of the day being shown; isToday compares it with today's date.
	 */
	protected String nowDate;

	protected int mNotificationStepModeNormal = 0;
	protected int mNotificationStepModeDistance = 0;
	protected int mNotificationStepModeTime = 0;

	/**
	 * Returns true when nowDate equals today written as yyyy-MM-d or as yyyy-MM-dd, so a day
	 * stored as 5 or as 05 both match. A null nowDate gives false.
	 */
	public boolean isToday() {
		boolean isToday = false;
		if (new SimpleDateFormat("yyyy-MM-d").format(new Date()).equals(
				nowDate)
				|| new SimpleDateFormat("yyyy-MM-dd").format(new Date())
						.equals(nowDate)) {
			isToday = true;
		}
		return isToday;
	}

	/**
	 * Empty or null text gives 0. For example " 12.0 " is trimmed and stripped to "12" and parsed
	 * as 12. Text that still fails to parse is logged, and the method returns 0.
	 */
	public Integer myParseInteger(String number) {
		Integer i = 0;
		if (TextUtils.isEmpty(number)) {
			return i;
		}
		try {
			i = Integer.parseInt(number.trim().replace(".0", ""));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return i;
	}

	/**
	 * Looks up drawables map_mark1 to map_mark4 by name and keeps each one that resolves to a
	 * positive id. It returns null when none are found or an exception occurs, so callers must
	 * handle null.
	 */
	public int[] getMapMarkRes() {
		int[] resArry = null;
		try {
			List<Integer> list = new ArrayList<Integer>();
			Resources res = this.getResources();
			String resName = "";
			int resId = -1;										
			String pagkageName = this.getPackageName();			
			for (int i = 0; i < 4; i++) {
				resName = "map_mark" + (i + 1);
				resId = res.getIdentifier(resName, "drawable", pagkageName);
				BaseRecordActivity.mySystemOut("resId-->" + resId);
				if (resId > 0) {
					list.add(resId);
				}
			}
			if (!list.isEmpty()) {
				int size = list.size();
				resArry = new int[size];
				for (int i = 0; i < size; i++) {
					resArry[i] = list.get(i);
				}
			}
		} catch (Exception e) {
		}

		return resArry;
	}

	/**
	 * Parses dateTmp as yyyy-MM-d, which gives local midnight of that day, and tests whether it
	 * lies after now. Today's date therefore gives false and tomorrow's gives true. Unparseable
	 * text is logged and gives false.
	 */
	public boolean isNextDay(String dateTmp) {
		boolean isNextDay = false;
		try {
			long itemDate = new SimpleDateFormat("yyyy-MM-d").parse(dateTmp)
					.getTime();
			long curDate = System.currentTimeMillis();
			if (itemDate > curDate) {
				isNextDay = true;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return isNextDay;
	}

	public void small_step(SportLocalBean currentData, int hour, int minute, int second, boolean isClear) {
	}
	
	
	/**
	 * The default only prints the bean's step count, so currentData must be non-null.
	 */
	public void step(SportLocalBean currentData,boolean isClear,boolean isAdd,boolean isStep){
		System.out.println("bean.step::"+currentData.getStep());
	}

	public void outStepGPS(SportLocalBean bean) {

	}

	/**
	 * Only cancel is wired to close the dialog; OK is made visible and returned so the caller can
	 * attach its own action. Returns null while the activity is finishing. If an exception occurs,
	 * it returns whatever was assigned before the failure.
	 */
	public Button initConfirmDailogEvent2(String content, int gravity) {
		Button ok = null;
		if (isFinishing()) {
			return ok;
		}
		try {

			// The cancel listener reads pDialog when clicked, so it closes whichever dialog is
			// current at that moment.
			dismisPDialog();
			pDialog = new Dialog(this, R.style.loadingDialogStyle);
			View diaView = LayoutInflater.from(this).inflate(
					R.layout.dialog_view_cofirm, null);
			TextView dialog_tip = (TextView) diaView
					.findViewById(R.id.dialog_tip);
			dialog_tip.setGravity(gravity);
			dialog_tip.setText(content);
			Button cancel = (Button) diaView.findViewById(R.id.btn_cancel);
			ok = (Button) diaView.findViewById(R.id.btn_ok);
			ok.setVisibility(View.VISIBLE);
			cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (pDialog != null) {
						pDialog.cancel();
					}

				}
			});
			// An outside touch does not close the dialog, but back still can, because
			// setCancelable is left at its default here.
			pDialog.setCanceledOnTouchOutside(false);
			pDialog.setContentView(diaView);
			pDialog.show();
		} catch (Exception e) {
		}
		return ok;
	}

	/**
	 * Here both buttons close the dialog and back does not. The result is {ok, cancel}; either
	 * entry is null if the activity is finishing or the build failed before the button was found.
	 */
	public Button[] initConfirmDailogMul(String content, int gravity) {
		Button btns[] = null;
		Button ok = null;
		Button cancel = null;
		if (!isFinishing()) {
			try {
				dismisPDialog();
				pDialog = new Dialog(this, R.style.loadingDialogStyle);
				if (pDialog == null) {
					return btns;
				}
				pDialog.setCancelable(false);
				View diaView = LayoutInflater.from(this).inflate(
						R.layout.dialog_view_cofirm, null);
				TextView dialog_tip = (TextView) diaView
						.findViewById(R.id.dialog_tip);
				dialog_tip.setGravity(gravity);
				dialog_tip.setText(content);
				cancel = (Button) diaView.findViewById(R.id.btn_cancel);
				if (cancel != null) {
					cancel.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (pDialog != null) {
								pDialog.cancel();
							}
						}
					});
				}
				ok = (Button) diaView.findViewById(R.id.btn_ok);
				if (ok != null) {
					ok.setVisibility(View.VISIBLE);
					ok.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (pDialog != null) {
								pDialog.cancel();
							}
						}
					});
				}
				pDialog.setCanceledOnTouchOutside(false);
				pDialog.setContentView(diaView);
				pDialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// When this line is reached the array holds two entries, OK and then cancel, and either
		// may be null.
		btns = new Button[] { ok, cancel };
		return btns;
	}

	// 显示目标提示框，只保留确定按钮
	protected void showTargetDialog(String content) {
		// Empty content shows nothing. Otherwise OK is relabelled with text_now and cancel is
		// hidden. If either button is missing, the dialog stays as built.
		if (!TextUtils.isEmpty(content)) {
			Button btns[] = initConfirmDailogMul(content, Gravity.CENTER);
			if (btns == null) {
				return;
			}
			try {
				if (btns[1] == null || btns[0] == null) {
					return;
				}
				btns[0].setText(getString(R.string.text_now));
				btns[1].setVisibility(View.GONE);
			} catch (IndexOutOfBoundsException ex) {
				ex.printStackTrace();
			} catch (NullPointerException ex) {
				ex.printStackTrace();
			}
		}
	}
	
	/**
	 * Animates collapse from height 0 to its full height over 300 ms. It rewrites the layout
	 * height on each frame and leaves that height fixed when done.
	 */
	protected void showAnimation(View collapse,
			View tiggerView) {
		final ViewGroup.LayoutParams params = collapse
				.getLayoutParams();
		int startxHeight = 0;
		collapse.measure(View.MeasureSpec.UNSPECIFIED,
				View.MeasureSpec.UNSPECIFIED);
		// UNSPECIFIED specs let the view report its full content height, unconstrained by its
		// parent.
		final int targerHeight = collapse.getMeasuredHeight();
		ValueAnimator animator = ValueAnimator.ofInt(
				startxHeight, targerHeight);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				params.height = (Integer) animation
						.getAnimatedValue();
				collapse.setLayoutParams(params);

			}
		});
		animator.setInterpolator(new AccelerateDecelerateInterpolator());
		animator.setDuration(300);
		animator.start();
		animator.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {
				if(tiggerView!=null){
					tiggerView.setEnabled(false);
				}
			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				if(tiggerView!=null){
					tiggerView.setEnabled(true);
				}
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}
		});
	}
	
	/**
	 * Shrinks collapse from its measured height to 0 over 230 ms, leaving it at zero height rather
	 * than gone. When tiggerView is non-null, it is disabled as the animation starts and
	 * re-enabled when it ends.
	 */
	protected void hiddeAnimation(final View collapse,
			final View tiggerView) {
		final ViewGroup.LayoutParams params = collapse
				.getLayoutParams();
		collapse.measure(View.MeasureSpec.UNSPECIFIED,
				View.MeasureSpec.UNSPECIFIED);
		final int startxHeight = collapse.getMeasuredHeight();
		final int targerHeight = 0;
		final ValueAnimator animator = ValueAnimator
				.ofInt(startxHeight, targerHeight);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				params.height = (Integer) animation
						.getAnimatedValue();
				collapse.setLayoutParams(params);

			}
		});
		animator.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {
				if(tiggerView!=null){
					tiggerView.setEnabled(false);
				}
			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				if(tiggerView!=null){
					tiggerView.setEnabled(true);
				}
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}
		});
		animator.setDuration(230);
		animator.setInterpolator(new AccelerateDecelerateInterpolator());
		animator.start();
	}

}
