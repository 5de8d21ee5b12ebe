package com.synelin.amg;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.synelin.amg.cache.ImageCache;
import com.synelin.amg.util.MyFileUtils;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Test helpers: a fresh app state per test, waiting on background work, following intents. */
public final class AppState {

	/** Robolectric keeps the app's statics between tests: start each test from a clean device. */
	public static void reset() {
		DataListOfWallpaper.shareWallpaperDataList = null;
		DataListOfWallpaper.dataObjectList.clear();
		MyFileUtils.init();
		MyFileUtils.mfilesDirPath = MyApp.getInstance().getFilesDir() + "/";
		ImageCache.getInstance().clearCache();
		MyApp.singleStatus = false;
		MyApp.uri = null;
		MyApp.uriLists = null;
	}

	/** Runs the main looper until the condition holds (background threads post to it). */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
		}
		if (!condition.getAsBoolean()) {
			throw new AssertionError("condition not reached");
		}
	}

	/** Starts the activity that the given one asked for last, as the system would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T follow(Activity from) throws Exception {
		Intent next = shadowOf(from).getNextStartedActivity();
		Class<T> cls = (Class<T>) Class.forName(next.getComponent().getClassName());
		return Robolectric.buildActivity(cls, next).setup().get();
	}
}
