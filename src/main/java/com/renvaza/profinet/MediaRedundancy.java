/*
 * Fixed media redundancy attributes: Manager and Client roles, with RT redundancy set to false.
 */
package com.renvaza.profinet;

class MediaRedundancy extends StandardElement {

	MediaRedundancy() {
		super();
		setAttributes(new String[][] { { "RT_MediaRedundancySupported", "false" },
				{ "SupportedRole", "Manager;Client" } });

	}

}
