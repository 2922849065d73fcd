package com.zenvonor.swt.client.ui;

import com.google.gwt.user.client.History;
import com.google.gwt.user.client.HistoryListener;

import java.util.HashMap;
import java.util.Map;

/**
 * History Manager allows $wnd history mechanisms (Back / Forward button) and the StateManager to be used to manage navigation information together.
 */
public class HistoryManager implements HistoryListener, StateListener {
   /**
    * The history token has the form id=value&id=value, one pair per StateManager ID, e.g.
    * tab=2&grid=5.
    */
   private static final String PARAM_SEPARATOR = "&";
   private static final String PARAM_ASSIGNMENT = "=";
   
   private static final int PARAM_IDX = 0;
   private static final int VALUE_IDX = 1;

   private Map<String, StateManager> m_stateManagers = new HashMap<String, StateManager>();
   /**
    * Last value seen in the history token for each ID, so that only changes are forwarded.
    */
   private Map<String, String> m_lastParamValues     = new HashMap<String, String>();
   
   public HistoryManager() {
      
   }
   
   public void addStateManager(final StateManager stateManager) {
      m_stateManagers.put(stateManager.getID(), stateManager);
      stateManager.addStateListener(this);
   }
   
   public void removeStateManager(final StateManager stateManager) {
      final String stateManagerID = stateManager.getID();
      m_stateManagers.remove(stateManagerID);
      // The last value is dropped too, so a manager added again with this ID gets its next value
      // even if it is unchanged.
      m_lastParamValues.remove(stateManagerID);
      stateManager.removeStateListener(this);
   }

   /**
    * Forwards each changed pair to the StateManager with that ID; a pair with no '=' gets an empty
    * value. Example: with tab=2 last seen, token tab=2&grid=5 calls only grid's setState("5").
    */
   public void onHistoryChanged(final String historyToken) {
      final String[] params = historyToken.split(PARAM_SEPARATOR);
      
      // only take action if we have a history token
      if (historyToken.length() > 0) {
         final int paramCount = params.length;
         
         for(int paramCurr = 0; paramCurr < paramCount; ++paramCurr) {
            final String param = params[paramCurr];
            final String[] paramPair = param.split(PARAM_ASSIGNMENT);
            final String paramID = paramPair[PARAM_IDX];
            final String value = (paramPair.length >= 2) ? paramPair[VALUE_IDX] : "";
            
            // filter out what has changed from the previous values
            final String lastParamValue = m_lastParamValues.get(paramID);
            if ((lastParamValue == null) || (!lastParamValue.equals(value))) {
               // tell the state manager to set it's state using the params
               m_lastParamValues.put(paramID, value);
               // The value is recorded even when no manager has this ID.
               final StateManager stateManager = m_stateManagers.get(paramID);
               if (stateManager != null) {
                  stateManager.setState(value);
               }
            } // if - only filter out duplicates// else - nothing to do here
         } // for - all parameters
   
      } // if - only take action on non empty history token
      // else - nothing to do here
   }

   /**
    * Writes a manager's new state into the history token, replacing its pair when present and
    * different, or appending it. Example: token tab=1 with manager grid set to 5 gives
    * tab=1&grid=5; an empty token gives grid=5.
    */
   public void stateChanged(final StateChangeEvent evt) {
      final String newValue = evt.getToken();
      final StateManager stateManager = (StateManager)evt.getSource();
      final String newParamID = stateManager.getID();
      m_lastParamValues.put(newParamID, newValue);

      // look at the current $wnd token to see if the parameter changed
      final String currHistoryToken = History.getToken();

      // only take action if we have a history token
      if (currHistoryToken.length() > 0) {
         // get each of the parameters
         final String[] params = currHistoryToken.split(PARAM_SEPARATOR);
         final int paramCount = params.length;
         
         // Stops at the first pair whose ID matches; an equal value leaves history unchanged.
         for(int paramCurrIdx = 0; paramCurrIdx < paramCount; ++paramCurrIdx) {
            final String currParam = params[paramCurrIdx];
            final String [] currParamPair = currParam.split(PARAM_ASSIGNMENT);
            final String currParamID = currParamPair[PARAM_IDX];
            String currValue = "";
            if (currParamPair.length >= 2) {
               currValue = currParamPair[VALUE_IDX];
            }
            
            // is it our state manager ID?
            if (currParamID.equals(newParamID)) {
               // yes - only take action if value has changed
               if (!newValue.equals(currValue)) {
                  // create the new token
                  params[paramCurrIdx] = newParamID + PARAM_ASSIGNMENT + newValue;
                  String newHistoryToken = params[0];
                  for (int paramJoinIdx = 1; paramJoinIdx < paramCount; ++paramJoinIdx) {
                     newHistoryToken = newHistoryToken + PARAM_SEPARATOR + params[paramJoinIdx];
                  }
                  
                  // fire the history listener to allow back buttons to navigate
                  History.removeHistoryListener(this);
                  // Made while this listener is detached, so the new token is not fed back into
                  // onHistoryChanged.
                  History.newItem(newHistoryToken);
                  History.addHistoryListener(this);
               } // if
               // else - if we've got the same value then do nothing
               
               // stop processing params
               return;
            }
         } // for
      } // if - only process if we have a history token
      // else - nothing to do here
      
      // if we're here we didn't have the parameter ID in the $wnd token so add it
      final String newHistoryToken = (currHistoryToken.length() > 0) ?
                                          currHistoryToken + PARAM_SEPARATOR + newParamID + PARAM_ASSIGNMENT + newValue :
                                          newParamID + PARAM_ASSIGNMENT + newValue;
                                          
      // fire the history listener to allow back buttons to navigate
      History.removeHistoryListener(this);
      // The same detach around newItem as above.
      History.newItem(newHistoryToken);
      History.addHistoryListener(this);
   }

}
