/*
 * Describes one table column. Its settings (data type, caption, binding, ID, widths and flags)
 * live as typed properties in a ColumnPropertyManager, while the cell renderer, editor, header
 * renderer, sort indicator and menu actions are held in fields. Constructors store the data type
 * first because createCellRenderer switches on it; the editor is built later, on the first
 * getCellEditor call. Cell reads and writes find the cell in a RowData by getColumnID, which falls
 * back to the property binding. setColumnSortable keeps the sort menu actions in step with the
 * sortable flag, and clone copies the listed property types plus the shared renderer, editor,
 * indicator and actions.
 */
package com.zenvonor.swt.client.widget.table;

import com.google.gwt.gen2.table.client.property.ColumnProperty;
import com.google.gwt.gen2.table.client.property.ColumnPropertyManager;
import com.google.gwt.user.client.ui.Image;
import com.zenvonor.swt.client.core.SwtBigDecimal;
import com.zenvonor.swt.client.core.SwtDataType;
import com.zenvonor.swt.client.error.SwtErrorStack;
import com.zenvonor.swt.client.resource.ImageBundleMgr;
import com.zenvonor.swt.client.resource.SystemLanguageResources;
import com.zenvonor.swt.client.widget.FormatPatternInfo;
import com.zenvonor.swt.client.widget.SelectableItemList;
import com.zenvonor.swt.client.widget.TransText;
import com.zenvonor.swt.client.widget.table.editing.BooleanCellEditor;
import com.zenvonor.swt.client.widget.table.editing.BooleanCellRenderer;
import com.zenvonor.swt.client.widget.table.editing.CellRenderer;
import com.zenvonor.swt.client.widget.table.editing.DateCellEditor;
import com.zenvonor.swt.client.widget.table.editing.DateCellRenderer;
import com.zenvonor.swt.client.widget.table.editing.DecimalCellEditor;
import com.zenvonor.swt.client.widget.table.editing.DecimalCellRenderer;
import com.zenvonor.swt.client.widget.table.editing.HeaderCellRenderer;
import com.zenvonor.swt.client.widget.table.editing.IntegerCellEditor;
import com.zenvonor.swt.client.widget.table.editing.IntegerCellRenderer;
import com.zenvonor.swt.client.widget.table.editing.ListBoxCellEditor;
import com.zenvonor.swt.client.widget.table.editing.ListBoxCellRenderer;
import com.zenvonor.swt.client.widget.table.editing.ObjectCellRenderer;
import com.zenvonor.swt.client.widget.table.editing.ShortCellEditor;
import com.zenvonor.swt.client.widget.table.editing.ShortCellRenderer;
import com.zenvonor.swt.client.widget.table.editing.StringCellEditor;
import com.zenvonor.swt.client.widget.table.editing.StringCellRenderer;
import com.zenvonor.swt.client.widget.table.editing.TableCellEditor;
import com.zenvonor.swt.client.widget.table.editing.TimeCellEditor;
import com.zenvonor.swt.client.widget.table.event.TableAction;
import com.zenvonor.swt.client.widget.table.property.ColumnAscendingProperty;
import com.zenvonor.swt.client.widget.table.property.ColumnCaptionProperty;
import com.zenvonor.swt.client.widget.table.property.ColumnDataTypeProperty;
import com.zenvonor.swt.client.widget.table.property.ColumnFormatPatternProperty;
import com.zenvonor.swt.client.widget.table.property.ColumnGroupingProperty;
import com.zenvonor.swt.client.widget.table.property.ColumnHyperLinkProperty;
import com.zenvonor.swt.client.widget.table.property.ColumnIDProperty;
import com.zenvonor.swt.client.widget.table.property.ColumnPropertyBindingProperty;
import com.zenvonor.swt.client.widget.table.property.ColumnReadOnlyProperty;
import com.zenvonor.swt.client.widget.table.property.ColumnRequiredProperty;
import com.zenvonor.swt.client.widget.table.property.ColumnResizeableProperty;
import com.zenvonor.swt.client.widget.table.property.ColumnSortableProperty;
import com.zenvonor.swt.client.widget.table.property.ColumnUserDefinedMenuActionProperty;
import com.zenvonor.swt.client.widget.table.property.ColumnVirtualProperty;
import com.zenvonor.swt.client.widget.table.property.ColumnVisibleProperty;
import com.zenvonor.swt.client.widget.table.property.ColumnWidthProperty;
import com.zenvonor.swt.client.widget.table.property.MinimumWidthProperty;
import com.zenvonor.swt.client.widget.table.property.PreferredWidthProperty;
import com.zenvonor.swt.client.widget.table.property.SelectableListProperty;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RowDataColumnDefinition {
	/**
	 * Static, so every column that never calls setHeaderCellRenderer, clones included, shares this
	 * one header renderer instance.
	 */
	private final static HeaderCellRenderer DEFAULT_HEADERCELL_RENDERER = new HeaderCellRenderer();
	/**
	 * A per-instance field despite the constant-style name; the constructors overwrite
	 * cellRenderer right away, so this value only holds until createCellRenderer runs.
	 */
	private final CellRenderer<Object> DEFAULT_CELL_RENDERER = new StringCellRenderer();

	final private SwtErrorStack errorStack;

	/**
	 * Stays null until getCellEditor builds one from the data type, or setCellEditor or
	 * setSelectableItemList supplies one.
	 */
	private TableCellEditor<Object> cellEditor = null;
	private CellRenderer<Object> cellRenderer = DEFAULT_CELL_RENDERER;
	private HeaderCellRenderer headercellRenderer = DEFAULT_HEADERCELL_RENDERER;
	/**
	 * Ordered column menu actions; setColumnSortable inserts the sort actions at positions 0 and
	 * 1, and the lookups below match entries by action code.
	 */
	private List<ColumnMenuAction> actions = new ArrayList<>();
	private Image columnIndicator = null;

	/**
	 * Every column setting read through the getters and setters below is stored here, keyed by its
	 * property type.
	 */
	private ColumnPropertyManager properties = new ColumnPropertyManager();

	/**
	 * The property types clone copies; a property type set on a column but missing from this list
	 * is not carried over to the copy.
	 */
	private static List<com.google.gwt.gen2.table.client.property.ColumnProperty.Type<?>> columnPropertyTypes = new ArrayList<>();

	static {
		columnPropertyTypes.add(ColumnAscendingProperty.TYPE);
		columnPropertyTypes.add(ColumnCaptionProperty.TYPE);
		columnPropertyTypes.add(ColumnDataTypeProperty.TYPE);
		columnPropertyTypes.add(ColumnFormatPatternProperty.TYPE);
		columnPropertyTypes.add(ColumnGroupingProperty.TYPE);
		columnPropertyTypes.add(ColumnHyperLinkProperty.TYPE);
		columnPropertyTypes.add(ColumnIDProperty.TYPE);
		columnPropertyTypes.add(ColumnPropertyBindingProperty.TYPE);
		columnPropertyTypes.add(ColumnReadOnlyProperty.TYPE);
		columnPropertyTypes.add(ColumnRequiredProperty.TYPE);
		columnPropertyTypes.add(ColumnResizeableProperty.TYPE);
		columnPropertyTypes.add(ColumnSortableProperty.TYPE);
		columnPropertyTypes.add(ColumnUserDefinedMenuActionProperty.TYPE);
		columnPropertyTypes.add(ColumnVirtualProperty.TYPE);
		columnPropertyTypes.add(ColumnVisibleProperty.TYPE);
		columnPropertyTypes.add(ColumnWidthProperty.TYPE);
		columnPropertyTypes.add(MinimumWidthProperty.TYPE);
		columnPropertyTypes.add(PreferredWidthProperty.TYPE);
		columnPropertyTypes.add(SelectableListProperty.TYPE);
	}

	public RowDataColumnDefinition(SwtErrorStack errorStack) {
		// Delegates with a fixed placeholder binding, so the column ID and caption start out as
		// that string until properties are set.
		this("ABC", errorStack); //$NON-NLS-1$
	}

	public RowDataColumnDefinition(String propertyBinding, SwtErrorStack errorStack) {
		// A column built without a type gets OBJECT, which createCellRenderer maps to
		// ObjectCellRenderer.
		this(propertyBinding, SwtDataType.OBJECT, errorStack);
	}

	public RowDataColumnDefinition(String propertyBinding, SwtDataType type, SwtErrorStack errorStack) {
		// Must come before createCellRenderer, which switches on the stored data type.
		setDataType(type);
		setColumnProperty(ColumnPropertyBindingProperty.TYPE, new ColumnPropertyBindingProperty(propertyBinding));
		// The caption starts as the binding string, so a column bound to "amount" shows "amount"
		// until setColumnText is called.
		setColumnText(new TransText(propertyBinding, "")); //$NON-NLS-1$
		// errorStack is kept for the date and time editors that getCellEditor may create later.
		this.errorStack = errorStack;
		// The renderer is chosen once here; a later setDataType call does not replace it unless
		// setCellRenderer is called.
		setCellRenderer(createCellRenderer());
	}

	/**
	 * Same as the three-argument constructor but also stores an explicit column ID, which
	 * getColumnID then prefers over the binding.
	 */
	public RowDataColumnDefinition(String propertyBinding, String columnID, SwtDataType type, SwtErrorStack errorStack) {
		setDataType(type);
		setColumnProperty(ColumnPropertyBindingProperty.TYPE, new ColumnPropertyBindingProperty(propertyBinding));
		setColumnText(new TransText(propertyBinding, "")); //$NON-NLS-1$
		setColumnProperty(ColumnIDProperty.TYPE, new ColumnIDProperty(columnID));
		this.errorStack = errorStack;
		setCellRenderer(createCellRenderer());
	}

	public TableCellEditor<Object> getCellEditor() {
		if (cellEditor == null) {
			// The editor is created once and cached, so changing the data type after the first
			// call keeps the earlier editor. LONG gets IntegerCellEditor and INT gets
			// ShortCellEditor, matching the Integer and Short values getCellValue expects.
			switch (getDataType()) {
			case BOOL:
				// A new BooleanCellEditor is made per column with its ID, while the other types
				// take a shared getInstance editor.
				cellEditor = new BooleanCellEditor(getColumnID());
				break;
			case LONG:
				cellEditor = IntegerCellEditor.getInstance();
				break;
			case INT:
				cellEditor = ShortCellEditor.getInstance();
				break;
			case DECIMAL:
			case REAL:
				cellEditor = DecimalCellEditor.getInstance();
				break;
			case DATE:
				cellEditor = DateCellEditor.getInstance(errorStack);
				break;
			case TIME:
				cellEditor = TimeCellEditor.getInstance(errorStack);
				break;
			default:
				cellEditor = StringCellEditor.getInstance();
				break;
			}
		}
		return cellEditor;
	}

	@SuppressWarnings("unchecked")
	private CellRenderer<Object> createCellRenderer() {
		// Mirrors the type mapping of getCellEditor, except that TIME and CHAR get
		// StringCellRenderer and any unlisted type gets ObjectCellRenderer.
		switch (getDataType()) {
		case BOOL:
			return (CellRenderer<Object>) new BooleanCellRenderer();
		case LONG:
			return (CellRenderer<Object>) new IntegerCellRenderer();
		case INT:
			return (CellRenderer<Object>) new ShortCellRenderer();
		case DECIMAL:
		case REAL:
			return (CellRenderer<Object>) new DecimalCellRenderer();
		case DATE:
			return (CellRenderer<Object>) new DateCellRenderer();
		case TIME:
		case CHAR:
			return (CellRenderer<Object>) new StringCellRenderer();
		default:
			return (CellRenderer<Object>) new ObjectCellRenderer();
		}
	}

	public CellRenderer<Object> getCellRenderer() {
		return cellRenderer;
	}

	/*
	 * Column ID, falls back to the property binding
	 */
	public String getColumnID() {
		// An ID property holding a null ID is treated the same as no ID property, so both fall
		// back to the binding.
		ColumnIDProperty prop = getColumnProperty(ColumnIDProperty.TYPE);
		if (prop != null) {
			String id = prop.getID();
			if (null != id) {
				return prop.getID();
			} else {
				return getPropertyBinding();
			}
		} else {
			return getPropertyBinding();
		}
	}

	public String getPropertyBinding() {

		// Returns null when no binding property is stored.
		ColumnPropertyBindingProperty prop = getColumnProperty(ColumnPropertyBindingProperty.TYPE);
		if (null != prop) {
			return prop.getPropertyBinding();
		} else {
			return null;
		}
	}

	public TransText getColumnText() {
		// Returns the TransText object held by the caption property.
		return getColumnProperty(ColumnCaptionProperty.TYPE).getCaption();
	}

	public void setColumnText(TransText text) {
		setColumnProperty(ColumnCaptionProperty.TYPE, new ColumnCaptionProperty(text));
	}

	public void setColumnText(String text) {
		// Wraps the plain string the same way the constructors wrap the binding.
		setColumnText(new TransText(text, "")); //$NON-NLS-1$
	}

	public void setCellEditor(TableCellEditor<Object> cellEditor) {
		this.cellEditor = cellEditor;
	}

	public void setCellRenderer(CellRenderer<Object> cellRenderer) {
		// Only checked when assertions are enabled; the getter relies on a renderer being present.
		assert (cellRenderer != null) : "cellRenderer cannot be null"; //$NON-NLS-1$
		this.cellRenderer = cellRenderer;
	}

	public void setCellValue(RowData rowValue, Object cellValue) {
		// The cell is located by column ID, so with no explicit ID the binding name is the key
		// into the row.
		String name = getColumnID();
		if (null == rowValue) {
			// A null row or a row without a cell for this column is skipped without error.
			return;
		}

		CellData tc = rowValue.getCellData(name);
		if (null != tc)
			tc.setValue(cellValue);
	}

	/**
	 * @param rowValue
	 *            Row holding the cell
	 * @return Object in cell
	 */
	public Object getCellValue(RowData rowValue) {
		String name = getColumnID();
		if (null == rowValue) {
			return null;
		}

		// A row with no cell under this column ID yields null, the same result as a null row.
		CellData tc = rowValue.getCellData(name);
		if (tc == null)
			return (null);

		// Values are returned only when their runtime class matches the column type; a mismatch,
		// such as a String in a BOOL column, returns null instead of throwing.
		switch (getDataType()) {
		case BOOL:
			if (tc.getValue() instanceof Boolean) {
				return ((Boolean) tc.getValue()).booleanValue();
			}
			return null;
		case LONG:
			// LONG columns hold Integer values, not Long, so a Long stored here returns null.
			if (tc.getValue() instanceof Integer) {
				return ((Integer) tc.getValue()).intValue();
			}
			return null;
		case INT:
			if (tc.getValue() instanceof Short) {
				return ((Short)(tc.getValue())).shortValue();
			}
			else if (tc.getValue() instanceof Integer) {// Integer values are converted to Short
				// The Integer is parsed back as a short. A value outside -32768..32767, such as
				// 40000, returns null. A value of 12 becomes Short 12.
				int iValue = ((Integer) tc.getValue()).intValue();
				if (iValue < Short.MIN_VALUE || iValue > Short.MAX_VALUE) {
					return null;
				}
				Short shValue = Short.parseShort(tc.getValue().toString());
				return shValue;
			}
			return null;
		case DECIMAL:
			// The stored SwtBigDecimal instance is returned as is, not copied.
			if (tc.getValue() instanceof SwtBigDecimal) {
				return (SwtBigDecimal) tc.getValue();
			}
			return null;
		case REAL:
			// REAL accepts Double or Float and returns the value boxed again as the same wrapper
			// type.
			if (tc.getValue() instanceof Double) {
				return ((Double) tc.getValue()).doubleValue();
			}
			if (tc.getValue() instanceof Float) {
				return ((Float) tc.getValue()).floatValue();
			}
			return null;
		case DATE:
			if (tc.getValue() instanceof Date) {
				return (Date) tc.getValue();
			}
			return null;
		case TIME:
		case CHAR:
			// TIME and CHAR, like unlisted types, return the stored value unchecked.
			return  tc.getValue();
		default:
			return  tc.getValue();
		} // switch
	}

	public CellData getCellData(RowData rowValue) {
		// Unlike getCellValue, returns the CellData wrapper itself with no type check, or null
		// when the row or cell is missing.
		String name = getColumnID();
		if (null == rowValue) {
			return null;
		}
		return rowValue.getCellData(name);
	}

	public HeaderCellRenderer getHeaderCellRenderer() {
		return headercellRenderer;
	}

	public void setHeaderCellRenderer(HeaderCellRenderer cellRenderer) {
		// Replaces the shared default header renderer for this column only.
		assert (cellRenderer != null) : "cellRenderer cannot be null"; //$NON-NLS-1$
		headercellRenderer = cellRenderer;
	}

	public SwtDataType getDataType() {
		return getColumnProperty(ColumnDataTypeProperty.TYPE).getDataType();
	}

	public void setDataType(final SwtDataType type) {
		// Only the type property changes; the renderer chosen at construction and any cached
		// editor stay as they are.
		setColumnProperty(ColumnDataTypeProperty.TYPE, new ColumnDataTypeProperty(type));
	}

	public void setHyperLink(boolean hasHyperLink) {
		setColumnProperty(ColumnHyperLinkProperty.TYPE, new ColumnHyperLinkProperty(hasHyperLink));
	}

	public boolean hasHyperLink() {
		return getColumnProperty(ColumnHyperLinkProperty.TYPE).hasHyperLink();
	}

	public Boolean isReadOnly() {
		return getColumnProperty(ColumnReadOnlyProperty.TYPE).isReadOnly();
	}

	public void setReadOnly(boolean readOnly) {
		setColumnProperty(ColumnReadOnlyProperty.TYPE, new ColumnReadOnlyProperty(readOnly));
	}

	public boolean isRequired() {
		return getColumnProperty(ColumnRequiredProperty.TYPE).isRequired();
	}

	public void setRequired(boolean required) {
		setColumnProperty(ColumnRequiredProperty.TYPE, new ColumnRequiredProperty(required));
	}

	public void setFormatPattern(FormatPatternInfo formatPattern) {
		setColumnProperty(ColumnFormatPatternProperty.TYPE, new ColumnFormatPatternProperty(formatPattern));
	}

	public FormatPatternInfo getFormatPattern() {
		return getColumnProperty(ColumnFormatPatternProperty.TYPE).getFormatPattern();
	}

	public void setSelectableItemList(SelectableItemList selectableItemList) {
		// The property is stored even for a null or empty list, so getSelectableItemList then
		// returns that value.
		setColumnProperty(SelectableListProperty.TYPE, new SelectableListProperty(selectableItemList));

		// set appropriate list box classes if the item list is non-null and not empty
		if (null != selectableItemList && !selectableItemList.isEmpty()) {
			// set renderer and editor as well
			setCellRenderer(new ListBoxCellRenderer());
			// A fresh list box editor replaces any cached editor, so getCellEditor returns it
			// instead of building one from the data type.
			ListBoxCellEditor<Object> editor = new ListBoxCellEditor<Object>();
			editor.setSelectableItemList(selectableItemList);
			setCellEditor(editor);
		}
	}

	/**
	 *
	 * @return the select item list, if defined. Otherwise null
	 */
	public SelectableItemList getSelectableItemList() {
		return getColumnProperty(SelectableListProperty.TYPE).getSelectableItemList();
	}

	public boolean isColumnResizeable() {
		return getColumnProperty(ColumnResizeableProperty.TYPE).isResizeable();
	}

	public void setUserDefinedMenuAction(boolean hasUserDefinedMenuAction) {
		setColumnProperty(ColumnUserDefinedMenuActionProperty.TYPE, new ColumnUserDefinedMenuActionProperty(hasUserDefinedMenuAction));
	}

	public boolean hasUserDefinedMenuAction() {
		return getColumnProperty(ColumnUserDefinedMenuActionProperty.TYPE).hasUserDefinedMenuAction();
	}

	public void setColumnGrouping(boolean grouping) {
		setColumnProperty(ColumnGroupingProperty.TYPE, new ColumnGroupingProperty(grouping));
	}

	/**
	 * Returns the boxed flag held by the grouping property.
	 */
	public Boolean hasColumnGrouping() {
		return getColumnProperty(ColumnGroupingProperty.TYPE).hasGrouping();
	}

	public void setColumnResizeable(boolean resizable) {
		setColumnProperty(ColumnResizeableProperty.TYPE, new ColumnResizeableProperty(resizable));
	}

	public boolean isColumnVisible() {
		return getColumnProperty(ColumnVisibleProperty.TYPE).isVisible();
	}

	public void setColumnVisible(boolean visible) {
		setColumnProperty(ColumnVisibleProperty.TYPE, new ColumnVisibleProperty(visible));
	}

	public boolean isColumnSortable() {
		return getColumnProperty(ColumnSortableProperty.TYPE).isSortable();
	}

	public void setColumnSortable(boolean sortable) {
		/* Sortable columns get the sorting actions, others lose them */
		if(sortable) {
			// A sort action already present is left where it is, so repeated calls with true do
			// not add duplicates.
			int idxAction = getActionIndex(TableAction.SortAscending);
			if(idxAction < 0) {
				String sSortAscending;
				// If the localized label lookup throws, a fixed English label is used so the
				// action is still added.
				try {
					sSortAscending = SystemLanguageResources.TableContent.SORT_ASCENDING.getValue();
				} catch (Exception e) {
					sSortAscending = "Ascending";
				}
				// Ascending goes to the front of the menu and descending to position 1, ahead of
				// any other actions.
				actions.add(0, new ColumnMenuAction(TableAction.SortAscending, sSortAscending, ImageBundleMgr.BundledImage.TABLEASCENDING.createImage(), true /*fColumnAction*/, false /*fDialogAction*/));
			}
			idxAction = getActionIndex(TableAction.SortDescending);
			if(idxAction < 0) {
				String sSortDescending;
				try {
					sSortDescending = SystemLanguageResources.TableContent.SORT_DESCENDING.getValue();
				} catch (Exception e) {
					sSortDescending = "Descending";
				}
				actions.add(1, new ColumnMenuAction(TableAction.SortDescending, sSortDescending, ImageBundleMgr.BundledImage.TABLEDESCENDING.createImage(), true /*fColumnAction*/, false /*fDialogAction*/));
			}
		} else {
			// The descending index is looked up only after the ascending entry is removed, because
			// removal shifts later entries down by one.
			int idxAction = getActionIndex(TableAction.SortAscending);
			if(idxAction >= 0)
				actions.remove(idxAction);
			idxAction = getActionIndex(TableAction.SortDescending);
			if(idxAction >= 0)
				actions.remove(idxAction);
		}
		// The sortable property is stored after the actions are adjusted, for both true and false.
		setColumnProperty(ColumnSortableProperty.TYPE, new ColumnSortableProperty(sortable));
	}

	private int getActionIndex(TableAction id) {
		for (int i = 0; i < actions.size(); i++) {
			// Actions are matched by their code, not by object identity; the first match wins and
			// -1 means none.
			if(actions.get(i).getActionID().getCode() == id.getCode())
				return i;
		}
		return -1;
	}

	public Boolean isAscending() {
		return getColumnProperty(ColumnAscendingProperty.TYPE).isAscending();
	}
	public void setAscending(Boolean ascending) {
		// A null ascending value is passed through unchanged to the property.
		setColumnProperty(ColumnAscendingProperty.TYPE, new ColumnAscendingProperty(ascending));
	}

	public Image getCoulumnIndicator() {
		return columnIndicator;
	}
	public void setColumnIndicator(Image columnIndicator) {
		this.columnIndicator = columnIndicator;
	}

	public void setColumnAscendingIndicator() {
		// Each call creates a new image from the bundle and replaces the current indicator.
		columnIndicator = ImageBundleMgr.BundledImage.SCROLLTABLEASCENDING.createImage();
	}

	public void setColumnDescendingIndicator() {
		columnIndicator = ImageBundleMgr.BundledImage.SCROLLTABLEDESCENDING.createImage();
	}

	public int getColumnMenuActionCount() {
		return (actions.size());
	}

	public void clearColumnMenuAction() {
		// Also drops the sort actions, which setColumnSortable(true) adds back only when called
		// again.
		actions.clear();
	}

	public ColumnMenuAction getColumnMenuAction(int index) {
		// Out-of-range indexes return null rather than throwing.
		if (index < 0 || index >= actions.size())
			return (null);
		return (actions.get(index));
	}

	public ColumnMenuAction getColumnMenuAction(TableAction action) {

		for (int i = 0; i < actions.size(); i++) {
			if(actions.get(i).getActionID().getCode() == action.getCode())
				return actions.get(i);
		}
		return null;
	}

	/**
	 * Same search as getActionIndex but reports a missing action as null instead of -1.
	 */
	public Integer getColumnMenuActionIndex(TableAction action) {

		for (int i = 0; i < actions.size(); i++) {
			if(actions.get(i).getActionID().getCode() == action.getCode())
				return i;
		}
		return null;
	}

	public boolean removeColumnMenuAction(TableAction action) {

		// Only the first action with a matching code is removed.
		for (int i = 0; i < actions.size(); i++) {
			if(actions.get(i).getActionID().getCode() == action.getCode()){
				actions.remove(i);
				return true;
			}
		}
		return false;
	}

	public void addColumnMenuAction(ColumnMenuAction menuAction) {
		// Appended at the end, with no check for an action of the same code already present.
		actions.add(menuAction);
	}

	public void setPreferredColumnWidth(int preferredWidth) {
		setColumnProperty(PreferredWidthProperty.TYPE, new PreferredWidthProperty(preferredWidth));
	}

	public int getPreferredColumnWidth() {
		return getColumnProperty(PreferredWidthProperty.TYPE).getPreferredColumnWidth();
	}

	public int getMinimumColumnWidth() {
		return getColumnProperty(MinimumWidthProperty.TYPE).getMinimumColumnWidth();
	}

	public int getColumnWidth() {
		// An explicit width wins; without one the preferred width is used, so a column with
		// preferred width 120 and no width set reports 120.
		Integer width = getColumnProperty(ColumnWidthProperty.TYPE).getWidth();
		if (width == null) {
			return getPreferredColumnWidth();
		} else {
			// The Integer is unboxed on return.
			return width;
		}
	}

	public void setColumnWidth(int width) {
		setColumnProperty(ColumnWidthProperty.TYPE, new ColumnWidthProperty(width));
	}

	public <P extends ColumnProperty> P getColumnProperty(
			com.google.gwt.gen2.table.client.property.ColumnProperty.Type<P> type) {
		// All property getters in this class read through this single lookup.
		return properties.getColumnProperty(type);
	}

	@SuppressWarnings("unchecked")
	public <P extends ColumnProperty> P removeColumnProperty(
			com.google.gwt.gen2.table.client.property.ColumnProperty.Type<P> type) {
		return properties.removeColumnProperty(type);
	}

	public <P extends ColumnProperty> void setColumnProperty(
			com.google.gwt.gen2.table.client.property.ColumnProperty.Type<P> type, P property) {
		// Storing a property replaces any earlier property of the same type.
		properties.setColumnProperty(type, property);
	}

	public Object clone() {
		// The copy gets only the property types listed in columnPropertyTypes, plus the cell
		// editor, the cell renderer, the indicator and the menu actions. The header renderer is
		// not copied, so the copy keeps the shared default header renderer.
		RowDataColumnDefinition columnDefinition = new RowDataColumnDefinition(errorStack);
		for (ColumnProperty.Type type : columnPropertyTypes) {
			// The two-argument lookup is followed by a null check, so only property types this
			// lookup returns are copied, and the same property instances are shared with the
			// source.
			ColumnProperty property = properties.getColumnProperty(type, false);
			if (property != null) {
				columnDefinition.setColumnProperty(type, property);
			}
		}
		// The editor, renderer and indicator are the same instances as in the source, not new ones.
		columnDefinition.cellEditor = cellEditor;
		columnDefinition.cellRenderer = cellRenderer;
		columnDefinition.columnIndicator = columnIndicator;
		for (ColumnMenuAction action : actions) {
			// The copy gets its own action list holding the same action objects, so adding or
			// removing actions on one column does not change the other's list.
			columnDefinition.actions.add(action);
		}
		return columnDefinition;
	}
}
