/*
 * Checks the sizes AutoClipBitmap and AutoClipSingleBitmap return, and that a wide picture is
 * clipped around its centre. MyApp.singleStatus is a shared static flag, so each test sets it and
 * leaves it false at the end.
 */
package com.synelin.amg.util;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.synelin.amg.MyApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ClipRulesTest {

	@Test
	public void wallpaperIsTwoScreensWideInScrollModeAndOneInSingleMode() {
		Bitmap picture = Bitmap.createBitmap(400, 800, Bitmap.Config.ARGB_8888);
		MyApp.singleStatus = false;
		// Worked example: for a 320 x 480 screen, scroll mode gives 640 x 480 (two screens wide)
		// and single mode gives 320 x 480.
		Bitmap scroll = MyWallpaperUtils.AutoClipBitmap(picture, 320, 480);
		assertEquals(640, scroll.getWidth());
		assertEquals(480, scroll.getHeight());
		MyApp.singleStatus = true;
		Bitmap single = MyWallpaperUtils.AutoClipBitmap(picture, 320, 480);
		assertEquals(320, single.getWidth());
		assertEquals(480, single.getHeight());

		// AutoClipSingleBitmap must return 640 x 480 here, the desired minimum set on MyApp, not a
		// width taken from the 320 passed in.
		MyApp.desiredMinimumWidth = 640;
		MyApp.DesiredMinimumHeight = 480;
		Bitmap centred = MyWallpaperUtils.AutoClipSingleBitmap(picture, 320);
		assertEquals(640, centred.getWidth());
		assertEquals(480, centred.getHeight());
		// The flag is put back to false so later tests see scroll mode.
		MyApp.singleStatus = false;
	}

	@Test
	public void landscapePictureIsClippedAroundItsCentre() {
		Bitmap picture = Bitmap.createBitmap(1200, 600, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.RED);
		Paint green = new Paint();
		green.setColor(Color.GREEN);
		// The left half of the 1200 x 600 picture is red and the right half (x 600 and over)
		// green, so the colour changes at its centre.
		new Canvas(picture).drawRect(600, 0, 1200, 600, green);
		MyApp.singleStatus = false;
		Bitmap scroll = MyWallpaperUtils.AutoClipBitmap(picture, 320, 470);
		// The output is 640 wide, so x 316 and x 324 lie on either side of its middle column 320;
		// red then green there shows the clip is centred on the source's middle.
		assertEquals("left of the middle", Color.RED, scroll.getPixel(316, 235));
		assertEquals("right of the middle", Color.GREEN, scroll.getPixel(324, 235));
	}
}
