/*
 * Stand-in for the Google AdMob SDK's banner AdView: a plain, empty view in the ad area. Loading
 * asks no network and shows nothing.
 */
package com.google.ads;

import android.app.Activity;
import android.view.View;

public class AdView extends View implements Ad {
	public AdView(Activity activity, AdSize size, String adUnitId) {
		super(activity);
	}

	public void loadAd(AdRequest request) {
	}
}
