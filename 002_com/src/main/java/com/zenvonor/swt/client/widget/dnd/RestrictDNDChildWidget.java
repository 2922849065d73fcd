package com.zenvonor.swt.client.widget.dnd;

/**
 * Used for restricting child widgets from being dropped within a drop controller.
 * 
 */
public interface RestrictDNDChildWidget {
    /**
     * Return <b>true</b> if this widget is allowed to be a drop target for other widgets.
     * 
     * @return a boolean representing whether the widget can be drop other widget or not.
     */
    boolean isAllowDNDWidgetToDrop();
}
