/*
 * A ring progress view built from one drawable. Each draw paints the ring, then overlays a
 * pie-shaped slice of the same ring image, starting at startDirction and sweeping dirction
 * degrees. When the sweep is positive, round caps are added at the start and end points.
 * setDirction either jumps to an angle or animates from 0 in one-degree steps posted through a
 * Handler about every 10 ms.
 */
package com.brinoto.member.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.brinoto.member.R;
import com.brinoto.member.bean.PointBean;

public class CircleChar extends View {
	/**
	 * Cap radius, 1/21 of the bitmap height; a 210 px ring gives 10 px.
	 */
	private float circleHeight;
	/**
	 * Distance from the centre to the cap centres: half the height minus the cap radius, so 210 px
	 * gives 95.
	 */
	private float height;
	private int backgroud;
	// 点的方向
	public float dirction;
	// 点开始的方向
	public float startDirction = 270;

	public CircleChar(Context context) {
		super(context);
	}

	/**
	 * Once setDirction receives a value below 1, this turns false and stays false until
	 * setAnimation(true), so later calls jump without animating.
	 */
	public boolean isAnimation = true;

	public CircleChar(Context context, AttributeSet attrs) {
		super(context, attrs);
		attrs.getAttributeName(0);
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.CircleChar);
		// Reads the first attribute of the CircleChar styleable, falling back to the white ring
		// drawable.
		backgroud = typedArray.getResourceId(0, R.drawable.move_content_ring_white_new);
		// The layout names one ring image; the revealed progress layer is that image too.
		up = backgroud;
		bitmap = BitmapFactory.decodeResource(getResources(), backgroud);
		upBitmap = BitmapFactory.decodeResource(getResources(), up);

		circleHeight = upBitmap.getHeight() * 1.0F / 21;
		height = upBitmap.getHeight() * 1.0F / 2 - circleHeight;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Drawing order matters: base ring, then the revealed slice, then caps drawn into the same
		// target bitmap.
		canvas.drawBitmap(bitmap, 0, 0, paint);
		canvas.drawBitmap(createRoundConerImage(), 0, 0, paint);

		if (dirction > 0) {
			canvas.drawBitmap(createStartCircle(), 0, 0, paint);
			canvas.drawBitmap(createEndCircle(), 0, 0, paint);
		}
	}

	/**
	 * A fresh ARGB bitmap is made on each draw. A filled wedge is drawn clockwise from
	 * startDirction (270 is the top), then SRC_IN keeps only the ring pixels inside it. The result
	 * is kept in target for the cap methods.
	 */
	private Bitmap createRoundConerImage() {
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		target = Bitmap.createBitmap(upBitmap.getWidth(),
				upBitmap.getHeight(), Bitmap.Config.ARGB_8888);
		canvas = new Canvas(target);
		RectF rf = new RectF(0, 0, upBitmap.getWidth(), upBitmap.getHeight());
		canvas.drawArc(rf, startDirction, dirction, true, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(upBitmap, 0, 0, paint);
		return target;
	}

	/**
	 * 绘制开始圆
	 */
	public Bitmap createStartCircle() {
		Canvas canvas = new Canvas(target);

		Paint paint = new Paint();
		paint.setAntiAlias(true);
		canvas.drawCircle(upBitmap.getWidth() / 2, circleHeight, circleHeight,
				paint);

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(upBitmap, 0, 0, paint);
		return target;
	}

	/**
	 * 绘制结束圆
	 */
	public Bitmap createEndCircle() {
		Canvas canvas = new Canvas(target);

		Paint paint = new Paint();
		paint.setAntiAlias(true);
		PointBean pointBean = getXPoint(upBitmap.getWidth(),
				upBitmap.getHeight());
		canvas.drawCircle(pointBean.getX(), pointBean.getY(), circleHeight,
				paint);

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(upBitmap, 0, 0, paint);
		return target;
	}

	/**
	 * Finds the point at distance height from the bitmap centre, at dirction degrees clockwise
	 * from the top. For example, with height 95, centre 105 and 45°, the offset is about 67.2 on
	 * each axis, giving about (172.2, 37.8). At 180 the tangent is 0, so y is taken directly as
	 * yPoint/2 - circleHeight.
	 */
	public PointBean getXPoint(float xPoint, float yPoint) {
		PointBean pointBean = new PointBean();

		float dirction1 = dirction % 90;
		float rate = (float) Math.tan(Math.toRadians(dirction1));
		int temp = (int) (dirction / 90);
		if (temp == 1 || temp == 3) {
			rate = (float) Math.tan(Math.toRadians(90 - dirction1));
		}
		float temp2 = height * height;
		float x = (float) Math.sqrt(temp2 / (1 / rate / rate + 1));
		float y = 0;
		if (dirction != 180) {
			y = x / rate;
		} else {
			y = yPoint / 2 - circleHeight;
		}
		if (dirction / 90 < 2) {
			pointBean.setX(xPoint / 2 + x);
		} else {
			pointBean.setX(xPoint / 2 - x);
		}
		if (dirction > 90 && dirction < 270) {
			pointBean.setY(yPoint / 2 + y);
		} else {
			pointBean.setY(yPoint / 2 - y);
		}
		return pointBean;
	}

	public void setStartDirction(float startDirction, float dirction) {
	}

	/**
	 * Adds to the sweep and redraws at once, with no animation.
	 */
	public void setDirctionAdd(float d) {
		dirction += d;
		invalidate();
	}

	/**
	 * Removing pending 100 messages stops any running animation before a new target is set. When
	 * animating, the sweep restarts at 0 and animationCount holds the whole-degree target.
	 */
	public void setDirction(float dirction) {
		handler.removeMessages(100);
		startDirction = 270;
		if (dirction < 1) {
			isAnimation = false;
		}
		if (isAnimation) {
			animationCount = (int) dirction;
			this.dirction = 0;
			handler.sendEmptyMessage(100);
		} else {
			this.dirction = dirction;
			invalidate();
		}

	}

	public double getDirction() {
		return dirction;
	}

	/**
	 * Remaining animation steps; the handler stops once this drops below zero.
	 */
	private int animationCount = 0;

	public void refresh() {
		dirction += 1;
		animationCount--;
		invalidate();
	}

	/**
	 * A no-argument Handler binds to the looper of the thread that creates the view. It overrides
	 * dispatchMessage, so what == 100 is handled directly and each step reposts itself after 10 ms
	 * until the count runs out or the sweep passes 360.
	 */
	private Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 100:
				if (animationCount < 0 || dirction > 360) {
					return;
				}
				// After endAnimation, each remaining step first resets the sweep to 0, so at most
				// one degree shows while steps remain.
				if (isEnd) {
					dirction = 0;
					invalidate();
				}
				refresh();
				handler.sendEmptyMessageDelayed(100, 10);
				break;

			default:
				break;
			}
		}
	};

	/**
	 * isEnd is never cleared in this class, so it affects every later animation.
	 */
	public void endAnimation() {
		isEnd = true;
	}

	/**
	 * Size comes from the decoded bitmap; the measure specs are ignored.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(bitmap.getHeight(), bitmap.getWidth());
	}

	private Canvas canvas;
	private Bitmap target;
	private Bitmap bitmap = null;
	private int up;
	private Bitmap upBitmap;
	private Paint paint = new Paint();
	private boolean isEnd = false;

	public boolean isAnimation() {
		return isAnimation;
	}

	public void setAnimation(boolean isAnimation) {
		this.isAnimation = isAnimation;
	}
}
