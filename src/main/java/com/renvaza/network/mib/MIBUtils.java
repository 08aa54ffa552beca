package com.renvaza.network.mib;

import com.renvaza.common.utils.Oid;

/**
 * Namen zu OIDs aus den geladenen MIBs.
 */

public class MIBUtils {

    private MIBUtils() {
    }

    /**
     * @return der Pfad der Namen von der Wurzel an, z.B. "iso.org.dod.internet.mgmt.mib-2.system.sysDescr.0";
     *         Teile ohne Namen bleiben Zahlen
     */
    public static String getMibPathNameFromOid(Mib mib, Oid oid) {
        // Only the first arc picks the root; with no root for it the dotted numbers come back
        // unchanged.
        MibAttribute root = mib.getRootNode(oid.subOid(0, 1));
        return root == null ? oid.toString() : root.getMibPathNameFromOid(oid);
    }

    /**
     * @return der Name des laengsten passenden Attributs mit der Instanz dahinter, z.B. "ifAdminStatus.3",
     *         oder nur der Name, wenn die OID das Attribut selbst ist
     */
    public static String getPathNameFromOid(Mib mib, Oid oid) {
        MibAttribute attribute = mib.getMibAttribute(oid);
        if (attribute == null)
            return oid.toString();
        int size = attribute.getObjectId().getSize();
        // An OID no longer than the attribute's own OID carries no instance part.
        if (size >= oid.getSize())
            return attribute.getName();
        return attribute.getName() + "." + oid.subOid(size);
    }
}
