/*
 * Keeps an ordered list of table column definitions together with a second list of the columns
 * shown, and builds typed column definitions with matching cell editors. Columns come in through
 * the addColumnDefinition overloads, which add to the full list and also to the visible list when
 * the column reports itself visible. recreateVisibleColumnDefinitions rebuilds the visible list
 * from scratch and also drops columns whose width is not positive. createColumnDefinition picks a
 * factory by SwtDataType, and each factory labels its editor with a debug ID built from this
 * list's debugID. Index lookups past the end return null instead of throwing.
 */
package com.zenvonor.swt.client.widget.table;

import com.zenvonor.swt.client.core.SwtDataType;
import com.zenvonor.swt.client.error.SwtErrorStack;
import com.zenvonor.swt.client.log.ClientLogManager;
import com.zenvonor.swt.client.resource.SystemLanguageResources;
import com.zenvonor.swt.client.widget.TransText;
import com.zenvonor.swt.client.widget.table.editing.BooleanCellEditor;
import com.zenvonor.swt.client.widget.table.editing.DateCellEditor;
import com.zenvonor.swt.client.widget.table.editing.DecimalCellEditor;
import com.zenvonor.swt.client.widget.table.editing.DefaultRowRenderer;
import com.zenvonor.swt.client.widget.table.editing.IntegerCellEditor;
import com.zenvonor.swt.client.widget.table.editing.RecordNumberCellRenderer;
import com.zenvonor.swt.client.widget.table.editing.RowActionCellRenderer;
import com.zenvonor.swt.client.widget.table.editing.RowRenderer;
import com.zenvonor.swt.client.widget.table.editing.ShortCellEditor;
import com.zenvonor.swt.client.widget.table.editing.StringCellEditor;

import java.util.ArrayList;
import java.util.List;

public class RowDataColumnDefinitionList {
	/**
	 * Prefix for the debug IDs of the cell editors created here; it stays null unless it is passed
	 * to a constructor or to setDebugID, and then editors get "null-cellEditor-<name>".
	 */
	private String debugID;
    
    /**
     * Handed to every column definition built here and to the date editor.
     */
    private final SwtErrorStack errorStack;
    
	/**
	 * One instance shared by all lists, used only as the field's starting value; the
	 * errorStack-only constructor replaces it at once, while the list-taking constructor keeps it.
	 */
	private static final RowRenderer DEFAULT_ROW_RENDERER = new DefaultRowRenderer();
	
	/**
	 * Full ordered list; index-based getters and the ID lookups scan this list.
	 */
	private List<RowDataColumnDefinition> columnDefs;
	/**
	 * Subset of columnDefs currently shown; getVisibleColumnDefinitions returns this same list
	 * object, so callers see later changes.
	 */
	private List<RowDataColumnDefinition> visibleColumnDefs;
	
	private RowRenderer rowRenderer = DEFAULT_ROW_RENDERER;
	
	public RowDataColumnDefinitionList(SwtErrorStack errorStack) {
		this.errorStack = errorStack;
		columnDefs = new ArrayList<RowDataColumnDefinition>();
		visibleColumnDefs = new ArrayList<RowDataColumnDefinition>();
		
		// Replaces the shared default renderer for lists built through this constructor, and
		// through copy().
		this.setRowRenderer (new RowDataRowRenderer());
	}
	
    public RowDataColumnDefinitionList(String debugID, SwtErrorStack errorStack) {
		this(errorStack);
		this.debugID = debugID;
	}

	public void setRowRenderer (RowRenderer rowRenderer) {
		// Java assertion, checked only when assertions are enabled; otherwise a null is stored as
		// given.
		assert(rowRenderer != null) : "rowRenderer cannot be null";
		
		this.rowRenderer = rowRenderer;
	}
	
	public List<RowDataColumnDefinition> getVisibleColumnDefinitions() {
		return visibleColumnDefs;
	}
	
	public void recreateVisibleColumnDefinitions() {
		// Unlike addColumnDefinition, the rebuild also requires a positive width, so a visible
		// column of width 0 is kept by add but dropped here.
		visibleColumnDefs.clear();
		ClientLogManager.info("RowDataColumnDefinitionList::recreateVisibleColumnDefinitions", null);
		// Add visible column defs with a positive width to the visibleColumnDefs list
		for (RowDataColumnDefinition columnDef : columnDefs) {
			if (columnDef.isColumnVisible() && columnDef.getColumnWidth() > 0) {
				visibleColumnDefs.add(columnDef);
			}
		}
	}

	public RowDataColumnDefinition getVisibleColumnDefinition(int idx) {
		// Only the upper bound is checked: an index at or past the size gives null.
		if (idx < visibleColumnDefs.size()) {
			return visibleColumnDefs.get(idx);
		} else {
			return null;
		}
	}

	/**
	 * Get the index of the column id in the visible column defs list.
	 */
	public Integer getVisibleColumnDefinitionIndex(String id) {
		int numColumns = visibleColumnDefs.size();
		// count advances only for entries that still report visible, so a column hidden since the
		// last rebuild is skipped. Example: visible list [A, B now hidden, C] gives C the index 1;
		// an unknown id gives null.
		int count = 0;
		for (int i = 0; i < numColumns; i++) {
			RowDataColumnDefinition colDef = visibleColumnDefs.get(i);
			if (colDef.isColumnVisible()) {
				if (colDef.getColumnID().equals(id)) {
					return count;
				}
				count++;
			}
		}
		return null;
	}
	
	public void removeColumnDefinition(RowDataColumnDefinition columnDef) {
		// Both lists must be updated, or the visible list would keep showing a removed column.
		columnDefs.remove(columnDef);
		visibleColumnDefs.remove(columnDef);
	}

	/**
	 * Uses the given list itself as the full list and derives the visible list with the width
	 * filter; this constructor leaves debugID null and the renderer at DEFAULT_ROW_RENDERER.
	 */
	public RowDataColumnDefinitionList(List<RowDataColumnDefinition> columnDefs, SwtErrorStack errorStack) {
		this.errorStack = errorStack;
		
		this.columnDefs = columnDefs;
		visibleColumnDefs = new ArrayList<RowDataColumnDefinition>();

		recreateVisibleColumnDefinitions();
	}

	public void addColumnDefinition(RowDataColumnDefinition columnDef) {
		columnDefs.add(columnDef);
		// Add visible column defs to the visibleColumnDefs list
		if (columnDef.isColumnVisible()) {
			visibleColumnDefs.add(columnDef);
			ClientLogManager.info("AbstractScrollTable::addColumnDefinition, visibleDef id=" + columnDef.getColumnID(),
					null);
		}
	}

	public void addColumnDefinition(int index, RowDataColumnDefinition columnDef) {
		columnDefs.add(index, columnDef);
		if (columnDef.isColumnVisible()) {

			// Counts visible columns at full-list positions 0..index, including the new one, minus
			// one. Example: full [A visible, B hidden, C visible], insert D at 2 gives [A, B, D,
			// C]; A and D are visible, so visibleIndex is 1 and D lands between A and C. The count
			// uses visibility only, not width.
			int visibleIndex = -1;
			for (int i = 0; i < columnDefs.size() && i<=index; i++) {
				if (columnDefs.get(i).isColumnVisible()) {
					visibleIndex++;
				}
			}
			ClientLogManager.info("AbstractScrollTable::addColumnDefinition, index=" + index + ",visibleDef id="
					+ columnDef.getColumnID(), null);
			visibleColumnDefs.add(visibleIndex, columnDef);
		}
	}

	/**
	 * A negative index reaches List.get and throws; an index at or past the size gives null.
	 */
	public RowDataColumnDefinition getColumnDefinition(int column) throws IndexOutOfBoundsException {
		if (column < columnDefs.size()) {
			return columnDefs.get(column);
		} else {
			return null;
		}
	}

	public int getColumnDefinitionCount() {
		return columnDefs.size();
	}

	public RowRenderer getRowRenderer() {
		return rowRenderer;
	}

	public RowDataColumnDefinition getRowActionColumn() {
		// Matches the fixed ID "RowAction"; returns null until such a column has been added,
		// because createRowActionColumn only builds it.
		return getColumnDefinition("RowAction");
	}

	/**
	 * Builds, but does not add, a column that is neither sortable nor resizable, whose cell value
	 * is each row's status, drawn by RowActionCellRenderer; preferred and current width are both
	 * ROW_INDICATOR_WIDTH.
	 */
	protected RowDataColumnDefinition createRowActionColumn() {
		RowDataColumnDefinition columnDef = new RowDataColumnDefinition(null, "RowAction",
				SwtDataType.OBJECT, errorStack) {
			@Override
			public RowStatus getCellValue(RowData rowValue) {
				return rowValue.getStatus();
			}
		};
		ClientLogManager.info("RowDataColumnDefinitionList::createRowActionColumn ", null);
		columnDef.setPreferredColumnWidth(TableUtils.ROW_INDICATOR_WIDTH);
		columnDef.setColumnWidth(TableUtils.ROW_INDICATOR_WIDTH);

		columnDef.setColumnSortable(false);
		columnDef.setColumnResizeable(false);

		columnDef.setCellRenderer(new RowActionCellRenderer());
		return columnDef;
	}

	/**
	 * Builds, but does not add, a read-only, unsortable column whose value is each row's record
	 * index, with its caption taken from the language resources.
	 */
	protected RowDataColumnDefinition createRecordNumberColumn() {
		RowDataColumnDefinition columnDef = new RowDataColumnDefinition(null, "RecordNumber",
				SwtDataType.OBJECT, errorStack) {
			@Override
			public Object getCellValue(RowData rowValue) {
				return rowValue.getRecordIndex();
			}
		};
		ClientLogManager.info("RowDataColumnDefinitionList::createRecordNumberColumn ", null);
		columnDef.setPreferredColumnWidth(TableUtils.RECORD_NUMBER_WIDTH);
		columnDef.setColumnWidth(TableUtils.RECORD_NUMBER_WIDTH);

		columnDef.setColumnSortable(false);
		columnDef.setReadOnly(true);

		columnDef.setCellRenderer(new RecordNumberCellRenderer());
		columnDef.setColumnText(SystemLanguageResources.TableContent.TABLE_MENU_LINENUMBER.getValue());
		return columnDef;
	}

	public RowDataColumnDefinition getColumnDefinition(String columnID) {
		// A null ID finds nothing.
		if (columnID == null)
			return null;

		int numColumns = getColumnDefinitionCount();
		// Linear scan in full-list order; with duplicate IDs the first match wins.
		for (int i = 0; i < numColumns; i++) {
			RowDataColumnDefinition colDef = getColumnDefinition(i);
			if (columnID.equals(colDef.getColumnID())) {
				return colDef;
			}
		}
		return null;
	}

	/**
	 * Matches against getColumnID, as the String lookup does; a null binding never equals an ID,
	 * so it returns null.
	 */
	public RowDataColumnDefinition getColumnDefinitionByPropertyBinding(String propertyBinding) {
		int numColumns = getColumnDefinitionCount();
		for (int i = 0; i < numColumns; i++) {
			RowDataColumnDefinition colDef = getColumnDefinition(i);
			if (colDef.getColumnID().equals(propertyBinding)) {
				return colDef;
			}
		}
		return null;
	}
	
	/**
	 * Shallow copy: the new list holds the same definition objects. Since it goes through
	 * addColumnDefinition, its visible list ignores width. It also gets RowDataRowRenderer and no
	 * debugID, not this list's renderer or ID.
	 */
	public RowDataColumnDefinitionList copy() {
		RowDataColumnDefinitionList newDef = new RowDataColumnDefinitionList(errorStack);
		for (int i = 0; i < this.getColumnDefinitionCount(); i++) {
			RowDataColumnDefinition def = this.getColumnDefinition(i);
			newDef.addColumnDefinition(def);
		}
		return newDef;
	}
	
	public void setDebugID(String debugID) {
	    this.debugID = debugID;
    }
	
	public String getDebugID() {
        return this.debugID;
    }

	/**
	 * Each factory below builds the column with the three-argument constructor and labels its
	 * editor, e.g. debugID "orders" and binding "qty" give "orders-cellEditor-qty".
	 */
	private RowDataColumnDefinition createStringColumn(String propertyBinding, SwtDataType dataType) {
		RowDataColumnDefinition columnDef = new RowDataColumnDefinition(propertyBinding, dataType, errorStack);
		StringCellEditor cellEditor = StringCellEditor.getInstance();
		cellEditor.setDebugID(debugID + "-cellEditor-" + propertyBinding);
		columnDef.setCellEditor(cellEditor);
		return columnDef;
	}

	private RowDataColumnDefinition createShortColumn(String propertyBinding, SwtDataType dataType) {
		RowDataColumnDefinition columnDef = new RowDataColumnDefinition(propertyBinding, dataType, errorStack);
		ShortCellEditor cellEditor = ShortCellEditor.getInstance();
		cellEditor.setDebugID(debugID + "-cellEditor-" + propertyBinding);
		columnDef.setCellEditor(cellEditor);
		return columnDef;
	}

	private RowDataColumnDefinition createIntegerColumn(String propertyBinding, SwtDataType dataType) {
		RowDataColumnDefinition columnDef = new RowDataColumnDefinition(propertyBinding, dataType, errorStack);
		IntegerCellEditor cellEditor = IntegerCellEditor.getInstance();
		cellEditor.setDebugID(debugID + "-cellEditor-" + propertyBinding);
		columnDef.setCellEditor(cellEditor);
		return columnDef;
	}

	private RowDataColumnDefinition createDoubleColumn(String propertyBinding, SwtDataType dataType) {
		RowDataColumnDefinition columnDef = new RowDataColumnDefinition(propertyBinding, dataType, errorStack);
		DecimalCellEditor cellEditor = DecimalCellEditor.getInstance();
		cellEditor.setDebugID(debugID + "-cellEditor-" + propertyBinding);
		columnDef.setCellEditor(cellEditor);
		return columnDef;
	}

	private RowDataColumnDefinition createBooleanColumn(String propertyBinding, SwtDataType dataType) {
		RowDataColumnDefinition columnDef = new RowDataColumnDefinition(propertyBinding, dataType, errorStack);
		// Unlike the other factories, a new editor is constructed for each column and receives the
		// binding.
		BooleanCellEditor cellEditor = new BooleanCellEditor(propertyBinding);
		cellEditor.setDebugID(debugID + "-cellEditor-" + propertyBinding);
		columnDef.setCellEditor(cellEditor);
		return columnDef;
	}

	private RowDataColumnDefinition createDateColumn(String propertyBinding, SwtDataType dataType) {
		RowDataColumnDefinition columnDef = new RowDataColumnDefinition(propertyBinding, dataType, errorStack);
		DateCellEditor cellEditor = DateCellEditor.getInstance(errorStack);
		cellEditor.setDebugID(debugID + "-cellEditor-" + propertyBinding);
		columnDef.setCellEditor(cellEditor);
		return columnDef;
	}

	/**
	 * Object columns get no cell editor.
	 */
	private RowDataColumnDefinition createObjectColumn(String propertyBinding, SwtDataType dataType) {
		RowDataColumnDefinition columnDef = new RowDataColumnDefinition(propertyBinding, dataType, errorStack);
		return columnDef;
	}

	/**
	 * Preferred and current width are both set to width; whether it joins the visible list depends
	 * on the column's own visibility flag.
	 */
	public void addColumnDefinition(String name, SwtDataType dataType, int width) {
		RowDataColumnDefinition columnDef = createColumnDefinition(name, dataType);
		columnDef.setPreferredColumnWidth(width);
		columnDef.setColumnWidth(width);
		this.addColumnDefinition(columnDef);
	}

	public void addColumnDefinition(String name, TransText caption, SwtDataType dataType, int width) {
		RowDataColumnDefinition columnDef = createColumnDefinition(name, dataType);
		columnDef.setPreferredColumnWidth(width);
		columnDef.setColumnWidth(width);
		columnDef.setColumnText(caption);
		this.addColumnDefinition(columnDef);
	}

	public void addColumnDefinition(String name, String caption, SwtDataType dataType, int width) {
		// Wraps the plain caption in a TransText with an empty second argument.
		this.addColumnDefinition(name, new TransText(caption, ""), dataType, width);
	}

	@Deprecated
	public RowDataColumnDefinition createColumnDefiontion(String name, SwtDataType dataType) {
		// Delegates unchanged to createColumnDefinition.
		return createColumnDefinition(name, dataType);
	}

	public RowDataColumnDefinition createColumnDefinition(String name, SwtDataType dataType) {
		RowDataColumnDefinition columnDef;

		// INT gets a short editor, LONG an integer editor, DECIMAL and REAL a decimal editor,
		// OBJECT no editor, and types not listed a string editor; a null dataType throws
		// NullPointerException in the switch.
		switch (dataType) {
		case INT:
			columnDef = createShortColumn(name, dataType);
			break;
		case LONG:
			columnDef = createIntegerColumn(name, dataType);
			break;
		case DECIMAL:
			/* Passthrough */
		case REAL:
			columnDef = createDoubleColumn(name, dataType);
			break;
		case BOOL:
			columnDef = createBooleanColumn(name, dataType);
			break;
		case DATE:
			columnDef = createDateColumn(name, dataType);
			break;
		case OBJECT:
			columnDef = createObjectColumn(name, dataType);
			break;
		default:
			columnDef = createStringColumn(name, dataType);
			break;
		}
		return columnDef;
	}
	
	public void setRowDataColumnDefinitionList(List<RowDataColumnDefinition> columnDefs) {
		// Replaces only the full list; the visible list keeps its old entries until
		// recreateVisibleColumnDefinitions is called.
		this.columnDefs = columnDefs;
	}
}
