/*
 * Supplies one shared boolean property with key "wrap", labelled by the WRAP resource and passing
 * false to BooleanProperty; getInstance builds it on first call and returns it from then on.
 */
package com.zenvonor.swt.client.widget.property;

import com.zenvonor.swt.client.customization.BooleanProperty;
import com.zenvonor.swt.client.customization.Property;
import com.zenvonor.swt.client.resource.DesignerLanguageResources;

public final class WrapProperty extends BooleanProperty
{
   /**
    * The instance
    */
   private static Property singletonInstance;

   /**
    * Ctr
    */
   private WrapProperty()
   {
      super(DesignerLanguageResources.PropertyContent.WRAP, "wrap", false); //$NON-NLS-1$   
   }

   /**
    * Get the instance.
    */
   public static Property getInstance()
   {
      if (null == singletonInstance)
      {
         singletonInstance = new WrapProperty();
      }

      return singletonInstance;
   }
}
