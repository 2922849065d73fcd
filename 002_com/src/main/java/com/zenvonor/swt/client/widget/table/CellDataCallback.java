/*
 * Carries a row index and column definition through a cell data operation, and forwards each
 * success or failure signal to an optional wrapped callback.
 */
package com.zenvonor.swt.client.widget.table;

public class CellDataCallback implements ICellDataCallback
{

    private Integer rowIndex;

    private RowDataColumnDefinition def;

    private ICellDataCallback callback;

    /**
     * All three fields stay null here, so every notification is dropped and both getters return
     * null.
     */
    public CellDataCallback()
    {
        this(null, null, null);
    }

    public CellDataCallback(Integer rowIndex, RowDataColumnDefinition def)
    {
        this(rowIndex, def, null);
    }

    /**
     * The wrapped callback may be null; each notification method checks for it first and then does
     * nothing, so callers need no null check of their own.
     */
    public CellDataCallback(Integer rowIndex, RowDataColumnDefinition def, ICellDataCallback callback)
    {
        this.rowIndex = rowIndex;
        this.def = def;
        this.callback = callback;
    }

    @Override
    public void onSuccess()
    {
        if (callback != null)
            callback.onSuccess();
    }

    /**
     * The updateUI flag is passed on unchanged, so the wrapped callback decides whether to refresh
     * the view.
     */
    @Override
    public void onSuccess(boolean updateUI)
    {
        if (getCallback() != null)
            getCallback().onSuccess(updateUI);

    }

    @Override
    public void onFailure()
    {
        if (callback != null)
            callback.onFailure();
    }

    @Override
    public void onFailure(boolean updateUI)
    {
        if (getCallback() != null)
            getCallback().onFailure(updateUI);

    }

    @Override
    public Integer getRowIndex()
    {
        return rowIndex;
    }

    @Override
    public RowDataColumnDefinition getColumnDefinition()
    {
        return def;
    }

    @Override
    public ICellDataCallback getCallback()
    {
        return callback;
    }

};
