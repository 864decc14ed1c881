// Stand-in for Twitter's TweetComposer: the intent opens a tweet composer with the text and the url.
package com.twitter.sdk.android.tweetcomposer;

import android.content.Context;
import android.content.Intent;

import java.net.URL;

public class TweetComposer {
	public static class Builder {
		private String text = "";
		private URL url;

		public Builder(Context context) {
		}

		public Builder text(String text) {
			this.text = text;
			return this;
		}

		public Builder url(URL url) {
			this.url = url;
			return this;
		}

		public Intent createIntent() {
			// Any text/plain app answers, not only Twitter's app or web composer.
			return new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, url == null ? text : text + " " + url);
		}
	}
}
