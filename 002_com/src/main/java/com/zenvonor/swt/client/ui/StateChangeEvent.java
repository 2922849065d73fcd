package com.zenvonor.swt.client.ui;

import java.util.EventObject;

/**
 * Indicates that the state of the source (StateManager) has changed.
 */
public class StateChangeEvent extends EventObject {
   private static final long serialVersionUID = -568886877925354034L;
   private String m_token;

   /**
    * The source must be a StateManager, since HistoryManager casts it; the token is the new state.
    */
   public StateChangeEvent(final Object source, final String token) {
    super(source);
    m_token = token;
   }
   
   public String getToken() {
      return m_token;
   }
}
