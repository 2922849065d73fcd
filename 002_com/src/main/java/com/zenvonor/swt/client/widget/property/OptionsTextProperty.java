package com.zenvonor.swt.client.widget.property;

import com.zenvonor.swt.client.customization.AbstractTransTextPropertyEditor;
import com.zenvonor.swt.client.customization.CompoundPropertyDOMConverter;
import com.zenvonor.swt.client.customization.CompoundPropertyEditor;
import com.zenvonor.swt.client.customization.Property;
import com.zenvonor.swt.client.customization.PropertyDOMConverter;
import com.zenvonor.swt.client.customization.PropertyEditor;
import com.zenvonor.swt.client.customization.PropertyResolver;
import com.zenvonor.swt.client.customization.TailPropertyResolver;
import com.zenvonor.swt.client.resource.DesignerLanguageResources;

/**
 * Property class for the property 'OptionsText'
 * Defines the property behavior along with its designer caption 
 * and tooltip from the DesignerLanguageResources for localization, 
 * its implementation of the editor, domConverter, resolver. 
 * 
 * TranslationText is used to support the display to the end user
 * while allowing a value available to look-up the display in another language. 
 * <br><br>
 * It also defines the singleton instance of the property 'OptionsText'
 *
 */
public final class OptionsTextProperty implements Property {

	/*
	 * defines editor to be used for the property 'OptionsText'
	 */
	private final CompoundPropertyEditor editor;
	/*
	 * defines the DOMConverter that does the translation of values for display
	 */
	private final CompoundPropertyDOMConverter domConverter;
	/*
	 * singleton instance of the property 'OptionsText'
	 */
	private static OptionsTextProperty singletonInstance;

	/*
	 * Constructor is private. 
	 */
	private OptionsTextProperty() {
		// The editor must be built first because the converter wraps it.
		editor = new TextPropertyEditor();
		domConverter = new CompoundPropertyDOMConverter(editor);
	}
	
	/*
	 * Make the property singleton
	 */
	public static OptionsTextProperty getInstance() {
		if(null == singletonInstance) {
			singletonInstance = new OptionsTextProperty();
		}
		return singletonInstance;
	}

	/**
	 * Allow override of the resolver and resolve the property through the TailPropertyResolver 
	 * 
	 * @return the resolver instance for the property
	 */
	public PropertyResolver createResolver() {
		// Each call returns a new TailPropertyResolver bound to the singleton.
		return new TailPropertyResolver(OptionsTextProperty.getInstance());
	}
	
	public PropertyDOMConverter getDOMConverter() {
		return domConverter;
	}

	public PropertyEditor getEditor() {
		return editor;
	}
	
	public String getDesignerTooltip() {
		// The tooltip and the display name both come from OPTIONS_TITLE, not OPTIONS.
		return DesignerLanguageResources.PropertyContent.OPTIONS_TITLE.getTooltip();
	}
	
	/*
	 * Implementation of the CompoundPropertyEditor to handle the conversion and loading of the data
	 */
	private class TextPropertyEditor extends AbstractTransTextPropertyEditor {

		public String getDisplayName() {
			return DesignerLanguageResources.PropertyContent.OPTIONS_TITLE.getPropertyName();
		}
		
		/**
		 * Get the XML tag name for the property value 
		 * 
		 * @return tag name for the XML value 
		 */
		public String getTagName() {
			// This must differ from the "options" tag that OptionsProperty uses. All other
			// conversion is inherited from AbstractTransTextPropertyEditor.
			return "optionsTitle";
		}
	}
}
