// Stand-in for Google Play services' GoogleApiClient: Google's sign-in can't be had here. While no account
// is signed in (Plus.AccountApi), connect fails with the sign-in screen as its resolution; once one is,
// connect calls onConnected. Callbacks arrive on the main looper.
package com.google.android.gms.common.api;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.plus.Plus;

public class GoogleApiClient {

	public interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);

		void onConnectionSuspended(int cause);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	public static class Builder {
		private final Context context;
		private ConnectionCallbacks callbacks;
		private OnConnectionFailedListener failed;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
			this.callbacks = callbacks;
			return this;
		}

		public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
			this.failed = listener;
			return this;
		}

		/**
		 * Apis and scopes are ignored; the real builder records them and requests their access.
		 */
		public Builder addApi(Object api) {
			return this;
		}

		public Builder addScope(Object scope) {
			return this;
		}

		public GoogleApiClient build() {
			return new GoogleApiClient(this);
		}
	}

	private final Builder b;
	private boolean connecting;

	private GoogleApiClient(Builder b) {
		this.b = b;
	}

	public void connect() {
		connecting = true;
		new Handler(Looper.getMainLooper()).post(() -> {
			connecting = false;
			if (Plus.AccountApi.account != null) {
				b.callbacks.onConnected(null);
			} else {
				Intent signin = new Intent("com.google.android.gms.SIGN_IN").setPackage(b.context.getPackageName());
				b.failed.onConnectionFailed(new ConnectionResult(PendingIntent.getActivity(b.context, 0, signin, PendingIntent.FLAG_IMMUTABLE)));
			}
		});
	}

	/**
	 * Closes nothing here, while the real client closes its connection.
	 */
	public void disconnect() {
	}

	public boolean isConnecting() {
		return connecting;
	}
}
