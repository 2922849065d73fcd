/*
 * Edits a table cell with a data-bound text combo box placed into that cell. The constructor
 * builds the panel and the combo and binds the combo to the data provider that the InstanceContext
 * gives for datasourceid and property. editCell stores the table's callback and cell info, puts
 * the panel into the cell, loads the value and remembers it as oldValue. Tab, Enter or Escape end
 * the edit through doOnKeydown, and doComplete ends it from the table's side. Each exit hides the
 * panel and clears the stored callback and cell info, so they belong to one edit at a time.
 */
package com.zenvonor.swt.client.widget.table.editing;

import com.google.gwt.event.dom.client.KeyCodes;
import com.google.gwt.event.dom.client.KeyDownEvent;
import com.google.gwt.event.dom.client.KeyDownHandler;
import com.google.gwt.user.client.Command;
import com.google.gwt.user.client.DeferredCommand;
import com.google.gwt.user.client.ui.Focusable;
import com.google.gwt.user.client.ui.HTMLTable;
import com.google.gwt.user.client.ui.HasHorizontalAlignment;
import com.google.gwt.user.client.ui.HasVerticalAlignment;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.Widget;
import com.zenvonor.swt.client.log.ClientLogManager;
import com.zenvonor.swt.client.sdata.WidgetDataBindingManager;
import com.zenvonor.swt.client.ui.builder.InstanceContext;
import com.zenvonor.swt.client.widget.SwtTextComboBox;
import com.zenvonor.swt.client.widget.table.IRowDataCallback;
import com.zenvonor.swt.client.widget.table.RowData;

/*
 *  in cellEdit mode, tab, shift+tab, escape, enter for table.
 */
public class TextListComboCellEditor implements TableCellEditor<Object> {


	/**
	 * Set by editCell and cleared on every exit; doComplete reports through it only while it is
	 * non-null.
	 */
	private TableCallback<Object> curCallback = null;
	private TableCellEditInfo curCellEditInfo = null;

	private HorizontalPanel editorPanel;
	private SwtTextComboBox textListBox;
	/**
	 * The value given to the last editCell; Escape restores it, and isValueChanged compares
	 * against it.
	 */
	private Object oldValue;
	private InstanceContext context;
	private WidgetDataBindingManager dataBindingManager;
	private String property;
	private String datasourceid;
	
	/**
	 * Editing is skipped only when the cell is both at most MIN_WIDTH wide and at most MIN_HEIGHT
	 * high: a 15x3 cell is skipped, but a 15x30 cell is edited.
	 */
	private static final int MIN_WIDTH = 20;
	private static final int MIN_HEIGHT = 4;

	public TextListComboCellEditor(InstanceContext context,
			WidgetDataBindingManager dataBindingManager, String datasourceid,
			String property) {
		this.context = context;
		this.property = property;
		this.datasourceid = datasourceid;
		this.dataBindingManager = dataBindingManager;

		// Must run after the fields above are assigned, because initComponents reads context,
		// datasourceid, property and dataBindingManager for the binding.
		this.initComponents();
		this.initEventHandlers();
	}
	
	public void setDebugID(String debugID) {
		editorPanel.ensureDebugId(debugID + "-panel");
		textListBox.ensureDebugId(debugID + "-textListBox");
	}

	private void initComponents() {
		this.editorPanel = new HorizontalPanel();
		this.textListBox = new SwtTextComboBox(null, null);
		textListBox.setUseInCellEditor(true);
		textListBox.setDataPropertyBinding(property);

		textListBox.bindWidgets(context.getDataProvider(datasourceid),
				dataBindingManager, context.getMetaDataConnector());

		editorPanel.setSpacing(0);
		editorPanel.add(textListBox);
		editorPanel.setCellHorizontalAlignment(textListBox,
				HasHorizontalAlignment.ALIGN_LEFT);
		editorPanel.setCellVerticalAlignment(textListBox,
				HasVerticalAlignment.ALIGN_MIDDLE);
		textListBox.getTextBox().setWidth("100%");
		textListBox.setSize("100%", "100%");
		editorPanel.setSize("100%", "100%");
		textListBox.getTextBox().addStyleName("noBorder");
	}

	private void initEventHandlers() {


		// doOnKeydown acts only on Tab, Escape and Enter and ignores all other keys.
		textListBox.addKeyDownHandler_2(new KeyDownHandler() {

			@Override
			public void onKeyDown(KeyDownEvent event) {
				doOnKeydown(event);

			}
		});

	}

	@Override
	public Widget getWidget() {
		return textListBox;
	}

	
	public Object getValue() {
		return textListBox.getValue();
	}

	public void setFormatPattern(String format) {
		textListBox.setFormatPattern(format);
	}
	
	protected void setValue(Object cellValue) {
		if (cellValue != null) {
				textListBox.setValue(cellValue);
		} else {
			textListBox.setValue(null);
		}
	}

	@Override
	public void editCell(boolean isTableReadOnly,
			TableCellEditInfo cellEditInfo,Object cellValue,RowData rowValue, TableCallback<Object> callback) {
		ClientLogManager.info("TextListCellEditor::editCell");

		// Offset sizes are read before the panel replaces the cell content, so they measure the
		// cell as currently rendered.
		HTMLTable.CellFormatter fmt = cellEditInfo.getTable().getCellFormatter();
		int width = fmt.getElement(cellEditInfo.getRowIndex(), cellEditInfo.getCellIndex()).getOffsetWidth();
		int height = fmt.getElement(cellEditInfo.getRowIndex(), cellEditInfo.getCellIndex()).getOffsetHeight();

		if (width <= MIN_WIDTH && height <= MIN_HEIGHT) {
			return ;
		}
		editorPanel.setVisible(true);
		// make copy of stuff we need.
		curCallback = callback;
		curCellEditInfo = cellEditInfo;

		// set cell
		HTMLTable table = curCellEditInfo.getTable();
		int row = curCellEditInfo.getRowIndex();
		int cell = curCellEditInfo.getCellIndex();

		ClientLogManager.info("TextListCellEditor::editCell, col="
				+ Integer.toString(cell));
		table.setWidget(row, cell, editorPanel);

		// focus and select the editor text once the current event is handled
		Command setFocusCommand = new Command() {
			@Override
			public void execute() {
				textListBox.setFocus(true);
				textListBox.getTextBox().selectAll();
			}
		};
		DeferredCommand.addCommand(setFocusCommand);

		// oldValue comes from the argument, not the combo, so the change check compares against
		// what the table passed in.
		setValue(cellValue);
		oldValue = cellValue;
	}

	public void doOnKeydown(KeyDownEvent event) {
		if (event.getNativeKeyCode() == KeyCodes.KEY_TAB) {
			ClientLogManager.info("TextListCellEditor::onKeyDown, BACK_TAB");

			// Tab passes the real key code and Shift state, so the table can tell forward movement
			// from backward.
			Object cellValue = getValue();
			curCallback.onKeyAction(curCellEditInfo,cellValue,event.getNativeKeyCode(),event.isShiftKeyDown(),true);

			editorPanel.setVisible(false);
			curCallback = null;
			curCellEditInfo = null;
			return;

		} else if (event.getNativeKeyCode() == KeyCodes.KEY_ESCAPE) {

			// Restoring oldValue first makes doComplete report the value the edit began with.
			setValue(oldValue);
			doComplete();

			return;
		} else if (event.getNativeKeyCode() == KeyCodes.KEY_ENTER) {

			Object cellValue = getValue();

			// pass 9 (tab key) to enable standard move with enter key in table
			// edit mode
			curCallback.onKeyAction(curCellEditInfo, cellValue,
					KeyCodes.KEY_TAB, false, true);

			// note: focus is set to the editor, but editor is hidden
			// NO activity authorised on editor after following line
			editorPanel.setVisible(false);
			curCallback = null;
			curCellEditInfo = null;
			return;
		}
	}

	@Override
	public void doComplete() {
		 doComplete(null);
	}

	@Override
	public void doComplete(IRowDataCallback callback) {
		Object  cellValue = getValue();
		if (null != curCallback) {
			ClientLogManager.info("TextListCellEditor::doComplete");

			curCallback.onComplete(curCellEditInfo, cellValue,this.isValueChanged(), callback);
			
		} else if (callback != null) {
			callback.onSuccess();
		} 

		editorPanel.setVisible(false);
		curCallback = null;
		curCellEditInfo = null;

	}

	private boolean isValueChanged() {
		Object cellValue = getValue();	
		
		// The result is true when exactly one of the two values is null, or when both are non-null
		// and unequal: old null with current "" gives true, old "A" with current "A" gives false,
		// and old "A" with current null gives true.
		if (null == oldValue && null == cellValue) {
			return false;
		}
		else if (null == oldValue) {
			return true;
		} else {
			return !oldValue.equals(cellValue);
		}
	}


	@Override
	public void doOpenEditor() {
		
	}

	@Override
	public Focusable getFocusableWidget() {
		return textListBox;
	}
}
