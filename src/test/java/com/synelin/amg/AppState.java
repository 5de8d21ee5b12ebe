package com.synelin.amg;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.synelin.amg.cache.ImageCache;
import com.synelin.amg.util.MyFileUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Test helpers: a fresh app state per test, waiting on background work, following intents. */
public final class AppState {

	/** Robolectric keeps the app's statics between tests: start each test from a clean device. */
	public static void reset() {
		// Dropping the shared object and the per-class objects makes the next getShareObject build
		// them again.
		DataListOfWallpaper.shareWallpaperDataList = null;
		DataListOfWallpaper.dataObjectList.clear();
		MyFileUtils.init();
		// Set after init() so file paths point into this test's files directory.
		MyFileUtils.mfilesDirPath = MyApp.getInstance().getFilesDir() + "/";
		ImageCache.getInstance().clearCache();
		MyApp.singleStatus = false;
		MyApp.uri = null;
		MyApp.uriLists = null;
		// Robolectric's MediaPlayer plays a source only once it knows its length.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
	}

	/** Starts the app from its launcher, as a user does, and returns the screen it opens. */
	public static <T extends Activity> T launch() throws Exception {
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.synelin.amg");
		Activity first = Robolectric.buildActivity(ActivityFirstStart.class, launcher).setup().get();
		return follow(first);
	}

	/** Runs the main looper until the condition holds (background threads post to it). */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// At most 400 rounds of 25 ms: about 10 s of real time and the same span of looper time.
		for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
			// The real sleep lets background threads run; idleFor then runs what they posted to
			// the main looper.
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
		}
		if (!condition.getAsBoolean()) {
			throw new AssertionError("condition not reached");
		}
	}

	/** Wallpapers from the main screen: the splash copies and parses, then opens the home screen. */
	public static <T extends Activity> T openWallpapers() throws Exception {
		StubServer.start();
		Activity main = launch();
		main.findViewById(R.id.main_wallpapers_btn).performClick();
		Activity splash = follow(main);
		// The splash works in the background, so wait until it has asked for the next screen.
		waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
		return follow(splash);
	}

	/** Starts the activity that the given one asked for last, as the system would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T follow(Activity from) throws Exception {
		// This takes the intent off the queue; if nothing was started it is null and the lookup
		// throws.
		Intent next = shadowOf(from).getNextStartedActivity();
		Class<T> cls = (Class<T>) Class.forName(next.getComponent().getClassName());
		return Robolectric.buildActivity(cls, next).setup().get();
	}
}
