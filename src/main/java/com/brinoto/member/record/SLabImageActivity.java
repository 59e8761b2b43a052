/*
 * Lets the user build or edit a check record made of a category title and up to ten images, then
 * save it. Images reach filePathList from the launching intent, from a gallery screen through a
 * broadcast, or from the camera through onActivityResult. The thumbnail strip (MyAdapter) and the
 * large PhotoView both read that list and the shared nowPosition index. Saving runs uploadPic,
 * which uploads only local files through QiniuUploadUitls, then doAddRecord posts the combined
 * names, and parseAddRecord hands the result to RecordBMI.beans and closes the screen.
 */
package com.brinoto.member.record;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.brinoto.member.R;
import com.brinoto.member.base.BaseActivity;
import com.brinoto.member.bean.MainRecordHistorySlabValue3;
import com.brinoto.member.bean.ResMsgNew;
import com.brinoto.member.util.Base64;
import com.brinoto.member.util.Constant;
import com.brinoto.member.util.FileUtil;
import com.brinoto.member.util.HttpResponse;
import com.brinoto.member.util.HttpUtil;
import com.brinoto.member.util.ImageLoadOptions;
import com.brinoto.member.util.QiniuUploadUitls;
import com.brinoto.member.util.StringZipRequest;
import com.brinoto.member.util.Util;
import com.brinoto.member.widget.HorizontalListView;
import com.brinoto.member.widget.ImageUploadDialog;
import com.brinoto.member.widget.image.HealthSmartImageView;
import com.brinoto.uploadimage.HomeFragmentActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.ixtenia.framework.photoview.PhotoView;

import java.io.File;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * 检验检查
 */
public class SLabImageActivity extends BaseActivity {
	private ArrayList<String> filePathList = new ArrayList<String>();
	/**
	 * Names of images that were already uploaded. Each uploadPic call rebuilds it, and its upload
	 * callback appends it to the fresh results.
	 */
	private ArrayList<String> newList = new ArrayList<String>();
	// 标题栏.
	private TextView titleText;
	private TextView saveText;
	private ProgressBar progBar;
	// 大图片
	private PhotoView mImage;
	// 水平列表
	public HorizontalListView listView;
	public ImageButton pageLeft;
	public ImageButton pageRight;
	// 选中图片位置
	private int nowPosition = 0;
	private MyAdapter adapter;
	/**
	 * Camera output file, set when the take-picture option is chosen and read back in
	 * onActivityResult.
	 */
	private File tempFile;
	// 标题
	private String titleStr;
	// 用户Id
	private String userId;
	// 时间
	private String timeBulk;
	// 标识
	private String dataId;
	// 日期
	private String recordDate;
	// 日期格式
	private SimpleDateFormat sdf;
	/** 数据选择 */
	private String[] listChoice = new String[] { "实验室检查相关：如血常规、糖化、肝功能等", "影像学检查相关：如CT、彩超、心电图等" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_record_slab_image);
		Intent intent = getIntent();
		// 标题
		titleStr = intent.getStringExtra("title");
		// 图片
		filePathList = intent.getStringArrayListExtra("list");
		// 用户Id
		userId = intent.getStringExtra("userId");
		timeBulk = intent.getStringExtra("timeBulk");
		dataId = intent.getStringExtra("dataId");
		recordDate = intent.getStringExtra("recordDate");
		// A missing list extra is replaced by an empty list so the adapter, the receiver and the
		// camera result can append to it.
		if (filePathList == null) {
			filePathList = new ArrayList<String>();
		}
		// Used only to build the default record date in doAddRecord.
		sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

		// initView must run before initImage because the receiver calls
		// adapter.notifyDataSetChanged, and the adapter is created in initView.
		initView();
		initImage();
	}

	/** 初始化View **/
	private void initView() {
		progBar = (ProgressBar) findViewById(R.id.progress);
		pageLeft = (ImageButton) findViewById(R.id.pager_left);
		pageRight = (ImageButton) findViewById(R.id.pager_right);
		titleText = (TextView) findViewById(R.id.apply_nickname);
		saveText = (TextView) findViewById(R.id.apply_save);
		mImage = (PhotoView) findViewById(R.id.friends_icon);
		listView = (HorizontalListView) findViewById(R.id.pagerview);
		// Util.checkEmpty is used throughout as a has-content test. An existing record (dataId
		// present) shows its passed title; a new one shows a hint asking for the category.
		if (Util.checkEmpty(dataId)) {
			titleText.setText(titleStr);
			initTitleBar("检查", "405");
		} else {
			initTitleBar("检查", "405");
			titleText.setHint("请选择检测分类");
		}

		// The base title-bar button is hidden but still wired to the same save checks as saveText.
		btnRight.setVisibility(View.INVISIBLE);
		btnRight.setBackgroundResource(R.drawable.btn_save);
		btnRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The trimmed title must be non-empty and at least one image must exist before
				// uploadPic runs; otherwise a toast names what is missing.
				titleStr = titleText.getText().toString().trim();
				if (!Util.checkEmpty(titleStr)) {
					showToast("请选择检测分类");
					return;
				}
				if (filePathList != null && filePathList.size() >= 1) {
					uploadPic();
				} else {
					showToast("请选择图片");
				}
			}
		});
		titleText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Preselects the second choice when the title contains "CT", which only the second
				// entry of listChoice does, so reopening the dialog shows the last pick.
				int position = 0;
				String title = titleText.getText().toString();
				if (title.contains("CT")) {
					position = 1;
				}
				showSelectDialog1(listChoice, position);
			}
		});
		// 添加图片
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				// Index size is the add cell that MyAdapter appends while fewer than ten images
				// exist; any other cell becomes the selected image.
				if (position == filePathList.size()) {
					showDialog();
				} else {
					nowPosition = position;
					showBig(filePathList.get(nowPosition));
					adapter.notifyDataSetChanged();
				}
			}
		});
		// 上一页
		pageLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Steps back one image and wraps from the first to the last. For example, with 4
				// images at index 0, nowPosition becomes 3 and the strip scrolls to 3 *
				// Util.px2dip(this, 50).
				if (filePathList != null && filePathList.size() >= 1) {
					if (nowPosition >= 1) {
						nowPosition -= 1;
						listView.scrollTo(nowPosition * Util.px2dip(SLabImageActivity.this, 50));
					} else {
						nowPosition = filePathList.size() - 1;
						listView.scrollTo(nowPosition * Util.px2dip(SLabImageActivity.this, 50));
					}
					showBig(filePathList.get(nowPosition));
					adapter.notifyDataSetChanged();
				}
			}
		});
		// 下一页
		pageRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Steps forward and wraps from the last image back to index 0, with the strip
				// scrolled to its start.
				if (filePathList != null && filePathList.size() >= 1) {
					if (nowPosition < filePathList.size() - 1) {
						nowPosition += 1;
						listView.scrollTo(nowPosition * Util.px2dip(SLabImageActivity.this, 50));
					} else {
						nowPosition = 0;
						listView.scrollTo(0);
					}
					showBig(filePathList.get(nowPosition));
					adapter.notifyDataSetChanged();
				}
			}
		});
		saveText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same checks as the title-bar button, except that the title is not trimmed here.
				titleStr = titleText.getText().toString();
				if (!Util.checkEmpty(titleStr)) {
					showToast("请选择检测分类");
					return;
				}
				if (filePathList != null && filePathList.size() >= 1) {
					uploadPic();
				} else {
					showToast("请选择图片");
				}
			}
		});
		adapter = new MyAdapter();
		listView.setAdapter(adapter);

		// Shows the first passed image at start; the left page button is hidden when there is
		// nothing to page through.
		if (filePathList != null && filePathList.size() >= 1) {
			showBig(filePathList.get(nowPosition));
			pageLeft.setVisibility(View.VISIBLE);
		} else {
			pageLeft.setVisibility(View.GONE);
		}
	}

	/**
	 * 显示大图
	 * 
	 * @param imgUrl
	 */
	public void showBig(String imgUrl) {
		if (imgUrl.startsWith("http://"))
			ImageLoader.getInstance().displayImage(imgUrl, mImage, ImageLoadOptions.getOptions(), new SimpleImageLoadingListener() {

				@Override
				public void onLoadingStarted(String imageUri, View view) {
					progBar.setVisibility(View.VISIBLE);
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					progBar.setVisibility(View.GONE);
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					progBar.setVisibility(View.GONE);

				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					progBar.setVisibility(View.GONE);
				}
			});
		else
			ImageLoader.getInstance().displayImage("file://" + imgUrl, mImage, ImageLoadOptions.getOptions());
	}

	public void initImage() {
		// Gallery selections come back as a broadcast with this action rather than as an activity
		// result. From API 33 the receiver is registered as not exported, so broadcasts from other
		// apps are not delivered to it.
		IntentFilter imageIntentFilter = new IntentFilter("lNc_imageSelectedAction");
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(imageBroadcastReceiver, imageIntentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(imageBroadcastReceiver, imageIntentFilter);
		}
	}

	BroadcastReceiver imageBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Takes at most the first ten paths of each broadcast; for example, 12 paths add only
			// indexes 0 to 9. The cap is per broadcast, and the paths are appended to whatever
			// filePathList already holds.
			List<String> temp = intent.getStringArrayListExtra("list");
			if (temp == null) {
				return;
			}
			if (temp.size() > 10) {
				for (int i = 0; i < temp.size(); i++) {
					if (i == 10) {
						break;
					} else {
						filePathList.add(temp.get(i));
					}
				}
			} else {
				filePathList.addAll(temp);
			}
			adapter.notifyDataSetChanged();
		}
	};
	/**
	 * Pending choice in the category dialog. It is copied into the title only when the positive
	 * button is pressed.
	 */
	int chichItem = 0;

	/***
	 * 弹出选择的检查
	 * 
	 * @param str
	 */
	public void showSelectDialog1(final String[] str, int currentData) {
		// Reset to the preselected index so that confirming without tapping an item keeps that
		// item.
		chichItem = currentData;
		new AlertDialog.Builder(this).setTitle("请选择检查类型").setSingleChoiceItems(str, currentData, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				chichItem = which;
			}
		}).setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				titleText.setText(str[chichItem]);
			}
		}).setNegativeButton("取消", null).create().show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Nulling the field after unregistering keeps this check from unregistering a second time.
		if (imageBroadcastReceiver != null) {
			this.unregisterReceiver(imageBroadcastReceiver);
			imageBroadcastReceiver = null;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Handles only the camera result, since requestCode is not checked. The photo in tempFile
		// is decoded, rotated by its stored orientation degree, and saved as a new JPEG named by
		// the current time in milliseconds plus .jpg. Any exception is swallowed, which leaves the
		// list unchanged.
		if (resultCode == RESULT_OK) {
			String fileName = null;
			try {
				Bitmap photo2 = null;
				if (tempFile != null)
					photo2 = FileUtil.getPathBitmap(this, tempFile.getAbsolutePath());
				int degree = FileUtil.readPictureDegree(tempFile.getAbsolutePath());
				if (degree > 0) {
					photo2 = FileUtil.rotaingImageView(degree, photo2);
				}
				// 生成文件
				fileName = new Date().getTime() + ".jpg";
				boolean saved = FileUtil.saveBitmapToJpegFile(photo2, FileUtil.getPathAndClear(fileName));
				// The bitmap is recycled once written because only the file path is kept.
				if (!photo2.isRecycled()) {
					photo2.recycle();
				}
				if (saved) {
					// The list entry is built from the external storage directory and fileName,
					// separately from the path passed to saveBitmapToJpegFile. It is added only
					// when saving reports success.
					filePathList.add(Environment.getExternalStorageDirectory() + "/brinoto/images/" + fileName);
					adapter.notifyDataSetChanged();
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 弹出选择图片的Dialog
	 */
	protected void showDialog() {
		final ImageUploadDialog dialog = new ImageUploadDialog(this);
		TextView selectView = (TextView) dialog.findViewById(R.id.select);
		TextView takePicture = (TextView) dialog.findViewById(R.id.take_picture);
		selectView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				Intent intent = new Intent(SLabImageActivity.this, HomeFragmentActivity.class);
				// Passes the overall limit of 10 and the current count to the picker screen.
				// Chosen images return through imageBroadcastReceiver, not onActivityResult.
				intent.putExtra("total", 10).putExtra("filePathList", filePathList.size());
				startActivity(intent);
				onStartAnim(SLabImageActivity.this);
			}
		});
		takePicture.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				String state = Environment.getExternalStorageState();
				Intent imageCaptureIntent = new Intent();
				// tempFile is set before the storage check so onActivityResult can read it. The
				// capture uses request code 1 and writes its full-size output to that file through
				// EXTRA_OUTPUT.
				tempFile = FileUtil.getFile("tempcap.kxg", 1);
				if (state.equals(Environment.MEDIA_MOUNTED)) {
					imageCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
					startActivityForResult(imageCaptureIntent, 1);
				} else {
					showToast("请检测SD卡是否存在");
				}
			}
		});
		dialog.show();
	}

	// ************************************ 上传图像 *******************************************

	/*
	 * 上传多张图像到七牛
	 */
	public void uploadPic() {
		// The loading dialog opened here is dismissed by the upload error callback or by the add
		// request's callbacks.
		initDailog("添加中");
		newList = new ArrayList<String>();
		ArrayList<String> newList1 = new ArrayList<String>();
		// Splits the list. http: entries are already stored remotely and are reduced to names by
		// stripping Constant.URL_MAIN + "/files/", so URL_MAIN/files/a.jpg becomes a.jpg. All
		// other entries are uploaded.
		for (String s : filePathList) {
			if (Util.checkEmpty(s) && s.startsWith("http:")) {
				// 已上传的图片只保留文件名
				newList.add(s.replace(Constant.URL_MAIN + "/files/", ""));
			} else {
				newList1.add(s);
			}
		}
		if (newList1.size() >= 1) {
			QiniuUploadUitls.getInstance().uploadImages(newList1, new QiniuUploadUitls.QiniuUploadListListener() {
				@Override
				public void onSucess(List<String> fileUrl) {
					// The upload result is extended with the earlier names, so the record lists
					// new uploads first and previously stored images after them, not in the order
					// shown in the strip.
					fileUrl.addAll(newList);
					doAddRecord(fileUrl);
				}

				@Override
				public void onProgress(int progress) {
				}

				@Override
				public void onError(List<String> fileUrl, int errorCode, String msg) {
					dismissDialog();
					showToast("上传失败,请重试!");
				}
			});
		} else {
			// With nothing new to upload, the stored names go straight to the add request.
			doAddRecord(newList);
		}
	}

	/**
	 * 发起添加请求
	 * 
	 * @param fileUrl
	 *            上传成功的url
	 */
	private void doAddRecord(final List<String> fileUrl) {
		try {
			// LinkedHashMap keeps the parameters in insertion order for
			// StringZipRequest.createParam.
			Map<String, String> params = new LinkedHashMap<String, String>(6);
			params.put("accountId", userId);
			if (Util.checkEmpty(dataId)) {
				// Strips ".0" from the id, so "12.0" becomes "12". A new record sends an empty
				// recordId.
				params.put("recordId", dataId.replace(".0", ""));
			} else {
				params.put("recordId", "");
			}
			if (Util.checkEmpty(recordDate)) {
				params.put("recordDate", recordDate);
			} else {
				// Without a passed date, today's yyyy-MM-dd text goes through Util.stringToDate10.
				// timeBucket falls back to "1" in the same way below.
				params.put("recordDate", Util.stringToDate10(sdf.format(new Date()), 0));
			}
			params.put("recordType", "6");
			if (Util.checkEmpty(timeBulk)) {
				params.put("timeBucket", timeBulk);
			} else {
				params.put("timeBucket", "1");
			}

			// content is the Base64 of JSON holding the category title and the name array, for
			// example {"groupName":"...","datas":["a.jpg"]}.
			Map<String, Object> map = new HashMap<>();
			map.put("groupName", titleStr);
			map.put("datas", fileUrl.toArray());
			// 得到了json字符串
			String exerciseStr = new Gson().toJson(map);
			String base64Str = Base64.encodeToString(exerciseStr.getBytes(), 0);
			params.put("content", base64Str);
			String allPa = StringZipRequest.createParam(params);
			String url = Constant.URL_MAIN + "/api/record/addRecord";
			HttpUtil.post(url, allPa, new HttpResponse() {
				@Override
				public void success(String response) {
					dismissDialog();
					parseAddRecord(response, fileUrl);
				}

				@Override
				public void failure(String code) {
					dismissDialog();
					showToast("上传失败,请检查网络后重试!");
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 解析添加的日志
	 * 
	 * @param response
	 * @param fileUrl
	 */
	private void parseAddRecord(String response, List<String> fileUrl) {
		try {
			// The body is URL-decoded before parsing. A head state of "0000" is the success case;
			// any other state shows the server's msg or a default failure text. A missing head
			// does nothing further, but the dialog is already dismissed by then.
			response = URLDecoder.decode(response, "utf-8");
			Gson gson = new Gson();
			ResMsgNew rm = gson.fromJson(response, ResMsgNew.class);
			if (null != rm && rm.getHead() != null) {
				if (rm.getHead().getState().equals("0000")) {
					/** 保存数据到内存中 **/
					MainRecordHistorySlabValue3 value = new MainRecordHistorySlabValue3();
					// 图片数量
					value.setCount(fileUrl.size());
					// 标题
					value.setGroupName(titleText.getText().toString());
					// 数据内容
					ArrayList<String> m = new ArrayList<String>();
					m.addAll(fileUrl);
					value.setDatas(m);
					value.setTimeBucket(timeBulk);
					value.setRecordId(new JSONObject(response).getJSONObject("body").getString("id"));
					RecordBMI.beans = value;
					showToast(getString(R.string.add_record_success));
					finish();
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
			// Any parse failure, including a missing body.id, shows the generic failure toast and
			// leaves the screen open.
			showToast(getString(R.string.fail_add_record));
			exp.printStackTrace();
		}
	}

	/**
	 * The strip shows the images in filePathList followed by one add cell while fewer than ten
	 * exist, so 3 images give 4 cells and 10 images give 10. Items are identified only by
	 * position.
	 */
	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			if (filePathList == null) {
				return 1;
			} else {
				if (filePathList.size() < 10) {
					return filePathList.size() + 1;
				} else {
					return filePathList.size();
				}
			}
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(SLabImageActivity.this).inflate(R.layout.item_record_slab_image, null);
				holder = new ViewHolder();
				holder.micon = (HealthSmartImageView) convertView.findViewById(R.id.friends_icon);
				holder.delete = (ImageView) convertView.findViewById(R.id.friends_delete);
				holder.miconBig = (HealthSmartImageView) convertView.findViewById(R.id.friends_icon_big);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The add cell shows a fixed drawable and no delete button.
			if (position == filePathList.size()) {
				holder.miconBig.setVisibility(View.GONE);
				holder.micon.setVisibility(View.VISIBLE);
				holder.delete.setVisibility(View.GONE);
				holder.micon.setImageResource(R.drawable.add_food_image);
			} else {
				holder.delete.setVisibility(View.VISIBLE);
				if (nowPosition == position) {
					holder.miconBig.setVisibility(View.VISIBLE);
					holder.micon.setVisibility(View.GONE);
					if (filePathList.get(position).startsWith("http://")) {
						holder.miconBig.setImageUrl(filePathList.get(position));
					} else {
						holder.miconBig.setImagePath(filePathList.get(position));
					}
				} else {
					holder.miconBig.setVisibility(View.GONE);
					holder.micon.setVisibility(View.VISIBLE);
					if (filePathList.get(position).startsWith("http://")) {
						holder.micon.setImageUrl(filePathList.get(position));
					} else {
						holder.micon.setImagePath(filePathList.get(position));
					}
				}
			}
			// 删除图片
			holder.delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Deletion acts only on the selected thumbnail; tapping delete on another cell
					// does nothing.
					if (nowPosition == position) {
						filePathList.remove(position);
						// After removal, the selection moves to nowPosition + 1 in the shorter
						// list, or to 0 when that is past the end. For example, 4 images with
						// index 1 selected leave 3, and index 2 is shown. An emptied list clears
						// the large view.
						if (filePathList.size() >= 1) {
							if (nowPosition + 1 >= filePathList.size()) {
								nowPosition = 0;
								showBig(filePathList.get(0));
							} else {
								nowPosition = nowPosition + 1;
								showBig(filePathList.get(nowPosition));
							}
						} else {
							nowPosition = 0;
							mImage.setImageResource(android.R.color.transparent);
						}
						adapter.notifyDataSetChanged();
					}
				}
			});
			return convertView;
		}

		/**
		 * Caches a cell's views in its tag so recycled convertViews skip findViewById.
		 */
		public class ViewHolder {
			// 小图
			private HealthSmartImageView micon;
			// 删除
			private ImageView delete;
			// 大图
			private HealthSmartImageView miconBig;
		}
	}
}
