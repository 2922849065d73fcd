package com.zenvonor.swt.client.ui.action;

/**
 * Interface used to provide callbacks that can be used to execute code while
 * an action is in-progress. For example: using this interface you could create
 * a modal dialog for the period of time that an action is in-progress, making
 * sure that the user couldn't activate multiple actions at once and
 * inadvertently cause problems.
 */
public interface SwtActionListener {

    /**
     * Method that will be called on interested listeners when an action is
     * handled to completion.
     * 
     * @param evt This event that contains information on the action that was
     *            executed.
     */
    void actionComplete(SwtActionEvent evt);
    
}
