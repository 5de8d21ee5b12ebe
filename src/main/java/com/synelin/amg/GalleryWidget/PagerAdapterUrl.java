package com.synelin.amg.GalleryWidget;

import android.content.Context;
import android.view.ViewGroup;

import com.synelin.amg.DataOfWallpaper;
import com.synelin.amg.TouchView.UrlTouchImageView;

import java.util.List;

/**
 * Pager adapter that builds one UrlTouchImageView page per image object, downloading the large
 * picture when it is not saved yet. Each page is tagged with its position.
 */
public class PagerAdapterUrl extends BaseAdapters {

	public PagerAdapterUrl(Context context, List<DataOfWallpaper.ImageObject> objs) {
		super(context, objs);
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		// Runs super first so the change listener fires. Then the gallery's mCurrentView is the
		// shown page's image. This needs a ViewPagerGallery container and UrlTouchImageView pages.
		super.setPrimaryItem(container, position, object);
		((ViewPagerGallery) container).mCurrentView = ((UrlTouchImageView) object).getImageView();
	}

	@Override
	public Object instantiateItem(ViewGroup collection, int position) {
		UrlTouchImageView iv = new UrlTouchImageView(mContext);
		iv.setUrl(mResources.get(position));
		// The tag holds the position this page shows.
		iv.setTag(position);
		iv.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		collection.addView(iv, 0);
		return iv;
	}
}
