/*
 * Holds two public, mutable static ad unit identifier strings.
 */
package com.synelin.amg.util;

public class AdsIdUtils {

	public static String MY_AD_UNIT_ID = "YOUR_AD_UNIT_ID";

	public static String str_Ads_ExitPage = "YOUR_EXIT_PAGE_AD_UNIT_ID";
}
