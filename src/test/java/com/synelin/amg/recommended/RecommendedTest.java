/*
 * Robolectric tests for the recommended-apps list. The first test goes from the main screen's
 * button to the list. It checks the three rows' text, rating and downloaded icons, then follows
 * each row's click to a web page, a market link or a confirmed download whose completion broadcast
 * starts an installer. Another test counts the list's animation threads over the screen's
 * lifecycle, and a third checks the rating an item derives from its score. setUp resets app state
 * and starts StubServer before each test.
 */
package com.synelin.amg.recommended;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getField;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.synelin.amg.ActivityMain;
import com.synelin.amg.AppState;
import com.synelin.amg.MyApp;
import com.synelin.amg.R;
import com.synelin.amg.StubServer;
import com.synelin.amg.cache.UrlImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class RecommendedTest {

	@Before
	public void setUp() throws Exception {
		// App state is reset before the stub server starts, so every test opens the list from the
		// same shipped items.
		AppState.reset();
		StubServer.start();
	}

	/**
	 * The row is built straight from the adapter with no recycled view, so its children can be
	 * read without the list laying it out.
	 */
	private static View row(ListView list, int i) {
		return list.getAdapter().getView(i, null, list);
	}

	@Test
	public void freshInstallListsTheShippedItemsAndEachLinkGoesWhereItSays() throws Exception {
		ActivityMain main = AppState.launch();
		main.findViewById(R.id.main_recommended_btn).performClick();
		ActivityObjectList screen = AppState.follow(main);
		ListView list = screen.getListView();
		assertEquals(3, list.getAdapter().getCount());
		View first = row(list, 0);
		assertEquals("Reader", ((TextView) first.findViewById(R.id.common_text)).getText().toString());
		assertEquals("Books and stories to read offline",
				((TextView) first.findViewById(R.id.common_text_note)).getText().toString());
		assertEquals(4.5f, ((RatingBar) first.findViewById(R.id.ratingBar1)).getRating(), 0.01);
		assertEquals("10,000+ | 2.1MB", ((TextView) first.findViewById(R.id.common_text_down)).getText().toString());
		// Each row's icon must both exist as icon1.png to icon3.png under base/Apps and show in
		// its view; waitFor polls until both hold.
		for (int i = 0; i < 3; i++) {
			UrlImageView iconView = (UrlImageView) row(list, i).findViewById(R.id.common_icon);
			File icon = new File(MyApp.getSdcardDir() + "base/Apps/icon" + (i + 1) + ".png");
			AppState.waitFor(() -> icon.isFile() && iconView.getDrawable() != null);
		}

		// Rows 0 and 2 open their link at once, a web page and a market details URI, and the
		// started intent's data string is that link.
		list.performItemClick(first, 0, 0);
		assertEquals("http://www.bookserver.example/reader.html",
				shadowOf(screen).getNextStartedActivity().getDataString());
		list.performItemClick(row(list, 2), 2, 2);
		assertEquals("market://details?id=com.example.clock",
				shadowOf(screen).getNextStartedActivity().getDataString());

		// Row 1 asks first; confirming must enqueue exactly one DownloadManager request, whose id
		// the screen keeps in its private lastDownload field, read here by reflection.
		list.performItemClick(row(list, 1), 1, 1);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Download Puzzle?", shadowOf(ask).getTitle().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs whatever the dialog's click posted before the request count
		// is checked.
		shadowOf(Looper.getMainLooper()).idle();
		DownloadManager dm = (DownloadManager) screen.getSystemService(Context.DOWNLOAD_SERVICE);
		ShadowDownloadManager shadowDm = shadowOf(dm);
		assertEquals(1, shadowDm.getRequestCount());
		long id = getField(screen, "lastDownload");
		DownloadManager.Request request = shadowDm.getRequest(id);
		assertNotNull(request);
		assertEquals("http://www.bookserver.example/puzzle.apk", shadowOf(request).getUri().toString());

		// The shadow download manager writes no file, so the test creates an empty one at the
		// request's destination before broadcasting completion for that id; the screen must then
		// start an activity typed as an Android package archive.
		File apk = new File(shadowOf(request).getDestination().getPath());
		apk.getParentFile().mkdirs();
		apk.createNewFile();
		screen.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
				.putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
		shadowOf(Looper.getMainLooper()).idle();
		Intent install = shadowOf(screen).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());

		// A second confirmed download must add a second request rather than reuse the first.
		list.performItemClick(row(list, 1), 1, 1);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("a second download after the first", 2, shadowDm.getRequestCount());
		long second = getField(screen, "lastDownload");
		// The second download is removed before its completion is broadcast, and the test expects
		// no activity to be started for it.
		dm.remove(second);
		screen.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
				.putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, second));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull("a removed download installs nothing", shadowOf(screen).getNextStartedActivity());
	}

	/**
	 * Counts stack frames of class ActivityObjectList.MyThread across all live threads; one thread
	 * with that class in several frames adds more than one, so tests compare against a count taken
	 * beforehand, not against zero.
	 */
	private static int animationThreads() {
		int n = 0;
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
			for (StackTraceElement frame : stack) {
				n += frame.getClassName().equals(ActivityObjectList.MyThread.class.getName()) ? 1 : 0;
			}
		}
		return n;
	}

	@Test
	public void leavingTheScreenEndsItsAnimationThread() throws Exception {
		int before = animationThreads();
		ActivityController<ActivityObjectList> screen = Robolectric.buildActivity(ActivityObjectList.class).setup();
		// The thread appears asynchronously, so the test waits for exactly one more than the
		// baseline, and after pause, stop and destroy waits for the count to fall back to it.
		AppState.waitFor(() -> animationThreads() == before + 1);
		screen.pause().stop().destroy();
		AppState.waitFor(() -> animationThreads() == before);
	}

	@Test
	public void scoreRaisesTheRating() {
		// The expected table gives the mapping: scores 0 to 3 rise from 3.5 in steps of 0.5 to
		// 5.0, and score 4 gives 3.5 again.
		AdObjectNew obj = new AdObjectNew("x");
		AdObjectNew.AdItem item = obj.new AdItem();
		float[] expected = { 3.5f, 4.0f, 4.5f, 5.0f, 3.5f };
		for (int score = 0; score <= 4; score++) {
			item.score = score;
			assertEquals(expected[score], item.getScore(), 0.001);
		}
	}
}
