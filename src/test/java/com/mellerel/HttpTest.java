/*
 * Drives HttpManager's GET and POST string requests against a local HttpServer and checks what
 * reaches the LoadListenString listener, and on which thread. The server answers /echo with the
 * method, raw query and body, /broken with status 500, and holds /slow until the release latch
 * opens. Results are polled through TestSupport.await because delivery is asynchronous.
 */
package com.mellerel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.mellerel.http.HttpGetStringAsyn;
import com.mellerel.http.HttpManager;
import com.mellerel.http.HttpPostStringAysn;
import com.mellerel.http.LoadListenString;
import com.mellerel.presenter.SuperHelper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HttpTest {

	private HttpServer server;
	private String base;
	/**
	 * Holds every /slow handler until it is counted down; tearDown releases it so those handlers
	 * can finish.
	 */
	private final CountDownLatch release = new CountDownLatch(1);

	/** Records the string results, and the thread each one arrived on. */
	static class Result implements LoadListenString {
		/**
		 * Volatile, because results are written on the delivery thread and read by the polling
		 * test thread.
		 */
		volatile String loaded, failed;
		volatile Thread thread;

		@Override public void start_load_string() { }
		@Override public void loaded_string(String result) { loaded = result; thread = Thread.currentThread(); }
		@Override public void load_deafalt_string(String result) { failed = result; thread = Thread.currentThread(); }
	}

	private static void answer(HttpExchange exchange, int code, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(code, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	@Before
	public void setUp() throws IOException {
		SuperHelper.init(RuntimeEnvironment.getApplication());
		// Port 0 lets the system choose a free loopback port, which base reads back afterwards.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/echo", exchange -> answer(exchange, 200, exchange.getRequestMethod() + " "
				+ exchange.getRequestURI().getRawQuery() + " " + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
		server.createContext("/broken", exchange -> answer(exchange, 500, "服务器错误"));
		server.createContext("/slow", exchange -> {
			try {
				release.await();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			answer(exchange, 200, "slow");
		});
		// A cached pool lets the server run all held /slow handlers at once, so any queueing seen
		// is on the client side.
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
		base = "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort();
	}

	@After
	public void tearDown() {
		release.countDown();
		server.stop(0);
		SuperHelper.geApi().appcation_destroy();
	}

	private Result submit(HttpGetStringAsyn http) {
		Result result = new Result();
		http.setLoadListenString(result);
		HttpManager.getHttpManager().submit(http);
		return result;
	}

	@Test
	public void getAndPostHandTheAnswerToTheMainLooper() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("name", "勇士");
		Result get = submit(new HttpGetStringAsyn(base + "/echo", params));
		Result post = submit(new HttpPostStringAysn(base + "/echo", params));
		TestSupport.await(() -> get.loaded != null && post.loaded != null);

		// GET sends the encoded parameter in the query ending in &, with an empty body; POST sends
		// the same text as the body, with no query.
		assertEquals("GET name=%E5%8B%87%E5%A3%AB& ", get.loaded);
		assertEquals("POST null name=%E5%8B%87%E5%A3%AB&", post.loaded);
		// Delivery happens on the main looper's thread, not on a pool thread.
		assertEquals(android.os.Looper.getMainLooper().getThread(), post.thread);
	}

	@Test
	public void anErrorStatusGoesToLoadDeafaltString() {
		// A 500 status sends the response body to load_deafalt_string, and loaded stays null.
		Result result = submit(new HttpPostStringAysn(base + "/broken", new HashMap<String, Object>()));
		TestSupport.await(() -> result.failed != null);
		assertEquals("服务器错误", result.failed);
		assertNull(result.loaded);
	}

	@Test
	public void requestsPastTheThreadCountWaitUntilOneEnds() throws InterruptedException {
		// SuperHelper runs HttpManager with three threads
		Result[] slow = new Result[3];
		// Three held requests occupy all three threads.
		for (int i = 0; i < slow.length; i++) {
			slow[i] = submit(new HttpGetStringAsyn(base + "/slow", null));
		}
		Result queued = submit(new HttpGetStringAsyn(base + "/echo", null));
		// After 300 milliseconds and an idle, the fourth request must still be waiting for a free
		// thread.
		Thread.sleep(300);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertNull(queued.loaded);

		release.countDown();
		// Opening the latch must let all four requests finish.
		TestSupport.await(() -> queued.loaded != null && slow[0].loaded != null && slow[1].loaded != null && slow[2].loaded != null);
		assertTrue(queued.loaded.startsWith("GET"));
	}
}
