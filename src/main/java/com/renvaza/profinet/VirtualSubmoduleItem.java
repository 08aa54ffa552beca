/*
 * Builds a virtual submodule element in three forms. The module context uses a fixed V2.2 and an
 * IOData without device data. The I/O context builds IOData from the device and module. The access
 * point form gets a node-specific ID, the fixed ident 0x80000001, and record data for device
 * parameters and status.
 */
package com.renvaza.profinet;

import com.renvaza.profinet.device.Device;
import com.renvaza.profinet.module.HmModule;

class VirtualSubmoduleItem extends StandardElement {

  static VirtualSubmoduleItem createForModuleContext(
      final Device d, final HmModule module) {
    return new VirtualSubmoduleItem(d, module);
  }

  static VirtualSubmoduleItem createForIOContext(
      final GSDMLVersion v, final Device d, final HmModule module) {
    return new VirtualSubmoduleItem(v, d, module);
  }

  /**
   * The caller's version is not used here; V2.2 always applies, and IOData is built without the
   * device or module.
   */
  private VirtualSubmoduleItem(final Device d, final HmModule module) {
    GSDMLVersion v = GSDMLVersion.V22;
    
    setAttributes(
        new String[][]{
          { "ID", "ID_" + module.getVirtualSubmoduleItemID() },
          { "SubmoduleIdentNumber", module.getVirtualSubmoduleIdentNumber() } 
        }
      );
    addChild(new IOData(v));
    addChild(new ModuleInfo(v, module));
  }

  private VirtualSubmoduleItem(final GSDMLVersion v, 
                               final Device d, final HmModule module) {
    setAttributes(
        new String[][]{
          { "ID", "ID_" + module.getVirtualSubmoduleItemID() },
          { "SubmoduleIdentNumber", module.getVirtualSubmoduleIdentNumber() } }
      );
    
    addChild(new IOData(v, d, module));
    addChild(new ModuleInfo(v, module));
  }

  /**
   * The three children are handed to the superclass constructor in this order rather than added
   * one by one.
   */
  VirtualSubmoduleItem(final GSDMLVersion v, final Device d, final int nodeNo) {
    // IOData
    super(
        new IOData(v), 
        // RecordData
        new RecordDataList(
          v, 
          ParameterRecordDataItem.createDevParams(d, v),
          ParameterRecordDataItem.createDevStatus(d, v)
        ),
        // ModuleInfo
        new ModuleInfo(v, d.getCategoryItemName(), nodeNo)
    );
    // The ID uses the node-specific category name, the same value DeviceAccessPointItem uses as
    // its own ID for that node.
    setAttributes(
        new String[][]{
          { "ID", d.getCategoryItemName(nodeNo) },
          { "SubmoduleIdentNumber", "0x80000001" }
        }
      );
  }
}
