/*
 * Supplies one shared boolean property keyed "animationEnabled", labelled from the designer
 * language resources. getInstance creates it lazily and then reuses it.
 */
package com.zenvonor.swt.client.widget.property;

import com.zenvonor.swt.client.customization.BooleanProperty;
import com.zenvonor.swt.client.customization.Property;
import com.zenvonor.swt.client.resource.DesignerLanguageResources;

public final class AnimationEnabledProperty extends BooleanProperty {
  private static Property singletonInstance;

  private AnimationEnabledProperty() {
    // Unlike the other boolean properties here, this one passes false as an extra constructor
    // argument.
    super(DesignerLanguageResources.PropertyContent.ANIMATION_ENABLED, "animationEnabled", false);
  }

  public static Property getInstance() {
    if (null == singletonInstance)
      singletonInstance = new AnimationEnabledProperty();

    return singletonInstance;
  }
}
