// Stand-in for Google Analytics: Google's collector can't be had here, so dispatchLocalHits sends the
// queued hits to the list collected, which a test reads.
package com.google.android.gms.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GoogleAnalytics {
	public static final List<Map<String, String>> collected = new ArrayList<Map<String, String>>();

	private static GoogleAnalytics instance;
	final List<Map<String, String>> queue = new ArrayList<Map<String, String>>();

	public static synchronized GoogleAnalytics getInstance(Context context) {
		if (instance == null) {
			instance = new GoogleAnalytics();
		}
		return instance;
	}

	public Tracker newTracker(String trackingId) {
		return new Tracker(this, trackingId);
	}

	public void dispatchLocalHits() {
		collected.addAll(queue);
		queue.clear();
	}
}
