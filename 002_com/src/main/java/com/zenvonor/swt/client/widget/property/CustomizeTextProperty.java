/*
 * Defines the customize-text property as a lazily created singleton whose value is a translatable
 * text stored under the "customizeText" tag. Its editor is created once per instance and shared
 * with the CompoundPropertyDOMConverter, so conversion to and from the DOM goes through the editor
 * that names the tag. Display name and tooltip come from the CUSTOM_TEXT designer resource.
 */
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

public final class CustomizeTextProperty implements Property {

	/**
	 * Must stay above domConverter: field initializers run in textual order, so the converter
	 * would otherwise receive a null editor.
	 */
	private final CompoundPropertyEditor editor = new CustomizeTextPropertyEditor();
	private final CompoundPropertyDOMConverter domConverter = new CompoundPropertyDOMConverter(editor);

	private static CustomizeTextProperty singletonInstance;
	
	private CustomizeTextProperty() {
		super();
	}

	/**
	 * Creates the instance on the first call and returns it on every later call; there is no
	 * synchronization.
	 */
	public static CustomizeTextProperty getInstance() {
		if (null == singletonInstance) {
			singletonInstance = new CustomizeTextProperty();
		}
		return singletonInstance;
	}

	public PropertyResolver createResolver() {
		return new TailPropertyResolver(CustomizeTextProperty.getInstance());
	}

	public PropertyDOMConverter getDOMConverter() {
		return this.domConverter;
	}

	public PropertyEditor getEditor() {
		return this.editor;
	}

	public String getDesignerTooltip() {
		return DesignerLanguageResources.PropertyContent.CUSTOM_TEXT.getTooltip();
	}

	private class CustomizeTextPropertyEditor extends AbstractTransTextPropertyEditor {
		
		public String getDisplayName() {
			return DesignerLanguageResources.PropertyContent.CUSTOM_TEXT.getPropertyName();
		}
		
		public String getTagName() {
			return "customizeText";
		}
	}

}
