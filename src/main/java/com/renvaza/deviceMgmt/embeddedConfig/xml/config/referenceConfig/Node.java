/*
 * Holds one node of a reference configuration as JAXB binds it: its name, whether it is a table,
 * and its INCLUDE/EXCLUDE attributes.
 */
package com.renvaza.deviceMgmt.embeddedConfig.xml.config.referenceConfig;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A scalar group or a table entry of the MIB that belongs to a configuration.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Node")
public class Node {

	@XmlElement(name = "Attribute")
	private List<Attribute> attributes = new ArrayList<Attribute>();
	@XmlAttribute(required = true)
	private String name;
	/**
	 * A boolean primitive, so a node without the table attribute reads as false, a scalar group.
	 */
	@XmlAttribute(name = "table")
	private boolean table;

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Returns the live list, so callers that add or remove attributes change the node itself.
	 */
	public List<Attribute> getAttributes() {
		return this.attributes;
	}

	public boolean isTable() {
		return this.table;
	}
}
