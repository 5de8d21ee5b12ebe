/*
 * Checks the game's rules one at a time: the clock's minutes-and-seconds text, the parts read from
 * the pictures' XML, the hit test that removes a found part, and the move to the next picture with
 * wrap-around.
 */
package com.synelin.amg.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.synelin.amg.AppState;
import com.synelin.amg.MyApp;
import com.synelin.amg.tools.AssetsXmlParser;
import com.synelin.amg.tools.GetGameImgUrl;
import com.synelin.amg.tools.ToRoundImg;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class GameRulesTest {

	@Before
	public void setUp() {
		AppState.reset();
	}

	@Test
	public void clockShowsMinutesAndSeconds() {
		// Only create runs, so the clock's view exists while the test drives the countdown by hand
		// through onTick.
		ActivityGameEasy game = Robolectric.buildActivity(ActivityGameEasy.class).create().get();
		TextView clock = (TextView) game.findViewById(com.synelin.amg.R.id.tv_game_easy_time);
		// 125000 ms is 125 s, shown as two minutes and five seconds; values below ten get a
		// leading zero, as in 00:09.
		long[] left = { 125000, 60000, 59000, 9000 };
		String[] shown = { "02:05", "01:00", "00:59", "00:09" };
		for (int i = 0; i < left.length; i++) {
			game.mCount.onTick(left[i]);
			assertEquals(shown[i], clock.getText().toString());
		}
	}

	@Test
	public void partsAreDistinctPointsOfThePicturesXmlXFirst() throws Exception {
		MyApp.uri = "/sdcard/any/pic_b.jpg";
		// The picture is chosen through MyApp.uri, and asking for 7 parts must give 7 different
		// points.
		HashMap<Integer, String> parts = new AssetsXmlParser()
				.startXMLparser(RuntimeEnvironment.getApplication().getResources(), 7);
		assertEquals(7, new HashSet<String>(parts.values()).size());
		for (int key : parts.keySet()) {
			// Key k sits on a grid three cells wide, with 160 px cells starting at x 80 and y 100:
			// key 4 is column 1, row 1, so "240:260".
			int x = 80 + 160 * (key % 3);
			int y = 100 + 160 * (key / 3);
			assertEquals(x + ":" + y, parts.get(key));
		}
	}

	@Test
	public void hitRemovesOnlyThatPartAndAMissNothing() {
		ArrayList<Rect> rects = new ArrayList<Rect>(Arrays.asList(new Rect(0, 0, 120, 120), new Rect(200, 0, 320, 120)));
		ImageView a = new ImageView(RuntimeEnvironment.getApplication());
		ImageView b = new ImageView(RuntimeEnvironment.getApplication());
		ArrayList<ImageView> views = new ArrayList<ImageView>(Arrays.asList(a, b));
		ToRoundImg cut = new ToRoundImg();
		// x 160 falls in the gap between the rects (0 to 120 and 200 to 320), so nothing is
		// removed.
		assertFalse(cut.isHit(160, 60, 0, rects, views, 1, 1));
		assertEquals(2, views.size());
		// A hit hides the matching view and drops that view and its rect from both lists, which
		// keeps the two lists aligned.
		assertTrue(cut.isHit(260, 60, 0, rects, views, 1, 1));
		assertEquals(View.GONE, b.getVisibility());
		assertEquals(Arrays.asList(a), views);
		assertEquals(1, rects.size());
	}

	@Test
	public void nextPictureWrapsToTheFirst() {
		MyApp.getInstance().setUriLists(new ArrayList<String>(Arrays.asList("a.jpg", "b.jpg", "c.jpg")));
		// From the last of three pictures, the next one wraps to the first.
		MyApp.setUri("c.jpg");
		new GetGameImgUrl().moveToNextImage();
		assertEquals("a.jpg", MyApp.uri);
		new GetGameImgUrl().moveToNextImage();
		assertEquals("b.jpg", MyApp.uri);
	}
}
