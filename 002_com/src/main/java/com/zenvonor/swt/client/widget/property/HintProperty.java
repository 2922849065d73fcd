/*
 * Defines the hint property as one lazily created shared instance. Its editor reads and writes the
 * hint as translatable text under the hint tag, through a compound DOM converter built on that
 * editor. Values are resolved with a TailPropertyResolver, and the designer tooltip and display
 * name both come from the HINT language resource.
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
 * The hint property holds the translatable hint (tooltip) text of a widget.
 */

public final class HintProperty implements Property {
	private final CompoundPropertyEditor editor = new HintPropertyEditor();
	private final CompoundPropertyDOMConverter domConverter = 
		new CompoundPropertyDOMConverter(editor);
	private static HintProperty singletonInstance;
	
	private HintProperty() {
		// private default no-arg constructor
	}
	
	/**
	 * Created on the first call and reused afterwards, so the editor and converter exist only
	 * once.
	 */
	public static HintProperty getInstance() {
		if (null == singletonInstance) {
			singletonInstance = new HintProperty();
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
		return DesignerLanguageResources.PropertyContent.HINT.getTooltip();
	}

	/**
	 * Reading and writing come from AbstractTransTextPropertyEditor; this class supplies only the
	 * display name and the tag.
	 */
	private class HintPropertyEditor extends AbstractTransTextPropertyEditor {
		public String getDisplayName() {
			return DesignerLanguageResources.PropertyContent.HINT.getPropertyName();
		}
		public String getTagName() {
			return "hint";
		}
	}
}
