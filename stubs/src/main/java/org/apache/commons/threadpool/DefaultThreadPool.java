/*
 * Stand-in for the Apache Commons ThreadPool component, which was never released. Written for
 * this project over java.util.concurrent; it holds only what the project calls.
 */
package org.apache.commons.threadpool;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A fixed number of daemon worker threads that run queued tasks in the order they were queued.
 * The queue is unbounded, so invokeLater never blocks. A task that throws is logged and the
 * worker goes on with the next task.
 */
public class DefaultThreadPool implements ThreadPool, Runnable {

	private static final Logger log = LoggerFactory.getLogger(DefaultThreadPool.class);

	private final BlockingQueue<Runnable> queue = new LinkedBlockingQueue<Runnable>();

	/**
	 * Starts numberOfThreads daemon worker threads.
	 */
	public DefaultThreadPool(int numberOfThreads) {
		if (numberOfThreads <= 0) {
			throw new IllegalArgumentException("numberOfThreads must be positive: " + numberOfThreads);
		}
		for (int i = 0; i < numberOfThreads; i++) {
			Thread worker = new Thread(this, "DefaultThreadPool-worker-" + i);
			worker.setDaemon(true);
			worker.start();
		}
	}

	public void invokeLater(Runnable task) {
		if (task == null) {
			throw new NullPointerException("task");
		}
		queue.add(task);
	}

	/**
	 * The worker loop: takes and runs tasks until the thread is interrupted.
	 */
	public void run() {
		while (true) {
			Runnable task;
			try {
				task = queue.take();
			} catch (InterruptedException e) {
				return;
			}
			try {
				task.run();
			} catch (Throwable t) {
				log.error("A task on the thread pool failed", t);
			}
		}
	}

}
