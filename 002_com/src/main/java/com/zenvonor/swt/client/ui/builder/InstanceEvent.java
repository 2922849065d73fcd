package com.zenvonor.swt.client.ui.builder;

import java.util.EventObject;

/**
 * Defines an event whose signature represents that an InstanceContext has been loaded into runtime memory. Contains
 * data about which InstanceContext has been loaded.
 *
 */
public class InstanceEvent extends EventObject
{
   // the serialization version of this class
   private static final long serialVersionUID = 3413863462773825168L;

   // the loaded context
   private InstanceContext context;

   /**
    * Constructs a new InstanceEvent object
    *
    */
   public InstanceEvent(InstanceContext source)
   {
      // EventObject throws IllegalArgumentException for a null source, so every event carries a
      // context.
      super(source);
      // The context is also kept as a typed field so getContext() needs no cast of getSource().
      this.context = source;
   }

   /**
    * Gets the loaded context.
    *
    */
   public InstanceContext getContext()
   {
      return context;
   }
}
