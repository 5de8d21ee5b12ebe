package com.synelin.amg.cache;

/**
 * The size a cached picture is decoded at, at most.
 */
public class ImageCacheParams {
	/**
	 * Pixels. getCacheBitmap samples down only while both sides stay at least this large.
	 */
	public final int width;
	public final int height;

	public ImageCacheParams(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
