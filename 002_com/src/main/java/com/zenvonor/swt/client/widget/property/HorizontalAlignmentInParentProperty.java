/*
 * Defines the property for a widget's horizontal alignment within its parent as one lazily created
 * shared instance. Its editor is a HorizontalAlignmentPropertyEditor bound to the HOZ_ALIGNPARENT
 * resource and the hAlignInParent tag. A SimplePropertyDOMConverter built on that editor handles
 * reading and writing, and values are resolved with a TailPropertyResolver.
 */
package com.zenvonor.swt.client.widget.property;

import com.zenvonor.swt.client.customization.HorizontalAlignmentPropertyEditor;
import com.zenvonor.swt.client.customization.Property;
import com.zenvonor.swt.client.customization.PropertyDOMConverter;
import com.zenvonor.swt.client.customization.PropertyEditor;
import com.zenvonor.swt.client.customization.PropertyEditorWidget;
import com.zenvonor.swt.client.customization.PropertyResolver;
import com.zenvonor.swt.client.customization.SimplePropertyDOMConverter;
import com.zenvonor.swt.client.customization.TailPropertyResolver;
import com.zenvonor.swt.client.error.SwtErrorStack;
import com.zenvonor.swt.client.resource.DesignerLanguageResources;
import com.zenvonor.swt.client.widget.SwtWidget;

/**
 * Controls the horizontal alignment of the widget within its parent.
 */
public final class HorizontalAlignmentInParentProperty implements Property {

	/**
	 * Shared by the editor and getDesignerTooltip, so the editor's labels and the tooltip come
	 * from the same resource entry.
	 */
	private static final DesignerLanguageResources.PropertyContent CONTENT = 
		DesignerLanguageResources.PropertyContent.HOZ_ALIGNPARENT;
	
	private final PropertyEditor editor =
		new HorizontalAlignmentPropertyEditor(
				CONTENT, "hAlignInParent") {
		
		public PropertyEditorWidget getWidget(Property property, SwtWidget swtWidget,
				SwtErrorStack errorStack) {
				PropertyEditorWidget widget = super.getWidget(property, swtWidget, errorStack);
				if (widget instanceof SwtWidget) {
				}
				return widget;
			}
		};
		
	/**
	 * Declared after editor so that the field is already set when the converter is built, because
	 * field initializers run in textual order.
	 */
	private final PropertyDOMConverter domConverter =
		new SimplePropertyDOMConverter(editor);
	
	private static HorizontalAlignmentInParentProperty singletonInstance;
	
	private HorizontalAlignmentInParentProperty() {
		// private default no-arg constructor
	}
	
	/**
	 * Created on the first call and reused afterwards.
	 */
	public static HorizontalAlignmentInParentProperty getInstance() {
		if (null == singletonInstance) {
			singletonInstance = new HorizontalAlignmentInParentProperty();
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
