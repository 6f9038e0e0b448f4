// Stand-in for the Google Mobile Ads SDK's InterstitialAd: the ad service is not rebuilt here.
// No network: loadAd makes an ad loaded at once, and show logs the interstitial and uses it up.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {
	private static final String TAG = "InterstitialAd";
	private String adUnitId;
	private boolean loaded;

	/**
	 * The context is ignored in this stub, whereas the SDK's InterstitialAd uses it to load and
	 * show the ad.
	 */
	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void loadAd(AdRequest request) {
		loaded = true;
		Log.i(TAG, "Interstitial ad loaded: " + adUnitId);
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		loaded = false;
		Log.i(TAG, "Interstitial ad shown: " + adUnitId);
	}
}
