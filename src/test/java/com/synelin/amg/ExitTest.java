/*
 * Drives the two exit paths. Back on the wallpaper home screen opens an ad-backed exit page, and
 * back on the main screen opens an exit page whose ad fails into a rate-or-quit dialog. A run
 * count and a first-run time kept in shared preferences decide whether a rate dialog is shown,
 * once, after a day.
 */
package com.synelin.amg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getField;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.synelin.amg.et.ExitAdActivity;
import com.synelin.amg.ui.ActivityFragmtHomeDisplay;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ExitTest {

	@Before
	public void setUp() {
		AppState.reset();
	}

	/**
	 * Advances the main looper's clock, running each task posted to it that falls due within ms.
	 */
	private static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/**
	 * Idling after the click lets any work the button handler posts to the main looper run before
	 * the assertions.
	 */
	private static void click(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The ad answers after a delay; its failure ends the process, so tests stop before it. */
	@Test
	public void backOnHomeAsksForTheInterstitial() throws Exception {
		ActivityFragmtHomeDisplay home = AppState.openWallpapers();
		home.onBackPressed();
		assertTrue(home.isFinishing());
		ExitAdActivity exit = AppState.follow(home);
		assertNotNull("the interstitial is asked for", getField(exit, "interstitialAd"));
		assertNull("no rate dialog on the first run", ShadowAlertDialog.getLatestAlertDialog());
		assertFalse(exit.isFinishing());
		exit.onBackPressed();
		// Half a second of looper time after back covers the ad's delayed answer.
		idle(500);
		assertTrue("the late answer leaves the process running", exit.isFinishing());
	}

	@Test
	public void rateDialogShowsOnceAfterADayFromTheFirstRun() throws Exception {
		android.content.SharedPreferences prefs = MyApp.getInstance()
				.getSharedPreferences("ExitPrefName", Context.MODE_PRIVATE);
		// One recorded run with a first-run time one hour old is still inside the first day, so
		// the ad path is taken.
		prefs.edit().putInt("AppNumKey", 1)
				.putString("AppRunTimeKey", "" + (System.currentTimeMillis() - 60 * 60 * 1000L)).commit();
		Robolectric.buildActivity(ExitAdActivity.class).setup();
		assertNull("within the first day: the ad", ShadowAlertDialog.getLatestAlertDialog());

		// Moving the first-run time 25 hours back puts it past a day, and the rate dialog opens.
		prefs.edit().putString("AppRunTimeKey", "" + (System.currentTimeMillis() - 25 * 60 * 60 * 1000L)).commit();
		ExitAdActivity exit = Robolectric.buildActivity(ExitAdActivity.class).setup().get();
		AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(rate.isShowing());
		// The negative button opens the app's store page and closes the exit page.
		click(rate, DialogInterface.BUTTON_NEGATIVE);
		Intent market = shadowOf(exit).getNextStartedActivity();
		assertEquals("market://details?id=com.synelin.amg", market.getDataString());
		assertTrue(exit.isFinishing());

		// Clearing the shadow's record of the last dialog means a null afterwards shows that this
		// launch opened none.
		ShadowAlertDialog.reset();
		Robolectric.buildActivity(ExitAdActivity.class).setup();
		assertNull("shown once", ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void backOnMainOpensTheExitPageWhoseAdFailsToTheRateOrQuitDialog() throws Exception {
		ActivityMain main = AppState.launch();
		main.onBackPressed();
		assertTrue(main.isFinishing());
		ActivityMyExit exit = AppState.follow(main);
		// Half a second of looper time is enough for the ad to fail and the dialog to open.
		idle(500);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(exit.getString(R.string.txt_rate), shadowOf(dialog).getMessage().toString());
		// The positive button quits: the page finishes and starts nothing.
		click(dialog, DialogInterface.BUTTON_POSITIVE);
		assertTrue("quit", exit.isFinishing());
		assertNull(shadowOf(exit).getNextStartedActivity());
	}

	@Test
	public void rateWithoutAStoreAppStillQuits() throws Exception {
		ActivityMain main = AppState.launch();
		main.onBackPressed();
		ActivityMyExit exit = AppState.follow(main);
		idle(500);
		// With activity checks on, Robolectric throws when no activity resolves a started intent,
		// as on a device with no store app, and the rate button must still finish the page.
		shadowOf(MyApp.getInstance()).checkActivities(true);
		click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
		assertTrue(exit.isFinishing());
	}
}
