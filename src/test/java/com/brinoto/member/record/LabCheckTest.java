/*
 * Writes a 5x5 JPEG, starts SLabImageActivity as if that picture had just been picked, chooses the
 * first check kind in the alert dialog and saves. One type "6" record must then exist, whose
 * content JSON names the group and lists the stored file key in datas. The file itself must be
 * present in the server store. SLabActivity then lists the group with its picture count and loads
 * its picture back, which the 5-pixel width identifies.
 */
package com.brinoto.member.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinoto.member.R;
import com.brinoto.member.testkit.App;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** Lab checks: a picture with its kind goes up through the Qiniu replacement and is listed with it. */
@RunWith(RobolectricTestRunner.class)
public class LabCheckTest {

	@Test
	public void pictureIsStoredAndTheCheckListed() throws IOException {
		RecordKit.recordTab("13900000501");
		String userNo = RecordKit.userNo("13900000501");
		File pic = new File(RuntimeEnvironment.getApplication().getCacheDir(), "lab.jpg");
		try (FileOutputStream out = new FileOutputStream(pic)) {
			Bitmap.createBitmap(5, 5, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		ArrayList<String> list = new ArrayList<String>();
		list.add(pic.getAbsolutePath());
		// as SLabActivity opens it once pictures are picked
		Intent add = new Intent(RuntimeEnvironment.getApplication(), SLabImageActivity.class)
				.putExtra("isAdd", true).putExtra("title", "").putExtra("list", list)
				.putExtra("userId", userNo).putExtra("timeBulk", "1").putExtra("dataId", "").putExtra("recordDate", "");
		// isAdd true with an empty dataId starts a new check, placed by timeBulk "1" and the user
		// number.
		SLabImageActivity lab = Robolectric.buildActivity(SLabImageActivity.class, add).setup().get();
		// Tapping apply_nickname opens the kind picker. Item 0 followed by OK sets the label to
		// 实验室检查.
		lab.findViewById(R.id.apply_nickname).performClick();
		AlertDialog kind = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(kind).clickOnItem(0);
		kind.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		RecordKit.untilText(lab.findViewById(R.id.apply_nickname), "实验室检查");
		lab.findViewById(R.id.apply_save).performClick();
		// The picture upload and the record save both complete before the page finishes, so 20
		// seconds are allowed.
		App.idleUntil(lab::isFinishing, 20000);

		List<JsonObject> saved = RecordKit.records(userNo, "6");
		assertEquals(1, saved.size());
		JsonObject v = JsonParser.parseString(saved.get(0).get("content").getAsString()).getAsJsonObject();
		assertEquals("实验室检查相关：如血常规、糖化、肝功能等", v.get("groupName").getAsString());
		// datas holds the key of the uploaded picture, which the store must be able to return.
		assertNotNull(App.server().store().file(v.getAsJsonArray("datas").get(0).getAsString()));

		// the check list (from the analysis page) shows it
		Intent checks = new Intent(RuntimeEnvironment.getApplication(), SLabActivity.class)
				.putExtra("timeBulk", "1").putExtra("userId", userNo).putExtra("groupData", true);
		SLabActivity slab = Robolectric.buildActivity(SLabActivity.class, checks).setup().get();
		GridView grid = (GridView) slab.findViewById(R.id.report_view);
		// Two tiles are expected, and tile 0 carries the saved group with its picture count of
		// (1).
		App.idleUntil(() -> grid.getAdapter().getCount() == 2, 15000);
		View tile = grid.getAdapter().getView(0, null, grid);
		assertEquals("实验室检查相关：如血常规、糖化、肝功能等 (1)", ((TextView) tile.findViewById(R.id.apply_nickname)).getText().toString());
		// its picture, loaded from the stand-in
		ImageView icon = (ImageView) tile.findViewById(R.id.friends_icon);
		// The icon loads asynchronously. A bitmap 5 pixels wide matches the uploaded picture.
		App.idleUntil(() -> ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth() == 5, 10000);
	}
}
