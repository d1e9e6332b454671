/*
 * Supplies the single binder instance that slf4j asks for; everything else is inherited from
 * LoggerFactoryBinder.
 */
package org.slf4j.impl;

/**
 * slf4j 1.7 finds its binding by this class name and calls getSingleton(); the binding itself is
 * LoggerFactoryBinder, whose AndroidLoggerFactory this hands on.
 */
public final class StaticLoggerBinder extends LoggerFactoryBinder {

	/**
	 * Created when the class loads, so getSingleton never returns null.
	 */
	private static final StaticLoggerBinder SINGLETON = new StaticLoggerBinder();

	public static StaticLoggerBinder getSingleton() {
		return SINGLETON;
	}

}
