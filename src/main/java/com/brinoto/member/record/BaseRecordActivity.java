/*
 * Gives record screens shared plumbing: reading the common intent extras, a calendar title bar
 * whose chosen day lives in mNowDate, a table from time-frame names to bucket codes, checkbox and
 * focus helpers, and a family-member request over Volley. Subclasses implement loadCalendar, which
 * the calendar popup calls whenever the day or month changes. initTitleBarCalendar and
 * initBtnDelOrChangeState look views up by id, so the layout must be set before them, and
 * initBtnDelOrChangeState also needs getIntentValueSuper to have read the record first. The family
 * queue is built on first use and torn down in onDestroy.
 */
package com.brinoto.member.record;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.brinoto.member.R;
import com.brinoto.member.base.BaseActivity;
import com.brinoto.member.bean.DrugPojo;
import com.brinoto.member.bean.MainRecordBean;
import com.brinoto.member.bean.MyFamilyBean;
import com.brinoto.member.bean.MyFamilyValueBean;
import com.brinoto.member.bean.ResMsgNew;
import com.brinoto.member.sport2.SportUtil;
import com.brinoto.member.util.Constant;
import com.brinoto.member.util.StringZipRequest;
import com.brinoto.member.util.Util;
import com.brinoto.member.util.WarningUtil;
import com.brinoto.member.widget.InjectionPartView;
import com.brinoto.member.widget.PopWindowCalendar;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 记录页(血糖、血压、体重、用药、饮食、心情...)基类: 界面间传值、日历标题栏、时段选择、家庭成员
 */
public abstract class BaseRecordActivity extends BaseActivity {

	/** 时段: 凌晨、早餐前...睡前, 与 TimeFrameAdapter 一致 */
	private static final int[] TIME_BUCKETS = { 11, 1, 2, 4, 6, 7, 9, 10 };
	/**
	 * Parallel to TIME_BUCKETS: entry i names bucket code TIME_BUCKETS[i], so both arrays must
	 * keep the same length and order; index 0 pairs the wee-hours name with code 11 and index 1
	 * pairs before-breakfast with code 1.
	 */
	private static final int[] TIME_BUCKET_NAMES = { R.string.time_frame_wee_hours,
			R.string.time_frame_before_breakfast, R.string.time_frame_after_breakfast,
			R.string.time_frame_before_lunch, R.string.time_frame_after_lunch,
			R.string.time_frame_before_dinner, R.string.time_frame_after_dinner,
			R.string.time_frame_before_sleep };

	/** 传入的记录("bean") */
	protected MainRecordBean mainRecordBean;
	/** 当前成员的 user_no("userId") */
	protected String mUserId;
	/** 家庭成员("familyList") */
	protected List<MyFamilyValueBean> mListFamily = new ArrayList<MyFamilyValueBean>();
	/** 从历史记录页而来("fromHistory") */
	protected boolean mFromHistory = false;
	/** 保存后关闭之前打开的同类记录页("finishAll") */
	protected boolean needFinishAll = false;
	/** 记录日期, 10位秒("recordDate") */
	protected String recordDate;
	/** 进入时打开添加面板("isAddRecord") */
	protected boolean isAddRecord = false;
	protected boolean isModify = false;
	protected String mCurrentFamilyMember;
	protected String[] mFamlyMembers;

	protected Button mBtnSave;
	protected Button mBtnDelete;

	/** 日历标题栏 */
	protected TextView mTvTitleLeft;
	protected TextView mTvTitleRight;
	protected TextView mTvtitleMD;
	protected View btnLeft;
	/**
	 * Declared before mNowDate because field initializers run in order and mNowDate's initializer
	 * uses it; SimpleDateFormat is not thread-safe, so use this shared instance from one thread at
	 * a time.
	 */
	protected SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
	/** 当前选择的日期 yyyy-MM-dd */
	protected String mNowDate = sdf.format(new Date());

	private PopWindowCalendar popWindow;
	private OnFamilyMemberListener onFamilyMemberListener;
	private RequestQueue familyQueue;

	/** 日历翻月或选择日期后重新加载 */
	public abstract void loadCalendar();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		// Cancels every queued request and stops the queue before the activity goes away, so no
		// response handler runs for a destroyed screen; clearing the field lets a later
		// loadFamilyData build a fresh queue.
		if (familyQueue != null) {
			familyQueue.cancelAll(new RequestQueue.RequestFilter() {
				@Override
				public boolean apply(com.android.volley.Request<?> request) {
					return true;
				}
			});
			familyQueue.stop();
			familyQueue = null;
		}
		super.onDestroy();
	}

	public static void mySystemOut(String msg) {
		// The empty-string prefix turns a null msg into the text "null" instead of passing null to
		// Log.
		Log.d("BaseRecordActivity", "" + msg);
	}

	/**
	 * 读取界面间传递的公共参数
	 */
	@SuppressWarnings("unchecked")
	protected void getIntentValueSuper() {
		Intent intent = getIntent();
		// Every extra is optional: missing ones leave the record and user id null and the booleans
		// false.
		mainRecordBean = (MainRecordBean) intent.getSerializableExtra("bean");
		mUserId = intent.getStringExtra("userId");
		List<MyFamilyValueBean> list = (List<MyFamilyValueBean>) intent.getSerializableExtra("familyList");
		// A passed family list replaces the current contents; without one, whatever mListFamily
		// already holds stays.
		if (list != null) {
			mListFamily.clear();
			mListFamily.addAll(list);
		}
		mFromHistory = intent.getBooleanExtra("fromHistory", false);
		needFinishAll = intent.getBooleanExtra("finishAll", false);
		isAddRecord = intent.getBooleanExtra("isAddRecord", false);
		// recordDate is only overwritten when the extra exists, so a value set earlier by a
		// subclass survives.
		if (intent.hasExtra("recordDate")) {
			recordDate = intent.getStringExtra("recordDate");
		}
	}

	/** 当前时刻所在的时段 */
	protected int getPassTimeBucket() {
		return SportUtil.getTimeBucket(System.currentTimeMillis(), getApplicationContext());
	}

	/**
	 * 标题栏: 左"取消"/返回, 中间日期(月-日), 右侧日历
	 */
	public void initTitleBarCalendar() {
		btnLeft = findViewById(R.id.btn_left_back_view);
		mTvTitleLeft = (TextView) findViewById(R.id.tv_title_left);
		mTvTitleRight = (TextView) findViewById(R.id.tv_title_right);
		mTvtitleMD = (TextView) findViewById(R.id.tv_title_md);
		btnLeft.setOnClickListener(this);
		// Removes the year and its dash from yyyy-MM-dd, leaving MM-dd; the text "yyyy-" can match
		// only once because month and day have two digits each.
		mTvtitleMD.setText(mNowDate.replace(mNowDate.split("\\-")[0] + "-", ""));
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		// Both the id and the stored reference must match, so another view sharing the id does not
		// close the screen.
		if (view.getId() == R.id.btn_left_back_view && view == btnLeft) {
			Util.showOrHideSoftInput(this, false);
			finish();
			onFinishAnim(this);
		}
	}

	/**
	 * 日历: 选择的日期写入 mNowDate, 翻月时 loadCalendar()
	 */
	public void showCalenderWindow() {
		// The date from before the popup opened is kept so that dismissing without picking a day
		// restores it.
		final String oldDate = mNowDate;
		popWindow = new PopWindowCalendar(this, mNowDate);
		// Passes the day-of-month part, the third dash-separated piece, so "07" becomes 7.
		popWindow.setDay(Integer.parseInt(mNowDate.split("\\-")[2]));
		popWindow.showAsDropDown(mTvtitleMD);
		popWindow.setOnPopListener(new PopWindowCalendar.onPopListener() {
			@Override
			public void touchDay(String date) {
				mNowDate = date;
				mTvtitleMD.setText(mNowDate.replace(mNowDate.split("\\-")[0] + "-", ""));
				// The dismiss listener is removed first; otherwise dismissing would restore
				// oldDate and undo the day just picked.
				popWindow.setOnDismissListener(null);
				popWindow.dismiss();
				loadCalendar();
			}

			@Override
			public void changeDay(int year, int month, int day) {
				// Month and day are zero-padded to keep the yyyy-MM-dd shape: month 3 day 9 gives
				// -03-09 and month 11 stays 11. A month change reloads at once, but mNowDate goes
				// back to oldDate if the popup is then dismissed without touching a day.
				mNowDate = year + "-" + (month > 9 ? month : "0" + month) + "-" + (day > 9 ? day : "0" + day);
				loadCalendar();
			}
		});
		popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				mNowDate = oldDate;
			}
		});
	}

	/** 选择日期的此刻, 10位秒 */
	public String getSelectDate() {
		return Util.stringToDate10(mNowDate, 0);
	}

	/** 今天, 10位秒 */
	public String getNowDate() {
		return "" + System.currentTimeMillis() / 1000;
	}

	public String date10ToString(long date10, String format) {
		return new SimpleDateFormat(format, Locale.getDefault()).format(new Date(date10 * 1000));
	}

	/** 10位秒 → yyyy-MM-dd */
	public String getDateFrom10Time(String date10) {
		try {
			// Any bad input, including null or non-digits, yields an empty string instead of an
			// exception.
			return date10ToString(Long.parseLong(date10.trim()), "yyyy-MM-dd");
		} catch (Exception e) {
			return "";
		}
	}

	/** 时段名称, 按一天中的顺序 */
	public List<String> getTimeFrameData() {
		List<String> list = new ArrayList<String>();
		for (int name : TIME_BUCKET_NAMES) {
			list.add(getString(name));
		}
		return list;
	}

	/** 时段名称 → 时段编号 */
	public Map<String, Integer> getTimeFrameMap() {
		Map<String, Integer> map = new LinkedHashMap<String, Integer>();
		for (int i = 0; i < TIME_BUCKETS.length; i++) {
			map.put(getString(TIME_BUCKET_NAMES[i]), TIME_BUCKETS[i]);
		}
		return map;
	}

	/** 选中时段编号对应的格子 */
	public void selectTimeFrameChecked(GridView grid, int timeBucket) {
		for (int i = 0; i < TIME_BUCKETS.length; i++) {
			if (TIME_BUCKETS[i] == timeBucket) {
				// A GridView has child views only for cells it has laid out, so the cell index is
				// shifted by the first visible position; a cell out of view gives null and nothing
				// is checked, and an unknown bucket code changes nothing.
				View item = grid.getChildAt(i - grid.getFirstVisiblePosition());
				CheckBox box = item == null ? null : findCheckBox(item);
				if (box != null) {
					box.setChecked(true);
				}
				return;
			}
		}
	}

	/**
	 * Depth-first search returning the first CheckBox, the view itself included; null when there
	 * is none.
	 */
	private CheckBox findCheckBox(View view) {
		if (view instanceof CheckBox) {
			return (CheckBox) view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				CheckBox box = findCheckBox(group.getChildAt(i));
				if (box != null) {
					return box;
				}
			}
		}
		return null;
	}

	/** 同一组中其他选项置为未选 */
	public void controlChecked(GridView grid, CompoundButton checked) {
		// Touches only the grid's current child views, and the caller's own button is skipped so
		// it stays checked.
		for (int i = 0; i < grid.getChildCount(); i++) {
			CheckBox box = findCheckBox(grid.getChildAt(i));
			if (box != null && box != checked) {
				box.setChecked(false);
			}
		}
	}

	/** 展开或收起添加面板 */
	public void controlAddRecord(View layoutAdd, View trigger) {
		layoutAdd.setVisibility(layoutAdd.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
	}

	/** "+"按钮在 0° 与 45° 间旋转 */
	public void rotateAnimator(View view) {
		// Toggles: a view at 0 degrees turns to 45 and any other angle goes back to 0 over 300 ms;
		// the current angle is truncated to int as the start value.
		float to = view.getRotation() == 0 ? 45 : 0;
		rotateAnimator(view, (int) view.getRotation(), (int) to, 300);
	}

	public void rotateAnimator(View view, int from, int to, int duration) {
		ObjectAnimator.ofFloat(view, "rotation", from, to).setDuration(duration).start();
	}

	public void showAnimation(View view, View trigger) {
		view.setVisibility(View.VISIBLE);
	}

	public void hiddeAnimation(View view, View trigger) {
		view.setVisibility(View.GONE);
	}

	/** 输入满 length 位后跳到下一个输入框 */
	public void changeViewFocus(final int length, final EditText... editTexts) {
		// Each field but the last gets a watcher that moves focus to the next one once its text
		// reaches length characters; the last field has no next, so it never jumps.
		for (int i = 0; i < editTexts.length - 1; i++) {
			final EditText next = editTexts[i + 1];
			editTexts[i].addTextChangedListener(new SimpleWatcher() {
				@Override
				public void afterTextChanged(android.text.Editable s) {
					if (s.length() >= length) {
						next.requestFocus();
					}
				}
			});
		}
	}

	/** 同 changeViewFocus, 并按高低提示颜色(收缩压、舒张压、心率) */
	public void changeViewFocusColors(int length, final EditText... editTexts) {
		changeViewFocus(length, editTexts);
		for (int i = 0; i < editTexts.length; i++) {
			final EditText et = editTexts[i];
			// The index picks the rule: field 0 is checked as systolic, field 1 as diastolic and
			// every later field as heart rate; text that is not a number counts as 0, and an empty
			// field goes back to black.
			final int index = i;
			et.addTextChangedListener(new SimpleWatcher() {
				@Override
				public void afterTextChanged(android.text.Editable s) {
					float value = numberFormatFloat(s.toString());
					int state = index == 0 ? WarningUtil.getSBPState(value)
							: index == 1 ? WarningUtil.getDBPState(value) : WarningUtil.getHeartState(value);
					et.setTextColor(s.length() == 0 ? Color.BLACK : WarningUtil.getStateColor(state));
				}
			});
		}
	}

	private abstract static class SimpleWatcher implements android.text.TextWatcher {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
	}

	public void setEditTextsEnable(boolean enable, EditText... editTexts) {
		for (EditText et : editTexts) {
			et.setEnabled(enable);
		}
	}

	public void getFocus(EditText et) {
		et.setFocusable(true);
		et.setFocusableInTouchMode(true);
		et.requestFocus();
		et.setSelection(et.getText().length());
	}

	public void showInputMethod(EditText et) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(et, 0);
	}

	public void hiddeInputMethod(EditText et) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
	}

	public void hiddeWindowInputMethod() {
		Util.showOrHideSoftInput(this, false);
	}

	/** 非数字为 0 */
	public float numberFormatFloat(String str) {
		try {
			// Trims before parsing; null, empty or non-numeric input all land in the catch, so
			// "12.5 " gives 12.5 and "abc" gives 0.
			return Float.parseFloat(str.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/** 提示码(0 正常, 1 偏高, 2 偏低)的颜色 */
	public int getWarningTextColor(String warning) {
		try {
			// Strips ".0" so a code sent as "1.0" parses as 1; any failure, including null, gives
			// colorNormal.
			return WarningUtil.getStateColor(Integer.parseInt(warning.trim().replace(".0", "")));
		} catch (Exception e) {
			return WarningUtil.colorNormal;
		}
	}

	/** "收缩压码,舒张压码" 的两个颜色 */
	public int[] getWarningTextColorBloodPressure(String warning) {
		// Splits on the comma: "1,2" gives the colours for codes 1 and 2, while "1" or null leaves
		// the missing parts to the colorNormal fallback.
		String[] codes = warning == null ? new String[0] : warning.split("\\,");
		return new int[] { getWarningTextColor(codes.length > 0 ? codes[0] : null),
				getWarningTextColor(codes.length > 1 ? codes[1] : null) };
	}

	public int getArrayIndex(String[] array, String str) {
		if (array != null) {
			for (int i = 0; i < array.length; i++) {
				if (array[i].equals(str)) {
					return i;
				}
			}
		}
		return -1;
	}

	/** 确认框, 提示文字按 gravity 对齐; 返回"确定"按钮 */
	public Button initConfirmDailogEvent(CharSequence text, int gravity) {
		// Relies on the one-argument overload having created pDialog; if that dialog has no
		// dialog_tip view the gravity stays as it was.
		Button btnOk = initConfirmDailogEvent(text.toString());
		if (pDialog != null) {
			TextView tip = (TextView) pDialog.findViewById(R.id.dialog_tip);
			if (tip != null) {
				tip.setGravity(gravity);
			}
		}
		return btnOk;
	}

	/** 关闭, 带退出动画 */
	public void myFinish() {
		finish();
		onFinishAnim(this);
	}

	/** 保存、删除按钮; 修改已有记录时显示删除 */
	public void initBtnDelOrChangeState() {
		mBtnSave = (Button) findViewById(R.id.btn_save);
		mBtnDelete = (Button) findViewById(R.id.btn_delete);
		// The delete button shows only when a record was passed in and Util.checkEmpty accepts its
		// id.
		boolean modify = mainRecordBean != null && Util.checkEmpty(mainRecordBean.getId());
		mBtnDelete.setVisibility(modify ? View.VISIBLE : View.GONE);
	}

	/** 弹出选择框, 选中项写入 textView */
	public void chooseFamily(String[] items, String current, final TextView textView, int type, String title) {
		MySelectDialog dialog = new MySelectDialog(this);
		dialog.setOnSelectDialogListener(new MySelectDialog.OnSelectDialogListener() {
			@Override
			public void onSelected(int viewId, String selectedStr, int index) {
				textView.setText(selectedStr);
			}
		});
		// The current value is preselected by its index in items, or -1 when it is not among them.
		dialog.showSelectDialog(textView.getId(), items, getArrayIndex(items, current), title);
	}

	/** views 中 id 为 id 的那个 */
	public View getViewToId(int id, View... views) {
		for (View view : views) {
			if (view != null && view.getId() == id) {
				return view;
			}
		}
		return null;
	}

	/*** 家庭成员 ***/
	public interface OnFamilyMemberListener {
		void onSuccess(List<MyFamilyValueBean> listFamily);

		void onFail();
	}

	public void setOnFamilyMemberListener(OnFamilyMemberListener listener) {
		onFamilyMemberListener = listener;
	}

	/**
	 * 加载家庭成员, 结果交给 OnFamilyMemberListener
	 */
	public void loadFamilyData() {
		if (familyQueue == null) {
			familyQueue = Volley.newRequestQueue(this);
		}
		// POST with an empty parameter map passed through createParam; the reply is URL-decoded as
		// UTF-8 before Gson reads it.
		familyQueue.add(new StringZipRequest(Method.POST, Constant.URL_MAIN + "/api/user/info/family/list",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						List<MyFamilyValueBean> list = null;
						try {
							Gson gson = new Gson();
							ResMsgNew rm = gson.fromJson(URLDecoder.decode(response, "UTF-8"), ResMsgNew.class);
							// Success needs head state "0000"; the body is then written back to
							// JSON and read as MyFamilyBean to get the typed result_set.
							if (rm != null && rm.getHead() != null && "0000".equals(rm.getHead().getState())) {
								list = gson.fromJson(gson.toJson(rm.getBody()), MyFamilyBean.class).getResult_set();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Each response brings exactly one listener call: onSuccess for any
						// non-null list, even an empty one, otherwise onFail; with no listener set
						// the result is dropped.
						if (onFamilyMemberListener != null) {
							if (list != null) {
								onFamilyMemberListener.onSuccess(list);
							} else {
								onFamilyMemberListener.onFail();
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (onFamilyMemberListener != null) {
							onFamilyMemberListener.onFail();
						}
					}
				}) {
			@Override
			protected String getParamsNew() {
				return createParam(new LinkedHashMap<String, String>());
			}
		});
	}

	/** 成员昵称 */
	public String[] getFamilyMembers(List<MyFamilyValueBean> list) {
		String[] names = new String[list == null ? 0 : list.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = list.get(i).getNickName();
		}
		return names;
	}

	/** user_no 对应成员的昵称 */
	public String getCurrentFamilyMember(List<MyFamilyValueBean> list, String userNo) {
		MyFamilyValueBean bean = getFamilyValueBean2User_no(list, userNo);
		// Falls back to the signed-in user's nickname when userNo is not in the list, and keeps
		// the result in mCurrentFamilyMember.
		mCurrentFamilyMember = bean == null ? Constant.getUserBean().getNick_name() : bean.getNickName();
		return mCurrentFamilyMember;
	}

	public MyFamilyValueBean getCurrentFamilyMemberBean(List<MyFamilyValueBean> list, String userNo) {
		return getFamilyValueBean2User_no(list, userNo);
	}

	/** user_no 对应的成员, 没有时为 null */
	public MyFamilyValueBean getFamilyValueBean2User_no(List<MyFamilyValueBean> list, String userNo) {
		// Matches user_no with equals and returns the first hit; a null list or userNo gives null.
		if (list != null && userNo != null) {
			for (MyFamilyValueBean bean : list) {
				if (userNo.equals(bean.getUser_no())) {
					return bean;
				}
			}
		}
		return null;
	}

	/*** 用药 ***/
	/** 药名与规格 */
	public String formatDrugSpec(DrugPojo bean) {
		// Uses the detail name when Util.checkEmpty accepts it, else getDrug_name_cn(); the spec
		// is added after a space only when it is non-empty.
		String name = Util.checkEmpty(bean.getDetail_name()) ? bean.getDetail_name() : bean.getDrug_name_cn();
		return TextUtils.isEmpty(bean.getSpec_val()) ? name : name + " " + bean.getSpec_val();
	}

	/** 横向分割线 */
	public View getDivierHorizontal() {
		return getLineView(this);
	}

	/** item 中全部注射部位 */
	public List<InjectionPartView> getInjectionPartViews(View item) {
		List<InjectionPartView> list = new ArrayList<InjectionPartView>();
		if (item instanceof InjectionPartView) {
			list.add((InjectionPartView) item);
		} else if (item instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) item;
			for (int i = 0; i < group.getChildCount(); i++) {
				list.addAll(getInjectionPartViews(group.getChildAt(i)));
			}
		}
		return list;
	}

	/** 注射部位背景格子(columns 列 rows 行), 返回其高度 */
	public int initInjectionDynamicPartBg(GridView grid, int columns, int rows) {
		// Cell size is screen width divided by columns with integer division, and the result is
		// that size times rows: a 1080 px screen with 4 columns and 3 rows gives 270 × 3 = 810.
		// The grid is filled with columns × rows empty strings.
		int size = Util.getScreenWidth(this) / columns;
		List<String> cells = new ArrayList<String>();
		for (int i = 0; i < columns * rows; i++) {
			cells.add("");
		}
		grid.setNumColumns(columns);
		grid.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, cells));
		return size * rows;
	}
}
