/*
 * Base for conditions tied to one MIB variable. It stores the variable's ObjectName and looks up
 * its parent in the shared Mib to report the parent's name, which may throw MibException.
 */
package com.renvaza.detection.rules.xml;

import com.renvaza.network.mib.Mib;
import com.renvaza.network.mib.MibException;
import com.renvaza.network.mib.ObjectName;

public abstract class MibCondition extends AbstractCondition {

    private ObjectName mibVarible;

    public void setMibVariable(String mib) {
        this.mibVarible = new ObjectName(mib);
    }

    public ObjectName getMibVariable() {
        return mibVarible;
    }

    public String getMibVariableName() {
        return mibVarible.getName();
    }

    public String getParentName() throws MibException {
        return Mib.getMib().getMibAttribute(this.mibVarible).getParent().getName();
    }
}
