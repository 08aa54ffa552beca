/*
 * Represents one table row as a list of Value holders positioned exactly like the parent table's
 * attributes, plus an OID index. Rows built in code start from MIB defaults and then have their
 * index columns filled from the given OID. Rows read from XML rebuild the OID from their index
 * column values in afterUnmarshal. Writes notify observers only when the stored value changes, and
 * the parent Table relays those notifications upward.
 */
package com.renvaza.deviceMgmt.embeddedConfig.xml.config.emptyConfig;

import com.renvaza.common.utils.Oid;
import com.renvaza.common.utils.OidBuffer;
import com.renvaza.deviceMgmt.embeddedConfig.ConfigInterface;
import com.renvaza.deviceMgmt.embeddedConfig.ValidatorException;
import com.renvaza.deviceMgmt.embeddedConfig.xml.config.XmlConfigHelper;
import com.renvaza.network.mib.ObjectType;
import com.renvaza.network.snmp.table.DefaultMibTable;
import com.renvaza.network.snmp.table.DefaultMibTableEntry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Observable;

import javax.xml.bind.Unmarshaller;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Entry")
public class EmptyConfigEntry extends Observable implements ConfigInterface, Child {

   /**
    * Fixed OID used as the index part of octet-string index columns, but only in tables whose name
    * starts with hmMrp.
    */
   @XmlTransient
   private static final Oid domainOid = new Oid("255.255.255.255.255.255.255.255.255.255.255.255.255.255.255.255");

   /**
    * Values.
    */
   @XmlElement(name = "Value", required = true)
   private List<Value> values = new ArrayList<Value>();

   @XmlTransient
   private Oid index;

   @XmlTransient
   private Table parentTable;


   private EmptyConfigEntry() {
   }


   /**
    * setMIBDefaultValues must run first, so that values has one slot per attribute before
    * writeValue looks slots up by position. No observer is attached yet, so these writes notify
    * nobody.
    */
   public EmptyConfigEntry(Table table, Oid index) {
      this.parentTable = table;
      this.setMIBDefaultValues();
      List<String> strings = new ArrayList<String>();
      for (EmptyConfigAttribute attribute : table.getAttributes()) {
         strings.add(attribute.getName());
      }
      final String[] attributes = strings.toArray(new String[strings.size()]);
      // Built from the attribute names only to find which of them form the index and in what
      // order.
      DefaultMibTable dmt = new DefaultMibTable(attributes);
      final DefaultMibTable.IndexAttribute[] indices = dmt.getIndexAttributesArray();
      for (DefaultMibTable.IndexAttribute indexAttribute : indices) {
         Object value = DefaultMibTableEntry.getValueFromIndex(indexAttribute.getName(), index, indices);
         this.writeValue(indexAttribute.getName(), value);
      }
      this.index = index;
   }


   /**
    * Adds exactly one Value per table attribute, in attribute order; when an attribute has no MIB
    * default, its Value's text is never set.
    */
   private void setMIBDefaultValues() {
      ObjectType type;
      for (EmptyConfigAttribute attribute : parentTable.getAttributes()) {
         type = XmlConfigHelper.getObjectType(attribute.getName());
         Object value = type.getDefaultValue();
         Value val = new Value();
         this.values.add(val);
         if (value != null) {
            val.setValue(XmlConfigHelper.convertToString(attribute.getName(), type, value));
         }
      }
   }


   public List<Value> getValues() {
      return this.values;
   }


   /**
    * JAXB callback that runs after the values are read. parent is the enclosing Table and must be
    * stored before any lookup by position. Index parts are appended in the MIB's index element
    * order, so two non-string index columns give their two OIDs one after the other.
    */
   private void afterUnmarshal(Unmarshaller u, Object parent) {
      parentTable = (Table) parent;
      List<Oid> indexElements = new ArrayList<Oid>();
      ObjectType type;
      String indexName;
      String value;
      for (ObjectType.IndexElement element : XmlConfigHelper.getIndexElements(parentTable.getName())) {
         indexName = element.getName();
         type = XmlConfigHelper.getObjectType(indexName);
         value = this.values.get(getAttributePos(indexName)).getValue();
         // Octet-string index columns contribute domainOid for hmMrp tables and contribute nothing
         // for other tables.
         if (type.getSyntax().isOctetString()) {
            if (parentTable.getName().startsWith("hmMrp")) {
               indexElements.add(domainOid);
            }
         } else {
            indexElements.add(type.getSyntax().convertValue2Oid(value));
         }
      }
      OidBuffer idx = new OidBuffer();
      for (Oid oid : indexElements) {
         idx.add(oid);
      }
      this.index = idx.getOid();
   }


   public Table getParentTable() {
      return this.parentTable;
   }

   @Override
   public Oid getIndex() {
      return this.index;
   }


   @Override
   public Oid getInternalIndex() {
      return this.index;
   }


   @Override
   public Object getValue(String attributeName) {
      final ObjectType type = XmlConfigHelper.getObjectType(attributeName);
      return XmlConfigHelper.convertToAttributeObject(type, this.values.get(getAttributePos(attributeName)).getValue());
   }


   public String getStringValue(String attributeName) {
      return this.values.get(getAttributePos(attributeName)).getValue();
   }


   /**
    * Returns the name's position in the parent's attribute list, which is also its position in
    * values; an unknown name throws a RuntimeException that lists the table's attributes.
    */
   private int getAttributePos(String attName) {
      int pos = 0;
      for (EmptyConfigAttribute attribute : this.parentTable.getAttributes()) {
         if (attribute.getName().equals(attName)) {
            return pos;
         }
         pos++;
      }
      throw new RuntimeException("attribute " + attName + " not found" + "parentTable: " + Arrays.deepToString(this.parentTable.getAttributes().toArray()));
   }


   /**
    * Rejects null with a ValidatorException. Empty stored text is overwritten directly. Otherwise
    * the stored text is parsed, compared with newValue via equals and replaced only when they
    * differ, so observers hear only of real changes.
    */
   @Override
   public final void writeValue(String attributeName, Object newValue) throws ValidatorException {
      final int attPos = this.getAttributePos(attributeName);
      final Value value = this.values.get(attPos);
      if (newValue != null) {
         if (value.getValue().isEmpty()) {
            value.setValue(XmlConfigHelper.convertToString(attributeName, XmlConfigHelper.getObjectType(attributeName), newValue));
            this.setChanged();
            this.notifyObservers();
         } else if (!XmlConfigHelper.convertToAttributeObject(XmlConfigHelper.getObjectType(attributeName), value.getValue()).equals(newValue)) {
            value.setValue(XmlConfigHelper.convertToString(attributeName, XmlConfigHelper.getObjectType(attributeName), newValue));
            this.setChanged();
            this.notifyObservers();
         }
      } else {
         throw new ValidatorException(attributeName, null, new NullPointerException());
      }
   }


   /**
    * Stores newValue.toString() with no type conversion and no notification; a null newValue
    * raises a NullPointerException.
    */
   @Override
   public void writeValueForce(String attributeName, Object newValue) {
      final int attPos = this.getAttributePos(attributeName);
      final Value value = this.values.get(attPos);
      value.setValue(newValue.toString());
   }

}
