// Stand-in for Unity Ads 1.x: its ad network can't be had here. Whether it fills, and whether the user
// skips the video, is data that a test sets; the listener hears on the main looper.
package com.unity3d.ads.android;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class UnityAds {
	// whether the network has an ad at init
	public static boolean fill = true;
	// whether the user skips the video
	public static boolean skip = false;

	private static IUnityAdsListener listener;
	private static String zone;
	private static boolean fetched;

	public static void init(Activity activity, String gameId, IUnityAdsListener unityAdsListener) {
		listener = unityAdsListener;
		new Handler(Looper.getMainLooper()).post(() -> {
			fetched = fill;
			if (fetched) {
				listener.onFetchCompleted();
			} else {
				listener.onFetchFailed();
			}
		});
	}

	// the stand-in shows nothing in the activity it is given
	public static void changeActivity(Activity activity) {
	}

	/**
	 * Accepts any zone; Unity Ads returns false for an unknown one.
	 */
	public static boolean setZone(String zoneId) {
		zone = zoneId;
		return true;
	}

	public static boolean canShow() {
		return fetched;
	}

	public static boolean canShowAds() {
		return fetched;
	}

	public static boolean show() {
		if (!fetched) {
			return false;
		}
		fetched = false;
		new Handler(Looper.getMainLooper()).post(() -> {
			listener.onShow();
			listener.onVideoStarted();
			// Zone id given as itemKey; Unity Ads gives the reward item key.
			listener.onVideoCompleted(zone, skip);
			listener.onHide();
		});
		return true;
	}
}
