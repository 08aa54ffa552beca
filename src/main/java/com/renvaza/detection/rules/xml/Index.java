package com.renvaza.detection.rules.xml;

import com.renvaza.common.utils.Oid;

/**
 * Restrictions how MIB tables should be selected. Rules can search in MIB tables after interesting informations. To do
 * this rules can retrieve values of other MIB variables in the entry of the main MIB variable. This class controls which
 * entries should be selected.
 * 
 */
public class Index {

    private String index;

    /**
     * Generates an object of class Index with index equals <code>index</code>.
     * 
     * @param index specify the interested values of a MibTable
     */
    Index(String index) {
        this.index = index;
    }

    /**
     * Returns for which index this object selects rows.
     * 
     * @return String of index
     */
    public String getIndex() {
        return index;
    }

    /**
     * Examines whether a filter specified for a particular MIB variable are also accepted by the specified index.
     * 
     * @param oid Oid to check
     * @return true if matches, otherwise false
     */
    public boolean matchesIndex(Oid oid) {
        // "*" selects every row without any regex matching. A null index throws
        // NullPointerException.
        if (index.equals("*")) {
            return true;
        } else {
            return match(oid.toString());
        }
    }

    private boolean match(String oid) {
        // The index is a Java regex that must match the whole dotted OID. Doubled backslashes are
        // collapsed first, so 1\\.3.* becomes 1\.3.*.
        if (oid.matches(index.replace("\\\\", "\\"))) {
            return true;
        }
        return false;
    }
}
