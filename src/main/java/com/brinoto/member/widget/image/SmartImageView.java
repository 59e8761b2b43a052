/*
 * Image view that hands its URL to the Universal Image Loader singleton, which loads and displays
 * it asynchronously. Each setImageUrl overload builds the request URL, adding a thumbnail suffix
 * or a size suffix from Util, and passes it to loadImage with the loading_logo placeholder.
 * setImageUrlDefault sends the URL unchanged with a resource the caller chooses.
 */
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
 * ImageView subclass that loads web images asynchronously
 * through {@link ImageLoader}.
 *
 */
public class SmartImageView extends ImageView {
	public SmartImageView(Context context) {
        super(context);
    }
    
    public SmartImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public SmartImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

	public void setImageUrl(String url) {
		loadImage(url+"?imageMogr2/thumbnail/!85p", R.drawable.loading_logo);
	}

	public void setImageUrlDefault(String url, int loadPic) {
		loadImage(url, loadPic);
	}

	/**
	 * Uses a 75% thumbnail suffix, smaller than the 85% of the one-argument overload.
	 */
	public void setImageUrl(String url, int sampleSize) {
		loadImage(url + "?imageMogr2/thumbnail/!75p", R.drawable.loading_logo);
	}

	public void setImageUrl(String url, int height, int sampleSize) {
		loadImage(url + Util.getImageWH(HealthApplication.getInstance(), height), R.drawable.loading_logo);
	}

	/**
	 * Parameters are declared height then width, while Util.getImageWH1 receives width first.
	 */
	public void setImageUrl(String url, int height, int width, int sampleSize) {
		loadImage(url + Util.getImageWH1(HealthApplication.getInstance(), width, height), R.drawable.loading_logo);
	}

	public void setImageUrl(String url, Integer fallbackResource, Integer loadingResource, int height, int width,
			int sampleSize) {
	}

	/**
	 * resId goes to ImageLoadOptions.getOptionsSelf, which builds the display options for this
	 * request.
	 */
	public void loadImage(String imgUrl, int resId) {
		ImageLoader.getInstance().displayImage(imgUrl, this, ImageLoadOptions.getOptionsSelf(resId));
	}
}
