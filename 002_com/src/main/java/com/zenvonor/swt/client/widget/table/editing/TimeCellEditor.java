/*
 * Provides one shared table-cell editor for TIME values, built from a SwtTextBox inside a panel.
 * editCell stores the table's callback and cell info, puts the panel into the cell, applies the
 * cell's format pattern if it has one, loads the value and keeps it as oldValue. Tab, Enter and
 * Escape end the edit through doOnKeydown, and doComplete ends it from the table's side. Each exit
 * hides the panel and clears the stored callback and cell info. getInstance hands out one
 * instance, built with the first error stack it receives.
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
import com.zenvonor.swt.client.core.SwtDataType;
import com.zenvonor.swt.client.error.SwtErrorStack;
import com.zenvonor.swt.client.log.ClientLogManager;
import com.zenvonor.swt.client.widget.SwtTextBox;
import com.zenvonor.swt.client.widget.table.IRowDataCallback;
import com.zenvonor.swt.client.widget.table.RowData;

/*
 * in table, edit mode in cell, tab, shift+tab, escape, enter for table.
 */
public class TimeCellEditor implements TableCellEditor<Object> {

	private TableCallback<Object> curCallback = null;
	private TableCellEditInfo curCellEditInfo = null;

	private HorizontalPanel editorPanel;
	private SwtTextBox textBox;
	private Object oldValue;
	/**
	 * Passed to the SwtTextBox at construction and fixed for the life of the shared instance.
	 */
	private final SwtErrorStack errorStack;

	private TimeCellEditor(SwtErrorStack errorStack) {
		this.errorStack = errorStack;
		
		this.initComponents();
		this.initEventHandlers();

	}
	
	public void setDebugID(String debugID) {
		editorPanel.ensureDebugId(debugID + "-panel");
		textBox.ensureDebugId(debugID + "-dateBox");
	}

	private void initComponents() {
		this.editorPanel = new HorizontalPanel();
		this.textBox = new SwtTextBox(null, errorStack);
		textBox.setDataType(SwtDataType.TIME);

		editorPanel.add(textBox);
		editorPanel.setCellHorizontalAlignment(textBox, HasHorizontalAlignment.ALIGN_LEFT);
		editorPanel.setCellVerticalAlignment(textBox,
				HasVerticalAlignment.ALIGN_MIDDLE);
		editorPanel.setSize("100%", "100%");
		textBox.addStyleName("noBorder");
	}

	private void initEventHandlers() {

		textBox.addKeyDownHandler_2(new KeyDownHandler() {

			@Override
			public void onKeyDown(KeyDownEvent event) {
				// Tab's default action and propagation are stopped before doOnKeydown runs. This
				// keeps the browser from moving focus out of the cell and keeps outer handlers
				// from seeing the key; the table moves editing through onKeyAction instead.
				if (event.getNativeKeyCode() == KeyCodes.KEY_TAB) {
					event.preventDefault();
					event.stopPropagation();
				} 				
				doOnKeydown(event);
			}
		});
	}

	@Override
	public Widget getWidget() {
		return editorPanel;
	}

	@Override
	public Focusable getFocusableWidget() {
		return textBox;
	}
	
	public String getValue() {
		return (String) textBox.getValue();
	}

	protected void setValue(Object cellValue) {
		// Only String values are loaded. Any other non-null value leaves the text box showing what
		// it already held, while editCell still records that value as oldValue.
		if (cellValue != null) {
			if (cellValue instanceof String) {
				textBox.setValue((String) cellValue);
			}

		} else {
			textBox.setValue(null);

		}
	}

	@Override
	public void editCell(boolean isTableReadOnly,
			TableCellEditInfo cellEditInfo,Object cellValue,RowData rowValue, TableCallback<Object> callback) {
		HTMLTable.CellFormatter fmt = cellEditInfo.getTable().getCellFormatter();
		int width = fmt.getElement(cellEditInfo.getRowIndex(), cellEditInfo.getCellIndex()).getOffsetWidth();
		int height = fmt.getElement(cellEditInfo.getRowIndex(), cellEditInfo.getCellIndex()).getOffsetHeight();

		// The edit is skipped only when the cell is both at most 20 pixels wide and at most 4
		// high; a 10x30 cell is still edited.
		if (width <= 20 && height <= 4) {
			return;
		}

		editorPanel.setVisible(true);

		// make copy of stuff we need.
		curCallback = callback;
		curCellEditInfo = cellEditInfo;

		// set cell
		HTMLTable table = curCellEditInfo.getTable();
		int row = curCellEditInfo.getRowIndex();
		int cell = curCellEditInfo.getCellIndex();

		ClientLogManager.info("TransCellEditor::editCell, col="
				+ Integer.toString(cell));

		table.setWidget(row, cell, editorPanel);


		// Without a pattern, setFormatPattern is not called, so whatever pattern the shared text
		// box already has stays in effect.
		String pattern = cellEditInfo.getFormatInfo() != null ? cellEditInfo.getFormatInfo().getPattern() : null;
		if (pattern != null) {
			textBox.setFormatPattern(pattern);
		}
		
		// focus and select the editor text once the current event is handled
		Command setFocusCommand = new Command() {
			@Override
			public void execute() {
				textBox.setFocus(true);
				textBox.selectAll();
			}
		};
		DeferredCommand.addCommand(setFocusCommand);

		setValue(cellValue);
		oldValue = cellValue;

	}

	public void doOnKeydown(KeyDownEvent event) {
		// Tab passes the real key code and Shift state so the table can move forward or back; the
		// panel is then hidden without a completion call.
		if (event.getNativeKeyCode() == KeyCodes.KEY_TAB) {
			ClientLogManager.info("StringCellEditor::onKeyDown, BACK_TAB");
			
			String cellValue = getValue();
			curCallback.onKeyAction(curCellEditInfo, cellValue, event.getNativeKeyCode(), event.isShiftKeyDown(), true);

			editorPanel.setVisible(false);
			curCallback = null;
			curCellEditInfo = null;
			return;

		} else if (event.getNativeKeyCode() == KeyCodes.KEY_ESCAPE) {

			// Restoring oldValue before doComplete makes the completion report the value the edit
			// began with.
			setValue(oldValue);
			doComplete();

			return;
		} else if (event.getNativeKeyCode() == KeyCodes.KEY_ENTER) {

			String cellValue = getValue();

			// pass 9 (tab key) to enable standard move with enter key in table
			// edit mode
			curCallback.onKeyAction(curCellEditInfo, cellValue, KeyCodes.KEY_TAB, false, true);
			
			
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
		String  cellValue = getValue();

		if (null != curCallback) {
			curCallback.onComplete(curCellEditInfo, cellValue,
					this.isValueChanged(), callback);
		} else if (callback != null) {
			callback.onSuccess();
		} 

		editorPanel.setVisible(false);
		curCallback = null;
		curCellEditInfo = null;

	}

	private boolean isValueChanged() {
		Object cellValue = getValue();

		// Compares the text now in the box with oldValue using equals: both null counts as
		// unchanged, old null with any text counts as changed, and old "10:30" against text
		// "10:30" counts as unchanged.
		if (null == oldValue && null == cellValue) {
			return false;
		} else if (null == oldValue) {
			return true;
		} else {
			return !oldValue.equals(cellValue);
		}
	}

	
	public void onFocus(Widget sender) {
	}

	public void onLostFocus(Widget sender) {
	}
	
	/**
	 * The instance is built once, on the first call to getInstance.
	 */
	private static class TimeCellEditorHolder {
		/**
		 * Records the error stack that the single instance was built with.
		 */
		private static SwtErrorStack errorStack;
		private static TimeCellEditor INSTANCE;
	}
	
	/**
	 * Only the first call builds the editor, using its error stack; later calls return that
	 * instance and ignore their argument.
	 */
	public static TimeCellEditor getInstance(SwtErrorStack errorStack) {
		if (TimeCellEditorHolder.INSTANCE == null) {
			TimeCellEditorHolder.errorStack = errorStack;
			TimeCellEditorHolder.INSTANCE = new TimeCellEditor(TimeCellEditorHolder.errorStack);
		}
		return TimeCellEditorHolder.INSTANCE;
	}

	@Override
	public void doOpenEditor() {

	}
}
