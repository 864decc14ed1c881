// Stand-in for the Facebook SDK's SessionState.
package com.facebook;

public enum SessionState {
	/**
	 * The SDK's OPENING and OPENED_TOKEN_UPDATED states are missing.
	 */
	CREATED, OPENED, CLOSED_LOGIN_FAILED, CLOSED;

	public boolean isOpened() {
		return this == OPENED;
	}
}
