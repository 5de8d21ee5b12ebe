/*
 * Checks when the gallery pager intercepts a left swipe, as its current picture allows it. It does
 * at normal zoom, does not once a pinch has zoomed in, and does again once a drag has brought the
 * picture's right edge to the view's edge.
 */
package com.synelin.amg.GalleryWidget;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.synelin.amg.TouchView.TouchImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SwipeRuleTest {

	/**
	 * Takes x,y pairs, one pair per pointer, with pointer ids 0, 1 and so on, and gives all of
	 * them the same down time and event time.
	 */
	private static MotionEvent event(int action, float... xy) {
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		long now = SystemClock.uptimeMillis();
		// Zero meta and button state, precision 1, and zero device, edge flags, source and flags
		// leave only the action and the pointers to matter.
		return MotionEvent.obtain(now, now, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	/** A swipe to the left (toward the next page): does the pager take it? */
	private static boolean pagerTakesLeftSwipe(ViewPagerGallery pager) {
		pager.onInterceptTouchEvent(event(MotionEvent.ACTION_DOWN, 300, 200));
		boolean taken = pager.onInterceptTouchEvent(event(MotionEvent.ACTION_MOVE, 150, 200));
		pager.onInterceptTouchEvent(event(MotionEvent.ACTION_UP, 150, 200));
		return taken;
	}

	@Test
	public void pagerSwipesUnlessThePictureIsZoomedAwayFromThatEdge() {
		TouchImageView image = new TouchImageView(RuntimeEnvironment.getApplication());
		image.setImageBitmap(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888));
		image.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
		image.layout(0, 0, 400, 400);
		// The pager is given this image as its current view directly, with no adapter.
		ViewPagerGallery pager = new ViewPagerGallery(RuntimeEnvironment.getApplication());
		pager.mCurrentView = image;
		assertTrue(image.pagerCanScroll());
		assertTrue(pagerTakesLeftSwipe(pager));

		// Pinch out about the centre: twice as far apart.
		image.onTouchEvent(event(MotionEvent.ACTION_DOWN, 150, 200));
		// Pointer index 1 is placed in the action's index bits, marking the second finger as the
		// one going down.
		image.onTouchEvent(event(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 150, 200, 250, 200));
		for (int step = 1; step <= 10; step++) {
			// Each step moves both fingers 5 px outward, from 150 and 250 (100 px apart) to 100
			// and 300 (200 px apart) after ten steps.
			image.onTouchEvent(event(MotionEvent.ACTION_MOVE, 150 - 5 * step, 200, 250 + 5 * step, 200));
		}
		// Lifting the second finger and then the first ends the gesture as a real pinch does.
		image.onTouchEvent(event(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 200, 300, 200));
		image.onTouchEvent(event(MotionEvent.ACTION_UP, 100, 200));
		assertFalse("zoomed in", image.pagerCanScroll());
		assertFalse(image.onLeftSide || image.onRightSide);
		assertFalse(pagerTakesLeftSwipe(pager));

		// Drag the picture left until its right edge rests on the view's.
		image.onTouchEvent(event(MotionEvent.ACTION_DOWN, 300, 200));
		// A 1200 px move is far beyond how far the zoomed picture can shift, so it comes to rest
		// against its right edge.
		image.onTouchEvent(event(MotionEvent.ACTION_MOVE, -900, 200));
		image.onTouchEvent(event(MotionEvent.ACTION_UP, -900, 200));
		assertTrue(image.onRightSide);
		assertFalse(image.onLeftSide);
		assertTrue(pagerTakesLeftSwipe(pager));
	}
}
