/*
 * Gallery page view that stacks a TouchImageView, a centered progress bar and a percent label, and
 * fills the image from a wallpaper object. setUrl looks up the object's paths and shows the large
 * local file at once if it decodes; otherwise it starts ImageLoadTask. That task downloads to a
 * temporary file, renames it into place, decodes and caches it, and records the object in the
 * download list. Progress goes through publishProgress to the bar and label, and onPostExecute
 * shows the result or a default drawable and hides the indicators.
 */
package com.synelin.amg.TouchView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synelin.amg.DataListOfWallpaper;
import com.synelin.amg.DataOfWallpaper;
import com.synelin.amg.GalleryWidget.ImgPathResources;
import com.synelin.amg.MyApp;
import com.synelin.amg.R;
import com.synelin.amg.cache.ImageCache;
import com.synelin.amg.cache.ImageTools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class UrlTouchImageView extends RelativeLayout {

	protected TouchImageView mImageView = null;
	protected TextView textView = null;
	protected ProgressBar mProgressBar = null;
	private DataOfWallpaper.ImageObject mResourceObject;
	protected Context mContext;
	/**
	 * Last task started by setUrl. It stays null until a download is needed, and clearTask cancels
	 * it.
	 */
	ImageLoadTask task=null;
	public UrlTouchImageView(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public UrlTouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	public TouchImageView getImageView() {
		return mImageView;
	}

	public void recyleImage() {
		// Drops the drawable so the image view no longer holds the bitmap.
		mImageView.setImageDrawable(null);

	}

	protected void init() {
		// Children are added in order, so the progress bar and the label draw above the image.
		mImageView= new TouchImageView (mContext);

		LayoutParams params = new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		mImageView.setLayoutParams(params);

		addView(mImageView);

		mProgressBar = new ProgressBar(mContext);
		LayoutParams params1 = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params1.addRule(RelativeLayout.CENTER_IN_PARENT);
		mProgressBar.setLayoutParams(params1);
		// A max of 100 matches the percent values that onProgressUpdate clamps to.
		mProgressBar.setMax(100);
		mProgressBar.setVisibility(View.GONE);
		addView(mProgressBar);

		textView = new TextView(mContext);
		LayoutParams params2 = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params2.addRule(RelativeLayout.CENTER_IN_PARENT);
		textView.setLayoutParams(params2);
		textView.setVisibility(View.GONE);
		addView(textView);

	}

	/**
	 * 查询出图片路径后，如果本地已有大图片则直接显示，否则启动后台任务下载大图片。
	 * 
	 * @param obj
	 */
	public void setUrl(DataOfWallpaper.ImageObject obj) {
		mResourceObject = obj;
		ImgPathResources rsObj = DataListOfWallpaper.getResourceObject(obj);
		// 如果大图片存在直接加载大图片
		Bitmap bm =ImageCache.getInstance().getCacheBitmap(rsObj.largeLocalPath,MyApp.LargeImgParam);
		// userDefinePic is always null, so on a miss the image is cleared while the task runs.
		Bitmap userDefinePic = null;
		if (bm != null) {
			mImageView.setImageBitmap(bm);
			mImageView.setVisibility(View.VISIBLE);
			mProgressBar.setVisibility(View.GONE);
		} else {
			mImageView.setImageBitmap(userDefinePic);
		     task = new ImageLoadTask();
			// The argument order must match doInBackground: small path, large path, download URL.
			task.execute(rsObj.smallLocalPath,rsObj.largeLocalPath,rsObj.downUrl);
		}

	}
	public void clearTask(){
		if(task!=null){
			Log.e("test", "****UrlTouchImageView clearTask...");
			
			// cancel(true) may interrupt the worker thread; the download loop also checks
			// isCancelled after each chunk.
			task.cancel(true);
		}
	}
	public class ImageLoadTask extends AsyncTask<String, Integer, Bitmap> {

		protected void onPreExecute() {

			mProgressBar.setVisibility(View.VISIBLE);
			textView.setVisibility(View.VISIBLE);
			super.onPreExecute();

		}

		@Override
		protected Bitmap doInBackground(String... para) {
			String smallpath = para[0];
			String largepath = para[1];
			String downUrl = para[2];
			Bitmap rs = null;
			try {
				rs = ImageCache.getInstance().getCacheBitmap(largepath,
						MyApp.LargeImgParam);
				if (rs == null) {

					URL aURL = new URL(downUrl);
					URLConnection conn = aURL.openConnection();
					conn.setDoOutput(false);
					conn.setDoInput(true);
					// Both timeouts are 15 seconds. A timeout throws, the catch below handles it,
					// and the task returns null.
					conn.setConnectTimeout(15000);
					conn.setReadTimeout(15000);
					conn.connect();
					InputStream is = conn.getInputStream();
					// Progress example: 51200 of 204800 bytes gives 25. getContentLength is -1
					// when the length is unknown, and the progress then stays 0.
					long mContentLen = conn.getContentLength();	
					long mDownNum = 0;
				   // Writing to a sibling temporary file and renaming it keeps a partial download
				   // away from largepath. Deleting both files first clears a leftover from a
				   // cancelled run.
				   String tmp=largepath+"uni_tmp";
				   ImageTools.FileDelete(tmp);
				   ImageTools.FileDelete(largepath);
					FileOutputStream fs = new FileOutputStream(tmp);
					byte[] buffer = new byte[2048];
					int byteread = 0;
					while ((byteread = is.read(buffer)) != -1) {
						mDownNum+=byteread ;
						int show_progress = mContentLen > 0 ? (int) ((mDownNum * 1.0f /mContentLen) * 100) : 0;

						publishProgress(show_progress);
				
						fs.write(buffer, 0, byteread);
					
						// Checked after each chunk of up to 2048 bytes is written. On cancel, the
						// partial temporary file stays on disk until the next attempt deletes it.
						if(isCancelled()) {
							Log.e("test", "****注意：取消下载任务 " + downUrl);
						     is.close();
						     fs.close();
						     rs = null;
							return rs;
						}	
					}
					fs.close();
					
					// 将文件 重新命名
					File tmpfs = new File(tmp);
				

					
					// The renameTo result is not checked; the exists test below decides whether
					// decoding is tried.
					tmpfs.renameTo(new File(largepath));

					try {
						// 如果SD卡里有 大图片，加载大图
						if (new File(largepath).exists()) {
							rs = ImageCache.getInstance().getCacheBitmap(
									largepath, MyApp.LargeImgParam);
						}
						
					      // rs can still be null here if the file is missing, and it is passed to
					      // the memory cache either way.
					      ImageCache.getInstance().addBitmapToMemoryCache(largepath, rs);
									// The object given to setUrl is added to the data stored under
									// the download mark. That data is saved only when
									// addImageObject returns true.
									DataOfWallpaper mDataObj = DataListOfWallpaper.getShareObject().getWallpaperData(MyApp.downloadMark);
							      if (mDataObj.addImageObject(mResourceObject)) {
										DataListOfWallpaper.getShareObject().SaveWallpaperData(mDataObj);
									}
										

					} finally {
						if (is != null) {
							is.close();
						}
					}
				}

			} catch (Exception e) {
				e.printStackTrace();

			}
			return rs;
		}

		protected void onPostExecute(Bitmap result) {

			// Runs on the UI thread. A null result, from a missing file, a failed download or a
			// caught error, shows drawable bg1. After cancel, AsyncTask skips this method, so the
			// indicators stay as they were.
			if (result == null) {
				mImageView.setImageBitmap(BitmapFactory.decodeResource(
						getResources(), R.drawable.bg1));
			} else if (mImageView != null) {

				mImageView.setImageBitmap(result);

			} else {
				result.recycle();
			}

			if (mImageView != null) {
				mImageView.setVisibility(View.VISIBLE);
			}

			if (mProgressBar != null) {
				mProgressBar.setVisibility(View.GONE);
			}
			if (textView != null) {
				textView.setVisibility(View.GONE);
			}

		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
	
			Integer show_progress = progress[0];
			// Clamps values above 100. For example, 102400 bytes read against a declared 51200
			// computes 200 and shows 100%.
			if (show_progress > 100) {
				show_progress = 100;
			}
			mProgressBar.setProgress(show_progress);
			textView.setText(show_progress + "%");

		}

	}

}
