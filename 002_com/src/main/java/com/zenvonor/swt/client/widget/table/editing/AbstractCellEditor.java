/*
 * Puts one widget inside a horizontal panel, places it in the table cell being edited and turns
 * its key and focus events into edit actions. editCell starts an edit: it stores the callback and
 * edit info, sets the value and its old copy, moves the widget into the cell and defers focus and
 * text selection. Tab passes the value to the table's onKeyAction, Escape restores the old value,
 * and Enter or loss of focus completes through doComplete. bFireLostFocus keeps a blur from
 * completing the edit while the editor itself is moving focus.
 */
package com.zenvonor.swt.client.widget.table.editing;

import com.google.gwt.event.dom.client.KeyCodes;
import com.google.gwt.event.dom.client.KeyDownEvent;
import com.google.gwt.event.dom.client.KeyDownHandler;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.user.client.Command;
import com.google.gwt.user.client.DeferredCommand;
import com.google.gwt.user.client.ui.FocusListener;
import com.google.gwt.user.client.ui.FocusWidget;
import com.google.gwt.user.client.ui.HTMLTable;
import com.google.gwt.user.client.ui.HasHorizontalAlignment;
import com.google.gwt.user.client.ui.HasVerticalAlignment;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.SourcesFocusEvents;
import com.google.gwt.user.client.ui.TextBox;
import com.google.gwt.user.client.ui.Widget;
import com.zenvonor.swt.client.log.ClientLogManager;
import com.zenvonor.swt.client.widget.FormatPatternInfo;
import com.zenvonor.swt.client.widget.table.RowData;

/**
 * implements the logic of interacting with the table.
 */
public abstract class AbstractCellEditor extends AbstractBaseCellEditor
{
	protected static final char DEC_KEYCODE = 190;
	protected static final char DEC_NEGATIVE = 189;  // '-'

	public AbstractCellEditor()
	{
		super();
		initComponents();
	}
	
	/**
	 * Creates the editor around the given widget.
	 */
	public AbstractCellEditor(FocusWidget w, String name)
	{
		// this() runs first so the panel exists before setWidget adds the widget to it.
		this();
		setWidget(w);
		this.name = name;
	}

	/**
	 * Used only in log messages.
	 */
	private String name;
	
	/** The main Widget of the editor.*/
	private Widget widget;
	/** The editor panel holding the main component widget and all of button widget.*/
	private HorizontalPanel editorPanel;
	/** Format information for current cell editor.*/
	private FormatPatternInfo formatInfo;
	/** Listener handler for the onBlur event. */
	private HandlerRegistration blurHandler = null;
	/** Listener handler for the onKeyDown event. */
	private HandlerRegistration keydownHandler = null;
	/**
	 * When false, doLostFocus ignores blur events; editCell and the Tab handler clear it while
	 * they move the widget or focus.
	 */
	private boolean bFireLostFocus = true;
    /** Indicates that if the edit box has been edited.*/
    private boolean editBoxDirty = false;
	
	private void initComponents()
	{
		editorPanel = new HorizontalPanel();
	}

	public void setDebugID(String id)
	{
		widget.ensureDebugId(id);
	}
	
	public void setWidget(Widget w)
	{
		// The key and blur registrations of a previous widget are removed before the new widget is
		// wired.
		if (null != keydownHandler)
		{
			keydownHandler.removeHandler();
			keydownHandler = null;
		}
		if (null != blurHandler)
		{
			blurHandler.removeHandler();
			blurHandler = null;
		}
		widget = w;
		InitEvents();
		// The widget fills 98% of a panel sized to 100% of the cell.
		widget.setSize("98%", "98%");
		// Cleared so the panel holds only the current widget.
		editorPanel.clear();
		editorPanel.add(widget);
		editorPanel.setCellHorizontalAlignment(widget, HasHorizontalAlignment.ALIGN_LEFT);
		editorPanel.setCellVerticalAlignment(widget, HasVerticalAlignment.ALIGN_MIDDLE);
		editorPanel.setSize("100%", "100%");
	}

	private void InitEvents()
	{
		if (null == widget)
		{
			return;
		}
		
		// Blur is caught through the FocusListener interface, only for widgets that offer it, and
		// is routed to doLostFocus.
		if (widget instanceof SourcesFocusEvents)
		{
			((SourcesFocusEvents)widget).addFocusListener(new FocusListener()
	        {
	            public void onFocus(Widget sender)
	            {}
	
	            public void onLostFocus(Widget sender)
	            {
	            	doLostFocus();
	            }
	        });
		}
		
		if (widget instanceof FocusWidget)
		{
			keydownHandler = ((FocusWidget)widget).addKeyDownHandler(new KeyDownHandler()
	        {
	          public void onKeyDown(KeyDownEvent event)
	          {
					// Key presses with Ctrl held are ignored entirely.
					if (event.isControlKeyDown())
					{
						return;
					}
					if (event.getNativeKeyCode() == KeyCodes.KEY_TAB)
					{
						// stop event to avoid textfield blur
						event.preventDefault();
						event.stopPropagation();
					}
		            doOnKeyDown(event.getNativeKeyCode(), event.isShiftKeyDown());
	          }
	        });
		}
	}

    /**
	 * Gets the main widget of the editor.
	 * 
	 * @return the widget
	 */
	public Widget getWidget()
	{
		return widget;
	}
	
    protected FormatPatternInfo getFormatInfo()
    {
        return formatInfo;
    }
    
    /**
	 * tell the editor editCell.
	 * 
	 * @param cellValue
	 *        is the row value for the owner cell
	 * @param cb
	 *        is the listener for table key binding
	 * @param tableCellEditInfo
	 *        the cell editor info
	 */
	public void editCell(boolean isTableReadOnly, TableCellEditInfo tableCellEditInfo, Object cellValue, RowData rowValue, TableCallback<Object> cb)
	{
	    ClientLogManager.info("AbstractCellEditor::editCell, begin");
		// Without a widget nothing happens, and the callback is not even recorded.
		if (null == widget)
		{
			return;
		}
		editorPanel.setVisible(true);
		editBoxDirty = false;
		setTableCallback(cb);
		setTableCellEditInfo(tableCellEditInfo);
		// With null edit info the callback is kept but the widget is not placed in any cell.
		if (null == getTableCellEditInfo())
		{
		    ClientLogManager.info("null == curCellEditInfo end");
			return;
		}
		getTableCellEditInfo().getTable().getCellFormatter().setStyleName(getTableCellEditInfo().getRowIndex(), getTableCellEditInfo().getCellIndex(), "editor");
		HTMLTable table = getTableCellEditInfo().getTable();
		int row = getTableCellEditInfo().getRowIndex();
		int cell = getTableCellEditInfo().getCellIndex();
		formatInfo = getTableCellEditInfo().getFormatInfo();
        // Off while the value is set and the widget is moved into the cell, so a blur fired by
        // that move does not complete the edit.
        bFireLostFocus = false; 		
		setValue(cellValue);
		// Stored after setValue, so isValueChanged compares against the value shown when editing
		// began.
		setOldValue(cellValue);
		table.setWidget(row, cell, widget);
		
		if (widget instanceof FocusWidget)
		{
			Command setFocusCommand = 
				new Command()
		        {
		            public void execute()
		            {
		        		ClientLogManager.info("AbstractCellEditor<" + name + ">::editCell, setfocus(true)");
		            	((FocusWidget)widget).setFocus(true);
                        selectText();
		            }
		        };

			// Focus is deferred until the current event handling finishes, after the widget is in
			// the cell.
			DeferredCommand.addCommand(setFocusCommand);
		}
		
		bFireLostFocus = true;
		
        ClientLogManager.info("AbstractCellEditor<" + name + ">::editCell, end col=" + Integer.toString(cell));
	}
	
	/**
     * Selects the text and set the cursor.
     */
    protected void selectText()
    {
        // Only TextBox widgets get a selection; it is queued after the focus command that calls
        // this method, so the text is selected once the box has focus.
        if (widget instanceof TextBox)
        {
            Command setFocusCommand = new Command()
            {
                public void execute()
                {
                    if (((TextBox) widget).getText() != null)
                    {
                        ((TextBox) widget).selectAll();
                    }
                }
            };
            DeferredCommand.addCommand(setFocusCommand);
        }
    }
     
	protected void hideEditorPanel()
	{
		editorPanel.setVisible(false);
	}
	
	protected void doOnKeyDown(int keyCode, boolean isSHIFT)
	{
		if (keyCode == KeyCodes.KEY_TAB)
		{
            ClientLogManager.info("AbstractCellEditor<" + name + ">::onKeyDown, " + (isSHIFT ? " BACK_TAB" : " KEY_TAB"));
			Object cellValue = getValue();
			if (null != getTableCallback())
			{
			    // Blur is suppressed during onKeyAction because the table may move focus to
			    // another cell; the panel is hidden whether or not a callback exists.
			    bFireLostFocus = false;
			    getTableCallback().onKeyAction(getTableCellEditInfo(), cellValue, keyCode, isSHIFT, isValueChanged());
			    bFireLostFocus = true;
			}
			else
			{
	            ClientLogManager.info("null == curCallback");
			}
			editorPanel.setVisible(false);
		}
		else if (keyCode == KeyCodes.KEY_ESCAPE)
		{
			ClientLogManager.info("AbstractCellEditor<" + name + ">::onKeyDown, KEY_ESCAPE");
			// Escape puts back the starting value and reselects it but leaves the editor open.
			setValue(getOldValue());
			selectText();
		}
		else if (keyCode == KeyCodes.KEY_ENTER)
		{
	        ClientLogManager.info("AbstractCellEditor<" + name + ">::onKeyDown, KEY_ENTER");
			// Enter completes the edit with no caller callback.
			doComplete(null);
		}
	}

	protected void doLostFocus()
	{
	    if(bFireLostFocus)
	    {
    	    ClientLogManager.info("AbstractCellEditor<" + name + ">::onLostFocus,");
    		doComplete(null);
    		// The already-started completion holds its own references; clearing here means a later
    		// blur or Enter takes the no-callback success path.
    		setTableCallback(null);
    		setTableCellEditInfo(null);
	    }
	}
	
    protected void setEditBoxDirty(boolean editBoxDirty)
    {
        this.editBoxDirty = editBoxDirty;
    }

    protected boolean getEditBoxDirty()
    {
        return editBoxDirty;
    }

    /**
     * Linear search that returns true only if key is present in keys.
     */
    private boolean filterKeys(char key, char[] keys)
    {
        for (int i = 0; i < keys.length; i++)
        {
            if (keys[i] == key)
                return true;
        }
        return false;
    }

    /**
	 * This is the base implementation, extended class should override these methods
	 * to provide filter for keys.
	 */
	protected boolean filterDecKeys(char key)
    {
        // Each base filter uses an empty array, so it always returns false.
        final char[] keys = {};
        return filterKeys(key, keys);
    }
	
	protected boolean filterNonNegativeDecKeys(char key)
    {
        final char[] keys = {};
        return filterKeys(key, keys);
    }
	
	protected boolean filterDecimalSeperator(char key)
    {
        final char[] keys = {};
        return filterKeys(key, keys);
        
    }

    protected void setName(String name)
    {
        this.name = name;
    }
 }
