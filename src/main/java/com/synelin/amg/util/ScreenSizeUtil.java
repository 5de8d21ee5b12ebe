/*
 * Reads the display size in pixels once, from the resources of the first context passed to
 * getInstance, and serves it from a lazily made shared instance. Contexts passed later are
 * ignored, so the numbers stay as first read, for example after a rotation.
 */
package com.synelin.amg.util;

import android.content.Context;
import android.util.DisplayMetrics;

public class ScreenSizeUtil {

	private static ScreenSizeUtil mInstance;

	private final int mScreenWidth;
	private final int mScreenHeight;

	/**
	 * Public, so callers can also build a fresh instance that reads the current size.
	 */
	public ScreenSizeUtil(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		mScreenWidth = metrics.widthPixels;
		mScreenHeight = metrics.heightPixels;
	}

	public static synchronized ScreenSizeUtil getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new ScreenSizeUtil(context);
		}
		return mInstance;
	}

	public int getScreenWidth() {
		return mScreenWidth;
	}

	public int getScreenHeight() {
		return mScreenHeight;
	}
}
