package pl.droidsonroids.gif;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.io.File;
import java.io.IOException;

/**
 * Stand-in for android-gif-drawable's GifDrawable (not served; native code): the image file's
 * first frame as a still, decoded by Android's BitmapFactory.
 */
public class GifDrawable extends BitmapDrawable {

	public GifDrawable(File file) throws IOException {
		super(null, decode(file));
	}

	private static Bitmap decode(File file) throws IOException {
		// Accepts any format BitmapFactory decodes, unlike the library, which accepts only GIF
		// data.
		Bitmap bitmap = file == null || !file.isFile() ? null : BitmapFactory.decodeFile(file.getAbsolutePath());
		if (bitmap == null) {
			throw new IOException("not an image: " + file);
		}
		return bitmap;
	}
}
