/*
 * Pager adapter that builds one TouchImgVFile page per wallpaper object and tells the
 * ViewPagerGallery which image view is current. instantiateItem creates the page, starts its load,
 * adds it to the pager and returns it as the page key. setPrimaryItem casts that key back to read
 * the inner image view.
 */
package com.synelin.amg.GalleryWidget;

import android.content.Context;
import android.view.ViewGroup;

import com.synelin.amg.DataOfWallpaper;
import com.synelin.amg.TouchView.TouchImgVFile;

import java.util.List;

public class BaseAdapterFile extends BaseAdapters {
	

	public BaseAdapterFile(Context context, List<DataOfWallpaper.ImageObject> objs) {
		super(context, objs);
		
	}
	/*
	 * Remembers the image view of the current page so the gallery can route touch events to it.
	 */
    @Override
    public void setPrimaryItem (ViewGroup container, int position, Object object) {       
        super.setPrimaryItem(container, position, object);
        ((ViewPagerGallery) container).mCurrentView = ((TouchImgVFile) object).getImageView();      
    }

	@Override
	public Object instantiateItem(ViewGroup collection, int position) {


		TouchImgVFile iv = new TouchImgVFile (mContext);
		
		// setUrl only starts an asynchronous load, so the page is added before its image is ready.
		iv.setUrl(mResources.get(position));
		iv.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		iv.setPadding(5, 1, 5, 1);
		collection.addView(iv, 0);
		// The returned view is the key that setPrimaryItem casts back to TouchImgVFile, so both
		// methods must keep to that type.
		return iv;
	}


}
