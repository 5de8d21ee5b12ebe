/*
 * Variant of UrlTouchImageView that reads only images already on local storage. setUrl resolves
 * the wallpaper's paths and starts its own task, which decodes the large local file at the large
 * cache size and adds it to the memory cache without downloading. The inherited progress and
 * result callbacks still run, so a missing file ends with the default image. LoadTask does the
 * same decode as a Runnable.
 */
package com.synelin.amg.TouchView;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.Log;

import com.synelin.amg.DataListOfWallpaper;
import com.synelin.amg.DataOfWallpaper;
import com.synelin.amg.GalleryWidget.ImgPathResources;
import com.synelin.amg.MyApp;
import com.synelin.amg.cache.ImageCache;

public class TouchImgVFile extends UrlTouchImageView {

	private Context context;

	public TouchImgVFile(Context context) {
		super(context);
		this.context = context;
	}

	public TouchImgVFile(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
	
	@Override
	public void setUrl(DataOfWallpaper.ImageObject obj) {
		ImgPathResources rsObj = DataListOfWallpaper.getResourceObject(obj);
       // The task is held only in this local variable, not in the inherited task field that
       // clearTask cancels.
       ImageLoadTask task = new ImageLoadTask();
		task.execute(rsObj.smallLocalPath,rsObj.largeLocalPath,rsObj.downUrl);

		Log.e("LP", "TOUCHIMGVFILE");
	

	}
	public class ImageLoadTask extends UrlTouchImageView.ImageLoadTask {

		@Override
		protected Bitmap doInBackground(String... para) {
			String smallpath = para[0];
			String largepath = para[1];
			String downUrl = para[2];
			Bitmap rs = null;
			try {
				rs = ImageCache.getInstance().getCacheBitmap(largepath,
						MyApp.LargeImgParam);
				if (rs != null) {
					ImageCache.getInstance().addBitmapToMemoryCache(largepath, rs);
				} 
			} catch (Exception e) {
				e.printStackTrace();
			}
			return rs;
		}
	}

	public class LoadTask implements Runnable {

		private String largeLocalpath, downUrl;

		public LoadTask(String largeLocalpath, String downUrl) {
			super();
			this.largeLocalpath = largeLocalpath;
			this.downUrl = downUrl;

		}

		@Override
		public void run() {
			try {
				Bitmap bm = ImageCache.getInstance().getCacheBitmap(
						largeLocalpath, MyApp.LargeImgParam);
				// Only a non-null bitmap is added to the memory cache.
				if (bm != null) {
					ImageCache.getInstance().addBitmapToMemoryCache(
							largeLocalpath, bm);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
