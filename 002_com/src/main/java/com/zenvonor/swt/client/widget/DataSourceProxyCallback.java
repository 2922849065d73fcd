/*
 * A completion contract with two no-argument notifications, onDone and onError. Neither passes on
 * a result or a cause.
 */
package com.zenvonor.swt.client.widget;

public interface DataSourceProxyCallback {
  public void onDone();
  public void onError();
}
