// Stand-in for the Facebook SDK 3 class com.facebook.Settings: logs nothing.
package com.facebook;

public final class Settings {
	public static void addLoggingBehavior(LoggingBehavior behavior) {
	}
}
