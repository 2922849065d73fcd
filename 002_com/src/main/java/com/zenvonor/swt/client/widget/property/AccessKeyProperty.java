/*
 * Provides the single shared access-key property. Its editor is a CharPropertyEditor bound to the
 * ACCESS_KEY designer content and the "accessKey" name. The DOM converter wraps that same editor
 * instance and the tooltip comes from the same content, so all three agree. createResolver wraps
 * the shared instance in a new TailPropertyResolver on every call.
 */
package com.zenvonor.swt.client.widget.property;

import com.zenvonor.swt.client.customization.CharPropertyEditor;
import com.zenvonor.swt.client.customization.Property;
import com.zenvonor.swt.client.customization.PropertyDOMConverter;
import com.zenvonor.swt.client.customization.PropertyEditor;
import com.zenvonor.swt.client.customization.PropertyResolver;
import com.zenvonor.swt.client.customization.SimplePropertyDOMConverter;
import com.zenvonor.swt.client.customization.TailPropertyResolver;
import com.zenvonor.swt.client.resource.DesignerLanguageResources;

public final class AccessKeyProperty implements Property  {

	private static final DesignerLanguageResources.PropertyContent CONTENT 	= DesignerLanguageResources.PropertyContent.ACCESS_KEY;
	private final PropertyEditor editor                 					= new CharPropertyEditor(CONTENT, "accessKey");
	private final PropertyDOMConverter domConverter       					= new SimplePropertyDOMConverter(editor);
	
	/**
	 * Created lazily by getInstance; the private constructor keeps other code from making a second
	 * instance.
	 */
	private static AccessKeyProperty singletonInstance;

	private AccessKeyProperty() {
	}

	public static AccessKeyProperty getInstance() {
		if (null == singletonInstance)
			singletonInstance = new AccessKeyProperty();
		return singletonInstance;
	}

	public PropertyResolver createResolver() {
		// Passes getInstance rather than this; it is the same object, because only getInstance
		// constructs one.
		return new TailPropertyResolver(getInstance());
	}

	public PropertyDOMConverter getDOMConverter() {
		return this.domConverter;
	}

	public PropertyEditor getEditor() {
		return this.editor;
	}
	
	public String getDesignerTooltip() {
		return CONTENT.getTooltip();
	}
}
