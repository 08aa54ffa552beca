package com.renvaza.deviceMgmt.utils;

/**
 * Subclass constructors fill these fields; any field a given format does not read stays null (MAR
 * sets no approvals, MICE and RS set no powersuppply2).
 */
public abstract class OpenVariantOrderNumber extends ProductOrderNumber {
	// common parameters for open variant order numbers
	protected String design;

	// Temperaturebereich, Version der Software (Ausbaustufe), ...
	protected String temperatureRange; // S = Standard, T = Extended,
										// E = Extended with
										// conformal coating

	// E = Enhanced, P = Professional, R = Layer 3 Professional, ...
	protected String swVersion;

	// certification
	protected String approvals;

	// AC,24DC, 48 DC, 60DC, 110DC, 230DC, 230AC, BPS oder AO
	protected String powersuppply;

	// 2.Powersupply
	protected String powersuppply2;

	protected String rest_Ports;

	protected OpenVariantOrderNumber(String rawOrderNumber) {
		super(rawOrderNumber);
	}

	/**
	 * The temperature checks accept null; the version, approval and power supply checks below do
	 * not, so their field must have been read.
	 */
	public boolean isStandardTemperatureRange() {
		return temperatureRange != null && temperatureRange.equals("S");
	}

	public boolean isExtendedTemperatureRange() {
		return temperatureRange != null && temperatureRange.equals("T");
	}

	public boolean isExtendedWithConformalCoatingTemperatureRange() {
		return temperatureRange != null && temperatureRange.equals("E");
	}

	public boolean isEnhancedVersion() {
		return swVersion.equals("E");
	}

	public boolean isProfessionalVersion() {
		return swVersion.equals("P");
	}

	public boolean isLayer3ProfessionalVersion() {
		return swVersion.equals("R");
	}

	public boolean hasCertification(String cert) {
		return approvals.equals(cert);
	}

	public boolean hasPowersupply(String ps) {
		return powersuppply.equals(ps);
	}

	public String getRestPorts() {
		return rest_Ports;
	}
}
