package com.zenvonor.swt.client.ui.builder;

import com.google.gwt.xml.client.Element;
import com.zenvonor.swt.client.error.SwtErrorStack;
import com.zenvonor.swt.client.log.ClientLogManager;
import com.zenvonor.swt.client.resource.SystemLanguageResources;
import com.zenvonor.swt.client.util.ClientXMLUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class is responsible for building the 'messages' section of a {@link DefaultUIDefinition}.
 */
public class MessagesSectionBuilder extends AbstractSynchronousUIDefSectionBuilder {
	
	/**
	 * @see com.zenvonor.swt.client.ui.builder.AbstractSynchronousUIDefSectionBuilder#doBuild(Element, DefaultUIDefinition, SwtErrorStack)
	 */
	@Override
	protected boolean doBuild(Element sectionRootElem, DefaultUIDefinition uiDefinition, SwtErrorStack errorStack) {
		// A null root logs, puts the messages section error on the stack and returns false. A null
		// UI definition (checked next) only logs and returns false, with nothing put on the error
		// stack.
		if (null == sectionRootElem) {
			ClientLogManager.info("Messages section builder failed because section root element was null.");
			errorStack.putError(SystemLanguageResources.UIBuilderContent.SECTION_MESSAGES_ERROR.getValue());
			return false;
		}
		
		if (null == uiDefinition) {
			ClientLogManager.info("Messages section builder failed because UI definition was null.");
			return false;
		}

		// Create the map that will hold the messages, which maps message text IDs to actual message text
		Map<String, String> messagesMap = new HashMap<String, String>();
		// Read all the 'transText' elements from the section root element, adding one to the map for each
		List<Element> transTextElems = ClientXMLUtils.getChildElementsByTagName(sectionRootElem, 
																					 "transText");
		for (Element transTextElem : transTextElems) {
			String id = transTextElem.getAttribute("textID");
			// A 'transText' without a textID or without text is skipped with a warning. It does
			// not fail the section.
			if ((null == id) || (id.isEmpty())) {
				ClientLogManager.warning("Messages section builder ignored message without textID.");
				continue;
			}
			String text = transTextElem.getAttribute("text");
			if ((null == text) || (text.isEmpty())) {
				ClientLogManager.warning("Messages section builder ignored message without text.");
				continue;
			}
			// If a textID repeats, the later element replaces the earlier one. For example, two
			// entries with textID "a" leave only the second text.
			messagesMap.put(id, text);
		}
		
		// Set the messages map on the UI definition
		uiDefinition.setMessages(messagesMap);
		ClientLogManager.info("Messages section builder finished successfully.");
		return true;
	}
}
