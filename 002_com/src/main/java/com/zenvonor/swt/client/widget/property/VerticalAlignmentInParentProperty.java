/*
 * Implements Property directly for the vertical alignment of a widget within its parent, keyed
 * "vAlignInParent". A single lazily created instance holds a vertical-alignment editor and a DOM
 * converter built on that editor. Resolvers are made fresh on each request, and the designer
 * tooltip comes from the VRT_ALIGNPARENT resource.
 */
package com.zenvonor.swt.client.widget.property;

import com.zenvonor.swt.client.customization.Property;
import com.zenvonor.swt.client.customization.PropertyDOMConverter;
import com.zenvonor.swt.client.customization.PropertyEditor;
import com.zenvonor.swt.client.customization.PropertyEditorWidget;
import com.zenvonor.swt.client.customization.PropertyResolver;
import com.zenvonor.swt.client.customization.SimplePropertyDOMConverter;
import com.zenvonor.swt.client.customization.TailPropertyResolver;
import com.zenvonor.swt.client.customization.VerticalAlignmentPropertyEditor;
import com.zenvonor.swt.client.error.SwtErrorStack;
import com.zenvonor.swt.client.resource.DesignerLanguageResources;
import com.zenvonor.swt.client.widget.SwtWidget;

/**
 * Singleton for creating a vertical alignment in parent property
 */
public final class VerticalAlignmentInParentProperty implements Property
{
   /**
    * Constants, objects
    */
   private final static DesignerLanguageResources.PropertyContent CONTENT = DesignerLanguageResources.PropertyContent.VRT_ALIGNPARENT;
   private final PropertyEditor editor;
   private final PropertyDOMConverter domConverter;
   private static VerticalAlignmentInParentProperty singletonInstance;

   /**
    * Ctr
    */
   private VerticalAlignmentInParentProperty()
   {
      // The anonymous subclass overrides getWidget, but it returns whatever super.getWidget
      // produced.
      editor = new VerticalAlignmentPropertyEditor(CONTENT, "vAlignInParent")
      {
         public PropertyEditorWidget getWidget(Property property, SwtWidget swtWidget, SwtErrorStack errorStack)
         {
            PropertyEditorWidget widget = super.getWidget(property, swtWidget, errorStack);
            if (widget instanceof SwtWidget)
            {
            }
            return widget;
         }
      };
      // The converter wraps the same editor instance, so both serve the one property.
      domConverter = new SimplePropertyDOMConverter(editor);
   }
   
   /**
    * Get the instance.
    */
   public static VerticalAlignmentInParentProperty getInstance()
   {
      // Created on the first call; later calls return the same object, which the editor and
      // converter fields belong to.
      if (null == singletonInstance)
         singletonInstance = new VerticalAlignmentInParentProperty();
      
      return singletonInstance;
   }

   @Override
   public PropertyResolver createResolver() 
   {
      // Each call makes a new TailPropertyResolver, always bound to the singleton rather than to
      // this.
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
