/*
 * Redraws a TextView's laid-out text by hand so each wrapped line spans the full content width,
 * spreading the leftover space evenly between characters. The platform Layout still decides where
 * lines break; this code changes only the horizontal placement within each line.
 */
package com.brinoto.member.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text whose full lines are stretched to both edges (the red packet descriptions); the last line
 * of each paragraph stays as it is.
 */
public class JustifyTextView extends TextView {

	public JustifyTextView(Context context) {
		super(context);
	}

	public JustifyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Layout layout = getLayout();
		// Before the first layout pass there is nothing to position against, so the default
		// drawing is used.
		if (layout == null) {
			super.onDraw(canvas);
			return;
		}
		TextPaint paint = getPaint();
		// super.onDraw is skipped on this path, so the paint's colour and drawable state must be
		// set here to match what TextView would draw.
		paint.setColor(getCurrentTextColor());
		paint.drawableState = getDrawableState();
		String text = getText().toString();
		int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
		for (int i = 0; i < layout.getLineCount(); i++) {
			int start = layout.getLineStart(i);
			int end = layout.getLineEnd(i);
			String line = text.substring(start, end);
			float x = getPaddingLeft();
			float y = getPaddingTop() + layout.getLineBaseline(i);
			// A line counts as last if its text ends with a newline, which closes a paragraph, or
			// if it is the final line of the layout.
			boolean last = i == layout.getLineCount() - 1 || line.endsWith("\n");
			line = line.replace("\n", "");
			float lineWidth = StaticLayout.getDesiredWidth(line, paint);
			// A line under two characters has no gap to widen, and a line already at or over the
			// width would get a zero or negative gap, so these lines are drawn unchanged.
			if (last || line.length() < 2 || lineWidth >= width) {
				canvas.drawText(line, x, y, paint);
				continue;
			}
			// For example, a width of 300 with text 280 wide in 11 characters gives 10 gaps of 2
			// px each.
			float gap = (width - lineWidth) / (line.length() - 1);
			for (int c = 0; c < line.length(); c++) {
				String ch = String.valueOf(line.charAt(c));
				canvas.drawText(ch, x, y, paint);
				// Advancing by each character's own width plus the gap makes the last character
				// end at the right edge.
				x += StaticLayout.getDesiredWidth(ch, paint) + gap;
			}
		}
	}
}
