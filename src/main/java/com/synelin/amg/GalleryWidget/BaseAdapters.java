/*
 * Base for the gallery pagers: it keeps the context and picture list for subclasses, which supply
 * instantiateItem, and turns the pager's repeated setPrimaryItem calls into one listener callback
 * per change of page. Each page view is its own key object, so subclasses add the views and this
 * class removes them.
 */
package com.synelin.amg.GalleryWidget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.synelin.amg.DataOfWallpaper;
import com.synelin.amg.cache.ImageCache;

import java.util.List;

/**
 * Pager adapter over a class's pictures; subclasses make the page views. Tells its listener when
 * the shown page changes.
 */
public class BaseAdapters extends PagerAdapter {

	public interface OnItemChangeListener {
		void onItemChange(int currentPosition);
	}

	protected final Context mContext;
	protected final List<DataOfWallpaper.ImageObject> mResources;
	/**
	 * -1 matches no page, so the first setPrimaryItem call always reports whichever position is
	 * shown first.
	 */
	private int mCurrentPosition = -1;
	private OnItemChangeListener mOnItemChangeListener;

	public BaseAdapters(Context context, List<DataOfWallpaper.ImageObject> resources) {
		mContext = context;
		mResources = resources;
	}

	public void setOnItemChangeListener(OnItemChangeListener listener) {
		mOnItemChangeListener = listener;
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
		// The pager calls setPrimaryItem on every layout pass; comparing with the last position
		// reports each page change only once.
		if (mCurrentPosition != position) {
			mCurrentPosition = position;
			if (mOnItemChangeListener != null) {
				mOnItemChangeListener.onItemChange(position);
			}
		}
	}

	/** Lets go of the pictures held in memory for the pages. */
	public void clearCache() {
		ImageCache.getInstance().clearCache();
	}

	@Override
	public int getCount() {
		// A null list counts as zero pages.
		return mResources == null ? 0 : mResources.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Holds only if subclasses return the page view itself from instantiateItem.
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
