package com.brinoto.member.widget.image;

import android.content.Context;
import android.util.AttributeSet;

import com.brinoto.member.R;
import com.brinoto.member.base.HealthApplication;
import com.brinoto.member.util.ImageLoadOptions;
import com.brinoto.member.util.Util;
import com.nostra13.universalimageloader.core.ImageLoader;

public class HealthSmartCircleImageView extends HealthCircleImageView {

	public HealthSmartCircleImageView(Context context) {
		super(context);
	}

	public HealthSmartCircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HealthSmartCircleImageView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 加载网络链接图片
	 * @param url
	 */
	public void setImageUrl(String url) {
		// The suffix begins with "?", which assumes url carries no query string of its own.
		loadImage(url+ "?imageMogr2/thumbnail/!85p",
				R.drawable.center_my_family_head_icon);
	}
	
	/**
	 * 加载原始网络链接图片
	 * @param url
	 */
	public void setImageUrl2(String url) {
		loadImage(url,
				R.drawable.center_my_family_head_icon);
	}
	/**
	 * 加载网络链接图片
	 * @param url
	 * @param loadPic
	 *            加载的图片资源id
	 */
	public void setImageUrl(String url, int loadPic) {
		// Uses a different thumbnail suffix from the one-argument version and the caller's
		// placeholder instead of the head icon.
		loadImage(url+ "?imageMogr2/thumbnail/!95p",
				loadPic);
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
		// Passes width before height to the helper, the reverse of this method's parameter order;
		// sampleSize is not used.
		loadImage(url+Util.getImageWH1(HealthApplication.getInstance(), width, height),
				R.drawable.center_my_family_head_icon);
	}
	
	/**
	 * 根据路径加载本地图片
	 * @param filePath
	 */
	public void setImagePath(String filePath) {
		loadImage("file://" + filePath,
				R.drawable.center_my_family_head_icon);
	}
	
	/**
	 * 加载图片
	 * @param imgUrl
	 * @param resId
	 */
	public void loadImage(String imgUrl,int resId) {
		ImageLoader.getInstance().displayImage(imgUrl,
	               this,
				ImageLoadOptions.getOptionsSelf(resId));
	}

}
