// Stand-in for Google+'s PlusShare: the share intent carries the text, the content url and the deep link id.
package com.google.android.gms.plus;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class PlusShare {
	public static class Builder {
		private final Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain");

		public Builder(Activity launchingActivity) {
		}

		public Builder setText(CharSequence text) {
			intent.putExtra(Intent.EXTRA_TEXT, text);
			return this;
		}

		public Builder setContentUrl(Uri uri) {
			intent.putExtra("content_url", uri.toString());
			return this;
		}

		public Builder setContentDeepLinkId(String deepLinkId) {
			intent.putExtra("content_deep_link_id", deepLinkId);
			return this;
		}

		/**
		 * No package is set, so any text/plain app answers, unlike Google+'s own.
		 */
		public Intent getIntent() {
			return intent;
		}
	}
}
