package com.brinoto.member.widget.image;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose corners are rounded (setCornerRadius, in dp).
 */
public class HealthRoundImageView extends ImageView {

	private float cornerRadius;
	private final Path path = new Path();
	private final RectF rect = new RectF();

	public HealthRoundImageView(Context context) {
		super(context);
	}

	public HealthRoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HealthRoundImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setCornerRadius(int radiusDp) {
		cornerRadius = radiusDp * getResources().getDisplayMetrics().density;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (cornerRadius > 0) {
			rect.set(0, 0, getWidth(), getHeight());
			path.reset();
			path.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW);
			canvas.save();
			canvas.clipPath(path);
			super.onDraw(canvas);
			canvas.restore();
		} else {
			super.onDraw(canvas);
		}
	}
}
