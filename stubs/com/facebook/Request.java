// Stand-in for the Facebook SDK's Request: Facebook's Graph server can't be had here, so requests are
// answered from a small in-memory store of what the server holds for the logged-in user, which a test or an
// example fills. Answers arrive on the main looper.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Request {

	public interface Callback {
		void onCompleted(Response response);
	}

	// the requests that friends sent to the user: {"id", "from": {"id", "name"}, "message", "data"}
	public static final List<JSONObject> apprequests = new ArrayList<JSONObject>();
	// the ids of the user's friends
	public static final List<String> friends = new ArrayList<String>();

	private final Session session;
	private final String graphPath;
	private final HttpMethod method;
	final Callback callback;

	/**
	 * parameters is ignored here, while the SDK sends it with the request.
	 */
	public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
		this.session = session;
		this.graphPath = graphPath;
		this.method = httpMethod;
		this.callback = callback;
	}

	/**
	 * Returns nothing; the SDK's executeAsync returns the RequestAsyncTask it starts.
	 */
	public void executeAsync() {
		new Handler(Looper.getMainLooper()).post(() -> callback.onCompleted(execute()));
	}

	Response execute() {
		if (session == null || !session.isOpened()) {
			return new Response(null, new FacebookRequestError("no open session"));
		}
		try {
			if (method == HttpMethod.GET && graphPath.equals("/me/apprequests")) {
				return new Response(new JSONObject().put("data", new JSONArray(apprequests)), null);
			}
			for (JSONObject request : apprequests) {
				if (method == HttpMethod.DELETE && request.getString("id").equals(graphPath)) {
					apprequests.remove(request);
					return new Response(new JSONObject().put("success", true), null);
				}
			}
		} catch (JSONException e) {
		}
		return new Response(null, new FacebookRequestError("no such object: " + method + " " + graphPath));
	}
}
