/*
 * Creates a CommunicationEngine that is given the supplied error stack.
 */
package com.zenvonor.swt.client.ui.builder;

import com.zenvonor.swt.client.error.SwtErrorStack;

public interface CommunicationEngineFactory
{
	CommunicationEngine createEngine(SwtErrorStack errorStack);
}
