/*
 * Runs once at launch to prepare shared app state, then hands off to another screen and finishes
 * itself. onCreate loads ad info and stores the screen and wallpaper sizes in static MyApp fields.
 * It sets the MyFileUtils files directory before the config file is initialised, then flags single
 * mode from a list of device models in an asset. A string resource compared with "ABCD" picks
 * ActivityMain or ActivityStart and sets MyApp.ONLY_WALLPAPER to match.
 */
package com.synelin.amg;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;

import com.synelin.amg.recommended.AdObjectNewList;
import com.synelin.amg.util.MyFileUtils;

import java.io.InputStream;

public class ActivityFirstStart extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout_first_lanuch);

		AdObjectNewList.InitADInfo();

		getDisplayInfo();

		MyFileUtils.init();
		// The path is assigned after init() and before initConfigFile() and InitModel(), so later
		// file work resolves under the app's private files directory.
		MyFileUtils.mfilesDirPath = getFilesDir() + "/";

		MyFileUtils myFileUtils = new MyFileUtils();
		myFileUtils.initConfigFile();

		InitModel();

		String launchFlag = getResources().getString(R.string.aaaa);

		Intent intent = new Intent();

		// Only an exact match goes to ActivityMain; any other resource value routes to
		// ActivityStart with ONLY_WALLPAPER set to true.
		if(launchFlag.equals("ABCD")) {
			intent.setClass(ActivityFirstStart.this, ActivityMain.class);
			MyApp.ONLY_WALLPAPER = false;
		}else{
			intent.setClass(ActivityFirstStart.this, ActivityStart.class);
			MyApp.ONLY_WALLPAPER = true;
		}

		startActivity(intent);
		// Finishing removes this screen from the back stack, so Back from the next screen does not
		// return here.
		finish();
	}

	private void getDisplayInfo()
	{
		Display currentDisplay = getWindowManager().getDefaultDisplay();
		DisplayMetrics mDisplayMetrics = new DisplayMetrics();

		currentDisplay.getMetrics(mDisplayMetrics);
		// Thumbnail width is 65% of the screen width, and the height keeps a 16:10 ratio after
		// integer division. For a 1080 px screen, wpx = 702 and hpx = (702/16)*10 = 43*10 = 430.
		int wpx = (int)(mDisplayMetrics.widthPixels * 0.65);
		int hpx = (wpx / 16) * 10;

		MyApp.imgWidthpx = wpx;
		MyApp.imgHeightpx = hpx;
		MyApp.screenWidthpx = mDisplayMetrics.widthPixels;
		MyApp.screenHeightpx = mDisplayMetrics.heightPixels;

		MyApp.showLog("App.imgWidthpx = "+MyApp.imgWidthpx+" App.imgHeightpx  ="+MyApp.imgHeightpx);

		WallpaperManager wpManager = WallpaperManager.getInstance(ActivityFirstStart.this);
		MyApp.desiredMinimumWidth = wpManager.getDesiredMinimumWidth();
		MyApp.DesiredMinimumHeight = wpManager.getDesiredMinimumHeight();
	}

	// Sets single mode when the device model contains one of the listed model names.
	private void InitModel() {
		InputStream in = null;

		try {
			in = getAssets().open("config_data/testmode.dat");
			byte[] btBuffer = MyFileUtils.encodeStream(in);
			String dataInfo = new String(btBuffer);
			// The asset holds comma-separated model substrings, and a match anywhere in
			// Build.MODEL sets singleStatus. This method only ever sets the flag to true, so a
			// miss leaves its earlier value.
			String[] modeArray = dataInfo.split(",");
			TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

			String nowModel = android.os.Build.MODEL;

			for (int i = 0; i < modeArray.length; i++) {
				if (-1 != nowModel.indexOf(modeArray[i])) {
					MyApp.singleStatus = true;
					break;
				}
			}

		} catch (Exception ex) {
			// A missing or unreadable asset is printed and leaves singleStatus unchanged.
			ex.printStackTrace();
		} finally {
			// Errors while closing the stream are swallowed.
			try {
				if (in != null) {
					in.close();
				}
			}catch (Exception ex) {}
		}
	}
}
