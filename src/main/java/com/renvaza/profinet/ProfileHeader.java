/*
 * Builds a profile header whose six fixed child elements are emitted in constructor order.
 */
package com.renvaza.profinet;

class ProfileHeader extends StandardElement {

	ProfileHeader(GSDMLVersion version) {
		super(new ProfileIdentification(version),
					new ProfileRevision(version),
					new ProfileName(version), 
					new ProfileSource(version),
					new ProfileClassID(version),
					new ISO15745Reference(version));
	}
}
