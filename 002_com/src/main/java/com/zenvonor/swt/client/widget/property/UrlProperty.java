/*
 * Supplies one shared string property with key "url", labelled by the URL resource; the private
 * constructor keeps getInstance as the only way to obtain it.
 */
package com.zenvonor.swt.client.widget.property;

import com.zenvonor.swt.client.customization.Property;
import com.zenvonor.swt.client.customization.StringProperty;
import com.zenvonor.swt.client.resource.DesignerLanguageResources;

/*******************************************************************************
 * Property used for Url
 * *****************************************************************************/
public final class UrlProperty extends StringProperty
{
   /**
    * The instance
    */
   private static Property singletonInstance;

   /**
    * Ctr
    */
   private UrlProperty()
   {
      super(DesignerLanguageResources.PropertyContent.URL, "url");
   }

   /**
    * Get the instance.
    */
   public static Property getInstance()
   {
      // Built on the first call only; every later call returns the same object.
      if (null == singletonInstance)
      {
         singletonInstance = new UrlProperty();
      }

      return singletonInstance;
   }

}
