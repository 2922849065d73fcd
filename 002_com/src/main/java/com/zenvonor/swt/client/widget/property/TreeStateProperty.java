/*
 * Supplies one shared boolean property with key "state", labelled by the TREE_STATE resource and
 * passing false to BooleanProperty; getInstance builds it on first call and returns that same
 * object afterwards.
 */
package com.zenvonor.swt.client.widget.property;

import com.zenvonor.swt.client.customization.BooleanProperty;
import com.zenvonor.swt.client.customization.Property;
import com.zenvonor.swt.client.resource.DesignerLanguageResources;

public final class TreeStateProperty extends BooleanProperty
{
   /**
    * The instance
    */
   private static Property singletonInstance;

   private TreeStateProperty()
   {
      super(DesignerLanguageResources.PropertyContent.TREE_STATE, "state", false); //$NON-NLS-1$   
   }

   /**
    * Get the instance.
    */
   public static Property getInstance()
   {
      if (null == singletonInstance)
      {
         singletonInstance = new TreeStateProperty();
      }

      return singletonInstance;
   }
}
