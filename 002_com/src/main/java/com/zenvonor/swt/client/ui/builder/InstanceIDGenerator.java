package com.zenvonor.swt.client.ui.builder;

/**
 * Generates IDs for instances. Each call returns the next number of a counter that starts at 1.
 *
 */
public final class InstanceIDGenerator
{
   // the next instance ID to return
   private static int nextInstanceID = 1;

   /**
    * Never instantiated; only the static method is used.
    */
   private InstanceIDGenerator()
   {
   }

   /**
    * Gets a new instance ID.
    *
    */
   public static String getInstanceID()
   {
      // The counter is incremented before the old value is returned. The first call yields "1",
      // the second "2", and so on, shared across all callers.
      nextInstanceID++;
      return Integer.toString(nextInstanceID - 1);
   }
}
