/*
 * Tests the home wallpaper screen. They cover the index parsed at start into Nature and City plus
 * the local pictures, switching lists from the category popup, a network class whose icon and
 * thumbnails download, and a refresh that merges the server index. pickFromPopup, thumbnails and
 * data are shared helpers that the large-picture and crop tests import.
 */
package com.synelin.amg.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getField;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.synelin.amg.AppState;
import com.synelin.amg.DataListOfWallpaper;
import com.synelin.amg.DataOfWallpaper;
import com.synelin.amg.MyApp;
import com.synelin.amg.R;
import com.synelin.amg.cache.UrlImageView;
import com.synelin.amg.util.MyFileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {

	@Before
	public void setUp() {
		AppState.reset();
	}

	static String text(ActivityFragmtHomeDisplay home, int id) {
		return ((TextView) home.findViewById(id)).getText().toString();
	}

	/** The popup that the title or its button opens, and a tap on its row, which it returns. */
	static View pickFromPopup(ActivityFragmtHomeDisplay home, String row) {
		// The popup is opened through onCategory with the category button, and the latest popup
		// window is taken from the application's shadow.
		home.onCategory(home.findViewById(R.id.menu_category_btn));
		PopupWindow popup = shadowOf(home.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		ListView list = (ListView) popup.getContentView().findViewById(R.id.pop_cate_list);
		// Rows are built fresh from the adapter and matched on their exact title; after the click
		// the main looper is idled so the list switch completes before the caller reads it.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View item = list.getAdapter().getView(i, null, list);
			if (((TextView) item.findViewById(R.id.cate_item_title)).getText().toString().equals(row)) {
				list.performItemClick(item, i, i);
				shadowOf(Looper.getMainLooper()).idle();
				return item;
			}
		}
		// A name with no matching row fails the test here instead of returning null.
		throw new AssertionError("no row " + row);
	}

	/** The page's thumbnail slots that hold a picture. */
	static List<UrlImageView> thumbnails(ActivityFragmtHomeDisplay home) {
		List<UrlImageView> found = new ArrayList<UrlImageView>();
		collect(home.findViewById(R.id.pager), found);
		return found;
	}

	private static void collect(View v, List<UrlImageView> found) {
		// A slot counts only when a click listener is set, the sign of a slot holding a picture;
		// the search does not go inside a matching view.
		if (v instanceof UrlImageView && v.hasOnClickListeners()) {
			found.add((UrlImageView) v);
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), found);
			}
		}
	}

	static DataOfWallpaper data(String name) {
		// Data for a class is looked up by name in the shared list object that tests and screens
		// both use.
		return DataListOfWallpaper.getShareObject().getWallpaperData(name);
	}

	@Test
	public void splashParsesTheIndexAndOpensHomeOnTheLocalPictures() throws Exception {
		ActivityFragmtHomeDisplay home = AppState.openWallpapers();
		assertEquals("[Nature, City]", DataListOfWallpaper.getShareObject().dataList.toString());
		// The index gives Nature seven pictures and the local list three; home opens on the local
		// list, which fits one page.
		assertEquals(7, data("Nature").getImageCount());
		assertEquals(3, data("Locals").getImageCount());
		assertEquals("Locals", text(home, R.id.menu_cats_title));
		assertEquals("1/1", text(home, R.id.indicator_text));
		List<UrlImageView> thumbs = thumbnails(home);
		assertEquals(3, thumbs.size());
		assertNotNull(thumbs.get(0).getDrawable());

		// On a single page, both directions must refuse with a toast: is_first for previous and
		// is_last for next.
		home.onPrevious(null);
		assertEquals(home.getString(R.string.is_first), ShadowToast.getTextOfLatestToast());
		home.onNext(null);
		assertEquals(home.getString(R.string.is_last), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void menuSwitchesToTheEmptyFavouritesList() throws Exception {
		ActivityFragmtHomeDisplay home = AppState.openWallpapers();
		pickFromPopup(home, "Fav");
		assertEquals("Fav", text(home, R.id.menu_cats_title));
		// An empty list must show the empty layout and hide the page indicator.
		assertEquals(View.VISIBLE, home.findViewById(R.id.emptyimagelayout).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.indicator_layout).getVisibility());
	}

	@Test
	public void networkClassesPopupPicksAClassWhoseThumbnailsDownload() throws Exception {
		ActivityFragmtHomeDisplay home = AppState.openWallpapers();
		home.findViewById(R.id.network_btn).performClick();
		View row = pickFromPopup(home, "Nature");
		UrlImageView icon = (UrlImageView) row.findViewById(R.id.cate_item_icon);
		AppState.waitFor(() -> icon.getDrawable() != null);
		// The class icon is saved as Nature.jpg in mDownloadDir.
		assertTrue(new File(MyFileUtils.mDownloadDir + "Nature.jpg").isFile());
		assertEquals("Nature", text(home, R.id.menu_cats_title));
		// Seven pictures at six per page make two pages, so the indicator reads 1/2, and after
		// onNext it reads 2/2.
		assertEquals("1/2", text(home, R.id.indicator_text));
		List<UrlImageView> thumbs = thumbnails(home);
		assertEquals("six on the first page, one on the second", 7, thumbs.size());
		// All seven slots, across both pages, must show a picture, and the seventh image's save
		// path must be a file.
		AppState.waitFor(() -> thumbs.stream().allMatch(t -> t.getDrawable() != null));
		assertTrue(new File(data("Nature").imageList.get(6).getSavePath()).isFile());

		home.onNext(null);
		assertEquals("2/2", text(home, R.id.indicator_text));
	}

	@Test
	public void refreshMergesTheServerIndexAndShowsItsNewClass() throws Exception {
		ActivityFragmtHomeDisplay home = AppState.openWallpapers();
		home.findViewById(R.id.network_btn).performClick();
		home.findViewById(R.id.refresh_imgbtn).performClick();
		// pd holds the progress dialog while the refresh runs and is cleared when it ends, which
		// the later null check confirms.
		assertNotNull("progress", home.pd);
		String done = home.getString(R.string.txt_network_refresh_info);
		AppState.waitFor(() -> done.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(null, home.pd);
		// The merged index keeps Nature and City, with City still at three pictures, adds Space,
		// and home switches its title to Space.
		assertEquals("[Nature, City, Space]", DataListOfWallpaper.getShareObject().dataList.toString());
		assertEquals(3, data("City").getImageCount());
		assertEquals("Space", text(home, R.id.menu_cats_title));

		pickFromPopup(home, "Space");
		List<UrlImageView> thumbs = thumbnails(home);
		assertEquals(1, thumbs.size());
		// The single Space thumbnail must open the large screen on the Space data.
		thumbs.get(0).performClick();
		ActivityLargeImage large = AppState.follow(home);
		assertEquals("Space", ((DataOfWallpaper) getField(large, "mNewDataSource")).classDataName);
	}
}
