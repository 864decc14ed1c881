// Stand-in for Google Mobile Ads' AdView: no ad is fetched; a loaded ad shows as a plain placeholder with
// the word "Ad".
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
	private AdListener listener;

	public AdView(Context context) {
		super(context);
		setText("Ad");
		setGravity(Gravity.CENTER);
		setTextColor(Color.WHITE);
		setBackgroundColor(0xFF1565C0);
	}

	// the placeholder takes the size that its window gives it
	public void setAdSize(AdSize size) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	/**
	 * Loads without ad size or unit id set; Google Mobile Ads throws then.
	 */
	public void loadAd(AdRequest request) {
		request.load(listener);
	}

	// a placeholder has no refresh to pause, resume or release
	public void pause() {
	}

	public void resume() {
	}

	public void destroy() {
	}
}
