/*
 * Carries the details of a hyperlink cell click to HyperLinkClickHandler listeners. The
 * constructor captures the row index, the cell's property binding, the row data key and the cell
 * value, and the getters only read them back. When the event is fired, GWT calls dispatch once for
 * each handler registered under TYPE, and dispatch forwards the event to onHyperLinkClick.
 */
package com.zenvonor.swt.client.widget.table.event;

import com.google.gwt.event.shared.GwtEvent;

/**
 * Represents a click on a hyperlink cell.
 */
public class HyperLinkClickEvent extends
		GwtEvent<HyperLinkClickHandler> {

	/**
	 * There is one Type instance for this event class, and it is the key that handlers are
	 * registered and fired under. getType and getAssociatedType must return this same object.
	 */
	private static final Type<HyperLinkClickHandler> TYPE = new Type<HyperLinkClickHandler>();

    public static Type<HyperLinkClickHandler> getType() {
        return TYPE;
    }

    private int rowIndex;
    /**
     * Holds the cell's property binding, and getCellPropertyBinding returns it under that name.
     */
    private String id; 
    private Object cellValue;
    private Object key;

    /**
     * constructor
     * @param rowIndex - rowindex.
     * @param id - cell property binding
     * @param key - row data key
     * @param cellValue - cellValue
     */
    public HyperLinkClickEvent(int rowIndex,String id,Object key,Object cellValue) {
        this.rowIndex = rowIndex;
        this.id = id;
        this.key=key;
        this.cellValue = cellValue;
    }

    public int getRowIndex() {
        return rowIndex;
    }

    public String getCellPropertyBinding() {
        return id;
    }
    
    public Object getCellValue() {
		return cellValue;
	}

    public Object getRowDataKey() {
        return key;
    }

    @Override
    protected void dispatch(HyperLinkClickHandler handler) {
        handler.onHyperLinkClick(this);
    }

    @Override
    public GwtEvent.Type<HyperLinkClickHandler> getAssociatedType() {
        return TYPE;
    }

}
