/*
 * Stand-in for the Apache Commons ThreadPool component, which was never released. Written for
 * this project over java.util.concurrent; it holds only what the project calls.
 */
package org.apache.commons.threadpool;

/**
 * Runs tasks asynchronously on pooled threads.
 */
public interface ThreadPool {

	/**
	 * Queues the task to be run later on one of the pool's threads.
	 */
	void invokeLater(Runnable task);

}
