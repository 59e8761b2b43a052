/*
 * Runs the live step-counting screen: it shows steps, time, distance, pace, calories, progress
 * toward a step target and earned points, and draws the day's route on an AMap map beside a
 * five-bar GPS signal gauge. onCreate builds the views and the map, then one second later
 * initLogicCode checks with the server which device owns today's steps, draws the saved route,
 * loads the local record and runs the power-saving and lock-screen step checks. Live updates
 * arrive through static hooks on SportUtil (step, onTimeChangedASC and mOnLatLngListener), which
 * are attached when the window gains focus and cleared when it loses focus. mSportLocalBean holds
 * the latest record and feeds the progress bar, pace, points label and the end-and-share flow. The
 * pause button's label doubles as the run state: "暂停" means counting is active and "开始" means it
 * is stopped.
 */
package com.brinoto.member.sport2;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.CycleInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.Polyline;
import com.amap.api.maps2d.model.PolylineOptions;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.brinoto.member.R;
import com.brinoto.member.base.BaseHomeActivity;
import com.brinoto.member.bean.ErrorMessage;
import com.brinoto.member.bean.MyLocationBean;
import com.brinoto.member.bean.NewSportStepBean;
import com.brinoto.member.bean.ResMsgNew;
import com.brinoto.member.bean.SportLocalBean;
import com.brinoto.member.bean.SportRecordBean;
import com.brinoto.member.sport2.service.LockScreenStepService;
import com.brinoto.member.sport2.service.OnTimeListener;
import com.brinoto.member.sport2.service.StepService;
import com.brinoto.member.util.Constant;
import com.brinoto.member.util.GZUtil;
import com.brinoto.member.util.HttpResponse;
import com.brinoto.member.util.HttpUtil;
import com.brinoto.member.util.MapLocation;
import com.brinoto.member.util.NetworkUtil;
import com.brinoto.member.util.ShareUtil;
import com.brinoto.member.util.StringZipRequest;
import com.brinoto.member.util.TimeRevise;
import com.brinoto.member.util.TimeUtil41;
import com.brinoto.member.util.Util;
import com.brinoto.member.widget.image.HealthSmartImageView;

import java.io.File;
import java.net.URLDecoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Acts as both the time listener and the step listener so that SportUtil can push clock ticks and
 * fresh step records straight into this screen once setListeneres has registered it.
 */
public class StepModelAll extends StepModelBase implements OnTimeListener, MyStepListener {

	public static boolean isFirst = true;
	/**
	 * 结束按钮
	 */
	private Button btnEnd;
	/**
	 * 暂停/开始按钮
	 */
	private Button btnPause;
	/**
	 * 开始按钮
	 */
	private Button btnStart;
	/**
	 * 关闭节能模式
	 */
	private ImageView close_saving;
	/**
	 * 暂停与结束按钮的布局
	 */
	private LinearLayout ll_pauseAndStart;
	/**
	 * 节能模式图片
	 */
	private HealthSmartImageView overImage;
	/**
	 * 节能模式布局
	 */
	private View over_img;
	/**
	 * 标题栏
	 */
	private View title;
	/**
	 * 状态
	 */
	private int state = 1;
	/**
	 * 从服务器取回的本地数据bean
	 */
	private SportLocalBean slb = null;
	/**
	 * 地图控件
	 */
	private MapView mMapView = null;
	/**
	 * 高德地图
	 */
	private AMap mAmap = null;
	/**
	 * 是否首次时间计建站
	 */
	private boolean isFirstStopKm = true;
	/**
	 * 启动、停止、结束三个状态，布局View
	 */
	private LinearLayout mLayoutStepContrl = null;
	/**
	 * 地图缩放的选框
	 */

	private CheckBox mCboxZoom = null;
	/**
	 * 只包括地图的布局
	 */
	private View mLayoutMap = null;

	/**
	 * 设置地图参数类
	 */
	private MapLocation mapLocation = null;
	/**
	 * 地图显现比
	 */
	private final int mMapZoom = 16;
	/**
	 * 7个.加一个起点-终点的一个记号资源
	 */
	private int[] mapMarkArry = null;
	/**
	 * 目标的布局
	 */
	private View mLayoutStepTimeTop = null;
	/**
	 * 计步、时间、千米、速度、卡路里布局
	 */
	private View mLayoutModuleStepControl = null;
	/**
	 * 计步数字控件
	 */
	private TextView mTvStepNumber = null;
	/**
	 * TOP的步数TextView
	 */
	private TextView mTvStepNumberTop = null;
	/**
	 * 时间控件
	 */
	private TextView mTvTime = null;
	/**
	 * 顶头时间控件
	 */
	private TextView mTvTimeTop = null;
	/**
	 * 千米控件
	 */
	private TextView mTvKm = null;
	/**
	 * 速度控件
	 */
	private TextView mTvSpeed = null;
	/**
	 * 卡路里数控件
	 */
	private TextView mTvCal = null;
	/**
	 * 目标步数
	 */
	private int mTargetStepNumber = 10000;
	/**
	 * 步数进度条
	 */
	private ProgressBar mPbarTop = null;
	/**
	 * 目标完成率
	 */
	private TextView mTvFinishRate = null;
	/**
	 * 目标数值
	 */
	private TextView mTvStepTarget = null;
	/**
	 * 进度条最大值
	 */
	final int maxProgress = 100;

	/**
	 * GPS图版
	 */
	private ViewGroup mLayoutGPSignal = null;
	/**
	 * 信号数值
	 */
	final int mSignalNum = 5;
	/**
	 * 获取GPS相关信息
	 */
	private GPSInfoes mGPSInfoes = null;
	/**
	 * 绘制线路分段的距离
	 */
	private final int mDistanceSection = 500;
	/**
	 * 起始位置经纬度
	 */
	private MyLocationBean myLocationBeanStart = new MyLocationBean();
	/**
	 * 结束位置经纬度
	 */
	private MyLocationBean myLocationBeanEnd = new MyLocationBean();
	/**
	 * 默认的VolleyQueue
	 */
	private RequestQueue mQueue;
	/**
	 * 结束的要保存的本地数据bean
	 */
	private SportLocalBean mSportLocalBean;
	/**
	 * 锁屏设置工具类
	 */
	private CheckLockStepUtil mCheckLockStepUtil = null;
	/**
	 * 锁频步数计置对话框
	 */
	private MyAlertDialog myAlertDialog = null;
	/**
	 * 节能图片
	 */

	private ImageView mPowerSaving;

	/**
	 * Set in onDestroy and read by initLogicCode, so the delayed start-up work posted from
	 * onCreate does nothing if the activity has already been destroyed.
	 */
	private boolean mDestory = false;
	
	/**
	 * 画地图线的次数
	 */
	private int mMapDrawLineNumber = 0;
	/**
	 * 锁屏步数查看框
	 */
	private Button mBtnLockScrCheck = null;
	/**
	 * 积分
	 */
	private TextView mTvIntegral = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_step_all);
		// One Volley queue per activity, used only for the device check request; the other server
		// calls go through HttpUtil.
		mQueue = Volley.newRequestQueue(this);
		// SportUtil keeps this listener in a static field, so the activity stays reachable from
		// there after it is created.
		SportUtil.stepListener = this;
		nowDate = TimeUtil41.getCurrentDate();
		initTitleBar(getString(R.string.title_activity_step),"190");
		initTopBtnView();
		mMapView = (MapView) findViewById(R.id.map);
		// The map view must receive onCreate before initComponent calls initAmap, which fetches
		// the AMap object from it.
		mMapView.onCreate(savedInstanceState);
		// initComponent has to run before initListener, because it creates mCboxZoom,
		// mBtnLockScrCheck and mGPSInfoes, which initListener attaches listeners to.
		this.initComponent();
		this.initListener();
		// The heavier set-up (network check, route drawing, dialogs) is pushed back 1000 ms after
		// the layout is built; the mDestory check inside initLogicCode covers the case where the
		// activity closes within that second.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				initLogicCode();
			}
		}, 1000);
	}

	/**
	 * 初始化开启锁频计步
	 */
	private void initLockScreenDlg() {
		// Shown when the device cannot count steps with the screen locked; its button turns on the
		// lock-screen mode and starts counting.
		final MyAlertDialogLockScrStep mLockScrStepDialog = new MyAlertDialogLockScrStep(getApplicationContext());
		mLockScrStepDialog.show();
		mLockScrStepDialog.setTopBg(R.drawable.bg_top_orange_unspport_full_global);
		Spanned spanStr = Html.fromHtml(getString(R.string.info_auto_open_screen_unsuport));
		mLockScrStepDialog.setExplainText(spanStr);
		final Button btnAction = mLockScrStepDialog.getActionBtn();
		btnAction.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mLockScrStepDialog.dismiss();
				// The mode is saved before myStartService, because myStartService starts
				// LockScreenStepService only when isOpenScreenMode reports it is on.
				LockScreenStepUtil.saveOpenScreenMode(getApplicationContext());
				myStartService();
			}
		});
	}
	
	private void initSavingPowerMode() {
		// Only an enabled saved setting is applied. It passes user=false, so the overlay appears
		// without the slide-in animation; the hidden-overlay state is the layout default.
		boolean isSaving = SharedPreferencesStepUtil.isOpenSavingPowerMode(this);
		if(isSaving) {
			setSavingMode(isSaving, false);
		}
	}

	/**
	 * Sends this device's id and the locally counted steps to the server, which replies whether
	 * today's steps were already recorded from another device; the reply is handled by dealWithOp.
	 */
	private void checkDeviceId() {
		try {
			initDailog();
			///检测与上次上传数据的设备的ID：(设备唯一ID、步数的时间)
			String url = Constant.URL_MAIN + "/api/pedometer/checkTodayDeviceNo";
			StringZipRequest request = new StringZipRequest(Request.Method.POST, url,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							dealWithOp(response);
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							System.out.println("检测设备错误-->" + error.toString());
							dismissDialog();
							showToast("无有效网络连接,请确认后重试!");
						}
					}) {
				// A LinkedHashMap keeps the parameters in insertion order (deviceNo, then
				// currentSteps) when StringZipRequest.createParam serialises them.
				@Override
				protected String getParamsNew() throws AuthFailureError {
					// 设备号
					Map<String, String> params = new LinkedHashMap<String, String>(2);
					params.put("deviceNo", SportUtil.getDeviceId(getApplicationContext()));
					// The cast drops the fractional part of the stored step count, so 1234.9 is
					// sent as 1234.
					int step = (int) SportUtil.getLocalData(StepModelAll.this).getStep();
					params.put("currentSteps", step + "");
					return StringZipRequest.createParam(params);
				}
			};
			mQueue.add(request);
		} catch (Exception e) {
			GZUtil.mySystemOut("检测登录设备异常！！！");
			e.printStackTrace();
			dismissDialog();
		}
	}

	/**
	 * Decodes the URL-encoded reply, parses it into ResMsgNew and treats head state "0000" as
	 * success. On success it reads body.info: it stores currentDate and then either shows the GPS
	 * prompt or asks whether to switch today's counting to this device.
	 */
	public void dealWithOp(String response) {
		try {
			dismissDialog();
			String s = URLDecoder.decode(response, "UTF-8");
			Gson gson = new Gson();
			ResMsgNew rm = gson.fromJson(s, ResMsgNew.class);
			if (rm != null && Util.checkEmpty(rm.getHead()) && Util.checkEmpty(rm.getBody())) {
				if (rm.getHead().getState().equals("0000")) {
					dismissDialog();
					String jsonBody = gson.toJson(rm.getBody());
					// The body is serialised back to JSON with Gson so that org.json can read the
					// nested "info" object without a dedicated bean.
					JSONObject jsonObj = new JSONObject(jsonBody).optJSONObject("info");
					boolean isAvailable = jsonObj.optBoolean("isAvailable");//是不是同一个设备号
					String currentDate = jsonObj.getString("currentDate");
					SharedPreferences sp = getSharedPreferences("is_show", MODE_PRIVATE);
					// commit() writes the server date synchronously into the "is_show" preferences
					// file before the branch below runs.
					sp.edit().putString("currentDate", currentDate).commit();
					// isAvailable true means this device may keep counting. false leads to a
					// confirmation dialog whose OK button calls requestOtherStepData.
					if (isAvailable) {
						if (SportUtil.isRemindGps) {
							setGpsState();
						}
					} else {
						dismissDialog();
						String msg = "检测到今日您已用过其它设备计步，确认要切换设备进行计步么？";
						showMsgDialog(msg);
					}
				} else {
					dismissDialog();
					showToast(ErrorMessage.getMsgMean(rm.getHead().getMsg()));
				}
			} else {
				dismissDialog();
				showToast(rm.getHead().getMsg());
			}
		} catch (Exception e) {
			dismissDialog();
		} finally {
			// Runs on every path, success or failure, so the loading dialog cannot stay on screen
			// after a reply.
			dismissLoadingDialog();
		}
	}
	
	/**
	 * 显示信息
	 */
	private void showMsgDialog(String msg) {
		// Type 3 is passed to the base-class dialog builder. The cancel button is hidden, so the
		// only way out is OK, which claims today's counting for this device through
		// requestOtherStepData.
		Button[] btns = initConfirmDailogMul(msg,3);
		Button btnOk = btns[0];
		Button btnCancel = btns[1];
		btnCancel.setVisibility(View.GONE);
		if(btns == null || btnOk == null || btnCancel == null) {
			return;
		}
		btnOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				requestOtherStepData();
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismissDialog();
			}
		});
	}
	
	/**
	 * 各种逻辑
	 */
	private void initLogicCode() {
		// Set by onDestroy; returns early when this delayed call lands after the activity was
		// destroyed.
		if(mDestory) {
			return;
		}
		// The marker icons must be loaded before initMapDrawLine, because locationCurrent passes
		// mapMarkArry to markerMap.
		mapMarkArry = getMapMarkRes();
		if (Util.hasNetwork(getApplicationContext())) {
			// Without a network the device check is skipped and the screen continues from local
			// data alone.
			checkDeviceId();
		}
		// initData must run before setProgressStep, which returns early while mSportLocalBean is
		// still null.
		initMapDrawLine();
		initData();
		initSavingPowerMode();
		initCheckedLockScreen();
		initLockScrStepCheckCbox();
		setListeneres();
		setProgressStep();
		// Shows the points stored in the local record once it is loaded; initData can leave
		// mSportLocalBean null, hence the check.
		if(mSportLocalBean != null) {
			setStepIntegral(mSportLocalBean.getScores());
		}
	}

	/**
	 * 开始定位当前位置
	 */
	private void locationCurrent() {
		// Takes a one-off fix of the current position, used when no route has been saved today. It
		// centres the map on that fix and uses it as the start and end point.
		final MapLocation location = new MapLocation(this);
		location.startLocation();
		location.setOnLocationStateListenr(new MapLocation.OnLocationStateListenr() {

			@Override
			public void onLocationSuccess(MyLocationBean bean, AMapLocation aMapLocation) {
				// The camera move and the animated marker happen only with a network connection;
				// the start and end beans below are filled either way.
				if(NetworkUtil.isConnectionNetwork(getApplicationContext())) {
					location.moveToPoint(mAmap, bean, mMapZoom);
					markerMap(mAmap, bean, mapMarkArry);
				}
				// A start or end point is filled in only while it still reads latitude and
				// longitude 0, so a point already taken from a saved route is kept.
				if (myLocationBeanStart.getLatitude() == 0 && myLocationBeanStart.getLongitude() == 0) {
					myLocationBeanStart = bean;
				}
				if (myLocationBeanEnd.getLatitude() == 0 && myLocationBeanEnd.getLongitude() == 0) {
					myLocationBeanEnd = bean;
				}

			}

			@Override
			public void onLocationFinish() {
				// Once the fix is done, location updates are stopped. 200 ms later, if StepService
				// is running it is stopped and started again; if it was not running it stays
				// stopped.
				location.stopLocation();
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						boolean isServiceRunning = SportUtil.isServiceRunning(getApplicationContext(),
								StepService.class.getName());
						if (isServiceRunning) {
							// 停止服务
							myStopService();
							// 重启服务
							myStartService();
						}
					}
				}, 200);
				// Detaching the listener makes sure no further location callbacks reach this
				// one-shot request.
				location.setOnLocationStateListenr(null);
			}

			@Override
			public void onLocationFail(int errorCode) {

			}
		});
	}

	/**
	 * The right title-bar button opens the step archive screen with request code 0 and plays the
	 * base activity's start animation.
	 */
	public void initTopBtnView() {
		btnRight.setText("计步信息");
		btnRight.setVisibility(View.VISIBLE);
		title = findViewById(R.id.topbar);
		title.findViewById(R.id.line).setVisibility(View.GONE);
		btnRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), SportArchivesActivity.class);
				startActivityForResult(intent, 0);
				BaseHomeActivity.onStartAnim(StepModelAll.this);
			}
		});
	}

	private void getIntentValue() {

	}

	/**
	 * 控件初始化
	 */
	private void initComponent() {
		getIntentValue();
		over_img = this.findViewById(R.id.over_img);
		overImage = (HealthSmartImageView) over_img.findViewById(R.id.over);
		close_saving = (ImageView) over_img.findViewById(R.id.close_saving);
		mTvStepNumber = (TextView) findViewById(R.id.tv_step_number);

		mTvStepNumberTop = (TextView) findViewById(R.id.tv_step_number_top);
		mTvTime = (TextView) findViewById(R.id.tv_time);
		mTvTimeTop = (TextView) findViewById(R.id.tv_time_top);
		mTvKm = (TextView) findViewById(R.id.tv_km);
		mTvSpeed = (TextView) findViewById(R.id.tv_speed);
		mTvCal = (TextView) findViewById(R.id.tv_cal);
		mTvIntegral = (TextView) findViewById(R.id.tv_integral);
		btnStart = (Button) findViewById(R.id.btn_start_full);
		btnPause = (Button) findViewById(R.id.btn_pause);
		btnEnd = (Button) findViewById(R.id.btn_sop);
		ll_pauseAndStart = (LinearLayout) findViewById(R.id.ll_pauseAndStart);
		mLayoutStepContrl = (LinearLayout) findViewById(R.id.layout_step_contrl);
		mLayoutModuleStepControl = this.findViewById(R.id.layout_module_step_control);
		mLayoutMap = findViewById(R.id.layout_map);
		mLayoutStepTimeTop = findViewById(R.id.layout_step_time_top);
		mCboxZoom = (CheckBox) findViewById(R.id.cbox_zoom);
		mBtnLockScrCheck = (Button) findViewById(R.id.btn_lock_scr_check);
		// 初始化MapLocation
		mapLocation = new MapLocation(this, true, Constant.getUserBean().getUser_no());
		// 节能
		mPowerSaving = (ImageView) findViewById(R.id.power_save);
		// All five views share this activity's onClick, which dispatches on the view id.
		btnStart.setOnClickListener(this);
		btnPause.setOnClickListener(this);
		btnEnd.setOnClickListener(this);
		mPowerSaving.setOnClickListener(this);
		close_saving.setOnClickListener(this);

		mPbarTop = (ProgressBar) this.findViewById(R.id.pbar_top);
		mTvFinishRate = (TextView) this.findViewById(R.id.tv_finish_rate);
		mTvStepTarget = (TextView) this.findViewById(R.id.tv_step_target);
		mLayoutGPSignal = (ViewGroup) this.findViewById(R.id.layout_gps_signal);

		// Needs mMapView.onCreate to have run first; see onCreate.
		initAmap();
		// 设置GPS的卫星计数等信息
		mGPSInfoes = new GPSInfoes(getApplicationContext());
		// Builds the five weak bars that setGpsSignal later colours.
		initGPSignal();
	}

	/**
	 * 开始节能模式超速动画
	 */
	private void startOverSpeedAnim() {

		// Plays the show animation on the power-saving overlay. clearAnimation at the end leaves
		// the overlay in the visible state that setSavingMode gave it.
		AnimationSet animSet = (AnimationSet) AnimationUtils.loadAnimation(StepModelAll.this, R.anim.step_over_show);
		over_img.startAnimation(animSet);
		animSet.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				over_img.clearAnimation();
			}
		});
	}

	/**
	 * 动画设置超速动画
	 */
	private void closeOverSpeedAnim() {
		AnimationSet animSet;

		// The overlay is set to GONE only when the hide animation ends, so it stays visible while
		// the animation plays.
		animSet = (AnimationSet) AnimationUtils.loadAnimation(StepModelAll.this, R.anim.step_over_hide);
		over_img.startAnimation(animSet);
		animSet.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				over_img.setVisibility(View.GONE);
				over_img.clearAnimation();
			}
		});
	}

	/**
	 * 动画，摇摆
	 * 
	 * @param view
	 */
	private void animWaggle(final View view) {
		if (view == null) {
			return;
		}
		// A 350 ms rotation between -7 and +7 degrees about the view's centre, driven by
		// CycleInterpolator(3f), which makes the view rock three times and stop where it began.
		AnimationSet animSet = new AnimationSet(true);
		animSet.setDuration(350);
		animSet.setInterpolator(new CycleInterpolator(3f));
		Animation rotateAnim = new RotateAnimation(-7, 7, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		animSet.addAnimation(rotateAnim);
		view.startAnimation(animSet);
		animSet.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});
	}

	private void initListener() {
		// Checked means the enlarged map: the points label and the power-saving icon are hidden.
		// Unchecked brings the icon back and, 300 ms later, the points label, but only if the
		// stored score parses above zero.
		mCboxZoom.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				setMapSize(isChecked);
				if(isChecked) {
					mTvIntegral.setVisibility(View.INVISIBLE);
					mPowerSaving.setVisibility(View.GONE);
				} else {
					mPowerSaving.setVisibility(View.VISIBLE);
					if(mSportLocalBean != null) {
						int iIntegral = myParseInteger(mSportLocalBean.getScores());
						if(iIntegral > 0) {
							new Handler().postDelayed(new Runnable() {
								
								@Override
								public void run() {
									mTvIntegral.setVisibility(View.VISIBLE);
								}
							}, 300);
						}
					}
				}
			}
		});
		mBtnLockScrCheck.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clears the stored "checked" flag and reruns initCheckedLockScreen, which starts
				// the lock-screen check dialog when that flag reads false.
				CheckLockStepUtil.clearChecked(getApplicationContext());
				initCheckedLockScreen();
			}
		});
		mGPSInfoes.setOnGpsSignalListener(new GPSInfoes.OnGpsSignalListener() {

			@Override
			public void onSuccess(float avgSnr, int event, int SatelliteNumber) {
				// 设置信号强度
				int signalNumber;
				// Maps the average signal-to-noise ratio to bars in steps of 10: below 10 gives 0
				// bars, 27.5 gives 2 bars, and 50 or more gives the full 5.
				if (avgSnr < 10) {
					signalNumber = 0;
				} else if (avgSnr >= 10 && avgSnr < 20) {
					signalNumber = 1;
				} else if (avgSnr >= 20 && avgSnr < 30) {
					signalNumber = 2;
				} else if (avgSnr >= 30 && avgSnr < 40) {
					signalNumber = 3;
				} else if (avgSnr >= 40 && avgSnr < 50) {
					signalNumber = 4;
				} else {
					signalNumber = 5;
				}
				setGpsSignal(signalNumber);
			}
		});

	}

	/**
	 * 初始化GPS信号
	 */
	private void initGPSignal() {
		// Existing children are removed first so a repeat call does not stack extra bars; each of
		// the mSignalNum (5) children is inflated from the weak-bar layout.
		mLayoutGPSignal.removeAllViews();
		for (int i = 0; i < mSignalNum; i++) {
			View signalView = View.inflate(this, R.layout.gps_signal_weak, null);
			mLayoutGPSignal.addView(signalView);
		}
	}

	/**
	 * 设置GPS信号
	 * 
	 * @param signalNumber
	 *            信号数 0～5
	 */
	private void setGpsSignal(int signalNumber) {
		// Values are clamped to 0..mSignalNum. With 5 children, a value of 3 colours bars 0-2
		// strong and 3-4 weak, 0 makes all bars weak, and any value at or above the child count
		// makes all bars strong.
		if (signalNumber < 0) {
			signalNumber = 0;
		} else if (signalNumber > mSignalNum) {
			signalNumber = mSignalNum;
		}
		if (mLayoutGPSignal != null) {
			int childCount = mLayoutGPSignal.getChildCount();
			for (int i = 0; i < childCount; i++) {
				View childView = mLayoutGPSignal.getChildAt(i);
				if (childView != null) {
					View signalView = childView.findViewById(R.id.v_signal);
					if (signalView != null) {
						if (signalNumber >= childCount) {
							signalView.setBackgroundResource(R.drawable.shape_gps_signal_strong_bg);
						} else if (signalNumber == 0) {
							signalView.setBackgroundResource(R.drawable.shape_gps_signal_weak_bg);
						} else if (signalNumber > 0) {
							if (i < signalNumber) {
								signalView.setBackgroundResource(R.drawable.shape_gps_signal_strong_bg);
							} else {
								signalView.setBackgroundResource(R.drawable.shape_gps_signal_weak_bg);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * 申请最新的步数记录
	 */
	private void requestOtherStepData() {
		// Tells the server that this device now owns today's counting, sending only the device id.
		// The reply goes to parseStepData, which may load the server's record into the local
		// store.
		initDailog();
		// 设备号
		Map<String, String> param = new LinkedHashMap<String, String>(1);
		param.put("deviceNo", SportUtil.getDeviceId(getApplicationContext()));
		HttpUtil.post(Constant.URL_MAIN + "/api/pedometer/updateTodayDeviceNo", StringZipRequest.createParam(param),
				new HttpResponse() {
					@Override
					public void success(String response) {
						parseStepData(response);
					}

					@Override
					public void failure(String code) {
						dismissDialog();
						showToast("数据同步失败,请重新启动。");
					}
				});
	}

	/**
	 * 是否决定弹出对话框 启用GPS
	 */
	private void setGpsState() {
		// Does nothing while GPS is on. Otherwise it uses the base class's two-argument dialog
		// (not the one-argument override below), relabels OK as "go to settings" and opens the
		// system GPS settings when it is tapped.
		if (!NetworkUtil.isGpsEnable(getApplicationContext())) {
			Button btnOk = super.initConfirmDailogEvent2(getString(R.string.gps_open_info), 3);
			if (btnOk != null) {
				btnOk.setText(getString(R.string.go_setting));
				btnOk.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dismisPDialog();
						NetworkUtil.openGPSSetting(getApplicationContext());
					}
				});
			}
		}
	}

	/**
	 * 
	 * 初始化AMap对象
	 */
	private void initAmap() {
		// The null check makes repeat calls reuse the first map instance. The built-in zoom
		// controls are turned off, and the camera listener reacts to nothing.
		if (mAmap == null) {
			mAmap = mMapView.getMap();
			mAmap.getUiSettings().setZoomControlsEnabled(false);
			mAmap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {

				@Override
				public void onCameraChangeFinish(CameraPosition arg0) {

				}

				@Override
				public void onCameraChange(CameraPosition arg0) {
				}
			});

		}
	}

	/**
	 * 设定地图大小
	 * 
	 * @param isMatchParent
	 *            ture 是大地图
	 */
	private void setMapSize(boolean isMatchParent) {
		// true enlarges the map by animating the step/time/distance panel out and showing the
		// compact top row; false animates the panel back in and hides that row.
		int visibilityTop = View.GONE;
		if(isMatchParent) {
			visibilityTop = View.VISIBLE;
			
		}
		if (isMatchParent) {
			hiddeAnimation(mLayoutModuleStepControl, null);
		} else {
			showAnimation(mLayoutModuleStepControl, null);
		}
		mLayoutStepTimeTop.setVisibility(visibilityTop);
	}

	/**
	 * 标记地图
	 */
	public void markerMap(final AMap amap, final MyLocationBean bean, final int... imgResIdes) {
		// Adds one draggable marker whose icon cycles through every resource passed in, switching
		// with period 1, and opens its info window. It returns without adding anything when no
		// map, no bean or no icon is given.
		if (amap == null || bean == null || imgResIdes.length < 1) {
			return;
		}
		// 定义Maker坐标点
		LatLng latLng = new LatLng(bean.getLatitude(), bean.getLongitude());
		MarkerOptions options = new MarkerOptions();
		options.position(latLng);
		options.draggable(true);
		ArrayList<BitmapDescriptor> listBmps = new ArrayList<BitmapDescriptor>();
		for (int i = 0; i < imgResIdes.length; i++) {
			// 定义Ground显示的图标
			listBmps.add(BitmapDescriptorFactory.fromResource(imgResIdes[i]));

		}
		// 设置Marker覆盖物多个图标列表
		options.icons(listBmps);
		// 设置多图切换时间
		options.period(1);
		Marker marker = amap.addMarker(options);
		if (marker != null) {
			marker.showInfoWindow();
		}
	}

	/**
	 * 标记地图
	 */
	private void markerMap(final MyLocationBean bean, final int imgResId) {
		// Single-icon form for the start and end flags. Resource ids below 1 are rejected, and any
		// exception from addMarker is swallowed so a drawing failure does not interrupt the route.
		if (bean == null || imgResId < 1) {
			return;
		}
		// 定义Maker坐标点
		LatLng latLng = new LatLng(bean.getLatitude(), bean.getLongitude());
		MarkerOptions options = new MarkerOptions();
		options.position(latLng);
		options.draggable(true);
		// 定义Ground显示的图标
		options.icon(BitmapDescriptorFactory.fromResource(imgResId));
		try {
			Marker marker = mAmap.addMarker(options);
			if (marker != null) {
				marker.showInfoWindow();
			}
		} catch (Exception e) {

		}
	}

	/**
	 * 获取地图线
	 * 
	 * @return
	 */
	private Polyline getMapLine() {
		// Adds an empty solid line, 3 dp wide and coloured #057dff, to the map; the caller fills
		// in its points afterwards.
		PolylineOptions lineOpts = new PolylineOptions();
		Polyline polyline = mAmap.addPolyline(lineOpts);
		polyline.setColor(Color.parseColor("#057dff"));
		polyline.setWidth(Util.dip2px(getApplicationContext(), 3));
		return polyline;
	}

	/**
	 * 获取地图虚线
	 * 
	 * @return
	 */
	private Polyline getMapDottedLine() {
		// Same style as getMapLine but dotted; it is used for stretches recorded without a GPS
		// signal.
		PolylineOptions lineOpts = new PolylineOptions();
		lineOpts.setDottedLine(true);
		Polyline polyline = mAmap.addPolyline(lineOpts);
		polyline.setColor(Color.parseColor("#057dff"));
		polyline.setWidth(Util.dip2px(getApplicationContext(), 3));
		return polyline;
	}

	/**
	 * 绘制线路分段
	 * 
	 * @param points
	 *            地图点列表
	 */
	private void mapDrawLineSection(List<List<LatLng>> points) {
		// Redraws the whole route from scratch. mAmap.clear() removes every earlier line and
		// marker, then the start flag, one line per section and the end flag are drawn again, and
		// the camera is moved to the end point when a network is available.
		if (points == null || points.isEmpty()) {
			return;
		}
		mAmap.clear();
		final int size = points.size();
		// 取起始点的经度纬度，终点的经度纬度;中间缩不用管，起始一个有效点
		int lastIndex = size - 1;
		LatLng firstLatLng = null;
		List<LatLng> firstLines = points.get(0);
		if (firstLines != null && !firstLines.isEmpty()) {
			firstLatLng = mapLocation.getFirstUseableLatLng(firstLines);
		}
		if (firstLatLng != null) {
			MyLocationBean firstBean = new MyLocationBean();
			firstBean.setLatitude(firstLatLng.latitude);
			firstBean.setLongitude(firstLatLng.longitude);
			markerMap(firstBean, R.drawable.step_start);
			myLocationBeanStart = firstBean;
			// A route made of a single point gets only the start flag and a camera move, and
			// returns before any line or end flag is drawn.
			if (size == 1 && firstLines.size() == 1) {
				if(NetworkUtil.isConnectionNetwork(getApplicationContext())) {
					LatLng latLng = new LatLng(firstBean.getLatitude(), firstBean.getLongitude());
					CameraUpdate update = CameraUpdateFactory.newLatLngZoom(latLng, mMapZoom);
					mAmap.moveCamera(update);
				}
				return;
			}
		}
		LatLng lastLatLng = null;
		List<LatLng> lastLines = points.get(lastIndex);
		if (lastLines != null && !lastLines.isEmpty()) {
			lastLatLng = mapLocation.getEndUseableLatLng(lastLines);
			if (lastLatLng != null) {
				MyLocationBean endBean = new MyLocationBean();
				endBean.setLatitude(lastLatLng.latitude);
				endBean.setLongitude(lastLatLng.longitude);
			}
		}
		for (int i = 0; i < size; i++) {
			List<LatLng> lines = points.get(i);
			if (lines != null && !lines.isEmpty()) {

				Polyline polyLine = null;
				// A first point with latitude or longitude equal to -90 marks a section recorded
				// without signal. That marker point is removed from the caller's list and the rest
				// is drawn dotted; other sections are drawn solid.
				if (!(lines.get(0).latitude == -90 || lines.get(0).longitude == -90)) {
					// 有信号
					polyLine = getMapLine();
				} else {
					lines.remove(0);
					polyLine = getMapDottedLine();
				}
				if (polyLine != null) {
					// removeNoLatlngs filters the points before they are handed to the line.
					polyLine.setPoints(MyLocationBean.removeNoLatlngs(lines));
				}
			}
		}
		if (lastLatLng != null) {
			MyLocationBean endBean = new MyLocationBean();
			endBean.setLatitude(lastLatLng.latitude);
			endBean.setLongitude(lastLatLng.longitude);
			markerMap(endBean, R.drawable.step_end);
			if(NetworkUtil.isConnectionNetwork(getApplicationContext())) {
				LatLng latLng = new LatLng(endBean.getLatitude(), endBean.getLongitude());
				CameraUpdate update = CameraUpdateFactory.newLatLngZoom(latLng, mMapZoom);
				mAmap.moveCamera(update);
			}
		}
	}

	public void saveData() {
		// Appends the current record to the shared static list in Constant.
		Constant.allBean.add(mSportLocalBean);
	}

	public void initView() {
		// Sets the shared SportUtil.flag to true.
		SportUtil.flag = true;
	}

	/**
	 * Stopping counting also stops GPS status updates and, only when lock-screen mode is on, the
	 * lock-screen service. The pause button is then relabelled "开始" so the next tap restarts
	 * counting.
	 */
	private void myStopService() {
		SportUtil.stopSportService(getApplicationContext());
		mGPSInfoes.removeGpsStatusListener();
		if (LockScreenStepUtil.isOpenScreenMode(getApplicationContext())) {
			GZUtil.stopService(getApplicationContext(), LockScreenStepService.class);
		}
		btnPause.setText("开始");
		btnPause.setBackgroundResource(R.drawable.btn_pinks);
	}

	/**
	 * Mirror of myStopService: it starts both services and the GPS listener and relabels the
	 * button "暂停", which onClick reads as the running state.
	 */
	private void myStartService() {
		SportUtil.startSportService(getApplicationContext());
		mGPSInfoes.addGpsStatusListener();
		if (LockScreenStepUtil.isOpenScreenMode(getApplicationContext())) {
			GZUtil.startService(getApplicationContext(), LockScreenStepService.class);
		}
		btnPause.setText("暂停");
		btnPause.setBackgroundResource(R.drawable.step_pause);
	}

	/**
	 * 自定义 确认的dialog
	 * 
	 * @param text
	 *            提示文字
	 */
	@Override
	public Button initConfirmDailogEvent2(String text) {
		Button btnOK = null;
		if (!isFinishing()) {
			try {
				if (pDialog != null) {
					if (pDialog.isShowing())
						pDialog.dismiss();
					pDialog = null;
				}
				pDialog = new Dialog(this, R.style.loadingDialogStyle);
				View diaView = LayoutInflater.from(this).inflate(R.layout.dialog_view_cofirm, null);
				TextView textView = (TextView) diaView.findViewById(R.id.dialog_tip);
				textView.setText(text);
				Button btnCancel = (Button) diaView.findViewById(R.id.btn_cancel);
				btnOK = (Button) diaView.findViewById(R.id.btn_ok);
				btnOK.setVisibility(View.VISIBLE);
				btnCancel.setOnClickListener(new View.OnClickListener() {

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
		}
		return btnOK;
	}

	/**
	 * 自定义 确认的dialog
	 * 
	 * @param text
	 *            提示文字
	 */
	@Override
	public Button initConfirmDailogEvent3(String text) {
		Button btnOK = null;
		if (!isFinishing()) {
			try {
				if (pDialog != null) {
					if (pDialog.isShowing())
						pDialog.dismiss();
					pDialog = null;
				}
				pDialog = new Dialog(this, R.style.loadingDialogStyle);
				View diaView = LayoutInflater.from(this).inflate(R.layout.dialog_view_cofirm, null);
				TextView textView = (TextView) diaView.findViewById(R.id.dialog_tip);
				textView.setText(text);
				Button btnCancel = (Button) diaView.findViewById(R.id.btn_cancel);
				btnOK = (Button) diaView.findViewById(R.id.btn_ok);
				btnOK.setVisibility(View.VISIBLE);
				btnCancel.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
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
		}
		return btnOK;
	}

	/**
	 * 解释服务器返回的数据,是否需要跟新数据
	 * 
	 * @param response
	 */

	private void parseStepData(String response) {
		try {
			String s = URLDecoder.decode(response, "UTF-8");
			Gson gson = new Gson();
			ResMsgNew rm = gson.fromJson(s, ResMsgNew.class);
			if (rm != null && Util.checkEmpty(rm.getBody()) && Util.checkEmpty(rm.getHead())) {
				String jsonBody = gson.toJson(rm.getBody());
				NewSportStepBean headBean = gson.fromJson(jsonBody, NewSportStepBean.class);
				headBean.getInfo();
				if (rm.getHead().getState().equals("0000")) {
					if ("empty".equals(rm.getHead().getMsg())) {
						slb = new SportLocalBean();
						slb.setAvgSpend(0.00d);
						slb.setDistance(0.00d);
						slb.setKal(0.00d);
						slb.setSpend(0.00d);
						slb.setTarget(10000d);
						slb.setTotalTime(0);
						slb.setUserId(Constant.getUserBean().getId());
						slb.setStep(0d);

					} else {
						SportRecordBean bean = headBean.getInfo();
						slb = new SportLocalBean();
						// 平均速度
						slb.setAvgSpend(Double.valueOf(bean.getAvgSpeed()));
						slb.setDataItems(bean.getDataItems());
						// 公里
						slb.setDistance(Double.valueOf(bean.getDistance()));
						// 卡路里
						slb.setKal(Double.valueOf(bean.getKilCalorie()));
						// 服务器时间
						slb.setMeasuringDate(bean.getMeasuringDate());
						// 速度
						slb.setSpend(Double.valueOf(bean.getAvgSpeed()));
						// 步数
						slb.setStep(Double.parseDouble(bean.getRealStepCnt()));
						// 是否返回前端界面
						slb.setState(false);
						// 目标值
						slb.setTarget(Double.valueOf(bean.getTargetStepCnt()));
						// 所有的经纬度
						slb.setPointItems(bean.getPointItems());
						// 计步时间
						try {
							if (bean.getCostTime() != null) {
								// costTime is read as hours and converted to milliseconds: "1.5"
								// becomes 1.5 × 3600 × 1000 = 5,400,000.
								slb.setTotalTime((long) (Double.parseDouble(bean.getCostTime()) * 3600 * 1000));

							} else {
								// Without costTime the duration is distance divided by average
								// speed times 3600: distance "3" at speed "6.00" gives 0.5 × 3600
								// = 1800. A speed of exactly "0.00" forces 0, and any parse
								// failure leaves the total time unset.
								long costTime = (long) (Double.parseDouble(bean.getDistance())
										/ Double.parseDouble(bean.getAvgSpeed()) * 3600);
								if (bean.getAvgSpeed().equals("0.00")) {
									costTime = 0;
								}
								slb.setTotalTime(costTime);
							}
						} catch (Exception e) {

						}
						slb.setStep(Double.parseDouble(bean.getRealStepCnt()));
						// The server record is applied only when its date is today or later by
						// SportUtil's check. It is saved locally, the service is restarted in the
						// running state and the screen is refreshed through step.
						if (SportUtil.getDate(null).equals(slb.getMeasuringDate())
								|| SportUtil.isFeture(slb.getMeasuringDate())) {
							SportUtil.saveData(this, slb);
							myStopService();
							// 保存到本地数据
							SportUtil.saveStepState(this, 1);
							myStartService();
							btnPause.setText("暂停");
							btnPause.setBackgroundResource(R.drawable.step_pause);
							step(slb, true, isFirstStopKm, false);
						}
					}

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Whatever the outcome, the state is reset to 1, the progress dialog is closed and the
			// GPS prompt may be shown.
			state = 1;
			dismissDialog();
			if (SportUtil.isRemindGps) {
				setGpsState();
			}
		}
	}

	/**
	 * 步数
	 */
	@Override
	public void step(SportLocalBean bean, boolean clear, boolean isFirst, boolean isNextDay) {
		// Receives each new record from SportUtil and keeps it as mSportLocalBean, which
		// calPacesValue and setProgressStep read. Steps are rounded half up (1234.6 becomes 1235),
		// calories are truncated, and metres become kilometres with two decimals (2345 gives
		// "2.35").
		DecimalFormat dfcal = new DecimalFormat("0.00");
		mSportLocalBean = bean;
		int step = (int) (bean.getStep() + 0.5);
		mTvStepNumber.setText("" + step);
		mTvStepNumberTop.setText("" + step);
		int keal = (int) bean.getKal();
		mTvCal.setText("" + keal);
		DecimalFormat dfKm = new DecimalFormat("0.00");
		String km = dfKm.format(bean.getDistance() / 1000);
		mTvKm.setText(km);
		setProgressStep();
		setStepIntegral(bean.getScores());
	}
	/**
	 * 步数的积分
	 * @param intergral
	 */
	private void setStepIntegral(String intergral) {
		// An empty score counts as "0", and ".0" is stripped before parsing, so "12.0" becomes 12;
		// text that still fails to parse leaves 0. The label is made visible only for a positive
		// score while the map is not enlarged, and its "+12" text is set only when it is visible.
		if(TextUtils.isEmpty(intergral)) {
			intergral = "0";
		}
		int iIntergral = 0;
		try {
			iIntergral = Integer.parseInt(intergral.trim().replace(".0", ""));
		} catch (NumberFormatException numExp) {
			numExp.printStackTrace();
		} 
		if(iIntergral > 0 && !mCboxZoom.isChecked()) {
			mTvIntegral.setVisibility(View.VISIBLE);
		}
		if(iIntergral > 0 && mTvIntegral.getVisibility() == View.VISIBLE) {
			intergral = "+" + iIntergral;
			mTvIntegral.setText(intergral);
		}
	}

	/**
	 * Fills the screen from the locally stored record. The pause button label follows whether
	 * StepService is running, elapsed time comes from TimeUtil41, and pace is computed from the
	 * current elapsed seconds.
	 */
	private void initData() {
		mSportLocalBean = SportUtil.getLocalData(this);
		boolean isServiceRunning = SportUtil.isServiceRunning(getApplicationContext(), StepService.class.getName());
		if (isServiceRunning) {
			btnPause.setText("暂停");
			btnPause.setBackgroundResource(R.drawable.step_pause);

		} else {
			btnPause.setText("开始");
			btnPause.setBackgroundResource(R.drawable.btn_pinks);
		}
		TimeUtil41 timeUitl = new TimeUtil41(getApplicationContext());
		String time = timeUitl.getFormatedTimeMsOrHms();
		mTvTime.setText(time);
		// 如果将他放到这个sp里面，这个bean就不用额外的传了，判断bean是否为空
		SportLocalBean bean = SportUtil.getLocalData(getApplicationContext());
		if (bean != null) {
			int step = (int) (bean.getStep() + 0.5);
			String stepStr = "" + step;
			mTvStepNumber.setText(stepStr);
			mTvStepNumberTop.setText(stepStr);
			// 调用公式
			String paces = calPacesValue(timeUitl.getCurrentSec());
			mTvSpeed.setText(paces);
			DecimalFormat dfcal = new DecimalFormat("0.00");
			double kal = bean.getKal();
			String calStr = dfcal.format(kal);
			int keal = (int) bean.getKal();
			mTvCal.setText("" + keal);
			mTvTime.setText(time);
			mTvTimeTop.setText(time);
			DecimalFormat dfKm = new DecimalFormat("0.00");
			String km = dfKm.format(bean.getDistance() / 1000);
			mTvKm.setText(km);
		}
	}

	/**
	 * 初始化地图画线
	 */
	private void initMapDrawLine() {
		// Reads today's saved route for the current user. If there is none, it takes a
		// current-position fix (only with a network); otherwise it splits the stored points into
		// sections in the background, using mDistanceSection (500), then draws them and records
		// the first and last usable points.
		String locJsonStr = mapLocation.getLocalListLocationBeanJsonStr(TimeUtil41.getCurrentDate(), Constant
				.getUserBean().getUser_no());
		if (TextUtils.isEmpty(locJsonStr)) {
			// 定位当前点
			if(NetworkUtil.isConnectionNetwork(getApplicationContext())) {
				locationCurrent();
			}
		} else {
			new AsyncTask<String, Void, List<List<LatLng>>>() {

				@Override
				protected List<List<LatLng>> doInBackground(String... params) {
					String strJsonArry = null;
					try {
						strJsonArry = params[0];
					} catch (IndexOutOfBoundsException indexOutExp) {
						indexOutExp.printStackTrace();
					}
					// An empty JSON string yields null, and onPostExecute then draws nothing.
					return TextUtils.isEmpty(strJsonArry) ? null : MapLocation.getSectionLatLngBeans(
							mapLocation.getLocalListLocationBean(strJsonArry), mDistanceSection);
				}

				@Override
				protected void onPostExecute(List<List<LatLng>> result) {
					if (result != null && !result.isEmpty()) {
						mapDrawLineSection(result);
						int outSize = result.size();
						List<LatLng> listFirst = result.get(0);
						List<LatLng> listEnd = result.get(outSize - 1);
						if (listFirst != null && !listFirst.isEmpty()) {
							LatLng firstLatLng = mapLocation.getFirstUseableLatLng(listFirst);
							if (firstLatLng != null) {
								MyLocationBean firstBean = new MyLocationBean();
								firstBean.setLatitude(firstLatLng.latitude);
								firstBean.setLongitude(firstLatLng.longitude);
								// 起始位置经纬度
								myLocationBeanStart = firstBean;
							}
						}
						if (listEnd != null && !listEnd.isEmpty()) {
							LatLng endLatLng = mapLocation.getEndUseableLatLng(listEnd);
							if (endLatLng != null) {
								MyLocationBean endBean = new MyLocationBean();
								endBean.setLatitude(endLatLng.latitude);
								endBean.setLongitude(endLatLng.longitude);
								// 结束位置经纬度
								myLocationBeanEnd = endBean;
							}
						}
					}
				}
			}.execute(locJsonStr);
		}
	}

	@Override
	public void onClick(final View v) {
		// super.onClick runs first so the base activity handles its own views before this switch.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.power_save:
			setSavingMode(true, true);
			break;
		case R.id.btn_pause:
			// The button's label is the run state. "暂停" (running) saves state 0, stops counting
			// and stores the elapsed valid time before clearing the start time; "开始" saves state
			// 1, starts counting and records a new start time.
			String value = btnPause.getText().toString();
			if (value.equals("暂停")) {
				SportUtil.saveStepState(this, 0);
				btnPause.setText("开始");
				btnPause.setBackgroundResource(R.drawable.btn_pinks);
				// 结束服务
				myStopService();
				// 保存已计步的时间
				TimeRevise.saveValidTime(getApplicationContext());
				// 停止计步后，停止保存时间，等到下次计步时重新记录时间
				TimeRevise.clearStartTime(getApplicationContext());
			} else if (value.equals("开始")) {
				SportUtil.saveStepState(this, 1);
				btnPause.setText("暂停");
				btnPause.setBackgroundResource(R.drawable.step_pause);
				// 开始服务
				myStartService();
				// 记录开始计步的时间
				TimeRevise.saveStartTime(getApplicationContext());
			}
			break;

		case R.id.btn_sop:
			// Ending needs a network because the screenshot is uploaded; without one a toast is
			// shown and nothing else happens.
			if (!Util.hasNetwork(getApplicationContext())) {
				showToast("无有效网络连接，请检查您的网络设置!");
				return;
			}
			initDailog();
			mSportLocalBean = SportUtil.getLocalData(getApplicationContext());
			final ShareUtil shareUtil = new ShareUtil();
			final String context = "走走降血糖，我走了" + (int) mSportLocalBean.getStep() + "步敢来挑战么？";
			// View heights are read here on the UI thread before the background task. The capture
			// area is the title height as the top offset, and the map height plus the control
			// panel height minus the pause/end row as the height.
			final int top = title.getHeight();
			final int shootHeight = mMapView.getHeight() + (mLayoutStepContrl.getHeight() - ll_pauseAndStart.getHeight());
			new AsyncTask<Void, Void, File>() {
				@Override
				protected File doInBackground(Void... params) {
					return shareUtil.shoot(StepModelAll.this, shootHeight, top, mSportLocalBean);

				}

				// Once the screenshot file is ready, its path is stored on the record as the track
				// and the file is uploaded with the record and the share text.
				@Override
				protected void onPostExecute(File file) {
					// 截图上传，把对应图片的路径放到bean里面
					mSportLocalBean.setTrack(file.getAbsolutePath());
					shareUtil.uploadImage(file, StepModelAll.this, mSportLocalBean, context);

				}
			}.execute();

			break;
		case R.id.close_saving:
			setSavingMode(false, true);
			break;
		}
	}
	
	/**
	 * @param isSaving 开启该模式
	 * @param user 是否用户决策
	 */
	private void setSavingMode(boolean isSaving, boolean user) {
		// Turning saving on disables GPS reminders, shows the overlay, hides the power icon and
		// saves the setting, animating only when the user chose it. Turning it off re-enables
		// reminders and shows the icon; for a user action the overlay slides out and the icon
		// rocks 150 ms later, otherwise the overlay is simply hidden.
		if (isSaving) {		
			SportUtil.isRemindGps = false;			
			over_img.setVisibility(View.VISIBLE);
			mPowerSaving.setVisibility(View.GONE);
			if(user) {
				startOverSpeedAnim();
			}
			SharedPreferencesStepUtil.openSavingPowerMode(this);
		} else {			
			SportUtil.isRemindGps = true;			
			mPowerSaving.setVisibility(View.VISIBLE);
			if(user) {
				closeOverSpeedAnim();
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						animWaggle(mPowerSaving);
					}
				}, 150);
			} else {
				over_img.setVisibility(View.GONE);
			}
			SharedPreferencesStepUtil.closeSavingPowerMode(this);
		}
		
	}

	/**
	 * Shows only the single start button and hides the pause/end row.
	 */
	public void firstState() {
		ll_pauseAndStart.setVisibility(View.GONE);
		btnStart.setVisibility(View.VISIBLE);
	}

	/**
	 * Shows the pause/end row. The pause label follows whether StepService is running.
	 */
	public void secondState() {
		ll_pauseAndStart.setVisibility(View.VISIBLE);
		btnStart.setVisibility(View.GONE);
		boolean isServiceRunning = SportUtil.isServiceRunning(getApplicationContext(), StepService.class.getName());
		if (isServiceRunning) {
			btnPause.setText("暂停");
			btnEnd.setText("结束");

		} else {
			btnPause.setText("开始");
			btnEnd.setText("结束");
		}
	}

	/**
	 * Sets the row for a finished session, with the second button relabelled "分享".
	 */
	public void thirdState() {
		ll_pauseAndStart.setVisibility(View.VISIBLE);
		btnStart.setVisibility(View.GONE);
		btnPause.setText("开始");
		btnEnd.setText("分享");
	}

	/**
	 * 监听的管理
	 */
	private void setListeneres() {
		// The hooks are static fields on SportUtil, so assigning them here replaces whatever
		// listener object held them before.
		SportUtil.onLatLngListener = null;
		SportUtil.onTimeListener = null;
		SportUtil.myStepListener = null;
		SportUtil.onLatLngListener = mOnLatLngListener;
		SportUtil.onTimeListener = this;
		SportUtil.myStepListener = this;
	}
	
	private void stopListeneres() {
		SportUtil.onLatLngListener = null;
		SportUtil.onTimeListener = null;
		SportUtil.myStepListener = null;
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Callbacks and GPS status updates are attached only while the window has focus; losing
		// focus, including to a dialog, detaches them. On regaining focus a running StepService is
		// started again through SportUtil.
		if(hasFocus) {
			calIntegralLocationV();
			setListeneres();
			mGPSInfoes.addGpsStatusListener();
			boolean isServiceRunning = SportUtil.isServiceRunning(getApplicationContext(), StepService.class.getName());
			if (isServiceRunning) {
				SportUtil.startSportService(getApplicationContext());
			}
		} else {
			stopListeneres();
			mGPSInfoes.removeGpsStatusListener();
		}
	}
	/**
	 * 计算积分位置Y轴
	 */
	private void calIntegralLocationV() {
		// Places the points label so that it straddles the top edge of the control panel: bottom
		// margin = panel height - half the label height + 2 dp. For example, 200 px - 20 px + 4 px
		// (2 dp at density 2) = 184 px.
		int controlHeight = mLayoutStepContrl.getHeight();
		if(controlHeight >= 0) {
			GZUtil.mySystemOut("controlHeight-->" + controlHeight);
			GZUtil.mySystemOut("mTvIntegral.getHeight()-->" + mTvIntegral.getHeight());
			int bottomMargin = controlHeight - mTvIntegral.getHeight() / 2 + Util.dip2px(getApplicationContext(), 2);
			ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) mTvIntegral.getLayoutParams();
			marginParams.bottomMargin = bottomMargin;
			mTvIntegral.setLayoutParams(marginParams);
		} 
	}
	/**
	 * 水平动态计算积分的位置
	 * @param pBar 
	 */
	private void calIntegralLocationH(ProgressBar pBar) {
		// Centres the points label over the end of the filled part of the bar, clamped to the
		// bar's width. For a 600 px bar, an 80 px label and progress 5000 of 10000, the fill is
		// 300 px, the margin is 260 px, and the range is 0..520 px.
		if(pBar == null) {
			return;
		}
		float pBarWidth = pBar.getWidth();
		int tvWidth = mTvIntegral.getWidth();
		if(pBarWidth < 0 || tvWidth < 0) {
			return;
		}
		float progress = pBar.getProgress();
		float maxProgress = pBar.getMax();
		int  maxLeftMargin = (int) (pBarWidth - tvWidth);//最大距离  totalLeftMargin
		int pbarCurWidth = (int) ((progress / maxProgress) * pBarWidth);
		int leftMargin = pbarCurWidth - tvWidth/2;
		if(leftMargin < 0) {
			leftMargin = 0;
		} else if(leftMargin > maxLeftMargin) {
			leftMargin = maxLeftMargin;
		}
		ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) mTvIntegral.getLayoutParams();
		marginParams.leftMargin = leftMargin;
		mTvIntegral.setLayoutParams(marginParams);
	}
	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
		// The bar's maximum is set to the step target so that setProgressStep can pass raw step
		// counts as progress.
		mTargetStepNumber = SportUtil.getTarget(this);
		mPbarTop.setMax(mTargetStepNumber);
		setProgressStep();
		String targetStepNumberStr = String.format(getString(R.string.format_target_step),
				String.valueOf(mTargetStepNumber));
		mTvStepTarget.setText(targetStepNumberStr);
		// The GPS prompt is considered here only when no network is open and GPS reminders are on.
		if(!NetworkUtil.isOpenNetwork(this)) {
			if(SportUtil.isRemindGps) {
				setGpsState();
			}
		}
		// Pending history is uploaded on every resume.
		SportUtil.uploadHistoryData(getApplicationContext());
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The AMap view must receive the host's lifecycle calls; the same forwarding happens in
		// onResume, onPause and onDestroy.
		mMapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		GZUtil.mySystemOut("onStop()");
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Flags initLogicCode to stop if its delayed run has not happened yet.
		mDestory = true;
		mMapView.onDestroy();
	}

	@Override
	public void onTimeChangedASC(final long hour, final long minute, final long sec, final long totalSec,
			final String formatedData) {
		
		// Minutes and seconds are zero-padded and the hour is shown only when above zero: 1 h 5 m
		// 7 s gives "1:05:07", and 0 h gives "05:07". Views are updated on the UI thread, and pace
		// is recomputed only when totalSec is divisible by 3.
		DecimalFormat deft = new DecimalFormat("00");
		final String secStr = deft.format(sec);
		final String minuteStr = deft.format(minute);
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
					String time = minuteStr + ":" + secStr;
					if (hour > 0) {
						time = hour + ":" + minuteStr + ":" + secStr;
					}
					mTvTime.setText(time);
					mTvTimeTop.setText(time);
					if (totalSec % 3 == 0) {
						String paces = calPacesValue(totalSec);
						mTvSpeed.setText(paces);
					}
				} catch (Exception exp) {
					exp.printStackTrace();
				}

			}
		});
	}

	@Override
	public void onTimeChangedDESC(final long hour, final long minute, final long sec, final long totalSec,
			final String formatedData) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {

			}
		});

	}

	/**
	 * 配速公式
	 * 
	 * @param sec
	 *            （走跑时间与之比）
	 * @return
	 */
	private String calPacesValue(double sec) {
		// Pace is seconds per kilometre. 1800 s over 3000 m is 3 km, which gives 600 s/km and
		// shows 10 min 00 s. Paces over 99 minutes show as 99 min 59 s. Under 1 s, no record, or
		// zero distance gives the default string, which also avoids dividing by zero.
		String s;
		if (sec < 1 || mSportLocalBean == null || mSportLocalBean.getDistance() <= 0) {
			s = getString(R.string.step_paces_default);
		} else {
			double distanceKm = mSportLocalBean.getDistance() / 1000;
			long secPaces = (long) (sec / distanceKm);
			DecimalFormat dft = new DecimalFormat("00");
			TimeUtil41 timeUtil = new TimeUtil41(this);
			TimeUtil41.DateBean dateBean = timeUtil.calDate(secPaces);
			long hour = dateBean.getHour();
			long minute = dateBean.getMinute();
			long second = dateBean.getSec();
			long pacesMinute = hour * 60 + minute;
			String s1 = pacesMinute > 99 ? "59" : dft.format(second);
			pacesMinute = pacesMinute > 99 ? 99 : pacesMinute;
			s = String.format(getString(R.string.format_paces), String.valueOf(pacesMinute), s1);
		}
		return s;
	}

	/**
	 * 目标的相关显示
	 */
	private void setProgressStep() {
		// Rounds the step count half up. The rate is steps ÷ target × 100 with two decimals, so
		// 2500 of 10000 gives "25.00"; values at or below 0 show "0" and values at or above 100
		// show "100". The raw step count goes to the bar, whose maximum is the target, and the
		// points label then follows the bar's fill.
		if(mSportLocalBean == null) {
			return;
		}
		int curProgress = (int) (mSportLocalBean.getStep() + 0.5);
		// 百分率
		float rateStep = ((float) curProgress / (float) mTargetStepNumber) * 100;
		DecimalFormat dfcal = new DecimalFormat("0.00");
		String ftRateStep = dfcal.format(rateStep);
		if (rateStep <= 0) {
			ftRateStep = "0";
		} else if (rateStep >= maxProgress) {
			ftRateStep = "100";
		}
		String rateStepStr = String.format(getString(R.string.format_finish_rate), ftRateStep);
		mTvFinishRate.setText(rateStepStr);
		mPbarTop.setProgress(curProgress);
		calIntegralLocationH(mPbarTop);
	}

	@Override
	public void onStepGPS(SportLocalBean bean) {

	}

	/**
	 * 监听地图画线的结果
	 */
	private MapLocation.OnLatLngListener mOnLatLngListener = new MapLocation.OnLatLngListener() {

		@Override
		public void onLatLngBeanList(final List<MyLocationBean> listLatLngBean, float stepLength) {
			// The route is redrawn on every third callback (calls 0, 3, 6 and so on), starting
			// with the first. Sectioning runs in the background and drawing on the UI thread.
			if (mMapDrawLineNumber % 3 == 0) {
				new AsyncTask<Void, Void, List<List<LatLng>>>() {

					@Override
					protected List<List<LatLng>> doInBackground(Void... params) {
						return MapLocation.getSectionLatLngBeans(listLatLngBean, mDistanceSection);
					}

					@Override
					protected void onPostExecute(List<List<LatLng>> result) {
						mapDrawLineSection(result);
					}
				}.execute();
			}
			mMapDrawLineNumber ++;
		}

		@Override
		public void onLatLngList(List<LatLng> listLatLng, float stepLength) {

		}
	};
	
	/**
	 * 初始化是否选中拖选框,锁频框列表
	 */
	private void initCheckedLockScreen() {
		// Runs the lock-screen step check only when it has not been recorded as done. The dialog
		// starts in its skippable form and switches with the result: supported shows the success
		// form, hides the re-check button and turns lock-screen mode off; unsupported shows the
		// fallback form; closeShort shows a toast.
		boolean checkResult = CheckLockStepUtil.getChecked(getApplicationContext());
		if (!checkResult) {
			myAlertDialog = new MyAlertDialog(this);
			setCheckDialogSkip(myAlertDialog);
			myAlertDialog.show();
			mCheckLockStepUtil = new CheckLockStepUtil(this);
			mCheckLockStepUtil.setOnCheckListener(new CheckLockStepUtil.OnCheckListener() {

				@Override
				public void onCheckFinished(CheckLockStepUtil.CheckResult result) {
					switch (result) {
					case support:
						setCheckDialogSupport(myAlertDialog);
						mBtnLockScrCheck.setVisibility(View.GONE);
						LockScreenStepUtil.clearOpenScreenMode(getApplicationContext());
						break;
					case unSupport:
						setCheckDialogUnsupport(myAlertDialog);
						break;
					case closeShort:
						Toast.makeText(getApplicationContext(), getString(R.string.lock_screen_short), Toast.LENGTH_LONG)
								.show();
						break;
					}
				}
			});
		}
	}
	/**
	 * 设置维修检测跳过的对话框
	 * @param dialog
	 */
	private void setCheckDialogSkip(final MyAlertDialog dialog) {
		// Skipping stops the check in progress and records it as done, so initCheckedLockScreen
		// will not show this dialog again until the re-check button clears that record.
		if(dialog == null) {
			return;
		}
		dialog.setTopBg(R.drawable.bg_top_orange_full);
		dialog.setText(getString(R.string.info_check_text));
		Spanned expl = Html.fromHtml(getString(R.string.explain_check_text));
		dialog.setExplainText(expl);
		Button btnAction = dialog.getActionBtn();
		btnAction.setText(getString(R.string.text_skip));
		btnAction.setBackgroundResource(R.drawable.selector_btn_orange_bg);
		btnAction.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				mCheckLockStepUtil.stopAll();
				CheckLockStepUtil.saveChecked(getApplicationContext());
			}
		});
	}
	/**
	 * 设置维修也没测出来的对话框
	 * @param dialog
	 */
	private void setCheckDialogUnsupport(final MyAlertDialog dialog) {
		// The action button closes this dialog, opens the lock-screen mode offer from
		// initLockScreenDlg and records the device as not supporting lock-screen counting.
		if (dialog == null) {
			return;
		}
		dialog.setTopBg(R.drawable.bg_top_orange_unspport_full);
		dialog.setText(getString(R.string.info_check_unsuport));
		dialog.setExplainText(null);
		Button btnAction = dialog.getActionBtn();
		btnAction.setText(getString(R.string.text_now));
		btnAction.setBackgroundResource(R.drawable.selector_btn_orange_bg);
		btnAction.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				initLockScreenDlg();
				CheckLockStepUtil.saveSupportStep(getApplicationContext(), false);
			}
		});
	}

	/**
	 * 初始化锁频计步框，是不是以前的已经有过了
	 */
	private void initLockScrStepCheckCbox() {
		// The re-check button is hidden, and lock-screen mode turned off, only when the device is
		// recorded as supported and the check as done; any other combination shows the button.
		boolean isSupportLockStep = CheckLockStepUtil.isSupportLockStep(getApplicationContext());
		boolean isCheck = CheckLockStepUtil.getChecked(getApplicationContext());
		if (isSupportLockStep && isCheck) {
			mBtnLockScrCheck.setVisibility(View.GONE);
			LockScreenStepUtil.clearOpenScreenMode(getApplicationContext());
		} else {
			mBtnLockScrCheck.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * 设置维修允许计步时的对话框
	 * @param dialog
	 */
	private void setCheckDialogSupport(final MyAlertDialog dialog) {
		// OK closes the dialog and records the device as supporting lock-screen step counting.
		if (dialog == null) {
			return;
		}
		dialog.setTopBg(R.drawable.bg_top_green_full);
		dialog.setText(getString(R.string.info_check_suport));
		dialog.setExplainText(null);
		Button btnAction = dialog.getActionBtn();
		btnAction.setBackgroundResource(R.drawable.selector_btn_green_bg);
		btnAction.setText(getString(R.string.text_ok));
		btnAction.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				CheckLockStepUtil.saveSupportStep(getApplicationContext(), true);
			}
		});
	}
}
