package com.zenvonor.swt.client.widget.dnd;

import com.google.gwt.user.client.ui.Widget;

/**
 * An optional interface that widgets should implement if they require a drop target to be of a
 * particular targetClass before it can be dropped.
 * 
 */
public interface RequiresValidDropTarget {
    /**
     * Return true if the provided drop target is a valid drop target.
     * 
     * @param dropTarget the target to be validated
     * @return a boolean representing the validity of the dropTarget
     */
    boolean validDropTarget(Widget dropTarget);
}
