package com.renvaza.deviceMgmt.embeddedConfig.xml.config.referenceConfig;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * A MIB variable that a reference configuration adds to a node
 * (<code>INCLUDE</code>) or leaves out of it (<code>EXCLUDE</code>), besides
 * the writable variables the node has in the MIB.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Attribute")
public class Attribute {

	/**
	 * The constant names are the XML values.
	 */
	@XmlEnum
	public enum Type {
		INCLUDE, EXCLUDE
	}

	/**
	 * JAXB does not reject a missing name or type unless a schema is set, so either can still be
	 * null.
	 */
	@XmlAttribute(required = true)
	private String name;
	@XmlAttribute(required = true)
	private Type type;

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Type getType() {
		return this.type;
	}
}
