/*
 * Decides row inclusion by evaluating each entry against the expression string given to the
 * constructor, through an EntryFilter; load is inherited from Filter and does nothing.
 */
package com.renvaza.deviceMgmt.basedialog.filter;

import com.renvaza.network.snmp.table.EntryFilter;
import com.renvaza.network.snmp.table.MibTableEntry;

public class BaseUPNFilter extends Filter
{
    private EntryFilter entryFilter = new EntryFilter();
    
    public BaseUPNFilter(String s)
    {
       entryFilter.setExpression(s, false);
    }
    
    @Override
    public boolean include(MibTableEntry entry)
    {
        try {
            return entryFilter.include(entry);
        }
        catch (Exception e) {
            // include cannot declare checked exceptions, so any evaluation failure is rethrown
            // unchecked with the original as its cause.
            throw new RuntimeException(e);
        }
    }

}
