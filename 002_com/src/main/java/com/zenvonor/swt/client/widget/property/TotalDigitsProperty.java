package com.zenvonor.swt.client.widget.property;

import com.zenvonor.swt.client.customization.IntegerProperty;
import com.zenvonor.swt.client.customization.Property;
import com.zenvonor.swt.client.resource.DesignerLanguageResources;

/**
 * Defines the property for specifying the total digits for a {@link SwtWidget}
 */
public class TotalDigitsProperty extends IntegerProperty
{
   /**
    * The instance
    */
   private static Property singletonInstance;

   private TotalDigitsProperty()
   {
      super(DesignerLanguageResources.PropertyContent.TOTAL_DIGITS, "totalDigits"); //$NON-NLS-1$   
   }

   /**
    * Get the instance.
    */
   public static Property getInstance()
   {
      // Created on the first call and returned on every later call. The private constructor leaves
      // this as the only way to get an instance.
      if (null == singletonInstance)
      {
         singletonInstance = new TotalDigitsProperty();
      }

      return singletonInstance;
   }
}
