/*
 * Defines the "font" string property as one shared instance. Its editor factory builds a
 * FontPropertyEditorWidget from the property, target widget and error stack it receives, and
 * getInstance creates the instance on first use and returns that same object afterwards.
 */
package com.zenvonor.swt.client.widget.property;

import com.zenvonor.swt.client.customization.Property;
import com.zenvonor.swt.client.customization.PropertyEditWidgetFactory;
import com.zenvonor.swt.client.customization.PropertyEditorWidget;
import com.zenvonor.swt.client.customization.StringProperty;
import com.zenvonor.swt.client.error.SwtErrorStack;
import com.zenvonor.swt.client.resource.DesignerLanguageResources;
import com.zenvonor.swt.client.widget.SwtWidget;

public final class FontProperty extends StringProperty {

    /**
     * Holds the one instance and stays null until the first getInstance call.
     */
    private static Property singletonInstance;

    private FontProperty() {
        // The localized label and the key "font" go to StringProperty, and the factory forwards
        // its arguments to the editor constructor unchanged.
        super(DesignerLanguageResources.PropertyContent.FONT,
              "font",
              new PropertyEditWidgetFactory() {
            @Override
            public PropertyEditorWidget createWidget(Property property,
                                                     SwtWidget swtWidget,
                                                     SwtErrorStack errorStack) {
                return new FontPropertyEditorWidget(property, swtWidget, errorStack);
            }
        });
    }

    public static Property getInstance() {
        // The instance is created lazily, so every later call returns the same object.
        if (null == singletonInstance) {
            singletonInstance = new FontProperty();
        }
        return singletonInstance;
    }
}
