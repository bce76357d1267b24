package com.dalrolio.im.core.util;

/**
 * Server time, kept as its offset to the device clock.
 */
public class TimeManager {
	private static TimeManager instance;

	private long offsetMS = 0;

	public static TimeManager getInstance() {
		if (instance == null) {
			instance = new TimeManager();
		}
		return instance;
	}

	/**
	 * @param serverTime server time in seconds
	 */
	public void setServerBaseTime(int serverTime, int timeZone) {
		offsetMS = serverTime * 1000L - System.currentTimeMillis();
	}

	/**
	 * The server's time now, in milliseconds.
	 */
	public long getCurrentTimeMS() {
		return System.currentTimeMillis() + offsetMS;
	}
}
