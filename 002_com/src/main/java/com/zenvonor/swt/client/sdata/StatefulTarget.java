package com.zenvonor.swt.client.sdata;

/**
 * Represents the directions that stateful users may move in.
 * Allowed directions:
 * <ul>
 *   <li>Backward</li>
 *   <li>Forward</li>
 *   <li>Current</li>
 * </ul>
 */
public enum StatefulTarget {
    /**
     * Move backward in the data control's state.
     */
    PREVIOUS("prev"),

    /**
     * Stay on the current location in the data control's state.
     */
    CURRENT("current"),

    /**
     * Move forward in the data control's state.
     */
    NEXT("next");

    /**
     * String representation of this enumeration.
     */
    private final String value;

    /**
     * Initialize the enumeration with its String equivalent.
     *
     * @param value the String equivalent of this enumeration.
     */
    StatefulTarget(String value)
    {
        this.value = value;
    }

    /**
     * Get the string equivalent of this enumeration.
     *
     * @return the string equivalent of this enumeration.
     */
    @Override
    public String toString()
    {
        // Returns the short token ("prev", "current" or "next"), not the constant name. Use name()
        // to get "PREVIOUS".
        return this.value;
    }
}
