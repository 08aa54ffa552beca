/*
 * Groups the scalars and tables of one named MIB. Lookups by name walk each list in order and
 * return the first match or null. The contains methods are built on those lookups.
 */
package com.renvaza.deviceMgmt.embeddedConfig.xml.config.emptyConfig;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MIB")
public class EmptyConfigMib {

   /**
    * Required XML attribute that names the MIB.
    */
   @XmlAttribute(required = true)
   private String name;
   /**
    * Scalars and tables are kept in separate lists in document order; both start empty, so the add
    * methods work on new instances.
    */
   @XmlElement(name = "Scalar", type = Scalar.class)
   private List<Scalar> scalars = new ArrayList<Scalar>();
   @XmlElement(name = "Table", type = Table.class)
   private List<Table> tables = new ArrayList<Table>();


   /**
    * Public no-argument constructor, also used by JAXB.
    */
   public EmptyConfigMib() {
   }


   public EmptyConfigMib(final String name) {
      this.name = name;
   }


   public String getName() {
      return this.name;
   }


   public void setName(final String name) {
      this.name = name;
   }


   public List<Scalar> getScalars() {
      return this.scalars;
   }


   public List<Table> getTables() {
      return this.tables;
   }


   public Scalar getScalarByName(final String name) {
      for (final Scalar scalar : this.scalars) {
         if (scalar.getName().equals(name)) {
            return scalar;
         }
      }
      return null;
   }


   public boolean containsScalar(final String name) {
      return this.getScalarByName(name) != null;
   }


   public Table getTableByName(final String name) {
      for (final Table table : this.tables) {
         if (table.getName().equals(name)) {
            return table;
         }
      }
      return null;
   }


   public boolean containsTable(final String name) {
      return this.getTableByName(name) != null;
   }


   public void addTable(final Table table) {
      tables.add(table);
   }


   public void addScalar(final Scalar scalar) {
      this.scalars.add(scalar);
   }


   /**
    * Removal uses equals, which neither Scalar nor Observable overrides here, so the same instance
    * must be passed in.
    */
   public void removeScalar(final Scalar scalar) {
      this.scalars.remove(scalar);
   }

}
