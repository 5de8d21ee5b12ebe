/*
 * setImageUrl looks in ImageCache's memory first, then decodes savePath at MyApp.SmImgParam size.
 * Only when both give nothing does it start a LoadTask that downloads to savePath, then decodes,
 * caches and shows the picture. The save path doubles as the memory-cache key. Each call cancels
 * the previous task, so a reused view does not get an older picture posted after the new one.
 */
package com.synelin.amg.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.synelin.amg.MyApp;

/**
 * Shows the picture saved at a path; when the file is not there yet, downloads it from its url in
 * the background and then shows it.
 */
public class UrlImageView extends ImageView {

	private LoadTask mTask;

	public UrlImageView(Context context) {
		super(context);
	}

	public UrlImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImageUrl(String url, String savePath) {
		clearTask();
		Bitmap bitmap = ImageCache.getInstance().getBitmapFromMemCache(savePath);
		if (bitmap == null) {
			bitmap = ImageCache.getInstance().getCacheBitmap(savePath, MyApp.SmImgParam);
			ImageCache.getInstance().addBitmapToMemoryCache(savePath, bitmap);
		}
		// A null here clears any picture left from an earlier url while the download runs.
		setImageBitmap(bitmap);
		if (bitmap == null) {
			mTask = new LoadTask();
			// The pool executor lets several views download at once instead of queuing on the
			// serial default.
			mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url, savePath);
		}
	}

	public void clearTask() {
		if (mTask != null) {
			mTask.cancel(true);
			mTask = null;
		}
	}

	private class LoadTask extends AsyncTask<String, Void, Bitmap> {

		@Override
		protected Bitmap doInBackground(String... params) {
			ImageCache.getInstance().downBitmapFormUrl(params[0], params[1]);
			Bitmap bitmap = ImageCache.getInstance().getCacheBitmap(params[1], MyApp.SmImgParam);
			ImageCache.getInstance().addBitmapToMemoryCache(params[1], bitmap);
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			// A failed download or decode leaves the view empty.
			if (bitmap != null) {
				setImageBitmap(bitmap);
			}
		}
	}
}
