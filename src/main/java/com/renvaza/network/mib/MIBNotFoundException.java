package com.renvaza.network.mib;

/**
 * Signals that a MIB imports from a namespace (MIB) that is not loaded (yet).
 */

public class MIBNotFoundException extends MibException {
    public MIBNotFoundException(String mibName, String missingNamespace, String objectName) {
        // Message example: "IF-MIB: Required MIB <SNMPv2-SMI> for import <mib-2> not loaded".
        super(mibName + ": Required MIB <" + missingNamespace + "> for import <" + objectName + "> not loaded");
    }
}
