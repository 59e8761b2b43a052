/*
 * Photo helpers that callers chain. getFile or getPathAndClear gives a path in the picture folder,
 * and getPathBitmap or getFitSampleBitmap decodes it at reduced size. readPictureDegree and
 * rotaingImageView turn it upright, and saveBitmapToJpegFile writes it out.
 */
package com.brinoto.member.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.DisplayMetrics;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * Picture files of the app: photos are kept under Constant.KX_PIC_DIR, read back scaled down to
 * the screen, turned upright by their EXIF data and saved as JPEG.
 */
public class FileUtil {

	/** type 0: a saved picture in KX_PIC_DIR; type 1: the camera's capture file there, emptied. */
	public static File getFile(String fileName, int type) {
		File dir = new File(Constant.KX_PIC_DIR);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File file = new File(dir, fileName);
		// Type 1 deletes an existing file so the camera writes into a fresh one; any other type
		// returns the file untouched.
		if (type == 1 && file.exists()) {
			file.delete();
		}
		return file;
	}

	/** The path where a picture called fileName is saved, with any older file of that name removed. */
	public static String getPathAndClear(String fileName) {
		File file = getFile(fileName, 0);
		if (file.exists()) {
			file.delete();
		}
		return file.getAbsolutePath();
	}

	public static boolean saveBitmapToJpegFile(Bitmap bitmap, String filePath) {
		try {
			BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(filePath));
			// Quality 75 of 100; any exception, such as a missing folder, gives false.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 75, out);
			out.flush();
			out.close();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/** The picture at path, scaled down to about the size of the screen. */
	public static Bitmap getPathBitmap(Context context, String path) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return getFitSampleBitmap(path, dm.widthPixels, dm.heightPixels);
	}

	/** The picture at path, sampled down by a power of two until it fits width x height. */
	public static Bitmap getFitSampleBitmap(String path, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the size, without allocating pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// Doubles while half the current size still reaches the bounds. E.g. 4000x3000 into
		// 1080x1920: 4000/2 = 2000 >= 1080 makes sample 2, then 1000 and 750 are both below, so
		// the decode is 2000x1500.
		while (options.outWidth / (sample * 2) >= width || options.outHeight / (sample * 2) >= height) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	/** The turn in degrees that the photo's EXIF orientation asks for. */
	public static int readPictureDegree(String path) {
		try {
			int orientation = new ExifInterface(path).getAttributeInt(
					ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (Exception e) {
			// Unreadable files and mirrored orientations count as 0.
			return 0;
		}
	}

	public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		// The true filter smooths the rotated pixels.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
}
