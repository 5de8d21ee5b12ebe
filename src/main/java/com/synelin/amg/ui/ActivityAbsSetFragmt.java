/*
 * Handles the results of picking a contact, cropping an image for the wallpaper, and cropping one
 * for a contact photo. onActivityResult dispatches by request code; the wallpaper and
 * contact-photo cases both read the cropped image from MyFileUtils.DEFAULT_CROP_DEST_FILE. A
 * contact pick must come before the contact crop result, since that case takes the raw contact id
 * from the URI saved by the pick, and that URI is kept across activity recreation through the
 * saved instance state.
 */
package com.synelin.amg.ui;

import android.app.WallpaperManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.FragmentActivity;

import com.synelin.amg.MyApp;
import com.synelin.amg.R;
import com.synelin.amg.crop.ActivityCropWallpaper;
import com.synelin.amg.util.ModeOfCropUtils;
import com.synelin.amg.util.MyFileUtils;
import com.synelin.amg.util.ScreenSizeUtil;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public abstract class ActivityAbsSetFragmt extends FragmentActivity {

	/**
	 * Codes 0 and 4 have no case below, so their OK results end in default.
	 */
	protected final int REQUEST_CODE_CONTACTS_SET_FACE = 0;
	protected final int REQUEST_CODE_CONTACT_PICKER_RESULT = 1;
	protected final int REQUEST_CODE_WALLPAPER = 2;
	protected final int REQUEST_CODE_CROP_CONTACTS = 3;
	protected final int REQUEST_CODE_JIGSAW = 4;
	
	private Uri mContractsUri;

	protected void startSetAsContactsHeadAction() {

		Intent i = new Intent(Intent.ACTION_PICK,
				ContactsContract.Contacts.CONTENT_URI);
		startActivityForResult(i, REQUEST_CODE_CONTACT_PICKER_RESULT);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only failed or cancelled results reach super; OK results are handled entirely here.
		if (resultCode != RESULT_OK)
			super.onActivityResult(requestCode, resultCode, data);
		else {
			ScreenSizeUtil screenSizeUtil = new ScreenSizeUtil(this);
			switch (requestCode) {
			case REQUEST_CODE_CONTACT_PICKER_RESULT: {
				mContractsUri = data.getData();
			}
				break;

			case REQUEST_CODE_WALLPAPER: {
				int wallpaperDesiredMinimumWidth = screenSizeUtil
						.getScreenWidth();
				int wallpaperDesiredMinimumHeight = screenSizeUtil
						.getScreenHeight();
				WallpaperManager wallpaperManager = WallpaperManager
						.getInstance(this);
				ActivityCropWallpaper.CROP_MODE mode = ModeOfCropUtils
						.getCropMode(getApplicationContext());
				// In SCROLL mode the desired width doubles, so a 1080x1920 screen asks for
				// 2160x1920.
				boolean isChangeExpectedSize = mode == ActivityCropWallpaper.CROP_MODE.SCROLL;
				if (isChangeExpectedSize)
					wallpaperDesiredMinimumWidth *= 2;
				wallpaperManager.suggestDesiredDimensions(
						wallpaperDesiredMinimumWidth,
						wallpaperDesiredMinimumHeight);
				try {
					FileInputStream in = new FileInputStream(
							MyFileUtils.DEFAULT_CROP_DEST_FILE);
					// The stream is closed in finally even if setStream fails; I/O errors are only
					// printed.
					try {
						wallpaperManager.setStream(in);
					} finally {
						in.close();
					}

				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
				break;

			// The last segment of the picked URI must be numeric for Long.valueOf, and a pick must
			// have set mContractsUri first.
			case REQUEST_CODE_CROP_CONTACTS: {
				/**
				 * 添加联系人头像到系统
				 */
				boolean isSucess = MyApp
						.getInstance()
						.setDisplayPhotoByRawContactId(
								Long.valueOf(mContractsUri
										.getLastPathSegment()),
								MyFileUtils.DEFAULT_CROP_DEST_FILE);
				MyApp.showToast(isSucess ? getString(R.string.info_set_successful)
						: getString(R.string.info_set_fail));
			}
				break;
			default:
				break;
			}
		}

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The picked contact is kept for the crop result if the activity is made again.
		outState.putParcelable("mContractsUri", mContractsUri);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mContractsUri = savedInstanceState.getParcelable("mContractsUri");
	}

	protected abstract String getCurrentImagePath();

}
