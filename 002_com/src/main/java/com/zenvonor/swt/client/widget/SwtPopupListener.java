package com.zenvonor.swt.client.widget;

import com.google.gwt.user.client.ui.Widget;

import java.util.EventListener;

/**
 * This Listener is used by composite classes of 
 * SwtPopupForm to reference PopupListeners from 
 * SwtPopupForm. You can add the equivalent of a 
 * normal PopupListener but know from the <sender>
 * that its coming from the SwtPopupForm to the 
 * normal handler.
 */
public interface SwtPopupListener
    extends EventListener
{
  /**
   * Sender is the SwtPopupForm, not the inner dialog; autoClosed passes on the flag from the
   * underlying close notification.
   */
  public void onPopupClosed(Widget sender, boolean autoClosed); 
}
