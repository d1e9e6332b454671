/*
 * Caches one AndroidLoggerAdapter per name in a ConcurrentHashMap, so repeated getLogger calls
 * with the same name return the same object.
 */
package org.slf4j.impl;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import android.content.Context;

import org.slf4j.ILoggerFactory;
import org.slf4j.Logger;

/**
 * Hands out one logger per name, each writing to android.util.Log.
 */
public class AndroidLoggerFactory implements ILoggerFactory {

	private final ConcurrentMap<String, Logger> loggers = new ConcurrentHashMap<String, Logger>();

	/**
	 * android.util.Log needs no Context, so the context may be null (as LoggerFactoryBinder
	 * passes it when it has none).
	 */
	public AndroidLoggerFactory(Context context) {
	}

	public Logger getLogger(String name) {
		Logger logger = loggers.get(name);
		if (logger == null) {
			Logger created = new AndroidLoggerAdapter(name);
			// putIfAbsent settles a race: when two threads create a logger for the same name at
			// once, both return the one stored first, and the other is dropped.
			logger = loggers.putIfAbsent(name, created);
			if (logger == null) {
				logger = created;
			}
		}
		return logger;
	}

}
