package com.brinoto.member.widget.image;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.brinoto.member.R;
import com.brinoto.member.base.HealthApplication;
import com.brinoto.member.util.ImageLoadOptions;
import com.brinoto.member.util.Util;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Plain image view. Every setter goes through loadImage with the shared ImageLoader.
 */
public class HealthSmartImageView extends ImageView {

	public HealthSmartImageView(Context context) {
		super(context);
	}

	public HealthSmartImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HealthSmartImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 加载网络链接图片(缩略图)
	 * @param url
	 */
	public void setImageUrl(String url) {
		// The query asks for an 85% thumbnail; url must have no query string of its own.
		loadImage(url+ "?imageMogr2/thumbnail/!85p",
				R.drawable.loading_logo);
	}
	
	/**
	 * 加载原始图片
	 * @param url
	 */
	public void setImageUrl2(String url) {
		loadImage(url,
				R.drawable.loading_logo);
	}
	
	/**
	 * 加载原始图片--可以自己设置默认图片
	 * @param url
	 */
	public void setImageUrlDefault(String url, int defaultRes) {
		// The full image is loaded with the caller's placeholder instead of loading_logo.
		loadImage(url,
				defaultRes);
	}
	
	/**
	 * 加载网络链接图片(缩略图)
	 * @param url
	 *            图片链接地址
	 * @param sampleSize
	 *            未使用
	 */
	public void setImageUrl(String url, int sampleSize) {
		// Same as above at 75%; sampleSize is ignored.
		loadImage(url+ "?imageMogr2/thumbnail/!75p",
				R.drawable.loading_logo);
	}
	
	/**
	 * 加载网络链接图片(裁剪)
	 * @param url
	 *            图片链接地址
	 * @param height
	 *            高
	 * @param sampleSize
	 *            未使用
	 */
	public void setImageUrl(String url, int height, int sampleSize) {
		loadImage(url+Util.getImageWH(HealthApplication.getInstance(), height),
				R.drawable.loading_logo);
	}
	
	/**
	 * 加载网络链接图片(裁剪)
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
		// Util receives width before height, the reverse of the parameter order.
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
	 * 加载图片
	 * @param imgUrl
	 * @param resId
	 */
	public void loadImage(String imgUrl,int resId) {
		ImageLoader.getInstance().displayImage(imgUrl,
	               HealthSmartImageView.this,
				ImageLoadOptions.getOptionsSelf(resId));
	}
	
}
