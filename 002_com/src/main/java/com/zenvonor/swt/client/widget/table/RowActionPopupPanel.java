package com.zenvonor.swt.client.widget.table;

import com.google.gwt.event.dom.client.BlurEvent;
import com.google.gwt.event.dom.client.BlurHandler;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.user.client.ui.FlexTable;
import com.google.gwt.user.client.ui.FocusPanel;
import com.google.gwt.user.client.ui.HTMLTable;
import com.zenvonor.swt.client.resource.SystemLanguageResources;
import com.zenvonor.swt.client.widget.table.event.HasRowActionHandlers;
import com.zenvonor.swt.client.widget.table.event.RowActionEvent;
import com.zenvonor.swt.client.widget.table.event.RowActionHandler;
import com.zenvonor.swt.client.widget.table.event.TableAction;

/**
 * The RowActionPopupPanel is a manager for managing table related events which
 * are initiated by mouse clicking on a row in the table
 * 
 * @see AbstractMenuPopupPanel
 * 
 */
public class RowActionPopupPanel extends AbstractMenuPopupPanel implements HasRowActionHandlers {

	private int rowIndex;
	private FocusPanel focusPanel;

	/**
	 * User choose between allow the user of insert
	 */
	private boolean bAllowInsert = true;

	/**
	 * User choose between allow the user of delete
	 */
	private boolean bAllowDelete = true;

	/**
	 * The order which is also the index of the row when the popup panel content is
	 * initiated
	 */
	public RowActionPopupPanel(int rowIndex) {
		this(rowIndex, true, true);
	}

	/**
	 * @param rowIndex
	 * @param bAllowInsert
	 * @param bAllowDelete
	 */
	public RowActionPopupPanel(int rowIndex, boolean bAllowInsert, boolean bAllowDelete) {
		// Assigned before initComponents and initEvents, because setGrid reads these flags when it
		// builds the option rows.
		this.rowIndex = rowIndex;
		this.bAllowInsert = bAllowInsert;
		this.bAllowDelete = bAllowDelete;
		initComponents();
		initEvents();
		setStyleName("swt-Table menu-popup");
		ensureDebugId("RowActionPopupPanel");
	}

	/**
	 * Set the grid which contains the available options of this popup panel and
	 * hide the console columns which is only used to identify each option
	 * 
	 */
	@Override
	protected void setGrid(FlexTable g) {

		// create a new focuspanel
		focusPanel = new FocusPanel();
		if (bAllowInsert) {
			getGrid().insertRow(0);
			getGrid().setText(0, 0, SystemLanguageResources.TableContent.TABLE_MENU_INSERTBELOW.getValue());
			getGrid().getCellFormatter().setVisible(0, 1, false); // hide console column
			getGrid().setText(0, 1, TableAction.INSERT_ROW.name()); // console column
		}
		if (bAllowDelete) {
			int row = bAllowInsert ? 1 : 0;
			getGrid().insertRow(row);
			getGrid().setText(row, 0, SystemLanguageResources.TableContent.TABLE_MENU_DELETE.getValue());
			getGrid().getCellFormatter().setVisible(row, 1, false); // hide console column
			getGrid().setText(row, 1, TableAction.DELETE_ROW.name()); // console column

			getGrid().insertRow(row + 1);
			getGrid().setText(row + 1, 0, SystemLanguageResources.TableContent.TABLE_MENU_UNDO.getValue());
			getGrid().getCellFormatter().setVisible(row + 1, 1, false); // hide console column
			getGrid().setText(row + 1, 1, TableAction.UNDO_ROW.name()); // console column
		}
		focusPanel.add(g);
		setWidget(focusPanel);
	}

	/**
	 * Creates listener to handle mouse clicking on the grid in the popup panel and to
	 * determine which table option is used and hide the popup panel on exit
	 * 
	 */
	@Override
	protected void initEvents() {
		// A click is resolved by reading the hidden column of the clicked row; a click outside any
		// cell is ignored.
		super.initEvents();
		// mouse over and mouse out events
		sinkEvents(48);

		getGrid().addClickHandler(new ClickHandler() {

			@Override
			public void onClick(ClickEvent event) {
				HTMLTable.Cell cell = getGrid().getCellForEvent(event);
				if (cell == null) {
					return;
				}
				int actionIndex = cell.getRowIndex();

				if (getGrid().getText(actionIndex, 1).equals(TableAction.INSERT_ROW.name())) {
					hide();
					// Insert targets the row after the one that opened the popup, e.g. row 4 fires
					// INSERT_ROW for 5.
					fireEvent(new RowActionEvent(TableAction.INSERT_ROW, rowIndex + 1));
				} else if (getGrid().getText(actionIndex, 1).equals(TableAction.DELETE_ROW.name())) {
					hide();
					fireEvent(new RowActionEvent(TableAction.DELETE_ROW, rowIndex));
				} else if (getGrid().getText(actionIndex, 1).equals(TableAction.UNDO_ROW.name())) {
					hide();
					fireEvent(new RowActionEvent(TableAction.UNDO_ROW, rowIndex));
				}
			}
		});

		// The popup closes on blur only if focusPanel already exists when this runs.
		if (null != focusPanel) {
			focusPanel.addBlurHandler(new BlurHandler() {

				@Override
				public void onBlur(BlurEvent event) {
					hide();
				}
			});
		}
	}

	/**
	 * Show the popup panel
	 * 
	 * @param rowIndex the row index of the row in the table which initiated the popup
	 *        event
	 * @see HasRowActionHandlers
	 */
	public void show(int rowIndex) {
		// Lets one panel be reused for different rows; every action fires with the latest index.
		this.rowIndex = rowIndex;
		super.show();
	}

	public int getRowIndex() {
		return rowIndex;
	}

	@Override
	public HandlerRegistration addRowActionHandler(RowActionHandler handler) {
		return addHandler(handler, RowActionEvent.getType());
	}
}
