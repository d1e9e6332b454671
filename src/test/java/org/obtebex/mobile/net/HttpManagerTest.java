/*
 * Exercises HttpManager end to end against the local server from HttpServers: one test sends a GET
 * and a form POST at once and checks the echoed replies and the request log, the other queues a
 * GET and waits for its callback. Both tests share a single static manager, so the request log may
 * also hold the other test's entries, and the log checks use contains rather than equality. The
 * callback is handed over as a class, not an instance, so it reports back through static fields
 * that the test reads after the latch opens.
 */
package org.obtebex.mobile.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.obtebex.android.persistence.UID;
import org.obtebex.mobile.net.queue.Entry;
import org.obtebex.mobile.net.queue.HttpCallback;
import org.robolectric.RobolectricTestRunner;

/** Under Robolectric: the library logs through android.util.Log. */
@RunWith(RobolectricTestRunner.class)
public class HttpManagerTest {

	private static final HttpManager manager = new HttpManager(new UID(HttpManagerTest.class.getName()));

	/** Entries built and sent at once; the request log lists the direct ones. */
	@Test
	public void sendsEntriesAtOnceAndLogsThem() throws Exception {
		String echo = HttpServers.start() + "/echo";
		Entry get = manager.sendGetRequest(echo + "?a=1");
		// The echo reply has the method with the raw query, then Content-Type, then
		// Transfer-Encoding, a blank line and the body; a GET sends neither header, so both print
		// as null and the body is empty.
		assertEquals("GET a=1\nnull\nnull\n\n", get.getHttpResponse().getValue());

		Entry form = manager.createFormPostEntry(echo, Collections.singletonMap("b", "x y"));
		manager.request(form);
		// The form map is URL-encoded into the body, so the space in "x y" becomes "+", and
		// nothing goes in the query, leaving the first line as "POST " with an empty query.
		assertEquals("POST \napplication/x-www-form-urlencoded\nnull\n\nb=x+y", form.getHttpResponse().getValue());

		String log = new String(manager.getRequestLogAsBytes());
		assertTrue(log, log.contains("\n\n----- Direct Requests ------\n\nUngrouped Requests\n"));
		assertTrue(log, log.contains("GET " + echo + "?a=1: code 200"));
		assertTrue(log, log.contains("POST " + echo + ": code 200"));
	}

	/**
	 * A count of one: the test blocks on it until the callback has run; being static, it opens
	 * once per test run.
	 */
	static final CountDownLatch called = new CountDownLatch(1);
	static volatile Entry calledBack;
	static volatile Thread callbackThread;

	public static class Callback implements HttpCallback {
		public void handleResponse(Entry entry) {
			calledBack = entry;
			callbackThread = Thread.currentThread();
			called.countDown();
		}
	}

	@Test
	public void sendsAQueuedRequestLaterOnTheQueuesThread() throws Exception {
		manager.queueRequest(HttpServers.start() + "/status?code=202", Callback.class);
		assertTrue(called.await(10, TimeUnit.SECONDS));
		// The callback must run on a thread other than the test's, which shows the request went
		// through the queue and not inline.
		assertNotSame(Thread.currentThread(), callbackThread);
		assertEquals(202, calledBack.getHttpResponse().getCode());
		// No queue is named in the call, and the entry lands in the queue called "common".
		assertEquals("common", calledBack.getStatus().getQueueDefinition().getName());
	}
}
