/*
 * Shows a column's menu actions as rows of a table inside a focus panel, and turns row clicks into
 * column action events. setColumnDefinition must be called before the menu is clicked or its
 * actions are changed. The click handler and the action setters read the stored definition and map
 * a table row index to the action at the same index. Check-mark actions keep the popup open and
 * toggle both their checkbox and the action's checked state, while other enabled actions close it.
 * The popup also closes when it loses focus while the mouse is outside it.
 */
package com.zenvonor.swt.client.widget.table;

import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.ui.CheckBox;
import com.google.gwt.user.client.ui.FlexTable;
import com.google.gwt.user.client.ui.FocusPanel;
import com.google.gwt.user.client.ui.HTMLTable;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.PopupPanel;
import com.google.gwt.user.client.ui.Widget;
import com.zenvonor.swt.client.log.ClientLogManager;
import com.zenvonor.swt.client.widget.table.event.ColumnActionEvent;
import com.zenvonor.swt.client.widget.table.event.ColumnActionHandler;
import com.zenvonor.swt.client.widget.table.event.HasColumnActionHandlers;
import com.zenvonor.swt.client.widget.table.event.TableAction;

public class ColumnMenuPopupPanel extends PopupPanel implements
		HasColumnActionHandlers{

	private FlexTable menuTable;
	private RowDataColumnDefinition columnDef;

	private class MyFocusPanel extends FocusPanel {
		/**
		 * Tracks whether the pointer is over the panel, so a blur caused by clicking inside the
		 * menu, such as on a checkbox, does not close it.
		 */
		private boolean bMouseOver = false;
		public MyFocusPanel () {
			sinkEvents(Event.MOUSEEVENTS | Event.FOCUSEVENTS);
		}
		@Override
		public void onBrowserEvent (final Event event) {
			switch (DOM.eventGetType(event)) {
			case Event.ONMOUSEOVER:
				bMouseOver = true;
				break;

			case Event.ONMOUSEOUT:
				bMouseOver = false;
				break;

			// Losing focus while the mouse is outside closes the menu.
			case Event.ONBLUR:
				// With the mouse inside, focus is taken back so that a later blur can still close
				// the menu.
				if (bMouseOver)
					this.setFocus(true);
				else
					ColumnMenuPopupPanel.this.hide();
				break;
			}
		}
	};
	private MyFocusPanel focusPanel;

	public ColumnMenuPopupPanel() {
		// initComponents must run first because initEvents attaches to the table it creates, and
		// setStyleName comes last so the table exists to receive the styles too.
		initComponents();
		initEvents();
		setStyleName("swt-Table menu-popup");
	}

	private void initComponents() {
		menuTable = new FlexTable();
		menuTable.setCellSpacing(5);
		menuTable.setWidth("50px");

		focusPanel = new MyFocusPanel();
		focusPanel.add(menuTable);
		setWidget(focusPanel);
	}

	private void initEvents() {
		if (clickHandler != null)
			clickHandler.removeHandler();
		// The clicked row index is used directly as the action index, so a click outside a cell or
		// on a row with no action or a disabled action does nothing.
		clickHandler = getGrid().addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				HTMLTable.Cell cell =
						ColumnMenuPopupPanel.this.getGrid().getCellForEvent(event);
				if (cell == null) {
					return;
				}
				int row = cell.getRowIndex();
				ColumnMenuAction action = columnDef.getColumnMenuAction(row);
				if (null != action && action.isEnabled()) {


					// The checkbox and the action's check value are updated before the event
					// fires, so handlers that read the action see its new state.
					if (action.hasCheckMark()) {
						ColumnMenuPopupPanel.this.setActionCheckBoxValue(action.getActionID(),
								!action.isChecked());
					}
					ColumnMenuPopupPanel.this.fireEvent(new ColumnActionEvent(
							columnDef, action.getActionID()));

					// Check-mark actions leave the popup open so several options can be toggled in
					// one visit.
					if (!action.hasCheckMark())
						ColumnMenuPopupPanel.this.hide();
				} else {
					return;
				}
			};
		});
	}

	private String debugID;

	private HandlerRegistration clickHandler = null;

	/**
	 * @return the menu table
	 */
	public FlexTable getGrid() {
		return menuTable;
	}

	@Override
	public void setStyleName(String stylename) {
		super.setStyleName(stylename);
		// menuTable is null until initComponents runs; once it exists it gets the same styles plus
		// "menu-popup".
		if (null != menuTable) {
			menuTable.setStyleName(stylename);
			menuTable.addStyleName("menu-popup");
		}
	}

	/**
	 * Sets the widget's 'debug id'. It is should be called by programmers if
	 * they want to debug, view, fool with, or test their application so that
	 * certain elements (widgets) and well named.
	 * 
	 * @param debugID
	 *            the widget's debug id
	 */
	public void setDebugID(final String debugID) {
		super.ensureDebugId(debugID);
		this.debugID = debugID;
		// The table's debug id is derived from the popup's, for example "menu" gives "menu-grid".
		if (null != menuTable)
			menuTable.ensureDebugId(this.debugID + GWT_SUFFIX);
	}

	private static final String GWT_SUFFIX = "-grid";

	@Override public void show() {
		super.show();
		// Focusing the panel on show is what lets a later blur close the menu.
		focusPanel.setFocus(true);
	}

	/**
	 * @param def
	 *            the columnDef to set
	 */
	public void setColumnDefinition(RowDataColumnDefinition def) {
		
		ClientLogManager.info(
				"ColumnSettingPopupPanel::setColumnDefinition", null);
		// A null definition leaves the existing rows as they are. Otherwise all rows are
		// removed from the bottom and rebuilt from the actions. Example: 5 rows removes rows
		// 4 down to 0.
		this.columnDef = def;
		if (null != columnDef) {

			int count = def.getColumnMenuActionCount();
			ClientLogManager
					.info("ColumnSettingPopupPanel::setColumnDefinition:: FlexTable row coun1 = " + getGrid().getRowCount(), null);

			int row = menuTable.getRowCount();
			for(int i=row-1; i>=0; i--) {
				ClientLogManager.info("ColumnSettingPopupPanel::setColumnDefinition:: remove row" +i,null);
				menuTable.removeRow(i);
			}
			ClientLogManager.info("ColumnSettingPopupPanel::setColumnDefinition:: FlexTable row coun2 = " + getGrid().getRowCount(),null);

			// Each action is written at its own row index so that the click handler's row maps
			// back to the same action.
			for (int i = 0; i < count; i++) {
				ClientLogManager.info("ColumnSettingPopupPanel::setColumnDefinition:: coun = "+i,null);
				ColumnMenuAction action = def.getColumnMenuAction(i);
				Label label = new Label(action.getLabel());
				label.ensureDebugId("label_" + def.getColumnID() + action.id);
				if (action.hasCheckMark()) {
					CheckBox cb = new CheckBox();
					cb.ensureDebugId("check_" + def.getColumnID() + action.id);
					cb.setValue(action.isChecked());
					if (!action.isEnabled()) {
						cb.setEnabled(false);
						label.setStyleName("disabled-Label");
					}
					// The checkbox goes in the column equal to the indent level and the label in
					// the next one, for example indent 1 puts them in columns 1 and 2.
					int indentLevel = action.getIndentLevel();
					menuTable.setWidget(i, indentLevel, cb);
					menuTable.setWidget(i, indentLevel+1,
							label);
					this.getGrid().getFlexCellFormatter().setWidth(i, indentLevel+1, "100%");

					// With indent 0 the label cell at column 1 spans two columns, so it reaches as
					// far right as the labels of indent-1 rows.
					if (indentLevel == 0) {
						menuTable.getFlexCellFormatter().setColSpan(i, 1, 2);
					}
				} else if (null != action.getImage()) {
					// Image actions use column 0 for the image and column 1 for the label; actions
					// with neither a check mark nor an image get no widgets in their row.
					this.getGrid().setWidget(i, 0, action.getImage());
					this.getGrid().setWidget(i, 1, label);
				}
			}
		}
	}

	/**
	 * turn on a check box in the popup menu for the specified action.
	 * 
	 * @param tableAction
	 * @param checked
	 */
	public void setActionCheckBoxValue(TableAction tableAction,
			Boolean checked) {

		Integer i = columnDef.getColumnMenuActionIndex(tableAction);

		ColumnMenuAction action = columnDef.getColumnMenuAction(i);
		if (action != null && action.isEnabled() && action.hasCheckMark() && null != getGrid() && i >= 0
				&& i < getGrid().getRowCount()) {
			// The checkbox is looked up at the indent-level column, matching the layout built in
			// setColumnDefinition.
			Widget w = getGrid().getWidget(i, action.getIndentLevel());
			if (null != w && w instanceof CheckBox) {
				((CheckBox) w).setValue(checked);
				action.setCheckValue(checked);
			}
		}
	}

	/**
	 * disable an action in the popup menu.
	 * 
	 * @param tableAction
	 * @param bEnabled
	 */
	public void setActionEnabled(
			TableAction tableAction, boolean bEnabled) {

		Integer i = columnDef.getColumnMenuActionIndex(tableAction);

		ColumnMenuAction action = columnDef.getColumnMenuAction(i);
		if (action != null) {
			action.setEnabled(bEnabled);
			if (action.hasCheckMark() && null != getGrid() && i >= 0
					&& i < getGrid().getRowCount()) {
				Widget w = getGrid().getWidget(i, action.getIndentLevel());
				if (null != w && w instanceof CheckBox) {
					((CheckBox) w).setEnabled(bEnabled);
				}
			}
			// The label sits one column right of the checkbox, and its style is switched so the
			// enabled state also shows on the label text.
			Widget w = getGrid().getWidget(i, action.getIndentLevel() + 1);
			if (bEnabled) {
				w.setStyleName("enabled-Label");
			} else {
				w.setStyleName("disabled-Label");
			}
		}
	}

	/**
	 * hide an action in the popup menu.
	 * 
	 * @param tableAction
	 * @param bVisible
	 */
	public void setActionVisible(TableAction tableAction,
			boolean bVisible) {

		Integer i = columnDef.getColumnMenuActionIndex(tableAction);

		ColumnMenuAction action = columnDef.getColumnMenuAction(i);
		if (action != null) {
			action.setVisible(bVisible);
			if (action.hasCheckMark() && null != getGrid() && i >= 0
					&& i < getGrid().getRowCount()) {
				// Only check-mark rows are hidden in the table; for other actions only the
				// action's visible flag changes.
				getGrid().getRowFormatter().setVisible(i, bVisible);
			}
		}
	}

	/**
	 * Check if this menu has a specific action.
	 * 
	 * @param tableAction
	 */
	public boolean hasAction(TableAction tableAction) {

		Integer i = columnDef.getColumnMenuActionIndex(tableAction);

		// A null index from the definition, or no action at that index, means the menu lacks the
		// action.
		return ((i != null) && (columnDef.getColumnMenuAction(i) != null));
	}
	
	

	@Override
	public HandlerRegistration addColumnActionHandler(ColumnActionHandler handler) {
		return addHandler(handler, ColumnActionEvent.getType());
	}
}
