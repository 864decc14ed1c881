// Stand-in for Google Mobile Ads' InterstitialAd: loads as AdRequest answers; show() covers the screen
// with the placeholder, and closing it (back) calls onAdClosed.
package com.google.android.gms.ads;

import android.app.Dialog;
import android.content.Context;

public class InterstitialAd {
	private final Context context;
	private AdListener listener;

	public InterstitialAd(Context context) {
		this.context = context;
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		request.load(listener);
	}

	/**
	 * Shows even before any ad has loaded; Google Mobile Ads shows nothing then.
	 */
	public void show() {
		Dialog d = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		d.setContentView(new AdView(context));
		d.setOnDismissListener(dialog -> listener.onAdClosed());
		d.show();
	}
}
