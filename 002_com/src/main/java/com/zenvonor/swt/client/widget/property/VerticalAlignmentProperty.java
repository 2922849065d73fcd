/*
 * Implements Property directly for a widget's vertical alignment, keyed "verticalAlignment". One
 * lazily created instance owns a VerticalAlignmentPropertyEditor and a SimplePropertyDOMConverter
 * wrapping that editor. Each createResolver call returns a new TailPropertyResolver bound to the
 * singleton, and the tooltip comes from the VRT_ALIGN resource.
 */
package com.zenvonor.swt.client.widget.property;

import com.zenvonor.swt.client.customization.Property;
import com.zenvonor.swt.client.customization.PropertyDOMConverter;
import com.zenvonor.swt.client.customization.PropertyEditor;
import com.zenvonor.swt.client.customization.PropertyResolver;
import com.zenvonor.swt.client.customization.SimplePropertyDOMConverter;
import com.zenvonor.swt.client.customization.TailPropertyResolver;
import com.zenvonor.swt.client.customization.VerticalAlignmentPropertyEditor;
import com.zenvonor.swt.client.resource.DesignerLanguageResources;

/**
 * Singleton for creating a vertical align property
 */
public final class VerticalAlignmentProperty implements Property
{
   /**
    * Constants, objects
    */
   private final static DesignerLanguageResources.PropertyContent CONTENT = DesignerLanguageResources.PropertyContent.VRT_ALIGN;
   private final PropertyEditor editor;
   private final PropertyDOMConverter domConverter;
   private static VerticalAlignmentProperty singletonInstance;

   /**
    * Ctr
    */
   private VerticalAlignmentProperty()
   {
      editor = new VerticalAlignmentPropertyEditor(CONTENT, "verticalAlignment");
      // Built from the editor just created, so the editor must be assigned first.
      domConverter = new SimplePropertyDOMConverter(editor);
   }
   
   /**
    * Get the instance.
    */
   public static VerticalAlignmentProperty getInstance()
   {
      // Only the first call constructs; the editor and converter therefore exist once per
      // application.
      if (null == singletonInstance)
         singletonInstance = new VerticalAlignmentProperty();
      
      return singletonInstance;
   }

   @Override
   public PropertyResolver createResolver() 
   {
      return new TailPropertyResolver(getInstance());
   }

   @Override
   public PropertyDOMConverter getDOMConverter() 
   {
      return domConverter;
   }

   @Override
   public PropertyEditor getEditor() 
   {
      return editor;
   }   

   @Override
   public String getDesignerTooltip() 
   {
      return CONTENT.getTooltip();
   }   
}
