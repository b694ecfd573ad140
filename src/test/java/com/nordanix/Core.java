/*
 * Replaces the native entry points of the game activity, IAP delegate, goods helper, Facebook
 * wrapper and Weibo manager with Robolectric shadows. Each shadow either appends one formatted
 * entry to a single static log or answers from two static integers. Tests reset this state before
 * building activities, then look for exact strings such as SetServerTimeNative(0) in the log.
 */
package com.nordanix;

import com.nordanix.android.glucn.WebRequest.GoodsHelper;
import com.nordanix.android.glucn.social.weibo.WeiboManager;
import com.nordanix.facebook.FaceBookWrapper;
import com.nordanix.smallcity.IAPDelegate;
import com.nordanix.smallcity.SmallCityActivity;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/**
 * The native core's stand-in for tests: every call that reaches libLBT is recorded in {@link #calls}
 * as "name(arg, ...)". The shadows are registered for all tests in robolectric.properties.
 */
public class Core {
	/**
	 * A copy-on-write list lets a test iterate or search the log while AsyncTask and worker
	 * threads keep appending. The log is static and outlives each test, so tests clear it with
	 * reset before reading it.
	 */
	public static final List<String> calls = new CopyOnWriteArrayList<>();
	/** What IAPGetStoreType and isKindleFire answer. */
	public static int storeType, kindleFire;

	/**
	 * Empties the log and sets both answers back to 0, so store type and Kindle Fire queries
	 * return 0 until a test assigns another value.
	 */
	public static void reset() {
		calls.clear();
		storeType = kindleFire = 0;
	}

	/**
	 * Builds the entry as the name followed by its arguments in parentheses, separated by comma
	 * and space. Example: call("sinaLoginResult", 1, "42" as UTF-8 bytes) gives sinaLoginResult(1,
	 * 42), and a call with no arguments gives name().
	 */
	static void call(String name, Object... args) {
		StringBuilder sb = new StringBuilder(name).append('(');
		for (int i = 0; i < args.length; i++) {
			Object a = args[i];
			// Object arrays are printed with Arrays.toString, giving [2, 3]. Byte arrays are
			// decoded as UTF-8 text. Anything else goes through StringBuilder.append, so a long 0
			// prints as 0 and null prints as null.
			sb.append(i > 0 ? ", " : "").append(a instanceof Object[] ? Arrays.toString((Object[]) a)
					: a instanceof byte[] ? new String((byte[]) a, StandardCharsets.UTF_8) : a);
		}
		calls.add(sb.append(')').toString());
	}

	@Implements(SmallCityActivity.class)
	public static class Game extends ShadowActivity {
		@Implementation protected static void PhotoUpdated() { call("PhotoUpdated"); }
		@Implementation protected static void flurryStart() { call("flurryStart"); }
		/**
		 * The activity argument is not logged, so the entry is always initialise().
		 */
		@Implementation protected static void initialise(SmallCityActivity act) { call("initialise"); }
		/**
		 * Answers from kindleFire without adding a log entry, as IAPGetStoreType does with
		 * storeType.
		 */
		@Implementation protected static int isKindleFire() { return kindleFire; }
		@Implementation protected static void SetUnzipApkFinished() { call("SetUnzipApkFinished"); }
		@Implementation protected static void SetPackageNamePath(String path, String unzipRoot, String writable) {
			call("SetPackageNamePath", path, unzipRoot, writable);
		}
		@Implementation protected static void SetServerTimeNative(long time) { call("SetServerTimeNative", time); }
		@Implementation protected static void SetMacAddressNative(int o1, int o2, int o3, int o4, int o5, int o6, String mac) {
			call("SetMacAddressNative", o1, o2, o3, o4, o5, o6, mac);
		}
	}

	@Implements(IAPDelegate.class)
	public static class Iap {
		@Implementation protected static void InitIAPNative() { call("InitIAPNative"); }
		@Implementation protected static void IAPGetProduct(String productId) { call("IAPGetProduct", productId); }
		@Implementation protected static void SetIAPBuyProductResult(String productId, String result) {
			call("SetIAPBuyProductResult", productId, result);
		}
		@Implementation protected static int IAPGetStoreType() { return storeType; }
	}

	@Implements(GoodsHelper.class)
	public static class Goods {
		@Implementation protected void nativeMessage(String s) { call("nativeMessage", s); }
	}

	@Implements(FaceBookWrapper.class)
	public static class Facebook {
		@Implementation protected static void UpdateFaceBookUserData(String uid, String uname) {
			call("UpdateFaceBookUserData", uid, uname);
		}
		@Implementation protected static void UpdateFaceBookFriendList(Object[] uid, Object[] uname) {
			call("UpdateFaceBookFriendList", uid, uname);
		}
		/**
		 * The cast makes the array a single vararg, giving SucceedSendRequest([2, 3]). Without it
		 * Java would pass the array as the varargs array itself, and each id would become a
		 * separate argument.
		 */
		@Implementation protected static void SucceedSendRequest(Object[] uid) { call("SucceedSendRequest", (Object) uid); }
		@Implementation protected static void SucceedSendText() { call("SucceedSendText"); }
	}

	@Implements(WeiboManager.class)
	public static class Weibo {
		@Implementation protected void sinaLoginResult(int result, byte[] uid) { call("sinaLoginResult", result, uid); }
		@Implementation protected void sinaLogoutResult(int result) { call("sinaLogoutResult", result); }
		@Implementation protected static void UpdateWeiboFriendList(Object[] ids, Object[] names, int service) {
			call("UpdateWeiboFriendList", ids, names, service);
		}
		/**
		 * Logged under a name distinct from the Facebook shadow's SucceedSendText, so the two can
		 * be told apart in the shared log.
		 */
		@Implementation protected static void SucceedSendText(int service) { call("WeiboSucceedSendText", service); }
	}
}
