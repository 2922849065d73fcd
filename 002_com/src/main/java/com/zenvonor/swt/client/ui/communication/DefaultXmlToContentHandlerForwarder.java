package com.zenvonor.swt.client.ui.communication;

import com.zenvonor.swt.client.log.ClientLogManager;
import com.zenvonor.swt.client.util.ClientXMLUtils;
import com.zenvonor.swt.client.util.DOMContentHandler;

/**
 * Implementation of <code>SwtXmlResponseHandler</code> to forward the response
 * to a DOM content handler.
 * 
 */
public class DefaultXmlToContentHandlerForwarder implements SwtXmlResponseHandler {

	/**
	 * The DOM content handler that will handle each item in the DOM tree that
	 * <code>DefaultXmlToContentHandlerForwarder</code> is responsible for
	 * visiting.
	 */
	private final DOMContentHandler contentHandler;

	/**
	 * Constructor.
	 * 
	 * @param contentHandler
	 *            The content handler that will handle the content of the
	 *            response.
	 */
	public DefaultXmlToContentHandlerForwarder(DOMContentHandler contentHandler) {
		super();
		this.contentHandler = contentHandler;
	}

	/**
	 * {@inheritDoc}
	 * <p/>
	 * This implementation logs a message to state that the response handler got
	 * an error condition and cannot forward results to its content handler.
	 */
	@Override
	public void onError(SwtHttpRequest request, Throwable exc) {
		// Errors are only logged; the content handler is never called for a failed request.
		ClientLogManager.severe("SWT XML response handler got 'onError' and cannot forward results to the DOM content handler.");

		// exc must be non-null, since its message is read directly.
		String excMsg = exc.getMessage();
		if ((null != excMsg) && (!excMsg.isEmpty())) {
			ClientLogManager.severe("Exception message: '" + excMsg + "'");
		} else {
			ClientLogManager.severe("(No accompanying exception message for error response.)");
		}
	}

	/**
	 * {@inheritDoc}
	 * <p/>
	 * This implementation forwards the DOM tree, along with the internal DOM
	 * content handler instance, to
	 * <code>ClientXMLUtils.traverseDocument</code>.
	 */
	@Override
	public void onResponseReceived(SwtHttpRequest request, SwtXmlResponse response) {
		// The status code is not checked; any parsed payload is traversed.
		ClientXMLUtils.traverseDocument(response.getPayloadAsXML(), contentHandler);
	}

}
