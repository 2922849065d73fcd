/*
 * Defines a translatable-text property whose editor uses helpTitle as its tag name, with an
 * editor, DOM converter and resolver of its own. The constructor builds the editor before the
 * CompoundPropertyDOMConverter that wraps it, so that order must be kept. Both the display name
 * and the tooltip come from the HELPTITLE resource. getInstance creates one shared instance on its
 * first call.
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

public final class HelpTextProperty implements Property  {
	private final CompoundPropertyEditor editor;
	private final CompoundPropertyDOMConverter domConverter;
    private static HelpTextProperty singletonInstance;
    
    private HelpTextProperty() {
        super();
        this.editor = new TextPropertyEditor();
        this.domConverter = new CompoundPropertyDOMConverter(editor);
    }
    
    public static HelpTextProperty getInstance() {
        if (null == singletonInstance)
            singletonInstance = new HelpTextProperty();
        return singletonInstance;
    }

	/**
	 * Returns a new TailPropertyResolver on every call, each bound to the single shared instance.
	 */
	public PropertyResolver createResolver() {
		return new TailPropertyResolver(getInstance());
	}

	public PropertyDOMConverter getDOMConverter() {
		return domConverter;
	}

	public PropertyEditor getEditor() {
		return this.editor;
	}

	public String getDesignerTooltip() {
		return DesignerLanguageResources.PropertyContent.HELPTITLE.getTooltip();
	}

	/**
	 * An inner, non-static class built inside the owning constructor. It supplies only the display
	 * name and the helpTitle tag name; everything else is inherited from
	 * AbstractTransTextPropertyEditor.
	 */
	private class TextPropertyEditor extends AbstractTransTextPropertyEditor {

		public String getDisplayName() {
	        return DesignerLanguageResources.PropertyContent.HELPTITLE.getPropertyName();
		}

		public String getTagName() {
			return "helpTitle";
		}
	}
}
