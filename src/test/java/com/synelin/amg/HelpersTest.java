/*
 * Exercises helpers on a reset device: the update config's sections, the wallpaper panel and the
 * refresh dialog, the web image cache, a gallery page loading a local picture, and a row of the
 * category popup list.
 */
package com.synelin.amg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.synelin.amg.GalleryWidget.BaseAdapterFile;
import com.synelin.amg.GalleryWidget.ViewPagerGallery;
import com.synelin.amg.TouchView.TouchImgVFile;
import com.synelin.amg.ouu.WebImageCache;
import com.synelin.amg.util.MyDataUtils;
import com.synelin.amg.widget.DialogRefresh;
import com.synelin.amg.widget.SetWallpapers;
import com.synelin.amg.widget.popuplist.MyPopupList;
import com.synelin.amg.widget.popuplist.PopListAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

/** The helpers that the code keeps for callers find their resources and do their work. */
@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

	@Before
	public void setUp() {
		AppState.reset();
	}

	@Test
	public void updateDataSectionsAndAll() throws Exception {
		// Clearing the static config cache through reflection makes getData read afresh, and
		// before any launch has copied the config it finds nothing.
		org.robolectric.util.ReflectionHelpers.setStaticField(MyDataUtils.class, "mConfigData", null);
		assertNull("no config copied yet", new MyDataUtils().getData(MyDataUtils.KEY_TYPE_FOOTBALL));
		// Launching copies the config files that MyDataUtils reads.
		AppState.launch();
		MyDataUtils data = new MyDataUtils();
		assertEquals(Arrays.asList("a.jpg", "b.jpg"), data.getData(MyDataUtils.KEY_TYPE_FOOTBALL));
		// The all section holds 3 names, and a section absent from the file gives null rather than
		// an empty list.
		assertEquals(3, data.getData(MyDataUtils.KEY_TYPE_ALL).size());
		assertNull("no such section", data.getData(MyDataUtils.KEY_TYPE_BASEBALL));
	}

	@Test
	public void panelDialogCachesAndAdaptersWork() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		SetWallpapers panel = new SetWallpapers(activity, null);
		panel.setVisibility(View.GONE);
		// toggleVisibility flips the panel from GONE to VISIBLE, and dismiss then reports true.
		panel.toggleVisibility();
		assertEquals(View.VISIBLE, panel.getVisibility());
		assertTrue(panel.dismiss());

		new DialogRefresh(activity).show();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		Bitmap bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
		WebImageCache web = new WebImageCache(activity);
		web.put("k", bitmap);
		assertEquals(bitmap, web.get("k"));
		web.remove("k");

		DataListOfWallpaper list = DataListOfWallpaper.getShareObject();
		DataListOfWallpaper.DataParse(list);
		// No launcher runs in this test, so the image width is set by hand before the local
		// pictures are copied.
		MyApp.imgWidthpx = 100;
		com.synelin.amg.util.MyFileUtils.copyLocalImage();
		ViewPagerGallery pager = new ViewPagerGallery(activity);
		BaseAdapterFile adapter = new BaseAdapterFile(activity, list.getWallpaperData("Locals").imageList);
		// Position 0 is the first picture of the Locals class.
		TouchImgVFile page = (TouchImgVFile) adapter.instantiateItem(pager, 0);
		// Marking the page as primary makes its image view the pager's current view.
		adapter.setPrimaryItem(pager, 0, page);
		assertEquals(page.getImageView(), pager.mCurrentView);
		// The picture's drawable arrives later through the main looper, so the test polls until
		// one is set.
		AppState.waitFor(() -> page.getImageView().getDrawable() != null);

		ListView listView = new ListView(activity);
		ContentValues row = new ContentValues();
		// The row uses the popup list's keys: the count is stored as text and the icon path points
		// at a copied local picture.
		row.put(MyPopupList.KEY_ITEM_TITLE, "Locals");
		row.put(MyPopupList.KEY_ITEM_PIC_COUNT, "3");
		row.put(MyPopupList.KEY_ITEM_TYPE, true);
		row.put(MyPopupList.KEY_ITEM_ICON_PATH, com.synelin.amg.util.MyFileUtils.mLocalDir + "sm_pic_a.jpg");
		View item = new PopListAdapter(activity, listView, new ArrayList<ContentValues>(Arrays.asList(row)))
				.getView(0, null, listView);
		assertEquals("3", ((TextView) item.findViewById(R.id.cate_item_pic_count)).getText().toString());
		assertNotNull(((ImageView) item.findViewById(R.id.cate_item_icon)).getDrawable());
	}
}
