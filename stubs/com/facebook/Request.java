// Stand-in for the Facebook SDK 3 class com.facebook.Request: no network; a request is answered
// from the account and friends put into Session, or with an error when its session is not open.
package com.facebook;

import android.os.Bundle;

import com.facebook.model.GraphUser;

import java.util.ArrayList;
import java.util.List;

public class Request {
	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}

	public interface GraphUserListCallback {
		void onCompleted(List<GraphUser> users, Response response);
	}

	private final Session session;
	private final GraphUserCallback meCallback;
	private final GraphUserListCallback friendsCallback;
	private Bundle parameters;

	private Request(Session session, GraphUserCallback meCallback, GraphUserListCallback friendsCallback) {
		this.session = session;
		this.meCallback = meCallback;
		this.friendsCallback = friendsCallback;
	}

	public static Request newMeRequest(Session session, GraphUserCallback callback) {
		return new Request(session, callback, null);
	}

	public static Request newMyFriendsRequest(Session session, GraphUserListCallback callback) {
		return new Request(session, null, callback);
	}

	public final void setParameters(Bundle parameters) {
		this.parameters = parameters;
	}

	void answer() {
		boolean ok = session != null && session.isOpened() && Session.account != null;
		Response response = new Response(ok ? null : new FacebookRequestError());
		if (meCallback != null) {
			meCallback.onCompleted(ok ? Session.account : null, response);
		} else if (friendsCallback != null) {
			friendsCallback.onCompleted(ok ? new ArrayList<GraphUser>(Session.friends) : null, response);
		}
	}
}
