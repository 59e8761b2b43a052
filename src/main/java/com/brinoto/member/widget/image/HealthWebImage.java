/*
 * Fetches an image by URL as a Bitmap, checking a shared HealthWebImageCache first and downloading
 * on a miss. Each constructor fixes the final URL by appending a thumbnail query suffix or a size
 * suffix from Util, and that full URL is both the cache key and the download address. getBitmap
 * creates the static cache on first use, falls back to getBitmapFromUrl on a miss, stores any
 * downloaded result and records in fromCache which path supplied the bitmap. removeFromCache
 * evicts by the same key, so callers must pass the suffixed URL.
 */
package com.brinoto.member.widget.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.brinoto.member.base.HealthApplication;
import com.brinoto.member.util.Util;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * A {@link HealthSmartImage} that retrieves an image from the web via its URL.
 * 
 */
public class HealthWebImage implements HealthSmartImage {
	static final private int CONNECT_TIMEOUT = 5000;
	static final private int READ_TIMEOUT = 5000;
	/**
	 * Shared by all instances and created by the first getBitmap call, using that call's context.
	 */
	private static HealthWebImageCache webImageCache;
	private String url;
	/**
	 * inSampleSize for decoding: 2 halves each dimension and keeps a quarter of the pixels; only
	 * the (String, int) constructor changes it from 1.
	 */
	private int sampleSize = 1;
	/**
	 * Describes only the most recent getBitmap call on this instance.
	 */
	private boolean fromCache = false;

	public HealthWebImage(String url) {
		// "a.jpg" becomes "a.jpg?imageMogr2/thumbnail/!80p".
		this.url = url + "?imageMogr2/thumbnail/!80p";
	}

	public HealthWebImage(String url, int sampleSize) {
		this.sampleSize = sampleSize;
		this.url = url + "?imageMogr2/thumbnail/!85p";
	}

	public HealthWebImage(String url, int height, int sampleSize) {
		this.url = url + Util.getImageWH(HealthApplication.getInstance(), height);

	}

	public HealthWebImage(String url, int width, int height, int sampleSize) {
		this.url = url + Util.getImageWH1(HealthApplication.getInstance(), width, height);

	}

	public HealthWebImage(String url, int height, int sampleSize, int flag, boolean isHomeBinner) {
		this.url = url + Util.getImageWH2(HealthApplication.getInstance(), height);
	}

	/**
	 * false keeps the URL as given; true appends the same suffix as the one-argument constructor.
	 */
	public HealthWebImage(String url, boolean change) {
		if (change) {
			this.url = url + "?imageMogr2/thumbnail/!80p";
		} else {
			this.url = url;
		}
	}

	public Bitmap getBitmap(Context context) {
		if (webImageCache == null) {
			webImageCache = new HealthWebImageCache(context);
		}

		Bitmap bitmap = null;

		// Only the (String, false) constructor can leave url null; the others concatenate a
		// suffix, which never yields null.
		if (url == null) {
			return bitmap;
		}

		// An OutOfMemoryError during lookup is swallowed and treated as a miss, so the image is
		// downloaded instead.
		try {
			bitmap = webImageCache.get(url);
		} catch (OutOfMemoryError e) {
		}
		if (bitmap == null) {
			fromCache = false;
			// Not found in image cache, download
			bitmap = getBitmapFromUrl(url);

			// Save the image to the image cache
			if (bitmap != null) {
				webImageCache.put(url, bitmap);
			}
		} else {
			fromCache = true;
		}

		return bitmap;
	}

	@Override
	public boolean isFromCache() {
		return fromCache;
	}

	private Bitmap getBitmapFromUrl(String url) {
		Bitmap bitmap = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		// RGB_565 uses 2 bytes per pixel instead of ARGB_8888's 4 and drops alpha: a 1000×1000
		// image takes about 2 MB instead of 4 MB.
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		options.inPurgeable = true;
		options.inInputShareable = true;
		options.inSampleSize = sampleSize;
		// Connect and read each time out after 5000 ms; any exception leaves bitmap null, and
		// getBitmap then caches nothing.
		try {
			URL bitmapUrl = new URL(url);
			URLConnection conn = bitmapUrl.openConnection();
			// 设置连接超时时间
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			// 设置读取超时时间
			conn.setReadTimeout(READ_TIMEOUT);

			conn.connect();
			InputStream in = conn.getInputStream();

			try {
				bitmap = BitmapFactory.decodeStream(in, null, options);
			} catch (java.lang.OutOfMemoryError err) {
				options.inSampleSize = 3;
				bitmap = BitmapFactory.decodeStream(in, null, options);
			}

			in.close();

		} catch (Exception exception) {
			// There's nothing here I can really do to recover.
		}
		return bitmap;
	}

	/**
	 * Does nothing until some getBitmap call has created the cache.
	 */
	public static void removeFromCache(String url) {
		if (webImageCache != null) {
			webImageCache.remove(url);
		}
	}
}
