/*
 * Exercises the redeem-code window against a local HTTP server on port 18090. The server records
 * each raw query and answers with the status and body held in static fields. ok opens the window
 * from the game screen, submits a code and waits for the request thread. Items from an accepted
 * answer are expected as nativeMessage entries, which goods extracts from the log.
 */
package com.nordanix.android.glucn.WebRequest;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.widget.Spinner;

import com.nordanix.Core;
import com.nordanix.smallcity.SmallCityActivity;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RedeemTest {
	static HttpServer server;
	static final List<String> asked = new CopyOnWriteArrayList<>();
	/**
	 * Written by the test thread and read by the server thread, hence volatile.
	 */
	static volatile String answer;
	static volatile int status;
	Activity game;

	@BeforeClass public static void serve() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 18090), 0);
		server.createContext("/", x -> {
			asked.add(x.getRequestURI().getRawQuery());
			byte[] b = answer.getBytes("UTF-8");
			x.sendResponseHeaders(status, b.length);
			x.getResponseBody().write(b);
			x.close();
		});
		server.start();
	}

	@AfterClass public static void stop() { server.stop(0); }

	@Before public void setUp() {
		// The port is fixed because the client's configured URL must reach this server, and this
		// check stops the tests if it does not.
		assertTrue(Config.m_strURL.startsWith("http://127.0.0.1:18090/"));
		Core.reset();
		asked.clear();
		status = 200;
		game = Robolectric.buildActivity(SmallCityActivity.class).setup().get();
		// The device id is sent as the id parameter, giving id=86 in the recorded query.
		shadowOf((TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("86");
	}

	/**
	 * Reads the intent the game screen last started, which is why GoodsHelper.Start is called
	 * before each ok. It then clicks the first child of the edit field's parent's second child,
	 * the button that submits the code.
	 */
	WebActivity ok(String code) throws Exception {
		WebActivity w = Robolectric.buildActivity(WebActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
		w.m_ctlEdit.setText(code);
		((ViewGroup) ((ViewGroup) w.m_ctlEdit.getParent()).getChildAt(1)).getChildAt(0).performClick();
		// When a connect thread was started, joining it and then idling lets its toast and any
		// finish run before the caller asserts. The null check covers a submission that starts no
		// thread.
		Thread t = w.m_threadConnect;
		if (t != null) t.join();
		shadowOf(Looper.getMainLooper()).idle();
		return w;
	}

	String goods() {
		return Core.calls.stream().filter(c -> c.startsWith("native")).collect(Collectors.toList()).toString();
	}

	@Test public void redeem() throws Exception {
		// The items after the second bar are split on commas, and each one becomes one
		// nativeMessage entry.
		answer = "OK|1|item1,item2";
		GoodsHelper.Start();
		assertTrue(ok("123").isFinishing());
		assertEquals("[code=123&id=86]", asked.toString());
		assertNull(System.getProperty("http.proxyHost"));
		assertTrue(ShadowToast.showedToast("兑换码成功"));
		assertEquals("[nativeMessage(item1), nativeMessage(item2)]", goods());
		answer = "ACTIVATY|1|item3";
		GoodsHelper.giftRequest();
		shadowOf(Looper.getMainLooper()).idle();
		ok("5");
		assertTrue(ShadowToast.showedToast("兑换码已被使用") && ShadowToast.showedToast("兑换失败"));
		// giftRequest and ok("5") together add only one request, and no new item reaches the
		// native side.
		assertEquals(2, asked.size());
		assertEquals("[nativeMessage(item1), nativeMessage(item2)]", goods());
	}

	@Test public void errors() throws Exception {
		GoodsHelper.Start();
		assertFalse(ok("").isFinishing());
		assertTrue(ShadowToast.showedToast("请填入兑换码"));
		assertTrue(asked.isEmpty());
		// A 500 status is expected to produce the timeout toast even though the request reached
		// the server.
		status = 500;
		answer = "OK|1|item1";
		GoodsHelper.Start();
		ok("7");
		assertTrue(ShadowToast.showedToast("连接超时"));
		assertEquals(1, asked.size());
		status = 200;
		answer = "ERROR";
		GoodsHelper.Start();
		assertTrue(ok("8").isFinishing());
		assertTrue(ShadowToast.showedToast("兑换失败"));
		assertEquals("[]", goods());
	}

	@Test public void checkPoint() {
		CheckPoint c = Robolectric.buildActivity(CheckPoint.class).setup().get();
		ViewGroup root = (ViewGroup) ((ViewGroup) c.findViewById(android.R.id.content)).getChildAt(0);
		// The spinner offers 41 entries, and the second child of the button row closes the window.
		assertEquals(41, ((Spinner) root.getChildAt(0)).getCount());
		((ViewGroup) root.getChildAt(1)).getChildAt(1).performClick();
		assertTrue(c.isFinishing());
	}
}
