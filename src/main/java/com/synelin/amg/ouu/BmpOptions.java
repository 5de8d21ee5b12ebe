package com.synelin.amg.ouu;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BmpOptions {

	/**
	 * Decodes the file with 16-bit colour, half the memory of the default; null when it cannot.
	 */
	public static Bitmap getOptions(String path) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// RGB_565 has no alpha, so transparent parts come out opaque.
		opts.inPreferredConfig = Bitmap.Config.RGB_565;
		return BitmapFactory.decodeFile(path, opts);
	}
}
