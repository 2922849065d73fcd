package com.zenvonor.swt.client.widget.property;

import com.zenvonor.swt.client.customization.IntegerProperty;
import com.zenvonor.swt.client.customization.Property;
import com.zenvonor.swt.client.resource.DesignerLanguageResources;

/**
 * Property class for informing the runtime engine as to what width the client wants a
 * specific {@link SwtWidget} to have.
 */
public final class WidthProperty extends IntegerProperty
{
   /**
    * The instance
    */
   private static Property singletonInstance;

   /**
    * Ctr
    */
   private WidthProperty()
   {
      super(DesignerLanguageResources.PropertyContent.WIDTH, "width");
   }

   /**
    * Get the instance.
    */
   public static Property getInstance()
   {
      // Created on the first call and returned on every later call. The private constructor makes
      // this the only way to get an instance.
      if (null == singletonInstance)
      {
         singletonInstance = new WidthProperty();
      }

      return singletonInstance;
   }
}
