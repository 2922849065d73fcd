/*
 * Receives each TableLoadEvent through onTableLoad when one is fired.
 */
package com.zenvonor.swt.client.widget.table.event;

import com.google.gwt.event.shared.EventHandler;

public interface TableLoadHandler extends EventHandler {
  public abstract void onTableLoad(TableLoadEvent event);
}
