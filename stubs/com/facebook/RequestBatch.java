// Stand-in for the Facebook SDK's RequestBatch: runs its requests against the stand-in Graph store, calls
// each request's callback and then its own, on the main looper.
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class RequestBatch {

	public interface Callback {
		void onBatchCompleted(RequestBatch batch);
	}

	private final List<Request> requests = new ArrayList<Request>();
	private final List<Callback> callbacks = new ArrayList<Callback>();

	public boolean add(Request request) {
		return requests.add(request);
	}

	public void addCallback(Callback callback) {
		callbacks.add(callback);
	}

	/**
	 * Returns nothing, unlike the SDK's, which returns a RequestAsyncTask.
	 */
	public void executeAsync() {
		new Handler(Looper.getMainLooper()).post(() -> {
			for (Request r : requests) {
				r.callback.onCompleted(r.execute());
			}
			for (Callback c : callbacks) {
				c.onBatchCompleted(this);
			}
		});
	}
}
