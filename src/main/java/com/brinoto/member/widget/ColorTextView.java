/*
 * Shows plain text followed by an underlined, coloured link portion whose tap is reported to an
 * onPPListener as changePerson(1). The Clickable span forwards its click to a listener built in
 * setColorText.
 */
package com.brinoto.member.widget;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.brinoto.member.R;
import com.brinoto.member.util.Util;

public class ColorTextView extends TextView {
	private onPPListener listener;

	public ColorTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ColorTextView(Context context) {
		super(context);
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		super.setText(text, type);
	}

	public void setColorText(String text, String linkText) {
		// Built on each call and wrapped by the span; it reads listener only when tapped, so a
		// listener set after this call is still used.
		View.OnClickListener toParent = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.changePerson(1);
			}
		};
		// When checkEmpty rejects linkText, only plain text is shown and no span is attached.
		if (!Util.checkEmpty(linkText))
			setText(text);
		else {
			SpannableStringBuilder spanStringBuilder = new SpannableStringBuilder();
			String link = linkText.trim();
			StringBuffer buf = new StringBuffer();
			buf.append(link);
			SpannableString spanableInfo = new SpannableString(buf.toString());
			int start = 0;
			int end = link.length();
			// The span covers the whole trimmed linkText appended after text. A tap calls
			// changePerson(1) on the listener, which is not null-checked, so it must be set first.
			spanableInfo.setSpan(new Clickable(toParent), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			spanStringBuilder.append(text).append(spanableInfo);
			// A ClickableSpan only receives taps when the TextView has a movement method such as
			// LinkMovementMethod.
			setText(spanStringBuilder, BufferType.NORMAL);
		}
	}

	/**
	 * Span that styles its text in the topbar colour with an underline and passes clicks to the
	 * wrapped listener.
	 */
	class Clickable extends ClickableSpan implements View.OnClickListener {

		private final View.OnClickListener mListener;

		public Clickable(View.OnClickListener l) {
			mListener = l;
		}

		@Override
		public void onClick(View v) {
			mListener.onClick(v);
		}

		public void updateDrawState(TextPaint ds) {
			ds.setColor(getResources().getColor(R.color.topbar));
			ds.setUnderlineText(true);// 下划线
		}

	}

	public void setOnPPListener(onPPListener listener) {
		this.listener = listener;
	}

	/**
	 * Receives the link tap; setColorText always passes tag 1.
	 */
	public interface onPPListener {
		public void changePerson(int tag);
	}
}
