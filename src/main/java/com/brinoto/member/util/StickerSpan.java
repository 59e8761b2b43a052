/*
 * An ImageSpan that draws the given drawable inside title text, aligned as verticalAlignment says.
 */
package com.brinoto.member.util;

import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * A small picture (the top, essence or reward mark of a post) put in the text of a post title.
 */
public class StickerSpan extends ImageSpan {

	public StickerSpan(Drawable drawable, int verticalAlignment) {
		super(drawable, verticalAlignment);
	}
}
