/*
 * Holds the header's VAR elements, bound by JAXB through field access, each a name and value pair,
 * and finds one by its name.
 */
package com.renvaza.deviceMgmt.embeddedConfig.xml.config;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Header of a configuration file: named values describing the device the
 * configuration is meant for (e.g. <code>deviceID</code>).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CONFIG_HEADER")
public class ConfigHeader {

   @XmlElement(name = "VAR")
   private List<Var> vars = new ArrayList<Var>();


   /**
    * Scans the list in document order. If names repeat, the first match wins, and null is returned
    * when none matches.
    */
   public Var getVarByName(String name) {
      for (Var var : this.vars) {
         if (var.name.equals(name)) {
            return var;
         }
      }
      return null;
   }


   /**
    * The outer class reads name directly, since it may access the private fields of its nested
    * class; only value has a public getter.
    */
   @XmlAccessorType(XmlAccessType.FIELD)
   @XmlType(name = "VAR")
   public static class Var {

      @XmlAttribute(required = true)
      private String name;

      @XmlAttribute(required = true)
      private String value;


      public String getValue() {
         return this.value;
      }
   }
}
