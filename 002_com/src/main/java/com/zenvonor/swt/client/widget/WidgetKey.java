package com.zenvonor.swt.client.widget;

/**
 * Represents the key associated with a SWT widget. It contains the ID of the
 * form hosting the widget and the ID of the widget on the form.
 * <p>
 * Note that {@link Comparable} is implemented for a matter of generic utility,
 * but it is likely that usage of keys as unique identifiers will involve using
 * the {@link Object#equals} and {@link Object#hashCode} methods. Thus, classes
 * that use this class should test <code>compareTo(someWidgetKey) == 0</code>,
 * use the {@link Object#equals} and {@link Object#hashCode} methods.
 * <p>
 * In order for two keys to be equal, both members (form ID and widget ID) must be
 * equal. A null form ID or widget ID is stored as an empty string.
 * 
 */
public final class WidgetKey implements Comparable<WidgetKey> {

	private final String formID;
	private final String widgetID;

	/**
	 * Equal to any key built with the no-argument constructor or with null or empty IDs.
	 */
	public static final WidgetKey EMPTY_KEY = new WidgetKey("", ""); //$NON-NLS-1$ //$NON-NLS-2$

	public WidgetKey() {
		this("", ""); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public WidgetKey(String formID, String widgetID) {
		// Null is stored as "", so WidgetKey(null, null) equals EMPTY_KEY, and compareTo and
		// isWidgetIDSpecified never meet a null field.
		this.formID = null != formID ? formID : ""; //$NON-NLS-1$
		this.widgetID = null != widgetID ? widgetID : ""; //$NON-NLS-1$
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Combines both IDs, so keys that are equal by equals always have the same hash.
		result = prime * result + ((formID == null) ? 0 : formID.hashCode());
		result = prime * result + ((widgetID == null) ? 0 : widgetID.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		final WidgetKey other = (WidgetKey) obj;
		if (formID == null) {
			if (other.formID != null) {
				return false;
			}
		} else if (!formID.equals(other.formID)) {
			return false;
		}
		if (widgetID == null) {
			if (other.widgetID != null) {
				return false;
			}
		} else if (!widgetID.equals(other.widgetID)) {
			return false;
		}
		return true;
	}

	@Override
	public int compareTo(WidgetKey o) {
		// Orders by form ID, then by widget ID. This gives 0 exactly when equals is true, because
		// both compare the same two strings. A null argument throws NullPointerException.
		int compareFormIDResult = this.formID.compareTo(o.formID);
		if (0 != compareFormIDResult) {
			return compareFormIDResult;
		}
		
		return this.widgetID.compareTo(o.widgetID);
	}

	public String getFormID() {
		return this.formID;
	}

	public String getWidgetID() {
		return this.widgetID;
	}
	
	public boolean isWidgetIDSpecified(){
		// False for a null widget ID as well as an empty one, since null is stored as "".
		return !this.widgetID.isEmpty();
	}
}
