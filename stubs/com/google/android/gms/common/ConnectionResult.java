// Stand-in for Google Play services' ConnectionResult: a failed connection, with the screen that resolves it.
package com.google.android.gms.common;

import android.app.PendingIntent;

public class ConnectionResult {
	public static final int SUCCESS = 0;

	private final PendingIntent resolution;

	/**
	 * Unlike Play services, this result carries no error code.
	 */
	public ConnectionResult(PendingIntent resolution) {
		this.resolution = resolution;
	}

	public boolean hasResolution() {
		return resolution != null;
	}

	public PendingIntent getResolution() {
		return resolution;
	}
}
