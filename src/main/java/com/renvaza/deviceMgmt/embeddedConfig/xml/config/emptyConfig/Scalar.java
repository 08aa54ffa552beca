/*
 * Holds the attributes of one MIB scalar group and reads and writes typed values through
 * ConfigInterface. It observes its attributes and re-notifies its own observers when any of them
 * changes. It also notifies when an attribute is added or when a written value differs from the
 * stored one. parentMib comes from the constructor or from afterUnmarshal.
 */
package com.renvaza.deviceMgmt.embeddedConfig.xml.config.emptyConfig;

import com.renvaza.common.utils.Oid;
import com.renvaza.deviceMgmt.embeddedConfig.ConfigInterface;
import com.renvaza.deviceMgmt.embeddedConfig.ValidatorException;
import com.renvaza.deviceMgmt.embeddedConfig.xml.config.XmlConfigHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import javax.xml.bind.Unmarshaller;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlTransient;

import lombok.Getter;
import lombok.Setter;

/**
 * Scalar variable container for an empty constructor for XSD.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class Scalar extends Observable implements ConfigInterface, Child, Observer {

   @XmlElement(name = "Attribute", required = true)
   private List<EmptyConfigAttribute> attributes = new ArrayList<EmptyConfigAttribute>();
   @XmlAttribute(required = true)
   @Getter
   @Setter
   private String name;
   /**
    * Not serialized; kept as text and parsed into a new Oid on each getIndex call, which returns
    * null while it is unset.
    */
   @XmlTransient
   @Setter
   private String index;
   @XmlTransient
   @Getter
   private EmptyConfigMib parentMib;


   /**
    * Private no-argument constructor for JAXB.
    */
   private Scalar() {
   }


   public Scalar(EmptyConfigMib mib) {
      this.parentMib = mib;
   }


   public List<EmptyConfigAttribute> getAttributes() {
      return this.attributes;
   }


   /**
    * JAXB callback; parent is the enclosing EmptyConfigMib.
    */
   private void afterUnmarshal(Unmarshaller u, Object parent) {
      parentMib = (EmptyConfigMib) parent;
   }


   /**
    * Returns the first attribute with that name, or null. getValue and both write methods use it
    * without a null check, so they need a name that exists.
    */
   public EmptyConfigAttribute getAttributeByName(final String name) {
      for (final EmptyConfigAttribute attribute : this.attributes) {
         if (attribute.getName().equals(name)) {
            return attribute;
         }
      }
      return null;
   }


   public boolean containsAttribute(final String name) {
      return this.getAttributeByName(name) != null;
   }


   /**
    * Registers this scalar as an observer of the attribute and notifies this scalar's own
    * observers of the addition.
    */
   public void addAttribute(final EmptyConfigAttribute attribute) {
      this.attributes.add(attribute);
      this.add(attribute);
   }


   public void removeAttribute(final EmptyConfigAttribute attribute) {
      this.attributes.remove(attribute);
   }


   @Override
   public Oid getIndex() {
      return this.index == null ? null : new Oid(this.index);
   }


   @Override
   public Oid getInternalIndex() {
      throw new UnsupportedOperationException("Not supported yet.");
   }


   @Override
   public Object getValue(String attributeName) {
      return this.getAttributeByName(attributeName).getValue();
   }


   /**
    * Rejects null with a ValidatorException. An attribute with no value is written directly.
    * Otherwise its typed value is compared with newValue via equals and rewritten only when they
    * differ, so notifications mark real changes.
    */
   @Override
   public void writeValue(String attributeName, Object newValue) throws ValidatorException {
      final EmptyConfigAttribute att = this.getAttributeByName(attributeName);
      if (newValue != null) {
         if (!att.containsValue()) {
            att.setValue(XmlConfigHelper.convertToString(attributeName, XmlConfigHelper.getObjectType(attributeName), newValue));
            this.setChanged();
            this.notifyObservers();
         } else if (!att.getValue().equals(newValue)) {
            att.setValue(XmlConfigHelper.convertToString(attributeName, XmlConfigHelper.getObjectType(attributeName), newValue));
            this.setChanged();
            this.notifyObservers();
         }
      } else {
         throw new ValidatorException(attributeName, null, new NullPointerException());
      }
   }


   @Override
   public void update(Observable o, Object arg) {
      this.setChanged();
      this.notifyObservers();
   }


   void add(Child observable) {
      observable.addObserver(this);
      this.setChanged();
      this.notifyObservers();
   }


   /**
    * Stores newValue.toString() unconverted and without notifying; a null newValue raises a
    * NullPointerException.
    */
   @Override
   public void writeValueForce(String attributeName, Object newValue) {
      final EmptyConfigAttribute att = this.getAttributeByName(attributeName);
      att.setValue(newValue.toString());
   }
}
