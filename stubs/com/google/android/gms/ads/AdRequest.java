// Stand-in for Google Mobile Ads' AdRequest: Google's ad network can't be had here. Whether it fills is
// data that a test sets; every load is answered from it on the main looper.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public class AdRequest {
	public static final int ERROR_CODE_NO_FILL = 3;

	// what the ad network answers each load: -1 an ad, else this error code
	public static int networkerror = -1;

	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}

	void load(final AdListener listener) {
		final int error = networkerror;
		// Answered on the next main-looper turn, unlike Google Mobile Ads, which answers after a
		// network request.
		new Handler(Looper.getMainLooper()).post(() -> {
			if (error < 0) {
				listener.onAdLoaded();
			} else {
				listener.onAdFailedToLoad(error);
			}
		});
	}
}
