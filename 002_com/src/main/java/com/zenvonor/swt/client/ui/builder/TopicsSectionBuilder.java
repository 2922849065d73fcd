/*
 * Fills in the topics part of a UI definition in one synchronous step: doBuild checks its inputs,
 * then hands the section root's "topic" child elements to the UI definition and returns true, or
 * returns false on failure.
 */
package com.zenvonor.swt.client.ui.builder;

import com.google.gwt.xml.client.Element;
import com.zenvonor.swt.client.error.SwtErrorStack;
import com.zenvonor.swt.client.log.ClientLogManager;
import com.zenvonor.swt.client.resource.SystemLanguageResources;
import com.zenvonor.swt.client.util.ClientXMLUtils;

import java.util.List;

/**
 * Builds the &lt;topics&gt; section of a UI definition. This simply involves
 * copying the &lt;topic&gt; children to a list in the UI definition.
 */
public class TopicsSectionBuilder extends AbstractSynchronousUIDefSectionBuilder {
	/* ----------------------------------------------------------------------------
	 * com.zenvonor.swt.client.ui.builder.AbstractSynchronousUIDefSectionBuilder Abstract Method Implementations
	 * ---------------------------------------------------------------------------- */

	@Override
	protected boolean doBuild(final Element sectionRootElem, final DefaultUIDefinition uiDefinition,
			final SwtErrorStack errorStack) {
		// Only this null-root case pushes a user-facing error onto the stack; a null UI definition
		// fails with just a log entry.
		if (null == sectionRootElem) {
			ClientLogManager.info("Topics section builder failed because section root element was null.");
			errorStack.putError(SystemLanguageResources.UIBuilderContent.SECTION_TOPICS_ERROR.getValue());
			return false;
		}

		if (null == uiDefinition) {
			ClientLogManager.info("Topics section builder failed because UI definition was null.");
			return false;
		}

		// Child elements with any other tag are skipped without a warning, and a section with no
		// topics still succeeds.
		List<Element> topicElements = ClientXMLUtils.getChildElementsByTagName(sectionRootElem, "topic");
		uiDefinition.setTopicElements(topicElements);
		ClientLogManager.info("Topics section builder finished successfully.");
		return true;
	}
}
