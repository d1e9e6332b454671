/*
 * Adapts slf4j's Logger calls to android.util.Log. Each level's five overloads end in print: plain
 * messages and Throwables go there directly, and {} templates go through format. Both check
 * Log.isLoggable first, so a disabled level costs no formatting. The tag is computed once in the
 * constructor from the logger name.
 */
package org.slf4j.impl;

import android.util.Log;

import org.slf4j.Marker;
import org.slf4j.helpers.FormattingTuple;
import org.slf4j.helpers.MarkerIgnoringBase;
import org.slf4j.helpers.MessageFormatter;
import org.slf4j.spi.LocationAwareLogger;

/**
 * An slf4j Logger that writes to android.util.Log. Its tag is the part of the logger name after
 * the last '.', the class's simple name for a class logger, cut to Android's 23 characters. A
 * level is written only when Log.isLoggable allows it for the tag.
 */
class AndroidLoggerAdapter extends MarkerIgnoringBase implements LocationAwareLogger {

	/**
	 * The slf4j base class is serializable, and this fixes the serialized form's version.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The longest tag kept; longer simple names keep only their first 23 characters.
	 */
	private static final int MAX_TAG_LENGTH = 23;

	private final String tag;

	AndroidLoggerAdapter(String name) {
		// name is the base class's protected field, which getName() returns.
		this.name = name;
		// A name with no '.' makes lastIndexOf give -1, so the whole name becomes the tag;
		// "a.b.RefillService" gives "RefillService".
		String tag = name.substring(name.lastIndexOf('.') + 1);
		this.tag = tag.length() > MAX_TAG_LENGTH ? tag.substring(0, MAX_TAG_LENGTH) : tag;
	}

	/**
	 * By default Android allows INFO and above, so trace and debug output appears only after the
	 * tag's level is lowered through a system property.
	 */
	private boolean isLoggable(int priority) {
		return Log.isLoggable(tag, priority);
	}

	/**
	 * Fills the {} anchors of format with args; a Throwable left over at the end is printed with
	 * its stack trace.
	 */
	private void format(int priority, String format, Object... args) {
		if (isLoggable(priority)) {
			FormattingTuple tuple = MessageFormatter.arrayFormat(format, args);
			print(priority, tuple.getMessage(), tuple.getThrowable());
		}
	}

	private void print(int priority, String message, Throwable t) {
		// Checked again because plain-message calls such as trace(String) reach print without
		// going through format.
		if (isLoggable(priority)) {
			// The stack trace follows on later lines of the same log entry, so one println carries
			// both.
			Log.println(priority, tag, t == null ? message : message + '\n' + Log.getStackTraceString(t));
		}
	}

	/**
	 * The call log4j-over-slf4j makes for the library's log4j calls; without it they would lose
	 * their Throwable. The slf4j levels 0, 10, ... 40 map to Log.VERBOSE ... Log.ERROR.
	 */
	public void log(Marker marker, String fqcn, int level, String message, Object[] argArray, Throwable t) {
		// Worked: WARN_INT 30 gives 30 / 10 + 2 = 5, which is Log.WARN, and ERROR_INT 40 gives 6,
		// which is Log.ERROR. The message is formatted before print's level check, even when the
		// level is off.
		print(level / 10 + Log.VERBOSE, MessageFormatter.arrayFormat(message, argArray).getMessage(), t);
	}

	/**
	 * The isXxxEnabled methods let callers skip building arguments; each makes the same check as
	 * print and format.
	 */
	public boolean isTraceEnabled() {
		return isLoggable(Log.VERBOSE);
	}

	public void trace(String msg) {
		print(Log.VERBOSE, msg, null);
	}

	public void trace(String format, Object arg) {
		format(Log.VERBOSE, format, arg);
	}

	public void trace(String format, Object arg1, Object arg2) {
		format(Log.VERBOSE, format, arg1, arg2);
	}

	public void trace(String format, Object... arguments) {
		format(Log.VERBOSE, format, arguments);
	}

	public void trace(String msg, Throwable t) {
		print(Log.VERBOSE, msg, t);
	}

	public boolean isDebugEnabled() {
		return isLoggable(Log.DEBUG);
	}

	public void debug(String msg) {
		print(Log.DEBUG, msg, null);
	}

	public void debug(String format, Object arg) {
		format(Log.DEBUG, format, arg);
	}

	public void debug(String format, Object arg1, Object arg2) {
		format(Log.DEBUG, format, arg1, arg2);
	}

	public void debug(String format, Object... arguments) {
		format(Log.DEBUG, format, arguments);
	}

	public void debug(String msg, Throwable t) {
		print(Log.DEBUG, msg, t);
	}

	public boolean isInfoEnabled() {
		return isLoggable(Log.INFO);
	}

	public void info(String msg) {
		print(Log.INFO, msg, null);
	}

	public void info(String format, Object arg) {
		format(Log.INFO, format, arg);
	}

	public void info(String format, Object arg1, Object arg2) {
		format(Log.INFO, format, arg1, arg2);
	}

	public void info(String format, Object... arguments) {
		format(Log.INFO, format, arguments);
	}

	public void info(String msg, Throwable t) {
		print(Log.INFO, msg, t);
	}

	public boolean isWarnEnabled() {
		return isLoggable(Log.WARN);
	}

	public void warn(String msg) {
		print(Log.WARN, msg, null);
	}

	public void warn(String format, Object arg) {
		format(Log.WARN, format, arg);
	}

	public void warn(String format, Object arg1, Object arg2) {
		format(Log.WARN, format, arg1, arg2);
	}

	public void warn(String format, Object... arguments) {
		format(Log.WARN, format, arguments);
	}

	public void warn(String msg, Throwable t) {
		print(Log.WARN, msg, t);
	}

	public boolean isErrorEnabled() {
		return isLoggable(Log.ERROR);
	}

	public void error(String msg) {
		print(Log.ERROR, msg, null);
	}

	public void error(String format, Object arg) {
		format(Log.ERROR, format, arg);
	}

	public void error(String format, Object arg1, Object arg2) {
		format(Log.ERROR, format, arg1, arg2);
	}

	public void error(String format, Object... arguments) {
		format(Log.ERROR, format, arguments);
	}

	public void error(String msg, Throwable t) {
		print(Log.ERROR, msg, t);
	}

}
