package com.brarerix.ifsa.utils;

/**
 * Measures the time between start() and stop() in milliseconds.
 */
public class Timer {
	private long startTime;
	private long time;

	public void start() {
		startTime = System.currentTimeMillis();
	}

	public void stop() {
		time = System.currentTimeMillis() - startTime;
	}

	/**
	 * @return the milliseconds between the last start() and stop()
	 */
	public long getTime() {
		return time;
	}
}
