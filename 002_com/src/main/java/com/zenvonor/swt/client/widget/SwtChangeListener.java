/*
 * Callback that receives a SwtChangeEvent whenever a widget's value changes.
 */
package com.zenvonor.swt.client.widget;

public interface SwtChangeListener {

    void onChange(SwtChangeEvent evt);
}
