/*
 * Maps the XML root element onto a CONFIG_HEADER and a CONFIG_DATA body through JAXB field access.
 * Unmarshalling a reference configuration therefore yields this object, and
 * getConfigData().getMibByName then looks up single MIBs. The setters replace the fields without
 * any checks.
 */
package com.renvaza.deviceMgmt.embeddedConfig.xml.config.referenceConfig;

import com.renvaza.deviceMgmt.embeddedConfig.xml.config.ConfigHeader;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "root")
public class ReferenceConfigRoot {

	@XmlElement(name = "CONFIG_HEADER", required = true)
	private ConfigHeader configheader;
	@XmlElement(name = "CONFIG_DATA", required = true)
	private ReferenceConfConfigData configdata;

	public ConfigHeader getConfigHeader() {
		return this.configheader;
	}

	public void setConfigHeader(ConfigHeader value) {
		this.configheader = value;
	}

	public ReferenceConfConfigData getConfigData() {
		return this.configdata;
	}

	public void setConfigData(ReferenceConfConfigData value) {
		this.configdata = value;
	}
}
