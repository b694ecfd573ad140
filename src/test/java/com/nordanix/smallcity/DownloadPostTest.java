/*
 * Tests the HTTP helpers against local servers. It covers a file download with and without a
 * declared length, a JSON post that must answer a Basic authentication challenge, reading response
 * bodies over raw sockets, and the init thread of GluFlurryAppCircle.
 */
package com.nordanix.smallcity;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;

import com.sun.net.httpserver.*;
import java.io.*;
import java.net.*;
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class DownloadPostTest {
	HttpServer server;
	BlockingQueue<String> posts = new LinkedBlockingQueue<>();
	byte[] data = new byte[3000];

	String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	@Before public void start() throws Exception {
		// Seed 1 makes the 3000 bytes the same on every run.
		new Random(1).nextBytes(data);
		// Port 0 picks a free port, and url builds addresses from the port actually bound.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/file", x -> {
			// Any query makes the declared length 0, which HttpServer sends as chunked transfer.
			// downLoad expects no file to be written in that case.
			x.sendResponseHeaders(200, x.getRequestURI().getQuery() == null ? data.length : 0);
			x.getResponseBody().write(data);
			x.close();
		});
		server.createContext("/post", x -> {
			Headers h = x.getRequestHeaders();
			String auth = h.getFirst("Authorization");
			// Without credentials the server answers 401 with a Basic challenge, so a post is
			// recorded only if the client retries with an Authorization header.
			if (auth == null) {
				x.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"r\"");
			} else {
				posts.add(h.getFirst("Content-Type") + " " + h.getFirst("Accept") + " " + auth + " "
						+ new String(x.getRequestBody().readAllBytes(), UTF_8));
			}
			// -1 means the response has no body.
			x.sendResponseHeaders(auth == null ? 401 : 200, -1);
			x.close();
		});
		server.start();
	}

	@After public void stop() {
		server.stop(0);
	}

	@Test public void downLoad() throws Exception {
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "d");
		DSManager_Android.DownLoad(url("/file"), f.getPath());
		assertArrayEquals(data, Files.readAllBytes(f.toPath()));
		File chunked = new File(f.getParent(), "c");
		DSManager_Android.DownLoad(url("/file?chunked"), chunked.getPath());
		assertFalse(chunked.exists());
	}

	@Test public void postJsonWithBasicAuth() throws Exception {
		HttpsRequest.Post(url("/post"), "{\"a\":\"é\"}", "u", "p");
		// Expected: the content type, the Accept header, the Basic credentials for user u and
		// password p, and the body with é intact as UTF-8.
		assertEquals("application/json; charset=UTF-8 application/json Basic dTpw {\"a\":\"é\"}",
				posts.poll(10, TimeUnit.SECONDS));
	}

	@Test public void readBody() throws Exception {
		ServerSocket ss = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
		new Thread(() -> {
			// Three replies in turn: one with content-length 5, one with no length whose body ends
			// when the socket closes, and a 404. The expected bodies are hello, hello and null.
			for (String r : new String[] {"200 OK\r\ncontent-length: 5", "200 OK", "404 No"}) {
				try (Socket s = ss.accept()) {
					// Skips the request headers up to the blank line before writing the reply.
					BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
					while (!in.readLine().isEmpty());
					s.getOutputStream().write(("HTTP/1.1 " + r + "\r\nConnection: close\r\n\r\nhello").getBytes());
				} catch (Exception e) {}
			}
		}).start();
		for (String want : new String[] {"hello", "hello", null}) {
			HttpURLConnection c = GluFlurryAppCircle.createURLConnection("http://127.0.0.1:" + ss.getLocalPort(), 0);
			byte[] b = GluFlurryAppCircle.getByteArrayContentsFromURLConnection(c, c.getResponseCode(), false);
			assertEquals(want, b == null ? null : new String(b));
		}
		ss.close();
	}

	@Test public void initRunsItsThread() throws Exception {
		GluFlurryAppCircle c = new GluFlurryAppCircle();
		java.lang.reflect.Field f = GluFlurryAppCircle.class.getDeclaredField("m_initThread");
		f.setAccessible(true);
		// An unstarted thread is placed in the private field. init is expected to run it and set
		// the field back to null within about 10 seconds.
		f.set(c, new Thread());
		c.init();
		for (int i = 0; i < 100 && f.get(c) != null; i++) Thread.sleep(100);
		assertNull(f.get(c));
	}
}
