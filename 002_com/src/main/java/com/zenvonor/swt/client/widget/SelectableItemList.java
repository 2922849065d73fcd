package com.zenvonor.swt.client.widget;

import com.zenvonor.swt.client.core.SwtDataType;

import java.util.ArrayList;

/**
 * A list of selectable items.
 *
 */
public class SelectableItemList extends ArrayList<SelectableItem> {

	/**
	 * Equality and hash cover the data type as well as the items in order.
	 */
	private static final long serialVersionUID = 1159464152058301878L;
	private SwtDataType dataType;
	
	/**
	 * Create a new selectable item list with data type set to Char.
	 */
	public SelectableItemList() {
		// A list built with no argument has CHAR as its data type.
		this(SwtDataType.CHAR);
	}
	
	/**
	 * Create a new selectable item list with the given data type.
	 *
	 * @param dataType a {@link com.zenvonor.swt.client.core.SwtDataType} object.
	 */
	public SelectableItemList(SwtDataType dataType) {
		this.dataType = dataType;
	}
	
	/**
	 * Returns the data type of the items in this list.
	 *
	 * @return a {@link com.zenvonor.swt.client.core.SwtDataType} object.
	 */
	public SwtDataType getDataType() {
		return dataType;
	}
	
	/**
	 * Convenience method to add an item to this list using a String for text.
	 *
	 * @param display a {@link java.lang.String} object.
	 * @param data a {@link java.lang.Object} object.
	 */
	public void addItem(String display, Object data) {
		// Wraps the plain string as TransText with an empty second argument.
		addItem(new TransText(display,""), data);
	}
	
	/**
	 * <p>addItem.</p>
	 *
	 * @param display a {@link com.zenvonor.swt.client.widget.TransText} object.
	 * @param data a {@link java.lang.Object} object.
	 */
	public void addItem(TransText display, Object data) {
		add(new SelectableItem(display, data));
	}
	
    /**
     * <p>makeCopy.</p>
     *
     * @return a {@link com.zenvonor.swt.client.widget.SelectableItemList} object.
     */
    public SelectableItemList makeCopy(){
        // Shallow copy: the new list keeps the data type and shares the same SelectableItem
        // objects.
        SelectableItemList copy = new SelectableItemList(getDataType());
        copy.addAll(this);
        return copy;
    }
    
    /**
     * <p>getDisplay.</p>
     *
     * @param data a {@link java.lang.Object} object.
     * @return a {@link java.lang.String} object.
     */
    public String getDisplay(Object data) {
        // Data must not be null. The first matching item wins when data repeats, and no match
        // returns an empty string.
        for(SelectableItem item : this){
            if(data.equals(item.getData())){
                return item.getDisplay().getText();
            }
        }
        return "";
    }
    
    /**
     * <p>getData.</p>
     *
     * @param display a {@link java.lang.String} object.
     * @return a {@link java.lang.Object} object.
     */
    public Object getData(String display) {
        // Display must not be null. Matching is exact and case-sensitive, first match wins, and no
        // match returns null.
        for(SelectableItem item : this){
            if(display.compareTo(item.getDisplay().getText()) == 0){
                return item.getData();
            }
        }
        return null;
    }
    
    /**
     * Gets the position of an item label in the combobox
     *
     * @param display item to look for
     * @return int position in list, or -1 if not in list
     */
    public int getItemIndex(String display){
        // Same exact, first-match rule as getData(String), returning the index instead.
        for(int i = 0; i < size(); i++){
            SelectableItem item = get(i);
            if(display.compareTo(item.getDisplay().getText()) == 0){
                return i;
            }
        }
        return -1;
    }
    
    /**
     * <p>getItemIndex.</p>
     *
     * @param data a {@link java.lang.Object} object.
     * @return a int.
     */
    public int getItemIndex(Object data) {
        // Data must not be null; the comparison uses data.equals against each item's data.
        for(int i = 0; i < size(); i++){
            SelectableItem item = get(i);
            if(data.equals(item.getData())){
                return i;
            }
        }
        return -1;
    }
    
    /** {@inheritDoc} */
    public int hashCode() {
    	final int prime = 31;
    	// Combines the ordered item hash with the data type, matching what equals compares.
    	int result = super.hashCode();
    	result = prime * result
    			+ ((dataType == null) ? 0 : dataType.hashCode());
    	return result;
    }

    /** {@inheritDoc} */
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        
        SelectableItemList candidate = null; 
        try {
            // Any object that is not a SelectableItemList compares unequal.
            candidate = (SelectableItemList)obj;
        } catch(ClassCastException exc) {
            return false;
        }
        
        if (dataType == null) {
            if (candidate.dataType != null) {
                return false;
            }
        } else if (!dataType.equals(candidate.dataType)) {
            return false;
        }
        
        final int thisLength = this.size();
        final int candLength = candidate.size(); 
        if (thisLength != candLength) {
            return false;
        }
        
        SelectableItem thisItem = null;
        SelectableItem candItem = null;
        // Items must be equal position by position, so the same items in a different order are
        // unequal.
        for (int currItem = 0; currItem < thisLength; currItem++) {
            thisItem = this.get(currItem);
            candItem = candidate.get(currItem);
            if (!thisItem.equals(candItem)) {
                return false;
            }
        }
        
        return true;
    }

}
