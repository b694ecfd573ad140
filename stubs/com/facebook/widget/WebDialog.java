// Stand-in for the Facebook SDK 3 class com.facebook.widget.WebDialog: no window, no network.
// show() answers at once as if the player posted the story (a post_id) or sent the request to
// every friend put into Session (a request id and to[0], to[1], ...); with no open session it
// answers with an error, and a request with no friends put in comes back as cancelled.
package com.facebook.widget;

import android.content.Context;
import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.Session;

public class WebDialog {
	public interface OnCompleteListener {
		void onComplete(Bundle values, FacebookException error);
	}

	public static class Builder {
		private final Session session;
		private final boolean request;
		private OnCompleteListener listener;

		Builder(Session session, boolean request) {
			this.session = session;
			this.request = request;
		}

		public Builder setOnCompleteListener(OnCompleteListener listener) {
			this.listener = listener;
			return this;
		}

		public WebDialog build() {
			return new WebDialog(this);
		}
	}

	public static class FeedDialogBuilder extends Builder {
		public FeedDialogBuilder(Context context, Session session, Bundle parameters) {
			super(session, false);
		}
	}

	public static class RequestsDialogBuilder extends Builder {
		public RequestsDialogBuilder(Context context, Session session, Bundle parameters) {
			super(session, true);
		}
	}

	private final Builder builder;

	private WebDialog(Builder builder) {
		this.builder = builder;
	}

	public void show() {
		if (builder.listener == null) {
			return;
		}
		if (builder.session == null || !builder.session.isOpened()) {
			builder.listener.onComplete(null, new FacebookException("session not open"));
			return;
		}
		Bundle values = new Bundle();
		if (!builder.request) {
			values.putString("post_id", "1");
		} else if (!Session.friends.isEmpty()) {
			values.putString("request", "1");
			for (int i = 0; i < Session.friends.size(); i++) {
				values.putString("to[" + i + "]", Session.friends.get(i).getId());
			}
		}
		builder.listener.onComplete(values, null);
	}
}
