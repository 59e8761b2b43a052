/*
 * Provides a base fragment with shared helpers for showing and dismissing dialogs, toasts and
 * screen transitions. At most one loading dialog is kept in mDialog and one confirm dialog in
 * pDialog. Each show helper first dismisses and clears the dialog in its slot, then builds a new
 * one, so a later dismiss call acts on the latest dialog. Toast requests are sent as what=1
 * messages to toastHandler, which shows them on the thread that owns it. Most dialog and toast
 * helpers catch and ignore their own exceptions, so a failure leaves nothing on screen.
 */
package com.brinoto.member.community;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brinoto.member.R;
import com.brinoto.member.base.BaseActivity;
import com.brinoto.member.home.AnnouncementDetail;
import com.brinoto.member.home.ImageBrowserActivity;
import com.brinoto.member.sport2.SportUtil;
import com.brinoto.member.util.Util;
import com.brinoto.member.util.db.HealthOperateDao;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.TimeZone;

/**
 * Base fragment that keeps at most one loading dialog (mDialog) and one confirm dialog (pDialog).
 * Toasts go through the handler toastHandler. Every dialog and toast helper swallows its own exceptions.
 */
public class BaseFragment extends Fragment {
	public LinearLayout backBtn;
	public TextView btnRight;
	public Dialog mDialog = null;// 中间加载对话框
	public Dialog pDialog = null;// 提示确认对话框
	public HealthOperateDao dao = null;
	public SharedPreferences selfSpf = null;// 自定义参数设置
	/**
	 * 60*60*24 = 86,400 seconds; MILLIS_IN_DAY below is therefore 86,400,000 ms.
	 */
	public final int SECONDS_IN_DAY = 60 * 60 * 24;
	public final long MILLIS_IN_DAY = 1000L * SECONDS_IN_DAY;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Needs an attached activity at onCreate; the private "soft_data" preferences are kept in
		// selfSpf for subclasses to use.
		selfSpf = getActivity().getSharedPreferences("soft_data",
				Context.MODE_PRIVATE);

	}

	protected boolean isClosed() {
		// True when the fragment has no activity or is detached, meaning UI work should be
		// skipped.
		return getActivity() == null || isDetached();
	}

	public void showBigImage(int index, ArrayList<String> imgUrlList,
			Activity comeFrom) {
		// Returns without starting anything when the list is null or empty, the index is negative
		// or there is no source activity.
		if (imgUrlList == null || imgUrlList.isEmpty() || index < 0
				|| comeFrom == null) {
			return;
		}

		Intent intent = new Intent();
		intent.setClass(comeFrom, ImageBrowserActivity.class);
		// The list and start index travel as the "photos" and "position" extras.
		intent.putStringArrayListExtra("photos", imgUrlList);
		intent.putExtra("position", index);
		comeFrom.startActivity(intent);
		BaseActivity.onStartAnim(comeFrom);
	}

	// 结束时的动画的变化
	public static void onFinishAnim(Activity activity) {
		try {
			activity.overridePendingTransition(R.anim.slide_right_in,
					R.anim.slide_right_out);
		} catch (Exception e) {
		}
	}

	public String getMyResStr(int resId) {
		return getResources().getString(resId);
	}

	// 开始时的动画的变化
	public static void onStartAnim(Activity activity) {
		try {
			activity.overridePendingTransition(R.anim.slide_left_in,
					R.anim.slide_left_out);
		} catch (Exception e) {
		}
	}

	public static void onStartAnimTop(Activity activity) {
		try {
			activity.overridePendingTransition(R.anim.slide_in_from_bottom,
					R.anim.slide_out_to_bottom);
		} catch (Exception e) {
		}
	}

	public int getMyColor(int resId) {
		return getResources().getColor(resId);
	}

	public void showScoreToast1(int score, String message) {
		try {
			Toast toast = new Toast(getActivity());

			LayoutInflater inflater = (LayoutInflater) getActivity()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(R.layout.dialog_show_toast, null);
			TextView iv = (TextView) layout.findViewById(R.id.show_coin);
			TextView tv = (TextView) layout.findViewById(R.id.show_text);
			int imgRes = R.drawable.shop_integral_5;
			// Only the scores 20, 10, 30, 7 and 15 get their own drawable; any other score, for
			// example 12, keeps shop_integral_5.
			if (score == 20) {
				imgRes = R.drawable.shop_integral_20;
			} else if (score == 10) {
				imgRes = R.drawable.shop_integral_10;
			} else if (score == 30) {
				imgRes = R.drawable.shop_integral_30;
			} else if (score == 7) {
				imgRes = R.drawable.shop_integral_7;
			} else if (score == 15) {
				imgRes = R.drawable.shop_integral_15;
			}
			iv.setBackgroundResource(imgRes);
			tv.setText(message);
			toast.setView(layout);
			toast.setDuration(4000);
			// Anchored to the bottom edge and raised by 60 dp, converted to pixels for this
			// screen.
			toast.setGravity(Gravity.BOTTOM, 0, Util.dip2px(getActivity(), 60));
			toast.show();
			Util.playSoundGold(getActivity());
		} catch (Exception e) {
		}

	}

	public void showScoreToast2(int score, String message) {
		try {
			Toast toast = new Toast(getActivity());

			LayoutInflater inflater = (LayoutInflater) getActivity()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(R.layout.dialog_show_toast_bottom,
					null);
			RelativeLayout noticePoint = (RelativeLayout) layout
					.findViewById(R.id.notice_point);
			TextView iv = (TextView) layout.findViewById(R.id.show_coin);
			TextView tv = (TextView) layout.findViewById(R.id.show_text);
			TextView tvUse = (TextView) layout.findViewById(R.id.show_use);
			// The underline flag marks the text as a link; tapping it opens AnnouncementDetail.
			tvUse.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			int minW = Util.getScreenWidth(getActivity());
			// The minimum width is the full screen width, so the banner spans the screen.
			noticePoint.setMinimumWidth(minW);
			iv.setText("+" + score);
			tv.setText(message);
			tvUse.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent it = new Intent();
					it.setClass(getActivity(), AnnouncementDetail.class);
					startActivity(it);
					onStartAnim(getActivity());
				}
			});
			toast.setView(layout);
			toast.setDuration(4000);
			toast.setGravity(Gravity.BOTTOM, 0, Util.dip2px(getActivity(), 60));
			toast.show();
			Util.playSoundGold(getActivity());
		} catch (Exception e) {
		}

	}

	public String getResString(int resID) {
		return getResources().getString(resID);
	}

	public void hideSoftInputMethod(EditText ed) {
		// On API 10 and lower, clearing the input type to TYPE_NULL stops the keyboard from
		// appearing for this field.
		if (android.os.Build.VERSION.SDK_INT <= 10) {
			ed.setInputType(InputType.TYPE_NULL);
		} else {
			// On newer APIs the window keyboard is hidden, and showing it on focus is turned off
			// by reflection; any reflective failure is printed and ignored.
			getActivity().getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

			try {
				Class<EditText> cls = EditText.class;
				Method setSoftInputShownOnFocus;
				setSoftInputShownOnFocus = cls.getMethod(
						"setShowSoftInputOnFocus", boolean.class);
				setSoftInputShownOnFocus.setAccessible(true);
				setSoftInputShownOnFocus.invoke(ed, false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Same steps as hideSoftInputMethod, but it accepts any TextView; the method is still looked
	 * up on EditText.
	 */
	public void hideSoftInputMethod1(TextView ed) {
		if (android.os.Build.VERSION.SDK_INT <= 10) {
			ed.setInputType(InputType.TYPE_NULL);
		} else {
			getActivity().getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

			try {
				Class<EditText> cls = EditText.class;
				Method setSoftInputShownOnFocus;
				setSoftInputShownOnFocus = cls.getMethod(
						"setShowSoftInputOnFocus", boolean.class);
				setSoftInputShownOnFocus.setAccessible(true);
				setSoftInputShownOnFocus.invoke(ed, false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// 判断是否是同一天
	public boolean isSameDayOfMillis(final long ms1, final long ms2) {
		// Both checks must hold: the stamps must be less than one day apart, and they must fall on
		// the same local day index. For example, 23:00 and 01:00 the next day are 2 hours apart
		// but have different day indexes, so the result is false.
		final long interval = ms1 - ms2;
		return interval < MILLIS_IN_DAY && interval > -1L * MILLIS_IN_DAY
				&& toDay(ms1) == toDay(ms2);
	}

	private long toDay(long millis) {
		// Adds the default zone's offset at that instant, then divides by a day to get a local day
		// number. For example, in UTC+8, 16:00 UTC on day 0 is 57,600,000 ms; adding 28,800,000
		// gives 86,400,000, which is day 1.
		return (millis + TimeZone.getDefault().getOffset(millis))
				/ MILLIS_IN_DAY;
	}

	/**
	 * 功能描述:取消对话框显示
	 * 
	 */
	public void dismissDialog() {
		try {
			// Each slot is set back to null after dismissing, so the show helpers always build a
			// fresh dialog.
			if (mDialog != null) {
				if (mDialog.isShowing()) {
					mDialog.dismiss();
				}
				mDialog = null;
			}

			if (pDialog != null) {
				if (pDialog.isShowing()) {
					pDialog.dismiss();
				}
				pDialog = null;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Runs the same steps as dismissDialog and clears both slots.
	 */
	public void dismissAllDialog() {
		try {
			if (mDialog != null) {
				if (mDialog.isShowing()) {
					mDialog.dismiss();
				}
				mDialog = null;
			}

			if (pDialog != null) {
				if (pDialog.isShowing()) {
					pDialog.dismiss();
				}
				pDialog = null;
			}

		} catch (Exception e) {
		}

	}

	/**
	 * Clears only the loading slot and leaves any confirm dialog showing.
	 */
	public void dismissLoadingDialog() {
		try {
			if (mDialog != null) {
				if (mDialog.isShowing()) {
					mDialog.dismiss();
				}
				mDialog = null;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Clears only the confirm slot; dismisPDialog performs the same steps.
	 */
	public void dismissInfoDialog() {
		try {
			if (pDialog != null) {
				if (pDialog.isShowing()) {
					pDialog.dismiss();
				}
				pDialog = null;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 功能描述:初始化对话框显示
	 * 
	 */
	public void initDailog() {
		try {
			// Clears both dialog slots before building the loading dialog, so an open confirm
			// dialog is closed as well.
			dismissDialog();

			if (getActivity().isFinishing()
					|| (mDialog != null && mDialog.isShowing())) {
				return;
			}

			mDialog = new Dialog(getActivity(), R.style.loadingDialogStyle);
			View diaView;
			diaView = LayoutInflater.from(getActivity()).inflate(
					R.layout.my_dialog_refresh, null);
			// The loading dialog can't be closed by a touch outside it; callers must close it with
			// dismissLoadingDialog or dismissDialog.
			mDialog.setCanceledOnTouchOutside(false);
			mDialog.setContentView(diaView);
			mDialog.show();

		} catch (Exception e) {
		}
	}

	/**
	 * 功能描述:初始化对话框显示
	 * 
	 */
	public void initDailog(String text) {
		try {
			dismissDialog();
			if (getActivity().isFinishing()) {
				return;
			}
			mDialog = new Dialog(getActivity(), R.style.loadingDialogStyle);
			View diaView;
			diaView = LayoutInflater.from(getActivity()).inflate(
					R.layout.my_dialog_refresh, null);
			TextView textView = (TextView) diaView
					.findViewById(R.id.refreshTipTextView);
			// Unlike the no-argument form, this puts the given text into the dialog's tip view.
			textView.setText(text);

			mDialog.setCanceledOnTouchOutside(false);
			mDialog.setContentView(diaView);
			mDialog.show();

		} catch (Exception e) {
		}
	}

	/**
	 * 功能描述:初始化对话框显示
	 * 
	 */
	public void initConfirmDailog(String text) {
		try {
			// Replaces only the confirm slot, so a loading dialog can stay open underneath.
			dismisPDialog();

			if (getActivity().isFinishing()) {
				return;
			}
			pDialog = new Dialog(getActivity(), R.style.loadingDialogStyle);
			View diaView;
			diaView = LayoutInflater.from(getActivity()).inflate(
					R.layout.dialog_view_cancel, null);
			TextView textView = (TextView) diaView.findViewById(R.id.dialog_tip);
			textView.setText(text);
			Button btnCancel = (Button) diaView.findViewById(R.id.btn_cancel);
			btnCancel.setText("确定");
			// The button only dismisses the dialog and leaves pDialog set; the next dismisPDialog
			// or show call clears it.
			btnCancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (pDialog != null) {
						pDialog.dismiss();
					}
				}
			});
			pDialog.setCanceledOnTouchOutside(false);
			pDialog.setContentView(diaView);
			pDialog.show();

		} catch (Exception e) {
		}
	}

	public void dismisPDialog() {
		try {
			if (pDialog != null) {
				if (pDialog.isShowing()) {
					pDialog.dismiss();
				}
				pDialog = null;
			}
		} catch (Exception e) {
		}
	}

	public void initConfirmDailog(String text, String confirmText) {
		try {
			dismisPDialog();

			if (getActivity().isFinishing()) {
				return;
			}
			pDialog = new Dialog(getActivity(), R.style.loadingDialogStyle);
			View diaView;
			diaView = LayoutInflater.from(getActivity()).inflate(
					R.layout.dialog_view_cancel, null);
			TextView textView = (TextView) diaView.findViewById(R.id.dialog_tip);
			textView.setText(text);
			Button btnCancel = (Button) diaView.findViewById(R.id.btn_cancel);
			btnCancel.setText(confirmText);
			btnCancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (pDialog != null) {
						pDialog.dismiss();
					}
				}
			});
			pDialog.setCanceledOnTouchOutside(false);
			pDialog.setContentView(diaView);
			pDialog.show();

		} catch (Exception e) {
		}
	}

	/**
	 * Returns the dialog's button without a listener, so the caller must attach one and close
	 * pDialog itself. The finishing check runs before the try and needs an attached activity.
	 * Returns null if the activity is finishing or any step fails.
	 */
	public Button initConfirmDailogEvent(String text) {
		Button btnCancel = null;
		if (getActivity().isFinishing()) {
			return null;
		}
		try {
			dismisPDialog();

			pDialog = new Dialog(getActivity(), R.style.loadingDialogStyle);
			View diaView;
			diaView = LayoutInflater.from(getActivity()).inflate(
					R.layout.dialog_view_cancel, null);
			TextView textView = (TextView) diaView.findViewById(R.id.dialog_tip);
			textView.setText(text);
			btnCancel = (Button) diaView.findViewById(R.id.btn_cancel);
			btnCancel.setText("确定");
			pDialog.setCanceledOnTouchOutside(false);
			pDialog.setContentView(diaView);
			pDialog.show();

		} catch (Exception e) {
			btnCancel = null;
		}

		return btnCancel;
	}

	public Button initConfirmDailogEvent(String text, String buttonText) {
		Button btnCancel = null;
		if (getActivity().isFinishing()) {
			return null;
		}
		try {
			dismisPDialog();

			pDialog = new Dialog(getActivity(), R.style.loadingDialogStyle);
			View diaView;
			diaView = LayoutInflater.from(getActivity()).inflate(
					R.layout.dialog_view_cancel, null);
			TextView textView = (TextView) diaView.findViewById(R.id.dialog_tip);
			textView.setText(text);
			btnCancel = (Button) diaView.findViewById(R.id.btn_cancel);
			// Same as the one-argument form, except the button label comes from buttonText.
			btnCancel.setText(buttonText);
			pDialog.setCanceledOnTouchOutside(false);
			pDialog.setContentView(diaView);
			pDialog.show();
		} catch (Exception e) {
			btnCancel = null;
		}

		return btnCancel;
	}

	
	
	
	
	/**
	* Decription:显示确认框并且返回OK确认按钮
	* @param text
	* @return 确认按钮
	 */
	public Button initConfirmDailogEvent2(String text) {
		Button btnOK = null;
		if (getActivity().isFinishing()) {
			return null;
		}
		try {
			// Shows the two-button confirm layout. The cancel button closes the dialog here; the
			// OK button is returned without a listener. The result is null if the activity is
			// finishing or if the lookup fails before btnOK is set.
			dismisPDialog();

			pDialog = new Dialog(getActivity(), R.style.loadingDialogStyle);
			View diaView;
			diaView = LayoutInflater.from(getActivity()).inflate(
					R.layout.dialog_view_cofirm, null);
			TextView textView = (TextView) diaView.findViewById(R.id.dialog_tip);
			textView.setText(text);
			Button btnCancle = (Button) diaView.findViewById(R.id.btn_cancel);
			btnOK = (Button) diaView.findViewById(R.id.btn_ok);
			btnOK.setVisibility(View.VISIBLE);
			btnCancle.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					if (SportUtil.flag) {
						
					}
					if (pDialog != null) {
						pDialog.cancel();
					}
				}
			});
			pDialog.setCanceledOnTouchOutside(false);
			pDialog.setContentView(diaView);
			pDialog.show();
		} catch (Exception e) {
		}

		return btnOK;
	}

	public Button initConfirmDailogEvent3(String text) {
		Button btnOK = null;
		if (getActivity().isFinishing()) {
			return null;
		}
		try {
			dismisPDialog();

			pDialog = new Dialog(getActivity(), R.style.loadingDialogStyle);
			View diaView;
			diaView = LayoutInflater.from(getActivity()).inflate(
					R.layout.dialog_view_cofirm2, null);
			TextView textView = (TextView) diaView.findViewById(R.id.dialog_tip);
			textView.setText(text);
			// Shows the dialog_view_cofirm2 layout, which has no cancel handler here; only the OK
			// button is returned for the caller to wire up.
			btnOK = (Button) diaView.findViewById(R.id.btn_ok);
			btnOK.setVisibility(View.VISIBLE);
			pDialog.setCanceledOnTouchOutside(false);
			pDialog.setContentView(diaView);
			pDialog.show();
		} catch (Exception e) {
		}

		return btnOK;
	}

	public boolean dialogIsShow() {
		// Reports true when no loading dialog exists, and otherwise reports whether it is showing;
		// an exception leaves the result true.
		boolean isSh = true;
		try {
			if (mDialog != null) {
				isSh = mDialog.isShowing();
			}
		} catch (Exception e) {
		}
		return isSh;
	}

	public void showToastLong(String text) {
		try {
			// Sends the same what=1 message as showToast, and the handler shows it with
			// Toast.LENGTH_SHORT.
			Message msg = toastHandler.obtainMessage();
			msg.what = 1;
			msg.obj = text;
			toastHandler.sendMessage(msg);
		} catch (Exception e) {
		}
	}

	// 显示Toast的Handler
	Handler toastHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 1:// 执行消息框
				try {
					String text = (String) msg.obj;
					// A toast is made only when Util.checkEmpty(text) returns true; other message
					// codes fall through to the superclass handler.
					if (Util.checkEmpty(text)) {
						Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT)
								.show();
					}
				} catch (Exception e) {
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	public void showToast(String text) {
		try {
			Message msg = toastHandler.obtainMessage();
			msg.what = 1;
			msg.obj = text;
			toastHandler.sendMessage(msg);
		} catch (Exception e) {
		}
	}

	public void showToast(int id) {
		try {
			Message msg = toastHandler.obtainMessage();
			msg.what = 1;
			// The resource string is resolved on the calling thread before it is posted, so an
			// invalid id is swallowed here.
			msg.obj = getResources().getString(id);
			toastHandler.sendMessage(msg);
		} catch (Exception e) {
		}
	}
}
