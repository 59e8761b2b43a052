/*
 * Draws the span's drawable with its vertical centre at the middle of the text rather than on the
 * baseline.
 */
package com.brinoto.member.util;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * A mark put in the text of a comment, centred on the line of text it stands in.
 */
public class CommentStickerSpan extends ImageSpan {

	public CommentStickerSpan(Drawable drawable, int verticalAlignment) {
		super(drawable, verticalAlignment);
	}

	@Override
	public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
			int bottom, Paint paint) {
		Drawable d = getDrawable();
		Paint.FontMetricsInt fm = paint.getFontMetricsInt();
		// ascent is negative, so y + (descent + ascent) / 2 is the text's middle; e.g. baseline
		// 100, ascent -30 and descent 10 give 90, so a 20-pixel drawable starts at 80.
		int transY = y + (fm.descent + fm.ascent) / 2 - d.getBounds().height() / 2;
		canvas.save();
		canvas.translate(x, transY);
		d.draw(canvas);
		canvas.restore();
	}
}
