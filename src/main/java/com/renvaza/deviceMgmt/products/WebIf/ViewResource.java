package com.renvaza.deviceMgmt.products.WebIf;

import java.awt.Component;

/**
 * Creates the page of a view named in the table of contents (the target or offline target of a TOCItem).
 */
public interface ViewResource
{
	/**
	 * @param viewName the view
	 * @return the page, null if there is no view of that name
	 */
	Component getView(String viewName);
}
