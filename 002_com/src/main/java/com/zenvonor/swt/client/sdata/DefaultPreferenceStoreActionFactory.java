/*
 * Creates the two preference store actions, moveToDefault and updateDefault, for the action
 * framework. getAction picks the action class by type name; each action's constructor resolves the
 * preference store named by its preferencestoreID parameter through the instance context and fails
 * at once if the id is missing, empty or unknown. execute then forwards to that store, passing the
 * optional callback taken from the parameters of that same call.
 */
package com.zenvonor.swt.client.sdata;

import com.zenvonor.swt.client.ui.action.AbstractSwtAction;
import com.zenvonor.swt.client.ui.action.SwtAction;
import com.zenvonor.swt.client.ui.action.SwtActionFactory;
import com.zenvonor.swt.client.ui.builder.InstanceContext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DefaultPreferenceStoreActionFactory implements SwtActionFactory
{
	/**
	 * Holds the same names as the two ACTION_ constants below; getActionTypes hands out this
	 * unmodifiable list, so callers cannot alter it.
	 */
	private static final List<String> ACTION_TYPES;
	static
	{
		List<String> actionTypes = new ArrayList<String>();
		actionTypes.add("moveToDefault");
		actionTypes.add("updateDefault");
		ACTION_TYPES = Collections.unmodifiableList(actionTypes);
	}

	public static final String ACTION_MOVETODEFAULT = "moveToDefault";
	public static final String ACTION_UPDATEDEFAULT = "updateDefault";

	public static final String PARAM_CALLBACK = "callback";

	/**
	 * Runs the store's update, reporting to the callback given at execute time.
	 */
	private class UpdateAction extends AbstractSwtAction
	{
		private DataRequestCallback callback;
		private PreferenceStore prefStore;

		public UpdateAction(InstanceContext context, LinkedHashMap<String, Object> params)
		{
			super(context, params);

			// A non-String value here throws ClassCastException before any check.
			String prefStoreID = (String)super.getParams().get("preferencestoreID");

			if ((null != prefStoreID) && !prefStoreID.isEmpty())
			{
				this.prefStore = context.getPreferenceStore(prefStoreID);

				if (this.prefStore == null)
				{
					throw new IllegalArgumentException("The data source specified for the preferencestoreID parameter does not exist.");
				}
			}
			else
			{
				throw new IllegalArgumentException("You have not specified a value for the preferencestoreID parameter for the updateDefault action.");
			}
		}

		@Override
		public void execute(LinkedHashMap<String, Object> params)
		{
			// Each call reports to the callback passed with it, or to none.
			this.callback = getCallbackParam(params);

			this.prefStore.update(this.callback);
		}
	}

	/**
	 * Asks the store to move its preferences to the default, identified by ids built once at
	 * construction.
	 */
	private class MoveToDefaultAction extends AbstractSwtAction
	{
		private String uiPrefStoreApplicationId;
		private String uiPrefStoreObjectId;
		private PreferenceStore prefStore;
		private DataRequestCallback callback;

		public MoveToDefaultAction(InstanceContext context, LinkedHashMap<String, Object> params)
		{
			super(context, params);

			String prefStoreID = (String)super.getParams().get("preferencestoreID");
			if ((null != prefStoreID) && !prefStoreID.isEmpty())
			{
				this.prefStore = context.getPreferenceStore(prefStoreID);

				if (this.prefStore == null)
				{
					throw new IllegalArgumentException("The data source specified for the preferencestoreID parameter does not exist.");
				}

				// cache some values from the context to help move the server-side preferences
				// application id: "<definition id>-<preference store id>"
				// object id: the instance's portlet object id
				this.uiPrefStoreApplicationId = context.getDefinitionID() + "-" + prefStoreID;
				// Example for the application id above: definition id "dash" and store id "prefs"
				// give "dash-prefs".
				this.uiPrefStoreObjectId = context.getPortletObjectID();
			}
			else
			{
				throw new IllegalArgumentException("You have not specified a value for the preferencestoreID parameter for the moveToDefault action.");
			}
		}

		@Override
		public void execute(LinkedHashMap<String, Object> params)
		{
			// The callback field is overwritten on each call, so it holds only the latest one.
			this.callback = getCallbackParam(params);

			this.prefStore.moveToDefault(this.uiPrefStoreApplicationId, this.uiPrefStoreObjectId, this.callback);
		}
	}

	/**
	 * Returns null when params is null or has no callback entry, so callers may leave it out; a
	 * value of any other type throws IllegalArgumentException rather than being ignored.
	 */
	private DataRequestCallback getCallbackParam(Map<String, Object> params)
	{
		if (params == null)
		{
			return null;
		}

		Object temp = params.get(PARAM_CALLBACK);

		if (temp == null)
		{
			return null;
		}

		if (!(temp instanceof DataRequestCallback))
		{
			throw new IllegalArgumentException("The parameter callback must be of type " + DataRequestCallback.class.getName());
		}

		DataRequestCallback callback = (DataRequestCallback) temp;
		return callback;
	}

	@Override
	public SwtAction getAction(InstanceContext context, String actionType, LinkedHashMap<String, Object> params)
	{
		SwtAction retVal = null;

		// A null actionType throws NullPointerException here; an unknown type matches neither
		// branch and null is returned.
		if (actionType.equals(ACTION_MOVETODEFAULT))
		{
			retVal = new MoveToDefaultAction(context, params);
		}
		else
		if (actionType.equals(ACTION_UPDATEDEFAULT))
		{
			retVal = new UpdateAction(context, params);
		}

		return retVal;
	}

	@Override
	public Collection<String> getActionTypes()
	{
		return ACTION_TYPES;
	}

	@Override
	public String getDebugName()
	{
		return "Default PreferenceStore Action Factory";
	}
}
