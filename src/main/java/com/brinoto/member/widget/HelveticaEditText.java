/*
 * Sets the sans-serif typeface in both constructors. The XML constructor keeps the style, such as
 * bold, that the attributes already gave.
 */
package com.brinoto.member.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * An input field in the Helvetica-like sans-serif face of HelveticaTextView.
 */
public class HelveticaEditText extends EditText {

	public HelveticaEditText(Context context) {
		super(context);
		setTypeface(Typeface.SANS_SERIF);
	}

	public HelveticaEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Keeps the style from the XML attributes and changes only the family.
		setTypeface(Typeface.SANS_SERIF, getTypeface() != null ? getTypeface().getStyle() : Typeface.NORMAL);
	}
}
