/*
 * Scans a QR code through the camera preview and routes the decoded text by the launch "type"
 * extra. Type 3 opens the invite-friend screen, type 1 looks the text up as a doctor number over
 * HTTP, and any other type opens device activation with the text held in static fields. The camera
 * opens only once the preview surface exists, either directly in onResume or from surfaceCreated.
 * Opening it creates a CaptureActivityHandler, which drives decoding and calls back into
 * handleDecode. onPause stops that handler and closes the driver. Rejected scans and failed
 * requests show a dialog or toast and call restartPreviewAfterDelay, so scanning resumes after
 * 1000 ms.
 */
package com.brinoto.member.me;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.camera.CameraManager;
import com.google.zxing.decoding.CaptureActivityHandler;
import com.google.zxing.decoding.InactivityTimer;
import com.google.zxing.view.ViewfinderView;
import com.brinoto.member.R;
import com.brinoto.member.advser.HealthAdviserAgree;
import com.brinoto.member.advser.InviteFriendActivity;
import com.brinoto.member.base.BaseActivity;
import com.brinoto.member.bean.DeviceBean;
import com.brinoto.member.bean.DoctorBean;
import com.brinoto.member.bean.ErrorMessage;
import com.brinoto.member.bean.ResMsg1;
import com.brinoto.member.bean.ResMsg2;
import com.brinoto.member.bean.ResMsg3;
import com.brinoto.member.bean.ResultParser;
import com.brinoto.member.bean.UserAndDoctorBean;
import com.brinoto.member.home.MyExpertIntroduce;
import com.brinoto.member.util.Constant;
import com.brinoto.member.util.PrefTool;
import com.brinoto.member.util.StringZipRequest;
import com.brinoto.member.util.Util;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Acts as the callback for the preview SurfaceHolder, so the camera is opened only after the
 * surface exists.
 */
public class CaptureActivity extends BaseActivity implements
		SurfaceHolder.Callback {

	/**
	 * True between surfaceCreated and surfaceDestroyed; onResume uses it to choose between opening
	 * the camera at once and waiting for the callback.
	 */
	private boolean hasSurface;
	/**
	 * Reset to null in every onResume and passed as-is to the CaptureActivityHandler constructor.
	 */
	private Vector<BarcodeFormat> decodeFormats;
	private String characterSet;
	private InactivityTimer inactivityTimer;
	private MediaPlayer mediaPlayer;
	/**
	 * Recomputed in each onResume; false whenever the ringer is silent or on vibrate.
	 */
	private boolean playBeep;
	private static final float BEEP_VOLUME = 0.1f;
	private boolean vibrate;
	private static final long VIBRATE_DURATION = 200L;
	/**
	 * Public static, so the scanned value outlives this activity, which finishes right after
	 * setting it in handleDecode.
	 */
	public static String deviceId;
	private ViewfinderView viewfinderView;
	private CaptureActivityHandler handler;

	public static String resultUser;
	private TextView tipText;
	private RequestQueue mQueue;

	/**
	 * Set from the "type" extra, default 1: 1 means doctor lookup, 3 means invite friend, any
	 * other value means device activation.
	 */
	private int comeType = 1;
	/**
	 * Set from the "islogin" int extra, default 1, and forwarded to the next screen; in
	 * dealwithCap only the value 2 maps to onlyFinish 1.
	 */
	private int deviceFirst = 0;

	public Button et_hand_deviceId;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		// finish() does not return, so the rest of onCreate still runs even after the camera check
		// fails.
		if (!isCameraCanUse()) {
			showToast("您已禁用摄像头权限,请开启权限后重新扫描!");
			finish();
		}
		setContentView(R.layout.qr_code_scan);
		Intent intent = getIntent();
		comeType = intent.getIntExtra("type", 1);
		deviceFirst = intent.getIntExtra("islogin",1);
		
		tipText = (TextView) findViewById(R.id.pre_texts);
		
		et_hand_deviceId = (Button) findViewById(R.id.et_hand_deviceId);
		
		// Types 1 and 3 get the same tip text, but only type 3 hides the manual-entry button.
		if(comeType == 3)
		{
			tipText.setText(R.string.scan_tip_doctor);
			et_hand_deviceId.setVisibility(View.INVISIBLE);
		}
		else
		{
			if(comeType == 1)
			{
				tipText.setText(R.string.scan_tip_doctor);
			}
			else
			{
				tipText.setText(R.string.scan_tip_friends);
			}
		}
		
		// Runs after the type block, so flag "1" shows the button even for type 3; any other flag
		// value leaves the visibility set above.
		String flag = intent.getStringExtra("flag");
		if("1".equals(flag))
		{
			et_hand_deviceId.setVisibility(View.VISIBLE);
		}else if("2".equals(flag)){
			et_hand_deviceId.setVisibility(View.INVISIBLE);
		}
		
		// Exceptions are swallowed here; if initControl never ran, viewfinderView stays null and
		// the check below finishes the activity.
		try {
			CameraManager.init(getApplication());
			initControl();
			hasSurface = false;
			inactivityTimer = new InactivityTimer(this);
		} catch (Exception e) {

		}
		mQueue = Volley.newRequestQueue(this);
		if (viewfinderView == null) {
			finish();
		}
	}

	/**
	 * Camera.open throws when the camera is unavailable or the permission is denied. The probe
	 * camera is released so the scanner can open it later. If open returns null without throwing,
	 * the result is still true.
	 */
	public static boolean isCameraCanUse() {
		boolean canUse = true;
		Camera mCamera = null;
		try {
			mCamera = Camera.open();
		} catch (Exception e) {
			canUse = false;
		}
		if (canUse && mCamera != null) {
			mCamera.release();
		}
		return canUse;
	}

	private void initControl() {
		viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
		initTitleBar(R.string.saoyisao, "118");
	}

	/**
	 * Click handler for the manual-entry button; it passes the string "flag" extra on as "isLogin"
	 * and closes the scanner.
	 */
	public void hand_input_deviceId(View view)
	{
		startActivity(new Intent(this,DeviceActiveActivity.class).putExtra("isLogin", getIntent().getStringExtra("flag")));
		onStartAnim(this);
		finish();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		try {
			SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
			SurfaceHolder surfaceHolder = surfaceView.getHolder();
			// After a pause with the surface still alive, surfaceCreated will not fire again, so
			// the camera must be opened here.
			if (hasSurface) {
				initCamera(surfaceHolder);
			} else {
				surfaceHolder.addCallback(this);
				surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
			}
			decodeFormats = null;
			characterSet = null;

			playBeep = true;
			AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
			// Beeping is enabled only in normal ringer mode; vibration is enabled on every resume.
			if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
				playBeep = false;
			}
			initBeepSound();
			vibrate = true;
		} catch (Exception e) {
			finish();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The decode handler is stopped before the driver closes, and is cleared so that the next
		// initCamera builds a fresh one.
		if (handler != null) {
			handler.quitSynchronously();
			handler = null;
		}
		CameraManager.get().closeDriver();
	}

	@Override
	public void onDestroy() {
		if (inactivityTimer != null) {
			inactivityTimer.shutdown();
		}
		super.onDestroy();
	}

	public void handleDecode(Result result, Bitmap barcode) {
		inactivityTimer.onActivity();
		playBeepSoundAndVibrate();
		String resultStr = result.getText();
		if (Util.checkEmpty(resultStr)) {
			if (!resultStr.startsWith("http") && resultStr.length() < 30
					&& !resultStr.startsWith("www")) {
				if(comeType == 3)
				{
					startActivity(new Intent(this,InviteFriendActivity.class).putExtra("userNo", resultStr));
					onStartAnim(this);
					finish();
				}else if(comeType == 1){
					activeDoctor(resultStr);
				}else {
					resultUser = resultStr;
					deviceId = resultStr;
					startActivity(new Intent(this,DeviceActiveActivity.class).putExtra("isLogin", getIntent().getStringExtra("flag")));
					onStartAnim(this);
					finish();
				}
			} else {
				// Any type other than 1, including 3, gets the device-number message on rejection.
				if(comeType == 1){
					initConfirmDailog("不是有效的医生编号,请重新扫描!");
					restartPreviewAfterDelay(1000);
				}else{
					initConfirmDailog("不是有效的设备编号,请重新扫描!");
					restartPreviewAfterDelay(1000);
				}
			}
		} else {
			initConfirmDailog("扫描失败,请重试!");
			restartPreviewAfterDelay(1000);
		}
	}
	
	/**
	 * Posts the trimmed text with type "un"; dealWithResult handles the reply. Because the queue
	 * is asynchronous, the finally block closes the loading dialog as soon as the request is
	 * queued, not when the reply arrives.
	 */
	public void queryUserInfo(final String resultStr)
	{
		System.out.println("进来啦。。。。");
		try {
			initDailog("查看中");
			String url = Constant.URL_MAIN
					+ "/api/user/rel/view";
			StringZipRequest postRequest = new StringZipRequest(Request.Method.POST, url,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							dismissDialog();
							dealWithResult(response);
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							dismissDialog();
							showToast("查看失败，请检查网络后重试!");
							restartPreviewAfterDelay(1000);
						}
					})
			{

				@Override
				protected String getParamsNew() {
					// LinkedHashMap keeps "key" before "type" in the parameter string built by
					// createParam.
					Map<String, String> params = new LinkedHashMap<String, String>(2);
					params.put("key", resultStr.trim());
					params.put("type", "un");
					return StringZipRequest.createParam(params);
				}
			};
			
			mQueue.add(postRequest);
		} catch (Exception e) {
			dismissDialog();
			e.printStackTrace();
			restartPreviewAfterDelay(1000);
			showToast("激活失败，请检查网络后重试!");
		} finally {
			dismissDialog();
		}
	}
	
	/**
	 * State 0 opens the adviser agreement screen with the parsed bean and deviceFirst; any other
	 * state shows a user-not-found toast and resumes scanning.
	 */
	public	void	dealWithResult(String response)
	{
		TypeToken<ResMsg2<UserAndDoctorBean>> typeToken = new TypeToken<ResMsg2<UserAndDoctorBean>>() {};
		ResMsg2<UserAndDoctorBean> rm = ResultParser.parseJSON(response, typeToken);
		// 判断是否成功(没有相应的错误)
		if (rm.getState() == 0) {
			Intent in = new Intent();
			in.setClass(CaptureActivity.this, HealthAdviserAgree.class);
			UserAndDoctorBean uad = rm.getRs();
			in.putExtra("islogin", deviceFirst);
			in.putExtra("rs", uad);
			startActivity(in);
			onStartAnim(CaptureActivity.this);
			this.finish();
		} else {
			dismissDialog();
			showToast("该用户不存在！");
			restartPreviewAfterDelay(1000);
		}
	}
	/**
	 * 延迟发送消息 （扫描主页面方法中的重试提示方法）
	 * 
	 * @param delayMS
	 */
	public void restartPreviewAfterDelay(long delayMS) {
		if (handler != null) {
			handler.sendEmptyMessageDelayed(R.id.restart_preview, delayMS);
		}
		resetStatusView();
	}

	private void resetStatusView() {
		viewfinderView.setVisibility(View.VISIBLE);
	}

	/**
	 * Open failures return silently and leave the handler null, so no decoding starts until the
	 * next successful open.
	 */
	private void initCamera(SurfaceHolder surfaceHolder) {
		try {
			CameraManager.get().openDriver(surfaceHolder);
		} catch (IOException ioe) {
			return;
		} catch (RuntimeException e) {
			return;
		}
		if (handler == null) {
			handler = new CaptureActivityHandler(this, decodeFormats,
					characterSet);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			// Guards against opening the camera twice if the callback fires again while a surface
			// is already held.
			if (!hasSurface) {
				hasSurface = true;
				initCamera(holder);
			}
		} catch (Exception e) {
			finish();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Only the flag is cleared here; the camera is closed in onPause.
		hasSurface = false;
	}

	public ViewfinderView getViewfinderView() {
		return viewfinderView;
	}

	public Handler getHandler() {
		return handler;
	}

	public void drawViewfinder() {
		viewfinderView.drawViewfinder();
	}

	/**
	 * The player is built once and reused for every scan. If preparing fails, it is dropped, and
	 * playBeepSoundAndVibrate then skips the sound.
	 */
	private void initBeepSound() {
		if (playBeep && mediaPlayer == null) {
			// Play the beep on the music stream.
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(beepListener);
			AssetFileDescriptor file = getResources().openRawResourceFd(
					R.raw.beep);
			try {
				mediaPlayer.setDataSource(file.getFileDescriptor(),
						file.getStartOffset(), file.getLength());
				file.close();
				mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
				mediaPlayer.prepare();
			} catch (IOException e) {
				mediaPlayer = null;
			}
		}
	}

	private void playBeepSoundAndVibrate() {
		if (playBeep && mediaPlayer != null) {
			mediaPlayer.start();
		}
		if (vibrate) {
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);// 震动
			vibrator.vibrate(VIBRATE_DURATION);
		}
	}

	/**
	 * When the beep has finished playing, rewind to queue up another one.
	 */
	private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mediaPlayer) {
			mediaPlayer.seekTo(0);
		}
	};

	/**
	 * Posts the scanned text as "did" with the current user's id; dealwithLogin handles the reply.
	 * The finally block closes the dialog as soon as the request is queued.
	 */
	public void activeDevice(final String resultStr) {
		
		try {
			initDailog("激活中");
			String url = Constant.URL_MAIN
					+ "/user/registerStepNew5.xhtml";

			StringZipRequest postRequest = new StringZipRequest(
					Request.Method.POST, url, new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							dismissDialog();
							dealwithLogin(response, resultStr);
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							dismissDialog();
							showToast("激活失败，请检查网络后重试!");
							restartPreviewAfterDelay(1000);
						}
					}) {
				@Override
				protected Map<String, String> getParams() {

					Map<String, String> params = new HashMap<String, String>();
					params.put("did", resultStr);
					params.put("userId",Constant.getUserBean().getId());
					return params;

				}
			};
			mQueue.add(postRequest);
		} catch (Exception e) {
			dismissDialog();
			e.printStackTrace();
			restartPreviewAfterDelay(1000);
			showToast("激活失败，请检查网络后重试!");
		} finally {
			dismissDialog();
		}
	}

	/**
	 * On state 0 with at least one device, the first bean takes the scanned text as its did, the
	 * "user_equipment" preference is set to "1", and the finish screen opens. An empty list counts
	 * as an invalid device.
	 */
	public void dealwithLogin(String response, final String resultStr) {
		try {
			List<DeviceBean> tempInfo = new ArrayList<DeviceBean>();
			TypeToken<ResMsg1<DeviceBean>> typeToken = new TypeToken<ResMsg1<DeviceBean>>() {};
			ResMsg1<DeviceBean> rm = ResultParser.parseJSON(response, typeToken);
			// 判断是否成功(没有相应的错误)
			if (rm.getState() == 0) {
				tempInfo = rm.getRs();
				if (tempInfo != null && tempInfo.size() >= 1) {
					Intent in = new Intent();
					in.setClass(CaptureActivity.this, DeviceActiveFinshActivity.class);
					PrefTool.putStringData("user_equipment", "1");
					DeviceBean bean = tempInfo.get(0);
					bean.setDid(resultStr);
					in.putExtra("islogin", deviceFirst);
					in.putExtra("rs", bean);
					startActivity(in);
					onStartAnim(CaptureActivity.this);
					CaptureActivity.this.finish();
				} else {
					initConfirmDailog("不是有效的设备编号,请重新扫描!");
					restartPreviewAfterDelay(1000);
				}
			} else {
				// Shows the mapped server message, or the fixed invalid-device text when the
				// mapping comes back empty.
				String str = ErrorMessage.getMsgMean(rm.getMsg());
				if (!Util.checkEmpty(str)) {
					str = "不是有效的设备编号,请重新输入!";
				}
				initConfirmDailog(str);
				restartPreviewAfterDelay(1000);
			}
		} catch (Exception e) {
			e.printStackTrace();
			showToast("激活失败,请重试");
			restartPreviewAfterDelay(1000);
		}
	}

	/**
	 * There is no finally block here, so the loading dialog stays up until one of the callbacks
	 * dismisses it.
	 */
	public void activeDoctor(final String resultStr){
		try {
			initDailog("查询中");
			String url = Constant.URL_MAIN
					+ "/applyBind/getDoctorByDoctorNum.xhtml";
			StringZipRequest postRequest = new StringZipRequest(Request.Method.POST, url,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							dismissDialog();
							dealwithCap(response, resultStr);
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							dismissDialog();
							showToast("查询失败，请检查网络后重试!");
							restartPreviewAfterDelay(1000);
						}
					}) {
				@Override
				protected Map<String, String> getParams() {

					Map<String, String> params = new HashMap<String, String>();
					params.put("doctorNum", resultStr);
					return params;

				}

			};
			mQueue.add(postRequest);
		} catch (Exception e) {
			dismissDialog();
			e.printStackTrace();
			showToast("查询失败，请检查网络后重试!");
			restartPreviewAfterDelay(1000);
		}
	}

	@SuppressWarnings("deprecation")
	public void dealwithCap(String response, final String resultStr) {

		try {
			Gson gson = new Gson();
			ResMsg3 rm = ResultParser.parseJSON(response, ResMsg3.class);
			// 判断是否成功(没有相应的错误)
			if (rm.getState() == 0) {
				if(rm.getRs() != null)
				{
					// rs is parsed without a concrete type, so it is re-serialised and parsed
					// again to obtain a typed DoctorBean.
					DoctorBean bean = gson.fromJson(gson.toJson(rm.getRs()), DoctorBean.class);
					Intent intent = new Intent();
					intent.setClass(this, MyExpertIntroduce.class);
					PrefTool.putStringData("user_bind", "1");
					intent.putExtra("doctorId", bean.getId());
					intent.putExtra("doctorNum", resultStr);
					// For example, an "islogin" extra of 2 sends 1, while the default of 1 sends
					// 0.
					intent.putExtra("onlyFinish", deviceFirst == 2?1:0);
					startActivity(intent);
					onStartAnim(this);
					CaptureActivity.this.finish();
				}
				else
				{
					initConfirmDailog("不是有效的医生编号,请重新扫描!");
					restartPreviewAfterDelay(1000);
				}
			} else {
				String str = ErrorMessage.getMsgMean(rm.getMsg());
				if (!Util.checkEmpty(str)) {
					str = "不是有效的医生编号,请重新扫描!";
				}
				initConfirmDailog(str);
				restartPreviewAfterDelay(1000);
			}
		} catch (Exception e) {
			showToast("获取数据失败,请检查网络连接!");
			restartPreviewAfterDelay(1000);
		}
	}

}
