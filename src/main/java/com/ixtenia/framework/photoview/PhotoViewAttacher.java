/*
 * Draws one view's image through two matrices: baseMatrix fits the picture into the view and is
 * rebuilt by update, and suppMatrix holds the user's zoom and pan on top of it. onTouch passes
 * each event to a tap detector and to ScaleDragDetector, whose onScale and onDrag callbacks change
 * suppMatrix. Every change goes through checkAndDisplay, which pulls the picture back inside the
 * view and applies base followed by supp. A new picture or a new view size calls update, which
 * discards the user's zoom.
 */
package com.ixtenia.framework.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;

/**
 * Zooming and moving of an ImageView's picture: the picture first fits the view; two fingers
 * zoom it (up to MAX_SCALE), a double tap zooms in to MID_SCALE and back, one finger moves a
 * zoomed picture within its edges. A single tap on the picture goes to OnPhotoTapListener with
 * the place tapped as a fraction of the picture, elsewhere to OnViewTapListener.
 */
public class PhotoViewAttacher implements View.OnTouchListener, View.OnLayoutChangeListener, OnGestureListener {

	public interface OnPhotoTapListener {
		void onPhotoTap(View view, float x, float y);
	}

	public interface OnViewTapListener {
		void onViewTap(View view, float x, float y);
	}

	/**
	 * Scales are measured on suppMatrix alone, so 1 means the fitted size, not the picture's own
	 * pixel size.
	 */
	static final float MIN_SCALE = 1.0f;
	static final float MID_SCALE = 2.0f;
	static final float MAX_SCALE = 3.0f;

	private final ImageView imageView;
	private final Matrix baseMatrix = new Matrix();
	/**
	 * The user's zoom and pan, applied after baseMatrix; it is reset by update and when a gesture
	 * ends below MIN_SCALE.
	 */
	private final Matrix suppMatrix = new Matrix();
	/**
	 * Reused for every base-then-supp product, so a matrix returned by getDrawMatrix is
	 * overwritten by the next call.
	 */
	private final Matrix drawMatrix = new Matrix();
	/**
	 * Reused as the result of getDisplayRect, so callers read it at once rather than keep it.
	 */
	private final RectF displayRect = new RectF();
	private final float[] values = new float[9];
	private final GestureDetector scaleDragDetector;
	private final android.view.GestureDetector tapDetector;
	private OnPhotoTapListener photoTapListener;
	private OnViewTapListener viewTapListener;

	public PhotoViewAttacher(ImageView imageView) {
		this.imageView = imageView;
		// Only the MATRIX scale type makes setImageMatrix affect drawing.
		imageView.setScaleType(ImageView.ScaleType.MATRIX);
		imageView.setOnTouchListener(this);
		imageView.addOnLayoutChangeListener(this);
		scaleDragDetector = new ScaleDragDetector(imageView);
		scaleDragDetector.setOnGestureListener(this);
		tapDetector = new android.view.GestureDetector(imageView.getContext(),
				new android.view.GestureDetector.SimpleOnGestureListener() {
					@Override
					public boolean onSingleTapConfirmed(MotionEvent e) {
						RectF rect = getDisplayRect();
						// Example: a picture drawn at left 100 and 400 wide reports a tap at x 300
						// as 0.5. A tap outside the picture, or inside it with no photo listener,
						// goes to the view listener in view pixels.
						if (rect != null && rect.contains(e.getX(), e.getY())) {
							if (photoTapListener != null) {
								photoTapListener.onPhotoTap(PhotoViewAttacher.this.imageView,
										(e.getX() - rect.left) / rect.width(), (e.getY() - rect.top) / rect.height());
								return true;
							}
						}
						if (viewTapListener != null) {
							viewTapListener.onViewTap(PhotoViewAttacher.this.imageView, e.getX(), e.getY());
						}
						return true;
					}

					@Override
					public boolean onDoubleTap(MotionEvent e) {
						float scale = getScale();
						// Below MID_SCALE this zooms to it; otherwise it goes back to fitted. At
						// scale 1 the factor is 2; at scale 2.5 it is 0.4, which brings the scale
						// back to 1.
						float target = scale < MID_SCALE ? MID_SCALE : MIN_SCALE;
						// Scaling about the tap keeps the tapped point under the finger, and
						// checkAndDisplay then pulls the edges back in.
						suppMatrix.postScale(target / scale, target / scale, e.getX(), e.getY());
						checkAndDisplay();
						return true;
					}
				});
	}

	public void setOnPhotoTapListener(OnPhotoTapListener listener) {
		photoTapListener = listener;
	}

	public void setOnViewTapListener(OnViewTapListener listener) {
		viewTapListener = listener;
	}

	/** The picture or the view's size changed: fit the picture again. */
	public void update() {
		Drawable d = imageView.getDrawable();
		int viewWidth = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
		int viewHeight = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
		// Both matrices are reset, so a new picture or size always starts fitted, unzoomed and
		// unpanned.
		baseMatrix.reset();
		suppMatrix.reset();
		// With no drawable, an unmeasured view or a picture without intrinsic size, baseMatrix
		// stays the identity and the picture is drawn at its own size.
		if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0 && viewWidth > 0 && viewHeight > 0) {
			baseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
					new RectF(0, 0, viewWidth, viewHeight), Matrix.ScaleToFit.CENTER);
		}
		imageView.setImageMatrix(getDrawMatrix());
	}

	public float getScale() {
		suppMatrix.getValues(values);
		// The square root of scaleX squared plus skewY squared is the length of the matrix's x
		// axis, so it gives the zoom even with a rotation; without rotation it is just scaleX, for
		// example 2.
		return (float) Math.sqrt(values[Matrix.MSCALE_X] * values[Matrix.MSCALE_X]
				+ values[Matrix.MSKEW_Y] * values[Matrix.MSKEW_Y]);
	}

	private Matrix getDrawMatrix() {
		drawMatrix.set(baseMatrix);
		// postConcat applies suppMatrix after baseMatrix, so zoom and pan act in view pixels on
		// the already fitted picture.
		drawMatrix.postConcat(suppMatrix);
		return drawMatrix;
	}

	/** Where the picture stands in the view now, null without a picture. */
	public RectF getDisplayRect() {
		Drawable d = imageView.getDrawable();
		if (d == null) {
			return null;
		}
		displayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		// mapRect turns the picture's own bounds into where it is drawn now, through the shared
		// draw matrix.
		getDrawMatrix().mapRect(displayRect);
		return displayRect;
	}

	/** Keeps the picture centred while smaller than the view and its edges on the view's edges. */
	private void checkAndDisplay() {
		RectF rect = getDisplayRect();
		if (rect != null) {
			int width = imageView.getWidth();
			int height = imageView.getHeight();
			float dx = 0, dy = 0;
			// Example for a 1000 px wide view: a 600 px picture at left 100 moves by 100 so it is
			// centred at 200. A 1500 px picture at left 50 moves by -50. A wide picture whose
			// right edge is at 900 moves by 100. The vertical case below works the same way.
			if (rect.width() <= width) {
				dx = (width - rect.width()) / 2 - rect.left;
			} else if (rect.left > 0) {
				dx = -rect.left;
			} else if (rect.right < width) {
				dx = width - rect.right;
			}
			if (rect.height() <= height) {
				dy = (height - rect.height()) / 2 - rect.top;
			} else if (rect.top > 0) {
				dy = -rect.top;
			} else if (rect.bottom < height) {
				dy = height - rect.bottom;
			}
			// The correction goes into suppMatrix, so the next gesture starts from the corrected
			// place.
			suppMatrix.postTranslate(dx, dy);
		}
		imageView.setImageMatrix(getDrawMatrix());
	}

	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		// Returning false when there is no picture lets the touch reach other handlers.
		if (imageView.getDrawable() == null) {
			return false;
		}
		tapDetector.onTouchEvent(ev);
		scaleDragDetector.onTouchEvent(ev);
		// onScale lets a pinch shrink the picture to half the fitted size; lifting the finger then
		// snaps it back to fitted.
		if (ev.getActionMasked() == MotionEvent.ACTION_UP && getScale() < MIN_SCALE) {
			suppMatrix.reset();
			checkAndDisplay();
		}
		return true;
	}

	@Override
	public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
			int oldRight, int oldBottom) {
		// Only a change of size refits; a view that just moves keeps the user's zoom.
		if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
			update();
		}
	}

	@Override
	public void onDrag(float dx, float dy) {
		suppMatrix.postTranslate(dx, dy);
		checkAndDisplay();
	}

	@Override
	public void onFling(float startX, float startY, float velocityX, float velocityY) {
	}

	@Override
	public void onScale(float scaleFactor, float focusX, float focusY) {
		float scale = getScale();
		// The limits are tested before the step: it grows only while under MAX_SCALE and shrinks
		// only while over half of MIN_SCALE. A single step can pass a limit, for example 2.9 times
		// 1.2 gives 3.48, after which only shrinking is allowed.
		if ((scale < MAX_SCALE || scaleFactor < 1f) && (scale > MIN_SCALE / 2 || scaleFactor > 1f)) {
			suppMatrix.postScale(scaleFactor, scaleFactor, focusX, focusY);
			checkAndDisplay();
		}
	}

	/** Two-finger scaling and one-finger dragging, told to an OnGestureListener. */
	static class ScaleDragDetector implements GestureDetector {
		private final ScaleGestureDetector scaleDetector;
		/**
		 * The distance in pixels a finger must move before a drag starts, taken from the
		 * platform's scaled touch slop.
		 */
		private final float touchSlop;
		private OnGestureListener listener;
		/**
		 * The last focal point, which is the average of all pointers, in view pixels.
		 */
		private float lastX, lastY;
		private boolean dragging;

		ScaleDragDetector(View view) {
			touchSlop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
			scaleDetector = new ScaleGestureDetector(view.getContext(),
					new ScaleGestureDetector.SimpleOnScaleGestureListener() {
						@Override
						public boolean onScale(ScaleGestureDetector detector) {
							if (listener != null) {
								listener.onScale(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
							}
							return true;
						}
					});
		}

		@Override
		public void setOnGestureListener(OnGestureListener listener) {
			this.listener = listener;
		}

		@Override
		public boolean isScaling() {
			return scaleDetector.isInProgress();
		}

		@Override
		public boolean isDragging() {
			return dragging;
		}

		@Override
		public boolean onTouchEvent(MotionEvent ev) {
			// The scale detector runs first, so isScaling below already reflects this event.
			scaleDetector.onTouchEvent(ev);
			float x = 0, y = 0;
			// Averaging every pointer gives one focal point, so a two-finger gesture can also pan
			// by the movement of its centre.
			for (int i = 0; i < ev.getPointerCount(); i++) {
				x += ev.getX(i);
				y += ev.getY(i);
			}
			x /= ev.getPointerCount();
			y /= ev.getPointerCount();
			switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				dragging = false;
				break;
			case MotionEvent.ACTION_MOVE:
				float dx = x - lastX, dy = y - lastY;
				if (!dragging) {
					// Once the slop is passed, dragging stays on until the gesture ends.
					dragging = Math.sqrt(dx * dx + dy * dy) >= touchSlop;
				}
				// While a pinch is in progress, focal point moves are not reported as drags,
				// though the last position is still updated.
				if (dragging && !isScaling() && listener != null) {
					listener.onDrag(dx, dy);
				} else if (!dragging) {
					// Returning before lastX and lastY are updated keeps them at the touch-down
					// point, so the slop is measured on total movement. Example with a slop of 16:
					// moves of 5 px each start the drag on the fourth move, 20 px away, and that
					// first onDrag receives the whole 20.
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				dragging = false;
				break;
			}
			// Other actions, such as a second finger going down or up, also end here, so the jump
			// of the average when the pointer count changes is never reported as a drag.
			lastX = x;
			lastY = y;
			return true;
		}
	}
}
