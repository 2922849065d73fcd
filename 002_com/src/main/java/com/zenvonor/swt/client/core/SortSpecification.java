package com.zenvonor.swt.client.core;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores a set of sort property,order pairs that can be translated to an valid SDATA parameter
 * value.  Can also be used to construct an empty SDATA sort parameter.<br/><br/>
 * Format:<br/><code>
 * [&lt;property&gt; [asc|desc][,&lt;property&gt; [asc|desc]...]]</code>
 *
 */
public class SortSpecification {
    public enum SortOrder {
        ASCENDING("asc"),
        DESCENDING("desc");
        
        private final String order;
        
        private SortOrder(String order) {
            this.order = order;
        }
        
        public String getName() {
            return order;
        }
    }
    
    private final List<SortPair> sorting;
    
    /**
     * Constructs an empty sort specification.
     */
    public SortSpecification() {
        sorting = new ArrayList<SortPair>();
    }
    
    /**
     * Adds a sort property and order to the specification
     * @param property the names of the property to sort on
     * @param order the order that the property is sorted in
     */
    public void add(String property, SortOrder order) {
        // Nothing is checked here. A repeated property is emitted again, and the output keeps the
        // order of the add calls.
        final SortPair pair = new SortPair (property, order);
        sorting.add(pair);
    }
    
    /**
     * Removes all sort properties from this specification.
     */
    public void clear() {
        sorting.clear();
    }
    
    /**
     * Gets the full SDATA sort parameter value for all sort properties/sort order pairs contained in this
     * specification, empty if no sort properties remain.
     * @return the string representation of the full sort specification
     */
    public String asSDataParameter() {
        // Pairs are joined by a comma with no space. For example, name asc then date desc gives
        // "name asc,date desc". An empty list gives an empty string.
        String sdata = new String();
        
        for (SortPair pair : sorting) {
            // Each pair's text always contains a space, so sdata is non-empty after the first pair
            // and the comma goes before every later one.
            if (!sdata.isEmpty()) {
                sdata += ",";
            }
            sdata += pair.getParameter();
        }
        return sdata;
    }
    
    /**
     * Indicates whether or not this specification contains any sort properties.
     * @return true if no sort properties are present, otherwise false
     */
    public boolean isEmpty() {
        return sorting.isEmpty();
    }
    
    /**
     * Inner non-static class; getParameter yields "<property> <asc|desc>".
     */
    private class SortPair {
        private final String property;
        private final SortOrder order;
        
        public SortPair(String property, SortOrder order) {
            this.property = property;
            this.order = order;
        }
        
        public String getParameter() {
            return property + " " + order.getName();
        }
    }
}
