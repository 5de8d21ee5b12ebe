/*
 * Robolectric tests for cropping: the wallpaper crop reached from the large-picture screen, the
 * square crop used for a contact photo, and the gallery pick reached from the home screen's image
 * tool. Each test resolves a crop request to its activity through the package manager, builds that
 * activity and presses a button found by its label. answer then hands the caller's pending
 * for-result request back with a chosen result. setUp registers a stub contacts provider holding
 * one raw contact for contact 7, and photoOf reads back the photo stored for a raw contact.
 */
package com.synelin.amg.ui;

import static com.synelin.amg.ui.LargeImageTest.homeOnNature;
import static com.synelin.amg.ui.LargeImageTest.openDownloaded;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;

import com.synelin.amg.AppState;
import com.synelin.amg.MyApp;
import com.synelin.amg.R;
import com.synelin.amg.crop.ActivityCropRect;
import com.synelin.amg.crop.ActivityCropWallpaper;
import com.synelin.amg.util.MyFileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import stubs.contacts.ContactsProviderStub;

@RunWith(RobolectricTestRunner.class)
public class CropTest {

	@Before
	public void setUp() {
		AppState.reset();
		// With the stub registered for the contacts authority, the app's contact inserts and
		// queries go to it.
		Robolectric.setupContentProvider(ContactsProviderStub.class, ContactsContract.AUTHORITY);
		ContentValues contact = new ContentValues();
		// This raw contact is what CONTACT_7 points at; contact 99 has none, which the failure
		// case relies on.
		contact.put(ContactsContract.RawContacts.CONTACT_ID, 7);
		MyApp.getInstance().getContentResolver().insert(ContactsContract.RawContacts.CONTENT_URI, contact);
	}

	/** The crop screen that the request resolves to, and the button with that text. */
	private static Activity crop(Intent request, int button) throws Exception {
		// The activity class is loaded by name from whatever the intent resolves to, so an
		// action-only request such as the gallery path's crop action reaches the real crop screen;
		// if nothing resolves, resolveActivity returns null and this line throws.
		String name = MyApp.getInstance().getPackageManager().resolveActivity(request, 0).activityInfo.name;
		// The activity gets a copy of the request and runs through setup (create, start, resume)
		// before its button is pressed.
		Activity crop = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class),
				new Intent(request)).setup().get();
		click(crop.getWindow().getDecorView(), crop.getString(button));
		return crop;
	}

	/**
	 * Searches the view tree depth first for a Button whose label equals text exactly; when
	 * performClick reports no listener ran, it returns false and the search goes on to later
	 * siblings.
	 */
	private static boolean click(View v, String text) {
		if (v instanceof Button && text.equals(((Button) v).getText().toString())) {
			return v.performClick();
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				if (click(((ViewGroup) v).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	/** Hands the started request's result back, as the system does. */
	private static Intent answer(Activity from, int resultCode, Intent data) {
		// Requests are taken in the order the caller started them, so several answer calls must
		// follow the screen's own sequence of for-result starts.
		ShadowActivity.IntentForResult request = shadowOf(from).getNextStartedActivityForResult();
		shadowOf(from).receiveResult(request.intent, resultCode, data);
		// Idling runs any work onActivityResult posted before the test checks toasts or stored
		// data.
		shadowOf(Looper.getMainLooper()).idle();
		return request.intent;
	}

	private static byte[] photoOf(long rawContactId) {
		// Only the PHOTO column of Data rows for that raw contact id is asked for, and the first
		// row's blob is used; with no row the result is null.
		Cursor c = MyApp.getInstance().getContentResolver().query(ContactsContract.Data.CONTENT_URI,
				new String[] { ContactsContract.CommonDataKinds.Photo.PHOTO },
				ContactsContract.Data.RAW_CONTACT_ID + "=?", new String[] { String.valueOf(rawContactId) }, null);
		byte[] photo = c.moveToFirst() ? c.getBlob(0) : null;
		c.close();
		return photo;
	}

	private static final Uri CONTACT_7 = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7");

	@Test
	public void cropToWallpaperWritesTheFramedPartAtTheOutputSize() throws Exception {
		ActivityLargeImage large = openDownloaded(homeOnNature(), 0);
		large.onCrop(null);
		// peek leaves the request queued, so answer can still take it after the crop screen
		// finishes.
		Intent request = shadowOf(large).peekNextStartedActivityForResult().intent;
		assertEquals(ActivityCropWallpaper.class.getName(), request.getComponent().getClassName());
		int outX = request.getIntExtra("outputX", 0);
		int outY = request.getIntExtra("outputY", 0);
		// The requested output width must be twice the screen width; outY is kept as requested and
		// later compared with the wallpaper's height.
		assertEquals(MyApp.screenWidthpx * 2, outX);

		// OK finishes the crop with RESULT_OK; passing that code back with no data must set a
		// wallpaper of exactly outX by outY and toast setWallTitle.
		Activity crop = crop(request, R.string.alert_ok_button);
		assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
		answer(large, shadowOf(crop).getResultCode(), null);
		assertEquals(large.getString(R.string.setWallTitle), ShadowToast.getTextOfLatestToast());
		Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(large)).getBitmap(WallpaperManager.FLAG_SYSTEM);
		assertEquals(outX, wallpaper.getWidth());
		assertEquals(outY, wallpaper.getHeight());
	}

	@Test
	public void cropCancelReturnsCanceledAndWritesNothing() throws Exception {
		File out = new File(MyFileUtils.DEFAULT_CROP_DEST_FILE);
		// The destination is deleted first, so its absence after cancelling shows that nothing was
		// written.
		out.delete();
		Intent request = MyApp.getInstance().cropRectImage(
				MyFileUtils.mLocalDir + "missing.jpg", out.getPath(), 1, 100);
		// The request names a missing source but also carries a real picture's path under the data
		// extra; cancelling must still return RESULT_CANCELED.
		request.putExtra("data", twoColourPicture().getPath());
		Activity crop = crop(request, R.string.btn_cancel);
		assertEquals(Activity.RESULT_CANCELED, shadowOf(crop).getResultCode());
		assertFalse(out.exists());
	}

	/** 300 x 100: red left, blue right; the 1:1 frame is the middle third, half of each. */
	private static File twoColourPicture() throws Exception {
		// Pixels with x below 150 are red and the rest blue, so the colour boundary sits exactly
		// at the centre column.
		Bitmap b = Bitmap.createBitmap(300, 100, Bitmap.Config.ARGB_8888);
		for (int x = 0; x < 300; x++) {
			for (int y = 0; y < 100; y++) {
				b.setPixel(x, y, x < 150 ? Color.RED : Color.BLUE);
			}
		}
		// Written as lossless PNG into mLocalDir/two.png, replacing any copy an earlier call left.
		File f = new File(MyFileUtils.mLocalDir, "two.png");
		FileOutputStream os = new FileOutputStream(f);
		b.compress(Bitmap.CompressFormat.PNG, 100, os);
		os.close();
		return f;
	}

	@Test
	public void squareFrameIsCentredAndScaledToTheOutput() throws Exception {
		File out = new File(MyFileUtils.DEFAULT_CROP_DEST_FILE);
		Intent request = MyApp.getInstance().cropRectImage(twoColourPicture().getPath(), out.getPath(), 1, 50);
		crop(request, R.string.alert_ok_button);
		Bitmap result = BitmapFactory.decodeFile(out.getPath());
		assertEquals(50, result.getWidth());
		assertEquals(50, result.getHeight());
		assertTrue(Color.red(result.getPixel(5, 25)) > 200 && Color.blue(result.getPixel(5, 25)) < 60);
		assertTrue(Color.blue(result.getPixel(45, 25)) > 200 && Color.red(result.getPixel(45, 25)) < 60);
	}

	@Test
	public void contactPhotoFromTheLargePicture() throws Exception {
		ActivityLargeImage large = openDownloaded(homeOnNature(), 0);
		// Setting a contact photo must start the square crop, with aspectX 1.
		large.onSetAsContacts(null);
		Intent request = shadowOf(large).peekNextStartedActivityForResult().intent;
		assertEquals(ActivityCropRect.class.getName(), request.getComponent().getClassName());
		assertEquals(1, request.getIntExtra("aspectX", 0));
		// The crop's OK result is handed back first; only then does the screen start its contact
		// pick, answered on the next line with contact 7.
		answer(large, shadowOf(crop(request, R.string.alert_ok_button)).getResultCode(), null);

		Intent picker = answer(large, Activity.RESULT_OK, new Intent().setData(CONTACT_7));
		assertEquals(Intent.ACTION_PICK, picker.getAction());
		assertEquals(large.getString(R.string.info_set_successful), ShadowToast.getTextOfLatestToast());
		// The stored photo is read back for raw contact id 1 and must decode to a bitmap one
		// screen wide.
		byte[] photo = photoOf(1);
		assertEquals(MyApp.screenWidthpx, BitmapFactory.decodeByteArray(photo, 0, photo.length).getWidth());

		// onActivityResult is called directly with request code 3 and contact 99, which has no raw
		// contact, and the failure text must be toasted.
		large.onActivityResult(3, Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "99")));
		assertEquals("no such contact", large.getString(R.string.info_set_fail), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void photoToolPicksFromTheGalleryCropsAndSetsTheContactPhoto() throws Exception {
		ActivityFragmtHomeDisplay home = AppState.openWallpapers();
		home.onImageTool(null);
		Dialog box = ShadowDialog.getLatestDialog();
		((CheckBox) box.findViewById(R.id.checkbox)).setChecked(true);
		box.findViewById(R.id.dialog_positive_button).performClick();
		Dialog takeOrPick = ShadowDialog.getLatestDialog();
		assertTrue(takeOrPick != box && takeOrPick.isShowing());
		takeOrPick.findViewById(R.id.pickphoto_imagebutton).performClick();

		// The shadow resolver has no real media store, so the picked URI is backed by a JPEG of
		// the two-colour picture before the gallery result is handed back.
		Uri picked = Uri.parse("content://media/external/images/media/5");
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		BitmapFactory.decodeFile(twoColourPicture().getPath()).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		shadowOf(home.getContentResolver()).registerInputStreamSupplier(picked,
				() -> new ByteArrayInputStream(jpeg.toByteArray()));
		Intent gallery = answer(home, Activity.RESULT_OK, new Intent().setData(picked));
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());

		// After the gallery answer, the screen has started the square-crop request by its action
		// alone; crop resolves it and the result must be the rect crop activity.
		Intent cropRequest = shadowOf(home).peekNextStartedActivityForResult().intent;
		assertEquals("com.yeexm.crop.rect.CROPIMAGE", cropRequest.getAction());
		Activity crop = crop(cropRequest, R.string.alert_ok_button);
		assertTrue(crop instanceof ActivityCropRect);
		// Crop result, then contact pick: the two answers must come in this order to match the
		// requests the screen queues.
		answer(home, shadowOf(crop).getResultCode(), null);
		answer(home, Activity.RESULT_OK, new Intent().setData(CONTACT_7));
		assertEquals(home.getString(R.string.info_set_successful), ShadowToast.getTextOfLatestToast());
		assertTrue(photoOf(1).length > 0);

		// Because the box was ticked, opening the tool again must go straight to the take-or-pick
		// dialog with its pick button.
		home.onImageTool(null);
		assertTrue("the box is remembered away",
				ShadowDialog.getLatestDialog().findViewById(R.id.pickphoto_imagebutton) != null);
	}
}
