package com.zenvonor.swt.client.sdata;

/**
 * A property value that is about to change, as carried by a BindableDataChangingEvent.
 */
public class PropertyChangingInfo {

	private final String propertyName;
	private final Object currentValue;
	private final Object proposedValue;

	public PropertyChangingInfo(String propertyName, Object currentValue, Object proposedValue) {
		this.propertyName = propertyName;
		this.currentValue = currentValue;
		this.proposedValue = proposedValue;
	}

	public String getPropertyName() {
		return propertyName;
	}

	public Object getProposedValue() {
		return proposedValue;
	}
}
