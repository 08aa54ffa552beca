package com.renvaza.deviceMgmt.products.WebIf.toc;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * A table of contents file: {@code <toc>} holding the root item of the tree.
 */
@XmlRootElement(name = "toc")
@XmlAccessorType(XmlAccessType.FIELD)
public class TOC
{
	/**
	 * The single top-level item; null if the file has none.
	 */
	@XmlElement(name = "item")
	private TOCItem rootItem;

	public TOCItem getRootItem()
	{
		return rootItem;
	}
}
