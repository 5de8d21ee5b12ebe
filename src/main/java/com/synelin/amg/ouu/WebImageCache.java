/*
 * Two-level bitmap cache keyed by a string that also serves as a file name. Lookups try the
 * in-memory MemoryCache first, then a folder under the app's cache directory, then two fixed
 * folders from MyFileUtils. Stores go to memory at once and to the cache folder later, on one
 * background thread, so a file can appear after a later get has already missed it. The constructor
 * creates the cache folder, and whether it exists decides if disk reads and writes happen at all.
 */
package com.synelin.amg.ouu;

import android.content.Context;
import android.graphics.Bitmap;

import com.synelin.amg.util.MyFileUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class WebImageCache {
	private final static String DISK_CACHE_PATH = "/web_image_cache/";

	/**
	 * 
	 * 是否启用SD缓存
	 */
	private boolean diskCacheEnabled = false;
	private String diskCachePath;
	private MemoryCache memoryCache = new MemoryCache();
	private ExecutorService writeThread;

	public WebImageCache(Context context) {
		context = context.getApplicationContext();
		diskCachePath = context.getCacheDir().getAbsolutePath() + DISK_CACHE_PATH;
		File outFile = new File(diskCachePath);
		outFile.mkdirs();
		// mkdirs returns false when the folder already exists, so the flag comes from exists(),
		// which covers both a new folder and an existing one.
		diskCacheEnabled = outFile.exists();
		// A single thread runs the queued file writes one at a time, in the order put was called.
		writeThread = Executors.newSingleThreadExecutor();
	}

	public String getDiskCachePath() {
		return diskCachePath;
	}

	public Bitmap get(String url) {
		Bitmap bitmap = getBitmapFromMemory(url);
		if (bitmap == null) {
			bitmap = getBitmapFromDisk(url);
			if (bitmap == null) {
				bitmap = this.getBitmapFromSD(url);
			}
		}
		return bitmap;
	}

	public void put(String url, Bitmap bitmap) {
		cacheBitmapToMemory(url, bitmap);
		cacheBitmapToDisk(url, bitmap);
	}

	public void remove(String url) {
		if (url != null) {
			memoryCache.remove(url);
			// The key is used directly as the file name, matching the path built by the disk write
			// and by getFilePath.
			File f = new File(diskCachePath, url);
			if (f.exists() && f.isFile()) {
				f.delete();
			}
		}
	}

	/**
	 * Only the memory layer is emptied; files in the cache folder stay and get still finds them.
	 */
	public void clear() {
		memoryCache.clear();
	}
	

	/**
	 * 缓存至内存
	 * 
	 * @param url
	 * @param bitmap
	 */
	private void cacheBitmapToMemory(String url, Bitmap bitmap) {
		memoryCache.put(url, bitmap);
	}

	/**
	 * 异步缓存至磁盘
	 * 
	 * @param url
	 * @param bitmap
	 */
	private void cacheBitmapToDisk(final String url, final Bitmap bitmap) {
		writeThread.execute(new Runnable() {
			@Override
			public void run() {
				if (!diskCacheEnabled) {
					return;
				}
				
				File file=new File(diskCachePath,url);
				BufferedOutputStream ostream=null;
				try {
						// Any existing file for the key is overwritten with a JPEG at quality 100,
						// written through a 2 KB buffer and flushed and closed in finally.
						ostream = new BufferedOutputStream(new FileOutputStream(file), 2*1024);
						bitmap.compress(Bitmap.CompressFormat.JPEG, 100, ostream);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}finally{ 
					if(ostream!=null){
						try {
							ostream.flush();
							ostream.close();
						} catch (IOException e) {
						}
				    }	
				}
			}
		});
	}

	/**
	 * 从内存中获取Bitmap对象
	 * 
	 * @param url
	 * @return
	 */
	private Bitmap getBitmapFromMemory(String url) {
		return memoryCache.get(url);
	}

	/**
	 * 从文件中获取图片
	 * 
	 * @param url
	 * @return
	 */
	private Bitmap getBitmapFromDisk(String url) {
		Bitmap bitmap = null;
		
		if (diskCacheEnabled) {
			String filePath = getFilePath(url);
			File file = new File(filePath);
			if (file.exists()) {
				// The bitmap is built from the file path by BmpOptions.getOptions; a missing file
				// leaves the result null so get falls through to the next source.
				bitmap = BmpOptions.getOptions(filePath);
			}
		}
		 
		return bitmap;
	}
	
	private Bitmap getBitmapFromSD(String url) {
		//SD卡应用目录
		Bitmap bitmap = null;
		if (diskCacheEnabled) {
			// Fallback lookup: the download folder is tried first, then the local folder, each
			// path being the folder string plus the key.
			File file=new File(MyFileUtils.mDownloadDir + url);
			if(file.exists()){
				bitmap = BmpOptions.getOptions(MyFileUtils.mDownloadDir + url);
			}else{
				file=new File(MyFileUtils.mLocalDir + url);
				if(file.exists()){
					bitmap = BmpOptions.getOptions(MyFileUtils.mLocalDir + url);
				}
			}
		}
		return bitmap;
	}

	/**
	 * 获取文件存储路径
	 * 
	 * @param url
	 * @return
	 */
	public String getFilePath(String url) {
		// diskCachePath ends with a slash, so plain concatenation gives the same path as new
		// File(diskCachePath, url).
		return diskCachePath + url;
	}

	
}
