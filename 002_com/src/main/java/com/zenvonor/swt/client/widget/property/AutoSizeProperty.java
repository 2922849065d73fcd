/*
 * Supplies one shared boolean property keyed "autoSize", labelled from the designer language
 * resources. getInstance creates it lazily on the first call and then keeps returning that object.
 */
package com.zenvonor.swt.client.widget.property;

import com.zenvonor.swt.client.customization.BooleanProperty;
import com.zenvonor.swt.client.customization.Property;
import com.zenvonor.swt.client.resource.DesignerLanguageResources;

public final class AutoSizeProperty extends BooleanProperty {
  private static Property singletonInstance;

  private AutoSizeProperty() {
    super(DesignerLanguageResources.PropertyContent.AUTO_SIZE, "autoSize");
  }

  public static Property getInstance() {
    if (null == singletonInstance)
      singletonInstance = new AutoSizeProperty();

    return singletonInstance;
  }
}
