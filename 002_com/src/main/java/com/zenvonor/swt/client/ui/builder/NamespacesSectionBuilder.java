/*
 * Reads the 'namespace' child elements of a section root and maps each one's 'id' attribute to its
 * 'ns' attribute, then stores that map on the DefaultUIDefinition. Entries with a missing or empty
 * 'id' or 'ns' are logged and skipped. doBuild returns false without touching the definition when
 * the root or the definition is null, and true otherwise, even if no entries were usable.
 */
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
 * This class is responsible for building the 'namespaces' section of a {@link DefaultUIDefinition}.
 */
public class NamespacesSectionBuilder extends AbstractSynchronousUIDefSectionBuilder {

	/**
	 * @see com.zenvonor.swt.client.ui.builder.AbstractSynchronousUIDefSectionBuilder#doBuild(Element, DefaultUIDefinition, SwtErrorStack)
	 */
	@Override
	protected boolean doBuild(Element sectionRootElem, DefaultUIDefinition uiDefinition, SwtErrorStack errorStack) {
		if (null == sectionRootElem) {
			ClientLogManager.info("Namespaces section builder failed because section root element was null.");
			// Only a missing section root puts an error on the stack; a null definition below is
			// only logged.
			errorStack.putError(SystemLanguageResources.UIBuilderContent.SECTION_NAMESPACES_ERROR.getValue());
			return false;
		}
		
		if (null == uiDefinition) {
			ClientLogManager.info("Namespaces section builder failed because UI definition was null.");
			return false;
		}
	
		// Build a map of short to long namespaces
		Map<String, String> shortToLongNamespaces = new HashMap<String, String>();
		List<Element> namespaceElems = ClientXMLUtils.getChildElementsByTagName(sectionRootElem, 
																				    "namespace");
		for (Element namespaceElem : namespaceElems) {
			String id = namespaceElem.getAttribute("id");
			if ((null == id) || (id.isEmpty())) {
				ClientLogManager.warning("Namespaces section builder ignored namespace entry that had no namespace ID.");
				continue;
			}
			String ns = namespaceElem.getAttribute("ns");
			if ((null == ns) || (ns.isEmpty())) {
				ClientLogManager.warning("Namespaces section builder ignored namespace entry that had no long namespace.");
				continue;
			}
			// A later entry with the same id replaces an earlier one, so with two 'a' entries the
			// last 'ns' value wins.
			shortToLongNamespaces.put(id, ns);
		}
			
		uiDefinition.setShortToLongNamespaces(shortToLongNamespaces);
		ClientLogManager.info("Namespaces section builder finished successfully.");
		return true;
	}
}
