// Stand-in for Google Analytics' Tracker: queues each hit, with its tracking id, until dispatch.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class Tracker {
	private final GoogleAnalytics analytics;
	private final String trackingId;

	Tracker(GoogleAnalytics analytics, String trackingId) {
		this.analytics = analytics;
		this.trackingId = trackingId;
	}

	public void send(Map<String, String> hit) {
		Map<String, String> h = new HashMap<String, String>(hit);
		// Real trackers key the id "&tid", not "tid".
		h.put("tid", trackingId);
		analytics.queue.add(h);
	}
}
