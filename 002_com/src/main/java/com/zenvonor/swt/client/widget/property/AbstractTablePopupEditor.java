/*
 * Shows a list of RowData rows in an editable scroll table inside a popup, with optional labelled
 * text fields above it, optional extra buttons below it, and OK and Cancel at the bottom. Callers
 * register text fields and buttons, then call show. The first show builds the panel, and every
 * show refills the table model's cache and loads the table. Subclasses supply the table
 * definition, cell editors and cell renderers through the three abstract hooks. OK sets
 * itemsChanged to true and Cancel sets it to false before hiding, so callers read itemsChanged
 * once the popup closes.
 */
package com.zenvonor.swt.client.widget.property;

import com.google.gwt.user.client.ui.ClickListener;
import com.google.gwt.user.client.ui.Grid;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.VerticalPanel;
import com.google.gwt.user.client.ui.Widget;
import com.zenvonor.swt.client.error.SwtErrorStack;
import com.zenvonor.swt.client.resource.DesignerLanguageResources;
import com.zenvonor.swt.client.resource.SystemLanguageResources;
import com.zenvonor.swt.client.widget.Caption;
import com.zenvonor.swt.client.widget.SwtButton;
import com.zenvonor.swt.client.widget.SwtGridPanel;
import com.zenvonor.swt.client.widget.SwtHorizontalPanel;
import com.zenvonor.swt.client.widget.SwtLabel;
import com.zenvonor.swt.client.widget.SwtPopupForm;
import com.zenvonor.swt.client.widget.SwtTextBox;
import com.zenvonor.swt.client.widget.SwtVerticalPanel;
import com.zenvonor.swt.client.widget.table.DataTable;
import com.zenvonor.swt.client.widget.table.DefaultScrollTable;
import com.zenvonor.swt.client.widget.table.RowData;
import com.zenvonor.swt.client.widget.table.RowDataTableDefinition;
import com.zenvonor.swt.client.widget.table.RowDataTableModel;
import com.zenvonor.swt.client.widget.table.RowStatus;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractTablePopupEditor extends SwtPopupForm {	

	// the current row index of property applied
	private int row;
	/**
	 * Created only when the first show builds the dialog, so getTable, getDataTable and
	 * getSelectedRow need show to have run once.
	 */
	private DefaultScrollTable table;
	
	/**
	 * Created in the constructor and reused for the life of the popup; its cache is cleared and
	 * refilled on each show.
	 */
	private myTableModel tableModel = null;
	/**
	 * Reset to false by show and set otherwise only by the OK and Cancel listeners.
	 */
	private boolean itemsChanged = false;
	/**
	 * Built lazily by the first show and then reused. Fields and buttons added after that first
	 * show never appear, and width and height take effect only the first time.
	 */
	private VerticalPanel dialogPanel = null;
		
	/**
	 * Both lists stay null until the first field or button is added, and every reader checks for
	 * null before using them.
	 */
	private List<StringField> fields = null;
	private List<SwtButton> btnfields = null;
		
	private SwtButton cancel;
	private SwtButton ok;
	
	/**
	 * getNewRow returns the outer getBlankRow, so rows the model creates itself are blank rows
	 * with status NEW.
	 */
	private class myTableModel extends RowDataTableModel
	{	
		public myTableModel(SwtErrorStack errorStack) 
		{
			super(errorStack);
		}

		public RowData getNewRow() 
		{
			return getBlankRow();
		}
	}
	
	private class StringField
	{
		/**
		 * id is the key the getter and setter match on; name is only the label text shown beside
		 * the box.
		 */
		private String id;
		private String name;	
		private SwtTextBox tBox;
		
		public StringField(String id,String name)
		{
			this.id = id;
			this.name = name;
			this.tBox = new SwtTextBox();			
		}
	}
	
	public AbstractTablePopupEditor(String caption,SwtErrorStack errorStack) 
	{		
		super(null,errorStack);
		
		tableModel = new myTableModel(errorStack);
		
		setCaption(new Caption(caption,false));
	}
	
	public void setRowIndex(int row)
	{
		this.row = row;
	}
	
	public int getRowIndex()
	{
		return this.row;
	}
	
	public SwtButton addButtonField(String caption)
	{
		// Created on first use. If no buttons are ever added, btnfields stays null and
		// getDialogPanel adds no button grid.
		if (null==btnfields)
			btnfields = new ArrayList<SwtButton>();
			
		SwtButton btn = new SwtButton();
		// The button is returned so the caller can attach its own listeners. It is placed in a
		// one-column grid below the table, in the order added.
		btn.setCaption(caption, false);
		
		btnfields.add(btn);
		
		return btn;
	}
	
	public void setStringField(String attrName,String attrLabel)
	{
		if (null==fields)
			fields = new ArrayList<StringField>();
		
		// Each call adds a new field even if attrName is already in use. The dialog shows one grid
		// row per field, with the label in column 0 and the box in column 1.
		StringField sField = new StringField(attrName,attrLabel);
		
		fields.add(sField);
	}
	
	public String getStringFieldValue(String attrName)
	{
		if (null!=fields && !fields.isEmpty())
		{
			for(StringField field: fields)
			{
				// Returns the text of the first field whose id matches, or null when there are no
				// fields or none matches.
				if (field.id.equals(attrName))
					return field.tBox.getText();
			}
		}
		
		return null;
	}
	
	public void setStringFieldValue(String attrName,String value)
	{
		if (null!=fields && !fields.isEmpty())
		{
			for(StringField field: fields)
			{
				// Unlike the getter, this keeps looping, so every field sharing attrName gets the
				// value. An unknown name changes nothing.
				if (field.id.equals(attrName))
					field.tBox.setText(value);
			}
		}
	}
	
	private VerticalPanel getDialogPanel(List<RowData> rows,int width,int height)
	{
		VerticalPanel mainPanel = new VerticalPanel();
		mainPanel.setBorderWidth(0);
		mainPanel.setSpacing(0);
				
		// add fields to main container
		if (null!=fields && !fields.isEmpty())
		{
			SwtGridPanel gridField = new SwtGridPanel(null,fields.size(), 2,getErrorStack());
			for(int i=0;i<fields.size();i++)
			{
				gridField.setWidget(i,0,new com.zenvonor.swt.client.widget.SwtLabel(null,fields.get(i).name,getErrorStack()));
				gridField.setWidget(i, 1, fields.get(i).tBox);
			}
			mainPanel.add(gridField);
		}
		
		// add property table
		Grid grid = new Grid(1,2);
		grid.setCellPadding(0);
		grid.setBorderWidth(0);
	
		// clear table model
		tableModel.clearCache();

		// create the new  rows
		if (null!=rows)
			for(RowData row : rows)
				tableModel.addRow(row);
				
		// define table
		RowDataTableDefinition tableDef = getTableDefinition();
		// The definition comes fresh from the subclass hook and is forced editable, sized to the
		// width and height given to the first show, and set to load automatically.
		tableDef.setReadOnly(false);
		tableDef.setTableWidth(width);
		tableDef.setTableHeight(height);
		tableDef.setTableAutoLoad(true);
		
		// set the new table definition
		tableModel.setTableDefinition(tableDef);
							
		// The hooks run after the model holds its definition and before the scroll table is
		// created from the model.
		setCellEditors();
		setCellRenders();
		
		table = new DefaultScrollTable(tableModel);
		table.setStyleName("scrollTable");
		
		grid.setWidget(0,0,table);
		
		// create table related buttons - Up, Down
		SwtVerticalPanel vp = new SwtVerticalPanel();
		// Only the buttons returned by getVerticalButtons are stacked beside the table, so a
		// subclass can override that method to change them.
		List<SwtButton> verticalButtons = getVerticalButtons();
		for(SwtButton button :verticalButtons)
			vp.add(button);
		grid.setWidget(0, 1, vp);
				
		mainPanel.add(grid);	
		
		if (null!=btnfields && !btnfields.isEmpty())
		{
			SwtGridPanel gridField = new SwtGridPanel(null,btnfields.size(), 1,getErrorStack());
			for(int i=0;i<btnfields.size();i++)
				gridField.setWidget(i,0,btnfields.get(i));
			mainPanel.add(gridField);
		}
				
		// OK and Cancel are created during the build, and initEditorEvents attaches their
		// listeners at the end, so it must run after both exist.
		ok = new SwtButton(null,getErrorStack(),SystemLanguageResources.ButtonContent.OK.getValue());
		ok.setWidth("70px");
		
		cancel = new SwtButton(null,getErrorStack(),SystemLanguageResources.ButtonContent.CANCEL.getValue());
		cancel.setWidth("70px");
		
		SwtHorizontalPanel buttons = new SwtHorizontalPanel();
		buttons.setHorizontalAlignment(HorizontalPanel.ALIGN_RIGHT);
		buttons.add(ok);
		// A label of two spaces separates OK from Cancel.
		buttons.add(new com.zenvonor.swt.client.widget.SwtLabel(null,"  ",null));
		buttons.add(cancel);
			
		mainPanel.add(buttons);
		
		initEditorEvents();
		
		return mainPanel;
	}
	
	protected void initEditorEvents() {

		// The flag is set before hide, so it already holds the outcome when the popup is hidden.
		ok.addClickListener(new ClickListener() {

			public void onClick(Widget sender) {
				itemsChanged = true;
				hide();
			}
		});

		cancel.addClickListener(new ClickListener() {

			public void onClick(Widget sender) {
				itemsChanged = false;
				hide();
			}
		});
	}
	
	protected RowDataTableModel getTableModel()
	{
		return tableModel;
	}
	
	protected DefaultScrollTable getTable()
	{
		return table;
	}

	protected DataTable getDataTable() {
		return table.getDataTable();
	}
	
	protected Integer getSelectedRow()
	{
		return table.getSelectedRow(); // returns null if no row is selected
	}
	
	abstract void setCellRenders();
	
	abstract void setCellEditors();

	abstract RowDataTableDefinition getTableDefinition();

	protected List<SwtButton> getVerticalButtons() {
		SwtButton insert = new SwtButton(null,getErrorStack(),DesignerLanguageResources.TablePropertyContent.BUTTON_INSERT.getValue());
		insert.setWidth("75px");
		insert.addClickListener(new ClickListener() {

			public void onClick(Widget sender) {
				int idx = tableModel.getRowCount();
				tableModel.addRow(getBlankRow());
				tableModel.setRowValue(idx, getBlankRow());
			}
		});

		SwtButton delete = new SwtButton(null,getErrorStack(),DesignerLanguageResources.TablePropertyContent.BUTTON_DELETE.getValue());
		delete.setWidth("75px");
		delete.addClickListener(new ClickListener() {

			public void onClick(Widget sender) {
				
				Integer rowIdx = table.getSelectedRow();
				if(null!=rowIdx)
					tableModel.removeRow(rowIdx,null);
			}
		});

		SwtButton up = new SwtButton(null,getErrorStack(),DesignerLanguageResources.TablePropertyContent.BUTTON_UP.getValue());
		up.setWidth("75px");
		up.addClickListener(new ClickListener() {

			public void onClick(Widget sender) {
				// With row 2 selected, rows 1 and 2 are swapped and the selection moves to 1. With
				// the top row (0) selected, or nothing selected, nothing happens.
				Integer rowIdx = table.getDataTable().getSelectedRow();

				if (null != rowIdx && rowIdx > 0) {
					tableModel.swap(rowIdx -1, rowIdx);
					table.getDataTable().selectRow(rowIdx -1, true);
				}
			}
		});

		SwtButton down = new SwtButton(null,getErrorStack(),DesignerLanguageResources.TablePropertyContent.BUTTON_DOWN.getValue());
		down.setWidth("75px");
		down.addClickListener(new ClickListener() {

			public void onClick(Widget sender) {
				Integer rowIdx = table.getDataTable().getSelectedRow();

				// With three rows, index 2 is the last and is not moved. With index 0 selected,
				// rows 0 and 1 swap and row 1 becomes selected.
				if (null != rowIdx && rowIdx < tableModel.getRowCount() - 1) {
					tableModel.swap(rowIdx, rowIdx +1 );
					table.getDataTable().selectRow(rowIdx + 1, true);
				}
			}
		});

		List<SwtButton> buttons = new ArrayList<SwtButton>();
		buttons.add(up);
		buttons.add(down);
		return buttons;
	}

	public boolean itemsChanged() {
		return itemsChanged;
	}

	public void show(List<RowData> rows,int width,int height) {
		// Reset first, so a result from an earlier showing is not reported for this one.
		itemsChanged = false;

		if (null == dialogPanel) {
			dialogPanel = getDialogPanel(rows,width,height);
			add(dialogPanel);
		}
		
		tableModel.clearCache();
		
		// A null or empty list still gives the table one blank row to edit.
		if (null!=rows && !rows.isEmpty())
		{
			for(RowData row : rows)
				tableModel.addToCache(row,false);
		}
		else
		{
			// add one empty row
			tableModel.addToCache(getBlankRow(), false);
		}
		
		// show the dialog
		showCentered();
		
		// load the table data
		table.loadData();
	}

	public RowData getBlankRow() {

		// Every blank row is built with the same arguments (0, NEW, 0), wherever it ends up in the
		// table.
		return new RowData(0, RowStatus.NEW, 0);
	}
	
	public RowData createNewRow(int index)
	{
		// Passes the index in both int positions with status NORMAL; index 3, for example, gives
		// RowData(3, NORMAL, 3).
		return new RowData(index, RowStatus.NORMAL, index);
	}
}
