/*
 * Creates one shared AndroidLoggerFactory on the first request, built from the argument cast to an
 * Android Context; arguments on later calls are ignored.
 */
package org.slf4j.impl;

import android.content.Context;

import org.slf4j.ILoggerFactory;

public class LoggerFactoryBinder implements org.slf4j.spi.LoggerFactoryBinder{

	private volatile AndroidLoggerFactory loggerFactory;

	@Override
	public ILoggerFactory getLoggerFactory() {
		// If this call comes first, the factory is built with a null context.
		return getLoggerFactory(null);
	}

	public ILoggerFactory getLoggerFactory(Object arg) {
		if (loggerFactory == null) {
			synchronized (LoggerFactoryBinder.class) {
				if (loggerFactory == null) {
					Context context = (Context) arg;
					loggerFactory = new AndroidLoggerFactory(context);
				}
			}
		}
		return loggerFactory;
	}

	
	@Override
	public String getLoggerFactoryClassStr() {
		return AndroidLoggerFactory.class.getName();
	}

}
