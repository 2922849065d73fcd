/*
 * A BaseTableModel subclass that declares no members of its own.
 */
package com.zenvonor.swt.client.widget.table;

public class MemoryTableModel extends BaseTableModel {
}
