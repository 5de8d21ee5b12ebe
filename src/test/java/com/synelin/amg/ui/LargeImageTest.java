/*
 * Tests the large-picture screen opened from a home thumbnail: paging, the favourite heart, delete
 * behind a confirmation dialog, and setting a wallpaper. homeOnNature switches home to the network
 * class Nature. openDownloaded clicks a thumbnail, follows to the large screen and waits until the
 * shown picture is downloaded. CropTest reuses both helpers.
 */
package com.synelin.amg.ui;

import static com.synelin.amg.ui.WallpaperTest.data;
import static com.synelin.amg.ui.WallpaperTest.pickFromPopup;
import static com.synelin.amg.ui.WallpaperTest.thumbnails;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getField;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.ImageButton;

import com.synelin.amg.AppState;
import com.synelin.amg.DataListOfWallpaper;
import com.synelin.amg.DataOfWallpaper;
import com.synelin.amg.GalleryWidget.ImgPathResources;
import com.synelin.amg.MyApp;
import com.synelin.amg.R;
import com.synelin.amg.TouchView.UrlTouchImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class LargeImageTest {

	@Before
	public void setUp() {
		AppState.reset();
	}

	/** Home, the network class Nature, and the thumbnail at that slot; waits for its download. */
	static ActivityLargeImage openDownloaded(ActivityFragmtHomeDisplay home, int slot) throws Exception {
		thumbnails(home).get(slot).performClick();
		ActivityLargeImage large = AppState.follow(home);
		// The private mNewDataSource is read by reflection, and the image at currentIndex gives
		// the resource object holding its large local path.
		DataOfWallpaper.ImageObject shown = ((DataOfWallpaper) getField(large, "mNewDataSource")).imageList.get(large.currentIndex);
		String path = DataListOfWallpaper.getResourceObject(shown).largeLocalPath;
		// Both conditions must hold: the large file is on disk, and the image is listed under
		// downloadMark, whose Contains returns -1 when it is absent.
		AppState.waitFor(() -> new File(path).isFile() && data(MyApp.downloadMark).Contains(shown) != -1);
		return large;
	}

	static ActivityFragmtHomeDisplay homeOnNature() throws Exception {
		ActivityFragmtHomeDisplay home = AppState.openWallpapers();
		home.findViewById(R.id.network_btn).performClick();
		pickFromPopup(home, "Nature");
		return home;
	}

	private static int heart(ActivityLargeImage large) {
		// The heart's state is read from the resource id its drawable was created from: ic_fav
		// when off, ic_fav2 when on.
		ImageButton fav = (ImageButton) large.findViewById(R.id.fav_imgbtn);
		return shadowOf(fav.getDrawable()).getCreatedFromResId();
	}

	/** Waits until every attached page of the pager shows its picture. */
	private static void waitForPages(ActivityLargeImage large) throws Exception {
		AppState.waitFor(() -> {
			// Only the pager's current children are checked, so a page not yet created does not
			// hold the wait.
			for (int i = 0; i < large.viewPager.getChildCount(); i++) {
				if (((UrlTouchImageView) large.viewPager.getChildAt(i)).getImageView().getDrawable() == null) {
					return false;
				}
			}
			return true;
		});
	}

	@Test
	public void thumbnailOpensTheLargePictureWhichDownloadsIntoDownloadAndPages() throws Exception {
		ActivityLargeImage large = openDownloaded(homeOnNature(), 0);
		assertEquals(0, large.currentIndex);
		assertNotNull(large.viewPager.mCurrentView.getDrawable());

		for (int page = 1; page <= 2; page++) {
			// Waiting for the pages first means each onNext lands on a page that already shows its
			// picture.
			waitForPages(large);
			large.onNext(null);
			assertEquals(page, large.viewPager.getCurrentItem());
			assertNotNull("picture " + page + " shows", large.viewPager.mCurrentView.getDrawable());
		}
		// From page 2, two presses reach page 0 and the third must leave both currentIndex and the
		// pager there.
		large.onPrevious(null);
		large.onPrevious(null);
		large.onPrevious(null);
		assertEquals("stays on the first", 0, large.currentIndex);
		assertEquals(0, large.viewPager.getCurrentItem());
		large.onFavout(null);
		assertEquals(R.drawable.ic_fav2, heart(large));
	}

	@Test
	public void favouriteTogglesTheHeartAndRemovingInFavUpdatesTheList() throws Exception {
		ActivityFragmtHomeDisplay home = homeOnNature();
		ActivityLargeImage large = openDownloaded(home, 0);
		assertEquals(R.drawable.ic_fav, heart(large));
		// Turning the heart on adds the image to the favMark list, which must then hold exactly
		// one.
		large.onFavout(null);
		assertEquals(R.drawable.ic_fav2, heart(large));
		assertEquals(1, data(MyApp.favMark).getImageCount());
		large.finish();

		home.findViewById(R.id.local_btn).performClick();
		pickFromPopup(home, "Fav");
		assertEquals(1, thumbnails(home).size());
		ActivityLargeImage inFav = openDownloaded(home, 0);
		assertEquals(R.drawable.ic_fav2, heart(inFav));
		// Turning it off in the Fav list empties that list, and the large screen must finish;
		// idling lets home refresh to zero thumbnails.
		inFav.onFavout(null);
		assertEquals(0, data(MyApp.favMark).getImageCount());
		assertTrue("nothing left to show", inFav.isFinishing());
		ShadowLooper.idleMainLooper();
		assertEquals(0, thumbnails(home).size());
	}

	@Test
	public void deleteAfterTheDialogRemovesFromDownloadWithItsFiles() throws Exception {
		ActivityFragmtHomeDisplay home = homeOnNature();
		ActivityLargeImage large = openDownloaded(home, 0);
		large.finish();

		home.findViewById(R.id.local_btn).performClick();
		pickFromPopup(home, "Download");
		ActivityLargeImage inDownload = openDownloaded(home, 0);
		DataOfWallpaper.ImageObject first = ((DataOfWallpaper) getField(inDownload, "mNewDataSource")).imageList.get(0);
		ImgPathResources files = DataListOfWallpaper.getResourceObject(first);
		inDownload.onDelete(null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The negative button must cancel and keep the image listed under downloadMark.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertTrue("cancel keeps it", data(MyApp.downloadMark).Contains(first) != -1);

		inDownload.onDelete(null);
		// Confirming, then idling, must drop the image from the download list and delete both its
		// large and small files.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(-1, data(MyApp.downloadMark).Contains(first));
		assertFalse(new File(files.largeLocalPath).exists());
		assertFalse(new File(files.smallLocalPath).exists());
	}

	@Test
	public void setAsWallpaperClipsToTheScreenAndToasts() throws Exception {
		ActivityLargeImage large = openDownloaded(homeOnNature(), 0);
		large.onSetAsWallpaper(null);
		String done = large.getString(R.string.setWallTitle);
		// Setting the wallpaper finishes asynchronously, so the test waits for the setWallTitle
		// toast before reading the shadow wallpaper.
		AppState.waitFor(() -> done.equals(ShadowToast.getTextOfLatestToast()));
		Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(large)).getBitmap(WallpaperManager.FLAG_SYSTEM);
		assertEquals("scroll mode: two screens wide", MyApp.screenWidthpx * 2, wallpaper.getWidth());
		assertEquals(MyApp.screenHeightpx, wallpaper.getHeight());
	}
}
