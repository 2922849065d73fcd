package com.zenvonor.swt.client.customization;

import com.google.gwt.user.client.ui.Composite;
import com.zenvonor.swt.client.error.SwtErrorStack;
import com.zenvonor.swt.client.resource.DesignerLanguageResources;
import com.zenvonor.swt.client.widget.SwtCheckBox;
import com.zenvonor.swt.client.widget.SwtWidget;

/**
 * <p>
 * Boolean {@link PropertyEditor}
 * </p>
 */
public class BooleanPropertyEditor implements PropertyEditor {
	private final String tagName;
	private final DesignerLanguageResources.WidgetPropertyContent content;

	/**
	 * Constructor
	 *
	 * @param content
	 *            the property content
	 * @param tagName
	 *            the property tag name
	 */
	public BooleanPropertyEditor(DesignerLanguageResources.WidgetPropertyContent content, String tagName) {
		this.tagName = tagName;
		this.content = content;
	}

	@Override
	public String getDisplayName() {
		return content.getPropertyName();
	}

	@Override
	public String getTagName() {
		return tagName;
	}

	@Override
	public Object convertStringToValue(String s) {
		// parseBoolean gives true only for "true" in any case. Null, empty or any other text gives
		// false.
		return Boolean.parseBoolean(s);
	}

	@Override
	public String convertValueToString(Object value) {
		// The value must be a non-null Boolean, or this throws.
		return ((Boolean) value).toString();
	}

	@Override
	public PropertyEditorWidget getWidget(final Property property,
			SwtWidget swtWidget, SwtErrorStack errorStack) {
		return new DefaultBooleanPropertyEditorWidget(property, swtWidget,
				errorStack);
	}

	private class DefaultBooleanPropertyEditorWidget extends Composite
			implements PropertyEditorWidget {
		private final SwtCheckBox editorWidget;

		/**
		 * Constructor
		 *
		 * @param property
		 *            the current property
		 * @param swtWidget
		 *            the bound {@link SwtWidget}
		 * @param errorStack
		 *            the current {@link SwtErrorStack}
		 */
		public DefaultBooleanPropertyEditorWidget(Property property,
				SwtWidget swtWidget, SwtErrorStack errorStack) {
			editorWidget = new SwtCheckBox(null, errorStack);

			// Only PropertyBag widgets get an initial value and listeners. Otherwise the check box
			// is shown with nothing loaded and nothing attached.
			if (swtWidget instanceof PropertyBag) {
				PropertyBag bag = (PropertyBag) swtWidget;

				// Set the initial value - either the current value, or the default value
				Object value = bag.getPropertyValue(property);
				if (null == value) {
					value = bag.getPropertyDefaultValue(property);
				}
				editorWidget.setValue(value);

				// Add listeners
				editorWidget
						.addChangeListener(new DefaultPropertyEditorChangeListener(
								property, swtWidget, editorWidget));
				bag.addPropertyChangeListener(
						new DefaultPropertyEditorPropertyChangeListener(
								property, editorWidget));
			}
			initWidget(editorWidget);
		}

		@Override
		public Object getPropertyValue() {
			return editorWidget.getValue();
		}
	}
}
