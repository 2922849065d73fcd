/*
 * Edits a date table cell by putting a panel that holds an SwtDateComboBox into the cell, with the
 * combo bound to the data provider of the given datasource and property. editCell installs the
 * panel, keeps the table callback and cell info, loads the cell value and remembers it as the
 * original, and defers focusing. Keys typed in the date text box end the edit: Tab and Enter pass
 * the current value to the callback as key actions, and Escape restores the original value and
 * completes. doComplete reports the value and whether it changed, then hides the panel and clears
 * the stored callback and cell info.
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
import com.zenvonor.swt.client.widget.SwtDateComboBox;
import com.zenvonor.swt.client.widget.table.IRowDataCallback;
import com.zenvonor.swt.client.widget.table.RowData;

import java.util.Date;

public class DateListCellEditor implements TableCellEditor<Object> {
	/**
	 * Value loaded by editCell; Escape puts it back and isValueChanged compares the current value
	 * against it.
	 */
	private Object oldValue;

	private InstanceContext context;

	private SwtDateComboBox dateListBox;

	private WidgetDataBindingManager dataBindingManager;

	private String property;

	private String datasourceid;

	/**
	 * Pixel thresholds compared with the cell's offset width and height in editCell.
	 */
	private static final int MIN_WIDTH = 20;
	private static final int MIN_HEIGHT = 4;

	public DateListCellEditor(InstanceContext context,
			WidgetDataBindingManager dataBindingManager, String datasourceid,
			String property) {
		this.context = context;
		this.property = property;
		this.datasourceid = datasourceid;
		this.dataBindingManager = dataBindingManager;

		initComponents();
		initEventHandlers();

	}

	/**
	 * Each widget gets its own suffix, e.g. "grid" gives "grid-panel" and "grid-dateListBox".
	 */
	public void setDebugID(String debugID) {
		editorPanel.ensureDebugId(debugID + "-panel");
		dateListBox.ensureDebugId(debugID + "-dateListBox");
	}

	private HorizontalPanel editorPanel;

	/**
	 * The combo is bound to the datasource's provider before it is added, and its inner date box
	 * gets the noBorder style so it sits flush in the cell.
	 */
	private void initComponents() {
		editorPanel = new HorizontalPanel();
		dateListBox = new SwtDateComboBox(null,
				context.getErrorStack());
		dateListBox.setUseInCellEditor(true);
		dateListBox.setDataPropertyBinding(property);
		dateListBox.bindWidgets(context.getDataProvider(datasourceid),
				dataBindingManager, context.getMetaDataConnector());

		editorPanel.add(dateListBox);
		editorPanel.setCellHorizontalAlignment(dateListBox,
				HasHorizontalAlignment.ALIGN_LEFT);
		editorPanel.setCellVerticalAlignment(dateListBox,
				HasVerticalAlignment.ALIGN_MIDDLE);

		dateListBox.setSize("100%", "100%");
		editorPanel.setSize("100%", "100%");

		dateListBox.getDateBox().addStyleName("noBorder");
	}

	/**
	 * The handler sits on the inner text box, so only keys typed into the date text reach
	 * doOnKeydown.
	 */
	private void initEventHandlers() {
		dateListBox.getDateBox().getTextBox()
				.addKeyDownHandler(new KeyDownHandler() {
					@Override
					public void onKeyDown(KeyDownEvent event) {
						doOnKeydown(event);
					}
				});
	}

	/**
	 * Returns the combo box, not the panel that editCell places in the table.
	 */
	@Override
	public Widget getWidget() {
		return dateListBox;
	}

	public Date getValue() {
		return (Date) dateListBox.getValue();
	}

	protected void setValue(Object cellValue) {
		dateListBox.setValue(cellValue);
	}

	/**
	 * Set by editCell and cleared by each path that ends editing; doComplete tests the callback
	 * for null to tell whether an edit is active.
	 */
	private TableCellEditor.TableCallback<Object> curCallback = null;
	private TableCellEditor.TableCellEditInfo curCellEditInfo = null;

	@Override
	public void editCell(boolean isTableReadOnly,
			TableCellEditor.TableCellEditInfo cellEditInfo, Object cellValue,
			RowData rowValue, TableCallback<Object> callback) {
		HTMLTable.CellFormatter fmt = cellEditInfo.getTable().getCellFormatter();

		// Sizes are read before the panel replaces the cell content, so they measure the cell as
		// currently rendered.
		int width = fmt.getElement(cellEditInfo.getRowIndex(),
				cellEditInfo.getCellIndex()).getOffsetWidth();
		int height = fmt.getElement(cellEditInfo.getRowIndex(),
				cellEditInfo.getCellIndex()).getOffsetHeight();
		// Cells too small to be visible are not edited
		if (width > MIN_WIDTH || height > MIN_HEIGHT) {
			editorPanel.setVisible(true);

			this.curCallback = callback;
			this.curCellEditInfo = cellEditInfo;

			HTMLTable table = this.curCellEditInfo.getTable();
			int row = this.curCellEditInfo.getRowIndex();
			int cell = this.curCellEditInfo.getCellIndex();
			ClientLogManager.info("DateListCellEditor::editCell, col="
					+ Integer.toString(cell));
			table.setWidget(row, cell, editorPanel);

			// Focus runs after the current event finishes, once the panel is attached; selectAll
			// lets typing replace the whole date.
			Command setFocusCommand = new Command() {
				@Override
				public void execute() {
					dateListBox.setFocus(true);
					dateListBox.getDateBox().getTextBox().selectAll();
				}
			};
			DeferredCommand.addCommand(setFocusCommand);

			// The value is set before the deferred focus command runs, so the selection covers the
			// loaded date.
			setValue(cellValue);
			oldValue = cellValue;
		}
	}

	public void doOnKeydown(KeyDownEvent event) {
		// Tab passes its real key code and Shift state, so the table can tell Shift+Tab from Tab.
		if (event.getNativeKeyCode() == KeyCodes.KEY_TAB) {
			ClientLogManager.info("DateListCellEditor::onKeyDown, BACK_TAB");
			Object cellValue = getValue();
			curCallback.onKeyAction(curCellEditInfo, cellValue, event
					.getNativeKeyCode(), event.isShiftKeyDown(), true);
			editorPanel.setVisible(false);

			curCallback = null;
			curCellEditInfo = null;
		}
		else if (event.getNativeKeyCode() == KeyCodes.KEY_ESCAPE) {
			// Restoring the original before completing makes doComplete report the original value.
			setValue(oldValue);
			doComplete();
		} else if (event.getNativeKeyCode() == KeyCodes.KEY_ENTER) {
			Object cellValue = getValue();
			// Enter is reported to the table as Tab without Shift.
			curCallback.onKeyAction(curCellEditInfo, cellValue, KeyCodes.KEY_TAB,
					false, true);

			editorPanel.setVisible(false);

			curCallback = null;
			curCellEditInfo = null;
		}

	}

	@Override
	public void doComplete() {
		doComplete(null);
	}

	@Override
	public void doComplete(final IRowDataCallback callback) {
		Object cellValue = getValue();
		if (null != curCallback) {
			ClientLogManager.info("DateListCellEditor::doComplete");
			curCallback.onComplete(curCellEditInfo, cellValue,
					isValueChanged(), callback);
		} else {
			if (callback != null) {
				callback.onSuccess();
			}
		}

		editorPanel.setVisible(false);

		curCallback = null;
		curCellEditInfo = null;
	}

	/**
	 * Null-safe comparison: both null gives false, null to a date gives true, otherwise equals
	 * decides.
	 */
	private boolean isValueChanged() {
		Object cellValue = getValue();
		if (null == oldValue && null == cellValue) {
			return false;
		} else {
			if (null == oldValue) {
				return true;
			}
			return !oldValue.equals(cellValue);
		}
	}

	@Override
	public void doOpenEditor() {
		
	}

	@Override
	public Focusable getFocusableWidget() {
		return dateListBox;
	}

}
