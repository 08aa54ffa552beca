/*
 * Top-level XML element named root, which binds a configuration header and the data section
 * holding the MIBs.
 */
package com.renvaza.deviceMgmt.embeddedConfig.xml.config.emptyConfig;

import com.renvaza.deviceMgmt.embeddedConfig.xml.config.ConfigHeader;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "root")
public class EmptyConfigRoot {

   /**
    * Both children are required by the schema; the getters return null until the fields are set or
    * unmarshalled.
    */
   @XmlElement(name = "CONFIG_HEADER", required = true)
   private ConfigHeader configheader;
   @XmlElement(name = "CONFIG_DATA", required = true)
   private EmptyConfConfigData configdata;


   public ConfigHeader getConfigHeader() {
      return configheader;
   }


   public void setConfigHeader(ConfigHeader configheader) {
      this.configheader = configheader;
   }


   public EmptyConfConfigData getConfigData() {
      return configdata;
   }


   public void setConfigData(EmptyConfConfigData configdata) {
      this.configdata = configdata;
   }
}
