/*
 * Marker interface extending SwtWidget and adding no members.
 */
package com.zenvonor.swt.client.widget;

public interface SwtDataWidget extends SwtWidget {

}
