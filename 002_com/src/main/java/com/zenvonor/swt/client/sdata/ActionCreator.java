package com.zenvonor.swt.client.sdata;

import com.zenvonor.swt.client.ui.action.SwtAction;

import java.util.LinkedHashMap;

/**
 * An interface that can create actions for the passed parameters.  An
 * ActionCreator is responsible for parsing the parameters and setting the
 * action's initial values.  The parameters are passed in as an ordered list so
 * the creator can assign each parameter in the correct order.
 *     
 */
public interface ActionCreator {

	/**
	 * Creates a new instance of SwtAction (an action) using parameters in the
	 * ordered list.
	 * @param parameters List of parameters to parse.
	 * @return An instance of SwtAction.
	 */
	public SwtAction createAction(LinkedHashMap<String, Object> parameters);
}
