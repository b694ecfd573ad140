// Stand-in for the Facebook SDK 3 class com.facebook.RequestBatch: executeAsync answers each
// request, then the batch callbacks, on the main thread.
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RequestBatch {
	public interface Callback {
		void onBatchCompleted(RequestBatch batch);
	}

	private final List<Request> requests;
	private final List<Callback> callbacks = new ArrayList<Callback>();

	public RequestBatch(Request... requests) {
		this.requests = Arrays.asList(requests);
	}

	public void addCallback(Callback callback) {
		callbacks.add(callback);
	}

	public void executeAsync() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				for (Request r : requests) {
					r.answer();
				}
				for (Callback c : callbacks) {
					c.onBatchCompleted(RequestBatch.this);
				}
			}
		});
	}
}
