// Stand-in for the Facebook SDK's FacebookOperationCanceledException: the user closed a dialog.
package com.facebook;

public class FacebookOperationCanceledException extends FacebookException {
	public FacebookOperationCanceledException() {
		super("cancelled");
	}
}
