/*
 * Holds a category's scheme, term and label; each setter turns null into the empty string, so
 * every getter returns a non-null value.
 */
package com.zenvonor.swt.client.sdata;

public class DefaultCategory implements Category {

	private String scheme = "";
	private String term = "";
	private String label = "";
	
	@Override
	public String getScheme() {
		return scheme;
	}

	public void setScheme(String scheme) {
		this.scheme = null != scheme ? scheme : "";
	}

	@Override
	public String getTerm() {
		return term;
	}

	public void setTerm(String term) {
		this.term = null != term ? term : "";
	}

	@Override
	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = null != label ? label : "";
	}



}
