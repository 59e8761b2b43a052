/*
 * Wraps an already decoded Bitmap so it can be used as a HealthSmartImage; getBitmap ignores the
 * context and isFromCache is always false.
 */
package com.brinoto.member.widget.image;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * A {@link HealthSmartImage} based on a {@link Bitmap}.
 *
 */
public class HealthBitmapImage implements HealthSmartImage {
    private Bitmap bitmap;
    
    public HealthBitmapImage(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    public Bitmap getBitmap(Context context) {
        return bitmap;
    }

	@Override
	public boolean isFromCache() {
		return false;
	}

}
