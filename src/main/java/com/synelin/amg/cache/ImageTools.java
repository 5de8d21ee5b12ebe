/*
 * Deletes a file; returns false when it does not exist or cannot be deleted.
 */
package com.synelin.amg.cache;

import java.io.File;

public class ImageTools {

	public static boolean FileDelete(String path) {
		File file = new File(path);
		return file.exists() && file.delete();
	}
}
