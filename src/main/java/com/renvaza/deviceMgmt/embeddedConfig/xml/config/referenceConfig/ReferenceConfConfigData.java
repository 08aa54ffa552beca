/*
 * Maps the CONFIG_DATA element to a list of MIB entries through JAXB field access. getMIB creates
 * the list on first use so callers can append to it. getMibByName scans the list in order and
 * returns the first entry whose name equals the argument, or null when none matches.
 */
package com.renvaza.deviceMgmt.embeddedConfig.xml.config.referenceConfig;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CONFIG_DATA")
public class ReferenceConfConfigData {

	@XmlElement(name = "MIB", required = true)
	private List<ReferenceConfigMib> mib;

	public List<ReferenceConfigMib> getMIB() {
		if (mib == null) {
			mib = new ArrayList<ReferenceConfigMib>();
		}
		return this.mib;
	}

	public ReferenceConfigMib getMibByName(String mibName) {
		for (ReferenceConfigMib tmpMib : mib) {
			if (tmpMib.getName().equals(mibName)) {
				return tmpMib;
			}
		}
		return null;
	}
}
