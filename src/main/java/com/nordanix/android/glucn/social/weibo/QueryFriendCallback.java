/*
 * Single no-argument callback; FriendList implements it and registers itself through
 * setFriendCallback on both clients.
 */
package com.nordanix.android.glucn.social.weibo;

public interface QueryFriendCallback {
	public void FriendCallback();
}
