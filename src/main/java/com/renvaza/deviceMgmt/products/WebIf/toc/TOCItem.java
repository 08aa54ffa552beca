package com.renvaza.deviceMgmt.products.WebIf.toc;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

/**
 * An entry of the table of contents: {@code <item dialogName=".." target=".." offlineTarget="..">}
 * with its child items. The dialog name labels the tree node and names the page; the target is the
 * view shown online, the offline target the one shown offline (none: the entry is online only).
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class TOCItem
{
	@XmlAttribute
	private String dialogName;

	@XmlAttribute
	private String target;

	@XmlAttribute
	private String offlineTarget;

	/**
	 * Starts as an empty list, so an item without children never has a null list in hasChilds or
	 * the recursion.
	 */
	@XmlElement(name = "item")
	private List<TOCItem> childList = new ArrayList<TOCItem>();

	public String getDialogName()
	{
		return dialogName;
	}

	public String getTarget()
	{
		return target;
	}

	public String getOfflineTarget()
	{
		return offlineTarget;
	}

	public List<TOCItem> getChildList()
	{
		return childList;
	}

	public boolean hasChilds()
	{
		return !childList.isEmpty();
	}

	public boolean hasOfflineTarget()
	{
		return offlineTarget != null;
	}

	/**
	 * @return true if an entry below this one has an offline target
	 */
	public boolean hasOfflineChilds()
	{
		// Searches the whole subtree depth first and stops at the first offline target; this
		// item's own target does not count.
		for (TOCItem child : childList)
		{
			if (child.hasOfflineTarget() || child.hasOfflineChilds())
			{
				return true;
			}
		}
		return false;
	}

	@Override
	public String toString()
	{
		return dialogName;
	}
}
