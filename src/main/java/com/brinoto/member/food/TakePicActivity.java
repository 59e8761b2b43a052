/*
 * Collects up to six food photos in a grid, taken from the gallery picker or the camera. Picked
 * paths arrive by broadcast and captured shots through onActivityResult. Both append to
 * filePathList, which MediaGridViewAdapter draws. The choice dialog opens at start and again when
 * the cell after the last image is tapped. The receiver is registered in onCreate and unregistered
 * in onDestroy.
 */
package com.brinoto.member.food;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinoto.member.R;
import com.brinoto.member.base.BaseActivity;
import com.brinoto.member.util.FileUtil;
import com.brinoto.member.widget.ImageUploadDialog;
import com.brinoto.uploadimage.HomeFragmentActivity;
import com.brinoto.uploadimage.MediaGridViewAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TakePicActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	public GridView report_view;
	private Button reportAsk;
	private EditText etGroupSearch;
	/**
	 * Paths of the chosen images, shared with the adapter created in setAdapter.
	 */
	private ArrayList<String> filePathList = new ArrayList<String>();

	/**
	 * Camera output target. It is set when the camera launches and read back in onActivityResult.
	 */
	private File tempFile;

	private MediaGridViewAdapter adapter1;

	/**
	 * 接收已选图片的广播
	 */
	BroadcastReceiver imageBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Each broadcast batch is capped at its first six paths. The cap applies to this
			// batch, not to the total already in filePathList.
			List<String> temp = intent.getStringArrayListExtra("list");
			if (temp == null) {
				return;
			}
			if (temp.size() > 6) {
				for (int i = 0; i < temp.size(); i++) {
					if (i == 6)
						break;
					filePathList.add(temp.get(i));
				}
			} else {
				filePathList.addAll(temp);
			}
			setAdapter();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_foodhome_takepic);
		initTitleBar(R.string.food_home_takepic, "12");
		initView();
		initImage();
		setAdapter();
	}

	private void initView() {
		etGroupSearch = (EditText) findViewById(R.id.etGroupSearch);
		reportAsk = (Button) findViewById(R.id.report_ask);
		report_view = (GridView) findViewById(R.id.report_view);
		report_view.setSelector(new ColorDrawable(0));
		report_view.setOnItemClickListener(this);
		reportAsk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		showDialog();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A position equal to the list size is one past the last image, the add cell, so the
		// dialog reopens.
		if (position == filePathList.size()) {
			showDialog();
		}
	}

	public class ViewHolder {
		public ImageView imageView;
	}

	public void initImage() {
		IntentFilter imageIntentFilter = new IntentFilter("lNc_imageSelectedAction");
		// From API 33 the receiver is registered as not exported, so broadcasts from other apps do
		// not reach it.
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(imageBroadcastReceiver, imageIntentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(imageBroadcastReceiver, imageIntentFilter);
		}
	}

	private void setAdapter() {
		// The first call creates the adapter with a limit of 6 over filePathList; later calls pass
		// the list again and refresh the grid.
		if (adapter1 == null) {
			adapter1 = new MediaGridViewAdapter(this, 6, 0, filePathList, false,false);
			report_view.setAdapter(adapter1);
		} else {
			adapter1.addAll(filePathList);
			adapter1.notifyDataSetChanged();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Nulling the field after unregistering keeps a repeated call from unregistering twice.
		if (imageBroadcastReceiver != null) {
			unregisterReceiver(imageBroadcastReceiver);
			imageBroadcastReceiver = null;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK) {
			Bitmap photo2 = null;
			String fileName = null;
			try {
				if (tempFile != null)
					photo2 = FileUtil.getPathBitmap(this, tempFile.getAbsolutePath());
				// The rotation read from the file is applied before saving, so the stored JPEG is
				// upright.
				int degree = FileUtil.readPictureDegree(tempFile.getAbsolutePath());
				if (degree > 0)
					photo2 = FileUtil.rotaingImageView(degree, photo2);
				// A millisecond timestamp gives each capture its own file name.
				fileName = new Date().getTime() + ".jpg";
				boolean saved = FileUtil.saveBitmapToJpegFile(photo2, FileUtil.getPathAndClear(fileName));
				// The bitmap is recycled once written; the grid then shows the saved file by its
				// path.
				if (photo2 != null && !photo2.isRecycled()) {
					photo2.recycle();
				}
				if (saved) {
					filePathList.add(Environment.getExternalStorageDirectory() + "/brinoto/images/" + fileName);
					adapter1.notifyDataSetChanged();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/** 显示选择对话框 */
	protected void showDialog() {
		final ImageUploadDialog dialog = new ImageUploadDialog(this);
		TextView select = (TextView) dialog.findViewById(R.id.select);
		TextView take_picture = (TextView) dialog.findViewById(R.id.take_picture);
		select.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				// Passes the picker the limit of 6 and how many images are already chosen.
				Intent intent = new Intent(TakePicActivity.this, HomeFragmentActivity.class).putExtra("total", 6)
						.putExtra("filePathList", filePathList.size());
				startActivity(intent);
			}
		});
		take_picture.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				String state = Environment.getExternalStorageState();
				Intent takeImgfromIntent = new Intent();
				// The capture is written to this file. The camera starts only when external
				// storage is mounted.
				tempFile = FileUtil.getFile("tempcap.kxg",1);
				if (state.equals(Environment.MEDIA_MOUNTED)) {
					Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
					// Request code 1; onActivityResult checks only the result code.
					startActivityForResult(openCameraIntent, 1);
				} else {
					showToast("请检测SD卡是否存在");
				}
			}
		});
		dialog.show();
	}
}
