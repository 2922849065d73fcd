/*
 * Shows a single button that opens a popup table for editing a widget's list of column
 * definitions, and writes the edited list back to the widget when the popup closes with changes.
 * On click, the widget's current column-definition value is read, or its default if none is set.
 * The inner popup editor turns it into table rows and shows them at 500 by 230. On close,
 * onPopupClosed has the same editor turn the rows back into RowDataColumnDefinition objects
 * through getItemList. Both directions use the cell keys held in the COLUMN_ constants, which are
 * also the table's column IDs.
 */
package com.zenvonor.swt.client.widget.property;

import com.google.gwt.user.client.ui.ClickListener;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.Widget;
import com.zenvonor.swt.client.core.SwtDataType;
import com.zenvonor.swt.client.customization.HasDataToLoad;
import com.zenvonor.swt.client.customization.Property;
import com.zenvonor.swt.client.customization.PropertyBag;
import com.zenvonor.swt.client.customization.PropertyEditorWidget;
import com.zenvonor.swt.client.error.SwtErrorStack;
import com.zenvonor.swt.client.log.ClientLogManager;
import com.zenvonor.swt.client.resource.DesignerLanguageResources;
import com.zenvonor.swt.client.resource.LanguageResources;
import com.zenvonor.swt.client.widget.FormatPatternInfo;
import com.zenvonor.swt.client.widget.SelectableItemList;
import com.zenvonor.swt.client.widget.SwtButton;
import com.zenvonor.swt.client.widget.SwtPopupListener;
import com.zenvonor.swt.client.widget.SwtWidget;
import com.zenvonor.swt.client.widget.TransText;
import com.zenvonor.swt.client.widget.table.CellData;
import com.zenvonor.swt.client.widget.table.RowData;
import com.zenvonor.swt.client.widget.table.RowDataColumnDefinition;
import com.zenvonor.swt.client.widget.table.RowDataTableDefinition;
import com.zenvonor.swt.client.widget.table.editing.IntegerNonNegativeCellEditor;

import java.util.ArrayList;
import java.util.List;

final class ColumnDefinitionsPropertyEditorWidget extends Composite implements ClickListener, SwtPopupListener, PropertyEditorWidget, HasDataToLoad {

	/**
	 * Set only by onClick, so it stays false until the user has opened the popup at least once;
	 * reported through HasDataToLoad.
	 */
	private boolean isDataLoaded = false;
	
	/**
	 * Created once in the constructor and reused for every open; its table model holds the rows
	 * between show and close.
	 */
	private ColumnsPopupEditor editor;
	private Property property;
	private SwtWidget swtWidget;
	/**
	 * Read by the inner editor to report rows that lack a property binding; a null stack means
	 * such rows are dropped without a message.
	 */
	SwtErrorStack errorStack;

	/**
	 * Each key is used as a column ID in getTableDefinition and as the cell key when rows are
	 * written in getRows and getBlankRow and read in getItemList, so renaming one changes all of
	 * these together.
	 */
	private static final String COLUMN_PROPERTYBINDING = "propertyBinding";
	private static final String COLUMN_COLUMNID = "columnID";
	private static final String COLUMN_TEXT = "text";
	private static final String COLUMN_TEXT_ID = "textID";
	private static final String COLUMN_DATATYPE = "dataType";
	private static final String COLUMN_WIDTH = "width";
	private static final String COLUMN_READONLY = "readOnly";
	private static final String COLUMN_VISIBLE = "visible";
	private static final String COLUMN_HYPERLINK = "hyperLink";
	private static final String COLUMN_SORTING = "sorting";
	private static final String COLUMN_FORMATPATTERN = "formatPattern";
	private static final String COLUMN_FRACTIONDIGITS = "fractionDigits";
	private static final String COLUMN_TOTALDIGITS = "totalDigits";
	private static final String COLUMN_MAXLENGTH = "maxLength";

	/**
	 * Registers itself as popup listener so that closing the editor calls onPopupClosed, and as
	 * click listener on the one button that becomes this composite's widget.
	 */
	public ColumnDefinitionsPropertyEditorWidget(Property property, SwtWidget swtWidget, SwtErrorStack errorStack) {
		super();
		this.property = property;
		this.swtWidget = swtWidget;
		this.errorStack = errorStack;
		this.editor = new ColumnsPopupEditor(errorStack);
		this.editor.addSwtPopupListener(this);
		SwtButton button = new SwtButton(null, errorStack, DesignerLanguageResources.PropertyEditorContent.BUTTON_EDITCOLUMNS.getValue());
		button.addClickListener(this);
		initWidget(button);
	}

	@SuppressWarnings("unchecked")
	public void onClick(Widget sender) {
		// The widget given to the constructor is cast to PropertyBag here, so it must implement
		// that interface.
		List<RowDataColumnDefinition> list = (List<RowDataColumnDefinition>) ((PropertyBag) this.swtWidget)
				.getPropertyValue(ColumnDefinitionsProperty.getInstance());
		// With no value set yet, the property's default list is edited instead.
		if (null == list) {
			list = (List<RowDataColumnDefinition>) ((PropertyBag) this.swtWidget)
			.getPropertyDefaultValue(ColumnDefinitionsProperty.getInstance());
		}
		// getRows returns an empty list for a null input, so the popup still opens, just with no
		// definition rows.
		List<RowData> rows = this.editor.getRows(list);
		this.editor.show(rows, 500, 230);
		isDataLoaded = true;
	}

	/**
	 * An unchanged close leaves the property untouched; otherwise getItemList converts the rows,
	 * dropping and reporting rows without a binding, and the result becomes the client property.
	 * autoClosed is not consulted.
	 */
	public void onPopupClosed(Widget sender, boolean autoClosed) {
		if(!this.editor.itemsChanged()) 
			return;
		this.swtWidget.setClientProperty(this.property, this.editor.getItemList());
	}

	private class ColumnsPopupEditor extends AbstractTablePopupEditor {
		
		public ColumnsPopupEditor(SwtErrorStack errorStack) {
			super(DesignerLanguageResources.PropertyEditorContent.CAPTION_EDITCOLUMNS.getValue(),errorStack);
		}
		
		/**
		 * Keeps the base editor's buttons as they are, adding none.
		 */
		protected List<SwtButton> getVerticalButtons() {
			List<SwtButton> buttons = super.getVerticalButtons();
			return buttons;
		}

		/**
		 * Converts rows 0 to count-2, leaving out the last row; with 4 rows, rows 0, 1 and 2 are
		 * read, and with 0 or 1 rows the list stays empty. A cell that is missing or holds a value
		 * of the wrong type is treated as unset, and that setting then keeps the default chosen by
		 * RowDataColumnDefinition.
		 */
		public List<RowDataColumnDefinition> getItemList() {
			List<RowDataColumnDefinition> list = new ArrayList<RowDataColumnDefinition>();
			int count = getTableModel().getRowCount();
			// the last row is left out
			for (int i = 0; i < count-1; i++) {
				RowData row = getTableModel().getRow(i);
				// Logs the index and status of every row, including rows that are skipped
				// afterwards.
				ClientLogManager.info("ColumnDefinitionsPropertyEditorWidget::getItemList i= "+ i + "status="+row.getStatus());
				CellData cdID = row.getCellData(COLUMN_PROPERTYBINDING);
				String sPropertyBinding = null;
				if(null != cdID) {
					Object oValue = cdID.getValue();
					if(oValue instanceof String) { 
						sPropertyBinding = (String) oValue;
					}
				}
				CellData cdColumnID = row.getCellData(COLUMN_COLUMNID);
				String sColumnID = null;
				if(null != cdColumnID) {
					Object oValue = cdColumnID.getValue();
					if(oValue instanceof String) {
						sColumnID = (String) oValue; 
					}
				}
				if (null == sPropertyBinding || sPropertyBinding.isEmpty()) {
					// The row number in the message is 1-based, so the row at index 0 is reported
					// as row 1.
					String message = LanguageResources.setParameters(DesignerLanguageResources.PropertyEditorContent.ERROR_EMPTYCOLUMN.getValue(), Integer.toString(i+1), COLUMN_PROPERTYBINDING);
					if(null != ColumnDefinitionsPropertyEditorWidget.this.errorStack)
						ColumnDefinitionsPropertyEditorWidget.this.errorStack.putError(message);
					continue;							
				}  else if(sPropertyBinding.equals("RecordNumber"))  {
					 continue;
				 }
				 
				
				CellData cdType = row.getCellData(COLUMN_DATATYPE);
				// Falls back to CHAR when the data type cell is missing or does not hold a String.
				SwtDataType dataType = SwtDataType.CHAR;
				if(null != cdType) {
					Object oValue = cdType.getValue();
					if(oValue instanceof String) {
						dataType = SwtDataType.fromName((String) oValue);
					}
				}
				RowDataColumnDefinition columnDef = new RowDataColumnDefinition(sPropertyBinding, sColumnID, dataType, getErrorStack());
				// column text
				String text_id = "";
				CellData cdTextID = row.getCellData(COLUMN_TEXT_ID);
				if(null != cdTextID) {
					Object oValue = cdTextID.getValue();
					if(oValue instanceof String) {
						text_id = (String) oValue;						
					}
				}
				CellData cdText = row.getCellData(COLUMN_TEXT);
				if(null != cdText)  {
					Object oValue = cdText.getValue();
					if(oValue instanceof String) {
						columnDef.setColumnText(new TransText((String) oValue,text_id));
					}
				}
				// column width
				CellData cdWidth = row.getCellData(COLUMN_WIDTH);
				// Both Integer and Short widths are accepted; a width of any other type leaves the
				// definition's preferred width unchanged.
				if(null != cdWidth) {
					Object oValue = cdWidth.getValue();
					if(oValue instanceof Integer) {
						columnDef.setPreferredColumnWidth((Integer) oValue);
					} else if(oValue instanceof Short) {
						columnDef.setPreferredColumnWidth(((Short) oValue).intValue());
					}
				}
				// column read-only
				CellData cdReadOnly = row.getCellData(COLUMN_READONLY);
				if(null != cdReadOnly) {
					Object oValue = cdReadOnly.getValue();
					if(oValue instanceof Boolean) {
						columnDef.setReadOnly((Boolean) oValue);
					}
				}
				// column visible
				CellData cdVisible = row.getCellData(COLUMN_VISIBLE);
				if(null != cdVisible) {
					Object oValue = cdVisible.getValue();
					if(oValue instanceof Boolean) {
						columnDef.setColumnVisible((Boolean) oValue);
					}
				}
				// column hyperLink
				CellData cdHyperLink = row.getCellData(COLUMN_HYPERLINK);
				if(null != cdHyperLink) {
					Object oValue = cdHyperLink.getValue();
					if(oValue instanceof Boolean) {
						columnDef.setHyperLink((Boolean) oValue);
					}
				}
				// column sorting
				CellData cdSorting = row.getCellData(COLUMN_SORTING);
				if(null != cdSorting) {
					Object oValue = cdSorting.getValue();
					if(oValue instanceof Boolean) {
						columnDef.setColumnSortable((Boolean) oValue);
					}
				}
				// format pattern
				CellData cdPattern = row.getCellData(COLUMN_FORMATPATTERN);
				CellData cdFractionDigits = row.getCellData(COLUMN_FRACTIONDIGITS);
				CellData cdTotalDigits = row.getCellData(COLUMN_TOTALDIGITS);
				CellData cdMaxLength = row.getCellData(COLUMN_MAXLENGTH);
				// A FormatPatternInfo is attached when any one of the four format cells exists.
				// Blank rows carry all four, so every row added in the editor gets one. Digit
				// values are parsed from their toString form, so Integer 3 and the string "3" both
				// give 3. A null value leaves that field of the pattern unset.
				if(null != cdPattern || null != cdFractionDigits || null != cdTotalDigits || null != cdMaxLength) {
					FormatPatternInfo formatPattern = new FormatPatternInfo();
					if(null != cdPattern) {
						Object pattern = cdPattern.getValue();
						formatPattern.setPattern((String) pattern);
					}
					if(null != cdFractionDigits) {
						Object fractionDigits = cdFractionDigits.getValue();
						if(null != fractionDigits)
							formatPattern.setFractionDigits(Integer.valueOf(fractionDigits.toString()));
					}
					if(null != cdTotalDigits) {
						Object totalDigits = cdTotalDigits.getValue();
						if(null != totalDigits)
							formatPattern.setTotalDigits(Integer.valueOf(totalDigits.toString()));
					}
					if(null != cdMaxLength) {
						Object maxLength = cdMaxLength.getValue();
						if(null != maxLength)
							formatPattern.setMaxLength(Integer.valueOf(maxLength.toString()));
					}
					columnDef.setFormatPattern(formatPattern);
				}
				// A row is kept when its binding or column ID is non-empty; every row that gets
				// this far already has a non-empty binding.
				if ((null != sPropertyBinding && !sPropertyBinding.isEmpty()) || (null != sColumnID && !sColumnID.isEmpty()))
					list.add(columnDef);
			}
			return list;
		}
		
		/**
		 * createNewRow(idx++) runs before the RowIdx check, so a leading "RowIdx" definition still
		 * uses up an index. For [RowIdx, a, b], rows are created with indexes 0, 1 and 2, and only
		 * those for a and b are returned. A RowIdx entry at any later position is kept.
		 */
		private List<RowData> getRows(List<RowDataColumnDefinition> itemList) {
			List<RowData> rows = new ArrayList<RowData>();
			if (null != itemList) {
				int idx = 0;
				for (int i = 0; i < itemList.size(); i++) {
					RowDataColumnDefinition item = itemList.get(i);
					RowData row = this.createNewRow(idx++);
					// a leading row index column is not shown
					if (i==0 && "RowIdx".equals(item.getColumnID()))
						continue;
					row.setCellData(COLUMN_PROPERTYBINDING, new CellData(SwtDataType.CHAR, COLUMN_PROPERTYBINDING, item.getPropertyBinding()));
					row.setCellData(COLUMN_COLUMNID, new CellData(SwtDataType.CHAR, COLUMN_COLUMNID, item.getColumnID()));
					row.setCellData(COLUMN_TEXT, new CellData(SwtDataType.CHAR, COLUMN_TEXT, item.getColumnText().getText()));
					row.setCellData(COLUMN_TEXT_ID, new CellData(SwtDataType.CHAR, COLUMN_TEXT_ID, item.getColumnText().getTextID()));
					row.setCellData(COLUMN_DATATYPE, new CellData(SwtDataType.CHAR, COLUMN_DATATYPE, item.getDataType().getName()));
					row.setCellData(COLUMN_WIDTH, new CellData(SwtDataType.LONG, COLUMN_WIDTH, Integer.valueOf(item.getPreferredColumnWidth())));
					row.setCellData(COLUMN_READONLY, new CellData(SwtDataType.BOOL, COLUMN_READONLY, item.isReadOnly()));
					row.setCellData(COLUMN_VISIBLE, new CellData(SwtDataType.BOOL, COLUMN_VISIBLE, item.isColumnVisible()));
					row.setCellData(COLUMN_SORTING, new CellData(SwtDataType.BOOL, COLUMN_SORTING, item.isColumnSortable()));
					// The hyperlink cell is written only when true, so columns without a hyperlink
					// get no such cell, and getItemList leaves their hyperlink setting as the
					// definition's default.
					if(item.hasHyperLink())
						row.setCellData(COLUMN_HYPERLINK, new CellData(SwtDataType.BOOL, COLUMN_HYPERLINK, item.hasHyperLink()));
					FormatPatternInfo formatPattern = item.getFormatPattern();
					// Without a pattern none of the four format cells are written, so getItemList
					// attaches no FormatPatternInfo to that row.
					if(null != formatPattern) {
						row.setCellData(COLUMN_FORMATPATTERN, new CellData(SwtDataType.CHAR, COLUMN_FORMATPATTERN ,formatPattern.getPattern()));
						row.setCellData(COLUMN_FRACTIONDIGITS, new CellData(SwtDataType.LONG, COLUMN_FRACTIONDIGITS ,formatPattern.getFractionDigits()));
						row.setCellData(COLUMN_TOTALDIGITS, new CellData(SwtDataType.LONG, COLUMN_TOTALDIGITS ,formatPattern.getTotalDigits()));
						row.setCellData(COLUMN_MAXLENGTH, new CellData(SwtDataType.LONG, COLUMN_MAXLENGTH ,formatPattern.getMaxLength()));
					}
					rows.add(row);
				}
			}
			return rows;
		}

		/**
		 * Defines the editing table: a record-number column plus fourteen columns keyed by the
		 * COLUMN_ constants. Most columns are added with a caption, type and width in a single
		 * call. The data type and width columns are built in steps because they also need a
		 * selectable item list or a cell editor.
		 */
		public RowDataTableDefinition getTableDefinition() {
			RowDataTableDefinition tableDef = new RowDataTableDefinition("ColumnsPopupEditor", false, getErrorStack());
			tableDef.setHasRecordNumberColumn(true);
			tableDef.addColumnDefinition(COLUMN_PROPERTYBINDING, DesignerLanguageResources.TablePropertyContent.COLUMN_PROPERTYBINDING.getValue(),
					SwtDataType.CHAR, 100);
			tableDef.addColumnDefinition(COLUMN_COLUMNID, DesignerLanguageResources.TablePropertyContent.COLUMN_COLUMNID.getValue(),
					SwtDataType.CHAR, 100);
			tableDef.addColumnDefinition(COLUMN_TEXT, DesignerLanguageResources.TablePropertyContent.COLUMN_TEXT.getValue(), SwtDataType.CHAR, 100);
			tableDef.addColumnDefinition(COLUMN_TEXT_ID, DesignerLanguageResources.TablePropertyContent.COLUMN_TEXT_ID.getValue(), SwtDataType.CHAR, 50);
			RowDataColumnDefinition dataTypeDef = tableDef.createColumnDefinition(COLUMN_DATATYPE, SwtDataType.CHAR);
			dataTypeDef.setPreferredColumnWidth(100);
			dataTypeDef.setColumnText(new TransText(DesignerLanguageResources.TablePropertyContent.COLUMN_DATATYPE.getValue(),""));
			// Each of the eight entries uses the type name as both value and label. The cell
			// therefore stores the name, which getItemList passes to SwtDataType.fromName.
			SelectableItemList list = new SelectableItemList(SwtDataType.CHAR);
			list.addItem(SwtDataType.CHAR.getName(), SwtDataType.CHAR.getName());
			list.addItem(SwtDataType.BOOL.getName(), SwtDataType.BOOL.getName());
			list.addItem(SwtDataType.DATE.getName(), SwtDataType.DATE.getName());
			list.addItem(SwtDataType.DECIMAL.getName(), SwtDataType.DECIMAL.getName());
			list.addItem(SwtDataType.INT.getName(), SwtDataType.INT.getName());
			list.addItem(SwtDataType.LONG.getName(), SwtDataType.LONG.getName());
			list.addItem(SwtDataType.REAL.getName(), SwtDataType.REAL.getName());
			list.addItem(SwtDataType.OBJECT.getName(), SwtDataType.OBJECT.getName());
			dataTypeDef.setSelectableItemList(list);
			tableDef.addColumnDefinition(dataTypeDef);
			RowDataColumnDefinition widthDef = tableDef.createColumnDefinition(COLUMN_WIDTH, SwtDataType.LONG);
			widthDef.setPreferredColumnWidth(60);
			widthDef.setColumnText(new TransText(DesignerLanguageResources.TablePropertyContent.COLUMN_WIDTH.getValue(),""));
			// Width entry goes through the non-negative integer editor, the only cell editor this
			// table sets; setCellEditors adds nothing.
			widthDef.setCellEditor(IntegerNonNegativeCellEditor.getInstance());
			tableDef.addColumnDefinition(widthDef);
			tableDef.addColumnDefinition(COLUMN_READONLY, DesignerLanguageResources.TablePropertyContent.COLUMN_READONLY.getValue(), SwtDataType.BOOL, 60);
			tableDef.addColumnDefinition(COLUMN_VISIBLE, DesignerLanguageResources.TablePropertyContent.COLUMN_VISIBLE.getValue(), SwtDataType.BOOL, 60);
			tableDef.addColumnDefinition(COLUMN_SORTING, DesignerLanguageResources.TablePropertyContent.COLUMN_SORTING.getValue(), SwtDataType.BOOL, 60);
			tableDef.addColumnDefinition(COLUMN_HYPERLINK, DesignerLanguageResources.TablePropertyContent.COLUMN_HYPERLINK.getValue(), SwtDataType.BOOL, 60);
			tableDef.addColumnDefinition(COLUMN_FORMATPATTERN, DesignerLanguageResources.TablePropertyContent.COLUMN_FORMATPATTERN.getValue(), SwtDataType.CHAR, 150);
			tableDef.addColumnDefinition(COLUMN_FRACTIONDIGITS, DesignerLanguageResources.TablePropertyContent.COLUMN_FRACTIONDIGITS.getValue(), SwtDataType.LONG, 80);
			tableDef.addColumnDefinition(COLUMN_TOTALDIGITS, DesignerLanguageResources.TablePropertyContent.COLUMN_TOTALDIGITS.getValue(), SwtDataType.LONG, 80);
			tableDef.addColumnDefinition(COLUMN_MAXLENGTH, DesignerLanguageResources.TablePropertyContent.COLUMN_MAXLENGTH.getValue(), SwtDataType.LONG, 80);			
			return tableDef;
		}

		/**
		 * Defaults for a row the user adds: binding and column ID are null, text is "new column",
		 * width 100, visible true, the other flags false, fraction digits 3, total digits 18 and
		 * max length 0. A new row whose binding is never filled in is reported and dropped by
		 * getItemList. The dirty flag is cleared after the cells are filled, so the row starts out
		 * unmodified.
		 */
		public RowData getBlankRow() {
			RowData row = super.getBlankRow();
			row.setCellData(COLUMN_PROPERTYBINDING, new CellData(SwtDataType.CHAR, COLUMN_PROPERTYBINDING, null));
			row.setCellData(COLUMN_COLUMNID, new CellData(SwtDataType.CHAR, COLUMN_COLUMNID, null));
			row.setCellData(COLUMN_TEXT, new CellData(SwtDataType.CHAR, COLUMN_TEXT, "new column"));
			row.setCellData(COLUMN_TEXT_ID, new CellData(SwtDataType.CHAR, COLUMN_TEXT_ID, ""));
			row.setCellData(COLUMN_DATATYPE, new CellData(SwtDataType.CHAR, COLUMN_DATATYPE, SwtDataType.CHAR.getName()));
			row.setCellData(COLUMN_WIDTH, new CellData(SwtDataType.LONG, COLUMN_WIDTH, Integer.valueOf(100)));
			row.setCellData(COLUMN_READONLY, new CellData(SwtDataType.BOOL, COLUMN_READONLY, Boolean.valueOf(false)));
			row.setCellData(COLUMN_VISIBLE, new CellData(SwtDataType.BOOL, COLUMN_VISIBLE, Boolean.valueOf(true)));
			row.setCellData(COLUMN_SORTING, new CellData(SwtDataType.BOOL, COLUMN_SORTING, Boolean.valueOf(false)));
			row.setCellData(COLUMN_HYPERLINK, new CellData(SwtDataType.BOOL, COLUMN_HYPERLINK, Boolean.valueOf(false)));
			row.setCellData(COLUMN_FORMATPATTERN, new CellData(SwtDataType.CHAR, COLUMN_FORMATPATTERN, ""));
			row.setCellData(COLUMN_FRACTIONDIGITS, new CellData(SwtDataType.LONG, COLUMN_FRACTIONDIGITS, Integer.valueOf(3)));
			row.setCellData(COLUMN_TOTALDIGITS, new CellData(SwtDataType.LONG, COLUMN_TOTALDIGITS, Integer.valueOf(18)));
			row.setCellData(COLUMN_MAXLENGTH, new CellData(SwtDataType.LONG, COLUMN_MAXLENGTH, Integer.valueOf(0)));			
			row.setDirty(false);
			return row;
		}
		
		/**
		 * Left empty: no extra cell editors beyond the one set on the width column definition.
		 */
		public void setCellEditors() {
			
		}

		/**
		 * Left empty: cells use the table's default renderers.
		 */
		public void setCellRenders() {
			
		}
		
	}

	/**
	 * Converts the current table rows afresh on each call, so any error for a row with an empty
	 * binding is pushed again each time.
	 */
	public Object getPropertyValue() {
		return this.editor.getItemList();
	}

	public boolean isDataLoaded() {
		return isDataLoaded;
	}
}
