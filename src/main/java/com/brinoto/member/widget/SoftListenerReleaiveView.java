package com.brinoto.member.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The root of a chat or comment screen: it tells its listener when the soft keyboard comes up or
 * goes down, which it sees as its own height shrinking or growing back.
 */
public class SoftListenerReleaiveView extends RelativeLayout {

	public enum SoftState {
		SHOW, HIDE
	}

	public interface SoftListener {
		void onSoftChange(SoftState softState, int softHeight);
	}

	private SoftListener softListener;

	public SoftListenerReleaiveView(Context context) {
		super(context);
	}

	public SoftListenerReleaiveView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSoftListener(SoftListener softListener) {
		this.softListener = softListener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (softListener == null || oldh == 0 || w != oldw || h == oldh) {
			return;
		}
		if (h < oldh) {
			softListener.onSoftChange(SoftState.SHOW, oldh - h);
		} else {
			softListener.onSoftChange(SoftState.HIDE, h - oldh);
		}
	}
}
