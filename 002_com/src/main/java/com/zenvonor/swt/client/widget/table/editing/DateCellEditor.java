/*
 * Gives all tables one shared date editor. getInstance creates it lazily through a holder class,
 * using the error stack held in a static field at that moment. editCell places a panel holding an
 * SwtDateBox in the target cell, applies the cell's format pattern, loads the value and defers
 * focus with the text selected. Keys in the text box end the edit: Tab and Enter report through
 * onKeyAction, with Enter sent as a forward Tab, while Escape restores the old value and reports
 * through onComplete. Each of these paths hides the panel and clears the stored callback and cell
 * info, and lost focus does nothing.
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
import com.zenvonor.swt.client.error.SwtErrorStack;
import com.zenvonor.swt.client.log.ClientLogManager;
import com.zenvonor.swt.client.widget.SwtDateBox;
import com.zenvonor.swt.client.widget.table.IRowDataCallback;
import com.zenvonor.swt.client.widget.table.RowData;

import java.util.Date;

/**
 * 
 * An editor cell that renders as a date box.
 * 
 */
public class DateCellEditor implements TableCellEditor<Object>
{
    private TableCallback<Object> curCallback = null;
    private TableCellEditInfo curCellEditInfo = null;
    
    private HorizontalPanel editorPanel;
    private SwtDateBox dateBox;
    private Object oldValue;
    /**
     * Handed to the date box when it is built, so it is fixed for the lifetime of the single
     * instance.
     */
    private final SwtErrorStack errorStack;

    // set before the holder class is first loaded, so the singleton gets it
    private static SwtErrorStack pendingErrorStack;

    /**
     * Java initializes this holder on the first read of INSTANCE, which is the first getInstance
     * call. That call has already stored pendingErrorStack, and later calls change the static
     * field but not the instance's error stack.
     */
    private static class DateCellEditorHolder
    {
        private static final DateCellEditor INSTANCE = new DateCellEditor(pendingErrorStack);
    }
    
    /**
     * Private constructor. Singleton class should not be instantiated directly
     * 
     * @param errorStack
     */
    private DateCellEditor(SwtErrorStack errorStack)
    {
        this.errorStack = errorStack;
        initComponents();
        initEventHandlers();
    }
    
    public void setDebugID(String debugID){
    	editorPanel.ensureDebugId(debugID + "-panel");
    	dateBox.ensureDebugId(debugID + "-dateBox");
    }
    
    private void initComponents()
    {
        editorPanel = new HorizontalPanel();
        dateBox = new SwtDateBox(null, errorStack);
        editorPanel.add(dateBox);
        editorPanel.setCellHorizontalAlignment(dateBox, HasHorizontalAlignment.ALIGN_LEFT);
        editorPanel.setCellVerticalAlignment(dateBox, HasVerticalAlignment.ALIGN_MIDDLE);
        editorPanel.setSize("100%", "100%");
        
        dateBox.getTextBox().addStyleName("noBorder");
    }
    
    private void initEventHandlers()
    {
    	dateBox.getTextBox().addKeyDownHandler(new KeyDownHandler()
        {
            public void onKeyDown(KeyDownEvent event)
            {
                if (event.getNativeKeyCode() == KeyCodes.KEY_TAB)
                {
                    // Stops the browser from moving focus on Tab, so that the table's callback
                    // decides which cell is edited next.
                    event.preventDefault();
                    event.stopPropagation();
                }

                doOnKeydown(event);
            }
        });
    }
    
    public Widget getWidget()
    {
        return editorPanel;
    }
    
    public Focusable getFocusableWidget()
    {
        return dateBox.getTextBox();
    }
    
    public Date getValue()
    {
        return (Date) dateBox.getValue();
    }
    
    protected void setValue(Object cellValue)
    {
        // A null value clears the date box, while a non-null value that is not a Date leaves the
        // previous date in place.
        if (cellValue != null)
        {
            if (cellValue instanceof Date)
            {
                dateBox.setValue((Date) cellValue);
            }
        }
        else
        {
            dateBox.setValue(null);
        }
    }
    
    public void editCell(boolean isTableReadOnly,
                         TableCellEditInfo cellEditInfo,
                         Object cellValue,
                         RowData rowValue,
                         TableCallback<Object> callback)
    {
        HTMLTable.CellFormatter fmt = cellEditInfo.getTable().getCellFormatter();
        int width = fmt.getElement(cellEditInfo.getRowIndex(), cellEditInfo.getCellIndex()).getOffsetWidth();
        int height = fmt.getElement(cellEditInfo.getRowIndex(), cellEditInfo.getCellIndex()).getOffsetHeight();
        
        // Both limits must hold to skip the cell: a 15x3 pixel cell is skipped, but a 15x10 cell
        // is edited. Skipping leaves the previous callback and cell info untouched.
        if (width <= 20 && height <= 4)
        {
            // we've got something that is basically not rendered, can't be focused, etc
            return;
        }

        editorPanel.setVisible(true);
        
        curCallback = callback;
        curCellEditInfo = cellEditInfo;

        HTMLTable table = curCellEditInfo.getTable();
        int row = curCellEditInfo.getRowIndex();
        int cell = curCellEditInfo.getCellIndex();
        
        ClientLogManager.info("TransCellEditor::editCell, col=" + Integer.toString(cell));

        // The panel is put into the cell before focus is scheduled, so the deferred command finds
        // it attached.
        table.setWidget(row, cell, editorPanel);
        
        String pattern = cellEditInfo.getFormatInfo() != null ? cellEditInfo.getFormatInfo().getPattern() : null;
        if(pattern != null)
        {
        	dateBox.setFormatPattern(pattern);
        }
        
        // Deferred so that focus and select-all run after the panel is in the table; typing then
        // replaces the whole date.
        Command setFocusCommand = new Command() {
            public void execute()
            {
                dateBox.setFocus(true);
                dateBox.getTextBox().selectAll();                               

            }
        };
        
        DeferredCommand.addCommand(setFocusCommand);
        setValue(cellValue);
        oldValue = cellValue;

    }
    
    public void doOnKeydown(KeyDownEvent event)
    {
        if (event.getNativeKeyCode() == KeyCodes.KEY_TAB)
        {
            ClientLogManager.info("StringCellEditor::onKeyDown, BACK_TAB");
            Date cellValue = getValue();
            // Tab always reports the value as changed, without calling isValueChanged.
            curCallback.onKeyAction(curCellEditInfo, cellValue, event.getNativeKeyCode(), event.isShiftKeyDown(), true);
            editorPanel.setVisible(false);
            curCallback = null;
            curCellEditInfo = null;
        }
        else if (event.getNativeKeyCode() == KeyCodes.KEY_ESCAPE)
        {
            // reset the value to old value as reject the input
            setValue(oldValue);
        	// Restoring the old value first means doComplete reports oldValue, and isValueChanged
        	// then gives false when the two are equal.
        	doComplete();
        }
        else if (event.getNativeKeyCode() == KeyCodes.KEY_ENTER)
        {
            Date cellValue = getValue();
            // Fake TAB_OUT for ENTER so the cell will not remain in edit mode
            curCallback.onKeyAction(curCellEditInfo, cellValue, KeyCodes.KEY_TAB, false, true);
            editorPanel.setVisible(false);
            curCallback = null;
            curCellEditInfo = null;
        }
    }
    
    public void doComplete()
    {
    	doComplete(null);
    }
    
    public void doComplete(IRowDataCallback callback)
    {
    	Date cellValue = getValue();
        if (null != curCallback)
        {
            curCallback.onComplete(curCellEditInfo, cellValue, isValueChanged(), callback);
        } else if(callback != null){
        	callback.onSuccess();
        }
        editorPanel.setVisible(false);
        curCallback = null;
        curCellEditInfo = null;                
    }
    
    /**
     * @return true if and only if the cell value has been changed
     */
    private boolean isValueChanged()
    {
        Object cellValue = getValue();
        
        if (null == oldValue && null == cellValue)
        {
            return false;
        }
        
        if (null == oldValue)
        {
            // A null old value with a non-null date counts as changed. Otherwise Date.equals
            // compares the millisecond times.
            return true;
        }
        
        return (!oldValue.equals(cellValue));
    }
    
    public void onFocus(Widget sender)
    {
    }

    @Override
    public void doOpenEditor()
    {
        // don't need to open for this date box
    }
    
    public void onLostFocus(Widget sender)
    {
        // don't fire onComplete for lost focus since we
        // are still editing this cell while setFocus is
        // causing dates to be validated
        return;
    }
    
    /**
     * The given error stack only matters on the first call; every call returns the same instance.
     */
    public static DateCellEditor getInstance(SwtErrorStack errorStack)
    {
        pendingErrorStack = errorStack;
        return DateCellEditorHolder.INSTANCE;
    }
}
