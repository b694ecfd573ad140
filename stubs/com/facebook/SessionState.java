// Stand-in for the Facebook SDK 3 class com.facebook.SessionState (only the states the stand-in uses).
package com.facebook;

public enum SessionState {
	CREATED,
	CREATED_TOKEN_LOADED,
	OPENED,
	CLOSED_LOGIN_FAILED,
	CLOSED
}
