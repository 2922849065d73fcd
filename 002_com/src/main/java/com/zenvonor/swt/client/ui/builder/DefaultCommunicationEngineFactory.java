package com.zenvonor.swt.client.ui.builder;

import com.zenvonor.swt.client.error.SwtErrorStack;
import com.zenvonor.swt.client.ui.communication.DefaultRequestDispatcher;
import com.zenvonor.swt.client.ui.communication.SwtRequestDispatcher;

/**
 * A default implementation of the communications engine factory so that
 * communication engines are available to each portlet that uses them.
 */
public class DefaultCommunicationEngineFactory implements
		CommunicationEngineFactory {

	/**
	 * One dispatcher per factory is shared by every engine the factory creates, so they all use
	 * the same session id.
	 */
	private SwtRequestDispatcher requestDispatcher;

	/**
	 * Construct an instance of the communication engine factory
	 * 
	 * @param sessionID
	 *            session identifier
	 */
	public DefaultCommunicationEngineFactory(String sessionID) {
		this.requestDispatcher = new DefaultRequestDispatcher(sessionID);
	}

	public CommunicationEngine createEngine(SwtErrorStack errorStack) {
		// Each call gives a fresh engine with its own topics and communicators, but the dispatcher
		// is shared.
		CommunicationEngine communicationEngine = new DefaultCommunicationEngine(
				errorStack, this.requestDispatcher);
		return communicationEngine;
	}
}
