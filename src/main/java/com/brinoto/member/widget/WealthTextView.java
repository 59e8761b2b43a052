/*
 * Renders a reply line whose leading names can be tapped. setWealthText builds "name1回复name2:" or
 * "name1:" as spannable text and puts a Clickable span over each name. It then appends str after
 * FaceTextUtils converts it. Tapping a name calls the registered onPPListener with 1 or 2 for that
 * name and the row position passed in, so setOnPPListener must be called before any name is
 * tapped.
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
import com.brinoto.member.util.FaceTextUtils;
import com.brinoto.member.util.Util;

/**
 * 带可点击人名的回复文本
 */
public class WealthTextView extends TextView{

	public WealthTextView(Context context) {
		super(context);
	}

	public WealthTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public WealthTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	@Override
	public void setText(CharSequence text, BufferType type) {
		super.setText(text, type);
	}

	private onPPListener listener;

	/**
	 * Both click listeners capture position, so each list row reports its own index.
	 */
	public void setWealthText(String str, String name1, String name2,final int position) {

		OnClickListener listener1 = new OnClickListener() {
			@Override
			public void onClick(View v) {
			   listener.changePerson(1,position);
			}
		};
		OnClickListener listener2 = new OnClickListener() {
			@Override
			public void onClick(View v) {
			   listener.changePerson(2,position);
			}
		};

		// When Util.checkEmpty(name1) is false, str is shown as given, with no names and no face
		// conversion.
		if (!Util.checkEmpty(name1)) {
            this.setText(str);
		} else {
			SpannableStringBuilder spanStringBuilder = new SpannableStringBuilder();

			// Names are trimmed before their lengths are taken, so the span ranges match the
			// trimmed names in the text.
			name1 = name1.trim();
			if (Util.checkEmpty(name2)) {
				name2 = name2.trim();
				StringBuffer buf = new StringBuffer();
				buf.append(name1).append("回复").append(name2).append(":");

				SpannableString spanableInfo = new SpannableString(buf
						.toString());
				int start = 0;
				int end = name1.length();

				spanableInfo.setSpan(new Clickable(listener1), start, end,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				// Skips name1 plus the two characters of 回复. For name1 "Ann" and name2 "Bob" the
				// text is "Ann回复Bob:". The first span covers 0 to 3 and the second covers 5 to 8,
				// so the joining word and the colon cannot be clicked.
				start = name1.length() + 2;
				end = name1.length() + 2 + name2.length();
				spanableInfo.setSpan(new Clickable(listener2), start, end,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				spanStringBuilder.append(spanableInfo).append(FaceTextUtils.toSpannableString(getContext(), str));
				this.setText(spanStringBuilder, BufferType.NORMAL);
			} else {
				StringBuffer buf = new StringBuffer();
				buf.append(name1).append(":");

				SpannableString spanableInfo = new SpannableString(buf
						.toString());
				int start = 0;
				int end = name1.length();
				spanableInfo.setSpan(new Clickable(listener1), start, end,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				spanStringBuilder.append(spanableInfo).append(FaceTextUtils.toSpannableString(getContext(), str));
				this.setText(spanStringBuilder, BufferType.NORMAL);
			}
		}

	}


	/**
	 * Wraps a plain click listener as a span; when the span is tapped, the framework calls onClick
	 * with the widget.
	 */
	class Clickable extends ClickableSpan implements OnClickListener {

		private final OnClickListener mListener;

		public Clickable(OnClickListener l) {
			mListener = l;
		}

		@Override
		public void onClick(View v) {
			mListener.onClick(v);
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			// Draws the names in text_minor_blue without the underline that clickable spans
			// otherwise get.
			ds.setColor(getResources().getColor(R.color.text_minor_blue));
			// 取消下划线
			ds.setUnderlineText(false);
		}
	}

	public interface onPPListener {
		public void changePerson(int which,int position);
	}

	public void setOnPPListener(onPPListener listener) {
		this.listener=listener;
	}
}
