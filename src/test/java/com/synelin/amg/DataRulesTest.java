/*
 * Checks the wallpaper list's data rules against the app's config on a reset device: merging a
 * server index into classes, choosing the data source from the saved choice, and reloading the
 * list and its classes after the statics are cleared.
 */
package com.synelin.amg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import com.synelin.amg.util.MyFileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;

@RunWith(RobolectricTestRunner.class)
public class DataRulesTest {

	@Before
	public void setUp() {
		AppState.reset();
	}

	/**
	 * Passes the text through the app's own encoder, so parseNetworkCfg reads it in the same form
	 * as a downloaded index.
	 */
	private static ByteArrayInputStream encoded(String text) {
		return new ByteArrayInputStream(MyFileUtils.encodeStream(new ByteArrayInputStream(text.getBytes())));
	}

	@Test
	public void serverIndexMergesNewImagesAndSkipsAnUnchangedFile() {
		DataListOfWallpaper list = DataListOfWallpaper.getShareObject();
		String index = "sm_x.jpg?=Cars*sm_a.jpg?sm_b.jpg?=Boats*sm_c.jpg?";
		// sm_x.jpg comes before any "=Name*" class mark and is dropped, which leaves a and b under
		// Cars and c under Boats: 3.
		assertEquals("images before a class are skipped", 3, DataListOfWallpaper.parseNetworkCfg(encoded(index)));
		assertEquals("[Cars, Boats]", list.dataList.toString());
		assertEquals("Boats", list.lastNetworkClassName);
		// An index identical to the last one parsed returns -1 rather than a count.
		assertEquals("the same file again", -1, DataListOfWallpaper.parseNetworkCfg(encoded(index)));
		assertEquals("only the new image counts", 1,
				DataListOfWallpaper.parseNetworkCfg(encoded("=Cars*sm_A.jpg?sm_d.jpg?")));
		assertEquals(3, list.getWallpaperData("Cars").getImageCount());
		assertEquals(2, list.dataList.size());
		// With the in-memory class objects dropped, the lookup has to rebuild Boats from what the
		// parse stored.
		DataListOfWallpaper.dataObjectList.clear();
		assertEquals("the last class is stored too", 1, list.getWallpaperData("Boats").getImageCount());
	}

	@Test
	public void dataSourceFallsBackWhenTheSavedClassIsGone() {
		DataListOfWallpaper list = DataListOfWallpaper.getShareObject();
		DataListOfWallpaper.DataParse(list);
		list.lastDataType = true;
		list.lastNetworkClassName = "Gone";
		// The saved network class name comes back as it stands, even though no class of that name
		// was parsed.
		assertEquals("Gone", list.getDataSource().classDataName);
		// An index past the end falls back to the first local class.
		assertEquals("out of range: the first class", "Nature", list.getWallpaperData(9).classDataName);
		list.lastDataType = false;
		// With the local source chosen, index 2 picks the third local class.
		list.lastLocalClassIndex = 2;
		assertEquals("Download", list.getLastClassName());
		assertEquals("Download", list.getDataSource().classDataName);
	}

	@Test
	public void listAndClassesSurviveARestart() {
		DataListOfWallpaper list = DataListOfWallpaper.getShareObject();
		DataListOfWallpaper.DataParse(list);
		list.lastNetworkClassName = "Nature";
		DataListOfWallpaper.SaveObject();

		// Clearing both statics forces getShareObject to build a new list from what SaveObject
		// wrote.
		DataListOfWallpaper.shareWallpaperDataList = null;
		DataListOfWallpaper.dataObjectList.clear();
		DataListOfWallpaper again = DataListOfWallpaper.getShareObject();
		assertNotSame(list, again);
		assertEquals("[Nature, City]", again.dataList.toString());
		assertEquals("Nature", again.lastNetworkClassName);
		assertEquals(7, again.getWallpaperData("Nature").getImageCount());
		assertEquals(2, again.getWallpaperData("City").getImageCount());
		assertEquals(3, again.getWallpaperData("Locals").getImageCount());
	}
}
