/*
 * Defines headerText as a translatable-text property rather than a plain string one, with its own
 * editor, DOM converter and resolver. The constructor creates the editor first and then a
 * CompoundPropertyDOMConverter that wraps it, so the editor must exist before the converter is
 * built. Both the display name and the tooltip come from the header-text resource. The editor
 * reports headerText as its tag name.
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

public final class HeaderTextProperty implements Property {
	/**
	 * Created once in the constructor and returned by getEditor; the DOM converter holds this same
	 * editor.
	 */
	private final CompoundPropertyEditor editor;
	private final CompoundPropertyDOMConverter domConverter;
    private static HeaderTextProperty singletonInstance;
    
    private HeaderTextProperty() {
        super();
        this.editor = new HeaderTextPropertyEditor();
        this.domConverter = new CompoundPropertyDOMConverter(editor);
    }
    
    public static HeaderTextProperty getInstance() {
        if (null == singletonInstance)
            singletonInstance = new HeaderTextProperty();
        return singletonInstance;
    }
    
	/**
	 * Each call returns a new TailPropertyResolver bound to the shared instance. Because the
	 * constructor is private and only getInstance calls it, that instance is this object.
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

	@Override
	public String getDesignerTooltip() {
		return DesignerLanguageResources.PropertyContent.HEADER_TEXT.getTooltip();
	}

	/**
	 * An inner, non-static class, so it is created from the owning property's constructor. Only
	 * the display name and tag name are set here; all other behaviour is inherited from
	 * AbstractTransTextPropertyEditor.
	 */
	private class HeaderTextPropertyEditor extends AbstractTransTextPropertyEditor {

		public String getDisplayName() {
	        return DesignerLanguageResources.PropertyContent.HEADER_TEXT.getPropertyName();
		}

		public String getTagName() {
			return "headerText";
		}
	}

}
