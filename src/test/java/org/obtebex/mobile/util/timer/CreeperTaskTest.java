/*
 * Tests CreeperTask's two modes through Creeper, which records every value set and counts down a
 * latch when the task cancels itself on reaching the end value.
 */
package org.obtebex.mobile.util.timer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class CreeperTaskTest {

	static class Creeper extends CreeperTask {
		final List<Integer> values = Collections.synchronizedList(new ArrayList<Integer>());
		final CountDownLatch cancelled = new CountDownLatch(1);
		private int value;
		private final int end;

		Creeper(long period, int mode, int start, int end) {
			super(period);
			setCreeperMode(mode);
			this.value = start;
			this.end = end;
		}

		protected int getValue() { return value; }
		protected void setValue(int newValue) { value = newValue; values.add(newValue); }
		protected int getEndValue() { return end; }

		public void onCancel() {
			super.onCancel();
			cancelled.countDown();
		}
	}

	@Test
	public void distanceModeCreepsBySixthsOnATimerAndStopsOnTheTarget() throws Exception {
		Creeper creeper = new Creeper(1, CreeperTask.CREEPER_MODE_DISTANCE, 0, 100);
		Timer timer = new Timer(true);
		// A 1 ms period; the test waits for the cancellation rather than counting ticks.
		timer.scheduleAtFixedRate(creeper, 0, creeper.getPeriod());
		assertTrue(creeper.cancelled.await(5, TimeUnit.SECONDS));
		// The short sleep lets any stray tick after cancelling show up in the list before it is
		// checked.
		Thread.sleep(20);
		// Each step covers a sixth of the remaining distance, rounded up: 100/6 gives 17, then
		// 83/6 = 13.8 rounds to 14 for 31, and the steps shrink to 1 near 100.
		assertEquals(Arrays.asList(17, 31, 43, 53, 61, 68, 74, 79, 83, 86, 89, 91, 93, 95, 96, 97, 98, 99, 100),
				creeper.values);
		timer.cancel();
	}

	@Test
	public void timeModeStepsByThePeriodAndStopsOnATargetBetweenSteps() {
		Creeper creeper = new Creeper(50, CreeperTask.CREEPER_MODE_TIME, 120, 0);
		// run is called directly with no timer, and the loop stops once the task has cancelled.
		for (int i = 0; i < 10 && creeper.cancelled.getCount() > 0; i++) {
			creeper.run();
		}
		assertEquals(0, creeper.cancelled.getCount());
		// Steps of 50 go from 120 to 70 to 20; the next step would pass 0, so the value lands on 0
		// and the task cancels.
		assertEquals(Arrays.asList(70, 20, 0), creeper.values);
	}

	@Test
	public void aValueAlreadyOnTheTargetStaysThereAndCancels() {
		Creeper creeper = new Creeper(50, CreeperTask.CREEPER_MODE_TIME, 30, 30);
		creeper.run();
		assertEquals(0, creeper.cancelled.getCount());
		// Already at the end value, one run still sets it once, then cancels.
		assertEquals(Arrays.asList(30), creeper.values);
	}
}
