package com.synelin.amg.TouchView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Shows the picture fitted into the view; two fingers zoom it (1x to 3x), one finger drags it
 * while zoomed in. The picture never leaves a gap at an edge it covers.
 */
public class TouchImageView extends ImageView {

	private static final float MIN_SCALE = 1f;
	private static final float MAX_SCALE = 3f;

	private final Matrix mMatrix = new Matrix();
	/**
	 * Scratch array for reading the matrix, reused to avoid allocations.
	 */
	private final float[] mValues = new float[9];
	private final PointF mLast = new PointF();
	private final ScaleGestureDetector mScaleDetector;
	/**
	 * Zoom relative to the fitted picture: 1 is fitted, 3 the most.
	 */
	private float mSaveScale = MIN_SCALE;
	/**
	 * Size of the picture on screen at zoom 1, set by fitImage.
	 */
	private float mFitWidth;
	private float mFitHeight;

	/** True while the zoomed picture rests on that edge of the view (or is not wider than it). */
	public boolean onLeftSide = true;
	public boolean onRightSide = true;

	public TouchImageView(Context context) {
		this(context, null);
	}

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// setImageMatrix only takes effect with the MATRIX scale type.
		setScaleType(ScaleType.MATRIX);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleListener());
	}

	/** The pager may take a swipe while the picture is not zoomed in. */
	public boolean pagerCanScroll() {
		return mSaveScale <= MIN_SCALE;
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		// Fits again when the picture or the view size changes; fitImage waits until both are
		// known.
		fitImage();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitImage();
	}

	private void fitImage() {
		Drawable d = getDrawable();
		// Before layout, or with a picture of no known size, there is nothing to fit.
		if (d == null || getWidth() == 0 || getHeight() == 0 || d.getIntrinsicWidth() <= 0
				|| d.getIntrinsicHeight() <= 0) {
			return;
		}
		// Example: view 1080x1920, picture 2000x1000: scale min(0.54, 1.92) = 0.54. That gives
		// 1080x540 on screen, moved down (1920 - 540) / 2 = 690.
		float scale = Math.min((float) getWidth() / d.getIntrinsicWidth(),
				(float) getHeight() / d.getIntrinsicHeight());
		mFitWidth = d.getIntrinsicWidth() * scale;
		mFitHeight = d.getIntrinsicHeight() * scale;
		// A new picture or view size always starts unzoomed.
		mSaveScale = MIN_SCALE;
		mMatrix.setScale(scale, scale);
		mMatrix.postTranslate((getWidth() - mFitWidth) / 2, (getHeight() - mFitHeight) / 2);
		fixTranslation();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The scale detector sees every event, also while dragging.
		mScaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLast.set(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_MOVE:
			// A finger drags only while zoomed in and not pinching.
			if (!mScaleDetector.isInProgress() && mSaveScale > MIN_SCALE) {
				mMatrix.postTranslate(event.getX() - mLast.x, event.getY() - mLast.y);
				fixTranslation();
			}
			// Set on every move, even while pinching, so a drag after a pinch does not jump.
			mLast.set(event.getX(), event.getY());
			break;
		}
		// True keeps the rest of the gesture coming to this view.
		return true;
	}

	/** Keeps the picture over the view: centred along a side it does not fill, else edge to edge. */
	private void fixTranslation() {
		mMatrix.getValues(mValues);
		// Size on screen now: fitted size times zoom.
		float width = mFitWidth * mSaveScale;
		float height = mFitHeight * mSaveScale;
		float dx = fix(mValues[Matrix.MTRANS_X], getWidth(), width);
		float dy = fix(mValues[Matrix.MTRANS_Y], getHeight(), height);
		mMatrix.postTranslate(dx, dy);
		mMatrix.getValues(mValues);
		float transX = mValues[Matrix.MTRANS_X];
		// 1 px slack covers float rounding at the edges.
		onLeftSide = width <= getWidth() || transX >= -1f;
		onRightSide = width <= getWidth() || transX <= getWidth() - width + 1f;
		setImageMatrix(mMatrix);
	}

	/**
	 * The shift to add to trans along one axis. Example, view 1080, content 2160: trans 100 gives
	 * -100 (left edge to 0). Trans -1500 gives 420 (right edge to 1080). Content 540 gives 270 -
	 * trans, to centre it.
	 */
	private static float fix(float trans, float viewSize, float contentSize) {
		if (contentSize <= viewSize) {
			return (viewSize - contentSize) / 2 - trans;
		}
		if (trans > 0) {
			return -trans;
		}
		if (trans < viewSize - contentSize) {
			return viewSize - contentSize - trans;
		}
		return 0;
	}

	private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			// Zoom is clamped to 1..3 and only the ratio is applied. Example: zoom 2.5, pinch
			// factor 1.5 gives 3.75, clamped to 3, so the matrix is scaled by 1.2.
			float scale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, mSaveScale * detector.getScaleFactor()));
			float factor = scale / mSaveScale;
			mSaveScale = scale;
			mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
			fixTranslation();
			return true;
		}
	}
}
