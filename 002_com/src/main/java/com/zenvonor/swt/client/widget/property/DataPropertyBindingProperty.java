/*
 * Declares a string-typed property with the key "propertyBinding" and a caption taken from the
 * designer language resources. getInstance creates the single shared instance on its first call
 * and returns that same instance afterwards.
 */
package com.zenvonor.swt.client.widget.property;

import com.zenvonor.swt.client.customization.Property;
import com.zenvonor.swt.client.customization.StringProperty;
import com.zenvonor.swt.client.resource.DesignerLanguageResources;

public final class DataPropertyBindingProperty extends StringProperty
{
   private static Property singletonInstance;

   private DataPropertyBindingProperty()
   {
      super(DesignerLanguageResources.PropertyContent.DATA_PROPERTY_BINDING,
            "propertyBinding");
   }

   public static Property getInstance()
   {
      if(null == singletonInstance)
      {
         singletonInstance = new DataPropertyBindingProperty();
      }
      return singletonInstance;
   }
}
