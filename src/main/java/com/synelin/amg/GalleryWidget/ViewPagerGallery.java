/*
 * A ViewPager that lets a swipe change pages only when the current page's TouchImageView allows
 * it. The adapter sets mCurrentView on each primary-item change, and both touch handlers read it,
 * so it must be set before the first touch. handleMotionEvent stores the down point and returns
 * the x/y offset from it. The handlers pass an event to ViewPager when the image reports
 * pagerCanScroll, or when an edge flag matches the drag direction; otherwise they return false.
 */
package com.synelin.amg.GalleryWidget;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.synelin.amg.TouchView.TouchImageView;

public class ViewPagerGallery extends ViewPager {

	public TouchImageView mCurrentView;


	public ViewPagerGallery(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public ViewPagerGallery(Context context) {
		super(context);
	}

	private float[] handleMotionEvent(MotionEvent ev) {
		float[] difference = null;
		// Down falls through to default: it only stores the start point and returns null. For move
		// or up with last at (100,50) and the finger at (60,55), the result is {-40, 5}.
		switch (0xFF & ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			last = new PointF(ev.getX(0), ev.getY(0));
		default:
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_MOVE:
			PointF curr = new PointF(ev.getX(0), ev.getY(0));
			difference = new float[] { curr.x - last.x,
					curr.y - last.y };
		}
		return difference;
	}

	/**
	 * Start point of the current gesture, set only on ACTION_DOWN.
	 */
	PointF last;

	public boolean onTouchEvent(MotionEvent event) {
		// 如果每次我们发现手指按下后滑动的方向与从来没发生过缩放时一样，那么就将
		// 此次事件传递给自己的onTouchEvent();否则就交给父类处理
		/* Get action code */
		final int action = event.getAction() & MotionEvent.ACTION_MASK;
		// On up, the event always reaches ViewPager here, whatever the checks below decide. If a
		// branch below also passes it on, ViewPager receives it twice.
		if (action == MotionEvent.ACTION_UP) {
			super.onTouchEvent(event);
		}
		/**
		 * 滑动时的手指移动距离
		 */
		float[] difference = handleMotionEvent(event);
		/***
		 * 如果缩放过图片，不进行滑动手指事件
		 */
		if (mCurrentView.pagerCanScroll()) {
			return super.onTouchEvent(event);
			/**
			 * 右边是否还有图片
			 */
		} else if (difference != null
				&& ((mCurrentView).onRightSide)
				&& (difference[0] < 0.0F)) {
			return super.onTouchEvent(event);
			/**
			 * 左边是否还有图片
			 */
		} else if (difference != null
				&& ((mCurrentView).onLeftSide)
				&& (difference[0] > 0.0F)) {
			return super.onTouchEvent(event);
		}  else if (difference == null
				&& ((((mCurrentView)).onLeftSide) || ((mCurrentView).onRightSide))) {
			return super.onTouchEvent(event);
		}
		return false;
	}

	public boolean onInterceptTouchEvent(MotionEvent event) {
		// 如果每次我们发现手指按下后滑动的方向与从来没发生过缩放时一样，那么就将
		// 此次事件传递给自己的onTouchEvent();否则就交给父类处理
		/* Get action code */
		final int action = event.getAction() & MotionEvent.ACTION_MASK;
		// Mirrors onTouchEvent branch for branch, so a change to one set of conditions needs the
		// same change in the other.
		if (action == MotionEvent.ACTION_UP) {
			super.onInterceptTouchEvent(event);
		}

		/**
		 * 滑动时的手指移动距离
		 */
		float[] difference = handleMotionEvent(event);

		/***
		 * 如果缩放过图片，不进行滑动手指事件
		 */
		if (mCurrentView.pagerCanScroll()) {
			return super.onInterceptTouchEvent(event);
			/**
			 * 右边是否还有图片
			 */
		} else if (difference != null
				&& (mCurrentView.onRightSide)
				&& (difference[0] < 0.0F)) {
			return super.onInterceptTouchEvent(event);
			/**
			 * 左边是否还有图片
			 */
		} else if (difference != null
				&& (mCurrentView.onLeftSide)
				&& (difference[0] > 0.0F)) {
			return super.onInterceptTouchEvent(event);
		}  else if (difference == null
				&& (((mCurrentView).onLeftSide) || (mCurrentView.onRightSide))) {
			return super.onInterceptTouchEvent(event);
		}
		// Returning false leaves the event to the child views instead of the pager.
		return false;
	}

}
