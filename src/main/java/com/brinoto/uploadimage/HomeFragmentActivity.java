package com.brinoto.uploadimage;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.brinoto.member.R;
import com.brinoto.member.base.BaseActivity;
import com.brinoto.member.util.ImageLoadOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 选图：列出手机里的图片，可再选 total - filePathList 张；"完成"时把所选图片的路径以广播
 * "lNc_imageSelectedAction"(extra "list")交给打开它的页面。
 */
public class HomeFragmentActivity extends BaseActivity {

	private final ArrayList<String> paths = new ArrayList<String>();
	private final ArrayList<String> selected = new ArrayList<String>();
	private int max;
	private BaseAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_picker);
		initTitleBar("选择图片", "0");
		max = getIntent().getIntExtra("total", 9) - getIntent().getIntExtra("filePathList", 0);
		btnRight.setText("完成");
		btnRight.setVisibility(View.VISIBLE);
		btnRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent("lNc_imageSelectedAction");
				intent.setPackage(getPackageName());
				intent.putStringArrayListExtra("list", selected);
				sendBroadcast(intent);
				finish();
				onFinishAnim(HomeFragmentActivity.this);
			}
		});
		Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (c != null) {
			while (c.moveToNext()) {
				paths.add(c.getString(0));
			}
			c.close();
		}
		GridView grid = (GridView) findViewById(R.id.image_grid);
		adapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return paths.size();
			}

			@Override
			public Object getItem(int position) {
				return paths.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ImageView image = convertView == null ? new ImageView(HomeFragmentActivity.this)
						: (ImageView) convertView;
				image.setScaleType(ImageView.ScaleType.CENTER_CROP);
				image.setLayoutParams(new GridView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						getResources().getDisplayMetrics().widthPixels / 4));
				image.setPadding(4, 4, 4, 4);
				image.setBackgroundColor(selected.contains(paths.get(position)) ? Color.parseColor("#2e9e6a")
						: Color.TRANSPARENT);
				ImageLoader.getInstance().displayImage("file://" + paths.get(position), image,
						ImageLoadOptions.getOptions());
				return image;
			}
		};
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String path = paths.get(position);
				if (selected.contains(path)) {
					selected.remove(path);
				} else if (selected.size() < max) {
					selected.add(path);
				} else {
					showToast("最多选" + max + "张图片");
				}
				adapter.notifyDataSetChanged();
			}
		});
	}
}
