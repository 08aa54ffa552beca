/*
 * Builds a module element in two forms: an I/O context that uses the caller's version, and a
 * module context that always uses V2.2. Both forms set the ID and ident attributes only when
 * info.withID is true. ID_DeviceData and ID_PortData then get fixed ident numbers, while every
 * other module uses its own.
 */
package com.renvaza.profinet;

import com.renvaza.profinet.device.Device;

class ModuleItem extends StandardElement {

	static ModuleItem createForModuleContext(final Device d, final Device.ModuleInfo info) {
		return new ModuleItem(d, info);
	}
	
	static ModuleItem createForIOContext(final GSDMLVersion v, final Device d, final Device.ModuleInfo info) {
		return new ModuleItem(v, d, info);
	}
	
  /**
   * In the I/O context the ID comes from getIdName, and the only children are module info and a
   * virtual submodule list built with the given version.
   */
  private ModuleItem(final GSDMLVersion v, final Device d, final Device.ModuleInfo info) {
    if (info.withID) {
      final String mod;
      switch (info.module.getNameV22()) {
        case "ID_DeviceData":
          mod = "0x80000101";
          break;
        case "ID_PortData":
          mod = "0x80000102";
          break;
        default:
          mod = info.module.getModuleIdentNumber(); 
      }
      setAttributes(
        new String[][]{
          {"ID", info.module.getIdName()},
          {"ModuleIdentNumber", mod},
          {"RequiredSchemaVersion", "V2.2"}
        }
      );
    }
    addChild(new ModuleInfo(v, info));
    addChild(new VirtualSubmoduleList(v, d, info.module));
  }


	private ModuleItem(final Device d, final Device.ModuleInfo info) {
    // the module context always uses GSDML version 2.2
    build(d, GSDMLVersion.V22, info);
	}
	
	/**
	 * Unlike the I/O context, the ID here is getNameV22, and a subslot list sized by the module's
	 * port count is added. Modular devices get a system-defined list of this module's ports. Other
	 * devices get the device-wide list.
	 */
	private void build(final Device d, final GSDMLVersion v, final Device.ModuleInfo info) {
    if (info.withID) {
      final String mod;
      switch (info.module.getNameV22()) {
        case "ID_DeviceData":
          mod = "0x80000101";
          break;
        case "ID_PortData":
          mod = "0x80000102";
          break;
        default:
          mod = info.module.getModuleIdentNumber(); 
      }
      setAttributes(
        new String[][] {
          {"ID", info.module.getNameV22()},
          {"ModuleIdentNumber", mod},
          {"RequiredSchemaVersion", "V2.2"}
        }
      );
    }
    addChild(new ModuleInfo(v, d, info));
    addChild(SubslotList.createForModuleContext(d.getPortCount(info.module)));
    addChild(new VirtualSubmoduleList(d, info.module));
    if (d.isModular()) {
      addChild(new SystemDefinedSubmoduleList(d, info));
    } else {
      // Node number 0 is passed, so the nested interface submodule ID ends in "I0".
      addChild(new SystemDefinedSubmoduleList(v, d, 0));
    }
	}
}
