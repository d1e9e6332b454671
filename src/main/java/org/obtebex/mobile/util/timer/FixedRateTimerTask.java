/*
 * Pairs a TimerTask with the period it is meant to be scheduled at; each timer tick runs the
 * subclass's onRun.
 */
package org.obtebex.mobile.util.timer;

import java.util.TimerTask;

/**
 * A TimerTask that knows its own period, to be scheduled at a fixed rate of that period
 * (e.g. timer.scheduleAtFixedRate(task, 0, task.getPeriod())). Each run calls onRun.
 */
public abstract class FixedRateTimerTask extends TimerTask {

	/**
	 * Only stored here; the task never schedules itself, so the caller passes this value to the
	 * Timer.
	 */
	private final long period;

	public FixedRateTimerTask(long period) {
		this.period = period;
	}

	public long getPeriod() {
		return period;
	}

	public void run() {
		onRun();
	}

	protected abstract void onRun();

}
