/*
 * Opens the full-screen viewer through Robolectric with a small PNG written to the cache dir and
 * waits for it to load into the PhotoView. A tap at its centre must then finish the activity. When
 * the intent carries no "imageUrl" extra, setup alone must finish it.
 */
package com.brinoto.member.widget;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.brinoto.member.R;
import com.brinoto.member.testkit.App;
import com.ixtenia.framework.photoview.PhotoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** The full-screen picture viewer that the doctor and friend pages open with "imageUrl". */
@RunWith(RobolectricTestRunner.class)
public class ImageShowerTest {

	@Test
	public void showsThePictureAndATapCloses() throws Exception {
		// A 40 by 30 blue PNG gives the viewer a real file to decode. A plain file path, not a
		// URL, goes under "imageUrl".
		File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "head.png");
		Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.BLUE);
		FileOutputStream out = new FileOutputStream(picture);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		// The stream is closed before the activity starts, so the file is complete when it is
		// read.
		out.close();

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageShower.class)
				.putExtra("imageUrl", picture.getAbsolutePath());
		ImageShower shower = Robolectric.buildActivity(ImageShower.class, intent).setup().get();
		final PhotoView photo = (PhotoView) shower.findViewById(R.id.show_img);
		// The drawable may arrive only after setup, so the test idles until it is set before
		// asserting.
		App.idleUntil(() -> photo.getDrawable() != null, 10000);
		assertNotNull(photo.getDrawable());
		assertFalse(shower.isFinishing());

		long t = SystemClock.uptimeMillis();
		float x = photo.getWidth() / 2f, y = photo.getHeight() / 2f;
		// Down and up at the same point, 50 ms apart with no move in between, form a single tap.
		photo.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		photo.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		// 500 ms of main-looper time is more than Android's default 300 ms double-tap timeout, so
		// a tap that is confirmed only after that window still counts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertTrue(shower.isFinishing());
	}

	@Test
	public void withoutAPictureItClosesAtOnce() {
		ImageShower shower = Robolectric.buildActivity(ImageShower.class,
				new Intent(RuntimeEnvironment.getApplication(), ImageShower.class)).setup().get();
		assertTrue(shower.isFinishing());
	}
}
