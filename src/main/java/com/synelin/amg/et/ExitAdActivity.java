/*
 * Shows an exit screen that either asks the user once to rate the app or shows an interstitial ad
 * before the process ends. onCreate counts visits to this screen and stores the time of the first
 * visit through PreferenceUtil. It then either opens the rating dialog in quitSystem or takes the
 * ad path through loadInterstitial. On the ad path the listener decides the ending: a loaded ad is
 * shown, and a closed or failed ad calls exit and then System.exit.
 */
package com.synelin.amg.et;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.synelin.amg.R;
import com.synelin.amg.cache.ImageCache;
import com.synelin.amg.util.AdsIdUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Calendar;
import java.util.Date;

public class ExitAdActivity extends Activity {
	private static final String LOG_TAG = "InterstitialSample";
	/**
	 * Set once the rating dialog has been shown; while it is true, only the ad path runs.
	 */
	private static final String AppraiseKey = "AppraiseKey";
	/**
	 * Counts how many times onCreate has run.
	 */
	private static final String AppNumKey = "AppNumKey";
	/**
	 * Epoch milliseconds of the first visit, stored as a string.
	 */
	private static final String AppRunTimeKey = "AppRunTimeKey";
	private static final String ExitPrefName = "ExitPrefName";
	private InterstitialAd interstitialAd;
	private Dialog infoDialog = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.exit);

		// getInt returns 0 for an absent key, so the first visit yields num 1.
		int num = PreferenceUtil.getInt(this, ExitPrefName, AppNumKey);
		num++;
		PreferenceUtil.putInt(this, ExitPrefName, AppNumKey, num);

		long mTimer = getMillis(new Date());
		// Only the first visit records its time, so the 24-hour window below is measured from the
		// first visit, not the latest one.
		if (num == 1) {
			PreferenceUtil.putString(this, ExitPrefName, AppRunTimeKey,
					"" + mTimer);
		}

		// One day in milliseconds: 24 * 60 * 60 * 1000 = 86,400,000.
		long validTimer = 24 * 60 * 60 * 1000L;

		boolean isShow = PreferenceUtil
				.getBoolean(this, ExitPrefName, AppraiseKey);
		// Reads back the string written when num was 1, so this relies on that first write having
		// happened in this same preference file.
		long lastTimer = Long.valueOf(PreferenceUtil.getString(this,
				ExitPrefName, AppRunTimeKey));
		Log.e("ExitAdActivity", "@@num " + num + " isShow " + isShow
				+ " lastTimer " + lastTimer);
		// Example: a second visit 25 hours after the first gives a difference of 90,000,000, which
		// is more than 86,400,000, so the rating dialog appears. A second visit after 2 hours
		// shows the ad instead.
		if (!isShow && (num > 1) && ((mTimer - lastTimer) > validTimer)) {
			quitSystem();
		} else {
			Log.e(LOG_TAG, "onAdLoaded ming");
			// The ad object exists only on this branch, so loadInterstitial must not run after
			// quitSystem.
			interstitialAd = new InterstitialAd(this);
			interstitialAd.setAdUnitId(AdsIdUtils.str_Ads_ExitPage);

			// Set the AdListener.
			interstitialAd.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {
					Log.e(LOG_TAG, "onAdLoaded");
					// The ad is shown only once loaded, and not after the user has left this
					// screen; until then the exit layout stays on screen.
					if (!isFinishing())
						interstitialAd.show();
				}

				@Override
				public void onAdFailedToLoad(int errorCode) {
					Log.e(LOG_TAG, "onAdFailedToLoad");
					// Load failure ends the process too, so exit never hangs waiting for an ad,
					// unless the user has already gone back into the app.
					if (!isFinishing()) {
						exit();
						System.exit(0);
					}
				}

				@Override
				public void onAdClosed() {
					Log.e(LOG_TAG, "onAdClosed");
					exit();
					System.exit(0);
				}
			});
			loadInterstitial();
		}
	}

	public void loadInterstitial() {
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitialAd.loadAd(adRequest);
	}

	/**
	 * Finishes the activity without ending the process; the ad callbacks call System.exit
	 * themselves.
	 */
	private void exit() {
		finish();
		ImageCache.getInstance().clearCache();
	}

	/**
	 * Back leaves through exit without System.exit, and the isFinishing checks in the listener
	 * then stop a late show or exit.
	 */
	@Override
	public void onBackPressed() {
		exit();
	}

	public void quitSystem() {
		getPackageManager();
		final String packagename = getPackageName();

		new AlertDialog.Builder(this)
				.setTitle(getResources().getString(R.string.txt_quit_title))
				.setMessage(getResources().getString(R.string.txt_rate))
				.setIcon(R.drawable.ic_launcher)
				.setPositiveButton(
						getResources().getString(R.string.btn_rate_quit),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								exit();
							}
						})
				.setNegativeButton(
						getResources().getString(R.string.btn_rate),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// Opens the store page for this package; if no app handles the
								// market scheme, the exception is printed and the activity still
								// exits.
								Intent intent = new Intent(
										Intent.ACTION_VIEW,
										Uri.parse("market://details?id="
												+ packagename));
								try {
									startActivity(intent);
								} catch (ActivityNotFoundException e) {
									e.printStackTrace();
								}
								exit();
							}
						}).show();
		// Recorded right after show returns, before any button is pressed, so later visits take
		// the ad path however the dialog is dismissed.
		PreferenceUtil.putBoolean(this, ExitPrefName, AppraiseKey, true);
	}

	/**
	 * Sets a Calendar to the date and returns its epoch milliseconds.
	 */
	public static long getMillis(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		return c.getTimeInMillis();
	}
}
