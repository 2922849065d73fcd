package com.zenvonor.swt.client.ui.builder;

/**
 * All listeners of this interface should react when an instance context is loaded into runtime memory.
 *
 */
public interface InstanceListener
{
   /**
    * Called when an instance context has been loaded into runtime memory.
    *
    * @param event the InstanceEvent that contains the loaded context.
    */
   public void onLoad(InstanceEvent event);
}
