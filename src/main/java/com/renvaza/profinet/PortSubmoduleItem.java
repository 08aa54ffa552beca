/*
 * Builds the port submodule element for one port with fixed delay, deactivation and ring-port
 * attributes, always using V2.3. Its record data list holds the parameter record for that port.
 * The two constructors differ only in the ID format and in whether a module name is part of it.
 */
package com.renvaza.profinet;

import com.renvaza.profinet.device.Device;
import com.renvaza.profinet.module.Port;
import com.renvaza.profinet.module.PortType;

class PortSubmoduleItem extends StandardElement {

	PortSubmoduleItem(final Device d, final Port p, final int offset, final Device.ModuleInfo info) {
	  final GSDMLVersion v = GSDMLVersion.V23;
		final PortType pt = p.getPortType(); 
		setAttributes(new String[][] {
			{"ID", "IDS_" + d.getCategoryItemName(1) + "_" + pt.getSubmoduleNo() + "_" + info.module.getName() + "_P" + p.getPortNo()},
			{"SubslotNumber", Integer.toString(0x8000 + p.getPortNo() + offset)},
			{"SubmoduleIdentNumber", pt.getSubmoduleNoAsHexString() },
			{"MAUTypes", pt.getMauTypes()},
			{"TextId", pt.getTextId() + "_" + p.getPortNo()},
			{"MaxPortRxDelay", "333" },
			{"MaxPortTxDelay", "1200"},
			{"PortDeactivationSupported", "true"},
			{"LinkStateDiagnosisCapability", "Up+Down"},
			{"SupportsRingportConfig", "true" },
			{"IsDefaultRingport", "true"}
		});
		addChild(new RecordDataList(v, 
		    new ParameterRecordDataItem(v, d, p)));
	}

	/**
	 * Device-level variant: the ID has no module name and uses the "SM" and "P" separators, for
	 * example IDS_ + category + "SM" + submodule number + "P2".
	 */
	PortSubmoduleItem(final Device d, final Port p, final int offset) { 
    final GSDMLVersion v = GSDMLVersion.V23;
    final PortType pt = p.getPortType();
    setAttributes(new String[][] {
      { "ID",
          "IDS_" + d.getCategoryItemName(1) + "SM" + pt.getSubmoduleNo() + "P"
              + p.getPortNo() },
      { "SubslotNumber", Integer.toString(0x8000 + p.getPortNo() + offset) },
      { "SubmoduleIdentNumber", pt.getSubmoduleNoAsHexString() },
      { "MAUTypes", pt.getMauTypes() },
      { "TextId", pt.getTextId() + "_" + p.getPortNo() },
      { "MaxPortRxDelay", "333" },
      { "MaxPortTxDelay", "1200" },
      { "PortDeactivationSupported", "true" },
      { "LinkStateDiagnosisCapability", "Up+Down" },
      { "SupportsRingportConfig", "true" }, { "IsDefaultRingport", "true" }
    });
    addChild(new RecordDataList(v,
        new ParameterRecordDataItem(v, d, p)));
  }

	
}
