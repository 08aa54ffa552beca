/*
 * Builds a Name element whose only attribute is a TextId starting with "T_".
 */
package com.renvaza.profinet;

import com.renvaza.profinet.device.Device;

class Name extends StandardElement {

	Name(GSDMLVersion version, String moduleContext) {
		// moduleContext must be at least 2 characters long, or substring throws
		// StringIndexOutOfBoundsException.
		int length = moduleContext.length();
		String suffix = moduleContext.substring(0, length - 2);
		String postfix = moduleContext.substring(length - 2, length);
		String attribute;
		
		// "Module_2" becomes "T_Module"; "DevParams" stays whole and becomes "T_DevParams".
		if (postfix.equals("_2")) {
			attribute = "T_" + suffix;
		} else {
			attribute = "T_" + moduleContext;
		}
		setAttributes(new String[][] {
				{"TextId", attribute}
		});
	}
	
	Name(GSDMLVersion version, Device.ModuleInfo module) {
		// "TextId" is taken from the module's ID
		setAttributes(new String[][]{{"TextId", "T_" + module.module.getID()}});
	}
	
	Name(String moduleText) {
		setAttributes(new String[][] {
				{"TextId", "T_" + moduleText}
		});
	}

	Name(GSDMLVersion version, String portName,int portNo) {
		// Port 2 gets a "_DAP2" suffix: "Port" becomes "T_Port_DAP2". Any other number gives
		// "T_Port".
		if (portNo == 2) {
			setAttributes(new String[][] {
					{"TextId", "T_" + portName+"_DAP2"}
			});
		} else {
			setAttributes(new String[][] {
				{"TextId", "T_" + portName+""}
			});			
		}
	}
}
