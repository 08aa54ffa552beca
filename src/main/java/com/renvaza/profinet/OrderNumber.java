/*
 * Sets the Value attribute from a plain string or from a ProductOrderNumber.
 */
package com.renvaza.profinet;

import com.renvaza.deviceMgmt.utils.ProductOrderNumber;

class OrderNumber extends StandardElement {
	
	OrderNumber(String orderNumber) {
		setAttributes(new String[][] {
				{"Value", orderNumber}
		});
	}
	
	OrderNumber(ProductOrderNumber orderNumber) {		
		setAttributes(new String[][] {
				{"Value", orderNumber.getOrderNumber()},
		});
	}
}
