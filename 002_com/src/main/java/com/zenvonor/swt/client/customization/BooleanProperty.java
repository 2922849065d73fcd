package com.zenvonor.swt.client.customization;

import com.zenvonor.swt.client.resource.DesignerLanguageResources;

/**
 * <p>
 * Boolean {@link Property}; backing a boolean widget property
 * </p>
 */
public class BooleanProperty implements Property {
	private final DesignerLanguageResources.WidgetPropertyContent content;
	private final boolean defaultValue;
	private final PropertyEditor editor;
	private final PropertyDOMConverter domConverter;

	/**
	 * Constructor
	 *
	 * @param content
	 *            the property content
	 * @param tagName
	 *            the property tag name
	 */
	public BooleanProperty(DesignerLanguageResources.WidgetPropertyContent content, String tagName) {
		// With no explicit default, the property defaults to true.
		this(content, tagName, true);
	}

	/**
	 * Constructor
	 *
	 * @param content
	 *            the property content
	 * @param tagName
	 *            the property tag name
	 * @param defaultValue
	 *            the default value
	 */
	public BooleanProperty(DesignerLanguageResources.WidgetPropertyContent content, String tagName,
			boolean defaultValue) {
		this.content = content;
		this.defaultValue = defaultValue;
		editor = new BooleanPropertyEditor(content, tagName);
		// The DOM converter wraps this property's own editor, so reading and writing go through
		// the same tag name and conversion.
		domConverter = new SimplePropertyDOMConverter(editor);
	}

	@Override
	public PropertyResolver createResolver() {
		// Each call makes a new resolver with no providers, which resolves to the default until
		// providers are added.
		return new BooleanPropertyResolver(this, defaultValue);
	}

	@Override
	public PropertyDOMConverter getDOMConverter() {
		return domConverter;
	}

	@Override
	public PropertyEditor getEditor() {
		return editor;
	}

	@Override
	public String getDesignerTooltip() {
		return content.getTooltip();
	}
}
