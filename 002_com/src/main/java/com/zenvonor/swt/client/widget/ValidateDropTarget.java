package com.zenvonor.swt.client.widget;

/**
 * A <I>marker interface</I> implemented by {@link SwtWidget} implementations
 * that allow children elements to be used as drop targets.
 */
public interface ValidateDropTarget {
}
