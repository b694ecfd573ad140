// Stand-in for the Facebook SDK 3 class com.facebook.Session: no network, no login UI. Opening
// succeeds only for the account a caller put in with putAccount; nothing put in = no login.
// A session that opened keeps its token, so a Session made later starts CREATED_TOKEN_LOADED
// until the token is cleared. Every change of state calls the callbacks.
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.model.GraphUser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Session implements Serializable {
	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static final class OpenRequest {
		private StatusCallback callback;

		public OpenRequest(Activity activity) {
		}

		public final OpenRequest setCallback(StatusCallback callback) {
			this.callback = callback;
			return this;
		}
	}

	private static final String SAVE_KEY = "com.facebook.Session.saveSessionKey";

	/** The account the service answers with (null: none), and its friends. */
	public static GraphUser account;
	public static final List<GraphUser> friends = new ArrayList<GraphUser>();
	private static boolean tokenCached;
	private static Session activeSession;

	private SessionState state;
	private transient List<StatusCallback> callbacks = new ArrayList<StatusCallback>();

	/** Puts in the account (null: none) and its friends; a token cached for the old one is dropped. */
	public static void putAccount(GraphUser me, GraphUser... myFriends) {
		account = me;
		friends.clear();
		friends.addAll(Arrays.asList(myFriends));
		tokenCached = false;
	}

	public Session(Context context) {
		state = tokenCached ? SessionState.CREATED_TOKEN_LOADED : SessionState.CREATED;
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	public static void setActiveSession(Session session) {
		activeSession = session;
	}

	public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
		Session session = new Session(activity);
		setActiveSession(session);
		if (allowLoginUI || session.state == SessionState.CREATED_TOKEN_LOADED) {
			session.openForRead(new OpenRequest(activity).setCallback(callback));
		}
		return session;
	}

	public static void saveSession(Session session, Bundle bundle) {
		bundle.putSerializable(SAVE_KEY, session);
	}

	public static Session restoreSession(Context context, Object cachingStrategy, StatusCallback callback, Bundle bundle) {
		Session session = (Session) bundle.getSerializable(SAVE_KEY);
		if (session != null) {
			session.callbacks = new ArrayList<StatusCallback>();
			session.addCallback(callback);
		}
		return session;
	}

	public final SessionState getState() {
		return state;
	}

	public final boolean isOpened() {
		return state == SessionState.OPENED;
	}

	public final boolean isClosed() {
		return state == SessionState.CLOSED || state == SessionState.CLOSED_LOGIN_FAILED;
	}

	public final void openForRead(OpenRequest openRequest) {
		addCallback(openRequest.callback);
		if (account != null) {
			tokenCached = true;
			setState(SessionState.OPENED, null);
		} else {
			setState(SessionState.CLOSED_LOGIN_FAILED, new FacebookException("no account"));
		}
	}

	public final boolean onActivityResult(Activity currentActivity, int requestCode, int resultCode, Intent data) {
		return false;
	}

	public final void closeAndClearTokenInformation() {
		tokenCached = false;
		setState(SessionState.CLOSED, null);
	}

	public final void addCallback(StatusCallback callback) {
		if (callback != null && !callbacks.contains(callback)) {
			callbacks.add(callback);
		}
	}

	public final void removeCallback(StatusCallback callback) {
		callbacks.remove(callback);
	}

	private void setState(SessionState newState, Exception exception) {
		state = newState;
		for (StatusCallback c : new ArrayList<StatusCallback>(callbacks)) {
			c.call(this, newState, exception);
		}
	}
}
