package com.renvaza.deviceMgmt.embeddedConfig.xml.config.emptyConfig;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * Value of one attribute in a table entry, empty if not set.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Value")
public class Value {

   /**
    * Defaults to "", so an unset value unmarshals and marshals as an empty element, and the flat
    * writer skips it.
    */
   @XmlValue
   private String value = "";


   public String getValue() {
      return this.value;
   }


   public void setValue(String value) {
      this.value = value;
   }
}
