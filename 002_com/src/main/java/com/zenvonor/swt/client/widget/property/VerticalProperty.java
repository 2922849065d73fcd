/*
 * Supplies one shared boolean property with key "displayVertically", labelled by the VRT_DISPLAY
 * resource; getInstance creates it on first use and returns the same object on each later call.
 */
package com.zenvonor.swt.client.widget.property;

import com.zenvonor.swt.client.customization.BooleanProperty;
import com.zenvonor.swt.client.customization.Property;
import com.zenvonor.swt.client.resource.DesignerLanguageResources;

/**
 * Singleton for creating a vertical property
 */
public final class VerticalProperty extends BooleanProperty
{
   /**
    * Singleton instance
    */
   private static Property singletonInstance;
   
   private VerticalProperty()
   {
      super(DesignerLanguageResources.PropertyContent.VRT_DISPLAY, "displayVertically");
   }
   
   /**
    * Static method to get the instance.
    */
   public static Property getInstance()
   {
      if (null == singletonInstance)
         singletonInstance = new VerticalProperty();
      
      return singletonInstance;
   }
}
