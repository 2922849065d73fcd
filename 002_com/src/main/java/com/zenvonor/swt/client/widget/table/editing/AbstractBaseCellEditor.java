/*
 * Tracks one cell edit at a time: the table callback, the cell edit info and the value held before
 * editing. doComplete goes through doCellUpdate, which sends the current value to the table
 * callback. On Tab it calls onKeyAction; otherwise it calls onComplete with a change flag and an
 * inner ICellDataCallback, and that callback passes the outcome on to the caller's callback and
 * hides the editor on success. While onComplete is pending, a further completion request only
 * stores its callback, which is then told the same outcome. Subclasses supply getValue, setValue
 * and hideEditorPanel.
 */
package com.zenvonor.swt.client.widget.table.editing;

import com.google.gwt.event.dom.client.KeyCodes;
import com.zenvonor.swt.client.log.ClientLogManager;
import com.zenvonor.swt.client.widget.table.ICellDataCallback;
import com.zenvonor.swt.client.widget.table.IRowDataCallback;
import com.zenvonor.swt.client.widget.table.RowDataColumnDefinition;

public abstract class AbstractBaseCellEditor implements TableCellEditor<Object> {
	/** The callback info for current edit operation. */
	private TableCallback<Object> curCallback = null;
	/** The cell editor info for current edit operation. */
	private TableCellEditInfo curCellEditInfo = null;
	/** The old value before current edit operation activated, it's getting from RowModel.*/
	private Object oldValue;
	/**
	 * Callback of a completion requested while another update was running; it gets the no-argument
	 * onSuccess or onFailure of that update and is then cleared, and a newer request replaces it.
	 */
	private IRowDataCallback delayedCallback = null;
	/**
	 * True from the start of onComplete until one of its result handlers runs or it throws; while
	 * true, doCellUpdate only records the callback.
	 */
	private boolean inUpdateAction = false;

	/**
	 * Gets the editor's value.
	 * 
	 * @return the user's value
	 */
	abstract protected Object getValue();

	/**
	 * tell the editor to set the value.
	 * 
	 * @param value
	 *        the row value for the cell being edited
	 */
	abstract protected void setValue(Object value);
	
	/**
	 * tell the editor to hide the editor panel.
	 */
	abstract protected void hideEditorPanel();
	
	/**
	 * Does nothing in this class.
	 */
	@Override
	public void doOpenEditor()
	{
	}

    protected Object getOldValue() {
		return oldValue;
	}

	protected void setOldValue(Object oldValue) {
		this.oldValue = oldValue;
	}
	
	protected TableCallback<Object> getTableCallback()
	{
		return curCallback;
	}

	protected void setTableCallback(TableCallback<Object> tableCallback)
	{
		curCallback = tableCallback;
	}
	
	public TableCellEditInfo getTableCellEditInfo()
	{
		return curCellEditInfo;
	}

	public void setTableCellEditInfo(TableCellEditInfo tableCellEditInfo)
	{
		this.curCellEditInfo = tableCellEditInfo;
	}

	@Override
	public void doComplete()
	{
		doComplete(null);
	}

	@Override
	public void doComplete(IRowDataCallback callback)
	{
	    ClientLogManager.info("AbstractBaseCellEditor::doComplete( callback)");
	    doCellUpdate(false, false, callback);
	}
	
	/**
	 * Picks one of three paths: hand the value to onKeyAction for Tab, commit it through
	 * onComplete, or, with no table callback, report success at once.
	 */
	protected void doCellUpdate(boolean isTabKeyDown, boolean isShiftKeyDown, final IRowDataCallback callback)
	{
		if (inUpdateAction)
		{
			ClientLogManager.info("AbstractBaseCellEditor::doCellUpdate  inUpdateAction");
			delayedCallback = callback;
			return;
		}
		if (null != getTableCallback())
		{
			inUpdateAction = true;
			if (isTabKeyDown)
			{
				inUpdateAction = false;  // Need to do because onKeyAction() will call edit() function again.
				getTableCallback().onKeyAction(getTableCellEditInfo(), getValue(), KeyCodes.KEY_TAB, isShiftKeyDown, true);
				// On the Tab path any held callback is dropped without being told of an outcome.
				delayedCallback = null;
			}
			else
			{
			    try
	            {
	                // The change flag compares getValue() with oldValue; every handler below
	                // clears inUpdateAction before forwarding, so a forwarded callback can start a
	                // new update.
	                getTableCallback().onComplete(getTableCellEditInfo(), getValue(), isValueChanged(), new ICellDataCallback()
	                {
	                    public void onSuccess()
	                    {
	                        inUpdateAction = false;
	                        processOnSuccessCallback(callback);
	                        hideEditorPanel();
	                    }
	
	                    public void onFailure()
	                    {
	                        inUpdateAction = false;
	                        ClientLogManager.info("AbstractBaseCellEditor::doComplete, callback not instanceof ICellDataCallback");
	                        processOnFailureCallback(callback); 
	                    }
	
	                    public void onSuccess(boolean handled)
	                    {
	                        inUpdateAction = false;
	                        processOnSuccessCallback(callback, handled);
	                        hideEditorPanel();
	                    }
	
	                    public void onFailure(boolean handled)
	                    {
	                        inUpdateAction = false;
	                        processOnFailureCallback(callback, handled);
	                    }
	
	                    // The accessors let the table read the caller's callback, column
	                    // definition and row index; the last two give null when no caller callback
	                    // was passed.
	                    public IRowDataCallback getCallback()
	                    {
	                        return callback;
	                    }
	                    
	                    public RowDataColumnDefinition getColumnDefinition()
	                    {
	                        if (callback != null)
	                        {
	                            return callback.getColumnDefinition();
	                        }
	                        else
	                        {
	                             return null;
	                        }
	                    }
	
	                    public Integer getRowIndex()
	                    {
	                        if (callback != null)
	                        {
	                            return callback.getRowIndex();
	                        }
	                        else
	                        {
	                            return null;
	                        }
	                    }
                    
	                });
	            }
	            catch (Exception e)
	            {
	                // If onComplete throws, the flag is reset and the failure path runs so the
	                // caller still hears back; the panel stays visible.
	                inUpdateAction = false;
	                processOnFailureCallback(callback); 
	            }
			}
		}
		else
		{
	        // With no table callback there is nothing to commit, so the edit counts as successful
	        // and the panel is hidden.
	        processOnSuccessCallback(callback);
            hideEditorPanel();
		}
	}
	
	/**
	 * Only ICellDataCallback callers receive the handled flag; plain IRowDataCallback callers and
	 * the held delayed callback get the no-argument onSuccess.
	 */
	private void processOnSuccessCallback(IRowDataCallback callback, boolean handled)
	{
        if (callback != null)
        {
            if ( callback instanceof ICellDataCallback )
            {
                ( (ICellDataCallback) callback ).onSuccess(handled);
            }
            else
            {
                callback.onSuccess();
            }
        }
        if (delayedCallback != null)
        {
            delayedCallback.onSuccess();
            delayedCallback = null;
        }
	}
	
	private void processOnSuccessCallback(IRowDataCallback callback)
	{
        if (callback != null)
        {
            callback.onSuccess();
        }
        if (delayedCallback != null)
        {
            delayedCallback.onSuccess();
            delayedCallback = null;
        }
	}
	
	/**
	 * Same dispatch as the success path: handled reaches only ICellDataCallback callers, and the
	 * delayed callback gets plain onFailure.
	 */
	private void processOnFailureCallback(IRowDataCallback callback, boolean handled)
	{
        if (callback != null)
        {
            if ( callback instanceof ICellDataCallback )
            {
                ( (ICellDataCallback) callback ).onFailure(handled);
            }
            else
            {
                callback.onFailure();
            }
        }
        if (delayedCallback != null)
        {
            delayedCallback.onFailure();
            delayedCallback = null;
        }
	}
	
	private void processOnFailureCallback(IRowDataCallback callback)
	{
        if (callback != null)
        {
            callback.onFailure();
        }
        if (delayedCallback != null)
        {
            delayedCallback.onFailure();
            delayedCallback = null;
        }
	}

	/**
	 * Null-safe comparison of oldValue with getValue(): both null gives false, old null and new
	 * "x" gives true, old "a" and new null gives true because "a".equals(null) is false.
	 */
	protected boolean isValueChanged()
	{
		Object cellValue = getValue();
		if( null == oldValue && null == cellValue )
		{
		    return false;
		}
		else if( null == oldValue )
		{
		    return true;
		}
		else
		{
		    return !oldValue.equals(cellValue);
		}
	}
}
