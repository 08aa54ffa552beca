/*
 * Models the supported GSDML schema versions as four shared instances, each holding the version
 * times ten. get maps an int to one of them and rejects any other value, so callers always receive
 * one of these constants.
 */
package com.renvaza.profinet;

/**
 * every implemented GSD-Version has to be declared here
 * 
 */
public class GSDMLVersion {

	private static final int _V10 = 10;
	private static final int _V20 = 20;
	private static final int _V21 = 21;
	private static final int _V22 = 22;

	public static final GSDMLVersion V10 = new GSDMLVersion(_V10);
	public static final GSDMLVersion V20 = new GSDMLVersion(_V20);
	public static final GSDMLVersion V21 = new GSDMLVersion(_V21);
	public static final GSDMLVersion V22 = new GSDMLVersion(_V22);

	public static GSDMLVersion get(int version) throws IllegalArgumentException {
		switch (version) {
		case _V10:
			return V10;
		case _V20:
			return V20;
		case _V21:
			return V21;
		case _V22:
			return V22;
		default:
			// Any value other than 10, 20, 21 or 22 ends here, with an empty message.
			throw new IllegalArgumentException("");
		}
	}

	private int version = 0;

	private GSDMLVersion(int version) {
		this.version = version;
	}

	public String getAsString() {
		// Divides by ten as a double, so 22 becomes "2.2" and 10 becomes "1.0".
		return Double.toString((double) version / 10.);
	}

	public int getVersion() {
		return version;
	}

	public boolean isV10() {
		return version == 10;
	}

	public boolean isV20() {
		return version == 20;
	}

	public boolean isV21() {
		return version == 21;
	}

	public boolean isV22() {
		return version == 22;
	}

	public boolean isV20OrHigher() {
		return version >= 20;
	}
}
