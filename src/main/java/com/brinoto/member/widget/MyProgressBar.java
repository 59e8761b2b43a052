/*
 * A horizontal-style ProgressBar that overlays its progress as a whole-number percentage centred
 * on the bar.
 */
package com.brinoto.member.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * A horizontal progress bar that also writes its percentage in its middle.
 */
public class MyProgressBar extends ProgressBar {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MyProgressBar(Context context) {
		this(context, null);
	}

	public MyProgressBar(Context context, AttributeSet attrs) {
		// Passing the horizontal style attribute as the default style gives the bar look even when
		// the layout sets no style.
		super(context, attrs, android.R.attr.progressBarStyleHorizontal);
		paint.setColor(Color.DKGRAY);
		paint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Integer division truncates, so progress 2 of max 3 shows 66%. A max of zero shows 0%
		// rather than dividing by zero.
		String text = (getMax() > 0 ? getProgress() * 100 / getMax() : 0) + "%";
		float x = (getWidth() - paint.measureText(text)) / 2;
		// Subtracting half of descent plus ascent centres the text's glyphs vertically on the
		// middle of the bar.
		float y = getHeight() / 2 - (paint.descent() + paint.ascent()) / 2;
		canvas.drawText(text, x, y, paint);
	}
}
