package com.zenvonor.swt.client.widget;

/**
 * A <i>marker interface</i> implemented by {@link SwtWidget} that allows drag and drop from
 * outside the form and from and into a nodes in a tree. 
 *
 */
public interface ValidateDropTargetInTreeView {

}
