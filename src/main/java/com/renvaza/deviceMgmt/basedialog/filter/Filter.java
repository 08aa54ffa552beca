package com.renvaza.deviceMgmt.basedialog.filter;

import com.renvaza.network.snmp.table.MibTableEntry;
import com.renvaza.network.snmp.table.SNMPAgent;

import java.util.ArrayList;
import java.util.List;

public abstract class Filter {

	/**
	 * Filters that want access to the agent do so through this
	 * interface method. Most filters do not need the agent, and
	 * will operate strictly on the index of the row.
	 * @param agent SNMPAgent
	 * @throws Exception
	 */
    public void load(SNMPAgent agent) throws Exception {
    }
    
	/**
	 * This is the method to determine if the row of the table
	 * will be included or not. Implementation of a filter
	 * based on this is fairly simple.
	 * @param entry the table row
	 * @return true if included, false otherwise.
	 */
	public abstract boolean include(MibTableEntry entry);
	
    /**
     * Returns true only if every filter includes the row. With no filters it is always true.
     */
    public static Filter andFilter(Iterable<? extends Filter> filters)
    {
        return new AndFilter(filters);
    }
    
    /**
     * Returns true if any filter includes the row. With no filters it is always false.
     */
    public static Filter orFilter(Iterable<? extends Filter> filters)
    {
    	return new OrFilter(filters);
    }
    
    /**
     * Reuses OrFilter's copied list and its load, which reaches every child. Only the combining
     * rule differs.
     */
    private static class AndFilter extends OrFilter
    {
        AndFilter(Iterable<? extends Filter> filters) {
            super(filters);
        }
        
        @Override
        public boolean include(MibTableEntry entry) {
            for (Filter filter: filters) {
                if (!filter.include(entry)) {
                    // Stops at the first rejection, so later filters are not asked.
                    return false;
                }
            }
            return true;
        }
    }
    
    private static class OrFilter extends Filter
    {
        List<Filter> filters = new ArrayList<Filter>();
        
        /**
         * The filters are copied into an own list, so later changes to the passed iterable are not
         * seen. A null element aborts construction.
         */
        OrFilter(Iterable<? extends Filter> filters)
        {
            for (Filter filter: filters) {
                if (filter == null) {
                    throw new IllegalArgumentException("Filter must be non-null");
                }
                this.filters.add(filter);
            }
        }
        
        @Override
        public boolean include(MibTableEntry entry)
        {
            for (Filter filter: filters) {
                if (filter.include(entry)) {
                    // Stops at the first acceptance, so later filters are not asked.
                    return true;
                }
            }
            return false;
        }
        
        @Override
        public void load(SNMPAgent agent) throws Exception
        {
            for (Filter filter: filters) {
                filter.load(agent);
            }
        }
    }
}
