package com.renvaza.deviceMgmt.dialog;

import java.util.TimeZone;

/**
 * The time of this computer as the device takes it: seconds since 1900
 * (the epoch of SNTP) and the offset of the local time zone.
 */
public abstract class ModelTime {

	/** seconds from 1900-01-01 to 1970-01-01 */
	private static final long SECONDS_1900_TO_1970 = 2208988800L;

	/**
	 * @return the offset of the local time from UTC now, in seconds
	 */
	public static int getSystemTimeOffset() {
		// getOffset includes daylight saving at this moment. For example, 3600000 ms gives 3600.
		return TimeZone.getDefault().getOffset( System.currentTimeMillis() ) / 1000;
	}

	/**
	 * @param offset seconds added to the UTC time
	 * @return the time now in seconds since 1900-01-01 00:00 UTC, plus offset
	 */
	public static long getSystemTime( int offset ) {
		// Integer division drops the milliseconds. For example, 1970-01-01 00:00:01.900 UTC with
		// offset 0 gives 2208988801.
		return System.currentTimeMillis() / 1000 + SECONDS_1900_TO_1970 + offset;
	}
}
