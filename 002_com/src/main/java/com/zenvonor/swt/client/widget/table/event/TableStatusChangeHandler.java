/*
 * Receives each TableStatusChangeEvent through onTableStatusChange when one is fired under its
 * Type.
 */
package com.zenvonor.swt.client.widget.table.event;

import com.google.gwt.event.shared.EventHandler;

public interface TableStatusChangeHandler extends EventHandler {
  public abstract void onTableStatusChange(TableStatusChangeEvent event);
}
