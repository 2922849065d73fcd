/*
 * Defines the property for the horizontal alignment of a control's contents or items as one lazily
 * created shared instance. A HorizontalAlignmentPropertyEditor bound to the HOZ_ALIGN resource and
 * the horizontalAlignment tag does the editing. A SimplePropertyDOMConverter built on it handles
 * reading and writing, and a TailPropertyResolver resolves values.
 */
package com.zenvonor.swt.client.widget.property;

import com.zenvonor.swt.client.customization.HorizontalAlignmentPropertyEditor;
import com.zenvonor.swt.client.customization.Property;
import com.zenvonor.swt.client.customization.PropertyDOMConverter;
import com.zenvonor.swt.client.customization.PropertyEditor;
import com.zenvonor.swt.client.customization.PropertyResolver;
import com.zenvonor.swt.client.customization.SimplePropertyDOMConverter;
import com.zenvonor.swt.client.customization.TailPropertyResolver;
import com.zenvonor.swt.client.resource.DesignerLanguageResources;

/**
 * Controls the horizontal alignment of the contents or items
 * in the control.
 */

public final class HorizontalAlignmentProperty implements Property {

	private static final DesignerLanguageResources.PropertyContent CONTENT = 
		DesignerLanguageResources.PropertyContent.HOZ_ALIGN;
	
	private final PropertyEditor editor =
		new HorizontalAlignmentPropertyEditor(
				CONTENT, "horizontalAlignment");
		
	/**
	 * Must follow the editor field, since initializers run in textual order and the converter
	 * needs a non-null editor.
	 */
	private final PropertyDOMConverter domConverter =
		new SimplePropertyDOMConverter(editor);
	
	private static HorizontalAlignmentProperty singletonInstance;
	
	private HorizontalAlignmentProperty() {
		// private default no-arg constructor
	}
	
	/**
	 * Created on the first call and reused afterwards.
	 */
	public static HorizontalAlignmentProperty getInstance() {
		if (null == singletonInstance) {
			singletonInstance = new HorizontalAlignmentProperty();
		}
		return singletonInstance;
	}
	
	public PropertyResolver createResolver() {
		return new TailPropertyResolver(getInstance());
	}
	
	public PropertyDOMConverter getDOMConverter() {
		return domConverter;
	}
	public PropertyEditor getEditor() {
		return editor;
	}
	
	public String getDesignerTooltip() {
		return CONTENT.getTooltip();
	}

	
}
