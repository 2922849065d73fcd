/*
 * Supplies one shared integer property with key "valueFieldsWidth", labelled by the
 * VALUE_FIELDS_WIDTH resource; getInstance creates it lazily and returns the same object on every
 * later call.
 */
package com.zenvonor.swt.client.widget.property;

import com.zenvonor.swt.client.customization.IntegerProperty;
import com.zenvonor.swt.client.customization.Property;
import com.zenvonor.swt.client.resource.DesignerLanguageResources;

/**
 * Property for the width of a widget's value fields.
 */
public final class ValueFieldsWidthProperty extends IntegerProperty
{
   /**
    * Singleton instance.
    */
   private static Property singletonInstance;
   
   private ValueFieldsWidthProperty()
   {
      super(DesignerLanguageResources.PropertyContent.VALUE_FIELDS_WIDTH, "valueFieldsWidth");
   }

   /**
    * Get the instance.
    */
   public static Property getInstance()
   {
      if (null == singletonInstance)
      {
         singletonInstance = new ValueFieldsWidthProperty();
      }

      return singletonInstance;
   }
}
