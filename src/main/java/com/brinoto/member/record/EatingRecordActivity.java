/*
 * Records a meal with up to four photos. In add mode it opens a picker dialog at start; in modify
 * mode it fetches the saved diet images from the server, hides the submit button and lets the user
 * browse them. Photo paths gather in filePathList, which is fed by the image broadcast, the camera
 * result and the detail response, and the grid adapter is built over that same list. On submit,
 * entries that already hold an http URL are cut down to their file names and local files are
 * uploaded through QiniuUploadUitls. All names then go comma-joined to uploadDietImg with the
 * record time and family data.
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
import com.brinoto.member.bean.DietDetailBean;
import com.brinoto.member.bean.ReportImageBean;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * Activity用来饮食记录
 */
public class EatingRecordActivity extends BaseDiaryRecordActivity implements
		AdapterView.OnItemClickListener {
	private GridView reportView;
	private Button btn_choose_image;
	private List<ReportImageBean> imageList = new ArrayList<ReportImageBean>();
	private ReportEatingImageAdapter adapter = null;
	private StringZipRequest deleteImageRequest = null;

	/**
	 * Filled with four fixed temp file names by initFileName, which runs last in onCreate.
	 */
	private TreeSet<String> fileNameSet = new TreeSet<String>();
	private TreeSet<String> useFileNameSet = new TreeSet<String>();
	/**
	 * Camera output target, created when the take-photo option is chosen and read back in
	 * onActivityResult.
	 */
	private File tempFile;
	private StringZipRequest request;
	private String[] items = new String[] { "从相册中选择", "拍照" };
	/**
	 * Taken from the isModify extra; it decides between fetching and showing the picker, hides the
	 * submit button, and switches the save action to update with dietId.
	 */
	private boolean isModify;
	private StringZipRequest modifyRequest = null;
	private String nowDate;
	private String familyId;
	private String dataId;
	/**
	 * Set when a submit starts so a second tap does nothing; cleared on upload error or once
	 * upoloadData queues the final request.
	 */
	private boolean isSending = false;
	private RequestQueue queue;
	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-d");
	private MediaGridViewAdapter adapter1;
	/**
	 * Holds local paths and http URLs together; the receiver, the camera result and MyListener all
	 * append here, and the grid adapter is built over this same list.
	 */
	private ArrayList<String> filePathList = new ArrayList<String>();
	private boolean loaddingNet = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Views must exist before loadData touches btn_choose_image, and the receiver is
		// registered before showImage broadcasts, so the first broadcast reaches setAdapter and
		// the grid gets its adapter.
		super.onCreate(savedInstanceState);
		queue = Volley.newRequestQueue(this);
		initView();
		initImage();
		loadData();
		showImage();
		initFileName();
	}

	public void showImage() {
		// filePathList is created with the field and never reassigned, so this check always passes
		// and the broadcast always goes out.
		if (filePathList != null) {
			Intent imageIntent = new Intent();
			imageIntent.setAction("lNc_imageSelectedAction");
			imageIntent.putStringArrayListExtra("list", filePathList);
			sendBroadcast(imageIntent);
		}
	}

	/**
	 * 从上个界面传来的数据，判断是添加还是修改
	 */
	public void loadData() {
		Intent intent = getIntent();
		isModify = intent.getBooleanExtra("isModify", false);
		nowDate = intent.getStringExtra("nowDate");
		// The incoming date string is replaced by what Util.dateToMillAll returns, kept as a
		// string for the recordTime parameter.
		nowDate = "" + Util.dateToMillAll(nowDate);
		familyId = intent.getStringExtra("familyId");
		dataId = intent.getStringExtra("dataid");
		// Edit mode hides the submit button and fetches the saved images; add mode opens the
		// picker dialog straight away.
		if (isModify) {
			btn_choose_image.setVisibility(View.INVISIBLE);
			loadMoidfyData();
		} else {
			showDialog();
		}
	}

	/**
	 * 当为修改的时候调用，从服务器中读取数据
	 */
	public void loadMoidfyData() {
		String url = Constant.URL_MAIN + "/diet/getDietDetail.xhtml";
		// The reply is handled by MyListener, which fills filePathList and rebuilds the grid.
		modifyRequest = new StringZipRequest(Method.POST, url,
				new MyListener(), new NetErrorListener(this)) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> param = StringZipRequest.getParamMap();
				param.put("dietId", dataId);
				// userType is 1 when the record belongs to a family member other than the
				// logged-in user, and 0 for the user's own record.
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

	public void initImage() {
		IntentFilter imageIntentFilter = new IntentFilter(
				"lNc_imageSelectedAction");
		// From API 33 the flagged overload is used; RECEIVER_NOT_EXPORTED stops other apps from
		// delivering to this receiver.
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
			// Appends the broadcast's paths to filePathList and then refreshes the grid; a
			// broadcast without a list is ignored.
			List<String> temp = intent.getStringArrayListExtra("list");
			if (temp == null) {
				return;
			}
			// 最多只取4张图片
			if (temp.size() > 4) {
				// With 6 paths, indices 0 to 3 are appended and the loop stops at 4; the cap
				// counts only this batch, not what the list already holds.
				for (int i = 0; i < temp.size(); i++) {
					if (i != 4) {
						filePathList.add(temp.get(i));
					} else {
						break;
					}
				}
			} else {
				filePathList.addAll(temp);
			}
			setAdapter();
		}
	};

	private void setAdapter() {
		// The first call builds the adapter over filePathList itself with a limit of 4 and
		// isModify passed through; later calls hand the same list to addAll and refresh.
		if (adapter1 == null) {
			adapter1 = new MediaGridViewAdapter(this,
					4, 0, filePathList, false,
					isModify);
			reportView.setAdapter(adapter1);

		} else {
			adapter1.addAll(filePathList);
			adapter1.notifyDataSetChanged();
		}
	}

	/**
	 * 初始化界面
	 */
	public void initView() {
		reportView = (GridView) findViewById(R.id.report_view);
		btn_choose_image = (Button) findViewById(R.id.btn_choose_image);
		getRootView().setBackgroundResource(R.drawable.bg_gray);
		reportView.setOnItemClickListener(this);
		btn_choose_image.setOnClickListener(this);
	}

	/**
	 * 通过图片Id删除图片
	 * 
	 * @param id
	 *            图片id
	 * 
	 */
	public void deleteReportImage(final String id) {
		// Sends the id as ids in a plain map rather than one from getParamMap; the reply goes to
		// DeleteListener.
		deleteImageRequest = new StringZipRequest(Method.POST, Constant.URL_MAIN
				+ "/user/report/removeReporetDetailByid.xhtml", new DeleteListener(),
				new NetErrorListener(this)) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> param = new HashMap<String, String>();
				param.put("ids", id);
				return param;
			}
		};
		queue.add(deleteImageRequest);
	}

	/**
	 * 每个Item点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// In edit mode, tapping a photo opens ImageBrowserActivity on the whole list at that
		// index, and positions past the last path do nothing.
		if (isModify) {
			if ((position <= (filePathList.size() - 1))) {
				Intent intent = new Intent(this, ImageBrowserActivity.class);
				intent.putExtra("photos", filePathList);
				intent.putExtra("position", position);
				this.startActivity(intent);
			}
		} else {
			// In add mode, only the cell right after the photos (index equal to
			// filePathList.size()) reopens the picker.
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
			if (!isSending) {
				isSending = true;
				initDailog("上传中");
				// sb is shared with the async upload callback, which appends the uploaded names
				// after the names of the server-side images.
				final StringBuilder sb = new StringBuilder();
				List<String> newFilePathList = new ArrayList<String>();

				// 已在服务器上的图片只保留文件名，本地图片需要先上传
				for (String path : filePathList) {
					// A URL ending in /b.jpg contributes "b.jpg,"; anything without http: counts
					// as a local file to upload.
					if (path.contains("http:")) {
						path = path.substring(path.lastIndexOf("/") + 1);
						sb.append(path + ",");
					} else {
						newFilePathList.add(path);
					}
				}
				if (newFilePathList.size() > 0) {
					QiniuUploadUitls.getInstance().uploadImages(
							newFilePathList,
							new QiniuUploadUitls.QiniuUploadListListener() {

								@Override
								public void onError(
										List<String> fileUrlList,
										int errorCode, String msg) {
									// A message mentioning token is reported as a clock problem
									// and any other failure as a network one; both release the
									// dialog and isSending so the user can retry.
									if (Util.checkEmpty(msg)
											&& msg.contains("token")) {
										showToast("手机时间有问题，请校正后重试!");
									} else {
										showToast("上传失败，请检查网络连接!");
									}
									dismissDialog();
									isSending = false;
								}

								@Override
								public void onProgress(int progress) {
								}

								@Override
								public void onSucess(List<String> fileUrl) {
									// Appends the returned names with commas between them; an
									// existing x.jpg plus uploads u1 and u2 gives x.jpg,u1,u2.
									for (int i = 0; i < fileUrl.size(); i++) {
										if (i == fileUrl.size() - 1) {
											sb.append(fileUrl.get(i));
										} else {
											sb.append(fileUrl.get(i) + ",");
										}

									}

									upoloadData(sb.toString());
								}
							});
				} else {
					upoloadData(sb.toString());
				}
			}
			break;

		}
	}

	class ImageListener implements Response.Listener<String> {

		/**
		 * State 0 means the save succeeded; in both cases the screen closes and only the toast
		 * differs. Parse errors are swallowed, and the dialog is dismissed either way.
		 */
		@Override
		public void onResponse(String response) {
			try {
				dismissDialog();
				TypeToken<ResMsg2<String>> typeToken = new TypeToken<ResMsg2<String>>() {
				};
				ResMsg2<String> rm = ResultParser.parseJSON(response,
						typeToken);
				if (rm.getState() == 0) {
					finish();
					Toast.makeText(EatingRecordActivity.this,
							isModify ? "修改成功" : "保存成功",
							Toast.LENGTH_LONG).show();
				} else {
					finish();
					Toast.makeText(EatingRecordActivity.this, "上传失败",
							Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
			} finally {
				dismissDialog();
			}
		}
	}

	public void upoloadData(final String filePath) {
		String url = Constant.URL_MAIN + "/diet/uploadDietImg.xhtml";
		// isSending is cleared as soon as the request is built, not when the reply arrives.
		isSending = false;
		request = new StringZipRequest(Method.POST, url, new ImageListener(),
				new NetErrorListener(this)) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {

				Map<String, String> params = StringZipRequest.getParamMap();
				params.put("userid", Constant.getUserBean().getId());
				// When the record belongs to another family member, type 1 is sent with familyid;
				// the user's own record sends type 0 and no familyid.
				if (!Constant.getUserBean().getId().equals(familyId)) {
					params.put("type", "1");
				} else {
					params.put("type", "0");
				}

				if (!Constant.getUserBean().getId().equals(familyId)) {
					params.put("familyid", familyId);
				}
				params.put("urls", filePath);
				params.put("desc", "备注");
				// An edit sends action update together with dietId; a new record sends action add
				// without it.
				if (isModify) {
					params.put("action", "update");
				} else {
					params.put("action", "add");
				}
				params.put("recordTime", nowDate);
				if (isModify) {
					params.put("dietId", dataId);
				}
				return params;
			}
		};
		queue.add(request);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Nulled after unregistering so a second pass through this method does not unregister
		// again.
		if (imageBroadcastReceiver != null) {
			unregisterReceiver(imageBroadcastReceiver);
			imageBroadcastReceiver = null;
		}
	}

	class DeleteListener implements Response.Listener<String> {

		@Override
		public void onResponse(String response) {
			// Parses the delete reply; a parse failure is only printed.
			try {
				TypeToken<ResMsg2<String>> typeToken = new TypeToken<ResMsg2<String>>() {
				};
				ResMsg2<String> rm = ResultParser.parseJSON(
						response, typeToken);
				rm.getState();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	class MyListener implements Response.Listener<String> {

		@Override
		public void onResponse(String response) {
			// On state 0, each record's dietUrl is added to filePathList and the grid adapter is
			// replaced by one built over it. Other states and parse failures leave the list
			// unchanged, and the dialog is dismissed either way.
			try {
				TypeToken<ResMsg2<List<DietDetailBean>>> typeToken = new TypeToken<ResMsg2<List<DietDetailBean>>>() {
				};
				ResMsg2<List<DietDetailBean>> rm = ResultParser.parseJSON(
						response, typeToken);
				int state = rm.getState();
				if (state == 0) {
					List<DietDetailBean> bean = rm.getRs();
					for (int i = 0; i < bean.size(); i++) {
						DietDetailBean jsObj = bean.get(i);
						String dietUrl = jsObj.getDietUrl();
						filePathList.add(dietUrl);
					}

					adapter1 = new MediaGridViewAdapter(
							EatingRecordActivity.this,
							4, 0, filePathList,
							loaddingNet, isModify);
					reportView.setAdapter(adapter1);
				}
			} catch (Exception e) {
			} finally {
				dismissDialog();
			}
		}
	}

	public Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Code 100 closes the screen with a success toast, 200 refreshes adapter, and 300
			// dismisses the dialog and re-enables the grid.
			switch (msg.what) {
			case 100:
				dismissDialog();
				finish();
				Toast.makeText(EatingRecordActivity.this, "上传成功",
						Toast.LENGTH_LONG).show();
				break;

			case 200:
				adapter.notifyDataSetChanged();
				break;
			case 300:
				dismissDialog();
				reportView.setEnabled(true);
				break;
			}
		}

	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			String fileName = null;
			Bitmap photo2 = null;
			try {
				// The capture is decoded and rotated by its recorded orientation when the degree
				// is positive. It is then re-encoded to a JPEG named after the current time in
				// milliseconds and its bitmap is recycled. The path is added only if the save
				// succeeded, and any exception drops the photo silently.
				if (tempFile != null) {
					photo2 = FileUtil.getPathBitmap(this,
							tempFile.getAbsolutePath());
				}
				fileName = new Date().getTime() + ".jpg";
				int degree = FileUtil.readPictureDegree(tempFile
						.getAbsolutePath());
				if (degree > 0) {
					photo2 = FileUtil.rotaingImageView(degree, photo2);
				}
				boolean saved = FileUtil.saveBitmapToJpegFile(photo2,
						FileUtil.getPathAndClear(fileName));
				if (!photo2.isRecycled()) {
					photo2.recycle();
				}
				if (saved) {
					filePathList.add(Environment.getExternalStorageDirectory()
							+ "/brinoto/images/" + fileName);
					adapter1.notifyDataSetChanged();
				}
			} catch (Exception e) {
			}
		} else {
			try {
				if (tempFile != null) {
					// On cancel, the temp capture file is only marked for deletion when the VM
					// exits.
					tempFile.deleteOnExit();
				}
			} catch (Exception e) {
			}
		}
	}

	protected void showDialog() {
		ImageUploadDialog dialog = new ImageUploadDialog(
				EatingRecordActivity.this);
		TextView selectView = (TextView) dialog.findViewById(R.id.select);
		TextView takePicture = (TextView) dialog
				.findViewById(R.id.take_picture);
		selectView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// The gallery screen receives the overall limit of 4 and the number of photos
				// already chosen.
				Intent intent = new Intent(EatingRecordActivity.this,
						HomeFragmentActivity.class).putExtra(
						"total",
						4).putExtra(
						"filePathList", filePathList.size());
				EatingRecordActivity.this.startActivity(intent);
			}
		});
		takePicture.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				String state = Environment.getExternalStorageState();
				Intent intent = new Intent();
				// The camera writes into the file FileUtil.getFile returns for tempcap.kxg, with
				// request code 1. Without mounted external storage only a toast is shown.
				tempFile = FileUtil.getFile("tempcap.kxg", 1);
				if (state.equals(Environment.MEDIA_MOUNTED)) {
					Intent intent1 = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					intent1.putExtra(MediaStore.EXTRA_OUTPUT,
							Uri.fromFile(tempFile));
					startActivityForResult(intent1, 1);
				} else {
					showToast("请检测SD卡是否存在");
				}
			}
		});
		dialog.show();
	}
}
