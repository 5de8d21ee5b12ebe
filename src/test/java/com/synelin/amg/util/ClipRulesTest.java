package com.synelin.amg.util;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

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
		Bitmap scroll = MyWallpaperUtils.AutoClipBitmap(picture, 320, 480);
		assertEquals(640, scroll.getWidth());
		assertEquals(480, scroll.getHeight());
		MyApp.singleStatus = true;
		Bitmap single = MyWallpaperUtils.AutoClipBitmap(picture, 320, 480);
		assertEquals(320, single.getWidth());
		assertEquals(480, single.getHeight());

		MyApp.desiredMinimumWidth = 640;
		MyApp.DesiredMinimumHeight = 480;
		Bitmap centred = MyWallpaperUtils.AutoClipSingleBitmap(picture, 320);
		assertEquals(640, centred.getWidth());
		assertEquals(480, centred.getHeight());
		MyApp.singleStatus = false;
	}
}
