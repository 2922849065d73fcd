package com.zenvonor.swt.client.sdata.datasource;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs actions one at a time in the order they were appended. The action at the head of the list
 * is the one running.
 */
public class DataSourceActionList
{
    private List<DataSourceAction> actionList = new ArrayList<DataSourceAction>();
    
    /**
     * Add a new action to the list and if this is the first in the list start the action.
     * 
     * @param action -  action to add to the list
     */
    public void appendAction(DataSourceAction action)
    {
        actionList.add(action);
        // Only an action appended to an empty list starts here. Later ones wait for
        // removeCurrentActionAndExecuteNext.
        if(actionList.size() == 1) 
        {
            action.actionStart();
        }
    }
    
    /**
     * Removes the top action and starts the next action in the list.
     */ 
    public void removeCurrentActionAndExecuteNext()
    {
          // Throws if the list is already empty.
          actionList.remove(0);
          if (actionList.size() > 0) 
          {
             actionList.get(0).actionStart();
          }
          
    }
   
    
    /**
     * Get the action at the index, does not remove it. 
     * 
     * @param index - index where to get the action
     * 
     * @return the action at the specified index.
     */ 
    public DataSourceAction get(int index)
    {
        return actionList.get(index);
    } 
    
    public int size()
    {
        return actionList.size();
    }
}
