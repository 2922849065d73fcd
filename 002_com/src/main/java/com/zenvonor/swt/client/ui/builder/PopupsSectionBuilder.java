package com.zenvonor.swt.client.ui.builder;

import com.google.gwt.xml.client.Element;
import com.zenvonor.swt.client.error.SwtErrorStack;
import com.zenvonor.swt.client.log.ClientLogManager;
import com.zenvonor.swt.client.resource.SystemLanguageResources;
import com.zenvonor.swt.client.util.ClientXMLUtils;

import java.util.List;

/**
 * This class is responsible for building the 'popups' section of a {@link DefaultUIDefinition}.
 */
public class PopupsSectionBuilder extends AbstractSynchronousUIDefSectionBuilder {
	
	/**
	 * @see com.zenvonor.swt.client.ui.builder.AbstractSynchronousUIDefSectionBuilder#doBuild(Element, DefaultUIDefinition, SwtErrorStack)
	 */
	@Override
	protected boolean doBuild(Element sectionRootElem, DefaultUIDefinition uiDefinition, SwtErrorStack errorStack) {
		// A null root puts the popups section error on the stack. A null UI definition only logs.
		if (null == sectionRootElem) {
			ClientLogManager.info("Popups section builder failed because section root element was null.");
			errorStack.putError(SystemLanguageResources.UIBuilderContent.SECTION_POPUPS_ERROR.getValue());
			return false;
		}
		
		if (null == uiDefinition) {
			ClientLogManager.info("Popups section builder failed because UI definition was null.");
			return false;
		}
		
		// Add the list of popup elements to the UI definition
		List<Element> popupElements = ClientXMLUtils.getChildElementsByTagName(sectionRootElem, "popup");
		// Popup elements are stored as they are. Unlike the messages and namespaces builders, no
		// per-element check happens here.
		uiDefinition.setPopupElements(popupElements);
		ClientLogManager.info("Popups section builder finished successfully.");
		return true;
	}
}
