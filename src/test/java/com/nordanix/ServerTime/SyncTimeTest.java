/*
 * Runs SyncTime against a UDP responder bound to local port 123 that answers two requests, then
 * against no responder at all. A second test starts the game screen and waits for
 * SetServerTimeNative(0) in the native log.
 */
package com.nordanix.ServerTime;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;
import com.nordanix.Core;
import com.nordanix.smallcity.SmallCityActivity;
import java.net.*;
import java.nio.ByteBuffer;
import java.util.function.BooleanSupplier;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class SyncTimeTest {
	/**
	 * Shifting left by 32 puts this value in the seconds half of each 64-bit timestamp with a zero
	 * fraction, and getTime must return it unchanged.
	 */
	static final long T = 3900000000L;

	/**
	 * Polls up to 300 times, 20 ms apart (about 6 seconds), idling the main looper so posted
	 * results run. It returns silently on timeout, so the caller must assert.
	 */
	static void await(BooleanSupplier done) throws Exception {
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	static TimeCallBack sync(String timeout) throws Exception {
		TimeCallBack cb = new TimeCallBack();
		SyncTime t = new SyncTime(cb);
		t.execute("127.0.0.1", timeout);
		await(() -> t.getStatus() == AsyncTask.Status.FINISHED);
		return cb;
	}

	@Test public void serverAnswers() throws Exception {
		DatagramSocket s = new DatagramSocket(123, InetAddress.getByName("127.0.0.1"));
		new Thread(() -> {
			try (s) {
				// The first reply, with first byte 0x24, is expected to be accepted. The second,
				// with 0x23, is expected to be rejected.
				for (int mode : new int[] {0x24, 0x23}) {
					DatagramPacket p = new DatagramPacket(new byte[48], 48);
					s.receive(p);
					ByteBuffer b = ByteBuffer.wrap(p.getData());
					// Copies the request's transmit timestamp (offset 40) into the originate field
					// (offset 24), then sets byte 1 to 1 and both the receive and transmit
					// timestamps to T.
					b.putLong(24, b.getLong(40)).put(0, (byte) mode).put(1, (byte) 1)
							.putLong(32, T << 32).putLong(40, T << 32);
					s.send(p);
				}
			} catch (Exception e) {}
		}).start();
		TimeCallBack cb = sync("3000");
		assertTrue(cb.getFlag());
		assertEquals(T, cb.getTime());
		assertFalse(sync("3000").getFlag());
		// The responder thread closed its socket after two replies, so this sync gets no answer
		// and leaves the time at 0.
		cb = sync("200");
		assertFalse(cb.getFlag());
		assertEquals(0, cb.getTime());
	}

	@Test public void gameScreenWithoutNetwork() throws Exception {
		Core.reset();
		Robolectric.buildActivity(SmallCityActivity.class).setup();
		await(() -> Core.calls.contains("SetServerTimeNative(0)"));
		assertTrue(Core.calls.contains("SetServerTimeNative(0)"));
	}
}
