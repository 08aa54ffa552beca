/*
 * Holds one MIB table: its attribute columns, which are unique by name, and its entries, kept
 * sorted by index. The table observes its attributes and entries and passes every change,
 * additions included, on to its own observers. Entries find their values by attribute position, so
 * the attribute list must be complete before entries are created.
 */
package com.renvaza.deviceMgmt.embeddedConfig.xml.config.emptyConfig;

import com.renvaza.common.utils.Oid;
import com.renvaza.deviceMgmt.embeddedConfig.xml.config.XmlConfigHelper;
import com.renvaza.network.mib.Mib;
import com.renvaza.network.mib.MibAttribute;
import com.renvaza.network.mib.MibException;
import com.renvaza.network.mib.ObjectType;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

/**
 * Table content for an empty constructor for XSD.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class Table extends Observable implements Child, Observer {


   /**
    * Attributes of this table.
    */
   @XmlElement(name = "Attribute", type = EmptyConfigAttribute.class)
   private List<EmptyConfigAttribute> attributes = new ArrayList<EmptyConfigAttribute>();
   /**
    * Entries of this table.
    */
   @XmlElement(name = "Entry", type = EmptyConfigEntry.class)
   private List<EmptyConfigEntry> entries = new ArrayList<EmptyConfigEntry>();
   /**
    * Name of this table.
    */
   @XmlAttribute(required = true)
   private String name;


   public String getName() {
      return this.name;
   }


   public void setName(final String name) {
      this.name = name;
   }


   public EmptyConfigAttribute getAttributeByName(final String name) {
      for (final EmptyConfigAttribute attribute : this.attributes) {
         if (attribute.getName().equals(name)) {
            return attribute;
         }
      }
      return null;
   }


   public List<EmptyConfigAttribute> getAttributes() {
      return this.attributes;
   }


   public List<EmptyConfigEntry> getEntries() {
      return this.entries;
   }


   public boolean containsAttribute(final String name) {
      return this.getAttributeByName(name) != null;
   }


   /**
    * Compares each entry's index with an Oid parsed from the string and returns the first equal
    * entry, or null.
    */
   public EmptyConfigEntry getEntryByIndex(final String index) {
      for (final EmptyConfigEntry entry : this.entries) {
         if (entry.getIndex().equals(new Oid(index))) {
            return entry;
         }
      }
      return null;
   }


   public boolean containsEntry(final String index) {
      return getEntryByIndex(index) != null;
   }


   public void removeEntry(final EmptyConfigEntry entry) {
      this.entries.remove(entry);
   }


   /**
    * The count of entries with a lower index is the insertion point in the sorted list. With
    * indices 1, 3 and 5, a new 4 gives pos 2 and lands between 3 and 5. An equal index goes before
    * existing equal ones.
    */
   public void addEntry(final EmptyConfigEntry entry) {
      entry.addObserver(this);
      this.add(entry);
      final List<EmptyConfigEntry> newEntries = this.entries;
      int pos = 0;
      for (final EmptyConfigEntry e : this.entries) {
         if (e.getIndex().isLessThen(entry.getIndex())) {
            pos++;
         }
      }
      newEntries.add(pos, entry);
      this.entries = newEntries;
   }


   /**
    * A duplicate name is printed to standard output and the new attribute is dropped, so the first
    * definition is kept.
    */
   public void addAttribute(final EmptyConfigAttribute attribute) {
      boolean alreadyExists = false;
      for (EmptyConfigAttribute a : this.attributes) {
         if (a.getName().equals(attribute.getName())) {
            alreadyExists = true;
            System.out.println(attribute.getName());
            break;
         }
      }
      if (!alreadyExists) {
         this.attributes.add(attribute);
         attribute.addObserver(this);
         this.add(attribute);
      }
   }


   /**
    * Removes the first attribute with that name and does nothing when none matches.
    */
   public void removeAttribute(String name) {
      EmptyConfigAttribute attr = null;
      for (EmptyConfigAttribute a : this.attributes) {
         if (a.getName().equals(name)) {
            attr = a;
            break;
         }
      }
      if (attr != null) {
         this.attributes.remove(attr);
      }
   }


   /**
    * Needs name to be set; the MIB lookup may throw a MibException. Index columns are added first
    * and flagged, then writable children. A writable index column is kept only once, with its
    * index flag, because addAttribute drops duplicates.
    */
   public void generateAttributes() throws MibException {
      final MibAttribute attribute = Mib.getMib().getObjectType(name);
      for (ObjectType.IndexElement e : XmlConfigHelper.getIndexElements(name)) {
         this.addAttribute(new EmptyConfigAttribute(e.getName(), true));
      }
      for (MibAttribute childAtt : attribute.getChildList()) {
         if (childAtt.isWriteable()) {
            this.addAttribute(new EmptyConfigAttribute(childAtt.getName()));
         }
      }
   }


   /**
    * Relays a change in any attribute or entry to this table's observers.
    */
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
}
