/*
 * Immutable holder for one preference store ID taken from a layout.
 */
package com.zenvonor.swt.client.ui;

/**
 * Conveys the location of the preference store from the layout. 
 */
public class PreferenceStoreInfo {
   private final String preferenceStoreID;
   public PreferenceStoreInfo(final String preferenceStoreID)  {
      // An ID that is null or empty is rejected at construction, so getPreferenceStoreID never
      // returns either.
      if ((null == preferenceStoreID) || (preferenceStoreID.isEmpty())) {
         throw new IllegalArgumentException("You must specify a value for the id of the PreferenceStore.");
      }
      this.preferenceStoreID = preferenceStoreID;
   }
   
   public String getPreferenceStoreID() {
      return this.preferenceStoreID;
   }
}
