/*
 * Uploads images to Qiniu cloud storage with an upload token fetched from the app's server and
 * cached in PrefTool for the calendar day. Callers go through the lazily created singleton: a
 * bitmap is first scaled down and written as a temporary JPEG, then each upload asks loadTokenData
 * for a token, names the file with getFileUrlUUID and hands it to the shared UploadManager.
 * Results come back through listener callbacks, with the generated storage key reported on
 * success. A failed multi-file upload erases the cached token so the next call fetches a new one.
 */
package com.brinoto.member.util;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.brinoto.member.base.HealthApplication;
import com.brinoto.member.bean.ResMsgNew;
import com.brinoto.member.bean.TokenBean;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

public class QiniuUploadUitls {

	private static final String fileName = "temp.jpg";

	/**
	 * Fixed temporary file at the root of external storage; each bitmap upload overwrites it.
	 */
	private static final String tempJpeg = Environment.getExternalStorageDirectory().getPath() + "/" + fileName;

	private static QiniuUploadUitls qiniuUploadUitls = null;

	/**
	 * Bounds used by resizeBitmap; an image within both keeps its size.
	 */
	private int maxWidth = 720;

	private int maxHeight = 1280;

	/**
	 * Replaced with a new Volley queue each time a token request misses the cache.
	 */
	public RequestQueue mQueue = null;

	private UploadManager uploadManager = null;

	/**
	 * 检查 token 是否过期
	 */
	public static boolean checkToken() {
		// Compares calendar days in the device locale, not elapsed time: a token saved at 23:59 is
		// rejected a minute later, while one saved at 00:01 lasts nearly a day. With no saved
		// time, the default 0 formats as the epoch date, which does not match today.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
		String todayDate = sdf.format(new Date(System.currentTimeMillis()));
		String oldDate = sdf.format(new Date(PrefTool.getLongData("qtokenEnd", 0)));

		if (Util.checkEmpty(PrefTool.getStringData("qtoken", "")) && todayDate.equals(oldDate)) {
			return true;
		}
		return false;
	}

	private QiniuUploadUitls() {

		uploadManager = new UploadManager();

	}

	/**
	 * Created on first call and reused afterwards, so all uploads share one UploadManager.
	 */
	public static QiniuUploadUitls getInstance() {

		if (qiniuUploadUitls == null) {

			qiniuUploadUitls = new QiniuUploadUitls();
		}
		return qiniuUploadUitls;
	}

	public boolean saveBitmapToJpegFile(Bitmap bitmap, String filePath) {
		// Defaults to JPEG quality 75.
		return saveBitmapToJpegFile(bitmap, filePath, 75);
	}

	public boolean saveBitmapToJpegFile(Bitmap bitmap, String filePath, int quality) {

		boolean flag = false;
		// Any exception, such as a path that cannot be opened, makes the method return false
		// instead of throwing.
		try {

			FileOutputStream fileOutStr = new FileOutputStream(filePath);

			BufferedOutputStream bufOutStr = new BufferedOutputStream(fileOutStr);

			// resizeBitmap may recycle the passed bitmap, so the caller's original cannot be drawn
			// after saving.
			bitmap = resizeBitmap(bitmap);

			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bufOutStr);

			bufOutStr.flush();

			bufOutStr.close();
			
			flag = true;

		} catch (Exception e) {

		}
		
		return flag;
	}

	/**
	 * @param bitmap
	 * @return
	 */
	public Bitmap resizeBitmap(Bitmap bitmap) {
		// Null passes through unchanged. Width is tested first and only one dimension is
		// constrained: 1080x1920 becomes 720x1280 (720*1920/1080), 600x1600 becomes 480x1280, but
		// 1000x4000 becomes 720x2880 because height is not rechecked after the width branch. The
		// multiplication comes before the division so integer truncation happens only once.
		if (bitmap != null) {
			int pWidth = 0;
			int pHeight = 0;
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			if (width > maxWidth) {
				pWidth = maxWidth;
				pHeight = maxWidth * height / width;
				Bitmap scaled = Bitmap.createScaledBitmap(bitmap, pWidth, pHeight, false);
				bitmap.recycle();
				bitmap = scaled;
			} else if (height > maxHeight) {
				pHeight = maxHeight;
				pWidth = maxHeight * width / height;
				Bitmap scaled = Bitmap.createScaledBitmap(bitmap, pWidth, pHeight, false);
				bitmap.recycle();
				bitmap = scaled;
			}
		}
		return bitmap;
	}

	/**
	 * 把bitmap 写到了 临时目录 然后 调用 重载函数 直接上传文件
	 * 
	 * @param bitmap
	 * @param listener
	 */
	public void uploadImage(Bitmap bitmap,final QiniuUploadUitlsListener listener){
		// A failed save is reported as error code -1 without contacting the server.
		if (!saveBitmapToJpegFile(bitmap, tempJpeg)) {
			if (listener != null) {
				listener.onError(-1, "save bitmap failed");
			}
			return;
		}
		uploadImage(tempJpeg, listener);
	}
	
	/**
	 * 单张上传
	 * 
	 * @param filePath
	 * @param listener
	 */
	 public void uploadImage(final String filePath,final QiniuUploadUitlsListener listener) {
		
	 loadTokenData(new QiniuTokenListener(){
		 
		 @Override
		 public void onSucess(String token) {
				// The same generated key is what onSucess receives; it is the storage key, not a
				// full URL.
				final String fileUrlUUID = getFileUrlUUID();
				// loadTokenData reports failures as an empty token, so this check is what turns
				// them into an onError call.
				if (!Util.checkEmpty(token)) {
					if (listener != null) {
						listener.onError(-1, "token is null");
					}
					return;
				}

				uploadManager.put(filePath, fileUrlUUID, token, new UpCompletionHandler() {

					@Override
					public void complete(String key, ResponseInfo info, JSONObject response) {

						// Only HTTP 200 counts as success; any other status and its error text
						// from ResponseInfo go to the listener.
						if (info != null && info.statusCode == 200) {
							final String fileRealUrl = fileUrlUUID;

							if (listener != null) {
								listener.onSucess(fileRealUrl);
							}
						} else {
							if (listener != null) {
								listener.onError(info.statusCode, info.error);
							}
						}

					}

				}, new UploadOptions(null, null, false, new UpProgressHandler() {

					@Override
					public void progress(String key, double percent) {

						if (listener != null) {
							// The SDK's progress fraction from 0 to 1 is turned into a whole
							// percentage, e.g. 0.456 becomes 45.
							listener.onProgress((int) (100 * percent));
						}

					}
				}, null));
					} 
	 });
	}

	/**
	 * 一次上传 多张 图片
	 * 
	 * @param filePaths
	 *            所有的图片路径
	 * @param listener
	 *            回调
	 */
	public void uploadImages(final List<String> filePaths, final QiniuUploadListListener listener) {

		loadTokenData(new QiniuTokenListener(){
		 
		 @Override
		 public void onSucess(String token) {

			// fileNames collects keys in completion order, which can differ from input order;
			// fileNameOrder keeps them in input order.
			final List<String> fileNames = new ArrayList<String>(filePaths.size());
			final List<String> fileNameOrder = new ArrayList<String>(filePaths.size());

			if (!Util.checkEmpty(token)) {
				if (listener != null) {
					listener.onError(null, -1, "token is null");
				}
				return;
			}

			// All files start uploading at once with the same token; no upload waits for another.
			for (int i = 0; i < filePaths.size(); i++) {
				final String filePath = filePaths.get(i);
				final String fileUrlUUID = getFileUrlUUID();
				fileNameOrder.add(fileUrlUUID);
				uploadManager.put(filePath, fileUrlUUID, token, new UpCompletionHandler() {

					@Override
					public void complete(String key, ResponseInfo info, JSONObject response) {

						if (info != null && info.statusCode == 200) {

							fileNames.add(fileUrlUUID);
							// Fires once the success count reaches the input count, then rebuilds
							// the list in input order: inputs a, b, c finishing as b, c, a still
							// reach the listener as a, b, c. An empty input list starts no upload
							// and never calls back.
							if (listener != null && fileNames.size() >= filePaths.size()) {
								List<String> fileNamed = new ArrayList<String>(filePaths.size());
								for (String fileName : fileNameOrder) {
									if (fileNames.contains(fileName)) {
										fileNamed.add(fileName);
									}
								}
								listener.onSucess(fileNamed);
							}
						} else {
							if (listener != null) {
								// Clearing the cached token and its time makes checkToken fail, so
								// the next upload requests a fresh token. Each failing file
								// reports separately, passing the keys that had succeeded so far.
								PrefTool.putStringData("qtoken", "");
								PrefTool.putLongData("qtokenEnd", 0);
								listener.onError(fileNames, info.statusCode, info.error);
							}
						}
					}

				}, new UploadOptions(null, null, false, new UpProgressHandler() {

					@Override
					public void progress(String key, double percent) {

						if (listener != null) {
							// Each file's percentage is divided by the file count rather than
							// summed: with four files, one file at 50% reports 12.
							listener.onProgress((int) (100 * percent / filePaths.size()));
						}
					}
				}, null));
			}
		 }
		});
	}

	/**
	 * 获取上传文件的唯一ID 用用户编号或手机的型号和时间戳
	 * 
	 * @return
	 */
	private String getFileUrlUUID() {
		// Prefers the user number, then the device model without spaces, then the literal fallback
		// below; appends the current milliseconds and a random number below 10000, then turns
		// every dot into 0. For user number "a.b", time 123 and random 45 the key is "a0b_123_45".
		String deviceId = "";
		if (Util.checkEmpty(Constant.getUserBean().getUser_no())) {
			deviceId = Constant.getUserBean().getUser_no();
		} else {
			try {
				deviceId = Build.MODEL.replace(" ", "").trim();
			} catch (Exception e) {
			}
		}

		if (!Util.checkEmpty(deviceId)) {
			deviceId = "kangxun";
		}
		return (deviceId + "_" + System.currentTimeMillis() + "_" + new Random().nextInt(10000)).replace(".", "0");
	}

	/**
	 * 获取七牛 token
	 * 
	 * @return
	 */
	public String getToken() {
		return "hahahhaha";
	}

	/**
	 * 加载七牛 token 当天保存过的直接使用
	 * 
	 * @param qlistener
	 */
	public void loadTokenData(final QiniuTokenListener qlistener) {
		// Exceptions and network errors report "" through onSucess, so callers must test the
		// token. A response that parses but fails the body/head check also reports "".
		try{
			// A same-day cached token is answered synchronously, before any network request.
			if(QiniuUploadUitls.checkToken()){
				qlistener.onSucess(PrefTool.getStringData("qtoken",""));
				return;
			}
			
			mQueue = Volley.newRequestQueue(HealthApplication.getInstance());
			String urls = Constant.URL_MAIN + "/api/tertiary/getQiNiuToken";
			StringZipRequest postRequest = new StringZipRequest(Request.Method.POST, urls,
					new Response.Listener<String>() {
	
						@Override
						public void onResponse(String response) {
							try {
								// The response body is URL-decoded before JSON parsing.
								response = URLDecoder.decode(response,"UTF-8"); 
								Gson gson = new Gson();
								
								ResMsgNew rm = gson.fromJson(response, ResMsgNew.class);
								
								if (rm != null) {
									if (Util.checkEmpty(rm.getBody()) && Util.checkEmpty(rm.getHead())) {
										// The body object is serialized back to JSON and parsed
										// again as TokenBean to read its token field.
										TokenBean bb = gson.fromJson(gson.toJson(rm.getBody()),TokenBean.class);
										PrefTool.putStringData("qtoken", bb.getToken());
										// This save time is what checkToken compares with today.
										PrefTool.putLongData("qtokenEnd", System.currentTimeMillis());

										qlistener.onSucess(bb.getToken());
										return;
										
									} 
								} 
								
								qlistener.onSucess("");
							} catch (Exception e) {
								e.printStackTrace();
								qlistener.onSucess("");
							}
	
						}
	
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							qlistener.onSucess("");
							
						}
					}) {
	
				@Override
				protected String getParamsNew() {
					// The token request sends an empty parameter map.
					Map<String, String> params = new LinkedHashMap<String, String>(1);
					return StringZipRequest.createParam(params);
				}
			};
	
			mQueue.add(postRequest);
		}catch(Exception e){
			e.printStackTrace();
			qlistener.onSucess("");

		}
		
	}

	/**
	 * 获取token 后回调 qlistener 失败时为空串
	 */
	public interface QiniuTokenListener {
		void onSucess(String token);
	}

	public interface QiniuUploadUitlsListener {

		public void onSucess(String url);

		/**
		 * errorCode is -1 for local failures (bitmap save or empty token) and the upload's HTTP
		 * status otherwise.
		 */
		public void onError(int errorCode, String msg);

		public void onProgress(int progress);

	}

	public interface QiniuUploadListListener {

		public void onSucess(List<String> urls);

		/**
		 * urls holds the keys of files that finished successfully before the error.
		 */
		public void onError(List<String> urls, int errorCode, String msg);

		public void onProgress(int progress);
	}
}
