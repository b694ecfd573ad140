// Stand-in for the Facebook SDK 3 class com.facebook.FacebookRequestError: only that there was one.
package com.facebook;

public final class FacebookRequestError {
	FacebookRequestError() {
	}
}
