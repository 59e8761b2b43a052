/*
 * Setters that a loading indicator layout exposes, so callers can change its pull, release,
 * refreshing and last-updated texts, its drawable and its typeface.
 */
package com.brinoto.member.widget.pullreflesh;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

public interface ILoadingLayout {
	public void setPullLabel(CharSequence pullLabel);
	public void setRefreshingLabel(CharSequence refreshingLabel);
	public void setReleaseLabel(CharSequence releaseLabel);
	public void setLastUpdatedLabel(CharSequence label);
	public void setLoadingDrawable(Drawable drawable);
	public void setTextTypeface(Typeface tf);
}
