/*
 * Runs a foreground Android service that counts steps from the accelerometer and keeps the day's
 * totals in one SportLocalBean. The totals are steps, distance, calories, speeds and per-hour
 * counts. Each StepDetector callback reloads `currentData`, updates it in `recordValue`, saves it
 * and forwards it to any UI listener. A location listener adds GPS points to today's track and
 * sums segment metres into `mapDistance`, which the next counted step moves into the distance
 * total. A TimeUtil41 tick listener sets `totalMils`, refreshes the notification pace, saves the
 * track and timer, and can restart the service. Uploads report back through `success` and
 * `failure`, which set the data's uploaded state.
 */
package com.brinoto.member.sport2.service;

import android.app.Notification;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.model.LatLng;
import com.google.gson.Gson;
import com.brinoto.member.R;
import com.brinoto.member.base.HealthApplication;
import com.brinoto.member.bean.ErrorMessage;
import com.brinoto.member.bean.MyLocationBean;
import com.brinoto.member.bean.OverSportPerson;
import com.brinoto.member.bean.ResMsgNew;
import com.brinoto.member.bean.SportLocalBean;
import com.brinoto.member.bean.TimesBean;
import com.brinoto.member.bean.UserEntity;
import com.brinoto.member.sport2.NotificationStep;
import com.brinoto.member.sport2.SharedPreferencesStepUtil;
import com.brinoto.member.sport2.SportUtil;
import com.brinoto.member.sport2.StepModelAll;
import com.brinoto.member.util.Constant;
import com.brinoto.member.util.GZUtil;
import com.brinoto.member.util.HttpResponse;
import com.brinoto.member.util.MapLocation;
import com.brinoto.member.util.PrefTool;
import com.brinoto.member.util.TimeUtil41;
import com.brinoto.member.util.Util;

import java.net.URLDecoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Receives counted steps through the StepListener methods and upload results through the
 * HttpResponse `success` and `failure` callbacks.
 */
public class StepService extends Service implements StepListener, HttpResponse {

    private static String TAG = StepService.class.getName();
    public static int mStepNumber = 0;
    private ConnectivityManager connectivityManager;
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private TimeUtil41 mTimeUitl41 = null;
    private SensorManager sm;
    private Sensor sensor;

    private SensorEventListener listener;
    private String weight;
    /**
     * The day's totals: reloaded from SportUtil before each step and on location fixes, updated by
     * `recordValue`, and persisted by `saveData`.
     */
    private SportLocalBean currentData;

    /**
     * Set from a successful upload response and copied into `currentData` on each recorded step.
     */
    private String scores;

    private boolean isShow;

    private boolean isSaveLog = true;

    /**
     * 正常
     */
    protected int mNotificationStepModeNormal = 0;
    /**
     * 距离
     */
    protected int mNotificationStepModeDistance = 0;
    /**
     * 时间
     */
    protected int mNotificationStepModeTime = 0;

    /**
     * Metres summed from consecutive GPS fixes since the last counted step; `recordValue` moves it
     * into the distance total and resets it to 0 when power saving is off.
     */
    private double mapDistance = 0;
    /**
     * Step length in centimetres; `recordValue` divides by 100 to get metres, so 75 gives 0.75 m
     * per step.
     */
    private float step_length = 75;

    /**
     * Passed to the UI step listener with each step; `saveData` resets it to false.
     */
    private boolean isNextDay = false;

    private PowerManager.WakeLock mWakeLock = null;

    //定位信息
    private long minTime = 15 * 1000;
    /**
     * Interval and distance passed to the next `startGPSLocation` call; the location callback
     * rewrites both after every fix based on speed.
     */
    private float minDistance = 10;

    private NotificationStep mNotificationStep = null;

    private MapLocation mapLocation = null;

    /**
     * 是否被销毁
     */
    private boolean isDestroy = false;


    /**
     * Today's track for the current user, loaded from local storage. Fixes are appended in the
     * location callback, the list is cleared when the date changes, and it is saved when it grows.
     */
    private List<MyLocationBean> mListLocationBean = null;

    /**
     * 最大速度限制米每秒
     */
    private double mMaxSpeed = 8.0;
    /**
     * 最大速度警告
     */
    private double mMaxSugerFriends = 2.5;

    /**
     * Counts network-based ("lbs") fixes dropped so far; once it reaches `mLbsMaxNum`, later lbs
     * fixes are kept and restart GPS.
     */
    private int mLbsLocationNum = 0;
    private final int mLbsMaxNum = 2;


    public static final int SCREEN_OFF_RECEIVER_DELAY = 500;

    /**
     * Track size at the last save, so the timer only writes the track again when new points were
     * added.
     */
    private int mLocationListSize = 0;


    /**
     * 服务开始的时间
     */
    private long mServiceStartTime = System.currentTimeMillis();

    /**
     * 步数的目标值
     */
    private int mTargetStepNum = 10000;
    /**
     * 步数目标的下限
     */
    private float mTargetStepRatio = 0.6f;
    /**
     * Step count for the "nearly there" push, 60% of the target: 10000 gives 6000; recomputed in
     * `onStartCommand`.
     */
    private int mTargetStepRatioValue = (int) (mTargetStepNum * mTargetStepRatio);


    //网络是否连接
    private boolean isCallBack = true;

    /**
     * Maps a kilometre number 1..10 to a raw sound id; an entry is removed after it plays, so each
     * kilometre is announced once until `initMapSound` runs again.
     */
    private Map<Integer, Integer> mapKmSound = new HashMap<>();


    @Override
    public void onCreate() {
        super.onCreate();
        // With step state 0 nothing is set up: no foreground notification, timer, sensors,
        // location or network receiver.
        if (SportUtil.getStepState(getApplicationContext()) == 0) {

        } else {
            mServiceStartTime = System.currentTimeMillis();

            String maxSpeed = Constant.getUserBean().getMaxSpeed();
            // Both parses share one try, so an unparsable patient value also skips the `mMaxSpeed`
            // parse and leaves it at 8.0.
            try {
                if (Util.checkEmpty(Constant.getUserBean().getMaxSpeedOfPatient())) {
                    String strMaxSpeedPatient = Constant.getUserBean().getMaxSpeedOfPatient();
                    mMaxSugerFriends = Double.parseDouble(strMaxSpeedPatient);
                }

                mMaxSpeed = Double.parseDouble(maxSpeed);

            } catch (NumberFormatException numExp) {
                numExp.printStackTrace();
            }

            Intent intent = new Intent(getApplicationContext(), StepModelAll.class);
//Notification Initialization
            mNotificationStep = new NotificationStep(getApplicationContext(), intent);

            Notification curNotification = null;
            if (null != mNotificationStep)
                curNotification = mNotificationStep.getCurNotification();
            else {
                curNotification = new Notification();
            }

            // Keeps the service in the foreground with the step notification under
            // `NotificationStep.Notification_ID`.
            this.startForeground(NotificationStep.Notification_ID, curNotification);

            mTimeUitl41 = new TimeUtil41(getApplicationContext());
            initTimeListener();
            //重置TMR
            mTimeUitl41.stopTask();
            //启动TMR
            mTimeUitl41.startTMR();

            // Registers the screen receivers, wake lock and accelerometer listener; see
            // `registerAll`.
            registerAll();
            // Weight in kilograms as text, defaulting to "60" when missing or empty; `recordValue`
            // parses it for calorie math.
            weight = PrefTool.getStringData("user_weight", "60");

            if ("".equals(weight))
                weight = "60";

            UserEntity userEntity = Constant.getUserBean();
            if (userEntity != null) {
                try {
                    // A non-numeric step length keeps the previous value (75 by default), and a
                    // parsed value below 50 is raised to 50, so "40" becomes 50.
                    String user_step = userEntity.getStep();

                    String strTemp = user_step.trim();

                    step_length = Float.parseFloat(strTemp);

                    step_length = step_length < 50 ? 50 : step_length;
                } catch (NumberFormatException numExp) {
                    System.out.println("获取用户步长数字格式化异常！！！");
                    numExp.printStackTrace();
                }

            }

            // Loads the stored totals, stamps the speed limit and shows them in the notification
            // right away, before the first timer tick.
            currentData = SportUtil.getLocalData(getApplication());
            currentData.setMaxSpeed(mMaxSpeed);

            //Notification Sending
            mNotificationStep.sendNotification2Day(currentData);

            initMapLocation();

            initMapSound();

            // Tracks connectivity changes through `mNetReceiver`, which sets `isCallBack`.
            IntentFilter mFilter = new IntentFilter();
            mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(mNetReceiver, mFilter);

        }
    }

    /**
     * 初始化
     */
    private void initMapSound() {
        // Cleared first so a second call rebuilds the map with every kilometre sound available
        // again.
        mapKmSound.clear();

        final Context context = getApplicationContext();
        String pageName = context.getPackageName();

        for (int i = 1; i < 11; i++) {
            String name = "m_" + i;

            // Looks up raw resources named m_1..m_10 by name; a missing one returns 0 and is left
            // out of the map.
            Integer resId = context.getResources().getIdentifier(name, "raw", pageName);

            if (resId > 0) {
                mapKmSound.put(i, resId);
            }
        }
    }


    /**
     * Builds the pace text (time per km) from elapsed seconds and the stored distance in metres.
     * The default text is used when seconds < 1, no data is loaded, or distance ≤ 0. Example: 600
     * s over 2000 m is 300 s per km, split by `TimeUtil41.calDateS` and shown as 5 minutes and
     * "00".
     */
    private String calPacesValue(double sec) {
        String strPaces = "";

        double totalMils = sec;

        if (totalMils < 1) {
            strPaces = getString(R.string.step_paces_default);
        } else if (currentData == null) {
            strPaces = getString(R.string.step_paces_default);
        } else if (currentData.getDistance() <= 0) {
            strPaces = getString(R.string.step_paces_default);
        } else {

            double km = currentData.getDistance() / 1000;

            // Elapsed seconds per kilometre; a fractional km raises it, for example 600 s over 500
            // m gives 600 / 0.5 = 1200.
            long mils = (long) (totalMils / km);

            DecimalFormat dft = new DecimalFormat("00");
            TimeUtil41.DateBean dateBean = TimeUtil41.calDateS(mils);

            long hour = dateBean.getHour();
            long min = dateBean.getMinute();
            long sec1 = dateBean.getSec();

            // Hours are folded into minutes so the display has only minutes and seconds; more than
            // 99 minutes shows 99 and "59", so 2 h 5 min (125) becomes 99:59.
            long allMin = hour * 60 + min;

            String strSec = "";
            if(allMin > 99){
                strSec = "59";
            }else {
                strSec = dft.format(sec1);
            }


            if(allMin > 99){
                allMin = 99;
            }

            strPaces = String.format(getString(R.string.format_paces), String.valueOf(allMin), strSec);
        }

        return strPaces;
    }

    /**
     * Loads today's stored track, starts GPS unless power-saving mode is on, and installs the fix
     * handler that filters fixes, sums distance and pushes the track to the UI.
     */
    private void initMapLocation() {
        mapLocation = new MapLocation(this.getApplicationContext());
        //获取地图定位信息
        mListLocationBean = mapLocation.getLocalListLocationBean(TimeUtil41.getCurrentDate(), Constant.getUserBean().getUser_no());

        boolean isOpenSavingPowerMode = SharedPreferencesStepUtil.isOpenSavingPowerMode(getApplicationContext());

        //处理省电模式条件
        if (!isOpenSavingPowerMode) {
            mapLocation.startGPSLocation(minTime, minDistance);
        }

        mapLocation.setOnLocationStateListenr(new MapLocation.OnLocationStateListenr() {
            @Override
            public void onLocationSuccess(MyLocationBean bean, AMapLocation aMapLocation) {

                    // Speed from the fix in metres per second, compared with `mMaxSpeed`. Over the
                    // limit the fix is flagged and the next GPS request uses 50 s / 40 m,
                    // otherwise 30 s / 20 m. A request that is already running is not changed.
                    double mSpeed = aMapLocation.getSpeed();

                    if (mSpeed > mMaxSpeed) {
                        bean.setOverSpeed(true);
                        minTime = 50 * 1000;
                        minDistance = 40;
                    } else {
                        bean.setOverSpeed(false);
                        minTime = 30 * 1000;
                        minDistance = 20;
                    }

                    bean.setSpeed(aMapLocation.getSpeed());

                    String provider = aMapLocation.getProvider();

                    // The first `mLbsMaxNum` (2) network-based fixes are discarded without being
                    // stored or measured.
                    if (provider.equals("lbs")) {
                        if (mLbsLocationNum < mLbsMaxNum) {
                            mLbsLocationNum++;
                            return;
                        } else {
                        }
                    }


                    // From then on every lbs fix restarts GPS with the current interval and is
                    // still processed below.
                    if (provider.equals("lbs") && mLbsLocationNum >= mLbsMaxNum) {
                        mapLocation.stopLocation();
                        mapLocation.startGPSLocation(minTime, minDistance);
                    }


                    LatLng latLngCur = new LatLng(bean.getLatitude(), bean.getLongitude());

                    MyLocationBean lastBean = null;

                    // A fix that `equealLatLng` judges equal to the last stored point is ignored,
                    // so standing still adds no points or distance.
                    if (!mListLocationBean.isEmpty()) {
                        int lastIndex = mListLocationBean.size() - 1;

                        lastBean = mListLocationBean.get(lastIndex);
                        LatLng latLngLast = new LatLng(lastBean.getLatitude(), lastBean.getLongitude());

                        //是否相等
                        if (mapLocation.equealLatLng(latLngCur, latLngLast)) {
                            return;
                        }
                    }

                    bean.setLocationTime(System.currentTimeMillis());
                    bean.setLocationFullDate(TimeUtil41.getCurrentFullDate());
                    bean.setLocationCurrentDate(TimeUtil41.getCurrentDate());

                    // When the last point carries a different date, today's track starts empty and
                    // the service start time is reset, which the 37 s timer check also uses.
                    if (lastBean != null) {
                        if (!lastBean.getLocationCurrentDate().equals(bean.getLocationCurrentDate())) {
                            mListLocationBean.clear();
                            mLocationListSize = 0;

                            //服务开始的时间
                            mServiceStartTime = System.currentTimeMillis();
                        }
                    }

                    // Refreshes the totals from storage only when they were already loaded.
                    if (currentData != null) {
                        currentData = SportUtil.getLocalData(getApplicationContext());
                    }

                    if (lastBean == null || bean == null) {
                        //不进行计算
                    } else {
                        //进行计算
                        List<MyLocationBean> pair = new ArrayList<MyLocationBean>();

                        pair.add(lastBean);
                        pair.add(bean);

                        // Straight-line metres between the previous and new fix. A jump over 200 m
                        // is flagged over-speed and not counted: 150 m is added to `mapDistance`,
                        // 250 m is not.
                        float dd = MapLocation.calLatLngLineDistanceFromBean(pair);

                        if (dd > 200) {
                            //可以丢弃数据
                            bean.setOverSpeed(true);
                        } else {
                            mapDistance += dd;
                        }
                    }

                    // The flagged fix is still stored, and the whole track is pushed to the UI
                    // with the step length in centimetres.
                    mListLocationBean.add(bean);
                    if(SportUtil.onLatLngListener != null){
                        Log.d("TAG","地图回掉前台");
                        SportUtil.onLatLngListener.onLatLngBeanList(mListLocationBean,step_length);
                    }
            }

            @Override
            public void onLocationFinish() {
            }

            @Override
            public void onLocationFail(int error) {
            }
        });
    }

    /**
     * 将地图数据保存到本地
     */
    private void saveLocation2Local() {
        // Writes nothing when the track is empty, so an earlier save is not overwritten by an
        // empty list.
        if (mapLocation != null && mListLocationBean != null) {
            if (!mListLocationBean.isEmpty()) {
                mapLocation.saveListLocationBeanToLocal(mListLocationBean, Constant.getUserBean().getUser_no());
            }
        }
    }


    private void mapDrawLineSection(List<List<LatLng>> points) {

        float distance = 0;
        //第一个点的（-90，-90）删除，地图上的断点
        if (points == null || points.isEmpty()) {
            return;
        }

        int size = points.size();
        for (int i = 0; i < size; i++) {
            List<LatLng> lines = points.get(i);

            if (lines != null && !lines.isEmpty()) {
                if (lines.get(0).latitude == -90 || lines.get(0).longitude == -90) {
                    lines.remove(0);
                } else {
                    //计算距离
                    float tdisc = AMapUtils.calculateLineDistance(lines.get(i), lines.get(i + 1));
                    distance += tdisc;
                }
            }
        }
    }

    /**
     * Marks the screen off for any delivered intent, then on screen-off calls `registerAll` again,
     * which re-registers the accelerometer and takes a fresh wake lock.
     */
    public BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Constant.isScreenOff = true;
            if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                Log.d("TAG", "锁屏了");
                registerAll();
            }
        }
    };

    /**
     * While the screen is off the timer skips notification updates, so on screen-on the pace and
     * notification are refreshed at once.
     */
    public BroadcastReceiver mScreenOnReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Constant.isScreenOff = false;
            if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                Log.d("TAG", "开屏了");
                currentData.setPaces(calPacesValue(totalSec));
                mNotificationStep.sendNotification2Day(currentData);
            }
        }
    };

    /**
     * Calls `unRegisterAll` first so repeated calls never leave two accelerometer listeners or
     * duplicate receivers. Then it takes the wake lock, registers both screen receivers and feeds
     * the accelerometer at the fastest rate into a new StepDetector. An exception skips the
     * remaining steps and is only printed.
     */
    public void registerAll() {
        try {
            unRegisterAll();
            acquireWakeLock();

            IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
            registerReceiver(mReceiver, filter);

            IntentFilter filterScreenOn = new IntentFilter(Intent.ACTION_SCREEN_ON);
            registerReceiver(mScreenOnReceiver, filterScreenOn);
            sm = (SensorManager) getSystemService(SENSOR_SERVICE);
            sensor = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            listener = new StepDetector(this, this);
            sm.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_FASTEST);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stopping and restarting the service runs `onDestroy` (saving and uploading) and then
     * `onCreate` with fresh sensors, timer and location.
     */
    private void resetService() {
        stopSelf();
        startService(new Intent(getApplicationContext(), this.getClass()));
    }


    /**
     * Called every timer tick with elapsed seconds; the float minute value is a whole multiple of
     * 3 only at multiples of 180 s, so 360 s checks and 361 s does not. With power saving off, a
     * stored track that is missing or has fewer than 10 points for today restarts the service.
     */
    private void checkGpsService(float totalSec) {
        float totalMin = totalSec / 60;

        if (totalMin > 0) {
            if (totalMin % 3 == 0) {
                boolean isOpenSavingPowerMode = SharedPreferencesStepUtil.isOpenSavingPowerMode(getApplicationContext());

                if (!isOpenSavingPowerMode) {
                    List<MyLocationBean> listLocBean = mapLocation.getLocalListLocationBean(TimeUtil41.getCurrentDate(), Constant.getUserBean().getUser_no());
                    if (listLocBean == null || listLocBean.size() < 10) {
                        resetService();
                    }
                }
            }
        }
    }


    /**
     * Creates and acquires a partial wake lock only when none is held, keeping the CPU running
     * with the screen off; failures are ignored.
     */
    private void acquireWakeLock() {
        try {
            if (mWakeLock == null) {
                PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
                mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, TAG);
                if (mWakeLock != null) {
                    mWakeLock.acquire();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Each release has its own try, so a failure in one does not stop the others. On the first
     * call from `registerAll`, `sm` is still null and the sensor unregister just throws into its
     * catch.
     */
    public void unRegisterAll() {
        try {
            sm.unregisterListener(listener, sensor);
        } catch (Exception e) {
        }
        try {
            // The two unregisters share one try, so the first one that throws skips the rest.
            unregisterReceiver(mReceiver);
            unregisterReceiver(mScreenOnReceiver);
        } catch (Exception e) {
        }
        try {
            if (mWakeLock != null) {
                mWakeLock.release();
                // Nulled after release so the next `acquireWakeLock` creates and acquires a new
                // lock.
                mWakeLock = null;
            }
        } catch (Exception e) {
        }
    }

    /**
     * 步数目标及公里数语音提醒
     */
    private void calStepTarget(SportLocalBean sportLocalBean) {
        // Runs after every step. When the step count equals the target it sends a push, plus a
        // sound if the voice setting is "y". Otherwise it may announce a finished kilometre, and
        // on exactly 60% of the target it sends a reminder push.
        if (sportLocalBean != null) {
            String state = SportUtil.getVoiceState(getApplicationContext());

            GZUtil.mySystemOut("getVoiceState-->" + state);

            // Exact equality means each push fires only on the step that lands on that count, not
            // on later steps.
            int curStep = (int) sportLocalBean.getStep();

            if (curStep == mTargetStepNum) {
                SportUtil.localJpush(getApplicationContext(), getString(R.string.prompt_step_title), getString(R.string.prompt_step_content_arrive_target));
                if (state.toLowerCase().equals("y")) {
                    GZUtil.playSound(getApplicationContext(), R.raw.m_goal_done);
                }
            } else {
                //计算距离
                Double km = sportLocalBean.getDistance() / 1000;

                if (km >= 1) {
                    Integer kmKey = km.intValue();


                    // Fraction of the current kilometre. `endTwo` < 2 means under 0.02 km (20 m)
                    // past the whole km, which also makes `endOne` < 1. Example: 3.015 km gives
                    // key 3, `endOne` 0, `endTwo` 1, so m_3 plays; 3.025 km gives `endTwo` 2 and
                    // nothing plays.
                    double endValue = km - kmKey;

                    Integer endOne = (int) (endValue * 10);
                    Integer endTwo = (int) (endValue * 100);


                    GZUtil.mySystemOut("endOne-->" + endOne);
                    GZUtil.mySystemOut("endTwo-->" + endTwo);

                    if (endOne < 1 && endTwo < 2) {
                        if (state.toLowerCase().equals("y")) {
                            Integer soundId = mapKmSound.get(kmKey);
                            if (soundId != null) {
                                mapKmSound.remove(kmKey);
                                GZUtil.playSoundFinishedKm(getApplicationContext(), soundId);
                            }
                        }
                    }
                }


                if (curStep == mTargetStepRatioValue) {
                    SportUtil.localJpush(getApplicationContext(), getString(R.string.prompt_step_title), getString(R.string.prompt_step_content_will_target));
                }
            }
        }
    }


    @Override
    public void step(final long start, final long end, boolean shake) {
        GZUtil.mySystemOut("服务中的step");
        try {
            currentData = SportUtil.getLocalData(this);
            // The fallback only runs when weight is null or step length truncates to 0; the stored
            // step length defaults to 175 here.
            if (weight == null || (int) step_length == 0) {
                weight = PrefTool.getStringData("user_weight", "60");
                step_length = PrefTool.getFloatData("user_step", 175f);
                if (TextUtils.isEmpty(weight) || "0".equals(weight) || "null".equals(weight)) {
                    weight = "60";
                }
                if (step_length == 0) {
                    step_length = 175f;
                }
            }
            if (weight == null || (int) step_length == 0) {

            } else {
                // Shake events are never counted or saved; they only reach the UI listener, after
                // which the temporary speed is zeroed.
                if (!shake) {
                    recordValue(start, end, shake);
                    saveData();
                    int step = (int) currentData.getStep();
                    if (step != 0) {
                        // Uploads on step counts that are multiples of 2000, such as 2000 and
                        // 4000, never at 0.
                        if (step % 2000 == 0) {
                            uploadStepData();
                        }
                    }
                }
                try {
                    if (SportUtil.stepListener != null) {
                        Log.d("TAG","开始回掉前台");
                        SportUtil.stepListener.step(currentData, shake, false, isNextDay);
                        if (shake) {
                            currentData.setTempSpeed(0d);
                        }
                    }
                } catch (Exception e) {
                }
            }

            calStepTarget(currentData);

            // Read on every step: power saving stops location; otherwise GPS is restarted only
            // when it is not already running.
            boolean isOpenSavingPowerMode = SharedPreferencesStepUtil.isOpenSavingPowerMode(getApplicationContext());

            if (isOpenSavingPowerMode) {
                if (mapLocation != null)
                    mapLocation.stopLocation();
            } else {
                if (!isOpenSavingPowerMode) {
                    if (mapLocation != null && !mapLocation.isLocationing()) {
                        mapLocation.stopLocation();
                        mapLocation.startGPSLocation(minTime, minDistance);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Persists the totals and marks them as not uploaded (`success` sets the state back to true);
     * every 150th step also uploads history.
     */
    public void saveData() {
        SharedPreferences sp = getSharedPreferences("is_show", Context.MODE_PRIVATE);
        sp.getString("currentDate", currentData.getMeasuringDate());
        isNextDay = false;
        SportUtil.saveData(getApplicationContext(), currentData);
        currentData.setState(false);
        if (currentData.getStep() % 150 == 0) {
            SportUtil.uploadHistoryData(getApplicationContext());
        }
    }

    @Override
    public void uploadStepData() {
        // Passes this service as the HttpResponse, so the result arrives in `success` or
        // `failure`.
        SportUtil.uploadData(getApplicationContext(), this);
    }

    @Override
    public void onDestroy
            () {
        // Releases sensors, receivers and the notification, then stops the timer and saves it and
        // the track. The final upload sits outside the try, so it runs even when cleanup throws.
        super.onDestroy();

        GZUtil.mySystemOut("服务onDestroy()");
        this.isDestroy = true;
        try {
            unRegisterAll();
            unregisterReceiver(mNetReceiver);
            mNotificationStep.clearNotification();

            if (mTimeUitl41 != null) {
                mTimeUitl41.stopTask();
                mTimeUitl41.saveTimeToLocal();
                mTimeUitl41.saveAddUpTimeToLocal();
            }

            if (mapLocation != null) {
                mapLocation.stopLocation();
                saveLocation2Local();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        SportUtil.uploadData(this, this);
    }

    @Override
    public int onStartCommand
            (Intent intent, int flags, int startId) {
        // Runs on every start request, so a changed target and its 60% mark take effect without
        // recreating the service.
        mTargetStepNum = SportUtil.getTarget(getApplicationContext());

        mTargetStepRatioValue = (int) (mTargetStepNum * mTargetStepRatio);

        if (SportUtil.onLatLngListener != null) {

        }
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    //速度
    private double getStepSpeed(long time, long stepTime) {
        // Metres per second from a step interval in ms and step length in cm: 500 ms at 75 cm is
        // 7200 steps/h × 0.75 m = 5.4 km/h, which is 1.5 m/s.
        return (3600 * 1000) / getDouble(stepTime - time) * step_length / 100 / 1000 / 3600 * 1000;
    }

    /**
     * 记录
     */
    public void recordValue(long start, long end, boolean shake) {
        // Adds one step to the totals: speeds, calories, step count, target, elapsed time,
        // distance, average speed and the hourly count.
        long interval = end - start;

        if ((end - start) <= 500) {
            //间隔过短时按1秒计算
            interval = 1 * 1000;
        }
        // Speed in km/h from the clamped interval: 600 ms at 75 cm gives 6000 steps/h × 0.75 m =
        // 4.5 km/h, and `speedM` is 1.25 m/s. An interval of 500 ms or less counts as 1000 ms,
        // giving 2.7 km/h.
        double spend = ((3600 * 1000) / getDouble(interval)) * step_length / 100 / 1000;

        double speedM = spend / 3600 * 1000;

        currentData.setScores(scores);
        currentData.setSugerSpeed(mMaxSugerFriends);
        //最大速度
        currentData.setMaxSpeed(mMaxSpeed);
        currentData.setNewSpeed(speedM);
        //临时步数
        currentData.setTempStep(currentData.getTempStep() + 1);

        // Uses the raw interval, not the clamped one, so a 300 ms step gives 9 km/h here but 2.7
        // km/h for `spend`.
        double tempSpeed = ((3600 * 1000) / getDouble(end - start)) * step_length / 100 / 1000;
        currentData.setTempSpeed(tempSpeed);

        // The weight parse here has no catch of its own; a non-numeric weight throws into the
        // catch in `step` before the step count is updated or saved.
        double tempKcal = SportUtil.getKcal(tempSpeed, Double.parseDouble(weight), (Double.parseDouble("" + (end - start))));
        currentData.setTempKcal(currentData.getTempKcal() + tempKcal);

        currentData.setStep(currentData.getStep() + 1);
        currentData.setTarget(SportUtil.getTarget(getApplicationContext()));
        currentData.setTotalTime(totalMils * 1000L);

        // With power saving off, distance comes from GPS: the metres gathered since the last step
        // are taken and the accumulator reset. With it on, each step adds one step length in
        // metres (75 cm gives 0.75).
        double distance = 0;
        if (!SharedPreferencesStepUtil.isOpenSavingPowerMode(getApplicationContext())) {
            distance = mapDistance + 0;
            mapDistance = 0;
        } else {
            distance = (step_length / 100);
        }

        double kcal = 0;
        try {
            kcal = SportUtil.getKcal(spend, Double.parseDouble(weight), (Double.parseDouble("" + (end - start))));
        } catch (Exception e) {
            kcal = 0;
        }

        currentData.setDistance(currentData.getDistance() + distance);
        currentData.setKal(currentData.getKal() + kcal);
        currentData.setSpend(spend);
        // Average km/h from total time in ms and total distance in m: 1,800,000 ms and 3000 m give
        // 2 × 3 = 6 km/h.
        double avgSpend = ((3600 * 1000) / getDouble(currentData.getTotalTime())) * currentData.getDistance() / 1000;
        currentData.setAvgSpend(avgSpend);

        // Adds to the count for the hour in which the step ended; counts are stored as strings
        // indexed by hour of day, so a step at 14:30 increments entry 14.
        Calendar c = Calendar.getInstance();
        c.setTime(new Date(end));
        List<String> list = currentData.getDataItems();
        list.set(c.get(Calendar.HOUR_OF_DAY), (Integer.parseInt(list.get(c.get(Calendar.HOUR_OF_DAY))) + 1) + "");
        SportUtil.change(currentData, 1, getApplicationContext());


    }

    /**
     * 获取时间点
     */
    public List<TimesBean> getTimes() {
        return new ArrayList<>();
    }

    @Override
    public void outStepGPS(SportLocalBean sportLocalBean) {

    }

    @Override
    public void success(String success) {
        try {
            String decode = URLDecoder.decode(success, "UTF-8");
            Gson gson = new Gson();
            ResMsgNew resMsgNew = gson.fromJson(decode, ResMsgNew.class);
            if (resMsgNew != null) {
                if (Util.checkEmpty(resMsgNew.getHead()) && Util.checkEmpty(resMsgNew.getBody())) {
                    if (resMsgNew.getHead().getState().equals("0000")) {
                        if (currentData != null) currentData.setState(true);
                        if (resMsgNew.getHead().getPointList() != null && resMsgNew.getHead().getPointList().size() >= 1) {
                            HealthApplication.showGolden(resMsgNew.getHead().getPointList());
                        }
                        String resString = gson.toJson(resMsgNew.getBody());
                        OverSportPerson overSportPerson = gson.fromJson(resString, OverSportPerson.class);
                        scores = overSportPerson.getInfo().getScores();
                    } else {
                        Toast.makeText(this, ErrorMessage.getMsgMean(resMsgNew.getHead().getMsg()), Toast.LENGTH_LONG).show();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public long totalSec;
    public long totalMils;

    /**
     * Installs the tick handler; `currentTime` is the elapsed seconds used for the periodic work
     * below.
     */
    private void initTimeListener() {
        mTimeUitl41.setOnTimeListener(new OnTimeListener() {
            @Override
            public void onTimeChangedASC(long hour, long min, long sec, long currentTime, String currentDate) {
                if (!SportUtil.isDESC) {
                    if (SportUtil.onTimeListener != null) {
                        SportUtil.onTimeListener.onTimeChangedASC(hour, min, sec, currentTime, currentDate);
                    }
                }
                // Holds the timer's elapsed seconds for the day; recordValue stores it × 1000 as totalTime.
                totalMils = currentTime;

                try {

                    // Every 600 s (at 600, 1200 and so on) the timer state is saved locally.
                    if (currentTime % 600 == 0) {
                        mTimeUitl41.saveTimeToLocal();
                        mTimeUitl41.saveAddUpTimeToLocal();
                    }

                    if (currentData != null) {
                        if (!Constant.isScreenOff) {
                            Log.d("TAG","通知通知栏");
                            // Every 5 s, and only while the screen is on, the notification pace is
                            // recalculated and resent.
                            if (currentTime % 5 == 0) {
                                currentData.setPaces(calPacesValue(currentTime));
                                mNotificationStep.sendNotification2Day(currentData);
                            }
                        }
                    }

                    // Every 37 s the track is checked. It is reset when TimeUtil41 reports the
                    // service start time is on another day, and saved only when it has grown since
                    // the last save.
                    if (currentTime % 37 == 0) {//37秒
                        if (mListLocationBean != null && !mListLocationBean.isEmpty()) {
                            if (mTimeUitl41.isDateAcrossDay(mServiceStartTime)) {
                                mListLocationBean.clear();
                                mLocationListSize = 0;

                                //服务开始的时间
                                mServiceStartTime = System.currentTimeMillis();
                            }

                            int size = mListLocationBean.size();
                            if (size > mLocationListSize) {
                                saveLocation2Local();
                                mLocationListSize = size;
                            }
                        }
                    }

                    checkGpsService(currentTime);

                } catch (Exception exp) {
                    exp.printStackTrace();
                }
            }

            @Override
            public void onTimeChangedDESC(long hour, long min, long sec, long currentTime, String currentDate) {
                if (SportUtil.isDESC) {
                    if (SportUtil.onTimeListener != null) {
                        SportUtil.onTimeListener.onTimeChangedDESC(hour, min, sec, currentTime, currentDate);
                        alarmRemind();
                    }
                }
                //倒计时时间为0
                if (currentTime == 0) {

                    if (mNotificationStepModeTime < 1) {
                        SportUtil.localJpush(getApplicationContext(), getString(R.string.title_step_target_finish), getString(R.string.arrive_target_time));
                        mNotificationStepModeTime++;
                    }

                }
                if (currentTime % 5 == 0) {
                    mTimeUitl41.saveTimeToLocal();
                }
            }
        });
    }

    /**
     * Plays the packaged raw sound URI only while `SportUtil.descTotalSec` is between 3590 and
     * 3595 seconds inclusive.
     */
    public void alarmRemind() {
        String path = "android.resource://" + getPackageName() + "/2131034129";
        if(SportUtil.descTotalSec>=3590 && SportUtil.descTotalSec<=3595)
            Util.playSoundUrl(getApplicationContext(), path);
        return;
    }

    @Override
    public void failure(String failure) {
        // Marks the totals as not uploaded so the state reflects the failed request.
        currentData.setState(false);
    }

    /**
     * Sets `isCallBack` true only when an active network exists and reports connected; no network
     * or any disconnected state sets false.
     */
    public BroadcastReceiver mNetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                Log.d("TAG", "网络状态发生变化");

                connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo mNetworkInfo = connectivityManager.getActiveNetworkInfo();
                if (mNetworkInfo != null) {
                    if (mNetworkInfo.isConnected()) {
                        isCallBack = true;
                    } else {
                        isCallBack = false;
                    }
                } else {
                    isCallBack = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    public double isPauseStep = 0;

    /**
     * Collects the device model, SDK level and brand from Build into a new MobileInfoBean.
     */
    public MobileInfoBean getMobileInfo() {
        MobileInfoBean bean = new MobileInfoBean();
        String model = Build.MODEL;

        int sdkInt = Build.VERSION.SDK_INT;

        String brand = Build.BRAND;

        bean.setModel(model);
        bean.setSdkInt(sdkInt);
        bean.setBrand(brand);
        return bean;
    }

    /**
     * Restarts the service with the same 180-second rule as `checkGpsService`, but only when
     * `counts` is below 1 and power saving is off.
     */
    private void reStartGPSLocation(float totalSec, int counts) {
        float totalMin = totalSec / 60;

        if (totalMin > 0) {
            if (totalMin % 3 == 0) {

                if (counts < 1) {
                    boolean isOpenSavingPowerMode = SharedPreferencesStepUtil.isOpenSavingPowerMode(StepService.this);

                    if (!isOpenSavingPowerMode) {
                        stopSelf();

                        startService(new Intent(getApplicationContext(), this.getClass()));
                    }
                }

            }
        }
    }

    /**
     * 保存数据
     */
    public void saveHisData(SportLocalBean historyData, Context mContext) {
        // Hands the history record to `SportUtil.saveHistoryData` with the given context.
        SportUtil.saveHistoryData(historyData, mContext);
    }

    /**
     * Inner holder for device model, SDK level and brand; the fields default to empty strings and
     * 0.
     */
    public class MobileInfoBean {
        private String model = "";
        private int sdkInt = 0;
        private String brand = "";

        public String getModel() {
            return model;
        }

        public void setModel(String model) {
            this.model = model;
        }

        public int getSdkInt() {
            return sdkInt;
        }

        public void setSdkInt(int sdkInt) {
            this.sdkInt = sdkInt;
        }

        public String getBrand() {
            return brand;
        }

        public void setBrand(String brand) {
            this.brand = brand;
        }
    }


    /**
     * Returns the value as a double so divisions like 3600000 / 600 are done in floating point and
     * give 6000.0 rather than integer results.
     */
    public double getDouble(long long1) {
        return Double.parseDouble("" + long1);
    }
}
