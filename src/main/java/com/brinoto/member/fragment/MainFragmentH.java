/*
 * Runs the home tab: it inflates the page, builds a pull-to-refresh list with a header (banner
 * pager, four shortcut buttons, stats text) and a footer, and fills them from a POST to the home
 * endpoint. Every server reply is URL-decoded, parsed by Gson into ResMsgNew, and counts as
 * success only when the head state is "0000". The list's scroll position feeds changeBg, which
 * fades the top bar and recolours the check-in button; that button's state comes from taskVo,
 * shared between the home reply, refleshSign, changeBg and doWithSign. The blood-sugar shortcut
 * may first fetch and store time-bucket settings before opening its entry dialog. A single network
 * location fix fills the static address map and then stops updates.
 */
package com.brinoto.member.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.brinoto.member.HomePage;
import com.brinoto.member.R;
import com.brinoto.member.advser.HealthAdviserMainDoctor;
import com.brinoto.member.base.BaseActivity;
import com.brinoto.member.base.BaseFragment;
import com.brinoto.member.bean.AdDto;
import com.brinoto.member.bean.BloodSugarRecord40Bean;
import com.brinoto.member.bean.HomeGroupNewsDto;
import com.brinoto.member.bean.KangxunMessage;
import com.brinoto.member.bean.NewsDto;
import com.brinoto.member.bean.PointChangeDto;
import com.brinoto.member.bean.RHomeBean;
import com.brinoto.member.bean.ResMsgNew;
import com.brinoto.member.bean.TimeBean;
import com.brinoto.member.bean.TimeValueBean;
import com.brinoto.member.home.HealthToolsActivity;
import com.brinoto.member.me.IntegralRewardActivity;
import com.brinoto.member.record.BaseRecordActivity;
import com.brinoto.member.record.MyAlertDialogAddBloodSugarHome;
import com.brinoto.member.sport2.SportUtil;
import com.brinoto.member.sport2.StepModelAll;
import com.brinoto.member.toptic.TopicInfoActivity;
import com.brinoto.member.util.Base64;
import com.brinoto.member.util.CommonUtil;
import com.brinoto.member.util.Constant;
import com.brinoto.member.util.GZUtil;
import com.brinoto.member.util.PrefTool;
import com.brinoto.member.util.StringZipRequest;
import com.brinoto.member.util.Util;
import com.brinoto.member.util.db.HealthOperateDao;
import com.brinoto.member.widget.HomeViewPager1;
import com.brinoto.member.widget.image.HealthSmartImageView;
import com.brinoto.member.widget.pullreflesh.HealthXListView;
import com.brinoto.member.widget.pullreflesh.PullToRefreshBase;
import com.brinoto.member.widget.pullreflesh.PullToRefreshBase.Mode;
import com.brinoto.member.widget.pullreflesh.PullToRefreshBase.OnRefreshListener;

import gz.dw.qq.health.QQHealthUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * 主页
 */
@SuppressLint("HandlerLeak")
public class MainFragmentH extends BaseFragment implements
		OnClickListener, AMapLocationListener {
	/**
	 * Banner entries from the last home reply; a null or empty list hides the pager and makes the
	 * top bar opaque.
	 */
	private List<AdDto> adList;
	/**
	 * Static, so it is shared by every instance of the fragment; onLocationChanged writes the keys
	 * "state", "city" and "subLocality".
	 */
	public static Map<String, String> address = new HashMap<String, String>();
	private TextView topTitle;
	private RelativeLayout topBarRoot;
	private TextView topMargin;
	private ImageView topMask;
	/**
	 * Check-in button; dailySign reads its text to decide whether a request is still needed.
	 */
	private TextView btnSign;
	private ImageView helpImage;
	private ImageView imgTip;

	private TextView infoSign;
	private TextView infoKio;
	private TextView infoPost;
	private TextView infoRecord;
	private TextView infoSign1;
	private TextView infoKio1;
	private TextView infoPost1;
	private TextView infoRecord1;
	private Button butIntegr;
	private HealthOperateDao dao;
	private MyAdapter adapter;
	/**
	 * News groups for the list; stays null until the first successful home reply, and the adapter
	 * reports zero rows while it is null.
	 */
	private List<HomeGroupNewsDto> mList = null;
	private View headerView;
	/**
	 * Check-in and points state from the home reply; getIs_check_in() == 1 selects the checked-in
	 * look in both refleshSign and changeBg.
	 */
	private PointChangeDto taskVo;
	/**
	 * Created lazily by loadHomeMessage or loadTiemBuketData; dailySign and
	 * requestAddBloodSugarRecord use it without creating it, so one of those loads must run first.
	 */
	private RequestQueue mQueue = null;
	/**
	 * Set while a check-in request is in flight, so repeated taps send only one request; both
	 * response callbacks clear it.
	 */
	private boolean signRun = false;
	private HomeViewPager1 viewPager;
	private String province, city, district;
	private TextView recordTip;
	private int oldHeight = 0;
	private int oldScroll = 0;
	/**
	 * The time-bucket entry whose type is 1000, kept so that saveTimeDuring can write its eight
	 * values.
	 */
	private TimeValueBean workDesgin;
	private LocationManagerProxy mLocationManagerProxy;
	/**
	 * Last value passed to onHiddenChanged; onResume refreshes only while this is false.
	 */
	private boolean hidden;
	private HealthXListView xxLeaveMsgView;
	private ListView mListView;

	private ImageView mImgDoctorTips = null;

	/**
	 * A message with what == 0 hides the record tip; any other message is ignored.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				recordTip.setVisibility(View.GONE);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View review = inflater.inflate(R.layout.layout_home_page_new,
				container, false);
		return review;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initLocalAddress();
		initView();
		initTopBar();
		dao = new HealthOperateDao(getActivity(), true);
		deleteStepData();
	}

	/**
	 * 删除当前用户非当天的计步数据
	 */
	public void deleteStepData() {
		// Removes each key in "sport_step_data" that contains the current user's id but not
		// today's date string from SportUtil.getDate(null). Each removal is committed on its own.
		// Any exception, such as a missing user bean, is printed and the method simply returns.
		SharedPreferences sp = getActivity().getSharedPreferences(
				"sport_step_data", Context.MODE_PRIVATE);
		Map<String, ?> all = sp.getAll();
		try {
			Map<String, ?> map = all;
			Set<String> keySet = map.keySet();
			for (String key : keySet) {
				if (key.indexOf(SportUtil.getDate(null)) == -1
						&& key.indexOf(Constant.getUserBean().getId()) != -1) {
					Editor editor = sp.edit();
					editor.remove(key);
					editor.commit();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void initLocalAddress() {
		// 获取LocationManagerProxy实例
		mLocationManagerProxy = LocationManagerProxy
				.getInstance(getActivity());
		// 设置定位Gps禁用
		mLocationManagerProxy.setGpsEnable(false);
		// Provider传入lbs 意味着只有网络定位
		// 每间隔2秒15米进行一次定位，注意第三个参数的单位是米
		mLocationManagerProxy.requestLocationData("lbs",
				2000, 15, this);
	}

	private void initView() {
		recordTip = (TextView) getView().findViewById(R.id.record_cancel);
		xxLeaveMsgView = (HealthXListView) getView().findViewById(
				R.id.list_home);
		// This call also creates headerView, viewPager and mImgDoctorTips, which later refresh and
		// scroll code reads.
		initPullToRefresh();
		recordTip.setVisibility(View.GONE);
	}

	public void initTopBar() {
		topTitle = (TextView) getView().findViewById(R.id.title);
		LinearLayout backBtn = (LinearLayout) getView().findViewById(
				R.id.btn_left_back_view);
		topBarRoot = (RelativeLayout) getView().findViewById(R.id.top_bar_root);
		topMargin = (TextView) getView().findViewById(R.id.top_margin);
		// When CommonUtil.checkTran() is true, the spacer takes the height
		// Constant.StatusBarHeight and is shown; otherwise it collapses and takes no space.
		if (CommonUtil.checkTran()) {
			RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) topMargin
					.getLayoutParams();
			param.height = Constant.StatusBarHeight;
			topMargin.setLayoutParams(param);
			topMargin.setVisibility(View.VISIBLE);
		} else {
			topMargin.setVisibility(View.GONE);
		}
		topMask = (ImageView) getView().findViewById(R.id.top_mask);
		imgTip = (ImageView) getView().findViewById(R.id.iv_news_tips);
		btnSign = (TextView) getView().findViewById(R.id.btn_right);
		topTitle.setBackgroundResource(R.drawable.home_logo);
		imgTip.setVisibility(View.INVISIBLE);
		backBtn.setVisibility(View.INVISIBLE);
		btnSign.setVisibility(View.VISIBLE);
		refleshSign();
		btnSign.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Inside this anonymous listener, getClass() returns the listener's own class,
				// whose name starts with "MainFragmentH$", so the contains check passes on every
				// tap.
				String name = this.getClass().getName();
				if (name.contains("MainFragmentH")) {
					dailySign();
				}
			}
		});
		// Starts the bar in its fully transparent state, matching a list scrolled to the top.
		changeBg(0.0f);
	}

	/**
	 * 初始化记录血糖的弹窗
	 */
	private void initBloodSugaerDialog() {
		// Opens the blood-sugar entry dialog and wires its callbacks; choosing a time does nothing
		// here, and the record is sent only from the confirm click.
		final MyAlertDialogAddBloodSugarHome alertDialogBloodSugar = new MyAlertDialogAddBloodSugarHome(
				getActivity());
		alertDialogBloodSugar.show();
		alertDialogBloodSugar
				.setOnMyShowSelectDialogListener(new MyAlertDialogAddBloodSugarHome.OnMyShowSelectDialogListener() {

					@Override
					public void onMyShowClick(View V) {
						alertDialogBloodSugar.setShowTimeDialog(true);
					}
				});
		alertDialogBloodSugar
				.setOnMyTimeSelectListener(new MyAlertDialogAddBloodSugarHome.OnMyTimeSelectListener() {
					@Override
					public void onMyTimeSelect(int time_bucket,
							String btn_select_time_time) {

					}
				});

		alertDialogBloodSugar
				.setOnMyClickListener(new MyAlertDialogAddBloodSugarHome.OnMyClickListener() {

					@Override
					public void onMyClick(View v, BloodSugarRecord40Bean bean) {
						// Validation runs in order: blank input, then non-numeric input, then the
						// range. The dialog is dismissed only when a value is accepted and sent.
						if (TextUtils.isEmpty(bean.getRecord().trim())) {
							Toast.makeText(getActivity(),
									getString(R.string.msg_empty_sugar_vaule),
									Toast.LENGTH_LONG).show();
						} else {
							float sugerValue;
							try {
								sugerValue = Float.parseFloat(bean.getRecord());
								// Rewrites the record in Float's string form, e.g. "06.5" becomes
								// "6.5" and "5" becomes "5.0", so that the normalised text is what
								// gets Base64-encoded.
								bean.setRecord(sugerValue + "");
							} catch (Exception e) {
								showToast("请输入正常的血糖值!");
								return;
							}
							// The accepted range is 0 < value <= 33; for example 0 and 33.1 are
							// rejected, while 33 is sent.
							if (sugerValue <= 0.0f) {
								showToast("请输入大于0的血糖值!");
							} else if (sugerValue <= 33.0f) {
								requestAddBloodSugarRecord(bean);
								alertDialogBloodSugar.dismiss();
							} else {
								showToast("血糖值不能大于33!");
							}
						}

					}
				});
	}

	/**
	 * 请求后台添加血糖一个记录
	 */
	private void requestAddBloodSugarRecord(
			final BloodSugarRecord40Bean bloodSugarBean) {
		// A null bean is ignored with no toast and no request.
		if (bloodSugarBean != null) {
			try {
				myInitDailog(getString(R.string.adding_record));
				String url = Constant.URL_MAIN + "/api/record/addRecord";
				StringZipRequest request = new StringZipRequest(Method.POST,
						url, new Listener<String>() {
							@Override
							public void onResponse(String response) {
								dismissDialog();
								// The record is pushed to QQ health only when parseAddRecord
								// reports a "0000" success.
								if (parseAddRecord(response)) {
									// 更新血糖记录到QQ
									QQHealthUtils.updateBloodSugar2QQ(
											getActivity(), bloodSugarBean);
								}
							}
						}, new ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								dismissDialog();
								showToast(R.string.fail_add);
							}
						}) {
					@Override
					protected String getParamsNew() throws AuthFailureError {
						// The body fields are: accountId from the "family_id" preference, falling
						// back to the user's user_no; today's yyyy-MM-dd date passed through
						// Util.stringToDate10(..., 0); recordType "1"; the dialog's time bucket;
						// and the record text Base64-encoded with flag 0.
						Map<String, String> params = new LinkedHashMap<String, String>(4);
						String nowUserId = PrefTool.getStringData(
								"family_id", Constant
										.getUserBean().getUser_no());
						params.put("accountId", nowUserId);
						SimpleDateFormat sdf = new SimpleDateFormat(
								"yyyy-MM-dd", Locale.getDefault());
						params.put("recordDate", Util.stringToDate10(sdf
								.format(new Date()), 0));
						params.put("recordType", "1");
						int timeBucket = bloodSugarBean.getTimeBucket();
						params.put("timeBucket", timeBucket + "");
						String base64Str = Base64
								.encodeToString(bloodSugarBean.getRecord()
										.getBytes(), 0);
						params.put("content", base64Str);
						return StringZipRequest.createParam(params);
					}
				};
				mQueue.add(request);
			} catch (Exception e) {
				showToast(R.string.exp_add);
				System.out.println("添加血糖记录出现异常！！！");
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns true only when the response is non-empty, the fragment is still attached, the JSON
	 * parses, and the head state is "0000". Other states toast the server message, or a fallback
	 * text when it is empty. A null head returns false with no toast.
	 */
	private boolean parseAddRecord(String response) {
		if (!TextUtils.isEmpty(response)
				&& getActivity() != null
				&& !isDetached()) {
			boolean flag = false;
			try {
				// If decoding fails, the raw response is parsed as it is.
				response = URLDecoder.decode(response, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			BaseRecordActivity.mySystemOut(response);
			try {
				Gson gson = new Gson();
				ResMsgNew rm = gson.fromJson(response, ResMsgNew.class);
				if (rm != null && rm.getHead() != null) {
					if (rm.getHead().getState().equals("0000")) {
						showToast(getString(R.string.add_record_success));
						flag = true;
					} else {
						String msg = rm.getHead().getMsg();
						if (!TextUtils.isEmpty(msg)) {
							showToast(msg);
						} else {
							showToast(getString(R.string.fail_add_record));
						}
					}
				}
			} catch (Exception exp) {
				showToast(getString(R.string.fail_add_record));
				exp.printStackTrace();
			}
			return flag;
		}
		return false;
	}

	/**
	 * 加载时间段，设定血糖的时间段
	 */
	public void loadTiemBuketData() {
		// Requests the user's time-bucket settings with an empty body. The blood-sugar dialog
		// opens from the success callback, whether or not parsing worked, but not on a network
		// error.
		if (mQueue == null) {
			mQueue = Volley.newRequestQueue(getActivity());
		}
		try {
			initDailog();
			String url = "/api/user/conf/time/setting/view";
			StringZipRequest request = new StringZipRequest(Method.POST, Constant.URL_MAIN
					+ url, new Listener<String>() {
				public void onResponse(String response) {
					try {
						parseTimeBucketResult(response);
					} catch (Exception e) {
						dismissDialog();
						showToast("发送失败，请检查网络后重试!");
					}finally {
						dismissDialog();
					}
					initBloodSugaerDialog();
				}
			}, new Response.ErrorListener() {
				public void onErrorResponse(VolleyError error) {
					dismissDialog();
					showToast("请求失败,请检查您的网络设置");
				}
			}) {
				@Override
				protected String getParamsNew() {
					Map<String, String> params = new LinkedHashMap<String, String>(0);
					return StringZipRequest.createParam(params);
				}
			};
			mQueue.add(request);
		} catch (Exception e) {
		} finally {
			dismissDialog();
		}
	}

	/**
	 * Needs both head and body to pass Util.checkEmpty. On "0000" the body is re-serialised and
	 * read as TimeBean, the type-1000 entry is stored and then saved. Exceptions, including a null
	 * workDesgin in saveTimeDuring, are printed and swallowed here, so the caller's catch does not
	 * see them.
	 */
	public void parseTimeBucketResult(String response) {
		try {
			String s = URLDecoder.decode(response, "UTF-8");
			GZUtil.mySystemOut("获取时间段接口返回数据-->" + s);
			Gson gson = new Gson();
			ResMsgNew rm = gson.fromJson(s, ResMsgNew.class);
			if (rm != null && Util.checkEmpty(rm.getHead())
					&& Util.checkEmpty(rm.getBody())) {
				if (rm.getHead().getState().equals("0000")) {
					dismissDialog();
					TimeBean timeBean = gson.fromJson(
							gson.toJson(rm.getBody()), TimeBean.class);

					List<TimeValueBean> result_set = timeBean.getResult_set();
					// If several entries have type 1000, the last one wins; if none does,
					// workDesgin keeps whatever value it had before.
					for (int i = 0; i < result_set.size(); i++) {
						if (result_set.get(i).getType() == 1000) {
							workDesgin = result_set.get(i);
						}
					}
					saveTimeDuring();
				} else {
					showToast(rm.getHead().getMsg());
				}
			} else {
				showToast(rm.getHead().getMsg());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 保存点设定的时间段数值
	 */
	public void saveTimeDuring() {
		// Joins the eight values with commas, e.g. 1..8 gives "1,2,3,4,5,6,7,8". The result goes
		// into the "time" preferences under "1000time_str" plus the user_no, so user_no "u1" gives
		// the key "1000time_stru1".
		StringBuffer buffer = new StringBuffer();
		buffer.append(workDesgin.getOne() + "," + workDesgin.getTwo() + ","
				+ workDesgin.getThree() + "," + workDesgin.getFour() + ","
				+ workDesgin.getFive() + "," + workDesgin.getSix() + ","
				+ workDesgin.getSeven() + "," + workDesgin.getEight());
		SharedPreferences sp = getActivity().getSharedPreferences("time",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(1000 + "time_str" + Constant.getUserBean().getUser_no(),
				buffer.toString());
		editor.commit();
	}

	@Override
	public void onClick(View v) {
		// Handles the four header shortcuts, which initHeadView routes here; every branch except
		// the blood-sugar one opens an activity and plays the start animation.
		switch (v.getId()) {
		case R.id.home_top_tol:
			startActivity(new Intent(getActivity(), HealthAdviserMainDoctor.class));
			BaseActivity.onStartAnim(getActivity());
			break;
		case R.id.home_top_met:
			// 计步
			Intent intent=new Intent();
			SharedPreferences preferences = getActivity().getSharedPreferences(
					"is_show", getActivity().MODE_PRIVATE);
			boolean isEnd = preferences.getBoolean("isEnd", true);
			intent.setClass(getActivity(), StepModelAll.class);
			startActivity(intent);
			BaseActivity.onStartAnim(getActivity());
			break;
		case R.id.home_top_cha:
			// 查看血糖时间段的数值,未设定时间段需要发送请求查询
			if (SportUtil.isLocalExist(getActivity())) {
				initBloodSugaerDialog();
			} else {
				loadTiemBuketData();
			}
			break;
		case R.id.home_top_spo:
			startActivity(new Intent(getActivity(), HealthToolsActivity.class));
			BaseActivity.onStartAnim(getActivity());
			break;
		}
	}

	/**
	 * Reloads the home page. It first shows the help overlay and updates the doctor badge, then
	 * posts an empty body to the index endpoint. Both callbacks close the dialog and end the
	 * pull-to-refresh, and a successful reply is handed to dealwithOp.
	 */
	public void loadHomeMessage() {
		try {
			if (mQueue == null) {
				mQueue = Volley.newRequestQueue(getActivity());
			}
			showPopHelp();
			refleshData();
			String url = Constant.URL_MAIN + "/api/home/index";
			StringZipRequest postRequest = new StringZipRequest(Method.POST, url,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							dismissDialog();
							xxLeaveMsgView.onRefreshComplete();
							dealwithOp(response);
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							dismissDialog();
							xxLeaveMsgView.onRefreshComplete();
						}
					}){
				@Override
				protected String getParamsNew() {
					Map<String, String> params = new LinkedHashMap<String, String>();
					return StringZipRequest.createParam(params);
				}
			};
			mQueue.add(postRequest);
		} catch (Exception e) {
			dismissDialog();
		} finally {
			// The request is asynchronous, so this runs as soon as the request is queued, not
			// after the reply arrives.
			xxLeaveMsgView.setRefreshing(false);
			xxLeaveMsgView.setMode(Mode.PULL_FROM_START);
		}

	}

	/**
	 * On "0000" the body is re-read as RHomeBean and mList is replaced with a new list, so rows
	 * from the previous load are dropped. A null head throws, and the catch swallows it, leaving
	 * the screen unchanged.
	 */
	public void dealwithOp(String response) {
		try {
			List<NewsDto> infoList = new ArrayList<NewsDto>();
			String s = URLDecoder.decode(response, "UTF-8");
			Gson gson = new Gson();
			ResMsgNew rm = gson.fromJson(s, ResMsgNew.class);

			if (rm != null && rm.getHead().getState().equals("0000")) {
				RHomeBean homeResMsg = gson.fromJson(
						gson.toJson(rm.getBody()), RHomeBean.class);

				if (homeResMsg != null) {
					mList = new ArrayList<HomeGroupNewsDto>();

					List<HomeGroupNewsDto> tempInfo = homeResMsg.getHome_news();
					if (tempInfo != null && tempInfo.size() >= 1)
						mList.addAll(tempInfo);
					adList = homeResMsg.getAd_list();
					taskVo = homeResMsg.getPoint_change();
					// the sign button follows taskVo before changeBg reads them together
					if (taskVo != null)
						refleshSign();
					// If the pager already holds data it only swaps the list reference; otherwise
					// it builds its pages. With banners the bar starts transparent (0.0); without
					// them it is opaque (1.0).
					if (adList != null && adList.size() >= 1) {
						if (viewPager.hasData()) {
							viewPager.setDataListRef(adList);
						} else {
							viewPager.setShowList(adList);
						}
						viewPager.setVisibility(View.VISIBLE);
						changeBg(0.0f);
					} else {
						changeBg(1.0f);
						viewPager.setVisibility(View.GONE);
					}

					changeKxinfo(homeResMsg.getPrompt_message());
					if (mList != null)
						adapter.notifyDataSetChanged();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Switches the button between its checked-in look (transparent shape, white 13dp text) and its
	 * unchecked look (red shape, black 14dp text). changeBg later casts the unchecked background
	 * to GradientDrawable, so btn_shape_red must inflate to one.
	 */
	public void refleshSign() {
		if (taskVo != null&&taskVo.getIs_check_in()==1) {
			btnSign.setText("已签到");
			btnSign.setBackgroundResource(R.drawable.btn_shape_tran);
			btnSign.setTextColor(getMyColor(R.color.white));
			btnSign.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.0f);
		} else {
			btnSign.setBackgroundResource(R.drawable.btn_shape_red);
			btnSign.setText("签到");
			btnSign.setTextColor(getMyColor(R.color.black));
			btnSign.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f);
		}
	}

	/**
	 * Copies the four counts and their captions into the header; a null message leaves the
	 * previous text in place.
	 */
	public void changeKxinfo(KangxunMessage message) {
		if (message != null) {
			infoSign.setText(message.getSignDays());
			infoKio.setText(message.getMileage());
			infoPost.setText(message.getPostCounts());
			infoRecord.setText(message.getRecords());

			infoSign1.setText(message.getSignDaysContent());
			infoKio1.setText(message.getMileageContent());
			infoPost1.setText(message.getPostCountsContent());
			infoRecord1.setText(message.getRecordsContent());
		}
	}

	/** 每日签到 */
	private void dailySign() {
		// The checked-in label is the only button text containing "已", so a match means the user
		// has already checked in today and no request is sent.
		if (btnSign.getText().toString().contains("已")) {
			showToast("已经签到");
		} else {
			if (signRun == false) {
				signRun = true;
				initDailog();
				String mUrl = Constant.URL_MAIN + "/api/continuous/addUserRegistration";
				StringZipRequest postRequest = new StringZipRequest(Method.POST, mUrl,
						new Response.Listener<String>() {
							@Override
							public void onResponse(String response) {
								dismissDialog();
								signRun = false;
								doWithSign(response);
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								dismissDialog();
								signRun = false;
								showToast("签到失败,请检查网络连接!");
							}
						}){
					@Override
					protected String getParamsNew() {
						Map<String, String> params = new LinkedHashMap<String, String>();
						return StringZipRequest.createParam(params);
					}
				};
				mQueue.add(postRequest);
			}

		}
	}

	/**
	 * Both "0000" and a failure message containing "参数" mark the user as checked in. Any other
	 * failure changes nothing and shows no toast. A null taskVo or head throws and ends in the
	 * failure toast.
	 */
	public void doWithSign(String response) {
		try {
			dismissDialog();
			String s = URLDecoder.decode(response, "UTF-8");
			Gson gson = new Gson();
			ResMsgNew rm = gson.fromJson(s, ResMsgNew.class);

			if (rm.getHead().getState().equals("0000")) {
				taskVo.setIs_check_in("1");
				refleshSign();
				showToast("签到成功!");
			} else if (rm.getHead().getMsg().contains("参数")) {
				taskVo.setIs_check_in("1");
				refleshSign();
				showToast("已经签到");
			}
		} catch (Exception e) {
			showToast("签到失败,请检查网络连接!");
		}
	}

	/**
	 * Records visibility so that onResume skips hidden tabs, and reloads when the tab becomes
	 * visible.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		this.hidden = hidden;
		if (hidden == false) {
			refresh();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (hidden == false) {
			refresh();
		}
	}

	/**
	 * num is fixed at 0, so the badge depends only on Constant.ChatUnread: 3 shows it, 0 hides it.
	 */
	public void refleshData() {
		int num = 0;
		if (Constant.ChatUnread + num >= 1) {
			mImgDoctorTips.setVisibility(View.VISIBLE);
		} else {
			mImgDoctorTips.setVisibility(View.GONE);
		}
	}

	/**
	 * Constant.home_refleshs is set to true just before the check, so the condition always holds
	 * and every visible resume reloads the page. runOnUiThread runs the load at once when already
	 * on the UI thread.
	 */
	public void refresh() {
		try {
			CommonUtil.changeTran(getActivity(), 0);
			Constant.home_refleshs = true;
			if (mList == null || mList.size() < 1 || Constant.home_refleshs) {
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						loadHomeMessage();
					}
				});
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}



	/**
	 * Configures the list in this order: pull mode and listener, then the footer, the adapter and
	 * the header. Each pull-down reloads the whole page.
	 */
	public void initPullToRefresh() {
		xxLeaveMsgView.setMode(Mode.PULL_FROM_START);
		xxLeaveMsgView.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						loadHomeMessage();
					}
				});
			}
		});
		mListView = xxLeaveMsgView.getRefreshableView();
		mListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Row clicks that open a post are handled by the listener that getView sets on
				// each row.
				int pos = position - mListView.getHeaderViewsCount();// 点击的item在列表数据中的位置
			}
		});
		mListView.setFooterDividersEnabled(true);
		mListView.setHeaderDividersEnabled(false);
		View footView = LayoutInflater.from(getActivity()).inflate(
				R.layout.layout_home_foot, null);
		mListView.addFooterView(footView);
		adapter = new MyAdapter();
		mListView.setAdapter(adapter);
		initHeadView();
		mListView.addHeaderView(headerView);

		mListView.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Maps the scroll offset t to a fade value. With a bar 100 high and a pager 400
				// high: t <= 50 gives 0; t = 200 gives 200/400 = 0.5; t from 400 to 449 is clamped
				// to 1; t >= 450 gives 1. Nothing happens until the pager has been laid out.
				if (viewPager != null && viewPager.getHeight() > 0) {
					int headAll = headerView.getHeight();
					int topHeight = topBarRoot.getHeight();
					int headHeight = viewPager.getHeight();
					int t = getScrollY() - headAll;
					if (t <= topHeight / 2) {
						// top--0
						changeBg(0.0f);
					} else if (t < topHeight / 2 + headHeight) {
						float num = Float.valueOf(t)
								/ Float.valueOf(headHeight);
						if (num >= 1.0f)
							num = 1.0f;
						changeBg(num);
					} else {
						changeBg(1.0f);
					}
				}
			}
		});
	}

	/**
	 * For an offset of 0.5: mo = mo2 = 127, the button fill is argb(200,255,127,127), the text is
	 * grey rgb(127,127,127), and the bar and title alpha is 127 with the mask at 127. At 0 the
	 * fill is half-transparent white with black text and the mask is opaque. At 1 the fill is
	 * solid red with white text and the bar is opaque.
	 */
	public void changeBg(float positionOffset) {
		// positionOffset越大 mo 越大
		final int mo = (int) (255 * positionOffset);
		final int mo2 = (int) (255 * (1 - positionOffset));
		int evaluate;
		if (positionOffset >= 1.0f) {
			evaluate = Color.rgb(255, mo2, mo2);
		} else if (positionOffset == 0.0f) {
			evaluate = Color.argb(125, 255, mo2, mo2);
		} else {
			evaluate = Color.argb(200, 255, mo2, mo2);
		}
		// A checked-in button keeps its fixed look at every scroll position; only the unchecked
		// button follows the fade.
		if (taskVo != null&& taskVo.getIs_check_in() == 1) {
			btnSign.setText("已签到");
			btnSign.setBackgroundResource(R.drawable.btn_shape_tran);
			btnSign.setTextColor(getMyColor(R.color.white));
			btnSign.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.0f);
		} else {
			GradientDrawable myGrad = (GradientDrawable) btnSign
					.getBackground();
			myGrad.setColor(evaluate);
			int evaluateText = Color.rgb(mo, mo, mo);
			btnSign.setTextColor(evaluateText);
		}
		if (positionOffset >= 1.0f) {
			CommonUtil.changeTran(getActivity(), 1);
			topBarRoot.getBackground().setAlpha(255);
			topTitle.getBackground().setAlpha(255);
			topMask.getBackground().setAlpha(0);
		} else if (positionOffset == 0.0f) {
			CommonUtil.changeTran(getActivity(), 0);
			topBarRoot.getBackground().setAlpha(0);
			topTitle.getBackground().setAlpha(0);
			topMask.getBackground().setAlpha(255);
		} else {
			CommonUtil.changeTran(getActivity(), 0);
			topBarRoot.getBackground().setAlpha(mo);
			topTitle.getBackground().setAlpha(mo);
			topMask.getBackground().setAlpha(mo2);
		}
	}

	/**
	 * Estimates the list's scroll distance by treating every row as the same height as the first
	 * visible child. For example, first position 2, height 150 and top -30 give 30 + 300 = 330. An
	 * empty list returns 0.
	 */
	public int getScrollY() {
		int h = 0;
		View c = mListView.getChildAt(0);
		if (c != null) {
			int firstVisiblePosition = mListView.getFirstVisiblePosition();
			int top = c.getTop();
			h = -top + firstVisiblePosition * c.getHeight();
		}
		return h;
	}

	/**
	 * Inflates the header and binds its views; the four shortcut rows use this fragment as their
	 * click listener, and the points button opens the reward screen.
	 */
	public void initHeadView() {
		headerView = LayoutInflater.from(getActivity()).inflate(
				R.layout.layout_home_head, null);
		LinearLayout btnSearch1 = (LinearLayout) headerView.findViewById(R.id.home_top_cha);
		LinearLayout btnSport1 = (LinearLayout) headerView.findViewById(R.id.home_top_spo);
		LinearLayout btnMethod1 = (LinearLayout) headerView.findViewById(R.id.home_top_met);
		LinearLayout btnTools1 = (LinearLayout) headerView.findViewById(R.id.home_top_tol);

		infoSign = (TextView) headerView.findViewById(R.id.user_info4);
		infoKio = (TextView) headerView.findViewById(R.id.user_info2);
		infoPost = (TextView) headerView.findViewById(R.id.user_info3);
		infoRecord = (TextView) headerView.findViewById(R.id.user_info1);
		infoSign1 = (TextView) headerView.findViewById(R.id.user_info14);
		infoKio1 = (TextView) headerView.findViewById(R.id.user_info12);
		infoPost1 = (TextView) headerView.findViewById(R.id.user_info13);
		infoRecord1 = (TextView) headerView.findViewById(R.id.user_info11);
		butIntegr = (Button) headerView.findViewById(R.id.but_homeExplain);
		viewPager = (HomeViewPager1) headerView.findViewById(R.id.home_viewpager);
		viewPager.setRate(0.427f);
		mImgDoctorTips = (ImageView) headerView.findViewById(R.id.iv_doctor_tips);

		btnSearch1.setOnClickListener(this);
		btnSport1.setOnClickListener(this);
		btnMethod1.setOnClickListener(this);
		btnTools1.setOnClickListener(this);

		butIntegr.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				i.setClass(getActivity(), IntegralRewardActivity.class);
				startActivity(i);
				BaseActivity.onStartAnim(getActivity());
			}
		});

	}

	/**
	 * Shows the help image only while the "help_home" preference is true, which is the default. It
	 * assumes the host activity is HomePage, and any exception, including a failed cast, is
	 * ignored.
	 */
	public void showPopHelp() {
		try {
			if (PrefTool.getBooleanData("help_home", true))
				((HomePage) getActivity()).initHelp(R.drawable.help_home_page,
						"help_home");
		} catch (Exception e) {
		}
	}

	/**
	 * Feeds mList into the list; getItem returns the position itself rather than the data object.
	 */
	class MyAdapter extends BaseAdapter {
		LayoutInflater mInflater = null;

		public MyAdapter() {
			mInflater = LayoutInflater.from(getActivity());
		}

		/**
		 * The position argument is ignored; the whole list is redrawn.
		 */
		public void updateList(int position) {
			notifyDataSetChanged();
		}

		public int getCount() {
			return mList != null ? mList.size() : 0;
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Each row shows only the first post of its group. If the post list is empty or the group
		 * is null, the exception is caught and the reused row keeps whatever it showed before.
		 */
		public View getView(final int position, View contentView, ViewGroup parent) {
			ViewHolder holder = null;
			final HomeGroupNewsDto bean = mList.get(position);
			if (contentView == null) {
				contentView = mInflater.inflate(
						R.layout.layout_home_page_new_item, parent, false);
				holder = new ViewHolder();
				holder.tvTitle = (TextView) contentView
						.findViewById(R.id.item_text_logo);
				holder.tvFrom = (TextView) contentView
						.findViewById(R.id.item_text_title);
				holder.tvSee = (TextView) contentView
						.findViewById(R.id.item_text_see);
				holder.tvFeed = (TextView) contentView
						.findViewById(R.id.item_text_com);
				holder.pic = (HealthSmartImageView) contentView
						.findViewById(R.id.item_pic);
				contentView.setTag(holder);
			} else {
				holder = (ViewHolder) contentView.getTag();
			}
			try {
				holder.tvTitle.setText(bean.getNews_list().get(0).getTitle());
				if (Util.checkEmpty(bean.getNews_list().get(0).getImg_url()))
					holder.pic.setImageUrl(bean.getNews_list().get(0).getImg_url(), 60, 85, 0);
				else {
					holder.pic.setImageResource(R.drawable.loading_logo);
				}
				holder.tvSee.setText(bean.getNews_list().get(0)
						.getReadingCounts());
				holder.tvFeed.setText(bean.getNews_list().get(0)
						.getCommentCounts());
				holder.tvFrom.setText("来自:" + bean.getGroup().getName());
				// The click listener is set again on every bind, and it reads mList at click time,
				// so it uses the data current when the user taps.
				contentView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(),
								TopicInfoActivity.class);
						intent.putExtra("postId", mList.get(position)
								.getNews_list().get(0).getId());
						intent.putExtra("trans", "0");
						intent.putExtra("title", mList.get(position).getGroup()
								.getName());
						intent.putExtra("imageUrl", mList.get(position)
								.getNews_list().get(0).getImg_url());
						intent.putExtra("content", mList.get(position)
								.getNews_list().get(0).getTitle());
						startActivity(intent);
						BaseActivity.onStartAnim(getActivity());
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
			return contentView;
		}

		/**
		 * Caches the row's views in the row's tag, so recycled rows skip findViewById.
		 */
		public class ViewHolder {
			private TextView tvTitle;
			private TextView tvFrom;
			private TextView tvSee;
			private TextView tvFeed;
			private HealthSmartImageView pic;
		}
	}

	/**
	 * The plain Android location callbacks do nothing; fixes arrive through the AMapLocation
	 * overload below.
	 */
	@Override
	public void onLocationChanged(Location location) {

	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	/**
	 * Stores the first network fix's province, city and district in the static map, then stops
	 * updates, so later moves do not change it.
	 */
	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		province = amapLocation.getProvince();
		city = amapLocation.getCity();
		district = amapLocation.getDistrict();
		address.put("state", province);
		address.put("city", city);
		address.put("subLocality", district);
		stopLocation();
	}

	/**
	 * Removes the listener, destroys the proxy and clears the field, so a second call does
	 * nothing; exceptions are ignored.
	 */
	private void stopLocation() {
		try {
			if (mLocationManagerProxy != null) {
				mLocationManagerProxy.removeUpdates(this);
				mLocationManagerProxy.destroy();
			}
			mLocationManagerProxy = null;
		} catch (Exception e) {
		}
	}	
}
