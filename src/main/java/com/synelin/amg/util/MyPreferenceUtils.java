package com.synelin.amg.util;

import android.content.Context;
import android.content.SharedPreferences;

public class MyPreferenceUtils
{

	/*
	 * Get String type value from SharePreferences.
	 */
	public static String getString(Context context, String preference,
			String key)
	{
		return getPreference(context, preference).getString(key, null);
	}

	/*
	 * Put String type value to SharePreferences.
	 */
	public static void putString(Context context, String preference,
			String key, String value)
	{
		// commit writes synchronously on the calling thread; its boolean result is ignored.
		getPreference(context, preference).edit().putString(key, value)
				.commit();
	}

	/*
	 * Remove the value from SharePreferences.
	 */
	public static void removeString(Context context, String preference,
			String key)
	{
		getPreference(context, preference).edit().remove(key).commit();
	}

	/*
	 * Get int type value from SharePreferences.
	 */
	public static int getInt(Context context, String preference, String key)
	{
		return getPreference(context, preference).getInt(key, -1);
	}

	/*
	 * Put int type value to SharePreference.
	 */
	public static void putInt(Context context, String preference, String key,
			int value)
	{
		getPreference(context, preference).edit().putInt(key, value).commit();
	}

	/*
	 * Remove the value from SharePreferences.
	 */
	public static void removeSInt(Context context, String preference, String key)
	{
		getPreference(context, preference).edit().remove(key).commit();
	}

	/*
	 * Get boolean type value from SharePreferences.
	 */
	public static boolean getBoolean(Context context, String preference,
			String key)
	{
		return getPreference(context, preference).getBoolean(key, false);
	}

	/*
	 * Put boolean type value to SharePreferences.
	 */
	public static void putBoolean(Context context, String preference,
			String key, boolean value)
	{
		getPreference(context, preference).edit().putBoolean(key, value)
				.commit();
	}

	/*
	 * Remove the value from SharePreferences.
	 */
	public static void removeBoolean(Context context, String preference,
			String key)
	{
		getPreference(context, preference).edit().remove(key).commit();
	}

	/*
	 * Clear all the value from SharePreferences.
	 */
	public static void clearAll(Context context, String preference)
	{
		getPreference(context, preference).edit().clear().commit();
	}

	/**
	 * Each named preference file is private to the app (MODE_PRIVATE).
	 */
	private static SharedPreferences getPreference(Context context,
			String preference)
	{
		return context.getSharedPreferences(preference, Context.MODE_PRIVATE);
	}
}
