/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads), which cannot be had here.
 * A load answers on the main thread, after a network round trip's delay, with
 * onAdFailedToLoad(ERROR_CODE_NO_FILL); show() shows nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
	static final long ANSWER_DELAY_MS = 100;

	private AdListener listener;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
				}
			}
		}, ANSWER_DELAY_MS);
	}

	public void show() {
	}
}
