/*
 * Marker interface that joins EventListener and BeforeFocusListener into one type and adds no
 * methods.
 */
package com.zenvonor.swt.client.widget;

import java.util.EventListener;

public interface HandlesWidgetBeforeFocusEvents extends EventListener, BeforeFocusListener {
}
