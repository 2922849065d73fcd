package com.zenvonor.swt.client.ui;

import com.zenvonor.swt.client.portal.communication.IPCCallback;
import com.zenvonor.swt.client.portal.communication.IPCEvent;
import com.zenvonor.swt.client.ui.builder.AbstractSynchronousFeatureModule;
import com.zenvonor.swt.client.ui.builder.InstanceContext;

/**
 * The default FeatureModule for SWT UI apps.
 * When the top-level instance (one without a form ID) is loaded, it subscribes to portlet print requests
 * and copies the root widget into a separate window when one arrives.
 */
public class DefaultSwtUIFeatureModule extends AbstractSynchronousFeatureModule {

   private PrintCallback printCallback;
   
   public DefaultSwtUIFeatureModule() {
      
   }
   
   /**
    * Always returns true, whether or not a subscription was made.
    */
   protected boolean handleInstanceLoaded(final InstanceContext context) {
      // Instances with a form ID are skipped; only a top-level instance subscribes.
      if (!context.getFormID().isEmpty()) {
         return true;
      }
      // Subscribes only once per module, even if more top-level instances load.
      if (null != printCallback) {
         return true;
      }
      
      printCallback = new PrintCallback(context);
      context.getInterPortletCommunicator().subscribe("SWT", "PORTLET", printCallback);
      return true;
   }

   public String getDebugName() {
      return "DefaultSwtUIFeatureModule";
   }
   
   private class PrintCallback implements IPCCallback {
      private final InstanceContext context;
      
      public PrintCallback(final InstanceContext context) {
         this.context = context;
      }

      public void onMessageReceived(final IPCEvent event) {
         // Only PRINT opens the print copy; other actions are ignored.
         if (event.getAction().equals("PRINT")) {
            UIPrintPreviewProvider.getInstance().copyWidgetIntoSeparateWindow(context.getRootWidget());
         }
      }
      
   }
   
}
