package com.synelin.amg.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Process-wide picture cache: bitmaps in memory by key (a file path), decoded from files sampled
 * down to a requested size, and downloads of pictures to files.
 */
public class ImageCache {

	public interface onImageLoaderListener {
		void onImageLoader(Bitmap bitmap, String url);
	}

	/**
	 * Made on first getInstance and kept for the life of the process.
	 */
	private static ImageCache mInstance;

	private final LruCache<String, Bitmap> mMemoryCache;

	private ImageCache() {
		// An eighth of the heap, counted in kilobytes.
		int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
		mMemoryCache = new LruCache<String, Bitmap>(maxKb) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// Kilobytes, the same unit as maxKb. Example: a 256 MB heap allows 32768 KB. A
				// 1080x1920 ARGB_8888 bitmap counts 8100 KB.
				return bitmap.getByteCount() / 1024;
			}
		};
	}

	public static synchronized ImageCache getInstance() {
		if (mInstance == null) {
			mInstance = new ImageCache();
		}
		return mInstance;
	}

	public Bitmap getBitmapFromMemCache(String key) {
		// LruCache takes no null key, so null is answered here.
		return key == null ? null : mMemoryCache.get(key);
	}

	public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
		if (key != null && bitmap != null) {
			// LruCache takes no null key or value, so failed decodes are never stored.
			mMemoryCache.put(key, bitmap);
		}
	}

	/**
	 * Decodes the file, halving its size while it stays at least as large as the params; null when
	 * there is no such file or it is no picture.
	 */
	public Bitmap getCacheBitmap(String path, ImageCacheParams params) {
		if (path == null || !new File(path).isFile()) {
			return null;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		// Reads only the size; no pixels are allocated.
		BitmapFactory.decodeFile(path, opts);
		int sample = 1;
		// Example: 4000x3000 with params 1000x750: sample 2 (2000x1500), then 4 (1000x750), stops
		// before 8 (500x375).
		while (opts.outWidth / (sample * 2) >= params.width
				&& opts.outHeight / (sample * 2) >= params.height) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opts);
	}

	public void clearCache() {
		mMemoryCache.evictAll();
	}

	/**
	 * Downloads url to savePath through a temporary file, so no partial file is left at savePath.
	 */
	public void downBitmapFormUrl(String url, String savePath) {
		// The download goes to a .tmp file beside savePath.
		File tmp = new File(savePath + ".tmp");
		tmp.getParentFile().mkdirs();
		try {
			URLConnection conn = new URL(url).openConnection();
			// Each of connect and read gives up after 15 s.
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(tmp);
			try {
				byte[] buffer = new byte[4096];
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
				}
			} finally {
				out.close();
				in.close();
			}
			// Reached only after the whole body was copied; a failure anywhere deletes the .tmp
			// and leaves savePath as it was.
			tmp.renameTo(new File(savePath));
		} catch (Exception e) {
			e.printStackTrace();
			tmp.delete();
		}
	}
}
