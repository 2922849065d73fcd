/*
 * Holds three lists taken from a layout: external data source definition sources, inline stored
 * top-level data source infos and connection infos. Every constructor and setter copies its
 * argument into a fresh ArrayList and turns null into an empty list, and every getter hands back
 * another copy. So the fields are never null, and a caller editing a passed-in or returned list
 * does not change the holder. Only the lists are copied, not the elements in them.
 */
package com.zenvonor.swt.client.ui;

import com.zenvonor.swt.client.sdata.StoredConnectionInfo;
import com.zenvonor.swt.client.sdata.StoredDataSourceInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Conveys a list of external dsDefSources and a list of portaldataSource objects from the layout. 
 */
public class DataSourcesPropertyValue {
   private List<String> externalDSDefSrcs;
   private List<StoredDataSourceInfo> inlineStoredTopDSInfos;
   private List<StoredConnectionInfo> connectionInfos;
   
   public DataSourcesPropertyValue() {
      // Passing three nulls yields three empty lists.
      this(null, null, null);
   }
   
   public DataSourcesPropertyValue(final List<String> externalDSDefSrcs,
                                   final List<StoredDataSourceInfo> inlineStoredTopDSInfos, 
                                   final List<StoredConnectionInfo> connectionInfos) {
      // Copying here means a later change to the caller's list does not show through.
      this.externalDSDefSrcs = externalDSDefSrcs != null ? new ArrayList<String>(externalDSDefSrcs) : new ArrayList<String>();
      this.inlineStoredTopDSInfos = inlineStoredTopDSInfos != null ? new ArrayList<StoredDataSourceInfo>(inlineStoredTopDSInfos) : new ArrayList<StoredDataSourceInfo>();
      this.connectionInfos = connectionInfos != null ? new ArrayList<StoredConnectionInfo>(connectionInfos) : new ArrayList<StoredConnectionInfo>();
   }
   
   public List<String> getExternalDSDefSrcs() {
      // Returns a copy, so to change the stored list a caller must use the setter.
      return new ArrayList<String>(externalDSDefSrcs);
   }
   
   public void setExternalDSDefSrcs(final List<String> externalDSDefSrcs) {
      // Unlike the setter in PreferenceStoresList, null here replaces the list with an empty one
      // rather than keeping the old list.
      this.externalDSDefSrcs = externalDSDefSrcs != null ? new ArrayList<String>(externalDSDefSrcs) : new ArrayList<String>();
   }
   
   public List<StoredDataSourceInfo> getInlineStoredTopDSInfos() {
      return new ArrayList<StoredDataSourceInfo>(this.inlineStoredTopDSInfos);
   }
   
   public void setInlineStoredTopDSInfos(final List<StoredDataSourceInfo> inlineStoredTopDSInfos) {
      this.inlineStoredTopDSInfos = inlineStoredTopDSInfos != null ? new ArrayList<StoredDataSourceInfo>(inlineStoredTopDSInfos) : new ArrayList<StoredDataSourceInfo>();
   }
   
   public List<StoredConnectionInfo> getConnectionInfos() {
      return new ArrayList<StoredConnectionInfo>(connectionInfos);
   }
   
   public void setConnectionInfos(final List<StoredConnectionInfo> connectionInfos) {
      this.connectionInfos = connectionInfos != null ? new ArrayList<StoredConnectionInfo>(connectionInfos) : new ArrayList<StoredConnectionInfo>();
   }
}
