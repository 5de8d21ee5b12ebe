/*
 * Launches the app from its manifest launcher entry and checks the first screen's work. It copies
 * three config files, measures the screen, leaves single mode off, opens the main screen and
 * finishes.
 */
package com.synelin.amg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.synelin.amg.util.MyFileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Before
	public void setUp() {
		AppState.reset();
	}

	private ActivityFirstStart launch() throws Exception {
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.synelin.amg");
		// The class comes from the manifest's launcher entry, and the cast fails if that entry is
		// not ActivityFirstStart.
		Class<?> cls = Class.forName(launcher.getComponent().getClassName());
		return (ActivityFirstStart) Robolectric.buildActivity(cls.asSubclass(ActivityFirstStart.class), launcher)
				.setup().get();
	}

	@Test
	public void launcherCopiesConfigAndOpensMainScreen() throws Exception {
		ActivityFirstStart first = launch();

		Intent next = shadowOf(first).getNextStartedActivity();
		assertEquals(ActivityMain.class.getName(), next.getComponent().getClassName());
		assertTrue(first.isFinishing());
		assertFalse(MyApp.ONLY_WALLPAPER);
		for (String name : new String[] { "index.dat", "testmode.dat", "update1101.dat" }) {
			assertTrue(name, new File(MyFileUtils.getConfigDir(), name).isFile());
		}
		// The image width is 65% of the screen width, truncated to an int: a 480 px screen gives
		// 312.
		assertTrue(MyApp.screenWidthpx > 0 && MyApp.imgWidthpx == (int) (MyApp.screenWidthpx * 0.65));
		assertFalse("robolectric is no listed model", MyApp.singleStatus);
	}

	@Test
	public void listedModelTurnsOnSingleMode() throws Exception {
		// Only the model string changes before launch, so that string alone decides single mode.
		ShadowBuild.setModel("HTC Wildfire S A510e");
		launch();
		assertTrue(MyApp.singleStatus);
	}
}
