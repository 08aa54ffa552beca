/*
 * Sets fixed SendClock and ReductionRatio attributes.
 */
package com.renvaza.profinet;

class TimingProperties extends StandardElement {

	TimingProperties(GSDMLVersion version) {
		setAttributes(new String[][] {
				{"SendClock","32"},
				{"ReductionRatio","128 256 512"}
		});
	}
}
