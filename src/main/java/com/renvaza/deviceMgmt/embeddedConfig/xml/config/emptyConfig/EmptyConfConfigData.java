/*
 * Holds the MIB elements of a configuration's data section for JAXB, which reads and writes the
 * field directly.
 */
package com.renvaza.deviceMgmt.embeddedConfig.xml.config.emptyConfig;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CONFIG_DATA")
public class EmptyConfConfigData {

   /**
    * Starts empty, so addMib works on a freshly built instance; each entry maps to one MIB
    * element, in list order.
    */
   @XmlElement(name = "MIB", required = true)
   private List<EmptyConfigMib> mibs = new ArrayList<EmptyConfigMib>();


   public List<EmptyConfigMib> getMIB() {
      return mibs;
   }


   public void addMib(EmptyConfigMib mib) {
      mibs.add(mib);
   }
}
