/*
 * Plain JUnit test, run without Robolectric, that builds this package's own Application class
 * directly. It checks that the thread pool, object factory and HTTP manager are non-null and are
 * the same objects on every call.
 */
package org.obtebex.android;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class ApplicationTest {

	/** Each service is made once and the same one is handed out on every call. */
	@Test
	public void handsOutTheSameServicesOnEveryCall() {
		// Constructed with new rather than by the framework, so the getters are exercised without
		// any lifecycle call.
		Application application = new Application();
		assertNotNull(application.getThreadPool());
		assertSame(application.getThreadPool(), application.getThreadPool());
		assertNotNull(application.getObjectFactory());
		assertSame(application.getObjectFactory(), application.getObjectFactory());
		assertNotNull(application.getHttpManager());
		assertSame(application.getHttpManager(), application.getHttpManager());
	}
}
