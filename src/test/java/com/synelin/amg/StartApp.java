/*
 * Runs as a Robolectric test so that the app has an Android environment to run in. It starts the
 * stub server first, so requests made while screens open get answers. It then prints each screen
 * class as it starts and the visible texts of the last one.
 */
package com.synelin.amg;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start command (start.sh), not a test: launches the manifest's launcher activity as the
 * system would, follows each screen it opens, and prints the last one and the texts it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		StubServer.start();
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity activity = null;
		// Each screen is built through its full lifecycle, and the intent it started, if any,
		// names the next one; the loop ends on a screen that starts nothing.
		while (intent != null) {
			Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName())
					.asSubclass(Activity.class);
			System.out.println("started: " + cls.getName());
			activity = Robolectric.buildActivity(cls, intent).setup().get();
			intent = shadowOf(activity).getNextStartedActivity();
		}
		System.out.println("screen reached: " + activity.getClass().getName());
		printTexts(activity.getWindow().getDecorView());
	}

	private static void printTexts(View view) {
		// An invisible view is skipped together with all its children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Buttons are TextViews, so their labels print too; children are visited depth-first in
		// their order.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  text: " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
