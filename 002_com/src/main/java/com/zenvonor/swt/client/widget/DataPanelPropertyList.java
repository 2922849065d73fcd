package com.zenvonor.swt.client.widget;

import java.util.ArrayList;

/**
 * Contains a list of 
 * {@link com.zenvonor.swt.client.widget.SwtDataPanelProperty} objects
 * with a set of convenience methods to add new items to this list.
 *
 */
public class DataPanelPropertyList extends ArrayList<SwtDataPanelProperty> {
	

	/**
	 * Serialization ID 
	 */
	private static final long serialVersionUID = 5867431718277733325L;

	/* ******************************************************************************** */
	/* ********************************* Constructors ********************************* */
	/* ******************************************************************************** */

	/**
	 * Constructor
	 */
	public DataPanelPropertyList() {
		super();
	}

	/* ******************************************************************************** */
	/* ******************************** Public Methods ******************************** */
	/* ******************************************************************************** */

	/**
	 * Add a new SwtDataPanelProperty.
	 * 
	 * @see com.zenvonor.swt.client.widget.SwtDataPanelProperty
	 * 
	 * @param swtDataPanelProperty
	 *            The new SwtDataPanelProperty to add.
	 */
	public void addItem(SwtDataPanelProperty swtDataPanelProperty) {
		this.add(swtDataPanelProperty);
	}

	/**
	 * Add an item to the list of data panel properties. The dataPanelProperty is the name of the 
	 * property to add. The width is the width of the item to display.
	 *	
	 */
	public void addItem(String dataPanelProperty, Integer width) {
		
		SwtDataPanelProperty swtDataPanelProperty = new SwtDataPanelProperty();

		// The instanceof test is false only when the argument is null. A null name leaves the new
		// property's name unset instead of setting it to null.
		if (dataPanelProperty instanceof String) {
			swtDataPanelProperty.setDataPanelProperty(dataPanelProperty);
		}

		// A null width leaves the widget width at whatever the new SwtDataPanelProperty starts
		// with.
		if (width instanceof Integer) {
			swtDataPanelProperty.setWidgetWidth(width);
		}
		
		// The item is always appended, even when both arguments were null.
		this.add(swtDataPanelProperty);
	}

	/**
	 * Add an item to the list of data panel properties. The dataPanelProperty is the name of the 
	 * property to add. The width is the width of the item to display.
	 * 
	 * @param oDataPanelProperty 	the property to add	
	 * @param oWidth the width of the item to display
	 */
	public void addItem(Object oDataPanelProperty, Object oWidth) {

		String dataPanelProperty = null;
		// Defaults to 0 rather than null. This method therefore always passes a width, and an
		// oWidth that is not an Integer sets a widget width of 0 instead of leaving it unset.
		int width = 0;

		if (oDataPanelProperty instanceof String) {
			dataPanelProperty = ((String) oDataPanelProperty);
		}

		if (oWidth instanceof Integer) {
			width = ((Integer) oWidth);
		}
		
		// A non-String oDataPanelProperty arrives here as null, so the property name is left
		// unset.
		this.addItem(dataPanelProperty, width);
	}
}
