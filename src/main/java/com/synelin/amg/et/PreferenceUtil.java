/*
 * Wraps the app's private SharedPreferences files in static helpers keyed by file name and key.
 * Every call opens the named file through getPreference and then either reads with a fixed default
 * or writes through an editor. Each write uses commit, which writes synchronously, and its boolean
 * result is dropped.
 */
package com.synelin.amg.et;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtil {

	/**
	 * Returns null when the key is absent, so callers that parse the value must have written it
	 * first.
	 */
	public static String getString(Context ctx, String fileName, String key) {
		return getPreference(ctx, fileName).getString(key, null);
	}


	public static void putString(Context ctx, String fileName, String key,
			String value) {
		getPreference(ctx, fileName).edit().putString(key, value).commit();
	}

	public static void removeString(Context ctx, String fileName, String key) {
		getPreference(ctx, fileName).edit().remove(key).commit();
	}


	/**
	 * An absent key reads as 0.
	 */
	public static int getInt(Context ctx, String fileName, String key) {
		return getPreference(ctx, fileName).getInt(key, 0);
	}

	public static void putInt(Context ctx, String fileName, String key,
			int value) {
		getPreference(ctx, fileName).edit().putInt(key, value).commit();
	}

	/**
	 * Removes the key whatever its type, the same as the other remove methods.
	 */
	public static void removeSInt(Context ctx, String fileName, String key) {
		getPreference(ctx, fileName).edit().remove(key).commit();
	}


	/**
	 * An absent key reads as false.
	 */
	public static boolean getBoolean(Context ctx, String fileName, String key) {
		return getPreference(ctx, fileName).getBoolean(key, false);
	}

	public static void putBoolean(Context ctx, String fileName, String key,
			boolean value) {
		getPreference(ctx, fileName).edit().putBoolean(key, value).commit();
	}

	public static void removeBoolean(Context ctx, String fileName, String key) {
		getPreference(ctx, fileName).edit().remove(key).commit();
	}

	/**
	 * Removes every key in the named file in one commit.
	 */
	public static void clearAll(Context ctx, String fileName) {
		getPreference(ctx, fileName).edit().clear().commit();
	}

	/**
	 * MODE_PRIVATE keeps the file to this app, and the same file name always opens the same file.
	 */
	private static SharedPreferences getPreference(Context ctx,
			String fileName) {
		return ctx.getSharedPreferences(fileName, Context.MODE_PRIVATE);
	}
}
