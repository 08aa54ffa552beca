/*
 * Hands the ConfigFactory a new XmlConfig on each createConfig call.
 */
package com.renvaza.deviceMgmt.embeddedConfig.xml;

import com.renvaza.deviceMgmt.embeddedConfig.ConfigFactory;
import com.renvaza.deviceMgmt.embeddedConfig.Configuration;

/**
 * Creates XML configurations (.ocf files).
 */
public class ConfigFactoryImpl extends ConfigFactory {

	@Override
	public Configuration createConfig() {
		return new XmlConfig();
	}
}
