package com.zenvonor.swt.client.ui;

/**
 * A StateManager provides functionality, via StateChangeEvent, of what conditions to set.
 */
public interface StateManager {

   /**
    * Used as the key in the history token, so it must not contain & or =.
    */
   public String getID();
   public void addStateListener(final StateListener listener);
   public void removeStateListener(final StateListener listener);
   /**
    * Receives the value from the history token, or "" when the pair has none.
    */
   public void setState(final String state);
}
