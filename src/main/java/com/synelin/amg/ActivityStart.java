/*
 * Splash screen that plays a logo animation while a background task prepares the wallpaper
 * catalogue, then opens the home display. onCreate reads the package version name and starts
 * ParseTask, whose doInBackground calls parseWallpaperData. That method compares the stored
 * catalogue version with the installed one to choose between reloading cached class files and
 * re-parsing the bundled index. onPostExecute sends LOADING_END to taskHandler, which starts
 * ActivityFragmtHomeDisplay and finishes this activity, so the switch waits on parsing rather than
 * on the animation.
 */
package com.synelin.amg;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.synelin.amg.ui.ActivityFragmtHomeDisplay;
import com.synelin.amg.util.MyFileUtils;

import java.io.File;

public class ActivityStart extends Activity implements
		Animation.AnimationListener {
	private Animation anim;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.lanuch_logo);

		try {
			// Any failure is ignored, and versionName keeps its field initial value.
			versionName = getPackageManager().getPackageInfo(getPackageName(),
					0).versionName;
		} catch (Exception ex) {
		}

		// Builds the path under external storage as wallpapers/<package>/localhome; here it is
		// only logged.
		paths = Environment.getExternalStorageDirectory().getAbsolutePath()
				+ "/wallpapers" + File.separator
				+ MyApp.getInstance().getPackageName() + "/localhome";

		Log.e("test", "paths = " + paths);

		ImageView logo = (ImageView) findViewById(R.id.iv_lanuch_img);

		anim = AnimationUtils.loadAnimation(this, R.anim.anim_lanuch);
		// The 7000 ms duration overrides the resource's own duration. Navigation is driven by
		// ParseTask, not by this animation.
		anim.setDuration(7000);

		startCopy = true;

		ParseTask parseTask = new ParseTask();
		parseTask.execute();


		Log.e("2014-05-30", "duration---->" + anim.getDuration());

		logo.startAnimation(anim);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationEnd(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

	private boolean startStatus = false;
	public final static int LOADING_END = 1052;
	public final static int START_INTENT = 1053;

	private boolean startCopy = false;

	private String show;
	private String paths;

	/**
	 * Created with the no-argument constructor while the activity is constructed on the main
	 * thread, so messages are handled on the main looper, where starting activities is allowed.
	 */
	private final Handler taskHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// LOADING_END navigates at once after parsing completes.
			case LOADING_END:
				startStatus = true;
				Intent go = new Intent();
				go.setClass(ActivityStart.this, ActivityFragmtHomeDisplay.class);
				ActivityStart.this.startActivity(go);
				ActivityStart.this.finish();

				break;

			case START_INTENT:
				// START_INTENT performs the same navigation, but only after a 2500 ms delay.
				taskHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						Intent go = new Intent();
						go.setClass(ActivityStart.this,
								ActivityFragmtHomeDisplay.class);
						ActivityStart.this.startActivity(go);
						ActivityStart.this.finish();
					}
				}, 2500);

				break;
			}
		};

	};

	private boolean helloStatus = true;

	/**
	 * Raw AsyncTask, so parameters, progress and result are all plain Objects.
	 */
	private class ParseTask extends AsyncTask {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Object doInBackground(Object... params) {
			try {
				// Exceptions are swallowed so that onPostExecute still runs and navigation happens
				// even when parsing fails.
				parseWallpaperData();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			taskHandler.sendEmptyMessage(LOADING_END);

			super.onPostExecute(result);
		}

		@Override
		protected void onProgressUpdate(Object... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}

	private String assetDir = "image";
	private String versionName = "";

	/**
	 * Runs on the background thread. It decides whether the shared catalogue needs rebuilding,
	 * copies the local images, then either warms the cache or re-parses.
	 */
	private void parseWallpaperData() {
		DataListOfWallpaper mDataList = DataListOfWallpaper.getShareObject();

		if (mDataList == null) {
			MyApp.showLog("dataList is null...");
			return;
		}

		// Matching versions (ignoring case) allow the cached catalogue to be reused. A different
		// version marks an update and records the new version; for example, stored "1.2" against
		// installed "1.3" sets updateStatus to true and pkgVersion to "1.3". A null on either side
		// forces an update and stores "t".
		if (mDataList.pkgVersion != null && versionName != null) {
			if (mDataList.pkgVersion.equalsIgnoreCase(versionName)) {
				mDataList.updateStatus = false;
			} else {
				mDataList.updateStatus = true;
				mDataList.pkgVersion = versionName;
			}
		} else {
			mDataList.updateStatus = true;
			mDataList.pkgVersion = "t";
		}

		// The local images are copied in both branches, before the catalogue is loaded.
		MyFileUtils.copyLocalImage();

		Log.e("test", "dataList.getDataCount() " + mDataList.getDataCount());

		// Reuse needs both no update and at least one class. Otherwise DataParse rebuilds the
		// catalogue from config_data/index.dat and the image asset folder.
		if (!mDataList.updateStatus && mDataList.getDataCount() >= 1) {
			mDataList.loadAllDataCache();
		} else {
			DataListOfWallpaper.DataParse(mDataList);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 0 resets helloStatus to true.
		if (requestCode == 0) {
			helloStatus = true;
		}
	}

}
