/*
 * Growable list of PreferenceStoreInfo entries from a layout. The constructor and setter copy the
 * list they are given. addPreferenceStore appends to the stored list, and getPreferenceStores
 * returns that same list, so changes made through it are seen here.
 */
package com.zenvonor.swt.client.ui;

import java.util.ArrayList;
import java.util.List;

/**
 * Conveys the location of the preference stores from a layout. 
 */
public class PreferenceStoresList {
   private List<PreferenceStoreInfo> preferenceStores;
   
   public PreferenceStoresList() {
      this(null);
   }
   
   public PreferenceStoresList(final List<PreferenceStoreInfo> preferenceStores) {
      this.preferenceStores = preferenceStores != null ? new ArrayList<PreferenceStoreInfo>(preferenceStores) : new ArrayList<PreferenceStoreInfo>();
   }
   
   public void setPreferenceStores(final List<PreferenceStoreInfo> preferenceStores) {
      // A null argument keeps the current list, for example the empty list made by the no-argument
      // constructor.
      if (null != preferenceStores) {
         this.preferenceStores = new ArrayList<PreferenceStoreInfo>(preferenceStores);
      } // else leave the existing (initial) list alone
   }
   
   public void addPreferenceStore(final PreferenceStoreInfo preferenceStore) {
      this.preferenceStores.add(preferenceStore);
   }
      
   public List<PreferenceStoreInfo> getPreferenceStores() {
      return preferenceStores;
   }

}
