/*
 * Plays the three levels through the app. Each level is opened from the main screen and waits out
 * its loading view until the parts are cut. It is then driven by taps placed using the level's own
 * fields. The tests cover finding every part, the cost of a miss, the clock pausing behind the
 * back dialog, taps and leaving before the picture is ready, and running out of time.
 */
package com.synelin.amg.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getField;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.synelin.amg.ActivityMain;
import com.synelin.amg.AppState;
import com.synelin.amg.MyApp;
import com.synelin.amg.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class GameTest {

	@Before
	public void setUp() {
		AppState.reset();
	}

	/**
	 * Kept so that a test can drive the open level through pause, stop, restart and resume.
	 */
	private ActivityController<Activity> level;

	/** The level's button on the main screen; the level's controller drives its lifecycle. */
	@SuppressWarnings("unchecked")
	private Activity openLevel(int button) throws Exception {
		ActivityMain main = AppState.launch();
		main.findViewById(button).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		// The level's class comes from the intent the main screen started, and setup runs it
		// through create, start and resume.
		level = Robolectric.buildActivity((Class<Activity>) Class.forName(next.getComponent().getClassName()), next).setup();
		return level.get();
	}

	/** From the main screen, the level's button; then the loading view until the parts are cut. */
	private Activity startLevel(int button) throws Exception {
		Activity game = openLevel(button);
		// 2.6 s of looper time runs past the loading view, and the test then polls until hashMap
		// is set, since the cut can finish later.
		idle(2600);
		AppState.waitFor(() -> getField(game, "hashMap") != null);
		return game;
	}

	private static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private static void tap(Activity game, double x, double y) {
		View bg = getField(game, "mGameBgImg");
		// A down event alone counts as a tap, with x and y in the background view's coordinates.
		bg.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, (float) x, (float) y, 0));
	}

	private static void tapPart(Activity game, String xy) {
		// Parts are held as "x:y" in picture pixels, and the scale factors map them to view
		// pixels: "240:260" at a scale of 0.5 is (120, 130).
		String[] p = xy.split(":");
		double sw = getField(game, "mScaleW");
		double sh = getField(game, "mScaleH");
		tap(game, Integer.parseInt(p[0]) * sw, Integer.parseInt(p[1]) * sh);
	}

	/** A point of the picture in no part's rect. */
	private static void tapMiss(Activity game) {
		ArrayList<Rect> rects = getField(game, "mRects");
		View bg = getField(game, "mGameBgImg");
		// Scans a 5 px grid from (1, 1), row by row, and taps the first point that lies outside
		// every part's rect.
		for (int y = 1; y < bg.getHeight(); y += 5) {
			for (int x = 1; x < bg.getWidth(); x += 5) {
				boolean inside = false;
				for (Rect r : rects) {
					inside |= r.contains(x, y);
				}
				if (!inside) {
					tap(game, x, y);
					return;
				}
			}
		}
		throw new AssertionError("no free point");
	}

	private static String clock(Activity game) {
		return ((TextView) getField(game, "mGameTime")).getText().toString();
	}

	private static int seconds(Activity game) {
		String[] mmss = clock(game).split(":");
		// "04:50" gives 290 seconds.
		return Integer.parseInt(mmss[0]) * 60 + Integer.parseInt(mmss[1]);
	}

	@Test
	public void easyLevelAllPartsFoundThenAgainGoesToNextPictureWithScore() throws Exception {
		Activity game = startLevel(R.id.main_easy_btn);
		HashMap<Integer, String> parts = getField(game, "hashMap");
		assertEquals(3, parts.size());
		ImageView firstCut = (ImageView) game.findViewById(R.id.iv_game_easy_first_img);
		assertNotNull("the cut-out shows", firstCut.getDrawable());
		String picture = MyApp.uri;

		for (String xy : parts.values()) {
			tapPart(game, xy);
		}
		assertEquals(View.GONE, firstCut.getVisibility());
		AlertDialog pass = getField(game, "passDialog");
		assertTrue(pass.isShowing());
		int score = getField(game, "curScore");
		assertTrue("3 x 20 plus the time left", score > 60 && score <= 60 + 3000);
		// Cycling the lifecycle and then letting five minutes pass would end an unfinished round,
		// but a passed round shows no over dialog.
		level.pause().stop().restart().resume();
		idle(5 * 60 * 1000);
		assertNull("a passed round stays passed", getField(game, "overDialog"));

		pass.findViewById(R.id.btn_game_pass_again).performClick();
		assertTrue(game.isFinishing());
		Intent next = shadowOf(game).getNextStartedActivity();
		assertEquals(ActivityGameEasy.class.getName(), next.getComponent().getClassName());
		// The next round gets the score as a string extra and a different picture.
		assertEquals(String.valueOf(score), next.getStringExtra("Score"));
		assertNotEquals(picture, MyApp.uri);
	}

	@Test
	public void normalLevelMissCostsTenSecondsAndBackDialogPausesTheClock() throws Exception {
		Activity game = startLevel(R.id.main_normal_btn);
		assertEquals(5, ((HashMap<?, ?>) getField(game, "hashMap")).size());
		int before = seconds(game);

		// The miss must fall outside every rect, or it would count as a hit.
		tapMiss(game);
		assertEquals("-10 Sec", ShadowToast.getTextOfLatestToast());
		idle(1000);
		int lost = before - seconds(game);
		// After one second the clock has lost the 10 s penalty plus one normal tick, with a second
		// of slack for timing.
		assertTrue("10 s off and one tick: " + lost, lost >= 10 && lost <= 12);

		game.findViewById(R.id.ll_game_normal_remind_contain).performClick();
		assertNotNull("hint box", getField(game, "mGameBoxImg"));

		game.onBackPressed();
		AlertDialog back = getField(game, "backDialog");
		assertTrue(back.isShowing());
		// The dialog must hold the clock through a lifecycle cycle as well, so five seconds later
		// the clock reads the same.
		level.pause().stop().restart().resume();
		before = seconds(game);
		idle(5000);
		assertEquals("paused", before, seconds(game));
		back.findViewById(R.id.btn_game_back_cancel).performClick();
		idle(2000);
		// Cancel restarts the countdown, so two seconds later it has moved by one to three
		// seconds.
		assertTrue("runs again", before - seconds(game) >= 1 && before - seconds(game) <= 3);

		game.onBackPressed();
		((AlertDialog) getField(game, "backDialog")).findViewById(R.id.btn_game_back_ok).performClick();
		assertTrue(game.isFinishing());
	}

	@Test
	public void tapOrLeaveBeforeThePictureIsReadyDoesNothing() throws Exception {
		Activity normal = openLevel(R.id.main_normal_btn);
		// 2.5 s with no wait for hashMap leaves the picture not ready, so the tap raises no toast.
		idle(2500);
		tap(normal, 10, 10);
		assertNull(ShadowToast.getTextOfLatestToast());

		// Leaving right after opening: back and then OK still finish the level within four
		// seconds.
		Activity hard = openLevel(R.id.main_hard_btn);
		hard.onBackPressed();
		((AlertDialog) getField(hard, "backDialog")).findViewById(R.id.btn_game_back_ok).performClick();
		idle(4000);
		assertTrue(hard.isFinishing());
	}

	@Test
	public void hardLevelTimeOutOpensOverDialogAndRestartStartsAnew() throws Exception {
		Activity game = startLevel(R.id.main_hard_btn);
		HashMap<Integer, String> parts = getField(game, "hashMap");
		assertEquals(7, parts.size());
		// One part is found before the time runs out.
		tapPart(game, parts.values().iterator().next());

		// Five minutes of looper time run the hard level's clock down to zero.
		idle(5 * 60 * 1000);
		AlertDialog over = getField(game, "overDialog");
		assertTrue(over.isShowing());
		assertEquals("00:00", clock(game));
		assertEquals("the one part found, first of a combo", "100",
				((TextView) over.findViewById(R.id.tv_game_score)).getText().toString());

		over.findViewById(R.id.btn_game_over_restart).performClick();
		Intent next = shadowOf(game).getNextStartedActivity();
		assertEquals(ActivityGameHard.class.getName(), next.getComponent().getClassName());
		// Restart opens the same level again with no score carried over.
		assertEquals(null, next.getStringExtra("Score"));
	}
}
