/*
 * Supplies one shared boolean property with key "visible", labelled by the VISIBLE resource and
 * passing false to BooleanProperty; getInstance builds it once and then keeps returning it.
 */
package com.zenvonor.swt.client.widget.property;

import com.zenvonor.swt.client.customization.BooleanProperty;
import com.zenvonor.swt.client.customization.Property;
import com.zenvonor.swt.client.resource.DesignerLanguageResources;

public final class VisibleProperty extends BooleanProperty
{
   /**
    * The instance
    */
   private static Property singletonInstance;

   private VisibleProperty()
   {
      super(DesignerLanguageResources.PropertyContent.VISIBLE, "visible", false); //$NON-NLS-1$   
   }

   /**
    * Get the instance.
    */
   public static Property getInstance()
   {
      if (null == singletonInstance)
      {
         singletonInstance = new VisibleProperty();
      }

      return singletonInstance;
   }
}
