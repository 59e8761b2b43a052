/*
 * Shows one family member's health records for a chosen day as a fixed grid of nine record rows by
 * eight time-of-day cells, and lets the user add blood sugar, blood pressure, weight or height
 * from that grid. onResume and onHiddenChanged each start three loads: the day's cell data into
 * bean, the work/holiday time setting into selectWork and type, and the family list into
 * familyList. The adapter reads bean, nowUserId and nowDate on every getView, so whenever the
 * member or day changes the code calls LoadingNewsLists, whose response replaces bean and notifies
 * the adapter. A cell tap goes through showDetailView, showBig and choiceToEnter, which opens
 * either an add dialog or a detail activity; a successful add reloads the grid. Every network call
 * goes through one Volley queue and comes back as URL-encoded JSON that Gson parses into
 * ResMsgNew.
 */
package com.brinoto.member.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.brinoto.member.R;
import com.brinoto.member.base.BaseActivity;
import com.brinoto.member.base.BaseFragment;
import com.brinoto.member.bean.BloodPressureRecord40Bean;
import com.brinoto.member.bean.BloodSugarRecord40Bean;
import com.brinoto.member.bean.ErrorMessage;
import com.brinoto.member.bean.MainRecordAllBean;
import com.brinoto.member.bean.MainRecordBean;
import com.brinoto.member.bean.MainRecordWarnBean;
import com.brinoto.member.bean.MyFamilyBean;
import com.brinoto.member.bean.MyFamilyValueBean;
import com.brinoto.member.bean.ResMsgNew;
import com.brinoto.member.bean.TimeValueBean;
import com.brinoto.member.me.FamilyModify;
import com.brinoto.member.record.BaseRecordActivity;
import com.brinoto.member.record.BloodPressureActivity40;
import com.brinoto.member.record.BloodSugarActivity40;
import com.brinoto.member.record.MyAlertDialogAddBloodPressure;
import com.brinoto.member.record.MyAlertDialogAddBloodSugar;
import com.brinoto.member.record.MyAlertDialogAddHeight;
import com.brinoto.member.record.MyAlertDialogAddWeight;
import com.brinoto.member.record.PharmacyActivity40;
import com.brinoto.member.record.RecordEatingActivity;
import com.brinoto.member.record.RecordHistoryTable;
import com.brinoto.member.record.SLabActivity;
import com.brinoto.member.record.SugerTime;
import com.brinoto.member.record.SymptiomRecordActivity;
import com.brinoto.member.record.WeightRecordActivity40;
import com.brinoto.member.sport2.SportUtil;
import com.brinoto.member.sport2.StepModelAll;
import com.brinoto.member.util.Base64;
import com.brinoto.member.util.CommonUtil;
import com.brinoto.member.util.Constant;
import com.brinoto.member.util.DataUtil;
import com.brinoto.member.util.PrefTool;
import com.brinoto.member.util.StringZipRequest;
import com.brinoto.member.util.TimeUtil;
import com.brinoto.member.util.Util;
import com.brinoto.member.widget.PopFamilyChoice;
import com.brinoto.member.widget.PopWindowCalendar;
import com.brinoto.member.widget.RecordItem;
import com.brinoto.member.widget.RecordTextView;
import com.brinoto.member.widget.image.HealthSmartCircleImageView;
import com.brinoto.member.widget.pullreflesh.HealthXListView;
import com.brinoto.member.widget.pullreflesh.PullToRefreshBase;

import gz.dw.qq.health.QQHealthUtils;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class MainFragmentRecord extends BaseFragment {
	/**
	 * Pull-to-refresh wrapper around the list; xLeaveMsgView below is the inner ListView it hosts.
	 */
	private HealthXListView xxLeaveMsgView;
	private ListView xLeaveMsgView;
	private MainFragmentNewsAdapter adapter;
	private TextView recordTip;
	private TextView tvWork;
	private TextView tvHoliday;
	private TextView tvSetting;
	private TextView btnAdd;
	private ImageView titleIndexs;
	private RecordTextView titleYM;
	private HealthSmartCircleImageView selectUser;
	private LinearLayout timeSelect;
	private RelativeLayout topBar;
	private PopFamilyChoice userChoice;
	/**
	 * Members from the last family-list response; it starts empty so the avatar tap shows a "still
	 * loading" toast until dealWithFamily fills it.
	 */
	private List<MyFamilyValueBean> familyList = new ArrayList<MyFamilyValueBean>();
	private SimpleDateFormat sdf;
	private String todayDate = null;
	/**
	 * Day whose records are shown, kept as yyyy-MM-dd; the record requests send it as recordDate
	 * and the title shows it without the year.
	 */
	private String nowDate;
	/**
	 * Member whose records are shown; it is restored from the family_id preference and falls back
	 * to the logged-in user's number.
	 */
	private String nowUserId;
	private String nowUserIcon;
	private String nowUserHeight;
	/**
	 * Committed date saved while the calendar popup is open, so browsing to other months inside
	 * the popup can be undone when it closes.
	 */
	private String oldDate = null;
	private String monthData;
	private PopWindowCalendar popWindow;
	private boolean familyAdd = true;
	private RequestQueue mQueue;
	/**
	 * Day's cell data; it starts as an empty MainRecordAllBean so the grid can render before the
	 * first response arrives.
	 */
	private MainRecordAllBean bean;
	/**
	 * selectWork and type hold the same choice in two forms: true with 0 for a work day, false
	 * with 1 for a holiday.
	 */
	private boolean selectWork = true;
	/**
	 * Limits the guide tip logic in LoadingNewsLists to a single run per fragment instance.
	 */
	private boolean hasShowOnce = false;
	private int type = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Setup runs here rather than in onCreate because initTopBar and initView look views up
		// through getView(), which is available only after onCreateView. The date fields must be
		// set before initTopBar, which builds the title from nowDate.
		sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
		todayDate = sdf.format(new Date());
		nowDate = todayDate;
		// The last member picked in the popup is persisted under family_id, so the same member
		// comes back after a restart.
		nowUserId = PrefTool.getStringData("family_id", Constant.getUserBean()
				.getUser_no());
		nowUserHeight = PrefTool.getStringData("family_height", Constant
				.getUserBean().getHeight());
		// One queue serves every request in this fragment.
		mQueue = Volley.newRequestQueue(this.getActivity());
		bean = new MainRecordAllBean();
		initTopBar();
		initView();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.layout_dairy_page_record, container,
				false);
	}

	public void initView() {
		xxLeaveMsgView = (HealthXListView) getView().findViewById(
				R.id.list_home);
		initReflesh();
	}

	/**
	 * 初始列表刷新信息
	 */
	public void initReflesh() {
		// The pull gesture is off, but the listener below stays wired, so enabling a mode is
		// enough to get refresh-by-pull.
		xxLeaveMsgView.setMode(PullToRefreshBase.Mode.DISABLED);

		xxLeaveMsgView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {

						// Stamps the loading header with the current time before the grid is
						// reloaded.
						String label = DateUtils.formatDateTime(
								getActivity(), System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);

						// Update the LastUpdatedLabel
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						LoadingNewsLists();
					}
				});
		xLeaveMsgView = this.xxLeaveMsgView.getRefreshableView();
		// Any touch on the list hides the guide tip early; returning false lets the list still
		// scroll and deliver clicks to cells.
		xLeaveMsgView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (recordTip.getVisibility() == View.VISIBLE) {
					recordTip.setVisibility(View.GONE);
				}
				return false;
			}
		});
		View footView = LayoutInflater.from(getActivity()).inflate(
				R.layout.layout_home_foot, null);
		// The footer is added before setAdapter, which older ListView versions require.
		xLeaveMsgView.addFooterView(footView);
		adapter = new MainFragmentNewsAdapter(this.getActivity());
		xLeaveMsgView.setAdapter(adapter);
	}

	/**
	 * 加载topBar
	 */
	public void initTopBar() {
		sendLogInfo("400");
		recordTip = (TextView) getView().findViewById(R.id.record_cancel);
		tvWork = (TextView) getView().findViewById(R.id.top_work);
		tvHoliday = (TextView) getView().findViewById(R.id.top_week);
		tvSetting = (TextView) getView().findViewById(R.id.top_setting);
		btnAdd = (TextView) getView().findViewById(R.id.btn_adds);
		topBar = (RelativeLayout) getView().findViewById(R.id.top_bar);
		timeSelect = (LinearLayout) getView().findViewById(R.id.btn_time_select);
		titleYM = (RecordTextView) getView().findViewById(R.id.title);
		selectUser = (HealthSmartCircleImageView) getView().findViewById(
				R.id.btn_user);
		titleIndexs = (ImageView) getView().findViewById(R.id.title_imgs);
		selectUser.setImageUrl(Constant.getUserBean().getHead_img(),
				R.drawable.center_my_family_head_icon);
		// The spacer is shown only when CommonUtil.checkTran() is true.
		TextView topMargin = (TextView) getView().findViewById(R.id.top_margin);
		if (CommonUtil.checkTran()) {
			topMargin.setVisibility(View.VISIBLE);
		} else {
			topMargin.setVisibility(View.GONE);
		}
		btnAdd.setText("历史");
		titleIndexs.setImageResource(R.drawable.top_bar_index);
		// The title shows month and day only: the year and its dash are stripped from nowDate, so
		// yyyy-MM-dd becomes MM-dd.
		titleYM.setText(nowDate.replace(nowDate.split("\\-")[0] + "-", ""));
		// Work and holiday taps update the highlight at once and send the new choice through
		// editTimeSet; type is read later by the setting button.
		tvWork.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectWork = true;
				selectBgCo(0);
				editTimeSet();
				type = 0;
			}
		});
		tvHoliday.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectWork = false;
				selectBgCo(1);
				editTimeSet();
				type = 1;
			}
		});
		// The setting tap highlights its own button while opening SugerTime.
		tvSetting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tvWork.setBackgroundResource(R.drawable.chart_top_left_nor);
				tvWork.setTextColor(getResources().getColor(R.color.topbar));
				tvHoliday
						.setBackgroundResource(R.drawable.chart_top_middle_nor);
				tvHoliday.setTextColor(getResources().getColor(R.color.topbar));
				tvSetting
						.setBackgroundResource(R.drawable.chart_top_right_pre);
				tvSetting.setTextColor(getResources().getColor(R.color.white));
				// type tells SugerTime which day kind is active: 0 for work, 1 for holiday, from a
				// tap or the loaded setting.
				startActivity(new Intent(getActivity(), SugerTime.class)
						.putExtra("type", type));
				BaseActivity.onStartAnim(getActivity());
				// Message 1 fires 500 ms later, and mHandler uses selectWork to restore the work
				// or holiday highlight that the setting tap replaced.
				mHandler.sendEmptyMessageDelayed(1, 500);
			}
		});
		// Opens the history table for the member currently shown, with their icon path and id.
		btnAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), RecordHistoryTable.class)
						.putExtra("iconPath",nowUserIcon).putExtra("familyId",nowUserId));
				BaseActivity.onStartAnim(getActivity());
			}
		});
		selectUser.setOnClickListener(new View.OnClickListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				// With no loaded members the popup would be empty, so the tap is refused with a
				// toast.
				if (familyList == null || familyList.size() < 1) {
					showToast("家庭成员还在加载中");
					return;
				}
				userChoice = new PopFamilyChoice(getActivity(), familyList,
						nowUserId);
				userChoice.showAsDropDown(selectUser, 30, 20);
				userChoice.setOnPoPFamilyListener(new PopFamilyChoice.onPoPFamilyListener() {
					@Override
					public void changePerson(int place) {
						// A place equal to familyList.size() is the entry after the last member;
						// it opens FamilyModify instead of switching member.
						if (place == familyList.size()) {
							familyAdd = true;
							startActivity(new Intent(getActivity(),
									FamilyModify.class));
							BaseActivity.onStartAnim(getActivity());
						} else {
							// Switching member updates the avatar, falling back to the default
							// head icon when the member has no file path.
							nowUserIcon = familyList.get(place).getFilePath();
							nowUserId = familyList.get(place).getUser_no();
							nowUserHeight = familyList.get(place).getHight();
							if (Util.checkEmpty(nowUserIcon)) {
								selectUser.setImageUrl(nowUserIcon);
							} else {
								selectUser
										.setImageResource(R.drawable.center_my_family_head_icon);
							}
							// Id and height are persisted before reloading, so onActivityCreated
							// restores this member next time and LoadingNewsLists fetches their
							// cells.
							PrefTool.putStringData("family_id", nowUserId);
							PrefTool.putStringData("family_height",
									nowUserHeight);
							LoadingNewsLists();
						}
						userChoice.dismiss();
					}
				});
				userChoice.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
					}
				});
			}
		});
		timeSelect.setOnClickListener(new View.OnClickListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View arg0) {
				// oldDate remembers the committed date so the dismiss listener can roll back any
				// browsing done inside the popup.
				oldDate = nowDate;
				popWindow = new PopWindowCalendar(getActivity(), nowDate);
				titleIndexs.setImageResource(R.drawable.top_bar_index1);
				// The day-of-month part of the committed date is parsed and passed to the popup,
				// e.g. the "07" in yyyy-MM-07 becomes 7.
				popWindow.setDay(Integer.parseInt(oldDate.split("\\-")[2]));
				popWindow.showAsDropDown(topBar);
				popWindow.setOnPopListener(new PopWindowCalendar.onPopListener() {
					@Override
					public void touchDay(String nowDates) {
						// oldDate is updated before dismiss because the dismiss listener copies
						// oldDate back into nowDate; this order keeps the tapped day.
						nowDate = nowDates;
						oldDate = nowDate;
						titleYM.setText(nowDate.replace(nowDate.split("\\-")[0]
								+ "-", ""));
						popWindow.dismiss();
						LoadingNewsLists();
					}

					@Override
					public void changeDay(int year, int mounth, int day) {
						// Browsing only moves nowDate and the title, not the committed date. Month
						// and day are padded to two digits, so month 3 and day 7 give yyyy-03-07.
						// Month markers are reloaded only when the shown MM-dd text changes.
						String str;
						String str2;
						str = titleYM.getText().toString();
						nowDate = year
								+ "-"
								+ ((mounth > 9) ? mounth : ("0" + mounth))
								+ "-"
								+ ((day > 9) ? day : ("0" + day));
						titleYM.setText(nowDate.replace(nowDate.split("\\-")[0]
								+ "-", ""));
						str2 = titleYM.getText().toString();
						if (!str.equals(str2)) {
							loadCalendar();
						}
					}
				});
				popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						// Restores the committed date and drops any month browsed without a day
						// tap.
						nowDate = oldDate;
						titleIndexs.setImageResource(R.drawable.top_bar_index);
						titleYM.setText(nowDate.replace(nowDate.split("\\-")[0]
								+ "-", ""));
					}
				});
				// Loads the markers for the month first shown in the popup.
				loadCalendar();
			}
		});
	}

	/**
	 * 切换工作日/休息日按钮的选中样式
	 */
	@SuppressWarnings("deprecation")
	public void selectBgCo(int place) {
		// Only places 0 and 1 are handled; any other value leaves the selection and colours
		// unchanged. Both cases reset the setting button to its normal look.
		switch (place) {
		case 0:
			selectWork = true;
			tvWork.setBackgroundResource(R.drawable.chart_top_left_pre);
			tvWork.setTextColor(getResources().getColor(R.color.white));
			tvHoliday.setBackgroundResource(R.drawable.chart_top_middle_nor);
			tvHoliday.setTextColor(getResources().getColor(R.color.topbar));
			tvSetting.setBackgroundResource(R.drawable.chart_top_right_nor);
			tvSetting.setTextColor(getResources().getColor(R.color.topbar));
			break;
		case 1:
			selectWork = false;
			tvWork.setBackgroundResource(R.drawable.chart_top_left_nor);
			tvWork.setTextColor(getResources().getColor(R.color.topbar));
			tvHoliday.setBackgroundResource(R.drawable.chart_top_middle_pre);
			tvHoliday.setTextColor(getResources().getColor(R.color.white));
			tvSetting.setBackgroundResource(R.drawable.chart_top_right_nor);
			tvSetting.setTextColor(getResources().getColor(R.color.topbar));
			break;
		}
	}

	/**
	 * 设置点击事件
	 */
	public void showDetailView(final int type, final int position,
			final String title,
			final MainFragmentNewsAdapter.ViewHolder holder,
			final List<MainRecordBean> mList) {
		// Wires each of the eight cells in one row to showBig with the row position and the cell's
		// index.
		holder.item0.setListener(new RecordItem.OnTabBtnClickListener() {
			@Override
			public void onClick() {
				showBig(holder.item0, holder.item0, holder.item1, type, "11",
						"1", position, 0, title);
			}
		});
		holder.item1.setListener(new RecordItem.OnTabBtnClickListener() {
			@Override
			public void onClick() {
				showBig(holder.item1, holder.item1, holder.item2, type, "1",
						"2", position, 1, title);
			}
		});
		holder.item2.setListener(new RecordItem.OnTabBtnClickListener() {
			@Override
			public void onClick() {
				showBig(holder.item2, holder.item2, holder.item3, type, "2",
						"4", position, 2, title);
			}
		});
		holder.item3.setListener(new RecordItem.OnTabBtnClickListener() {
			@Override
			public void onClick() {
				showBig(holder.item3, holder.item3, holder.item4, type, "4",
						"6", position, 3, title);
			}
		});
		holder.item4.setListener(new RecordItem.OnTabBtnClickListener() {
			@Override
			public void onClick() {
				showBig(holder.item4, holder.item4, holder.item5, type, "6",
						"7", position, 4, title);
			}
		});
		holder.item5.setListener(new RecordItem.OnTabBtnClickListener() {
			@Override
			public void onClick() {
				showBig(holder.item5, holder.item5, holder.item6, type, "7",
						"9", position, 5, title);
			}
		});
		holder.item6.setListener(new RecordItem.OnTabBtnClickListener() {
			@Override
			public void onClick() {
				showBig(holder.item6, holder.item6, holder.item7, type, "9",
						"10", position, 6, title);
			}
		});
		holder.item7.setListener(new RecordItem.OnTabBtnClickListener() {
			@Override
			public void onClick() {
				showBig(holder.item7, holder.item6, holder.item7, type, "9",
						"10", position, 7, title);
			}
		});
	}

	/**
	 * 处理格子的点击事件
	 */
	public void showBig(RecordItem item, RecordItem item1, RecordItem item2,
			int type, String timeType1, String timeType2, int position,
			int countPo, String title) {
		// Row 3 is skipped here, so tapping one of its cells does nothing; every other row hands
		// the tapped cell's data bean to choiceToEnter.
		if (position != 3) {
			choiceToEnter(position, item.getDataBean());
		}
	}

	/**
	 * 记录血糖弹出框
	 */
	private void initBloodSugaerDialog(final MainRecordBean mainBean) {
		final MyAlertDialogAddBloodSugar alertDialogBloodSugar = new MyAlertDialogAddBloodSugar(
				getActivity(), mainBean);
		alertDialogBloodSugar.show();
		alertDialogBloodSugar
				.setOnMyShowSelectDialogListener(new MyAlertDialogAddBloodSugar.OnMyShowSelectDialogListener() {
					@Override
					public void onMyShowClick(View view) {
						// The dialog's time picker is offered only when the grid shows today's
						// date.
						String curDate = TimeUtil.getCurrentDate();
						if (curDate.equals(nowDate)) {
							alertDialogBloodSugar.setShowTimeDialog(true);
						} else {
							alertDialogBloodSugar.setShowTimeDialog(false);
						}
					}
				});

		final MyAlertDialogAddBloodSugar.TempTimeBean tempTimeBean = alertDialogBloodSugar
				.getTempTimeBean();
		// The time bucket defaults to "2" when no cell bean is given and otherwise comes from the
		// cell; a later pick in the dialog overrides both.
		if (mainBean == null) {
			tempTimeBean.setTimeBucket("2");
		} else {
			tempTimeBean.setTimeBucket(mainBean.getTimeBucket());
		}
		// Keeps the dialog's latest minute and bucket pick; after a successful save the request
		// uses these values to schedule a reminder.
		alertDialogBloodSugar
				.setOnMyTimeSelectListener(new MyAlertDialogAddBloodSugar.OnMyTimeSelectListener() {
					@Override
					public void onMyTimeSelect(int minute, String timeBucket) {
						tempTimeBean.setMinute(minute);
						tempTimeBean.setTimeBucket(timeBucket);
					}
				});

		alertDialogBloodSugar
				.setOnMyClickListener(new MyAlertDialogAddBloodSugar.OnMyClickListener() {
					@Override
					public void onMyClick(View view,
							BloodSugarRecord40Bean bean) {
						// The value must parse as a float and lie in (0, 35]. The record is
						// rewritten in float form, so input "5" is sent as "5.0"; 35 is accepted
						// and 35.1 is rejected.
						if (TextUtils.isEmpty(bean.getRecord().trim())) {
							Toast.makeText(getActivity(),
									getString(R.string.msg_empty_sugar_vaule),
									Toast.LENGTH_LONG).show();
						} else {
							float sugerValue;
							try {
								sugerValue = Float
										.parseFloat(bean.getRecord());
								bean.setRecord(sugerValue + "");
							} catch (Exception e) {
								showToast("请输入正常的血糖值!");
								return;
							}
							if (sugerValue <= 0) {
								showToast("请输入大于0的血糖值!");
								return;
							} else if (sugerValue > 35) {
								showToast("血糖值不能大于35哦~");
								return;
							}
							// The request is queued before the dialog closes; a rejected value
							// returns early and keeps the dialog open for correction.
							requestAddBloodSugarRecord(bean, mainBean,
									tempTimeBean);
							alertDialogBloodSugar.dismiss();
						}
					}
				});
	}

	/**
	 * 记录体重弹出框
	 */
	private void initWeightDialog(final MainRecordBean mainBean) {
		final MyAlertDialogAddWeight alertDialog = new MyAlertDialogAddWeight(
				getActivity());
		alertDialog.show();
		alertDialog
				.setOnMyClickListener(new MyAlertDialogAddWeight.OnMyClickListener() {
					@Override
					public void onMyClick(View view, String weightValue) {
						if (TextUtils.isEmpty(weightValue.trim())) {
							Toast.makeText(getActivity(),
									getString(R.string.msg_empty_weight_vaule),
									Toast.LENGTH_LONG).show();
						} else {
							// If parsing fails, value stays 0 and the <= 0 check rejects it with
							// the same toast as a zero or negative entry. The accepted range is
							// (0, 300), and "60" is sent as "60.0".
							float value = 0.0F;
							try {
								value = Float.parseFloat(weightValue.trim());
								weightValue = value + "";
							} catch (NumberFormatException numExp) {
								numExp.printStackTrace();
							}
							if (value <= 0) {
								showToast("体重不能小于零哦~");
								return;
							} else if (value >= 300) {
								showToast("请输入正常的体重哦~");
								return;
							}
							requestAddWeightRecord(weightValue, mainBean);
							alertDialog.dismiss();
						}
					}
				});
	}

	/**
	 * 记录身高弹出框
	 */
	private void initHeightDialog(final MainRecordBean mainBean) {
		final MyAlertDialogAddHeight alertDialog = new MyAlertDialogAddHeight(
				getActivity());
		alertDialog.show();
		alertDialog
				.setOnMyClickListener(new MyAlertDialogAddHeight.OnMyClickListener() {
					@Override
					public void onMyClick(View view, String heightValue) {
						if (TextUtils.isEmpty(heightValue.trim())) {
							Toast.makeText(getActivity(),
									getString(R.string.msg_empty_weight_vaule),
									Toast.LENGTH_LONG).show();
						} else {
							// Height must be a whole number: any "." is refused before parsing,
							// and the parsed int must lie in (0, 300), so "170" passes and "300"
							// fails.
							if (heightValue.trim().contains(".")) {
								showToast("身高不能为小数哦~");
								return;
							}
							int value = 0;
							try {
								value = Integer.parseInt(heightValue.trim());
								heightValue = value + "";
							} catch (NumberFormatException numExp) {
								numExp.printStackTrace();
							}
							if (value <= 0) {
								showToast("身高不能小于零哦~");
								return;
							} else if (value >= 300) {
								showToast("请输入正常的身高哦~");
								return;
							}
							requestAddHeightRecord(heightValue, mainBean);
							alertDialog.dismiss();
						}
					}
				});
	}

	/**
	 * 记录血压弹出框
	 */
	private void initBloodPressureDialog(final MainRecordBean mainBean) {
		final MyAlertDialogAddBloodPressure alertDialog = new MyAlertDialogAddBloodPressure(
				getActivity());
		alertDialog.show();
		alertDialog
				.setOnMyClickListener(new MyAlertDialogAddBloodPressure.OnMyClickListener() {
					@Override
					public void onMyClick(View view,
							BloodPressureRecord40Bean bean) {
						// All three fields are required, and they must be written as integers.
						if (bean.getDbp().equals("")
								|| bean.getHr().equals("")
								|| bean.getSbp().equals("")) {
							showToast(R.string.empty_info_blood_pressure);
							return;
						} else if (bean.getDbp().contains(".")
								|| bean.getSbp().contains(".")
								|| bean.getHr().contains(".")) {
							showToast("舒张压，收缩压或者心率必须是整数哦~");
							return;
						}
						// All three values are parsed inside one try block; if the first parse
						// fails, dbp and sbp both stay 0 and the < 30 check rejects them.
						int dbpValue = 0;
						int sbpValue = 0;
						int hr = 0;
						try {
							dbpValue = Integer.parseInt(bean.getDbp());
							sbpValue = Integer.parseInt(bean.getSbp());
							hr = Integer.parseInt(bean.getHr());
						} catch (NumberFormatException numExp) {
							numExp.printStackTrace();
						}
						// Checks run in this order: diastolic not above systolic, both at least
						// 30, both at most 300, then heart rate at most 300. For example, sbp 120,
						// dbp 80 and hr 70 pass, while dbp 130 with sbp 120 fails the first check.
						if (dbpValue > sbpValue) {
							showToast("舒张压不能大于收缩压");
							return;
						} else if (dbpValue < 30 || sbpValue < 30) {
							showToast("舒张压或者收缩压不能小于30哦~");
							return;
						} else if (dbpValue > 300 || sbpValue > 300) {
							showToast("舒张压或者收缩压不能大于300哦~");
							return;
						} else if (hr > 300) {
							showToast("心率值不能大于300哦~");
							return;
						}
						// Parsed values are written back, which drops leading zeros such as "080"
						// to "80".
						bean.setDbp(dbpValue + "");
						bean.setSbp(sbpValue + "");
						bean.setHr(hr + "");
						// This dialog closes before the request is queued, unlike the sugar
						// dialog, which queues first.
						alertDialog.dismiss();
						requestAddBloodPressureRecord(bean, mainBean);
					}
				});
	}

	/**
	 * 请求添加体重记录
	 * 
	 */
	private void requestAddWeightRecord(final String weightValue,
			final MainRecordBean mainBean) {
		// Without a cell bean there is no time bucket to send, so no request is made.
		if (null == weightValue || null == mainBean) {
			return;
		}

		try {
			// The progress dialog stays up until the response or error listener dismisses it.
			myInitDailog(getString(R.string.adding_record));
			String url = Constant.URL_MAIN + "/api/record/addRecord";
			StringZipRequest postRequest = new StringZipRequest(
					Request.Method.POST, url,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							dismissDialog();
							// parseAddRecord shows the result toast itself and reloads the grid on
							// success.
							if (parseAddRecord(response)) {
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							dismissDialog();
							showToast(R.string.fail_add);
						}
					}) {
				@Override
				protected String getParamsNew() throws AuthFailureError {
					Map<String, String> params = new LinkedHashMap<String, String>(
							4);
					// The addRecord body holds the member, the day, recordType 4 with the cell's
					// time bucket, and the weight text Base64-encoded as content.
					params.put("accountId", nowUserId);
					params.put("recordDate",
							Util.stringToDate10(nowDate, 0));
					params.put("recordType", "4");
					params.put("timeBucket", mainBean.getTimeBucket());
					String base64Str = Base64.encodeToString(
							weightValue.getBytes(), 0);
					params.put("content", base64Str);
					return StringZipRequest.createParam(params);
				}
			};
			mQueue.add(postRequest);
		} catch (Exception exp) {
			showToast(R.string.exp_add);
			System.out.println("添加血糖记录出现异常！！！");
			exp.printStackTrace();
		}
	}

	/**
	 * 请求添加身高记录
	 * 
	 */
	private void requestAddHeightRecord(final String heightValue,
			final MainRecordBean mainBean) {
		if (null == heightValue || null == mainBean) {
			return;
		}

		try {
			myInitDailog(getString(R.string.adding_record));
			// Height goes to the user-info endpoint, not to addRecord, and carries no member id or
			// date.
			String url = Constant.URL_MAIN + "/api/user/info/m_info_weight_hight";
			StringZipRequest postRequest = new StringZipRequest(
					Request.Method.POST, url,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							dismissDialog();
							// On success the new height becomes current, and the family list is
							// reloaded so familyList carries it too.
							if (parseHight(response)) {
								nowUserHeight = heightValue;
								loadFamilyData();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							dismissDialog();
							showToast(R.string.fail_add);
						}
					}) {
				@Override
				protected String getParamsNew() throws AuthFailureError {
					Map<String, String> params = new LinkedHashMap<String, String>(
							2);
					// The weight is sent as "0" next to the new height.
					params.put("weight", "0");
					params.put("hight", heightValue);
					return StringZipRequest.createParam(params);
				}
			};
			mQueue.add(postRequest);
		} catch (Exception exp) {
			showToast(R.string.exp_add);
			System.out.println("添加身高出现异常！！！");
			exp.printStackTrace();
		}
	}

	/**
	 * 请求添加血糖记录
	 * 
	 * @param bloodSugarBean
	 * @param mainBean
	 */
	private void requestAddBloodSugarRecord(
			final BloodSugarRecord40Bean bloodSugarBean,
			final MainRecordBean mainBean,
			final MyAlertDialogAddBloodSugar.TempTimeBean ttBean) {
		if (null == bloodSugarBean || null == mainBean) {
			return;
		}
		try {
			myInitDailog(getString(R.string.adding_record));
			String url = Constant.URL_MAIN + "/api/record/addRecord";
			StringZipRequest postRequest = new StringZipRequest(
					Request.Method.POST, url,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							dismissDialog();
							// This runs only after the server accepts the record: a reminder is
							// scheduled through DataUtil.addSugarAlarm when the dialog left a time
							// bucket.
							if (parseAddRecord(response)) {
							    if(ttBean != null){
							    	int sgMinute = ttBean.getMinute();
							    	String sgTimeBucket = ttBean.getTimeBucket();
							    	if(!TextUtils.isEmpty(sgTimeBucket)){
							    		DataUtil.addSugarAlarm(getActivity(), sgMinute,  sgTimeBucket, nowUserId, nowDate);
									}
							    }
							    // The accepted reading is then passed to QQHealthUtils.
							    QQHealthUtils.updateBloodSugar2QQ(getActivity(), bloodSugarBean);
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							dismissDialog();
							showToast(R.string.fail_add);
						}
					}) {
				@Override
				protected String getParamsNew() throws AuthFailureError {
					Map<String, String> params = new LinkedHashMap<String, String>(4);
					params.put("accountId", nowUserId);
					params.put("recordDate",
							Util.stringToDate10(nowDate, 0));
					// recordType 1, with the normalized float text Base64-encoded as content.
					params.put("recordType", "1");
					params.put("timeBucket", mainBean.getTimeBucket());
					String base64Str = Base64.encodeToString(bloodSugarBean.getRecord().getBytes(), 0);
					params.put("content", base64Str);

					return StringZipRequest.createParam(params);
				}
			};
			mQueue.add(postRequest);
		} catch (Exception exp) {
			showToast(R.string.exp_add);
			System.out.println("添加血糖记录出现异常！！！");
			exp.printStackTrace();
		}
	}

	/**
	 * 请求添加血压记录
	 * 
	 * @param bloodPressureBean
	 * @param mainBean
	 */
	private void requestAddBloodPressureRecord(
			final BloodPressureRecord40Bean bloodPressureBean,
			final MainRecordBean mainBean) {
		if (null == bloodPressureBean || null == mainBean) {
			return;
		}

		try {
			myInitDailog(getString(R.string.adding_record));
			String url = Constant.URL_MAIN + "/api/record/addRecord";
			StringZipRequest postRequest = new StringZipRequest(
					Request.Method.POST, url,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							dismissDialog();
							if (parseAddRecord(response)) {
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							dismissDialog();
							showToast(R.string.fail_add);
						}
					}) {
				@Override
				protected String getParamsNew() throws AuthFailureError {
					Map<String, String> params = new LinkedHashMap<String, String>(
							4);
					params.put("accountId", nowUserId);
					params.put("recordDate",
							Util.stringToDate10(nowDate, 0));
					params.put("recordType", "3");
					params.put("timeBucket", mainBean.getTimeBucket());
					// recordType 3; content is a JSON object holding dbp, sbp and hr as strings,
					// Base64-encoded.
					JSONObject jsonObj = new JSONObject();
					try {
						jsonObj.put("dbp", bloodPressureBean.getDbp());
						jsonObj.put("sbp", bloodPressureBean.getSbp());
						jsonObj.put("hr", bloodPressureBean.getHr());
					} catch (JSONException e) {
						e.printStackTrace();
					}
					String jsonValue = jsonObj.toString();
					String base64Str = Base64.encodeToString(
							jsonValue.getBytes(), 0);
					params.put("content", base64Str);
					return StringZipRequest.createParam(params);
				}
			};
			mQueue.add(postRequest);
		} catch (Exception exp) {
			showToast(R.string.exp_add);
			System.out.println("添加血糖记录出现异常！！！");
			exp.printStackTrace();
		}
	}

	/**
	 * 解析添加记录的返回信息
	 */
	private boolean parseAddRecord(String response) {
		// Returns true only when the head state is "0000". An empty body, or a fragment no longer
		// attached to an activity, returns false before any toast.
		boolean successAdd = false;
		if (TextUtils.isEmpty(response) || getActivity() == null
				|| isDetached()) {
			return successAdd;
		}
		try {
			// Responses arrive URL-encoded; if decoding fails, the raw text is parsed as it is.
			response = URLDecoder.decode(response, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		BaseRecordActivity.mySystemOut(response);
		try {
			Gson gson = new Gson();
			ResMsgNew rm = gson.fromJson(response, ResMsgNew.class);
			if (null == rm || null == rm.getHead()) {
				return successAdd;
			}
			// Success reloads the grid so the new cell value appears. Failure shows the server's
			// message, or a generic one when that message is empty.
			if (rm.getHead().getState().equals("0000")) {
				showToast(getString(R.string.add_record_success));
				LoadingNewsLists();
				successAdd = true;
			} else {
				String msg = rm.getHead().getMsg();
				if (!TextUtils.isEmpty(msg)) {
					showToast(msg);
				} else {
					showToast(getString(R.string.fail_add_record));
				}
			}
		} catch (Exception exp) {
			// Reached on malformed JSON or on a head without a state.
			showToast(getString(R.string.fail_add_record));
			exp.printStackTrace();
		}
		return successAdd;
	}

	/**
	 * 解析添加身高的返回信息
	 */
	private boolean parseHight(String response) {
		// Uses the same decode and state check as parseAddRecord, but it does not reload the grid
		// and does not check that the fragment is still attached.
		boolean successAdd = false;
		if (TextUtils.isEmpty(response)) {
			return successAdd;
		}
		try {
			response = URLDecoder.decode(response, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		try {
			Gson gson = new Gson();
			ResMsgNew rm = gson.fromJson(response, ResMsgNew.class);
			if (null == rm || null == rm.getHead()) {
				return successAdd;
			}
			if (rm.getHead().getState().equals("0000")) {
				showToast("添加成功！");
				successAdd = true;
			} else {
				String msg = rm.getHead().getMsg();
				if (!TextUtils.isEmpty(msg)) {
					showToast(msg);
				} else {
					showToast("添加失败");
				}
			}
		} catch (Exception exp) {
			showToast("添加失败");
			exp.printStackTrace();
		}

		return successAdd;
	}

	/**
	 * 跳转对应的界面activity，血糖、血压、体重无记录时弹出添加框
	 * 
	 */
	public void choiceToEnter(int position, MainRecordBean mainBean) {
		switch (position) {
		case 0:
		case 5:
		case 6:
			// Rows 0, 5 and 6 open their add dialog and return when Util.checkEmpty is false for
			// the cell's record. When it is true, they fall through to the row's detail activity
			// below.
			if (Util.checkEmpty(mainBean.getRecord())) {
				break;
			}
			switch (position) {
			case 0:
				initBloodSugaerDialog(mainBean);
				break;
			case 6:
				initWeightDialog(mainBean);
				break;
			case 5:
				initBloodPressureDialog(mainBean);
				break;
			default:
				break;
			}
			return;
		}

		// The detail activity gets the cell bean with its recordDate set from nowDate, the member
		// id and the whole family list.
		Intent intent = new Intent();
		mainBean.setRecordDate(Util.stringToDate10(nowDate, 0));
		intent.putExtra("bean", mainBean);
		intent.putExtra("userId", nowUserId);
		// The cast lets the list travel as a Serializable extra; rows outside 0 to 8 return before
		// launching anything.
		intent.putExtra("familyList", (Serializable) familyList);
		switch (position) {
		case 0:
			intent.setClass(getActivity(), BloodSugarActivity40.class);
			break;
		case 5:
			intent.setClass(getActivity(), BloodPressureActivity40.class);
			break;
		case 8:
			intent.setClass(getActivity(), SLabActivity.class);
			break;
		case 4:
			intent.setClass(getActivity(), SymptiomRecordActivity.class);
			break;
		case 3:
			intent.setClass(getActivity(), StepModelAll.class);
			break;
		case 6:
			intent.setClass(getActivity(), WeightRecordActivity40.class);
			break;
		case 2:
			intent.setClass(getActivity(), RecordEatingActivity.class);
			break;
		case 1:
			intent.setClass(getActivity(), PharmacyActivity40.class);
			break;
		default:
			return;
		}
		startActivity(intent);
		BaseActivity.onStartAnim(getActivity());
	}

	/**
	 * Adapter for the fixed grid: every row is a list_record_item with eight RecordItem cells,
	 * filled on each getView from the fragment's bean, nowUserId and nowDate.
	 */
	class MainFragmentNewsAdapter extends BaseAdapter {
		private LayoutInflater layoutInflater;

		public MainFragmentNewsAdapter(Context context) {
			layoutInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// Nine rows, one per record kind, whatever the data holds; rows with no values still
			// render.
			return 9;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup arg2) {
			ViewHolder holder;
			// View holder pattern: findViewById runs only for a newly inflated row, and recycled
			// rows reuse the cached cells.
			if (convertView == null) {
				convertView = layoutInflater.inflate(R.layout.list_record_item,
						null);
				holder = new ViewHolder();
				/**
				 * 设置每行的对应 设置数据
				 */
				holder.item0 = (RecordItem) convertView
						.findViewById(R.id.record_0);
				holder.item1 = (RecordItem) convertView
						.findViewById(R.id.record_1);
				holder.item2 = (RecordItem) convertView
						.findViewById(R.id.record_2);
				holder.item3 = (RecordItem) convertView
						.findViewById(R.id.record_3);
				holder.item4 = (RecordItem) convertView
						.findViewById(R.id.record_4);
				holder.item5 = (RecordItem) convertView
						.findViewById(R.id.record_5);
				holder.item6 = (RecordItem) convertView
						.findViewById(R.id.record_6);
				holder.item7 = (RecordItem) convertView
						.findViewById(R.id.record_7);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			/**
			 * 根据数据类型设置数据
			 */
			switch (position) {
			case 0:
				holder.item0.setDataType(0, position, "血糖", bean.getBloodSugar(),
						"11", nowUserId, nowDate);
				holder.item1.setDataType(0, position, "-1", bean
						.getBloodSugar(), "1", nowUserId, nowDate);
				holder.item2.setDataType(0, position, "-1", bean
						.getBloodSugar(), "2", nowUserId, nowDate);
				holder.item3.setDataType(0, position, "-1", bean
						.getBloodSugar(), "4", nowUserId, nowDate);
				holder.item4.setDataType(0, position, "-1", bean
						.getBloodSugar(), "6", nowUserId, nowDate);
				holder.item5.setDataType(0, position, "-1", bean
						.getBloodSugar(), "7", nowUserId, nowDate);
				holder.item6.setDataType(0, position, "-1", bean
						.getBloodSugar(), "9", nowUserId, nowDate);
				holder.item7.setDataType(0, position, "-1", bean
						.getBloodSugar(), "10", nowUserId, nowDate);
				// Listeners are rebound on every getView, so a recycled view calls back with its
				// current position.
				showDetailView(0, position, "血糖", holder, bean.getMeals());
				break;
			case 1:
				holder.item0.setDataType(1, position, "用药",
						bean.getMedication(), "11", nowUserId, nowDate);
				holder.item1.setDataType(1, position, "-1", bean
						.getMedication(), "1", nowUserId, nowDate);
				holder.item2.setDataType(1, position, "-1", bean
						.getMedication(), "2", nowUserId, nowDate);
				holder.item3.setDataType(1, position, "-1", bean
						.getMedication(), "4", nowUserId, nowDate);
				holder.item4.setDataType(1, position, "-1", bean
						.getMedication(), "6", nowUserId, nowDate);
				holder.item5.setDataType(1, position, "-1", bean
						.getMedication(), "7", nowUserId, nowDate);
				holder.item6.setDataType(1, position, "-1", bean
						.getMedication(), "9", nowUserId, nowDate);
				holder.item7.setDataType(1, position, "-1", bean
						.getMedication(), "10", nowUserId, nowDate);
				showDetailView(1, position, "用药", holder, bean.getMeals());
				break;
			case 2:
				holder.item0.setDataType(1, position, "用餐", bean.getMeals(), "11",
						nowUserId, nowDate);
				holder.item1.setDataType(1, position, "-1", bean.getMeals(),
						"1", nowUserId, nowDate);
				holder.item2.setDataType(1, position, "-1", bean.getMeals(),
						"2", nowUserId, nowDate);
				holder.item3.setDataType(1, position, "-1", bean.getMeals(),
						"4", nowUserId, nowDate);
				holder.item4.setDataType(1, position, "-1", bean.getMeals(),
						"6", nowUserId, nowDate);
				holder.item5.setDataType(1, position, "-1", bean.getMeals(),
						"7", nowUserId, nowDate);
				holder.item6.setDataType(1, position, "-1", bean.getMeals(),
						"9", nowUserId, nowDate);
				holder.item7.setDataType(1, position, "-1", bean.getMeals(),
						"10", nowUserId, nowDate);
				showDetailView(2, position, "用餐", holder, bean.getMeals());
				break;
			case 3:
				holder.item0.setDataType(2, position, "计步",
						bean.getRememberStep(), "11", nowUserId, nowDate);
				holder.item1.setDataType(2, position, "-1", bean
						.getRememberStep(), "1", nowUserId, nowDate);
				holder.item2.setDataType(2, position, "-1", bean
						.getRememberStep(), "2", nowUserId, nowDate);
				holder.item3.setDataType(2, position, "-1", bean
						.getRememberStep(), "4", nowUserId, nowDate);
				holder.item4.setDataType(2, position, "-1", bean
						.getRememberStep(), "6", nowUserId, nowDate);
				holder.item5.setDataType(2, position, "-1", bean
						.getRememberStep(), "7", nowUserId, nowDate);
				holder.item6.setDataType(2, position, "-1", bean
						.getRememberStep(), "9", nowUserId, nowDate);
				holder.item7.setDataType(2, position, "-1", bean
						.getRememberStep(), "10", nowUserId, nowDate);
				showDetailView(2, position, "计步", holder, bean
						.getRememberStep());
				break;
			case 4:
				holder.item0.setDataType(1, position, "症状", bean.getSymptom(),
						"11", nowUserId, nowDate);
				holder.item1.setDataType(1, position, "-1", bean.getSymptom(),
						"1", nowUserId, nowDate);
				holder.item2.setDataType(1, position, "-1", bean.getSymptom(),
						"2", nowUserId, nowDate);
				holder.item3.setDataType(1, position, "-1", bean.getSymptom(),
						"4", nowUserId, nowDate);
				holder.item4.setDataType(1, position, "-1", bean.getSymptom(),
						"6", nowUserId, nowDate);
				holder.item5.setDataType(1, position, "-1", bean.getSymptom(),
						"7", nowUserId, nowDate);
				holder.item6.setDataType(1, position, "-1", bean.getSymptom(),
						"9", nowUserId, nowDate);
				holder.item7.setDataType(1, position, "-1", bean.getSymptom(),
						"10", nowUserId, nowDate);
				showDetailView(2, position, "症状", holder, bean.getSymptom());
				break;
			case 5:
				holder.item0.setDataType(3, position, "血压", bean
						.getBloodPressure(), "11", nowUserId, nowDate);
				holder.item1.setDataType(3, position, "-1", bean
						.getBloodPressure(), "1", nowUserId, nowDate);
				holder.item2.setDataType(3, position, "-1", bean
						.getBloodPressure(), "2", nowUserId, nowDate);
				holder.item3.setDataType(3, position, "-1", bean
						.getBloodPressure(), "4", nowUserId, nowDate);
				holder.item4.setDataType(3, position, "-1", bean
						.getBloodPressure(), "6", nowUserId, nowDate);
				holder.item5.setDataType(3, position, "-1", bean
						.getBloodPressure(), "7", nowUserId, nowDate);
				holder.item6.setDataType(3, position, "-1", bean
						.getBloodPressure(), "9", nowUserId, nowDate);
				holder.item7.setDataType(3, position, "-1", bean
						.getBloodPressure(), "10", nowUserId, nowDate);
				showDetailView(3, position, "血压", holder, bean
						.getBloodPressure());
				break;
			case 6:
				holder.item0.setDataType(2, position, "体重", bean.getWeight(),
						"11", nowUserId, nowDate);
				holder.item1.setDataType(2, position, "-1", bean.getWeight(),
						"1", nowUserId, nowDate);
				holder.item2.setDataType(2, position, "-1", bean.getWeight(),
						"2", nowUserId, nowDate);
				holder.item3.setDataType(2, position, "-1", bean.getWeight(),
						"4", nowUserId, nowDate);
				holder.item4.setDataType(2, position, "-1", bean.getWeight(),
						"6", nowUserId, nowDate);
				holder.item5.setDataType(2, position, "-1", bean.getWeight(),
						"7", nowUserId, nowDate);
				holder.item6.setDataType(2, position, "-1", bean.getWeight(),
						"9", nowUserId, nowDate);
				holder.item7.setDataType(2, position, "-1", bean.getWeight(),
						"10", nowUserId, nowDate);
				showDetailView(2, position, "体重", holder, bean.getWeight());
				break;
			case 7:
				holder.item0.setDataType(1, position, "心情", bean.getMood(), "11",
						nowUserId, nowDate);
				holder.item1.setDataType(1, position, "-1", bean.getMood(), "1",
						nowUserId, nowDate);
				holder.item2.setDataType(1, position, "-1", bean.getMood(), "2",
						nowUserId, nowDate);
				holder.item3.setDataType(1, position, "-1", bean.getMood(), "4",
						nowUserId, nowDate);
				holder.item4.setDataType(1, position, "-1", bean.getMood(), "6",
						nowUserId, nowDate);
				holder.item5.setDataType(1, position, "-1", bean.getMood(), "7",
						nowUserId, nowDate);
				holder.item6.setDataType(1, position, "-1", bean.getMood(), "9",
						nowUserId, nowDate);
				holder.item7.setDataType(
						1,
						position,
						"-1",
						bean.getMood(),
						"10",
						nowUserId,
						nowDate);
				showDetailView(1, position, "心情", holder, bean.getMood());
				break;
			case 8:
				holder.item0.setDataType(1, position, "检查",
						bean.getSingleLaboratory(), "11", nowUserId, nowDate);
				holder.item1.setDataType(1, position, "-1", bean
						.getSingleLaboratory(), "1", nowUserId, nowDate);
				holder.item2.setDataType(1, position, "-1", bean
						.getSingleLaboratory(), "2", nowUserId, nowDate);
				holder.item3.setDataType(1, position, "-1", bean
						.getSingleLaboratory(), "4", nowUserId, nowDate);
				holder.item4.setDataType(1, position, "-1", bean
						.getSingleLaboratory(), "6", nowUserId, nowDate);
				holder.item5.setDataType(1, position, "-1", bean
						.getSingleLaboratory(), "7", nowUserId, nowDate);
				holder.item6.setDataType(1, position, "-1", bean
						.getSingleLaboratory(), "9", nowUserId, nowDate);
				holder.item7.setDataType(1, position, "-1", bean
						.getSingleLaboratory(), "10", nowUserId, nowDate);
				showDetailView(1, position, "检查", holder, bean
						.getSingleLaboratory());
				break;
			}
			return convertView;
		}

		/**
		 * Holds the eight cells of one row so getView can skip lookups on recycled views.
		 */
		public class ViewHolder {
			private RecordItem item0;
			private RecordItem item1;
			private RecordItem item2;
			private RecordItem item3;
			private RecordItem item4;
			private RecordItem item5;
			private RecordItem item6;
			private RecordItem item7;
		}
	}

	public void loadCalendar() {
		// Month markers are requested only while the fragment is visible; network errors are
		// ignored and leave the popup unmarked.
		if (!isHidden()) {
			try {
				String mainUrl = Constant.URL_MAIN + "/api/record/monthData";
				StringZipRequest postRequest = new StringZipRequest(
						Request.Method.POST, mainUrl,
						new Response.Listener<String>() {
							@Override
							public void onResponse(String response) {
								dealwithCalendar(response);
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
							}
						}) {
					@Override
					protected String getParamsNew() {
						Map<String, String> params = new LinkedHashMap<String, String>(
								2);
						params.put("accountId", nowUserId);
						params.put("recordDate",
								Util.stringToDate10(nowDate, 0));
						return StringZipRequest.createParam(params);
					}
				};
				mQueue.add(postRequest);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	protected void dealwithCalendar(String response) {
		try {
			String s = URLDecoder.decode(response, "UTF-8");
			com.google.gson.Gson gson = new com.google.gson.Gson();
			ResMsgNew rm = gson.fromJson(s, ResMsgNew.class);
			if (rm != null && Util.checkEmpty(rm.getBody())
					&& Util.checkEmpty(rm.getHead())) {
				MainRecordWarnBean bean = gson.fromJson(
						gson.toJson(rm.getBody()), MainRecordWarnBean.class);
				if (bean != null) {
					// Markers are applied only while the calendar popup is still open; a response
					// that arrives after dismissal is dropped.
					if (popWindow == null || !popWindow.isShowing()) {
						return;
					}
					monthData = bean.getMonthData();
					if (Util.checkEmpty(monthData)) {
						// The "#"-separated monthData goes to the popup together with the year and
						// month split from nowDate, so yyyy-MM-dd yields yyyy and MM.
						String[] ss = nowDate.split("\\-");
						String[] mark = monthData.split("\\#");
						popWindow.setDayMark(ss[0], ss[1], mark);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Stores the flag for onResume, which would otherwise reload data while the fragment is
		// hidden behind a sibling.
		this.hidden = hidden;
		if (!hidden) {
			// Coming back into view reloads the day grid, the work/holiday setting and the family
			// list.
			LoadingNewsLists();
			getTimeSet();
			loadFamilyData();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Resume does the same three loads unless the fragment is currently hidden.
		if (!hidden) {
			LoadingNewsLists();
			getTimeSet();
			loadFamilyData();
		}
	}

	/**
	 * Last value passed to onHiddenChanged; it stays false until the first call.
	 */
	private boolean hidden;

	public void LoadingNewsLists() {
		CommonUtil.changeTran(getActivity(), 1);
		if (!isHidden()) {
			// The guide tip runs once per fragment instance and only while the overall counter is
			// 6 or less, so it appears on seven occasions in total. While record_guide_times_1 is
			// below 3, the "tap a cell to add a record" text is used. After that, the notice that
			// the monitoring-period setting has moved is used until record_guide_times_2 reaches
			// 3, and then the first text returns.
			if (!hasShowOnce) {
				int rGTimes = PrefTool.getIntegerData("record_guide_times", 0);
				if (rGTimes > 6) {
					recordTip.setVisibility(View.GONE);
				} else {
					recordTip.setVisibility(View.VISIBLE);
					int type = new Random().nextInt(1);
					if (type == 0
							&& PrefTool
									.getIntegerData("record_guide_times_1", 0) < 3) {
						recordTip.setText("点击格子,添加记录");
						PrefTool.putIntegerData(
								"record_guide_times_1",
								PrefTool.getIntegerData(
										"record_guide_times_1", 0) + 1);// 次数加一
					} else if (PrefTool.getIntegerData(
							"record_guide_times_2", 0) < 3) {
						PrefTool.putIntegerData(
								"record_guide_times_2",
								PrefTool.getIntegerData(
										"record_guide_times_2", 0) + 1);// 次数加一
						recordTip.setText("设置监测时段搬家啦，去\"我\"看看");
					} else {
						recordTip.setText("点击格子,添加记录");
						PrefTool.putIntegerData(
								"record_guide_times_1",
								PrefTool.getIntegerData(
										"record_guide_times_1", 0) + 1);// 次数加一
					}
					// The overall counter rises once per shown tip, whichever text was chosen.
					PrefTool.putIntegerData("record_guide_times",
							PrefTool.getIntegerData("record_guide_times", 0)
									+ 1);// 次数加一
					// Message 0 of mHandler hides the tip after 3 seconds.
					mHandler.sendEmptyMessageDelayed(0, 3000);
				}
				hasShowOnce = true;
			}

			// Loads the day's cells for nowUserId and nowDate. Both listeners end the refresh
			// animation and any progress dialog; only the success path passes the body on to
			// dealwithOp.
			try {
				String mainUrl = Constant.URL_MAIN + "/api/record/cell";
				StringZipRequest postRequest = new StringZipRequest(
						Request.Method.POST, mainUrl,
						new Response.Listener<String>() {
							@Override
							public void onResponse(String response) {
								xxLeaveMsgView.onRefreshComplete();
								dismissDialog();
								dealwithOp(response);
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								xxLeaveMsgView.onRefreshComplete();
								dismissDialog();
							}
						}) {
					@Override
					protected String getParamsNew() {
						Map<String, String> params = new LinkedHashMap<String, String>(
								2);
						params.put("accountId", nowUserId);
						params.put("recordDate",
								Util.stringToDate10(nowDate, 0));
						return StringZipRequest.createParam(params);
					}
				};
				mQueue.add(postRequest);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Replaces bean with the parsed body and redraws all nine rows. When the body or head is
	 * missing, the server message is shown through ErrorMessage.getMsgMean instead.
	 */
	protected void dealwithOp(String response) {
		try {
			String s = URLDecoder.decode(response, "UTF-8");
			com.google.gson.Gson gson = new com.google.gson.Gson();
			ResMsgNew rm = gson.fromJson(s, ResMsgNew.class);
			if (rm != null && Util.checkEmpty(rm.getBody())
					&& Util.checkEmpty(rm.getHead())) {
				bean = gson.fromJson(
						gson.toJson(rm.getBody()), MainRecordAllBean.class);
				if (bean != null) {
					adapter.notifyDataSetChanged();
					xxLeaveMsgView.setVisibility(View.VISIBLE);
					xxLeaveMsgView.onRefreshComplete();
				}
			} else {
				showToast(ErrorMessage.getMsgMean(rm.getHead().getMsg()));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fetches the work/holiday setting for the shown day; errors are ignored, and the last shown
	 * selection stays.
	 */
	public void getTimeSet() {
		try {
			String mainUrl = Constant.URL_MAIN + "/api/user/conf/time/setting/get";
			StringZipRequest postRequest = new StringZipRequest(
					Request.Method.POST, mainUrl,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							dWithResult(response);
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
						}
					}) {
				@Override
				protected String getParamsNew() {
					Map<String, String> params = new LinkedHashMap<String, String>(
							1);
					// This endpoint receives nowDate in its yyyy-MM-dd form, not through
					// Util.stringToDate10 as the record endpoints do.
					params.put("date", nowDate);
					return StringZipRequest.createParam(params);
				}
			};
			mQueue.add(postRequest);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void dWithResult(String response) {
		try {
			String s = URLDecoder.decode(response, "UTF-8");
			com.google.gson.Gson gson = new com.google.gson.Gson();
			ResMsgNew rm = gson.fromJson(s, ResMsgNew.class);
			if (rm != null && Util.checkEmpty(rm.getHead())) {
				TimeValueBean bean = gson.fromJson(
						gson.toJson(rm.getBody()), TimeValueBean.class);
				// Type 1000 means a work day and any other type means a holiday. The choice goes
				// into selectWork, type, the button highlight and the shared SportUtil.isWork
				// string "1000" or "1010".
				if (bean.getType() == 1000) {
					selectWork = true;
					type = 0;
					tvWork.setBackgroundResource(R.drawable.chart_top_left_pre);
					tvWork.setTextColor(getResources().getColor(R.color.white));
					tvHoliday
							.setBackgroundResource(R.drawable.chart_top_middle_nor);
					tvHoliday.setTextColor(getResources()
							.getColor(R.color.topbar));
					tvSetting
							.setBackgroundResource(R.drawable.chart_top_right_nor);
					tvSetting.setTextColor(getResources()
							.getColor(R.color.topbar));
					SportUtil.isWork = "1000";
				} else {
					selectWork = false;
					type = 1;
					tvWork.setBackgroundResource(R.drawable.chart_top_left_nor);
					tvWork.setTextColor(getResources().getColor(R.color.topbar));
					tvHoliday
							.setBackgroundResource(R.drawable.chart_top_middle_pre);
					tvHoliday.setTextColor(getResources().getColor(R.color.white));
					tvSetting
							.setBackgroundResource(R.drawable.chart_top_right_nor);
					tvSetting.setTextColor(getResources()
							.getColor(R.color.topbar));
					SportUtil.isWork = "1010";
				}
			} else {
				showToast(ErrorMessage.getMsgMean(rm.getHead().getMsg()));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends the choice of the tapped button, which has already set selectWork before this call.
	 */
	public void editTimeSet() {
		try {
			String mainUrl = Constant.URL_MAIN + "/api/user/conf/time/setting/modify";
			StringZipRequest postRequest = new StringZipRequest(
					Request.Method.POST, mainUrl,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							dealWithResult(response);
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
						}
					}) {
				@Override
				protected String getParamsNew() {
					Map<String, String> params = new LinkedHashMap<String, String>(
							1);
					// "1000" stands for work and "1010" for holiday, the same codes that
					// dWithResult reads back.
					if (selectWork) {
						params.put("type", "1000");
					} else {
						params.put("type", "1010");
					}
					return StringZipRequest.createParam(params);
				}
			};
			mQueue.add(postRequest);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void dealWithResult(String response) {
		try {
			String s = URLDecoder.decode(response, "UTF-8");
			com.google.gson.Gson gson = new com.google.gson.Gson();
			ResMsgNew rm = gson.fromJson(s, ResMsgNew.class);
			// Any reply with a head counts as success here, and SportUtil.isWork is updated only
			// then. Without a head, a failure toast appears and the highlight stays as tapped.
			if (rm != null && Util.checkEmpty(rm.getHead())) {
				showToast("切换成功!");
				if (selectWork) {
					SportUtil.isWork = "1000";
				} else {
					SportUtil.isWork = "1010";
				}
			} else {
				showToast("切换失败!");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/* 点击Item弹出框 */
	public void showDeleteOK(final int position) {
		new AlertDialog.Builder(this.getActivity())
		// 设置对话框标题
				.setTitle("温馨提示")
				// 添加选择列表
				.setItems(new String[] { "删除该记录" },
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						}).create().show();
	}

	/**
	 * Requests the whole member list with an empty parameter map; a queueing failure and a network
	 * failure both show the same connectivity toast.
	 */
	public void loadFamilyData() {
		try {
			String url = Constant.URL_MAIN + "/api/user/info/family/list";
			StringZipRequest postRequest = new StringZipRequest(
					Request.Method.POST, url,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							dealWithFamily(response);
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							showToast("无有效网络连接,请确认后重试!");
						}
					}) {
				@Override
				protected String getParamsNew() {
					Map<String, String> params = new LinkedHashMap<String, String>(
							0);
					return StringZipRequest.createParam(params);
				}
			};
			mQueue.add(postRequest);
		} catch (Exception e1) {
			dismissDialog();
			showToast("无有效网络连接,请确认后重试!");
		}
	}

	public void dealWithFamily(String response) {
		try {
			String s = URLDecoder.decode(response, "UTF-8");
			com.google.gson.Gson gson = new com.google.gson.Gson();
			ResMsgNew rm = gson.fromJson(s, ResMsgNew.class);
			if (rm != null && Util.checkEmpty(rm.getBody())
					&& Util.checkEmpty(rm.getHead())) {
				MyFamilyBean myFamilyBean = gson.fromJson(
						gson.toJson(rm.getBody()), MyFamilyBean.class);
				// An empty or missing result set leaves familyList and the current member
				// untouched.
				if (myFamilyBean.getResult_set() == null
						|| myFamilyBean.getResult_set().size() < 1) {
					return;
				}
				List<MyFamilyValueBean> list = myFamilyBean.getResult_set();
				if (null == list || list.isEmpty()) {
					return;
				}
				familyList = list;
				// Re-selects the member stored in family_id, defaulting to the logged-in user. If
				// no entry matches, nowUserId and the avatar keep their previous values.
				for (MyFamilyValueBean enty : familyList) {
					if (enty.getUser_no().equals(
							PrefTool.getStringData("family_id", Constant
									.getUserBean().getUser_no()))) {
						nowUserIcon = enty.getFilePath();
						nowUserId = enty.getUser_no();
						nowUserHeight = enty.getHight();
						// The height from the list is written back to preferences, so a height
						// changed through the height dialog is kept for the next start.
						PrefTool.putStringData("family_height", enty.getHight());
						if (Util.checkEmpty(nowUserIcon)) {
							selectUser.setImageUrl(nowUserIcon);
						} else {
							selectUser
									.setImageResource(R.drawable.center_my_family_head_icon);
						}
						familyAdd = false;
					}
				}
			} else {
				showToast(ErrorMessage.getMsgMean(rm.getHead().getMsg()));
			}
		} catch (Exception e) {
			showToast("获取数据失败,请检查网络连接!");
		}
	}

	/**
	 * Delayed UI actions posted from this fragment: message 0 hides the guide tip, and message 1
	 * restores the work or holiday highlight after the setting screen is opened.
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				recordTip.setVisibility(View.GONE);
				break;
			case 1:
				// selectWork holds the last tapped or loaded choice, so the highlight returns to
				// whatever was active before the setting tap.
				if (selectWork) {
					selectBgCo(0);
				} else {
					selectBgCo(1);
				}
				break;
			}
			super.handleMessage(msg);
		}
	};
}
