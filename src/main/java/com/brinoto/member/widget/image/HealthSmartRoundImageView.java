package com.brinoto.member.widget.image;

import android.content.Context;
import android.util.AttributeSet;

import com.brinoto.member.R;
import com.brinoto.member.base.HealthApplication;
import com.brinoto.member.util.ImageLoadOptions;
import com.brinoto.member.util.Util;
import com.nostra13.universalimageloader.core.ImageLoader;

public class HealthSmartRoundImageView extends HealthRoundImageView {

	public HealthSmartRoundImageView(Context context) {
		super(context);
	}

	public HealthSmartRoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HealthSmartRoundImageView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setImageUrl(String url) {
		loadImage(url+"?imageMogr2/thumbnail/!85p", R.drawable.loading_logo);
	}

	public void setImageUrl2(String url) {
		loadImage(url, R.drawable.loading_logo);
	}
	
	public void setImageUrlDefault(String url,int loadPic){
		loadImage(url, loadPic);
	}

	public void setImageUrl(String url, int sampleSize) {
		loadImage(url+"?imageMogr2/thumbnail/!75p", R.drawable.loading_logo);
	}

	public void setImageUrl(String url, int height, int sampleSize) {
		loadImage(url+Util.getImageWH(HealthApplication.getInstance(), height), R.drawable.loading_logo);
	}

	public void setImageUrl(String url, int height, int width, int sampleSize) {
		loadImage(url+Util.getImageWH1(HealthApplication.getInstance(), width,height), R.drawable.loading_logo);
	}

	public void setImagePath(String filePath) {
		loadImage("file://" + filePath, R.drawable.loading_logo);
	}

	/**
	 * resId goes into the display options, so each call can pick its own placeholder while the
	 * loader itself is shared.
	 */
	public void loadImage(String imgUrl, int resId) {
		ImageLoader.getInstance().displayImage(imgUrl, this,
				ImageLoadOptions.getOptionsSelf(resId));
	}

	
}
