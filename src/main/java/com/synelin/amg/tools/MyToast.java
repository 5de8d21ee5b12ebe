package com.synelin.amg.tools;

import android.content.Context;
import android.widget.Toast;

/**
 * A short toast shown at once, which its owner can take away early.
 */
public class MyToast {

	private final Toast mToast;

	public MyToast(String text, Context context) {
		mToast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
		// Shown as soon as it is made; cancelToast hides it before its short time is up.
		mToast.show();
	}

	public void cancelToast() {
		mToast.cancel();
	}
}
