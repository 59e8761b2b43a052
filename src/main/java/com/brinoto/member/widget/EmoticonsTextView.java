/*
 * Converts face labels through FaceTextUtils whenever text is set. Null or empty text is passed on
 * unchanged. TextView's other setText overloads end in this override. setBigText goes straight to
 * the superclass with a larger picture size, so its text is not converted a second time.
 */
package com.brinoto.member.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.brinoto.member.util.FaceTextUtils;

/**
 * Text in which face labels such as "[开心]" show as their pictures.
 */
public class EmoticonsTextView extends TextView {

	public EmoticonsTextView(Context context) {
		super(context);
	}

	public EmoticonsTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		if (text == null || text.length() == 0) {
			super.setText(text, type);
		} else {
			super.setText(FaceTextUtils.toSpannableString(getContext(), text.toString()), type);
		}
	}

	/** The same text with larger face pictures, for the full-screen message. */
	public void setBigText(String text) {
		// Pictures are 1.5 times the text size in pixels: 20 px text gives 30 px faces.
		int size = (int) (getTextSize() * 1.5f);
		super.setText(FaceTextUtils.toSpannableStringSize(getContext(), text, size), BufferType.NORMAL);
	}
}
