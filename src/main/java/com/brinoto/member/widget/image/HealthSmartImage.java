package com.brinoto.member.widget.image;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Interface that defines the minimum methods for an image that can be
 * loaded as a local {@link Bitmap}.
 *
 */
public interface HealthSmartImage {
	/**
     * @param context Context that can be used to help load the image.
     * @return The image as a local {@link Bitmap}.
     */
	public Bitmap getBitmap(Context context);
	
	/**
     * @return Whether the last loaded image was taken from the cache.
     */
	public boolean isFromCache();

}
