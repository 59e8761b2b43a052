/*
 * Applies one of several bundled asset fonts to a TextView, chosen by a string read from the
 * layout attributes. Only the two-argument constructor reads that attribute; the other two
 * constructors always get the default font.
 */
package com.brinoto.member.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.brinoto.member.R;

/**
 * The text twin of RecordEditView: record values drawn in the number fonts. The layout's
 * number_style ("blod_b", "blod" or "blod_head") picks the font; without it fonts/number.ttf.
 */
public class RecordTextView extends TextView {

	private String style;

	public RecordTextView(Context context) {
		super(context);
		initView(context);
	}

	public RecordTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RecordTextView);
		// Index 0 is the first attribute of the styleable. When the attribute is absent the value
		// is null, and the default font is used.
		style = array.getString(0);
		array.recycle();
		initView(context);
	}

	public RecordTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		// createFromAsset throws if the asset cannot be loaded. The exception is caught before
		// setTypeface runs, so the view keeps the typeface it already had.
		try {
			if ("blod_b".equals(style)) {
				setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/number_big.ttf"), Typeface.NORMAL);
			} else if ("blod".equals(style)) {
				// Uses the same file as blod_b but asks for BOLD; TextView fakes the bold when the
				// font has no bold face.
				setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/number_big.ttf"), Typeface.BOLD);
			} else if ("blod_head".equals(style)) {
				setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/number_blod.ttf"));
			} else {
				setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/number.ttf"), Typeface.NORMAL);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
