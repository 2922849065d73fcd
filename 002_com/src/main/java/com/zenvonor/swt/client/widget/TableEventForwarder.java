package com.zenvonor.swt.client.widget;

import com.google.gwt.user.client.ui.SourcesTableEvents;
import com.google.gwt.user.client.ui.TableListener;
import com.google.gwt.user.client.ui.TableListenerCollection;

/**
 * Adapters using this interface can be registered with
 * {@link com.google.gwt.user.client.ui.HTMLTable} through the method
 * {@link com.google.gwt.user.client.ui.HTMLTable#addTableListener(TableListener)}. The listener
 * will be fired whenever a user clicks on a cell in the table (browser dependent).
 */
public class TableEventForwarder implements TableListener, SourcesTableEvents
{
    private TableListenerCollection listeners;
    private SourcesTableEvents      wrapper;

    public TableEventForwarder(SourcesTableEvents wrapper)
    {
        // The wrapper is reported as the sender to registered listeners in place of the real
        // table.
        this.wrapper = wrapper;
        listeners = new TableListenerCollection();
    }

    /**
     * Fired when a user clicks on a cell.
     * 
     * @param sender the table containing the clicked cell
     * @param row the row index of the clicked cell
     * @param cell the column index of the clicked cell
     */
    public void onCellClicked(SourcesTableEvents sender, int row, int cell)
    {
        // The actual sender is ignored; listeners get the wrapper together with the original row
        // and cell indexes.
        listeners.fireCellClicked(wrapper, row, cell);
    }
    
    /**
     * Adds a listener to the listener collection.
     * 
     * @param listener the listener to be added
     */
    public void addTableListener(TableListener listener)
    {
        listeners.add(listener);
    }

    /**
     * Removes a listener from the listener collection.
     * 
     * @param listener the listener to be removed
     */
    public void removeTableListener(TableListener listener)
    {
        listeners.remove(listener);
    }

}
