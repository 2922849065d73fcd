/*
 * Defines the hover help content property as one lazily created shared instance. Its editor
 * handles translatable text under the helpContent tag, through a compound DOM converter built on
 * that editor. Values are resolved with a TailPropertyResolver, and the tooltip and display name
 * come from the HELP_CONTENT language resource.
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

/**
 * This property defines the translatable hover help content of a widget.
 */
public final class HoverHelpContentProperty implements Property {
	private final CompoundPropertyEditor editor = new HoverHelpContentEditor();
	/**
	 * Built from the editor above, which must already be set, because initializers run in textual
	 * order.
	 */
	private final CompoundPropertyDOMConverter domConverter = 
		new CompoundPropertyDOMConverter(editor);
	private static HoverHelpContentProperty singletonInstance;
	
	private HoverHelpContentProperty() {
		// private default no-arg constructor
	}
	
	/**
	 * Created on the first call and reused afterwards.
	 */
	public static HoverHelpContentProperty getInstance() {
		if (null == singletonInstance) {
			singletonInstance = new HoverHelpContentProperty();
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
		return DesignerLanguageResources.PropertyContent.HELP_CONTENT.getTooltip();
	}

	/**
	 * Reading and writing come from AbstractTransTextPropertyEditor; this class supplies only the
	 * display name and the tag.
	 */
	private class HoverHelpContentEditor extends AbstractTransTextPropertyEditor {
		public String getDisplayName() {
			return DesignerLanguageResources.PropertyContent.HELP_CONTENT.getPropertyName();
		}
		public String getTagName() {
			return "helpContent";
		}
	}
}
