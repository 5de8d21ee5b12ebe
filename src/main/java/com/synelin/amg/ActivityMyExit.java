/*
 * Exit screen that tries to show an interstitial ad before the app closes. onCreate builds the ad
 * with the exit-page unit id and starts loading it. If the ad loads, the activity clears the image
 * cache, finishes and then shows the ad. If loading fails, a rate-or-quit dialog appears instead,
 * and both of its buttons end in ExitSystem.
 */
package com.synelin.amg;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.synelin.amg.cache.ImageCache;
import com.synelin.amg.util.AdsIdUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class ActivityMyExit extends Activity {

	private InterstitialAd interstitialAd;  
	private static final String LOG_TAG = "ExitPage";  

	@Override
	public void onCreate(Bundle savedInstanceState){  

		super.onCreate(savedInstanceState);  

		setContentView(R.layout.exit); 


		interstitialAd = new InterstitialAd(this);  
		interstitialAd.setAdUnitId(AdsIdUtils.str_Ads_ExitPage);


		interstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				Log.d(LOG_TAG, "onAdLoaded");
				// ExitSystem runs before show(), so the activity is already finishing when the
				// interstitial appears.
				ExitSystem();
				interstitialAd.show();
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				// The isFinishing check avoids building a dialog on an activity that is already
				// closing.
				if(!isFinishing())
					quitSystem();
			}

		});       

		AdRequest adRequest = new AdRequest.Builder().build();  

		interstitialAd.loadAd(adRequest);

	}

	/**
	 * Clears the shared image cache, then finishes. It is called from the ad-loaded callback and
	 * from both dialog buttons.
	 */
	private void ExitSystem(){
		ImageCache.getInstance().clearCache();

		finish();
	}

	public void quitSystem() {

		PackageManager mPackageManager = getPackageManager();
		String mPackageName = getPackageName();

		new AlertDialog.Builder(ActivityMyExit.this)
		.setTitle(getResources().getString(R.string.txt_quit_title))
		.setMessage(getResources().getString(R.string.txt_rate))
		.setIcon(R.drawable.ic_launcher)
		.setPositiveButton(getResources().getString(R.string.btn_rate_quit), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				ExitSystem();
			}
		}).setNegativeButton(getResources().getString(R.string.btn_rate), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {

				Intent intent = new Intent(Intent.ACTION_VIEW,
						Uri.parse("market://details?id=" + mPackageName));
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}

				ExitSystem();
			}
		}).show();
	}

}
