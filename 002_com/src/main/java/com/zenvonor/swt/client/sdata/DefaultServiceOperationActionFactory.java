/*
 * Maps four action type names to creators that build actions for invoking service operations and
 * showing reports; an unknown type yields null. Each action resolves its operation from the
 * datasourceID parameter in its constructor and throws IllegalArgumentException at once if the ID
 * is missing or unknown, so misconfiguration surfaces at creation rather than at execution. On
 * execute, a callback pushes the response diagnoses onto the context's error stack. The report
 * callbacks then read a URL from the response and replace the page, open a new window or ask the
 * portal for a portlet.
 */
package com.zenvonor.swt.client.sdata;

import com.google.gwt.user.client.Window;
import com.zenvonor.swt.client.log.ClientLogManager;
import com.zenvonor.swt.client.portal.communication.IPCManager;
import com.zenvonor.swt.client.resource.SystemLanguageResources;
import com.zenvonor.swt.client.ui.action.AbstractSwtAction;
import com.zenvonor.swt.client.ui.action.SwtAction;
import com.zenvonor.swt.client.ui.action.SwtActionFactory;
import com.zenvonor.swt.client.ui.builder.InstanceContext;
import com.zenvonor.swt.client.util.ClientMiscUtils;
import com.zenvonor.swt.client.widget.SwtProgressListener;
import com.zenvonor.swt.client.widget.SwtWidget;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A default action factory used to create actions that invoke service operations.  Note that
 * all params passed to the create action method should not be null and at least have an empty
 * map instance.
 */
public class DefaultServiceOperationActionFactory implements SwtActionFactory
{
	public static final String ACTION_INVOKE_SERVICE = "invokeService";
	public static final String ACTION_GET_SERVICE_DEFAULTS = "getServiceDefaults";
	public static final String ACTION_SHOW_REPORT = "showReport";
	public static final String ACTION_SHOW_REPORT_REPLACEURL = "showReportReplaceURL";

	/**
	 * The name of the parameter 'datasourceID' used for action parameters.
	 */
	public static final String PARAM_SERVICEOP_DSID = "datasourceID";

	/**
	 * The name of the parameter 'preferredInvocationMode' used for action parameters.
	 */
	public static final String PARAM_PREFERRED_INVOCATION_MODE = "preferredInvocationMode";

	/**
	 * The name of the parameter 'progressWidgetID' used for action parameters.
	 */
	public static final String PARAM_PROGRESS_WIDGETID = "progressWidgetID";

	/**
	 * The name of the parameter used to support getting the response URL property name from
	 * the operation data.
	 */
	public static final String PARAM_REPORT_URL_PROPERTY = "responseReportURLProperty";

	/**
	 * The name of the parameter used to set the report title. Default if not set is 'Report'.
	 */
	public static final String PARAM_REPORT_TITLE = "reportTitle";

	/**
	 * Returned directly by getActionTypes and read-only, so callers cannot change the advertised
	 * types; its entries match the keys the constructor registers.
	 */
	private static final List<String> ACTION_TYPES;

	static
	{
		List<String> actionTypes = new ArrayList<String>();

		actionTypes.add(ACTION_INVOKE_SERVICE);
		actionTypes.add(ACTION_GET_SERVICE_DEFAULTS);
		actionTypes.add(ACTION_SHOW_REPORT);
		actionTypes.add(ACTION_SHOW_REPORT_REPLACEURL);

		ACTION_TYPES = Collections.unmodifiableList(actionTypes);
	}

	/**
	 * Keyed by action type. Each creator holds no state apart from the replace-URL flag, so one
	 * instance per type serves every call.
	 */
	private Map<String, ActionCreator> actionCreators = new HashMap<String, ActionCreator>();

	public DefaultServiceOperationActionFactory()
	{
		super();

		actionCreators.put(ACTION_INVOKE_SERVICE, new InvokeServiceActionCreator());
		actionCreators.put(ACTION_SHOW_REPORT, new ShowReportActionCreator(false));
		actionCreators.put(ACTION_SHOW_REPORT_REPLACEURL, new ShowReportActionCreator(true));
		actionCreators.put(ACTION_GET_SERVICE_DEFAULTS, new GetServiceDefaultsActionCreator());
	}

	@Override
	public String getDebugName()
	{
		return "Default Service Operation Action Factory";
	}

	@Override
	public SwtAction getAction(InstanceContext context, String actionType,
			LinkedHashMap<String, Object> params)
	{
		// An unrecognized action type yields null rather than an exception, leaving the caller to
		// decide how to treat it.
		ActionCreator actionCreator = actionCreators.get(actionType);

		if (actionCreator == null)
		{
			return null;
		}

		return actionCreator.createAction(context, params);
	}

	@Override
	public Collection<String> getActionTypes()
	{
		return ACTION_TYPES;
	}

	private interface ActionCreator
	{
		public SwtAction createAction(InstanceContext context, LinkedHashMap<String, Object> params);
	}

	private static class InvokeServiceActionCreator implements ActionCreator
	{
		@Override
		public SwtAction createAction(InstanceContext context, LinkedHashMap<String, Object> params)
		{
			return new InvokeServiceAction(context, params);
		}
	}

	/**
	 * Shared base for actions that invoke an operation. The constructor validates and resolves the
	 * operation, the invocation mode and the optional progress listener once, and subclasses only
	 * choose the callback.
	 */
	private static abstract class AbstractInvokeAction extends AbstractSwtAction
	{
		private final ServiceOperation operation;
		private final ServiceInvocationPreferredMode preferredMode;
		private final SwtProgressListener progressListener;

		public AbstractInvokeAction(String actionName, InstanceContext context,
				LinkedHashMap<String, Object> params)
		{
			super(context, params);

			// Used only to name the action in error messages.
			String safeActionName = null != actionName ? actionName : "[unknown]";
			// Parameter values are cast to String, so a non-string value causes a
			// ClassCastException here.
			String operationID = (String)super.getParams().get(PARAM_SERVICEOP_DSID);

			if ((null == operationID) || operationID.isEmpty())
			{
				throw new IllegalArgumentException("You have not specified a value for the '"
						+ PARAM_SERVICEOP_DSID
						+ "' parameter of the '"
						+ safeActionName + "' action.");
			}

			this.operation =  super.getContext().getServiceOperation(operationID);

			if (null == operation)
			{
				throw new IllegalArgumentException("The service operation specified for the '"
						+ PARAM_SERVICEOP_DSID + "' parameter does not exist.");
			}

			String preferredModeName = (String)super.getParams().get(PARAM_PREFERRED_INVOCATION_MODE);

			// The mode name is null when the parameter is absent; fromName decides which mode
			// results.
			this.preferredMode = ServiceInvocationPreferredMode.fromName(preferredModeName);

			String progressWidgetID = (String)super.getParams().get(PARAM_PROGRESS_WIDGETID);

			// The progress widget is optional. When one is named, it must exist among the
			// context's widgets and implement SwtProgressListener; otherwise construction fails
			// with a message naming the action and the ID.
			if ((null != progressWidgetID) && !progressWidgetID.isEmpty())
			{
				SwtWidget progressWidget = super.getContext().getWidgets().get(progressWidgetID);

                if (null == progressWidget)
                {
                	throw new IllegalArgumentException("The '" +
                					safeActionName +
                					"' action's '" +
                					PARAM_PROGRESS_WIDGETID +
                					"' parameter had a value of '" +
                					progressWidgetID +
                					"' but there was no widget with that ID.");
                }
                else if (!(progressWidget instanceof SwtProgressListener))
                {
                	throw new IllegalArgumentException("The '" +
                					safeActionName +
                					"' action's '" +
                					PARAM_PROGRESS_WIDGETID +
                					"' parameter had a value of '" +
                					progressWidgetID +
                					"' but that widget was not of type " + SwtProgressListener.class.getName() + ".");

                }
                else
                {
                	this.progressListener = (SwtProgressListener)progressWidget;
                }
			}
			else
			{
				this.progressListener = null;
			}
		}

		@Override
		public void execute(LinkedHashMap<String, Object> params)
		{
			// Both subclasses here return a callback, so the fallback below matters only for a
			// subclass that returns null.
			ServiceOperationCallback callback = createCallback();

			if (null == callback)
			{
				callback = new InvokeServiceOperationCallback(super.getContext());
			}

			this.operation.invoke(this.preferredMode, this.progressListener, callback);
		}

		protected abstract ServiceOperationCallback createCallback();
	}

	private static class InvokeServiceAction extends AbstractInvokeAction
	{
		public InvokeServiceAction(InstanceContext context, LinkedHashMap<String, Object> params)
		{
			super("invokeService", context, params);
		}

		@Override
		protected ServiceOperationCallback createCallback()
		{
			return new InvokeServiceOperationCallback(super.getContext());
		}
	}

	/**
	 * Callback for plain invocations and defaults requests: on success it logs and copies the
	 * event's diagnoses onto the context's error stack.
	 */
	private static class InvokeServiceOperationCallback extends AbstractServiceOperationCallback
	{
		public InvokeServiceOperationCallback(InstanceContext context)
		{
			super(context.getErrorStack());
		}

		@Override
		public void onSuccess(ServiceOperationEvent event)
		{
			ClientLogManager.info("Service operation's invocation finished successfully.");

			super.addDiagnosesToErrorStack(event);
		}
	}

	private static class GetServiceDefaultsActionCreator implements ActionCreator
	{
		@Override
		public SwtAction createAction(InstanceContext context, LinkedHashMap<String, Object> params)
		{
			return new GetServiceDefaultsAction(context, params);
		}
	}

	/**
	 * Fetches the operation's default values instead of invoking it. It validates datasourceID
	 * like the invoke actions but takes no mode or progress parameters.
	 */
	private static class GetServiceDefaultsAction extends AbstractSwtAction
	{
		private final ServiceOperation operation;

		public GetServiceDefaultsAction(InstanceContext context,
				LinkedHashMap<String, Object> params)
		{
			super(context, params);

			String operationID = (String)super.getParams().get(PARAM_SERVICEOP_DSID);

			if ((null == operationID) || operationID.isEmpty())
			{
				throw new IllegalArgumentException("You have not specified a value for the '"
						+ PARAM_SERVICEOP_DSID
						+ "' parameter of the '"
						+ ACTION_GET_SERVICE_DEFAULTS + "' action.");
			}

			this.operation =  super.getContext().getServiceOperation(operationID);

			if (null == operation)
			{
				throw new IllegalArgumentException("The service operation specified for the '"
						+ PARAM_SERVICEOP_DSID + "' parameter does not exist.");
			}
		}

		@Override
		public void execute(LinkedHashMap<String, Object> params)
		{
			this.operation.getDefaults(new InvokeServiceOperationCallback(super.getContext()));
		}
	}

	private static class ShowReportActionCreator implements ActionCreator
	{
		/**
		 * True for showReportReplaceURL, which makes the callback replace the current page instead
		 * of opening the report elsewhere.
		 */
		boolean bReplaceURL = false;

		ShowReportActionCreator(boolean bReplaceURL)
		{
			this.bReplaceURL = bReplaceURL;
		}

		@Override
		public SwtAction createAction(InstanceContext context, LinkedHashMap<String, Object> params)
		{
			return new ShowReportAction(context, params,bReplaceURL);
		}
	}

	private static class ShowReportAction extends AbstractInvokeAction
	{
		private static final String DEFAULT_RESPONSE_URL_PROPERTYNAME = "responseURL";

		private final String responseReportURLProperty;
		private final String reportTitle;
		private final boolean bReplaceURL;

		public ShowReportAction(InstanceContext context, LinkedHashMap<String, Object> params,
				boolean bReplaceURL)
		{
			// Both report variants pass showReport as the name, so error messages from the replace
			// variant also say showReport.
			super(ACTION_SHOW_REPORT, context, params);

			this.reportTitle = (String)super.getParams().get(PARAM_REPORT_TITLE);
			this.bReplaceURL = bReplaceURL;

			String reportURLPropertyParamValue = (String)super.getParams().get(PARAM_REPORT_URL_PROPERTY);

			// An absent or empty property name falls back to "responseURL", and the report URL is
			// then read from that property of the response.
			if ((null == reportURLPropertyParamValue) || reportURLPropertyParamValue.isEmpty())
			{
				responseReportURLProperty = DEFAULT_RESPONSE_URL_PROPERTYNAME;
			}
			else
			{
				responseReportURLProperty = reportURLPropertyParamValue;
			}
		}

		@Override
		protected ServiceOperationCallback createCallback()
		{
			return new ShowReportOperationCallback(super.getContext(), responseReportURLProperty, reportTitle, bReplaceURL);
		}
	}

	/**
	 * Turns a successful report operation into a displayed report. It validates the URL property
	 * step by step and stops at the first problem through reportError.
	 */
	private static class ShowReportOperationCallback extends AbstractServiceOperationCallback
	{
		private static final String ONSUCCESS_ERROR_MSG_START = "The report was not shown because the report generation " +
                                                "service operation's response ";

		private final InstanceContext context;
		private final String responseReportURLProperty;
		private final String reportTitle;
		private final boolean bReplaceURL;

		public ShowReportOperationCallback(InstanceContext context,
								String responseReportURLProperty, String reportTitle, boolean bReplaceURL)
		{
			super(context.getErrorStack());

			this.context = context;
			this.bReplaceURL = bReplaceURL;
			// The title is used only in the portal message; null becomes "Report".
			this.reportTitle = null != reportTitle ? reportTitle : "Report";
			this.responseReportURLProperty = null != responseReportURLProperty ? responseReportURLProperty : "";
		}

		/**
		 * Logs the detail at info level and puts one fixed localized report error on the error
		 * stack, so the user sees the same message whatever the cause.
		 */
		private void reportError(String logMessage)
		{
			if (null != logMessage)
			{
				ClientLogManager.info(logMessage);
			}
			
			getErrorStack().putError(SystemLanguageResources.SDataContent.REPORT_ERROR.getValue());
		}

		@Override
		public void onSuccess(ServiceOperationEvent event)
		{
			ClientLogManager.info("Report generation service operation's invocation finished successfully.");
			ClientLogManager.info("About to get the report URL information from the response.");

			// Diagnoses are added before the URL checks, so they reach the error stack even when
			// no report is shown.
			super.addDiagnosesToErrorStack(event);

			EntityData responseData = event.getResponseData();

			if (null == responseData)
			{
				reportError(ONSUCCESS_ERROR_MSG_START + "was empty.");
				return;
			}

			Object reportURLValueObj = responseData.getProperty(responseReportURLProperty);

			if (null == reportURLValueObj)
			{
				reportError(ONSUCCESS_ERROR_MSG_START + "did not contain a '"+
							responseReportURLProperty + "' property value.");
				return;
			}

			// Example: a property holding a number fails here, while "" passes this check and is
			// caught by the empty check below.
			if (!(reportURLValueObj instanceof String))
			{
				reportError(ONSUCCESS_ERROR_MSG_START + "had a '" +
							responseReportURLProperty + "' property value that was not a string.");
				return;
			}

			String reportURL = (String)reportURLValueObj;

			if (reportURL.isEmpty())
			{
				reportError(ONSUCCESS_ERROR_MSG_START + "had a '" +
						responseReportURLProperty + "' property value was empty.");
				return;
			}

			try
			{
				// Used only when the URL is not replaced. A null or empty ID means standalone, and
				// the report opens in a new window. Otherwise the portal is asked to open a
				// portlet with the title and URL joined by "|", for example "Report|/reports/42".
				String portletCommunicationID = this.context.getPortletCommunicationID();

				if (bReplaceURL)
				{
				    // Loads the report in place of the current page without adding a history
				    // entry.
				    Window.Location.replace(reportURL);
				}
				else
				{
					// determine whether the application is standalone or running under portal communication ID
					boolean bStandAlone = (null == portletCommunicationID) || portletCommunicationID.isEmpty();
					if (bStandAlone)
					{
						Window.open(reportURL, "_blank", "");
					}
					else
					{ // instruct the portal that we want to open a new portlet
					  // for the given report URL
						this.context.getInterPortletCommunicator().publish("SWT", "PORTAL", IPCManager.PortletAction.OPEN_URL_PORTLET.getName(), this.reportTitle + "|" + reportURL);
					}
				}
			} 
			catch (Exception e)
			{
				// Any exception from opening the window or publishing is reported the same way,
				// with the URL and the exception's message included in the log text.
				reportError(ONSUCCESS_ERROR_MSG_START + "had a '" + responseReportURLProperty + 
				            "' property value of '" + reportURL + 
				            "' that could not be opened as a URL. Error: '" + 
				            ClientMiscUtils.getSafeExceptionMessage(e) + "'");
			}
		}
	}
}
