/*
 * Saves the crop mode as its enum string in a named preference and reads it back, with SCROLL as
 * the default.
 */
package com.synelin.amg.util;

import android.content.Context;

import com.synelin.amg.crop.ActivityCropWallpaper;

public class ModeOfCropUtils {

	private static final String PREF_NAME = "crop_mode_pref";
	private static final String PREF_KEY = "key_crop_mode";

	public static void setCropMode(Context ctx,ActivityCropWallpaper.CROP_MODE cropMode){
		MyPreferenceUtils.putString(ctx, PREF_NAME, PREF_KEY, cropMode.toString());
	}

	public static ActivityCropWallpaper.CROP_MODE getCropMode(Context ctx){
		String cropMode = MyPreferenceUtils.getString(ctx, PREF_NAME, PREF_KEY);
		ActivityCropWallpaper.CROP_MODE retMode = ActivityCropWallpaper.CROP_MODE.SCROLL;
		// A missing value gives SCROLL, a case-insensitive match of SCROLL gives SCROLL, and any
		// other stored string gives SINGLE.
		if(cropMode!=null){
			if(ActivityCropWallpaper.CROP_MODE.SCROLL.toString().equalsIgnoreCase(cropMode)){
				retMode = ActivityCropWallpaper.CROP_MODE.SCROLL;
			}
			else{
				retMode = ActivityCropWallpaper.CROP_MODE.SINGLE;
			}
		}

		return retMode;
	}
}
