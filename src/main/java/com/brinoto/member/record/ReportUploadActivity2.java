/*
 * Lets the user collect up to four report images and submit them as one report, or view the images
 * of an existing report when the intent's isModify flag is set. Picked gallery images arrive
 * through a broadcast, and camera shots arrive through onActivityResult. Both paths append to
 * filePathList, which backs the grid adapter and is what the upload step reads. On submit, local
 * files go to QiniuUploadUitls first, then upoloadData posts the comma-joined names and URLs with
 * the report time. The receiver must be registered in onCreate before showImage broadcasts, so
 * that adapter1 exists before clicks or camera results touch it.
 */
package com.brinoto.member.record;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.Volley;
import com.google.gson.reflect.TypeToken;
import com.brinoto.member.R;
import com.brinoto.member.adapter.ReportEatingImageAdapter;
import com.brinoto.member.base.BaseDiaryRecordActivity;
import com.brinoto.member.bean.ReportDetailBean;
import com.brinoto.member.bean.ResMsg2;
import com.brinoto.member.bean.ResultParser;
import com.brinoto.member.home.ImageBrowserActivity;
import com.brinoto.member.util.Constant;
import com.brinoto.member.util.FileUtil;
import com.brinoto.member.util.NetErrorListener;
import com.brinoto.member.util.QiniuUploadUitls;
import com.brinoto.member.util.StringZipRequest;
import com.brinoto.member.util.Util;
import com.brinoto.member.widget.ImageUploadDialog;
import com.brinoto.uploadimage.HomeFragmentActivity;
import com.brinoto.uploadimage.MediaGridViewAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * Also acts as the click listener for grid cells and, through the base class onClick, for the
 * submit button.
 */
public class ReportUploadActivity2 extends BaseDiaryRecordActivity implements
		AdapterView.OnItemClickListener {

	private RequestQueue queue;
	private GridView reportView;
	private ReportEatingImageAdapter adapter = null;
	private StringZipRequest deleteImageRequest = null;
	private Button btn_choose_image;
	/**
	 * Filled with four fixed names by initFileName; a TreeSet keeps them sorted and without
	 * duplicates.
	 */
	private TreeSet<String> fileNameSet = new TreeSet<String>();
	/**
	 * Holds local file paths and remote http URLs mixed together; onClick uses the "http:" prefix
	 * to tell them apart.
	 */
	private ArrayList<String> filePathList = new ArrayList<String>();
	/**
	 * Camera output file, created in the take-picture handler and read back in onActivityResult.
	 */
	private File tempFile;
	private MediaGridViewAdapter adapter1;
	private StringZipRequest request;
	/**
	 * Starts as the date string from the intent and is replaced in loadData by its millisecond
	 * value as text, which is sent as reporttime.
	 */
	private String nowDate;
	private String dataId;
	private StringZipRequest modifyRequest = null;
	private boolean isModify;

	private String familyId;
	private boolean loaddingNet = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		queue = Volley.newRequestQueue(this);
		initTitle("化验单");
		initView();
		initImage();
		loadData();
		showImage();
		initFileName();
	}

	// 显示报告大图 加载网络图进adapter
	public void showImage() {
		// filePathList is never null here, so this always broadcasts, even with an empty list;
		// that lets the receiver build adapter1 before any tap or camera result uses it.
		if (filePathList != null) {
			Intent imageIntent = new Intent();
			imageIntent.setAction("lNc_imageSelectedAction");
			imageIntent.putStringArrayListExtra("list", filePathList);
			sendBroadcast(imageIntent);
		}
	}

	public void loadData() {
		Intent intent = getIntent();
		// In modify mode the submit button is hidden and the existing images are fetched;
		// otherwise the image chooser opens at once.
		isModify = intent.getBooleanExtra("isModify", false);
		nowDate = intent.getStringExtra("nowDate");
		nowDate = Util.dateToMillAll(nowDate) + "";
		familyId = intent.getStringExtra("familyId");
		dataId = intent.getStringExtra("dataid");
		if (isModify) {
			// INVISIBLE rather than GONE keeps the button's layout space.
			btn_choose_image.setVisibility(View.INVISIBLE);
			loadMoidfyData();
		} else {
			showDialog();
		}

	}

	// 加载饮食信息 并刷新本地adapter
	public void loadMoidfyData() {
		modifyRequest = new StringZipRequest(Method.POST, Constant.URL_MAIN
				+ "/user/report/getReportDetail.xhtml", new ModifyListener(),
				new NetErrorListener(ReportUploadActivity2.this)) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> param = StringZipRequest.getParamMap();
				param.put("reportId", dataId);
				// userType is "1" when the report belongs to another family member and "0" when it
				// is the logged-in user's own.
				if (!Constant.getUserBean().getId().equals(familyId)) {
					param.put("userType", "1");
				} else {
					param.put("userType", "0");
				}
				return param;
			}
		};
		queue.add(modifyRequest);

	}

	// 初始化广播接收器
	public void initImage() {

		IntentFilter imageIntentFilter = new IntentFilter(
				"lNc_imageSelectedAction");
		// On API 33 and up a runtime receiver must declare whether it is exported; NOT_EXPORTED
		// limits it to broadcasts from this app.
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(imageBroadcastReceiver, imageIntentFilter,
					Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(imageBroadcastReceiver, imageIntentFilter);
		}

	}

	BroadcastReceiver imageBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			List<String> temp = intent.getStringArrayListExtra("list");

			// Takes at most the first four incoming paths, e.g. six paths adds indices 0 to 3; a
			// shorter list is added whole.
			if (temp.size() >= 4) {
				for (int i = 0; i < temp.size(); i++) {
					if (i == 4) {
						break;
					}
					filePathList.add(temp.get(i));
				}
			} else {
				filePathList.addAll(temp);
			}

			setAdapter();

		}
	};

	// 设置adpter 以及刷新adapter
	private void setAdapter() {

		// The first call builds adapter1 over filePathList itself; later calls only hand the list
		// to the existing adapter and refresh it.
		if (adapter1 == null) {
			adapter1 = new MediaGridViewAdapter(
					ReportUploadActivity2.this, 4, 0, filePathList, false,
					isModify);
			reportView.setAdapter(adapter1);
		} else {
			adapter1.addAll(filePathList);
			adapter1.notifyDataSetChanged();
		}

	}

	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Dispatches on the message code: 300 closes the progress dialog and re-enables the
			// grid, 100 closes it, finishes and shows a toast, and 200 refreshes the adapter
			// field.
			switch (msg.what) {
			/* request更新完成 */
			case 200:
				adapter.notifyDataSetChanged();

				break;

			case 300:
				dismissDialog();
				reportView.setEnabled(true);
				break;
			case 100:
				dismissDialog();
				finish();
				Toast.makeText(ReportUploadActivity2.this, "上传成功",
						Toast.LENGTH_LONG).show();
				break;
			}
		}
	};

	public void initView() {

		reportView = (GridView) findViewById(R.id.report_view);
		btn_choose_image = (Button) findViewById(R.id.btn_choose_image);
		getRootView().setBackgroundResource(R.drawable.bg_gray);
		reportView.setOnItemClickListener(this);
		btn_choose_image.setOnClickListener(this);
	}

	public void deleteReportImage(final String id) {

		deleteImageRequest = new StringZipRequest(Method.POST,
				Constant.URL_MAIN
						+ "/user/report/removeReporetDetailByid.xhtml",
				new DeleteListener(), new NetErrorListener(
						ReportUploadActivity2.this)) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// Builds a fresh map rather than the shared base map from getParamMap, so only the
				// comma-style ids value is sent.
				Map<String, String> param = new HashMap<String, String>();
				param.put("ids", id);
				return param;
			}
		};

		queue.add(deleteImageRequest);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// In modify mode only real image cells (index below the list size) open the full-screen
		// browser at that index.
		if (isModify) {
			if (position <= filePathList.size() - 1) {
				Intent intent = new Intent(this, ImageBrowserActivity.class);
				intent.putExtra("photos", filePathList);
				intent.putExtra("position", position);
				startActivity(intent);

			}
		} else {
			// In add mode a tap on the cell just past the last image reopens the chooser.
			if (position == filePathList.size()) {
				showDialog();
				adapter1.setLoaddingNet(false);

			}
		}

	}

	private void initFileName() {
		fileNameSet.add("temp0.jpg");
		fileNameSet.add("temp1.jpg");
		fileNameSet.add("temp2.jpg");
		fileNameSet.add("temp3.jpg");

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_choose_image:

			// An empty list is rejected before any dialog or network work starts.
			if (filePathList.size() == 0) {
				showToast("上传图片不能为空");
			} else {
				initDailog("上传中");
				final StringBuilder sb = new StringBuilder();

				List<String> newFilePathList = new ArrayList<String>();
				for (String string : filePathList) {

					if (string.contains("http:")) {
						string = string.substring(string.lastIndexOf("/") + 1);
						sb.append(string + ",");
					} else {
						newFilePathList.add(string);
					}

				}

				// If nothing local is pending, the collected names are posted as they are,
				// trailing comma included, e.g. "a.jpg,".
				if (newFilePathList.size() > 0) {
					QiniuUploadUitls.getInstance().uploadImages(newFilePathList,
							new QiniuUploadUitls.QiniuUploadListListener() {

								@Override
								public void onProgress(int index) {
								}

								@Override
								public void onSucess(List<String> fileUrl) {

									// Appends the returned URLs, with a comma between each but
									// none after the last, e.g. sb "a.jpg," plus [u1,u2] gives
									// "a.jpg,u1,u2".
									for (int i = 0; i < fileUrl.size(); i++)
									{
										if (i == fileUrl.size() - 1)
										{
											sb.append(fileUrl.get(i));
										} else {
											sb.append(fileUrl.get(i) + ",");
										}
									}
									upoloadData(sb.toString());

								}

								@Override
								public void onError(List<String> fileUrl,
										int errorCode, String msg) {

									// The toast shown depends on whether msg passes
									// Util.checkEmpty and contains "token"; in every branch the
									// progress dialog is closed and no report is posted.
									if (!Util.checkEmpty(msg)) {
										showToast("上传失败，请检查网络连接!");
									} else {
										if (msg.contains("token"))
										{
											showToast("手机时间有问题，请校正后重试!");
										} else {
											showToast("上传失败，请检查网络连接!");
										}
									}
									dismissDialog();

								}
							});
				} else {

					upoloadData(sb.toString());
				}
			}

			break;
		}

	}

	public void upoloadData(final String filePath) {
		String url = Constant.URL_MAIN + "/reportV3/uploadReportImg.xhtml";
		System.out.println(filePath);
		request = new StringZipRequest(Method.POST, url, new ImageListener(),
				new NetErrorListener(ReportUploadActivity2.this)) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {

				Map<String, String> params = StringZipRequest.getParamMap();
				params.put("userid", Constant.getUserBean().getId());
				// When the report is for another family member (user id "7", familyId "9"), this
				// sends type "1" and familyid "9"; for the user's own report it sends type "0" and
				// no familyid.
				if (!Constant.getUserBean().getId().equals(familyId)) {
					params.put("type", "1");
				} else {
					params.put("type", "0");
				}
				if (!Constant.getUserBean().getId().equals(familyId)) {
					params.put("familyid", familyId);
				}

				params.put("urls", filePath);
				params.put("desc", "描述");

				// action selects update or add; reportid is sent only for an update so the server
				// knows which report to change.
				if (isModify) {
					params.put("action", "update");
				} else {
					params.put("action", "add");
				}

				params.put("reporttime", nowDate);

				if (isModify) {
					params.put("reportid", dataId);
				}

				return params;
			}
		};
		queue.add(request);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Nulling the field after unregistering stops a second onDestroy call from unregistering
		// twice, which would throw.
		if (imageBroadcastReceiver != null) {
			unregisterReceiver(imageBroadcastReceiver);
			imageBroadcastReceiver = null;
		}
	}

	@Override
	protected void onActivityResult(final int requestCode, int resultCode,
			final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful capture adds a file; a cancelled one marks the temp file for deletion
		// when the VM exits.
		if (resultCode == RESULT_OK) {
			Bitmap photo2 = null;
			String fileName = null;
			try {
				if (tempFile != null) {
					photo2 = FileUtil.getPathBitmap(this,
							tempFile.getAbsolutePath());
				}

				// If tempFile is null this call throws, and the catch returns without adding
				// anything to the list.
				int degree = FileUtil.readPictureDegree(tempFile
						.getAbsolutePath());
				// Rotates by the angle read from the photo's EXIF data so the saved JPEG is
				// upright.
				if (degree > 0) {
					photo2 = FileUtil.rotaingImageView(degree, photo2);
				}
				// A millisecond timestamp name keeps repeated captures from overwriting one
				// another.
				fileName = (new Date()).getTime() + ".jpg";
				FileUtil.saveBitmapToJpegFile(photo2,
						FileUtil.getPathAndClear(fileName));
				if (!photo2.isRecycled()) {
					photo2.recycle();
				}
			} catch (Exception e) {
				return;
			}

			// The stored path must match the directory FileUtil.getPathAndClear wrote to, or the
			// grid and the upload will not find the file.
			filePathList.add(Environment.getExternalStorageDirectory()
					+ "/brinoto/images/" + fileName);

			adapter1.notifyDataSetChanged();
		} else {
			try {
				if (tempFile != null) {
					tempFile.deleteOnExit();
				}
			} catch (Exception e) {
			}
		}
	}

	class ImageListener implements Response.Listener<String> {

		@Override
		public void onResponse(String response) {
			try {
				dismissDialog();
				TypeToken<ResMsg2<String>> typeToken = new TypeToken<ResMsg2<String>>() {
				};
				ResMsg2<String> rm = ResultParser
						.parseJSON(response, typeToken);
				// State 0 means the server accepted the report; the activity finishes whether or
				// not it did, and only the toast differs.
				if (rm.getState() == 0){
					finish();

					Toast.makeText(ReportUploadActivity2.this,
							isModify ? "修改成功" : "保存成功", Toast.LENGTH_LONG).show();
				} else {
					finish();
					Toast.makeText(ReportUploadActivity2.this, "上传失败",
							Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
			} finally {
				// Runs on both success and parse failure so the progress dialog never stays open.
				dismissDialog();
			}
		}

	}

	class DeleteListener implements Response.Listener<String> {

		@Override
		public void onResponse(String response) {

			try {
				TypeToken<ResMsg2<String>> typeToken = new TypeToken<ResMsg2<String>>() {
				};
				ResMsg2<String> rm = ResultParser
						.parseJSON(response, typeToken);
				// The parsed state is read but not acted on; a failed parse only prints the stack
				// trace.
				rm.getState();
			} catch (Exception e) {

				e.printStackTrace();

			}
		}

	}

	class ModifyListener implements Response.Listener<String> {

		@Override
		public void onResponse(String response) {

			try {
				TypeToken<ResMsg2<List<ReportDetailBean>>> typeToken = new TypeToken<ResMsg2<List<ReportDetailBean>>>() {
				};
				ResMsg2<List<ReportDetailBean>> rm = ResultParser
						.parseJSON(response, typeToken);
				if (rm.getState() == 0) {
					List<ReportDetailBean> bean = rm.getRs();
					// Each detail contributes its dietUrl, so in modify mode the list holds only
					// remote URLs.
					for (int i = 0; i < bean.size(); i++) {
						ReportDetailBean jsObj = bean.get(i);
						String dietUrl = jsObj.getDietUrl();
						filePathList.add(dietUrl);
					}
					// Replaces any adapter built from the earlier broadcast, this time passing
					// loaddingNet true.
					adapter1 = new MediaGridViewAdapter(
							ReportUploadActivity2.this, 4, 0, filePathList,
							loaddingNet, isModify);
					reportView.setAdapter(adapter1);
				}
			} catch (Exception e) {

				e.printStackTrace();

			}
		}

	}

	protected void showDialog() {
		final ImageUploadDialog dialog = new ImageUploadDialog(this);
		TextView select = (TextView) dialog.findViewById(R.id.select);
		TextView takePicture = (TextView) dialog.findViewById(R.id.take_picture);

		select.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent intent = new Intent(ReportUploadActivity2.this,
						HomeFragmentActivity.class)
						.putExtra("total", 4)
						.putExtra("filePathList", filePathList.size());
				startActivity(intent);

			}
		});

		takePicture.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				String storageState = Environment.getExternalStorageState();
				Intent intent = new Intent();
				// Capture only starts when external storage is mounted; request code 1 is not
				// checked in onActivityResult.
				tempFile = FileUtil.getFile("tempcap.kxg", 1);
				if (storageState.equals(Environment.MEDIA_MOUNTED)) {
					intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					intent.putExtra(MediaStore.EXTRA_OUTPUT,
							Uri.fromFile(tempFile));
					startActivityForResult(intent, 1);
				} else {
					showToast("请检测SD卡是否存在");
				}
			}
		});
		dialog.show();
	}

}
