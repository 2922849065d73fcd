package com.zenvonor.swt.client.util;

import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.Widget;
import com.zenvonor.swt.client.error.SwtErrorStack;
import com.zenvonor.swt.client.log.ClientLogManager;
import com.zenvonor.swt.client.log.HasDebugName;
import com.zenvonor.swt.client.portal.communication.IPCEndPoint;
import com.zenvonor.swt.client.portal.communication.IPCManager;
import com.zenvonor.swt.client.sdata.SDataDiagnosis;
import com.zenvonor.swt.client.ui.builder.InstanceContext;
import com.zenvonor.swt.client.ui.builder.URLKey;

import java.util.List;

/** 
 * This class defines a collection of convenience methods that would otherwise be
 * cloned across the system in several subsystems.
 */
public final class ClientMiscUtils
{
	private ClientMiscUtils()
	{
		// Static class, only
	}

	/**
	 * @return the passed class name in its short form (no package name)
	 */
	public static String getShortClassName(Class<?> theClass)
	{
		// With no package, lastIndexOf gives -1 and substring(0) returns the whole name.
		// "com.a.Foo" gives "Foo"; a nested "com.a.Outer$Inner" gives "Outer$Inner".
		String longClassName = theClass.getName();
		int idx = longClassName.lastIndexOf('.');
		return longClassName.substring(idx + 1);
	}

	/**
	 * Adds the passed error message to the passed errorStack.  Also, logs
	 * the same message.
	 * @param errorStack the stack to which to add the message
	 * @param msg the error message to add and log
	 */
	@Deprecated
	public static void addErrorToStackAndLog(SwtErrorStack errorStack, String msg)
	{
		// Logs with no category and no exception.
		addErrorToStackAndLog(errorStack, msg, null, null);
	}

	/**
	 * Adds the passed error message to the passed errorStack.  Also, logs
	 * the same message.
	 * @param errorStack the stack to which to add the message
	 * @param msg the error message to add and log
	 * @param category the message category to be used for logging the message
	 * @param t an exception to be logged with the error message
	 */
	@Deprecated
	public static void addErrorToStackAndLog(SwtErrorStack errorStack, String msg, String category, Throwable t)
	{
		// The message is always logged, even when it cannot be added to a stack.
		if (null == t)
		{
			ClientLogManager.severe(msg, category);
		}
		else
		{
			ClientLogManager.severe(msg, category, t);
		}
		// A null stack is not an error: the message is only logged, plus a warning.
		if (null != errorStack)
		{
			errorStack.putError(msg);
		}
		else
		{
			ClientLogManager.warning("addErrorToStackAndLog did not add the error to a null stack.");
		}
	}

	/**
	 * Adds the passed SData diagnoses to the passed errorStack.  Also, logs
	 * the underlying error message for each diagnosis.
	 * @param errorStack the stack to which to add the diagnoses
	 * @param diagnoses the diagnoses to add to the stack and log
	 */
	public static void addSDataErrorsToStackAndLog(SwtErrorStack errorStack, List<SDataDiagnosis> diagnoses)
	{
		// With a null stack or a null list, nothing is added and no diagnosis messages are logged;
		// only a warning is written. Otherwise the whole list is added before each message is
		// logged.
		if (null != errorStack)
		{
			if (null != diagnoses)
			{
				errorStack.putSDataDiagnoses(diagnoses);

				for (SDataDiagnosis diagnosis : diagnoses)
				{
					ClientLogManager.severe(diagnosis.getMessage());
				}
			}
			else
			{
				ClientLogManager.warning("addSDataErrorsToStackAndLog got a null diagnoses list.");
			}
		}
		else
		{
			ClientLogManager.warning("addSDataErrorsToStackAndLog did not add the diagnoses to a null stack.");
		}
	}

	/**
	 * @param exc exception object from which to retrieve a message
	 * @return the non-null, non-empty message of exc
	 */
	public static String getSafeExceptionMessage(Throwable exc)
	{
		String messageToUse;
		// Never returns null or empty. Placeholder text stands in for a null exception or a
		// missing message.
		if (null == exc)
		{
			messageToUse = "<null exception object>";
		}
		else
		{
			String excMessage = exc.getMessage();
			if (null == excMessage || excMessage.isEmpty())
			{
				messageToUse = "<exception object without a message>";
			}
			else
			{
				messageToUse = excMessage;
			}
		}
		return messageToUse;
	}

	/**
	 * @param obj object from which to retrieve a debug name
	 * @return the non-null, non-empty debug name of obj
	 */
	public static String getSafeDebugName(HasDebugName obj)
	{
		// Same rule as getSafeExceptionMessage, applied to debug names.
		String debugNameToUse;
		if (null == obj)
		{
			debugNameToUse = "<null HasDebugName object>";
		}
		else
		{
			String debugName = obj.getDebugName();
			if (null == debugName || debugName.isEmpty())
			{
				debugNameToUse = "<unspecified>";
			}
			else
			{
				debugNameToUse = debugName;
			}
		}
		return debugNameToUse;
	}

	/**
	 * Opens up a browser window to show the specified topic.
	 * @param webHelpPath - base path of the web help
	 * @param helpTopic - path of the topic in the help system
	 */
	public static void openHelpWindow(String webHelpPath, String helpTopic)
	{
		// Silently does nothing when either value is null or empty.
		if (null == webHelpPath || webHelpPath.isEmpty())
			return;
		if (null == helpTopic || helpTopic.isEmpty())
			return;
		URLKey key = URLKey.createKeyForHelp(webHelpPath, helpTopic);
		// "_blank" opens the topic in a new browser window; the empty string requests no window
		// features.
		Window.open(key.toString(), "_blank", "");
	}

	/**
	 * Broadcasts an event to the portal to handle opening up of a web help page based on the topic. If this is not being run in the portal,
	 * then it calls openHelpWindow instead.
	 * @param helpTopic the help topic to show
	 */
	public static void publishWebHelpTopic(String helpTopic, InstanceContext context)
	{
		if (helpTopic == null || helpTopic.isEmpty())
			return;
		if (context == null)
			return;
		String portletCommunicationID = context.getPortletCommunicationID();
		// A missing or empty communication ID means stand-alone. Even so, a context that reports
		// isPortal() still publishes through its communicator.
		boolean bStandAlone = portletCommunicationID == null || portletCommunicationID.isEmpty();
		if (!bStandAlone || context.isPortal())
			context.getInterPortletCommunicator().publish("SWT", "PORTAL", IPCManager.PortletAction.OPEN_WEB_HELP.getName(),
					helpTopic);
		else
			openHelpWindow(context.getWebHelpPath(), helpTopic);
	}

	/**
	 * Broadcasts an event to the portal to handle opening up of a web help page based on the topic. If there is no
	 * portlet communication ID, then it calls openHelpWindow instead.
	 * @param helpTopic the help topic to show
	 */
	public static void publishWebHelpTopic(String helpTopic, boolean isPortal, String portletCommunicationID, String webHelpPath)
	{
		if (helpTopic == null || helpTopic.isEmpty())
			return;
		// This overload does not consult isPortal; only the communication ID decides between
		// publishing and opening a window.
		boolean bStandAlone = portletCommunicationID == null || portletCommunicationID.isEmpty();
		if (bStandAlone)
			openHelpWindow(webHelpPath, helpTopic);
		else
			IPCEndPoint.publishEvent("SWT", "PORTAL", IPCManager.PortletAction.OPEN_WEB_HELP.getName(), portletCommunicationID, helpTopic);
	}

	public static void refreshStyle(List<Widget> widgetList)
	{
		// A null or empty list is a no-op; null entries are skipped by refreshStyle(Widget).
		if (null == widgetList || widgetList.isEmpty())
		{
			return;
		}
		for (Widget widget : widgetList)
		{
			refreshStyle(widget);
		}
	}

	public static void refreshStyle(Widget widget)
	{
		if (null == widget)
		{
			return;
		}
		// The widget ends with the same style name it started with. A null widget is ignored.
		String styleName = widget.getStyleName();
		widget.removeStyleName(styleName);
		widget.addStyleName(styleName);
	}
}
