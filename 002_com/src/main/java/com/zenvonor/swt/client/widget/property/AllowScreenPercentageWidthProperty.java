/*
 * Supplies one shared boolean property keyed "allowScreenPercentageWidth", labelled from the
 * designer language resources. getInstance builds it on the first call and returns that same
 * object on every later call.
 */
package com.zenvonor.swt.client.widget.property;

import com.zenvonor.swt.client.customization.BooleanProperty;
import com.zenvonor.swt.client.customization.Property;
import com.zenvonor.swt.client.resource.DesignerLanguageResources;

public final class AllowScreenPercentageWidthProperty extends BooleanProperty {
  private static Property singletonInstance;

  private AllowScreenPercentageWidthProperty() {
    super(DesignerLanguageResources.PropertyContent.ALLOW_SCREEN_PERCENTAGE_WIDTH,
        "allowScreenPercentageWidth");
  }

  public static Property getInstance() {
    // The constructor is private, so this is the only place an instance is created.
    if (null == singletonInstance)
      singletonInstance = new AllowScreenPercentageWidthProperty();

    return singletonInstance;
  }
}
