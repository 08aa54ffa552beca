/*
 * Holds one MIB of a reference configuration as JAXB binds it: the MIB name and its Node elements
 * in document order, with a lookup of a node by name.
 */
package com.renvaza.deviceMgmt.embeddedConfig.xml.config.referenceConfig;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MIB")
public class ReferenceConfigMib {

	@XmlAttribute(required = true)
	private String name;
	@XmlElement(name = "Node", required = true)
	private List<Node> nodes = new ArrayList<Node>();

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<Node> getNodes() {
		return this.nodes;
	}

	/**
	 * Scans the nodes in order and returns the first whose name matches, or null if none does.
	 */
	public Node getNodeByName(String name) {
		for (Node node : this.nodes) {
			if (node.getName().equals(name)) {
				return node;
			}
		}
		return null;
	}
}
