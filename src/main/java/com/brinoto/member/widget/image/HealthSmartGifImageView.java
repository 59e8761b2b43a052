/*
 * GIF-capable image view whose setters build a remote, resized or local URI and hand it to
 * loadImage, with the loading logo as the default placeholder. loadImage first lets the shared
 * ImageLoader decode and show a still bitmap, then on completion rereads the cached file from the
 * loader's disk cache and replaces the drawable with an animated GifDrawable. The setters differ
 * only in the suffix appended to the URL, the sizing helper from Util they call, and the
 * placeholder resource.
 */
package com.brinoto.member.widget.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;

import com.brinoto.member.R;
import com.brinoto.member.base.HealthApplication;
import com.brinoto.member.util.ImageLoadOptions;
import com.brinoto.member.util.Util;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class HealthSmartGifImageView extends GifImageView {

	public HealthSmartGifImageView(Context context) {
		super(context);
	}

	public HealthSmartGifImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HealthSmartGifImageView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 加载网络链接图片
	 * @param url
	 */
	public void setImageUrl(String url) {
		loadImage(url+ "?imageMogr2/thumbnail/!85p",
				R.drawable.loading_logo);
	}
	
	/**
	 * 加载网络链接图片
	 * @param url
	 */
	public void setImageUrl2(String url) {
		loadImage(url,
				R.drawable.loading_logo);
	}
	
	/**
	 * 加载网络链接图片
	 * @param url
	 */
	public void setImageUrlDefault(String url, int defaultRes) {
		// Loads the URL unchanged and uses the caller's resource as placeholder.
		loadImage(url,
				defaultRes);
	}
	
	/**
	 * 加载网络链接图片
	 * @param url
	 *            图片链接地址
	 * @param sampleSize
	 *            未使用
	 */
	public void setImageUrl(String url, int sampleSize) {
		// Uses a different thumbnail suffix from the one-argument setter; sampleSize is not used.
		loadImage(url+ "?imageMogr2/thumbnail/!75p",
				R.drawable.loading_logo);
	}
	
	/**
	 * 加载网络链接图片
	 * @param url
	 *            图片链接地址
	 * @param height
	 *            高
	 * @param sampleSize
	 *            未使用
	 */
	public void setImageUrl(String url, int height, int sampleSize) {
		// Only height reaches the sizing helper; sampleSize is not used.
		loadImage(url+Util.getImageWH(HealthApplication.getInstance(), height),
				R.drawable.loading_logo);
	}
	
	/**
	 * 加载网络链接图片
	 * @param url
	 *            图片链接地址
	 * @param height
	 *            高
	 * @param width
	 *            宽
	 * @param sampleSize
	 *            未使用
	 */
	public void setImageUrl(String url, int height, int width, int sampleSize) {
		// Passes width before height to the helper, the reverse of this method's parameter order.
		loadImage(url+Util.getImageWH1(HealthApplication.getInstance(), width, height),
				R.drawable.loading_logo);
	}
	
	/**
	 * 加载网络链接图片
	 * @param url
	 *            图片链接地址
	 * @param height
	 *            高
	 * @param sampleSize
	 *            未使用
	 */
	public void setImageUrl2(String url, int height, int sampleSize) {
		// Uses a different Util sizing helper from the other height-only setter.
		loadImage(url+Util.getImageWH2s(HealthApplication.getInstance(), height),
				R.drawable.loading_logo);
	}
	
	/**
	 * 根据路径加载本地图片
	 * @param filePath
	 */
	public void setImagePath(String filePath) {
		loadImage("file://" + filePath,
				R.drawable.loading_logo);
	}
	
	/**
	 * 加载图片，加载完成后从磁盘缓存按GIF显示
	 * @param imgUrl
	 * @param resId
	 */
	public void loadImage(String imgUrl,int resId) {
		// The loader displays a decoded bitmap first; the listener below then swaps in an animated
		// drawable.
		ImageLoader.getInstance().displayImage(imgUrl,
	               HealthSmartGifImageView.this,
				ImageLoadOptions.getOptionsSelf(resId),
				new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						
					}

					@Override
					public void onLoadingComplete(String uri, View view,
							Bitmap loadedImage) {
						try {
							// Builds the GifDrawable from the file the loader cached on disk under
							// this URI. If that file is absent or not a GIF, building the drawable
							// throws, the Throwable is swallowed, and the bitmap already shown
							// stays.
							setImageDrawable(new GifDrawable(ImageLoader
									.getInstance().getDiskCache().get(uri)));
						} catch (Throwable e) {
						}
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
				});
	}
	
	
}
