package com.zenvonor.swt.client.customization;

import com.zenvonor.swt.client.error.SwtErrorStack;
import com.zenvonor.swt.client.widget.SwtWidget;

/**
 * The two conversions are expected to round-trip. For IntegerPropertyEditor, "42" becomes Integer
 * 42 and back, and bad input throws rather than returning null.
 */
public interface PropertyEditor {
	public String getTagName ();
	
	/** Returns a user friendly display name for the property */
	public String getDisplayName ();
	
	/** Converts a value to its string representation. The value is identified as an instance of type supported by this editor */
	public String convertValueToString (Object value);
	
	/** Converts a string to valid property value */
	public Object convertStringToValue (String s);

	/** get a widget for the editor */
        public PropertyEditorWidget getWidget (Property property, SwtWidget swtWidget, SwtErrorStack errorStack);
}
