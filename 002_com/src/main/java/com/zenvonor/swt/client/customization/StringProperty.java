package com.zenvonor.swt.client.customization;

import com.zenvonor.swt.client.resource.DesignerLanguageResources;

/**
 * Class for simple string properties. The widget uses a text box as 
 * an editor and the value is read and written in the DOM as an attribute.
 * If a string property requires some processing, such as resolving a 
 * relative URL, then it will need to be implemented using a custom class.
 */
public class StringProperty
	implements Property
{
	private final DesignerLanguageResources.WidgetPropertyContent content;
	private final PropertyEditor editor;
	private final PropertyDOMConverter domConverter;
	
	/**
	 * Constructor using the default editing widget (i.e. text box).
	 * 
	 * @see com.zenvonor.swt.client.customization.StringPropertyEditor
	 */
	public StringProperty(DesignerLanguageResources.WidgetPropertyContent content, String tagName)
	{
		// A null factory selects the default text box editor.
		this(content, tagName, null);
	}
	
	/**
	 * Constructor allowing the default editing widget to be changed.
	 * @param factory May be <code>null</code>.
	 * 
	 * @see com.zenvonor.swt.client.customization.StringPropertyEditor
	 */
	public StringProperty(DesignerLanguageResources.WidgetPropertyContent content, String tagName, 
			PropertyEditWidgetFactory factory)
	{
		this.content = content;
		// The editor must exist first because SimplePropertyDOMConverter reads its tag name in its
		// constructor.
		this.editor = new StringPropertyEditor(content, tagName, factory);
		this.domConverter = new SimplePropertyDOMConverter(editor);
	}
	
	/**
	 * @see com.zenvonor.swt.client.customization.Property#createResolver()
	 */
	public PropertyResolver createResolver()
	{
		// The leaf-most provider with a non-null value wins outright, with no merging of values.
		return new TailPropertyResolver(this);
	}
	/**
	 * @see com.zenvonor.swt.client.customization.Property#getDOMConverter()
	 */
	public PropertyDOMConverter getDOMConverter()
	{
		return domConverter;
	}
	/**
	 * @see com.zenvonor.swt.client.customization.Property#getEditor()
	 */
	public PropertyEditor getEditor()
	{
		return editor;
	}
	
	/**
	 * @see com.zenvonor.swt.client.customization.Property#getDesignerTooltip()
	 */
	public String getDesignerTooltip()
	{
		return content.getTooltip();
	}
}
