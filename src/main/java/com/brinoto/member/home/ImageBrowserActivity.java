/*
 * Pages through a list of image paths with a ViewPager, creating one zoomable PhotoView per page
 * when the pager asks for it and removing it when the pager drops it. The index label is refreshed
 * at start and on every page change, and the start page comes from the intent, clamped into range.
 */
package com.brinoto.member.home;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinoto.member.R;
import com.brinoto.member.util.ImageLoadOptions;
import com.ixtenia.framework.photoview.PhotoView;
import com.ixtenia.framework.photoview.PhotoViewAttacher;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 图片浏览：extra "photos" 的各张图片（网址或本机路径）可左右翻看，从 extra "position" 那张开始；
 * 点一下关闭。
 */
public class ImageBrowserActivity extends Activity {

	private ArrayList<String> photos;
	private TextView index;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_browser);
		photos = getIntent().getStringArrayListExtra("photos");
		// A missing list becomes an empty one, so getCount and showIndex never see null.
		if (photos == null) {
			photos = new ArrayList<String>();
		}
		// 调用方有的放 int，有的放 long（列表的 id）
		Object position = getIntent().getExtras() == null ? null : getIntent().getExtras().get("position");
		// Any Number is accepted and narrowed with intValue; anything else, or no extras at all,
		// starts at page 0.
		int current = position instanceof Number ? ((Number) position).intValue() : 0;
		index = (TextView) findViewById(R.id.image_index);
		ViewPager pager = (ViewPager) findViewById(R.id.image_pager);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return photos.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				PhotoView image = new PhotoView(container.getContext());
				String path = photos.get(position);
				ImageLoader.getInstance().displayImage(path.startsWith("http") || path.startsWith("file:") ? path
						: "file://" + path, image, ImageLoadOptions.getOptions());
				image.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
					public void onViewTap(View view, float x, float y) {
						finish();
					}
				});
				container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				return image;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndex(position);
			}
		});
		// Clamps the start page: with 5 photos a position of 9 becomes 4 and -2 becomes 0; with no
		// photos min gives -1 and max lifts it to 0.
		current = Math.max(0, Math.min(current, photos.size() - 1));
		pager.setCurrentItem(current);
		showIndex(current);
	}

	private void showIndex(int position) {
		// Shows a one-based counter, so page 0 of 3 reads 1/3; an empty list shows nothing.
		index.setText(photos.isEmpty() ? "" : (position + 1) + "/" + photos.size());
	}
}
