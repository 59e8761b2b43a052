package com.google.zxing.decoding;

import android.app.Activity;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.camera.CameraManager;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Map;
import java.util.Vector;

/**
 * Stand-in for the zxing capture code's decode loop (the app's CaptureActivity uses it; not
 * served). It starts the camera preview and decodes preview frames, one at a time, with
 * com.google.zxing:core; a code found goes to the activity's handleDecode(Result, Bitmap) (found
 * by name, as the capture code calls its activity), and then scanning waits until a message (the
 * activity's restart_preview) asks for the next frame.
 */
public final class CaptureActivityHandler extends Handler implements Camera.PreviewCallback {

	private final Activity activity;
	private final MultiFormatReader reader = new MultiFormatReader();
	private boolean running = true;

	public CaptureActivityHandler(Activity activity, Vector<BarcodeFormat> decodeFormats, String characterSet) {
		super(Looper.getMainLooper());
		this.activity = activity;
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		if (decodeFormats != null && !decodeFormats.isEmpty()) {
			hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
		}
		if (characterSet != null) {
			hints.put(DecodeHintType.CHARACTER_SET, characterSet);
		}
		reader.setHints(hints);
		CameraManager.get().startPreview();
		CameraManager.get().requestPreviewFrame(this);
	}

	/** Any message asks for the next frame. */
	@Override
	public void handleMessage(Message message) {
		if (running) {
			CameraManager.get().requestPreviewFrame(this);
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		if (!running || data == null) {
			return;
		}
		Result result = null;
		try {
			Camera.Size size = camera.getParameters().getPreviewSize();
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0,
					size.width, size.height, false);
			// Decoding runs here, on the thread that delivers preview frames, not on a separate
			// decode thread as in zxing's capture code.
			result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
		} catch (ReaderException | RuntimeException e) {
		} finally {
			reader.reset();
		}
		if (result == null) {
			CameraManager.get().requestPreviewFrame(this);
			return;
		}
		try {
			// The bitmap is always null here, whereas zxing's capture code passes an image of the
			// decoded frame.
			activity.getClass().getMethod("handleDecode", Result.class, Bitmap.class).invoke(activity, result, null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	public void quitSynchronously() {
		running = false;
		CameraManager.get().stopPreview();
		removeCallbacksAndMessages(null);
	}
}
