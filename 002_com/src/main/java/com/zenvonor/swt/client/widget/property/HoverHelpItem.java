/*
 * Holds a translatable help text and a help ID, with value-based equality over both fields.
 */
package com.zenvonor.swt.client.widget.property;

import com.zenvonor.swt.client.widget.TransText;

/**
 * A hover help item: a translatable help text and a help ID.
 */

public class HoverHelpItem {
	
	private TransText helpText;
	private String helpID;
	
	
	/**
	 * Defaults to an empty translatable text and a null help ID.
	 */
	public	HoverHelpItem() {
		this(new TransText("", ""), null);
	}
	
	
	public	HoverHelpItem(TransText helpText, String helpID) {
		this.helpText = helpText;
		this.helpID = helpID;
	}
	
	/**
	 * Wraps a plain string as translatable text with an empty text ID.
	 */
	public	HoverHelpItem(String help, String helpID) {
		this.helpText = new TransText(help, "");
		this.helpID = helpID;
	}
	
	
	public TransText getHelpText() {
		return helpText;
	}
	public void setHelpText(TransText helpText) {
		this.helpText = helpText;
	}
	public String getHelpID() {
		return helpID;
	}
	public void setHelpID(String helpID) {
		this.helpID = helpID;
	}


	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// A null field hashes as 0, which matches equals treating two null fields as equal.
		result = prime * result + ((helpID == null) ? 0 : helpID.hashCode());
		result = prime * result
				+ ((helpText == null) ? 0 : helpText.hashCode());
		return result;
	}


	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Subclass instances pass this check, so a HoverHelpItem and a subclass with the same
		// fields compare equal.
		if (!(obj instanceof HoverHelpItem))
			return false;
		HoverHelpItem other = (HoverHelpItem) obj;
		if (helpID == null) {
			if (other.helpID != null)
				return false;
		} else if (!helpID.equals(other.helpID))
			return false;
		if (helpText == null) {
			if (other.helpText != null)
				return false;
		} else if (!helpText.equals(other.helpText))
			return false;
		return true;
	}
	

}
