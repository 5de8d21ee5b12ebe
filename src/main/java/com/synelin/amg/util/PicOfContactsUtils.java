/*
 * Finds the first raw contact of a contact, then writes the file's bytes into that raw contact's
 * photo data row through the contacts provider. It tries an update first and inserts only when no
 * photo row was changed. The same values serve both calls, and any exception along the way becomes
 * false.
 */
package com.synelin.amg.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.provider.ContactsContract;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;

public class PicOfContactsUtils {

	/**
	 * Writes the picture file as the photo of the contact's raw contact: updates its photo row, or
	 * inserts one. False when the contact, the file or the write fails.
	 */
	public boolean setPhotoByContactId(ContentResolver resolver, long contactId, String path) {
		try {
			// -1 marks that no raw contact was found; with several raw contacts only the first row
			// returned is used.
			long rawContactId = -1;
			Cursor raw = resolver.query(ContactsContract.RawContacts.CONTENT_URI,
					new String[] { ContactsContract.RawContacts._ID },
					ContactsContract.RawContacts.CONTACT_ID + "=?",
					new String[] { String.valueOf(contactId) }, null);
			if (raw != null) {
				if (raw.moveToFirst()) {
					rawContactId = raw.getLong(0);
				}
				raw.close();
			}
			if (rawContactId < 0) {
				return false;
			}

			ContentValues values = new ContentValues();
			values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
			// Flags this photo as super primary for the aggregate contact.
			values.put(ContactsContract.Data.IS_SUPER_PRIMARY, 1);
			// The whole file is stored as read; nothing here resizes it.
			values.put(ContactsContract.CommonDataKinds.Photo.PHOTO, readFile(path));
			values.put(ContactsContract.Data.MIMETYPE,
					ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE);

			String where = ContactsContract.Data.RAW_CONTACT_ID + "=? AND "
					+ ContactsContract.Data.MIMETYPE + "=?";
			String[] args = { String.valueOf(rawContactId),
					ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE };
			// The update only matches an existing photo row of this raw contact; zero changed rows
			// means there is none, so one is inserted.
			if (resolver.update(ContactsContract.Data.CONTENT_URI, values, where, args) > 0) {
				return true;
			}
			return resolver.insert(ContactsContract.Data.CONTENT_URI, values) != null;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Reads the whole file into memory in 4 KB chunks.
	 */
	private static byte[] readFile(String path) throws Exception {
		InputStream in = new FileInputStream(path);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}
}
