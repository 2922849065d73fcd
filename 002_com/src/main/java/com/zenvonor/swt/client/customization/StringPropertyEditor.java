package com.zenvonor.swt.client.customization;

import com.google.gwt.user.client.ui.Composite;
import com.zenvonor.swt.client.error.SwtErrorStack;
import com.zenvonor.swt.client.resource.DesignerLanguageResources;
import com.zenvonor.swt.client.widget.SwtTextBox;
import com.zenvonor.swt.client.widget.SwtWidget;

/**
 * Editing a string property is handled by a text box, but
 * allows a custom widget to be used instead.
 */
public class StringPropertyEditor
	implements PropertyEditor
{
	private final String tagName;
	private final DesignerLanguageResources.WidgetPropertyContent content;
	private final PropertyEditWidgetFactory factory;
	
	/**
	 * Constructor using the default editing widget (i.e. text box).
	 * 
	 * @see com.zenvonor.swt.client.customization.StringPropertyEditor.DefaultStringPropertyEditorWidget
	 */
	public StringPropertyEditor(final DesignerLanguageResources.WidgetPropertyContent content, String tagName)
	{
		this(content, tagName, null);
	}
	
	/**
	 * Constructor allowing the default editing widget to be changed.
	 * 
	 * @param factory May be <code>null</code>.
	 * 
	 * @see com.zenvonor.swt.client.customization.StringPropertyEditor.DefaultStringPropertyEditorWidget
	 */
	public StringPropertyEditor(final DesignerLanguageResources.WidgetPropertyContent content, String tagName,
			PropertyEditWidgetFactory factory)
	{
		this.tagName = tagName;
		this.content = content;
		this.factory = factory;
	}

	/**
	 * @see com.zenvonor.swt.client.customization.PropertyEditor#getDisplayName()
	 */
	public String getDisplayName()
	{
		return content.getPropertyName();
	}

	/**
	 * @see com.zenvonor.swt.client.customization.PropertyEditor#getTagName()
	 */
	public String getTagName()
	{
		return tagName;
	}
	
	/*
	 * @see com.zenvonor.swt.client.customization.PropertyEditor#convertStringToValue(java.lang.String)
	 */
	public Object convertStringToValue(String s)
	{
		// Read values are kept as they are, untrimmed. Only convertValueToString trims.
		return s;
	}
	/**
	 * @see com.zenvonor.swt.client.customization.PropertyEditor#convertValueToString(java.lang.Object)
	 */
	public String convertValueToString(Object value)
	{
		if (null == value)
		{
			return null;
		}
		
		// Non-String values raise ClassCastException. Trimming on write means "  a " is stored as
		// "a".
		return ((String)value).trim();
	}
	
	/**
	 * @see com.zenvonor.swt.client.customization.PropertyEditor#getWidget(com.zenvonor.swt.client.customization.Property, com.zenvonor.swt.client.widget.SwtWidget, com.zenvonor.swt.client.error.SwtErrorStack)
	 */
	public PropertyEditorWidget getWidget(Property property, SwtWidget swtWidget, SwtErrorStack errorStack)
	{
		// With no factory, fall back to the built-in text box.
		return null == factory ?
				new DefaultStringPropertyEditorWidget(property, swtWidget, errorStack) :
				factory.createWidget(property, swtWidget, errorStack);
	}
	
	/**
	 * Default editing widget for a string property is a text box.
	 */
	private class DefaultStringPropertyEditorWidget
		extends Composite
		implements PropertyEditorWidget
	{
		private final SwtTextBox editorWidget;
		
		public DefaultStringPropertyEditorWidget(Property property, SwtWidget swtWidget, SwtErrorStack errorStack)
		{
			editorWidget = new SwtTextBox(null, errorStack);
			// If the widget is not a PropertyBag, the text box starts empty and no listeners are
			// attached.
			if (swtWidget instanceof PropertyBag)
			{
				PropertyBag bag = (PropertyBag)swtWidget;
				
				// A null value means no provider defined one, so the default shown comes from the
				// bag.
				Object value = bag.getPropertyValue(property);
				if (null == value)
				{
					// No value set, so get the property default value instead.
					value = bag.getPropertyDefaultValue(property);
				}
				editorWidget.setValue(value);
				
				// Send updates to listener when there is a change in the editor widget.
				editorWidget.addChangeListener(new DefaultPropertyEditorChangeListener(property, swtWidget, editorWidget));
				
				// Listen for changes in the property that originate elsewhere.
				bag.addPropertyChangeListener(new DefaultPropertyEditorPropertyChangeListener(property, editorWidget));
			}
			
			// Composite requires initWidget before the widget is used.
			initWidget(editorWidget);
		}
		
		public Object getPropertyValue()
		{
			// This returns the raw text box text; trimming happens only when the value is written.
			return editorWidget.getText();
		}
	}
}
