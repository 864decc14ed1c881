// Stand-in for Google+'s Plus: AccountApi holds the account that the user signed in with on the sign-in
// screen (set by a test, as the screen would), or null.
package com.google.android.gms.plus;

import com.google.android.gms.common.api.GoogleApiClient;

public final class Plus {
	/**
	 * Plain strings here; the real Plus.API is an Api object.
	 */
	public static final Object API = "Plus.API";
	public static final Object SCOPE_PLUS_LOGIN = "https://www.googleapis.com/auth/plus.login";
	public static final Account AccountApi = new Account();

	public static class Account {
		public String account;

		public void clearDefaultAccount(GoogleApiClient client) {
			account = null;
		}
	}
}
