// Stand-in for the Facebook SDK's Session: Facebook's login server can't be had here. The login screen is
// asked for with startActivityForResult (request code 64206) and the result handed back here decides; the
// token of the last login is kept for the process. Callbacks arrive on the main looper.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class Session {
	public static final int DEFAULT_AUTHORIZE_ACTIVITY_CODE = 64206;

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static class NewPermissionsRequest {
		private final Activity activity;
		private final List<String> permissions;

		public NewPermissionsRequest(Activity activity, List<String> permissions) {
			this.activity = activity;
			this.permissions = permissions;
		}
	}

	private static Session active;
	// the permissions granted by the last login, until closeAndClearTokenInformation
	private static List<String> token;

	private final StatusCallback callback;
	private List<String> asked;
	private SessionState state = SessionState.CREATED;

	private Session(StatusCallback callback) {
		this.callback = callback;
	}

	public static Session openActiveSession(Activity activity, boolean allowLoginUI, List<String> permissions, StatusCallback callback) {
		Session s = new Session(callback);
		if (token != null) {
			s.post(SessionState.OPENED);
		} else if (allowLoginUI) {
			s.login(activity, permissions);
		} else {
			return null;
		}
		active = s;
		return s;
	}

	public static Session getActiveSession() {
		return active;
	}

	private void login(Activity activity, List<String> permissions) {
		asked = permissions;
		activity.startActivityForResult(new Intent("com.facebook.LOGIN").putStringArrayListExtra("permissions", new ArrayList<String>(permissions)), DEFAULT_AUTHORIZE_ACTIVITY_CODE);
	}

	/**
	 * requestCode and data are ignored, and true is always returned; the SDK's Session returns
	 * false for a code that is not its pending login's.
	 */
	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			token = new ArrayList<String>(asked);
			post(SessionState.OPENED);
		} else {
			post(SessionState.CLOSED_LOGIN_FAILED);
		}
		return true;
	}

	public void requestNewReadPermissions(NewPermissionsRequest request) {
		login(request.activity, request.permissions);
	}

	public boolean isPermissionGranted(String permission) {
		return isOpened() && token.contains(permission);
	}

	boolean isOpened() {
		return state.isOpened();
	}

	public void closeAndClearTokenInformation() {
		token = null;
		post(SessionState.CLOSED);
	}

	private void post(final SessionState s) {
		state = s;
		new Handler(Looper.getMainLooper()).post(() -> callback.call(this, s, null));
	}
}
