/*
 * A list of HoverHelpItem values, with helpers that wrap a text and an ID into a new item, and
 * with element-by-element equality.
 */
package com.zenvonor.swt.client.widget.property;

import com.zenvonor.swt.client.widget.TransText;

import java.util.ArrayList;

/**
 * A list of hover help items.
 */

public class HoverHelpItemList extends ArrayList<HoverHelpItem> {
	
	private static final long serialVersionUID = 1159464152058301878L;
	
	public	HoverHelpItemList() {
		//nothing to do.
	}
	
	/**
	 * Wraps the string as translatable text with an empty text ID before adding it.
	 */
	public void addItem(String help, String helpID) {
		addItem(new TransText(help, ""), helpID);
	}

	public void addItem(TransText helpText, String helpID) {
		this.add(new HoverHelpItem(helpText, helpID));
	}
	
	public void addItem(HoverHelpItem item) {
		this.add(item);
	}
	
	@Override
	public int hashCode() {
		int result = super.hashCode();
		return result;
	}


	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		
		HoverHelpItemList candidate;
		try {
			// Any object that is not a HoverHelpItemList fails this cast, which makes equals
			// return false.
			candidate = (HoverHelpItemList)obj;
		} catch (ClassCastException exc) {
			return false;
		}
		
		int thisLength = size();
		int candLength = candidate.size();
		
		//if sizes don't match, we done.
		if (thisLength != candLength) {
			return false;
		}
		
		// Items are compared in order with HoverHelpItem.equals; this list must not hold null
		// entries, since each of its items is the receiver of the call.
		for (int currItem = 0; currItem < thisLength; currItem++) {
			HoverHelpItem thisItem = get(currItem);
			HoverHelpItem candItem = candidate.get(currItem);
			if (!thisItem.equals(candItem)) {
				return false;
			}
		}
		
		return true;
	}
	

}
