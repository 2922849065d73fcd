package com.zenvonor.swt.client.customization;

import com.zenvonor.swt.client.resource.DesignerLanguageResources;

/**
 * Define how an integer field should be treated.
 */
public class IntegerProperty implements com.zenvonor.swt.client.customization.Property {
	private final DesignerLanguageResources.WidgetPropertyContent content;
	private final PropertyEditor editor;
	private final PropertyDOMConverter domConverter;
	
	/** Allow only non-negative integers */
	public IntegerProperty (DesignerLanguageResources.WidgetPropertyContent content, String tagName) {
		this (content, tagName, false);
	}
	
	/** 
	 * @param allowNegative - if true, this field is allowed to take negative values.
	 */
	public IntegerProperty (DesignerLanguageResources.WidgetPropertyContent content, String tagName, boolean allowNegative) {
		// content is kept only to serve the tooltip; the editor holds its own reference.
		this.content = content;
		editor = new IntegerPropertyEditor (content, tagName, allowNegative);
                
		// The converter shares this editor instance, so DOM values go through the same integer
		// rules, including the sign check.
		domConverter = new SimplePropertyDOMConverter (editor);
	}
	
	/** @see com.zenvonor.swt.client.customization.Property#createResolver() */
	public PropertyResolver createResolver () {
		// Each call returns a new resolver; the editor and converter are created once per
		// property.
		return new TailPropertyResolver(this);		
	}

	/** @see com.zenvonor.swt.client.customization.Property#getDOMConverter() */
	public PropertyDOMConverter getDOMConverter() {
		return domConverter;
	}

	/** @see com.zenvonor.swt.client.customization.Property#getEditor() */
	public PropertyEditor getEditor() {
		return editor;
	}

        /** @see com.zenvonor.swt.client.customization.Property#getDesignerTooltip() */
        public String getDesignerTooltip () {
            return content.getTooltip();
	}
}
