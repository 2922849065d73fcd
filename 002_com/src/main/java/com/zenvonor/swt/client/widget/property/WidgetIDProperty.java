package com.zenvonor.swt.client.widget.property;

import com.zenvonor.swt.client.customization.Property;
import com.zenvonor.swt.client.customization.StringProperty;
import com.zenvonor.swt.client.resource.DesignerLanguageResources;

/**
 * Property class for informing the runtime engine as to what ID the client wants a
 * specific {@link SwtWidget} to have.
 */
public final class WidgetIDProperty extends StringProperty
{
   /**
    * The instance
    */
   private static Property singletonInstance;

   /**
    * Ctr
    */
   private WidgetIDProperty()
   {
      super(DesignerLanguageResources.PropertyContent.WIDGET_ID, "id");
   }

   /**
    * Get the instance.
    */
   public static Property getInstance()
   {
      // Built on the first call and reused on every later call. The constructor is private, so all
      // callers share this one instance.
      if (null == singletonInstance)
      {
         singletonInstance = new WidgetIDProperty();
      }

      return singletonInstance;
   }
}
