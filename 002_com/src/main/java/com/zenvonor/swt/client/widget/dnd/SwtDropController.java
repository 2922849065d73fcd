package com.zenvonor.swt.client.widget.dnd;

/**
 * Drop controllers that can be used by a swt widget should implement this interface.
 * 
 */
public interface SwtDropController {
    /**
     * @return the form ID of this drop controller
     */
    String getFormID();
}
