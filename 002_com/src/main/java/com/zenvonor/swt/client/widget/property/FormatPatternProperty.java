/*
 * Declares the formatPattern string property, labelled from the format-pattern resource. Its
 * editor is a FormatPatternPropertyEditorWidget that the anonymous factory builds for each edited
 * widget. getInstance creates the single instance on its first call and returns that same instance
 * afterwards.
 */
package com.zenvonor.swt.client.widget.property;

import com.zenvonor.swt.client.customization.Property;
import com.zenvonor.swt.client.customization.PropertyEditWidgetFactory;
import com.zenvonor.swt.client.customization.PropertyEditorWidget;
import com.zenvonor.swt.client.customization.StringProperty;
import com.zenvonor.swt.client.error.SwtErrorStack;
import com.zenvonor.swt.client.resource.DesignerLanguageResources;
import com.zenvonor.swt.client.widget.SwtWidget;

public final class FormatPatternProperty extends StringProperty {

  private static Property singletonInstance;

  private FormatPatternProperty() {
    super(DesignerLanguageResources.PropertyContent.FORMAT_PATTERN,
          "formatPattern",
          new PropertyEditWidgetFactory() {
            // Builds a new editor widget for each request and passes the property, target widget
            // and error stack straight through.
            public PropertyEditorWidget createWidget(Property property, SwtWidget swtWidget, SwtErrorStack errorStack) {
              return new FormatPatternPropertyEditorWidget(property, swtWidget, errorStack);
            }
          });
  }

  public static Property getInstance() {
    if (null == singletonInstance)
      singletonInstance = new FormatPatternProperty();
    return singletonInstance;
  }

}
