/*
 * Shows a modal notice dialog as soon as the activity is created, with one button that opens
 * HealthAdviserDetail and one that ignores it; both buttons finish the activity.
 */
package com.brinoto.member.record;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.brinoto.member.R;
import com.brinoto.member.advser.HealthAdviserDetail;

public class PopInfoActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pop_info);
		dialog();
	}
	protected void dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示!");
		builder.setMessage("您有新的消息请查收！");
		builder.setPositiveButton("查看",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Starts the detail screen before finishing, so that screen replaces this
						// one.
						PopInfoActivity.this.startActivity(new Intent(
										PopInfoActivity.this,
										HealthAdviserDetail.class));
						PopInfoActivity.this.finish();
						dialog.dismiss();
					}
				});
		builder.setNegativeButton("忽略",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						PopInfoActivity.this.finish();
						dialog.dismiss();
					}
				});
		// Not cancelable, so back or an outside tap cannot leave the activity open behind a closed
		// dialog; only the two buttons close it.
		builder.setCancelable(false);
		builder.show();
	}
}
