/*
 * Stand-in for the Google AdMob SDK's InterstitialAd: no network is asked. A load is reported
 * as received to the listener on the main thread after the call returns, so a listener set
 * right after loadAd hears it; show only logs, as there is no ad to present.
 */
package com.google.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InterstitialAd implements Ad {
	private AdListener listener;

	public InterstitialAd(Activity activity, String adUnitId) {
	}

	public void setAdListener(AdListener adListener) {
		listener = adListener;
	}

	public void loadAd(AdRequest request) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.onReceiveAd(InterstitialAd.this);
				}
			}
		});
	}

	public void show() {
		Log.i("InterstitialAd", "show");
	}
}
