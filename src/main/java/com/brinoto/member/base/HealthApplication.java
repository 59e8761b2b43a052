/*
 * Process-wide Application that stores itself as a static singleton in onCreate. It also
 * initialises FIR and the shared ImageLoader there, and restores Constant.URL_MAIN from the
 * "url_main" preference, keeping the current value as fallback. It keeps a static list of
 * activities that callers register and remove; exitApp and exitAll walk that list to finish each
 * one, and exitAll then kills the process. It holds in-memory session state, namely the family
 * list, QQ info and a blood sugar record, for any code that calls getInstance. restartHandler
 * reports an uncaught throwable to MobclickAgent and then runs exitAll.
 */
package com.brinoto.member.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.WindowManager;

import com.brinoto.member.bean.BloodSugarRecord40Bean;
import com.brinoto.member.bean.MyFamilyValueBean;
import com.brinoto.member.bean.ScoreBean;
import com.brinoto.member.util.Constant;
import com.brinoto.member.util.PrefTool;
import com.brinoto.member.util.ShowWindow;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.umeng.analytics.MobclickAgent;

import gz.dw.qq.health.QQInfoBean;

import im.fir.sdk.FIR;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class HealthApplication extends Application {
	/**
	 * 分页加载条数
	 */
	public final int PAGESIZE = 10;

	public static Intent intentBp = new Intent();
	public static Intent intentEcg = new Intent();
	public static Map<String, Object> deviceState = new HashMap<String, Object>();

	private static HealthApplication instance;

	/**
	 * The list is static and holds strong references, so an activity stays reachable until it is
	 * removed. add does not check for duplicates, and remove drops only the first match.
	 */
	public static LinkedList<Activity> sAllActivitys = new LinkedList<Activity>();

	/**
	 * One shared instance that getWindowParams returns by reference, so a change made by one
	 * caller is seen by all.
	 */
	private WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams();

	private List<MyFamilyValueBean> mFamilyList = new ArrayList<MyFamilyValueBean>();
	private QQInfoBean mQQInfoBean = null;
	private BloodSugarRecord40Bean mBloodSugarRecord40Bean = null;

	public boolean isRemind = false;

	public WindowManager.LayoutParams getWindowParams() {
		return windowParams;
	}

	// 捕获异常，上报后退出APP
	public Thread.UncaughtExceptionHandler restartHandler = new Thread.UncaughtExceptionHandler() {
		public void uncaughtException(Thread thread, Throwable ex) {
			try {
				// A failure while reporting is swallowed, so exitAll still runs.
				MobclickAgent.reportError(getInstance(), ex);
			} catch (Exception e) {
			 
			}
			exitAll();
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		FIR.init(this);

		// Stored early so that later getInstance calls return this object instead of building a
		// new one.
		instance = this;
		initImageLoader(getApplicationContext());
		// 登录页设置过的服务器地址
		Constant.URL_MAIN = PrefTool.getStringData("url_main", Constant.URL_MAIN);

	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		setQQInfoBean(null);
		setBloodSugarRecord40Bean(null);
	}

	public BloodSugarRecord40Bean getBloodSugarRecord40Bean() {
		return mBloodSugarRecord40Bean;
	}

	public void setBloodSugarRecord40Bean(
			BloodSugarRecord40Bean mBloodSugarRecord40Bean) {
		this.mBloodSugarRecord40Bean = mBloodSugarRecord40Bean;
	}

	public QQInfoBean getQQInfoBean() {
		return mQQInfoBean;
	}

	public void setQQInfoBean(QQInfoBean mQQInfoBean) {
		this.mQQInfoBean = mQQInfoBean;
	}

	public List<MyFamilyValueBean> getFamilyList() {
		// Returns a fresh copy, so callers can add or remove entries without changing the stored
		// list. The beans themselves are shared, not copied.
		List<MyFamilyValueBean> list = new ArrayList<MyFamilyValueBean>();
		list.addAll(mFamilyList);
		return list;
	}

	public void setFamilyList(List<MyFamilyValueBean> familyList) {
		// Clears before copying, so passing null leaves the stored list empty rather than
		// unchanged.
		mFamilyList.clear();
		if (familyList != null) {
			mFamilyList.addAll(familyList);
		}
	}

	public void clearFamilyList() {
		if (mFamilyList != null) {
			mFamilyList.clear();
		}
	}

	public static void showGolden(List<ScoreBean> tempInfo) {
		// The list travels through the static ShowWindow.newinlist, not the intent, so it is set
		// before the broadcast goes out. setPackage limits delivery to receivers in this app.
		ShowWindow.newinlist = tempInfo;
		getInstance().sendBroadcast(new Intent("com.brinoto.member.COIN_POPUP").setPackage(getInstance().getPackageName()));
	}

	public static HealthApplication getInstance() {
		// Builds a bare HealthApplication only when onCreate has not yet stored the instance, and
		// keeps it from then on.
		if (instance == null)
			instance = new HealthApplication();
		return instance;
	}
	
	
	public void addListActivity(Activity mActivity) {
		
		if(mActivity!=null){
			sAllActivitys.add(mActivity);
		}
	}
	
	/**
	 * Works like removeListActivity but takes a Context. Removal matches by equals, so a Context
	 * that is not a listed activity leaves the list unchanged.
	 */
	public void removeListActivity1(Context mActivity) {
		
		if(mActivity!=null){
			sAllActivitys.remove(mActivity);
		}
	}
	public boolean checkExist(Activity mActivity) {
		
			return	sAllActivitys.contains(mActivity);
	}

	public void removeListActivity(Activity mActivity) {
		
		if(mActivity!=null){
			sAllActivitys.remove(mActivity);
		}
	}

	public void exitApp() {
		// Finishes every listed activity but leaves them in the list and keeps the process
		// running.
		Iterator<?> i = sAllActivitys.iterator();
		while (i.hasNext())
			((Activity) i.next()).finish();
	}

	/**
	 * 关闭所有activity并结束整个app进程
	 */
	public void exitAll() {
		Iterator<?> i = sAllActivitys.iterator();
		while (i.hasNext())
			((Activity) i.next()).finish();

		// Runs after every activity has been asked to finish. Killing its own pid ends the
		// process, so nothing after this returns normally.
		android.os.Process.killProcess(android.os.Process.myPid());
		android.os.Process.killProcess(android.os.Process.myPid());
	}
	public static void initImageLoader(Context context) {

		StorageUtils.getOwnCacheDirectory(context,
				"bmobim/Cache");
		// Uses four loader threads at NORM_PRIORITY minus 2, that is 5 - 2 = 3, and a
		// weak-reference memory cache holding one decoded size per image. Disk files are named by
		// the MD5 of the image URI, and LIFO order loads the most recently requested image first.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.threadPoolSize(4)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.memoryCache(new WeakMemoryCache())
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).build();
		ImageLoader.getInstance().init(config);
	}
}
