/*
 * Represents one named attribute of a scalar or table. Its value is kept as the raw XML text, and
 * it can carry a flag marking it as an index column. getValue converts that text to a typed object
 * on demand, using the MIB type looked up by the attribute's name. Scalar and Table register
 * themselves as observers of the attributes they add.
 */
package com.renvaza.deviceMgmt.embeddedConfig.xml.config.emptyConfig;

import com.renvaza.deviceMgmt.embeddedConfig.xml.config.XmlConfigHelper;
import com.renvaza.network.mib.ObjectType;

import java.util.Observable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Attribute")
public class EmptyConfigAttribute extends Observable implements Child {


   @XmlAttribute
   private String name;

   @XmlAttribute
   private String value;

   /**
    * Serialized as the XML attribute index; the two-argument constructor sets it when index
    * columns are built.
    */
   @XmlAttribute(required = false, name = "index")
   private boolean isIndexVar;

   @XmlAttribute(required = false)
   private String interpretAs;


   /**
    * No-argument constructor that JAXB uses to create instances while unmarshalling.
    */
   private EmptyConfigAttribute() {
   }

   public EmptyConfigAttribute(String name) {
      this.name = name;
   }


   public EmptyConfigAttribute(String name, boolean isIndexAttribute) {
      this(name);
      this.isIndexVar = isIndexAttribute;
   }

   public String getName() {
      return name;
   }


   public void setName(String name) {
      this.name = name;
   }


   public boolean containsValue() {
      return this.value != null;
   }


   /**
    * Returns null when no text is stored; otherwise it returns the text parsed according to the
    * MIB type of this attribute's name.
    */
   public Object getValue() {
      final ObjectType type = XmlConfigHelper.getObjectType(this.name);
      return this.value == null ? null : XmlConfigHelper.convertToAttributeObject(type, this.value);
   }


   public String getStringValue() {
      return this.value;
   }


   public void setValue(String value) {
      this.value = value;
   }


   @Override
   public String toString() {
      return this.name + "/" + this.value;
   }
}
