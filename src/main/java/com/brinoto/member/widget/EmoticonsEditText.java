/*
 * Overrides setText so that non-empty text goes through FaceTextUtils.toSpannableString before it
 * is shown. Null or empty text is passed on unchanged. TextView's other setText overloads end in
 * this one, so every way of setting text is converted.
 */
package com.brinoto.member.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.brinoto.member.util.FaceTextUtils;

/**
 * An input field in which face labels such as "[开心]" show as their pictures; the text itself
 * keeps the labels.
 */
public class EmoticonsEditText extends EditText {

	public EmoticonsEditText(Context context) {
		super(context);
	}

	public EmoticonsEditText(Context context, AttributeSet attrs) {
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
}
