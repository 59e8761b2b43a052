/*
 * Builds the Universal Image Loader display options used across the app. getOptions hands out one
 * shared instance made on its first call, while getOptionsSelf builds a fresh set on every call,
 * with a placeholder image added.
 */
package com.brinoto.member.util;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * Display options for the shared Universal Image Loader: images are kept in memory and on disk
 * (ImageShower and the smart image views read the disk cache back), turned by their EXIF data.
 */
public class ImageLoadOptions {

	private static DisplayImageOptions options;

	public static DisplayImageOptions getOptions() {
		if (options == null) {
			options = builder().build();
		}
		return options;
	}

	/** The same options, with resId shown while loading, for an empty url and on failure. */
	public static DisplayImageOptions getOptionsSelf(int resId) {
		return builder().showImageOnLoading(resId).showImageForEmptyUri(resId)
				.showImageOnFail(resId).build();
	}

	/**
	 * RGB_565 stores two bytes per pixel instead of four, which halves bitmap memory but keeps no
	 * alpha.
	 */
	private static DisplayImageOptions.Builder builder() {
		return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565);
	}
}
