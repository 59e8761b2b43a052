/*
 * Sets the sans-serif typeface in both constructors. The XML constructor keeps the bold or italic
 * style the attributes set, changing only the family.
 */
package com.brinoto.member.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text in the Helvetica-like sans-serif face used for the calculators' numbers.
 */
public class HelveticaTextView extends TextView {

	public HelveticaTextView(Context context) {
		super(context);
		setTypeface(Typeface.SANS_SERIF);
	}

	public HelveticaTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTypeface(Typeface.SANS_SERIF, getTypeface() != null ? getTypeface().getStyle() : Typeface.NORMAL);
	}
}
