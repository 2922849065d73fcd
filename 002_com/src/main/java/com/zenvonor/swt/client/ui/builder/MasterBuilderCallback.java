/*
 * Notifies the caller whether a master UI build finished or failed.
 */
package com.zenvonor.swt.client.ui.builder;

public interface MasterBuilderCallback
{

   void onDone();

   void onError();

}
