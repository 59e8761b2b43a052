/*
 * Builds a loading dialog entirely in code, with no layout resource: a vertical box with a spinner
 * above a fixed caption, on a translucent dark background.
 */
package com.brinoto.member.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The small "loading" box shown while ImageShower fetches the picture.
 */
public class ImageLoadingDialog extends Dialog {

	public ImageLoadingDialog(Context context) {
		super(context);
		// The title feature must be requested before setContentView, or the framework throws, so
		// this step comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout box = new LinearLayout(context);
		box.setOrientation(LinearLayout.VERTICAL);
		box.setGravity(Gravity.CENTER);
		// This is 16 dp converted to pixels by the screen density and truncated; for example,
		// density 2.0 gives 32 px.
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		box.setPadding(pad, pad, pad, pad);
		// The alpha byte is 0xCC, so the box is about 80% opaque black.
		box.setBackgroundColor(0xCC000000);
		box.addView(new ProgressBar(context));
		TextView text = new TextView(context);
		text.setText("图片加载中...");
		text.setTextColor(Color.WHITE);
		box.addView(text);
		setContentView(box);
		// Clearing the window background removes the default dialog frame, so only the box's own
		// colour shows.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}
}
