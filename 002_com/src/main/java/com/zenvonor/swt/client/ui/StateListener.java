package com.zenvonor.swt.client.ui;

/**
 * StateListener listens for any changes to StateManager.
 */
public interface StateListener {

   /**
    * Called by a StateManager after its state changes; the event carries the new token.
    */
   public void stateChanged(final StateChangeEvent evt);
}
