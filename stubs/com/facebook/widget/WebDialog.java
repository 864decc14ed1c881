// Stand-in for the Facebook SDK's WebDialog: Facebook's request dialog page can't be had here, so a plain
// dialog with a send and a cancel button stands for it. Send addresses the request to the ids in "to"
// (comma-separated), or else to the user's friends in the stand-in Graph store.
package com.facebook.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Request;
import com.facebook.Session;

import java.util.Arrays;
import java.util.List;

public class WebDialog {

	public interface OnCompleteListener {
		void onComplete(Bundle values, FacebookException error);
	}

	public static class RequestsDialogBuilder {
		private final Context context;
		private final Bundle params;
		private OnCompleteListener listener;

		/**
		 * The session is ignored here; the SDK's dialog loads its page with the session's token.
		 */
		public RequestsDialogBuilder(Context context, Session session, Bundle parameters) {
			this.context = context;
			this.params = parameters;
		}

		public RequestsDialogBuilder setOnCompleteListener(OnCompleteListener listener) {
			this.listener = listener;
			return this;
		}

		public WebDialog build() {
			return new WebDialog(this);
		}
	}

	private static int lastrequest;
	private final AlertDialog dialog;

	private WebDialog(final RequestsDialogBuilder b) {
		dialog = new AlertDialog.Builder(b.context).setTitle(b.params.getString("title")).setMessage(b.params.getString("message"))
				.setPositiveButton("Send", (d, which) -> {
					String to = b.params.getString("to");
					List<String> ids = to != null ? Arrays.asList(to.split(",")) : Request.friends;
					Bundle values = new Bundle();
					// Request ids count up from 1 per process here; Facebook assigns its own.
					values.putString("request", String.valueOf(++lastrequest));
					for (int i = 0; i < ids.size(); i++) {
						values.putString("to[" + i + "]", ids.get(i));
					}
					b.listener.onComplete(values, null);
				}).setNegativeButton("Cancel", (d, which) -> d.cancel())
				.setOnCancelListener(d -> b.listener.onComplete(null, new FacebookOperationCanceledException())).create();
	}

	public void show() {
		dialog.show();
	}
}
