// Stand-in for AdColony: its ad network can't be had here. Whether it fills is data that a test sets; the
// availability listeners hear of each fetch on the main looper.
package com.jirbo.adcolony;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class AdColony {
	// whether the network has an ad for the zone at each fetch
	public static boolean fill = true;

	static final List<AdColonyAdAvailabilityListener> availability = new ArrayList<AdColonyAdAvailabilityListener>();
	static final List<AdColonyV4VCListener> rewards = new ArrayList<AdColonyV4VCListener>();
	static String zone;
	static boolean ready;

	public static void configure(Activity activity, String clientOptions, String appId, String... zoneIds) {
		// Only the first zone is kept; AdColony serves every zone it is given.
		zone = zoneIds[0];
		fetch();
	}

	static void fetch() {
		// Answered on the next main-looper turn, with no video download.
		new Handler(Looper.getMainLooper()).post(() -> setready(fill));
	}

	static void setready(boolean r) {
		ready = r;
		for (AdColonyAdAvailabilityListener l : availability) {
			l.onAdColonyAdAvailabilityChange(r, zone);
		}
	}

	public static void addAdAvailabilityListener(AdColonyAdAvailabilityListener listener) {
		availability.add(listener);
	}

	public static void addV4VCListener(AdColonyV4VCListener listener) {
		rewards.add(listener);
	}

	// the stand-in plays no video that could be paused
	public static void resume(Activity activity) {
	}

	public static void pause() {
	}
}
