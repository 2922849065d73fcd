/*
 * Keeps a server session alive by sending a ping operation on a repeating timer while this client
 * runs. start creates the Cardiogram timer and schedules it; reset restarts the interval; stop
 * cancels it and clears pulse. The pulse field is the shared state: start throws if it is set,
 * reset throws if it is not, and stop leaves it null so start may be called again. On each tick
 * the timer builds its ping operation once, invokes it asynchronously with itself as callback, and
 * only logs the outcome.
 */
package com.zenvonor.swt.client.ui.communication;

import com.google.gwt.user.client.Timer;
import com.zenvonor.swt.client.error.SwtErrorStack;
import com.zenvonor.swt.client.error.SwtErrorStackImpl;
import com.zenvonor.swt.client.log.ClientLogManager;
import com.zenvonor.swt.client.sdata.ComplexTypeElementInfo;
import com.zenvonor.swt.client.sdata.DefaultServiceOperation;
import com.zenvonor.swt.client.sdata.DefaultTypeInfo;
import com.zenvonor.swt.client.sdata.ServiceInvocationPreferredMode;
import com.zenvonor.swt.client.sdata.ServiceOperation;
import com.zenvonor.swt.client.sdata.ServiceOperationCallback;
import com.zenvonor.swt.client.sdata.ServiceOperationEvent;
import com.zenvonor.swt.client.sdata.TypeInfo;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * This class is responsible for emitting a signal to the server indicating that
 * this client is still in use, even if it makes no other requests for data.
 */
public class SwtHttpSessionHeartbeat
{
	/**
	 * 1000 * 60 * 5 = 300000 milliseconds between pings.
	 */
	private static final int BEAT_FREQUENCY = 1000 * 60 * 5; // 5 minutes

	final SwtRequestDispatcher cardiogramDispatcher;

	Cardiogram pulse;

	/**
	 * @param requestDispatcher the dispatcher used to send the ping requests
	 */
	public SwtHttpSessionHeartbeat(final SwtRequestDispatcher requestDispatcher)
	{
		this.cardiogramDispatcher = requestDispatcher;
	}

	/**
	 * Starts regular pinging of the server.  Throws if already started.
	 */
	public void start()
	{
		if (null != pulse)
		{
			throw new RuntimeException("SwtHttpSessionHeartbeat has already been started.");
		}
		pulse = new Cardiogram();
		// The first ping fires one full interval after start, not at once.
		pulse.scheduleRepeating(BEAT_FREQUENCY);
	}

	/**
	 * Postpones the next "beat" by another interval 
	 */
	public void reset()
	{
		if (null == pulse)
		{
			throw new RuntimeException("SwtHttpSessionHeartbeat has not been started.");
		}
		// Cancelling before rescheduling leaves one schedule in place, so the next ping comes a
		// full 300000 ms after this call.
		pulse.cancel();
		pulse.scheduleRepeating(BEAT_FREQUENCY);
	}

	/**
	 * Stops the regular pinging of the server.
	 */
	public void stop()
	{
		if (null != pulse)
		{
			pulse.cancel();
			// A later start creates a fresh Cardiogram, which builds its own ping operation on its
			// first tick.
			pulse = null;
		}
	}

	private class Cardiogram extends Timer implements ServiceOperationCallback
	{
		private static final String SESSIONS_RESOURCE_NAME = "asSessions";

		private static final String APPLICATION = "sageERP";

		private static final String PING_OPERATION_URL = "SDataServlet/sdata/sageERP/dalrilia/-/asSessions/$service/ping";

		ServiceOperation pingOperation;

		SwtErrorStack dummyErrorStack;

		@Override
		public void run()
		{
			// The error stack and ping operation are created on the first tick and reused by later
			// ticks of this timer.
			if (null == dummyErrorStack)
			{
				dummyErrorStack = new SwtErrorStackImpl();
			}
			if (null == pingOperation)
			{
				pingOperation = new DefaultServiceOperation(SESSIONS_RESOURCE_NAME, buildTypeInfo(), APPLICATION, PING_OPERATION_URL,
						cardiogramDispatcher, dummyErrorStack);
			}
			// The call is asynchronous; the outcome reaches onSuccess, onFailure or onCancel
			// below, which only log.
			pingOperation.invoke(ServiceInvocationPreferredMode.ASYNC, this);
			ClientLogManager.info("SwtHttpSessionHeartbeat::invoke");
		}

		private TypeInfo buildTypeInfo()
		{
			Map<String, Object> attributes = new HashMap<String, Object>();
			LinkedHashMap<String, TypeInfo> propertyTypeInfos = new LinkedHashMap<String, TypeInfo>();
			// The ping carries no properties: the property map and attribute map are empty and the
			// element is named ping.
			ComplexTypeElementInfo elementInfo = new ComplexTypeElementInfo(propertyTypeInfos, attributes, "ping");
			return new DefaultTypeInfo(elementInfo, false, attributes);
		}

		@Override
		public void onCancel(ServiceOperationEvent event)
		{
			ClientLogManager.info("SwtHttpSessionHeartbeat::onCancel");
			// Ignore
		}

		@Override
		public void onFailure(ServiceOperationEvent event, Throwable exc)
		{
			ClientLogManager.info("SwtHttpSessionHeartbeat::onFailure");
			// Ignore
		}

		@Override
		public void onSuccess(ServiceOperationEvent event)
		{
			ClientLogManager.info("SwtHttpSessionHeartbeat::onSuccess");
			// Ignore
		}
	}
}
