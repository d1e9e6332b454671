/*
 * Declares the services a platform's application hands to the library: a thread pool, an object
 * factory and an HTTP manager.
 */
package org.obtebex.mobile;

import org.apache.commons.threadpool.ThreadPool;
import org.obtebex.mobile.net.HttpManager;
import org.obtebex.mobile.util.ObjectFactory;

/**
 * The services a platform's application gives the library.
 */
public interface Application {

	@Deprecated
	ThreadPool getThreadPool();

	ObjectFactory getObjectFactory();

	HttpManager getHttpManager();
}
