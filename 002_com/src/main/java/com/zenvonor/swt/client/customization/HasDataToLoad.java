package com.zenvonor.swt.client.customization;

/**
 * Marks an object that has data to load.
 */
public interface HasDataToLoad {
  /**
   * If data is loaded then true.
   *
   * @return true if data is loaded, false otherwise
   */
  boolean isDataLoaded();
}
