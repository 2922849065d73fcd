/*
 * Provides the designer control for the data panel properties value: a button that opens a table
 * popup with one row per entry, holding a binding column and a non-negative integer width column.
 * On click, the current value is read from the edited widget, or its default when unset, turned
 * into rows and shown. When the popup closes, the rows are rebuilt into a DataPanelPropertyList
 * and stored on the widget, but only if the table reports changes. The inner popup class owns both
 * row conversions and the table layout; the outer class wires the button and the popup listener
 * together.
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
import com.zenvonor.swt.client.resource.DesignerLanguageResources;
import com.zenvonor.swt.client.widget.DataPanelPropertyList;
import com.zenvonor.swt.client.widget.SwtButton;
import com.zenvonor.swt.client.widget.SwtDataPanelProperty;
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

/**
 * Widget to allow editing of the data panel properties property.
 * This widget is made up of a button which
 * shows a multi-column popup editor for the property bindings and widths.
 */
final class DataPanelPropertiesPropertyEditorWidget extends Composite implements ClickListener, SwtPopupListener, PropertyEditorWidget, HasDataToLoad {

    /*
     * Flag indicating whether the data panel values
     * have been loaded. Set to true when the
     * panel popup is displayed.
     */
    private boolean isDataLoaded = false;
			
	/**
	 * One popup per editor widget, created in the constructor and reused on every click.
	 */
	private DataPanelPropertiesPopupEditor editor;
	private Property property;
	private SwtWidget swtWidget;
	/**
	 * Column keys shared by the table definition, the blank row and both row conversions; a cell
	 * is found only when the same key is used in all of them.
	 */
	private static final String COLUMN_DATA_PANEL_PROPERTY = "dataPanelProperty";
	private static final String COLUMN_WIDTH = "width";
	
	/**
	 * The multi-column popup editor for entry of data panel properties
	 */
	private class DataPanelPropertiesPopupEditor extends AbstractTablePopupEditor {		
		
		public DataPanelPropertiesPopupEditor(SwtErrorStack errorStack) {
			super(DesignerLanguageResources.PropertyEditorContent.CAPTION_EDITDATAPANEL.getValue(), errorStack);
		}

		/**
		 * A new list is built from the table on every call, with one entry per row; the last row
		 * is the blank entry row and is left out. If a cell is missing or holds another type, that
		 * field keeps the SwtDataPanelProperty default.
		 */
		public DataPanelPropertyList getDataPanelPropertiesList() {
			DataPanelPropertyList list = new DataPanelPropertyList();
			int count = getTableModel().getRowCount();
			for (int i = 0; i < count - 1; i++) {
				RowData row = getTableModel().getRow(i);
				SwtDataPanelProperty dataPanelProperty = new SwtDataPanelProperty();
				CellData cdField= row.getCellData(COLUMN_DATA_PANEL_PROPERTY);
				if (null!=cdField){
					Object oValue=cdField.getValue();
					if (oValue instanceof String)
						dataPanelProperty.setDataPanelProperty(((String)oValue));
				}
				CellData cdWidth= row.getCellData(COLUMN_WIDTH);
				if (null!=cdWidth){
					Object oValue=cdWidth.getValue();
					if (oValue instanceof Integer)
						dataPanelProperty.setWidgetWidth(((Integer)oValue).intValue());
				}
				list.add(dataPanelProperty);
			}
			return list;
		}
		
		/**
		 * No per-column setup is done here; the width column's cell editor is attached in
		 * getTableDefinition instead.
		 */
		public void setCellEditors() {}
		
		public void setCellRenders() {}
		
		/**
		 * Template for the empty entry row kept at the end of the table: an empty binding and a
		 * width of 100, stored as an Integer so getDataPanelPropertiesList would read it back.
		 */
		public RowData getBlankRow() {
			RowData row = super.getBlankRow();
			row.setCellData(COLUMN_DATA_PANEL_PROPERTY,new CellData(SwtDataType.CHAR, COLUMN_DATA_PANEL_PROPERTY, ""));
			row.setCellData(COLUMN_WIDTH,new CellData(SwtDataType.LONG, COLUMN_WIDTH, Integer.valueOf(100)));
			row.setDirty(false);
			return row;	
		}
		
		/**
		 * Turns a list into rows numbered from 0 in list order, storing each width as an Integer
		 * so the reverse conversion recognizes it. A null list gives an empty row list, which is
		 * what onClick passes when both the value and the default are null.
		 */
		List<RowData> getRows(DataPanelPropertyList dataPanelPropertiesList) {
			List<RowData> rows = new ArrayList<RowData>();
			if(null != dataPanelPropertiesList) {
				int idx = 0;
				for(SwtDataPanelProperty dataPanelProperty : dataPanelPropertiesList) {
					RowData row = createNewRow(idx++);
					row.setCellData(COLUMN_DATA_PANEL_PROPERTY,new CellData(SwtDataType.CHAR, COLUMN_DATA_PANEL_PROPERTY, dataPanelProperty.getDataPanelProperty()));
					row.setCellData(COLUMN_WIDTH,new CellData(SwtDataType.LONG, COLUMN_WIDTH, Integer.valueOf(dataPanelProperty.getWidgetWidth())));
					rows.add(row);
				}
			}
			return rows;
		}
		
		/**
		 * Defines two columns keyed by the same names used for CellData lookups: the binding as
		 * CHAR with width 120, and the width as LONG with a preferred width of 80, a translated
		 * header and a non-negative integer cell editor.
		 */
		public RowDataTableDefinition getTableDefinition() {
			RowDataTableDefinition tableDef = new RowDataTableDefinition("DataPanelPropertiesPopupEditor", false, getErrorStack());
			tableDef.addColumnDefinition(COLUMN_DATA_PANEL_PROPERTY, DesignerLanguageResources.TablePropertyContent.COLUMN_PROPERTYBINDING.getValue(), SwtDataType.CHAR, 120);
			RowDataColumnDefinition widthDef = tableDef.createColumnDefinition(COLUMN_WIDTH, SwtDataType.LONG);
			widthDef.setPreferredColumnWidth(80);
			widthDef.setColumnText(new TransText(DesignerLanguageResources.TablePropertyContent.COLUMN_WIDTH.getValue(), ""));
			widthDef.setCellEditor(IntegerNonNegativeCellEditor.getInstance());
			tableDef.addColumnDefinition(widthDef);
			return tableDef;					
		}
	}
	
	/**
	 * Constructor
	 * @param property
	 * @param swtWidget
	 */
	public DataPanelPropertiesPropertyEditorWidget(Property property, SwtWidget swtWidget, SwtErrorStack errorStack) {
		// The popup reports its closing to this object, and button clicks are routed to onClick;
		// the button itself becomes the composite's visible widget.
		this.property = property;
		this.swtWidget = swtWidget;
		this.editor = new DataPanelPropertiesPopupEditor(errorStack);
		editor.addSwtPopupListener(this);
		
		SwtButton button = new SwtButton(null, errorStack, DesignerLanguageResources.PropertyEditorContent.BUTTON_EDITDATAPANEL.getValue());
		button.addClickListener(this);
		
		initWidget(button);		
	}

	/* (non-Javadoc)
	 * @see com.google.gwt.user.client.ui.ClickListener#onClick(com.google.gwt.user.client.ui.Widget)
	 */
	public void onClick(Widget sender) {
		// The edited widget is cast to PropertyBag to read the stored value, so a widget that does
		// not implement it causes a ClassCastException; when no value is stored, the property
		// default is used instead.
		DataPanelPropertyList list = (DataPanelPropertyList)((PropertyBag)swtWidget).getPropertyValue(DataPanelPropertiesProperty.getInstance());
        if(null == list) {
            list = (DataPanelPropertyList)((PropertyBag)swtWidget).getPropertyDefaultValue(DataPanelPropertiesProperty.getInstance());
        }
        List<RowData>rows = editor.getRows(list);
		editor.show(rows, 250, 230);
        // Set only after the rows have been handed to the popup.
        isDataLoaded = true;
	}	
	
	/* (non-Javadoc)
	 * @see com.zenvonor.swt.client.widget.SwtPopupListener#onPopupClosed(com.google.gwt.user.client.ui.Widget, boolean)
	 */
	public void onPopupClosed(Widget sender, boolean autoClosed) {
		// Closing without changes leaves the widget's stored value untouched; otherwise the whole
		// list is rebuilt from the table and replaces it.
		if(!editor.itemsChanged()) {
			return;
		}
		swtWidget.setClientProperty(property, editor.getDataPanelPropertiesList());
	}
	
	/* (non-Javadoc)
	 * @see com.zenvonor.swt.client.customization.PropertyEditorWidget#getPropertyValue()
	 */
	public Object getPropertyValue() {	
		// Rebuilt from the current table contents on every call rather than cached.
		return editor.getDataPanelPropertiesList();
	}

    /* (non-Javadoc)
     * @see com.zenvonor.swt.client.customization.HasDataToLoad#isDataLoaded()
     */
    public boolean isDataLoaded() {
        return isDataLoaded;
    }
}
