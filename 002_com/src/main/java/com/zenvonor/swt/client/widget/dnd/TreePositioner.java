package com.zenvonor.swt.client.widget.dnd;

/**
 * Marks a positioning widget which is to be inserted and repeatedly moved by
 * {@link com.allen_sauer.gwt.dnd.client.drop.AbstractDropController}
 * implementations.
 * 
 */
public interface TreePositioner {
}
