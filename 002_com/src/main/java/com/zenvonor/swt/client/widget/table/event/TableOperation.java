package com.zenvonor.swt.client.widget.table.event;

/*
 *  SageTable operation like insert, delete, update, moveto
 */
public enum TableOperation {
  /**
   * Carried by TableStatusChangeEvent to say which change a status refers to.
   */
  INSERT, DELETE, UPDATE, MOVETO
}
