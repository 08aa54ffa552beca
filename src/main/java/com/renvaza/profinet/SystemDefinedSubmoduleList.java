/*
 * Builds the list of system-defined submodules in one of two forms. For an access point it holds
 * the interface submodule and then every device port at subslot offset 0. For a module it holds
 * that module's ports at offset 1.
 */
package com.renvaza.profinet;

import com.renvaza.common.utils.ClassUtils;
import com.renvaza.profinet.device.Device;
import com.renvaza.profinet.module.Port;

class SystemDefinedSubmoduleList extends StandardElement {

	SystemDefinedSubmoduleList(final GSDMLVersion v, final Device d, final int nodeNo) {
		assert(ClassUtils.isCalledFrom(DeviceAccessPointItem.class));
		addChild(new InterfaceSubmoduleItem(v, d, nodeNo));
		for (Port p : d.getPortList()) {
			addChild(new PortSubmoduleItem(d, p, 0));
		}
	}

	/**
	 * Adds at most getPortCount ports, because the loop stops once cnt reaches that count. If the
	 * count is 0 or less, cnt never matches it and all ports are added. Each port's text IDs and
	 * reference names are also recorded in shared sets.
	 */
	SystemDefinedSubmoduleList(final Device d, final Device.ModuleInfo info) {
    assert(ClassUtils.isCalledFrom(ModuleItem.class));
	  int cnt = 1;
    final int maxPortCount = d.getPortCount(info.module); 
    for (Port p : info.module.getPortForModule()) {
      addChild(new PortSubmoduleItem(d, p, 1, info));
      
      TEXT_ID_SET.add(p.getPortType().getTextId());
      for (Ref ref : p.getPortType().getRef()) { 
        ValueList.IDS.add(ref.getReferenceName());
        TEXT_ID_SET.add(ref.getTextId());
      }
      
      
      if (cnt == maxPortCount) {
        break;
      }
      ++cnt;
    }
	}
	
	
	
}
