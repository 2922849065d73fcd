/*
 * Holds one help entry: a translatable display text paired with a help ID, compared by value. Two
 * topics are equal when their helpID fields match and their transText fields match, where two
 * nulls count as a match. hashCode mixes the same two fields, so equal topics hash alike.
 */
package com.zenvonor.swt.client.widget.property;

import com.zenvonor.swt.client.widget.TransText;

public class HelpTopic {

	private TransText transText;
	private String helpID;

	/**
	 * Defaults to a TransText built from two empty strings and a null help ID.
	 */
	public HelpTopic() {
		this(new TransText("", ""), null);
	}

	public HelpTopic(TransText transText, String helpID) {
		this.transText = transText;
		this.helpID = helpID;
	}
	
	/**
	 * Wraps a plain display string in a TransText whose second part is empty.
	 */
	public HelpTopic(String display, String helpID) {
		this.transText = new TransText(display, "");
		this.helpID = helpID;
	}

	public TransText getDisplay() {
		return transText;
	}

	public void setDisplay(TransText display) {
		this.transText = display;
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
		// Computes 31 × (31 × 1 + hash of helpID) + hash of transText, using 0 for a null field.
		result = prime * result + ((helpID == null) ? 0 : helpID.hashCode());
		result = prime * result + ((transText == null) ? 0 : transText.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Uses instanceof, so a subclass of HelpTopic can compare equal when its fields match.
		if (!(obj instanceof HelpTopic))
			return false;
		HelpTopic other = (HelpTopic) obj;
		if (helpID == null) {
			if (other.helpID != null)
				return false;
		}
		else if (!helpID.equals(other.helpID))
			return false;
		if (transText == null) {
			if (other.transText != null)
				return false;
		}
		else if (!transText.equals(other.transText))
			return false;
		return true;
	}

}
