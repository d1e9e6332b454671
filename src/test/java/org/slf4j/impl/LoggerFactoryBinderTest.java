/*
 * Runs under Robolectric, whose ShadowLog captures Android log calls, to check that SLF4J binds to
 * AndroidLoggerFactory and that both SLF4J and log4j calls reach the Android log.
 */
package org.slf4j.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLog.LogItem;
import org.slf4j.LoggerFactory;

@RunWith(RobolectricTestRunner.class)
public class LoggerFactoryBinderTest {

	@Test
	public void slf4jAndLog4jCallsReachTheAndroidLog() {
		assertTrue(LoggerFactory.getILoggerFactory() instanceof AndroidLoggerFactory);
		LoggerFactory.getLogger("org.obtebex.Sample").info("n={} m={}", 1, 2);
		org.apache.log4j.Logger.getLogger("org.obtebex.Sample").error("failed", new IllegalStateException("boom"));

		// The test expects the tag to be the last segment of the logger name, so both calls under
		// org.obtebex.Sample land under "Sample", in call order.
		List<LogItem> logs = ShadowLog.getLogsForTag("Sample");
		assertEquals(2, logs.size());
		assertEquals(Log.INFO, logs.get(0).type);
		assertEquals("n=1 m=2", logs.get(0).msg);
		assertEquals(Log.ERROR, logs.get(1).type);
		assertTrue(logs.get(1).msg.startsWith("failed\njava.lang.IllegalStateException: boom"));
	}
}
