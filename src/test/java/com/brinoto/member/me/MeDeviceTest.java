/*
 * Tests the device screens reached from the me tab. The first test feeds a QR preview frame to
 * CaptureActivity, binds the scanned number, then finds it in DeviceActivity's list and opens
 * DeviceOperate. The second test inserts a device, adds a family member through the row's picker,
 * and polls until the picker offers the new name. ActivityController handles are kept so
 * DeviceActivity can be paused and resumed to reload.
 */
package com.brinoto.member.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.hardware.Camera;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.brinoto.member.HomePage;
import com.brinoto.member.R;
import com.brinoto.member.testkit.App;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.camera.CameraManager;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.util.Arrays;

/** Devices: a scanned device number is bound, DeviceActivity lists it and DeviceOperate shows its instructions. */
@RunWith(RobolectricTestRunner.class)
public class MeDeviceTest {

	@Test
	public void scanBindListAndShowInstructions() throws Exception {
		// the phone's sounds (the scan beep, the ringtones) can be played
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		HomePage home = Screens.meTab("13811110004");
		home.findViewById(R.id.my_device).performClick();
		ActivityController<DeviceActivity> devices = App.started(home, DeviceActivity.class);
		devices.get().findViewById(R.id.btn_right).performClick();
		ActivityController<DeviceActiveActivity> add = App.started(devices.get(), DeviceActiveActivity.class);
		add.get().findViewById(R.id.btn_right).performClick();
		CaptureActivity capture = App.started(add.get(), CaptureActivity.class).get();

		SurfaceView preview = (SurfaceView) capture.findViewById(R.id.preview_view);
		// Calling surfaceCreated by hand opens the camera through CameraManager, as a real surface
		// would.
		capture.surfaceCreated(preview.getHolder());
		// CameraManager keeps its Camera in a private field, which is reached by reflection so the
		// preview size can be set.
		Field f = CameraManager.class.getDeclaredField("camera");
		f.setAccessible(true);
		Camera camera = (Camera) f.get(CameraManager.get());
		Camera.Parameters p = camera.getParameters();
		// The preview size must match the 200 by 200 frame, otherwise the bytes are decoded with
		// the wrong dimensions.
		p.setPreviewSize(200, 200);
		camera.setParameters(p);
		// Delivers one frame as the camera would; decoding it makes CaptureActivity start
		// DeviceActiveActivity with the scanned number.
		shadowOf(camera).invokePreviewCallback(frame("BG20250001", 200));

		ActivityController<DeviceActiveActivity> scanned = App.started(capture, DeviceActiveActivity.class);
		assertEquals("BG20250001", App.text(scanned.get(), R.id.edit_device_id));
		// The family field fills only after the server answers, so it is polled.
		App.idleUntil(() -> "用户0004".equals(App.text(scanned.get(), R.id.edit_family_id)), 10000);
		scanned.get().findViewById(R.id.btn_save_config).performClick();
		DeviceActiveFinshActivity done = App.started(scanned.get(), DeviceActiveFinshActivity.class).get();
		assertEquals("您已成功激活智能血糖仪", App.text(done, R.id.tv_names));
		JsonObject device = App.server().store().table("me_devices").first("device_no", "BG20250001");
		// The stored device must be bound to the signed-in user's own id.
		assertEquals(Screens.user("13811110004").get("id").getAsString(), device.get("device_user_id").getAsString());

		// Pausing and resuming DeviceActivity makes it load the list again.
		devices.pause().resume();
		ListView list = (ListView) devices.get().findViewById(R.id.msgList);
		App.idleUntil(() -> list.getAdapter().getCount() == 1, 10000);
		list.performItemClick(null, 0, 0);
		DeviceOperate operate = App.started(devices.get(), DeviceOperate.class).get();
		WebView web = (WebView) operate.findViewById(R.id.my_webview);
		App.idleUntil(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null, 10000);
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("插入试纸"));
	}

	@Test
	public void memberAddedFromTheDevicePickerIsOfferedOnReturn() {
		HomePage home = Screens.meTab("13811110041");
		String userId = Screens.user("13811110041").get("id").getAsString();
		JsonObject d = new JsonObject();
		d.addProperty("user_id", userId);
		d.addProperty("device_no", "BG20250041");
		d.addProperty("modelId", "1");
		d.addProperty("device_user_id", userId);
		// The device row goes straight into the server's store, so DeviceActivity lists it without
		// a scan.
		App.server().store().table("me_devices").insert(d);
		home.findViewById(R.id.my_device).performClick();
		ActivityController<DeviceActivity> devices = App.started(home, DeviceActivity.class);
		ListView list = (ListView) devices.get().findViewById(R.id.msgList);
		App.idleUntil(() -> list.getAdapter().getCount() == 1
				&& "用户0041".equals(App.text(row(list), R.id.item_family)), 10000);

		row(list).findViewById(R.id.item_family).performClick();
		NumberPicker names = (NumberPicker) ShadowDialog.getLatestDialog().findViewById(R.id.pop_1);
		// Index 1 of the family picker is the entry for adding a member; choosing it and
		// confirming opens FamilyModify.
		assertEquals("添加家庭成员", names.getDisplayedValues()[1]);
		names.setValue(1);
		Screens.confirm();
		ActivityController<FamilyModify> add = App.started(devices.get(), FamilyModify.class);
		((TextView) add.get().findViewById(R.id.ac_nick)).setText("爷爷");
		((TextView) add.get().findViewById(R.id.ac_gender)).setText("男");
		((TextView) add.get().findViewById(R.id.ac_birth)).setText("1940-02-01");
		((TextView) add.get().findViewById(R.id.ac_height)).setText("168 cm");
		((TextView) add.get().findViewById(R.id.ac_Weight)).setText("60 kg");
		((TextView) add.get().findViewById(R.id.ac_Occupation)).setText("Ⅱ型糖尿病");
		add.get().findViewById(R.id.btn_save).performClick();
		// Waits until FamilyModify has finished after saving.
		Screens.untilFinished(add.get());

		devices.pause().resume();
		// offers is polled because the refreshed family names arrive from the server after the
		// resume.
		App.idleUntil(() -> offers(list, "爷爷"), 10000);
	}

	/** The list's first row as the adapter builds it now. */
	private static View row(ListView list) {
		// getView with no view to recycle builds a new row from the adapter's current data.
		return Screens.rows(list).getView(0, null, list);
	}

	/** Whether the first row's family picker offers this name (the picker is closed again). */
	private static boolean offers(ListView list, String name) {
		row(list).findViewById(R.id.item_family).performClick();
		Dialog picker = ShadowDialog.getLatestDialog();
		boolean found = Arrays.asList(((NumberPicker) picker.findViewById(R.id.pop_1)).getDisplayedValues()).contains(name);
		// Dismissing the picker means the next call's getLatestDialog finds a newly opened picker
		// rather than this one.
		picker.dismiss();
		return found;
	}

	/** A preview frame (its luminance plane) showing the QR code of text. */
	private static byte[] frame(String text, int size) throws Exception {
		BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
		// This is the size of a YUV 4:2:0 frame: for 200 that is 40000 luminance bytes plus 20000
		// chroma bytes, 60000 in all. The chroma part stays zero, and only the first size times
		// size bytes carry the code.
		byte[] y = new byte[size * size * 3 / 2];
		for (int row = 0; row < size; row++) {
			for (int col = 0; col < size; col++) {
				// BitMatrix.get takes the column first, then the row; dark modules become 0 and
				// light ones 255.
				y[row * size + col] = (byte) (m.get(col, row) ? 0 : 255);
			}
		}
		return y;
	}
}
